/*
 * Shows the store's clerk list and opens ClerkDetailActivity either for a tapped clerk or for
 * creating a new one. The list is fetched by a signed POST in every onResume, so coming back to
 * this screen reloads it. The response is parsed into clerkList, the same list object the adapter
 * holds, and notifyDataSetChanged then redraws the rows. A row tap sends that clerk's fields with
 * where set to "1". The create button sends stored login values with where set to "2".
 */
package com.evnoro.app.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.view.LodingDialog;
import com.evnoro.app.view.XListView;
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

public class ClerkAdminListActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBuildClerk;//创建店员
    private XListView mListViewClerk; //店员列表
    ClerkListAdapter adapter;

    /**
     * The adapter receives this exact list instance in initView, so reloads must clear and refill
     * it in place; assigning a new list would leave the adapter showing the old one.
     */
    List<ClerkListBean> clerkList = new ArrayList<>();
    private int page_no = 1;
    private  Handler  handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clerk_admin_list);
        initView();
    }

    private void initView() {
        mBuildClerk = (TextView) findViewById(R.id.build_clerk);
        mListViewClerk = (XListView) findViewById(R.id.listView_clerk);
        // 透明状态栏
        TextView status = (TextView) findViewById(R.id.status);
        new StatusBar().statusBar(status,this);
        // Pull-to-refresh and load-more are off; the list is fetched again in every onResume.
        mListViewClerk.setPullRefreshEnable(false);
        mListViewClerk.setPullLoadEnable(false);
        adapter = new ClerkListAdapter(ClerkAdminListActivity.this,clerkList);
        mListViewClerk.setAdapter(adapter);
        mListViewClerk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带头部，位置需减一
                Intent intent = new Intent(ClerkAdminListActivity.this,ClerkDetailActivity.class);
                // where "1" marks the row-tap path, as opposed to "2" sent by onClick; every other
                // extra is read from the bean at the adjusted position.
                intent.putExtra("where","1");
                intent.putExtra("mobile",clerkList.get(position-1).getMobile());
                intent.putExtra("realname",clerkList.get(position-1).getRealname());
                intent.putExtra("gender",clerkList.get(position-1).getGender());
                intent.putExtra("title",clerkList.get(position-1).getTitle());
                intent.putExtra("title_branch",clerkList.get(position-1).getTitle_branch());
                intent.putExtra("user_id",clerkList.get(position-1).getUser_id());
                intent.putExtra("store_id",clerkList.get(position-1).getStore_id());
                startActivity(intent);
            }
        });
        mBuildClerk.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again each time the screen returns to the front, so the list
        // is refetched after any visit to the detail screen.
        httpListClerk(page_no);
    }

    private void httpListClerk(int page_no){
        // When offline, only a toast is shown and no dialog opens; the list keeps whatever it
        // showed before.
        if(!Utils.isNetworkAvailable(this)){
            Utils.showShortToast(ClerkAdminListActivity.this,"你的网络连接不给力，请链接后再试!");
            return;
        }
        RequestParams params = new RequestParams();
        String time = System.currentTimeMillis()+"";

        // The sign is computed by Utils.getMd5StringMap over just time and token, and the same
        // time string is reused in the body below so both carry one value.
        Map<String,String> map = new HashMap<>();
        map.put("time",time);
        map.put("token",Utils.getValue(ClerkAdminListActivity.this,"token"));

        params.addBodyParameter("time",time);
        params.addBodyParameter("sign",Utils.getMd5StringMap(map));
        params.addBodyParameter("source", Utils.source);
        params.addBodyParameter("token",Utils.getValue(ClerkAdminListActivity.this,"token"));
        params.addBodyParameter("app_type", "store");
        params.addBodyParameter("v", Utils.getValue(ClerkAdminListActivity.this,"verstion"));
        HttpUtils http = new HttpUtils();
        // The dialog opens before the request is sent, and both onSuccess and onFailure dismiss
        // it.
        final LodingDialog dialog = new LodingDialog(ClerkAdminListActivity.this, "", R.style.ShareDialog);
        dialog.show();
        http.send(HttpRequest.HttpMethod.POST, HTTPInterface.get_employees_list, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String jsonString = response.result;
                // Dismissed before parsing, so a JSONException in the block below still leaves the
                // dialog closed.
                dialog.dismiss();
                System.out.println(response.result);
                try {
                    JSONObject jsonObject = new JSONObject(
                            jsonString.toString());
                    // Only flag 0 changes the list; any other flag leaves clerkList and the view
                    // as they were.
                    if (jsonObject.getInt("flag") == 0) {
                        JSONArray dataobject = jsonObject
                                .getJSONArray("response");
                        if (dataobject.length() < 50) {
                            mListViewClerk.setgone();
                        }
                        // Clearing first makes a reload replace the rows instead of appending; an
                        // empty response array leaves the list empty.
                        clerkList.clear();
                        if (dataobject.length() > 0) {
                            Utils.setType(1);
                            for (int i = 0; i < dataobject.length(); i++) {
                                JSONObject object2 = dataobject
                                        .getJSONObject(i);
                                // getString throws JSONException when a key is missing. The catch
                                // below then skips the visibility and notify steps, so rows added
                                // so far sit in clerkList without notifyDataSetChanged being
                                // called.
                                String user_id = object2.getString("user_id");
                                String mobile = object2.getString("mobile");
                                String realname = object2.getString("realname");
                                String gender = object2.getString("gender");
                                String store_id = object2.getString("store_id");
                                String title = object2.getString("title");
                                String title_branch = object2.getString("title_branch");
                                ClerkListBean clerkListBean = new ClerkListBean(user_id,mobile,realname,gender,store_id,title,title_branch);
                                clerkList.add(clerkListBean);
                            }
                        }
                        // An empty result hides the list view entirely, for example zero clerks
                        // gives GONE, while one or more gives VISIBLE.
                        mListViewClerk.setVisibility(clerkList.size() == 0 ? View.GONE : View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure only the dialog closes; the list keeps its previous rows and no
                // message is shown.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The create path takes title, title_branch and store_id from stored values instead of a
        // list row, and sends no user_id, mobile, realname or gender.
        Intent intent = new Intent(ClerkAdminListActivity.this,ClerkDetailActivity.class);
        intent.putExtra("title",Utils.getValue(ClerkAdminListActivity.this,"title"));
        intent.putExtra("title_branch",Utils.getValue(ClerkAdminListActivity.this,"title_branch"));
        intent.putExtra("store_id",Utils.getValue(ClerkAdminListActivity.this,"store_id"));
        intent.putExtra("where","2");
        startActivity(intent);
    }
}
