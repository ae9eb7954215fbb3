/*
 * Shows a paged list of records for the res_name passed in the Intent, grouped by day in an
 * expandable list. httpLMessage fetches one page with a signed POST. Its success callback folds
 * that page's days into Messagelist (the groups) and lists (each group's rows); the adapter is
 * built over these same two lists once, in initView. Pull to refresh and load more each post a
 * delayed task that resets or advances page_no, calls httpLMessage, then stops the list's
 * indicators. page_no and pages are shared between those tasks and the request callbacks.
 */
package com.evnoro.app.message;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.view.MyExpandableListView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsActivity extends BaseActivity implements MyExpandableListView.IXListViewListener {
	/**
	 * Rows by group: lists.get(i) holds the rows under Messagelist.get(i), so the two lists must
	 * be added to, removed from and cleared in step.
	 */
	List<List<MessageChild>> lists = new ArrayList<List<MessageChild>>();

	/**
	 * Working reference to the row list being filled for the current day while a response is
	 * parsed.
	 */
	List<MessageChild> Childlist;
	List<Message> Messagelist = new ArrayList<Message>();
	private MessageAdapter adapter;
	private MyExpandableListView  attendd_listview;
	private Handler mHandler = new Handler();
	/**
	 * Last page asked for by load-more, stepped back when that request fails. pages holds the total
	 * from the latest successful response and stays 0 until one arrives.
	 */
	private int page_no = 1;
	private int pages = 0;
	private String res_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagedetails);
		TextView status = (TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status, this);
		initView();
		// Read before the first request because httpLMessage sends it as a body parameter.
		res_name = getIntent().getStringExtra("res_name");
		httpLMessage(page_no);

	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}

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
		attendd_listview = (MyExpandableListView) findViewById(R.id.attendd_listview);
		attendd_listview.setGroupIndicator(null);
		adapter = new MessageAdapter(MessageDetailsActivity.this, Messagelist,
				lists);
		attendd_listview.setAdapter(adapter);
		attendd_listview.setPullLoadEnable(true);
		attendd_listview.setXListViewListener(this);
	}

	/**
	 * The parameter shadows the field; the callbacks read the requested page from the parameter
	 * and write the field only through MessageDetailsActivity.this.page_no.
	 */
	public void httpLMessage(final int page_no) {

		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			// One time string goes both into the signed map and into the time body parameter, so
			// the sign is built from the values actually sent.
			String time = System.currentTimeMillis() + "";
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", Utils.getValue(this, "token"));
			map.put("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token",
					Utils.getValue(MessageDetailsActivity.this, "token"));
			params.addBodyParameter("res_name", res_name);
			params.addBodyParameter("time", time);
			params.addBodyParameter("page_no", page_no + "");
			params.addBodyParameter("app_type", "store");
			HttpUtils http = new HttpUtils();
			final LodingDialog dialog = new LodingDialog(this, "",
					R.style.ShareDialog);
			dialog.show();
			if (Utils.isNetworkAvailable(this)) {
				// send returns at once and the callback runs later, so whatever follows
				// httpLMessage, such as onLoad, runs before the response arrives.
				http.send(HttpRequest.HttpMethod.POST,
						HTTPInterface.MESSAGE_D, params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dialog.dismiss();
								// A failed load more steps page_no back, so the next one asks
								// for this page again.
								if (page_no > 1) {
									MessageDetailsActivity.this.page_no = page_no - 1;
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								System.out.println(info.result.toString());
								String jsonstring = info.result.toString();
								try {
									String mdata = null;
									JSONObject jsonObject = new JSONObject(
											jsonstring);
									int stautsCode = jsonObject.getInt("flag");
									if (stautsCode == 0) {
										String response = jsonObject
												.getString("response");
										// On a later page mdata takes the date of the last group
										// shown, so a day that began on the previous page can be
										// continued; on page 1, or when nothing is shown yet, the
										// groups are dropped instead.
										if (Messagelist.size() > 0
												&& page_no != 1) {
											mdata = Messagelist.get(
													Messagelist.size() - 1)
													.getDate();
										} else {
											Messagelist.clear();
										}
										if (page_no == 1) {
											lists.clear();
										}
										JSONObject object = new JSONObject(
												response);
										JSONObject pageObject = object
												.getJSONObject("page");
										// Updated from every successful response; onLoadMore
										// compares page_no with it before asking for another page.
										pages = pageObject.getInt("pages");
										JSONArray jsonArray = object
												.getJSONArray("data");
										if (page_no == pages) {
											attendd_listview.setgone();
										}
										// An empty data array on a later page leaves the shown list,
										// the adapter and the view visibility unchanged; on page 1
										// it shows the empty layout.
										if (jsonArray.length() > 0 || page_no == 1) {
											for (int i = 0; i < jsonArray
													.length(); i++) {
												JSONObject jsonObject2 = jsonArray
														.getJSONObject(i);
												if (page_no == pages) {
													attendd_listview.setgone();
												}
												String date = jsonObject2
														.getString("date");
												String record_num = jsonObject2
														.getString("record_num");
												Message message = new Message(
														date, record_num);
												JSONArray jsonArrayChild = jsonObject2
														.getJSONArray("record_list");
												// A day with an empty record_list adds neither a
												// group nor a row list, which keeps the two lists
												// the same length.
												if (jsonArrayChild.length() > 0) {
													Childlist = new ArrayList<MessageChild>();
													// Example: on page 2 with mdata "D", a first day "D"
													// with 3 records takes the last row list off lists,
													// appends the 3 rows and adds it back at the end, so
													// the group count is unchanged. This pairing holds
													// because mdata is the last group's date.
													if (date.equals(mdata)) {
														Childlist = lists
																.get(lists
																		.size() - 1);
														lists.remove(lists
																.size() - 1);
													} else {
														Messagelist
																.add(message);
													}
													for (int j = 0; j < jsonArrayChild
															.length(); j++) {
														JSONObject jsonObjectone = jsonArrayChild
																.getJSONObject(j);
														String title = jsonObjectone
																.getString("title");
														String add_time = jsonObjectone
																.getString("add_time");
														// add_time must contain a space; the second
														// space-separated token is kept as the row's time.
														String[] datestr= add_time.split(" ");
														add_time = datestr[1];
														MessageChild child = new MessageChild(
																title, add_time);
														Childlist.add(child);
													}
													lists.add(Childlist);
												}
											}
											// Every group, including those from earlier pages, is
											// expanded again after each load.
											for (int i = 0; i < Messagelist
													.size(); i++) {
												attendd_listview
														.expandGroup(i);
											}
											if (Messagelist.size() == 0) {
												findViewById(
														R.id.no_message_layout)
														.setVisibility(
																View.VISIBLE);
												attendd_listview
														.setVisibility(View.GONE);
											} else {
												attendd_listview
														.setVisibility(View.VISIBLE);
											}
											adapter.notifyDataSetChanged();
										}
									} else {
										findViewById(R.id.no_message_layout)
												.setVisibility(View.VISIBLE);
										attendd_listview
												.setVisibility(View.GONE);
										Utils.showShortToast(
												MessageDetailsActivity.this,
												jsonObject.getString("message"));
									}
								} catch (JSONException e) {
									// Changes already made to the lists before the bad key stay in
									// place; for a later page page_no is stepped back as in
									// onFailure.
									e.printStackTrace();
									if (page_no > 1) {
										MessageDetailsActivity.this.page_no = page_no - 1;
									}
								}
								// Reached for every flag value and after a JSONException.
								dialog.dismiss();
							}
						});
			}
		}

	}

	/**
	 * Stops the refresh header and the load-more footer and records the current time as the last
	 * refresh time.
	 */
	private void onLoad() {
		attendd_listview.stopRefresh();
		attendd_listview.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		attendd_listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// Runs on the main thread after 2000 ms. It requests page 1 and sets page_no back to 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_no = 1;
				httpLMessage(1);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page_no rises before the check and is not stepped back here. With pages 3 and
				// page_no 3, a load more makes it 4, shows the toast and sends nothing; it keeps
				// rising on each load more until a refresh sets it to 1. Before any success pages
				// is 0, so a load more only shows the toast.
				page_no++;
				if (page_no > pages) {
					Utils.showShortToast(MessageDetailsActivity.this,
							"没有更多数据了");
				} else {
					httpLMessage(page_no);
				}

				onLoad();
			}
		}, 2000);
	}
}
