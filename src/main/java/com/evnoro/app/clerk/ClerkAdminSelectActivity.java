/*
 * Shows per-employee statistics rows (store, hx_count, bbcoin) that can be filtered by store, by
 * time option or a custom date range, and by order option. onCreate first requests the filter
 * options, which httpSelectEmployees stores as unchecked beans in three lists; initView then
 * requests the unfiltered rows through httpClerkList. Tapping a tab opens a popup from
 * initPopWindow that sets checked flags on those beans, and its OK button calls httpClerkList,
 * which turns the flags and mapTime into POST parameters and rebuilds clerklists. Tapping a row
 * opens ClerkCancelListActivity with the same filters.
 */
package com.evnoro.app.clerk;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClerkAdminSelectActivity extends BaseActivity implements OnClickListener {

    private TextView mBuildClerk;
    private TextView mClerkShop;
	private TextView mClerkData;
	private TextView mClerkSort;
	private RelativeLayout mRelativeClerkShop;
	private RelativeLayout mRelativeClerkData;
	private RelativeLayout mRelativeClerkSort;
	private View view_line;
	private XListView mListViewClerkSelect;
	/**
	 * Rows behind adapter; httpClerkList replaces its contents, and the row click reads it by
	 * position, so it must match what the adapter last drew.
	 */
	List<ClerkSelectBean> clerklists = new ArrayList<ClerkSelectBean>();
	ClerkSelectListAdapter adapter;
	/**
	 * Filter options for the three popups, filled from the get_employees_select_condition
	 * response; their checked flags are the popup selections that httpClerkList turns into request
	 * parameters.
	 */
	ArrayList<SelectShopBean> selectShopList = new ArrayList<SelectShopBean>();
	ArrayList<SelectDateHxBean> selectDateList = new ArrayList<SelectDateHxBean>();
	ArrayList<SelectDateHxBean> selectHxList = new ArrayList<SelectDateHxBean>();
	/**
	 * Rebuilt on every tab tap by initPopWindow; onClick checks it for null and isShowing to
	 * choose between closing and opening.
	 */
	PopupWindow popupWindow;
	/**
	 * Assigned only when the time popup is built; onClick's date cases use them, and only those
	 * two views route to these cases.
	 */
	private TextView startDate;
	private TextView endDate;
	private RelativeLayout start_end_date;
	/**
	 * Stays 1 in this class, so each response replaces the list rather than appending to it.
	 */
	private int page_no = 1;
	private int pages = 1;
	int time_type = 0;
	/**
	 * Today's date set in initView, with months 1-based; both date pickers open on it.
	 */
	int years = 0;
	int months = 0;
	int days = 0;
	private Handler handler = new Handler();
	/**
	 * Custom range from the pickers under the keys start_time and end_time; get returns null for a
	 * key not yet picked, and the time popup's cancel clears both.
	 */
	Map<String, String> mapTime = new HashMap<String, String>();
	/**
	 * Time and order values as last sent by httpClerkList, reset to empty before each request.
	 */
	String date = "";
	String id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clerk_admin_select);
		// The success handler of this request calls adapter.notifyDataSetChanged(), and adapter is
		// only assigned in initView, so initView must stay in this same onCreate call.
		httpSelectEmployees();
        initView();
    }

    private void initView() {

		Calendar c = Calendar.getInstance();
		years = c.get(Calendar.YEAR);
		months = c.get(Calendar.MONTH) + 1;
		days = c.get(Calendar.DAY_OF_MONTH);
        mBuildClerk = (TextView) findViewById(R.id.build_clerk);
        mClerkShop = (TextView) findViewById(R.id.clerk_shop);
		mClerkData = (TextView) findViewById(R.id.clerk_data);
		mClerkSort = (TextView) findViewById(R.id.clerk_sort);
		mRelativeClerkShop = (RelativeLayout) findViewById(R.id.relative_clerk_shop);
		mRelativeClerkData = (RelativeLayout) findViewById(R.id.relative_clerk_data);
		mRelativeClerkSort = (RelativeLayout) findViewById(R.id.relative_clerk_sort);
		view_line = findViewById(R.id.view_line);
		mRelativeClerkShop.setOnClickListener(this);
		mRelativeClerkData.setOnClickListener(this);
		mRelativeClerkSort.setOnClickListener(this);
		mListViewClerkSelect = (XListView) findViewById(R.id.listView_clerk_select);
		// Pull refresh and load-more are both off; the rows reload only through a popup's OK
		// button.
		mListViewClerkSelect.setPullRefreshEnable(false);
		mListViewClerkSelect.setPullLoadEnable(false);
		adapter = new ClerkSelectListAdapter(this,clerklists);
		mListViewClerkSelect.setAdapter(adapter);
		TextView status = (TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status,this);
		mBuildClerk.setOnClickListener(this);
		// This first request runs while the filter lists are still empty, so time_type is empty
		// and no store or order parameter is sent.
		httpClerkList();
		mListViewClerkSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list positions are offset by one against clerklists
				Intent intent = new Intent(ClerkAdminSelectActivity.this,ClerkCancelListActivity.class);
				intent.putExtra("store_id", clerklists.get(position-1).getStore_id());
				intent.putExtra("id", clerklists.get(position-1).getUser_id());
				// These come from the fields set by the last request, so the detail screen gets
				// the filters of the rows shown, not ticks made in a popup without pressing OK.
				intent.putExtra("time_type", date);
				// Qualified with the class because the id parameter of onItemClick hides the
				// field.
				intent.putExtra("order", ClerkAdminSelectActivity.this.id);
				intent.putExtra("time_start", mapTime.get("start_time"));
				intent.putExtra("time_end", mapTime.get("end_time"));
				startActivity(intent);
			}
		});
    }

	/**
	 * Builds a signed POST to employees_statistics from the checked options and mapTime, then
	 * rebuilds clerklists from employees_list. Without network it only shows a toast and sends
	 * nothing.
	 */
	private void httpClerkList() {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
			ArrayList<String> shop = new ArrayList<String>();

			// Stores are multi-select, so every checked id is collected.
			for (int i=0;i<selectShopList.size();i++){
				if (selectShopList.get(i).ischecked()){
					shop.add(selectShopList.get(i).getId());
				}
			}
			// Only the last checked entry counts; with nothing checked, none is sent.
			date = "";
			id = "";
			for (int i = 0; i<selectDateList.size(); i++){
				if (selectDateList.get(i).isChecked()){
					date = String.valueOf(selectDateList.get(i).getId());
				}
			}
			for (int i = 0; i<selectHxList.size(); i++){
				if (selectHxList.get(i).isChecked()){
					id = String.valueOf(selectHxList.get(i).getId());
				}
			}

			RequestParams params = new RequestParams();
			// Millisecond timestamp, posted as is and also put with the token into the map that
			// Utils.getMd5StringMap signs; the signed and posted values must be the same.
			String time = ""+System.currentTimeMillis();
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("token", Utils.getValue(this, "token"));
			params.addBodyParameter("time",time);
			params.addBodyParameter("sign",Utils.getMd5StringMap(map));
			params.addBodyParameter("source",Utils.source);
			params.addBodyParameter("token",Utils.getValue(this,"token"));
			params.addBodyParameter("time_type",date);
			// Null when no range was picked, because mapTime then has no such key.
			params.addBodyParameter("time_start",mapTime.get("start_time"));
			params.addBodyParameter("time_end",mapTime.get("end_time"));
			if (shop.size()!=0) {
				// ArrayList.toString() gives the bracketed form, e.g. ids 3 and 7 are sent as "[3,
				// 7]".
				params.addBodyParameter("store", shop.toString());
			}
			if (!id.equals("")) {
				params.addBodyParameter("order", id);
			}
			params.addBodyParameter("app_type", "store");
			params.addBodyParameter("v", Utils.getValue(this, "verstion"));
			HttpUtils http = new HttpUtils();
            // Dismissed in both onSuccess and onFailure, so every reply closes it.
            final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
            dialog.show();
			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.employees_statistics, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonString = responseInfo.result;
                    dialog.dismiss();
					System.out.println(responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(jsonString.toString());
						// Any other flag leaves the current rows and shows nothing, unlike the
						// options request, which toasts the server message.
						if (jsonObject.getInt("flag") == 0) {
							JSONObject dataobject = jsonObject.getJSONObject("response");
							JSONArray object = dataobject.getJSONArray("employees_list");
							if (object.length() < 50){
								mListViewClerkSelect.setgone();
							}
							// An empty array empties the list, which is then hidden.
							clerklists.clear();
							if (object.length() > 0) {
								Utils.setType(1);
								List<ClerkSelectBean> clerklist = new ArrayList<ClerkSelectBean>();
								for (int i = 0; i < object.length(); i++) {
									JSONObject object2 = object.getJSONObject(i);

									// getString throws JSONException on a missing key; the catch
									// below only prints it.
									String user_id = object2.getString("user_id");
									String realname = object2.getString("realname");
									String store_id = object2.getString("store_id");
									String store_name = object2.getString("store_name");
									String hx_count = object2.getString("hx_count");
									String bbcoin = object2.getString("bbcoin");
									ClerkSelectBean clerkSeclctBean = new ClerkSelectBean(user_id, realname, store_name, store_id, hx_count, bbcoin);
									clerklist.add(clerkSeclctBean);
								}
								if (page_no == 1){
									clerklists.clear();
								}
								clerklists.addAll(clerklist);
							}
							mListViewClerkSelect.setVisibility(clerklists.size() == 0 ? View.GONE : View.VISIBLE);
							adapter.notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
                    // No message on failure; the list keeps its previous rows.
                    dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Builds a fresh popup for one filter: 1 is store multi-select, 2 is time single-select plus
	 * custom start and end dates, 3 is order single-select. Ticks change the beans at once, but
	 * only OK sends them through httpClerkList; closing the popup by tapping a tab keeps the
	 * ticks, and the next OK sends them.
	 */
	private void initPopWindow(int what) {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_clerkshop_pop, null);
		popupWindow = new PopupWindow(findViewById(R.id.mainLayout), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		ListView listView = (ListView)contentView.findViewById(R.id.listview);
		TextView ok_tv = (TextView)contentView.findViewById(R.id.ok_tv);
		TextView cancel_tv = (TextView)contentView.findViewById(R.id.cancel_tv);
		ok_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				httpClerkList();
				popupWindow.dismiss();
			}
		});
		if (what == 1){
			final ClerkListShopPopAdapter shopAdapter = new ClerkListShopPopAdapter(this,selectShopList);
			listView.setAdapter(shopAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Flips both the row's checkbox and its bean, so the drawn state and the sent
					// state agree without a redraw.
					CheckBox cb = (CheckBox) view.findViewById(R.id.cb_check);
					if(!cb.isChecked()){
						cb.setChecked(true);
						selectShopList.get(position).setIschecked(true);
					}else{
						cb.setChecked(false);
						selectShopList.get(position).setIschecked(false);
					}

				}
			});
			// Cancel only clears the ticks; the popup stays open and no request is sent.
			cancel_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i=0;i<selectShopList.size();i++){
						selectShopList.get(i).setIschecked(false);
					}
					shopAdapter.notifyDataSetChanged();
				}
			});
		}else if(what == 2){
			final ClerkListDatePopAdapter dateAdapter = new ClerkListDatePopAdapter(this,selectDateList);
			listView.setAdapter(dateAdapter);

			start_end_date = (RelativeLayout)contentView. findViewById(R.id.start_end_date);
			start_end_date.setVisibility(View.VISIBLE);
			startDate = (TextView)contentView.findViewById(R.id.start_date);
			endDate = (TextView)contentView.findViewById(R.id.end_date);
			// Both route to this activity's onClick, which opens the date pickers.
			startDate.setOnClickListener(this);
			endDate.setOnClickListener(this);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CheckBox cb = (CheckBox) view.findViewById(R.id.cb_checkdate);
					// Single choice: every bean is cleared and the list redrawn, then the tapped
					// row's box and bean are set, so at most one time option stays checked.
					for (int i=0;i<selectDateList.size();i++){
						selectDateList.get(i).setChecked(false);
					}
					dateAdapter.notifyDataSetChanged();
					cb.setChecked(true);
					selectDateList.get(position).setChecked(true);
				}
			});
			cancel_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i=0;i<selectDateList.size();i++){
						selectDateList.get(i).setChecked(false);
					}
					// Also drops the custom range, so the next request sends no start or end
					// value.
					mapTime.clear();
					startDate.setText("");
					endDate.setText("");
					dateAdapter.notifyDataSetChanged();
				}
			});
		}else if(what == 3){
			final ClerkListDatePopAdapter hxAdapter = new ClerkListDatePopAdapter(this,selectHxList);
			listView.setAdapter(hxAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CheckBox cb = (CheckBox) view.findViewById(R.id.cb_checkdate);
					// Same single-choice pattern as the time popup, applied to the order options.
					for (int i=0;i<selectHxList.size();i++){
						selectHxList.get(i).setChecked(false);
					}
					hxAdapter.notifyDataSetChanged();
					cb.setChecked(true);
					selectHxList.get(position).setChecked(true);
				}
			});
			cancel_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i=0;i<selectHxList.size();i++){
						selectHxList.get(i).setChecked(false);
					}
					hxAdapter.notifyDataSetChanged();
				}
			});
		}
		// Shown just below view_line.
		popupWindow.showAsDropDown(view_line);
	}

	/**
	 * Fetches the store, time and order options and appends them as unchecked beans. It is called
	 * only from onCreate, so the lists are filled once and never cleared first.
	 */
	private void httpSelectEmployees() {
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			String time = ""+System.currentTimeMillis();
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("token", Utils.getValue(this, "token"));
			params.addBodyParameter("time",time);
			params.addBodyParameter("sign",Utils.getMd5StringMap(map));
			params.addBodyParameter("source",Utils.source);
			params.addBodyParameter("token",Utils.getValue(this,"token"));
			params.addBodyParameter("app_type", "store");
			params.addBodyParameter("v", Utils.getValue(this, "verstion"));
			HttpUtils http = new HttpUtils();
			final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
			dialog.show();
			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_employees_select_condition, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonString = responseInfo.result;
					dialog.dismiss();
					System.out.println(responseInfo.result.toString());
					try {
						JSONObject jsonObject = new JSONObject(jsonString.toString());
						if (jsonObject.getInt("flag") == 0) {
							JSONObject dataobject = jsonObject.getJSONObject("response");
							JSONArray store_list = dataobject.getJSONArray("store_list");
							for (int i=0;i<store_list.length();i++){
								JSONObject store = store_list.getJSONObject(i);
								String id = store.getString("id");
								String name = store.getString("name");
								SelectShopBean selectShopBean = new SelectShopBean(id,name,false);
								selectShopList.add(selectShopBean);
							}
							JSONArray time_list = dataobject.getJSONArray("time_list");
							for (int i=0;i<time_list.length();i++){
								JSONObject time = time_list.getJSONObject(i);
								String name = time.getString("name");
								// Time and order ids are ints here, and httpClerkList turns them
								// back into strings with String.valueOf; store ids stay strings.
								int id = time.getInt("id");
								SelectDateHxBean selectDateBean = new SelectDateHxBean(name,id,false);
								selectDateList.add(selectDateBean);
							}
							JSONArray hx_list = dataobject.getJSONArray("order_list");
							for (int i=0;i<hx_list.length();i++){
								JSONObject hx = hx_list.getJSONObject(i);
								String name = hx.getString("name");
								int id = hx.getInt("id");
								SelectDateHxBean selectHxBean = new SelectDateHxBean(name,id,false);
								selectHxList.add(selectHxBean);
							}
							// Redraws the clerk list only; the popup adapters are built anew from
							// these lists each time a popup opens.
							adapter.notifyDataSetChanged();
						}else {
							// A non-zero flag shows the server's message as a toast.
							Utils.showShortToast(ClerkAdminSelectActivity.this, jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					dialog.dismiss();
				}
			});
		}
	}

	@Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.build_clerk:
                Intent intent = new Intent(this,ClerkAdminListActivity.class);
				startActivity(intent);
                break;

			case R.id.relative_clerk_shop:
				// Any open popup, whichever tab opened it, is closed first, so opening this tab's
				// popup then needs a second tap.
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					initPopWindow(1);
				}

				break;
			case R.id.relative_clerk_data:
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					initPopWindow(2);
				}
				break;
			case R.id.relative_clerk_sort:
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					initPopWindow(3);
				}
				break;

			case R.id.start_date:
				new DatePickerDialog(ClerkAdminSelectActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is 0-based, hence the +1; nothing is zero-padded, so month
						// index 0 and day 5 give "-1-5" after the year.
						startDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
						mapTime.put("start_time", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, years, months - 1, days).show();
				break;
			case R.id.end_date:
				new DatePickerDialog(ClerkAdminSelectActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						endDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
						// Same format as the start date, stored under end_time.
						mapTime.put("end_time", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

					}
				}, years, months - 1, days).show();
				break;
        }
    }

}
