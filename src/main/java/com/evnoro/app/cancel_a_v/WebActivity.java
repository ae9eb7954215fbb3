/*
 * Shows one of two fixed web pages in a WebView, chosen by the "where" extra, and hides the
 * progress bar once a page finishes. Back first walks the WebView history. After that, a launch
 * from the splash screen opens the main or login screen according to the saved role.
 */
package com.evnoro.app.cancel_a_v;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnoro.app.MainActivity;
import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.login.LoginActivity;
import com.evnoro.app.user.MyWebViewClient;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动页：where="1" 来自启动页图片，where="2" 来自验证首页横幅
 */
public class WebActivity extends BaseActivity {
	private WebView help;
	private String where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		TextView status = (TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status, this);
		where = getIntent().getStringExtra("where");
		help = (WebView) findViewById(R.id.help);
		// Wide viewport plus overview mode makes the page fit the screen width; JavaScript and DOM
		// storage are on for the pages.
		WebSettings s = help.getSettings();
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		help.setWebViewClient(new MyWebViewClient() {
			// The progress bar is hidden on every finished page, including later in-page
			// navigations.
			@Override
			public void onPageFinished(WebView view, String url) {
				findViewById(R.id.mProgressBar).setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// "1".equals is null-safe, so any other value, or no extra at all, loads the second page.
		if ("1".equals(where)) {
			help.loadUrl("http://portal.example/app/store/loading.html");
		} else {
			help.loadUrl("http://portal.example/app/store/hexiao.html");
		}
	}

	@Override
	public void onTopBackClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the WebView's own history; only at its start does the activity
		// leave.
		if (help.canGoBack()) {
			help.goBack();
			return;
		}
		// 启动页已关闭，按保存的角色跳转（同启动页）
		if ("1".equals(where)) {
			// role_id "15" goes to MainActivity, and any other value goes to login.
			if (Utils.getValue(this, "role_id").equals("15")) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
		// The activity finishes on every path that is not a WebView back step.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause are paired with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
