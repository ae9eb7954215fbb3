/*
 * Stand-in for the xUtils 2 HTTP client, which no registry serves: only the members this app
 * calls, written from its callers. send() makes a real form POST on a background thread and
 * reports onStart, then onSuccess (the body as a String) or onFailure, on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Unlike xUtils 2, whose send returns an HttpHandler that can cancel the request and runs it
	 * on a shared thread pool, this stub returns nothing and starts a new thread for each call.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = post(method, url, params);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}

	private static String post(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(method.name());
		byte[] form = params == null ? new byte[0] : params.encode().getBytes("UTF-8");
		if (method == HttpRequest.HttpMethod.POST) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form);
			out.close();
		}
		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
