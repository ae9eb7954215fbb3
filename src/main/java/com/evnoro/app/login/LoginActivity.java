/*
 * Handles store login and sends each account to its screen by role. onCreate clears stored store
 * values and fills in saved credentials. The login button checks the number, shows the shared
 * loading dialog and calls httpLogin, which on flag 0 stores the token and profile values and then
 * branches on role_id. Role "44" goes to httpStoreInfoEmpl, which loads the employee's store and
 * opens CancelavNewActivity. Roles "15" and "20" go to httpLMessage, which takes the first listed
 * store and opens MainActivity. Any other role gets a not-a-merchant toast and stays on this
 * screen. Every request is signed from a map holding the current time and the fields it sends.
 */
package com.evnoro.app.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.MainActivity;
import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.CancelavNewActivity;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.view.LodingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    TextView login_button, forgot_password;
    private EditText user_name_edit, user_pass_edit;
    ScrollView sl_center;
    /**
     * Used by httpLogin and httpLMessage; httpStoreInfoEmpl creates its own local dialog instead.
     */
    LodingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Blanks the store fields and sets CupType to "1" before any login, so values from an
        // earlier session stay empty until a new login writes them.
        Utils.putValue(LoginActivity.this, "CupType", "1");
        Utils.putValue(LoginActivity.this, "store_id", "");
        Utils.putValue(LoginActivity.this, "title", "");
        Utils.putValue(LoginActivity.this, "cover", "");
        Utils.putValue(LoginActivity.this, "address", "");
        init();
        // Type "1" is sent by ForgotPasswordActivity after the server accepts the verification
        // code.
        if("1".equals(getIntent().getStringExtra("type"))){
            Utils.showLongToast(LoginActivity.this,"店主,新密码已通过短信发送至您的手机,请注意查收！");
        }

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
    public void init(){

        login_button=(TextView) findViewById(R.id.login_button);
        forgot_password=(TextView) findViewById(R.id.forgot_password);

        user_name_edit=(EditText) findViewById(R.id.user_name_edit);
        user_pass_edit =(EditText) findViewById(R.id.user_pass_edit);
        sl_center=(ScrollView) findViewById(R.id.scro);
        login_button.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        // Underlines the forgot-password link and smooths its text edges through the view's Paint.
        forgot_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgot_password.getPaint().setAntiAlias(true);//抗锯齿
        findViewById(R.id.imageView1).setOnClickListener(this);
        dialog=new LodingDialog(this,"", R.style.ShareDialog);
        // Fills the fields from stored values; httpLogin saves the password after each successful
        // login.
        user_name_edit.setText(Utils.getValue(LoginActivity.this,"user_name"));
        user_pass_edit.setText(Utils.getValue(LoginActivity.this,"password"));
        // Fires on both gaining and losing focus, because hasFocus is ignored.
        user_name_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeScrollView();
            }
        });

        user_pass_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeScrollView();
            }
        });
        if("".equals(Utils.getValue(LoginActivity.this, "token"))){
            user_name_edit.setText(Utils.getValue(LoginActivity.this,"user_name"));
            user_pass_edit.setText(Utils.getValue(LoginActivity.this,"password"));
        }
    }

    private void changeScrollView() {
        //延迟100毫秒执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sl_center.scrollTo(0, sl_center.getHeight());
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.login_button:
                // Unlike the forgot-password screen, the empty check does not trim, so a number
                // made only of spaces goes on to the length check.
                if(!TextUtils.isEmpty(user_name_edit.getText().toString())){//手机号不为空
                    if(user_name_edit.getText().toString().length()>=11){//手机号至少11位
                        // The dialog is shown before the request; httpLogin dismisses it when
                        // there is no network, on failure, and after handling a success.
                        dialog.show();
                        httpLogin();
                    }else{
                        Utils.showShortToast(LoginActivity.this, "店主,你的手机号错啦,再想想！");
                    }
                }else{
                    Utils.showShortToast(LoginActivity.this, "店主,你的手机号不能为空！");
                }
                break;
            case R.id.forgot_password:
                startActivity(new Intent(LoginActivity.this,ForgotPasswordActivity.class));
                break;
            case R.id.imageView1:
                LoginDialog dialog= new LoginDialog(this, "",R.style.ShareDialog,"");
                dialog.show();
                break;
        }
    }
    /**
     * 登陆请求
     */
    public void httpLogin() {
        if (!Utils.isNetworkAvailable(LoginActivity.this)) {
            Utils.showShortToast(LoginActivity.this, "你的网络连接不给力，请链接后再试!");
            dialog.dismiss();
        } else {
            String time=""+System.currentTimeMillis();

            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("user_name", user_name_edit.getText().toString().trim());
            map1.put("password", user_pass_edit.getText().toString().trim());
            // The push registration ID is signed and also sent as device_id.
            map1.put("device_id", JPushInterface.getRegistrationID(this));//拿到机器id极光推送
            map1.put("time",time);

            RequestParams params=new RequestParams();
            params.addBodyParameter("sign", Utils.getMd5StringMap(map1));
            params.addBodyParameter("user_name", user_name_edit.getText().toString().trim());
            params.addBodyParameter("password", user_pass_edit.getText().toString().trim());
            params.addBodyParameter("time",time);

            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("device_id", JPushInterface.getRegistrationID(this));
            params.addBodyParameter("app_type", "store");
            HttpUtils http=new HttpUtils();
            if (Utils.isNetworkAvailable(LoginActivity.this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.LOGIN, params,new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String jsonstring = response.result;
                        try {
                            JSONObject jsonobject = new JSONObject(jsonstring);
                            // Only flag 0 reads the nested response object; each getString throws
                            // if its key is missing, which skips the storing below and the
                            // routing.
                            if(jsonobject.getInt("flag")==0){
                                JSONObject jsonobjectt=jsonobject.getJSONObject("response");
                                String token=jsonobjectt.getString("token");
                                Utils.putValue(LoginActivity.this, "token", token);
                                Utils.putValue(LoginActivity.this, "user_name", jsonobjectt.getString("user_name"));
                                Utils.putValue(LoginActivity.this, "avatar", jsonobjectt.getString("avatar"));
                                Utils.putValue(LoginActivity.this, "mobile", jsonobjectt.getString("mobile"));
                                Utils.putValue(LoginActivity.this, "role_id", jsonobjectt.getString("role_id"));
                                Utils.putValue(LoginActivity.this, "cookie", jsonobjectt.getString("cookie"));
                                // Saved from the field, not from the reply, so init can fill it in
                                // on the next launch.
                                Utils.putValue(LoginActivity.this, "password", user_pass_edit.getText().toString().trim());
                                // Routing by role_id: "44" leads to the employee store lookup,
                                // "20" to the store list, and for example "7" to the
                                // not-a-merchant toast, with the token and profile values already
                                // stored.
                                if(jsonobjectt.getString("role_id").equals("44")){
                                    httpStoreInfoEmpl(jsonobjectt.getString("token"), jsonobjectt.getString("role_id"));
                                }else if(!jsonobjectt.getString("role_id").equals("15") && !jsonobjectt.getString("role_id").equals("20")){
                                    Utils.showShortToast(LoginActivity.this, "你的账号不属于商户账号！");
                                }else{
                                    httpLMessage(jsonobjectt.getString("token"), jsonobjectt.getString("role_id"));
                                }
                            }else{
                                Utils.showShortToast(LoginActivity.this, jsonobject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so the dialog is dismissed even when parsing
                        // failed.
                        dialog.dismiss();
                    }

                });
            }

        }
    }
    /**
     * 门店列表
     */
    public void httpLMessage(String token,String role_id) {
        // Loads the account's stores with the token from the login reply and opens the main screen
        // using the first one.
        if (!Utils.isNetworkAvailable(LoginActivity.this)) {
            Utils.showShortToast(LoginActivity.this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params=new RequestParams();

            String time=""+System.currentTimeMillis();
            Map<String, String> map1 = new HashMap<String, String>();
            // The signature covers only time and token, and those two are sent with source and
            // app_type.
            map1.put("time",time);
            map1.put("token", token);

            params.addBodyParameter("sign", Utils.getMd5StringMap(map1));
            params.addBodyParameter("time",time);
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", token);
            params.addBodyParameter("app_type", "store");
            HttpUtils http=new HttpUtils();
            dialog.show();
            http.send(HttpRequest.HttpMethod.POST, HTTPInterface.list_my_stores, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Shows the library's failure message in a long toast.
                    Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    String jsonstring = response.result;
                    System.out.println(jsonstring);
                    JSONObject jsonobject,jsonobject1 = null;
                    JSONArray array=null;
                    try {
                        jsonobject=new JSONObject(jsonstring);

                        // Only the first store in the array is used; an empty array makes
                        // getJSONObject throw, so nothing is stored and the screen stays open.
                        array=jsonobject.getJSONArray("response");
                        jsonobject1=array.getJSONObject(0);
                        String cover=jsonobject1.getString("cover");
                        String title=jsonobject1.getString("title");
                        String store_id=jsonobject1.getString("store_id");

                        Utils.putValue(LoginActivity.this, "store_id", store_id);
                        Utils.putValue(LoginActivity.this, "title", title);
                        Utils.putValue(LoginActivity.this, "cover", cover);
                        //列表
                        Intent in=new Intent(LoginActivity.this,MainActivity.class);
                        // Sets the login extra to "1" on the Intent before starting MainActivity.
                        in.putExtra("login", "1");
                        startActivity(in);
                        LoginActivity.this.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * 获取员工门店信息
     */
    private void httpStoreInfoEmpl(String token,String role_id) {
        if (!Utils.isNetworkAvailable(LoginActivity.this)) {
            Utils.showShortToast(LoginActivity.this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params=new RequestParams();
            String time=""+System.currentTimeMillis();
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("time",time);
            // Takes the token from stored values, which httpLogin saved just before calling, not
            // from the token argument.
            map1.put("token", Utils.getValue(LoginActivity.this, "token"));

            params.addBodyParameter("time",time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map1));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(LoginActivity.this,"token"));

            HttpUtils http=new HttpUtils();

            // A local dialog, separate from the field, that only this request shows and dismisses.
            final LodingDialog dialog=new LodingDialog(LoginActivity.this, "", R.style.ShareDialog);
            dialog.show();
            if (Utils.isNetworkAvailable(LoginActivity.this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_store_info_for_employees, params,new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String jsonstring = response.result;
                        JSONObject jsonobject,jsonobject1 = null;
                        try {
                            jsonobject=new JSONObject(jsonstring);
                            if(jsonobject.getInt("flag")==0) {
                                jsonobject1 = jsonobject.getJSONObject("response");
                                String store_id = jsonobject1.getString("store_id");
                                // Every field must be present: getString throws on a missing key,
                                // which stops the method before anything is stored or any screen
                                // opens.
                                String id = jsonobject1.getString("id");
                                String realname = jsonobject1.getString("realname");
                                String mobile = jsonobject1.getString("mobile");
                                String gender = jsonobject1.getString("gender");
                                String title = jsonobject1.getString("title");
                                String title_branch = jsonobject1.getString("title_branch");

                                Utils.putValue(LoginActivity.this, "mobile", mobile);
                                Utils.putValue(LoginActivity.this, "title", title);
                                Utils.putValue(LoginActivity.this, "title_branch", title_branch);
                                Utils.putValue(LoginActivity.this, "store_id", store_id);
                                // The employee record's id is stored under user_id, next to the
                                // store, title, branch and mobile values.
                                Utils.putValue(LoginActivity.this, "user_id", id);
                                Intent in = new Intent(LoginActivity.this, CancelavNewActivity.class);
                                in.putExtra("login", "1");
                                startActivity(in);
                                LoginActivity.this.finish();
                            }else{
                                Utils.showShortToast(LoginActivity.this, jsonobject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, a server message or a parse error, so the local
                        // dialog always closes once a reply arrives.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                    }
                });
            }

        }
    }
}
