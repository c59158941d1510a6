// Bukkit stand-in for CustomDay, not the real API.
// The host too: loads one plug-in from its jar, ticks 20 times a second, reads console lines.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final List<World> worlds = List.of(new World());
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>(); // task -> next tick, period
    private long currentTick;

    public Server() {
        Bukkit.server = this;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    // Reads plugin.yml, creates the main class and enables it
    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        // Only main, name and the keys of commands are read, and nothing is checked; Bukkit also
        // requires a version and registers aliases, which this stub ignores.
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            // Names are kept as written while dispatch looks up the lower-cased word, so a
            // mixed-case name is never found; Bukkit lower-cases registered labels.
            commands.put((String) name, new Command());
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), commands);
        plugin.onEnable();
        return plugin;
    }

    public void schedule(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + delay, period});
    }

    public void cancel(Runnable task) {
        tasks.remove(task);
    }

    // One server tick: runs each task that is due
    public void tick() {
        currentTick++;
        for (Runnable task : new ArrayList<>(tasks.keySet())) {
            long[] due = tasks.get(task);
            if (due != null && due[0] <= currentTick) {
                due[0] = currentTick + due[1];
                task.run();
            }
        }
    }

    // A console line: "time", a command of plugin.yml, or, ending in a Tab, that command's completions
    public void dispatch(CommandSender sender, String line) {
        boolean complete = line.endsWith("\t");
        String[] words = (complete ? line.substring(0, line.length() - 1) : line.trim()).replaceFirst("^/", "").split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Command command = commands.get(words[0].toLowerCase());
        if (words[0].equals("time")) {
            sender.sendMessage("Time of day: " + worlds.get(0).getTime());
        } else if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (complete) {
            sender.sendMessage(String.join(", ", command.tabComplete(sender, words[0], args)));
        } else {
            command.execute(sender, words[0], args);
        }
    }

    // java -jar <this jar> <plug-in jar>; all runs on one main thread
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
        JavaPlugin plugin = mainThread.submit(() -> server.load(loader, new File("plugins"))).get();
        mainThread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        CommandSender console = message -> System.out.println(message.replaceAll("\u00a7.", ""));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop"); ) {
            String command = line;
            mainThread.submit(() -> server.dispatch(console, command)).get();
        }
        mainThread.submit(plugin::onDisable).get();
        mainThread.shutdownNow();
    }
}
