/*
 * Collects feedback text and posts it to SENGOPINION, with a signature built from the same time,
 * content and token that go in the body. An empty or all-space entry is refused before any request
 * is made, and a missing network stops at a toast. A loading dialog covers the request and is
 * dismissed on every outcome. Success shows thanks and closes the screen; a non-zero flag shows
 * the server's message.
 */
package com.evnoro.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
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

/**
 * 意见反馈：提交文字，成功后提示并关闭，失败显示服务器的答复
 */
public class IdeaActivity extends BaseActivity implements View.OnClickListener {
	EditText et_content;
	LodingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idea);
		TextView status = (TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status, this);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_upload).setOnClickListener(this);
		dialog = new LodingDialog(this, "", R.style.ShareDialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload:
			if (et_content.getText().toString().trim().length() == 0) {
				Utils.showShortToast(this, "请输入您的意见或建议");
			} else {
				httpSendOpinion();
			}
			break;

		default:
			break;
		}
	}

	public void httpSendOpinion() {
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			// Captured once, so the signed time and the posted time are identical.
			String time = System.currentTimeMillis() + "";
			// Trimmed once and reused, so the signed content matches the posted content exactly.
			String content = et_content.getText().toString().trim();
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("content", content);
			map.put("token", Utils.getValue(this, "token"));
			// Sorted by key, the signed text is "content" + content + "time" + time + "token" +
			// token; source and app_type are sent but not signed.
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("time", time);
			params.addBodyParameter("content", content);
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", Utils.getValue(this, "token"));
			params.addBodyParameter("app_type", "store");
			HttpUtils http = new HttpUtils();
			dialog.show();
			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.SENGOPINION, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A transport failure only closes the dialog and leaves the screen open for
					// another try.
					dialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.getInt("flag") == 0) {
							Utils.showShortToast(IdeaActivity.this, "提交成功，感谢您的反馈");
							finish();
						} else {
							Utils.showShortToast(IdeaActivity.this, jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; the dialog is already closed and the
						// screen stays open.
						e.printStackTrace();
					}
				}
			});
		}
	}
}
