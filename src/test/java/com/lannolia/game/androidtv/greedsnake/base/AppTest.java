package com.lannolia.game.androidtv.greedsnake.base;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a launcher would, from its manifest, and stops its engine after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<? extends Activity> app;
	protected RuntimeBaseActivity activity;

	@Before
	public void startApp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		app = Robolectric.buildActivity(launcher, launch).setup();
		activity = (RuntimeBaseActivity) app.get();
	}

	@After
	public void stopEngine() {
		activity.engineStop();
	}

	/** A message from the game's script, in the form the script side sends it. */
	protected static void script(String functionName, String value) throws Exception {
		PluginHelper.postInfoToPlugin(new JSONObject().put("functionName", functionName)
				.put("value", value).toString());
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What the script side has received, as "functionName value" lines. */
	protected static List<String> sentToScript() throws Exception {
		List<String> sent = new ArrayList<String>();
		for (String message : logs("PluginHelper")) {
			JSONObject json = new JSONObject(message.substring("postInfoToJS ".length()));
			sent.add(json.getString("functionName") + " " + json.getString("value"));
		}
		return sent;
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds, for work that other threads post to it. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.shadowMainLooper().idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Returns once the engine's GL thread has run all that was queued before. */
	protected static void drainGlThread() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		GL2JNIView.instance.queueEvent(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}
}
