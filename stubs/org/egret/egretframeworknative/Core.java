// Stand-in for the Egret runtime's Core: the component registry, posting onto the engine's GL
// thread, and its log.
package org.egret.egretframeworknative;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Core {
    private static final Map<String, Object> components = new ConcurrentHashMap<>();

    public static void registerComponent(String name, Object component) {
        components.put(name, component);
    }

    public static Object getComponent(String name) {
        return components.get(name);
    }

    public static void post(Runnable runnable) {
        GL2JNIView view = GL2JNIView.instance;
        if (view != null) {
            view.queueEvent(runnable);
        } else {
            log("Core", "no engine view, dropped " + runnable);
        }
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
