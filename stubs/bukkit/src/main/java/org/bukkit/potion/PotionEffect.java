// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Gives "SPEED 3600t x2"; Bukkit writes "SPEED:3600t-x2".
        return type.getName() + " " + duration + "t x" + amplifier;
    }
}
