/*
 * Carries out one prayer from one player. The request word is checked against the accepted
 * aliases, and a quota derived from the player's health and level is compared with the global
 * Pray.prayer_counter. A random roll then decides the outcome, with odds that improve with level
 * and with a nearby villager. The result is punishment when the quota is used up, a granted effect
 * on a roll of 1, or a consolation message otherwise. Granting or punishing resets the shared
 * counter, and granted flight is revoked later by a scheduled task that works with the damage
 * listener.
 */
package com.zalvoro.Prayer;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PrayerRequest extends JavaPlugin {

    private Pray plugin;

    private String prayerRequest;
    private Player player;
    private World world;
    private CommandSender sender;
    private String available_commands_txt;
    /**
     * Accepted request words, matched case-insensitively; several are aliases that one branch of
     * processPrayerTypes handles.
     */
    private String[] available_commands = {
            "storm",
            "storms",
            "stormless",
            "rain",
            "no_storm",
            "nostorm",
            "health",
            "food",
            "hunger",
            "day",
            "morning",
            "lightning",
            "speed",
            "jump",
            "flight",
            "breath"};
    /**
     * Computed once when the request is built, before processPrayer runs.
     */
    private Boolean near_villager;

    public PrayerRequest(Pray plugin, final CommandSender sender, String prayerRequest, String available_commands_txt) {
        this.plugin = plugin;
        this.sender = sender;
        this.prayerRequest = prayerRequest;
        // The cast needs a Player sender; PrayerExecutor returns before building a request for
        // anything else.
        player = (Player) sender;
        world = player.getWorld();
        this.available_commands_txt = available_commands_txt;
        near_villager = nearVillager();
    }

    public void processPrayer() {
        Logger log = Logger.getLogger("PrayerRequest");
        Boolean valid_command = false;

        for (int i = 0; i < available_commands.length; i++) {
            if (prayerRequest.equalsIgnoreCase(available_commands[i])) {
                valid_command = true;
                break;
            }
        }

        // Unknown words and help both reprint the options and return before the counter is
        // touched, so they cost no quota.
        if (prayerRequest.equalsIgnoreCase("help") || !valid_command) {
            sender.sendMessage(available_commands_txt);
            return;
        }

        /**
         * Calculate prayer rate limit based on health and XP
         * If Player is OP, the limit is never enforced
         * Else, prayer limit grows with XP, diminished by damage
         */
        int characters_xp = player.getLevel();
        int players_health = player.getHealth();
        int prayer_limit = getPrayerLimit(players_health, characters_xp);

        /**
         * Increment global counter of times prayed
         * Granting a prayer resets the counter
         */
        Pray.prayer_counter++;

        ChatColor prayerColor = ChatColor.GRAY;
        // Warning color by remaining quota. With a limit of 7, counter 5 shows dark red (2),
        // counter 6 shows red (1), and counter 7 shows (0) and is punished below.
        if (Pray.prayer_counter >= (prayer_limit - 1)) {
            prayerColor = ChatColor.RED;
        } else if (Pray.prayer_counter >= (prayer_limit - 2)) {
            prayerColor = ChatColor.DARK_RED;
        }

        // Ops see no count when op_unlimited_prayer is set, matching their exemption from
        // punishment below.
        String prayer_count_display = (player.isOp() && PrayerConfig.op_unlimited_prayer) ? "" :  prayerColor + " (" + (prayer_limit - Pray.prayer_counter) + ").";
        sender.sendMessage("Thou hast prayed for " + ChatColor.GOLD + prayerRequest + "." + prayer_count_display);
        log.info(player.getName() + " prayed for '" + prayerRequest + "' with prayer limit of " + prayer_limit + ".");


        /**
         * If we haven't spammed prayers, chance to grant rises with XP
         */
        int range = getRange(characters_xp);

        /**
         * Min is 1, rollable high value shrinks as XP increases
         * Whenever we hit 1, the prayer is granted
         */
        Random generator = new Random();
        // nextInt needs a positive bound. getRange always returns at least 1, and the chance of a
        // grant is 1 in range.
        int roll = generator.nextInt(range) + 1;

        // The quota check comes before the roll result, so an exhausted quota punishes even when
        // the roll is 1. For a non-op, a limit of 0 punishes the first prayer.
        if (Pray.prayer_counter >= prayer_limit && !(player.isOp() && PrayerConfig.op_unlimited_prayer)) {
            /**
             * Too much praying causes damage and lightning
             * Prayer counter is reset (e.g. forgiveness)
             */
            processPunishment();
        } else if (roll == 1) {
            /**
             * Cover activated prayer with beautiful effect
             */
            player.playEffect(player.getLocation(), Effect.MOBSPAWNER_FLAMES, null);

            processPrayerTypes();
        } else {
            handleUnanswered();
        }
    }

    /**
     * Low levels (level at most half of max health, which is 10 when max health is 20) get half
     * their current health as the limit. Higher levels get their level, halved while they are
     * injured. With max health 20: level 5 at health 15 gives 7 by integer division, level 30 at
     * full health gives 30, and level 30 at health 19 gives 15.
     */
    private int getPrayerLimit(int players_health, int characters_xp) {
        int prayer_limit = 0;

        if (characters_xp <= Math.round(this.player.getMaxHealth() / 2) ) {
            prayer_limit = Math.round(players_health / 2);
        } else if (players_health < this.player.getMaxHealth()) {
            prayer_limit = Math.round(characters_xp / 2);
        } else {
            prayer_limit = characters_xp;
        }

        return prayer_limit;
    }

    private int getRange(int characters_xp) {
        int range = 0;

        // Bands map level to the roll bound: 40 below level 10, falling to 5 from level 50 and to
        // 2 from level 10000.
        if (characters_xp >= 10000) {
            range = 2;
        } else if (characters_xp >= 50) {
            range = 5;
        } else if (characters_xp >= 40) {
            range = 10;
        } else if (characters_xp >= 30) {
            range = 15;
        } else if (characters_xp >= 20) {
            range = 20;
        } else if (characters_xp >= 10) {
            range = 30;
        } else {
            range = 40;
        }

        // If a villager is nearby, prayers are more likely
        if (PrayerConfig.villager_influence && near_villager && range >= 15) {
            range -= 10;
        }

        // Ops roll against a bound of 1 whatever the config says, so every op prayer that the
        // quota check does not stop is granted.
        if (this.player.isOp()) {
            range = 1;
        }

        return range;
    }

    private void processPrayerTypes() {
        /**
         * Handle possible prayer types, grant and reset counter
         */
        if (prayerRequest.equalsIgnoreCase("storm") || prayerRequest.equalsIgnoreCase("storms") || prayerRequest.equalsIgnoreCase("rain")) {
            sender.sendMessage("Let there be " + ChatColor.RED + "storms!");
            world.setStorm(true);
        } else if (prayerRequest.equalsIgnoreCase("stormless") || prayerRequest.equalsIgnoreCase("no_storm") || prayerRequest.equalsIgnoreCase("nostorm")) {
            sender.sendMessage("Let there be " + ChatColor.RED + "no storms!");
            world.setStorm(false);
        } else if (prayerRequest.equalsIgnoreCase("health")) {
            sender.sendMessage("Restoring thy " + ChatColor.RED + "health.");
            player.setHealth(player.getMaxHealth());
        } else if (prayerRequest.equalsIgnoreCase("food") || prayerRequest.equalsIgnoreCase("hunger")) {
            sender.sendMessage("Sating thy " + ChatColor.RED + "hunger.");
            // 20 is a full hunger bar.
            player.setFoodLevel(20);
        } else if (prayerRequest.equalsIgnoreCase("day") || prayerRequest.equalsIgnoreCase("morning")) {
            sender.sendMessage("Let there be " + ChatColor.RED + "daylight!");
            // Time 0 is the start of the in-game day.
            world.setTime(0);
        } else if (prayerRequest.equalsIgnoreCase("lightning")) {
            sender.sendMessage("Let there be " + ChatColor.RED + "lightning!");
            // A null set makes only air see-through, and 60 is the furthest distance searched
            // along the player's line of sight.
            Block targetBlock = player.getTargetBlock(null, 60);
            world.strikeLightning(targetBlock.getLocation());
        } else if (prayerRequest.equalsIgnoreCase("speed")) {
            sender.sendMessage("Speed granted for " + ChatColor.RED + "3 minutes." + ChatColor.RESET + " Run " + player.getDisplayName() + " run!");
            // 3600 ticks is 3 minutes at 20 ticks per second. Amplifier 2 is the effect's third
            // level, because amplifiers count from 0.
            PotionEffect speedPotion = new PotionEffect(PotionEffectType.SPEED, 3600, 2);
            player.addPotionEffect(speedPotion, true);
        } else if (prayerRequest.equalsIgnoreCase("jump")) {
            sender.sendMessage("Super jump granted for " + ChatColor.RED + "3 minutes." + ChatColor.RESET + "Jump " + player.getDisplayName() + " jump!");
            PotionEffect jumpPotion = new PotionEffect(PotionEffectType.JUMP, 3600, 2);
            player.addPotionEffect(jumpPotion, true);
        } else if (prayerRequest.equalsIgnoreCase("flight")) {
            sender.sendMessage("Flight granted for " + ChatColor.RED + "3 minutes." + ChatColor.RESET + " Fly " + player.getDisplayName() + " fly!");
            player.setAllowFlight(true);
            // The name lets ListenerDamage cancel the next fall, and the delayed task ends flight
            // 3600 ticks (3 minutes) later on the server thread.
            Pray.is_flying.add(player.getName());
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new FlightRollTaskB(), 3600);
        } else if (prayerRequest.equalsIgnoreCase("breath") || prayerRequest.equalsIgnoreCase("air")) {
            sender.sendMessage("Thou mayest breathe underwater for " + ChatColor.RED + "3 minutes." + ChatColor.RESET + ".");
            PotionEffect breathePotion = new PotionEffect(PotionEffectType.WATER_BREATHING, 3600, 2);
            player.addPotionEffect(breathePotion, true);
        } else
            sender.sendMessage(available_commands_txt);

        // Runs after whichever branch ran, including the fallback message, so reaching this method
        // always clears the quota shared by all players.
        Pray.prayer_counter = 0;
    }

    private void processPunishment() {
        sender.sendMessage("Thou hast " + ChatColor.RED + "angered" + ChatColor.RESET + " the gods with excessive prayers! Earn some " + ChatColor.RED + "XP" + ChatColor.RESET + " to increase thy quota.");
        // Lightning strikes the player's own spot before 13 points of direct damage. Resetting the
        // counter afterwards gives every player a fresh quota.
        world.strikeLightning(player.getLocation());
        player.damage(13);
        Pray.prayer_counter = 0;
    }

    private Boolean nearVillager() {
        Boolean nearVillager = false;
        // Searches a box reaching 30 blocks out horizontally and 20 vertically around the player.
        List<Entity> nearby_entities = player.getNearbyEntities(30, 20, 30);
        // Matches on text, not on type. The list's string form is split at commas, and each piece,
        // stripped of whitespace and non-word characters, is compared with CraftVillager.
        String[] nearbyEntities = nearby_entities.toString().split(",");

        for (int x = 0; x < nearbyEntities.length; x++) {
            String entity = nearbyEntities[x].replaceAll("\\s","").replaceAll("\\W", "");
            if ("CraftVillager".equals(entity)) {
                nearVillager = true;
                break;
            }
        }

        return nearVillager;
    }

    private void handleUnanswered() {
        /**
         * Give the player a random bit of encouragement
         */
        Random generator = new Random();
        // A 1 in 10 chance of one experience point; otherwise the player gets a hint to level up.
        int roll = generator.nextInt(10) + 1;

        if (roll == 1) {
            sender.sendMessage(ChatColor.GRAY + "Though unanswered the righteous player gaineth experience!");
            player.giveExp(1);
        } else {
            sender.sendMessage(ChatColor.GRAY + "Try again. Increase thy XP to improve odds of prayer grant!");
        }
    }

    class FlightRollTask extends TimerTask {
        public void run() {
            final Timer fallingTimer = new Timer();
            fallingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Block block = player.getWorld().getBlockAt(player.getLocation());
                    if (block.getType() == Material.AIR) {
                        player.setFlying(false);
                    } else {
                        player.setAllowFlight(false);
                        Timer landTimer = new Timer();
                        landTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                fallingTimer.cancel();
                                this.cancel();
                            }
                        }, 10000);
                    }
                }
            }, 0, 1);
            sender.sendMessage("Thy power of flight has ceased.");
        }
    }

    // Revokes granted flight once its time runs out; only a player still in the air has a fall to forgive
    class FlightRollTaskB implements Runnable {
        public void run() {
            // Must be read before setFlying(false) below, after which it would always be false. A
            // name left in the set is removed by ListenerDamage on landing.
            if (!player.isFlying()) {
                Pray.is_flying.remove(player.getName());
            }
            sender.sendMessage("Thy power of flight has ceased.");
            player.setFlying(false);
            player.setAllowFlight(false);
        }
    }

}
