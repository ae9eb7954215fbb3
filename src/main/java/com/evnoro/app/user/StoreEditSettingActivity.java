/*
 * Lets a store user edit their real name, phone, WeChat and address, pick a province, city and
 * county from a three-level area tree read from the asset area.txt, and post everything to
 * update_store_and_user_info. Tapping the province row opens AreaDialog. Each pick defaults the
 * levels below it to their first child and then opens the next dialog (province, then city, then
 * county). The three code fields hold "-1" until set, and the upload button refuses to send while
 * any of them is still "-1". The city and county callbacks find their entries through
 * province_index and city_index, so a province has to be chosen before a city, and a city before a
 * county. A reply with flag 0 closes the screen; any other flag shows the server's message.
 */
package com.evnoro.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.core.JsonUtil;
import com.evnoro.app.core.MCLog;
import com.evnoro.app.view.AreaDialog;
import com.evnoro.app.view.CityDialog;
import com.evnoro.app.view.CountyDialog;
import com.evnoro.app.view.LodingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息
 */
public class StoreEditSettingActivity extends BaseActivity implements
        View.OnClickListener {
    TextView city_tv, county_tv, province_tv;
    EditText et_name, et_phone, et_weixin, et_address;
    RelativeLayout province_layout, city_layout, county_layout;
    private String address_id = "0";
    private CityDialog cityDialog;
    private CountyDialog countyDialog;
    private AreaDialog areaDialog;
    /**
     * Codes sent as province_id, city_id and district_id; "-1" marks a level not yet chosen, and
     * both onClick and the dialog guards test for that exact string.
     */
    private String city_code = "-1", county_code = "-1", province_code = "-1";
    LodingDialog dialog;
    /**
     * Tree of Area nodes: each province's getList() holds its cities, and each city's getList()
     * holds its counties.
     */
    private List<Area> areaList;
    /**
     * Positions in areaList and in the chosen province's city list; the city and county callbacks
     * walk the tree with these instead of with the codes.
     */
    private int province_index = -1;
    private int city_index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_edit_setting);
        // Created here so it exists before httpLUpdateUserInfo shows it.
        dialog = new LodingDialog(StoreEditSettingActivity.this, "",
                R.style.ShareDialog);

        // Starts as an empty list so that if parsing throws JSONException the list is still
        // non-null, and the log line and the dialogs get an empty tree.
        areaList = new ArrayList<>();
        try {
            areaList = JsonUtil
                    .toList(getFromAssets("area.txt"), Area.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MCLog.i("area", areaList.toString());
        init();
    }

    public void init() {
        province_tv = (TextView) findViewById(R.id.province_tv);
        city_tv = (TextView) findViewById(R.id.city_tv);
        county_tv = (TextView) findViewById(R.id.county_tv);

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_weixin = (EditText) findViewById(R.id.et_weixin);
        et_address = (EditText) findViewById(R.id.et_address);

        county_layout = (RelativeLayout) findViewById(R.id.county_layout);
        city_layout = (RelativeLayout) findViewById(R.id.city_layout);
        province_layout = (RelativeLayout) findViewById(R.id.province_layout);

        county_layout.setOnClickListener(this);
        city_layout.setOnClickListener(this);
        province_layout.setOnClickListener(this);

        findViewById(R.id.btn_upload).setOnClickListener(this);
    }

    public static final String ENCODING = "UTF-8";

    /**
     * Opens the named asset, sizes the buffer from in.available(), fills it with a single read and
     * decodes it as UTF-8. Any exception is printed and the method returns "".
     */
    public String getFromAssets(String fileName) {
        String result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            int lenght = in.available();

            byte[] buffer = new byte[lenght];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, ENCODING);
        } catch (Exception e) {

            e.printStackTrace();

        }

        return result;

    }

    /**
     * Builds two sets of the same values: a map used only to compute the sign, and the POST body.
     * The body also carries source and app_type, which are not in the map, so only the map's
     * fields feed the sign. Without a network connection it only shows a toast and sends nothing.
     */
    public void httpLUpdateUserInfo() {
        if (!Utils.isNetworkAvailable(StoreEditSettingActivity.this)) {
            Utils.showShortToast(StoreEditSettingActivity.this,
                    "你的网络连接不给力，请链接后再试!");
        } else {

            RequestParams params = new RequestParams();
            // The same time string goes into the signed map and into the body, so the sent time
            // matches the one the sign was computed from.
            String time = System.currentTimeMillis() + "";

            Map<String, String> map = new HashMap<>();
            map.put("time", time);
            map.put("store_id", Utils.getValue(
                    StoreEditSettingActivity.this, "store_id"));

            map.put("realname", et_name.getText().toString().trim());
            map.put("mobile", et_phone.getText().toString().trim());
            map.put("weixin", et_weixin.getText().toString().trim());
            map.put("address", et_address.getText().toString().trim());

            map.put("province_id", province_code);// 省
            map.put("city_id", city_code);// 城市

            map.put("district_id", county_code);// 地区
            map.put("token",
                    Utils.getValue(StoreEditSettingActivity.this, "token"));

            // Computed from the map before the body fields are added; a field added to the body
            // but not to the map is not part of the sign.
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("time", time);

            params.addBodyParameter("store_id", Utils.getValue(
                    StoreEditSettingActivity.this, "store_id"));

            params.addBodyParameter("realname", et_name.getText().toString()
                    .trim());
            params.addBodyParameter("mobile", et_phone.getText().toString()
                    .trim());
            params.addBodyParameter("weixin", et_weixin.getText().toString()
                    .trim());
            params.addBodyParameter("address", et_address.getText().toString()
                    .trim());

            params.addBodyParameter("province_id", province_code);// 省
            params.addBodyParameter("city_id", city_code);// 城市

            params.addBodyParameter("district_id", county_code);// 地区
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token",
                    Utils.getValue(StoreEditSettingActivity.this, "token"));
            params.addBodyParameter("app_type", "store");
            HttpUtils http = new HttpUtils();
            // Shown before sending and dismissed from onLoading, onFailure or onSuccess, whichever
            // runs.
            dialog.show();
            http.send(HttpRequest.HttpMethod.POST,
                    HTTPInterface.update_store_and_user_info, params,
                    new RequestCallBack<String>() {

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

                                JSONObject jsonObject = new JSONObject(
                                        jsonstring);
                                // flag 0 is treated as success and returns to the previous screen;
                                // any other value shows the server's "message" and stays, so the
                                // user can correct the input.
                                if (jsonObject.getInt("flag") == 0) {
                                    finish();
                                } else {
                                    Utils.showShortToast(
                                            StoreEditSettingActivity.this,
                                            jsonObject.getString("message"));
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                // All three levels must be set, because the server receives each code.
                if (province_code.equals("-1") || county_code.equals("-1")
                        || city_code.equals("-1")) {
                    Utils.showShortToast(this, "请补全省市地区信息");
                } else {
                    httpLUpdateUserInfo();
                }
                break;
            case R.id.province_layout:
                areaDialog = new AreaDialog(StoreEditSettingActivity.this,
                        R.style.ShareDialog, areaList, new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Kept for the city and county callbacks, which index areaList with it.
                        province_index = position;

                        province_code = areaList.get(position).getArea_code();
                        province_tv.setText(areaList.get(position).getArea());
                        // A province or city with an empty child list clears the codes and the
                        // shown text below it.
                        if (areaList.get(position).getList().size() != 0) {
                            // Defaulting to the first city and its first county lets the user
                            // upload right after picking a province. For example, picking position
                            // 2 whose first city has counties gives city_index 0 and that city's
                            // first county code.
                            city_index = 0;
                            city_code = areaList.get(position).getList().get(0).getArea_code();
                            city_tv.setText(areaList.get(position).getList().get(0).getArea());
                            if (areaList.get(position).getList().get(0).getList().size() != 0) {

                                county_code = areaList.get(position).getList().get(0).getList().get(0).getArea_code();
                                county_tv.setText(areaList.get(position).getList().get(0).getList().get(0).getArea());
                            } else {
                                county_code = "-1";
                                county_tv.setText("");
                            }


                        } else {
                            // Resets city_index to -1 as well, so it no longer points into the
                            // previous province's cities.
                            city_index = -1;
                            city_code = "-1";
                            county_code = "-1";
                            city_tv.setText("");
                            county_tv.setText("");
                        }


                        // Chains straight into the city dialog so the selection continues level by
                        // level.
                        areaDialog.dismiss();
                        showCityDialog();
                    }
                });
                areaDialog.show();

                break;

            case R.id.city_layout:
                showCityDialog();
                break;
            case R.id.county_layout:
                showCountyDialog();
                break;
            default:
                break;
        }

    }

    private void showCityDialog() {
        // Refuses to open until a province code is set, because the callback below indexes
        // areaList with province_index.
        if (!"-1".equals(province_code) && province_code != null) {

            cityDialog = new CityDialog(StoreEditSettingActivity.this,
                    R.style.ShareDialog, areaList, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int cityposition, long id) {

                    // Saved so the county callback and CountyDialog look in this city's child
                    // list.
                    city_index = cityposition;
                    city_code = areaList.get(province_index).getList().get(cityposition).getArea_code();
                    city_tv.setText(areaList.get(province_index).getList().get(cityposition).getArea());


                    if (areaList.get(province_index).getList().get(cityposition).getList().size() != 0) {
                        // city_index equals cityposition here, so this is the first county of the
                        // city just picked.
                        county_code = areaList.get(province_index).getList().get(city_index).getList().get(0).getArea_code();
                        county_tv.setText(areaList.get(province_index).getList().get(city_index).getList().get(0).getArea());

                    } else {
                        county_code = "-1";
                        county_tv.setText("");

                    }
                    cityDialog.dismiss();
                    // Chains into the county dialog, as the province pick does for cities.
                    showCountyDialog();
                }
            }, province_index);
            cityDialog.show();
        } else {
            Utils.showShortToast(this, "请先选择省份");
        }
    }

    private void showCountyDialog() {

        // Both the province and the city must be chosen, since the county callback indexes through
        // province_index and city_index.
        if (!"-1".equals(province_code) && province_code != null) {
            if (!"-1".equals(city_code)) {

                countyDialog = new CountyDialog(this, R.style.ShareDialog, areaList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the county list of the city at city_index within the
                        // province at province_index.
                        county_code = areaList.get(province_index).getList().get(city_index).getList().get(position).getArea_code();
                        county_tv.setText(areaList.get(province_index).getList().get(city_index).getList().get(position).getArea());
                        countyDialog.dismiss();
                    }
                }, province_index, city_index);
                countyDialog.show();
            } else {
                Utils.showShortToast(this, "请先选择城市");
            }
        } else {
            Utils.showShortToast(this, "请先选择省份");
        }
    }


}
