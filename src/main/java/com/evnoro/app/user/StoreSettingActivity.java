/*
 * Shows the signed-in store user's login name, real name, phone, WeChat and app version, fetched
 * by a signed POST to get_user_info. The edit label opens EditSettingActivity with the last
 * fetched values. Logout removes the stored credentials and returns to LoginActivity. Five quick
 * taps on an environment label open ServerSelectDialog. httpLUserInfo runs from init during
 * onCreate and again from onResume, so the fields refresh when the user comes back from the edit
 * screen.
 */
package com.evnoro.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.MainActivity;
import com.evnoro.app.R;
import com.evnoro.app.Version;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.environment_tab.ServerSelectDialog;
import com.evnoro.app.login.LoginActivity;
import com.evnoro.app.view.LodingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreSettingActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_edit, tv_login_name, tv_user_name, tv_phone, tv_weixin, tv_verson;

    Button btn_logout;
    /**
     * Filled only by a successful get_user_info reply and null before that; tv_edit forwards them
     * as extras.
     */
    String user_name, realname, mobile, weixin;
    LodingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_setting);

        TextView status = (TextView) findViewById(R.id.status);

        StatusBar statusBar = new StatusBar();
        statusBar.statusBar(status, this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the foreground, which picks up changes saved
        // from the edit screen.
        httpLUserInfo();
    }

    private TextView tv_environment_tab;

    public void init() {
        tv_environment_tab = (TextView) findViewById(R.id.tv_environment_tab);
        // Counts rapid taps through MyOnManyClickListener instead of acting on a single tap.
        tv_environment_tab.setOnClickListener(new MyOnManyClickListener());
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_login_name = (TextView) findViewById(R.id.tv_login_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_verson = (TextView) findViewById(R.id.tv_verson);
        btn_logout = (Button) findViewById(R.id.btn_logout);

        tv_edit.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        dialog = new LodingDialog(StoreSettingActivity.this, "",
                R.style.ShareDialog);
        // Runs after dialog is created, because httpLUserInfo shows it.
        httpLUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Passes the currently shown values so the edit screen can start from them.
                Intent i = new Intent(this, EditSettingActivity.class);
                i.putExtra("user_name", user_name);
                i.putExtra("realname", realname);
                i.putExtra("mobile", mobile);
                i.putExtra("weixin", weixin);
                startActivity(i);
                break;
            case R.id.btn_logout:

                // Clears the stored token and login details, so later requests have no token until
                // the user signs in again.
                Utils.RemoveValue(this, "token");
                Utils.RemoveValue(this, "role_id");
                Utils.RemoveValue(this, "avatar");
                Utils.RemoveValue(this, "mobile");
                Utils.RemoveValue(this, "password");
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                // Finishes the main screen through its static reference as well as this one, so
                // Back from the login screen does not return into the logged-in app.
                MainActivity.mainActivity.finish();
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Signs only time and token, then sends them with source and app_type. Nothing is sent when
     * the network check fails.
     */
    public void httpLUserInfo() {
        if (!Utils.isNetworkAvailable(StoreSettingActivity.this)) {
            Utils.showShortToast(StoreSettingActivity.this,
                    "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            JPushInterface.getRegistrationID(this);
            Map<String, String> map = new HashMap<>();
            map.put("time", time);
            map.put("token",
                    Utils.getValue(StoreSettingActivity.this, "token"));
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("time", time);

            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token",
                    Utils.getValue(StoreSettingActivity.this, "token"));
            params.addBodyParameter("app_type", "store");
            HttpUtils http = new HttpUtils();
            dialog.show();
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_user_info,
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException exception,
                                              String message) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String jsonstring = responseInfo.result;

                            try {

                                JSONObject jsonObject = new JSONObject(jsonstring);
                                // The labels are updated only when flag is 0; any other flag
                                // leaves the previous values shown without a message.
                                if (jsonObject.getInt("flag") == 0) {
                                    JSONObject object = jsonObject.getJSONObject("response");
                                    user_name = object.getString("user_name");
                                    realname = object.getString("realname");
                                    mobile = object.getString("mobile");
                                    weixin = object.getString("weixin");

                                    tv_login_name.setText(user_name);
                                    tv_user_name.setText(realname);
                                    tv_phone.setText(mobile);
                                    tv_weixin.setText(weixin);
                                    tv_verson.setText(Version.getAppVersionName(StoreSettingActivity.this));
                                }

                                dialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            System.out.println(responseInfo.result.toString());
                            dialog.dismiss();
                        }

                    });
        }
    }

    /**
     * mHits holds the uptimes of the last length taps; a tap opens the dialog when the oldest of
     * them is at most millis before the newest.
     */
    private int length = 5;
    private long[] mHits = new long[length];
    private long millis = 1500;

    class MyOnManyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Shifts the window left by one, dropping the oldest tap. For taps at 1000, 1200,
            // 1400, 1600 and 1800 ms, 1800 minus 1000 is 800, which is at most 1500, so the fifth
            // tap opens the dialog. Each further tap inside the window opens it again.
            System.arraycopy(mHits, 1, mHits, 0, length - 1);
            mHits[length - 1] = SystemClock.uptimeMillis();
            if (mHits[length - 1] - mHits[0] <= millis) {
                /** 五次点击 事件 */
                new ServerSelectDialog(StoreSettingActivity.this).show();
            }
        }
    }
}
