/*
 * Tests the home screen MainActivity against the Harness server. Each test signs in through home()
 * and then checks text on screen and saved preferences. The helpers at the end drive the screen:
 * home builds it with the login extra and waits for the first totals, pick opens the store menu
 * and taps a row, rows lays out the menu list so its children exist, and texts joins several
 * views' text for a single comparison. Tests that change server data edit its tables before
 * launching, or before a pause and resume that makes the screen load again.
 */
package com.evnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoro.app.cancel_a_v.CancelavNewActivity;
import com.evnoro.app.clerk.ClerkAdminSelectActivity;
import com.evnoro.app.common.Utils;
import com.evnoro.app.integral.IntegralActivity;
import com.evnoro.app.message.MessageActivity;
import com.evnoro.app.stock.OrderActivity;
import com.evnoro.app.stock.OrderSuccessfulActivity;
import com.evnoro.app.stock.StockActivity;
import com.evnoro.app.user.StoreSettingActivity;
import com.evnoro.app.user.UserActivity;
import com.evnoro.stub.StoreApiServer;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home dashboard: head-store totals, a branch's view, the store menu, the tiles, back and the version check. */
public class HomeTest extends Harness {

	/**
	 * Controller of the screen last built by home(), kept so tests can pause, resume or recreate
	 * it.
	 */
	private ActivityController<MainActivity> c;

	@Test
	public void ownerSeesTheHeadStoreTotalsAndTheUnreadBadge() throws Exception {
		// Stamps every order with the current time, so all of them fall in the current month,
		// which the newest chart point covers.
		JSONArray orders = server.table("orders");
		for (int i = 0; i < orders.length(); i++) {
			orders.getJSONObject(i).put("add_time", StoreApiServer.now());
		}
		MainActivity a = home(OWNER);
		assertTrue(ShadowToast.showedToast("欢迎回来！拥个抱吧！"));
		// Twelve fields joined by '|' in one string, so a single assert shows every total that
		// differs.
		assertEquals("3|1661|1900|11|3|700|1100|6|9|2|3|17", texts(a, R.id.goods_category, R.id.goods_money, R.id.score,
				R.id.vocher_count, R.id.store_num, R.id.all_bbcoin, R.id.all_user_money, R.id.device_num,
				R.id.all_order_num, R.id.deliver_order_num, R.id.receiver_order_num, R.id.unread_msg_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zong1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_name).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.unread_msg_num).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zongdian).getVisibility());
		assertFalse(menuShown(a));
		// Six monthly chart points: the oldest has no sales, and the newest, for the current
		// month, carries the same 1661 as goods_money.
		assertEquals(6, a.lineBeanList.size());
		assertEquals("0", a.lineBeanList.get(0).getPrice_sum());
		assertEquals("1661", a.lineBeanList.get(5).getPrice_sum());
		assertEquals(YearMonth.now().getMonthValue() + "月", a.lineBeanList.get(5).getMonth());
		assertEquals(1, a.chart.getChildCount());
		JSONArray messages = server.table("messages");
		for (int i = 0; i < messages.length(); i++) {
			messages.getJSONObject(i).put("is_read", "1");
		}
		// Pause and resume makes the screen reload, so the badge hides once every message is
		// marked read.
		c.pause().resume();
		waitFor(() -> a.findViewById(R.id.unread_msg_num).getVisibility() == View.GONE);
	}

	@Test
	public void branchViewShowsTheStoreAndSavesWhatOtherScreensRead() {
		MainActivity a = home(OWNER);
		// Row 1 of the menu is the branch whose store_id, 102, shows in the saved preferences
		// below.
		pick(a, 1);
		waitFor(() -> "LV.1".equals(text(a, R.id.store_level)));
		assertEquals("示例茶饮 · 东门店|正常|3|449|600|5|200|300|2|4|1|1", texts(a, R.id.store_name, R.id.store_status,
				R.id.goods_category, R.id.goods_money, R.id.score, R.id.vocher_count, R.id.tv_bbcoin_num,
				R.id.tv_user_money_num, R.id.device_num, R.id.all_order_num, R.id.deliver_order_num, R.id.receiver_order_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_name).getVisibility());
		assertEquals(6, a.lineBeanList.size());
		StringBuilder b = new StringBuilder();
		for (String k : new String[] { "store_id", "store_status", "bbcoin", "user_money", "is_allow_credit",
				"is_bbcoin_enable", "store_type", "goods_baobaob_num", "address", "marketing_mobile" }) {
			b.append(Utils.getValue(ctx, k)).append('|');
		}
		// These are the branch's fields as saved for other screens to read; the trailing '|' comes
		// from the loop adding one after every value.
		assertEquals("102|2|200|300|0|1|1|0|东门路8号|13900000002|", b.toString());
	}

	@Test
	public void menuListsSearchesSelectsAndSwitchesBackToTheHeadStore() {
		MainActivity a = home(OWNER);
		a.findViewById(R.id.toggleMenu).performClick();
		assertTrue(menuShown(a));
		assertEquals("分店总数(3)|3家分店", texts(a, R.id.stores_number, R.id.store_tv));
		assertEquals("1.|3.", text(rows(a).get(0), R.id.number) + "|" + text(rows(a).get(2), R.id.number));
		((EditText) a.findViewById(R.id.et_search)).setText("西门");
		// Typing filters the menu rows at once, so the single row left is the match.
		assertEquals(1, rows(a).size());
		rows(a).get(0).performClick();
		assertFalse(menuShown(a));
		// The store_id is saved as soon as the row is tapped, before the branch data arrives, so
		// it can be checked before waiting.
		assertEquals("103", Utils.getValue(ctx, "store_id"));
		waitFor(() -> "撤店".equals(text(a, R.id.store_status)));
		assertEquals("示例茶饮 · 西门店", text(a, R.id.store_name));
		assertEquals(View.GONE, a.findViewById(R.id.ll_zong1).getVisibility());
		a.findViewById(R.id.toggleMenu).performClick();
		// Switches back to the head-store view, which counts as loaded once rl_name hides and
		// goods_money shows the head total 1661 again.
		a.findViewById(R.id.ll_zongdian).performClick();
		assertFalse(menuShown(a));
		waitFor(() -> a.findViewById(R.id.rl_name).getVisibility() == View.GONE && "1661".equals(text(a, R.id.goods_money)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zong1).getVisibility());
		a.findViewById(R.id.ll_clerk).performClick();
		assertEquals(ClerkAdminSelectActivity.class.getName(), started(a).getComponent().getClassName());
		a.findViewById(R.id.tv_setting).performClick();
		assertEquals(StoreSettingActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void menuSearchWithNoMatchListsNothing() {
		MainActivity a = home(OWNER);
		((EditText) a.findViewById(R.id.et_search)).setText("北门");
		assertEquals(0, rows(a).size());
		((EditText) a.findViewById(R.id.et_search)).setText("");
		// Clearing the search brings back all three rows.
		assertEquals(3, rows(a).size());
	}

	@Test
	public void searchingKeepsTheHeadStoreOnReturn() throws Exception {
		MainActivity a = home(OWNER);
		((EditText) a.findViewById(R.id.et_search)).setText("西门");
		((EditText) a.findViewById(R.id.et_search)).setText("");
		JSONArray messages = server.table("messages");
		for (int i = 0; i < messages.length(); i++) {
			messages.getJSONObject(i).put("is_read", "1");
		}
		c.pause().resume();
		waitFor(() -> a.findViewById(R.id.unread_msg_num).getVisibility() == View.GONE);
		// A search that is then cleared must not leave the screen in a branch view when it reloads
		// on resume.
		assertEquals(View.GONE, a.findViewById(R.id.rl_name).getVisibility());
	}

	@Test
	public void failedLoadsLiftTheDialogAndLeaveRestockOpen() throws Exception {
		signIn(OWNER);
		// Both first loads fail, so the network toast must show, the loading dialog must close,
		// and after a tap the restock tile must end up clickable.
		server.down.add("user/main_store_index");
		server.down.add("order/check_order");
		MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class).putExtra("login", "1")).setup().get();
		waitToast("你的网络连接不给力，请链接后再试!");
		assertFalse(a.dialog.isShowing());
		a.stock_layout.performClick();
		waitFor(() -> a.stock_layout.isClickable());
	}

	@Test
	public void merchantOpensOnTheFirstBranch() {
		MainActivity a = home(MERCHANT);
		// A merchant has no head-store view, so the screen opens straight on its first branch,
		// store 104.
		waitFor(() -> "试营".equals(text(a, R.id.store_status)));
		assertEquals("样板饮品 · 一号店|LV.1", texts(a, R.id.store_name, R.id.store_level));
		assertEquals(View.GONE, a.findViewById(R.id.ll_zongdian).getVisibility());
		assertEquals("104", Utils.getValue(ctx, "store_id"));
	}

	@Test
	public void rotatedHomeComesBackWithItsMenu() {
		home(MERCHANT);
		// recreate rebuilds the activity as a rotation would; the new instance must load again and
		// rebuild its one-row store menu.
		MainActivity b = c.recreate().get();
		waitFor(() -> "试营".equals(text(b, R.id.store_status)));
		assertEquals(1, b.adapter.getCount());
	}

	@Test
	public void restockOpensTheOrderInProgressOrElseTheGoods() {
		MainActivity a = home(OWNER);
		pick(a, 0);
		waitFor(() -> "LV.2".equals(text(a, R.id.store_level)));
		a.findViewById(R.id.stock_layout).performClick();
		Intent i = waitStarted(a);
		// The branch at row 0 has an order in progress, so restock opens that order, id 9, rather
		// than the goods list.
		assertEquals(OrderSuccessfulActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("9", i.getStringExtra("order_id"));
		MainActivity m = home(MERCHANT);
		m.findViewById(R.id.stock_layout).performClick();
		// The merchant's branch has no such order, so restock opens the goods screen.
		assertEquals(StockActivity.class.getName(), waitStarted(m).getComponent().getClassName());
	}

	@Test
	public void closedStoreRefusesRestockAndVerification() {
		MainActivity a = home(OWNER);
		// Row 2 is a closed store: each tile must show the refusal toast and start no screen.
		pick(a, 2);
		waitFor(() -> "3".equals(Utils.getValue(ctx, "store_status")));
		for (int id : new int[] { R.id.stock_layout, R.id.verification_layout }) {
			// Cleared on each pass so the assert reads this tile's toast and not the previous one.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("因撤店无法操作。", toast());
			assertNull(started(a));
		}
	}

	@Test
	public void tilesOpenTheirScreens() {
		MainActivity a = home(OWNER);
		assertEquals(IntegralActivity.class, open(a, R.id.integral_layout));
		assertEquals(UserActivity.class, open(a, R.id.mine_layout));
		assertEquals(MessageActivity.class, open(a, R.id.notice));
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.rl_zongdingdan, R.id.rl_yishouhuo, R.id.rl_peisongzhong }) {
			a.findViewById(id).performClick();
			Intent i = started(a);
			assertEquals(OrderActivity.class.getName(), i.getComponent().getClassName());
			b.append(i.getStringExtra("tag")).append(i.getStringExtra("is_main_store")).append('|');
		}
		// Each part is the tag and is_main_store extras written back to back, one per order tile,
		// in the head-store view.
		assertEquals("10|20|30|", b.toString());
		pick(a, 0);
		waitFor(() -> "LV.2".equals(text(a, R.id.store_level)));
		// In a branch view the bottom button row shows, and the same order tile then passes
		// is_main_store 1.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_end_btns).getVisibility());
		assertEquals(CancelavNewActivity.class, open(a, R.id.verification_layout));
		a.findViewById(R.id.rl_peisongzhong).performClick();
		assertEquals("1", started(a).getStringExtra("is_main_store"));
	}

	/** A second press within 2 s calls System.exit(0), which would end the test JVM: only the warning and its 2 s window are checked. */
	@Test
	public void backWarnsAndTheWarningWindowEndsAfterTwoSeconds() {
		MainActivity a = home(MERCHANT);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press returns false and only shows the warning, opening the 2 s window.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", toast());
		later(2000);
		ShadowToast.reset();
		// With the window over, a second press warns again instead of exiting, and the screen
		// keeps running.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertFalse(a.isFinishing());
		// Lets this second window run out before the test ends.
		later(2000);
	}

	@Test
	public void newerVersionOffersTheDownloadAndCancelCloses() throws Exception {
		// Setting the server's store version above the app's makes the home screen offer the
		// update dialog.
		server.find("versions", "app_type", "store").put("version", "1.1").put("content", "修复问题");
		MainActivity a = home(MERCHANT);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复问题", ((TextView) d.findViewById(R.id.message)).getText().toString());
		// determine closes the dialog without starting any screen, so it acts as cancel here.
		d.findViewById(R.id.determine).performClick();
		assertFalse(d.isShowing());
		assertNull(started(a));
		// The check is run again directly to get a fresh dialog, whose ok button opens the
		// download address with ACTION_VIEW.
		new Version().version(a, "store");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		Intent i = started(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://app.storeapi.example/download/store.apk", i.getDataString());
	}

	@Test
	public void sameVersionShowsNothing() {
		MainActivity a = home(MERCHANT);
		waitFor(() -> "试营".equals(text(a, R.id.store_status)));
		// Gives the version check time to answer, so an absent dialog means none was shown, not
		// that the reply is still on its way.
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Signs in and opens the home screen as the sign-in screen does, then lets its first loads land. */
	private MainActivity home(String phone) {
		try {
			signIn(phone);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		c = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class).putExtra("login", "1")).setup();
		MainActivity a = c.get();
		// goods_money is filled by the first load, so non-empty text means the first reply has
		// landed.
		waitFor(() -> !text(a, R.id.goods_money).isEmpty());
		settle();
		return a;
	}

	/** Idles the main looper for a moment so every reply already asked for has landed. */
	private void settle() {
		long end = System.currentTimeMillis() + 300;
		// Waits a fixed 300 ms of real time while waitFor keeps idling the main looper.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Opens the menu and taps the store row at this position. */
	private void pick(MainActivity a, int row) {
		a.findViewById(R.id.toggleMenu).performClick();
		rows(a).get(row).performClick();
	}

	private Class<?> open(MainActivity a, int id) {
		a.findViewById(id).performClick();
		try {
			return Class.forName(started(a).getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean menuShown(MainActivity a) {
		// Reads the visibility of menu_frame's parent, not of menu_frame itself.
		return ((View) a.findViewById(R.id.menu_frame).getParent()).getVisibility() == View.VISIBLE;
	}

	private static List<View> rows(MainActivity a) {
		ListView l = a.findViewById(R.id.listView);
		// Measuring and laying out at a fixed 480 by 4000 makes the ListView create child views
		// for its rows, tall enough to hold the few store rows.
		l.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 4000);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < l.getChildCount(); i++) {
			out.add(l.getChildAt(i));
		}
		return out;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(MainActivity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String texts(MainActivity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// Puts '|' only between values, so three views give a|b|c with no trailing bar.
			b.append(b.length() == 0 ? "" : "|").append(text(a, id));
		}
		return b.toString();
	}
}
