// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public interface Player extends Entity, CommandSender {
    String getName();

    String getDisplayName();

    boolean isOp();

    boolean hasPermission(String name);

    int getHealth();

    int getMaxHealth();

    void setHealth(int health);

    void damage(int amount);

    void setFoodLevel(int value);

    int getLevel();

    void giveExp(int amount);

    Block getTargetBlock(HashSet<Byte> transparent, int maxDistance);

    <T> void playEffect(Location loc, Effect effect, T data);

    boolean addPotionEffect(PotionEffect effect, boolean force);

    void setAllowFlight(boolean flight);

    boolean isFlying();

    void setFlying(boolean value);
}
