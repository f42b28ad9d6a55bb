// Stand-in for the Egret runtime's reflection helper under its short name; calls go to
// ReflectionUtil.
package org.egret.android.util;

public class l {
    public static void a(Object target, String name, Class[] types, Object[] args) {
        ReflectionUtil.invokeMethod(target, name, types, args);
    }

    /**
     * True when the target has a public method of that name and those parameter types.
     */
    public static boolean a(Object target, String name, Class[] types) {
        try {
            target.getClass().getMethod(name, types);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
