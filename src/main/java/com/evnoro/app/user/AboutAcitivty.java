/*
 * Shows the app's version name from Version.getAppVersionName below the status bar; it loads
 * nothing else and has no other interaction.
 */
package com.evnoro.app.user;

import android.os.Bundle;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.Version;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.core.BaseActivity;

/**
 * 关于：应用名称和版本号
 */
public class AboutAcitivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView status = (TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status, this);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号: " + Version.getAppVersionName(this));
	}
}
