// Stand-in for the Egret runtime's renderer: the native engine would hand each touch to the game;
// here each one is logged.
package org.egret.egretframeworknative;

import android.util.Log;

import java.util.Arrays;

public class MyRenderer {
    private static final String TAG = "MyRenderer";

    public void handleTouchBegin(int id, float x, float y) {
        Log.d(TAG, "touchBegin " + id + " " + x + " " + y);
    }

    public void handleTouchEnd(int id, float x, float y) {
        Log.d(TAG, "touchEnd " + id + " " + x + " " + y);
    }

    public void handleTouchesMove(int[] ids, float[] xs, float[] ys) {
        Log.d(TAG, "touchesMove " + Arrays.toString(ids) + " " + Arrays.toString(xs) + " " + Arrays.toString(ys));
    }

    public void handleTouchesCancel(int[] ids, float[] xs, float[] ys) {
        Log.d(TAG, "touchesCancel " + Arrays.toString(ids) + " " + Arrays.toString(xs) + " " + Arrays.toString(ys));
    }
}
