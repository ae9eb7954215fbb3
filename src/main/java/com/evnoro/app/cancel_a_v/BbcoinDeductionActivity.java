/*
 * Lets a store user enter a deduction amount for a code handed in by the launching intent, then
 * submits it to the bbcoin_pay endpoint. A tap on the confirm button goes through onClick to
 * httpDeduction. That method builds signed POST parameters from the typed amount, the intent's
 * "code" extra and the stored token and store_id. The xUtils callback parses the JSON reply: on
 * flag "0" it returns to CancelavNewActivity, and on any other flag it toasts the server message.
 * A loading dialog is shown before sending and is dismissed on both failure and success.
 */
package com.evnoro.app.cancel_a_v;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/*
 * 抵扣金额输入界面
 *
 * */
public class BbcoinDeductionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Amount field. Its trimmed text is sent as "money" with no client-side check, so an empty
     * field is sent as an empty string.
     */
    EditText cancelav_et;
    Button determine_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbcoin_deduction);
        init();

    }
    /**
     * Must run after setContentView, because the lookups search the inflated layout. The activity
     * itself is the button's click listener.
     */
    public void init(){
        cancelav_et= (EditText) findViewById(R.id.cancelav_et);
        determine_layout= (Button) findViewById(R.id.determine_layout);
        determine_layout.setOnClickListener(this);
    }
    public void httpDeduction() {
        // When offline, the method only shows a toast and sends nothing.
        if (!Utils.isNetworkAvailable(BbcoinDeductionActivity.this)) {
            Utils.showShortToast(BbcoinDeductionActivity.this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            // Millisecond timestamp as a decimal string. The same string is used in the signed map
            // and in the "time" body parameter.
            String time = System.currentTimeMillis() + "";
            // The map holds only time, token, code, money and store_id, and Utils.getMd5StringMap
            // turns it into "sign". The "source" parameter is sent but is not part of the map.
            Map<String,String> map = new HashMap<String,String>();
            map.put("time", time);
            map.put("token", Utils.getValue(BbcoinDeductionActivity.this,"token"));
            // The launching intent must carry a "code" extra. If it is absent, getStringExtra
            // returns null and trim() throws NullPointerException.
            map.put("code",getIntent().getStringExtra("code").trim());
            map.put("money",cancelav_et.getText().toString().trim());
            map.put("store_id",Utils.getValue(BbcoinDeductionActivity.this,"store_id"));
            params.addBodyParameter("code",getIntent().getStringExtra("code").trim());
            params.addBodyParameter("money",cancelav_et.getText().toString().trim());
            params.addBodyParameter("store_id",Utils.getValue(BbcoinDeductionActivity.this,"store_id"));
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token",Utils.getValue(BbcoinDeductionActivity.this,"token"));
            HttpUtils http = new HttpUtils();
            // The loading dialog is created per request and is closed only from the callback
            // below.
            final LodingDialog dialog = new LodingDialog(BbcoinDeductionActivity.this, "", R.style.ShareDialog);
            dialog.show();
            if (Utils.isNetworkAvailable(BbcoinDeductionActivity.this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.bbcoin_pay, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                            }
                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                            }

                            @Override
                            public void onFailure(HttpException exception, String message) {
                                // Failure only closes the loading dialog; no message is shown to
                                // the user.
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
                                    // The server signals success with flag "0". Any other flag
                                    // shows the server's message and keeps this screen open so the
                                    // amount can be changed.
                                    if (flag.equals("0")) {
                                        Utils.showShortToast(BbcoinDeductionActivity.this, "抵扣成功");
                                        Intent intent = new Intent(BbcoinDeductionActivity.this, CancelavNewActivity.class);
                                        // With FLAG_ACTIVITY_CLEAR_TOP, if CancelavNewActivity is
                                        // already in the task, the activities above it, including
                                        // this one, are finished instead of a new screen being
                                        // stacked on top.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {
                                        Utils.showShortToast(BbcoinDeductionActivity.this, message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println(responseInfo.result.toString());
                                // Placed after the try/catch so the dialog closes whether or not
                                // parsing succeeded.
                                dialog.dismiss();
                            }
                        });
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener.
        switch (v.getId()){
            case R.id.determine_layout:
                httpDeduction();
                break;
        }
    }
}
