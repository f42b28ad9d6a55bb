/*
 * Copies what the touch tasks need from a MotionEvent into plain fields, so the event itself is
 * not kept after dispatch. The arrays are indexed by pointer index, not pointer id: with two
 * fingers of ids 0 and 3, pointerIds is [0, 3], and xs[1] and ys[1] belong to id 3. With no
 * pointers the arrays stay null.
 */
package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

class TouchSnapshot {

    public int action;
    public int actionIndex;
    public int pointerCount;
    public int[] pointerIds;
    public float[] xs;
    public float[] ys;

    public void capture(MotionEvent event) {
        action = event.getAction();
        actionIndex = event.getActionIndex();

        pointerCount = event.getPointerCount();
        pointerIds = null;
        xs = null;
        ys = null;
        if (pointerCount > 0) {
            pointerIds = new int[pointerCount];
            xs = new float[pointerCount];
            ys = new float[pointerCount];
            for (int i = 0; i < pointerCount; i++) {
                pointerIds[i] = event.getPointerId(i);
                xs[i] = event.getX(i);
                ys[i] = event.getY(i);
            }
        }
    }
}
