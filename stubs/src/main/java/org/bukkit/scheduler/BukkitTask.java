// Bukkit stand-in for CustomDay, not the real API.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
