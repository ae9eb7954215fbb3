/*
 * Shows a paged, day-grouped list of notices for the res_name in the Intent, where each row also
 * carries the url from the response. httpLMessage posts a signed request for one page. On success
 * it appends that page's days to Messagelist and their rows to lists, the two lists given to
 * NoticeAdapter in initView, and then notifies the adapter. The delayed tasks posted by pull to
 * refresh and load more set or advance page_no before requesting. The request callbacks step
 * page_no back when a later page fails.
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

public class NoticeActivity extends BaseActivity implements MyExpandableListView.IXListViewListener {
	/**
	 * Parallel to Messagelist: entry i holds the rows of group i, so the two lists change
	 * together.
	 */
	List<List<MessageChild>> lists = new ArrayList<List<MessageChild>>();

	/**
	 * Row list being filled for the day currently being parsed.
	 */
	List<MessageChild> Childlist;
	List<Message> Messagelist = new ArrayList<Message>();
	private NoticeAdapter adapter;
	private MyExpandableListView  attendd_listview;
	private Handler mHandler = new Handler();
	/**
	 * page_no is the last page asked for, stepped back when a later page fails. pages is the total
	 * reported by the latest successful response and is 0 until one arrives.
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
		// Must be set before httpLMessage runs, which sends it in the request body.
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
		adapter = new NoticeAdapter(NoticeActivity.this, Messagelist,
				lists);
		attendd_listview.setAdapter(adapter);
		attendd_listview.setPullLoadEnable(true);
		attendd_listview.setXListViewListener(this);
	}

	/**
	 * The requested page is the parameter; the field is written only through
	 * NoticeActivity.this.page_no.
	 */
	public void httpLMessage(final int page_no) {

		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			// The same time value is signed and sent, so sign and body agree.
			String time = System.currentTimeMillis() + "";
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", Utils.getValue(this, "token"));
			map.put("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("time", time);
			params.addBodyParameter("token",
					Utils.getValue(NoticeActivity.this, "token"));
			params.addBodyParameter("res_name", res_name);
			params.addBodyParameter("page_no", page_no + "");
			params.addBodyParameter("app_type", "store");
			HttpUtils http = new HttpUtils();
			final LodingDialog dialog = new LodingDialog(this, "",
					R.style.ShareDialog);
			dialog.show();
			if (Utils.isNetworkAvailable(this)) {
				// Asynchronous: the callback runs after httpLMessage has returned, which is after
				// onLoad in the refresh and load-more tasks.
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
									NoticeActivity.this.page_no = page_no - 1;
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								System.out.println(info.result.toString());
								String jsonstring = info.result;
								try {
									String mdata = null;
									JSONObject jsonObject = new JSONObject(
											jsonstring);
									int stautsCode = jsonObject.getInt("flag");
									if (stautsCode == 0) {
										String response = jsonObject
												.getString("response");
										// A later page remembers the last shown day in mdata so
										// its rows can be continued; page 1, or an empty list,
										// starts the groups over.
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
										// Refreshed on every successful response and used by
										// onLoadMore as the upper bound.
										pages = pageObject.getInt("pages");
										JSONArray jsonArray = object
												.getJSONArray("data");
										// No data on a later page leaves everything shown as it was,
										// and the adapter is not notified; on page 1 it shows the
										// empty layout.
										if (jsonArray.length() > 0 || page_no == 1) {
											for (int i = 0; i < jsonArray
													.length(); i++) {
												JSONObject jsonObject2 = jsonArray
														.getJSONObject(i);
												String date = jsonObject2
														.getString("date");
												String record_num = jsonObject2
														.getString("record_num");
												Message message = new Message(
														date, record_num);
												JSONArray jsonArrayChild = jsonObject2
														.getJSONArray("record_list");
												// Days without records add no group and no row list,
												// so group i and lists.get(i) stay paired.
												if (jsonArrayChild.length() > 0) {
													Childlist = new ArrayList<MessageChild>();
													// When the first day of a later page equals the last
													// shown day, say "D" with 2 new records, the last
													// row list is removed, extended by those 2 rows and
													// re-added, and no new group is created.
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
														String url = jsonObjectone
																.getString("url");
														String add_time = jsonObjectone
																.getString("add_time");
														// add_time needs at least one space; the second
														// space-separated token becomes the row's time.
														String[] datestr= add_time.split(" ");
														add_time = datestr[1];
														MessageChild child = new MessageChild(
																title, add_time, url);
														Childlist.add(child);
													}
													lists.add(Childlist);
												}
											}
											// Expands all groups so each day's rows show without
											// tapping.
											for (int i = 0; i < Messagelist.size(); i++) {
												attendd_listview.expandGroup(i);
											}
											if (Messagelist.size() == 0) {
												findViewById(
														R.id.no_message_layout)
														.setVisibility(
																View.VISIBLE);
												attendd_listview.setVisibility(View.GONE);
											} else {
												attendd_listview.setVisibility(View.VISIBLE);
												}
											adapter.notifyDataSetChanged();
										}
									} else {
										// A non-zero flag replaces the list with the empty layout,
										// on any page, and toasts the server's message.
										findViewById(
												R.id.no_message_layout)
												.setVisibility(
														View.VISIBLE);
										attendd_listview
											.setVisibility(View.GONE);
										Utils.showShortToast(NoticeActivity.this,
												jsonObject
														.getString("message"));
									}
								} catch (JSONException e) {
									// Whatever the lists already received stays; a later page
									// steps page_no back so load more asks for it again.
									e.printStackTrace();
									if (page_no > 1) {
										NoticeActivity.this.page_no = page_no - 1;
									}
								}

								// Runs after any flag value and after a JSONException.
								dialog.dismiss();

							}
						});
			}
		}

	}

	/**
	 * Ends the pull and load-more states and sets the last refresh time to now.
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
				// Incremented before comparing with pages and not undone here. With pages 2 and
				// page_no 2, load more gives 3, a toast and no request; page_no then stays above
				// pages until refresh resets it to 1.
				page_no++;
				if (page_no > pages) {
					Utils.showShortToast(NoticeActivity.this, "没有更多数据了");
				} else {
					httpLMessage(page_no);
				}

				onLoad();
			}
		}, 2000);
	}
}
