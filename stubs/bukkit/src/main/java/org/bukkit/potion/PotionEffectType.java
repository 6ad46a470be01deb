// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.potion;

public abstract class PotionEffectType {
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED") {};
    public static final PotionEffectType JUMP = new PotionEffectType("JUMP") {};
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType("WATER_BREATHING") {};

    private final String name;

    /**
     * Built from a name; Bukkit's types are built from numeric ids.
     */
    protected PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
