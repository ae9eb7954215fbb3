/*
 * Shows the confirmation screen for a restock order: it builds the goods list, has the server
 * price it, and submits it. init picks one of three goods sources from the "lists" extra. A JSON
 * list can be passed in, which getList and getCup_number parse. When "lists" is "2", httpOrderPre2
 * loads an existing order's detail. When it is the text "null", httpOrderPre loads the pending
 * order. The last two end by calling httpAnalyzeOrder, as the first path does directly. The shared
 * field jsonarray holds the goods entries that httpAnalyzeOrder and httpOrder send, and prices
 * holds the total as text. A receiver registered in onCreate and unregistered in onDestroy records
 * the bbcoin exchange selection, which httpOrder expands through getexlist before signing its map
 * of fields with Utils.getMd5StringMap.
 */
package com.evnoro.app.stock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.MainActivity;
import com.evnoro.app.R;
import com.evnoro.app.common.CupBean;
import com.evnoro.app.common.JsonUtil;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.MCLog;
import com.evnoro.app.view.InventoryDialog;
import com.evnoro.app.view.LodingDialog;
import com.evnoro.app.view.RemarksPoupWindow;
import com.evnoro.app.view.UserPoupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* Description: 还是订单界面
*/

public class StockOrderActivity extends Activity implements  OnClickListener,OnCheckedChangeListener{
	
	/**
	 * Payment-method popup, created anew on each pay_layout click and kept in a field so its own
	 * click listener can dismiss it.
	 */
	private UserPoupWindow pop1;
	/***
	 * 三角箭头
	 */
	private ImageView  san_image;
	private ImageView  upimage;
	/**
	 * Remarks popup, rebuilt by each showPop call; the listener reads and fills its text through
	 * this field.
	 */
	private RemarksPoupWindow pop;//弹出窗体
	private  StockOrderAdapter adapter;
	/**
	 * Order total as text. It starts from the "price" extra and may be null. The network loaders
	 * replace it with a two-decimal string, and httpAnalyzeOrder replaces it with the server's
	 * price. httpOrder sends it as "price" and onCheckedChanged parses it.
	 */
	private String prices;
	/**
	 * Receives the "info" text of a successful httpFAQ response.
	 */
	private String  faq="";
	/**
	 * Suffix appended to the points text. It stays empty until getCup_number or httpOrderPre2 sets
	 * it, so points text written before then has no suffix.
	 */
	private String baobaoB="";
	
	RelativeLayout pay_layout;//付款方式
	TextView remarks_tv;//订单备注
	Button stock_button;//提交订单
	RelativeLayout up_layout;
	ListView  listView;
	ScrollView scrollView;
	TextView modile_update;//修改手机号
	TextView text_money,tv_price;//实际需要支付的金额 和商品总额
	TextView tv_user_money;//需支付金额
	TextView money_style;//支付方式
	TextView integral;//交易成功后获得的积分
	TextView cup_number;//杯桶数量
	TextView allnumber_tv;//总箱数
	TextView baobaob_tv;//抱抱币
	TextView text_order_integral;//积分说明
	TextView telnumber;//手机号
	TextView xjye_tv;//现金余额
	TextView  bbcoin_deductible,bbcoin_balance,remaing_balance;//支付金额
	CheckBox  cb_1;
	
	/**
	 * Backing list shared with the adapter. getList, getexlist and both network loaders append to
	 * it and then call adapter.noty to refresh the ListView.
	 */
	List<StockBean> list=new ArrayList<StockBean>();
	
	/**
	 * Cup entries filled by the network loaders. httpOrder serializes them with JsonUtil as
	 * cup_list whenever the goods did not come from a passed-in list.
	 */
	ArrayList<CupBean> cuplist=new ArrayList<CupBean>();
	
	/**
	 * Stays null until goods load. Each entry holds goods_id, goods_num and sku_id, the shape both
	 * httpAnalyzeOrder and httpOrder send as order_goods_list.
	 */
	JSONArray jsonarray;//订单信息
	/**
	 * Built by getexlist from ex_list, only when an exchange selection exists; each entry has the
	 * same three keys as jsonarray.
	 */
	JSONArray  exjsonarray;//兑换列表
	
	/*** 
	 * 接受返回的信息，订单列表拼接号之后的list
	 */
	String strList;
	
	/***
	 * 兑换列表
	 */
	String  order_bbcoin_exchange_list="";
	/***
	 * 抱抱币对应的价格钱
	 */
	String bbcoin_price="";
	
	/**
	 * Raw exchange item list from the last type "0" broadcast. httpOrder wraps it as {"response":
	 * ...} for getexlist.
	 */
	String ex_list="";
	
	int big=0;
	int   in=0;
	int small=0;
	/**
	 * Comes from the "cup_type" extra, and the network loaders overwrite it with the cup_type of
	 * the last category "1" item they read.
	 */
	int cup_type=0;
	
	
	/**
	 * Registers the exchange receiver before init, and init runs after setContentView because it
	 * looks up views; httpFAQ then starts its request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// A window feature must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // Pans the window rather than resizing it when the soft keyboard opens.
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_stock_order);
		// Listens for the "zdexchange" action; onDestroy unregisters this same receiver instance.
		IntentFilter filter=new IntentFilter("zdexchange");
		registerReceiver(receiver, filter);
		init();
		TextView  status=(TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status, this);
		httpFAQ();
	}

	/** 
     * @see android.app.Activity#onPause() 
     */  
    @Override  
     public void  onPause() {  
         super.onPause();  
         // Pairs with the onResume call so the analytics agent can track the session for this
         // screen.
         MobclickAgent.onPause(this);  
    }  
   
     /** 
     * @see android.app.Activity#onResume() 
     */  
	 @Override  
     protected  void  onResume() {  
         super.onResume();  
         MobclickAgent.onResume(this);  
      }  
   
	/**
	 * Looks up every view, attaches listeners and fills text from saved values read through
	 * Utils.getValue. It then starts exactly one of the three goods-loading paths, picked from the
	 * "lists" extra.
	 */
	private void init() {
		listView=(ListView) findViewById(R.id.listView);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		modile_update=(TextView) findViewById(R.id.modile_update);//修改手机号
		text_money=(TextView) findViewById(R.id.text_money);//实际需要支付的金额
		tv_price=(TextView) findViewById(R.id.tv_price);//商品总额
		tv_user_money=(TextView) findViewById(R.id.tv_user_money);//需支付金额
		money_style=(TextView) findViewById(R.id.money_style);//支付方式
		integral=(TextView) findViewById(R.id.textView4);//交易积分
		xjye_tv=(TextView) findViewById(R.id.xjye_tv);//现金余额
		cup_number=(TextView) findViewById(R.id.cup_number);//杯桶的数量
		remarks_tv=(TextView) findViewById(R.id.remarks_tv);//备注
		baobaob_tv=(TextView) findViewById(R.id.baobaob_tv);//抱抱币
		text_order_integral=(TextView) findViewById(R.id.text_order_integral);
		telnumber=(TextView) findViewById(R.id.tel_number);//手机号码
		allnumber_tv=(TextView) findViewById(R.id.allnumber_tv);//总箱数
		stock_button=(Button) findViewById(R.id.stock_button);
		pay_layout=(RelativeLayout) findViewById(R.id.pay_layout);//付款方式
		up_layout=(RelativeLayout) findViewById(R.id.up_layout);
		san_image=(ImageView) findViewById(R.id.imageView1);
		upimage=(ImageView) findViewById(R.id.upimage);
		cb_1=(CheckBox) findViewById(R.id.cb_1);
		bbcoin_deductible=(TextView) findViewById(R.id.bbcoin_deductible);//抱抱币抵扣
		remaing_balance=(TextView) findViewById(R.id.remaing_balance);//剩余现金
		bbcoin_balance=(TextView) findViewById(R.id.baobaoCoin_balance);//抱抱币余额
		// The adapter wraps the shared list, so later noty calls with the same list redraw the
		// rows.
		adapter=new StockOrderAdapter(this,list,up_layout,upimage);
		listView.setAdapter(adapter);
		// Underlines the change-phone and points-explanation links; anti-aliasing smooths the
		// underlined text.
		modile_update.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
		modile_update.getPaint().setAntiAlias(true);//抗锯齿  
		text_order_integral.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
		text_order_integral.getPaint().setAntiAlias(true);//抗锯齿  
		text_order_integral.setOnClickListener(this);
		stock_button.setOnClickListener(this);
		pay_layout.setOnClickListener(this);
		// Resets the scroll to the top once the views are set up.
		scrollView.smoothScrollTo(0,0);
		telnumber.setText(Utils.getValue(this,"mobile"));
		findViewById(R.id.distribution_layout).setOnClickListener(this);
		findViewById(R.id.tel_layout).setOnClickListener(this);
		findViewById(R.id.cupstyle_layout).setOnClickListener(this);
		findViewById(R.id.remarks_layout).setOnClickListener(this);
		findViewById(R.id.integer_layout).setOnClickListener(this);
		findViewById(R.id.mone_layout).setOnClickListener(this);
		// Back stores CupType "1", while the cup-style row stores "2"; both then finish this
		// screen.
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Utils.putValue(StockOrderActivity.this,"CupType","1");
				finish();
			}
		});
		// Looks up the same view id as the field, so both refer to the same TextView.
		TextView  baobaob_tv=(TextView) findViewById(R.id.baobaob_tv);
		// The saved flag "1" shows the stored bbcoin balance; any other value shows zero as
		// unavailable.
		if("1".equals(Utils.getValue(this,"is_bbcoin_enable"))){
			baobaob_tv.setText("现有"+ Utils.getValue(this, "bbcoin")+"个抱抱币(开始积累)");
		}else{
			baobaob_tv.setText("现有0个抱抱币(暂不可用)");
		}
		// "0" means cash on delivery and "1" means credit payment; any other value leaves the
		// layout's default text.
		if(Utils.getValue(this,"is_allow_credit").equals("0")){
			money_style.setText("货到付款");
		}else if(Utils.getValue(this,"is_allow_credit").equals("1")){
			money_style.setText("白条支付");
		}
		// An empty "cupnumber" extra gets a no-cups message instead of a count.
		if (!"".equals(getIntent().getStringExtra("cupnumber"))) {
			cup_number.setText(getIntent().getStringExtra("cupnumber"));
		}else{
			cup_number.setText("本次进货无散箱不配送杯桶");
		}
		cup_type=getIntent().getIntExtra("cup_type", 0);
	// With a category extra of 0 or none, the arrow is swapped and the cup-style row stops taking
	// clicks. This has to follow the setOnClickListener call above, which makes the view clickable
	// again.
	if(getIntent().getIntExtra("category", 0)==0){
		san_image.setImageResource(R.drawable.sanjiao2);
		findViewById(R.id.cupstyle_layout).setClickable(false);
	   }
	prices=getIntent().getStringExtra("price");
	text_money.setText("￥"+prices);
	xjye_tv.setText("￥"+Utils.getValue(this,"user_money")+"可用");
	// With a cash balance of zero, the box is unchecked and locked. The listener is attached only
	// afterwards, so this setChecked call never reaches onCheckedChanged.
	if(Double.parseDouble(Utils.getValue(this,"user_money")) ==0){
		cb_1.setChecked(false);
		cb_1.setClickable(false);
	  }
	cb_1.setOnCheckedChangeListener(this);
	//商品总额
	tv_price.setText("￥"+prices);
	tv_user_money.setText("￥"+prices);
	
	// The "lists" extra picks the source: the text "null" loads the pending order, "2" loads the
	// order named by order_id, and anything else is a JSON array of goods.
	if (!getIntent().getStringExtra("lists").equals("null")) {
		if(getIntent().getStringExtra("lists").equals("2")){
			httpOrderPre2();//外派单结算时使用
		}else{
			// Wraps the array so getList can read it as the "response" key of an object.
			strList="{\"response\":"+getIntent().getStringExtra("lists")+"}";
			getList(strList);
			// Runs before the points text below, so on this path baobaoB already carries the
			// bbcoin suffix.
			getCup_number(getIntent().getStringExtra("cup_list"));
			httpAnalyzeOrder();
		}
	  }else{
		  httpOrderPre();
		 }
	//积分
	if(prices!=null){
		if("1".equals(Utils.getValue(this,"is_bbcoin_enable"))){
			if(Utils.getValue(this, "store_type").equals("100")){
				integral.setText("+"+prices+"积分");
			}else{
				integral.setText("+"+prices+"积分"+baobaoB);
			}
			// Replaces the balance text written earlier in init with the "available" wording.
			baobaob_tv.setText(Utils.getValue(this, "bbcoin")+"个抱抱币可用");
		}else{
			baobaob_tv.setText("0个抱抱币可用");
		}
	   }
	}
	/****
	 * 订单金额分析
	 * 更新总价格及抵扣显示
	 */
	private void httpAnalyzeOrder() {
		// Without a network connection it only shows a toast, and no request or dialog is created.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this,"你的网络连接不给力，请链接后再试!");
		}else {
			RequestParams params = new RequestParams();
			String time = "" + System.currentTimeMillis();
			// The signed map mirrors each body field except source. Both bbcoin and cash-balance
			// use are requested as "1" regardless of cb_1, so the response shows the full possible
			// deduction. Callers reach this only after jsonarray has been built.
			Map <String,String> maps=new HashMap<String, String>();
			maps.put("time", time);
			maps.put("token",Utils.getValue(this,"token"));
			maps.put("store_id",Utils.getValue(this,"store_id"));
			maps.put("order_goods_list",jsonarray.toString());
			maps.put("order_type","5");
			maps.put("is_bbcoin","1");
			maps.put("is_user_money","1");
			params.addBodyParameter("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(maps));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token",Utils.getValue(this,"token"));
			params.addBodyParameter("store_id",Utils.getValue(this,"store_id"));
			params.addBodyParameter("order_goods_list",jsonarray.toString());
			params.addBodyParameter("order_type","5");
			params.addBodyParameter("is_bbcoin","1");
			params.addBodyParameter("is_user_money","1");
			HttpUtils http = new HttpUtils();
			// The loading dialog is dismissed on failure and after a successful parse.
			final LodingDialog dialog = new LodingDialog(StockOrderActivity.this,"", R.style.ShareDialog);
			dialog.show();
			http.send(HttpMethod.POST, HTTPInterface.analyze_order, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}
				@Override
				public void onFailure(HttpException exception, String msg) {
					dialog.dismiss();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonstring = responseInfo.result;
					System.out.println("订单检测数据"+responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						// A flag of 0 means success. The server's price replaces prices, so
						// httpOrder later submits the server's total, and the deduction and
						// balance views show the server's split.
						if (jsonObject.getInt("flag") == 0) {
							JSONObject  message=jsonObject.getJSONObject("response");
							 prices=message.getString("price");//商品总价格
							String pay_bbcoin=message.getString("pay_bbcoin");//抱抱币抵扣
							String remaining_bbcoin=message.getString("remaining_bbcoin");//抱抱币余额
							String pay_user_money=message.getString("pay_user_money");//现金支付 当前范围内为现金余额
							String remaining_user_money=message.getString("remaining_user_money");//付款后现金余额
							String  need_to_pay=message.getString("need_to_pay");//支付金额
							tv_price.setText("¥ "+prices);
							tv_user_money.setText("¥ "+need_to_pay);
							xjye_tv.setText("¥ "+pay_user_money);
							bbcoin_deductible.setText(pay_bbcoin);
							remaing_balance.setText("¥ "+remaining_user_money);
							bbcoin_balance.setText(remaining_bbcoin);
							text_money.setText("¥ "+need_to_pay);
						}else {
							// On a nonzero flag, the server's message is shown and the views keep
							// their earlier values.
							Utils.showShortToast(StockOrderActivity.this, jsonObject.getString("message"));
						 }
						dialog.dismiss();
					    } catch (JSONException e) {
							e.printStackTrace();
					    }
				    }
			    });
	      }
	}

	/**
	 * 统计杯桶数量   手动获取（固定配比获取）
	 * @param cup_list
	 */
	public   void getCup_number(String cup_list){
		
		// Sums box_num over the cup entries and builds the cup text through Utils.getCupnumber,
		// which folds each entry into the running string. Entries with an empty box_num are
		// skipped.
		String cups="";
		  int number=0;
		try {
			JSONArray array=new JSONArray(cup_list);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject=array.getJSONObject(i);
				if(!jsonObject.getString("box_num").equals("")){
					number+=Integer.valueOf(jsonObject.getString("box_num"));
					cups=Utils.getCupnumber(jsonObject.getString("cup_type"), jsonObject.getString("box_num"), cups);
				}
			}
		} catch (JSONException e) {
			// If cup_list cannot be parsed, cups stays empty and number stays at whatever was
			// summed before the error.
			e.printStackTrace();
		}
		if("".equals(cups)){
			cup_number.setText("本次进货不含散装无杯桶");
		}else{
			cup_number.setText(cups);
		}
		// The bbcoin reward is the saved per-box rate times the box total. For example, box_num
		// "2" and "3" with a goods_baobaob_num of "4" give number 5 and "+20抱抱币".
		if(number==0){
			baobaoB="(非散装货不返抱抱币)";
		}else{
			baobaoB="+"+Integer.valueOf(Utils.getValue(this,"goods_baobaob_num"))*number+"抱抱币";
		}
	}
	/**
	 * 列表获取
	 * @param strList
	 */
	public void getList(String strList) {
		// Expects an object whose "response" array holds goods items. Each item becomes a
		// StockBean row and a goods_id/goods_num/sku_id entry in a fresh jsonarray. An empty array
		// leaves jsonarray and the box count untouched.
		try {
			JSONObject jsonObject=new JSONObject(strList);
			JSONArray   array=jsonObject.getJSONArray("response");
			if(array.length()>0){
				jsonarray=new JSONArray();
				int allnumber=0;
				for (int i = 0; i < array.length(); i++) {
					JSONObject object=array.getJSONObject(i);
					JSONObject object2=new JSONObject();
					String  id=object.getString("id");//goods_id
					String  category_id=object.getString("category_id");
					String  title=object.getString("title");
					String  intro=object.getString("intro");
					String  is_hot=object.getString("is_hot");
					String  is_recommend=object.getString("is_recommend");
					String  is_sale=object.getString("is_sale");
					String  is_new=object.getString("is_new");
					String  cover=object.getString("cover");
					String  price=object.getString("price");
					String  sku_id=object.getString("sku_id");
					String  goods_id=object.getString("goods_id");
					int  number=object.getInt("number");
					// Counts boxes across items; numbers 2 and 3 give "共5箱".
					allnumber+=number;
					object2.put("goods_id",goods_id);
					object2.put("goods_num", number);
					object2.put("sku_id",sku_id);
					jsonarray.put(object2);
			      StockBean  bean=new StockBean(id, category_id, title, intro, is_hot, is_recommend, is_sale, is_new, cover, price, sku_id, goods_id,number);
			      list.add(bean);
				}
				allnumber_tv.setText("共"+allnumber+"箱");
				adapter.noty(list);
			}
		  } catch (JSONException e) {
			e.printStackTrace();
		  }
	    }
	
	/***
	 * 兑换的商品列表
	 * @param ordelist
	 */
	public void getexlist(String ordelist) {
		// Same parse as getList, plus the bbcoin and category_name of each exchange item. It
		// rebuilds exjsonarray and appends the rows to the same displayed list, counting pieces
		// ("件") rather than boxes.
		try {
			JSONObject jsonObject=new JSONObject(ordelist);
			JSONArray   array=jsonObject.getJSONArray("response");
			if(array.length()>0){
				exjsonarray=new JSONArray();
				int allnumber=0;
				for (int i = 0; i < array.length(); i++) {
					JSONObject object=array.getJSONObject(i);
					JSONObject object2=new JSONObject();
					String  id=object.getString("id");//goods_id
					String  category_id=object.getString("category_id");
					String  title=object.getString("title");
					String  intro=object.getString("intro");
					String  is_hot=object.getString("is_hot");
					String  is_recommend=object.getString("is_recommend");
					String  is_sale=object.getString("is_sale");
					String  is_new=object.getString("is_new");
					String  cover=object.getString("cover");
					String  price=object.getString("price");
					String  bbcoin=object.getString("bbcoin");
					String  sku_id=object.getString("sku_id");
					String  category_name=object.getString("category_name");
					String  goods_id=object.getString("goods_id");
					int  number=object.getInt("number");
					allnumber+=number;
					object2.put("goods_id",goods_id);
					object2.put("goods_num", number);
					object2.put("sku_id",sku_id);
					exjsonarray.put(object2);
			      StockBean  bean=new StockBean(id, category_id, title, intro, is_hot, is_recommend, is_sale, is_new, cover, price, sku_id, goods_id,number,bbcoin,category_name);
			      list.add(bean);
				}
				allnumber_tv.setText("共"+allnumber+"件");
				adapter.noty(list);
			}
		  } catch (JSONException e) {
			e.printStackTrace();
		  }
	    }

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the views that init registered with this activity as listener.
		switch (v.getId()) {
		case R.id.stock_button://提交订单
			// jsonarray stays null until the goods load, so there is nothing to submit before that.
			if(jsonarray!=null&&!jsonarray.toString().equals("")){
			 // Only the dialog's ok button submits; any other view in the dialog does nothing
			 // here.
			 InventoryDialog  inventory=new InventoryDialog(this, "",R.style.ShareDialog,new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.ok:
						System.out.print("订单总价格"+prices);
						httpOrder();
						break;
					default:
						break;
					}
				}
			},"确认订单无误 递交后系统将为您处理 请耐心等候、如有变更请撤销后重新下单");
			inventory.show(); 
			}
			break;
		
		case R.id.cupstyle_layout://返回杯桶选择页面
			// Stores CupType "2" and closes this screen to return to cup selection.
			Utils.putValue(this,"CupType","2");
			finish();
			break;
		case R.id.pay_layout:
			// The popup choice only changes the label. httpOrder sends pay_type "1" and takes
			// is_ious from is_allow_credit, not from this text.
			RelativeLayout  lllayout = (RelativeLayout) findViewById(R.id.lllayout);
		     pop1 = new UserPoupWindow(this, getApplication(), Utils.getValue(this,"is_allow_credit"), new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.layout:
						pop1.dismissShow();
						break;
					case R.id.tv_shangmen://上门现金
						pop1.dismissShow();
						money_style.setText("货到付款");
						break;
					case R.id.tv_baitiao://白条支付
						pop1.dismissShow();
						money_style.setText("白条支付");
						break;
					case R.id.tv_zaixian://在线支付
						pop1.dismissShow();
						// Online payment is not selectable and only shows a toast.
						Utils.showShortToast(StockOrderActivity.this,"在线支付即将开放 敬请期待");
						break;
					case R.id.brack://退出
						pop1.dismissShow();
						break;
					default:
						break;
					}
				}
			});
		     if (!pop1.isShowing()) {
		    	 pop1.show(lllayout);
		        }
			break;
		case R.id.distribution_layout:
			 Intent intent=new Intent(this,DistributionActivity.class);
			 startActivity(intent);
			break;
		case R.id.tel_layout:
			 // The dialog receives the phone TextView, whose text httpOrder sends as mobile.
			 TelDialog  teldialog=new TelDialog(this, "", R.style.ShareDialog, telnumber);
			 teldialog.show();
			break;
		case R.id.text_order_integral:
			new StockOrderDialog(this,"",R.style.ShareDialog).show();
			break;
		case R.id.integer_layout:
			Utils.showShortToast(StockOrderActivity.this, "积分将在确认收货后到账！");
			break;
		case R.id.mone_layout://跳转到抱抱币餐购页面
			// Opens the exchange screen unless bbcoin is disabled. A current selection is passed
			// back wrapped, and bbcoin_price only when a selection exists. The launch uses
			// startActivity, so a new selection is recorded through the receiver.
			if(!"0".equals(Utils.getValue(this, "is_bbcoin_enable"))){
			Intent intent2=new Intent(this,ExchangeActivity.class);
			if(order_bbcoin_exchange_list.equals("")){
				intent2.putExtra("order_bbcoin_exchange_list", "");
			}else{
				intent2.putExtra("order_bbcoin_exchange_list", "{\"response\":"+order_bbcoin_exchange_list+"}");
			    intent2.putExtra("bbcoin_price", bbcoin_price);
			}
			startActivity(intent2);
			}
			break;
		case R.id.remarks_layout://备注弹出框
			 showPop();
			break;
		default:
			break;
		}
	}
	/**
	 * The sign covers only token and time; the other body fields go unsigned. A success stores the
	 * returned info text in faq.
	 */
	public void  httpFAQ() {
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this,"你的网络连接不给力，请链接后再试!");
		}else {
			RequestParams params = new RequestParams();
			String time = "" + System.currentTimeMillis();
			params.addBodyParameter("time", time);
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", Utils.getValue(this, "token"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", Utils.getValue(this, "token"));
			map.put("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("app_type","store");
			params.addBodyParameter("is_bbcoin_enable",Utils.getValue(this, "is_bbcoin_enable"));
			params.addBodyParameter("v",Utils.getValue(this, "verstion"));
			HttpUtils http = new HttpUtils();
			final LodingDialog dialog = new LodingDialog(StockOrderActivity.this,"", R.style.ShareDialog);
			dialog.show();
			http.send(HttpMethod.POST, HTTPInterface.FAQ, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					dialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonstring = responseInfo.result;
					MCLog.i("result", responseInfo.result);
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(jsonstring);
						if (jsonObject.getInt("flag") == 0) {
							JSONObject object=jsonObject.getJSONObject("message");
							faq=object.getString("info");
						}
						dialog.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}
	/***
	 * 订单备注弹出框
	 */
	 private void showPop() {
			// The ok button copies the popup text into remarks_tv, and empty text restores the
			// placeholder "特别情况备注", which httpOrder treats as no note. The preset buttons fill the
			// edit box with a stock phrase.
			RelativeLayout  lllayout = (RelativeLayout) findViewById(R.id.lllayout);
			pop = new RemarksPoupWindow(this,this.getApplication(),new OnClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.ok_tv://确定
							if(pop.getString().equals("")){
								remarks_tv.setText("特别情况备注");
							}else{
								remarks_tv.setText(pop.getString());
							}
							pop.dismissShow();
							break;
						case R.id.back_tv://取消
							pop.dismissShow();
							break;
						case R.id.tel_tv://电话沟通
							pop.setEdttextstring("配送前打电话沟通");
							break;
						case R.id.cup_tv://杯桶期望
							pop.setEdttextstring("配送杯桶期望数量为");
							break;
						case R.id.material_tv://物料期望
							pop.setEdttextstring("配送物料期望有");
							break;
						case R.id.time_tv://时间希望
							pop.setEdttextstring("配送时间希望为");
						break;
						case R.id.place_tv://地点变更
							pop.setEdttextstring("配送地点变更为");
						break;
						case R.id.pay_tv://结款希望
							pop.setEdttextstring("本次结款希望");
						break;
						case R.id.layout:
							pop.dismissShow();
							break;

						}
					}
				});
			if (!pop.isShowing()) {
				pop.show(lllayout);
				// Loads the current remark into the popup after showing it, unless remarks_tv
				// still holds the placeholder.
				if(!remarks_tv.getText().toString().equals("特别情况备注")){
					pop.setString(remarks_tv.getText().toString());
				}
		    }
		  }
	/****
	 * 上传订单接口
	 */
	public void httpOrder() {

		// Builds the signed map and the body in parallel. The sign covers the map only, so
		// dealer_address_id and app_type travel unsigned. It needs jsonarray to be set, which the
		// stock_button check above ensures.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this,
					"你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			String time = String.valueOf(System.currentTimeMillis());
			Map<String,String> map=new HashMap<String,String>();
			map.put("time", time); 
			map.put("token",Utils.getValue(this, "token"));
			map.put("deliver_type","1");
			map.put("order_type","5");
			map.put("pay_type","1");
			map.put("is_bbcoin","1");
			// Credit use follows the saved is_allow_credit value, not the label picked in the
			// payment popup.
			if(Utils.getValue(this, "is_allow_credit").equals("1")){
				map.put("is_ious","1");
			}else{
				map.put("is_ious","0");
			}
			// The checkbox alone decides whether the cash balance is applied to this order.
			if(cb_1.isChecked()){
				map.put("is_user_money","1");
			}else{
				map.put("is_user_money","0");
			}
			map.put("bbcoin", Utils.getValue(this, "bbcoin"));
			map.put("user_money", Utils.getValue(this, "user_money"));
			map.put("mobile", telnumber.getText().toString());
			map.put("price", prices);
		    map.put("store_id",Utils.getValue(this, "store_id"));
			// The placeholder text is sent as an empty note in both map and body, so sign and body
			// agree.
			if(remarks_tv.getText().toString().equals("特别情况备注")){
				map.put("note","");
				params.addBodyParameter("note", "");
			}else{
				params.addBodyParameter("note", remarks_tv.getText().toString());
				map.put("note",remarks_tv.getText().toString());
			}
			map.put("order_goods_list",jsonarray.toString());//商品
			// A passed-in goods list also forwards its "cup_list" extra unchanged. The
			// order-detail and pending-order paths serialize cuplist instead.
			if (!getIntent().getStringExtra("lists").equals("null")) {
				if(!getIntent().getStringExtra("lists").equals("2")){
					map.put("cup_list", getIntent().getStringExtra("cup_list"));
				}else{
					map.put("cup_list",JsonUtil.changeArrayDateToJson(cuplist));
				}
		     }else{
		    	 map.put("cup_list",JsonUtil.changeArrayDateToJson(cuplist));
		       }
			// Without a selection, both exchange fields are empty. With one, getexlist first turns
			// ex_list into exjsonarray, and that same array is both signed and sent.
			if(order_bbcoin_exchange_list.equals("")){
				map.put("order_bbcoin_exchange_list","");
				map.put("bbcoin_price","");
				params.addBodyParameter("order_bbcoin_exchange_list","");
				params.addBodyParameter("bbcoin_price","");
			}else{
				getexlist("{\"response\":"+ex_list+"}");
				map.put("order_bbcoin_exchange_list",exjsonarray.toString());//兑换商品
				map.put("bbcoin_price", bbcoin_price);//兑换消耗的抱抱币
				params.addBodyParameter("order_bbcoin_exchange_list",exjsonarray.toString());//兑换商品
				params.addBodyParameter("bbcoin_price", bbcoin_price);//兑换消耗的抱抱币
			}
			
			params.addBodyParameter("time", time); 
			// The sign is taken here, so every map.put must come before this line; body parameters
			// added after it do not affect the sign.
			params.addBodyParameter("sign",Utils.getMd5StringMap(map));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", Utils.getValue(this, "token"));
			params.addBodyParameter("deliver_type","1");
			params.addBodyParameter("order_type","5");
			params.addBodyParameter("pay_type","1");
			if(Utils.getValue(this, "is_allow_credit").equals("1")){
				params.addBodyParameter("is_ious","1");
			}else{
				params.addBodyParameter("is_ious","0");
			}
			if(cb_1.isChecked()){
				params.addBodyParameter("is_user_money","1");
			}else{
				params.addBodyParameter("is_user_money","0");
			}
			params.addBodyParameter("bbcoin", Utils.getValue(this, "bbcoin"));
			params.addBodyParameter("user_money", Utils.getValue(this, "user_money"));
			params.addBodyParameter("mobile", telnumber.getText().toString());
			params.addBodyParameter("dealer_address_id", Utils.getValue(this, "dealer_address_id"));
			params.addBodyParameter("price", prices);
			params.addBodyParameter("store_id", Utils.getValue(this, "store_id"));
			params.addBodyParameter("is_bbcoin","1");
			params.addBodyParameter("order_goods_list",jsonarray.toString());
			params.addBodyParameter("app_type","store");
			if (!getIntent().getStringExtra("lists").equals("null")) {
				if(!getIntent().getStringExtra("lists").equals("2")){
					params.addBodyParameter("cup_list", getIntent().getStringExtra("cup_list"));
				}else{
					params.addBodyParameter("cup_list",JsonUtil.changeArrayDateToJson(cuplist));
				}
		     }else{
		    	 params.addBodyParameter("cup_list",JsonUtil.changeArrayDateToJson(cuplist));
		       }
			HttpUtils http = new HttpUtils();
			final LodingDialog dialog = new LodingDialog(StockOrderActivity.this,"", R.style.ShareDialog);
			dialog.show();
			http.send(HttpMethod.POST, HTTPInterface.ORDER_TRADE,
					params, new RequestCallBack<String>() {


						@Override
						public void onFailure(HttpException exception, String msg) {
							dialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonstring = responseInfo.result;
							System.out.println("返回的数据"+jsonstring);
							try {
								JSONObject jsonObject = new JSONObject(
										jsonstring);
								// On success, the returned bbcoin and cash balances are saved so
								// later screens and orders read the new values. The success screen
								// then opens with CLEAR_TOP and this one finishes.
								if (jsonObject.getInt("flag") == 0) {
									JSONObject object=jsonObject.getJSONObject("response");
									String order_id=object.getString("order_id");
									String user_money=object.getString("user_money");
									String bbcoin=object.getString("bbcoin");
									Utils.putValue(StockOrderActivity.this, "bbcoin", bbcoin);
									Utils.putValue(StockOrderActivity.this, "user_money",user_money);
									Intent intent=new Intent(StockOrderActivity.this,OrderSuccessfulActivity.class);
									intent.putExtra("order_id", order_id);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}else {
									//确定和取消
									InventoryDialog  inventory=new InventoryDialog(StockOrderActivity.this, "",R.style.ShareDialog,new OnClickListener() {
										
										@Override
										public void onClick(View view) {
											switch (view.getId()) {
											case R.id.ok:
												//回到首页
												Intent intent=new Intent(StockOrderActivity.this,MainActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												finish();
												break;
											}
										}
									},jsonObject.getString("message"));
									inventory.show(); 
								}
							} catch (JSONException e) {
								// A malformed response shows an order-check error toast; the
								// loading dialog is dismissed below whether parsing failed or not.
								e.printStackTrace();
								Utils.showShortToast(StockOrderActivity.this, "订单检查异常");
							}
							dialog.dismiss();
						}
					});
	     }
	}
	
	/***
	 * 分销的订单结算确认
	 */
	public void httpOrderPre() {
		// Loads the pending order for this store, without a loading dialog. The sign covers time,
		// store_id and token. A failed request changes nothing.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this,
					"你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			String time = "" + System.currentTimeMillis();
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("store_id", Utils.getValue(this, "store_id"));
			map.put("token", Utils.getValue(this, "token"));
			params.addBodyParameter("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("app_type","store");
			params.addBodyParameter("token", Utils.getValue(this, "token"));
			params.addBodyParameter("store_id", Utils.getValue(this, "store_id"));
				HttpUtils http = new HttpUtils();
				http.send(HttpMethod.POST, HTTPInterface.ORDER_PROGRESS_PRE, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception, String msg) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String jsonstring = responseInfo.result;
								int categorynumber=0;
								try {
									JSONObject jsonObject;
									double allprice=0;
									jsonObject = new JSONObject(jsonstring);
									if (jsonObject.getInt("flag") == 0) {
										// Starts a fresh jsonarray before the items are read, so
										// it holds only this response's goods.
										jsonarray=new JSONArray();
										JSONObject object1=jsonObject.getJSONObject("response");
										JSONArray   array=object1.getJSONArray("order_relation_list");
										JSONArray   order_cup_list=object1.getJSONArray("order_cup_list");
										telnumber.setText(object1.getString("mobile"));
										// pay_type codes 1, 5, 10 and 15 each map to a label;
										// other codes leave the current text.
										if(object1.getString("pay_type").equals("1")){
												money_style.setText("货到付款");
										}else if(object1.getString("pay_type").equals("5")){
												money_style.setText("微信支付");
										}else if(object1.getString("pay_type").equals("10")){
												money_style.setText("上支付宝支付");
										}else if(object1.getString("pay_type").equals("15")){
												money_style.setText("银联支付");
									}
										int small_cup=0;
										int middle_cup=0;
										int big_cup=0;
										int allnumber=0;
										for (int i = 0; i < array.length(); i++) {
											JSONObject  jsonObject2=new JSONObject();
											JSONObject  object2=array.getJSONObject(i);
											JSONObject  goods_info=object2.getJSONObject("goods_info");
											String  id=goods_info.getString("id");
											int   number=Integer.valueOf(object2.getString("goods_num"));
											allnumber+=number;
											String  category_id=goods_info.getString("category_id");
											String  title=goods_info.getString("title");
											String  intro=goods_info.getString("intro");
											String  is_hot=goods_info.getString("is_hot");
											String  is_recommend=goods_info.getString("is_recommend");
											String  is_sale=goods_info.getString("is_sale");
											String  is_new=goods_info.getString("is_new");
											String  cover=goods_info.getString("cover");
											JSONArray  jsonArray=goods_info.getJSONArray("sku_list");
											// Price and sku_id come from the first sku of each
											// item.
											JSONObject object=jsonArray.getJSONObject(0);
											String  price=object.getString("price");
											String  sku_id=object.getString("sku_id");
											small_cup+=Integer.valueOf(object2.getString("small_cup"));
											middle_cup+=Integer.valueOf(object2.getString("middle_cup"));
											big_cup+=Integer.valueOf(object2.getString("big_cup"));
											String goods_id=object.getString("goods_id");
											// Only category "1" items count toward cups. If none
											// are present, the cup row shows the no-bulk message
											// instead of the cup text.
											if(category_id.equals("1")){
												categorynumber+=number;
												cup_type=Integer.valueOf(object2.getString("cup_type"));
											}
											jsonObject2.put("goods_id",goods_id);
											jsonObject2.put("goods_num",number);
											jsonObject2.put("sku_id",sku_id);
											jsonarray.put(jsonObject2);
											// Total is the sum of boxes times price. For example,
											// 2 boxes at "35.5" plus 1 at "20" give 91.0, which is
											// formatted to "91.00".
											allprice=allprice+number*Double.valueOf(price);
											StockBean  bean=new StockBean(id, category_id, title, intro, is_hot, is_recommend, is_sale, is_new, cover, price, sku_id, goods_id,number);
											list.add(bean);
										}
										allnumber_tv.setText("共"+allnumber+"箱");
										String cups="";
										for (int i = 0; i < order_cup_list.length(); i++) {
											JSONObject  object=order_cup_list.getJSONObject(i);
											cups=Utils.getCupnumber(object.getString("cup_type"), object.getString("box_num"), cups);
											CupBean  bean=new CupBean(object.getString("box_num"), object.getString("cup_type"), object.getString("true_cup_num"),object.getString("box_cup_num"));
											cuplist.add(bean);
										}
										if(categorynumber==0){
											cup_number.setText("本次进货不含散装无杯桶");
										}else{
											cup_number.setText(cups);
										}
										prices=String.format("%.2f", allprice);
										text_money.setText("￥"+prices);
										tv_price.setText("￥"+prices);
										tv_user_money.setText("￥"+prices);
										//抱抱币
										  if("1".equals(Utils.getValue(StockOrderActivity.this,"is_bbcoin_enable"))){
											  // This method never sets baobaoB, so the suffix
											  // holds whatever an earlier getCup_number call left,
											  // empty on a first load.
											  integral.setText("+"+Utils.spliteString(allprice+"",".","index","front")+"积分"+baobaoB);
										   }else{
											   integral.setText("+"+Utils.spliteString(allprice+"",".","index","front")+"积分");
										   }
										adapter.noty(list);
										// Prices the order only after jsonarray is filled, since
										// the request sends it.
										httpAnalyzeOrder();
									}else {
										Utils.showShortToast(StockOrderActivity.this, jsonObject.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
							   }
						    }

					});
	  }
	
	}
	
	/***
	 * 外派的订单结算确认
	 */
	public void httpOrderPre2() {
		// Loads one order by the "order_id" extra, which is both signed and sent. The parse
		// matches httpOrderPre, and this method also sets the bbcoin suffix itself.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this,
					"你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			String time = "" + System.currentTimeMillis();
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("store_id", Utils.getValue(this, "store_id"));
			map.put("token", Utils.getValue(this, "token"));
			map.put("order_id", getIntent().getStringExtra("order_id"));
			params.addBodyParameter("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("app_type","store");
			params.addBodyParameter("token", Utils.getValue(this, "token"));
			params.addBodyParameter("store_id", Utils.getValue(this, "store_id"));
			params.addBodyParameter("order_id", getIntent().getStringExtra("order_id"));
				HttpUtils http = new HttpUtils();
				http.send(HttpMethod.POST, HTTPInterface.ORDER_DETAIL, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception, String msg) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String jsonstring = responseInfo.result;
								int categorynumber=0;
								try {
									JSONObject jsonObject;
									double allprice=0;
									jsonObject = new JSONObject(jsonstring);
									if (jsonObject.getInt("flag") == 0) {
										int allnumber=0;
										jsonarray=new JSONArray();
										JSONObject object1=jsonObject.getJSONObject("response");
										JSONArray   array=object1.getJSONArray("order_relation_list");
										JSONArray   order_cup_list=object1.getJSONArray("order_cup_list");
										telnumber.setText(object1.getString("mobile"));
										if(object1.getString("pay_type").equals("1")){
												money_style.setText("货到付款");
										}else if(object1.getString("pay_type").equals("5")){
												money_style.setText("微信支付");
										}else if(object1.getString("pay_type").equals("10")){
												money_style.setText("上支付宝支付");
										}else if(object1.getString("pay_type").equals("15")){
												money_style.setText("银联支付");
									}
										int small_cup=0;
										int middle_cup=0;
										int big_cup=0;
										for (int i = 0; i < array.length(); i++) {
											JSONObject  jsonObject2=new JSONObject();
											JSONObject  object2=array.getJSONObject(i);
											JSONObject  goods_info=object2.getJSONObject("goods_info");
											String  id=goods_info.getString("id");
											int   number=Integer.valueOf(object2.getString("goods_num"));
											allnumber+=number;
											String  category_id=goods_info.getString("category_id");
											String  title=goods_info.getString("title");
											String  intro=goods_info.getString("intro");
											String  is_hot=goods_info.getString("is_hot");
											String  is_recommend=goods_info.getString("is_recommend");
											String  is_sale=goods_info.getString("is_sale");
											String  is_new=goods_info.getString("is_new");
											String  cover=goods_info.getString("cover");
											JSONArray  jsonArray=goods_info.getJSONArray("sku_list");
											JSONObject object=jsonArray.getJSONObject(0);
											String  price=object.getString("price");
											String  sku_id=object.getString("sku_id");
											small_cup+=Integer.valueOf(object2.getString("small_cup"));
											middle_cup+=Integer.valueOf(object2.getString("middle_cup"));
											big_cup+=Integer.valueOf(object2.getString("big_cup"));
											String goods_id=object.getString("goods_id");
											if(category_id.equals("1")){
												categorynumber+=number;
												cup_type=Integer.valueOf(object2.getString("cup_type"));
											}
											jsonObject2.put("goods_id",goods_id);
											jsonObject2.put("goods_num",number);
											jsonObject2.put("sku_id",sku_id);
											jsonarray.put(jsonObject2);
											allprice=allprice+number*Double.valueOf(price);
											StockBean  bean=new StockBean(id, category_id, title, intro, is_hot, is_recommend, is_sale, is_new, cover, price, sku_id, goods_id,number);
											list.add(bean);
										}
										allnumber_tv.setText("共"+allnumber+"箱");
										String cups="";
										for (int i = 0; i < order_cup_list.length(); i++) {
											JSONObject  object=order_cup_list.getJSONObject(i);
											cups=Utils.getCupnumber(object.getString("cup_type"), object.getString("box_num"), cups);
											CupBean  bean=new CupBean(object.getString("box_num"), object.getString("cup_type"), object.getString("true_cup_num"),object.getString("box_cup_num"));
											cuplist.add(bean);
										}
										if(categorynumber==0){
											// No category "1" goods means no cups and a suffix
											// noting there is no bulk.
											baobaoB="(本次进货不含散装)";
											cup_number.setText("本次进货不含散装无杯桶");
										}else{
											// Shown only with bbcoin enabled; a head-store view saves no per-box bbcoin.
											if("1".equals(Utils.getValue(StockOrderActivity.this,"is_bbcoin_enable"))){
											// Reward is the saved per-box rate times category "1"
											// boxes: 3 boxes at "2" give "+6抱抱币". With bbcoin
											// disabled, baobaoB keeps its earlier value.
											baobaoB="+"+Integer.valueOf(Utils.getValue(StockOrderActivity.this,"goods_baobaob_num"))*categorynumber+"抱抱币";
											}
											cup_number.setText(cups);
										}
										prices=String.format("%.2f", allprice);
										System.out.print("这是返回"+prices);
										text_money.setText("￥"+prices);
										tv_price.setText("￥"+prices);
										tv_user_money.setText("￥"+prices);
										//抱抱币
										  if("1".equals(Utils.getValue(StockOrderActivity.this,"is_bbcoin_enable"))){
											  // The cast truncates the total to whole points, so
											  // 91.99 gives "+91积分".
											  integral.setText("+"+(int)allprice+"积分"+baobaoB);
										   }else{
											   integral.setText("+"+(int)allprice+"积分");
										   }
										adapter.noty(list);
										httpAnalyzeOrder();
									}else {
										Utils.showShortToast(StockOrderActivity.this, jsonObject.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
							   }
						    }

					});
	  }
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code: code 1 recomputes the cup text and bbcoin suffix from the
		// returned cup_list, and other codes are ignored.
		switch (resultCode) {
		case 1:
			getCup_number(data.getStringExtra("cup_list"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_1:
			//使用现金余额抵扣，余额不足以抵扣时显示剩余应付金额
			// A re-order has no total until its goods load.
			if(prices==null){
				break;
			}
			// Example: with prices "100.00" and a user_money of "30", checking shows ￥70.0 due; a
			// balance of 150 shows ￥0.00. Unchecking restores the total text.
			Double  allprice=Double.parseDouble(prices);
			Double  yu=Double.parseDouble(Utils.getValue(StockOrderActivity.this,"user_money").trim());
			if(isChecked){
				if(allprice>=yu){
					tv_user_money.setText("￥"+(allprice-yu));
					text_money.setText("￥"+(allprice-yu));
				}else{
					tv_user_money.setText("￥0.00");
					text_money.setText("￥"+0.00+"");
				}
			}else {
				// Copies the total view's text, which may carry the server's "¥ " form after
				// httpAnalyzeOrder.
				tv_user_money.setText(tv_price.getText().toString());
				text_money.setText("￥"+prices);
			   }
			break;
		default:
			break;
		}
	}
	/**
	 * Created when the activity object is constructed, so onCreate can register it and onDestroy
	 * can unregister the same instance.
	 */
	Receiver receiver=new Receiver();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		unregisterReceiver(receiver);
	}
	/**
	 * Records the bbcoin exchange selection that httpOrder later submits and that the exchange
	 * screen gets back on its next launch.
	 */
	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Only type "0" updates the selection fields and the bbcoin summary text.
			if("0".equals(bundle.getString("type"))){
				order_bbcoin_exchange_list=intent.getStringExtra("order_bbcoin_exchange_list");
				ex_list=intent.getStringExtra("ex_list");
				bbcoin_price=intent.getStringExtra("bbcoin_price");
				baobaob_tv.setText("合伙人使用"+intent.getStringExtra("bbcoin_price")+"个币兑换"+intent.getStringExtra("allnumber")+"件商品");
			}
			// Runs for every type. For an ordered broadcast this stops delivery to later
			// receivers.
			abortBroadcast();
		   }
	}
}
