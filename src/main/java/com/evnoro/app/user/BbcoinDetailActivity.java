/*
 * Shows one bbcoin record chosen on the list screen. init reads the "id" extra and calls
 * httpbbcoin_record_detail, which posts a signed request and fills name, amount, time, extra and
 * order code from response.bbcoin_record. Once that reply has arrived, the order code view opens
 * OrderDetailsActivity with that code as "order_id".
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

public class BbcoinDetailActivity extends BaseActivity {
	TextView tv_res_name,tv_price,tv_time,tv_extra,tv_order;
	private LodingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbcoin_detail);
		init();
	}
	public void init(){
		// The list screen puts the record id under "id"; a missing extra gives null here.
		String id = getIntent().getStringExtra("id");
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_res_name = (TextView) findViewById(R.id.tv_res_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_extra = (TextView) findViewById(R.id.tv_extra);
		dialog = new LodingDialog(this, "", R.style.ShareDialog);
		httpbbcoin_record_detail(id);
	}
	public void httpbbcoin_record_detail(String id) {
		// The dialog is shown before the network check, so the no-network branch must dismiss it
		// itself. onStart shows it again once the request starts.
		dialog.show();
		if (!Utils.isNetworkAvailable(this)) {
			dialog.dismiss();
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			// 获取当前系统时间戳
			String time = String.valueOf(System.currentTimeMillis());
			// The sign covers only the token, the record id and the time; source, app_type and v
			// are sent unsigned.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("token", Utils.getValue(this, "token"));
			maps.put("bbcoin_record_id ", id);
			maps.put("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(maps));
			params.addBodyParameter("bbcoin_record_id", id);
			params.addBodyParameter("time", time);
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("app_type", "manage");
			params.addBodyParameter("token",
					Utils.getValue(this, "token"));
			params.addBodyParameter("v",
					Utils.getValue(this, "verstion"));
			HttpUtils http = new HttpUtils();
			if (Utils.isNetworkAvailable(this)) {
				http.send(HttpRequest.HttpMethod.POST,
						HTTPInterface.bbcoin_record_detail, params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								dialog.show();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onFailure(HttpException exception,
									String message) {
								dialog.dismiss();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String jsonString = responseInfo.result;
								System.out
										.println(responseInfo.result.toString());
								try {
									JSONObject jsonObject = new JSONObject(
											jsonString.toString());
									// A flag of 0 marks success. Any other flag shows the server's
									// message and leaves the views as the layout set them.
									if (jsonObject.getInt("flag") == 0) {
										JSONObject jb = jsonObject
												.getJSONObject("response");
										JSONObject jb2 = jb.getJSONObject("bbcoin_record");
										tv_res_name.setText(jb2.getString("res_name"));
										tv_price.setText(jb2.getString("bbcoin"));
										tv_time.setText(jb2.getString("add_time"));
										tv_extra.setText(jb2.getString("extra"));
										tv_order.setText(jb2.getString("order_code"));
										// A final copy lets the click listener keep the order
										// code. The listener is set only on success, so the tap
										// opens an order only after a successful reply.
										final String order_code = jb2.getString("order_code");
										tv_order.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(BbcoinDetailActivity.this,OrderDetailsActivity.class);
												intent.putExtra("order_id", order_code);
												startActivity(intent);
											}
										});
										// Only negative amounts are recolored. For example, "-3"
										// turns red while "3" keeps the layout's color, since each
										// screen fills its views just once.
										if(Double.parseDouble(jb2.getString("bbcoin"))<0){
											tv_price.setTextColor(Color.RED);
										}
									} else {
										Utils.showShortToast(
												BbcoinDetailActivity.this,
												jsonObject.getString("message"));
									}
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
