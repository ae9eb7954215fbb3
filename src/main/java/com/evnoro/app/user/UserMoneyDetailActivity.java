/*
 * Shows one balance record. init reads "id" from the launching intent, binds the labels and calls
 * httpbbcoin_record_detail, which shows a loading dialog and posts a signed request for that
 * balance_record_id. When the reply's flag is 0, the balance_record object fills the labels, makes
 * the order code open OrderDetailsActivity, and turns negative amounts red. Any other flag shows
 * the server's message instead. The dialog is dismissed when the network is unavailable, when the
 * request fails, after parsing, and on JSON errors.
 */
package com.evnoro.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.stock.OrderDetailsActivity;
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

public class UserMoneyDetailActivity extends BaseActivity {
    /**
     * Each label takes the string of one field from the reply's balance_record object.
     */
    TextView tv_order, tv_res_name, tv_time, tv_price, tv_extra;
    /**
     * Loading indicator shown while the request is in flight.
     */
    private LodingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermoney_detail);
        init();
    }

    /**
     * The record id comes only from the "id" intent extra and goes unchanged into both the sign
     * map and the body.
     */
    public void init() {

        String id = getIntent().getStringExtra("id");

        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_res_name = (TextView) findViewById(R.id.tv_res_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_extra = (TextView) findViewById(R.id.tv_extra);
        // The dialog must exist before httpbbcoin_record_detail runs, because that method calls
        // dialog.show() first.
        dialog = new LodingDialog(this, "", R.style.ShareDialog);

        httpbbcoin_record_detail(id);
    }


    public void httpbbcoin_record_detail(String id) {
        // The dialog is shown before the network check, so the no-network branch has to dismiss it
        // at once.
        dialog.show();
        if (!Utils.isNetworkAvailable(this)) {
            dialog.dismiss();
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            // 生成暗号
            String time = String.valueOf(System.currentTimeMillis());
            // The sign covers token, balance_record_id and time. The source, app_type and v fields
            // are sent without being part of it.
            Map<String, String> maps = new HashMap<>();
            maps.put("token", Utils.getValue(UserMoneyDetailActivity.this, "token"));
            maps.put("balance_record_id", id);
            maps.put("time", time);
            // 生成摘要
            params.addBodyParameter("sign", Utils.getMd5StringMap(maps));

            params.addBodyParameter("balance_record_id", id);
            params.addBodyParameter("time", time);
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("app_type", "manage");
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            // "v" is read from the stored value under the key verstion.
            params.addBodyParameter("v", Utils.getValue(this, "verstion"));

            HttpUtils http = new HttpUtils();
            if (Utils.isNetworkAvailable(this)) {

                http.send(HttpRequest.HttpMethod.POST,
                        HTTPInterface.balance_record_detail, params, new RequestCallBack<String>() {

                            // Shows the dialog again when the request actually starts.
                            @Override
                            public void onStart() {
                                dialog.show();
                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // On failure, the dialog is closed and the labels stay empty with
                                // no message.
                                dialog.dismiss();

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                String jsonString = arg0.result;
                                System.out.println(arg0.result.toString());
                                try {

                                    JSONObject jsonObject = new JSONObject(jsonString.toString());
                                    // A flag of 0 selects the record branch; any other value shows
                                    // the reply's "message" field as a toast.
                                    int falg = jsonObject.getInt("flag");

                                    if (falg == 0) {
                                        JSONObject jb2 = jsonObject.getJSONObject("response").getJSONObject("balance_record");

                                        tv_res_name.setText(jb2.getString("res_name"));
                                        // The amount is shown as its raw string and then parsed
                                        // below to pick its color, for example "-5.00" turns red
                                        // and "5.00" keeps the default color.
                                        tv_price.setText(jb2.getString("user_money"));
                                        tv_time.setText(jb2.getString("add_time"));
                                        tv_extra.setText(jb2.getString("extra"));
                                        tv_order.setText(jb2.getString("order_code"));

                                        // Declared final so the click listener can capture it. The
                                        // code is passed to OrderDetailsActivity under the extra
                                        // name "order_id".
                                        final String order_code = jb2.getString("order_code");
                                        tv_order.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(UserMoneyDetailActivity.this, OrderDetailsActivity.class);
                                                intent.putExtra("order_id", order_code);
                                                startActivity(intent);
                                            }
                                        });


                                        //如果用户金额小于0，则设置颜色为红色
                                        if (Double.parseDouble(jb2.getString("user_money")) < 0)
                                            tv_price.setTextColor(Color.RED);


                                    } else {
                                        Utils.showShortToast(UserMoneyDetailActivity.this, jsonObject.getString("message"));
                                    }


                                    // Runs after both the record branch and the message branch, so
                                    // the dialog closes either way once parsing succeeds.
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    // On a missing key, labels set before it keep their new text
                                    // and later ones stay empty; the error is only logged.
                                    dialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }
}
