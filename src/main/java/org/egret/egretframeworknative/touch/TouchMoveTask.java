/*
 * Passes the current positions of all captured pointers to the renderer as one move.
 */
package org.egret.egretframeworknative.touch;

class TouchMoveTask extends TouchTask {

    @Override
    protected void handle(TouchSnapshot ev) {
        renderer.handleTouchesMove(ev.pointerIds, ev.xs, ev.ys);
    }
}
