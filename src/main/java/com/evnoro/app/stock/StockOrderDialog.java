/*
 * Dialog that, as soon as it is created, posts a signed request for a question list and a contact
 * entry and shows them in a list. onCreate starts the request through httpOrder before the adapter
 * is assigned, which relies on the response being handled in a callback after onCreate returns.
 * onSuccess turns each score_rule_list item into a DialogBean, appends one last bean holding the
 * contact text from other_list, and notifies the adapter. The close image only dismisses.
 */
package com.evnoro.app.stock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockOrderDialog extends Dialog implements View.OnClickListener {
	private ImageView determine;
	Context context;
	private String json;
	LodingDialog dialog;
	private ListView listview;
	/**
	 * Filled by onSuccess and handed to the adapter in onCreate.
	 */
	private List<DialogBean> lists = new ArrayList<DialogBean>();
	private StockOrderdialogAdapter adapter;

	public StockOrderDialog(Context context, String json, int mstyle) {
		super(context, mstyle);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_order_dialog);
		determine = (ImageView) findViewById(R.id.determine);
		listview = (ListView) findViewById(R.id.listview);
		dialog = new LodingDialog(context, "", R.style.ShareDialog);
		httpOrder();
		determine.setOnClickListener(this);
		adapter = new StockOrderdialogAdapter(context, lists);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.determine:
			this.dismiss();
			break;

		default:
			break;
		}
	}

	// 加载常见问题列表及联系电话
	public void httpOrder() {
		RequestParams params = new RequestParams();
		String time = System.currentTimeMillis() + "";
		params.addBodyParameter("time", time);
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("token", Utils.getValue(context, "token"));
		// Only time and token are signed here, and no store_id is sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", time);
		map.put("token", Utils.getValue(context, "token"));
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		params.addBodyParameter("app_type", "store");
		HttpUtils http = new HttpUtils();
		dialog.show();
		http.send(HttpRequest.HttpMethod.POST, HTTPInterface.FAQ, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// Failure only closes the loading dialog; no message is shown.
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonstring = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							if (jsonObject.getInt("flag") == 0) {
								JSONObject object = jsonObject
										.getJSONObject("response");
								JSONArray ruleArray = object
										.getJSONArray("score_rule_list");
								JSONArray otherArray = object
										.getJSONArray("other_list");
								// Keeps only the content of the last other_list entry, or "" when
								// that array is empty.
								String tel = "";
								for (int i = 0; i < otherArray.length(); i++) {
									JSONObject object2 = otherArray
											.getJSONObject(i);
									tel = object2.getString("content");
								}
								for (int i = 0; i < ruleArray.length(); i++) {
									JSONObject object3 = ruleArray
											.getJSONObject(i);
									String title = object3
											.getString("question");
									String content = object3
											.getString("answer");
									// Arguments go answer first, question second.
									DialogBean bean = new DialogBean(content,
											title);
									lists.add(bean);
								}
								// The contact text takes the question slot after all question
								// rows. For example, 2 rules give 3 rows, and the last row is the
								// contact.
								DialogBean bean = new DialogBean("", tel);
								lists.add(bean);
								adapter.notifyDataSetChanged();
							} else {
								// A non-zero flag shows the server message and adds no rows.
								Utils.showShortToast(context,
										jsonObject.getString("message"));
							}
							dialog.dismiss();
						} catch (JSONException e) {
							// Missing keys in the response also end up here.
							e.printStackTrace();
							Utils.showShortToast(context, "订单检查异常");
						}
						System.out.println(responseInfo.result.toString());
					}
				});
	}
}
