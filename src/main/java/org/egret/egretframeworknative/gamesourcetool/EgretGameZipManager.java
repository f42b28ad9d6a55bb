/*
 * Declares the callback a game zip loader reports to, from start through download and unzip
 * progress to success, error and game start, and hands one such callback to the game_loader
 * component.
 */
package org.egret.egretframeworknative.gamesourcetool;

import org.egret.android.gameloader.GameLoader;
import org.egret.egretframeworknative.Core;

public class EgretGameZipManager {
    public interface GameZipCallback {
        //开始下载ZIP
        void onStart();

        //开始游戏
        void onGameStart();

        //进度回调（前80%是下载,take current：已下载，total：总共）
        void onProgress(String url, int current, int total);

        //解压进度（take current：已解压，total：总共）
        void onUnzipProgress(long current, long total);

        //错误
        void onError(int reason);

        //下载成功
        void onSuccess();
    }

    /**
     * If no component is registered under game_loader, the callback is dropped without notice.
     */
    public static void registerCallback(GameZipCallback cb) {
        GameLoader gameLoader = (GameLoader) Core.getComponent("game_loader");
        if (gameLoader != null)
            gameLoader.setCallback(cb);
    }
}
