package com.lannolia.game.androidtv.greedsnake.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.egret.a.a.a;
import org.egret.android.gameloader.GameLoader;
import org.egret.android.util.TaskExecutor;
import org.egret.egretframeworknative.Core;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.MyRenderer;
import org.egret.egretframeworknative.NativeRuntime;
import org.egret.egretframeworknative.egretjni.net.HttpRequestQueue;
import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.egretframeworknative.engine.IGameExternalInterface;
import org.egret.egretframeworknative.engine.SplashController;
import org.egret.egretframeworknative.gamesourcetool.EgretGameZipManager;

/**
 * Starts the Egret engine: its view, its components, the request queue, the script bridge and the
 * game zip loading screen. engineStop undoes it.
 */
public class RuntimeBaseActivity extends Activity {

	protected IGameExternalInterface externalInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.addView(new GL2JNIView(this, new MyRenderer()));
		setContentView(frame);

		Core.registerComponent("executor", new TaskExecutor());
		Core.registerComponent("game_loader", new GameLoader());
		HttpRequestQueue.create();
		a.a().c();
		externalInterface = a.a();

		SplashController splashController = new SplashController();
		splashController.init(frame, new EgretGameEngineBase());
		EgretGameZipManager.registerCallback(splashController);
		NativeRuntime.isRunning = true;
	}

	protected void engineStop() {
		NativeRuntime.isRunning = false;
		HttpRequestQueue.destroy();
		a.b();
	}
}
