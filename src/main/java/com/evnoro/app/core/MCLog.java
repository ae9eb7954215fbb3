package com.evnoro.app.core;

import android.util.Log;

/** 调试日志，AppConfig.DEBUG 为 true 时输出 */
public class MCLog {

	public static void i(String tag, String msg) {
		if (AppConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
