/*
 * A WebViewClient whose page-finished hook only passes through to the default handling.
 */
package com.evnoro.app.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

}
