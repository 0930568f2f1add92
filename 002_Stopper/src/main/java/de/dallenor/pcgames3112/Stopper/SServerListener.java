/*
 * Keeps the Stopper plugin's link to the Permissions plugin in step as other plugins are enabled
 * and disabled. On an enable event, while no link is held, it looks up the plugin named
 * "Permissions". If it finds one, it stores that plugin on the Stopper instance and puts its
 * handler in the static Stopper.Permissions field. A later disable event for that plugin clears
 * the stored reference.
 */
package de.dallenor.pcgames3112.Stopper;

import com.nijikokun.bukkit.Permissions.Permissions;

import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.server.ServerListener;
import org.bukkit.plugin.PluginDescriptionFile;

public class SServerListener extends ServerListener {

    private Stopper plugin;

    public SServerListener(Stopper plugin) {
        this.plugin = plugin;
    }

    //UnHook Permissions
    public void onPluginDisable(PluginDisableEvent event) {
        PluginDescriptionFile pdfFile = plugin.getDescription();
        // Acts only while a link is held, and only for a plugin whose name is exactly
        // "Permissions".
        if (plugin.permissions != null) {
            if (event.getPlugin().getDescription().getName().equals("Permissions")) {
                plugin.permissions = null;
                System.out.println("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " unhooked from Permissions!(Using SuperPerms or OP-only)");
            }
        }
    }

    //Hook Permissions
    public void onPluginEnable(PluginEnableEvent event) {
        PluginDescriptionFile pdfFile = plugin.getDescription();
        // The lookup runs on every plugin's enable event, not only on the Permissions plugin's
        // own, until a link is found.
        if (plugin.permissions == null) {
            plugin.permissions = plugin.getServer().getPluginManager().getPlugin("Permissions");

            if (plugin.permissions != null) {
                // The cast requires the plugin registered as "Permissions" to be of the
                // Permissions class, and its handler is then shared through the static field.
                Stopper.Permissions = ((Permissions) plugin.permissions).getHandler();
                System.out.println("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " hooked into Permissions(v" + plugin.permissions.getDescription().getVersion() + ").");
            }
        }
    }
}
