// Stand-in for the Egret runtime's reflection helper: calls a public method by name, also on a
// class that isn't public, such as an anonymous one. A null target does nothing.
package org.egret.android.util;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionUtil {
    public static void invokeMethod(Object target, String name, Class[] types, Object[] args) {
        if (target == null) {
            return;
        }
        try {
            Method method = target.getClass().getMethod(name, types);
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (Exception e) {
            Log.e("ReflectionUtil", "invokeMethod " + name + " on " + target + " failed", e);
        }
    }
}
