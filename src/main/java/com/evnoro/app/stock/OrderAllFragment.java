/*
 * Shows a store's order list fetched page by page from the order-list endpoint, and lets the user
 * open, cancel or confirm receipt of an order. Each resume, pull-to-refresh and progress change
 * reloads page 1, which replaces the shared orderBean list, and load-more fetches the next page
 * and appends to it. The adapter reads orderBean directly and binds per-row buttons, and the
 * confirm button opens a StockDialog whose OK posts a progress change and then reloads page 1.
 * Requests are signed by hashing a map that mirrors their body parameters.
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
import android.widget.TextView;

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
 * 订单全部界面
 */
public class OrderAllFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Root of the inflated layout, kept so the response callback can switch the empty-state
	 * layouts and the list's visibility.
	 */
	View view;
	// 请求回来的数据列表
	List<OrderBean> orderBean;
	/**
	 * Runs the delayed refresh and load-more work on the main thread, and is cleared in onDestroy.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Last page requested; load-more increments it, and httpLUser overwrites it with whatever page
	 * it is asked for.
	 */
	private int page_no = 1;
	// listview自定义
	XListView listView;
	// 菊花dialog
	LodingDialog dialog;
	// 确认收货确认dialog
	StockDialog dialogok;
	// 作为listview的adapter
	public static OrderAllFragmentAdapter adapter;

	 /*
	 * 初始化viewfragment_order
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init needs this root for its findViewById calls, so it runs only after the inflate.
		view = inflater.inflate(R.layout.fragment_order, container, false);
		init();
		return view;
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		// Starts with an empty list so the adapter's getCount returns 0 until the first response
		// arrives.
		orderBean = new ArrayList<OrderBean>();
		listView = (XListView) view.findViewById(R.id.listView);
		// Assigns the static adapter field, so each new view of this fragment replaces the adapter
		// that other code reaches through the class.
		adapter = new OrderAllFragmentAdapter(getActivity(), listView);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		dialog = new LodingDialog(getActivity(), "", R.style.ShareDialog);
		// Indexes orderBean with the raw position, but the adapter's getView installs its own item
		// listener on the same list, which takes over once any row is bound.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						OrderDetailsActivity.class);
				intent.putExtra("order_id", orderBean.get(arg2).getId());
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
	}

	/**
	 * 请求网络订单列表
	 */
	public void httpLUser(int page_no) {
		// Page 1 (refresh, a new time filter, a reload) starts the paging over.
		this.page_no = page_no;
		if (!Utils.isNetworkAvailable(getActivity())) {
			Utils.showShortToast(getActivity(), "你的网络连接不给力，请链接后再试!");
		}
		// The loading dialog is dismissed only in onFailure and onSuccess, so each request closes
		// it once.
		dialog.show();
		RequestParams params = new RequestParams();
		// One timestamp is used for both the signed map and the body, so the two carry the same
		// value.
		String time = "" + System.currentTimeMillis();
		// Holds six of the body's values for signing: time, token, store_id, progress, page_no and
		// time_condition; source, app_type and sign itself stay outside the hash.
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", time);
		map.put("token", Utils.getValue(getActivity(), "token"));
		// A main store sends its saved store_id and any other store sends an empty one, and the
		// map and body must take the same branch or the sign won't match the request.
		if (OrderActivity.is_main_store.equals("1")) {
			map.put("store_id", Utils.getValue(getActivity(), "store_id"));
		} else {
			map.put("store_id", "");
		}
		map.put("progress", "0");
		map.put("page_no", page_no + "");
		map.put("time_condition", OrderActivity.time_condition);
		params.addBodyParameter("time_condition", OrderActivity.time_condition);
		params.addBodyParameter("time", time);
		// The sign is computed from the map, so any parameter added to or changed in the body must
		// also be changed in the map above.
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("token", Utils.getValue(getActivity(), "token"));
		if (OrderActivity.is_main_store.equals("1")) {
			params.addBodyParameter("store_id",
					Utils.getValue(getActivity(), "store_id"));
		} else {
			params.addBodyParameter("store_id", "");
		}
		params.addBodyParameter("page_no", page_no + "");
		params.addBodyParameter("progress", "0");
		params.addBodyParameter("app_type", "store");
		HttpUtils http = new HttpUtils();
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
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The callback's page_no is the value passed in, so a late page-1 response
						// still clears the list even if load-more has moved the field on.
						String json = responseInfo.result.toString();
						dialog.dismiss();
						System.out.println(json);

						// 解析json
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A missing response object or order_list throws JSONException, which
							// is caught below and leaves the list and adapter untouched.
							JSONArray order_list = jsonObject.getJSONObject(
									"response").getJSONArray("order_list");
							// This is the page_no argument, not the field. Page 1 replaces the
							// list and offers load-more again; later pages append.
							if (page_no == 1) {
								orderBean.clear();
								listView.setPullLoadEnable(true);
							}
							if (order_list.length() > 0) {
								// For example, a page of 30 orders calls setgone, while a full
								// page of 50 leaves it alone.
								if (order_list.length() < 50) {
									listView.setgone();

								}
								// Rows are parsed into a temporary list and added in one call, so
								// a missing key throws before any row of this page reaches
								// orderBean.
								List<OrderBean> orders = new ArrayList<OrderBean>();
								for (int i = 0; i < order_list.length(); i++) {
									JSONObject object = order_list
											.getJSONObject(i);
									String id = object.getString("id");
									String price = object.getString("price");
									String progress = object
											.getString("progress");
									String add_time = object
											.getString("add_time");
									String goods_num = object
											.getString("goods_num");
									String goods_type_num = object
											.getString("goods_type_num");
									String store_title = object
											.getString("store_title");
									String receiver = object
											.getString("receiver");
									String mobile = object.getString("mobile");
									String address = object
											.getString("address");
									OrderBean order = new OrderBean(add_time,
											goods_num, goods_type_num, id,
											progress, price, store_title,
											receiver, mobile, address);
									orders.add(order);
								}
								orderBean.addAll(orders);
							} else {
								// An empty page adds nothing. The type flag is reset to 0, and
								// that flag decides which empty layout shows below.
								Utils.setType(0);
							}
							// 当数据为空时，把空界面显示
							if (orderBean.size() == 0) {
								// Runs only when the accumulated list is empty, so a later empty
								// page after earlier results keeps showing the list.
								if (Utils.getType() == 1) {
									view.findViewById(R.id.no_message_layout2)
											.setVisibility(View.VISIBLE);
								} else {
									view.findViewById(R.id.no_message_layout)
											.setVisibility(View.VISIBLE);
								}
								listView.setVisibility(View.GONE);
							} else {
								// 显示请求回来的列表
								view.findViewById(R.id.no_message_layout).setVisibility(View.GONE);
								view.findViewById(R.id.no_message_layout2).setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}
							// The adapter reads orderBean directly, so this call is what makes the
							// list redraw with the new rows.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 修改订单进度的请求参数
	 */
	private RequestParams getParams(int type, String order_id) {
		// Builds the signed body for a progress change on one order; the store_id from saved
		// settings is always sent here, whatever kind of store it is.
		RequestParams params = new RequestParams();
		String time = "" + System.currentTimeMillis();
		params.addBodyParameter("time", time);
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("token", Utils.getValue(getActivity(), "token"));
		params.addBodyParameter("store_id",
				Utils.getValue(getActivity(), "store_id"));
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("app_type", "store");

		Map<String, String> map = new HashMap<String, String>();
		// Type 1 sets progress 15 and type 2 sets progress 10; any other type sends no progress
		// field at all, in the map or in the body.
		if (type == 1) {
			map.put("progress", "15");
			params.addBodyParameter("progress", "15");
		} else if (type == 2) {
			map.put("progress", "10");
			params.addBodyParameter("progress", "10");
		}
		map.put("time", time);
		map.put("token", Utils.getValue(getActivity(), "token"));
		map.put("store_id", Utils.getValue(getActivity(), "store_id"));
		map.put("order_id", order_id);
		// The map holds the same time, token, store_id, order_id and progress as the body, so the
		// sign matches what is sent.
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		return params;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 each time the fragment resumes, so coming back from the details or
		// cancel screens shows current progress.
		httpLUser(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A pull or load-more still waiting must not run once the fragment is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 下拉刷新、上拉加载更多完成
	 */
	private void onLoad() {
		// Both indicators are stopped together, since this one method finishes either kind of
		// pull.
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
		// After a 2-second delay the page-1 request is sent, and onLoad stops the pull indicator
		// right away rather than when the response arrives.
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
				// After page 1 the first load-more asks for page 2, the next for page 3, and
				// httpLUser stores the same number back.
				page_no++;
				httpLUser(page_no);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 确定收货，撤销订单进度修改接口
	 * 
	 * @param type
	 *            请求的类型
	 * @param order_id
	 *            该项订单的编号
	 */
	private void httpOrderprogress(final int type, String order_id) {
		// When there is no network, only a toast is shown: no request is made, and the confirm
		// dialog stays open.
		if (!Utils.isNetworkAvailable(getActivity())) {
			Utils.showShortToast(getActivity(), "你的网络连接不给力，请链接后再试!");
		} else {
			dialog.show();
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.ORDER_PROGRESS,
					getParams(type, order_id), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonstring = responseInfo.result;
							System.out.println(jsonstring);
							dialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(
										jsonstring);
								// A flag of 0 shows the success text for the type (1 for
								// cancelled, 2 for received), and any other flag shows the
								// server's message.
								if (jsonObject.getInt("flag") == 0) {
									if (type == 1) {
										Utils.showShortToast(getActivity(),
												"订单已撤销");
									} else if (type == 2) {
										Utils.showShortToast(getActivity(),
												"订单已确认收货");
									}
								} else {
									Utils.showShortToast(getActivity(),
											jsonObject.getString("message"));
								}
								// The list is reloaded from page 1 on either flag, so a confirmed
								// order shows as progress 10, with all of its buttons hidden.
								httpLUser(1);
								dialogok.dismiss();
							} catch (JSONException e1) {
								// If the reply isn't valid JSON, the dialog closes without a
								// reload.
								dialogok.dismiss();
								e1.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 确认dialog
	 * 
	 * 
	 */
	public class StockDialog extends Dialog implements View.OnClickListener {
		/**
		 * Context used to build the loading dialog that onCreate assigns to the fragment.
		 */
		Context context;
		/**
		 * A null or non-empty value switches the message to the receipt prompt, and only an empty
		 * string keeps the layout's own text.
		 */
		private String str;
		private TextView determine, message;
		private String json;
		private String content;
		private String store_id;
		private String order_id;

		/**
		 * 构造函数
		 */
		public StockDialog(Context context, String json, int mstyle) {
			// This constructor leaves str and order_id null, so onCreate still sets the prompt
			// text.
			super(context, mstyle);
			this.context = context;
		}

		/**
		 * 构造函数
		 */
		public StockDialog(Context context, String json, int mstyle, String str) {
			super(context, mstyle);
			this.context = context;
			this.str = str;
		}

		/**
		 * 构造函数
		 */
		public StockDialog(Context context, String json, int mstyle,
				String str, String order_id) {
			super(context, mstyle);
			this.context = context;
			this.str = str;
			this.order_id = order_id;
		}

		/**
		 * 构造函数
		 */
		public StockDialog(Context context, String json, int mstyle,
				String str, String content, String store_id) {
			super(context, mstyle);
			this.context = context;
			this.str = str;
			this.content = content;
			this.store_id = store_id;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.stockdialog);
			determine = (TextView) findViewById(R.id.determine);
			message = (TextView) findViewById(R.id.message);
			determine.setOnClickListener(this);
			this.findViewById(R.id.ok).setOnClickListener(this);
			this.findViewById(R.id.layout).setOnClickListener(this);
			// Replaces the fragment's dialog field, so the loading spinner that httpOrderprogress
			// shows afterwards is this new one.
			dialog = new LodingDialog(context, "", R.style.ShareDialog);
			if (!"".equals(str)) {
				message.setText("是否确认收货？");
			}
		}

		@Override
		public void onClick(View v) {
			// The determine view and the outer layout both only close the dialog, and only ok
			// sends a request.
			switch (v.getId()) {
			case R.id.determine:
				dismiss();
				break;
			case R.id.ok:
				// Type 2 sends progress 10 for the order this dialog was built with, and the
				// dialog stays open until the success callback closes it.
				httpOrderprogress(2, order_id);
				break;
			case R.id.layout:
				dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 订单列表adapter
	 */
	class OrderAllFragmentAdapter extends BaseAdapter {
		/**
		 * Holder of the row bound most recently, replaced on every getView call.
		 */
		Holder holder;
		ListView listView;
		Context context;

		public OrderAllFragmentAdapter(Context context, ListView listView) {
			this.context = context;
			this.listView = listView;
		}

		@Override
		public int getCount() {
			// The count follows orderBean, so clearing the list on a page-1 reload empties the
			// view at the next notifyDataSetChanged.
			return orderBean.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, so callers read rows from orderBean rather than through
			// getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates its views once and stores them in a Holder tag, and a recycled
			// row reuses that tag without any lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_fragment_item, null);
				holder.tv_store_name = (TextView) convertView
						.findViewById(R.id.tv_store_name);
				holder.name_moblie_address = (TextView) convertView
						.findViewById(R.id.name_moblie_address);
				holder.order_style = (TextView) convertView
						.findViewById(R.id.order_style);
				holder.order_id = (TextView) convertView
						.findViewById(R.id.order_id);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.text_time = (TextView) convertView
						.findViewById(R.id.text_time);
				holder.number = (TextView) convertView
						.findViewById(R.id.number);
				holder.button1 = (TextView) convertView
						.findViewById(R.id.button1);
				holder.button2 = (TextView) convertView
						.findViewById(R.id.button2);
				holder.button3 = (TextView) convertView
						.findViewById(R.id.button3);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 取出该item的数据
			final OrderBean order = orderBean.get(position);
			// Every text field is set on each bind, so a recycled row never shows the previous
			// order's data.
			holder.order_id.setText("订单编号" + order.getId());
			holder.money.setText("￥" + order.getPrice());
			holder.text_time.setText(order.getAdd_time());
			holder.tv_store_name.setText(order.getStore_title());
			holder.name_moblie_address.setText(order.getReceiver() + "|"
					+ order.getMobile() + "|" + order.getAddress());
			holder.number.setText(order.getGoods_num() + "件/"
					+ order.getGoods_type_num() + "款");

			// Rows are recycled, so each progress branch sets text, colour and all three buttons.
			// 10 and 15 hide all buttons, 5 shows only button1 (confirm receipt), and 1 and 3 show
			// only button3 (cancel).
			if (order.getProgress().equals("10")) {
				// Labels and colours come only from the progress string, and 10 and 3 share the
				// same label but differ in colour and buttons.
				holder.order_style.setText("已到货");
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
				holder.order_style.setText("等待配送");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button1.setVisibility(View.GONE);
				holder.button3.setVisibility(View.VISIBLE);
			}
			if (order.getProgress().equals("3")) {
				holder.order_style.setText("已到货");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button1.setVisibility(View.GONE);
				holder.button3.setVisibility(View.VISIBLE);
			}
			if (order.getProgress().equals("15")) {
				holder.order_style.setText("订单撤销");
				holder.order_style.setTextColor(Color.parseColor("#fe2929"));
				holder.button2.setVisibility(View.GONE);
				holder.button1.setVisibility(View.GONE);
				holder.button3.setVisibility(View.GONE);
			}

			// Replaces the list's item listener each time a row is bound, and this listener reads
			// orderBean at position arg2 - 1, opening details without the type extra set in init.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					OrderBean order = orderBean.get(arg2 - 1);
					Intent intent = new Intent(context,
							OrderDetailsActivity.class);
					intent.putExtra("order_id", order.getId());
					context.startActivity(intent);
				}
			});

			// 确认到货点击事件
			holder.button1.setOnClickListener(new MyClickListener(holder,
					position) {
				@Override
				void click(Holder h, View v, int p) {
					// p is the position captured when the row was bound, so the dialog holds the
					// id of the order that row shows.
					final OrderBean order = orderBean.get(p);
					dialogok = new StockDialog(context, "", R.style.ShareDialog,
							"确认收货", order.getId());
					dialogok.show();
				}
			});

			// 重新下单
			holder.button2.setOnClickListener(new MyClickListener(holder,
					position) {
				@Override
				void click(Holder h, View v, int p) {
					// Opens the reorder screen for this row's order, with lists set to "2".
					Intent intent = new Intent(context, StockOrderActivity.class);
					intent.putExtra("order_id", orderBean.get(position).getId());
					intent.putExtra("lists", "2");
					context.startActivity(intent);
				}
			});

			// 撤销订单
			holder.button3.setOnClickListener(new MyClickListener(holder,
					position) {
				@Override
				void click(Holder h, View v, int p) {
					// Opens the cancel screen for this row's order, and onResume reloads the list
					// when the user comes back.
					OrderBean order = orderBean.get(p);
					Intent intent = new Intent(context,
							RevokeOrderActivity.class);
					intent.putExtra("order_id", order.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Carries the Holder and position given at bind time into onClick, so a listener
		 * reinstalled on a recycled button points at its current row.
		 */
		abstract class MyClickListener implements View.OnClickListener {
			int position;
			Holder holder;

			public MyClickListener(Holder h, int p) {
				position = p;
				holder = h;
			}

			@Override
			public void onClick(View v) {
				// Passes on the stored position, not one looked up when clicked.
				click(holder, v, position);
			}

			abstract void click(Holder holder, View v, int position);
		}

		/**
		 * Row views found once per inflated row and reused through the view tag.
		 */
		class Holder {
			ImageView car_image;
			TextView name_moblie_address;
			TextView order_style;
			TextView order_id;
			TextView money;
			TextView text_time;
			TextView number;
			TextView button1;
			TextView button2;
			TextView button3;
			TextView tv_store_name;
		}
	}
}
