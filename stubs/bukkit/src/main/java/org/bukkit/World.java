// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.LightningStrike;

public interface World {
    void setStorm(boolean hasStorm);

    void setTime(long time);

    LightningStrike strikeLightning(Location loc);

    Block getBlockAt(Location location);
}
