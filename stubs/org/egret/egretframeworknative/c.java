// Stand-in for the Egret runtime's log helper.
package org.egret.egretframeworknative;

import android.util.Log;

public class c {
    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
