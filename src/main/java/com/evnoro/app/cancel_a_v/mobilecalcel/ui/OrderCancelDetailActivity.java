/*
 * Shows one order's details and consumes it on the server once verified. initView fills the labels
 * from the extras goods_name, orderId and bbcoin, and the stored verify_code_type decides whether
 * a code field is shown. Tapping obtain starts a 60-second countdown on that button and asks the
 * server to send a code for the forwarded phone. Tapping confirm posts the order id, typed code
 * and store_id, signed. On success a result dialog's ok button returns to CancelavNewActivity and
 * closes this screen; other results are shown as toasts.
 */
package com.evnoro.app.cancel_a_v.mobilecalcel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.CancelavNewActivity;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.view.InventoryDialog;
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

public class OrderCancelDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in initView and started again on each obtain tap; this single instance drives
     * the obtain button's countdown text.
     */
    private TimeCount time;
    private Button mBtnObtain;
    private Button mBtnCancelOkno;
    private EditText mEditCode;
    private TextView mTv,mTextViewOrderGoodName,mTvOrderCode,mTvBbcoin,mTextViewPlatform;
    private LinearLayout mVerificationLayout;
    InventoryDialog inventoryDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel_detail);
        initView();
    }

    private void initView(){

        mTextViewPlatform = (TextView) findViewById(R.id.order_platform_name);
        mTextViewOrderGoodName = (TextView) findViewById(R.id.order_good_name);
        mTvOrderCode = (TextView) findViewById(R.id.order_code);
        mTvBbcoin = (TextView) findViewById(R.id.bbcoin);
        mEditCode = (EditText) findViewById(R.id.edit_code);
        mBtnObtain = (Button) findViewById(R.id.btn_obtain);
        mBtnCancelOkno = (Button) findViewById(R.id.cancel_okno);
        mVerificationLayout = (LinearLayout) findViewById(R.id.verification_layout);
        mTv = (TextView) findViewById(R.id.text_1);

        // 60000 ms in total with 1000 ms ticks gives a countdown from about 59s down to the finish
        // text.
        time = new TimeCount(60000, 1000);
        mTextViewOrderGoodName.setText(getIntent().getStringExtra("goods_name"));
        mTvOrderCode.setText(getIntent().getStringExtra("orderId"));
        mTvBbcoin.setText(getIntent().getStringExtra("bbcoin"));
        // "0" hides the code field and hint and shows the confirm button as active; "1" shows
        // both; any other value keeps the layout's own visibility.
        if(Utils.getValue(this,"verify_code_type").equals("0")){
            mVerificationLayout.setVisibility(View.GONE);
            mTv.setVisibility(View.GONE);
            mBtnCancelOkno.setBackgroundResource(R.drawable.login_button_bg);
        }else if(Utils.getValue(this,"verify_code_type").equals("1")) {
            mVerificationLayout.setVisibility(View.VISIBLE);
            mTv.setVisibility(View.VISIBLE);
        }

        mBtnObtain.setOnClickListener(this);
        // setOnClickListener also makes the confirm button clickable, so until the code text first
        // changes it can be tapped whatever the field holds. With type "0" the field is hidden and
        // the button stays that way.
        mBtnCancelOkno.setOnClickListener(this);

        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only exactly four characters enable confirm: "123" or "12345" leave it
                // unclickable with the inactive background, while "1234" enables it. Length is
                // counted untrimmed but the request trims, so "123 " passes here and sends "123".
                if (s.toString().length() == 4) {
                    mBtnCancelOkno.setClickable(true);
                    mBtnCancelOkno.setBackgroundResource(R.drawable.login_button_bg);
                } else {
                    mBtnCancelOkno.setClickable(false);
                    mBtnCancelOkno.setBackgroundResource(R.drawable.textview_background2);
                }
            }
        });


    }

    /**
     * An inner class so its callbacks can reach mBtnObtain; it changes only that button's text,
     * colour and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            mBtnObtain.setText("获取");
            mBtnObtain.setClickable(true);
            // Makes the button clickable again so a new code can be requested.
            mBtnObtain.setBackgroundColor(Color.parseColor("#472E61"));

        }
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnObtain.setBackgroundColor(Color.parseColor("#dcdcdc"));
            mBtnObtain.setClickable(false);
            // Integer division drops the fraction, so 45500 ms left shows "45s".
            mBtnObtain.setText(millisUntilFinished / 1000 + "s");
        }

    }

    private void httpVerifyCode() {
        // onClick has already started the countdown before this check, so the button counts down
        // even when no request is sent.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
            return;
        }
        RequestParams params = new RequestParams();
        String time = System.currentTimeMillis() + "";
        // The signed fields are time, phone and token; phone is the intent extra passed on by the
        // order list.
        final Map<String, String> map = new HashMap<>();
        map.put("time", time);
        map.put("phone", getIntent().getStringExtra("phone"));
        map.put("token", Utils.getValue(this, "token"));

        params.addBodyParameter("time", time);
        params.addBodyParameter("phone", getIntent().getStringExtra("phone"));
        params.addBodyParameter("sign", Utils.getMd5StringMap(map));
        params.addBodyParameter("source", Utils.source);
        params.addBodyParameter("token", Utils.getValue(this, "token"));
        params.addBodyParameter("app_type", "store");

        HttpUtils http = new HttpUtils();
        final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
        dialog.show();
        if (Utils.isNetworkAvailable(this)) {
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_verify_code, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String jsonstring = arg0.result;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstring);
                        // getInt accepts flag as a number or a numeric string. Both branches show
                        // the server message, so success and refusal differ only in the text.
                        if (jsonObject.getInt("flag") == 0) {
                            Utils.showShortToast(OrderCancelDetailActivity.this, jsonObject.getString("message"));
                        } else {
                            Utils.showShortToast(OrderCancelDetailActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    private void httpOrderCancel(){
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
            return;
        }
        RequestParams params = new RequestParams();
        String time = System.currentTimeMillis()+"";
        // The sign covers time, order, verify_code, token and store_id. The body repeats them
        // under the same keys plus the unsigned source and app_type, so a change to a signed value
        // must be made in both places.
        final Map<String,String> map = new HashMap<>();
        map.put("time",time);
        map.put("order",getIntent().getStringExtra("orderId"));
        // The code is read from the field when the request is sent; when the field is hidden it
        // sends whatever text the field holds, usually nothing.
        map.put("verify_code",mEditCode.getText().toString().trim());
        map.put("token",Utils.getValue(this,"token"));
        map.put("store_id",Utils.getValue(this,"store_id"));
        params.addBodyParameter("time",time);
        params.addBodyParameter("sign",Utils.getMd5StringMap(map));
        params.addBodyParameter("source",Utils.source);
        params.addBodyParameter("token",Utils.getValue(this,"token"));
        params.addBodyParameter("store_id",Utils.getValue(this,"store_id"));
        params.addBodyParameter("order",getIntent().getStringExtra("orderId"));
        params.addBodyParameter("verify_code",mEditCode.getText().toString().trim());
        params.addBodyParameter("app_type","store");

        HttpUtils http = new HttpUtils();
        final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
        dialog.show();
        if (Utils.isNetworkAvailable(this)) {
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.consume_for_trm_order, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String jsonstring = arg0.result;

                    try {
                        JSONObject jsonObject = new JSONObject(jsonstring);
                        // flag 0 means the order was consumed, and only then is the success dialog
                        // shown.
                        if (jsonObject.getInt("flag") == 0) {
                            //核销成功
                            ResultDialog resultDialog = new ResultDialog(OrderCancelDetailActivity.this, "", R.style.ShareDialog, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.ok:

                                            Intent intent = new Intent(OrderCancelDetailActivity.this,CancelavNewActivity.class);
                                            // With FLAG_ACTIVITY_CLEAR_TOP, if CancelavNewActivity
                                            // is already in the task, the screens above it are
                                            // closed and it comes to the front; finish() also
                                            // closes this screen.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            },"核销成功");

                            resultDialog.show();
                        } else {
                            // Any other flag leaves the screen open with the server's message so
                            // the code can be typed again.
                            Utils.showShortToast(OrderCancelDetailActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Closes the loading dialog after the result dialog is shown, and also after a
                    // parse error.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_obtain:
                // The countdown starts before the request and whatever its outcome; onTick makes
                // the button unclickable, which blocks repeated taps for the next minute.
                time.start();
                httpVerifyCode();
                break;

            case R.id.cancel_okno:
                // Reached only while the button is clickable, which the text watcher's length rule
                // decides after the first edit.
                httpOrderCancel();
                break;

        }
    }
}
