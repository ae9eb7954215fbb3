/*
 * Shows a store's goods that can be paid with the stored "bbcoin" balance and sends the adapter's
 * selection back through an ordered broadcast. onCreate does one of two things: it loads goods
 * from the server page by page through httpLMessage, or, when the intent carries a JSON list, it
 * rebuilds a previous selection with getList. Both fill the shared stocks list that
 * ExchangeAdapter displays, and both write text_money and allnumber_tv, the same views the adapter
 * is given. Pulling past the bottom calls onLoadMore, which fetches the next page until the
 * server's page count is reached. Tapping stock_button puts the adapter's lists, the spent amount
 * and the item count into the broadcast and then closes the screen.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity implements
		View.OnClickListener, StockListView.IXListViewListener {
	private StockListView listView;
	/**
	 * Shared with ExchangeAdapter by reference; it is cleared only when page 1 arrives, extended
	 * for later pages, and the adapter is notified after each change.
	 */
	List<StockBean> stocks = new ArrayList<StockBean>();
	private Button stock_button;
	private ImageView ball;
	private RelativeLayout head_layout;
	private ViewGroup anim_mask_layout;// 动画层
	private View view;
	TextView text_money;
	Toast toast;
	ExchangeAdapter stockAdapter;
	TextView allnumber_tv;
	private ImageView shopCart;
	/**
	 * 1-based page last loaded. pages is replaced from each server response and bounds
	 * onLoadMore.
	 */
	private int page_no = 1;
	private int pages = 1;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_exchange);
		TextView status = (TextView) this.findViewById(R.id.status);
		StatusBar statusbar = new StatusBar();
		statusbar.statusBar(status, this);
		ViewUtils.inject(this);
		init();

		// An empty extra starts a fresh server load from page 1; otherwise the extra is a JSON
		// string with a "response" array, which getList parses.
		if (getIntent().getStringExtra("order_bbcoin_exchange_list").equals("")) {
			httpLMessage(page_no);
		} else {
			getList(getIntent().getStringExtra("order_bbcoin_exchange_list"));
		}

	}

	private void init() {
		shopCart = (ImageView) this.findViewById(R.id.shopping_img_cart);
		listView = (StockListView) this.findViewById(R.id.listView);
		stock_button = (Button) this.findViewById(R.id.stock_button);
		text_money = (TextView) this.findViewById(R.id.text_money);
		head_layout = (RelativeLayout) this.findViewById(R.id.head_layout);
		allnumber_tv = (TextView) this.findViewById(R.id.allnumber_tv);

		stockAdapter = new ExchangeAdapter(ExchangeActivity.this, stocks,
				text_money, stock_button, allnumber_tv);
		stockAdapter.setListView(listView);
		listView.setAdapter(stockAdapter);
		stock_button.setOnClickListener(this);
		this.findViewById(R.id.stoceked).setOnClickListener(this);

		listView.setXListViewListener(this);
		// Only pull-up loading is enabled, so onLoadMore is the pull path in use; onRefresh is
		// still implemented for the listener interface.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stock_button:
			// The loading dialog is shown and dismissed within this one click handler.
			final LodingDialog dialog = new LodingDialog(this, "",
					R.style.ShareDialog);
			dialog.show();
			// getNext values 1 to 3 let the order go ahead and 4 shows a reminder toast; any other
			// value does nothing beyond the dialog.
			if (stockAdapter.getNext() == 1 ||  stockAdapter.getNext() == 2 || stockAdapter.getNext() == 3) {
				
				Intent intent = new Intent();
				intent.setAction("zdexchange");
				intent.putExtra("type", "0");
				// The spent amount is the stored balance minus the number in text_money. That text
				// ends in the three-character unit appended wherever it is set, and substring
				// drops those three characters. For example, a balance of 100 and a displayed
				// 35.50 give 64.5.
				double bbcoin_price = Double.parseDouble(Utils.getValue(this,
						"bbcoin"))
						- Double.parseDouble(text_money
								.getText()
								.toString()
								.trim()
								.substring(
										0,
										text_money.getText().toString().trim()
												.length() - 3));
				intent.putExtra("bbcoin_price", bbcoin_price + "");
				intent.putExtra("order_bbcoin_exchange_list", stockAdapter.getList());
				intent.putExtra("ex_list",stockAdapter.getexList());
				// allnumber_tv reads like "共12件"; dropping its first and last characters leaves
				// "12".
				intent.putExtra("allnumber", allnumber_tv
						.getText()
						.toString()
						.trim()
						.substring(1,
								allnumber_tv.getText().toString().trim().length() - 1));
				// Sent as an ordered broadcast with action "zdexchange"; the activity closes right
				// after sending it.
				sendOrderedBroadcast(intent, null);
				finish();
			} else if (stockAdapter.getNext() == 4) {
				// A single Toast is made on first use and reused on later taps; onPause and
				// onDestroy cancel it.
				if (toast == null) {
					toast = Toast.makeText(ExchangeActivity.this, "请先选择进货商品",
							Toast.LENGTH_LONG);
				}
				toast.show();
			}
			dialog.dismiss();
			break;
		case R.id.stoceked:
			Intent intent = new Intent(ExchangeActivity.this,OrderActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Posts a request for one page and, on a reply with flag 0, either rebuilds stocks (page 1) or
	 * extends it from data_list. Without a network it only shows a toast and sends nothing.
	 */
	public void httpLMessage(int page_no) {
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			String time = System.currentTimeMillis() + "";
			// The sign is computed from exactly these four pairs; source, app_type and v are sent
			// as well but are not part of the signed map.
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("token", Utils.getValue(this, "token"));
			map.put("store_id", Utils.getValue(this, "store_id"));
			map.put("page_no", page_no + "");
			params.addBodyParameter("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", Utils.getValue(this, "token"));
			params.addBodyParameter("store_id", Utils.getValue(this, "store_id"));
			params.addBodyParameter("page_no", page_no + "");
			params.addBodyParameter("app_type", "store");
			params.addBodyParameter("v", Version.getAppVersionName(this));
			final HttpUtils http = new HttpUtils();
			final LodingDialog dialog = new LodingDialog(this, "",
					R.style.ShareDialog);
			dialog.show();

			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.GOODS, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							// On a network failure only the dialog closes; no message is shown.
							dialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonstring = responseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(
										jsonstring);
								if (jsonObject.getInt("flag") == 0) {
									JSONObject dataobject = jsonObject
											.getJSONObject("response");
									JSONObject pagesObject = dataobject
											.getJSONObject("pages");
									pages = Integer.valueOf(pagesObject
											.getString("pages"));
									// The parameter shadows the field, so ExchangeActivity.this is
									// needed to store the page that just arrived.
									ExchangeActivity.this.page_no = page_no;
									JSONArray array = dataobject
											.getJSONArray("data_list");
									List<StockBean> lists = new ArrayList<StockBean>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.getJSONObject(i);
										String id = object.getString("id");
										String category_id = object
												.getString("category_id");
										String title = object
												.getString("title");
										String intro = object
												.getString("intro");
										String unit = object
												.getString("unit");
										String is_sale = object
												.getString("is_sale");
										String category_name = object
												.getString("category_name");
										String cover = object
												.getString("cover");
										JSONArray jsonArray = object
												.getJSONArray("sku_list");
										// Goods with an empty sku_list are skipped; otherwise only
										// the first SKU supplies price, bbcoin, sku_id and
										// goods_id.
										if (jsonArray.length() > 0) {
											JSONObject object2 = jsonArray
													.getJSONObject(0);
											String price = object2
													.getString("price");

											String bbcoin = object2
													.getString("bbcoin");

											String sku_id = object2
													.getString("sku_id");
											String goods_id = object2
													.getString("goods_id");
											StockBean bean = new StockBean(id,
													category_id, title, intro,unit,
													"", "", is_sale, "", cover,
													price, sku_id, goods_id,
													category_name, bbcoin);
											lists.add(bean);
										}
									}
									// Page 1 restarts the screen: the list is cleared, the balance
									// text is reset to the full stored value with the unit
									// appended, and the count is set to zero.
									if (page_no == 1) {
										stocks.clear();
										text_money.setText(Utils.getValue(ExchangeActivity.this,
												"bbcoin") + "抱抱币");
										allnumber_tv.setText("共0件");

									}
									stocks.addAll(lists);
									// With nothing to show, the empty-state layout replaces the
									// list, the divider view and the bottom bar.
									if (stocks.size() == 0) {
										findViewById(R.id.no_message_layout).setVisibility(
												View.VISIBLE);
										findViewById(R.id.view).setVisibility(
												View.GONE);
										findViewById(R.id.bttom_layout).setVisibility(
												View.GONE);
										listView.setVisibility(View.GONE);
									} else {
										listView.setVisibility(View.VISIBLE);
									}
									stockAdapter.notifyDataSetChanged();
								} else {
									Utils.showShortToast(ExchangeActivity.this,
											jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							System.out.println(responseInfo.result.toString());
							// The dialog closes here after parsing, both when parsing succeeds and
							// when it throws JSONException.
							dialog.dismiss();

						}
					});
		}
	}

	/**
	 * Rebuilds the list from the JSON passed in the intent, where each item carries a saved
	 * quantity. The list is cleared and the labels are set only while page_no is 1, which is the
	 * field's starting value when onCreate calls this.
	 */
	public void getList(String strList) {
		try {
			JSONObject jsonObject = new JSONObject(strList);
			JSONArray array = jsonObject.getJSONArray("response");
			List<StockBean> lists = new ArrayList<StockBean>();
			int all = 0;
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String id = object.getString("id");
					String category_id = object.getString("category_id");
					String title = object.getString("title");
					String intro = object.getString("intro");
					String is_hot = object.getString("is_hot");
					String is_recommend = object.getString("is_recommend");
					String is_sale = object.getString("is_sale");
					String is_new = object.getString("is_new");
					String cover = object.getString("cover");
					String price = object.getString("price");
					String sku_id = object.getString("sku_id");
					String goods_id = object.getString("goods_id");
					String bbcoin = object.getString("bbcoin");
					String category_name = object.getString("category_name");
					int number = object.getInt("number");
					// all is the sum of the quantities; for example, items with numbers 2 and 3
					// give "共5件".
					all += number;
					StockBean bean = new StockBean(id, category_id, title, intro,
							is_hot, is_recommend, is_sale, is_new, cover, price,sku_id,
							goods_id, number, bbcoin,category_name);
					lists.add(bean);
				}
				if (page_no == 1) {
					stocks.clear();
					// US symbols keep the decimal separator a dot, which the substring and
					// parseDouble in onClick read back. "#.00" always prints two decimals: 100 −
					// 64.5 shows "35.50", and 100 − 99.5 shows ".50" with no leading zero.
					DecimalFormat nf = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
					text_money.setText(nf.format(Double.parseDouble(Utils.getValue(ExchangeActivity.this,
							"bbcoin")) - Double.parseDouble(getIntent().getStringExtra("bbcoin_price").trim())) + "抱抱币");
					allnumber_tv.setText("共" + all + "件");
				}
				stocks.addAll(lists);
				if (stocks.size() == 0) {
					findViewById(R.id.no_message_layout).setVisibility(
							View.VISIBLE);
					findViewById(R.id.view).setVisibility(
							View.GONE);
					findViewById(R.id.bttom_layout).setVisibility(
							View.GONE);
					listView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.VISIBLE);
				}
				stockAdapter.notifyDataSetChanged();
			} else {
				// An empty response array hides the list through GoneView and shows the JSON's
				// message.
				listView.GoneView();
				Utils.showShortToast(this,
						jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops both the pull-down and pull-up indicators and stamps the list with the current time;
	 * each delayed reload calls it before its request.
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
		// Runs after 2 seconds on the main thread; onDestroy removes any run still pending.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				// Always reloads page 1, which clears stocks and resets the labels when the reply
				// succeeds.
				httpLMessage(1);

			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The same 2-second delay as onRefresh, so the load-more indicator stays until the
		// runnable fires.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				// page_no moves on only when the next page arrives, so a failed load asks for the
				// same page again; past the last page every pull shows the "no more" toast.
				if (page_no + 1 > pages) {
					Utils.showShortToast(ExchangeActivity.this, "没有更多商品了");
				} else {
					httpLMessage(page_no + 1);
				}
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed load runnables so none of them runs after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		// Cancelling here hides any toast still showing once the screen leaves the foreground.
		if (toast != null) {
			toast.cancel();
		}
	}
}
