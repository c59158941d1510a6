/*
 * Drives the CustomDay plug-in end to end on the stub server: before each test it loads the
 * plug-in into a fresh temporary plugins folder. Tests send console lines through dispatch,
 * collect the replies, advance the scheduler tick by tick, and check the world time, the
 * daylight-cycle rule and config.yml on disk. The stub world never moves its own clock, so every
 * change in time comes from the plug-in.
 */
package brireria.customDay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameRule;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Loads the plug-in as the stand-in server does, types console lines and ticks
class CustomDayTest {

    private static final String PREFIX = "\u00a78[\u00a7eCustomDay\u00a78] \u00a7r";

    @TempDir
    File plugins;
    private final Server server = new Server();
    private final World world = server.getWorlds().get(0);
    private JavaPlugin plugin;
    private Path config;

    @BeforeEach
    void enable() throws Exception {
        plugin = server.load(getClass().getClassLoader(), plugins);
        // Assumes plugin.yml names the plug-in CustomDay, because the data folder takes that name.
        config = plugins.toPath().resolve("CustomDay/config.yml");
    }

    private String run(String line) {
        List<String> answers = new ArrayList<>();
        server.dispatch(answers::add, line);
        return String.join("\n", answers);
    }

    private void answers(String line, String text) {
        String answer = run(line);
        assertTrue(answer.contains(text), answer);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    private String config() throws Exception {
        return Files.readString(config);
    }

    @Test
    void enableWritesTheConfigAndDisableGivesTheDaylightCycleBack() throws Exception {
        assertTrue(config().contains("mode: CUSTOM_DURATION"));
        assertFalse(world.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE));
        plugin.onDisable();
        assertTrue(world.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE));
        // Time is still 0 after 20 ticks, which shows the plug-in's task stopped.
        ticks(20);
        assertEquals(0, world.getTime());
    }

    @Test
    void setDayAndNightChangeThePace() throws Exception {
        ticks(20);
        assertEquals(20, world.getTime()); // 12000 in 10 minutes
        answers("customday setday 1", "day lasts \u00a7e1 ");
        answers("/customday setnight 20", "night lasts \u00a7e20 ");
        assertTrue(config().matches("(?s)mode: CUSTOM_DURATION.*day-minutes: 1\n.*night-minutes: 20\n.*"));
        // With a 1-minute day a tick adds 10 units, so 20 + 1198 × 10 = 12000; with the 20-minute
        // night a tick adds 0.5, so two ticks give 12001.
        ticks(1198);
        assertEquals(12000, world.getTime());
        ticks(2);
        assertEquals(12001, world.getTime());
        // From 23999, two night ticks add one unit and the clock wraps to 0.
        world.setTime(23999);
        ticks(2);
        assertEquals(0, world.getTime());

        // Bad, zero and missing minutes must leave the file unchanged.
        String before = config();
        answers("customday setday abc", "whole number");
        answers("customday setday 0", "whole number");
        answers("customday setday", "Usage: /customday setday <minutes>");
        assertEquals(before, config());
    }

    @Test
    void syncFollowsTheClockOfTheZone() throws Exception {
        answers("customday sync Europe/Paris", "follows \u00a7eEurope/Paris");
        assertTrue(config().matches("(?s)mode: REAL_TIME_SYNC.*timezone: Europe/Paris.*"));
        ticks(1);
        // 06:00 is tick 0; a tick, 3.6 s
        long lag = LocalTime.now(ZoneId.of("Europe/Paris")).toSecondOfDay() - 21600 - (long) (world.getTime() * 3.6);
        assertTrue(Math.floorMod(lag, 86400) < 5, "time " + world.getTime());

        String stored = config();
        answers("customday sync Mars/Base", "Unknown time zone: \u00a7eMars/Base");
        assertEquals(stored, config());
        answers("customday sync off", "Sync is off");
        long time = world.getTime();
        ticks(20);
        // With sync off the clock falls back to the default pace of one unit per tick.
        assertEquals((time + 20) % 24000, world.getTime());
        answers("customday sync on", "follows \u00a7eEurope/Paris \u00a7aagain");
        assertTrue(config().startsWith("mode: REAL_TIME_SYNC"));
    }

    @Test
    void reloadTakesEditsByHand() throws Exception {
        Files.writeString(config, config().replace("day-minutes: 10", "day-minutes: 1"));
        answers("customday reload", "Config reloaded.");
        ticks(20);
        // A 1-minute day gives 10 units a tick for 20 ticks.
        assertEquals(200, world.getTime());

        List<String> warnings = new ArrayList<>();
        // The filter records each log message and lets it through, because add returns true.
        plugin.getLogger().setFilter(record -> warnings.add(record.getMessage()));
        Files.writeString(config, config().replace("CUSTOM_DURATION", "REAL_TIME_SYNC").replace("UTC", "Mars/Base"));
        run("customday reload");
        ticks(1);
        Thread.sleep(1000); // the task must have stopped
        ticks(20);
        // Over 21 ticks and a second of wall time, the bad zone is reported once and the time
        // stays at 200.
        assertEquals(List.of("Invalid timezone ID 'Mars/Base' in config.yml. Real-time sync is paused."), warnings);
        assertEquals(200, world.getTime());
        run("customday sync off"); // restarts the task
        ticks(20);
        assertEquals(400, world.getTime());
    }

    @Test
    void tabCompletesSubcommandsZonesAndSwitches() {
        // Completions arrive as one message joined by ", ".
        assertEquals("setday, setnight, sync", run("customday s\t"));
        assertTrue(run("customday sync Europe/Pa\t").contains("Europe/Paris"));
        assertEquals("on, off", run("customday sync o\t"));
        // The trailing space leaves an empty third argument, for which nothing is offered.
        assertEquals("", run("customday sync on \t"));
    }

    @Test
    void answersCarryThePrefixInSectionCodes() throws Exception {
        // The exact strings pin the space after the prefix here and its absence in the
        // missing-message reply.
        assertEquals(PREFIX + " \u00a77Usage: /customday <subcommand>", run("customday"));
        assertEquals(PREFIX + " \u00a77Unknown subcommand.", run("customday foo"));
        // The stub config has no jar defaults, so the removed key really is missing.
        Files.writeString(config, config().replaceAll("  reload-success: .*\n", ""));
        assertEquals(PREFIX + "\u00a7cMessage not found: messages.reload-success", run("customday reload"));
    }
}
