/*
 * Fills three labels once in onCreate from values saved in Utils preferences, so they show what
 * was stored before the screen opened. Missing keys read as "", so a store without a delivery
 * contact shows just "|".
 */
package com.evnoro.app.stock;

import android.os.Bundle;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 配送信息：送货上门，显示门店、收货地址和配送专员（登录及首页保存的信息）
 */
public class DistributionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution);
		new StatusBar().statusBar((TextView) findViewById(R.id.status), this);
		((TextView) findViewById(R.id.store_tv)).setText(Utils.getValue(this, "title"));
		((TextView) findViewById(R.id.address_tv)).setText(Utils.getValue(this, "address"));
		((TextView) findViewById(R.id.marketing_tv)).setText(Utils.getValue(this, "marketing_realname")
				+ "|" + Utils.getValue(this, "marketing_mobile"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so Umeng can time this screen's visit.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
