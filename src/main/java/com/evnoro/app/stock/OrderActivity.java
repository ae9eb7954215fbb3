/*
 * Shows one of four order-list fragments in R.id.linear as the radio tabs change, and lets five
 * time labels filter the fragment that is showing. The chosen filter and the store scope live in
 * the public static fields time_condition and is_main_store. indexNo records which fragment is
 * showing, so a filter click can call httpLUser(1) on that fragment. onCreate runs init, which
 * reads the intent extras and picks the starting tab, then clears the filter, highlights the first
 * time label and calls this activity's own httpLUser. That method posts a signed request for a
 * page of the order list and, on success, only records through Utils.setType whether the list is
 * empty.
 */
package com.evnoro.app.stock;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends Activity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    RadioButton order_finished, order_all, order_chedan,
            order_peisongzhong;
    RadioGroup radioGroup;
    OrderAllFragment order;
    OrderFinishedFragment orderFinished;
    OrderNufinishedFragment orderNufinished;
    OrderCancelFragment orderCancel;
    TextView time_1;
    TextView time_2;
    TextView time_3;
    TextView time_4;
    TextView time_5;
    /**
     * Tells which fragment is showing: 1 is OrderAllFragment, 2 OrderNufinishedFragment, 3
     * OrderFinishedFragment and 4 OrderCancelFragment. onCheckedChanged and init set it, and
     * onClick reads it.
     */
    int indexNo = 1;
    /**
     * Being static, the filter outlives this activity instance, so onCreate clears it. Its codes
     * are "" for time_1, then "1" through "4" for time_2 through time_5.
     */
    public static String time_condition = "";
    /**
     * Store scope for requests: "1" sends the saved store_id, and any other value sends an empty
     * store_id. init sets it from the intent.
     */
    public static String is_main_store = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // requestWindowFeature has to run before setContentView, because the framework refuses
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order);
        init();
        // The filter is cleared so a new screen starts unfiltered even if an earlier instance left
        // a value in the static field. This matches time_1 being highlighted next.
        time_condition = "";
        time_1.setTextColor(getResources().getColor(
                R.color.public_title_background));
        // Requests page 1 here; on success the only effect is a Utils.setType call.
        httpLUser(1);

        TextView status = (TextView) findViewById(R.id.status);
        new StatusBar().statusBar(status, OrderActivity.this);
    }


    /**
     * The analytics agent's onPause here is paired with its onResume in onResume below.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void init() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Callers that pass no "tag" get All. Without "is_main_store" the current scope stays
        // (StockDialog's restart after a revoke); "1" when there is none yet.
        String scope = is_main_store;
        is_main_store = getIntent().getStringExtra("is_main_store");
        if (is_main_store == null) is_main_store = scope.isEmpty() ? "1" : scope;

        // OrderAllFragment is added and committed first, so a screen opened without a tab choice
        // still has a fragment in R.id.linear.
        order = new OrderAllFragment();
        transaction.add(R.id.linear, order);
        transaction.commit();

        time_1 = (TextView) findViewById(R.id.time_1);
        time_2 = (TextView) findViewById(R.id.time_2);
        time_3 = (TextView) findViewById(R.id.time_3);
        time_4 = (TextView) findViewById(R.id.time_4);
        time_5 = (TextView) findViewById(R.id.time_5);

        time_1.setOnClickListener(this);
        time_2.setOnClickListener(this);
        time_3.setOnClickListener(this);
        time_4.setOnClickListener(this);
        time_5.setOnClickListener(this);

        order_finished = (RadioButton) findViewById(R.id.order_finished);
        order_peisongzhong = (RadioButton) findViewById(R.id.order_peisongzhong);
        order_all = (RadioButton) findViewById(R.id.order_all);
        order_chedan = (RadioButton) findViewById(R.id.order_chedan);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The radio listener is registered before the "tag" checks below. That way setChecked runs
        // onCheckedChanged, which replaces the fragment and sets indexNo.
        radioGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        // A missing tag, "1" or any unlisted value keeps the All fragment with indexNo 1. Example:
        // tag "2" checks order_finished, giving OrderFinishedFragment and indexNo 3. Tag "3" gives
        // OrderNufinishedFragment and indexNo 2, and tag "4" gives OrderCancelFragment and indexNo
        // 4.
        if (getIntent().getStringExtra("tag") == null || getIntent().getStringExtra("tag").equals("1")) {

            order = new OrderAllFragment();
            transaction.replace(R.id.linear, order);
            indexNo = 1;

        } else if (getIntent().getStringExtra("tag").equals("2")) {
            order_finished.setChecked(true);

        } else if (getIntent().getStringExtra("tag").equals("3")) {
            order_peisongzhong.setChecked(true);

        } else if (getIntent().getStringExtra("tag").equals("4")) {
            order_chedan.setChecked(true);

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (checkedId) {
            case R.id.order_all:
                order = new OrderAllFragment();
                transaction.replace(R.id.linear, order);
                indexNo = 1;
                break;
            case R.id.order_finished:

                orderFinished = new OrderFinishedFragment();
                transaction.replace(R.id.linear, orderFinished);
                indexNo = 3;
                break;
            case R.id.order_peisongzhong:

                orderNufinished = new OrderNufinishedFragment();
                transaction.replace(R.id.linear, orderNufinished);
                indexNo = 2;
                break;
            case R.id.order_chedan:

                orderCancel = new OrderCancelFragment();
                transaction.replace(R.id.linear, orderCancel);
                indexNo = 4;
                break;
            default:
                break;
        }
        // An unknown id still commits the empty transaction, leaving the current fragment and
        // indexNo as they were.
        transaction.commit();

    }

    /**
     * With no network it only shows a toast. Otherwise it posts page page_no of the order list
     * with progress "0", the current time_condition and the store scope.
     */
    public void httpLUser(final int page_no) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(OrderActivity.this, "你的网络连接不给力，请链接后再试!");
        } else {

            RequestParams params = new RequestParams();

            // The same millisecond timestamp goes into both the signed map and the request body.
            String time = System.currentTimeMillis() + "";

            // The map holds the values passed to Utils.getMd5StringMap to build the sign
            // parameter. Each value in it is also sent in the body with the same value. source and
            // app_type are sent in the body but not put in the map.
            Map<String, String> map = new HashMap<String, String>();

            map.put("time", time);

            map.put("token", Utils.getValue(OrderActivity.this, "token"));
            // Scope "1" signs and sends the saved store_id; any other scope uses an empty string
            // in both places.
            if (is_main_store.equals("1")){
               map.put("store_id", Utils.getValue(this, "store_id"));
            }else {
                map.put("store_id", "");
            }
            map.put("progress", "0");
            map.put("page_no", page_no + "");
            map.put("time_condition", time_condition);
            params.addBodyParameter("time_condition", time_condition);
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token",
                    Utils.getValue(OrderActivity.this, "token"));
            if (is_main_store.equals("1")){
                params.addBodyParameter("store_id", Utils.getValue(this, "store_id"));
            }else {
                params.addBodyParameter("store_id", "");
            }
            params.addBodyParameter("page_no", page_no + "");

            params.addBodyParameter("progress", "0");

            params.addBodyParameter("app_type", "store");

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    HTTPInterface.get_store_order_list, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        // Utils.setType is not called on failure.
                        @Override
                        public void onFailure(HttpException exception,
                                              String msg) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // The raw body is printed to standard output before parsing.
                            String string = arg0.result.toString();
                            System.out.println(string);

                            try {
                                // Expects an object with response.order_list. A non-empty list
                                // sets type 1 and an empty list sets 0. A body that is not JSON,
                                // or lacks that shape, only has its JSONException printed.
                                JSONArray order_list = new JSONObject(string)
                                        .getJSONObject("response").getJSONArray(
                                                "order_list");
                                if (order_list.length() > 0) {

                                    Utils.setType(1);
                                } else {
                                    Utils.setType(0);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                OrderActivity.this.finish();
                break;
            case R.id.time_1:

                // Example: with time_condition "2" and indexNo 3, tapping time_1 sets the filter
                // to "" and calls orderFinished.httpLUser(1).
                if (!time_condition.equals("")) {
                    time_1.setTextColor(getResources().getColor(
                            R.color.public_title_background));
                    time_2.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_3.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_4.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_5.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_condition = "";
                    // The final else covers indexNo 4, the only other value that init and
                    // onCheckedChanged assign.
                    if (indexNo == 1) {
                        order.httpLUser(1);
                    } else if (indexNo == 2) {
                        orderNufinished.httpLUser(1);
                    } else if (indexNo == 3) {
                        orderFinished.httpLUser(1);
                    } else {
                        orderCancel.httpLUser(1);
                    }
                }

                break;
            case R.id.time_2:

                // time_2 stands for filter code "1"; it is skipped when that code is already
                // chosen.
                if (!time_condition.equals("1")) {
                    time_2.setTextColor(getResources().getColor(
                            R.color.public_title_background));
                    time_1.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_3.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_4.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_5.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_condition = "1";
                    // The fragment field picked here was assigned when its tab was selected, or in
                    // init for indexNo 1.
                    if (indexNo == 1) {
                        order.httpLUser(1);
                    } else if (indexNo == 2) {
                        orderNufinished.httpLUser(1);
                    } else if (indexNo == 3) {
                        orderFinished.httpLUser(1);
                    } else {
                        orderCancel.httpLUser(1);
                    }
                }

                break;
            case R.id.time_3:

                // time_3 stands for filter code "2"; the colors and reload follow the same pattern
                // as time_1.
                if (!time_condition.equals("2")) {
                    time_3.setTextColor(getResources().getColor(
                            R.color.public_title_background));
                    time_2.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_1.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_4.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_5.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_condition = "2";
                    if (indexNo == 1) {
                        order.httpLUser(1);
                    } else if (indexNo == 2) {
                        orderNufinished.httpLUser(1);
                    } else if (indexNo == 3) {
                        orderFinished.httpLUser(1);
                    } else {
                        orderCancel.httpLUser(1);
                    }
                }

                break;
            case R.id.time_4:

                // time_4 stands for filter code "3"; it highlights itself and greys time_1,
                // time_2, time_3 and time_5.
                if (!time_condition.equals("3")) {
                    time_4.setTextColor(getResources().getColor(
                            R.color.public_title_background));
                    time_2.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_3.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_1.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_5.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_condition = "3";
                    if (indexNo == 1) {
                        order.httpLUser(1);
                    } else if (indexNo == 2) {
                        orderNufinished.httpLUser(1);
                    } else if (indexNo == 3) {
                        orderFinished.httpLUser(1);
                    } else {
                        orderCancel.httpLUser(1);
                    }
                }

                break;
            case R.id.time_5:

                // time_5 stands for filter code "4", the last filter; as with the others, only a
                // change of code triggers a reload.
                if (!time_condition.equals("4")) {
                    time_5.setTextColor(getResources().getColor(
                            R.color.public_title_background));
                    time_2.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_3.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_4.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_1.setTextColor(getResources().getColor(
                            R.color.public_grey));
                    time_condition = "4";
                    if (indexNo == 1) {
                        order.httpLUser(1);
                    } else if (indexNo == 2) {
                        orderNufinished.httpLUser(1);
                    } else if (indexNo == 3) {
                        orderFinished.httpLUser(1);
                    } else {
                        orderCancel.httpLUser(1);
                    }
                }

                break;

            default:
                break;
        }

    }
}
