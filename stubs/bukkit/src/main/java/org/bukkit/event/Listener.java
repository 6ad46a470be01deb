// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.event;

public interface Listener {
}
