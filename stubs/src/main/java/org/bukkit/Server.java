// Stand-in for the Bukkit host, and the example server: "java -jar stubs.jar [world ...]" in a
// server folder loads and enables plugins/*.jar, then runs console lines until input ends.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public class Server {
    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): /(.*)");
    private final File folder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<World> worlds = new ArrayList<>();
    private boolean stopped;

    public Server(File folder, String... worldNames) {
        this.folder = folder;
        for (String name : worldNames) {
            worlds.add(new World(name));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), args.length > 0 ? args : new String[] {"world"});
        File[] jars = Objects.requireNonNullElse(new File("plugins").listFiles((dir, name) -> name.endsWith(".jar")), new File[0]);
        Arrays.sort(jars);
        for (File jar : jars) {
            try (JarFile file = new JarFile(jar)) {
                PluginDescriptionFile description = new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml")));
                server.pluginManager.loadPlugin(description, new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
            }
        }
        for (Plugin plugin : server.pluginManager.getPlugins()) {
            server.pluginManager.enablePlugin(plugin);
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!server.stopped && (line = console.readLine()) != null) {
            server.dispatch(line.trim());
        }
        server.shutdown();
    }

    /**
     * This is not part of Bukkit's Server: "op NAME" makes NAME an op, "NAME: /cmd args" runs cmd
     * as that player, and any other non-blank line runs as the console.
     */
    public void dispatch(String line) {
        Matcher player = PLAYER_LINE.matcher(line);
        if (line.startsWith("op ")) {
            getPlayer(line.substring(3).trim()).setOp(true);
        } else if (player.matches()) {
            command(getPlayer(player.group(1)), player.group(2));
        } else if (!line.isEmpty()) {
            command(System.out::println, line);
        }
    }

    /**
     * The first plug-in whose plugin.yml lists the word gets the command, and onCommand's result
     * is ignored, whereas Bukkit shows the usage text when it returns false.
     */
    private void command(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin.getDescription().getCommands().containsKey(words[0])) {
                plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    /**
     * Creates the player on first use, whereas Bukkit's getPlayer returns null when nobody online
     * matches.
     */
    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    public File getFolder() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    public void savePlayers() {
        System.out.println("[Server] Saved " + players.size() + " players");
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public void shutdown() {
        if (!stopped) {
            stopped = true;
            for (Plugin plugin : pluginManager.getPlugins()) {
                pluginManager.disablePlugin(plugin);
            }
            System.out.println("[Server] Server stopped");
        }
    }
}
