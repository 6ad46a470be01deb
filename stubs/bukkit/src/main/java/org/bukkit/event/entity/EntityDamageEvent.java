// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent {
    private final Entity entity;
    private final DamageCause cause;
    /**
     * Final here; Bukkit's event also has setDamage so listeners can change it.
     */
    private final int damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, DamageCause cause, int damage) {
        this.entity = damagee;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public int getDamage() {
        return damage;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public enum DamageCause {
        FALL
    }
}
