/*
 * Loads config.yml from the plug-in's data folder into the static Stopper.Config, sets string
 * settings that are still unset, decides whether a player holds a node, and turns &-colour codes
 * into section-sign codes for the Stopper plug-in it is given.
 */
package de.dallenor.pcgames3112.Stopper;

import java.io.File;

import org.bukkit.entity.Player;
import org.bukkit.util.config.Configuration;

public class helper {
	private final Stopper plugin;

	public helper(Stopper plugin) {
		this.plugin = plugin;
	}

	public void configfiles() {
		final File folder = plugin.getDataFolder();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Stopper.Config = new Configuration(new File(folder, "config.yml"));
		Stopper.Config.load();
		plugin.setdefaultconfig();
		Stopper.Config.save();
	}

	public void defaultconfigstring(final Configuration config, final String path, final String value) {
		if (config.getString(path) == null) {
			config.setProperty(path, value);
		}
	}

	public boolean haspermission(final Player player, final String node) {
		if (plugin.permissions != null) {
			return Stopper.Permissions.has(player, node);
		}
		if (Stopper.Config.getString("config.oponly").equals("true")) {
			return player.isOp();
		}
		return player.hasPermission(node);
	}

	public String color(final String text) {
		return text.replaceAll("&([0-9a-f])", "\u00a7$1");
	}
}
