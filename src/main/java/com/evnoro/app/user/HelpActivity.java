/*
 * Shows a help page in a WebView, in a window with no title bar and a status bar view configured
 * by StatusBar. initView loads a fixed page, enables JavaScript and DOM storage, turns off
 * caching, and installs a client that hides the progress bar once a page finishes. Both the
 * hardware back key and the on-screen back view step back through the WebView history first, and
 * leave the activity only when no earlier page remains. onResume and onPause report the screen to
 * the analytics agent.
 */
package com.evnoro.app.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends Activity implements View.OnClickListener{
	
	private WebView help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_helps);
		initView();
		
		TextView status = (TextView) findViewById(R.id.status);
		StatusBar status_bar = new StatusBar();
		status_bar.statusBar(status,this);
	}
	
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void initView(){
		help = (WebView) findViewById(R.id.help);
		help.loadUrl("http://portal.example/article/category&type=1");
		findViewById(R.id.back).setOnClickListener(this);
		WebSettings s = help.getSettings();
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes each load come from the network instead of the cache.
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setSavePassword(true);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		help.requestFocus();
		help.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		help.setWebViewClient(new MyWebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Links are loaded into this same WebView, so navigation stays inside the
						// help screen.
						view.loadUrl(url);
						return super.shouldOverrideUrlLoading(view, url);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// Nothing in this class shows the progress bar again, so it stays hidden
						// for later pages.
						findViewById(R.id.mProgressBar).setVisibility(View.GONE);
						super.onPageFinished(view, url);
					}

				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key after stepping back in history. Other keys, and
		// back when there is no history, fall through to the default Activity handling.
		boolean isExit = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && help.canGoBack()) { // 表示按返回键时的操作
			help.goBack(); // 后退
			isExit = true; // webview仍旧浏览网页
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}

		return isExit;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (help.canGoBack()) { // 表示按返回键时的操作
				help.goBack(); // 后退
			} else {
				HelpActivity.this.finish();
			}
			break;

		default:
			break;
		}
	}
}
