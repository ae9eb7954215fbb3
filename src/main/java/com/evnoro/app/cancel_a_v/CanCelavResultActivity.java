/*
 * Shows a card's details passed in through intent extras and, on confirmation, asks the server to
 * redeem it. onCreate fills the views straight from the extras, with no network call, and makes
 * the activity the confirm button's listener. Tapping confirm calls httpLCancelav with the "code"
 * extra, which posts signed parameters to make_verification. On flag "0", a ResultDialog announces
 * success and its ok button finishes the activity; any other flag toasts the server message. A
 * loading dialog spans the request.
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
import com.evnoro.app.view.togglebutton.ResultDialog;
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

public class CanCelavResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv_1 holds a note stating how many bbcoin the store receives once redemption is confirmed.
     */
    TextView platform_name, good_name, code, use_time, use_condition, bbcoin,tv_1;
    Button btn_sure_hexiao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        platform_name = (TextView) findViewById(R.id.platform_name);
        good_name = (TextView) findViewById(R.id.good_name);
        code = (TextView) findViewById(R.id.code);
        use_time = (TextView) findViewById(R.id.use_time);
        use_condition = (TextView) findViewById(R.id.use_condition);
        bbcoin = (TextView) findViewById(R.id.bbcoin);
        btn_sure_hexiao = (Button) findViewById(R.id.btn_sure_hexiao);
        tv_1= (TextView) findViewById(R.id.tv_1);
        // Every value comes from the launching intent. In the lines that concatenate text, a
        // missing extra appears as the word "null".
        platform_name.setText(getIntent().getStringExtra("platform_name"));
        good_name.setText(getIntent().getStringExtra("good_name"));
        code.setText("卡卷号：" + getIntent().getStringExtra("code"));
        use_time.setText(getIntent().getStringExtra("use_time"));
        use_condition.setText(getIntent().getStringExtra("use_condition"));
        // Example: bbcoin "5" displays as "抱抱币5个".
        bbcoin.setText("抱抱币" + getIntent().getStringExtra("bbcoin") + "个");
        // Example: bbcoin "5" gives "• 核销确认后，掌柜端立刻获得5个抱抱币".
        tv_1.setText("• 核销确认后，掌柜端立刻获得"+getIntent().getStringExtra("bbcoin")+"个抱抱币");
        btn_sure_hexiao.setOnClickListener(this);
    }

    /**
     * Redeems the given code for the stored store. When offline, it only shows a toast and sends
     * nothing.
     */
    public void httpLCancelav(String code) {
        if (!Utils.isNetworkAvailable(CanCelavResultActivity.this)) {
            Utils.showShortToast(CanCelavResultActivity.this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            // The signed map holds time, code, store_id and token. channel_id, source and app_type
            // are sent but are not signed.
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("code", code);
            map.put("store_id",Utils.getValue(CanCelavResultActivity.this,"store_id"));
            map.put("token", Utils.getValue(CanCelavResultActivity.this,"token"));
            // channel_id is sent only when the extra is present and non-empty, so an intent
            // without it posts no channel_id field at all.
            if(getIntent().getStringExtra("channel_id")!=null&&!getIntent().getStringExtra("channel_id").equals("")){
               params.addBodyParameter("channel_id",getIntent().getStringExtra("channel_id"));
            }
            params.addBodyParameter("code", code);
            params.addBodyParameter("store_id",Utils.getValue(CanCelavResultActivity.this,"store_id"));
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(CanCelavResultActivity.this,"token"));
            params.addBodyParameter("app_type","store");
            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(
                    CanCelavResultActivity.this, "", R.style.ShareDialog);
            // Shown before sending, and dismissed in both onFailure and onSuccess.
            dialog.show();
            if (Utils.isNetworkAvailable(CanCelavResultActivity.this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.make_verification, params,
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
                                // Failure only closes the loading dialog and shows no message, so
                                // the user can tap confirm again.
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
                                        // The dialog's listener acts only on the view with id ok.
                                        // It finishes this activity, so the user goes back to the
                                        // previous screen.
                                        ResultDialog resultDialog=new ResultDialog(CanCelavResultActivity.this, "",
                                                R.style.ShareDialog, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                switch (v.getId()) {
                                                    case R.id.ok:
                                                        finish();
                                                        break;
                                                }
                                            }
                                        },"核销成功");
                                        // This activity stays open until ok is pressed. The
                                        // loading dialog is dismissed separately below.
                                        resultDialog.show();
                                    } else {
                                        Utils.showShortToast(CanCelavResultActivity.this, message);
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only printed, and no success dialog
                                    // appears.
                                    e.printStackTrace();
                                }
                                System.out.println(responseInfo.result.toString());
                                // Placed after the try/catch so the loading dialog closes once any
                                // response arrives.
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the confirm button is registered with this listener.
            case R.id.btn_sure_hexiao:
                httpLCancelav(getIntent().getStringExtra("code"));
                break;
        }
    }

}
