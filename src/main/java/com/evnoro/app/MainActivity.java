/*
 * Runs the store dashboard screen with a left sliding menu that lists the user's stores. On
 * create, the menu is hosted by the inner MenuFragment, which fetches the store list and installs
 * the shared MenuAdapter. Picking the head-store entry or a branch row closes the menu and calls
 * showMenu, which loads either the aggregate view (httpMainStore) or one store's view (httpUser).
 * Both loaders rebuild lineBeanList and maxprice, fill the text views and redraw the six-month
 * line chart through getDataSet and getRefender. adapter.flage carries the current choice (-1 for
 * head store, otherwise a row position), and onResume reloads whichever view it names.
 */
package com.evnoro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.cancel_a_v.CancelavNewActivity;
import com.evnoro.app.clerk.ClerkAdminSelectActivity;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.integral.IntegralActivity;
import com.evnoro.app.message.MessageActivity;
import com.evnoro.app.stock.OrderActivity;
import com.evnoro.app.stock.OrderSuccessfulActivity;
import com.evnoro.app.stock.StockActivity;
import com.evnoro.app.user.StoreSettingActivity;
import com.evnoro.app.user.UserActivity;
import com.evnoro.app.view.CircleImageView;
import com.evnoro.app.view.LodingDialog;
import com.evnoro.app.view.StatusBarCompat;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the dashboard tiles itself through onClick. The fields below are views bound in
 * init, plus the state the two loaders share with the chart builders and with the menu fragment.
 */
public class MainActivity extends BaseActivity implements OnClickListener {
	private SlidingMenu menuview;
	RelativeLayout rl_yishouhuo,rl_peisongzhong,rl_zongdingdan;
	LinearLayout chart;
	TextView shebei_num,store_num,device_num,deliver_order_num,receiver_order_num,all_order_num,all_score,
	all_goods_money,vocher_count,unread_msg_num,tv_bbcoin_num,tv_user_money_num,
	goods_category,goods_money,score,store_level,store_name,all_bbcoin,all_user_money,store_status;
	GraphicalView chartView;
	/**
	 * Rebuilt by each successful loader: cleared, then filled with one OrderLineBean per entry of
	 * store_half_year_order_data in server order. Entry i is plotted at x = i + 1.
	 */
	List<OrderLineBean> lineBeanList=new ArrayList<OrderLineBean>();
	ImageView branch,iv_img;
	RelativeLayout stock_layout;
	RelativeLayout verification_layout;
	RelativeLayout integral_layout;
	RelativeLayout mine_layout;
	RelativeLayout rl_name;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Activity mainActivity;
	RelativeLayout toggleMenu;
	TextView store_tv;
	/**
	 * Largest price_sum parsed in the last load, reset to 0.0 before each parse. getRefender reads
	 * it to choose the Y-axis ceiling.
	 */
	Double maxprice=0.0;
	LinearLayout ll_zong1;
	LinearLayout ll_fen2;
	RelativeLayout ll_fen1;
	LodingDialog dialog;
	/**
	 * Set to "1" when httpUser succeeds and "0" when httpMainStore succeeds. onClick forwards it
	 * to OrderActivity, so the order list follows the view last loaded.
	 */
	String is_main_store="1";
	Boolean isFirstIn=false;
	/**
	 * Cover URL of the first store returned by httpLMessage. networkTask reads it to load the
	 * dashboard image.
	 */
	String path;
	LinearLayout ll_end_btns;
	Bitmap bitmap;
	
	public void onCreate(Bundle savedInstanceState) {
		// No saved state reaches the framework: it could not rebuild the inner MenuFragment, and a
		// new one is put in place below anyway.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		//版本更新
		new Version().version(MainActivity.this,"store");
		menuview = new SlidingMenu(this);// 初始化侧边栏
		init();// 初始化MainActivity控件
		Intent intent = getIntent();
		String flage=intent.getStringExtra("login");
		// A "login" extra equal to "1" marks arrival straight from sign-in and shows the welcome
		// toast. Any other value, or no extra, skips it.
		if ("1".equals(flage)) {
			Utils.showShortToast(this, "欢迎回来！拥个抱吧！");
		}
		// Published here so other screens can reach this instance through the static field.
		mainActivity=this;
		// Created before the menu fragment is committed, because the fragment's httpLMessage calls
		// dialog.show() once its view is built. onPause dismisses it.
		dialog=new LodingDialog(this, "", R.style.ShareDialog);
		menuview.setMode(SlidingMenu.LEFT); // 设置左边或者右边滑出
		// 设置触摸屏幕的模式
		menuview.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menuview.setShadowWidthRes(R.dimen.shadow_width); // 设置阴影图片的宽度
		menuview.setBehindOffsetRes(R.dimen.slidingmenu_offset); //设置滑出的菜单按钮的宽度
		menuview.setFadeDegree(0.35f);// 设置渐入渐出效果的值
		menuview.attachToActivity(MainActivity.this, SlidingMenu.SLIDING_CONTENT); 
		menuview.setMenu(R.layout.menu_frame);//为侧滑菜单设置布局
		// MenuFragment is an inner class tied to this activity instance, so a new one is created
		// on every onCreate rather than restored. Its onCreateView assigns the adapter field that
		// onResume and showMenu read.
		MenuFragment fragment=new MenuFragment();
		FragmentManager transaction = getFragmentManager();//resource menu_frame用来放置menu.xml界面
		transaction.beginTransaction().replace(R.id.menu_frame, fragment).commit();	
		// 状态栏颜色
		StatusBarCompat.compat(this,getResources().getColor(R.color.public_title_background));
		
	}
	
	/**
	 * The menu adapter shared by the activity and the fragment. flage == -1 means the head-store
	 * view is active; any other value is the highlighted row. The search box swaps in a new
	 * instance on each text change.
	 */
	MenuFragment.MenuAdapter adapter;
	/**
	 * Toggles the menu first, so a pick made while the menu is open also closes it, and then loads
	 * the matching dashboard. flags == -1 selects the aggregate request; any other value loads the
	 * store whose id was last saved under "store_id".
	 */
	public void showMenu(int flags) {
		menuview.toggle();
		if (flags==-1) {
			httpMainStore();
		}else {
			httpUser();
		}
	}

	/**
	 * Any message clears isExit. exit() posts one after 2000 ms, which closes the window for the
	 * second back press.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit=false;
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes whichever view the current adapter's flage names, so returning from another
		// screen reloads the same store or aggregate data. It depends on adapter already being set
		// by MenuFragment.onCreateView.
		if (adapter.flage!=-1) {
			httpUser();
		}else {
			httpMainStore();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed here because several paths leave the dialog open, for example the early return
		// in httpLOrder after opening OrderSuccessfulActivity.
		dialog.dismiss();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Binds the dashboard views and routes every tile tap to onClick. It must run after
	 * setContentView, because each findViewById searches the inflated activity_main layout.
	 */
	private void init() {
		rl_yishouhuo=(RelativeLayout) findViewById(R.id.rl_yishouhuo);
		rl_peisongzhong=(RelativeLayout) findViewById(R.id.rl_peisongzhong);
		rl_zongdingdan=(RelativeLayout) findViewById(R.id.rl_zongdingdan);
		store_num=(TextView) findViewById(R.id.store_num);
		all_bbcoin=(TextView) findViewById(R.id.all_bbcoin);
		all_user_money=(TextView) findViewById(R.id.all_user_money);
		tv_bbcoin_num=(TextView) findViewById(R.id.tv_bbcoin_num);
		tv_user_money_num=(TextView) findViewById(R.id.tv_user_money_num);
		device_num=(TextView) findViewById(R.id.device_num);
		deliver_order_num=(TextView) findViewById(R.id.deliver_order_num);
		receiver_order_num=(TextView) findViewById(R.id.receiver_order_num);
		all_order_num=(TextView) findViewById(R.id.all_order_num);
		rl_name=(RelativeLayout) findViewById(R.id.rl_name);
		ll_zong1=(LinearLayout) findViewById(R.id.ll_zong1);
		ll_fen1=(RelativeLayout) findViewById(R.id.ll_fen1);
		ll_fen2=(LinearLayout) findViewById(R.id.ll_fen2);
		
		ll_end_btns=(LinearLayout) findViewById(R.id.ll_end_btns);
		chart=(LinearLayout) findViewById(R.id.chart);
		branch=(ImageView) findViewById(R.id.branch);
		iv_img=(ImageView) findViewById(R.id.iv_img);
		stock_layout = (RelativeLayout) findViewById(R.id.stock_layout);
		verification_layout = (RelativeLayout) findViewById(R.id.verification_layout);
		integral_layout = (RelativeLayout) findViewById(R.id.integral_layout);
		mine_layout = (RelativeLayout) findViewById(R.id.mine_layout);
		toggleMenu = (RelativeLayout) findViewById(R.id.toggleMenu);
		store_tv=(TextView) findViewById(R.id.store_tv);
		store_status=(TextView) findViewById(R.id.store_status);
		goods_category=(TextView) findViewById(R.id.goods_category);
		goods_money=(TextView) findViewById(R.id.goods_money);
		score=(TextView) findViewById(R.id.score);
		store_level=(TextView) findViewById(R.id.store_level);
		vocher_count=(TextView) findViewById(R.id.vocher_count);
		unread_msg_num=(TextView) findViewById(R.id.unread_msg_num);
		store_name=(TextView) findViewById(R.id.store_name);
		stock_layout.setOnClickListener(this);
		verification_layout.setOnClickListener(this);
		toggleMenu.setOnClickListener(this);
		integral_layout.setOnClickListener(this);
		mine_layout.setOnClickListener(this);
		rl_yishouhuo.setOnClickListener(this);
		rl_peisongzhong.setOnClickListener(this);
		rl_zongdingdan.setOnClickListener(this);
		findViewById(R.id.notice).setOnClickListener(this);
	}
	/**
	 * Creates a fresh chart view on each call. Both loaders call chart.removeAllViews() first, so
	 * only the latest chart stays in the container.
	 */
	private void showChart() {
		XYMultipleSeriesDataset mDataSet = getDataSet();
		XYMultipleSeriesRenderer mRefender = getRefender();
		chartView = ChartFactory.getLineChartView(this, mDataSet, mRefender);
		chart.addView(chartView);
	}

	/**
	 * 设置数据值
	 * @return
	 */
	private XYMultipleSeriesDataset getDataSet() {
		XYMultipleSeriesDataset xyMultipleSeriesDataset = new XYMultipleSeriesDataset();
		XYSeries xySeries1 = new XYSeries("近半年进货金额/订单");
		for (int i = 0; i < lineBeanList.size(); i++) {
			// Each price_sum string becomes one Y value. For example, entries "300" and "1200.5"
			// give the points (1, 300) and (2, 1200.5).
			xySeries1.add(i+1, Double.parseDouble(lineBeanList.get(i).getPrice_sum()));
		}
		xyMultipleSeriesDataset.addSeries(xySeries1);
		return xyMultipleSeriesDataset;
	}

	/**
	 * 设置图表效果
	 * @return
	 */
	private XYMultipleSeriesRenderer getRefender() {
		XYMultipleSeriesRenderer xyMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
		xyMultipleSeriesRenderer.setChartTitleTextSize(20);// 设置表格的标题的文字大小
		xyMultipleSeriesRenderer.setMargins(new int[] { 40, 30,30, 20 });
		xyMultipleSeriesRenderer.setShowLegend(false);	// 不显示底部注释
		xyMultipleSeriesRenderer.setAxisTitleTextSize(16);	//坐标轴标题字体大小
		xyMultipleSeriesRenderer.setYAxisMin(0);
		// Rounds maxprice up to the next whole step of its size band. For example, 23456 → 2.3456
		// → ceil 3 → axis max 30000, and 150001 → 2 → 200000. Any maxprice up to 1000, including
		// 0.0 from an empty list, gets 1000.
		if (maxprice>100000) {
			Double max=maxprice/100000;
			int ye=(int) Math.ceil(max);
			xyMultipleSeriesRenderer.setYAxisMax(ye*100000);
		}else if (maxprice>10000&&maxprice<=100000) {
			Double max=maxprice/10000;
			int ye=(int) Math.ceil(max);
			xyMultipleSeriesRenderer.setYAxisMax(ye*10000);
		}else if (maxprice>1000&&maxprice<=10000) {
			Double max=maxprice/1000;
			int ye=(int) Math.ceil(max);
			xyMultipleSeriesRenderer.setYAxisMax(ye*1000);
		}else {
			xyMultipleSeriesRenderer.setYAxisMax(1000);
		}
		// The range 0.5 to 6.5 frames the x positions 1 through 6 with half a step of margin, one
		// per month. With panning and zoom off, points past x = 6 fall outside the visible area.
		xyMultipleSeriesRenderer.setXAxisMin(0.5);
		xyMultipleSeriesRenderer.setXAxisMax(6.5);
		xyMultipleSeriesRenderer.setXTitle("月份");
		xyMultipleSeriesRenderer.setYTitle("销售额");
		xyMultipleSeriesRenderer.setApplyBackgroundColor(true);	// 设置背景颜色
		xyMultipleSeriesRenderer.setLabelsColor(Color.BLACK);	//坐标和标题颜色
		xyMultipleSeriesRenderer.setXLabelsColor(Color.BLACK);	
		xyMultipleSeriesRenderer.setYLabelsColor(0, Color.BLACK);
		xyMultipleSeriesRenderer.setAxesColor(Color.BLACK);
		xyMultipleSeriesRenderer.setBackgroundColor(Color.argb(255, 255, 255, 255));
		xyMultipleSeriesRenderer.setZoomButtonsVisible(false);	//设置是否可以放大缩小
		xyMultipleSeriesRenderer.setZoomEnabled(false, false);	
		xyMultipleSeriesRenderer.setZoomInLimitX(7);
		xyMultipleSeriesRenderer.setPanEnabled(false); //禁止左右拖动
		xyMultipleSeriesRenderer.setLabelsTextSize(14);
		xyMultipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);	
		xyMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT);	
		// Turns off numeric X labels, so only the month strings added below appear under each
		// point.
		xyMultipleSeriesRenderer.setXLabels(0);
		for (int i = 0; i < lineBeanList.size(); i++) {
			xyMultipleSeriesRenderer.addXTextLabel(i+1, lineBeanList.get(i).getMonth());
		}

		xyMultipleSeriesRenderer.setPointSize(3);
		xyMultipleSeriesRenderer.setMarginsColor(Color.WHITE);	//外边框设置
		xyMultipleSeriesRenderer.setClickEnabled(false);	
		XYSeriesRenderer xyRender1 = new XYSeriesRenderer();
		xyRender1.setPointStyle(PointStyle.CIRCLE);
		xyRender1.setPointStrokeWidth(3);
		xyRender1.setColor(0xFFF46C48);	//节点颜色
		xyRender1.setLineWidth(5);
		xyRender1.setDisplayChartValues(true);
		xyRender1.setChartValuesTextSize(12);
		//销售额
		XYSeriesRenderer xyRender2 = new XYSeriesRenderer();
		xyRender2.setPointStyle(PointStyle.CIRCLE);
		xyRender2.setPointStrokeWidth(3);
		xyRender2.setColor(0xFF00C8FF);
		xyRender2.setLineWidth(5);
		xyRender2.setDisplayChartValues(false);
		xyRender2.setChartValuesTextSize(12);
		// Renderers pair with series by index. This one styles the single series built by
		// getDataSet.
		xyMultipleSeriesRenderer.addSeriesRenderer(xyRender1);	//把曲线加进去
		return xyMultipleSeriesRenderer;
	}

	@Override
	public void onClick(View v) {
		// Built before the switch and used only by the three order-summary tiles, which differ
		// only in their "tag" extra ("2", "3" or "1"). It carries is_main_store from the last
		// dashboard load.
		Intent intent = new Intent(MainActivity.this, OrderActivity.class);
		intent.putExtra("is_main_store", is_main_store);
		switch (v.getId()) {
		case R.id.toggleMenu:
			menuview.toggle();
			break;
		case R.id.stock_layout: // 进货
			// store_status is written by httpUser from the server response. A stored "3" blocks
			// both stocking and verification and shows a toast instead.
			if (!Utils.getValue(MainActivity.this, "store_status").equals("3")) {
				if (Utils.isNetworkAvailable(this)) {
					// Instead of opening the stock screen directly, it first asks the server
					// whether an order is already being checked.
					httpLOrder();
				} else {
					Utils.showShortToast(MainActivity.this, "你的网络连接不给力，请链接后再试!");
				}
			
			} else {
			 Utils.showShortToast(MainActivity.this, "因撤店无法操作。");
			}
			break;
		case R.id.verification_layout: // 验证
			if (!Utils.getValue(MainActivity.this, "store_status").equals("3")) {
			startActivity(new Intent(MainActivity.this, CancelavNewActivity.class));
			} else {
			Utils.showShortToast(MainActivity.this, "因撤店无法操作。");
			}
			break;
		case R.id.integral_layout: // 积分
			startActivity(new Intent(MainActivity.this, IntegralActivity.class));
			break;
		case R.id.mine_layout: // 我的
			startActivity(new Intent(MainActivity.this, UserActivity.class));
			break;
		case R.id.notice:
			Intent messageIntent=new Intent(MainActivity.this, MessageActivity.class);
			startActivity(messageIntent);
			break;
		case R.id.rl_yishouhuo:
			intent.putExtra("tag", "2");
			startActivity(intent);
			break;
		case R.id.rl_peisongzhong:
			intent.putExtra("tag", "3");
			startActivity(intent);
			break;
		case R.id.rl_zongdingdan:
			intent.putExtra("tag", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads one store's dashboard. The body carries a sign computed by Utils.getMd5StringMap over
	 * time, token and store_id, and the same three values are also sent in plain form. On success
	 * it fills the branch views, saves several account fields through Utils.putValue and redraws
	 * the chart.
	 */
	public void httpUser() {
		if (!Utils.isNetworkAvailable(MainActivity.this)) {
			Utils.showShortToast(MainActivity.this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			// The push registration id is sent as device_id.
			String device_id = JPushInterface.getRegistrationID(this);
			// Millisecond timestamp string, put into both the signed map and the request body.
			String time = System.currentTimeMillis() + "";
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("token", Utils.getValue(MainActivity.this, "token"));
			map.put("store_id", Utils.getValue(this, "store_id"));
			String sign = Utils.getMd5StringMap(map);
			params.addBodyParameter("sign", sign);
			params.addBodyParameter("time", time);
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("device_id", device_id);
			params.addBodyParameter("token",
					Utils.getValue(MainActivity.this, "token"));
			params.addBodyParameter("store_id",
					Utils.getValue(MainActivity.this, "store_id"));
			params.addBodyParameter("app_type", "store");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.USER_MANAGER, params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// State is reset before parsing. If the JSON then fails, the chart
							// area stays empty instead of showing the previous store's data.
							lineBeanList.clear();
							chart.removeAllViews();
							maxprice=0.0;
							is_main_store = "1";
							String jsonstring = responseInfo.result;
							System.out.println("首页数据"
									+ responseInfo.result.toString());
							try {
								JSONObject jsonObject = new JSONObject(
										jsonstring);
								// 拿到对应的response对象
								JSONObject response = jsonObject
										.getJSONObject("response");
								goods_category.setText(response
										.getString("goods_category"));
								goods_money.setText(response
										.getString("purchase_money"));
								score.setText(response.getString("store_score"));
								store_level.setText("LV."
										+ response.getString("store_level"));
								vocher_count.setText(response
										.getString("vocher_num"));
								// Any count other than the literal "0" is shown in the badge; "0"
								// hides it.
								if (!response.getString("unread_msg_num")
										.equals("0")) {
									unread_msg_num.setText(response
											.getString("unread_msg_num"));
									unread_msg_num.setVisibility(View.VISIBLE);
								} else {
									unread_msg_num.setVisibility(View.GONE);
								}
								String status = response
										.getString("store_status");
								Utils.putValue(MainActivity.this, "agency_bank_code", response.getString("agency_bank_code"));//银行code
								Utils.putValue(MainActivity.this, "user_money", response.getString("user_money"));//金额
								Utils.putValue(MainActivity.this, "agency_bank_name", response.getString("agency_bank_name"));//银行名称
								Utils.putValue(MainActivity.this, "marketing_realname", response.getString("marketing_realname"));//用户姓名
								Utils.putValue(MainActivity.this, "marketing_mobile", response.getString("marketing_mobile"));//用户手机号
								Utils.putValue(MainActivity.this, "address",response.getString("store_address"));
								// Later read by onClick to block the stock and verification tiles
								// when it equals "3".
								Utils.putValue(MainActivity.this,"store_status", status);//状态:0.待审核1.试营业2.正式营业3.撤店4.认证失败
								Utils.putValue(MainActivity.this,"is_bbcoin_enable", response.getString("is_bbcoin_enable"));//是否显示宝贝币界面
								Utils.putValue(MainActivity.this,"bbcoin", response.getString("bbcoin"));//宝贝币
								Utils.putValue(MainActivity.this,"store_type", response.getString("store_type"));//是否是前端店
								Utils.putValue(MainActivity.this,"goods_baobaob_num", response.getString("goods_baobaob_num"));//订货或验证给宝贝币
								Utils.putValue(MainActivity.this,"is_allow_credit", response.getString("is_allow_credit"));//是否授信 1.授信 0.不授信
								tv_bbcoin_num.setText(response.getString("bbcoin"));
								tv_user_money_num.setText(response.getString("user_money"));
								device_num.setText(response.getString("device_num"));
								deliver_order_num.setText(response.getString("deliver_order_num"));
								receiver_order_num.setText(response.getString("receiver_order_num"));
								all_order_num.setText(response.getString("all_order_num"));
								// The name row is shown only in the single-store view;
								// httpMainStore hides it.
								rl_name.setVisibility(View.VISIBLE);
								JSONArray store_half_year_order_data = response.getJSONArray("store_half_year_order_data");
								for (int i = 0; i < store_half_year_order_data.length(); i++) {
									JSONObject linebean=store_half_year_order_data.getJSONObject(i);
									String month = linebean.getString("month");
									String price_sum = linebean.getString("price_sum");
									// Tracks the largest value while the list is filled, so
									// getRefender can size the Y axis. For example, sums 800, 4200
									// and 3100 leave maxprice at 4200, giving a 5000 ceiling.
									if (Double.parseDouble(price_sum)>maxprice) {
										maxprice=Double.parseDouble(price_sum);
									}
									OrderLineBean lineBean = new OrderLineBean(month, price_sum, "");
									lineBeanList.add(lineBean);
								}
								showChart();
								// Only "1" and "2" get their own labels. Any other value,
								// including "0" and "4", gets the third label.
								if (status.equals("1")) {
									store_status.setText("试营");
								} else if (status.equals("2")) {
									store_status.setText("正常");
								} else {
									store_status.setText("撤店");
								}
								dialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							Utils.showShortToast(MainActivity.this, "你的网络连接不给力，请链接后再试!");
						}
					});
		}
	}

	/**
	 * 总店查询
	 */
	public void httpMainStore() {
		if (!Utils.isNetworkAvailable(MainActivity.this)) {
			Utils.showShortToast(MainActivity.this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			String device_id = JPushInterface.getRegistrationID(this);
			String time = System.currentTimeMillis() + "";
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("token", Utils.getValue(MainActivity.this, "token"));
			String sign = Utils.getMd5StringMap(map);
			params.addBodyParameter("sign", sign);
			params.addBodyParameter("time", time);
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("device_id", device_id);
			params.addBodyParameter("token",
					Utils.getValue(MainActivity.this, "token"));
			params.addBodyParameter("app_type", "store");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.main_store_index, params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							lineBeanList.clear();
							chart.removeAllViews();
							maxprice=0.0;
							// Marks the aggregate view, so order screens opened next receive "0".
							is_main_store = "0";
							String jsonstring = responseInfo.result;
							System.out.println("总店首页数据"
									+ responseInfo.result.toString());
							try {
								JSONObject jsonObject = new JSONObject(
										jsonstring);
								JSONObject response = jsonObject
										.getJSONObject("response");
								goods_category.setText(response
										.getString("goods_category"));
								goods_money.setText(response
										.getString("purchase_money"));
								score.setText(response.getString("store_score"));
								vocher_count.setText(response
										.getString("vocher_num"));
								if (!response.getString("unread_msg_num")
										.equals("0")) {
									unread_msg_num.setText(response
											.getString("unread_msg_num"));
									unread_msg_num.setVisibility(View.VISIBLE);
								} else {
									unread_msg_num.setVisibility(View.GONE);
								}
								store_num.setText(response
										.getString("store_num"));
								all_bbcoin.setText(response
										.getString("bbcoin"));
								all_user_money.setText(response.getString("user_money"));
								Utils.putValue(MainActivity.this, "user_money", response.getString("user_money"));//金额
								device_num.setText(response.getString("device_num"));
								score.setText(response.getString("store_score"));
								goods_money.setText(response.getString("purchase_money"));
								deliver_order_num.setText(response
										.getString("deliver_order_num"));
								receiver_order_num.setText(response
										.getString("receiver_order_num"));
								all_order_num.setText(response
										.getString("all_order_num"));
								// Hides the single-store name row that httpUser shows.
								rl_name.setVisibility(View.GONE);
								JSONArray store_half_year_order_data = response
										.getJSONArray("store_half_year_order_data");
								for (int i = 0; i < store_half_year_order_data
										.length(); i++) {
									JSONObject linebean = store_half_year_order_data
											.getJSONObject(i);
									String month = linebean.getString("month");
									String price_sum = linebean
											.getString("price_sum");
									if (Double.parseDouble(price_sum)>maxprice) {
										maxprice=Double.parseDouble(price_sum);
									}
									OrderLineBean lineBean = new OrderLineBean(
											month, price_sum, "");
									lineBeanList.add(lineBean);
								}
								showChart();
								dialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							Utils.showShortToast(MainActivity.this, "你的网络连接不给力，请链接后再试!");
						}
					});
		}
	}

	/**
	 * 判断是否有正在验单的订单
	 */
	public void httpLOrder() {
		if (!Utils.isNetworkAvailable(MainActivity.this)) {
			Utils.showShortToast(MainActivity.this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			String time = System.currentTimeMillis() + "";
			JPushInterface.getRegistrationID(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("token", Utils.getValue(MainActivity.this, "token"));
			map.put("store_id", Utils.getValue(MainActivity.this, "store_id"));
			String sign = Utils.getMd5StringMap(map);
			params.addBodyParameter("sign", sign);
			params.addBodyParameter("time", time);
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token",
					Utils.getValue(MainActivity.this, "token"));
			params.addBodyParameter("store_id",
					Utils.getValue(MainActivity.this, "store_id"));
			params.addBodyParameter("app_type", "store");
			HttpUtils http = new HttpUtils();
			// Shown before the request. onFailure, onLoading and the end of onSuccess dismiss it.
			dialog.show();
			http.send(HttpRequest.HttpMethod.POST, HTTPInterface.ORDER_Inspection, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// stock_layout stays unclickable from the start of the request until a
							// response is handled. This blocks repeat taps while the check is
							// running. Each onSuccess branch and onFailure re-enable it.
							stock_layout.setClickable(false);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							stock_layout.setClickable(true);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							dialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonstring = responseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(
										jsonstring);
								// A flag of 0 means the check succeeded and "response" holds the
								// result. Any other flag is treated as a server-side refusal.
								int flag = jsonObject.getInt("flag");
								if (flag == 0) {
									JSONObject object = jsonObject
											.getJSONObject("response");
									String is_order_ing = object
											.getString("is_order_ing");
									if (is_order_ing.equals("1")) {
										String order_id = object
												.getString("order_id");
										Intent intent = new Intent(
												MainActivity.this,
												OrderSuccessfulActivity.class);
										intent.putExtra("order_id", order_id);
										startActivity(intent);
										stock_layout.setClickable(true);
										// Returning here skips both dismiss calls below, so the
										// dialog stays up until onPause runs as the new activity
										// covers this one.
										return;
									} else {
										startActivity(new Intent(
												MainActivity.this,
												StockActivity.class));
										stock_layout.setClickable(true);
									}
								} else {
									Utils.showShortToast(MainActivity.this,
											jsonObject.getString("message"));
									stock_layout.setClickable(true);
								}

								dialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
								Utils.showShortToast(MainActivity.this, "订单检查异常");
								stock_layout.setClickable(true);
							}
							System.out.println(responseInfo.result.toString());
							dialog.dismiss();
						}
					});

		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ValidFragment")
	class MenuFragment extends Fragment {
		private View view;
		ListView listView;
		/**
		 * menu holds every store from httpLMessage. search holds the subset matching the search
		 * box and is refilled on each change.
		 */
		ArrayList<MenuBean> menu = new ArrayList<MenuBean>();
		ArrayList<MenuBean> search = new ArrayList<MenuBean>();
		EditText et_search;
		LinearLayout ll_zongdian, ll_clerk;
		TextView tv_setting;
		CircleImageView stores_cover;
		TextView stores_name, stores_number;
		int len = 0;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			view = inflater.inflate(R.layout.main_menu, container, false);
			tv_setting=(TextView) view.findViewById(R.id.tv_setting);
			et_search = (EditText) view.findViewById(R.id.et_search);
			ll_zongdian = (LinearLayout) view.findViewById(R.id.ll_zongdian);
			listView = (ListView) view.findViewById(R.id.listView);
			stores_cover = (CircleImageView) view
					.findViewById(R.id.stores_cover);
			stores_name = (TextView) view.findViewById(R.id.stores_name);
			stores_number = (TextView) view.findViewById(R.id.stores_number);
			ll_clerk = (LinearLayout) view.findViewById(R.id.ll_clerk);
			ll_clerk.setBackgroundResource(R.color.color_head);
			// The adapter starts with flage 0, so the first row is highlighted until the
			// head-store entry or another row is chosen.
			adapter = new MenuAdapter(getActivity(), menu);
			ll_clerk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainActivity.this,
							ClerkAdminSelectActivity.class);
					startActivity(intent);
				}
			});
			listView.setAdapter(adapter);
			ll_zongdian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Acts only when the head-store view is not already active. Setting flage to
					// -1 removes the row highlight, because no position equals -1. The layout then
					// switches to the aggregate panel, hiding the store image, end buttons and
					// branch panel.
					if (adapter.flage!=-1) {
						adapter.flage=-1;
						ll_zongdian.setBackgroundResource(R.color.color_head);
						showMenu(adapter.flage);
						iv_img.setVisibility(View.GONE);
						ll_end_btns.setVisibility(View.GONE);
						ll_zong1.setVisibility(View.VISIBLE);
						ll_fen1.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
			});
			if (Utils.isNetworkAvailable(getActivity())) {
				// Starts the store-list request once per creation of the menu view.
				httpLMessage();
			} else {
				Utils.showShortToast(getActivity(), "你的网络连接不给力，请链接后再试!");
			}
			String role_id = Utils.getValue(MainActivity.this, "role_id");
			// Only role "15" keeps the head-store entry. Other roles hide it and get their first
			// dashboard load from httpLMessage, which calls httpUser for the first store.
			if (!role_id.equals("15")) {
				ll_zongdian.setVisibility(View.GONE);
			}else {
				// The click handler calls showMenu(-1) once and this line calls it again. The two
				// toggles cancel out, leaving the menu in its starting position, and httpMainStore
				// is requested twice.
				ll_zongdian.performClick();
				showMenu(adapter.flage);
			}
			tv_setting.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, StoreSettingActivity.class));
				}
			});
			et_search.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The head-store state (-1) carries over to the new adapter; a branch
					// selection does not.
					int flage = adapter.flage == -1 ? -1 : 0;
					if (s.length() > 0) {

						search.clear();
						for (int i = 0; i < menu.size(); i++) {
							// A store matches when the typed text appears anywhere in its title or
							// title_branch, as an exact substring. Matching rows keep their
							// original number strings, such as "3.".
							if (menu.get(i).getTitle().contains(s)||menu.get(i).getTitle_branch().contains(s)) {
								search.add(menu.get(i));
							}
						}
						// A new adapter keeps the head-store state (-1); otherwise it starts with
						// flage 0, so each search keystroke moves the highlight to the first row.
						// onResume then refreshes whatever the new adapter's flage says.
						adapter = new MenuAdapter(getActivity(), search);
						adapter.flage = flage;
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						// Clearing the box restores the full list, using an adapter built on the
						// same menu list.
						adapter = new MenuAdapter(getActivity(), menu);
						adapter.flage = flage;
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			return view;
		}

		/**
		 * Updates the menu header with the chosen store. An empty cover string skips the image
		 * load, so the previous picture stays.
		 */
		public void setTitlename(String title, String cove) {
			stores_name.setText(title);
			if (!"".equals(cove)) {
				Picasso.with(getActivity()).load(cove).into(stores_cover);
			}

		}

		/**
		 * Fetches the user's stores, signed over time and token only. Each entry becomes a
		 * MenuBean appended to menu and numbered from "1.". The first entry becomes the default
		 * store: it is saved, shown in the header and the dashboard title, and for roles other
		 * than "15" it starts httpUser and the cover image load.
		 */
		public void httpLMessage() {
			if (!Utils.isNetworkAvailable(MainActivity.this)) {
				Utils.showShortToast(MainActivity.this, "你的网络连接不给力，请链接后再试!");
			} else {
				RequestParams params = new RequestParams();
				String time = System.currentTimeMillis() + "";
				Map<String, String> map = new HashMap<String, String>();
				map.put("time", time);
				map.put("token", Utils.getValue(MainActivity.this, "token"));
				String sign = Utils.getMd5StringMap(map);
				params.addBodyParameter("sign", sign);
				params.addBodyParameter("time", time);
				params.addBodyParameter("source", Utils.source);
				params.addBodyParameter("token",
						Utils.getValue(MainActivity.this, "token"));
				params.addBodyParameter("app_type", "store");
				HttpUtils http = new HttpUtils();
				// The success path does not dismiss this dialog. It is closed by onFailure, by the
				// dashboard loader that runs next, or by onPause.
				dialog.show();
				http.send(HttpRequest.HttpMethod.POST, HTTPInterface.list_my_stores,
						params, new RequestCallBack<String>() {
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String jsonstring = arg0.result;
								System.out.println(jsonstring);
								try {
									JSONObject jsonObject = new JSONObject(
											jsonstring);
									JSONArray jo = jsonObject
											.getJSONArray("response");
									for (int i = 0; i < jo.length(); i++) {
										JSONObject object = jo.getJSONObject(i);
										String address = object
												.getString("address");
										String cover = object
												.getString("cover");
										object.getString("status");
										String title = object
												.getString("title");
										String store_id = object
												.getString("store_id");
										String title_branch = object
												.getString("title_branch");
										String user_store_title = object
												.getString("user_store_title");
										// Display number from position. For example, i = 0 gives
										// "1." and i = 4 gives "5.".
										String number = i + 1 + ".";
										MenuBean bean = new MenuBean(number,
												address, title, store_id, "0",
												cover, title_branch,
												user_store_title);
										// store_id is saved before httpUser is called because
										// httpUser reads it back through Utils.getValue for both
										// the sign and the body.
										if (i==0) {
											Utils.putValue(getActivity(), "store_id", store_id);
											Utils.putValue(getActivity(), "title", title);
											Utils.putValue(getActivity(), "cover", cover);
											Utils.putValue(getActivity(), "address", address);
											Utils.putValue(getActivity(), "title_branch", title_branch);
											if (!"".equals(cover)) {
												Picasso.with(getActivity())
														.load(cover).fit()
														.into(stores_cover);
											}
											stores_name.setText(title);
											if (!Utils.getValue(MainActivity.this, "role_id").equals("15")) {
												httpUser();
											}
										}
										if (i==0) {
											store_name.setText(title+" · "+title_branch);
											// path must be set before networkTask starts, because
											// the thread reads it when it runs.
											path=cover;
											if (!Utils.getValue(MainActivity.this, "role_id").equals("15")) {
											new Thread(networkTask).start();
										}
										}
										
										menu.add(bean);
									}
									len = jo.length();
									stores_number
											.setText("分店总数(" + jo.length() + ")");
									 if (jo.length() == 1) {
									 store_tv.setText(jo.length()+"家分店");
									} else {
									 store_tv.setText(jo.length()+"家分店");
									}
									// The adapter holds this same menu list, so notifying it is
									// enough to show the appended rows.
									adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dialog.dismiss();
								Toast.makeText(getActivity(), arg1, Toast.LENGTH_LONG).show();
							}
						});
			}
		}
		/**
		 * Created on the main thread with the fragment, so handleMessage runs there and may touch
		 * iv_img. Message 1 carries a cover URL under "value"; a null or empty value leaves the
		 * image unchanged.
		 */
		Handler handler = new Handler() {
			// 用于在消息队列里面管理线程之间的消息
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Bundle data = msg.getData();
					String val = data.getString("value");
					Log.i("mylog", "请求结果为-->" + val);
					if (val != null && !val.equals("")) {
						Picasso.with(getActivity()).load(val)
								.fit()
								.into(iv_img);
						iv_img.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		};
		/**
		 * Runs on a separate thread only to pass path to the handler. It sends nothing when path
		 * is null or empty, so no image is shown in that case.
		 */
		Runnable networkTask = new Runnable() {

			@Override
			public void run() {
				// 把图片地址交给handler在主线程加载
				Message msg = new Message();	
				msg.what = 1;	
				Bundle data = new Bundle();
				if (path!=null&&!path.equals("")) {
					data.putString("value", path);
					msg.setData(data);	
					handler.sendMessage(msg);
				}
			}
		};
		
		/**
		 * Lists stores in the menu. flage is the highlighted position within this adapter's own
		 * list, which may be the filtered search list, or -1 when the head-store view is active.
		 */
		public class MenuAdapter extends BaseAdapter {
			ArrayList<MenuBean> lists = new ArrayList<MenuBean>();
			private Context context;
			public int flage = 0;

			public MenuAdapter(Context context, ArrayList<MenuBean> lists) {
				this.context = context;
				// Keeps the caller's list reference rather than a copy, so later additions to that
				// list appear after notifyDataSetChanged.
				this.lists = lists;
			}

			@Override
			public int getCount() {
				return lists.size();
			}

			@Override
			public Object getItem(int position) {
				return lists.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				Holder holder;
				// Recycled rows reuse the Holder stored in the tag. Only new rows are inflated and
				// looked up.
				if (convertView == null) {
					holder = new Holder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.lateral_item, null);
					holder.number = (TextView) convertView
							.findViewById(R.id.number);
					holder.title = (TextView) convertView
							.findViewById(R.id.stores_name);
					holder.address = (TextView) convertView
							.findViewById(R.id.stores_address);
					holder.item_layout = (RelativeLayout) convertView
							.findViewById(R.id.item_layout);
					holder.stores_cover = (CircleImageView) convertView
							.findViewById(R.id.stores_cover);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				// Exactly one row, or none when flage is -1, gets the head colour. Every other row
				// is repainted, because recycled views may carry an old highlight.
				if (flage == position) {
					holder.item_layout.setBackgroundResource(R.color.color_head);
				} else {
					holder.item_layout.setBackgroundResource(R.color.menu_item2);
				}
				// A new listener is attached on every bind, so position always refers to the row
				// currently shown.
				holder.item_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stored before showMenu below, so the dashboard loads the branch view:
						// flage is no longer -1, which selects httpUser.
						flage = position;
						store_name.setText(lists.get(position).getTitle()+" · "+lists.get(position).getTitle_branch());
						// The cover image is loaded only when the server base is the default host
						// (HOST or SERVER_HOST). Otherwise iv_img is shown without a new image.
						if (HTTPInterface.getSERVER().equals(HTTPInterface.HOST)||HTTPInterface.getSERVER().equals(HTTPInterface.SERVER_HOST)) {
							Picasso.with(getActivity())
							.load(lists.get(position).getCover()).fit()
							.into(iv_img);
						}
						iv_img.setVisibility(View.VISIBLE);
						ll_end_btns.setVisibility(View.VISIBLE);
						// store_id must be saved before showMenu, because httpUser reads it back
						// to build its request.
						Utils.putValue(getActivity(), "store_id", lists.get(position).getStore_id());
						// This reads the adapter field, which is this adapter while it is the one
						// set on the list.
						showMenu(adapter.flage);
						setTitlename(lists.get(position).getTitle(), lists.get(position).getCover());
						Utils.putValue(getActivity(), "cover", lists.get(position).getCover());
						lists.get(position).setFlages("1");
						ll_zongdian.setBackgroundResource(R.color.menu_item2);
						
						ll_zong1.setVisibility(View.GONE);
						// Switches the dashboard from the aggregate panel to the single-store
						// panel, reversing what the head-store click does.
						ll_fen1.setVisibility(View.VISIBLE);
						
						notifyDataSetChanged();
					}
				});
				// Row covers use the same host check as the click handler. Other hosts leave
				// whatever image the recycled row already had.
				if (HTTPInterface.getSERVER().equals(HTTPInterface.HOST)||HTTPInterface.getSERVER().equals(HTTPInterface.SERVER_HOST)) {
					Picasso.with(getActivity()).load(lists.get(position).getCover())
					.fit().into(holder.stores_cover);
				}
				
				holder.number.setText(lists.get(position).getNumber());
				holder.title.setText(lists.get(position).getTitle()+"  ·  "+lists.get(position).getTitle_branch());
				holder.address.setText(lists.get(position).getAddress());
				return convertView;
			}

			class Holder {
				TextView number, title, address;
				CircleImageView stores_cover;
				RelativeLayout item_layout;
			}
		}

	}

	/**
	 * The back key goes to exit() instead of the default finish, and false is returned for it. All
	 * other keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			isback = false;
		} else {
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}
	
	/**
	 * Static, so it is shared by every instance. mHandler resets it to false 2000 ms after the
	 * first press.
	 */
	private static boolean isExit = false;
	/**
	 * Double-press exit. The first back press sets isExit, shows a toast and schedules the reset.
	 * A second press before the reset finishes the activity and ends the process with
	 * System.exit(0).
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}
	
}
