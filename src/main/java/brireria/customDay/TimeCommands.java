/*
 * Handles the /customday subcommands and their tab completion, turning each one into edits of the
 * plugin config. Every subcommand that changes settings writes its keys, saves the config, then
 * calls reloadPlugin, which rereads the config and restarts the time task, so the new mode takes
 * effect at once. Replies go through getMessage: keys starting with "messages." are looked up in
 * the config, and any other text is shown as it stands after the prefix.
 */
package brireria.customDay;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

public class TimeCommands implements CommandExecutor, TabCompleter {

    private final CustomDay plugin;

    public TimeCommands(CustomDay plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
             // This text does not start with "messages.", so getMessage shows it as it stands
             // after the prefix; the leading space separates it from the prefix.
             sender.sendMessage(plugin.getMessage(" &7Usage: /customday <subcommand>"));
             return true;
        }

        // Lowercasing lets "SetDay" match, and the lowercased form is passed on as the type.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "setday", "setnight" -> handleSetDuration(sender, subCommand, args);
            case "sync" -> handleSync(sender, args);
            case "reload" -> {
                plugin.reloadPlugin();
                sender.sendMessage(plugin.getMessage("messages.reload-success"));
            }
            default -> sender.sendMessage(plugin.getMessage(" &7Unknown subcommand."));
        }
        // Returning true in every branch stops Bukkit from also printing the command's usage text.
        return true;
    }

    private void handleSetDuration(CommandSender sender, String type, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(plugin.getMessage(" &7Usage: /customday " + type + " <minutes>"));
            return;
        }
        try {
            // Non-numeric input or a value beyond int range throws NumberFormatException and gets
            // the invalid-number reply below.
            int minutes = Integer.parseInt(args[1]);
            // Zero and negative durations are refused here; TimeTask would otherwise clamp them to
            // one minute.
            if (minutes <= 0) {
                sender.sendMessage(plugin.getMessage("messages.invalid-number"));
                return;
            }

            // Update config directly
            plugin.getConfig().set("custom-duration." + type.replace("set", "").toLowerCase() + "-minutes", minutes);
            plugin.getConfig().set("mode", "CUSTOM_DURATION");
            plugin.getConfig().set("real-time-sync.enabled", false); // Disable sync when setting custom duration
            // The save must come before reloadPlugin, because reloadConfig rereads the file on
            // disk and would drop values that were only set in memory.
            plugin.saveConfig();

            // Reload plugin to apply changes
            plugin.reloadPlugin();
            
            // The key comes from the type: "setnight" loses "set" to give "night", so the reply
            // key is "messages.night-duration-set" and the config key above is
            // "custom-duration.night-minutes".
            sender.sendMessage(plugin.getMessage("messages." + type.replace("set", "").toLowerCase() + "-duration-set").replace("{minutes}", String.valueOf(minutes)));

        } catch (NumberFormatException e) {
            sender.sendMessage(plugin.getMessage("messages.invalid-number"));
        }
    }

    private void handleSync(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(plugin.getMessage(" &7Usage: /customday sync <timezone|on|off>"));
            return;
        }

        // Only the on/off checks use the lowercased form; the timezone branch reads args[1]
        // unchanged.
        String action = args[1].toLowerCase();

        if (action.equals("off")) {
            plugin.getConfig().set("mode", "CUSTOM_DURATION");
            plugin.getConfig().set("real-time-sync.enabled", false);
            plugin.saveConfig();
            plugin.reloadPlugin();
            sender.sendMessage(plugin.getMessage("messages.sync-disabled"));
            return;
        }
        
        // "on" keeps whatever timezone is already stored, and the reply reads it back after the
        // reload.
        if (action.equals("on")) {
            // Re-enable sync using the timezone already stored in the config
             plugin.getConfig().set("mode", "REAL_TIME_SYNC");
             plugin.getConfig().set("real-time-sync.enabled", true);
             plugin.saveConfig();
             plugin.reloadPlugin();
             String currentTz = plugin.getConfig().getString("real-time-sync.timezone");
             sender.sendMessage(plugin.getMessage("messages.sync-enabled-existing").replace("{timezone}", currentTz));
             return;
        }

        // The argument is assumed to be a timezone ID
        String timezoneId = args[1];
        // The match is exact and case-sensitive, so "Europe/Paris" is accepted while
        // "europe/paris" is rejected.
        if (ZoneId.getAvailableZoneIds().contains(timezoneId)) {
            plugin.getConfig().set("real-time-sync.timezone", timezoneId);
            plugin.getConfig().set("real-time-sync.enabled", true);
            plugin.getConfig().set("mode", "REAL_TIME_SYNC");
            plugin.saveConfig();
            plugin.reloadPlugin();
            sender.sendMessage(plugin.getMessage("messages.sync-enabled").replace("{timezone}", timezoneId));
        } else {
            sender.sendMessage(plugin.getMessage("messages.invalid-timezone").replace("{timezone}", timezoneId));
        }
    }
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            return StringUtil.copyPartialMatches(args[0], Arrays.asList("setday", "setnight", "sync", "reload"), new ArrayList<>());
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("sync")) {
            // Zone IDs are pre-filtered by a case-insensitive prefix; "on" and "off" are added
            // afterwards, and copyPartialMatches then filters the whole list by the typed prefix.
            List<String> suggestions = ZoneId.getAvailableZoneIds().stream()
                    .filter(s -> s.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
            suggestions.addAll(Arrays.asList("on", "off"));
            return StringUtil.copyPartialMatches(args[1], suggestions, new ArrayList<>());
        }
        // Other positions, such as the minutes argument, get no suggestions.
        return Collections.emptyList();
    }
}
