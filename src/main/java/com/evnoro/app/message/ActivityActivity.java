/*
 * Shows a paged list of event records for the category passed in the "event" intent extra, loaded
 * through signed POST requests. httpLMessage sends one page; its callback clears the list for page
 * 1 and appends for later pages, then tells the adapter, which reads the same list. Pull to
 * refresh and load more post to mHandler with a 2 second delay, then send the request and call
 * onLoad, which stops the list's indicators. page_no and pages are shared by onLoadMore and the
 * response callbacks, and tapping a row opens a details screen for that record's url.
 */
package com.evnoro.app.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Built over lists itself, so the callback changes lists and then calls notifyDataSetChanged
     * instead of handing over new data.
     */
    ActivityAdapter adapter;
    private XListView activity_listview;
    private List<Activity> lists = new ArrayList<Activity>();
    /**
     * Created with the activity on the UI thread, so the delayed tasks run there and may touch
     * views.
     */
    private Handler mHandler = new Handler();
    /**
     * page_no is the last page asked for, stepped back when that request fails. pages is the total
     * from the last successful response and stays 0 until one arrives.
     */
    private int page_no = 1;
    private int pages = 0;// 总页数
    /**
     * The category name sent as res_name with each request. initView reads it from the intent
     * before onCreate sends the first request.
     */
    private String res_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        TextView status = (TextView) findViewById(R.id.status);
        new StatusBar().statusBar(status, this);
        initView();
        // page_no already starts at 1, so the first load more asks for page 2.
        httpLMessage(1);
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending refresh or load more must not send its request after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        activity_listview = (XListView) findViewById(R.id.activity_listview);
        adapter = new ActivityAdapter(this, lists);
        activity_listview.setAdapter(adapter);
        res_name = getIntent().getStringExtra("event");
        activity_listview.setPullLoadEnable(true);
        activity_listview.setXListViewListener(this);
        activity_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(ActivityActivity.this, ActivityDetailsActivity.class);
                // The row position is reduced by one before indexing lists, so position 1 opens
                // lists.get(0). The token is joined to the record's url with '&' as an extra query
                // parameter.
                intent.putExtra("url", lists.get(arg2 - 1).getUrl() + "&token=" + Utils.getValue(ActivityActivity.this, "token"));
                intent.putExtra("type", "");
                startActivity(intent);
            }

        });
    }

    /**
     * The page_no parameter hides the field. The callbacks read the page this request asked for,
     * and they write the field only through ActivityActivity.this.
     */
    public void httpLMessage(final int page_no) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            // One timestamp feeds both the sign and the time parameter, so the signed value and
            // the sent value are the same.
            String time = "" + System.currentTimeMillis();
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", Utils.getValue(this, "token"));
            map.put("time", time);
            // The sign covers only token and time; source, res_name, page_no and app_type are sent
            // unsigned.
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("res_name", res_name);
            params.addBodyParameter("time", time);
            params.addBodyParameter("page_no", page_no + "");
            params.addBodyParameter("app_type", "store");
            Log.i("参数", Utils.getMd5StringMap(map) + "" + Utils.source + "" + res_name);
            HttpUtils http = new HttpUtils();
            // Shown before sending; onFailure and the end of onSuccess dismiss it.
            final LodingDialog lodingDialog = new LodingDialog(this, "", R.style.ShareDialog);
            lodingDialog.show();
            if (Utils.isNetworkAvailable(this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.MESSAGE_D, params, new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        lodingDialog.dismiss();
                        // A failed load more steps page_no back, so the next one asks for this
                        // page again.
                        if (page_no > 1) {
                            ActivityActivity.this.page_no = page_no - 1;
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        System.out.println(arg0.result.toString());
                        String jsonstring = arg0.result;
                        try {
                            JSONObject jsonObject = new JSONObject(jsonstring);
                            // A flag of 0 is the success case. Any other value takes the else
                            // branch, which hides the list and shows the server's message.
                            if (jsonObject.getInt("flag") == 0) {
                                String response = jsonObject.getString("response");
                                JSONObject jsonObject2 = new JSONObject(response);
                                JSONObject jsonpage = jsonObject2.getJSONObject("page");
                                // Updated on each successful parse before the records are read, so
                                // onLoadMore compares against the latest total.
                                pages = jsonpage.getInt("pages");
                                JSONArray jsonArray = jsonObject2.getJSONArray("data");
                                // An empty data array on a later page leaves the list and the views
                                // as they were; on page 1 it shows the empty layout.
                                if (jsonArray.length() > 0 || page_no == 1) {
                                    if (page_no == 1) {
                                        lists.clear();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // Each data entry holds its own record_list, and the
                                        // records from all entries are flattened into lists in
                                        // order.
                                        JSONArray jsonArray2 = object.getJSONArray("record_list");
                                        for (int j = 0; j < jsonArray2.length(); j++) {
                                            JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
                                            String preview_pic = jsonObject3.getString("preview_pic");
                                            String url = jsonObject3.getString("url");
                                            String title = jsonObject3.getString("title");
                                            String add_time = jsonObject3.getString("add_time");
                                            // Keeps the text before the first space of add_time; a
                                            // value without a space is kept whole.
                                            String[] split = add_time.split(" ");
                                            add_time = split[0];
                                            Activity activity = new Activity(preview_pic, url, title, add_time);
                                            lists.add(activity);
                                        }
                                    }
                                    // The list can only be empty here when page 1 had no
                                    // records.
                                    if (lists.size() == 0) {
                                        findViewById(R.id.no_message_layout).setVisibility(View.VISIBLE);
                                        activity_listview.setVisibility(View.GONE);
                                    } else {
                                        activity_listview.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // This hides the list even when earlier pages were shown.
                                findViewById(R.id.no_message_layout).setVisibility(View.VISIBLE);
                                activity_listview.setVisibility(View.GONE);
                                Utils.showShortToast(ActivityActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (page_no > 1) {
                                ActivityActivity.this.page_no = page_no - 1;
                            }
                        }
                        lodingDialog.dismiss();
                    }
                });
            }
        }

    }

    /***
     * 完成下拉刷新和加载更多
     */
    private void onLoad() {
        // Calls both stop methods, so the same method ends a refresh and a load more alike, and it
        // stamps the current time as the refresh time.
        activity_listview.stopRefresh();
        activity_listview.stopLoadMore();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String refresh_time = formatter.format(curDate);
        activity_listview.setRefreshTime(refresh_time);
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset before the request so that the next load more asks for page 2.
                page_no = 1;
                httpLMessage(1);
                // Runs right after the request is sent, so the indicator stops before the response
                // arrives.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // page_no advances even when no request is sent. Only onRefresh sets it back to 1;
                // a failed request steps it back by one.
                page_no = page_no + 1;
                // pages is 0 until a response arrives, so a load more before that only shows the
                // toast. With pages = 3 and page_no = 2, load more asks for page 3; the next one
                // makes page_no 4 and shows the toast.
                if (page_no > pages) {
                    Utils.showShortToast(ActivityActivity.this, "没有更多数据了");
                } else {
                    httpLMessage(page_no);
                }
                onLoad();

            }

        }, 2000);
    }

}
