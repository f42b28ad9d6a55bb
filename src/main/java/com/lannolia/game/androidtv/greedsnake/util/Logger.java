package com.lannolia.game.androidtv.greedsnake.util;

import android.util.Log;

public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
