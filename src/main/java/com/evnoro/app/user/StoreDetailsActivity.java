/*
 * Shows the current store's profile, fetched from get_store_and_user_info. httpUser runs in init
 * and again in every onResume, so on first start both send a request, and returning from
 * StoreEditSettingActivity (opened by tv_edit) fetches fresh data. The request is signed over
 * time, token and store_id and also carries the JPush registration ID as device_id. onSuccess
 * reads the fields from the response object, writes them into the text views and loads the cover
 * image.
 */
package com.evnoro.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.MainActivity;
import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.login.LoginActivity;
import com.evnoro.app.view.LodingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息
 */
public class StoreDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView iv_img;
	TextView tv_store_name, tv_type, tv_user_name, tv_phone, tv_shezhang,
			tv_area, tv_address, tv_agency, tv_states;
	Button btn_logout;
	String user_name, realname, mobile, weixin;
	LodingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_details);
		TextView status = (TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status ,this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		httpUser();
	}

	public void init() {
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_agency = (TextView) findViewById(R.id.tv_agency);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_shezhang = (TextView) findViewById(R.id.tv_shezhang);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_states = (TextView) findViewById(R.id.tv_states);
		findViewById(R.id.tv_edit).setOnClickListener(this);
		dialog = new LodingDialog(this, "", R.style.ShareDialog);
		httpUser();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:
			Intent i = new Intent(this, StoreEditSettingActivity.class);
			startActivity(i);
			break;
		// Logout removes the stored token, opens LoginActivity, and finishes both MainActivity
		// (through its static mainActivity reference) and this screen.
		case R.id.btn_logout:
			Utils.RemoveValue(this, "token");
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			MainActivity.mainActivity.finish();
			finish();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns with a toast when offline. onStart and onFailure do nothing, so a failed request
	 * leaves the previous values on screen.
	 */
	public void httpUser() {
		if (Utils.isNetworkAvailable(this)) {
		} else {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
			return;
		}
		RequestParams params = new RequestParams();
		// device_id goes into the body but not into the signed map, which holds only time, token
		// and store_id.
		final String device_id = JPushInterface.getRegistrationID(this);
		String time = System.currentTimeMillis() + "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", time);
		map.put("token", Utils.getValue(StoreDetailsActivity.this, "token"));
		map.put("store_id",
				Utils.getValue(StoreDetailsActivity.this, "store_id"));
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		params.addBodyParameter("time", time);
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("device_id", device_id);
		params.addBodyParameter("token",
				Utils.getValue(StoreDetailsActivity.this, "token"));
		params.addBodyParameter("store_id",
				Utils.getValue(StoreDetailsActivity.this, "store_id"));
		params.addBodyParameter("app_type", "store");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_store_and_user_info,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> T) {
						String jsonstring = T.result;
						System.out.println("店铺数据" + T.result.toString());
						try {

							// Every key is read before any view is set. A missing key throws
							// JSONException before anything changes, so the screen keeps its
							// previous values.
							JSONObject jsonObject = new JSONObject(jsonstring);
							JSONObject response = jsonObject
									.getJSONObject("response");
							String title = response.getString("title");
							String title_branch = response
									.getString("title_branch");
							String realname = response.getString("realname");
							String cover = response.getString("cover");
							String province = response.getString("province");
							String city = response.getString("city");
							String district = response.getString("district");
							String address = response.getString("address");
							String type = response.getString("type_name");
							String is_allow_credit = response
									.getString("is_allow_credit");
							String status = response.getString("status");
							String agency_realname = response
									.getString("agency_realname");
							String agency_mobile = response
									.getString("agency_mobile");
							String mobile = response.getString("mobile");

							tv_store_name.setText(title + title_branch);
							tv_user_name.setText(realname);
							tv_phone.setText(mobile);
							tv_type.setText(type);
							// A credit flag of "1" shows yes (是); any other value shows no (否).
							if (is_allow_credit.equals("1")) {
								tv_shezhang.setText("是");
							} else {
								tv_shezhang.setText("否");
							}
							// The area is joined as province-city-district, and the agency line as
							// name|mobile.
							tv_area.setText(province + "-" + city + "-"
									+ district);
							tv_agency.setText(agency_realname + "|"
									+ agency_mobile);
							iv_img.setVisibility(View.VISIBLE);
							// An empty cover skips loading.
							if (!"".equals(cover)) {
								Picasso.with(StoreDetailsActivity.this).load(cover)
										.fit().into(iv_img);
							}
							tv_address.setText(address);
							// Status codes "0" to "5" map to deleted, trial, normal, paused,
							// terminated and draft. Any other value leaves tv_states unchanged.
							if (status.equals("0")) {
								tv_states.setText("删除");
							} else if (status.equals("1")) {
								tv_states.setText("试营");
							} else if (status.equals("2")) {
								tv_states.setText("正常");
							} else if (status.equals("3")) {
								tv_states.setText("暂停");
							} else if (status.equals("4")) {
								tv_states.setText("解约");
							} else if (status.equals("5")) {
								tv_states.setText("草稿");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

}
