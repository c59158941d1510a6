// Bukkit stand-in for CustomDay, not the real API.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {

    private Server server;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        server = plugin.getServer();
        // Rescheduling replaces the timer; Bukkit throws IllegalStateException.
        server.schedule(this, delay, period);
        return this;
    }

    @Override
    public void cancel() {
        server.cancel(this);
    }
}
