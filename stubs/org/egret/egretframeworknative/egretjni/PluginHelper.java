// Stand-in for the Egret runtime's plug-in bridge: the script VM is native and not here, so
// postInfoToJS logs what the game's script would receive, and postInfoToPlugin is the entry
// through which the script side's messages reach every registered listener.
package org.egret.egretframeworknative.egretjni;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginHelper {
    public interface PluginListener {
        void a(String info);
    }

    private static final List<PluginListener> listeners = new CopyOnWriteArrayList<>();

    public static void addPluginLlistener(PluginListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removePluginLlistener(PluginListener listener) {
        listeners.remove(listener);
    }

    public static void postInfoToJS(String info) {
        Log.d("PluginHelper", "postInfoToJS " + info);
    }

    public static void postInfoToPlugin(String info) {
        for (PluginListener listener : listeners) {
            listener.a(info);
        }
    }
}
