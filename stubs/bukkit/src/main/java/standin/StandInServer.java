// Stand-in for a Minecraft server that loads Bukkit plug-ins, not the real one (see README.md):
// one plug-in, one flat world, one player (Steve), and commands read line by line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.logging.Logger;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final PrintStream out;
    private final Flatland world = new Flatland();
    public final Steve steve = new Steve();
    private final CommandSender console = message -> tell("console", message);
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Map<String, Object>> permissions;
    private final List<Listener> listeners = new ArrayList<>();
    private final JavaPlugin plugin;
    private final PriorityQueue<Map.Entry<Long, Runnable>> tasks = new PriorityQueue<>(Map.Entry.comparingByKey());
    private long ticks;
    private int taskIds;

    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
        new StandInServer(loader, new File("plugins"), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
        System.exit(0);
    }

    @SuppressWarnings("unchecked")
    public StandInServer(ClassLoader loader, File pluginsFolder, PrintStream out) throws Exception {
        this.out = out;
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Collections.emptyMap());
        Map<String, Map<String, Object>> commandList = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : commandList.entrySet()) {
            commands.put(command.getKey(), new PluginCommand((String) command.getValue().get("usage")));
        }
        File configFile = new File(pluginsFolder, name + "/config.yml");
        // Reads the data-folder file if present, else the jar's copy, never both; Bukkit's
        // getConfig keeps the jar's values as defaults behind the file's.
        InputStream configStream = configFile.exists() ? new FileInputStream(configFile) : loader.getResourceAsStream("config.yml");
        Map<String, Object> settings = configStream == null ? null : new Yaml().load(configStream);
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.initialize(this, Logger.getLogger(name), commands,
                new FileConfiguration(settings == null ? Collections.<String, Object>emptyMap() : settings) {});
        plugin.onEnable();
    }

    public void run(BufferedReader in) throws Exception {
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            handle(line.trim().split("\\s+"));
            // Prints the world's and Steve's state after every input line, which a real server
            // does not do.
            out.println("storm: " + world.storm + ", time: " + world.time + ", " + steve.status());
        }
        plugin.onDisable();
    }

    private void handle(String[] words) throws Exception {
        switch (words[0]) {
            case "op":
                steve.op = true;
                break;
            case "level":
                steve.level = Integer.parseInt(words[1]);
                break;
            case "villager":
                world.things.add(new Thing(new Location(world, 1.5, 64, 0.5), "CraftVillager"));
                break;
            case "sleep":
                dispatch(new PlayerBedLeaveEvent(steve));
                break;
            case "fly":
                steve.flying = steve.allowFlight;
                break;
            case "wait":
                // Time moves only here, 20 ticks per second of the argument; every queued task due
                // by then runs in order of due tick, unlike a real server, whose clock advances on
                // its own.
                for (ticks += 20 * Long.parseLong(words[1]); !tasks.isEmpty() && tasks.peek().getKey() <= ticks; ) {
                    tasks.poll().getValue().run();
                }
                break;
            case "fall":
                EntityDamageEvent event = new EntityDamageEvent(steve, EntityDamageEvent.DamageCause.FALL, Integer.parseInt(words[1]));
                dispatch(event);
                if (!event.isCancelled()) {
                    steve.damage(event.getDamage());
                }
                break;
            default:
                CommandSender sender = words[0].startsWith("/") ? steve : console;
                String label = words[0].substring(sender == steve ? 1 : 0);
                PluginCommand command = commands.get(label);
                if (command == null) {
                    sender.sendMessage("Unknown command.");
                } else {
                    command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
                }
        }
    }

    private void dispatch(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Calls every public @EventHandler whose first parameter accepts the event, with
                // none of Bukkit's priority order or ignoreCancelled handling.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    private void tell(String who, String message) {
        out.println("to " + who + ": " + message.replaceAll("\u00a7.", ""));
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new AbstractMap.SimpleEntry<>(ticks + delay, task));
        return ++taskIds;
    }

    class Flatland implements World {
        boolean storm;
        long time = 18000;
        final List<Thing> things = new ArrayList<>();

        public void setStorm(boolean hasStorm) {
            storm = hasStorm;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public LightningStrike strikeLightning(Location loc) {
            // Only prints; the strike hurts no one and sets no fire, unlike in the game.
            out.println("Lightning strikes at " + loc);
            return new Strike(loc);
        }

        public Block getBlockAt(Location location) {
            Location corner = new Location(this, Math.floor(location.getX()), Math.floor(location.getY()), Math.floor(location.getZ()));
            // Grass below height 64 and air above make the world flat everywhere.
            Material type = corner.getY() < 64 ? Material.GRASS : Material.AIR;
            return new Block() {
                public Location getLocation() {
                    return corner;
                }

                public Material getType() {
                    return type;
                }
            };
        }
    }

    class Thing implements Entity {
        final Location location;
        private final String kind;

        Thing(Location location, String kind) {
            this.location = location;
            this.kind = kind;
        }

        public Location getLocation() {
            return location;
        }

        public World getWorld() {
            return location.getWorld();
        }

        public List<Entity> getNearbyEntities(double x, double y, double z) {
            List<Entity> nearby = new ArrayList<>();
            for (Thing thing : world.things) {
                if (thing != this && Math.abs(thing.location.getX() - location.getX()) <= x
                        && Math.abs(thing.location.getY() - location.getY()) <= y
                        && Math.abs(thing.location.getZ() - location.getZ()) <= z) {
                    nearby.add(thing);
                }
            }
            return nearby;
        }

        public String toString() {
            return kind;
        }
    }

    class Strike extends Thing implements LightningStrike {
        Strike(Location location) {
            super(location, "CraftLightningStrike");
        }
    }

    public class Steve extends Thing implements Player {
        boolean op, allowFlight, flying;
        int health = 20, food = 20, level, exp;
        private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

        Steve() {
            super(new Location(world, 0.5, 64, 0.5), "CraftPlayer{name=Steve}");
        }

        String status() {
            return "health: " + health + "/" + getMaxHealth() + ", food: " + food + ", level: " + level + ", op: " + op
                    + ", allowFlight: " + allowFlight + ", flying: " + flying + ", effects: " + effects.values();
        }

        public void sendMessage(String message) {
            tell("Steve", message);
        }

        public String getName() {
            return "Steve";
        }

        public String getDisplayName() {
            return getName();
        }

        public boolean isOp() {
            return op;
        }

        public boolean hasPermission(String name) {
            String byDefault = String.valueOf(permissions.getOrDefault(name, Collections.emptyMap()).getOrDefault("default", "op"));
            return byDefault.equals("true") || byDefault.equals(op ? "op" : "not op");
        }

        public int getHealth() {
            return health;
        }

        public int getMaxHealth() {
            return 20;
        }

        public void setHealth(int health) {
            this.health = health;
        }

        public void damage(int amount) {
            // Subtracts and floors at 0, with no armor reduction and no death at 0 as in the game.
            health = Math.max(0, health - amount);
        }

        public void setFoodLevel(int value) {
            food = value;
        }

        public int getLevel() {
            return level;
        }

        public void giveExp(int amount) {
            // Every level costs 17 points here; in the game the cost grows from level 15 on.
            for (exp += amount; exp >= 17; exp -= 17) {
                level++;
            }
        }

        public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
            // Ignores both arguments and gives the block under Steve's feet, whereas Bukkit traces
            // the line of sight up to maxDistance.
            return world.getBlockAt(new Location(world, location.getX(), location.getY() - 1, location.getZ()));
        }

        public <T> void playEffect(Location loc, Effect effect, T data) {
            out.println("Steve sees " + effect + " at " + loc);
        }

        public boolean addPotionEffect(PotionEffect effect, boolean force) {
            if (!force && effects.containsKey(effect.getType())) {
                return false;
            }
            effects.put(effect.getType(), effect);
            return true;
        }

        public void setAllowFlight(boolean flight) {
            allowFlight = flight;
            flying &= flight;
        }

        public boolean isFlying() {
            return flying;
        }

        public void setFlying(boolean value) {
            flying = value;
        }
    }
}
