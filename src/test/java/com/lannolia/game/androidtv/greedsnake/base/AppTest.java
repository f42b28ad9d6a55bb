package com.lannolia.game.androidtv.greedsnake.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
}
