/*
 * Shows a paged, tab-filtered list of bbcoin records and the current balance for a store. init
 * wires five time tabs and the XListView, then requests page 1. httpList posts a signed request,
 * and its callback rebuilds or extends BbcoinBeanArrayList, which the adapter reads by reference.
 * Pull to refresh, load more and tab taps all go through httpList and share page_no, pages and
 * time_condition, so each caller sets those before calling it. A tapped row opens
 * BbcoinDetailActivity with that record's id.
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
 * Paged list of bbcoin records filtered by one of five time tabs. time_condition holds the chosen
 * tab as "0" to "4", page_no is the last page asked for (stepped back when that ask fails), and
 * pages is the total page count the server last reported.
 */
public class BbcoinAcitivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener,View.OnClickListener{
	/**
	 * Built in init over BbcoinBeanArrayList itself, so the callback only edits that list and then
	 * calls notifyDataSetChanged.
	 */
	BbcoinAdapter adapter;
	private XListView listView;
	List<BbcoinBean> BbcoinBeanArrayList = new ArrayList<BbcoinBean>();
	/**
	 * Runs the two-second delayed refresh and load-more tasks; onDestroy empties its queue.
	 */
	private Handler mHandler = new Handler();
	private int page_no = 1;
	private int pages = 1;
	/**
	 * Loading dialog shown from onStart of each request and dismissed on each exit path of the
	 * callback.
	 */
	private LodingDialog dialog;
	TextView tv_title;
	TextView time_5,time_4,time_3,time_2,time_1;
	private ImageView help;
	String time_condition = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbcoin);
		init();
	}
	public void init(){
		listView = (XListView) findViewById(R.id.listview);
		help = (ImageView) findViewById(R.id.help);
		tv_title = (TextView) findViewById(R.id.tv_title);
		dialog = new LodingDialog(BbcoinAcitivity.this, "", R.style.ShareDialog);
		adapter = new BbcoinAdapter(BbcoinAcitivity.this, BbcoinBeanArrayList);
		
		time_1 = (TextView) findViewById(R.id.time_1);
		time_1.setOnClickListener(this);
		time_2 = (TextView) findViewById(R.id.time_2);
		time_2.setOnClickListener(this);
		time_3 = (TextView) findViewById(R.id.time_3);
		time_3.setOnClickListener(this);
		time_4 = (TextView) findViewById(R.id.time_4);
		time_4.setOnClickListener(this);
		time_5 = (TextView) findViewById(R.id.time_5);
		time_5.setOnClickListener(this);
		listView.setAdapter(adapter);
		// time_1 starts highlighted because time_condition starts at "0", the same value its tap
		// sets.
		time_1.setTextColor(getResources().getColor(R.color.public_title_background));
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The first load runs only after the adapter and listeners are attached, so the reply has
		// a list to fill.
		httpList(page_no);
	}
	/**
	 * Requests one page for the current time_condition. Page 1 replaces the shown rows and later
	 * pages append. Without a network only a toast is shown, page_no steps back and nothing is sent.
	 */
	public void httpList(final int page) {
		if (!Utils.isNetworkAvailable(BbcoinAcitivity.this)) {
			Utils.showShortToast(BbcoinAcitivity.this, "你的网络连接不给力，请链接后再试!");
			// Stepping back lets the next load-more, which increments page_no first, ask for this
			// page again. For page 1, page_no becomes 0, and a load-more then asks for page 1.
			page_no = page - 1;
		} else {
			RequestParams params = new RequestParams();
			// 获取当前系统时间戳
			String time = String.valueOf(System.currentTimeMillis());
			// These five values feed the sign, and the same token, time, page, tab and store_id
			// are then sent in the body beside it. source, app_type and v are sent without being
			// signed.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("token", Utils.getValue(BbcoinAcitivity.this, "token"));
			maps.put("time", time);
			maps.put("page_no", page + "");
			maps.put("time_condition", time_condition);
			maps.put("store_id",
					Utils.getValue(BbcoinAcitivity.this, "store_id"));
			params.addBodyParameter("sign", Utils.getMd5StringMap(maps));
			params.addBodyParameter("page_no", page + "");
			params.addBodyParameter("time", time);
			params.addBodyParameter("time_condition", time_condition);
			params.addBodyParameter("store_id",
					Utils.getValue(BbcoinAcitivity.this, "store_id"));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("app_type", "manage");
			params.addBodyParameter("token",
					Utils.getValue(BbcoinAcitivity.this, "token"));
			params.addBodyParameter("v",
					Utils.getValue(BbcoinAcitivity.this, "verstion"));
			HttpUtils http = new HttpUtils();
			if (Utils.isNetworkAvailable(BbcoinAcitivity.this)) {
				http.send(HttpRequest.HttpMethod.POST,
						HTTPInterface.bbcoin_record, params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								dialog.show();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onFailure(HttpException exception,
									String message) {
								// On failure the dialog closes and page_no steps back, so the
								// next load-more asks for this page again; the list stays.
								dialog.dismiss();
								page_no = page - 1;
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String jsonString = responseInfo.result;
								System.out
										.println(responseInfo.result.toString());
								try {
									JSONObject jsonObject = new JSONObject(
											jsonString.toString());
									// A flag of 0 marks success. Any other flag leaves the list as
									// it is, hides the footer and shows the server's message.
									if (jsonObject.getInt("flag") == 0) {
										JSONObject dataobject = jsonObject
												.getJSONObject("response");
										JSONObject pagesObject = dataobject.getJSONObject("pages");
										// pages arrives as text under response.pages.pages and
										// bounds onLoadMore; for example, pages 3 means a fourth
										// load-more sends nothing.
										pages = Integer.valueOf(pagesObject.getString("pages"));
										JSONArray object = dataobject
												.getJSONArray("bbcoin_list");
										// The title carries the balance from the same reply, so it
										// updates on every page, tab switch or refresh.
										tv_title.setText("抱抱币明细 | "+dataobject.getString("bbcoin"));
										// A page with fewer than 50 rows is taken as the last one,
										// and the load-more footer is hidden. For example, 49 rows
										// ends paging, and 50 rows (as after a tab switch) shows the
										// footer again.
										if (object.length() < 50) {
											listView.setgone();
										} else {
											listView.setPullLoadEnable(true);
										}

										// A tab switch or refresh always asks for page 1, so this
										// is where the previous tab's rows are dropped.
										if (page == 1) {
											BbcoinBeanArrayList.clear();
										}
										if (object.length() > 0) {
											Utils.setType(1);
											// Rows go into a local list first and join
											// BbcoinBeanArrayList only after the loop. A
											// JSONException in any row therefore adds none of that
											// page's rows.
											List<BbcoinBean> bbcoinlist = new ArrayList<BbcoinBean>();
											for (int i = 0; i < object.length(); i++) {
												JSONObject object2 = object
														.getJSONObject(i);
												String id = object2.getString("id");
												String bbcoin = object2.getString("bbcoin");
												String add_time = object2.getString("add_time");
												String res_name = object2.getString("res_name");
												BbcoinBean bean = new BbcoinBean(id,
														bbcoin, add_time,  res_name);
												bbcoinlist.add(bean);
											}
											listView.setVisibility(View.VISIBLE);
											help.setVisibility(View.GONE);
											// Old rows are cleared above when page 1 arrives,
											// so they stay visible until the reply. The
											// scroll back to the top is posted so it runs after
											// the list has laid out.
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
										// Only an empty list overall swaps to the help view. For
										// example, an empty page 1 after a tab switch shows help,
										// while an empty page 3 leaves pages 1 and 2 on screen.
										if (BbcoinBeanArrayList.size() == 0) {
											listView.setVisibility(View.GONE);
											help.setVisibility(View.VISIBLE);
										}
										adapter.notifyDataSetChanged();
									} else {
										listView.setgone();
										Utils.showShortToast(
												BbcoinAcitivity.this,
												jsonObject.getString("message"));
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the row's record id as the "id" extra that BbcoinDetailActivity reads. Position
		// is shifted by one, so position 1 opens item 0 of BbcoinBeanArrayList.
		Intent intent = new Intent(this,BbcoinDetailActivity.class);
		intent.putExtra("id",BbcoinBeanArrayList.get(position-1).getId());
		startActivity(intent);
	}
	/**
	 * Closes both pull indicators and stamps the refresh header with the current local time in the
	 * given pattern. It is called right after httpList returns, before the reply, so the
	 * indicators close while the loading dialog may still be showing.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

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
		// page_no goes back to 1 before the delay, and the delayed task reads it when it runs, so
		// page 1 is fetched and replaces the shown rows.
		page_no = 1;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				httpList(page_no);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The increment happens inside the delayed task, after two seconds. When it passes
				// pages, page_no is left there until a refresh or tab tap sets it back to 1. For
				// example, with pages 2, page_no 2 becomes 3, nothing is sent and the footer is
				// hidden.
				page_no++;
				if (page_no > pages) {
					listView.setgone();
					Utils.showShortToast(BbcoinAcitivity.this, "没有更多数据了");
				} else {
					httpList(page_no);
				}
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onClick(View v) {
		// Tabs time_1 to time_5 set time_condition to "0" through "4". Tapping the active tab
		// returns without a request. Otherwise the tab is highlighted, the others are greyed and
		// page_no is reset to 1 before httpList, which reads time_condition when it builds the
		// request.
		switch (v.getId()) {
		case R.id.time_1:
			if(time_condition.equals("0")){
				return ;
			}
			else{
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
			if(time_condition.equals("1")){
				return ;
			}
			else{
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
			if(time_condition.equals("2")){
				return ;
			}
			else{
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
			if(time_condition.equals("3")){
				return ;
			}
			else{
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
			if(time_condition.equals("4")){
				return ;
			}
			else{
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
		default:
			break;
		}
	}
}
