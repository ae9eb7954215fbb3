/*
 * Runs the forgot-password screen, where a user asks for a verification code and then submits it
 * so a new password is issued. Tapping the code label checks the phone number and calls httpP,
 * which posts a signed request to back_password. When the reply has flag 0, it starts the shared
 * MyCount timer, which locks and relabels the code label for sixty seconds. The submit button
 * becomes clickable only when the code field holds exactly four characters. Tapping it calls
 * httpCode, which posts the number, the code and the stored token to check_code and, on flag 0,
 * returns to LoginActivity with type "1". Any other flag is shown to the user as the reply's
 * message.
 */
package com.evnoro.app.login;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity  implements View.OnClickListener{
    EditText user_name_edit,user_pass_edit;
    private Button login_button;
    private Resources resources;
    TextView code;
    /**
     * Created on the first code request and reused after that; only httpP's success callback
     * starts it.
     */
    MyCount mc ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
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
        code=(TextView) findViewById(R.id.verification_code);
        user_name_edit=(EditText) findViewById(R.id.user_name_edit);
        user_pass_edit=(EditText) findViewById(R.id.user_pass_edit);
        login_button=(Button) findViewById(R.id.login_button);

        code.setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.imageView1).setOnClickListener(this);
        this.resources=this.getResources();

        // This has to come after the click listener is registered above, because setting a
        // listener makes the view clickable again; the text watcher below is what turns it back
        // on.
        login_button.setClickable(false);

        user_pass_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Rechecked on every edit, and only a length of exactly four enables the button:
                // "123" or "12345" leaves it unclickable with the alternate background, and
                // deleting a character disables it again.
                if(s.toString().length()==4){
                    login_button.setClickable(true);
                    login_button.setBackgroundResource(R.drawable.login_button_bg);
                }else{
                    login_button.setClickable(false);
                    login_button.setBackgroundResource(R.drawable.textview_background2);
                }
            }
        });

    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The checks run in order: the number must not be empty after trimming, then the
            // untrimmed text must be at least 11 characters; "12345" gets the wrong-account toast.
            case R.id.verification_code:
                if(!TextUtils.isEmpty(user_name_edit.getText().toString().trim())){
                    if(user_name_edit.getText().toString().length()>=11){
                        // The timer is only built here, not started, so the countdown begins only
                        // after the server accepts the request.
                        if(mc==null){
                            mc = new MyCount(60000, 1000);
                        }
                        httpP();
                    }else{
                        Utils.showLongToast(ForgotPasswordActivity.this,"店主,你的账号错啦,再想想！");
                    }
                }else{
                    Utils.showLongToast(ForgotPasswordActivity.this,"店主,你的手机号不能为空！");
                }
                break;
            case R.id.login_button:
                if(!TextUtils.isEmpty(user_name_edit.getText().toString().trim())){
                    if(user_name_edit.getText().toString().length()>=11){
                        if(!TextUtils.isEmpty(user_pass_edit.getText().toString().trim())){
                            // Only an empty code is rejected here; the four-character rule is
                            // enforced earlier through the button's clickability.
                            httpCode();
                        }else{
                            Utils.showLongToast(ForgotPasswordActivity.this,"店主,验证码不能为空！");
                        }
                    }else{
                        Utils.showLongToast(ForgotPasswordActivity.this,"店主,你的账号错啦,再想想！");
                    }
                }else{
                    Utils.showLongToast(ForgotPasswordActivity.this,"店主,你的手机号不能为空！");
                }

                break;
            case R.id.imageView1:
                // Opens the same dialog the login screen opens from its imageView1, with empty
                // text arguments.
                LoginDialog dialog= new LoginDialog(this, "",R.style.ShareDialog,"");
                dialog.show();
                break;
        }
    }

    /**
     * 忘记密码
     */
    public void httpP() {
        if (!Utils.isNetworkAvailable(ForgotPasswordActivity.this)) {
            Utils.showShortToast(ForgotPasswordActivity.this, "你的网络连接不给力，请链接后再试!");
        } else {

            RequestParams params=new RequestParams();
            // The timestamp is taken once, so the signed map and the body carry the same time
            // value.
            String time="" +System.currentTimeMillis();

            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("user_name", user_name_edit.getText().toString().trim());
            map1.put("time",time);

            // Signature computed by Utils.getMd5StringMap over user_name and time; the source and
            // app_type fields are sent but are not part of the signed map.
            params.addBodyParameter("sign", Utils.getMd5StringMap(map1));
            params.addBodyParameter("user_name", user_name_edit.getText().toString());
            params.addBodyParameter("time",time);

            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("app_type", "store");
            HttpUtils http=new HttpUtils();
            if (Utils.isNetworkAvailable(ForgotPasswordActivity.this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.back_password, params,new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String jsonstring = response.result;
                        System.out.println(response.result.toString());
                        try {
                            JSONObject jsonobject = new JSONObject(jsonstring);
                            // Flag 0 is the only outcome that starts the countdown; any other flag
                            // shows the server's message. A reply without flag or message throws
                            // JSONException, which is printed, and the user sees nothing.
                            if(jsonobject.getInt("flag")==0){
                                mc.start();
                                Utils.showShortToast(ForgotPasswordActivity.this, "验证码已发送!");
                            }else{
                                Utils.showShortToast(ForgotPasswordActivity.this, jsonobject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }

        }
    }
    /**
     * 判断验证码
     */
    public void httpCode() {
        if (!Utils.isNetworkAvailable(ForgotPasswordActivity.this)) {
            Utils.showShortToast(ForgotPasswordActivity.this, "你的网络连接不给力，请链接后再试!");
        } else {
            String time="" +System.currentTimeMillis();
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("user_name", user_name_edit.getText().toString().trim());
            map1.put("code", user_pass_edit.getText().toString());
            map1.put("time",time);
            // The stored token goes into the signed map and is also sent as a body field, so both
            // sides use the same value.
            map1.put("token", Utils.getValue(ForgotPasswordActivity.this, "token"));

            RequestParams params=new RequestParams();
            params.addBodyParameter("sign", Utils.getMd5StringMap(map1));
            params.addBodyParameter("time",time);

            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("user_name", user_name_edit.getText().toString());
            params.addBodyParameter("code", user_pass_edit.getText().toString());
            params.addBodyParameter("app_type", "store");
            HttpUtils http=new HttpUtils();
            if (Utils.isNetworkAvailable(ForgotPasswordActivity.this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.check_code, params,new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String jsonstring = response.result;
                        System.out.println(response.result.toString());
                        try {
                            JSONObject jsonobject = new JSONObject(jsonstring);
                            if(jsonobject.getInt("flag")==0){
                                // Type "1" makes LoginActivity show the new-password toast.
                                // CLEAR_TOP removes any activities above an existing LoginActivity
                                // in the task, and finish closes this screen.
                                Intent in=new Intent(ForgotPasswordActivity.this,LoginActivity.class);
                                in.putExtra("type","1");
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                ForgotPasswordActivity.this.finish();
                            }else{
                                Utils.showShortToast(ForgotPasswordActivity.this, jsonobject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }

        }
    }

    /***
     * 定义一个倒计时的内部类
     */
    private class MyCount extends CountDownTimer {
        /**
         * Built with 60000 ms in total and a 1000 ms interval, so onTick runs about once a second
         * for a minute.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label's text, colour and enabled state once the minute is up, so a new
            // code can be requested.
            code.setEnabled(true);
            code.setText("发送验证码");
            code.setTextColor(resources.getColor(R.color.public_title_background));
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so taps on the label are ignored while the countdown
            // runs.
            code.setEnabled(false);
            // The label is a fixed three-character prefix followed by the whole seconds left:
            // 45300 ms remaining gives 45.
            String time="已发送"+millisUntilFinished / 1000;
            SpannableStringBuilder style=new SpannableStringBuilder(time);
            ForegroundColorSpan colourSpan = new ForegroundColorSpan(Color.parseColor("#ed6d1f"));
            ForegroundColorSpan colourSpan1 = new ForegroundColorSpan(Color.parseColor("#b5b5b6"));
            // The span boundaries assume the prefix is exactly three characters: indices 0 to 3
            // get one colour and the seconds after them get the other.
            style.setSpan(colourSpan1,0,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(colourSpan, 3, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            code.setText(style);
        }
    }
}
