/*
 * Base for the app's activities: on creation it removes the title bar, hides the bottom navigation
 * bar through DisplayUtil when a smart bar is reported, and starts JPush in debug mode. After the
 * subclass has set its layout, a view with id back, if present, is wired to onTopBackClick, which
 * like the back key just finishes the activity. isClickFast offers a per-activity tap debounce,
 * and onResume and onPause forward to JPush.
 */
package com.evnoro.app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.R;
import com.evnoro.app.common.AppConstant;
import com.evnoro.app.common.DisplayUtil;

/**
 * 所有Activity的基类
 */
public class BaseActivity  extends Activity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested right after super and before any subclass sets
        // content, because window features cannot be requested once content exists.
        super.onCreate(savedInstanceState);

        //移除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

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

        // Running in onPostCreate means the subclass's setContentView has already happened, so the
        // back view can be found.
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

        // Only an accepted click moves mLastClickTime, so rapid repeated taps do not keep
        // extending the wait; Math.abs lets a clock set backwards still count as elapsed.
        if (Math.abs(currentTime - mLastClickTime) >= AppConstant.CLICK_DURATION) {
            mLastClickTime = currentTime;
            flag = false;
        }

        return flag;
    }

    /**
     * Starts at 0, so the first call compares against the epoch and passes.
     */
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
