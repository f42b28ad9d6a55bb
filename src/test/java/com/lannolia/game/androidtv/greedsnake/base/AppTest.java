package com.lannolia.game.androidtv.greedsnake.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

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
}
