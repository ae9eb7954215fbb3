/*
 * Loads one verification record by id and fills the detail screen with it. onCreate binds the text
 * views, then calls httpDetail with the intent's "id" extra. httpDetail posts signed parameters to
 * verification_record_detail. When the JSON reply has flag "0", it copies fields from
 * response.verification_record into the views; any other flag shows the server message as a toast.
 * A loading dialog covers the request and is dismissed on failure and after the success handler.
 */
package com.evnoro.app.cancel_a_v;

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

public class CanCelavDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each view shows one field of the record. "time" shows add_time, and "code" and "bbcoin" get
     * fixed text around their values.
     */
    TextView platform_name, time,  good_name, code, use_time, use_condition, bbcoin;
    Button btn_sure_hexiao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        platform_name = (TextView) findViewById(R.id.platform_name);
        time = (TextView) findViewById(R.id.time);
        good_name = (TextView) findViewById(R.id.good_name);
        code = (TextView) findViewById(R.id.code);
        use_time = (TextView) findViewById(R.id.use_time);
        use_condition = (TextView) findViewById(R.id.use_condition);
        bbcoin = (TextView) findViewById(R.id.bbcoin);
        btn_sure_hexiao = (Button) findViewById(R.id.btn_sure_hexiao);
        // The fetch starts as soon as the views are bound, keyed by the intent's "id" extra.
        httpDetail(getIntent().getStringExtra("id"));

    }

    public void httpDetail(String id) {
        if (!Utils.isNetworkAvailable(CanCelavDetailActivity.this)) {
            // When offline, the method only shows a toast and sends nothing.
            Utils.showShortToast(CanCelavDetailActivity.this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            // Named time1 because the field "time" is the TextView filled below. The same string
            // goes into the signed map and into the body.
            String time1 = System.currentTimeMillis() + "";
            // The sign covers time, id, store_id and token only. "source" and app_type "store" are
            // sent but are not signed.
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time1);
            map.put("id", id);
            map.put("store_id",Utils.getValue(CanCelavDetailActivity.this,"store_id"));
            map.put("token", Utils.getValue(CanCelavDetailActivity.this,"token"));
            params.addBodyParameter("id", id);
            params.addBodyParameter("time", time1);
            params.addBodyParameter("store_id",Utils.getValue(CanCelavDetailActivity.this,"store_id"));
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(CanCelavDetailActivity.this,"token"));
            params.addBodyParameter("app_type","store");
            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(
                    CanCelavDetailActivity.this, "", R.style.ShareDialog);
            // Shown before the request, and closed in both onFailure and onSuccess.
            dialog.show();
            if (Utils.isNetworkAvailable(CanCelavDetailActivity.this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.verification_record_detail, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                            }

                            @Override
                            public void onFailure(HttpException exception,String message) {
                                // Failure only closes the loading dialog; the views keep their
                                // layout defaults.
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String jsonstring = responseInfo.result;
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(jsonstring);
                                    String flag = jsonObject.getString("flag");
                                    String message = jsonObject.getString("message");
                                    if (flag.equals("0")) {
                                        // The record is nested two levels down, under "response"
                                        // and then "verification_record". A missing level or key
                                        // throws JSONException. That can leave the views partly
                                        // filled, since earlier setText calls have already run.
                                        JSONObject dataobject=jsonObject.getJSONObject("response").getJSONObject("verification_record");
                                        platform_name.setText(dataobject.getString("platform_name"));
                                        good_name.setText(dataobject.getString("good_name"));
                                        // Example: code "A123" displays as "卡卷号/订单号：A123".
                                        code.setText("卡卷号/订单号：" + dataobject.getString("code"));
                                        use_time.setText(dataobject.getString("use_time"));
                                        use_condition.setText(dataobject.getString("use_condition"));
                                        // Example: bbcoin "5" displays as "抱抱币5个".
                                        bbcoin.setText("抱抱币" + dataobject.getString("bbcoin") + "个");
                                        // "time" is filled last, so any parse error above leaves
                                        // it at its layout default.
                                        time.setText(dataobject.getString("add_time"));
                                    } else {
                                        Utils.showShortToast(CanCelavDetailActivity.this, message);
                                    }
                                } catch (JSONException e) {
                                    // Parse errors are only printed; the dialog is still dismissed
                                    // below.
                                    e.printStackTrace();
                                }
                                System.out.println(responseInfo.result.toString());
                                // Runs after the try/catch, so the dialog closes for every
                                // response that reaches onSuccess.
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_hexiao:
                // Passes the "code" extra rather than "id" into httpDetail, so the request's "id"
                // parameter carries the code value.
                httpDetail(getIntent().getStringExtra("code"));
                break;
        }
    }

}
