/*
 * Loads one stock order from the server, using the order id passed in the launching Intent, and
 * shows its goods, exchange items, cups, payment and earned points, with follow-up actions.
 * onCreate calls initView, which sends httpOrder before it looks up the views; the request is
 * asynchronous, so the callback fills the views and lists only after initView has assigned them.
 * While parsing, the callback also fills jsonarray, allprice and cuplist, and httpOrderagn reuses
 * them to post a new order with the same goods. Clicks open dialogs or other screens and pass
 * along the same order id or the exchange list.
 */
package com.evnoro.app.stock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.CupBean;
import com.evnoro.app.common.JsonUtil;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    TextView remarks_tv, text_address,order_no,order_data,store_name,pay_yue,cup_num,total_money;
    RelativeLayout rl_duihuan;
    TextView duihuan_context,money_style,text_money,tel_number,integral,allnumber_tv;
    /**
     * Backs OrderDetailAdapter; the response callback appends one entry for each
     * order_relation_list item and then notifies the adapter.
     */
    List<OrderDetailsBean> list = new ArrayList<OrderDetailsBean>();
    ListView listView,listView_ex;
    ScrollView scrollView;
    /**
     * One CupBean for each order_cup_list entry; it is handed to CupsDialog and serialized as
     * cup_list by httpOrderagn, and stays empty until a response is parsed.
     */
    ArrayList<CupBean> cuplist = new ArrayList<CupBean>();
    OrderDetailAdapter adapter;
    ExchangListAdapter adapter_ex;
    StockDialog cancelavDialog ;
    TextView textview_ex;
    /**
     * Running total that both goods loops in httpOrder add to and httpOrderagn sends as the price;
     * the code only ever adds to it, and never resets it.
     */
    private double allprice = 0;
    /**
     * Sum of goods_num over relation items whose category_id is "1"; while it is zero, the points
     * line shows only the score.
     */
    int categorynumber = 0;
    /**
     * Holds the cup_type of the last category "1" item that was parsed.
     */
    int cup_type = 0;
    /**
     * Empty until a successful response; it is then used in the exchange summary text and passed
     * to ExchangeListActivity.
     */
    String pay_bbcoin = "";
    /**
     * Stays null until a response with flag "0" arrives, so httpOrderagn needs a successful
     * httpOrder first; each entry holds goods_id, goods_num and sku_id from the exchange list and
     * then the relation list.
     */
    private JSONArray jsonarray;
    /**
     * Backs ExchangListAdapter and is sent whole to ExchangeListActivity; textview_ex is hidden
     * while it is empty.
     */
    List<StockBean> exlist = new ArrayList<StockBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initView();


    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics library can track when this screen is
        // visible.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    /**
     * Starts the request first and binds views afterwards; the callback writes into these fields,
     * which works because the asynchronous response arrives after this method returns.
     */
    private void initView() {
    	httpOrder();
        remarks_tv = (TextView) findViewById(R.id.remarks_tv);
        text_address = (TextView) findViewById(R.id.text_address);
        order_no = (TextView) findViewById(R.id.order_no);
        order_data = (TextView) findViewById(R.id.order_data);
        store_name = (TextView) findViewById(R.id.store_name);
        rl_duihuan = (RelativeLayout) findViewById(R.id.rl_duihuan);
        duihuan_context = (TextView) findViewById(R.id.duihuan_context);
        pay_yue = (TextView) findViewById(R.id.pay_yue);
        cup_num = (TextView) findViewById(R.id.cup_num);
        money_style= (TextView) findViewById(R.id.money_style);
        text_money= (TextView) findViewById(R.id.text_money);
        tel_number= (TextView) findViewById(R.id.tel_number);
        integral= (TextView) findViewById(R.id.textView4);
        allnumber_tv= (TextView) findViewById(R.id.allnumber_tv);
        listView =  (ListView) findViewById(R.id.listView);
        scrollView =  (ScrollView) findViewById(R.id.scrollView);
        listView_ex =  (ListView) findViewById(R.id.listView_ex);
        total_money= (TextView) findViewById(R.id.total_num);
        textview_ex = (TextView) findViewById(R.id.textview_ex);
        // Keeps the page at the top, since the lists inside the ScrollView can otherwise pull the
        // scroll position down.
        scrollView.smoothScrollTo(0, 0);

        // The adapters wrap the same list objects that the callback appends to, so
        // notifyDataSetChanged is enough to refresh them.
        adapter = new OrderDetailAdapter(OrderDetailsActivity.this, list);
        adapter_ex = new ExchangListAdapter(OrderDetailsActivity.this, exlist);
        listView_ex.setAdapter(adapter_ex);
        listView.setAdapter(adapter);

        TextView status = (TextView) findViewById(R.id.status);
        // Pads the status area view so the content fits below the system status bar.
        StatusBar sb = new StatusBar();
        sb.statusBar(status, this);

        findViewById(R.id.revoke_tv).setOnClickListener(this);
        findViewById(R.id.agn_tv).setOnClickListener(this);
        findViewById(R.id.ok_tv).setOnClickListener(this);
        findViewById(R.id.cupstyle_layout).setOnClickListener(this);
        rl_duihuan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cupstyle_layout:
                // cuplist is empty if this is tapped before the detail response has been parsed.
                CupsDialog cupsDialog = new CupsDialog(OrderDetailsActivity.this, "",
                        R.style.ShareDialog,cuplist);
                cupsDialog.show();
                break;
            case R.id.revoke_tv:
                Intent intent = new Intent(OrderDetailsActivity.this, RevokeOrderActivity.class);
                // Forwards this screen's order_id extra unchanged, so the revoke screen works on
                // the same order.
                intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                startActivity(intent);
                break;
            case R.id.agn_tv:
                Intent intent1 = new Intent(OrderDetailsActivity.this, StockOrderActivity.class);
                intent1.putExtra("order_id", getIntent().getStringExtra("order_id"));
                // The "lists" extra set to "2" tells StockOrderActivity how to use the forwarded
                // order id.
                intent1.putExtra("lists", "2");
                startActivity(intent1);
                break;
            case R.id.ok_tv:
            	// The dialog is kept in a field, so each tap replaces the earlier reference.
            	cancelavDialog=new StockDialog(OrderDetailsActivity.this,"",R.style.ShareDialog,"确认");
            	cancelavDialog.show();
                break;
			case R.id.rl_duihuan:
				Intent intent2 = new Intent(OrderDetailsActivity.this, ExchangeListActivity.class);
				// The cast succeeds because exlist is an ArrayList; its StockBean items must also
				// be serializable for the extra to be written.
				intent2.putExtra("list", (Serializable) exlist);
				intent2.putExtra("pay_bbcoin", pay_bbcoin);
				startActivity(intent2);
				break;
        }

    }

    /**
     * Fetches the order detail; when offline it only shows a toast and sends nothing.
     */
    public void httpOrder() {

        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {

            RequestParams params = new RequestParams();
            // The same millisecond timestamp goes into both the signed map and the body, so the
            // server can recompute the signature.
            String time = "" + System.currentTimeMillis();
            // The map exists only to build the MD5 sign over time, token, store_id and order_id;
            // source and app_type are sent but are not signed.
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(OrderDetailsActivity.this, "token"));
            map.put("store_id", Utils.getValue(OrderDetailsActivity.this, "store_id"));
            map.put("order_id",getIntent().getStringExtra("order_id"));
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign",
                    Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token",
                Utils.getValue(OrderDetailsActivity.this,
                        "token"));
            params.addBodyParameter("order_id", getIntent().getStringExtra("order_id"));

            params.addBodyParameter("store_id", Utils.getValue(OrderDetailsActivity.this, "store_id"));
            params.addBodyParameter("app_type", "store");


            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    HTTPInterface.get_order_detail,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure(HttpException exception,
                                              String arg1) {


                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            // The raw JSON is logged before parsing.
                            String jsonstring = responseInfo.result;
                            Log.i("订单详情", jsonstring);
                            
                            try {
								JSONObject jsonObject = new JSONObject(jsonstring);
								String flag = jsonObject.getString("flag");
								// Only flag "0" updates the views; any other flag skips to the
								// exchange-list visibility check and the adapter refresh.
								if (flag.equals("0")) {
									// A fresh array for each successful response, so
									// order_goods_list reflects only the latest parse.
									jsonarray = new JSONArray();
									
									JSONObject response = jsonObject.getJSONObject("response");

									JSONArray order_cup_list =response.getJSONArray("order_cup_list");

									String deliver_type = response.getString("deliver_type");
									String post_price=response.getString("post_price");
									String actual_price = response.getString("actual_price");
									String mobile = response.getString("mobile");
									String pay_type = response.getString("pay_type");
									String price = response.getString("price");
									String orderId = response.getString("id");
									String add_time =response.getString("add_time");
									String note =response.getString("note");
									String exchange_num =response.getString("exchange_num");

									JSONObject store_info = response.getJSONObject("store_info");
									String type = store_info.getString("type");

									String storeTitle =store_info.getString("title");
									String title_branch =store_info.getString("title_branch");
									String address =store_info.getString("address");

									pay_bbcoin = response.getString("pay_bbcoin");
									order_no.setText(orderId);
									order_data.setText(add_time);
									store_name.setText(storeTitle+title_branch);
									text_address.setText(address);
									// A blank note leaves the remarks view with its layout
									// default.
									if (!note.trim().equals("")) {

										remarks_tv.setText(note);
									}
									// A non-numeric exchange_num throws NumberFormatException,
									// which the JSONException catch below does not handle.
									if(Integer.parseInt(exchange_num) > 0){
										rl_duihuan.setVisibility(View.VISIBLE);
										// With pay_bbcoin "30" and exchange_num "2", this reads
										// "消耗30个抱抱币兑换2件商品".
										duihuan_context.setText("消耗" + pay_bbcoin + "个抱抱币兑换" + exchange_num + "件商品");
									}else {
										rl_duihuan.setVisibility(View.GONE);
									}

                                    JSONArray actual_payment =  response.getJSONArray("actual_payment");
                                    JSONObject jsob;
                                     String bbcoinauth_count="";
                                    String balance_count= "";
                                    // Picks each payment value by its type; if a type appears
                                    // twice, the later entry wins, and a missing balance entry
                                    // leaves the balance text as just "￥".
                                    for(int i=0;i<actual_payment.length();i++){
                                        jsob   = (JSONObject) actual_payment.get(i);
                                        if(jsob.getString("type").equals("bbcoin")){
                                            bbcoinauth_count = jsob.getString("value");
                                        }else if(jsob.getString("type").equals("balance")){
                                            balance_count = jsob.getString("value");

                                        }
                                    }

									pay_yue.setText("￥"+balance_count);
									total_money.setText("￥"+price);
									JSONObject object=null;
									JSONObject jsonObject3 = null;
									// Each exchange item becomes a StockBean in exlist and a goods
									// entry in jsonarray.
									JSONArray order_exchange_list = response.getJSONArray("order_exchange_list");
									for (int i = 0; i < order_exchange_list.length(); i++) {
										jsonObject3 = new JSONObject();
										object = order_exchange_list.getJSONObject(i);
										JSONObject goods_info = object.getJSONObject("goods_info");
										String id =goods_info.getString("id");
										int number =Integer.valueOf(object. getString("goods_num"));
										double goods_price=Double.parseDouble(object.getString("goods_price"));
										double real_price=Double.parseDouble(object.getString("real_price"));
										String category_id=goods_info.getString("category_id");
										String title=goods_info.getString("title");
										String intro=goods_info.getString("intro");
										String is_hot =goods_info.getString("is_hot");
										String unit =goods_info.getString("unit");
										String is_recommend =goods_info.getString("is_recommend");
										String is_sale =goods_info.getString("is_sale");
										String is_new =goods_info.getString("is_new");
										String cover =goods_info.getString("cover");
										String sku_id = object.getString("sku_id");
										String goods_id =  object.getString("goods_id");
										jsonObject3.put("goods_id", goods_id);
										jsonObject3.put("goods_num", number);
										    jsonObject3.put("sku_id", sku_id);
										    jsonarray.put(jsonObject3);
										allprice = allprice+ number*Double.valueOf(price);
										// The prices pass through double before becoming strings,
										// so "12" arrives in the bean as "12.0".
										StockBean bean = new StockBean(id, category_id, title, intro, is_hot, is_recommend,
												is_sale, is_new, cover, goods_price+"", sku_id, goods_id, unit,real_price+"",number);

										exlist.add(bean);
									}
									// "1" shows the revoke button and "5" shows the confirm
									// button; every other progress value hides the whole bottom
									// bar.
									String progress = response.getString("progress");
									if (progress.equals("1")) {

										findViewById(R.id.revoke_tv).setVisibility(View.VISIBLE);
									} else if (progress.equals("5")) {
										findViewById(R.id.ok_tv).setVisibility(View.VISIBLE);
									} else if (progress.equals("10")) {

										findViewById(R.id.buttom_layouu)
												.setVisibility(View.GONE);

									} else {
										findViewById(R.id.buttom_layouu)
												.setVisibility(View.GONE);

									}

									int    small_cup = 0;
									int    middle_cup = 0;
									int    big_cup = 0;
									// Total item count over the relation list; for goods_num
									// values 3 and 2 the label reads "(共5件)".
									int allnumber = 0;
									JSONObject jsonObject2 = null;
									JSONArray order_relation_list = response.getJSONArray("order_relation_list");
									// Each relation item adds a row to list, an entry to jsonarray
									// and its price times quantity to allprice.
									for (int i = 0; i < order_relation_list.length(); i++) {
										jsonObject2 = new JSONObject();
										object = order_relation_list.getJSONObject(i);
										String real_price = object.getString("real_price");
										JSONObject goods_info = object.getJSONObject("goods_info");
										String id =goods_info.getString("id");
										int number =Integer.valueOf(object. getString("goods_num"));
										allnumber=allnumber+number;
										String category_id=goods_info.getString("category_id");
										String title=goods_info.getString("title");
										String older_price=object. getString("goods_price");
										String intro=goods_info.getString("intro");
										String unit =goods_info.getString("unit");
										String is_hot =goods_info.getString("is_hot");
										String is_recommend =goods_info.getString("is_recommend");
										String is_sale =goods_info.getString("is_sale");
										String is_new =goods_info.getString("is_new");
										String cover =goods_info.getString("cover");
										String goods_price = object.getString("goods_price");
										String sku_id = object.getString("sku_id");
										small_cup  = small_cup	+ Integer.valueOf(object.getString("small_cup"));
										middle_cup  = middle_cup	+ Integer.valueOf(object.getString("middle_cup"));
										big_cup  = big_cup	+ Integer.valueOf(object.getString("big_cup"));
										String goods_id =  object.getString("goods_id");
										// Only category "1" items count toward categorynumber and
										// set cup_type.
										if (category_id.equals("1")) {
											categorynumber = categorynumber + number;
											cup_type = Integer.valueOf(object.getString("cup_type"));

										}
										jsonObject2.put("goods_id", goods_id);
										jsonObject2.put("goods_num", number);
										jsonObject2.put("sku_id", sku_id);
										jsonarray.put(jsonObject2);

										String goods_num =object.getString("goods_num");
										// For example, goods_num 2 with goods_price "15.5" adds
										// 31.0 to allprice.
										allprice = allprice+ number*Double.valueOf(older_price);
										OrderDetailsBean toStockOrderBean =new  OrderDetailsBean(goods_num, goods_price,
												cover, title, intro, older_price,real_price,unit);

										list.add(toStockOrderBean);

									} 
									for (int i = 0; i < order_relation_list.length(); i++) {
										object = order_relation_list.getJSONObject(i);
										JSONObject goods_info = object.getJSONObject("goods_info");
										String category_id=goods_info.getString("category_id");

									}
									
									
									
									// bbcoin is shown next to the score only when the stored flag
									// is "1", at least one category "1" item exists, and the store
									// type is not "100".
									if ("1".equals(Utils.getValue(OrderDetailsActivity.this, "is_bbcoin_enable"))) {//判断抱抱币是否开启
										if (categorynumber == 0) {
											integral.setText("+"+ response.getString("score") + "积分");
										} else {
											if(type.equals("100")){
												integral.setText("+"+ response.getString("score") + "积分");
											}else{
												integral.setText("+"+ response.getString("score")
												+ "积分 +" + response.getString("bbcoin")+ "抱抱币");
											}
											
										}
									} else {
										integral.setText("+"+ response.getString("score") + "积分");
									}
									allnumber_tv.setText("(共"+allnumber+"件)");
									String cups="";
									JSONObject object1=null;
									for (int i = 0; i < order_cup_list.length(); i++) {
										object1 = order_cup_list.getJSONObject(i);
										// Utils.getCupnumber receives the text built so far and
										// returns the extended text; an empty final result shows
										// the fallback label.
										cups = Utils.getCupnumber(object1.getString("cup_type"),  object1.getString("box_num"), cups);
										CupBean cb = new CupBean(object1.getString("box_num"), object1.getString("cup_type"), object1.getString("true_cup_num"),object1.getString("box_cup_num"));
										cuplist.add(cb);
									}
									cup_num.setText("".equals(cups) ? "本次进货不含散装无杯桶" : cups);
									// Maps pay_type codes 1, 5, 10 and 15 to labels; any other
									// code leaves the view's existing text.
									if (pay_type.equals("1")) {
										money_style.setText("上门收款");
									} else if (pay_type.equals("5")) {
										money_style.setText("微信支付");
									} else if (pay_type.equals("10")) {
										money_style.setText("支付宝支付");

									} else if (pay_type.equals("15")) {
										money_style.setText("银联在线");

									}
									text_money.setText("￥"+actual_price);
									tel_number.setText(mobile);
								}
								// Runs for any parsed flag, so with no exchange items the section
								// header is hidden even when the flag is not "0".
								if(exlist.size() == 0){
									textview_ex.setVisibility(View.GONE);
								}

								// Both adapters are refreshed even when the flag is not "0", which
								// leaves their lists as they were.
								adapter_ex.notifyDataSetChanged();
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {

								e.printStackTrace();
							}


                        }
                    });
        }

    }

    /**
     * Posts a new order built from the loaded one, with fixed deliver_type "1", order_type "5" and
     * pay_type "1", an empty note, the displayed mobile and allprice, for example "62.0", as the
     * price.
     */
    public void httpOrderagn() {

        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {

            RequestParams params = new RequestParams();
            String time = "" + System.currentTimeMillis();
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(OrderDetailsActivity.this, "token"));
            map.put("deliver_type", "1");
            map.put("order_type", "5");
            map.put("pay_type", "1");
            map.put("mobile", tel_number.getText().toString());
            map.put("price", allprice+"");
            map.put("store_id", Utils.getValue(OrderDetailsActivity.this, "store_id"));
            map.put("note", "");

            // jsonarray and cuplist come from the last httpOrder parse, so calling this earlier
            // fails on the null array.
            map.put("order_goods_list", jsonarray.toString());
            map.put("cup_list", JsonUtil.changeArrayDateToJson(cuplist));
            // The body repeats every signed map value except source and app_type, which are sent
            // unsigned as in httpOrder.
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign",
                    Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token",
                    Utils.getValue(OrderDetailsActivity.this,
                            "token"));
            params.addBodyParameter("deliver_type", "1");
            params.addBodyParameter("order_type", "5");
            params.addBodyParameter("pay_type", "1");
            params.addBodyParameter("mobile", tel_number.getText().toString());
            params.addBodyParameter("price", allprice+"");
            params.addBodyParameter("store_id", Utils.getValue(OrderDetailsActivity.this, "store_id"));
            params.addBodyParameter("note", "");

            params.addBodyParameter("order_goods_list", jsonarray.toString());
            params.addBodyParameter("cup_list", JsonUtil.changeArrayDateToJson(cuplist));
            System.out.println(jsonarray.toString());

            params.addBodyParameter("app_type", "store");


            HttpUtils http = new HttpUtils();
            // The loading dialog is dismissed on failure, and on success after the response has
            // been handled, including after a parse error.
            final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
            dialog.show();
            http.send(HttpRequest.HttpMethod.POST,
                    HTTPInterface.ORDER_TRADE,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure(HttpException exception,
                                              String arg1) {
                        dialog.dismiss();

                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            String jsonstring = responseInfo.result;
                            try {
                                JSONObject jsonObject = new JSONObject(jsonstring);
                                // flag is read as an int here, unlike the string comparison in
                                // httpOrder; 0 means the order was created.
                                if (jsonObject.getInt("flag")==0) {
                                    String order_id = jsonObject.getJSONObject("response").getString("order_id");

                                    Intent intent = new Intent(OrderDetailsActivity.this,OrderSuccessfulActivity.class);
                                    intent.putExtra("order_id", order_id);
                                     // CLEAR_TOP plus finish removes this screen, so going back
                                     // does not return to the old order's details.
                                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                	  // Any other flag shows the server's message and keeps the
                                	  // user on this screen.
                                	  Utils.showShortToast(OrderDetailsActivity.this, jsonObject.getString("message"));

                                }
                            } catch (JSONException e1) {

                                e1.printStackTrace();
                                // A malformed response is reported with a generic toast.
                                Utils.showShortToast(OrderDetailsActivity.this,
                                        "订单检查异常");
                            }
                            System.out.println(responseInfo.result.toString());
                            dialog.dismiss();

                        }
                    });
        }

    }
}
