/*
 * Shows the delivery status of one order, whose order_id comes from the launching intent, and
 * offers actions around it. onCreate binds the views in init and then calls httpOrder, and
 * onRestart calls httpOrder again, so the status is fetched again each time the screen comes back
 * to the foreground. httpOrder posts the parameters built by getParams to the order-detail
 * endpoint and maps the returned progress value onto progress_tv and the visibility of orderok_tv.
 * onClick routes taps to navigation, a phone dialog, a confirm dialog or the order list.
 */
package com.evnoro.app.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.MainActivity;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
import com.evnoro.app.login.LoginDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccessfulActivity extends Activity implements
		View.OnClickListener {
	Button order_button;
	/**
	 * Never reassigned in this class, so OrderActivity always receives "1" from the order_button
	 * click.
	 */
	String is_main_store = "1";
	/**
	 * One HttpUtils instance is reused for every status request this activity sends.
	 */
	HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Android requires requestWindowFeature to run before setContentView; placed after it, the
		// call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_successful);

		// init must come first, because the response handler writes to progress_tv and orderok_tv,
		// which stay null until init looks them up.
		init();
		httpOrder();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(OrderSuccessfulActivity.this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(OrderSuccessfulActivity.this);
	}

	private void init() {
		order_button = (Button) findViewById(R.id.order_button);
		progress_tv = (TextView) findViewById(R.id.progress_tv);
		orderok_tv = (TextView) findViewById(R.id.orderok_tv);
		order_tv = (TextView) findViewById(R.id.order_tv);
		orderok_tv.setOnClickListener(this);
		order_button.setOnClickListener(this);
		findViewById(R.id.tel_layout).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from another screen, such as OrderActivity opened by order_button, fetches the
		// status again so the shown text is current.
		httpOrder();
	}

	/**
	 * Assigned in init. The httpOrder callback sets progress_tv's text and makes orderok_tv
	 * visible only for progress "5", hiding it for "1" and "10".
	 */
	private TextView progress_tv, orderok_tv, order_tv;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent intent = new Intent(this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the
			// task, and finish() removes this one as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.tel_layout:
			// The dialog receives the stored agency_mobile value rather than anything from the
			// order response.
			LoginDialog dialog = new LoginDialog(OrderSuccessfulActivity.this,
					"", R.style.ShareDialog, Utils.getValue(
							OrderSuccessfulActivity.this, "agency_mobile"));
			dialog.show();
			break;

		case R.id.orderok_tv:
			StockDialog cancelavDialog = new StockDialog(this, "",
					R.style.ShareDialog, "确认");
			cancelavDialog.show();
			break;
		case R.id.order_button:
			// Opens OrderActivity with the tag "1", type 1 and is_main_store extras.
			Intent typeintent = new Intent(OrderSuccessfulActivity.this,
					OrderActivity.class);
			typeintent.putExtra("tag", "1");
			typeintent.putExtra("is_main_store", is_main_store);
			typeintent.putExtra("type", 1);
			startActivity(typeintent);
			break;
		}
	}

	public void httpOrder() {
		// Without a network the request is skipped and only a toast appears; the views keep
		// whatever they already showed.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			// getParams(0) matches neither type branch, so no progress field is sent or signed.
			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.ORDER_DETAIL,
					getParams(0), new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						// 处理返回的数据
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							String jsonstring = response.result;
							try {
								JSONObject jsonObject = new JSONObject(
										jsonstring);
								int flag = jsonObject.getInt("flag");
								// Only flag 0 reads the response object; any other flag shows the
								// server's message field as a toast.
								if (flag == 0) {
									JSONObject jsonr = jsonObject
											.getJSONObject("response");
									String progress = jsonr.getString("progress");
									// Progress values other than "1", "5" and "10" leave both
									// views unchanged.
									if (progress.equals("1")) {
										progress_tv.setText("您已成功下单，等待配送...");
										orderok_tv.setVisibility(View.GONE);
									} else if (progress.equals("5")) {
										progress_tv.setText("您已成功下单，配送中...");
										orderok_tv.setVisibility(View.VISIBLE);

									} else if (progress.equals("10")) {
										orderok_tv.setVisibility(View.GONE);
										progress_tv.setText("您已成功下单，配送完成...");
									}
									System.out.println(progress);

								} else {
									Utils.showShortToast(
											OrderSuccessfulActivity.this,
											jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								// A reply that is not JSON, or that lacks flag, response, progress
								// or message, ends here with a generic toast.
								e.printStackTrace();
								Utils.showShortToast(
										OrderSuccessfulActivity.this, "订单数据异常");
							}
						}

						// A network failure produces no toast and no view change.
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}

	/**
	 * type adds a progress value that is both sent and signed: "15" for 1 and "10" for 2. Any
	 * other type adds nothing.
	 */
	private RequestParams getParams(int type) {
		RequestParams params = new RequestParams();
		// The clock is read once so the signed map and the body carry the same time.
		String time = System.currentTimeMillis() + "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", time);
		map.put("token", Utils.getValue(OrderSuccessfulActivity.this, "token"));
		map.put("store_id",
				Utils.getValue(OrderSuccessfulActivity.this, "store_id"));
		map.put("order_id", getIntent().getStringExtra("order_id"));
		if (type == 1) {
			map.put("progress", "15");
			params.addBodyParameter("progress", "15");
		} else if (type == 2) {
			map.put("progress", "10");
			params.addBodyParameter("progress", "10");
		}

		params.addBodyParameter("time", time);
		// The sign covers time, token, store_id, order_id and any progress; source is sent but is
		// not in the signed map.
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("token",
				Utils.getValue(OrderSuccessfulActivity.this, "token"));
		params.addBodyParameter("store_id",
				Utils.getValue(OrderSuccessfulActivity.this, "store_id"));
		params.addBodyParameter("order_id", getIntent()
				.getStringExtra("order_id"));
		return params;
	}
}
