// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    Location getLocation();

    World getWorld();

    List<Entity> getNearbyEntities(double x, double y, double z);
}
