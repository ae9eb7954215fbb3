/*
 * Shows a store's balance records as a paged list with five time filters, fetched from a signed
 * POST request. init wires the views and asks for page 1. Pull-to-refresh, load-more and the
 * filter tabs all go through httpList, which fills the one list shared with the adapter. page_no,
 * pages and time_condition are shared between these paths: page 1 replaces the rows, later pages
 * append, and a failed request steps page_no back. Tapping a row opens a detail screen with that
 * record's id.
 */
package com.evnoro.app.user;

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
 * The activity is its own listener for row taps, the XListView's refresh and load-more pulls, and
 * clicks on the five filter tabs.
 */
public class UserMoneyListAcitivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {


    /**
     * The adapter is built over BbcoinBeanArrayList itself, so the rows change only when that list
     * is changed and notifyDataSetChanged is called.
     */
    BbcoinAdapter adapter;
    private XListView listView;
    private  ImageView help;
    private LodingDialog dialog;
    /**
     * Rows in server order, with each later page appended after the earlier ones.
     */
    List<BbcoinBean> BbcoinBeanArrayList = new ArrayList<>();
    /**
     * Runs the 2-second delayed refresh and load-more tasks; onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    /**
     * Page last asked for. It starts at 1, is reset to 1 by a refresh or a filter change, and
     * steps back by one when a request fails.
     */
    private int page_no = 1;
    /**
     * Total page count from the last good response. onLoadMore checks page_no against it.
     */
    private int pages = 1;

    TextView time_1, time_2, time_3, time_4, time_5 ,tv_title;
    /**
     * Current filter, "0" to "4" for tabs time_1 to time_5. It is sent with each request and is
     * part of the signature.
     */
    String time_condition = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermoney);
        init();

    }


    /**
     * Must run after setContentView, because every view is looked up in the inflated layout.
     */
    public void init() {
        listView = (XListView) findViewById(R.id.listview);
        help = (ImageView) findViewById(R.id.help);
        tv_title = (TextView) findViewById(R.id.tv_title);
        dialog = new LodingDialog(this, "",
                R.style.ShareDialog);
        adapter = new BbcoinAdapter(this, BbcoinBeanArrayList);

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

        // Highlights the first tab so it matches the starting filter "0".
        time_1.setTextColor(getResources().getColor(R.color.public_title_background));

        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        // The first load: page 1 with filter "0".
        httpList(page_no);
    }

    //网络请求获取余额明细列表
    public void httpList(final int page) {
        // Without a network connection only a toast is shown and page_no steps back; no request
        // or list change happens.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
            page_no = page - 1;
        } else {
            RequestParams params = new RequestParams();
            // The time string is taken once, so the signed value and the sent value are the same.
            String time = String.valueOf(System.currentTimeMillis());
            // The signature covers token, page_no, time, time_condition and store_id. The same
            // values are also added to the body below, so a change to one of them must be made in
            // both places.
            Map<String, String> maps = new HashMap<>();
            maps.put("token", Utils.getValue(UserMoneyListAcitivity.this, "token"));
            maps.put("page_no", "" + page);
            maps.put("time", time);
            maps.put("time_condition", time_condition);
            maps.put("store_id", Utils.getValue(UserMoneyListAcitivity.this, "store_id"));
            params.addBodyParameter("sign", Utils.getMd5StringMap(maps));
            params.addBodyParameter("page_no", "" + page);
            params.addBodyParameter("time", time);
            params.addBodyParameter("time_condition", time_condition);
            params.addBodyParameter("store_id", Utils.getValue(UserMoneyListAcitivity.this, "store_id"));


            // These four parameters are sent but are not part of the signature.
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("app_type", "manage");
            params.addBodyParameter("token", Utils.getValue(UserMoneyListAcitivity.this, "token"));
            params.addBodyParameter("v", Utils.getValue(UserMoneyListAcitivity.this, "verstion"));
            HttpUtils http = new HttpUtils();
            if (Utils.isNetworkAvailable(this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.balance_record, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // The dialog stays up until onFailure, the end of the try, or the
                        // JSONException branch dismisses it.
                        dialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // A failed request closes the dialog and steps page_no back, so the next
                        // load-more asks for this page again. The list keeps its rows.
                        dialog.dismiss();
                        page_no = page - 1;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // Expected shape: flag 0 means success; response.pages.pages is the page
                        // count as a string; response.user_money_list holds the rows;
                        // response.user_money is the balance. For example, a balance of "12.50"
                        // shows as "余额明细 | 12.50".
                        String jsonString = response.result;
                        System.out.println(response.result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString.toString());
                            if (jsonObject.getInt("flag") == 0) {
                                JSONObject dataobject = jsonObject.getJSONObject("response");
                                JSONObject pagesObject = dataobject.getJSONObject("pages");
                                // Stored for onLoadMore. A value that is not numeric throws
                                // NumberFormatException, which the JSONException catch below does
                                // not handle.
                                pages = Integer.valueOf(pagesObject.getString("pages"));
                                JSONArray object = dataobject.getJSONArray("user_money_list");
                                tv_title.setText("余额明细 | " + dataobject.getString("user_money"));
                                // A page with fewer than 50 rows is taken as the last one; a full
                                // page shows load-more again.
                                if (object.length()< 50) {
                                    listView.setgone();
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                                // Clearing before the rows are parsed means a page-1 response
                                // empties the list even when it has no rows.
                                if (page == 1) {
                                    BbcoinBeanArrayList.clear();
                                }
                                if (object.length() > 0) {
                                    Utils.setType(1);
                                    List<BbcoinBean> bbcoinlist = new ArrayList<>();

                                    //封装行数据
                                    for (int i = 0; i < object.length(); i++) {
                                        JSONObject item = object.getJSONObject(i);
                                        String id = item.getString("id");
                                        String bbcoin = item.getString("user_money");
                                        String add_time = item.getString("add_time");
                                        String res_name = item.getString("res_name");
                                        BbcoinBean bean = new BbcoinBean(id, bbcoin, add_time, res_name);
                                        bbcoinlist.add(bean);

                                    }
                                    listView.setVisibility(View.VISIBLE);
                                    help.setVisibility(View.GONE);
                                    // Page 1 replaces the list (cleared above) instead of appending
                                    // to it, as after a refresh or a filter change. The scroll to the
                                    // top is posted so it runs after the list has taken the new data.
                                    if (page == 1) {
                                        listView.clearFocus();
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.setSelection(0);
                                            }
                                        });
                                    }
                                    BbcoinBeanArrayList.addAll(bbcoinlist);
                                }
                                // The help image replaces the list only when nothing is left to
                                // show. For example, a page-1 response with zero rows clears the
                                // list and lands here. A later empty page leaves the earlier rows
                                // in place.
                                if (BbcoinBeanArrayList.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    help.setVisibility(View.VISIBLE);

                                }
                                // One notify covers both the clear and the append.
                                adapter.notifyDataSetChanged();
                            } else {
                                // A nonzero flag leaves the current rows untouched. It hides
                                // load-more and shows the server's message.
                                listView.setgone();
                                Utils.showShortToast(UserMoneyListAcitivity.this, jsonObject.getString("message"));
                            }


                            dialog.dismiss();
                        } catch (JSONException e) {
                            dialog.dismiss();
                            listView.setgone();
                            adapter.notifyDataSetChanged();
                            e.printStackTrace();
                        }
                    }
                });

            }
        }

    }

    /**
     * The list position is one ahead of the index in BbcoinBeanArrayList, so tapping position 1
     * opens the first record. The detail screen receives the record id as the string extra "id".
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UserMoneyDetailActivity.class);
        intent.putExtra("id", BbcoinBeanArrayList.get(position - 1).getId());
        startActivity(intent);
    }


    /**
     * Stops both pull indicators and stamps the refresh time as year, month and day followed by
     * the time to the second. Callers run this right after httpList starts, not when the reply
     * arrives, so the loading dialog covers the wait.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String refreshTime = formatter.format(curDate);
        listView.setRefreshTime(refreshTime);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pull still waiting must not send its request after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * page_no is reset at once, but page 1 is only requested 2 seconds later, inside the posted
     * task.
     */
    public void onRefresh() {
        page_no = 1;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                httpList(page_no);
                onLoad();
            }
        }, 2000);
    }

    /**
     * page_no is advanced inside the delayed task, not when the pull begins. For example, with
     * pages = 3 and page_no = 3, it becomes 4, which is greater than 3, so load-more is hidden and
     * a "no more data" toast appears without a request. page_no stays at 4 until a refresh or
     * filter change resets it.
     */
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                page_no++;
                if (page_no > pages) {
                    listView.setgone();
                    Utils.showShortToast(UserMoneyListAcitivity.this, "没有更多数据了");
                } else {
                    httpList(page_no);
                }
                onLoad();
            }
        }, 2000);

    }


    /**
     * Each tab highlights itself, greys the other four, sets time_condition to its own value ("0"
     * for time_1 through "4" for time_5) and reloads from page 1, which replaces the list. Tapping
     * the tab that is already active does nothing, so the same filter is not requested twice.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_1:
                if(!time_condition.equals("0")) {
                    time_1.setTextColor(getResources().getColor(R.color.public_title_background));
                    time_2.setTextColor(getResources().getColor(R.color.public_grey));
                    time_3.setTextColor(getResources().getColor(R.color.public_grey));
                    time_4.setTextColor(getResources().getColor(R.color.public_grey));
                    time_5.setTextColor(getResources().getColor(R.color.public_grey));
                    time_condition = "0";
                    page_no = 1;
                    httpList(page_no);
                }
                break;

            case R.id.time_2:
                if(!time_condition.equals("1")) {
                    time_2.setTextColor(getResources().getColor(R.color.public_title_background));
                    time_1.setTextColor(getResources().getColor(R.color.public_grey));
                    time_3.setTextColor(getResources().getColor(R.color.public_grey));
                    time_4.setTextColor(getResources().getColor(R.color.public_grey));
                    time_5.setTextColor(getResources().getColor(R.color.public_grey));
                    time_condition = "1";
                    page_no = 1;
                    httpList(page_no);
                }
                break;

            case R.id.time_3:
                if(!time_condition.equals("2")) {
                    time_3.setTextColor(getResources().getColor(R.color.public_title_background));
                    time_2.setTextColor(getResources().getColor(R.color.public_grey));
                    time_1.setTextColor(getResources().getColor(R.color.public_grey));
                    time_4.setTextColor(getResources().getColor(R.color.public_grey));
                    time_5.setTextColor(getResources().getColor(R.color.public_grey));
                    time_condition = "2";
                    page_no = 1;
                    httpList(page_no);
                }
                break;

            case R.id.time_4:
                if(!time_condition.equals("3")) {
                    time_4.setTextColor(getResources().getColor(R.color.public_title_background));
                    time_2.setTextColor(getResources().getColor(R.color.public_grey));
                    time_3.setTextColor(getResources().getColor(R.color.public_grey));
                    time_1.setTextColor(getResources().getColor(R.color.public_grey));
                    time_5.setTextColor(getResources().getColor(R.color.public_grey));
                    time_condition = "3";
                    page_no = 1;
                    httpList(page_no);
                }
                break;

            case R.id.time_5:
                if(!time_condition.equals("4")) {
                    time_5.setTextColor(getResources().getColor(R.color.public_title_background));
                    time_2.setTextColor(getResources().getColor(R.color.public_grey));
                    time_3.setTextColor(getResources().getColor(R.color.public_grey));
                    time_4.setTextColor(getResources().getColor(R.color.public_grey));
                    time_1.setTextColor(getResources().getColor(R.color.public_grey));
                    time_condition = "4";
                    page_no = 1;
                    httpList(page_no);
                }
                break;

        }
    }
}
