/*
 * Robolectric tests of consuming an order by phone number. From the entry screen a number lists
 * its unconsumed orders, and a row opens the order detail screen. Confirming there, with or
 * without an SMS code, marks the order consumed and credits the store's bbcoin. Checks read the
 * server's tables (phone_orders, stores, verification_records, sms) directly. The code field
 * depends on verify_code_type: "1" for store 102 shows it, while the owner's store 101 with "0"
 * hides it.
 */
package com.evnoro.app.cancel_a_v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoro.app.Harness;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
import com.evnoro.app.cancel_a_v.mobilecalcel.ui.MyCancelOrderActivity;
import com.evnoro.app.cancel_a_v.mobilecalcel.ui.OrderCancelActivity;
import com.evnoro.app.cancel_a_v.mobilecalcel.ui.OrderCancelDetailActivity;
import com.evnoro.app.view.togglebutton.ResultDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PhoneOrderTest extends Harness {

	/**
	 * These must match a phone_orders row of the server: the detail extras and the consumed checks
	 * all key on ORDER.
	 */
	private static final String PHONE = "13900001111", ORDER = "T2024060100001";

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int rows(ListView list) {
		// The list carries header views, so its adapter is a HeaderViewListAdapter. Counting the
		// wrapped adapter counts order rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The order screen as MyCancelOrderActivity opens it, for store 102 (SMS code required). */
	private OrderCancelDetailActivity orderScreen() throws Exception {
		signIn(CLERK);
		// Setting verify_code_type to "1" by hand is what makes the detail screen show the SMS
		// code field for the clerk.
		pref("verify_code_type", "1");
		return detail();
	}

	private OrderCancelDetailActivity detail() {
		// The same extras MyCancelOrderActivity was seen passing in
		// phoneNumberListsUnconsumedOrders: orderId, bbcoin "6" and phone.
		Intent i = new Intent(ctx, OrderCancelDetailActivity.class);
		i.putExtra("bbcoin", "6");
		i.putExtra("goods_name", "珍珠奶茶（大杯）");
		i.putExtra("orderId", ORDER);
		i.putExtra("phone", PHONE);
		return launch(OrderCancelDetailActivity.class, i);
	}

	private String sentCode() throws Exception {
		JSONArray sms = server.table("sms");
		// Takes the newest SMS, so it must run after the obtain click. The code is the last four
		// characters of its text.
		String t = sms.getJSONObject(sms.length() - 1).getString("text");
		return t.substring(t.length() - 4);
	}

	@Test
	public void phoneNumberListsUnconsumedOrders() throws Exception {
		signIn(CLERK);
		OrderCancelActivity entry = launch(OrderCancelActivity.class);
		int n = 0;
		// The expected list_num is counted from store 102's verification_records, so it follows
		// the table's data. It is compared as text because the view holds a string.
		for (int k = 0; k < server.table("verification_records").length(); k++) {
			n += server.table("verification_records").getJSONObject(k).getString("store_id").equals("102") ? 1 : 0;
		}
		String count = n + "";
		waitFor(() -> text(entry, R.id.list_num).equals(count));
		((EditText) entry.findViewById(R.id.cancelav_et)).setText(" " + PHONE + " ");
		entry.findViewById(R.id.determine_layout).performClick();
		Intent i = started(entry);
		assertEquals(PHONE, i.getStringExtra("phone"));
		entry.findViewById(R.id.cancel_layout).performClick();
		assertEquals(CancelListAcitivity.class.getName(), started(entry).getComponent().getClassName());

		MyCancelOrderActivity a = launch(MyCancelOrderActivity.class, i);
		ListView list = (ListView) a.findViewById(R.id.listview_order);
		// PHONE must have two unconsumed orders. Clicking position 1 has to open ORDER with its
		// bbcoin and phone as extras.
		waitFor(() -> rows(list) == 2);
		list.performItemClick(null, 1, 0);
		Intent d = started(a);
		assertEquals(OrderCancelDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals(ORDER, d.getStringExtra("orderId"));
		assertEquals("6", d.getStringExtra("bbcoin"));
		assertEquals(PHONE, d.getStringExtra("phone"));

		// The same intent with a number that has no orders must end in the empty-list toast.
		i.putExtra("phone", "13900002222");
		launch(MyCancelOrderActivity.class, i);
		waitToast("暂无订单列表");
	}

	@Test
	public void orderConsumedWithSmsCode() throws Exception {
		OrderCancelDetailActivity a = orderScreen();
		assertEquals(ORDER, text(a, R.id.order_code));
		assertEquals(View.VISIBLE, a.findViewById(R.id.verification_layout).getVisibility());
		Button obtain = (Button) a.findViewById(R.id.btn_obtain);
		obtain.performClick();
		waitToast("验证码已发送");
		// The countdown may already have ticked once by the time it is read, hence 60s or 59s;
		// meanwhile the button takes no clicks.
		assertTrue(obtain.getText().toString().matches("(60|59)s"));
		assertFalse(obtain.isClickable());
		// After 60 seconds of clock the button is back to its label and can send again.
		later(60000);
		assertEquals("获取", obtain.getText().toString());
		((EditText) a.findViewById(R.id.edit_code)).setText(sentCode());
		// Entering the code enables the confirm button.
		assertTrue(a.findViewById(R.id.cancel_okno).isClickable());
		a.findViewById(R.id.cancel_okno).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		assertEquals("1", server.find("phone_orders", "orderId", ORDER).getString("consumed"));
		// Worked number: store 102 starts at 200 (as the deduction tests show), and this order's
		// bbcoin is 6, so it ends at 206.
		assertEquals("206", server.find("stores", "store_id", "102").getString("bbcoin"));
		assertEquals("3", server.find("verification_records", "code", ORDER).getString("user_id"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent home = started(a);
		// Dismissing the result dialog returns to the verification home and finishes the detail
		// screen.
		assertEquals(CancelavNewActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** The code rule the verification home was told (the owner's default store 101) is the one checked. */
	@Test
	public void ownerOnABranchConsumesWithoutCode() throws Exception {
		signIn(OWNER);
		pref("store_id", "102");
		launch(CancelavNewActivity.class);
		// The home screen stores the code rule of the owner's store 101 as "0", even though the
		// chosen store_id is 102.
		waitFor(() -> "0".equals(Utils.getValue(ctx, "verify_code_type")));
		OrderCancelDetailActivity a = detail();
		// With rule "0" the code field is hidden and confirming needs no SMS.
		assertEquals(View.GONE, a.findViewById(R.id.verification_layout).getVisibility());
		a.findViewById(R.id.cancel_okno).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		assertEquals("1", server.find("phone_orders", "orderId", ORDER).getString("consumed"));
	}

	@Test
	public void wrongSmsCodeShowsServerMessage() throws Exception {
		OrderCancelDetailActivity a = orderScreen();
		a.findViewById(R.id.btn_obtain).performClick();
		waitToast("验证码已发送");
		// Picks a code sure to differ from the one sent, whatever its digits.
		String wrong = sentCode().equals("0000") ? "1111" : "0000";
		((EditText) a.findViewById(R.id.edit_code)).setText(wrong);
		a.findViewById(R.id.cancel_okno).performClick();
		waitToast("验证码错误");
		// A refused code leaves the order unconsumed.
		assertEquals("0", server.find("phone_orders", "orderId", ORDER).getString("consumed"));
	}
}
