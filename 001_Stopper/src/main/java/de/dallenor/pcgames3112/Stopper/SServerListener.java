/*
 * Keeps Stopper's link to the Permissions plugin in step with plugin enable and disable events.
 * Both listeners share state through the plugin's permissions field and the static
 * Stopper.Permissions handler. Each event updates that state only when the link is in the opposite
 * state.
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

    @Override
    public void onPluginDisable(final PluginDisableEvent event) {
    	final PluginDescriptionFile pdfFile = this.plugin.getDescription();
        // Check if the Plugin that was disabled is Permissions
        if (this.plugin.permissions != null) {
            // Only the plugin named exactly Permissions drops the link; other disables leave it.
            if (event.getPlugin().getDescription ().getName().equals("Permissions")) {
            	this.plugin.permissions = null;
                System.out.println ("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " unhooked from Permissions!(Using SuperPerms or OP-only)");
            }
        }
    }

    @Override
    public void onPluginEnable(final PluginEnableEvent event) {
    	final PluginDescriptionFile pdfFile = this.plugin.getDescription();
        /*
         * hook into Permissions if it is present and not hooked yet.
         */
        if (this.plugin.permissions == null) {
        	// Runs on every plugin enable, so the lookup retries until Permissions is loaded.
        	this.plugin.permissions = this.plugin.getServer().getPluginManager().getPlugin("Permissions");

            if (this.plugin.permissions != null) {
            	// The cast assumes the plugin registered as Permissions is that class.
            	Stopper.Permissions = ((Permissions) this.plugin.permissions).getHandler();
                System.out.println ("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " hooked into Permissions(v" + plugin.permissions.getDescription ().getVersion () + ").");
            }
        }
    }
}
