/*
 * Lets a store user enter or scan a coupon code and verify it against a chosen platform. onCreate
 * reads the launch mode "where" from the intent and builds the views. It then requests the
 * platform list for the grid and the count of pending verifications. Tapping a grid item or one of
 * the three fixed platform images replaces the shared field cancelav, and channel() reads its id
 * whenever a code is verified or the scanner is opened. The code box is regrouped into blocks of
 * four while typing and stripped of spaces on confirm; in mode "2" the code is posted for
 * verification here, otherwise it is handed to BbcoinDeductionActivity.
 */
package com.evnoro.app.cancel_a_v;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.view.LodingDialog;
import com.evnoro.app.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelavActivity extends BaseActivity implements View.OnClickListener {
    private EditText edittext_icon;// 输入框
    private MyGridView cancelav_gv;// 此页全部菜单
    private CancelavAdapter adapter;
    private ImageView bobo_image;
    private ImageView meituan_image;
    private ImageView baidu_image;
    /**
     * True while the instructions panel is shown; instructions_image toggles it and pack_up resets
     * it, so the next tap on the image opens the panel again.
     */
    private boolean flage = false;
    private Integer eachLength = 4;// 每组字符的个数
    private String delimiter = " ";// 在edittext中添加空格
    private String text = "";// 截取edittext的值
    private RelativeLayout cancel_layoute;
    private RelativeLayout capture_layout;// 扫码入口
    /**
     * The parsed platforms; the same list object is handed to the adapter through Notify, so the
     * state flags set on these items are exactly what the grid draws.
     */
    private List<Cancelav> can_list = new ArrayList<Cancelav>();
    TextView list_num;
    /**
     * Copied from the launch intent's "where" extra and compared with "2" through equals, so
     * callers must always supply that extra.
     */
    String where;
    private List<Cancelav> list;
    /**
     * The currently picked platform; it starts as a fresh Cancelav and is replaced by a grid tap
     * or by setCan_list, and channel() reads its id.
     */
    Cancelav cancelav = new Cancelav();

    /**
     * 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelav);
        TextView status=(TextView) findViewById(R.id.status);
		// The status TextView is passed to StatusBar together with this activity before any other
		// view is set up.
		new StatusBar().statusBar(status, this);
        where = getIntent().getStringExtra("where");
        initView();
        // The two requests are independent: the list call fills the grid silently, while the count
        // call shows a loading dialog until its reply arrives.
        httpLcanList();
        httpLcount();
    }

    /**
     * 统计
     */
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics agent sees this screen's start and
        // end.
        MobclickAgent.onPause(this);
    }

    /**
     * 统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 初始控件和数据定义
     */
    private void initView() {
        list_num = (TextView) findViewById(R.id.list_num);
        edittext_icon = (EditText) findViewById(R.id.cancelav_et);//兑换码编辑框
        capture_layout = (RelativeLayout) findViewById(R.id.capture_layout);//拍摄放大镜
        cancel_layoute = (RelativeLayout) findViewById(R.id.cancel_layoute);//兑换历史列表入口
        cancelav_gv = (MyGridView) findViewById(R.id.cancelav_gv);//优惠点的GirdView
        bobo_image = (ImageView) findViewById(R.id.bobo_image);//抱抱堂ImageView
        meituan_image = (ImageView) findViewById(R.id.meituan_image);//美团网ImageView
        baidu_image = (ImageView) findViewById(R.id.baidu_image);//百度糯米ImageView

        capture_layout.setOnClickListener(this);//放大镜监听
        cancel_layoute.setOnClickListener(this);//兑换历史列表监听
        findViewById(R.id.instructions_image).setOnClickListener(this);//说明监听
        findViewById(R.id.bobo_image).setOnClickListener(this);//抱抱堂监听
        findViewById(R.id.meituan_image).setOnClickListener(this);//美团网监听
        findViewById(R.id.baidu_image).setOnClickListener(this);//百度糯米监听
        findViewById(R.id.pack_up).setOnClickListener(this);//收起说明监听
        findViewById(R.id.similar_right).setOnClickListener(this);//兑换记录监听
        findViewById(R.id.determine_layout).setOnClickListener(this);//右的"√"兑换码监听
        // The 124-character cap counts the inserted spaces, while the watcher below regroups only
        // below 100 trimmed characters, so longer input keeps whatever spacing it already has.
        edittext_icon.setFilters(new InputFilter[]{new InputFilter.LengthFilter(124)});
        adapter = new CancelavAdapter(this);//初始化adapter
        cancelav_gv.setAdapter(adapter);
        //格式：4个为一组,edittext添加监听
        edittext_icon.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text is skipped so clearing the box with setText("") is not reformatted.
                if (!TextUtils.isEmpty(s)&&s.toString().trim().length()<100) {
                    int len = s.length();
                    // count is the number of characters just inserted. Ordinary typing gives 1 and
                    // deleting gives 0, but the setText call below reports the whole new text as
                    // inserted. That makes count greater than 1 for any result of two or more
                    // characters, which stops the watcher from reformatting its own output in a
                    // loop. A paste of several characters is not regrouped either.
                    if ((len >= eachLength) && (count <= 1)) {
                        // Existing spaces are removed first so regrouping starts from the bare
                        // code. For example, typing "ABCD" then "E" gives t = ABCDE; at i = 4 a
                        // space is added, producing "ABCD E".
                        char t[] = s.toString().replace(" ", "").toCharArray();
                        int n = t.length;
                        StringBuffer buf = new StringBuffer();
                        int i = 0;
                        // A delimiter goes before every character whose index is a positive
                        // multiple of eachLength, so no space ever leads or trails.
                        for (i = 0; i < n; i++) {

                            if ((i % eachLength == 0) && (i != 0)) {
                                buf.append(delimiter);
                                buf.append(t[i]);
                            } else {
                                buf.append(t[i]);
                            }
                        }
                        text = buf.toString();
                        edittext_icon.setText(text);
                        // setText moves the cursor to the start, so it is put back at the end to
                        // keep typing natural.
                        edittext_icon.setSelection(text.length());
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //gridview监听
        cancelav_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tapped item is flagged as selected and becomes cancelav, which channel()
                // uses later. The hint is built from that platform's name.
                can_list.get(position).setState(true);
                cancelav = can_list.get(position);
                edittext_icon.setText("");
                edittext_icon.setHint("请输入"+can_list.get(position).getGroup_platform_name()+"优惠码");
                findViewById(R.id.edt_lllayout).setVisibility(View.VISIBLE);
                findViewById(R.id.rmd_llayout).setVisibility(View.GONE);
                // The three fixed-platform markers are hidden so only the grid selection appears
                // as chosen.
                findViewById(R.id.icon_1).setVisibility(View.GONE);
                findViewById(R.id.icon_2).setVisibility(View.GONE);
                findViewById(R.id.icon_3).setVisibility(View.GONE);
                // Every other item is unflagged, so at most one grid item stays selected.
                for (int i = 0; i < can_list.size(); i++) {
                    if (i != position) {
                        can_list.get(i).setState(false);
                    }
                }
                // Redraws the grid from the updated flags; the list reference is the same one the
                // adapter already holds.
                adapter.Notify(can_list);
            }
        });

    }

    /*
    优惠平台列表（GridView）
     */
    public void httpLcanList() {
        // Unlike the other requests, this one returns quietly when offline and shows no toast.
        if (!Utils.isNetworkAvailable(this)) {
            return;
        }
        RequestParams params = new RequestParams();
        String time = System.currentTimeMillis() + "";
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", time);
        map.put("token", Utils.getValue(this, "token"));
        params.addBodyParameter("time", time);
        // sign is derived from the same time and token values sent in the body, so the two must
        // come from one timestamp read.
        params.addBodyParameter("sign", Utils.getMd5StringMap(map));
        params.addBodyParameter("source", Utils.source);
        params.addBodyParameter("token", Utils.getValue(this, "token"));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, HTTPInterface.CANCELAV_LIST, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject jsonObject = new JSONObject(info.result);
                            // "0" is the success flag; any other flag leaves the grid as it was.
                            if (jsonObject.getString("flag").equals("0")) {
                                JSONArray array = jsonObject.getJSONObject("response").getJSONArray("platform_list");
                                // Cleared before refilling so a repeated load replaces the
                                // platforms instead of appending duplicates.
                                can_list.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    // id, name and picture are read with getString and must be
                                    // present; a missing one throws, the loop stops and
                                    // adapter.Notify is not reached. The remaining fields use
                                    // optString and fall back to an empty string.
                                    can_list.add(new Cancelav(o.getString("id"), o.getString("group_platform_name"),
                                            o.getString("group_platform_pic"), o.optString("add_time"), o.optString("update_time"),
                                            o.optString("status"), o.optString("group_platform_activity"), o.optString("platform_pic")));
                                }
                                adapter.Notify(can_list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*
    兑换码核销
     */
    public void httpLCancelav(String code) {
        // When offline only a toast is shown, and no dialog or request is made.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(CancelavActivity.this,
                    "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            // The signed map covers time, code and token. channel_id is added to the body only,
            // outside the signature.
            map.put("code", code);
            map.put("token", Utils.getValue(this,"token"));
            // Only mode "2" sends the picked platform's id with the code.
            if (where.equals("2")){
                params.addBodyParameter("channel_id", channel());
            }
            params.addBodyParameter("code", code);
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(this,"token"));
            params.addBodyParameter("app_type","store");
            HttpUtils http = new HttpUtils();
            // The dialog is dismissed in onFailure and at the end of onSuccess, whatever the parse
            // result.
            final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
            dialog.show();
            if (Utils.isNetworkAvailable(CancelavActivity.this)) {
                http.send(HttpRequest.HttpMethod.POST,
                        HTTPInterface.get_coupon_by_verification_code, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                            }

                            @Override
                            public void onFailure(HttpException exception,
                                                  String message) {
                                dialog.dismiss();
                            }


                            @Override
                            public void onSuccess(ResponseInfo<String> info) {
                                String jsonstring = info.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            jsonstring);
                                    String flag = jsonObject.getString("flag");
                                    String message = jsonObject
                                            .getString("message");
                                    // On success the error view is hidden and the box is cleared,
                                    // so returning from the result screen shows an empty code
                                    // field.
                                    if (flag.equals("0")) {

                                        findViewById(R.id.error).setVisibility(View.GONE);
                                        edittext_icon.setText("");
                                        JSONObject response = jsonObject
                                                .getJSONObject("response");
                                        // Every field in data is read with getString, so one
                                        // missing key sends control to the catch and no result
                                        // screen opens.
                                        JSONObject data = response.getJSONObject("data");
                                        String platform_name = data.getString("platform_name");
                                        String good_name = data.getString("good_name");
                                        String code = data.getString("code");
                                        String use_time = data.getString("use_time");
                                        String use_condition = data.getString("use_condition");
                                        String bbcoin = data.getString("bbcoin");
                                        // The verified coupon's details are passed on as string
                                        // extras for the result screen to display.
                                        Intent i = new Intent(CancelavActivity.this, CanCelavResultActivity.class);
                                        i.putExtra("platform_name", platform_name);
                                        i.putExtra("good_name", good_name);
                                        i.putExtra("code", code);
                                        i.putExtra("use_time", use_time);
                                        i.putExtra("use_condition", use_condition);
                                        i.putExtra("bbcoin", bbcoin);
                                        // channel_id is forwarded even outside "where" mode "2".
                                        i.putExtra("channel_id",channel());
                                        startActivity(i);

                                    } else {
                                        // For any non-"0" flag, the server's own message is shown.
                                        Utils.showShortToast(CancelavActivity.this, message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                System.out.println(info.result.toString());
                                // Dismissed after the try block so a malformed reply still closes
                                // the dialog.
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /*
    待核销数量查询
     */
    public void httpLcount() {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(CancelavActivity.this,
                    "你的网络连接不给力，请链接后再试!");
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            // Here the signature covers store_id along with time and token, matching the body
            // fields.
            map.put("store_id", Utils.getValue(this, "store_id"));
            map.put("token", Utils.getValue(this,"token"));
            params.addBodyParameter("time", time);
            params.addBodyParameter("store_id", Utils.getValue(this,"store_id"));
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(this,"token"));
            params.addBodyParameter("app_type","store");
            HttpUtils http = new HttpUtils();
            final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
            dialog.show();
            if (Utils.isNetworkAvailable(CancelavActivity.this)) {
                http.send(HttpRequest.HttpMethod.POST,
                        HTTPInterface.verification_record_count, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                            }

                            @Override
                            public void onFailure(HttpException exception,
                                                  String message) {
                                dialog.dismiss();
                            }


                            @Override
                            public void onSuccess(ResponseInfo<String> info) {
                                String jsonstring = info.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            jsonstring);
                                    // response is read before flag, so a reply without it falls
                                    // into the catch and shows no toast, even when flag is not
                                    // "0".
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    String flag = jsonObject.getString("flag");
                                    String message = jsonObject
                                            .getString("message");
                                    if (flag.equals("0")) {
                                        // The count is shown as the server sent it, without any
                                        // conversion to a number.
                                        list_num.setText(response.getString("count"));
                                    } else {
                                        Utils.showShortToast(CancelavActivity.this, message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                System.out.println(info.result.toString());
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * 所有按钮监听
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.similar_right:
                Intent i = new Intent(this, RecordActivity.class);
                startActivity(i);
                break;
            case R.id.determine_layout:
                // Spaces added by the watcher are removed before sending. For example, "ABCD EFGH"
                // splits into "ABCD" and "EFGH" and is joined as "ABCDEFGH"; runs of spaces yield
                // empty pieces that add nothing.
                String coder = edittext_icon.getText().toString().trim();
                String coder_str = "";
                String spStr[] = coder.split(" ");
                for (int i1 = 0; i1 < spStr.length; i1++) {
                    coder_str = coder_str + spStr[i1];
                }
                // Mode "2" verifies the code on this screen; any other mode hands the raw code to
                // the deduction screen instead.
                if (getIntent().getStringExtra("where").equals("2")){
                    httpLCancelav(coder_str);
                }else {
                    Intent intent = new Intent(this, BbcoinDeductionActivity.class);
                    intent.putExtra("code", coder_str);
                    startActivity(intent);
                }
                break;
            case R.id.instructions_image:
                // Each tap flips the panel between shown and hidden and keeps flage in step.
                if (flage) {
                    flage = false;
                    findViewById(R.id.instructions).setVisibility(View.GONE);
                } else {
                    flage = true;
                    findViewById(R.id.instructions).setVisibility(View.VISIBLE);
                }

                break;
            case R.id.pack_up:
                // Resetting flage here keeps the next instructions_image tap from hiding a panel
                // that is already closed.
                flage = false;
                findViewById(R.id.instructions).setVisibility(View.GONE);
                break;
            case R.id.capture_layout:
                Intent in = new Intent(this, CaptureActivity.class);
                // The scanner gets the same mode, and in mode "2" also the picked channel, so a
                // scanned code follows the same path as a typed one.
                if (getIntent().getStringExtra("where").equals("2")) {

                    in.putExtra("where", "2");
                    in.putExtra("channel_id", channel());
                } else {
                    in.putExtra("where", "1");
                }
                startActivity(in);
                break;
            case R.id.cancel_layoute:
                Intent intent1 = new Intent(this, CancelListAcitivity.class);
                startActivity(intent1);
                break;
            case R.id.bobo_image:
                // Each fixed platform image clears the box, sets its own hint and shows only its
                // own marker. It then selects the matching grid record by name.
                edittext_icon.setText("");
                edittext_icon.setHint("请输入抱抱堂优惠码");
                findViewById(R.id.edt_lllayout).setVisibility(View.VISIBLE);
                findViewById(R.id.rmd_llayout).setVisibility(View.GONE);
                findViewById(R.id.icon_1).setVisibility(View.VISIBLE);
                findViewById(R.id.icon_2).setVisibility(View.GONE);
                findViewById(R.id.icon_3).setVisibility(View.GONE);
                // setCan_list unflags every grid item, so no grid cell stays highlighted while a
                // fixed platform is chosen.
                setCan_list("抱抱堂");
                break;
            case R.id.meituan_image:
                edittext_icon.setText("");
                edittext_icon.setHint("请输入美团网优惠码");
                findViewById(R.id.edt_lllayout).setVisibility(View.VISIBLE);
                findViewById(R.id.rmd_llayout).setVisibility(View.GONE);
                findViewById(R.id.icon_1).setVisibility(View.GONE);
                findViewById(R.id.icon_2).setVisibility(View.VISIBLE);
                findViewById(R.id.icon_3).setVisibility(View.GONE);
                setCan_list("美团网");

                break;
            case R.id.baidu_image:
                edittext_icon.setText("");
                edittext_icon.setHint("请输入百度糯米优惠码");
                findViewById(R.id.edt_lllayout).setVisibility(View.VISIBLE);
                findViewById(R.id.rmd_llayout).setVisibility(View.GONE);
                findViewById(R.id.icon_1).setVisibility(View.GONE);
                findViewById(R.id.icon_2).setVisibility(View.GONE);
                findViewById(R.id.icon_3).setVisibility(View.VISIBLE);
                setCan_list("百度糯米");
                break;
        }
    }

    /** The picked platform's id; the launching intent's channel_id until one is picked. */
    private String channel() {
        return cancelav.getId() != null ? cancelav.getId() : getIntent().getStringExtra("channel_id");
    }

    //清除gridview的选中状态，并按平台名称选中优惠平台
    public void setCan_list(String str) {
        // Every grid item is unflagged and the grid is redrawn. With an empty list, no redraw
        // happens.
        for (int i = 0; i < can_list.size(); i++) {
            can_list.get(i).setState(false);
            adapter.Notify(can_list);
        }
        // The first item whose name equals str becomes cancelav. If none matches, the earlier
        // selection stays and channel() keeps returning its id.
        for (int i = 0; i < can_list.size(); i++) {
            if (can_list.get(i).getGroup_platform_name().equals(str)) {
                cancelav = can_list.get(i);
                break;
            }
        }
    }
}
