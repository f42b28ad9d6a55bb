/*
 * Tells the renderer that the touches of all captured pointers are cancelled, passing every id and
 * coordinate.
 */
package org.egret.egretframeworknative.touch;

class TouchCancelTask extends TouchTask {

    @Override
    protected void handle(TouchSnapshot ev) {
        renderer.handleTouchesCancel(ev.pointerIds, ev.xs, ev.ys);
    }
}
