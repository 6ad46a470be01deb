// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Location getLocation();

    Material getType();
}
