/*
 * Lets the user edit their profile. onCreate fills the name, phone and WeChat fields from the
 * launching intent's extras, and tapping the upload button calls httpLUpdateUserInfo. That method
 * builds a signed POST from the edited fields, both password entries and the stored token, and
 * shows the loading dialog while it runs. A response with flag 0 closes the screen, and any other
 * flag shows the server's message as a toast. The dialog field is created in onCreate and shared
 * by the request callbacks, so it must exist before any request runs.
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

public class EditSettingActivity extends BaseActivity implements View.OnClickListener{
	EditText et_name;
	EditText et_phone;
	EditText et_weixin;
	EditText et_password;
	EditText et_password_again;
	LodingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_setting);
		TextView status = (TextView) findViewById(R.id.status);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_weixin = (EditText) findViewById(R.id.et_weixin);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_again = (EditText) findViewById(R.id.et_password_again);
		
		// Missing extras come back as null, which an EditText shows as empty text. The keys
		// realname, mobile and weixin match the body parameter names sent on upload.
		et_name.setText(getIntent().getStringExtra("realname"));
		et_phone.setText(getIntent().getStringExtra("mobile"));
		et_weixin.setText(getIntent().getStringExtra("weixin"));
		
		findViewById(R.id.btn_upload).setOnClickListener(this);
		// This one dialog is reused by every request on this screen, and the empty string is its
		// message.
		dialog = new LodingDialog(this, "", R.style.ShareDialog);
		new StatusBar().statusBar(status, this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload:
			httpLUpdateUserInfo();
			break;

		default:
			break;
		}
	}
	
	public void httpLUpdateUserInfo() {
		// When offline, only a toast is shown and nothing is sent. The loading dialog is not shown
		// in this branch.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(EditSettingActivity.this,
					"你的网络连接不给力，请链接后再试!");
		} else {

			RequestParams params = new RequestParams();
			// One timestamp string is used both in the signed map and as the time body parameter,
			// so the two values match. For example, a clock reading of 1700000000000 ms gives
			// "1700000000000" in both.
			String time = System.currentTimeMillis() + "";
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("realname", et_name.getText().toString().trim());
			map.put("mobile", et_phone.getText().toString().trim());
			map.put("weixin", et_weixin.getText().toString().trim());
			// Both password fields are trimmed and sent as typed. This method does not compare
			// them before sending.
			map.put("password", et_password.getText().toString().trim());
			map.put("confirm_password", et_password_again.getText().toString().trim());
			// The map holds exactly the values that feed the sign parameter. source and app_type
			// are sent in the body but left out of the signature, so a new field that must be
			// signed has to be added here as well as to params.
			map.put("token", Utils.getValue(this, "token"));
			params.addBodyParameter("sign",
					Utils.getMd5StringMap(map));
			params.addBodyParameter("time", time);
			params.addBodyParameter("realname", et_name.getText().toString().trim());
			params.addBodyParameter("mobile", et_phone.getText().toString().trim());
			params.addBodyParameter("weixin", et_weixin.getText().toString().trim());
			params.addBodyParameter("password", et_password.getText().toString().trim());
			params.addBodyParameter("confirm_password", et_password_again.getText().toString().trim());
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", Utils.getValue(this, "token"));
			params.addBodyParameter("app_type", "store");
			HttpUtils http = new HttpUtils();
			dialog.show();
			// The request is asynchronous, so these callbacks run after httpLUpdateUserInfo has
			// already returned.
			http.send(HttpRequest.HttpMethod.POST,HTTPInterface.update_user_info, params, new RequestCallBack<String>() {
								public void onLoading(long total, long current,
										boolean isUploading) {
									// Progress updates also close the dialog, so it can disappear
									// before onSuccess runs.
									dialog.dismiss();
								}

								public void onFailure(HttpException error,
										String msg) {
									dialog.dismiss();
								}

								@Override
								public void onStart() {
									
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String jsonstring = responseInfo.result;
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(jsonstring);
										// A flag of 0 is treated as success and finishes the
										// activity. Any other flag shows the response's message
										// and keeps the form open. A missing flag or message key
										// throws JSONException, which is only printed.
										if (jsonObject.getInt("flag") == 0) {
											finish();
										} else {
											Utils.showShortToast(EditSettingActivity.this,
													jsonObject
															.getString("message"));
										}
										dialog.dismiss();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									System.out
											.println(responseInfo.result.toString());

									// This dismiss also runs after a parse failure, because the
									// catch block does not close the dialog itself.
									dialog.dismiss();
								}

							});

		}
	}
}
