/*
 * Shows a paged list of score records from the score_record endpoint, filtered by one of five time
 * tabs. init wires the list, the tabs and the adapter, then asks for page 1. httpList posts a
 * signed request and, on success, parses score_list into BbcoinBean entries that go into
 * BbcoinBeanArrayList, which the adapter reads. Pull-to-refresh, load-more and tab clicks all lead
 * to httpList and share page_no (the page last asked for), pages (the total the server reports)
 * and time_condition. A request that is skipped or fails moves page_no back by one, so the next
 * load-more asks for the same page again.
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
 * 波币列表
 */
public class IntegralListAcitivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,View.OnClickListener {

	/**
	 * Handed to the adapter in init. The response handler clears it for page 1, appends rows for
	 * later pages, then notifies the adapter.
	 */
	List<BbcoinBean> BbcoinBeanArrayList = new ArrayList<BbcoinBean>();

	private XListView listView;
	BbcoinAdapter adapter;
	private Handler mHandler = new Handler();
	/**
	 * Page last requested, starting at 1. onLoadMore raises it before asking, and the offline and
	 * HTTP-failure paths set it back to page - 1.
	 */
	private int page_no = 1;
	/**
	 * Total page count from the last successful response. onLoadMore stops asking once page_no
	 * passes it.
	 */
	private int pages = 1;
	private LodingDialog dialog;
	private ImageView help;
	TextView tv_title,time_1,time_2,time_3,time_4,time_5;
	/**
	 * Time filter sent with every request, "0" to "4" for tabs time_1 to time_5. It starts at "0",
	 * which is why init highlights time_1.
	 */
	String time_condition="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_list);
		init();
	}

	/**
	 * Views, dialog and adapter must all be assigned before httpList runs, because its callbacks
	 * use listView, tv_title, help and dialog.
	 */
	public void init() {
		listView = (XListView) findViewById(R.id.listview);
		help = (ImageView) findViewById(R.id.help);
		tv_title = (TextView) findViewById(R.id.tv_title);
		dialog = new LodingDialog(this, "", R.style.ShareDialog);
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
		
		listView.setAdapter(adapter);
		time_1.setTextColor(getResources().getColor(
				R.color.public_title_background));
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(IntegralListAcitivity.this);
		listView.setOnItemClickListener(IntegralListAcitivity.this);
		httpList(page_no);
	}

	/**
	 * The sign is Utils.getMd5StringMap over token, time, page_no, time_condition and store_id.
	 * The same values go in the body along with source, app_type and v. The page argument, not the
	 * field, decides whether the list is cleared, so refresh and tab clicks pass 1.
	 */
	public void httpList(int page) {
		if (Utils.isNetworkAvailable(this)) {
		} else {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
			// Example: onLoadMore moved page_no from 2 to 3 and there is no network. page_no goes
			// back to 2, so the next load-more asks for page 3 again.
			page_no = page - 1;
			return;
		}
		RequestParams params = new RequestParams();
		// One timestamp is used for both the signed map and the body field, so the two match.
		String time = String.valueOf(System.currentTimeMillis());
		Map<String, String> maps = new HashMap<String, String>();

		maps.put("token", Utils.getValue(this, "token"));
		maps.put("time", time);
		maps.put("page_no", page + "");
		maps.put("time_condition", time_condition);
		maps.put("store_id", Utils.getValue(IntegralListAcitivity.this,"store_id"));
		params.addBodyParameter("sign", Utils.getMd5StringMap(maps));
		params.addBodyParameter("page_no", page + "");
		params.addBodyParameter("time", time);
		params.addBodyParameter("time_condition", time_condition);
		params.addBodyParameter("store_id", Utils.getValue(IntegralListAcitivity.this,"store_id"));
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("app_type", "manage");
		params.addBodyParameter("token", Utils.getValue(this, "token"));
		params.addBodyParameter("v", Utils.getValue(this, "verstion"));

		HttpUtils http = new HttpUtils();
		
		if(Utils.isNetworkAvailable(this)){
			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.score_record, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
					// Same rollback as the offline path, so the failed page is requested again.
					page_no = page - 1;
				}

				@Override
				public void onSuccess(ResponseInfo<String> T) {
					String jsonString = T.result;
					System.out.println(T.result.toString());
					try {
						int flag = 0;
						JSONObject jsonObject = new JSONObject(jsonString
								.toString());
						// A flag of 0 means success. Any other value shows the server's message
						// and leaves the list data as it was.
						flag = jsonObject.getInt("flag");
						if (flag == 0) {
							JSONObject dataobject = jsonObject
									.getJSONObject("response");
							JSONObject pagesObject = dataobject
									.getJSONObject("pages");
							// The page total comes as a string inside response.pages and is parsed
							// to an int.
							pages = Integer.valueOf(pagesObject
									.getString("pages"));
							JSONArray jsonArray = dataobject
									.getJSONArray("score_list");

							tv_title.setText("积分明细 | "+dataobject
									.getString("score"));
							
							// A page with fewer than 50 entries is treated as the last one; a full
							// page (as after a tab switch) shows load-more again.
							if(jsonArray.length() < 50){
								listView.setgone();
							} else {
								listView.setPullLoadEnable(true);
							}
							
							// Page 1 replaces the list (refresh or tab switch). Later pages are
							// appended.
							if (page == 1) {
								BbcoinBeanArrayList.clear();
							}
							// Rows are parsed into a temporary list first. If a JSONException is
							// thrown partway through the array, none of that page's rows are
							// added.
							if(jsonArray.length() > 0){
								Utils.setType(1);
								List<BbcoinBean> bbcoinlist = new ArrayList<BbcoinBean>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject dataobjt = jsonArray
											.getJSONObject(i);
									String id = dataobjt.getString("id");
									String score = dataobjt.getString("score");
									String add_time = dataobjt
											.getString("add_time");
									String res_name = dataobjt
											.getString("res_name");
									BbcoinBean Bbcoinbean = new BbcoinBean(
											id, score, add_time, res_name);
									bbcoinlist.add(Bbcoinbean);
								}
								listView.setVisibility(View.VISIBLE);
								help.setVisibility(View.GONE);
								BbcoinBeanArrayList.addAll(bbcoinlist);
							}
							// This covers an empty first page, and also a page-1 reply that
							// cleared the list without adding rows. In both cases the list is
							// hidden and the help image is shown.
							if(BbcoinBeanArrayList.size() == 0){
								listView.setVisibility(View.GONE);
								help.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} else {
							listView.setgone();
							Utils.showShortToast(IntegralListAcitivity.this,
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is one ahead of the data index, because the code treats row 0 as a header.
		// Tapping the first record gives position 1, which reads index 0.
		Intent intent = new Intent(this, IntegralDetailActivity.class);
		intent.putExtra("id", BbcoinBeanArrayList.get(position - 1).getId());
		startActivity(intent);
	}

	/**
	 * Stops both the refresh and load-more animations and stamps the current time as the refresh
	 * time, formatted as year, month, day, then hour:minute:second.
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
		// page_no is reset at once. The delayed task, run on the main thread 2 seconds later,
		// loads page 1.
		page_no = 1;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				httpList(page_no);
				// This runs right after the request is sent, not when it returns, so the animation
				// stops before the data arrives.
				onLoad();
			}
		}, 2000);
		
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Raised inside the delayed task. With pages = 3 and page_no = 3, it becomes 4,
				// passes pages, and no request is sent.
				page_no += 1;
				if (page_no > pages) {
					listView.setgone();
					Utils.showShortToast(IntegralListAcitivity.this, "没有更多数据了");
				} else {
					httpList(page_no);
				}
				onLoad();
			}
		}, 2000);
		
	}

	/**
	 * Each tab acts only when it is not already the active filter. It highlights itself, greys the
	 * other four, sets its time_condition and reloads from page 1. Tapping the current tab does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.time_1:
			if(!time_condition.equals("0")){
				time_1.setTextColor(getResources().getColor(
						R.color.public_title_background));
				time_2.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_3.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_4.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_5.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_condition = "0";
				page_no = 1;
				httpList(page_no);
			}
			break;
		case R.id.time_2:
			if(!time_condition.equals("1")){
				time_2.setTextColor(getResources().getColor(
						R.color.public_title_background));
				time_1.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_3.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_4.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_5.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_condition = "1";
				page_no = 1;
				httpList(page_no);
			}
			break;
		case R.id.time_3:
			if(!time_condition.equals("2")){
				time_3.setTextColor(getResources().getColor(
						R.color.public_title_background));
				time_2.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_1.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_4.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_5.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_condition = "2";
				page_no = 1;
				httpList(page_no);
			}
			break;
		case R.id.time_4:
			if(!time_condition.equals("3")){
				time_4.setTextColor(getResources().getColor(
						R.color.public_title_background));
				time_2.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_3.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_1.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_5.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_condition = "3";
				page_no = 1;
				httpList(page_no);
			}
			break;
		case R.id.time_5:
			if(!time_condition.equals("4")){
				time_5.setTextColor(getResources().getColor(
						R.color.public_title_background));
				time_2.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_3.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_4.setTextColor(getResources().getColor(
						R.color.public_grey));
				time_1.setTextColor(getResources().getColor(
						R.color.public_grey));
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
