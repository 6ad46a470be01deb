// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.command;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
