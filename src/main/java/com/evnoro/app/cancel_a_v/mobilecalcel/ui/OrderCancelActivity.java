/*
 * Entry screen for phone-based verification. On open it asks the server, with a signed POST keyed
 * by the stored store_id, for a record count and shows it in list_num. The confirm button hands
 * the typed phone number to MyCancelOrderActivity, which fetches that phone's orders; the other
 * layout opens CancelListAcitivity. The count request is made only from onCreate.
 */
package com.evnoro.app.cancel_a_v.mobilecalcel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.CancelListAcitivity;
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

public class OrderCancelActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditCancel;
    private Button mBtOk;
    RelativeLayout mCancelLyout;
    private TextView mTvNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        TextView status = (TextView) findViewById(R.id.status);
        new StatusBar().statusBar(status, this);

        // initView must run first because the count reply writes into mTvNum, which initView looks
        // up.
        initView();
        httpCount();

    }

    private void initView(){
        mBtOk = (Button)findViewById(R.id.determine_layout);
        mEditCancel = (EditText)findViewById(R.id.cancelav_et);
        mCancelLyout =(RelativeLayout)findViewById(R.id.cancel_layout);
        mTvNum = (TextView)findViewById(R.id.list_num);

        mBtOk.setOnClickListener(this);
        mCancelLyout.setOnClickListener(this);
    }

    private void httpCount(){
        // With no network, a toast is shown and the count keeps whatever text the layout gives it.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
            return;
        }
        RequestParams params = new RequestParams();
        String time = System.currentTimeMillis()+"";
        // The signed fields are time, store_id and token, read from stored values; source and
        // app_type go in the body unsigned.
        final Map<String,String> map = new HashMap<>();
        map.put("time",time);
        map.put("store_id",Utils.getValue(this,"store_id"));
        map.put("token",Utils.getValue(this,"token"));

        params.addBodyParameter("time",time);
        params.addBodyParameter("store_id",Utils.getValue(this,"store_id"));
        params.addBodyParameter("sign",Utils.getMd5StringMap(map));
        params.addBodyParameter("source",Utils.source);
        params.addBodyParameter("token",Utils.getValue(this,"token"));
        params.addBodyParameter("app_type","store");

        HttpUtils http = new HttpUtils();
        final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
        // Dismissed by both onFailure and onSuccess, so every finished request closes it.
        dialog.show();
        if (Utils.isNetworkAvailable(this)) {
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.verification_record_count, params, new RequestCallBack<String>() {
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
                        JSONObject response=jsonObject.getJSONObject("response");
                        String flag=jsonObject.getString("flag");
                        String message=jsonObject.getString("message");
                        // flag is compared as the string "0". On success the count string is shown
                        // exactly as received, for example "12" appears as 12, with no number
                        // parsing.
                        if (flag.equals("0")) {
                            mTvNum.setText(response.getString("count"));

                        } else {
                            // Any other flag shows the server's message and leaves the count
                            // untouched.
                            Utils.showShortToast(OrderCancelActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after the try, so the raw reply is printed even when parsing failed.
                    System.out.println(arg0.result.toString());
                    dialog.dismiss();
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.determine_layout:
                // The text is only trimmed, not checked. An empty field sends an empty phone to
                // the next screen, which then requests orders for it.
                String telNum = mEditCancel.getText().toString().trim();
                Intent intent = new Intent(this,MyCancelOrderActivity.class);
                intent.putExtra("phone",telNum);
                startActivity(intent);
                break;

            case R.id.cancel_layout:
                // Opens the list screen without passing any extras.
                startActivity(new Intent(this, CancelListAcitivity.class));
                break;
        }
    }
}
