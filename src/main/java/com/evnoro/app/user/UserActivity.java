/*
 * Shows the store owner's account center. onCreate binds the views and wires the listed rows to
 * onClick, and initView then fires one signed POST. The JSON reply to that POST fills in the
 * balance, coins, score, device count, agent, owner and store name. It also saves the agent's
 * mobile number to stored values. The agent row later dials that saved number, so dialing uses
 * whatever the last successful load stored. onResume and onPause open and close the MobclickAgent
 * analytics session.
 */
package com.evnoro.app.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.TuiJianActivity;
import com.evnoro.app.Version;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.message.NoticeActivity;
import com.evnoro.app.stock.OrderActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: UserActivity.java
 * @Description:用户中心
 */
public class UserActivity extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Assigned in onCreate, so it holds the most recently created instance until another one
     * replaces it.
     */
    public static Activity userActivity;
    /**
     * Row containers that are looked up and given click listeners in initView.
     */
    RelativeLayout jifen_layout, money_layout, baobaob_layout, details_layout;
    /**
     * Labels written by httpUser's success callback, except version_tv, which onCreate sets to the
     * app version name.
     */
    private TextView version_tv, marketing_realname, baobaob, money, jifen, shebei, tv_store_name, tv_name_and_phone;
    private TextView title_text;

    /**
     * initView must run before version_tv.setText, because version_tv is only bound inside
     * initView. initView also starts the network request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        userActivity = this;
        TextView status = (TextView) findViewById(R.id.status);
        new StatusBar().statusBar(status, this);
        initView();
        version_tv.setText("抱抱堂掌柜: " + Version.getAppVersionName(this));

    }

    /**
     * Pairs with onResume so that MobclickAgent sees matching session start and end calls.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    /**
     * Binds every view and listener first and calls httpUser last, so the labels the callback
     * writes to are already bound before any reply can arrive.
     */
    private void initView() {
        title_text = (TextView) this.findViewById(R.id.title_text);
        jifen_layout = (RelativeLayout) findViewById(R.id.jifen_layout);
        money_layout = (RelativeLayout) findViewById(R.id.money_layout);
        baobaob_layout = (RelativeLayout) findViewById(R.id.baobaob_layout);
        details_layout = (RelativeLayout) findViewById(R.id.details_layout);
        version_tv = (TextView) findViewById(R.id.version_tv);

        marketing_realname = (TextView) findViewById(R.id.commissioner_name);
        baobaob = (TextView) findViewById(R.id.baobaob);
        money = (TextView) findViewById(R.id.money);
        jifen = (TextView) findViewById(R.id.jifen);
        shebei = (TextView) findViewById(R.id.shebei);
        //头像
        if (HTTPInterface.getSERVER().equals("https://app.shop-api.example/api/1/") || HTTPInterface.getSERVER().equals("http://app.shop-api.example/api/1/")) {
            ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
            String img_url = Utils.getValue(this, "cover");
            // An empty cover skips loading.
            if (!"".equals(img_url)) {
                Picasso.with(this).load(img_url).fit().into(iv_img);
            }
        }

        // Each of these ids is dispatched by the switch in onClick; an id not listed there falls
        // through to default and does nothing.
        findViewById(R.id.feedback_layout).setOnClickListener(this);
        findViewById(R.id.help_layout).setOnClickListener(this);
        findViewById(R.id.about_layout).setOnClickListener(this);
        findViewById(R.id.record_layout).setOnClickListener(this);// 交易记录
        findViewById(R.id.notice_layout).setOnClickListener(this);// 通知
        findViewById(R.id.tojoin_layout).setOnClickListener(this);/// 推荐
        findViewById(R.id.user_setting).setOnClickListener(this);// 设置
        findViewById(R.id.commissioner_layout).setOnClickListener(this);// 介绍经理
        baobaob_layout.setOnClickListener(this);
        money_layout.setOnClickListener(this);
        details_layout.setOnClickListener(this);
        jifen_layout.setOnClickListener(this);


        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_name_and_phone = (TextView) findViewById(R.id.tv_name_and_phone);

        httpUser();
    }


    // 获取用户和店铺信息
    public void httpUser() {
        // With no network, this only shows a toast and sends nothing. The labels keep their layout
        // text, and nothing retries the request.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String device_id = JPushInterface.getRegistrationID(this);

            // The same time, token and store_id values go both into the sign map and into the
            // plain body fields.
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<>();
            map.put("time", time);
            map.put("token", Utils.getValue(this, "token"));
            map.put("store_id", Utils.getValue(this, "store_id"));
            // The sign covers only time, token and store_id. The source, device_id and app_type
            // fields are sent without being part of it.
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));

            params.addBodyParameter("time", time);
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("device_id", device_id);
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("store_id", Utils.getValue(this, "store_id"));
            params.addBodyParameter("app_type", "store");
            HttpUtils http = new HttpUtils();
            // The request runs asynchronously; only onSuccess touches the views, and the other
            // callbacks do nothing.
            http.send(HttpRequest.HttpMethod.POST,
                    HTTPInterface.get_store_and_user_info, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        // A failed request is dropped silently: no message is shown and every
                        // label keeps its previous text.
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // Expects a body shaped like {"response": {...}}, and any missing key
                            // throws a JSONException that is caught below. title, title_branch,
                            // realname, bbcoin and user_money are all read before any label is
                            // set, so if one of them is missing, no label changes. If "mobile" is
                            // missing, the money, coin, score, device and agent labels are already
                            // updated, but the name and store labels are not.
                            String jsonstring = arg0.result;
                            System.out.println("店铺数据" + arg0.result.toString());
                            try {
                                JSONObject jo = new JSONObject(jsonstring);
                                JSONObject jsonObject = jo.getJSONObject("response");
                                String title = jsonObject.getString("title");
                                String title_branch = jsonObject.getString("title_branch");
                                String realname = jsonObject.getString("realname");
                                String bbcoin = jsonObject.getString("bbcoin");
                                String user_money = jsonObject.getString("user_money");
                                // Formats the raw strings directly: for example, user_money
                                // "12.50" shows as "￥12.50" and bbcoin "3" shows as "3个".
                                money.setText("￥" + user_money);
                                baobaob.setText(bbcoin + "个");
                                // 积分
                                jifen.setText(jsonObject.getString("store_score"));
                                shebei.setText(jsonObject.getString("device_num"));
                                marketing_realname.setText(jsonObject.getString("agency_realname")
                                        + "|" + jsonObject.getString("agency_mobile"));
                                // Stores the agent's mobile number so the commissioner_layout
                                // click can dial it later without a new request.
                                Utils.putValue(UserActivity.this, "agency_mobile",
                                        jsonObject.getString("agency_mobile"));
                                String mobile = jsonObject.getString("mobile");
                                tv_name_and_phone.setText(realname + "|" + mobile);
                                // The store name is title and title_branch joined with no
                                // separator, for example "Shop" + "East" gives "ShopEast". It is
                                // shown in both the store label and the header.
                                tv_store_name.setText(title + title_branch);
                                title_text.setText(title + title_branch);
                            } catch (JSONException e) {
                                // A parse error is only logged; the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Each case opens one screen for the tapped row; only the notice case adds an extra.
        switch (v.getId()) {

            // Passes res_name "notice" to NoticeActivity.
            case R.id.notice_layout:
                startActivity(new Intent(UserActivity.this,
                        NoticeActivity.class).putExtra("res_name", "notice"));
                break;
            case R.id.baobaob_layout:
                startActivity(new Intent(UserActivity.this,
                        BbcoinAcitivity.class));
                break;
            case R.id.record_layout:
                startActivity(new Intent(UserActivity.this,
                        OrderActivity.class));
                break;
            case R.id.user_setting:
                startActivity(new Intent(UserActivity.this,
                        StoreSettingActivity.class));
                break;
            case R.id.details_layout:
                startActivity(new Intent(UserActivity.this,
                        StoreDetailsActivity.class));
                break;
            case R.id.money_layout:
                startActivity(new Intent(UserActivity.this,
                        UserMoneyListAcitivity.class));
                break;
            case R.id.jifen_layout:
                startActivity(new Intent(UserActivity.this,
                        IntegralListAcitivity.class));
                break;
            // Opens the dialer with ACTION_DIAL, so the user still has to confirm the call. The
            // number is whatever Utils.getValue returns for agency_mobile, which is only written
            // after a successful load.
            case R.id.commissioner_layout:
                Intent com_dia = new Intent();
                com_dia.setAction(Intent.ACTION_DIAL);
                com_dia.setData(Uri.parse("tel:" + Utils.getValue(this, "agency_mobile")));
                com_dia.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(com_dia);
                break;
            case R.id.tojoin_layout:
                startActivity(new Intent(UserActivity.this,
                        TuiJianActivity.class));
                break;
            case R.id.feedback_layout:
                startActivity(new Intent(UserActivity.this,
                        IdeaActivity.class));
                break;
            case R.id.help_layout:
                startActivity(new Intent(UserActivity.this,
                        HelpActivity.class));
                break;
            case R.id.about_layout:
                startActivity(new Intent(UserActivity.this,
                        AboutAcitivty.class));
                break;


            // Any other id is ignored.
            default:
                break;
        }

    }
}
