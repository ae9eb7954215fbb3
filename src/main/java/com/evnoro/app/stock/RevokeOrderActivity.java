/*
 * Lets the user write a reason for revoking a stock order, either by typing into order_et or by
 * tapping preset reason views that append their text. Tapping ok passes that text to a
 * StockDialog. A TextWatcher keeps ok disabled and greyed while the text is blank.
 */
package com.evnoro.app.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.view.LodingDialog;
import com.umeng.analytics.MobclickAgent;

public class RevokeOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tel_tv, cup_tv, material_tv, time_tv, place_tv, pay_tv, ok;
    private EditText order_et;
    private LodingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_revokeorder);
	initViews();
	dialog = new LodingDialog(this, "", R.style.ShareDialog);

    }

    @Override
    public void onPause() {
	super.onPause();
	MobclickAgent.onPause(RevokeOrderActivity.this);

    }

    @Override
    protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(RevokeOrderActivity.this);
    }

    private void initViews() {
	tel_tv = (TextView) findViewById(R.id.tel_tv);
	cup_tv = (TextView) findViewById(R.id.cup_tv);
	material_tv = (TextView) findViewById(R.id.material_tv);
	time_tv = (TextView) findViewById(R.id.time_tv);
	place_tv = (TextView) findViewById(R.id.place_tv);
	pay_tv = (TextView) findViewById(R.id.pay_tv);
	ok = (TextView) findViewById(R.id.ok);
	order_et = (EditText) findViewById(R.id.order_et);
	tel_tv.setOnClickListener(this);
	cup_tv.setOnClickListener(this);
	material_tv.setOnClickListener(this);
	time_tv.setOnClickListener(this);
	place_tv.setOnClickListener(this);
	pay_tv.setOnClickListener(this);
	ok.setOnClickListener(this);

	// Must follow the setOnClickListener call above, because setting a listener makes a view
	// clickable again; ok therefore starts disabled while order_et is empty.
	ok.setClickable(false);
	order_et.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable edt) {
		// This runs both for typing and for the setText calls made by preset taps, so tapping a
		// preset enables ok. Text that is only whitespace counts as blank and keeps ok disabled.
		if (edt.toString().trim().length() == 0) {
		    ok.setClickable(false);
		    ok.setBackgroundResource(R.drawable.textview_background2);
		} else {
		    ok.setClickable(true);
		    ok.setBackgroundResource(R.drawable.login_background);
		}
		order_et.setFocusable(true);
	    }
	});

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tel_tv:
	    order_et.setText(setEdttextstring("因误操作下单"));
	    break;
	case R.id.cup_tv:
	    order_et.setText(setEdttextstring("取消进货计划"));
	    break;
	case R.id.material_tv:
	    order_et.setText(setEdttextstring("进货内容变动"));
	    break;
	case R.id.time_tv:
	    order_et.setText(setEdttextstring("仓库商品缺货"));
	    break;
	case R.id.place_tv:
	    order_et.setText(setEdttextstring("收货时间变动"));
	    break;
	case R.id.pay_tv:
	    order_et.setText(setEdttextstring("收货地址变动"));
	    break;
	case R.id.ok:
	    // Passes "撤销" and the current reason text exactly as typed, untrimmed.
	    StockDialog cancelavDialog = new StockDialog(this, "",
		    R.style.ShareDialog, "撤销", order_et.getText().toString());
	    cancelavDialog.show();
	    break;
	}
    }

    /**
     * Appends a preset to the current text with "、" as the separator. With order_et empty, tapping
     * tel_tv gives "因误操作下单", and tapping cup_tv next gives "因误操作下单、取消进货计划". Tapping the same
     * preset twice appends it twice. Because isEmpty does not trim, whitespace-only text is kept
     * as a prefix.
     */
    private String setEdttextstring(String str) {
	String content = "";
	if (TextUtils.isEmpty(order_et.getText().toString())) {
	    content = str;
	} else {
	    content = order_et.getText().toString();
	    content = content + "、" + str;

	}

	return content;

    }

}
