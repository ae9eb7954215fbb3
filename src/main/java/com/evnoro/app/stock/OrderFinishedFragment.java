/*
 * Shows a store's finished orders in an XListView, fetched page by page from the order-list
 * endpoint, and lets the user confirm receipt of an order through a dialog. onResume clears the
 * shared orderBean list and asks httpLUser for page 1. Pull-to-refresh and load-more post delayed
 * runnables on mHandler that call httpLUser with page 1 or the next page_no. httpLUser's success
 * callback replaces or extends orderBean and notifies the inner adapter, which builds its rows
 * from that same list. The confirm button opens StockDialog, whose ok view calls the two-argument
 * httpOrderprogress; when that reply parses, the list reloads from page 1 and the dialog closes.
 */
package com.evnoro.app.stock;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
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
 * XListView calls back into onRefresh and onLoadMore through the IXListViewListener interface,
 * which setXListViewListener(this) registers in init.
 */
public class OrderFinishedFragment extends Fragment implements XListView.IXListViewListener {

    View view;

    XListView listView;
    /**
     * Shared between the network callbacks, which write it, and the adapter, which reads it by
     * position. init creates it before onResume first clears it, so it is never null once the view
     * exists.
     */
    List<OrderBean> orderBean;
    ProgressBar loading;
    OrderAllFragmentAdapter adapter;

    /**
     * Runs the delayed refresh and load-more runnables; onDestroy drops any that are still
     * pending.
     */
    private Handler mHandler = new Handler();
    /**
     * Last page requested. httpLUser overwrites it on every call and onLoadMore increments it, so
     * it always names the most recent request, whether or not that request succeeded.
     */
    private int page_no = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, container, false);
        // init reads views from the layout inflated just above, and onResume later relies on the
        // list and adapter it creates, so it must run here before the view is returned.
        init();

        return view;
    }

    private void init() {
        orderBean = new ArrayList<OrderBean>();
        listView = (XListView) view.findViewById(R.id.listView);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        // The adapter is given the list view so that it can install its own item click listener
        // each time it binds a row.
        adapter = new OrderAllFragmentAdapter(getActivity(), listView);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // Opens order details without an order id. Once the adapter binds any row, its getView
        // replaces this listener with one that passes order_id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                startActivity(intent);
            }
        });
    }

    public void httpLUser(final int page_no) {
        // Page 1 (refresh, a new time filter, a reload) starts the paging over.
        this.page_no = page_no;
        // With no network only a toast appears: no request is sent, and on a first load the
        // progress bar stays visible. page_no has already been updated by this point.
        if (!Utils.isNetworkAvailable(getActivity())) {//判断当前网络状态
            Utils.showShortToast(getActivity(), "你的网络连接不给力，请链接后再试!");

        } else {
            RequestParams params = new RequestParams();
            // One timestamp feeds both the sign map and the time body field, so the signed value
            // and the sent value agree.
            String time = System.currentTimeMillis() + "";
            // The sign map mirrors the body fields except source and app_type, which are sent but
            // not signed. Any field added to the body has to be added here too, in the same form,
            // to be covered by the sign.
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(getActivity(), "token"));
            // Only when is_main_store is "1" is the stored store_id sent; otherwise it is an empty
            // string. The same choice is repeated for the body below so that the signed and sent
            // values match.
            if (OrderActivity.is_main_store.equals("1")) {
                map.put("store_id", Utils.getValue(getActivity(), "store_id"));
            } else {
                map.put("store_id", "");
            }
            // The list is filtered by progress "10", the same value the adapter labels 已到货.
            map.put("progress", "10");
            map.put("page_no", "" + page_no);
            map.put("time_condition", OrderActivity.time_condition);
            params.addBodyParameter("time_condition", OrderActivity.time_condition);
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(getActivity(), "token"));
            if (OrderActivity.is_main_store.equals("1")) {
                params.addBodyParameter("store_id", Utils.getValue(getActivity(), "store_id"));
            } else {
                params.addBodyParameter("store_id", "");
            }
            params.addBodyParameter("page_no", "" + page_no);
            params.addBodyParameter("progress", "10");
            params.addBodyParameter("app_type", "store");

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_store_order_list, params,
                    new RequestCallBack<String>() {

                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A fragment already left has no activity to show it.
                            if (isAdded()) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            // The progress bar is hidden only after a successful reply; onFailure
                            // leaves it showing.
                            loading.setVisibility(View.GONE);
                            String json = response.result.toString();
                            System.out.println(json);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(json);
                                // A reply without "response" or "order_list" throws here. The
                                // catch below only prints it, so orderBean and the list view stay
                                // as they were and the adapter is not notified.
                                JSONArray order_list = jsonObject.getJSONObject("response").getJSONArray("order_list");
                                // Page 1 replaces the list and offers load-more again; later pages append.
                                if (page_no == 1) {
                                    orderBean.clear();
                                    listView.setPullLoadEnable(true);
                                }
                                if (order_list.length() > 0) {
                                    // Only a reply of 1 to 49 rows calls setgone. A reply of 0
                                    // rows, or of 50 or more, does not.
                                    if (order_list.length() < 50) {
                                        listView.setgone();
                                    }
                                    List<OrderBean> Bean = new ArrayList<OrderBean>();
                                    for (int i = 0; i < order_list.length(); i++) {
                                        JSONObject object = order_list.getJSONObject(i);
                                        // getString throws if any of these ten keys is missing
                                        // from a row, which ends parsing through the catch below.
                                        String id = object.getString("id");
                                        String price = object.getString("price");
                                        String progress = object.getString("progress");
                                        String add_time = object.getString("add_time");
                                        String goods_num = object.getString("goods_num");
                                        String goods_type_num = object.getString("goods_type_num");
                                        String store_title = object.getString("store_title");
                                        String receiver = object.getString("receiver");
                                        String mobile = object.getString("mobile");
                                        String address = object.getString("address");
                                        //初始化
                                        OrderBean Beans = new OrderBean(add_time, goods_num, goods_type_num, id, progress, price, store_title, receiver, mobile, address);
                                        Bean.add(Beans);
                                    }
                                    // The new rows are collected in Bean first, so a JSONException
                                    // halfway through the loop adds none of them.
                                    orderBean.addAll(Bean);
                                }

                                // Checked after the merge. An empty page 1 clears the list and
                                // shows an empty-state layout, while an empty later page leaves
                                // the earlier rows on screen because the size is still above zero.
                                if (orderBean.size() == 0) {
                                    // Utils.getType() picks which of the two empty-state layouts
                                    // is shown.
                                    if (Utils.getType() == 1)
                                        view.findViewById(R.id.no_message_layout2).setVisibility(View.VISIBLE);
                                    else
                                        view.findViewById(R.id.no_message_layout).setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    // Both empty-state layouts are hidden whatever Utils.getType()
                                    // returns, so it does not matter which one was shown before.
                                    view.findViewById(R.id.no_message_layout).setVisibility(View.GONE);
                                    view.findViewById(R.id.no_message_layout2).setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // getCount reads orderBean directly, so every parsed reply
                                // notifies the adapter to keep the row count in step with the
                                // list.
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Builds the body and sign for the order-progress endpoint. A type of 1 sends progress "15"
     * and a type of 2 sends "10"; any other type sends no progress field at all. Unlike httpLUser,
     * it always takes store_id from storage, and it signs time, token, store_id, order_id and
     * progress but not source or app_type.
     */
    private RequestParams getParams(int type, String order_id) {
        RequestParams params = new RequestParams();
        String time = System.currentTimeMillis() + "";

        params.addBodyParameter("time", time);
        params.addBodyParameter("source", Utils.source);
        params.addBodyParameter("token", Utils.getValue(getActivity(), "token"));
        params.addBodyParameter("store_id", Utils.getValue(getActivity(), "store_id"));
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("app_type", "store");

        Map<String, String> map = new HashMap<String, String>();
        if (type == 1) {
            map.put("progress", "15");
            params.addBodyParameter("progress", "15");
        } else if (type == 2) {
            map.put("progress", "10");
            params.addBodyParameter("progress", "10");
        }

        map.put("time", time);
        map.put("token", Utils.getValue(getActivity(), "token"));
        map.put("store_id", Utils.getValue(getActivity(), "store_id"));
        map.put("order_id", order_id);
        // 签名
        params.addBodyParameter("sign", Utils.getMd5StringMap(map));
        return params;
    }

    /**
     * Has no list of its own: every method reads the outer orderBean. The holder field keeps only
     * the most recently bound row's views.
     */
    class OrderAllFragmentAdapter extends BaseAdapter {
        Context context;
        ListView listView;
        Holder holder;

        public OrderAllFragmentAdapter(Context context, ListView xListView) {
            this.context = context;
            this.listView = xListView;
        }

        @Override
        public int getCount() {
            return orderBean.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than an OrderBean, so the click handlers index
            // orderBean themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // On the first use of a row view, the layout is inflated and its views are cached in a
            // Holder stored as the tag. Recycled views take their Holder back from the tag instead
            // of searching the layout again.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.order_fragment_item, null);
                holder.tv_store_name = (TextView) convertView
                        .findViewById(R.id.tv_store_name);
                holder.name_moblie_address = (TextView) convertView
                        .findViewById(R.id.name_moblie_address);
                holder.order_style = (TextView) convertView
                        .findViewById(R.id.order_style);
                holder.order_id = (TextView) convertView
                        .findViewById(R.id.order_id);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.text_time = (TextView) convertView
                        .findViewById(R.id.text_time);
                holder.number = (TextView) convertView
                        .findViewById(R.id.number);
                holder.button1 = (TextView) convertView
                        .findViewById(R.id.button1);
                holder.button2 = (TextView) convertView
                        .findViewById(R.id.button2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            OrderBean order = orderBean.get(position);
            holder.order_id.setText("订单编号:" + order.getId());
            holder.money.setText("￥" + order.getPrice());
            holder.text_time.setText(order.getAdd_time());
            holder.number.setText(order.getGoods_num() + "件/" + order.getGoods_type_num() + "款");
            holder.tv_store_name.setText(order.getStore_title());
            holder.name_moblie_address.setText(order.getReceiver() + "|" + order.getMobile() + "|" + order.getAddress());
            // The four progress checks are independent ifs. For a value other than "10", "5", "1"
            // or "3", the status text, colour and button visibility are left as they were last set
            // on that recycled view. button2 is hidden in each of the four cases.
            if (order.getProgress().equals("10")) {// 已到货
                holder.order_style.setText("已到货");
                holder.order_style.setTextColor(Color.parseColor("#9c9c9c"));
                holder.button1.setVisibility(View.GONE);
                holder.button2.setVisibility(View.GONE);
            }
            if (order.getProgress().equals("5")) {// 正在配送(显示确认收货)
                holder.order_style.setText("正在配送");
                holder.order_style.setTextColor(Color.parseColor("#fe2929"));
                holder.button2.setVisibility(View.GONE);
                holder.button1.setVisibility(View.VISIBLE);
            }
            if (order.getProgress().equals("1")) {// 已下单
                holder.order_style.setText("下单成功");
                holder.order_style.setTextColor(Color.parseColor("#fe2929"));
                holder.button2.setVisibility(View.GONE);
                holder.button1.setVisibility(View.GONE);
            }
            if (order.getProgress().equals("3")) {// 已付款
                holder.order_style.setText("付款成功");
                holder.order_style.setTextColor(Color.parseColor("#fe2929"));
                holder.button2.setVisibility(View.GONE);
                holder.button1.setVisibility(View.GONE);
            }

            // Each bind replaces the list's click listener. The handler subtracts one from the
            // clicked position before indexing orderBean, so clicking position 1 opens orderBean
            // item 0.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    OrderBean order = orderBean.get(position - 1);
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("order_id", order.getId());
                    context.startActivity(intent);
                }
            });

            // A fresh listener is attached on every bind, capturing the position of the order this
            // view now shows, so a recycled button acts on the current row.
            holder.button1.setOnClickListener(new MyClickListener(holder, position) {
                @Override
                void click(Holder holder, View v, int position) {
                    final OrderBean order = orderBean.get(position);
                    // The dialog is kept in the outer dialogok field so that the two-argument
                    // httpOrderprogress can dismiss it once its reply parses.
                    dialogok = new StockDialog(context, "", R.style.ShareDialog, "确认收货", order.getId());
                    dialogok.show();
                }
            });
            // Opens StockOrderActivity with the row's order_id and "lists" set to "2". The button
            // is reached only when its view is visible, which none of the four progress cases
            // above allows.
            holder.button2.setOnClickListener(new MyClickListener(holder, position) {
                @Override
                void click(Holder holder, View v, int position) {
                    Intent intent = new Intent(context, StockOrderActivity.class);
                    intent.putExtra("order_id", orderBean.get(position).getId());
                    intent.putExtra("lists", "2");
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Captures a holder and a position when constructed; onClick forwards both, together with
         * the clicked view, to the subclass's click method.
         */
        abstract class MyClickListener implements View.OnClickListener {

            int position;

            Holder holder;

            public MyClickListener(Holder holder, int position) {
                this.position = position;
                this.holder = holder;
            }

            public void onClick(View v) {
                click(holder, v, position);
            }

            abstract void click(Holder holder, View v, int position);
        }

        class Holder {
            TextView tv_store_name;
            TextView order_style;
            TextView name_moblie_address;
            TextView order_id;
            TextView money;
            TextView text_time;
            TextView number;
            TextView button1;
            TextView button2;
            ImageView car_image;
        }
    }
    StockDialog dialogok;
    /**
     * Asks the user to confirm receipt. The constructors differ only in which of str, order_id,
     * content and store_id they keep, and only the five-argument form used by the adapter stores
     * the order_id that the ok view sends.
     */
    public class StockDialog extends Dialog implements View.OnClickListener {
        private TextView determine;
        private String json;
        Context context;
        private TextView message;
        private String str;
        LodingDialog dialog;
        private String order_id;
        private String content;
        private String store_id;

        public StockDialog(Context context, String json, int mstyle) {
            super(context, mstyle);
            this.context = context;
        }

        public StockDialog(Context context, String json, int mstyle, String str) {
            super(context, mstyle);
            this.context = context;
            this.str = str;
        }

        public StockDialog(Context context, String json, int mstyle, String str, String order_id) {
            super(context, mstyle);
            this.context = context;
            this.str = str;
            this.order_id = order_id;
        }

        public StockDialog(Context context, String json, int mstyle, String str, String content, String store_id) {
            super(context, mstyle);
            this.context = context;
            this.str = str;
            this.content = content;
            this.store_id = store_id;
        }

        /**
         * The content view must be set before findViewById can locate determine, message, ok and
         * layout.
         */
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.stockdialog);
            determine = (TextView) findViewById(R.id.determine);
            message = (TextView) findViewById(R.id.message);
            determine.setOnClickListener(this);
            findViewById(R.id.ok).setOnClickListener(this);
            findViewById(R.id.layout).setOnClickListener(this);
            dialog = new LodingDialog(context, "", R.style.ShareDialog);
            // Any str other than the empty string sets the question text. The adapter passes
            // "确认收货", and a constructor that leaves str null also sets it, since "".equals(null)
            // is false.
            if (!"".equals(str)) {
                message.setText("是否确认收货？");
            }
        }

        @Override
        public void onClick(View v) {
            // The layout and determine views only dismiss the dialog. The ok view sends the
            // progress update with type 2 and leaves the dialog open, to be dismissed by that
            // request's success callback.
            switch (v.getId()) {
                case R.id.layout:
                    dismiss();
                    break;
                case R.id.ok:
                    httpOrderprogress(2, order_id);
                    break;
                case R.id.determine:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * A variant of the progress update that edits the row at index in place instead of reloading.
     * When flag is 0, type 1 removes that row and type 2 sets its progress to "10", which makes
     * the adapter show it as 已到货.
     */
    private void httpOrderprogress(int type, String order_id, final int index) {
        if (!Utils.isNetworkAvailable(getActivity())) {//判断当前网络状态
            Utils.showShortToast(getActivity(), "你的网络连接不给力，请链接后再试!");

        } else {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.ORDER_PROGRESS, getParams(type,
                    order_id), new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }


                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {

                    String jsonstring = response.result;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstring);

                        // A flag of 0 counts as success; any other flag shows the server's message
                        // field. A missing flag or message throws and lands in the catch below.
                        int flag = jsonObject.getInt("flag");
                        if (flag == 0) {
                            if (type == 1) {
                                Utils.showShortToast(getActivity(), "订单已撤销");
                                orderBean.remove(index);
                            } else if (type == 2) {
                                Utils.showShortToast(getActivity(), "订单已确认收货");
                                orderBean.get(index).setProgress("10");
                            }
                        } else {
                            Utils.showShortToast(getActivity(), jsonObject.getString("message"));
                        }

                        // The adapter is notified whatever the flag, so a local removal or
                        // progress change is redrawn at once.
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showShortToast(getActivity(), "订单数据异常");
                    }


                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from OrderDetailsActivity or StockOrderActivity,
        // empties the list and redraws before the page-1 request. Old rows disappear while the
        // reply is pending, and paging restarts from 1.
        orderBean.clear();
        adapter.notifyDataSetChanged();
        httpLUser(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pull or load-more still waiting must not run once the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the current time. Callers run it
     * right after httpLUser sends its request, not when the reply arrives.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();

        // 获取系统当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        listView.setRefreshTime(str);
    }

    @Override
    public void onRefresh() {
        // The request starts 2000 ms after the pull. A new httpLUser(1) clears the list only once
        // its reply parses, so the old rows stay visible until then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                httpLUser(1);
                onLoad();
            }
        }, 2000);
    }

    //加载更多
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request, so after page 1 the first load-more asks for
                // page 2. The value stays advanced even when the request is not sent or fails.
                page_no++;
                httpLUser(page_no);
                onLoad();
            }
        }, 2000);
    }

    /**
     * 确认收货订单状态更新接口
     */
    private void httpOrderprogress(int type, String order_id) {
        if (!Utils.isNetworkAvailable(getActivity())) {//判断当前网络状态
            Utils.showShortToast(getActivity(), "你的网络连接不给力，请链接后再试!");

        } else {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.ORDER_PROGRESS, getParams(type,
                    order_id), new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }


                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {

                    String jsonstring = response.result;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstring);

                        // A flag of 0 selects the success toast for the type; any other flag shows
                        // the server's message field instead.
                        int flag = jsonObject.getInt("flag");
                        if (flag == 0) {
                            if (type == 1) {
                                Utils.showShortToast(getActivity(), "订单已撤销");
                            } else if (type == 2) {
                                Utils.showShortToast(getActivity(), "订单已确认收货");
                            }
                        } else {
                            Utils.showShortToast(getActivity(), jsonObject.getString("message"));
                        }
                        // Whatever the flag, a parsed reply clears the list and reloads page 1.
                        // A reply that fails to parse leaves the dialog open.
                        orderBean.clear();
                        adapter.notifyDataSetChanged();
                        httpLUser(1);
                        // dialogok was assigned when button1 was tapped, and that dialog's ok view
                        // is this method's only caller, so the field is set whenever this line
                        // runs.
                        dialogok.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showShortToast(getActivity(), "订单数据异常");
                    }


                }
            });
        }
    }
}
