/*
 * Lists the goods a store can stock, page by page, in a pull-to-refresh list, and hands the
 * selection on to the next ordering screen. httpLMessage posts a signed request for one page,
 * parses each item into a StockBean, then either replaces or extends the stocks list that
 * StockAdapter was built with, and notifies the adapter. The adapter also receives text_money,
 * stock_button and allnumber_tv, and its getNext value decides what a stock_button tap does. Pull
 * gestures arrive as onRefresh and onLoadMore, which wait 2000 ms on mHandler and then request
 * page 1, or the page after page_no if it does not exceed pages.
 */
package com.evnoro.app.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.Version;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.view.LodingDialog;
import com.evnoro.app.view.StockListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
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

public class StockActivity extends BaseActivity implements View.OnClickListener, StockListView.IXListViewListener {
    private ViewGroup anim_mask_layout;
    private ImageView ball;
    private RelativeLayout head_layout;
    private TextView text_money, allnumber_tv;
    StockAdapter stockAdapter;
    /**
     * httpLMessage clears and extends this list in place, then calls notifyDataSetChanged on the
     * adapter that was built with it in init.
     */
    List<StockBean> stocks = new ArrayList<StockBean>();
    private StockListView listView;
    private Button stock_button;
    private ImageView shopCart;
    /**
     * Created on first use and then reused, so repeated taps show the same toast again instead of
     * stacking new ones; onPause and onDestroy cancel it.
     */
    Toast toast;
    private View view;
    /**
     * page_no is the last page loaded. pages is the total the server reports, and it stays 1
     * until the first response.
     */
    private int page_no = 1;
    private int pages = 1;
    /**
     * Runs the delayed refresh and load-more work on the thread that created the activity;
     * onDestroy drops anything still pending.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_stock);
        TextView status = (TextView) findViewById(R.id.status);
        new StatusBar().statusBar(status, StockActivity.this);
        // ViewUtils.inject binds any xUtils-annotated members; init below still looks up its views
        // with findViewById.
        ViewUtils.inject(StockActivity.this);

        // init must run before the first request, because the response handler uses stockAdapter,
        // text_money, allnumber_tv and listView.
        init();
        httpLMessage(page_no);

    }

    private void init() {
        shopCart = (ImageView) findViewById(R.id.shopping_img_cart);
        listView = (StockListView) findViewById(R.id.listView);
        stock_button = (Button) findViewById(R.id.stock_button);
        head_layout = (RelativeLayout) findViewById(R.id.head_layout);
        text_money = (TextView) findViewById(R.id.text_money);
        allnumber_tv = (TextView) findViewById(R.id.allnumber_tv);
        // The adapter receives the same stocks list together with the total, count and button
        // views.
        stockAdapter = new StockAdapter(StockActivity.this, stocks, text_money, stock_button, allnumber_tv);
        stockAdapter.setListView(listView);
        listView.setAdapter(stockAdapter);
        stock_button.setOnClickListener(this);
        findViewById(R.id.stoceked).setOnClickListener(this);
        listView.setXListViewListener(this);
        // Enables the load-more gesture; setXListViewListener above routes both it and
        // pull-to-refresh to onLoadMore and onRefresh here.
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stock_button:
                final LodingDialog dialog = new LodingDialog(StockActivity.this, "",
                        R.style.ShareDialog);
                dialog.show();
                // Each branch reads getNext again. Value 1 goes through CupStyleActivity, value 3
                // goes straight to StockOrderActivity with an empty cup_list and category 0, and
                // values 2 and 4 only show a toast. Any other value does nothing beyond the
                // loading dialog.
                if (stockAdapter.getNext() == 1) {
                    Intent intent = new Intent(StockActivity.this, CupStyleActivity.class);
                    intent.putExtra("lists", stockAdapter.getList());
                    intent.putExtra("category", stockAdapter.getCategory());
                    // The price passed on is taken from the text_money label, so it reflects
                    // whatever was last written there, for example "￥0.0" right after page 1
                    // loads.
                    intent.putExtra("price",
                            Utils.spliteString(text_money.getText().toString().trim(), "￥", "index", "back"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.loginpopup_anim_exit,
                            R.anim.loginpopup_anim);
                } else if (stockAdapter.getNext() == 2) {
                    Utils.showShortToast(StockActivity.this, "散装进货最低2箱起订，谢谢。");
                } else if (stockAdapter.getNext() == 3) {
                    Intent intent = new Intent(StockActivity.this, StockOrderActivity.class);
                    intent.putExtra("cup_list", "");
                    intent.putExtra("price",
                            Utils.spliteString(text_money.getText().toString().trim(), "￥", "index", "back"));
                    intent.putExtra("category", 0);
                    intent.putExtra("cupnumber", "本次进货不含散装无杯桶");
                    intent.putExtra("lists", stockAdapter.getList());
                    startActivity(intent);

                } else if (stockAdapter.getNext() == 4) {
                    if (toast == null) {
                        toast = Toast.makeText(StockActivity.this, "请先选择进货商品", Toast.LENGTH_LONG);
                    }
                    toast.show();
                }

                dialog.dismiss();
                break;
            case R.id.stoceked:
                // Opens the order list with is_main_store and tag set to "1" but, unlike
                // OrderSuccessfulActivity, with no type extra.
                Intent i = new Intent(StockActivity.this, OrderActivity.class);
                i.putExtra("is_main_store", "1");
                i.putExtra("tag", "1");
                startActivity(i);
                break;

        }
    }

    // 获取进货商品列表
    public void httpLMessage(final int page_no) {
        // The page_no parameter shadows the field. Only the parameter decides which page is sent
        // and whether the list is replaced; the field takes it once the page has arrived.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(StockActivity.this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            // One timestamp feeds both the signed map and the body, so the sign matches the time
            // that is sent.
            String time = System.currentTimeMillis() + "";
            // The map holds only the signed fields: time, token, store_id and page_no. source,
            // app_type and v are sent but not signed.
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(StockActivity.this, "token"));
            map.put("store_id", Utils.getValue(StockActivity.this, "store_id"));
            map.put("page_no", page_no + "");

            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(StockActivity.this, "token"));
            params.addBodyParameter("store_id", Utils.getValue(StockActivity.this, "store_id"));
            params.addBodyParameter("page_no", page_no + "");
            params.addBodyParameter("app_type", "store");
            params.addBodyParameter("v", Version.getAppVersionName(this));

            // Each call creates its own HttpUtils and loading dialog, and the callback dismisses
            // that same dialog on success, on a parse error or on failure.
            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(StockActivity.this, "",
                    R.style.ShareDialog);
            dialog.show();
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.GOODS, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        // 处理返回的数据
                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            String jsonstring = response.result;
                            try {
                                JSONObject jsonObject = new JSONObject(jsonstring);
                                int flag = jsonObject.getInt("flag");
                                if (flag == 0) {
                                    JSONObject dataobject = jsonObject.getJSONObject("response");
                                    JSONObject pagesObject = dataobject.getJSONObject("pages");
                                    // pages arrives as a string inside the pages object and
                                    // becomes the bound that onLoadMore checks.
                                    pages = Integer.valueOf(pagesObject.getString("pages"));
                                    // The field is set here, after pages parses and before
                                    // data_list is read. A reply that fails earlier leaves page_no
                                    // unchanged.
                                    StockActivity.this.page_no = page_no;
                                    JSONArray array = dataobject.getJSONArray("data_list");
                                    List<StockBean> lists = new ArrayList<StockBean>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String id = object.getString("id");
                                        String category_id = object.getString("category_id");
                                        String title = object.getString("title");
                                        String intro = object.getString("intro");
                                        String unit = object.getString("unit");
                                        String is_sale = object.getString("is_sale");
                                        String category_name = object.getString("category_name");
                                        String cover = object.getString("cover");

                                        JSONArray jsonArray = object.getJSONArray("sku_list");
                                        // Only the first SKU of each item is used. With an empty
                                        // sku_list the bean gets price "999" and empty sku_id and
                                        // goods_id.
                                        String price = "999", sku_id = "", goods_id = "";
                                        if (jsonArray.length() > 0) {
                                            JSONObject skuObject = jsonArray.getJSONObject(0);
                                            price = skuObject.getString("price");
                                            sku_id = skuObject.getString("sku_id");
                                            goods_id = skuObject.getString("goods_id");
                                        }
                                        StockBean bean = new StockBean(id, category_id, title, intro, unit,
                                                "", "", is_sale, "", cover,
                                                price, sku_id, goods_id, category_name);
                                        lists.add(bean);
                                    }
                                    // Page 1 replaces the list and resets the totals; later pages append to it.
                                    if (page_no == 1) {
                                        stocks.clear();
                                        text_money.setText("￥0.0");
                                        allnumber_tv.setText("共0件");
                                    }
                                    stocks.addAll(lists);
                                    // If the merged list is empty, the list, divider and bottom
                                    // bar are hidden and the empty-state layout is shown; otherwise
                                    // it is the other way round.
                                    if (stocks.size() == 0) {
                                        findViewById(R.id.no_message_layout).setVisibility(View.VISIBLE);
                                        findViewById(R.id.view).setVisibility(View.GONE);
                                        findViewById(R.id.bttom_layout).setVisibility(View.GONE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.no_message_layout).setVisibility(View.GONE);
                                        findViewById(R.id.view).setVisibility(View.VISIBLE);
                                        findViewById(R.id.bttom_layout).setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                    // Needed after the in-place clear and addAll so the list view
                                    // redraws from the changed stocks.
                                    stockAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showShortToast(StockActivity.this, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println(response.result.toString());
                            // Runs after the try block, so the loading dialog closes whether the
                            // reply parsed, carried a non-zero flag or threw JSONException.
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // A network failure only closes the dialog and shows no toast.
                            dialog.dismiss();
                        }
                    });

        }
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the refresh time. The gesture
     * handlers call this before sending their request, so the indicators stop when the request
     * starts, not when the reply arrives.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy年MM月dd日HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);

        listView.setRefreshTime(str);
    }

    @Override
    public void onRefresh() {
        // The 2000 ms delay is posted to mHandler so onDestroy can cancel it if the screen closes
        // first.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
                // The field is reset at once rather than when the reply arrives; the argument 1
                // then makes the callback clear and refill stocks.
                page_no = 1;
                httpLMessage(1);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
                // The field moves on only when the next page arrives, so a failed load asks for
                // the same page again. With pages = 3 and page_no = 3, the toast shows and no
                // request is sent.
                if (page_no + 1 > pages) {
                    Utils.showShortToast(StockActivity.this, "没有更多商品了");
                } else {
                    httpLMessage(page_no + 1);
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending refresh or load-more runnable, so none of them calls
        // httpLMessage after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (toast != null)
            toast.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancels the reused toast so it does not stay on screen over the next activity.
        if (toast != null)
            toast.cancel();
    }

}
