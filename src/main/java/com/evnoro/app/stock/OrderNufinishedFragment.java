/*
 * Shows a paged list of store orders that the server returns for progress 5 and the time filter
 * held in OrderActivity, and lets the user open an order, confirm receipt or start a revoke.
 * httpLUser signs and posts each page request. Its callback clears orderBean on page 1 or appends
 * to it on later pages, and the inner adapter renders that shared list. Pull-to-refresh and
 * load-more each wait two seconds before they request a page, and onResume reloads page 1.
 * Confirming receipt opens a StockDialog kept in dialogok. Its OK button posts progress 10, then
 * reloads page 1 and dismisses that dialog.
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

/**
 * 未完成订单
 */
public class OrderNufinishedFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Runs the delayed refresh and load-more tasks on the main thread, and onDestroy clears its
	 * pending tasks.
	 */
	private Handler mHandler = new Handler();
	View view;
	XListView listView;
	OrderAllFragmentAdapter adapter;
	ProgressBar loading;
	/**
	 * Holds the rows the adapter shows. The list callbacks replace it or append to it, and the
	 * progress callbacks change it or clear it.
	 */
	List<OrderBean> orderBean;
	/**
	 * Holds the last page requested. httpLUser overwrites it and onLoadMore increments it, so it
	 * always matches the newest request.
	 */
	private int page_no = 1;
	/**
	 * Set each time a row's confirm-receipt button is pressed, so the two-argument
	 * httpOrderprogress can dismiss that dialog after the server answers.
	 */
	StockDialog dialogok;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order, container, false);

		init();
		return view;
	}
	/**
	 * 绑定控件，设置listview的样式
	 */
	private void init() {
		orderBean = new ArrayList<OrderBean>();
		
		// The list must be bound before the adapter is built, because the adapter keeps it to
		// attach the row click listener.
		listView = (XListView) view.findViewById(R.id.listView);
		loading = (ProgressBar) view.findViewById(R.id.loading);

		adapter = new OrderAllFragmentAdapter(getActivity(), listView);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
	}

	/**
	 * 未完成订单的请求
	 * @param page_no 请求订单的起始页数
	 */
	public void httpLUser(int page_no) {
		// Page 1 (refresh, a new time filter, a reload) starts the paging over.
		this.page_no = page_no;

		if (!Utils.isNetworkAvailable(getActivity())) {
			Utils.showShortToast(getActivity(), "你的网络连接不给力，请链接后再试!");
			return;
		}

		RequestParams params = new RequestParams();

		
		// The same millisecond timestamp goes into the sign map and the body, so the server can
		// check the signature against the sent time.
		String time = System.currentTimeMillis()+"";
		//生成请求的sign
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", time);
		map.put("token", Utils.getValue(getActivity(), "token"));
		// Only when is_main_store is "1" is the saved store_id sent. Otherwise the sign and the
		// body both carry an empty store_id.
		if(OrderActivity.is_main_store.equals("1")){
			map.put("store_id", Utils.getValue(getActivity(), "store_id"));
		}else{
			map.put("store_id", "");
		}
		map.put("progress", "5");
		map.put("page_no", page_no + "");
		map.put("time_condition", OrderActivity.time_condition);
		
		params.addBodyParameter("time_condition", OrderActivity.time_condition);
		params.addBodyParameter("time", time);
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("token", Utils.getValue(getActivity(), "token"));
		if(OrderActivity.is_main_store.equals("1")){
			params.addBodyParameter("store_id", Utils.getValue(getActivity(), "store_id"));
		}else{
			params.addBodyParameter("store_id", "");
		}
		
		params.addBodyParameter("page_no", page_no + "");
		params.addBodyParameter("progress", "5");
		params.addBodyParameter("app_type", "store");

		HttpUtils http = new HttpUtils();

		// 发送请求
		http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_store_order_list, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					//如果请求失败
					public void onFailure(HttpException error, String message) {
						// A fragment already left has no activity to show it.
						if (isAdded()) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					//如果成功请求到订单数据
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress bar is hidden here, once a response arrives.
						loading.setVisibility(View.GONE);
						String json = responseInfo.result.toString();
							try {
								JSONObject jsonObject = new JSONObject(json);
								JSONArray order_list = jsonObject.getJSONObject("response").getJSONArray("order_list");
								// Page 1 replaces the list and offers load-more again; later pages append.
								if (page_no == 1) {
									orderBean.clear();
									listView.setPullLoadEnable(true);
								}
								//如果请求到的订单数据的长度大于0
								if( order_list.length()>0 ){
									//如果请求的订单数据小于50，就说明无更多订单数据
									if(order_list.length()<50){
										listView.setgone();
									}
									// Rows are parsed into a temporary list first. A missing field
									// in any item throws JSONException before addAll, so orderBean
									// gets none of that page. On page 1 the earlier clear has
									// already run.
									List<OrderBean> orders=new ArrayList<OrderBean>();
									//循环存放订单数据
									for (int i = 0; i < order_list.length(); i++) {
										JSONObject object=order_list.getJSONObject(i);
										String id=object.getString("id");
										String price=object.getString("price");
										String progress=object.getString("progress");
										String add_time=object.getString("add_time");
										String goods_num=object.getString("goods_num");
										String goods_type_num=object.getString("goods_type_num");
										String store_title=object.getString("store_title");
										String receiver=object.getString("receiver");
										String mobile=object.getString("mobile");
										String address=object.getString("address");
										OrderBean order=new OrderBean(add_time, goods_num, goods_type_num, id, progress, price, store_title, receiver, mobile, address);
										orders.add(order);
									}
									//更新订单数据
									orderBean.addAll(orders);
								}
								//如果订单数据长度为0，就说明用户目前还没有相关订单，显示“未找到相关订单”的layout
								if (orderBean.size()==0) {
									// Utils.getType() picks which of the two empty layouts is
									// shown. The else branch below hides both.
									if (Utils.getType() == 1) {
										view.findViewById(R.id.no_message_layout2).setVisibility(
												View.VISIBLE);
									} else {
										view.findViewById(R.id.no_message_layout)
												.setVisibility(View.VISIBLE);
									}
									listView.setVisibility(View.GONE);
								} else {
									view.findViewById(R.id.no_message_layout).setVisibility(View.GONE);
									view.findViewById(R.id.no_message_layout2).setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								}
								//通知适配器更新订单列表
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();								
							}
					}
				});

	}

	/**
	 * 修改订单状态（撤销订单或确认收货）
	 * @param order_id 要修改的订单的ID
	 */
	private void httpOrderprogress(int type,String order_id,final int index) {
		// 如果网络有问题，给用户提示
		if (!Utils.isNetworkAvailable(getActivity())) {
			Utils.showShortToast(getActivity(), "你的网络连接不给力，请链接后再试!");
			return;
		}

		HttpUtils http = new HttpUtils();
		// 发送请求
		http.send(HttpRequest.HttpMethod.POST, HTTPInterface.ORDER_PROGRESS,
				getParams(type,order_id), new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					//请求失败
					public void onFailure(HttpException error, String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonstring = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							//flag 为0 说明是操作成功，更新列表
							if (jsonObject.getInt("flag") == 0) {
								if(type==1){//撤销订单
									Utils.showShortToast(getActivity(),"您的订单已撤销，您可以重新进货。");
									orderBean.remove(index);
								}else if(type==2){//确认收货
									Utils.showShortToast(getActivity(),"订单已确认收货");
									orderBean.get(index).setProgress("10");
								}
							} else {
								// 如果失败，给用户提示错误信息
								Utils.showShortToast(getActivity(),
										jsonObject.getString("message"));
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e1) {

							e1.printStackTrace();
							Utils.showShortToast(getActivity(), "订单数据异常");
						}
					}
				});
	}
	/**
	 * Used by the dialog's OK button. After any response that parses, whatever its flag, it clears
	 * the list, reloads page 1 and dismisses dialogok.
	 */
	private void httpOrderprogress(int type,String order_id) {
		// 如果网络有问题，给用户提示
		if (!Utils.isNetworkAvailable(getActivity())) {
			Utils.showShortToast(getActivity(), "你的网络连接不给力，请链接后再试!");
			return;
		}

		HttpUtils http = new HttpUtils();
		// 发送请求
		http.send(HttpRequest.HttpMethod.POST, HTTPInterface.ORDER_PROGRESS,
				getParams(type,order_id), new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					//请求失败
					public void onFailure(HttpException error, String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonstring = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(jsonstring);
							//flag 为0 说明是操作成功，重新加载列表
							if (jsonObject.getInt("flag") == 0) {
								if(type==1){//撤销订单
									Utils.showShortToast(getActivity(),"订单已撤销");
								}else if(type==2){//确认收货
									Utils.showShortToast(getActivity(),"订单已确认收货");
								}
							} else {
								// 如果失败，给用户提示错误信息
								Utils.showShortToast(getActivity(),
										jsonObject.getString("message"));
							}
							orderBean.clear();
							adapter.notifyDataSetChanged();
							httpLUser(1);
							dialogok.dismiss();
						} catch (JSONException e1) {

							e1.printStackTrace();
							Utils.showShortToast(getActivity(), "订单数据异常");
						}
					}
				});
	}

	/**
	 * Unlike the list request, the sign here is built from the token alone. The type sets
	 * progress: 1 sends 15, 2 sends 10, and any other type sends no progress field.
	 */
	private RequestParams getParams(int type,String order_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", Utils.getMd5OrtherString(Utils
				.getValue(getActivity(), "token")));
		params.addBodyParameter("time",String.valueOf(System.currentTimeMillis()) );
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("app_type", "store");
		params.addBodyParameter("token", Utils.getValue(getActivity(), "token"));
		params.addBodyParameter("store_id",
				Utils.getValue(getActivity(), "store_id"));
		params.addBodyParameter("order_id", order_id);
		if(type==1){
			params.addBodyParameter("progress", 15+"");//撤销订单
		}else if(type==2){
			params.addBodyParameter("progress", 10+"");//确认收货
		}
		
		return params;
	}

	/**
	 * 更新刷新时间和停止页面的刷新
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Formats the current time as year, month, day and time of day, and shows it as the last
		// refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page 1 resets page_no, and the callback then replaces the list.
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
				// The counter is incremented before the request, so the first load-more asks for
				// page 2. Refresh asks for page 1, which sets the counter back.
				page_no++;
				httpLUser(page_no);
				onLoad();
			}

		}, 2000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing before the reload means that coming back, for example from the revoke or detail
		// screen, rebuilds the list from page 1.
		orderBean.clear();
		adapter.notifyDataSetChanged();
		httpLUser(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A pull or load-more still waiting must not run once the fragment is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	class OrderAllFragmentAdapter extends BaseAdapter {
		Context context;
		ListView listView;

		public OrderAllFragmentAdapter(Context context, ListView listView) {
			this.context = context;
			this.listView=listView;
		}

		@Override
		public int getCount() {
			// The row count follows orderBean, so every change to that list must be followed by
			// notifyDataSetChanged.
			return orderBean.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows inflate the item layout and cache their views in a Holder tag. Recycled
			// rows reuse that Holder.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_fragment_item, null);
				// 绑定控件
				holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
				holder.name_moblie_address = (TextView) convertView.findViewById(R.id.name_moblie_address);
				holder.order_style = (TextView) convertView.findViewById(R.id.order_style);
				holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.button1 = (TextView) convertView.findViewById(R.id.button1);
				holder.button2 = (TextView) convertView.findViewById(R.id.button2);
				holder.button3 = (TextView) convertView.findViewById(R.id.button3);
				// 设置标签
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			/**
			 * 取出未完成订单
			 */
			OrderBean order=orderBean.get(position);
			// 显示控件
			holder.order_id.setText("订单编号:"+order.getId());
			holder.money.setText("￥"+order.getPrice());
			holder.text_time.setText(order.getAdd_time());
			holder.number.setText(order.getGoods_num()+"件/"+order.getGoods_type_num()+"款");
			holder.tv_store_name.setText(order.getStore_title());
			holder.name_moblie_address.setText(order.getReceiver()+"|"+order.getMobile()+"|"+order.getAddress());
			
			// 判断订单，进行显示
			if (order.getProgress().equals("10")) {
				holder.order_style.setText("配送完成");
				holder.order_style.setTextColor(Color.parseColor("#9c9c9c"));
				holder.button1.setVisibility(View.GONE);
				holder.button3.setVisibility(View.GONE);
				holder.button2.setVisibility(View.GONE);
			}
			if (order.getProgress().equals("5")) {
				holder.order_style.setText("正在配送");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button3.setVisibility(View.GONE);
				holder.button1.setVisibility(View.VISIBLE);
			}
			if (order.getProgress().equals("1")) {
				holder.order_style.setText("下单成功");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button1.setVisibility(View.GONE);
				holder.button3.setVisibility(View.VISIBLE);
			}
			if (order.getProgress().equals("3")) {
				holder.order_style.setText("付款成功");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button1.setVisibility(View.GONE);
				holder.button3.setVisibility(View.VISIBLE);
			}
			
			// Set again on every getView call, each time replacing the previous listener. It opens
			// OrderDetailsActivity with the order id.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//取出未完成订单（列表带有头部，位置需减1）
					OrderBean order=orderBean.get(position-1);
					Intent intent=new Intent(context,OrderDetailsActivity.class);
					intent.putExtra("order_id", order.getId());
					context.startActivity(intent);
				}
			});
			
			// MyClickListener captures this row's position when the row is bound, so each button
			// reads the order it was drawn for.
			holder.button1.setOnClickListener(new MyClickListener(holder, position) {
				@Override
				void click(Holder holder, View v,int position) {
					//取出未完成订单
					OrderBean order=orderBean.get(position);
					// The dialog is stored in the fragment field so it can be dismissed after the
					// receipt request returns. The five-argument constructor is the one that sets
					// order_id.
					dialogok = new StockDialog(context, "",
							R.style.ShareDialog, "确认收货",order.getId());
					dialogok.show();
				}
			});

			holder.button3.setOnClickListener(new MyClickListener(holder, position) {
				@Override
				void click(Holder holder, View v,int position) {
					//取出未完成订单
					OrderBean order=orderBean.get(position);
					// The revoke itself happens in RevokeOrderActivity. When the user comes back,
					// onResume reloads the list.
					Intent intent=new Intent(context,RevokeOrderActivity.class);
					intent.putExtra("order_id", order.getId());
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * A single Holder reference shared by getView calls. Each listener keeps its own copy
		 * through MyClickListener.
		 */
		Holder holder;

		/**
		 * Passes the holder and position captured when the row was bound to click, instead of
		 * using the adapter's shared holder field later.
		 */
		abstract class MyClickListener implements View.OnClickListener {
			int position;
			Holder holder;

			public MyClickListener(Holder holder, int position) {
				this.position = position;
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				click(holder, v,position);
			}

			abstract void click(Holder holder, View v,int position);

		}

		class Holder {
			TextView tv_store_name;
			TextView name_moblie_address;
			TextView order_id;
			ImageView car_image;
			TextView order_style;
			TextView money;
			TextView text_time;
			TextView number;
			TextView button1;
			TextView button2;
			TextView button3;

		}

	}
	/**
	 * A confirmation dialog. Its OK button sends the confirm-receipt request for order_id, and
	 * tapping the layout or the determine view closes it.
	 */
	public class StockDialog extends Dialog implements android.view.View.OnClickListener {
		
		private String str;
		private String json;
		private TextView determine;
		LodingDialog dialog;
		Context context;
		private TextView message;
		String content,store_id;
		private String order_id;
		
		/**
		 * Only the five-argument constructor sets order_id, which OK sends. With the others,
		 * order_id stays null.
		 */
		public StockDialog(Context context, String json, int mstyle) {
			super(context, mstyle);
			this.context = context;
		}
		
		public StockDialog(Context context, String json, int mstyle,String str) {
			super(context, mstyle);
			this.context = context;
			this.str = str;
		}
		public StockDialog(Context context, String json, int mstyle,String str,String order_id) {
			super(context, mstyle);
			this.context = context;
			this.str = str;
			this.order_id=order_id;
		}
		public StockDialog(Context context, String json, int mstyle,String str,String content,String store_id) {
			super(context, mstyle);
			this.context = context;
			this.str = str;
			this.content=content;
			this.store_id=store_id;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.stockdialog);

			this.determine = (TextView) findViewById(R.id.determine);
			this.message = (TextView) findViewById(R.id.message);
			this.determine.setOnClickListener(this);
			findViewById(R.id.ok).setOnClickListener(this);
			findViewById(R.id.layout).setOnClickListener(this);
			// Creates a LodingDialog, but nothing else in this dialog shows or uses it.
			dialog = new LodingDialog(context, "", R.style.ShareDialog);
			// The confirm-receipt question replaces the message whenever str is not empty. The
			// button-1 path passes a non-empty str.
			if(!"".equals(str)){
				message.setText("是否确认收货？");
			}
			
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout:
				dismiss();
				break;
			// OK does not dismiss the dialog itself. The two-argument httpOrderprogress dismisses
			// dialogok after a response that parses, so the dialog stays open if the network check
			// fails or the request fails.
			case R.id.ok:
				// 确认收货
				httpOrderprogress(2,order_id);
				break;
			case R.id.determine:
				dismiss();
				break;
			}

		}
	}
}
