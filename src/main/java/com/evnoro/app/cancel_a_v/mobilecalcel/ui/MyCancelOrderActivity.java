/*
 * Lists the orders tied to a phone number and opens a detail screen for the tapped one. onCreate
 * sends a signed POST for the order list, then builds the list view, whose adapter shares
 * orderList with the reply handler. The handler appends the parsed orders to that list and tells
 * the adapter to redraw. A row tap forwards that order's bbcoin, goods_name and orderId, plus the
 * phone received from the caller, to OrderCancelDetailActivity.
 */
package com.evnoro.app.cancel_a_v.mobilecalcel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.mobilecalcel.adapter.MyOrderBeanAdapter;
import com.evnoro.app.cancel_a_v.mobilecalcel.bean.MyOrderCancelBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCancelOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private XListView listView;
    private MyOrderBeanAdapter myOrderAdapter;
    private Handler mHandler = new Handler();

    /**
     * Shared by the adapter and the reply handler, which changes this same instance; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<MyOrderCancelBean> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cancel_order);
        // This only starts the request. Its reply handler uses myOrderAdapter, which initView
        // creates, so it relies on the reply arriving after initView has returned.
        httpList();
        initView();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listview_order);
        myOrderAdapter = new MyOrderBeanAdapter(this, orderList);
        listView.setAdapter(myOrderAdapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,OrderCancelDetailActivity.class);
        // position - 1 turns the list-view position into an orderList index, so a tap at position
        // 1 reads orderList.get(0); this assumes one row sits above the order rows.
        intent.putExtra("bbcoin",orderList.get(position-1).getBbcoin());
        intent.putExtra("goods_name",orderList.get(position-1).getGoods_name());
        intent.putExtra("orderId",orderList.get(position-1).getOrderId());
        // The phone is not kept in a field here; it is read again from the intent that opened this
        // screen and passed on for the verification-code request.
        intent.putExtra("phone",getIntent().getStringExtra("phone"));
        startActivity(intent);
    }

    private void httpList(){
        // With no network, only a toast is shown and no request is made, so the list stays empty.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
            return;
        }
        RequestParams params = new RequestParams();
        String time = System.currentTimeMillis()+"";
        // The sign covers only time, phone and token; source and app_type are sent but not signed,
        // so a new signed field must go both into this map and into the body.
        final Map<String,String> map = new HashMap<>();
        map.put("time",time);
        map.put("phone",getIntent().getStringExtra("phone"));
        map.put("token",Utils.getValue(this,"token"));

        params.addBodyParameter("time",time);
        params.addBodyParameter("phone",getIntent().getStringExtra("phone"));
        params.addBodyParameter("sign",Utils.getMd5StringMap(map));
        params.addBodyParameter("source",Utils.source);
        params.addBodyParameter("token",Utils.getValue(this,"token"));
        params.addBodyParameter("app_type","store");

        HttpUtils http = new HttpUtils();
        // Shown before sending and dismissed in both onFailure and onSuccess.
        final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
        dialog.show();
        if (Utils.isNetworkAvailable(this)) {
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_order_list_for_trm, params, new RequestCallBack<String>() {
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
                        // response is read before flag, so a reply without a response object goes
                        // straight to the catch and shows no message, even when flag is not "0".
                        JSONObject response = jsonObject.getJSONObject("response");
                        String flag=jsonObject.getString("flag");
                        String message=jsonObject.getString("message");
                        if (flag.equals("0")) {
                            JSONArray order_list =response.getJSONArray("order_list");
                            // Entries are collected in a separate list and added only after the
                            // loop. If any entry lacks one of the four keys, getString throws, and
                            // none of that reply's orders are shown.
                            List<MyOrderCancelBean> list = new ArrayList<MyOrderCancelBean>();
                            for (int i = 0; i < order_list.length(); i++) {
                                JSONObject object = order_list.getJSONObject(i);
                                String createTime=object.getString("createTime");
                                String bbcoin=object.getString("bbcoin");
                                String goods_name=object.getString("goods_name");
                                String orderId=object.getString("orderId");
                                MyOrderCancelBean orderbean = new MyOrderCancelBean(createTime,bbcoin,goods_name,orderId);
                                list.add(orderbean);
                            }
                            // Appends to what is already shown rather than replacing it.
                            orderList.addAll(list);
                            myOrderAdapter.notifyDataSetChanged();
                            // Checked after the append, so the toast means nothing has been loaded
                            // at all, for example a reply with an empty order_list on the first
                            // load.
                            if(orderList.size()==0){
                                Utils.showShortToast(MyCancelOrderActivity.this, "暂无订单列表");

                            }
                        } else {
                            // Any flag other than "0" shows the server's message and leaves the
                            // list unchanged.
                            Utils.showShortToast(MyCancelOrderActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also reached after a parse error, so the dialog is closed whatever the reply
                    // held.
                    dialog.dismiss();
                }
            });
        }
    }

}
