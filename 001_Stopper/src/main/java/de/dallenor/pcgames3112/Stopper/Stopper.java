/*
 * Bukkit plugin that shuts the server down on the stop command. onEnable prepares configuration
 * through helper and registers the Permissions hook only when config.usepermissions is the string
 * true. onCommand builds the kick message, checks permissions for players and applies colour codes
 * before calling stop. stop then saves players, kicks everyone, saves worlds, disables other
 * plugins and exits the JVM.
 */
package de.dallenor.pcgames3112.Stopper;

import com.nijiko.permissions.PermissionHandler;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class Stopper extends JavaPlugin {
	/**
	 * Handler obtained by SServerListener; null until Permissions has been hooked.
	 */
	public static PermissionHandler Permissions;
	protected final helper helper = new helper(this);
	/**
	 * Set and cleared by SServerListener; non-null means Permissions is hooked.
	 */
	protected Plugin permissions;
	public static Configuration Config;

	public Stopper() {
	}

	@Override
	public void onEnable() {
		final PluginDescriptionFile pdfFile = this.getDescription();
		// Configuration setup runs before Config is read on the next line.
		helper.configfiles();
		// Compared as a string, so only the exact text true enables the hook.
		if(Config.getString("config.usepermissions").equals("true")){
			// Separate listener instances for enable and disable share state only through this
			// plugin's fields.
			this.getServer().getPluginManager().registerEvent(Event.Type.PLUGIN_ENABLE, new SServerListener(this), Event.Priority.Monitor, this);
			this.getServer().getPluginManager().registerEvent(Event.Type.PLUGIN_DISABLE, new SServerListener(this), Event.Priority.Monitor, this);
			System.out.println("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " is Enabled!");
		}else {
			System.out.println("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " is Enabled! Without Permissions!(Using SuperPerms or OP-only)");
		}
	}

	@Override
	public void onDisable() {
		final PluginDescriptionFile pdfFile = this.getDescription();
		System.out.println("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " is stopping");
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
		if (cmd.getName().equalsIgnoreCase("stop")) {
			try {
				String text = Config.getString("config.defaulttext");
				// Arguments are joined with spaces, e.g. back and soon give "back soon ", and trim
				// removes the trailing space.
				if (args.length > 0) {
					text = "";
					for (String word : args) {
						text = text + word + " ";
					}
					text = text.trim();
				}
				if (sender instanceof Player) {
					final Player player = (Player) sender;
					if (helper.haspermission(player, "Stopper.stop")) {
						// Colour codes are translated only for players holding Stopper.color.
						if (helper.haspermission(player, "Stopper.color")) {
							text = helper.color(text);
						}
						this.stop(text);
					} else {
						player.sendMessage(helper.color("&4You don't have the permission to shut down the Server!"));
					}
				} else {
					// Non-player senders such as the console skip permission checks and always get
					// colour codes translated.
					this.stop(helper.color(text));
				}
				return true;
			} catch (ArrayIndexOutOfBoundsException e) {
				return false;
			}
		}
		return false;
	}

	protected void setdefaultconfig() {
		helper.defaultconfigstring(Config, "config.oponly", "true");
		helper.defaultconfigstring(Config, "config.usepermissions", "true");
		helper.defaultconfigstring(Config, "config.defaulttext", "The Server is &eshutting down&f!");
		helper.defaultconfigstring(Config, "config.logallkicks", "false");
	}

	public void stop(final String text) {
		final PluginDescriptionFile pdfFile = this.getDescription();
		System.out.println("Stopping the Server...");
		// Player data is saved while players are still online, before the kicks.
		if (this.getServer().getOnlinePlayers().length > 0) {
			this.getServer().savePlayers();
		}
		System.out.println("Kicking all Players(" + this.getServer().getOnlinePlayers().length + ")");
		if (this.getServer().getOnlinePlayers().length > 0) {
			for (final Player player : this.getServer().getOnlinePlayers()) {
				// Each kick is logged only when config.logallkicks is the string true.
				if(Config.getString("config.logallkicks").equals("true")){
					System.out.println("Kicking " + player.getDisplayName() + " (" + player.getName() + ")");
				}
				player.kickPlayer(text);
			}
		}
		// Worlds are saved after every player has been kicked.
		for (final World world : this.getServer().getWorlds()) {
			System.out.println(world.getName() + ": Saving chunks");
			world.save();
		}
		System.out.println("Disabling plugins");
		for (Plugin plugin : this.getServer().getPluginManager().getPlugins()) {
			// This plugin is skipped so it keeps running until exit; an exception from one plugin
			// is printed and the loop continues.
			if (!plugin.equals(this)) {
				try{
					this.getServer().getPluginManager().disablePlugin(plugin);
				}catch(Exception e){
					System.out.println(e.getMessage());
				}
			}
		}
		System.out.println("Stopping server...(Thanks to " + pdfFile.getName() + " v" + pdfFile.getVersion() + ")");
		// Ends the JVM with status 0 once all steps above have run.
		System.exit(0);
	}
}
