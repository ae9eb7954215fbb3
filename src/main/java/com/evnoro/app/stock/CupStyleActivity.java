/*
 * Lets a store split a number of boxes of bulk product, passed in as the "category" extra, across
 * six cup sizes, then hands the split on to StockOrderActivity. onCreate finds the views and fires
 * two signed POST requests: one marks each size in or out of stock and locks the out-of-stock
 * fields, the other loads a picture and a text for the screen. A shared counter, sum, holds the
 * boxes still to allocate. Each size field's TextWatcher adds the old entry back before an edit,
 * subtracts the new one after it, and sends a per-size request whose reply shows that size's cup
 * count. The watchers show the order button when sum is zero and the other button otherwise.
 */
package com.evnoro.app.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.CupBean;
import com.evnoro.app.common.JsonUtil;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CupStyleActivity extends BaseActivity implements View.OnClickListener{
    /**
     * After any watcher run exactly one of these two is visible: stock_button when sum is 0,
     * stock_pop_button otherwise.
     */
    Button stock_pop_button,stock_button;
    /**
     * Box entries for sizes 1 to 6 in this order; that number is the key used in the scale JSON,
     * in the server reply and in the cup_list extra.
     */
    EditText edit_small,edit_middle,edit_big,edit_larger,edit_super,edit_paper;
    /**
     * Shows the cup count the server returns for the boxes entered in the matching field.
     */
    TextView small_number,middle_number,big_number,larger_number,super_number,paper_number;
    TextView title_number,content;

    List<CheckBox> cup = new ArrayList<CheckBox>();
    List<StockBean> list;
    int index;
    /**
     * category is the total box count from the intent; sum starts equal to it and is kept as
     * category minus the entries currently typed in.
     */
    int sum,category;
    int big,in,small = 0;
    int cup_type;
    ImageView beizi_imageLayout;
    /**
     * In-stock or out-of-stock labels filled by httpStoreCupNum.
     */
    TextView actual_big,actual_larger,actual_middle,actual_paper,actual_small,actual_super;
    /**
     * Sent as the "cupnumber" extra when category is not 0.
     */
    String allcupnumber = "";

    /**
     * scale is the request body built by httpStoreCupNum; jsonresult is the last string built by
     * json(), which json() also returns when building fails.
     */
    String scale,jsonresult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cup_style);
        // init must run before the requests, because their reply handlers write to the views it
        // looks up.
        init();
        httpStoreCupNum();
        httpImage();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Umeng analytics counts a session from the paired onResume and onPause calls, so each
        // lifecycle call is forwarded.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void init() {
        edit_small = (EditText) findViewById(R.id.edit_small);
        edit_middle = (EditText) findViewById(R.id.edit_middle);
        edit_big = (EditText) findViewById(R.id.edit_big);
        edit_larger = (EditText) findViewById(R.id.edit_larger);
        edit_super = (EditText) findViewById(R.id.edit_super);
        edit_paper = (EditText) findViewById(R.id.edit_paper);

        small_number = (TextView) findViewById(R.id.small_number);
        middle_number = (TextView) findViewById(R.id.middle_number);
        big_number = (TextView) findViewById(R.id.big_number);
        larger_number = (TextView) findViewById(R.id.larger_number);
        super_number = (TextView) findViewById(R.id.super_number);
        paper_number = (TextView) findViewById(R.id.paper_number);

        actual_small = (TextView) findViewById(R.id.actual_small);
        actual_middle = (TextView) findViewById(R.id.actual_middle);
        actual_big = (TextView) findViewById(R.id.actual_big);
        actual_larger = (TextView) findViewById(R.id.actual_larger);
        actual_super = (TextView) findViewById(R.id.actual_super);
        actual_paper = (TextView) findViewById(R.id.actual_paper);

        title_number = (TextView) findViewById(R.id.title_number);
        content = (TextView) findViewById(R.id.content);
        beizi_imageLayout = (ImageView) findViewById(R.id.beizi_image);
        // A missing extra gives 0, so the title reads "0" boxes and no box can be entered without
        // going negative.
        category = getIntent().getIntExtra("category", 0);
        sum = category;
        // The title text reads "<n> boxes of bulk product" and is rewritten whenever sum changes.
        title_number.setText(category+"箱散货产品");

        stock_pop_button = (Button) findViewById(R.id.stock_pop_button);
        stock_button = (Button) findViewById(R.id.stock_button);

        // The string "1" to "6" tells the watcher which size slot of the scale JSON carries this
        // field's count.
        judge(edit_small,small_number,"1",actual_small);
        judge(edit_middle,middle_number,"2",actual_middle);
        judge(edit_big,big_number,"3",actual_big);
        judge(edit_larger,larger_number,"4",actual_larger);
        judge(edit_super,super_number,"5",actual_super);
        judge(edit_paper,paper_number,"6",actual_paper);

        stock_button.setOnClickListener(this);
        findViewById(R.id.right_image).setOnClickListener(this);
    }

    /**
     * No string equals both "" and "0", so the test passes for any text and each of the six fields
     * always gets a watcher.
     */
    private void judge(EditText edit,TextView textView,String number,TextView carton_textView) {
        if (!"".equals(edit.getText().toString()) || !edit.getText().toString().equals("0")) {
            setGoneView(edit,textView,edit.getText().toString(),number,carton_textView);
        }
    }

    /**
     * Attaches the watcher that keeps sum in step with this field and asks the server for the cup
     * count of the new entry.
     */
    private void setGoneView(final EditText edit, final TextView textView, final String box_num, final String number,final TextView actual_textView) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Give the old value back to the remaining box count before it is replaced
                if ("".equals(s.toString())) {
                    // An empty old value has nothing to give back.
                    sum = sum;

                } else {
                    // Example: category 5 and this field holds "3", so sum is 2; replacing "3"
                    // with "1" adds 3 here (sum 5), then Cup subtracts 1 (sum 4).
                    sum = sum + Integer.parseInt(s.toString());
                    title_number.setText(sum + "箱散货产品");

                    // The buttons are swapped here as well because an edit that leaves the field
                    // empty never reaches the update in Cup.
                    if (sum ==  0) {
                        stock_button.setVisibility(View.VISIBLE);
                        stock_pop_button.setVisibility(View.GONE);
                    } else {
                        stock_pop_button.setVisibility(View.VISIBLE);
                        stock_button.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cup runs first so sum is up to date, then one request goes out with the new
                // count in this size's slot and "0" in the other five.
                if (number.equals("1")) {
                    Cup(edit,s.toString());
                    // Example: typing "2" in the small field sends box_num "2" with scale
                    // {"1":"2","2":"0","3":"0","4":"0","5":"0","6":"0"}.
                    httpNet(edit,s.toString(),textView,json(s.toString(),"0","0","0","0","0"),"1",actual_textView);
                } else if (number.equals("2")) {
                    Cup(edit,s.toString());
                    httpNet(edit,s.toString(),textView,json("0",s.toString(),"0","0","0","0"),"2",actual_textView);
                } else if (number.equals("3")) {
                    Cup(edit,s.toString());
                    httpNet(edit,s.toString(),textView,json("0","0",s.toString(),"0","0","0"),"3",actual_textView);
                } else if (number.equals("4")) {
                    Cup(edit,s.toString());
                    httpNet(edit,s.toString(),textView,json("0","0","0",s.toString(),"0","0"),"4",actual_textView);
                } else if (number.equals("5")) {
                    Cup(edit,s.toString());
                    httpNet(edit,s.toString(),textView,json("0","0","0","0",s.toString(),"0"),"5",actual_textView);
                } else if (number.equals("6")) {
                    Cup(edit,s.toString());
                    httpNet(edit,s.toString(),textView,json("0","0","0","0","0",s.toString()),"6",actual_textView);
                }
            }
        });
    }

    /**
     * Subtracts the field's new entry from sum; an empty entry changes nothing, since
     * beforeTextChanged already gave the old value back.
     */
    private void Cup(EditText edit,String s) {
        if ("".equals(s)) {
            sum = sum;

        } else {
            // Example: sum 5 and the user types "7": sum becomes -2, and clearing the field reruns
            // this watcher, whose beforeTextChanged adds the 7 back (sum 5) while its
            // afterTextChanged sees "" and leaves sum alone.
            sum = sum - Integer.parseInt(s);
            if (sum < 0) {
                edit.setText("");
                // The toast says the boxes entered exceed the boxes purchased and asks the user to
                // re-enter.
                Utils.showShortToast(this,"填写的箱数大于进货的箱数,请重新填写");
            } else {
                // On the negative path the title is left alone here, because the nested watcher
                // run triggered by the cleared field has already written the restored sum.
                title_number.setText(sum + "箱散货产品");
            }
            // Checked after a possible reset, so the restored sum decides which button shows.
            if (sum ==  0) {
                stock_button.setVisibility(View.VISIBLE);
                stock_pop_button.setVisibility(View.GONE);
            } else {
                stock_pop_button.setVisibility(View.VISIBLE);
                stock_button.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable views build the same intent to the order screen.
        Intent intent = new Intent(this,StockOrderActivity.class);
        switch (v.getId()) {
            case R.id.stock_button:
                // lists and price are passed through unchanged from the intent that opened this
                // screen.
                intent.putExtra("lists", getIntent().getStringExtra("lists"));
                intent.putExtra("category", category);
                intent.putExtra("cup_list",jsonCup());
                // With category 0 the cupnumber extra holds a fixed note saying this purchase
                // includes no bulk cupless buckets.
                if (category == 0) {
                    intent.putExtra("cupnumber","本次进货不含散装无杯桶");
                } else {
                    intent.putExtra("cupnumber",allcupnumber);
                }
                intent.putExtra("price", getIntent().getStringExtra("price"));
                intent.putExtra("cup_type", cup_type);
                // With type "0" the intent is handed back to the caller as result code 1 instead
                // of being started, and this screen closes.
                if ("0".equals(getIntent().getStringExtra("type"))) {

                    setResult(1, intent);
                    finish();

                } else {
                    startActivity(intent);
                }
                break;
            case R.id.right_image:
                // When the stored CupType is "1" the screen just closes with no result; otherwise
                // it sends the same data as stock_button, taking whatever the fields hold without
                // checking sum.
                if (Utils.getValue(this, "CupType").equals("1")) {
                    finish();
                } else {
                    intent.putExtra("lists", getIntent().getStringExtra("lists"));
                    intent.putExtra("category", category);
                    intent.putExtra("cup_list", jsonCup());
                    if (category == 0) {
                        intent.putExtra("cupnumber", "本次进货不含散装无杯桶");
                    } else {
                        intent.putExtra("cupnumber", allcupnumber);
                    }
                    intent.putExtra("price", getIntent().getStringExtra("price"));
                    intent.putExtra("cup_type", cup_type);
                    if ("0".equals(getIntent().getStringExtra("type"))) {
                        setResult(1, intent);
                        finish();

                    } else {
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Builds the scale JSON that maps size keys "1" to "6" to the six given counts, as strings.
     */
    private String json(String jsonOne,String jsonTwo,String jsonThree,String jsonFour,String jsonFive,String jsonSix) {

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("1",jsonOne);
            jsonObj.put("2",jsonTwo);
            jsonObj.put("3",jsonThree);
            jsonObj.put("4",jsonFour);
            jsonObj.put("5",jsonFive);
            jsonObj.put("6",jsonSix);
            jsonresult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If put throws, the value from the previous call is returned, or null on the first call.
        return jsonresult;
    }
    String jsonCupNumber;
    /**
     * Packs the raw text of the six fields, empty ones as empty strings, into CupBean objects in
     * size order 1 to 6 and converts them with JsonUtil for the cup_list extra.
     */
    private String jsonCup() {
        Map<String,String> map = new HashMap<String,String>();
        map.put("1",edit_small.getText().toString());
        map.put("2",edit_middle.getText().toString());
        map.put("3",edit_big.getText().toString());
        map.put("4",edit_larger.getText().toString());
        map.put("5",edit_super.getText().toString());
        map.put("6",edit_paper.getText().toString());

        ArrayList<CupBean> list = new ArrayList<CupBean>();
        // i runs from 1 to 6, one bean per size key.
        for (int i = 1; i < 7; i++) {
            list.add(new CupBean(map.get(""+i),""+i));
        }
        jsonCupNumber = JsonUtil.changeArrayDateToJson(list);
        return jsonCupNumber;
    }

    /**
     * Asks the server for the screen's text and picture, requesting resource app_trade_cup with
     * num 1.
     */
    public void httpImage() {
        // Without a network only a toast is shown asking the user to connect and retry; no request
        // is sent.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            // 1.取得 RegistrationID
            JPushInterface.getRegistrationID(this);
            // 2.取得当前时间戳
            String time = System.currentTimeMillis() + "";
            // Only the values in this map go into the signature; source and app_type travel in the
            // body unsigned, so a change to any signed body value must be made in both places.
            Map<String, String> map = new HashMap<String, String>();
            map.put("num", "1");
            map.put("time", time);
            map.put("token", Utils.getValue(this, "token"));
            map.put("res_name", "app_trade_cup");
            map.put("store_id", Utils.getValue(this, "store_id"));
            // 公共参数的设置
            // 1.请求时间
            params.addBodyParameter("time", time);
            // 2.签名
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            // 3.渠道
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("num", "1");
            params.addBodyParameter("res_name", "app_trade_cup");
            params.addBodyParameter("app_type", "store");
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("store_id", Utils.getValue(this, "store_id"));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_foucs_info, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String jsonstring = responseInfo.result;
                            try {
                                JSONObject jsonObject = new JSONObject(jsonstring);
                                // A flag of "0" marks success; any other flag shows the server's
                                // message.
                                if (jsonObject.getString("flag").equals("0")) {
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    JSONArray focus_list = response.getJSONArray("focus_list");
                                    content.setText(response.getString("text"));
                                    // Every non-empty cover is loaded into the same ImageView, and
                                    // Picasso cancels an earlier load on the same target, so the
                                    // last non-empty cover is the one shown.
                                    for (int i = 0; i < focus_list.length(); i++) {
                                        String cover = focus_list.getJSONObject(i).getString("cover");
                                        if (!"".equals(cover)) {
                                            Picasso.with(CupStyleActivity.this).load(cover)
                                                    .into(beizi_imageLayout);
                                        }
                                    }
                                } else {
                                    Utils.showShortToast(CupStyleActivity.this, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }

                    });
        }

    }

    /**
     * Sends one size's box count and writes the returned cup count into that size's label; number
     * selects the size entry in the reply.
     */
    public void httpNet(final EditText edit, final String box_num, final TextView textView, String json, final String number, final TextView actual_textView) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            JPushInterface.getRegistrationID(this);
            String time = System.currentTimeMillis() + "";
            // The signed values are time, box_num, store_id, scale and token, matching the body
            // parameters apart from source and app_type.
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("box_num", box_num);
            map.put("store_id", Utils.getValue(this, "store_id"));
            map.put("scale", json);
            map.put("token", Utils.getValue(this, "token"));
            // 公共参数的设置
            // 1.请求时间
            params.addBodyParameter("time", time);
            // 2.签名
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            // 3.渠道
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("box_num", box_num);
            params.addBodyParameter("store_id", Utils.getValue(this, "store_id"));
            params.addBodyParameter("scale", json);
            params.addBodyParameter("app_type", "store");
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_app_store_cup_data, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String jsonstring = responseInfo.result;
                            Log.i("库存", jsonstring);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonstring);
                                if (jsonObject.getString("flag").equals("0")) {
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    // The reply holds one entry per size key; only the entry for
                                    // this field's size is read.
                                    JSONObject size_entry = response.getJSONObject(number);
                                    String cup_num = size_entry.getString("cup_num");
                                    // getString throws JSONException when a key is absent, so
                                    // these unused reads still require all three keys, and a
                                    // missing one skips the label update.
                                    size_entry.getString("box2cup_num");
                                    size_entry.getString("true_cup_num");
                                    size_entry.getString("box_num");
                                    // The field's current text decides, not the box_num that was
                                    // sent, so a field cleared while the request was in flight, as
                                    // after an overflow reset, shows 0 cups.
                                    if ("".equals(edit.getText().toString())) {
                                        textView.setText("0"+"杯");
                                    } else {
                                        textView.setText(cup_num+"杯");
                                    }

                                } else {
                                    Utils.showShortToast(CupStyleActivity.this, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }

                    });
        }

    }

    /**
     * Fetches stock per size once at startup and blocks input for sizes with no stock.
     */
    public void httpStoreCupNum() {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            try {
                JSONObject jsonObj = new JSONObject();
                // A fixed request: size 1 with 3 boxes and the others empty, matching box_num "3";
                // only store_cup_num is read from the reply.
                jsonObj.put("1","3");
                jsonObj.put("2","");
                jsonObj.put("3","");
                jsonObj.put("4","");
                jsonObj.put("5","");
                jsonObj.put("6","");
                scale = jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestParams params = new RequestParams();
            JPushInterface.getRegistrationID(this);
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("box_num", "3");
            map.put("store_id", Utils.getValue(this, "store_id"));
            map.put("scale", scale);
            map.put("token", Utils.getValue(this, "token"));
            // 公共参数的设置
            // 1.请求时间
            params.addBodyParameter("time", time);
            // 2.签名
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            // 3.渠道
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("store_id", Utils.getValue(this, "store_id"));
            params.addBodyParameter("box_num", "3");
            params.addBodyParameter("scale", scale);
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("app_type", "store");
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_app_store_cup_data, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String jsonstring = responseInfo.result;
                            Log.i("库存", jsonstring);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonstring);
                                if (jsonObject.getString("flag").equals("0")) {
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    JSONObject small_cup = response.getJSONObject("1");
                                    String store_cup_num1 = small_cup.getString("store_cup_num");
                                    // A stock of "0" marks the size out of stock and makes its
                                    // field neither clickable nor focusable, so it can no longer
                                    // be typed into; any other value marks it in stock.
                                    if (store_cup_num1.equals("0")) {
                                        actual_small.setText("缺货");
                                        edit_small.setClickable(false);
                                        edit_small.setFocusable(false);
                                    } else {
                                        actual_small.setText("有货");
                                    }
                                    // Sizes 2 to 6 repeat the same check; a missing key throws
                                    // partway and leaves the sizes already handled updated and the
                                    // rest untouched.
                                    JSONObject middle_cup = response.getJSONObject("2");
                                    String store_cup_num2 = middle_cup.getString("store_cup_num");
                                    if (store_cup_num2.equals("0")) {
                                        actual_middle.setText("缺货");
                                        edit_middle.setClickable(false);
                                        edit_middle.setFocusable(false);
                                    } else {
                                        actual_middle.setText("有货");
                                    }
                                    JSONObject big_cup = response.getJSONObject("3");
                                    String store_cup_num3 = big_cup.getString("store_cup_num");
                                    if (store_cup_num3.equals("0")) {
                                        actual_big.setText("缺货");
                                        edit_big.setClickable(false);
                                        edit_big.setFocusable(false);
                                    } else {
                                        actual_big.setText("有货");
                                    }
                                    JSONObject larger_cup = response.getJSONObject("4");
                                    String store_cup_num4 = larger_cup.getString("store_cup_num");
                                    if (store_cup_num4.equals("0")) {
                                        actual_larger.setText("缺货");
                                        edit_larger.setClickable(false);
                                        edit_larger.setFocusable(false);
                                    } else {
                                        actual_larger.setText("有货");
                                    }

                                    JSONObject super_cup = response.getJSONObject("5");
                                    String store_cup_num5 = super_cup.getString("store_cup_num");
                                    if (store_cup_num5.equals("0")) {
                                        actual_super.setText("缺货");
                                        edit_super.setClickable(false);
                                        edit_super.setFocusable(false);
                                    } else {
                                        actual_super.setText("有货");
                                    }

                                    JSONObject paper_cup = response.getJSONObject("6");
                                    String store_cup_num6 = paper_cup.getString("store_cup_num");
                                    if (store_cup_num6.equals("0")) {
                                        actual_paper.setText("缺货");
                                        edit_paper.setClickable(false);
                                        edit_paper.setFocusable(false);
                                    } else {
                                        actual_paper.setText("有货");
                                    }
                                } else {
                                    // With a non-zero flag no size is marked and every field stays
                                    // editable.
                                    Utils.showShortToast(CupStyleActivity.this, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }

                    });
        }

    }
}
