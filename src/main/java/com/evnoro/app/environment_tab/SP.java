/*
 * Wraps the "public" preferences file in one lazily created shared instance. init must run before
 * getPublic, because getPublic builds that instance from the stored application context.
 */
package com.evnoro.app.environment_tab;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 公共配置（如服务器地址），不随登录信息清除。
 * 应用启动时由 BaseApplication 调用 init 传入 Context，HTTPInterface 加载时即可读取。
 */
public class SP {

	private static Context context;
	private static SP pub;

	private final SharedPreferences prefs;

	private SP(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		// Clearing pub makes the next getPublic rebuild from the new context.
		pub = null;
	}

	public static SP getPublic() {
		if (pub == null) {
			pub = new SP(context.getSharedPreferences("public", Context.MODE_PRIVATE));
		}
		return pub;
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
