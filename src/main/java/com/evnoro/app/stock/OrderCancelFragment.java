/*
 * Shows a paged list of a store's orders requested with progress "15", and lets the user confirm
 * receipt of an order through a dialog. Each POST carries a sign value that Utils.getMd5StringMap
 * computes from a map of selected parameters. onResume and pull-to-refresh call httpLUser with
 * page 1, which clears and refills the shared orderBean list; load-more raises page_no and appends
 * the next page. The inner adapter draws rows straight from orderBean and opens StockDialog from a
 * row button. The dialog's OK posts a progress change through the two-argument httpOrderprogress,
 * which reloads page 1 and dismisses dialogok.
 */
package com.evnoro.app.stock;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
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

public class OrderCancelFragment extends Fragment implements XListView.IXListViewListener{
	XListView listView;
	/**
	 * Delays pull-to-refresh and load-more by 2000 ms; onDestroy empties its queue.
	 */
	private Handler mHandler =new Handler();
	/**
	 * Last requested page, starting at 1; httpLUser sets it and onLoadMore increments it.
	 */
	private int page_no=1;
	OrderAllFragmentAdapter adapter;
	ProgressBar loading;
	/**
	 * Latest dialog opened from a row button; the two-argument httpOrderprogress dismisses it once
	 * a reply is parsed.
	 */
	StockDialog dialogok;
	View view;
	/**
	 * Backing list for the adapter, shared by every network callback; its indexes are the adapter
	 * positions.
	 */
	List<OrderBean> orderBean ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field so the list callback can switch the empty-state layouts later.
		view = inflater.inflate(R.layout.fragment_order, container, false);
		init();
		return view;
	}


	/**
	 * 初始化控件
	 */
	private void init() {
		orderBean = new ArrayList<OrderBean>();

		listView=(XListView) view.findViewById(R.id.listView);
		loading=(ProgressBar) view.findViewById(R.id.loading);
		// The adapter reads orderBean directly, so the list must already exist when the adapter is
		// first asked for its count.
		adapter=new OrderAllFragmentAdapter(getActivity(),listView);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// This listener opens the details screen without an order id, and the first getView call
		// replaces it with one that passes the id.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				startActivity(intent);
			}
		});
	}


	//请求网络数据
	public void httpLUser(final int page_no){
		// Page 1 (refresh, a new time filter, a reload) starts the paging over.
		this.page_no = page_no;
		// Offline, only a toast is shown and no request is sent, so the current list stays as it
		// is.
		if(!Utils.isNetworkAvailable(getActivity())){//判断是否连接网络
			Utils.showShortToast(getActivity(),"你的网络连接不给力，请链接后再试!");
		}else{
			RequestParams params = new RequestParams();
			String time=""+System.currentTimeMillis();
			// Values put in this map are the ones signed; source and app_type are posted in the
			// body but left out of the map.
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("token", Utils.getValue(getActivity(),"token"));
			// When is_main_store is "1" the saved store_id is used, otherwise an empty one; the
			// map and the body branch the same way, so the signed and sent values match.
			if(OrderActivity.is_main_store.equals("1")){
				map.put("store_id", Utils.getValue(getActivity(),"store_id"));
			}else{
				map.put("store_id", "");
			}
			// Progress is fixed at "15", the code the adapter shows as 订单撤销.
			map.put("progress", "15");
			map.put("page_no",""+page_no);
			map.put("time_condition",OrderActivity.time_condition);
			params.addBodyParameter("time_condition",OrderActivity.time_condition);
			params.addBodyParameter("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", Utils.getValue(getActivity(),"token"));
			if(OrderActivity.is_main_store.equals("1")){
				params.addBodyParameter("store_id", Utils.getValue(getActivity(),"store_id"));
			}else{
				params.addBodyParameter("store_id", "");
			}
			params.addBodyParameter("page_no",""+page_no);
			params.addBodyParameter("progress", "15");
			params.addBodyParameter("app_type", "store");
			HttpUtils	http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					HTTPInterface.get_store_order_list,
					params,

					new RequestCallBack<String>() {
						////请求网络过程方法
						@Override
						public void onStart() {
						}
						//上传文件的进度条
						@Override
						public void onLoading(long total, long current,
											  boolean isUploading) {
						}
						//请求网络失败的方法
						@Override
						public void onFailure(HttpException exception,
											  String message) {
							// A fragment already left has no activity to show it.
							if (isAdded()) {
								Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
										.show();
							}

						}
						////请求网络成功的方法
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Only the success path hides the spinner; onFailure leaves it as it
							// is.
							loading.setVisibility(View.GONE);

							String json = responseInfo.result.toString();
							System.out.println(json);
							try {
								JSONObject jsonObject = new JSONObject(json);
								// A reply without "response" or "order_list" throws JSONException,
								// which is caught below and leaves the list and the empty-state
								// views unchanged.
								JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONArray("order_list");
								// Page 1 replaces the list and offers load-more again; later pages append.
								if (page_no == 1) {
									// page_no here is the final method parameter, which shadows
									// the field, so a later onLoadMore can't change which branch
									// this reply takes.
									orderBean.clear();
									listView.setPullLoadEnable(true);
								}
								if (jsonArray.length()>0){
								// A page of 30 rows is under 50, so setgone() is called on the
								// list; a full page of 50 rows skips it.
								if (jsonArray.length()<50){
									listView.setgone();
								}
								List<OrderBean> orderBean1 = new ArrayList<OrderBean>();
								// getString throws if a row lacks any of these keys, so one bad
								// row drops the whole page: rows are gathered in orderBean1 and
								// appended only after every row has parsed.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2=jsonArray.getJSONObject(i);
									String id = jsonObject2.getString("id");
									String price = jsonObject2.getString("price");
									String progress = jsonObject2.getString("progress");
									String add_time = jsonObject2.getString("add_time");
									String goods_num = jsonObject2.getString("goods_num");
									String goods_type_num = jsonObject2.getString("goods_type_num");
									String store_title = jsonObject2.getString("store_title");
									String receiver = jsonObject2.getString("receiver");
									String mobile = jsonObject2.getString("mobile");
									String address = jsonObject2.getString("address");
									OrderBean bean = new OrderBean(add_time, goods_num, goods_type_num, id, progress, price, store_title, receiver,mobile,address);
									orderBean1.add(bean);
								}
								orderBean.addAll(orderBean1);
								}

								// With no rows, Utils.getType() picks the layout: 1 shows
								// no_message_layout2, anything else shows no_message_layout; with
								// rows, both are hidden.
								if (orderBean.size() == 0) {
									if (Utils.getType()==1){
										view.findViewById(R.id.no_message_layout2).setVisibility(View.VISIBLE);
									}else{
										view.findViewById(R.id.no_message_layout).setVisibility(View.VISIBLE);
									}
									listView.setVisibility(View.GONE);
								} else {
									view.findViewById(R.id.no_message_layout).setVisibility(View.GONE);
									view.findViewById(R.id.no_message_layout2).setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								}
								// Runs even when a page added nothing, so that the adapter's count
								// matches orderBean after a page-1 clear.
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		}
	}
	/**
	 * 发送请求网络getParams拼装参数
	 */
	private  RequestParams getParams(int type,String order_id) {
		// The body and the signed map share time, token, store_id and order_id; store_id here is
		// always the saved value, whatever is_main_store holds.
		RequestParams params = new RequestParams();
		String time=""+System.currentTimeMillis();
		params.addBodyParameter("time", time);
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("token", Utils.getValue(getActivity(),"token"));
		params.addBodyParameter("store_id", Utils.getValue(getActivity(),"store_id"));
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("app_type", "store");
		Map<String, String> map = new HashMap<String, String>();
		// Type 1 sends progress "15" and type 2 sends "10", the codes the adapter shows as 订单撤销
		// and 配送完成; any other type sends no progress at all.
		if (type == 1) {
			map.put("progress", "15");
			params.addBodyParameter("progress", "15");
		} else if (type == 2) {
			map.put("progress", "10");
			params.addBodyParameter("progress", "10");
		}
		map.put("time", time);
		map.put("token", Utils.getValue(getActivity(),"token"));
		map.put("store_id", Utils.getValue(getActivity(),"store_id"));
		map.put("order_id", order_id);
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		return params;
	}
	/**
	 * 订单状态修改，并更新列表中对应的条目
	 */
	private void httpOrderprogress(int type,String order_id,final int index) {
		// Updates the row at index in place instead of reloading the whole list.
		if(!Utils.isNetworkAvailable(getActivity())){//判断是否连接网络
			Utils.showShortToast(getActivity(),"你的网络连接不给力，请链接后再试!");
		}else{
			HttpUtils	http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					HTTPInterface.ORDER_PROGRESS,
					getParams(type, order_id),
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
											  boolean isUploading) {
						}

						@Override
						public void onFailure(
								HttpException exception,
								String message) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonstring = responseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(jsonstring);
								// Flag 0 takes the success branch; any other flag shows the
								// server's message and leaves the row unchanged.
								if (jsonObject.getInt("flag") == 0) {
									if (type == 1) {
										Utils.showShortToast(getActivity(), "订单已撤销");
										// Type 1 removes the row and shifts later rows up by one;
										// type 2 sets progress "10", so getView shows 配送完成 and
										// hides both buttons.
										orderBean.remove(index);
									} else if (type == 2) {
										Utils.showShortToast(getActivity(), "订单已确认收货");
										orderBean.get(index).setProgress("10");
									}
								}else{
									Utils.showShortToast(getActivity(), jsonObject.getString("message"));
								}
								adapter.notifyDataSetChanged();
							} catch (JSONException e1) {
								e1.printStackTrace();
								Utils.showShortToast(getActivity(), "订单数据异常");
							}
						}

					});
		}
	}
	class OrderAllFragmentAdapter extends BaseAdapter {
		Context context;
		ListView listView;
		public OrderAllFragmentAdapter( Context context,ListView listView) {
			this.context = context;
			this.listView=listView;
		}

		@Override
		public int getCount() {
			// The count follows orderBean as it is, so every change to the list needs a
			// notifyDataSetChanged call.
			return orderBean.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A single holder field, overwritten on each getView; listeners capture the holder of
		 * their own call.
		 */
		Holder holder;
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			// A new row inflates its views and caches them in a Holder tag; a recycled row reads
			// them back from the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.order_fragment_item, null);
				holder.tv_store_name=(TextView) convertView.findViewById(R.id.tv_store_name);
				holder.name_moblie_address=(TextView) convertView.findViewById(R.id.name_moblie_address);
				holder.order_style=(TextView)convertView.findViewById(R.id.order_style);
				holder.order_id= (TextView) convertView.findViewById(R.id.order_id);
				holder.money= (TextView) convertView.findViewById(R.id.money);
				holder.text_time= (TextView) convertView.findViewById(R.id.text_time);
				holder.number= (TextView) convertView.findViewById(R.id.number);
				holder.button1=(TextView)convertView.findViewById(R.id.button1);
				holder.button2=(TextView)convertView.findViewById(R.id.button2);


				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final OrderBean bean=orderBean.get(position);
			holder.order_id.setText("订单编号:"+bean.getId());
			holder.money.setText("￥"+bean.getPrice());
			holder.text_time.setText(bean.getAdd_time());
			holder.number.setText(bean.getGoods_num()+"件/"+bean.getGoods_type_num()+"款");
			holder.tv_store_name.setText(bean.getStore_title());
			// Receiver, mobile and address are joined with "|".
			holder.name_moblie_address.setText(bean.getReceiver()+"|"+bean.getMobile()+"|"+bean.getAddress());

			// Maps progress codes to status text and buttons: "10" is grey with both buttons
			// hidden, "5" shows only button1, and "1", "3" and "15" hide both. A code matching
			// none of these leaves the text and buttons as the recycled view had them.
			if(bean.getProgress().equals("10")){
				holder.order_style.setText("配送完成");
				holder.order_style.setTextColor(Color.parseColor("#9c9c9c"));
				holder.button1.setVisibility(View.GONE);
				holder.button2.setVisibility(View.GONE);

			}
			if(bean.getProgress().equals("5")){
				holder.order_style.setText("配送中");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button1.setVisibility(View.VISIBLE);

			}
			if(bean.getProgress().equals("1")){
				holder.order_style.setText("下单成功");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button1.setVisibility(View.GONE);
			}
			if(bean.getProgress().equals("3")){
				holder.order_style.setText("付款成功");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button1.setVisibility(View.GONE);
			}
			if(bean.getProgress().equals("15")){
				holder.order_style.setText("订单撤销");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button1.setVisibility(View.GONE);
			}

			// Set again on every bind, replacing the fragment's own listener from init.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					// 列表带有头部视图，位置需减一
					OrderBean orderBean=OrderCancelFragment.this.orderBean.get(position-1);
					Intent intent = new Intent(context, OrderDetailsActivity.class);
					intent.putExtra("order_id",orderBean.getId());
					context.startActivity(intent);
				}
			});

			// MyClickListener fixes the holder and position at bind time, so p is the row this
			// view showed when it was last bound.
			holder.button1.setOnClickListener(new MyClickListener(holder, position) {
				@Override
				void click(Holder h, View v, int p) {
					OrderBean bean=orderBean.get(p);
					//点击按钮时，显示对话框
					dialogok = new StockDialog(context,"",R.style.ShareDialog,"确认收货",bean.getId());
					dialogok.show();

				}

			});

			holder.button2.setOnClickListener(new MyClickListener(holder, position) {
				@Override
				void click(Holder h, View v, int p) {
					Intent intent = new Intent(context, StockOrderActivity.class);
					// Uses getView's position, which is the same value as p.
					intent.putExtra("order_id",orderBean.get(position).getId());
					intent.putExtra("lists","2");
					context.startActivity(intent);

				}

			});


			return convertView;
		}
		class Holder {
			ImageView car_image;
			TextView tv_store_name,name_moblie_address,order_id,order_style,money,text_time,number;
			TextView button1,button2;

		}
		/**
		 * Forwards onClick to click(holder, v, position), using the values given at construction.
		 */
		abstract class MyClickListener implements View.OnClickListener


		{
			Holder holder;
			int position;

			public MyClickListener(Holder holder, int position)


			{
				this.position = position;
				this.holder = holder;

			}

			@Override
			public void onClick(View v)


			{
				this.click(holder, v, position);

			}

			abstract void click(Holder holder, View v, int position);

		}


	}
	/**
	 * Stops both pull indicators and stamps the current time; onRefresh and onLoadMore call it
	 * just after sending the request, so the indicators stop before the reply arrives.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();

		// The pattern gives year, month and day followed by a 24-hour time with seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String refreshTime = formatter.format(curDate);
		listView.setRefreshTime(refreshTime);

	}

	/**
	 * 确认收货对话框
	 */
	public class StockDialog extends Dialog implements android.view.View.OnClickListener {
		private TextView determine;
		private TextView message;
		private String json;
		Context context;
		private String title ;
		private String content;
		private String store_id;
		private String order_id;
		LodingDialog dialog;
		public StockDialog(Context context, String json, int mstyle) {
			super(context,mstyle);
			this.context = context;
		}
		public StockDialog(Context context, String json, int mstyle, String title) {
			super(context,mstyle);
			this.context = context;
			this.title = title;
		}
		/**
		 * The constructor used by button1, which passes the title and the order id that OK later
		 * posts.
		 */
		public StockDialog(Context context, String json, int mstyle, String title,String order_id) {
			super(context,mstyle);
			this.context = context;
			this.title = title;
			this.order_id=order_id;
		}
		public StockDialog(Context context, String json, int mstyle, String title, String content, String store_id) {
			super(context,mstyle);
			this.context = context;
			this.title = title;
			this.content=content;
			this.store_id=store_id;
		}

		@Override
		protected void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.stockdialog);

			determine=(TextView) findViewById(R.id.determine);
			message=(TextView) findViewById(R.id.message);
			determine.setOnClickListener(this);
			findViewById(R.id.ok).setOnClickListener(this);
			findViewById(R.id.layout).setOnClickListener(this);
			dialog = new LodingDialog(context,"",R.style.ShareDialog);

			// Any title other than the empty string, null included, sets the confirm-receipt
			// prompt; an empty title keeps the layout's own text.
			if (!"".equals(title)){
				message.setText("是否确认收货？");
			}

		}

		@Override
		public void onClick(View v) {
			// determine and layout both just close the dialog; ok posts the change and leaves the
			// dialog open until the reply arrives.
			switch (v.getId()) {

				//	对话框提示框
				case R.id.determine://取消
					dismiss();
					break;
				case R.id.ok://确认收货
					// Calls the two-argument overload, whose reply handler dismisses dialogok, the
					// dialog opened from button1.
					httpOrderprogress(2,order_id);

					break;
				case R.id.layout://取消
					dismiss();

					break;

				default:
					break;
			}
		}


	}


	@Override
	public void onResume(){
		// Each resume shows the list again from page 1, dropping rows from earlier pages.
		super.onResume();
		// Each resume empties the data, tells the adapter, and fetches page 1.
		orderBean.clear();
		// Tells the adapter at once, so it never draws rows that were just removed.
		adapter.notifyDataSetChanged();
		httpLUser(1);

	}
	@Override
	public void onDestroy() {
		// Queued callbacks refer to this fragment's views, which are no longer in use once the
		// fragment is destroyed.
		super.onDestroy();
		// A pull or load-more still waiting must not run once the fragment is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onRefresh() {
		// After 2000 ms, fetches page 1, which replaces the list and enables load-more again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				httpLUser(1);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With page_no at 1, this requests page 2; httpLUser then stores that same value
				// again.
				page_no++;
				httpLUser(page_no);
				onLoad();
			}
		}, 2000);
	}


	/**
	 * 订单状态修改，完成后重新加载列表并关闭对话框
	 */
	private void httpOrderprogress(int type,String order_id) {
		// Unlike the three-argument version, this one rebuilds the list from page 1 after the
		// reply instead of editing one row.
		if(!Utils.isNetworkAvailable(getActivity())){//判断是否连接网络
			Utils.showShortToast(getActivity(),"你的网络连接不给力，请链接后再试!");
		}else{
			HttpUtils	http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					HTTPInterface.ORDER_PROGRESS,
					getParams(type, order_id),
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
											  boolean isUploading) {
						}

						@Override
						public void onFailure(
								HttpException exception,
								String message) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonstring = responseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(jsonstring);
								if (jsonObject.getInt("flag") == 0) {
									if (type == 1) {
										Utils.showShortToast(getActivity(), "订单已撤销");
									} else if (type == 2) {
										Utils.showShortToast(getActivity(), "订单已确认收货");
									}
								}else{
									Utils.showShortToast(getActivity(), jsonObject.getString("message"));
								}
								// Runs for either flag value, so the dialog closes and the list
								// reloads even when the server refused; a JSON error or onFailure
								// leaves the dialog open.
								orderBean.clear();
								adapter.notifyDataSetChanged();
								httpLUser(1);
								// Dismisses whichever dialog dialogok holds when the reply
								// arrives.
								dialogok.dismiss();
							} catch (JSONException e1) {
								e1.printStackTrace();
								Utils.showShortToast(getActivity(), "订单数据异常");
							}
						}

					});
		}
	}
}
