/*
 * Loads a list of channels from the server and shows them, with links to other screens. onCreate
 * binds the views through init and then calls httpChannelList. That method posts a signed request,
 * appends each returned platform to channelBeans and refreshes the adapter built over that same
 * list. Tapping a row opens CancelavActivity with the row's id. onClick routes the settings icon
 * and the money and order rows. The intent extra login equal to "1" marks arrival from the login
 * page: the settings icon is shown, back is hidden, and the back key then needs two presses within
 * 2000 ms, tracked by the static isExit flag that handler resets.
 */
package com.evnoro.app.cancel_a_v;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.mobilecalcel.ui.OrderCancelActivity;
import com.evnoro.app.clerk.ClerkDetailActivity;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelavNewActivity extends BaseActivity implements View.OnClickListener{
	ListView listview;
	RelativeLayout money_layout,order_layout;
	/**
	 * Shared with the adapter by reference. httpChannelList only appends to it, so each call adds
	 * rows after any already shown.
	 */
	List<ChannelBean> channelBeans=new ArrayList<ChannelBean>();
	CancelavNewAdapter adapter;
	ImageView wb_index,user_setting,back;
	/**
	 * Public and static, it holds the instance most recently created, assigned in onCreate.
	 */
	public static Activity activity;
	/**
	 * Static, so it is shared by every instance. It is true only during the 2000 ms after a first
	 * back press in exit().
	 */
	private static boolean isExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_new_activity);
		//代表从登录页面跳转过来的
		if("1".equals(getIntent().getStringExtra("login"))){
			Utils.showShortToast(CancelavNewActivity.this, "欢迎回来！拥个抱吧！");
		}
		activity=this;
		TextView status = (TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status, this);
		init();
		// Runs after init because the response callback fills the adapter and toggles
		// money_layout, both of which init sets up.
		httpChannelList();
	};

	public void init() {
		wb_index=(ImageView) findViewById(R.id.wb_index);
		user_setting=(ImageView) findViewById(R.id.user_setting);
		back=(ImageView) findViewById(R.id.back);
		listview=(ListView) findViewById(R.id.listview);
		money_layout=(RelativeLayout) findViewById(R.id.money_layout);
		money_layout.setOnClickListener(this);
		order_layout=(RelativeLayout) findViewById(R.id.order_layout);
		order_layout.setOnClickListener(this);

		adapter=new CancelavNewAdapter(this, channelBeans);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes channelBeans directly, which matches the adapter because both
				// use the same list.
				String channelid=channelBeans.get(position).getId();
				Intent intent=new Intent(CancelavNewActivity.this, CancelavActivity.class);
				System.out.println(channelid+"传过去的渠道id");
				intent.putExtra("channel_id", channelid);
				// where "2" marks a launch from a channel row; the money row opens the same
				// activity with "1" and no channel id.
				intent.putExtra("where", "2");
				startActivity(intent);
			}
		});
		Picasso.with(this).load("http://img.store.example/app/store/hexiao_head.jpg").into(wb_index);
		wb_index.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(CancelavNewActivity.this,WebActivity.class);
				i.putExtra("where", "2");
				startActivity(i);
			}
		});

		user_setting.setOnClickListener(this);
		// Both visibility changes test the same login flag: from login the settings icon shows and
		// the back icon is hidden.
		if("1".equals(getIntent().getStringExtra("login"))){
			user_setting.setVisibility(View.VISIBLE);
		}
		if("1".equals(getIntent().getStringExtra("login"))){
			back.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取渠道列表
	 */
	public void httpChannelList() {
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
		} else {
			RequestParams params = new RequestParams();
			String time = System.currentTimeMillis() + "";

			// Only time and token go into the MD5 sign; source is sent but not signed.
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", time);
			map.put("token", Utils.getValue(CancelavNewActivity.this, "token"));
			params.addBodyParameter("time", time);
			params.addBodyParameter("sign", Utils.getMd5StringMap(map));
			params.addBodyParameter("source", Utils.source);
			params.addBodyParameter("token", Utils.getValue(CancelavNewActivity.this, "token"));
			HttpUtils http = new HttpUtils();
			final LodingDialog dialog = new LodingDialog(CancelavNewActivity.this, "",
					R.style.ShareDialog);
			dialog.show();
			if (Utils.isNetworkAvailable(CancelavNewActivity.this)) {
				http.send(HttpRequest.HttpMethod.POST,
						HTTPInterface.get_group_platform_list,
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
									// flag "0" means success; any other value shows the server's
									// message. A missing key throws JSONException, which is
									// caught, so the list stays as it was while the dialog is
									// still dismissed after the catch.
									if(jo.getString("flag").equals("0")){
										JSONObject ob=jo.getJSONObject("response");
										JSONArray arr=ob.getJSONArray("platform_list");
										for(int i=0;i<arr.length();i++){
											JSONObject o=arr.getJSONObject(i);
											String group_platform_pic=o.getString("group_platform_pic");
											String group_platform_name=o.getString("group_platform_name");
											String id=o.getString("id");
											ChannelBean bean=new ChannelBean(group_platform_pic, group_platform_name, id);
											channelBeans.add(bean);
										}
										// "0" hides the money row and "1" shows it; any other
										// value leaves its visibility as it was.
										String is_pay=ob.getString("is_pay");
										if (is_pay.equals("0")) {
											money_layout.setVisibility(View.GONE);
										}else if (is_pay.equals("1")) {
											money_layout.setVisibility(View.VISIBLE);
										}


										// Stored locally under the key verify_code_type through
										// Utils.putValue.
										String verify_code_type=ob.getString("verify_code_type");
										Utils.putValue(CancelavNewActivity.this, "verify_code_type",verify_code_type);
										// Notified once, after the whole array has been appended.
										adapter.notifyDataSetChanged();

									}else{

										Utils.showShortToast(CancelavNewActivity.this, jo.getString("message"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								System.out.println(arg0.result.toString());
								dialog.dismiss();
							}

						});
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_setting://用户个人设置

			Intent intent1=new Intent(this,ClerkDetailActivity.class);
			intent1.putExtra("user_id", Utils.getValue(this, "user_id"));
			intent1.putExtra("store_id", Utils.getValue(this, "store_id"));
			// where "3" marks a launch from this screen, alongside the current user_id and
			// store_id read from stored values.
			intent1.putExtra("where", "3");
			startActivity(intent1);
			break;
		case R.id.money_layout:
			Intent intent=new Intent(this,CancelavActivity.class);
			intent.putExtra("where", "1");
			startActivity(intent);
			break;
		case R.id.order_layout:
			Intent intentOrder=new Intent(this,OrderCancelActivity.class);
			startActivity(intentOrder);
			break;
		default:
			break;
		}
	}

	//按两次退出按钮退出程序
	Handler handler = new Handler() {  
		
		// Any message clears isExit. exit() sends message 0 after 2000 ms, so a second press must
		// come within that window.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
		
	};  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key super is never called, so only exit() or finish() runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if("1".equals(getIntent().getStringExtra("login"))){
				exit();
			}else{
				finish();
			}
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	private void exit() {  
        // First press: set the flag, prompt, and schedule the reset. A second press before the
        // reset finishes and ends the process with System.exit(0).
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",  Toast.LENGTH_SHORT).show();
            //利用handler延迟发送更改状态信息
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
}
