/*
 * Shows the detail of one score record. init reads the record id from the intent extra "id", binds
 * the text views and creates the loading dialog, then calls httpbbcoin_record_detail. That method
 * sends a signed POST with the id, a timestamp and the stored token. On flag 0 it fills in the
 * name, score, time and order code from response.score_record, colours a negative score red and
 * makes the order code open OrderDetailsActivity. Any other flag shows the server's message, while
 * a network failure or a JSON error only closes the dialog.
 */
package com.evnoro.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.stock.OrderDetailsActivity;
import com.evnoro.app.view.LodingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailActivity extends BaseActivity {

	private LodingDialog dialog;
	TextView tv_res_name,tv_time,tv_price,tv_extra,tv_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_detail);
		init();
	}
	
	public void init(){
		Intent intent=getIntent();
		String id=intent.getStringExtra("id");
		tv_res_name=(TextView) findViewById(R.id.tv_res_name);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_extra=(TextView) findViewById(R.id.tv_extra);
		tv_order=(TextView) findViewById(R.id.tv_order);
		// The dialog has to be created before the request call below, because that method shows it
		// on its first line.
		dialog = new LodingDialog(IntegralDetailActivity.this, "", R.style.ShareDialog);
		httpbbcoin_record_detail(id);
	}
	
	
	public void httpbbcoin_record_detail(String id) {
		// The dialog is shown before the connectivity check, so the offline branch has to dismiss
		// it again.
		dialog.show();
		
		if (!Utils.isNetworkAvailable(IntegralDetailActivity.this)) {
			dialog.dismiss();
			Utils.showShortToast(IntegralDetailActivity.this,
					"你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			// The same time string goes into both the signed map and the body, so the two values
			// match.
			String time = String.valueOf(System.currentTimeMillis());
			Map<String, String> maps = new HashMap<String, String>();
			// Only token, score_record_id and time are signed. source, app_type and v are sent
			// outside the signature, and v is read from the stored key "verstion".
			maps.put("token", Utils.getValue(IntegralDetailActivity.this, "token"));
			maps.put("score_record_id", id);
			maps.put("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(maps));
			params.addBodyParameter("score_record_id", id);
			params.addBodyParameter("time", time);
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("app_type", "manage");
			params.addBodyParameter("token", Utils.getValue(IntegralDetailActivity.this, "token"));
			params.addBodyParameter("v",
					Utils.getValue(IntegralDetailActivity.this, "verstion"));
			HttpUtils http = new HttpUtils();
			if (Utils.isNetworkAvailable(IntegralDetailActivity.this)) {
					http.send(HttpRequest.HttpMethod.POST, HTTPInterface.score_record_detail, params,
							new RequestCallBack<String>() {
								public void onLoading(long total, long current,
										boolean isUploading) {
								}
								public void onFailure(HttpException error, String msg) {
									dialog.dismiss();
								}
								@Override
								public void onStart() {
									// The dialog is already visible from the start of this method,
									// so this call keeps it shown.
									dialog.show();
								}

								public void onSuccess(ResponseInfo<String> responseInfo) {
									String jsonString = responseInfo.result;
									JSONObject jsonObject, jb1, jb2;
									// The raw response is printed before parsing, so it appears
									// even when the JSON turns out invalid.
									System.out.println(responseInfo.result
											.toString());

									try {
										jsonObject = new JSONObject(
												jsonString.toString());
										if (jsonObject.getInt("flag") == 0) {
											// A flag of 0 means success, and the record fields are
											// read from response.score_record. A missing key
											// throws JSONException, which is caught below.
											jb1 = jsonObject.getJSONObject("response");
											jb2 = jb1.getJSONObject("score_record");
										     tv_res_name.setText(jb2.getString("res_name"));
										     tv_price.setText(jb2.getString("score"));
										     tv_time.setText(jb2.getString("add_time"));
										     tv_order.setText(jb2.getString("order_code"));
										     // order_code is copied into a final local so the
										     // click listener can capture it. It is passed to
										     // OrderDetailsActivity under the extra key order_id.
										     final String order_code=jb2.getString("order_code");
										     tv_order.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													Intent intent=new Intent(IntegralDetailActivity.this,OrderDetailsActivity.class);
													intent.putExtra("order_id", order_code);
													startActivity(intent);
												}
											});
										   // The score arrives as a string and is parsed here. For
										   // example, "-20" becomes -20.0 and turns the text red,
										   // while "15" keeps the layout's colour.
										   if(Double.parseDouble(jb2.getString("score"))<0){
											   tv_price.setTextColor(Color.RED);
										   }
	
										} else {
											Utils.showShortToast(IntegralDetailActivity.this,
													jsonObject.getString("message"));
										}
										// Both the success path and the error-flag path close the
										// dialog here, and the catch block closes it on a parse
										// error.
										dialog.dismiss();
									} catch (JSONException e) {
										dialog.dismiss();
										e.printStackTrace();
									}

								}
							});
			}

		}
	}

}
