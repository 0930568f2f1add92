// Stand-in for the Permissions plug-in: when enabled, reads plugins/Permissions/users.yml
// (player name: list of nodes); with no file, nobody holds a node.
package com.nijikokun.bukkit.Permissions;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.nijiko.permissions.PermissionHandler;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Permissions extends JavaPlugin {
    private final Map<String, List<String>> users = new HashMap<>();
    private final PermissionHandler handler = new PermissionHandler(users);

    public void onEnable() {
        users.clear();
        try (Reader reader = new FileReader(new File(getDataFolder(), "users.yml"))) {
            users.putAll(Objects.requireNonNullElse(new Yaml().load(reader), Map.of()));
        } catch (IOException e) {
            System.out.println("[Permissions] no users.yml: nobody holds a node");
        }
    }

    public PermissionHandler getHandler() {
        return handler;
    }
}
