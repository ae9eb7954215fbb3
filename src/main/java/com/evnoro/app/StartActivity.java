/*
 * Shows a splash screen with a countdown on its close button, then routes by the stored role_id.
 * The targets are CancelavNewActivity for "44" when launched with extra login "1", MainActivity
 * for "15", and LoginActivity otherwise. Meanwhile it saves the app version, starts JPush and
 * posts to list_my_stores to store the first returned store_id; the routing does not wait for that
 * asynchronous request. Tapping the loading image opens WebActivity instead and cancels the
 * countdown.
 */
package com.evnoro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.cancel_a_v.CancelavNewActivity;
import com.evnoro.app.cancel_a_v.WebActivity;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.login.LoginActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity implements View.OnClickListener {

	Button btn_close;
	/**
	 * Ticks left; the runnable decrements before checking, so five posts one second apart show 4,
	 * 3, 2, 1 and route on the fifth, about five seconds after onCreate.
	 */
	int recLen = 5;
	/**
	 * Set by the close button; the countdown sees it on its next tick, at most a second later, and
	 * routes at once.
	 */
	boolean cango = false;
	private ImageView wb_index;
	final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		btn_close = (Button) findViewById(R.id.btn_close);
		// 将版本号存储本地
		Utils.putValue(this, "verstion", Version.getAppVersionName(this));
		// 设置店铺ID
		httpStore(Utils.getValue(this, "token"), Utils.getValue(this, "role_id"));
		// 推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// 透明状态栏
		new StatusBar().statusBars(this);
		btn_close.setOnClickListener(this);
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				recLen--;
				// Routing happens once, when recLen reaches 0 or cango is set, and the runnable
				// then stops reposting itself.
				if (recLen > 0 && !cango) {
					btn_close.setText("关闭 " + recLen);
					handler.postDelayed(this, 1000);
				} else {
					// role_id "44" only goes to CancelavNewActivity when this activity was started
					// with the extra login set to "1"; without it, "44" falls through to
					// LoginActivity.
					if (Utils.getValue(StartActivity.this, "role_id").equals("44")
							&& "1".equals(getIntent().getStringExtra("login"))) {
						startActivity(new Intent(StartActivity.this, CancelavNewActivity.class));
						StartActivity.this.finish();
					} else if (Utils.getValue(StartActivity.this, "role_id").equals("15")) {
						startActivity(new Intent(StartActivity.this, MainActivity.class));
						StartActivity.this.finish();
					} else {

						Intent mainIntent = new Intent(StartActivity.this, LoginActivity.class);
						startActivity(mainIntent);
						StartActivity.this.finish();
					}
				}
			}
		};
		// 每秒倒计时一次，结束后跳转
		handler.postDelayed(runnable, 1000);
		// 推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// 透明状态栏
		new StatusBar().statusBars(this);
		wb_index = (ImageView) findViewById(R.id.wb_index);
		Picasso.with(this).load("http://img.storeapi.example/app/store/loading.jpg").fit().into(wb_index);
		wb_index.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StartActivity.this, WebActivity.class);
				i.putExtra("where", "1");
				startActivity(i);
				// Removing the pending tick stops the countdown from also routing after
				// WebActivity has been started.
				handler.removeCallbacks(runnable);
				finish();
			}
		});
	}

	/**
	 * 设置店铺ID
	 */
	private void httpStore(String token, String role_id) {
		// Without a network the request is skipped and any store_id saved earlier stays as it was.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			String url = HTTPInterface.list_my_stores;
			RequestParams params = new RequestParams();
			String time = System.currentTimeMillis() + "";
			// Only time and token go into the map that Utils.getMd5StringMap turns into the sign
			// value; source, app_type and v are sent outside it.
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("token", token);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("time", time);
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", token);
			params.addBodyParameter("app_type", "store");
			params.addBodyParameter("v", Utils.getValue(this, "verstion"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					Toast.makeText(StartActivity.this, message, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonstring = responseInfo.result;
					System.out.println(jsonstring);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonstring);
						int flag = jsonObject.getInt("flag");
						// Only flag 0 stores a store_id, taken from the first element of the
						// response array. Other flags leave the stored value unchanged, and a
						// missing or empty array throws JSONException, which is printed and
						// ignored.
						if (flag == 0) {
							String store_id = jsonObject.getJSONArray("response").getJSONObject(0).getString("store_id");
							Utils.putValue(StartActivity.this, "store_id", store_id);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every pending callback so a countdown tick cannot start another activity after
		// this one is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			cango = true;
			break;
		default:
			break;
		}
	}
}
