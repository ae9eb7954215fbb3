/*
 * Shows a paged list of records fetched by POST from HTTPInterface.verification_record_list and
 * opens a detail screen for a tapped row. The activity's cancelBeanArrayList is the same list
 * object the adapter draws from, so httpList fills or replaces it and then calls
 * notifyDataSetChanged to redraw. init loads page 1. Pull-to-refresh and load-more each post a
 * Runnable to mHandler with a 2-second delay; that Runnable calls httpList and then onLoad, which
 * stops the XListView spinners. On success, page 1 replaces the rows and later pages are appended.
 */
package com.evnoro.app.cancel_a_v;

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
 * 核销记录列表
 */
public class CancelListAcitivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Built in init around cancelBeanArrayList itself, so it always shows whatever that list holds
	 * at the last notifyDataSetChanged.
	 */
	CancelListAdapter adapter;

	List<CancelBean> cancelBeanArrayList = new ArrayList<CancelBean>();

	private XListView listView;

	/**
	 * Shown in place of the list when there are no records to display.
	 */
	private ImageView help;

	/**
	 * Shown in onStart of each request and dismissed on failure, on both reply branches, and on a
	 * JSON parse error.
	 */
	private LodingDialog dialog;
	TextView tv_title;

	/**
	 * Runs the delayed refresh and load-more tasks; onDestroy clears it so none run after the
	 * activity is gone.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Page last loaded; it starts at 1 and onRefresh sets it back to 1.
	 */
	private int page_no = 1;

	/**
	 * Total page count from the last successful reply; load-more stops once page_no reaches it.
	 */
	private int pages = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hexiaolist);
		// init must follow setContentView because it looks up views in that layout.
		init();
	}

	public void init() {
		listView = (XListView) findViewById(R.id.listview);
		help = (ImageView) findViewById(R.id.help);
		tv_title = (TextView) findViewById(R.id.tv_title);
		dialog = new LodingDialog(CancelListAcitivity.this, "",
				R.style.ShareDialog);
		adapter = new CancelListAdapter(CancelListAcitivity.this,
				cancelBeanArrayList);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// First load always asks for page 1.
		httpList(page_no);
	}

	public void httpList(final int page) {

		// When offline only a toast is shown: no request is sent and page_no stays as it was.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(
					CancelListAcitivity.this,
					"你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			// The same time string is sent as a parameter and put into the signed map, so both
			// carry one value.
			String time = System.currentTimeMillis() + "";
			// This map is what Utils.getMd5StringMap turns into the sign parameter; source and
			// app_type are sent but not put in the map.
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("page_no ", page + "");
			map.put("store_id", Utils.getValue(CancelListAcitivity.this, "store_id"));
			map.put("token", Utils.getValue(CancelListAcitivity.this, "token"));
			
			
			params.addBodyParameter("page_no", page + "");
			params.addBodyParameter("store_id", Utils.getValue(CancelListAcitivity.this, "store_id"));
			params.addBodyParameter("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", Utils.getValue(CancelListAcitivity.this, "token"));
			params.addBodyParameter("app_type", "store");
			HttpUtils http = new HttpUtils();
			if (Utils.isNetworkAvailable(this)) {
				http.send(HttpRequest.HttpMethod.POST,
						HTTPInterface.verification_record_list, params,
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
							public void onFailure(HttpException error,
									String message) {
								dialog.dismiss();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String jsonString = responseInfo.result;
								System.out.println(responseInfo.result.toString() + "数据内容");
								try {
									JSONObject jsonObject = new JSONObject(
											jsonString.toString());
									// A flag of 0 takes the data path; any other flag calls
									// setgone and shows the reply's message as a toast.
									if (jsonObject.getInt("flag") == 0) {
										JSONObject dataobject = jsonObject
												.getJSONObject("response");
										JSONObject pagesObject = dataobject.getJSONObject("pages");
										pages = Integer.valueOf(pagesObject.getString("pages"));
										// page_no moves only here, after a successful reply, so it
										// always names the last page actually received.
										page_no = page;
										JSONArray recordArray = dataobject
												.getJSONArray("verification_record_list");
										// A reply with fewer than 50 records calls setgone, as the
										// other branches here do when loading stops.
										if (recordArray.length() < 50) {
											listView.setgone();
										}
										if (recordArray.length() > 0) {
											Utils.setType(1);
											// Records are parsed into a temporary list first, so a
											// missing field (getString throws JSONException)
											// leaves cancelBeanArrayList unchanged.
											List<CancelBean> bbcoinlist = new ArrayList<CancelBean>();
											for (int i = 0; i < recordArray.length(); i++) {
												JSONObject recordObject = recordArray
														.getJSONObject(i);
												String id = recordObject
														.getString("id");
												String user_id = recordObject
														.getString("user_id");
												String platform_name = recordObject
														.getString("platform_name");
												String good_name = recordObject
														.getString("good_name");
												String code = recordObject
														.getString("code");
												String use_time = recordObject
														.getString("use_time");
												String use_condition = recordObject
														.getString("use_condition");
												String bbcoin = recordObject
														.getString("bbcoin");
												String add_time = recordObject
														.getString("add_time");
												CancelBean bean = new CancelBean(
														id, user_id, platform_name,
														good_name, code, use_time,
														use_condition,bbcoin,add_time);
												bbcoinlist.add(bean);
											}
											listView.setVisibility(View.VISIBLE);
											help.setVisibility(View.GONE);
											// Page 1 clears the old rows and later pages append.
											// Clearing happens only when the reply has records, so
											// an empty page 1 keeps the rows already shown.
											if (page == 1) {
												cancelBeanArrayList.clear();
											}
											
											cancelBeanArrayList.addAll(bbcoinlist);
										}

										// If no rows remain, the help image is shown instead of
										// the list.
										if (cancelBeanArrayList.size() == 0) {
											listView.setVisibility(View.GONE);
											help.setVisibility(View.VISIBLE);
										}
										adapter.notifyDataSetChanged();
									} else {
										listView.setgone();
										Utils.showShortToast(
												CancelListAcitivity.this,
												jsonObject.getString("message"));
									}
									// Reached after either flag branch, so the dialog closes
									// whatever the flag was.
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
		Intent i = new Intent(CancelListAcitivity.this,
				CanCelavDetailActivity.class);
		// The tapped position is one ahead of the list index: position 1 opens the record at index
		// 0.
		i.putExtra("id", cancelBeanArrayList.get(position-1).getId());
		startActivity(i);
	}

	/**
	 * Ends both pull states and sets the refresh label to the current time, using the
	 * year-month-day hour:minute:second pattern.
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
		// Drops any pending delayed load so httpList cannot run after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Reset before the delay so the request asks for page 1 and, on success, replaces the
		// rows.
		page_no = 1;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				httpList(page_no);
				// Runs right after the asynchronous request is sent, so the spinners stop before
				// the reply arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// page_no advances only when the next page arrives, so a failed load-more asks for the same
		// page again. For example, with pages = 3 and page_no = 3 no request is made.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// With page_no = 2 and pages = 3, page 3 is requested.
				if (page_no + 1 > pages) {
					listView.setgone();
					Utils.showShortToast(CancelListAcitivity.this, "没有更多数据了");
				}else{
					httpList(page_no + 1);
				}
				onLoad();
			}
		}, 2000);
	}

}
