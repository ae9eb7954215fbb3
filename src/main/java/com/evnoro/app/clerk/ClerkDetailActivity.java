/*
 * Shows one clerk form in three modes chosen by the intent's "where" extra: "1" edits a clerk
 * prefilled from extras, "2" adds a new clerk, and "3" fills the form from the signed-in account's
 * own record fetched from the server. Each request method builds the same signed POST: time and
 * token, plus some fields, go into a map that Utils.getMd5StringMap turns into "sign", and the
 * body carries source and the plain fields while a loading dialog is shown. Two fields are shared
 * state: store_id starts from the intent and is replaced by a pick in the store popup, and gender
 * follows the radio buttons. Modes 1 and 2 fetch the store list into selectShopList, which
 * initPopWindow later shows. The submit button checks that the two password fields match, then
 * adds in mode 2 or edits in modes 1 and 3; the title-right button deletes in mode 1 and signs out
 * otherwise.
 */
package com.evnoro.app.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.CancelavNewActivity;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.login.LoginActivity;
import com.evnoro.app.view.LodingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for title_right, commit_ok and clerk_belong through onClick, since initView
 * registers this activity as their listener.
 */
public class ClerkDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTitleRight,mDownImg;
    private EditText mMobileEdit, mUserNameEdit, mEditPassword, mEditAgainPassword,mEditBelongShop;
    private RadioButton mMan, mWuman;
    /**
     * Sent as a string in add and edit; stays 0 unless a radio button changes it, so checking mMan
     * makes "1" and checking mWuman makes "0".
     */
    int gender = 0;
    private TextView mCommitOk;
    private ClerkDialog clerkDialog;
    /**
     * Store choices for the popup, appended from each successful store_list response; popup row
     * positions index this list directly.
     */
    ArrayList<SelectShopBean> selectShopList=new ArrayList<>();
    /**
     * Rebuilt on every clerk_belong click by initPopWindow and dismissed when a row is chosen.
     */
    private PopupWindow popupWindowShop;
    private TextView clerk_belong;
    /**
     * Anchor that the store popup drops down below.
     */
    private  RelativeLayout real_shop;
    /** The clerk's store: the intent's, until another is picked from the store popup. */
    private String store_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clerk_detail);
        TextView status=(TextView)findViewById(R.id.status);
        new StatusBar().statusBar(status,this);
        // Must run before the mode branching: it binds the views and the gender listeners, so the
        // setChecked call in mode 1 also updates gender.
        initView();
        // Read before any branch, so an edit submitted without a popup pick sends the intent's
        // store; in mode 3 this field is not replaced by the fetched record.
        store_id = getIntent().getStringExtra("store_id");
        // The intent must carry "where", because equals is called on it directly; a value other
        // than 1, 2 or 3 leaves the form empty and fetches nothing.
        if (getIntent().getStringExtra("where").equals("1")) {
            mMobileEdit.setText(getIntent().getStringExtra("mobile"));
            mUserNameEdit.setText(getIntent().getStringExtra("realname"));
            ("1".equals(getIntent().getStringExtra("gender")) ? mMan : mWuman).setChecked(true);
            clerk_belong.setVisibility(View.VISIBLE);
            mDownImg.setVisibility(View.VISIBLE);
            // Loads the stores so clerk_belong can open a populated popup.
            httpSelectEmployees();
        } else if (getIntent().getStringExtra("where").equals("2")){
            // Only the add mode opens the mobile field for typing and moves focus there; the other
            // modes leave it as the layout defines it.
            mMobileEdit.setEnabled(true);
            mMobileEdit.setFocusable(true);
            mMobileEdit.setClickable(true);
            mMobileEdit.setFocusableInTouchMode(true);
            mMobileEdit.requestFocus();
            clerk_belong.setVisibility(View.VISIBLE);
            // Hiding the button means the delete or sign-out branch of onClick is reached only in
            // modes 1 and 3.
            mTitleRight.setVisibility(View.GONE);
            mDownImg.setVisibility(View.VISIBLE);
            httpSelectEmployees();
        } else if (getIntent().getStringExtra("where").equals("3")){
            // In this mode the store is shown as text filled by httpStoreInfoEmpl, and no store
            // list is fetched.
            mEditBelongShop.setVisibility(View.VISIBLE);
            httpStoreInfoEmpl();
        }
    }
    private void initView() {
        mTitleRight = (ImageView) findViewById(R.id.title_right);
        mDownImg= (ImageView) findViewById(R.id.down_img);
        mMobileEdit = (EditText) findViewById(R.id.mobile_edit);
        mUserNameEdit = (EditText) findViewById(R.id.user_name_edit);
        mMan = (RadioButton) findViewById(R.id.man);
        mWuman = (RadioButton) findViewById(R.id.wuman);
        mEditPassword = (EditText) findViewById(R.id.edit_password);
        mEditAgainPassword = (EditText) findViewById(R.id.edit_again_password);
        mEditBelongShop= (EditText) findViewById(R.id.edit_belongShop);
        clerk_belong= (TextView) findViewById(R.id.clerk_belong);
        mCommitOk= (TextView) findViewById(R.id.commit_ok);
        real_shop= (RelativeLayout) findViewById(R.id.real_shop);
        mTitleRight.setOnClickListener(this);
        mCommitOk.setOnClickListener(this);
        clerk_belong.setOnClickListener(this);

        // Only the button that becomes checked writes gender, so the value matches the last button
        // checked and unchecking events change nothing.
        mWuman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    gender = 0;
                }
            }
        });
        mMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    gender = 1;
                }
            }
        });
        // Created here so it exists before httpSelectEmployees succeeds and calls
        // notifyDataSetChanged on it.
        adapter = new ClerkSelectListAdapter(this, clerklists);
    }

    /**
     * Plain case-sensitive string comparison: "abc" and "abC" fail with a toast and false, and two
     * empty fields pass as equal.
     */
    public boolean password(String Password, String Again) {
        if (Password.equals(Again)) {
            return true;
        } else {
            Utils.showShortToast(this, "您输入的密码不一致");
            return false;
        }
    }

    /**
     * 方法名称：httpaddEmployees添加员工
     */
    private void httpaddEmployees() {
        // With no network, only a toast is shown and no dialog or request is made.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            // One millisecond string is used for both the map and the body, so the signed time and
            // the posted time agree.
            String time = System.currentTimeMillis() + "";
            // The signed map holds time, token and store_id and also realname, mobile, gender and
            // password, each with the same value that is posted in the body.
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(this, "token"));
            map.put("store_id", store_id);

            map.put("realname", mUserNameEdit.getText().toString());
            map.put("mobile", mMobileEdit.getText().toString());
            map.put("gender", gender + "");
            map.put("password", mEditPassword.getText().toString());

            params.addBodyParameter("time", time);
            // The signature covers only the map's entries; source is posted but is not part of it.
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);

            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("store_id", store_id);

            params.addBodyParameter("realname", mUserNameEdit.getText().toString());
            params.addBodyParameter("mobile", mMobileEdit.getText().toString());
            params.addBodyParameter("gender", gender + "");
            params.addBodyParameter("password", mEditPassword.getText().toString());

            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(ClerkDetailActivity.this, "", R.style.ShareDialog);
            dialog.show();
            if (Utils.isNetworkAvailable(this)) {
                // The body has time, sign, source, token, store_id, realname, mobile, gender and
                // password, posted to add_employees.
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.add_employees, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String jsonString = responseInfo.result;
                                System.out.println(responseInfo.result);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(jsonString);
                                    int flag = jsonObject.getInt("flag");
                                    if (flag == 0) {
                                        Utils.showShortToast(ClerkDetailActivity.this,jsonObject.getString("message"));
                                    } else {
                                        Utils.showShortToast(ClerkDetailActivity.this,jsonObject.getString("message"));
                                    }
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog.dismiss();
                            }

                        });
            }
        }
    }

    /**
     * 方法名称：httpEditEmployees编辑员工
     */
    private void httpEditEmployees() {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            // For edit, the signed map holds only time, token, store_id and user_id, while the
            // form fields are posted unsigned beside them.
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(this, "token"));
            map.put("store_id", store_id);
            // The clerk that was opened: every caller puts its user_id in the intent.
            map.put("user_id", getIntent().getStringExtra("user_id"));


            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);

            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("store_id", store_id);

            params.addBodyParameter("realname", mUserNameEdit.getText().toString());
            params.addBodyParameter("mobile", mMobileEdit.getText().toString());
            params.addBodyParameter("gender", gender + "");
            params.addBodyParameter("password", mEditPassword.getText().toString());
            // The target clerk always comes from the intent, including in mode 3, where the
            // fetched id is stored only in preferences.
            params.addBodyParameter("user_id", getIntent().getStringExtra("user_id"));

            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(ClerkDetailActivity.this, "", R.style.ShareDialog);
            dialog.show();
            if (Utils.isNetworkAvailable(this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.edit_employees, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String jsonString = responseInfo.result;
                                System.out.println(responseInfo.result);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(jsonString);
                                    int flag = jsonObject.getInt("flag");
                                    // Flag 0 closes the screen after the toast, returning to the
                                    // caller; any other flag keeps the form open for another try.
                                    if (flag == 0) {
                                        Utils.showShortToast(ClerkDetailActivity.this, jsonObject.getString("message"));
                                       finish();
                                    } else {
                                        Utils.showShortToast(ClerkDetailActivity.this,jsonObject.getString("message"));

                                    }
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog.dismiss();
                            }

                        });
            }
        }
    }

    /**
     * 方法名称：httpDeleteEmployees删除员工
     */
    public void httpDeleteEmployees() {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            // Delete signs and posts only time, token and user_id; no store or form field is sent.
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(this, "token"));
            map.put("user_id", getIntent().getStringExtra("user_id"));

            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);

            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("user_id", getIntent().getStringExtra("user_id"));
            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(ClerkDetailActivity.this, "", R.style.ShareDialog);
            dialog.show();
            if (Utils.isNetworkAvailable(this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.delete_employees, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String jsonString = responseInfo.result;
                                System.out.println(responseInfo.result);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(jsonString);
                                    int flag = jsonObject.getInt("flag");
                                    if (flag == 0) {
                                        Utils.showShortToast(ClerkDetailActivity.this, jsonObject.getString("message"));
                                        // A successful delete closes this screen; a failed one
                                        // only toasts the server's message.
                                        finish();
                                    } else {
                                        Utils.showShortToast(ClerkDetailActivity.this, jsonObject.getString("message"));
                                    }
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog.dismiss();
                            }

                        });
            }
        }
    }
    /**
     * Loads the signed-in account's own clerk record and caches mobile, title, title_branch,
     * store_id and user_id in preferences, replacing any earlier values.
     */
    private void httpStoreInfoEmpl() {
        // Used only in mode 3; its result fills the form, which is then submitted through
        // httpEditEmployees.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(this, "token"));

            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);

            params.addBodyParameter("token", Utils.getValue(this, "token"));
            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(ClerkDetailActivity.this, "", R.style.ShareDialog);
            dialog.show();
            if (Utils.isNetworkAvailable(this)) {
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_store_info_for_employees, params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                String jsonstring=responseInfo.result;
                                try {
                                    JSONObject jsonobject=new JSONObject(jsonstring);
                                    int flag=jsonobject.getInt("flag");
                                    if(flag==0){
                                        // Each getString throws JSONException if its key is
                                        // missing, which skips the rest of this block, including
                                        // the form fill and the caching.
                                        JSONObject object=jsonobject.getJSONObject("response");
                                        // This local shadows the store_id field, so the fetched
                                        // store goes only to preferences and the field keeps the
                                        // intent's value.
                                        String store_id=object.getString("store_id");
                                        String id=object.getString("id");
                                        String realname=object.getString("realname");
                                        String mobile=object.getString("mobile");
                                        String gender=object.getString("gender");
                                        String title=object.getString("title");
                                        String title_branch=object.getString("title_branch");
                                        mMobileEdit.setText(mobile);
                                        mUserNameEdit.setText(realname);
                                        (gender.equals("1") ? mMan : mWuman).setChecked(true);
                                        // The two parts are joined with no separator; a title "A"
                                        // and branch "B" show as "AB".
                                        mEditBelongShop.setText(title+title_branch);
                                        ArrayList<ClerkListBean>clerkListBeens=new ArrayList<>();
                                        ClerkListBean clerkListBean=new ClerkListBean(id,mobile,realname,gender,store_id,title,title_branch);
                                        clerkListBeens.add(clerkListBean);
                                        // Overwrites the cached mobile, title, title_branch,
                                        // store_id and user_id keys for the account.
                                        Utils.putValue(ClerkDetailActivity.this, "mobile",mobile);
                                        Utils.putValue(ClerkDetailActivity.this, "title", title);
                                        Utils.putValue(ClerkDetailActivity.this, "title_branch", title_branch);
                                        Utils.putValue(ClerkDetailActivity.this,"store_id",store_id);
                                        Utils.putValue(ClerkDetailActivity.this,"user_id",id);
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                        Utils.showShortToast(ClerkDetailActivity.this, jsonobject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In edit mode the title button asks before deleting this clerk; in the other modes it
            // asks before signing out.
            case R.id.title_right:
                if (getIntent().getStringExtra("where").equals("1")){
                    String content = "删除人员";
                    clerkDialog = new ClerkDialog(this, "", R.style.ShareDialog, content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // The dialog routes its ok, determine and layout clicks here; only
                                // ok acts, determine closes the dialog, and layout falls to
                                // default.
                                case R.id.ok:
                                    httpDeleteEmployees();
                                    break;
                                case R.id.determine:
                                    clerkDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    clerkDialog.show();
                }else {
                    String content = "退出登录";
                    clerkDialog = new ClerkDialog(this, "", R.style.ShareDialog, content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.ok:
                                    // Sign-out clears token, role_id, mobile and password, opens
                                    // LoginActivity, then finishes the activity held in
                                    // CancelavNewActivity.activity and this one.
                                    Utils.RemoveValue(ClerkDetailActivity.this, "token");
                                    Utils.RemoveValue(ClerkDetailActivity.this, "role_id");
                                    Utils.RemoveValue(ClerkDetailActivity.this, "mobile");
                                    Utils.RemoveValue(ClerkDetailActivity.this, "password");
                                    startActivity(new Intent(ClerkDetailActivity.this, LoginActivity.class));
                                    CancelavNewActivity.activity.finish();
                                    finish();
                                    break;
                                case R.id.determine:
                                    clerkDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    clerkDialog.show();
                }
                    break;
            // Opens the store list loaded by httpSelectEmployees; a pick replaces store_id.
            case R.id.clerk_belong:
                initPopWindow();
                break;
            case R.id.commit_ok:
               // Every mode requires matching passwords before sending; mode 2 adds, modes 1 and 3
               // both edit, and any other value does nothing.
               if (getIntent().getStringExtra("where").equals("2")){
                   if (password(mEditPassword.getText().toString(), mEditAgainPassword.getText().toString())) {
                       httpaddEmployees();
                   }
               }else if (getIntent().getStringExtra("where").equals("1")){
                   if (password(mEditPassword.getText().toString(), mEditAgainPassword.getText().toString())) {
                       httpEditEmployees();
                   }
               }else if (getIntent().getStringExtra("where").equals("3")){
                   if (password(mEditPassword.getText().toString(), mEditAgainPassword.getText().toString())) {
                       httpEditEmployees();
                   }
               }
                break;
            default:
                break;
        }
    }
    /**
     * Adapter and list built in initView; httpSelectEmployees notifies this adapter after filling
     * selectShopList.
     */
    ClerkSelectListAdapter adapter;
    List<ClerkSelectBean> clerklists=new ArrayList<>();
    /**
     * 方法名称：httpSelectEmployees选择加入门店
     */
    private void httpSelectEmployees() {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(this, "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("token", Utils.getValue(this, "token"));
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(this, "token"));
            params.addBodyParameter("app_type", "store");
            params.addBodyParameter("v", Utils.getValue(this, "verstion"));
            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
            dialog.show();
                http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_employees_select_condition, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String jsonString = responseInfo.result;
                                // The dialog is closed before parsing here, so it closes even when
                                // the response cannot be parsed.
                                dialog.dismiss();
                                JSONObject jsonObject;
                                System.out.println(responseInfo.result.toString());
                                try {
                                    jsonObject = new JSONObject(jsonString.toString());
                                    int flag = jsonObject.getInt("flag");
                                    if (flag == 0) {
                                        JSONObject jsonObject2 = jsonObject
                                                .getJSONObject("response");
                                        // Each entry becomes a SelectShopBean with its id and
                                        // name, appended in response order.
                                        JSONArray store_list = jsonObject2.getJSONArray("store_list");
                                        for (int i = 0; i < store_list.length(); i++) {
                                            JSONObject store = store_list.getJSONObject(i);
                                            String id= store.getString("id");
                                            String name = store.getString("name");
                                            SelectShopBean selectShopBean = new SelectShopBean(id,name);
                                            selectShopList.add(selectShopBean);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        Utils.showShortToast(ClerkDetailActivity.this , jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog.dismiss();
                            }
                        });
        }
    }

    /**
     * Builds a full-width popup listing selectShopList and shows it below real_shop; with an empty
     * list the popup shows no rows.
     */
    private void initPopWindow() {
        LayoutInflater mLayoutInflater = LayoutInflater
                .from(getApplicationContext());
        View contentView = mLayoutInflater.inflate(R.layout.simple_spinner_item,
                null);
        // The view passed here is replaced by setContentView on the next line, so the inflated
        // list is what appears.
        popupWindowShop = new PopupWindow(findViewById(R.id.mainLayout),
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindowShop.setContentView(contentView);
        ListView listView= (ListView) contentView.findViewById(R.id.listView);
        SimpleArrayAdapter arr_adapter=new SimpleArrayAdapter(this,selectShopList);
        listView.setAdapter(arr_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes selectShopList, the list the popup adapter was built over. The
                // name goes to the label and the id is sent as the clerk's store.
                clerk_belong.setText(selectShopList.get(position).getName());
                // The next add or edit posts this id as the clerk's store.
                store_id = selectShopList.get(position).getId();
                popupWindowShop.dismiss();
            }
        });
        arr_adapter.notifyDataSetChanged();
        popupWindowShop.showAsDropDown(real_shop);
    }
}
