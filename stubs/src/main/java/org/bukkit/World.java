// Bukkit stand-in for CustomDay, not the real API.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class World {

    private long time;
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>(Map.of(GameRule.DO_DAYLIGHT_CYCLE, true));

    public long getTime() {
        return time;
    }

    // Past 23999 into the next day
    public void setTime(long time) {
        this.time = Math.floorMod(time, 24000L);
    }

    public <T> void setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) gameRules.get(rule);
    }
}
