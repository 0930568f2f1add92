// Stand-in for the Bukkit API's PluginManager: loads, enables and disables plug-ins, with events.
package org.bukkit.plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.server.ServerListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Listener> enableListeners = new ArrayList<>();
    private final List<Listener> disableListeners = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin loadPlugin(PluginDescriptionFile description, ClassLoader loader) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.initialize(server, description, new File(server.getFolder(), "plugins/" + description.getName()));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    /**
     * Priority and plug-in are ignored, and every type except PLUGIN_ENABLE goes to the disable
     * listeners; Bukkit calls listeners by priority.
     */
    public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
        (type == Event.Type.PLUGIN_ENABLE ? enableListeners : disableListeners).add(listener);
    }

    /**
     * Calls onEnable again for an already enabled plug-in, which Bukkit skips.
     */
    public void enablePlugin(Plugin plugin) {
        plugin.onEnable();
        for (Listener listener : enableListeners) {
            ((ServerListener) listener).onPluginEnable(new PluginEnableEvent(plugin));
        }
    }

    public void disablePlugin(Plugin plugin) {
        plugin.onDisable();
        for (Listener listener : disableListeners) {
            ((ServerListener) listener).onPluginDisable(new PluginDisableEvent(plugin));
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }
}
