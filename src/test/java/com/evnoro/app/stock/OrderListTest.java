/*
 * Robolectric tests that open OrderActivity, OrderDetailsActivity, RevokeOrderActivity and
 * StockOrderActivity through the same intent extras the app uses, and run them against the
 * harness's fake server. Each test waits for the list or a text to load, then checks the rows,
 * dialogs, toasts, started intents and the order records on the server. orders() keeps the last
 * screen's controller in the screen field so that a test can later pause, resume or destroy it.
 * Adding an endpoint to server.down makes it fail until the list is cleared. row() and ids()
 * expect a header before the rows and a footer after them.
 */
package com.evnoro.app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnoro.app.Harness;
import com.evnoro.app.R;
import com.evnoro.app.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders: the four tabs, time filter, store scope, paging, row actions, revoke and the detail. */
public class OrderListTest extends Harness {

	/** The owner on store 101 (orders 1, 3, 5, 7, 9; store 102 has 2, 4, 6, 8). */
	@Before
	public void owner() throws Exception {
		signIn(OWNER);
		// The field is static, so it outlives any one activity; clearing it before each test keeps
		// a value set in one test from reaching the next.
		OrderActivity.is_main_store = "";
	}

	@Test
	public void tabsListTheStoresOrdersByProgress() {
		// The tag is the tab: "1" all orders, "2" finished, "3" in delivery, "4" revoked, as the
		// tests below bear out. mainStore "1" limits the list to the signed-in store.
		OrderActivity a = orders("1", "1");
		rows(a, "9 7 5 3 1");
		View r = row(a, 0);
		assertEquals("￥236", text(r, R.id.money));
		assertEquals("3件/2款", text(r, R.id.number));
		assertEquals("示例茶饮总店", text(r, R.id.tv_store_name));
		assertEquals("王店主|13800000001|中山路1号", text(r, R.id.name_moblie_address));
		assertEquals("等待配送", text(r, R.id.order_style));
		click(a, R.id.order_peisongzhong);
		rows(a, "7");
		click(a, R.id.order_finished);
		rows(a, "5 1");
		click(a, R.id.order_chedan);
		rows(a, "3");
	}

	@Test
	public void headOfficeViewListsAllTheUsersStores() {
		// mainStore "0" is the head-office scope, so store 102's even ids come in among store
		// 101's, newest first.
		rows(orders("1", "0"), "9 8 7 6 5 4 3 2 1");
	}

	@Test
	public void aStoreWithoutOrdersShowsThePlaceholder() throws Exception {
		// Store 103 has no orders, so the whole list gives way to no_message_layout rather than
		// the per-tab placeholder.
		pref("store_id", "103");
		OrderActivity a = orders("1", "1");
		waitFor(() -> a.findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
	}

	@Test
	public void timeFilterKeepsTheWindowAndAnEmptyTabShowsThePlaceholder() throws Exception {
		// Orders 1, 3, 5, 7 and 9 become 400, 200, 60, 20 and 2 days old; 86400000 ms is one day.
		int[] days = { 400, 200, 60, 20, 2 };
		for (int i = 0; i < 5; i++) {
			server.find("orders", "id", "" + (2 * i + 1)).put("add_time", stamp(days[i] * 86400000L));
		}
		OrderActivity a = orders("1", "1");
		rows(a, "9 7 5 3 1");
		// Each wider window admits one more order: time_2 keeps only 9 (2 days old), time_3 adds 7
		// (20), time_4 adds 5 (60) and time_5 adds 3 (200). Order 1, at 400 days, is never
		// included.
		click(a, R.id.time_2);
		rows(a, "9");
		click(a, R.id.time_3);
		rows(a, "9 7");
		click(a, R.id.time_4);
		rows(a, "9 7 5");
		click(a, R.id.time_5);
		rows(a, "9 7 5 3");
		// The time_5 window carries over to the revoked tab, where order 3 at 200 days still fits.
		click(a, R.id.order_chedan);
		rows(a, "3");
		// Order 3 is outside time_2, so the tab is empty and no_message_layout2 shows in its
		// place.
		click(a, R.id.time_2);
		waitFor(() -> a.findViewById(R.id.no_message_layout2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
		// time_1 applies no window, so order 3 comes back and the placeholder hides.
		click(a, R.id.time_1);
		rows(a, "3");
		assertEquals(View.GONE, a.findViewById(R.id.no_message_layout2).getVisibility());
	}

	@Test
	public void loadMoreAddsTheNextPageAndRefreshOrAFilterStartsOver() throws Exception {
		// Ids 101..155 are finished orders (progress "10") that are i minutes old, so 101 is the
		// newest and sorts first.
		for (int i = 1; i <= 55; i++) {
			server.table("orders").put(new JSONObject().put("id", "" + (100 + i)).put("order_code", "T" + i)
					.put("store_id", "101").put("progress", "10").put("add_time", stamp(i * 60000L)).put("price", "10")
					.put("receiver", "王店主").put("mobile", "13800000001").put("address", "中山路1号")
					.put("goods", new org.json.JSONArray()));
		}
		// The finished tab shows one page of 50 rows, which is seq(150), 101..150.
		OrderActivity a = orders("2", "1");
		rows(a, seq(150));
		more(a);
		// The second page brings 151..155 and then the seeded finished orders 5 and 1.
		rows(a, seq(155) + " 5 1");
		// The tab fragment in R.id.linear takes the pull-to-refresh callbacks. A refresh reloads
		// from page 1, so the next load-more gives the same second page again.
		XListView.IXListViewListener tab = (XListView.IXListViewListener) a.getFragmentManager().findFragmentById(R.id.linear);
		tab.onRefresh();
		later(2000);
		rows(a, seq(150));
		more(a);
		rows(a, seq(155) + " 5 1");
		// A filter also starts from page 1. Under time_2, orders 5 and 1 drop out, so the second
		// page ends at 155.
		click(a, R.id.time_2);
		rows(a, seq(150));
		more(a);
		rows(a, seq(155));
	}

	@Test
	public void confirmReceiptFromARowMovesTheOrderToDelivered() throws Exception {
		OrderActivity a = orders("3", "1");
		rows(a, "7");
		// On a delivery row, button1 is confirm receipt, and it asks before it acts.
		click(row(a, 0), R.id.button1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("是否确认收货？", text(d.findViewById(R.id.message)));
		click(d.findViewById(R.id.ok));
		waitToast("订单已确认收货");
		waitFor(() -> a.findViewById(R.id.no_message_layout2).getVisibility() == View.VISIBLE);
		// Order 7 was the tab's only row, so the list empties and the placeholder shows.
		assertEquals("", ids(a));
		// Progress "10" is the finished state, which is why order 7 now lists on the finished tab
		// ahead of the older 5 and 1.
		assertEquals("10", server.find("orders", "id", "7").getString("progress"));
		click(a, R.id.order_finished);
		rows(a, "7 5 1");
	}

	@Test
	public void rowsOpenTheRevokeScreenAndTheDetail() {
		OrderActivity a = orders("1", "1");
		rows(a, "9 7 5 3 1");
		View r = row(a, 0);
		// Order 9 is still waiting, so it has no confirm-receipt button.
		assertEquals(View.GONE, r.findViewById(R.id.button1).getVisibility());
		click(r, R.id.button3);
		Intent i = started(a);
		assertEquals(RevokeOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("9", i.getStringExtra("order_id"));
		ListView lv = list(a);
		// Position 2 counts the header at 0, so it is the second order, 7.
		lv.performItemClick(row(a, 1), 2, 2);
		i = started(a);
		assertEquals(OrderDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("7", i.getStringExtra("order_id"));
	}

	@Test
	public void revokeFromADetailOpenedByOrderCodeListsTheOrderUnderRevoked() throws Exception {
		// The extra carries an order code instead of an id; the server record it resolves to is
		// order 9.
		OrderDetailsActivity d = detail("JH202612150009");
		assertEquals(View.VISIBLE, d.findViewById(R.id.revoke_tv).getVisibility());
		click(d, R.id.revoke_tv);
		RevokeOrderActivity r = launch(RevokeOrderActivity.class, started(d));
		// Submit stays disabled until at least one reason is picked.
		assertFalse(r.findViewById(R.id.ok).isClickable());
		click(r, R.id.tel_tv);
		click(r, R.id.cup_tv);
		click(r, R.id.ok);
		Dialog sd = ShadowDialog.getLatestDialog();
		assertEquals("确认撤销订单吗？", text(sd.findViewById(R.id.message)));
		click(sd.findViewById(R.id.ok));
		waitToast("您的订单已撤销，您可以重新进货。");
		JSONObject o = server.find("orders", "id", "9");
		// Progress "15" is the revoked state. The two reasons picked are stored joined with "、".
		assertEquals("15", o.getString("progress"));
		assertEquals("因误操作下单、取消进货计划", o.getString("reason"));
		Intent back = started(r);
		assertEquals(OrderActivity.class.getName(), back.getComponent().getClassName());
		// The returned intent carries no tag, so OrderActivity opens on the all-orders tab.
		assertNull(back.getStringExtra("tag"));
		OrderActivity a = launch(OrderActivity.class, back);
		assertTrue(((RadioButton) a.findViewById(R.id.order_all)).isChecked());
		rows(a, "9 7 5 3 1");
		assertEquals("订单撤销", text(row(a, 0), R.id.order_style));
		// A revoked row no longer offers revoke.
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.button3).getVisibility());
		click(a, R.id.order_chedan);
		rows(a, "9 3");
	}

	@Test
	public void detailShowsGoodsAmountsCupsAndTheExchange() {
		OrderDetailsActivity d = detail("7");
		assertEquals("示例茶饮总店", text(d, R.id.store_name));
		assertEquals(2, ((ListView) d.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("(共5件)", text(d, R.id.allnumber_tv));
		assertEquals("￥416", text(d, R.id.total_num));
		assertEquals("￥0", text(d, R.id.pay_yue));
		assertEquals("上门收款", text(d, R.id.money_style));
		assertEquals("小杯2箱 大杯1箱", text(d, R.id.cup_num));
		click(d, R.id.cupstyle_layout);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CupsDialog);
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_duihuan).getVisibility());
		assertEquals("消耗50个抱抱币兑换1件商品", text(d, R.id.duihuan_context));
		click(d, R.id.rl_duihuan);
		ExchangeListActivity e = launch(ExchangeListActivity.class, started(d));
		assertEquals("消耗50个抱抱币", text(e, R.id.pay_bbcoin));
		ListView goods = (ListView) e.findViewById(R.id.listView);
		assertEquals("柠檬红茶  |  零售", text(goods.getAdapter().getView(0, null, goods), R.id.goods_name));
	}

	@Test
	public void detailReordersAndConfirmsReceipt() throws Exception {
		OrderDetailsActivity d = detail("7");
		// Revoke shows only for order 9 in these tests; order 7 is already in delivery and hides
		// it.
		assertEquals(View.GONE, d.findViewById(R.id.revoke_tv).getVisibility());
		click(d, R.id.agn_tv);
		Intent i = started(d);
		assertEquals(StockOrderActivity.class.getName(), i.getComponent().getClassName());
		// lists "2" together with order_id opens the form as a re-order of that order.
		assertEquals("2", i.getStringExtra("lists"));
		assertEquals("7", i.getStringExtra("order_id"));
		click(d, R.id.ok_tv);
		Dialog sd = ShadowDialog.getLatestDialog();
		assertEquals("货物无误并完成订单", text(sd.findViewById(R.id.message)));
		click(sd.findViewById(R.id.ok));
		waitToast("订单已确认收货");
		assertTrue(d.isFinishing());
		assertEquals("10", server.find("orders", "id", "7").getString("progress"));
	}

	@Test
	public void revokeFromTheAllStoresListKeepsThatList() {
		// Row 1 in the head-office list is order 8, which belongs to store 102.
		OrderActivity a = orders("1", "0");
		rows(a, "9 8 7 6 5 4 3 2 1");
		click(row(a, 1), R.id.button3);
		RevokeOrderActivity r = launch(RevokeOrderActivity.class, started(a));
		click(r, R.id.tel_tv);
		click(r, R.id.ok);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		waitToast("您的订单已撤销，您可以重新进货。");
		// All nine rows come back, so the head-office scope survives the trip through the revoke
		// screen.
		rows(launch(OrderActivity.class, started(r)), "9 8 7 6 5 4 3 2 1");
	}

	/** A fresh install in the head view: 重新下单 opens the form, which pays the order from the saved balance. */
	@Test
	public void reorderFromTheHeadViewShowsTheBalance() {
		// Opening the home screen as after a login saves the balance that the re-order form reads.
		com.evnoro.app.MainActivity m = launch(com.evnoro.app.MainActivity.class,
				new Intent(ctx, com.evnoro.app.MainActivity.class).putExtra("login", "1"));
		waitFor(() -> text(m, R.id.all_user_money).length() > 0);
		OrderDetailsActivity d = detail("9");
		click(d, R.id.agn_tv);
		StockOrderActivity f = launch(StockOrderActivity.class, started(d));
		assertEquals("1100", com.evnoro.app.common.Utils.getValue(ctx, "user_money"));
		// Order 9 costs 236 and the saved balance of 1100 covers it, so the full 236 is shown as
		// paid from the balance.
		waitFor(() -> text(f, R.id.xjye_tv).equals("¥ 236"));
	}

	/** Back on a tab, or after a receipt it confirms, the rows empty until page 1 comes: a tap meanwhile is safe. */
	@Test
	public void aTapWhileTheReloadIsOutIsSafe() {
		// Each pair is a tab and its head-office rows. The fourth pair repeats the delivery tab,
		// but empties it by confirming a receipt instead of by leaving and coming back.
		String[][] tabs = { { "2", "5 2 1" }, { "3", "7 6" }, { "4", "4 3" }, { "3", "7 6" } };
		for (String[] t : tabs) {
			OrderActivity a = orders(t[0], "0");
			rows(a, t[1]);
			// Child 0 is the header and child 1 the first row, so child 2 marks where the second
			// order sits before the reload.
			View second = layOut(list(a)).getChildAt(2);
			// With the list endpoint failing, the reload never refills the rows, so the tap lands
			// on an empty list. The test passes when nothing throws.
			server.down.add("order/get_order_list");
			if (t == tabs[3]) {
				click(row(a, 0), R.id.button1);
				click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
				waitFor(() -> ShadowToast.showedToast("订单已确认收货"));
			} else {
				// Leaving and returning to the screen is what triggers the reload.
				screen.pause().stop().restart().start().resume();
			}
			tap(list(a), second);
			// Clearing the failure lets the next round's list load.
			server.down.clear();
		}
	}

	/** Leaving a tab while its reload is out and a pull is pending: neither lands on the gone screen. */
	@Test
	public void leavingATabWithAReloadOutIsQuiet() {
		for (String tag : new String[] { "2", "3", "4", "1" }) {
			OrderActivity a = orders(tag, "1");
			// The count includes the header and footer, so more than 2 means at least one order
			// has arrived.
			waitFor(() -> list(a).getAdapter().getCount() > 2);
			server.down.add("order/get_order_list");
			// The filter and the pull both send requests to the failing endpoint, and both are
			// still pending when the screen is destroyed.
			click(a, R.id.time_2);
			((XListView.IXListViewListener) a.getFragmentManager().findFragmentById(R.id.linear)).onRefresh();
			screen.pause().stop().destroy();
			// Half a second of wall-clock time lets background replies arrive; later(2000) then
			// lets the pull's delay run out on the destroyed screen.
			long until = System.currentTimeMillis() + 500;
			waitFor(() -> System.currentTimeMillis() > until);
			later(2000);
			server.down.clear();
		}
	}

	/** The points rules from the order form, failing to load: the loading spinner goes. */
	@Test
	public void pointsRulesThatFailToLoadTakeTheSpinnerDown() {
		pref("user_money", "0");
		StockOrderActivity f = launch(StockOrderActivity.class,
				new Intent(ctx, StockOrderActivity.class).putExtra("lists", "2").putExtra("order_id", "9"));
		waitFor(() -> text(f, R.id.tv_price).startsWith("¥ "));
		// Only the rules request fails; the form itself has already loaded.
		server.down.add("score/get_score_rule_text");
		click(f, R.id.text_order_integral);
		StockOrderDialog d = null;
		// The loop keeps the last StockOrderDialog in the shown order, so the most recently opened
		// one wins.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			d = shown instanceof StockOrderDialog ? (StockOrderDialog) shown : d;
		}
		// The lambda needs an effectively final copy of the dialog.
		StockOrderDialog rules = d;
		// dialog is the rules dialog's loading spinner. The spinner must close while the rules
		// dialog itself stays open.
		waitFor(() -> !rules.dialog.isShowing());
		assertTrue(rules.isShowing());
	}

	/** A re-order form whose order fails to load: submitting and ticking the balance leave it standing. */
	@Test
	public void aReorderThatFailsToLoadStaysUp() {
		pref("user_money", "1100");
		// The detail request fails from the start, so the form never gets the order it is
		// re-ordering.
		server.down.add("order/get_order_detail");
		StockOrderActivity f = launch(StockOrderActivity.class,
				new Intent(ctx, StockOrderActivity.class).putExtra("lists", "2").putExtra("order_id", "9"));
		long until = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > until);
		// Submit and the balance box run against the unloaded form. The box must stay unticked and
		// nothing may throw.
		click(f, R.id.stock_button);
		click(f, R.id.cb_1);
		assertFalse(((CheckBox) f.findViewById(R.id.cb_1)).isChecked());
	}

	// ---- the screens as the app reaches them ----

	/** The OrderActivity orders() opened last, to pause, resume or leave it. */
	private ActivityController<OrderActivity> screen;

	/** OrderActivity as MainActivity opens it: tag "1".."4" and is_main_store. */
	private OrderActivity orders(String tag, String mainStore) {
		// setup() creates, starts and resumes the screen. The stored controller drives the later
		// lifecycle calls.
		screen = Robolectric.buildActivity(OrderActivity.class,
				new Intent(ctx, OrderActivity.class).putExtra("tag", tag).putExtra("is_main_store", mainStore)).setup();
		return screen.get();
	}

	private OrderDetailsActivity detail(String orderId) {
		OrderDetailsActivity d = launch(OrderDetailsActivity.class,
				new Intent(ctx, OrderDetailsActivity.class).putExtra("order_id", orderId));
		// The money text gains its ￥ prefix only once the detail has loaded.
		waitFor(() -> text(d, R.id.text_money).startsWith("￥"));
		return d;
	}

	/** Taps the list's load-more footer and lets its 2 s delay pass. */
	private void more(OrderActivity a) {
		ListView lv = list(a);
		// The footer is the adapter's last item, built fresh here to reach its clickable content.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)
				.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		later(2000);
	}

	// ---- views ----

	private ListView list(OrderActivity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	/** Lays the list out, as the screen does on a new frame. */
	private static ListView layOut(ListView lv) {
		// A fixed 480×4000 frame gives every row its bounds, which getChildAt and tap need.
		lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv;
	}

	/** A finger's tap where the list showed child c. */
	private static void tap(ListView lv, View c) {
		// The tap lands 10 px in from the row's left edge, at its vertical middle.
		float x = c.getLeft() + 10, y = (c.getTop() + c.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart reads as a tap rather than a drag.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Row i of the shown tab (the list has one header row). */
	private View row(OrderActivity a, int i) {
		ListView lv = list(a);
		// i + 1 skips the header row.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** Waits until the shown tab lists these order ids, in order. */
	private void rows(OrderActivity a, String ids) {
		try {
			waitFor(() -> ids.equals(ids(a)));
		} catch (AssertionError e) {
			assertEquals(ids, ids(a));
		}
	}

	private String ids(OrderActivity a) {
		ListView lv = list(a);
		List<String> out = new ArrayList<String>();
		// The loop stops two short of the count to leave out the header and footer.
		for (int i = 0; i < lv.getAdapter().getCount() - 2; i++) {
			// Every non-digit is stripped, leaving only the id from the row's order label.
			out.add(text(row(a, i), R.id.order_id).replaceAll("\\D", ""));
		}
		return String.join(" ", out);
	}

	/** "101 102 ... last": the added orders, newest first. */
	private static String seq(int last) {
		// seq(150) gives "101 102 … 150". A last value below 102 gives just "101".
		StringBuilder b = new StringBuilder("101");
		for (int i = 102; i <= last; i++) {
			b.append(' ').append(i);
		}
		return b.toString();
	}

	private static String stamp(long msAgo) {
		// Formats now minus msAgo in the default time zone, in the form the seeded add_time fields
		// use.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - msAgo));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static void click(View v) {
		v.performClick();
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
