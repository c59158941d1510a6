// Bukkit stand-in for CustomDay, not the real API.
package org.bukkit;

public final class ChatColor {

    // &a, &l, &r... become §a, §l, §r...
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Keeps the case of the code; Bukkit lowercases it, so &A gives §a there.
        return text.replaceAll("\\Q" + altColorChar + "\\E([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
