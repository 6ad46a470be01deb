/*
 * Handles the pray command by rejecting non-player senders, checking the prayer.pray permission,
 * and handing a single argument to a PrayerRequest.
 */
package com.zalvoro.Prayer;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PrayExecutor implements CommandExecutor {

	private Pray plugin;

	public PrayExecutor(Pray plugin) {
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		// Shown when no argument is given, and also passed to PrayerRequest.
		String available_commands_txt = "Available " + ChatColor.RED
				+ "prayer" + ChatColor.RESET + " options: " + ChatColor.GOLD
				+ "storm, stormless, health, food, day, lightning, speed, jump, breath, flight";

		Player player = null;

		if (sender instanceof Player) {
			player = (Player) sender;
		}

		if (player == null) {
			sender.sendMessage("Thou must be a player.");
			// Returning false makes Bukkit show the command's usage text.
			return false;
		}

		// Senders without permission, or who give two or more arguments, get no reply.
		if (player.hasPermission("prayer.pray")) {
			if (args.length < 1) {
				sender.sendMessage("What doest thou wish to pray for?");
				sender.sendMessage(available_commands_txt);
			} else if (args.length < 2) {
				// Deal with one parameter

				PrayerRequest myPrayer = new PrayerRequest(plugin, sender, args[0],
						available_commands_txt);

				myPrayer.processPrayer();
			}
		}

		return true;
	}

}
