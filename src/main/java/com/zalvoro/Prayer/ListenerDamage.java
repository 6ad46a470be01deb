/*
 * Cancels fall damage for any player whose name is in Pray.is_flying, which a granted flight
 * prayer fills, then removes the name so only that first fall is forgiven.
 */
package com.zalvoro.Prayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class ListenerDamage implements Listener {

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {
       if (event.getEntity() instanceof Player) {
           String name = ((Player) event.getEntity()).getName();
           if (Pray.is_flying.contains(name) && event.getCause() == EntityDamageEvent.DamageCause.FALL) {
               event.setCancelled(true);
               Pray.is_flying.remove(name);
           }
       }
    }
}
