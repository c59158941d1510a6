// Bukkit stand-in for CustomDay, not the real API.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
