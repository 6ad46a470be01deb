// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Bukkit, this event has no getPlayer.
 */
public class PlayerBedLeaveEvent {
    private final Player player;

    public PlayerBedLeaveEvent(Player who) {
        this.player = who;
    }
}
