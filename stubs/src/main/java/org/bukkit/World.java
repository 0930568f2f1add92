// Stand-in for the Bukkit API's World: a name, and a save that says so.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only prints; Bukkit writes the world to disk.
     */
    public void save() {
        System.out.println("[Server] World " + name + " saved");
    }
}
