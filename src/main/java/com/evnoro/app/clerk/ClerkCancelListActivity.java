/*
 * Loads signed, filtered pages of verification records from verification_record_by_condition into
 * one list shared with ClerkCancelListAdapter. init wires the adapter to that list and requests
 * page 1. httpList sends the request; on success it replaces the list for page 1 or appends for
 * later pages, then records the page in page_no. Pull-to-refresh and load-more both wait two
 * seconds on mHandler before calling httpList, and onDestroy drops pending callbacks so no delayed
 * request runs afterwards. Tapping a row opens ClerkCanCelavDetailActivity with that record's id
 * and store_id.
 */
package com.evnoro.app.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of verification records for one store and employee, with pull-to-refresh and
 * load-more. The intent extras store_id, time_type, time_start, time_end, order and id select what
 * the server returns.
 */
public class ClerkCancelListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView listView;
    private ImageView help;
    TextView tv_title;
    /**
     * The adapter gets this same instance, so it is changed in place and never reassigned;
     * notifyDataSetChanged makes the rows follow it.
     */
    List<ClerkCancelBean> cancelBeanArrayList = new ArrayList<ClerkCancelBean>();
    ClerkCancelListAdapter adapter;
    /**
     * Created during construction on the main thread, so its delayed runnables run there and may
     * touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * page_no is the page last loaded, starting at 1. pages is the total the server reports,
     * and it bounds load-more.
     */
    private int page_no = 1;
    private int pages = 1;
    /**
     * One dialog serves every request: it is shown in onStart and dismissed on failure, on success
     * or after a parse error.
     */
    private LodingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clerk_cancel_list);
        init();
    }

    @Override
    protected void onDestroy() {
        // Removing everything cancels a pending two-second refresh or load-more, so httpList is
        // not called on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void init() {
        listView = (XListView) findViewById(R.id.listview);
        help = (ImageView) findViewById(R.id.help);
        tv_title = (TextView) findViewById(R.id.tv_title);
        dialog = new LodingDialog(this, "", R.style.ShareDialog);
        adapter = new ClerkCancelListAdapter(this, cancelBeanArrayList);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);// 设置下拉刷新是否可见
        listView.setPullLoadEnable(true); // 设置上拉加载是否可见
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // First load always asks for page 1.
        httpList(page_no);
    }


    /**
     * page is the page to request; page_no changes only in the success branch. The signed map
     * holds time, the page number, store_id and token, while the filters time_type, order,
     * time_start, time_end and employees_id travel unsigned.
     */
    public void httpList(final int page) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("page_no ", page + "");
            map.put("store_id", getIntent().getStringExtra("store_id"));
            map.put("token", Utils.getValue(this, "token"));
            params.addBodyParameter("page_no", page + "");
            params.addBodyParameter("store_id", getIntent().getStringExtra("store_id"));
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("time_type", getIntent().getStringExtra("time_type"));
            params.addBodyParameter("order", getIntent().getStringExtra("order"));
            params.addBodyParameter("time_start", getIntent().getStringExtra("time_start"));
            params.addBodyParameter("time_end", getIntent().getStringExtra("time_end"));
            // The id extra is an employee id on this screen, whereas the detail screen reads its
            // id extra as a record id.
            params.addBodyParameter("employees_id", getIntent().getStringExtra("id"));
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("app_type", "store");
            HttpUtils http = new HttpUtils();
            if (Utils.isNetworkAvailable(this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.verification_record_by_condition, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // Shown from onStart, so the dialog appears only when a request is
                        // actually dispatched.
                        dialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonString = responseInfo.result;
                        System.out.println(responseInfo.result.toString() + "数据内容");
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString.toString());
                            if (jsonObject.getInt("flag") == 0) {
                                JSONObject dataobject = jsonObject.getJSONObject("response");
                                JSONObject pagesObject = dataobject.getJSONObject("pages");
                                // The total is nested as response.pages.pages, sent as a string
                                // and parsed to int; onLoadMore compares page_no against it.
                                pages = Integer.valueOf(pagesObject.getString("pages"));
                                JSONArray recordList = dataobject.getJSONArray("verification_record_list");
                                // A page of fewer than 50 records calls setgone, the same call
                                // made for a non-zero flag and when load-more passes pages.
                                if (recordList.length() < 50) {
                                    listView.setgone();
                                }
                                if (recordList.length() > 0) {
                                    Utils.setType(1);
                                    List<ClerkCancelBean> beanList = new ArrayList<ClerkCancelBean>();
                                    for (int i = 0; i < recordList.length(); i++) {
                                        JSONObject record = recordList.getJSONObject(i);
                                        String id = record.getString("id");
                                        String user_id = record.getString("user_id");
                                        String platform_name = record.getString("platform_name");
                                        String good_name = record.getString("good_name");
                                        String code = record.getString("code");
                                        String use_time = record.getString("use_time");
                                        String use_condition = record.getString("use_condition");
                                        String bbcoin = record.getString("bbcoin");
                                        String add_time = record.getString("add_time");
                                        String store_id = record.getString("store_id");
                                        ClerkCancelBean bean = new ClerkCancelBean(id, user_id, platform_name, good_name, code, use_time, use_condition, bbcoin, add_time, store_id);
                                        beanList.add(bean);
                                    }
                                    listView.setVisibility(View.VISIBLE);
                                    help.setVisibility(View.GONE);
                                    // Page 1 clears the old rows before adding, so a refresh
                                    // replaces rather than duplicates. The clear happens only when
                                    // the page has records, so an empty refresh keeps the previous
                                    // rows.
                                    if (page == 1) {
                                        cancelBeanArrayList.clear();
                                    }
                                    cancelBeanArrayList.addAll(beanList);
                                }
                                // Empty state: with no rows at all, the list is hidden and the
                                // help image shown instead.
                                if (cancelBeanArrayList.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    help.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                                // Recorded even when the page brought no records; for example, a
                                // load-more for page 2 that returns none still sets page_no to 2.
                                page_no = page;
                            } else {
                                // Non-zero flag: the rows and page_no stay as they were, and the
                                // server message is shown.
                                listView.setgone();
                                Utils.showShortToast(ClerkCancelListActivity.this, jsonObject.getString("message"));
                            }
                            dialog.dismiss();
                        } catch (JSONException e) {
                            // A body that is not the expected JSON ends here and is reported with
                            // the same toast as a missing network.
                            e.printStackTrace();
                            dialog.dismiss();
                            Utils.showShortToast(ClerkCancelListActivity.this, "你的网络连接不给力，请链接后再试!");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, ClerkCanCelavDetailActivity.class);
        // The list index is the click position minus one: position 1 reads
        // cancelBeanArrayList.get(0).
        i.putExtra("id", cancelBeanArrayList.get(position - 1).getId());
        i.putExtra("store_id", cancelBeanArrayList.get(position - 1).getStore_id());
        startActivity(i);
    }

    /**
     * Stops both progress indicators and stamps the current time as the last refresh time.
     */
    private void onLoad() {
        listView.stopRefresh();// 停止下拉刷新的进度条
        listView.stopLoadMore(); // 停止上拉加载的进度条
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        listView.setRefreshTime(str);
    }

    @Override
    public void onRefresh() {
        // Reset before the delay so the runnable requests page 1 whatever page was loaded last.
        page_no = 1;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                httpList(page_no);
                // httpList only dispatches the asynchronous xUtils request, so the indicators stop
                // before the response arrives.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page_no advances only when the next page arrives, so a failed load-more asks for
                // the same page again. For example, with pages = 3 and page_no = 3 no request is made.
                if (page_no + 1 > pages) {
                    listView.setgone();
                    Utils.showShortToast(ClerkCancelListActivity.this, "没有更多数据了");
                } else {
                    httpList(page_no + 1);
                }
                onLoad();
            }
        }, 2000);
    }
}
