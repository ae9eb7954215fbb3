/*
 * Shows the details of one verification record. onCreate binds the text views and then calls
 * httpLCancelav with the record id from the launching intent. That call posts the id and store_id
 * to verification_record_detail, signed over time, id, store_id and token. On a success callback
 * with flag "0", fields of response.verification_record fill the views; otherwise the server
 * message is shown as a toast. A loading dialog covers the request and is dismissed on failure or
 * after the success handler, and the btn_sure_hexiao case in onClick repeats the same request.
 */
package com.evnoro.app.clerk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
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

public class ClerkCanCelavDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the verification_record object; the time view shows its add_time field, not the
     * request timestamp.
     */
    TextView platform_name, time, good_name, code, use_time, use_condition, bbcoin;
    Button btn_sure_hexiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clerk_can_celav_detail);
        platform_name = (TextView) findViewById(R.id.platform_name);
        time = (TextView) findViewById(R.id.time);
        good_name = (TextView) findViewById(R.id.good_name);
        code = (TextView) findViewById(R.id.code);
        use_time = (TextView) findViewById(R.id.use_time);
        use_condition = (TextView) findViewById(R.id.use_condition);
        bbcoin = (TextView) findViewById(R.id.bbcoin);
        btn_sure_hexiao = (Button) findViewById(R.id.btn_sure_hexiao);
        // Here the id extra is a record id; ClerkCancelListActivity puts id and store_id from the
        // tapped record before starting this screen.
        httpLCancelav(getIntent().getStringExtra("id"));
    }

    /**
     * With no network only a toast appears and nothing is sent. The signature covers time, id,
     * store_id and token; source and app_type are sent unsigned.
     */
    public void httpLCancelav(final String id) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            // One millisecond timestamp string goes into both the signed map and the body, so the
            // two agree.
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("id", id);
            map.put("store_id", getIntent().getStringExtra("store_id"));
            map.put("token", Utils.getValue(this, "token"));
            params.addBodyParameter("id", id);
            params.addBodyParameter("time", time);
            params.addBodyParameter("store_id", getIntent().getStringExtra("store_id"));
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("app_type", "store");
            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
            dialog.show();
            if (Utils.isNetworkAvailable(this)) {

                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.verification_record_detail, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonstring = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(jsonstring);
                            // Reading "response" here makes its absence throw before flag is
                            // checked; the catch then only logs, and the dialog is still dismissed
                            // below.
                            jsonObject.getString("response");
                            String flag = jsonObject.getString("flag");
                            String message = jsonObject.getString("message");
                            // flag is compared as the string "0", while the list screen reads the
                            // same key with getInt.
                            if (flag.equals("0")) {
                                JSONObject dataobject = jsonObject.getJSONObject("response").getJSONObject("verification_record");
                                platform_name.setText(dataobject.getString("platform_name"));
                                good_name.setText(dataobject.getString("good_name"));
                                // Only the code and bbcoin values get fixed surrounding text; the
                                // other fields are shown as sent.
                                code.setText("卡卷号：" + dataobject.getString("code"));
                                use_time.setText(dataobject.getString("use_time"));
                                use_condition.setText(dataobject.getString("use_condition"));
                                bbcoin.setText("抱抱币" + dataobject.getString("bbcoin") + "个");
                                // Qualified because the local String time in httpLCancelav would
                                // otherwise shadow the field inside this callback.
                                ClerkCanCelavDetailActivity.this.time.setText(dataobject.getString("add_time"));
                            } else {
                                Utils.showShortToast(ClerkCanCelavDetailActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        System.out.println(responseInfo.result.toString());
                        // Runs after the try/catch, so a malformed body still closes the dialog.
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping this button re-sends the detail request with the same id extra.
            case R.id.btn_sure_hexiao:
                httpLCancelav(getIntent().getStringExtra("id"));
                break;
        }
    }
}
