// Stand-in for the Egret runtime's game loader: it keeps the game zip callback; the engine's own
// download and unzip of the game zip are not rebuilt.
package org.egret.android.gameloader;

import org.egret.egretframeworknative.gamesourcetool.EgretGameZipManager;

public class GameLoader {
    private EgretGameZipManager.GameZipCallback callback;

    public void setCallback(EgretGameZipManager.GameZipCallback callback) {
        this.callback = callback;
    }
}
