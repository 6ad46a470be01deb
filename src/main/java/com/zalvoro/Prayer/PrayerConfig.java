/*
 * Copies two boolean config options into static fields that PrayerRequest reads. process must run
 * before any prayer, and each key that is absent defaults to true.
 */
package com.zalvoro.Prayer;

import org.bukkit.plugin.java.JavaPlugin;

public class PrayerConfig {

    private JavaPlugin plugin;
    public static boolean villager_influence;
    public static boolean op_unlimited_prayer;

    public PrayerConfig(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void process() {
        villager_influence = this.plugin.getConfig().getBoolean("villager-influence", true);
        op_unlimited_prayer = this.plugin.getConfig().getBoolean("op-unlimited-prayer", true);
    }
}
