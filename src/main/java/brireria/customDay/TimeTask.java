package brireria.customDay;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs every server tick but only ever changes the time of the first loaded world. The mode is
 * reread from the config on every run.
 */
public class TimeTask extends BukkitRunnable {

    private final CustomDay plugin;
    private final World overworld;
    private double tickAccumulator = 0.0; // Use double for precise acceleration
    private long lastSecondCheck = 0; // Used for sync mode

    public TimeTask(CustomDay plugin) {
        this.plugin = plugin;
        // Use the first world in the server list as the main world (usually the Overworld)
        this.overworld = Bukkit.getServer().getWorlds().get(0);
    }

    @Override
    public void run() {
        String mode = plugin.getConfig().getString("mode", "CUSTOM_DURATION");

        if ("REAL_TIME_SYNC".equalsIgnoreCase(mode)) {
            // Update the time at most once per real-world second
            long currentSecond = System.currentTimeMillis() / 1000;
            // Real-time sync sets an absolute time, so recomputing it more than once per second
            // would change nothing.
            if (currentSecond != lastSecondCheck) {
                lastSecondCheck = currentSecond;
                handleRealTimeSync();
            }
        } else {
            handleCustomDuration();
        }
    }

    private void handleCustomDuration() {
        // Get durations from config, with defaults if not found
        long dayMinutes = plugin.getConfig().getLong("custom-duration.day-minutes", 10);
        long nightMinutes = plugin.getConfig().getLong("custom-duration.night-minutes", 10);

        // Prevent division by zero
        if (dayMinutes <= 0) dayMinutes = 1;
        if (nightMinutes <= 0) nightMinutes = 1;

        // Minecraft day (daylight) is 12000 ticks (6:00 to 18:00)
        // Minecraft night is 12000 ticks (18:00 to 6:00)
        final double MINECRAFT_DAY_TICKS = 12000.0;
        final double MINECRAFT_NIGHT_TICKS = 12000.0;

        // Calculate how many ticks the time should advance per server tick
        // Server ticks at 20 per second.
        // Total ticks for desired duration = desiredMinutes * 60 seconds * 20 ticks/sec
        // Advancement per server tick = MINECRAFT_TICKS / (Total ticks for desired duration)
        double daySpeed = MINECRAFT_DAY_TICKS / (dayMinutes * 60 * 20);
        double nightSpeed = MINECRAFT_NIGHT_TICKS / (nightMinutes * 60 * 20);

        long currentTime = overworld.getTime();
        // The speed is chosen from the time before this step, so a step that crosses dusk or dawn
        // still uses the old phase's speed.
        boolean isDay = currentTime >= 0 && currentTime < MINECRAFT_DAY_TICKS;

        // Use the appropriate speed based on the current time of day
        tickAccumulator += isDay ? daySpeed : nightSpeed;

        // If accumulator has at least one whole tick, add it and subtract from accumulator
        if (tickAccumulator >= 1.0) {
            // Only whole ticks are applied; the fraction stays in the accumulator for the next
            // run.
            long ticksToAdd = (long) tickAccumulator;
            overworld.setTime(overworld.getTime() + ticksToAdd);
            tickAccumulator -= ticksToAdd;
        }
    }

    private void handleRealTimeSync() {
        String timezoneId = plugin.getConfig().getString("real-time-sync.timezone", "UTC");
        
        try {
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of(timezoneId));
            long totalSecondsToday = now.getLong(ChronoField.SECOND_OF_DAY);

            // Offset so real-world 06:00:00 is Minecraft tick 0
            long mcTick = totalSecondsToday - 21600;
            if (mcTick < 0) {
                mcTick += 86400;
            }

            // Convert to Minecraft ticks
            mcTick = (long) (mcTick * (20.0 / 72.0));

            overworld.setTime(mcTick);

        } catch (Exception e) {
            plugin.getLogger().warning("Invalid timezone ID '" + timezoneId + "' in config.yml. Real-time sync is paused.");
            this.cancel();
        }
    }
}
