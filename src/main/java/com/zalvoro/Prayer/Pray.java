/*
 * Plugin entry point: when enabled it loads the config flags into PrayerConfig, registers the
 * sleep and damage listeners, and sends the pray command to PrayerExecutor. Its two static fields
 * hold state that all players share: a single prayer counter, and the set of names whose next fall
 * is forgiven.
 */
package com.zalvoro.Prayer;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Pray extends JavaPlugin {

    private PrayerExecutor myPrayerExecutor;
    public static int prayer_counter = 0;
    public static Set<String> is_flying = new HashSet<String>();

    public final ListenerSleep sleepListener = new ListenerSleep();
    public final ListenerDamage damageListener = new ListenerDamage();

    @Override
    public void onEnable() {
        // Setup plugin
        Logger log = getLogger();
        log.info("Thy Prayer plugin hath been enabled.");
        // Runs before any prayer can be issued, so PrayerRequest sees the loaded flags.
        new PrayerConfig(this).process();

        // Event listeners
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(sleepListener, this);
        pm.registerEvents(damageListener, this);

        // Command executor
        myPrayerExecutor = new PrayerExecutor(this);
        getCommand("pray").setExecutor(myPrayerExecutor);
    }

    @Override
    public void onDisable() {
        Logger log = getLogger();
        log.info("Thy Prayer plugin hath been disabled.");
    }
}
