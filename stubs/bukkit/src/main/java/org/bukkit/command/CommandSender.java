// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
