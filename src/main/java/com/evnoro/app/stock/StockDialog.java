/*
 * Confirmation dialog whose OK button sends one of three signed POST requests, chosen by the
 * status string. A status of "撤销" or "确认" goes to httpOrderprogress with id 1 or 2, and any other
 * status, including the empty default, goes to httpOrderPre. Each request shows the loading dialog
 * created in onCreate and closes this dialog from onStart, which leaves the loading dialog for
 * onSuccess and onFailure to close. getParams reads order_id from the hosting Activity's intent,
 * and the success path finishes that Activity, so context must be an Activity for both progress
 * calls.
 */
package com.evnoro.app.stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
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

public class StockDialog extends Dialog implements View.OnClickListener {
	private TextView determine, message;
	Context context;
	/**
	 * status picks the message text and the OK action; content is sent as the reason only when
	 * status is "撤销".
	 */
	@SuppressWarnings("unused")
	private String json,status,content;
	/**
	 * Created in onCreate, so every request method needs onCreate to have run before it calls
	 * show.
	 */
	LodingDialog dialog;

	/**
	 * The empty status keeps the layout's message and makes OK run httpOrderPre.
	 */
	public StockDialog(Context context, String json, int mstyle) {
		super(context, mstyle);
		this.context = context;
		this.status = "";
	}

	/**
	 * status must not be null, because onCreate and onClick both call equals on it.
	 */
	public StockDialog(Context context, String json, int mstyle, String status) {
		super(context, mstyle);
		this.context = context;
		this.status = status;
	}

	public StockDialog(Context context, String json, int mstyle, String status,
			String content) {
		super(context, mstyle);
		this.context = context;
		this.status = status;
		this.content = content;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockdialog);
		determine = (TextView) findViewById(R.id.determine);
		message = (TextView) findViewById(R.id.message);
		// determine and the layout background only dismiss; only ok starts a request.
		determine.setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.layout).setOnClickListener(this);
		dialog = new LodingDialog(context, "",R.style.ShareDialog);
		// status is never null here (the three-argument constructor sets ""). An empty string keeps
		// the layout's own message text; any non-empty value other than "撤销" gets the completion text.
		if(!"".equals(status)){
			if(status.equals("撤销")){
				message.setText("确认撤销订单吗？");
			}else{
				message.setText("货物无误并完成订单");
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout:
			this.dismiss();
			break;
		case R.id.ok:
			// Example: status "确认" gives id 2, which getParams turns into progress "10"; a status
			// of "" or any other text falls through to httpOrderPre.
			if (status.equals("撤销")) {
				httpOrderprogress(1);
			} else if(status.equals("确认")){
				httpOrderprogress(2);
			}else{
				httpOrderPre();
			}
			break;
		case R.id.determine:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 订单查询
	 */
	public void httpOrderPre() {
		RequestParams params = new RequestParams();
		// The same millisecond time string goes into both the signed map and the body, so the
		// signature covers the value actually sent.
		String time = System.currentTimeMillis() + "";
		// Only time, token and store_id are signed; source and app_type are sent unsigned.
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", time);
		map.put("token", Utils.getValue(context, "token"));
		map.put("store_id", Utils.getValue(context, "store_id"));
		params.addBodyParameter("time", time);
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("token", Utils.getValue(context, "token"));
		params.addBodyParameter("store_id", Utils.getValue(context, "store_id"));
		params.addBodyParameter("app_type", "store");
		dialog.show();
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, HTTPInterface.ORDER_PROGRESS_PRE, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// This dialog closes as soon as the request starts. The loading dialog
						// shown above stays up until onSuccess or onFailure dismisses it.
						StockDialog.this.dismiss();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String message) {
						dialog.dismiss();
						Utils.showShortToast(context, message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonstring = responseInfo.result;
						System.out.println(jsonstring);
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							// getJSONObject throws instead of returning null, so a missing or
							// non-object response lands in the catch, which shows the no-records
							// toast.
							if (jsonObject.getInt("flag") == 0) {
								if (jsonObject.getJSONObject("response") != null) {
									Intent intent = new Intent(context,
											StockOrderActivity.class);
									intent.putExtra("lists", "null");
									context.startActivity(intent);
									dialog.dismiss();
									StockDialog.this.dismiss();
								} else {
									dialog.dismiss();
									Utils.showShortToast(context, "还没有订货记录,欢迎下次使用。");
								}
							}
							// Runs for every flag value, so a non-zero flag closes both dialogs
							// with no message.
							StockDialog.this.dismiss();
							dialog.dismiss();
						} catch (JSONException e) {
							Utils.showShortToast(context, "还没有订货记录,欢迎下次使用。");
							StockDialog.this.dismiss();
							dialog.dismiss();
							e.printStackTrace();
						}
						System.out.println(responseInfo.result.toString());
					}
				});
	}

	/**
	 * 撤销 / 确认
	 */
	private void httpOrderprogress(final int id) {

		// id 1 cancels and id 2 confirms; getParams builds the matching signed body.
		dialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, HTTPInterface.ORDER_PROGRESS,
				getParams(id), new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StockDialog.this.dismiss();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String message) {
						dialog.dismiss();
						Utils.showShortToast(context, message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonstring = responseInfo.result;
						System.out.print(jsonstring);
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							if (jsonObject.getInt("flag") == 0) {
								if (id == 1) {
									Utils.showShortToast(context, "您的订单已撤销，您可以重新进货。");
									Intent intent = new Intent(context,
											OrderActivity.class);
									// With CLEAR_TOP, if OrderActivity is already in the task, the
									// activities above it are finished and it is brought forward.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									Utils.disDilog();
									context.startActivity(intent);
								}else if(id ==2){
									Utils.showShortToast(context, "订单已确认收货");
									
									Utils.disDilog();
								}

								// Both ids end here: the dialogs close and the host Activity is
								// finished, so the user leaves the screen that opened this dialog.
								dialog.dismiss();
								StockDialog.this.dismiss();
								((Activity)context).finish();
							} else {
								// A non-zero flag keeps the host screen open and shows the
								// server's message.
								dialog.dismiss();
								Utils.showShortToast(context,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
							Utils.showShortToast(context, "订单数据异常");
						}
					}
				});
	}

	/**
	 * The signed map and the body carry the same values. For example, id 2 signs time, token,
	 * store_id, order_id and progress "10". id 1 adds progress "15" and reason, and any other id
	 * sends no progress field.
	 */
	private RequestParams getParams(int id) {
		RequestParams params = new RequestParams();
		String time = System.currentTimeMillis() + "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", time);
		map.put("token", Utils.getValue(context, "token"));
		map.put("store_id", Utils.getValue(context, "store_id"));
		// The cast requires context to be an Activity; a plain Context throws ClassCastException
		// here.
		map.put("order_id", ((Activity)context).getIntent().getStringExtra("order_id"));
		if(id == 1){
			map.put("progress", "15");
			map.put("reason", content);
			params.addBodyParameter("progress", "15");
			params.addBodyParameter("reason", content);
		}else if(id == 2){
			map.put("progress", "10");
			params.addBodyParameter("progress", "10");
		}
		params.addBodyParameter("time", time);
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("app_type", "store");
		params.addBodyParameter("token", Utils.getValue(context, "token"));
		params.addBodyParameter("store_id", Utils.getValue(context, "store_id"));
		params.addBodyParameter("order_id", ((Activity) context).getIntent().getStringExtra("order_id"));
		return params;
	}
}
