// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.command;

public final class PluginCommand extends Command {
    private final String usageMessage;
    private CommandExecutor executor;

    public PluginCommand(String usageMessage) {
        this.usageMessage = usageMessage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Skips Bukkit's permission and plugin-enabled checks and calls the executor directly.
        if (executor.onCommand(sender, this, commandLabel, args)) {
            return true;
        }
        for (String line : usageMessage.replace("<command>", commandLabel).split("\n")) {
            sender.sendMessage(line);
        }
        return false;
    }
}
