// Stand-in for the Bukkit API's Player. SuperPerms stand-in: a node nobody declared is held by ops.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private boolean op;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public void kickPlayer(String message) {
        System.out.println("[Server] " + name + " kicked: " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Ignores the node; Bukkit also honours nodes granted to the player, not only op status.
     */
    public boolean hasPermission(String node) {
        return op;
    }
}
