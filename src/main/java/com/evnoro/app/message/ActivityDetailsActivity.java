/*
 * Shows a web page with a title chosen by the type extra. The WebView keeps its own history. The
 * toolbar back button and the system back key both step back through that history before the
 * screen closes. The progress bar is hidden when a page finishes loading.
 */
package com.evnoro.app.message;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.core.BaseActivity;

/**
 * 活动/公告详情网页。extra url 为完整地址，type "1" 公告，"0" 或 "" 活动
 */
public class ActivityDetailsActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helps);
        TextView status = (TextView) findViewById(R.id.status);
        new StatusBar().statusBar(status, this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("1".equals(getIntent().getStringExtra("type")) ? "公告详情" : "活动详情");

        webView = (WebView) findViewById(R.id.help);
        WebSettings s = webView.getSettings();
        // JavaScript and DOM storage are turned on. A wide viewport together with overview mode
        // zooms the page out to fit the screen width.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.mProgressBar).setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onTopBackClick(View v) {
        // Routing through onBackPressed makes both back paths behave the same way.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // 网页有上一页时先后退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
