// Stand-in for the Bukkit API's PluginDescriptionFile: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    /**
     * Unlike Bukkit, there is no check here that name, version and main are present.
     */
    public PluginDescriptionFile(InputStream stream) {
        yml = new Yaml().load(stream);
    }

    public String getName() {
        return yml.get("name").toString();
    }

    public String getVersion() {
        return yml.get("version").toString();
    }

    public String getMain() {
        return yml.get("main").toString();
    }

    public Map<?, ?> getCommands() {
        return (Map<?, ?>) yml.getOrDefault("commands", Map.of());
    }
}
