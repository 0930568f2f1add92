// Stand-in for the Permissions plug-in's PermissionHandler: the nodes each player holds, by name.
package com.nijiko.permissions;

import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

public class PermissionHandler {
    private final Map<String, List<String>> users;

    public PermissionHandler(Map<String, List<String>> users) {
        this.users = users;
    }

    public boolean has(Player player, String node) {
        return users.getOrDefault(player.getName(), List.of()).contains(node);
    }
}
