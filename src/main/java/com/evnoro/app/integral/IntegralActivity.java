/*
 * Shows the store's points screen: the level and score summary, the count of users at that level,
 * and a paged history list. onCreate binds the views and then fetches page 1. httpLIntegral sends
 * a signed POST, fills the summary from score_info, and either adds the returned rows to the
 * shared list or shows the empty image. Pull-to-refresh and pull-to-load-more both wait 2000 ms on
 * mHandler before requesting a page. page_no and pages are the shared paging state between these
 * paths.
 */
package com.evnoro.app.integral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.core.JsonUtil;
import com.evnoro.app.user.IntegralListAcitivity;
import com.evnoro.app.view.LodingDialog;
import com.evnoro.app.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    XListView listView;
    RelativeLayout integral_layout;
    private IntegralAdapter adapter;
    LodingDialog dialog;
    private TextView lv_1, lv_2, lv_3, lv_4, lv_5, lv_6;
    ImageView image_huojian;
    /**
     * This same list object is handed to the adapter by Noty, so the adapter reads it directly. It
     * is cleared only when page 1 succeeds with data.
     */
    private List<Integral> integrals = new ArrayList<Integral>();
    /**
     * The page last requested. It steps back by one when there is no network or the request fails,
     * so the next load-more asks for the same page again.
     */
    private int page_no = 1;
    private Handler mHandler = new Handler();
    private TextView score_left_tv;
    private ProgressBar progressBar;
    private TextView number;
    /**
     * Total page count from the last successful response. It stays 0 until then, so a load-more
     * before any success moves page_no to 2, finds 2 > 0, and only shows the toast.
     */
    private int pages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        init();
        // The dialog must exist before httpLIntegral runs, because that method calls dialog.show()
        // straight away.
        dialog = new LodingDialog(this, "", R.style.ShareDialog);
        TextView status = (TextView) this.findViewById(R.id.status);
        new StatusBar().statusBar(status, IntegralActivity.this);
        httpLIntegral(page_no);

    }

    /**
     * Paired with onResume so Umeng analytics counts the time this screen is visible.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    private void init() {
        integral_layout = (RelativeLayout) findViewById(R.id.integral_layout);
        listView = (XListView) findViewById(R.id.listView);
        image_huojian = (ImageView) findViewById(R.id.image_huojian);
        score_left_tv = (TextView) findViewById(R.id.score_left);
        progressBar = (ProgressBar) findViewById(R.id.myprogressbar);
        lv_1 = (TextView) findViewById(R.id.lv_1);
        lv_2 = (TextView) findViewById(R.id.lv_2);
        lv_3 = (TextView) findViewById(R.id.lv_3);
        lv_4 = (TextView) findViewById(R.id.lv_4);
        lv_5 = (TextView) findViewById(R.id.lv_5);
        lv_6 = (TextView) findViewById(R.id.lv_6);
        number = (TextView) findViewById(R.id.number);
        adapter = new IntegralAdapter(this);
        listView.setAdapter(adapter);
        integral_layout.setOnClickListener(this);
        listView.setXListViewListener(this);
        // Turns on the pull-up footer so that onLoadMore is called.
        listView.setPullLoadEnable(true);
    }

    /**
     * Without a network only a toast is shown and the page counter steps back; no request is sent
     * and the dialog is never shown.
     */
    public void httpLIntegral(final int page_no) {
        if (!Utils.isNetworkAvailable(IntegralActivity.this)) {
            Utils.showShortToast(IntegralActivity.this, "你的网络连接不给力，请链接后再试!");
            IntegralActivity.this.page_no = page_no - 1;
        } else {
            RequestParams params = new RequestParams();
            // The time is taken once so the signed value and the sent value are the same.
            String time = System.currentTimeMillis() + "";
            params.addBodyParameter("time", time);
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(IntegralActivity.this, "token"));
            map.put("page_no", page_no + "");
            map.put("store_id", Utils.getValue(IntegralActivity.this, "store_id"));
            // The sign is the MD5 from Utils.getMd5StringMap over time, token, page_no and
            // store_id. The body repeats these four values, so they must stay equal to those in
            // the map.
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("store_id", Utils.getValue(IntegralActivity.this, "store_id"));
            params.addBodyParameter("token", Utils.getValue(IntegralActivity.this, "token"));
            params.addBodyParameter("page_no", page_no + "");
            params.addBodyParameter("app_type", "store");
            // The dialog is dismissed on every exit of the callback: failure, a parsed response,
            // or a JSON error.
            dialog.show();
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.INTEGRAL, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    dialog.dismiss();
                    // Failure rolls back page_no so a later pull retries the same page.
                    IntegralActivity.this.page_no = page_no - 1;
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonstring = responseInfo.result;
                    System.out.println(responseInfo.result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstring);
                        // Only flag 0 is read as data. Any other flag shows the empty image and
                        // hides the list.
                        if (jsonObject.getInt("flag") == 0) {
                            JSONObject object = jsonObject.getJSONObject("response");
                            String data = object.getString("data");

                            JSONObject object2 = object.getJSONObject("score_info");
                            String level = object2.getString("level");
                            String score = object2.getString("score");
                            String score_left = object2.getString("score_left");
                            String arrive_level_user_num = object2.getString("arrive_level_user_num");
                            JSONObject pageObject = object.getJSONObject("page");
                            // Stored for onLoadMore, which compares the next page_no against it.
                            pages = pageObject.getInt("pages");

                            lv_1.setVisibility(View.GONE);
                            score_left_tv.setText(score_left + "积分");
                            // Each level from "1" to "6" fills one label and sets a fixed
                            // secondary progress. For example, level "3" with score 7200 shows
                            // "LV3 7200/10000" on lv_3 with progress 40. Any other level string
                            // changes neither.
                            if (level.equals("1")) {
                                lv_1.setText("LV1 " + score + "/1000");
                                progressBar.setSecondaryProgress(5);
                            } else if (level.equals("2")) {
                                progressBar.setSecondaryProgress(20);
                                lv_2.setText("LV2 " + score + "/5000");
                            } else if (level.equals("3")) {
                                progressBar.setSecondaryProgress(40);
                                lv_3.setText("LV3 " + score + "/10000");
                            } else if (level.equals("4")) {
                                progressBar.setSecondaryProgress(60);
                                lv_4.setText("LV4 " + score + "/15000");
                            } else if (level.equals("5")) {
                                progressBar.setSecondaryProgress(80);
                                lv_5.setText("LV5 " + score + "/30000");
                            } else if (level.equals("6")) {
                                progressBar.setSecondaryProgress(100);
                                lv_6.setText("LV6 " + score + "/600000");
                            }
                            number.setText(arrive_level_user_num + "人");
                            // data is the list's raw JSON text. An empty string means no entries,
                            // so the rocket image replaces the list.
                            if (data.length() > 0) {
                                if (page_no == 1) {
                                    integrals.clear();
                                }
                                integrals.addAll(JsonUtil.toList(data, Integral.class));
                            } else {
                                image_huojian.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            // Page 1 starts the list again; later pages are added below it.
                            adapter.Noty(integrals);
                        } else {
                            image_huojian.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        // This also runs on a non-zero flag. On the success path Noty has already
                        // notified once.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integral_layout:
                // Tapping the header area opens the detailed points list screen.
                startActivity(new Intent(IntegralActivity.this, IntegralListAcitivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the current time. It is called
     * right after a request is sent, so the indicator ends before the response arrives.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        // 获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        listView.setRefreshTime(str);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pull still waiting must not send its request after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // After 2000 ms, page_no goes back to 1 and page 1 is fetched. On success that clears and
        // refills the list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page_no = 1;
                httpLIntegral(1);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page_no is increased before the check. For example, with pages 3 and page_no 3
                // it becomes 4, and since 4 > 3 only the toast appears and no request is sent.
                page_no++;
                if (page_no > pages) {
                    Utils.showShortToast(IntegralActivity.this, "没有更多数据了");
                } else {
                    httpLIntegral(page_no);
                }
                onLoad();
            }
        }, 2000);
    }

}
