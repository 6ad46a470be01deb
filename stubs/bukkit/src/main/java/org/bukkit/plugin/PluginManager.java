// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
