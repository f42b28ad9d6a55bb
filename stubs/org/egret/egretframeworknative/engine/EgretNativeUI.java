// Stand-in for the Egret runtime's native UI: the tip that the engine would show is logged.
package org.egret.egretframeworknative.engine;

import android.util.Log;

public class EgretNativeUI {
    public static void showErrorTips(String text) {
        Log.e("EgretNativeUI", "showErrorTips " + text);
    }
}
