/*
 * Ends the touch of the last remaining pointer, which is read at index 0 of the snapshot.
 */
package org.egret.egretframeworknative.touch;

class TouchUpTask extends TouchTask {

    @Override
    protected void handle(TouchSnapshot ev) {
        int id = ev.pointerIds[0];
        float x = ev.xs[0];
        float y = ev.ys[0];
        renderer.handleTouchEnd(id, x, y);
    }
}
