package brireria.customDay;

import org.bukkit.ChatColor;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * While enabled, the vanilla daylight cycle is switched off in every loaded world and TimeTask
 * drives the clock instead.
 */
public final class CustomDay extends JavaPlugin {

    private BukkitTask timeTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        TimeCommands commandHandler = new TimeCommands(this);
        
        // Register main command and its tab completer
        getCommand("customday").setExecutor(commandHandler);
        getCommand("customday").setTabCompleter(commandHandler);

        // Start the time task
        startTimeTask();

        getLogger().info("CustomDay has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        if (timeTask != null) {
            timeTask.cancel();
        }

        // Re-enable default daylight cycle for all worlds
        for (World world : getServer().getWorlds()) {
            // This sets the rule to true in every world, even one whose daylight cycle was already
            // off before the plugin started.
            world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, true);
        }

        getLogger().info("CustomDay has been disabled.");
    }

    /**
     * Any running task is cancelled first so that at most one TimeTask ever drives the clock. Only
     * worlds loaded at this moment get the game rule changed.
     */
    public void startTimeTask() {
        if (timeTask != null) {
            timeTask.cancel();
        }

        // Disable vanilla time cycle for all worlds
        for (World world : getServer().getWorlds()) {
            world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, false);
        }

        // Run the time calculation task every tick for smooth updates
        timeTask = new TimeTask(this).runTaskTimer(this, 0L, 1L);
    }
    
    public void reloadPlugin() {
        reloadConfig();
        startTimeTask(); // Restart the time task with new config values
    }

    /**
     * Utility method to get a message from the config, handling color codes and prefix.
     */
    public String getMessage(String path) {
        // Only paths starting with "messages." are looked up in the config. Any other string is
        // used as the literal text, which is why literal messages start with a space after the
        // prefix.
        String message = path.startsWith("messages.") ? getConfig().getString(path, "&cMessage not found: " + path) : path;
        String prefix = getConfig().getString("messages.prefix", "&8[&eCustomDay&8] &r");
        return ChatColor.translateAlternateColorCodes('&', prefix + message);
    }
}
