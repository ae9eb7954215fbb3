/*
 * Shows the latest item of five message categories, refreshed by a signed POST each time the
 * screen resumes. The success callback fills each category's title and time views and stores that
 * category's raw JSON in a field. A tap on a category parses that field again for res_name. The
 * event row opens ActivityActivity with that name, notice opens NoticeActivity, and the others
 * open MessageDetailsActivity.
 */
package com.evnoro.app.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each field holds the raw JSON text of its category from the last response. A click parses it
     * again to read res_name. Until a response fills it, it holds the category's plain name.
     */
    private String arrival = "arrival", group = "group", score = "score", notice = "notice", event = "event";// 详情页需要用到的参数
    /**
     * Numbered by row: 1 arrival, 2 group, 3 score, 4 event, 5 notice, as onSuccess fills them.
     */
    private TextView message_title1, message_title2, message_title3, message_title4, message_title5, message_time1,
            message_time2, message_time3, message_time4, message_time5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        TextView status = (TextView) findViewById(R.id.status);
        new StatusBar().statusBar(status, this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Requested on every resume, so returning from a category screen shows fresh items.
        httpLMessage();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // Five rows, each a click target that onClick maps to one category.
        findViewById(R.id.stock_layout).setOnClickListener(this);
        findViewById(R.id.activity_layout).setOnClickListener(this);
        findViewById(R.id.integral_layout).setOnClickListener(this);
        findViewById(R.id.cancelav_a_layout).setOnClickListener(this);
        findViewById(R.id.notice_layout).setOnClickListener(this);

        message_title1 = (TextView) findViewById(R.id.message_title1);
        message_title2 = (TextView) findViewById(R.id.message_title2);
        message_title3 = (TextView) findViewById(R.id.message_title3);
        message_title4 = (TextView) findViewById(R.id.message_title4);
        message_title5 = (TextView) findViewById(R.id.message_title5);
        message_time1 = (TextView) findViewById(R.id.message_time1);
        message_time2 = (TextView) findViewById(R.id.message_time2);
        message_time3 = (TextView) findViewById(R.id.message_time3);
        message_time4 = (TextView) findViewById(R.id.message_time4);
        message_time5 = (TextView) findViewById(R.id.message_time5);

    }

    /**
     * Only shows a toast when there is no network. Otherwise it shows the loading dialog and sends
     * one POST whose callback updates all five rows.
     */
    public void httpLMessage() {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            // One timestamp goes into both the sign and the time parameter, so the two carry the
            // same value.
            String time = "" + System.currentTimeMillis();
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", Utils.getValue(this, "token"));
            map.put("time", time);
            // The sign covers only token and time.
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("time", time);

            params.addBodyParameter("app_type", "store");
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            HttpUtils http = new HttpUtils();
            final LodingDialog lodingDialog = new LodingDialog(this, "", R.style.ShareDialog);
            lodingDialog.show();
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.MESSAGE_CENTER, params, new RequestCallBack<String>() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // The views and fields keep whatever they held before.
                    lodingDialog.dismiss();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String jsonstring = arg0.result;
                    System.out.println(arg0.result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstring);
                        // Categories are filled in a fixed order: event, score, group, notice,
                        // arrival. If one is missing, a JSONException skips every category after
                        // it, and their views and fields keep their earlier values, which are the
                        // plain names before the first success.
                        if (jsonObject.getInt("flag") == 0) {
                            // response is read as text and parsed again, so it works whether it is
                            // nested as an object or as a JSON string.
                            String response = jsonObject.getString("response");
                            JSONObject jsonObject2 = new JSONObject(response);

                            // The field is replaced with the category's JSON text before it is
                            // parsed, so onClick can read res_name from it later.
                            event = jsonObject2.getString("event");
                            JSONObject jsonObject3 = new JSONObject(event);
                            message_title4.setText(jsonObject3.getString("content"));
                            message_time4.setText(spString(jsonObject3.getString("add_time")));

                            score = jsonObject2.getString("score");
                            JSONObject jsonObject4 = new JSONObject(score);
                            message_title3.setText(jsonObject4.getString("content"));
                            message_time3.setText(spString(jsonObject4.getString("add_time")));

                            group = jsonObject2.getString("group");
                            JSONObject jsonObject5 = new JSONObject(group);
                            message_title2.setText(jsonObject5.getString("content"));
                            message_time2.setText(spString(jsonObject5.getString("add_time")));

                            notice = jsonObject2.getString("notice");
                            JSONObject jsonObject6 = new JSONObject(notice);
                            message_title5.setText(jsonObject6.getString("content"));
                            message_time5.setText(spString(jsonObject6.getString("add_time")));

                            arrival = jsonObject2.getString("arrival");
                            JSONObject jsonObject7 = new JSONObject(arrival);
                            message_title1.setText(jsonObject7.getString("content"));
                            message_time1.setText(spString(jsonObject7.getString("add_time")));

                        } else {
                            // A nonzero flag only shows the server's message; the rows keep their
                            // current text.
                            Utils.showShortToast(MessageActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dismissed after both the parsed case and the malformed case.
                    lodingDialog.dismiss();
                }
            });


        }

    }

    /**
     * Keeps the text before the first space. A string without a space is returned whole, and an
     * empty one stays empty.
     */
    private String spString(String string) {
        String[] split = string.split(" ");
        return split[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stock_layout:// 入库提醒
                // arrival, group and score go through startMessage with the field's current
                // content.
                startMessage(arrival);
                break;
            case R.id.cancelav_a_layout:// 群聊
                startMessage(group);
                break;
            case R.id.integral_layout:// 积分
                startMessage(score);
                break;
            case R.id.activity_layout:// 活动
                // The event row is handled here rather than in startMessage, and it always opens
                // ActivityActivity.
                Intent intent = new Intent(MessageActivity.this, ActivityActivity.class);
                try {
                    JSONObject jsonObject = new JSONObject(event);
                    // The field is overwritten with res_name, so a second tap fails to parse it,
                    // prints the stack trace and sends the same name again. This lasts until the
                    // next response stores fresh JSON.
                    event = jsonObject.getString("res_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("event", event);
                startActivity(intent);
                break;
            case R.id.notice_layout:// 公告
                startMessage(notice);
                break;

        }
    }

    /**
     * type is either a category's JSON text or, before any response, its plain name. Parsing the
     * plain name fails, the stack trace is printed and the name is used as res_name. So the notice
     * field, which still holds "notice", opens NoticeActivity.
     */
    private void startMessage(String type) {
        String res_name = type;
        try {
            JSONObject jsonObject = new JSONObject(res_name);
            res_name = jsonObject.getString("res_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = null;
        // Only an exact "notice" goes to NoticeActivity; every other name, including an empty one,
        // opens MessageDetailsActivity.
        if (res_name.equals("notice")) {

            intent = new Intent(MessageActivity.this, NoticeActivity.class);
        } else {
            intent = new Intent(MessageActivity.this, MessageDetailsActivity.class);
        }
        intent.putExtra("res_name", res_name);
        startActivity(intent);

    }


}
