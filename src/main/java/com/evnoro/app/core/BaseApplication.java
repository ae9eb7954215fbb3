/*
 * Runs once per process before any activity, and its only startup work is SP.init with this
 * Application.
 */
package com.evnoro.app.core;

import android.app.Application;

import com.evnoro.app.environment_tab.SP;

/**
 * 应用入口：在任何界面之前把 Context 交给 SP（HTTPInterface 加载时读取服务器地址）
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SP.init(this);
	}
}
