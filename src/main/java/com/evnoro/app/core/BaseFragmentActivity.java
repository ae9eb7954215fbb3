/*
 * Shares BaseActivity's lifecycle handling but leaves the title bar in place: it hides the bottom
 * navigation bar when DisplayUtil reports a smart bar and starts JPush. The back view, if present,
 * finishes the activity through onTopBackClick, and isClickFast debounces taps per instance.
 */
package com.evnoro.app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.R;
import com.evnoro.app.common.AppConstant;
import com.evnoro.app.common.DisplayUtil;

public class BaseFragmentActivity extends Activity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike BaseActivity, no title-bar feature is requested here.
        super.onCreate(savedInstanceState);

        //隐藏底部导航栏
        if(DisplayUtil.hasSmartBar()){
            DisplayUtil.hideMzNb(getWindow(),getActionBar());
        }

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Looked up after onCreate so the subclass layout is already attached.
        View v = findViewById(R.id.back);
        if(v!=null){
            v.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onTopBackClick(v);
                }
            });
        }
    }

    public void onTopBackClick(View v){
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 快速点击判定（防止连续跳转）
     * @return 距上次有效点击不足500ms时为true
     */
    protected boolean isClickFast() {

        boolean flag = true;

        long currentTime = System.currentTimeMillis();

        // Returns false and records the time only once CLICK_DURATION has passed.
        if (Math.abs(currentTime - mLastClickTime) >= AppConstant.CLICK_DURATION) {
            mLastClickTime = currentTime;
            flag = false;
        }

        return flag;
    }

    private long mLastClickTime;

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
