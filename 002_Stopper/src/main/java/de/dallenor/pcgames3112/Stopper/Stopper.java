/*
 * Provides a stop command that kicks every online player with a message, saves players and worlds,
 * and then shuts the server down. onEnable loads the configuration through helper. When
 * config.usepermissions is "true", it also registers SServerListener, which sets the Permissions
 * hook. onCommand builds the kick text from the arguments or the configured default, checks player
 * permissions through helper, and hands the text to stop. The static Config supplies the settings
 * that both onCommand and stop read.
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

    public static PermissionHandler Permissions;
    protected final helper helper = new helper(this);
    protected Plugin permissions;
    public static Configuration Config = null;

    public void onEnable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        // Runs before Config is read on the next line, which needs config.usepermissions to be
        // present.
        helper.configfiles();
        if (Config.getString("config.usepermissions").equals("true")) {
            // A separate listener instance is registered for each event type at Monitor priority,
            // and both write this plugin's permissions field.
            this.getServer().getPluginManager().registerEvent(Event.Type.PLUGIN_ENABLE, new SServerListener(this), Event.Priority.Monitor, this);
            this.getServer().getPluginManager().registerEvent(Event.Type.PLUGIN_DISABLE, new SServerListener(this), Event.Priority.Monitor, this);
            System.out.println("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " is Enabled!");
        } else {
            System.out.println("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " is Enabled! Without Permissions!(Using SuperPerms or OP-only)");
        }
    }

    public void onDisable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        System.out.println("[" + pdfFile.getName() + "] " + pdfFile.getName() + " v" + pdfFile.getVersion() + " is stopping");
        pdfFile = null;
    }

    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        if (command.getName().equalsIgnoreCase("stop")) {
            try {
                String stoptext = Config.getString("config.defaulttext");
                // Arguments are joined with single spaces and then trimmed, so {"Back", "in", "5"}
                // becomes "Back in 5". With no arguments, the configured default text is kept.
                if (args.length > 0) {
                    stoptext = "";
                    for (String element : args) {
                        stoptext = stoptext + element + " ";
                    }
                    stoptext = stoptext.trim();
                }
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    // A player needs Stopper.stop to shut the server down, and needs Stopper.color
                    // as well for their text to be colored. Senders that are not players, such as
                    // the console, always get colored text and skip the permission check.
                    if (helper.haspermission(player, "Stopper.stop")) {
                        if (helper.haspermission(player, "Stopper.color")) {
                            stoptext = helper.color(stoptext);
                        }
                        this.stop(stoptext);
                    } else {
                        player.sendMessage(helper.color("&4You don't have the permission to shut down the Server!"));
                    }
                } else {
                    stoptext =helper.color(stoptext);
                    this.stop(stoptext);
                }
            } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                return false;
            }
            return true;
        }
        // Commands other than "stop" are left unhandled.
        return false;
    }

    /**
     * All values are stored as strings, and the code that reads them compares them with the
     * literal text "true".
     */
    protected void setdefaultconfig() {
        helper.defaultconfigstring(Config, "config.oponly", "true");
        helper.defaultconfigstring(Config, "config.usepermissions", "true");
        helper.defaultconfigstring(Config, "config.defaulttext", "The Server is &eshutting down&f!");
        helper.defaultconfigstring(Config, "config.logallkicks", "false");
    }

    /**
     * The order matters: player data is saved before the kicks, worlds are saved after everyone
     * has left, and shutdown comes last.
     */
    public void stop(String stoptext) {
        PluginDescriptionFile pdfFile = this.getDescription();
        System.out.println("Stopping the Server...");
        if (this.getServer().getOnlinePlayers().length > 0) {
            this.getServer().savePlayers();
        }
        System.out.println("Kicking all Players(" + this.getServer().getOnlinePlayers().length + ")");
        if (this.getServer().getOnlinePlayers().length > 0) {
            for (Player player : this.getServer().getOnlinePlayers()) {
                // The setting is read again for each player, and only the exact string "true"
                // turns on per-player kick logging.
                if (Config.getString("config.logallkicks").equals("true")) {
                    System.out.println("Kicking " + player.getDisplayName() + " (" + player.getName() + ")");
                }
                player.kickPlayer(stoptext);
            }
        }
        for (World world : this.getServer().getWorlds()) {
            System.out.println(world.getName() + ": Saving chunks");
            world.save();
        }
        System.out.println("[" + pdfFile.getName() + "] Disabling all Plugins and stopping Server");
        // The server then disables its plugins, which runs this plugin's onDisable.
        this.getServer().shutdown();
    }
}
