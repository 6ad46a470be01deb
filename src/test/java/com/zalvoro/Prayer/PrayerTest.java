/*
 * Runs the Prayer plug-in inside StandInServer on scripted input lines and checks the transcript
 * of messages and of the status printed after each line. Lines beginning with "/" are Steve's
 * commands, words such as op, fall or wait script the world, and the rest go to the console.
 * Pray's static fields persist across servers because the plug-in is loaded through the test's own
 * class loader, so tests set them directly.
 */
package com.zalvoro.Prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

public class PrayerTest {
    private static final String OPTIONS = "to Steve: Available prayer options: storm, stormless, health, food, day, lightning, speed, jump, breath, flight";

    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();

    private StandInServer server;

    /**
     * Clears the static state each test would otherwise inherit from earlier tests.
     */
    @Before
    public void resetCounters() {
        Pray.prayer_counter = 0;
        Pray.is_flying.clear();
    }

    /**
     * Builds a new server per call; an argument holding \n adds several lines, and the end of
     * input ends the run without a stop line.
     */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        server = new StandInServer(getClass().getClassLoader(), plugins.getRoot(), new PrintStream(out, true));
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString();
    }

    @Test
    public void asksAndListsOptionsAndTurnsAwayTheConsole() throws Exception {
        assertTrue(run("/pray").startsWith("to Steve: What doest thou wish to pray for?\n" + OPTIONS + "\n"));
        String help = run("/pray help", "/pray wings");
        // Split with limit -1 keeps a trailing empty part, so length minus one counts occurrences:
        // help and the unknown option each list the options once.
        assertEquals(2, help.split(OPTIONS, -1).length - 1);
        assertFalse(help.contains("Thou hast prayed"));
        // Without a slash the console sends the line; the refusal returns false, so PluginCommand
        // prints the usage text.
        assertTrue(run("pray storm").startsWith("to console: Thou must be a player.\nto console: /pray [storm|"));
    }

    @Test
    public void opPrayerIsGrantedForEveryOptionAndAlias() throws Exception {
        String[][] cases = {
            {"storm storms rain", "op", "Let there be storms!", "storm: true"},
            {"stormless no_storm nostorm", "op\n/pray storm", "Let there be no storms!", "storm: false"},
            {"health", "op\nfall 5", "Restoring thy health.", "health: 20/20"},
            {"food hunger", "op", "Sating thy hunger.", "food: 20"},
            {"day morning", "op", "Let there be daylight!", "time: 0"},
            {"lightning", "op", "Let there be lightning!", "Lightning strikes at (0.0, 63.0, 0.0)"},
            {"speed", "op", "Speed granted", "effects: [SPEED 3600t x2]"},
            {"jump", "op", "Super jump granted", "effects: [JUMP 3600t x2]"},
            {"breath", "op", "Thou mayest breathe underwater", "effects: [WATER_BREATHING 3600t x2]"},
            {"flight", "op", "Flight granted", "allowFlight: true"},
        };
        for (String[] prayer : cases) {
            for (String option : prayer[0].split(" ")) {
                Pray.prayer_counter = 3;
                String out = run(prayer[1], "/pray " + option);
                int granted = out.lastIndexOf("to Steve: " + prayer[2]);
                // Searching from the grant message on picks the status printed after the prayer;
                // index 0 cannot occur because the setup lines' status comes first.
                assertTrue(option, granted > 0 && out.indexOf(prayer[3], granted) > 0);
                assertEquals(option, 0, Pray.prayer_counter);
            }
        }
    }

    @Test
    public void nonOpSeesQuotaFromLevelAndHealth() throws Exception {
        // Level 0 at full health shows 9, level 30 shows 29, and level 30 with 2 health lost shows
        // 14.
        assertTrue(run("/pray storm").contains("Thou hast prayed for storm. (9)."));
        Pray.prayer_counter = 0;
        assertTrue(run("level 30", "fall 2", "/pray storm").contains("Thou hast prayed for storm. (14)."));
        Pray.prayer_counter = 0;
        assertTrue(run("level 30", "/pray storm").contains("Thou hast prayed for storm. (29)."));
    }

    @Test
    public void nonOpAtTheLimitIsPunished() throws Exception {
        String out = run("fall 18", "/pray storm");
        assertTrue(out.contains("to Steve: Thou hast angered the gods with excessive prayers!"));
        assertTrue(out.contains("Lightning strikes at (0.5, 64.0, 0.5)\n"));
        assertTrue(out.contains("health: 0/20"));
        assertEquals(0, Pray.prayer_counter);
    }

    @Test
    public void leavingBedResetsCounterAndFlightForgivesOneFall() throws Exception {
        Pray.prayer_counter = 5;
        run("sleep");
        assertEquals(0, Pray.prayer_counter);
        // Only one of the first two falls lands, so each of the three ceased lines, after a wait
        // of 180 s (3600 ticks), shows 15/20; the fall after the flight that ended mid-air is
        // spared, and the last fall, after a flight that ended on the ground, leaves 10.
        String out = run("op", "/pray flight", "fall 5", "fall 5", "wait 180", "/pray flight", "fly", "wait 180", "fall 5", "/pray flight", "wait 180", "fall 5");
        assertEquals(3, out.split("ceased.\n.* 15/20.*allowFlight: false", -1).length - 1);
        assertTrue(out.matches("(?s).* 10/20[^\n]*\n"));
    }

    /**
     * Writes into the folder the server derives from plugin.yml's name; the server reads it only
     * when built, so it applies from the next run to the end of the test.
     */
    private void configure(String setting) throws Exception {
        File folder = new File(plugins.getRoot(), "Prayer");
        folder.mkdirs();
        Files.write(new File(folder, "config.yml").toPath(), setting.getBytes());
    }

    @Test
    public void opUnlimitedPrayerSettingSparesOpsTheLimit() throws Exception {
        assertFalse(run("op", "fall 18", "/pray storm").contains("angered"));
        Pray.prayer_counter = 0;
        configure("op-unlimited-prayer: false");
        String out = run("op", "fall 18", "/pray storm");
        assertTrue(out.contains("Thou hast prayed for storm. (0)."));
        assertTrue(out.contains("Thou hast angered the gods"));
    }

    @Test
    public void villagerInfluenceSettingChangesTheOdds() throws Exception {
        // The private method is reached by reflection; server.steve is Steve from the run just
        // made, one block from that run's villager.
        Method getRange = PrayerRequest.class.getDeclaredMethod("getRange", int.class);
        getRange.setAccessible(true);
        run("villager");
        assertEquals(30, getRange.invoke(new PrayerRequest(null, server.steve, "storm", ""), 0));
        configure("villager-influence: false");
        run("villager");
        assertEquals(40, getRange.invoke(new PrayerRequest(null, server.steve, "storm", ""), 0));
    }
}
