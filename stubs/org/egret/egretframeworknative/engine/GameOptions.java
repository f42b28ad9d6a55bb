// Stand-in for the Egret runtime's game options: a map that the app fills.
package org.egret.egretframeworknative.engine;

import java.util.HashMap;
import java.util.Map;

public class GameOptions {
    private static final GameOptions instance = new GameOptions();
    private final Map<String, Object> options = new HashMap<>();

    public static GameOptions getInstance() {
        return instance;
    }

    public synchronized Object getOption(String name) {
        return options.get(name);
    }

    public synchronized void setOption(String name, Object value) {
        options.put(name, value);
    }
}
