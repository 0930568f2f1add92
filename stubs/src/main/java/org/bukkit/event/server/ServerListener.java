// Stand-in for the Bukkit API's ServerListener: told when a plug-in is enabled or disabled.
package org.bukkit.event.server;

import org.bukkit.event.Listener;

public class ServerListener implements Listener {
    public void onPluginEnable(PluginEnableEvent event) {
    }

    public void onPluginDisable(PluginDisableEvent event) {
    }
}
