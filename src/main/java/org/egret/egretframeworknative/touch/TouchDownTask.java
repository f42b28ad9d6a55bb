/*
 * Begins the first touch, reading pointer index 0, the only pointer in an ACTION_DOWN.
 */
package org.egret.egretframeworknative.touch;

class TouchDownTask extends TouchTask {

    @Override
    protected void handle(TouchSnapshot ev) {
        int id = ev.pointerIds[0];
        float x = ev.xs[0];
        float y = ev.ys[0];
        renderer.handleTouchBegin(id, x, y);
    }
}
