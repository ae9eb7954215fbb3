/*
 * Shows the exchanged goods and the coin total handed over by the caller, and loads nothing
 * itself. The list arrives as a Serializable extra and is cast unchecked, which is why the warning
 * is suppressed.
 */
package com.evnoro.app.stock;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.common.StatusBar;
import com.evnoro.app.core.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 订单里用抱抱币兑换的商品，由订单详情传入 list 和 pay_bbcoin
 */
public class ExchangeListActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_list);
		TextView status = (TextView) findViewById(R.id.status);
		new StatusBar().statusBar(status, this);

		List<StockBean> list = (List<StockBean>) getIntent().getSerializableExtra("list");
		((TextView) findViewById(R.id.pay_bbcoin)).setText("消耗"
				+ getIntent().getStringExtra("pay_bbcoin") + "个抱抱币");
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ExchangListAdapter(this, list));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for Umeng session statistics.
		MobclickAgent.onResume(this);
	}
}
