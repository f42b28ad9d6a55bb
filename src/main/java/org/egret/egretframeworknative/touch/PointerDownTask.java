/*
 * Reports a further finger going down as a touch begin, choosing the pointer by actionIndex; e.g.
 * actionIndex 1 sends pointerIds[1] with xs[1] and ys[1].
 */
package org.egret.egretframeworknative.touch;

class PointerDownTask extends TouchTask {

    @Override
    protected void handle(TouchSnapshot ev) {
        int index = ev.actionIndex;
        int id = ev.pointerIds[index];
        float x = ev.xs[index];
        float y = ev.ys[index];
        renderer.handleTouchBegin(id, x, y);
    }
}
