// Bukkit stand-in for CustomDay, not the real API.
package org.bukkit;

public final class Bukkit {

    /**
     * Each new Server takes over here; Bukkit.setServer refuses a second one.
     */
    static Server server;

    public static Server getServer() {
        return server;
    }
}
