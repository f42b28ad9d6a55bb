/*
 * Reports a finger lifting while others stay down as a touch end, using the pointer at actionIndex
 * in the snapshot.
 */
package org.egret.egretframeworknative.touch;

class PointerUpTask extends TouchTask {

    @Override
    protected void handle(TouchSnapshot ev) {
        int index = ev.actionIndex;
        int id = ev.pointerIds[index];
        float x = ev.xs[index];
        float y = ev.ys[index];
        renderer.handleTouchEnd(id, x, y);
    }
}
