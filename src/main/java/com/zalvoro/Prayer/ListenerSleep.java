/*
 * Clears the global Pray.prayer_counter whenever any player leaves a bed, which restores every
 * player's prayer quota.
 */
package com.zalvoro.Prayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedLeaveEvent;

public class ListenerSleep implements Listener {

    @EventHandler
    public void onPlayerSleep(PlayerBedLeaveEvent event) {
        Pray.prayer_counter = 0;
    }
}
