// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.plugin.java;

import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    public final void initialize(Server server, Logger logger, Map<String, PluginCommand> commands, FileConfiguration config) {
        this.server = server;
        this.logger = logger;
        this.commands = commands;
        this.config = config;
    }

    public final Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Returns what initialize received; Bukkit's getConfig loads config.yml from the data folder
     * on first call.
     */
    public FileConfiguration getConfig() {
        return config;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
