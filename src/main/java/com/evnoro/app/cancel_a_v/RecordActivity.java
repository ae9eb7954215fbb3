/*
 * Shows records grouped by date in an expandable list, filtered by type and platform, with
 * pull-to-refresh and load-more paging. httpLRecord_List posts a signed request for one page. On
 * success it rebuilds both filter choice lists, appends date groups to Recordlist and their child
 * rows to lists, and records the page number. Recordlist and lists are parallel lists indexed by
 * group. showPop's choices set type or id and reload page 1. onRefresh and onLoadMore run after a
 * 2000 ms delay through mHandler, which onDestroy clears.
 */
package com.evnoro.app.cancel_a_v;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.model.Platform;
import com.evnoro.app.cancel_a_v.model.Record;
import com.evnoro.app.cancel_a_v.model.RecordChild;
import com.evnoro.app.cancel_a_v.view.MyExpandableListView;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.core.MCToast;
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

public class RecordActivity extends BaseActivity implements View.OnClickListener,MyExpandableListView.IXListViewListener{

	private MyExpandableListView attendd_listview;
	private TextView project_tv,platform_tv;
	/**
	 * Platform filter choices, each with id and name. They are replaced on every successful
	 * response and are null before the first one.
	 */
	private List<Platform> listsname;
	/**
	 * Type filter choices, built with the one-argument Platform constructor from each type_list
	 * entry.
	 */
	private List<Platform> type_list;
	//二级列表数据
	private List<List<RecordChild>> lists=new ArrayList<List<RecordChild>>();
	/**
	 * Points at the child list being filled for the current date inside the parse loop.
	 */
	private List<RecordChild> Childlist;
	//一级列表数据
	private List<Record> Recordlist=new ArrayList<Record>();
	private RecordAdapter adapter;
	/**
	 * Posts the delayed refresh and load-more runnables.
	 */
	private Handler mHandler=new Handler();
	private PopupWindow pop;
	/**
	 * Current filters, sent as type and group_platform_id. They stay empty until a popup choice
	 * sets them and are kept across refresh and load-more.
	 */
	private String type="",id="";
	/**
	 * page_no is 1-based, the page last loaded. pages is replaced by the total from each response.
	 */
	private int page_no=1,pages=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		TextView status = (TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status, this);
		initView();
		// First load: no type, platform id "0", page 1.
		httpLRecord_List("","0",page_no);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		// A null token removes every pending runnable, so no delayed load runs after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void initView(){
		attendd_listview = (MyExpandableListView) findViewById(R.id.attendd_listview);
		// A null indicator hides the default group arrow.
		attendd_listview.setGroupIndicator(null);
		attendd_listview.setPullLoadEnable(true);
		project_tv=(TextView) findViewById(R.id.project_tv);
		platform_tv=(TextView) findViewById(R.id.platform_tv);
		project_tv.setOnClickListener(this);
		platform_tv.setOnClickListener(this);

		// The adapter holds Recordlist and lists by reference, so in-place changes show after
		// notifyDataSetChanged.
		adapter = new RecordAdapter(RecordActivity.this, Recordlist,lists);
		attendd_listview.setAdapter(adapter);
		attendd_listview.setXListViewListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.project_tv:
			// The last argument picks which filter a choice sets: 1 for type, 2 for platform.
			showPop(type_list,project_tv,1);
			break;
		case R.id.platform_tv:
			showPop(listsname, platform_tv, 2);
			break;
		// The popup's outer layout routes its clicks here, so tapping outside the list closes it.
		case R.id.pop_layout:
			pop.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * 验证记录列表接口
	 */
	public void httpLRecord_List(String type,String id,final int page_no) {
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			String time = System.currentTimeMillis() + "";
			params.addBodyParameter("time", time);
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", Utils.getValue(this, "token"));
			params.addBodyParameter("type", type);
			params.addBodyParameter("group_platform_id", id);
			params.addBodyParameter("page_no", page_no+"");
			params.addBodyParameter("app_type", "store");
			// The sign covers time, type, group_platform_id, page_no and token; source and
			// app_type are sent but not signed.
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("type", type);
			map.put("group_platform_id", id);
			map.put("page_no", page_no+"");
			map.put("token", Utils.getValue(this, "token"));
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));

			HttpUtils http = new HttpUtils();
			final LodingDialog dialog = new LodingDialog(RecordActivity.this, "",
					R.style.ShareDialog);
			dialog.show();
			if (Utils.isNetworkAvailable(RecordActivity.this)) {
				http.send(HttpRequest.HttpMethod.POST,
						HTTPInterface.RECORD_LIST,
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {


							}

							@Override
							public void onLoading(long total, long current,
												  boolean isUploading) {
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								dialog.dismiss();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String jsonstring = arg0.result;
								JSONObject jo;
								try {
									jo = new JSONObject(jsonstring);
									// getInt accepts both a number 0 and the string "0".
									if(jo.getInt("flag")==0){
										String mdata=null;
										//解析数据，并添加进入集合

										String response=jo.getString("response");

										// response is read as text and parsed again, so either a
										// nested object or a JSON string holding one is accepted.
										JSONObject ob=new JSONObject(response);
										JSONArray arr=ob.getJSONArray("data");
										//平台集合
										JSONArray arry=ob.getJSONArray("group_platform_list");
										//项目类型集合
										JSONArray arry_type=ob.getJSONArray("type_list");
										// The filter lists are rebuilt from every page, not only
										// page 1.
										listsname=new ArrayList<Platform>();
										type_list = new ArrayList<Platform>();
										for(int y=0;y<arry_type.length();y++){

											JSONObject ob_type=arry_type.getJSONObject(y);

											String type=ob_type.getString("type");

											Platform platform=new Platform(type);

											type_list.add(platform);
										}
										for(int x=0;x<arry.length();x++){

											JSONObject ob_name=arry.getJSONObject(x);
											String group_platform_id=ob_name.getString("group_platform_id");
											String group_platform_name=ob_name.getString("group_platform_name");

											Platform platform=new Platform(group_platform_id, group_platform_name);
											listsname.add(platform);
										}


										// When a later page is appended, the last shown date is
										// kept so that a date split across pages merges. Example:
										// page 1 ends with date D holding 3 rows and page 2 starts
										// with D holding 2. The 3-row list is taken off lists, the
										// 2 rows are added to it, and the 5 are stored back under
										// one D header, with no new Record.
										if(Recordlist.size()>0&&!(page_no==1)){
											//如果集合元素不为空，就将最后一个日期的值赋给mdate,用来临时储存
											mdata=Recordlist.get(Recordlist.size()-1).getDate();
										}else{
											//集合为空或为第一页时清空
											Recordlist.clear();
										}
										// Page 1 replaces both lists, whether it comes from the
										// first load, a refresh or a new filter.
										if (page_no==1) {
											//第一页时清空
											lists.clear();
										}


										//获取总页数
										JSONObject obpage=ob.getJSONObject("page");
										// Replaced by each response's total; onLoadMore compares
										// against it.
										pages=obpage.getInt("pages");
										// An empty data array adds no group; the empty view
										// below then shows.
										if(arr.length()>0){
											//数据解析完成进行数据匹配
											for(int i=0;i<arr.length();i++){
												//得到日期

												JSONObject o=arr.getJSONObject(i);
												String date=o.getString("date");
												String record_num=o.getString("record_num");
												Record record =new Record(date,record_num);

												JSONArray arr_child=o.getJSONArray("record_list");
												// A date with no records adds neither a group nor a
												// child list, which keeps Recordlist and lists
												// aligned by index.
												if(arr_child.length()>0){
													Childlist=new ArrayList<RecordChild>();
													//判断如果日期相同
													if(date.equals(mdata)){
														Childlist=lists.get(lists.size()-1);
														//将上一个元素删除
														lists.remove(lists.size()-1);
													}else{
														Recordlist.add(record);
													}
													for(int j=0;j<arr_child.length();j++){
														//得到二级列表数据
														JSONObject jo_child=arr_child.getJSONObject(j);
														String id=jo_child.getString("id");
														String discount_code=jo_child.getString("discount_code");
														String group_platform_id=jo_child.getString("group_platform_id");
														String group_platform_name=jo_child.getString("group_platform_name");
														String add_time=jo_child.getString("add_time");
														//截取核销时间
														String[] array1=add_time.split(" ");
														add_time=array1[1];
														RecordChild child=new RecordChild(id,discount_code,group_platform_id,group_platform_name, add_time);

														Childlist.add(child);
													}
													lists.add(Childlist);
												}




											}
										}
											// Every group is expanded after each load, so the
											// children show without tapping.
											for (int i=0;i<Recordlist.size();i++) {
												attendd_listview.expandGroup(i);
											}
											// An empty Recordlist swaps the list for
											// no_message_layout.
											if (Recordlist.size()==0) {
												findViewById(R.id.no_message_layout).setVisibility(View.VISIBLE);
												attendd_listview.setVisibility(View.GONE);
											}else {
												attendd_listview.setVisibility(View.VISIBLE);
												findViewById(R.id.no_message_layout).setVisibility(View.GONE);
											}

											adapter.notifyDataSetChanged();
											// The parameter shadows the field, so the field is set
											// through the qualified name, only after a successful
											// parse.
											RecordActivity.this.page_no=page_no;

									}else{
										// A non-zero flag hides the list and shows the server's
										// message but leaves Recordlist and lists unchanged.
										findViewById(R.id.no_message_layout).setVisibility(View.VISIBLE);
										attendd_listview.setVisibility(View.GONE);
										MCToast.show(jo.getString("message"), RecordActivity.this);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Placed after the catch, so the dialog also closes when parsing
								// fails.
								dialog.dismiss();
								System.out.println(arg0.result.toString());
							}

						});
			}
		}
	}

	/**
	 * Shows a full-screen popup listing lists_name below show_layout. A types value of 1 sets the
	 * type filter from the chosen name, and any other value sets the platform id. Both choices
	 * keep the other filter, reset paging and reload page 1.
	 */
	private void showPop(final List<Platform> lists_name, final TextView textView, final int types) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.pop_layout, null,true);

		ListView listview=(ListView) view.findViewById(R.id.pop_listivew);
		view.findViewById(R.id.pop_layout).setOnClickListener(this);
		// 创建一个PopuWidow对象
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		PopAdapter popAdapter=new PopAdapter(this, lists_name, pop);
		listview.setAdapter(popAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (types==1) {
					type=lists_name.get(arg2).getName();
				}else {
					id=lists_name.get(arg2).getId();
				}
				
				textView.setText(lists_name.get(arg2).getName());
				// Clearing and notifying empties the list at once while the asynchronous request
				// is pending; its response then refills page 1.
				lists.clear();
				Recordlist.clear();
				page_no=1;
				httpLRecord_List(type,id, 1);
				adapter.notifyDataSetChanged();
				pop.dismiss();
			}
		});
		LinearLayout show_layout=(LinearLayout) findViewById(R.id.show_layout);
		pop.setBackgroundDrawable(new ColorDrawable(0x55000000)); 
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		pop.setOutsideTouchable(true);// 设置点击PopwWindow以外部分，则dismiss，这个很关键。
		pop.setFocusable(true);
		// bottom显示
		pop.showAsDropDown(show_layout,0,0);

	}
	/**
	 * Stops both pull indicators and shows the current time as the last refresh.
	 */
	private void onLoad() {
		attendd_listview.stopRefresh();
		attendd_listview.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		Date curDate = new   Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		attendd_listview.setRefreshTime(str);
	}

	/**
	 * After 2000 ms, reloads page 1 with the current filters. onLoad runs right after the request
	 * is sent, so the indicator stops before the response arrives.
	 */
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				page_no=1;
				httpLRecord_List(type,id, 1);
				onLoad();
			}

		}, 2000);
	}
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			// Example: with pages 3, a page_no of 2 requests page 3, while a page_no of 3 gives 4
			// > 3, so only the toast shows.
			public void run() {
				// page_no is the last page loaded; it advances only when the next page arrives, so a
				// failed load-more asks for the same page again. Past pages the toast shows instead.
				if (page_no+1>pages) {
					Utils.showShortToast(RecordActivity.this, "没有更多数据了");
				}else {
					httpLRecord_List(type,id, page_no+1);
				}
				onLoad();
			}
		}, 2000);
	}

}
