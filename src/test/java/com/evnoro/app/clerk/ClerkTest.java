/*
 * Drives the clerk screens under Robolectric and checks two things: what they render and what the
 * server's tables hold afterwards. The statistics screen is steered through three header popups
 * for store, date range and sort. Each popup is opened by tapping its header and applied with the
 * popup's OK view. Its rows then open a clerk's record list, and a record opens its detail. The
 * admin list opens ClerkDetailActivity to edit, add and delete clerks, and a clerk reaches the
 * same screen from the verification home for their own profile. Rows exist only after the helpers
 * force a layout, and assertions compare flattened row text in which each TextView's text is
 * followed by "|".
 */
package com.evnoro.app.clerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnoro.app.Harness;
import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.CancelavNewActivity;
import com.evnoro.app.common.Utils;
import com.evnoro.app.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The clerk screens against the stand-in: statistics, records, the clerk list, add/edit/delete, own profile. */
public class ClerkTest extends Harness {

	// ---- statistics and a clerk's records ----

	@Test
	public void statisticsRowShowsStoreNameAndOpensRecordsAndDetail() throws Exception {
		// Signs in as the owner and returns once three stores and four clerk rows have loaded.
		ClerkAdminSelectActivity a = statistics();
		// These are the row's TextViews in view order, each closed by "|", so this row has four
		// fields and the string ends with "|".
		assertEquals("3|周店员|示例茶饮总店|10|", text(row(list(a), "周店员")));
		// Loading the statistics leaves the owner's store id in the preferences.
		assertEquals("101", Utils.getValue(ctx, "store_id"));
		// The tap starts the record list, and its extras carry the store and the tapped clerk's
		// id.
		Intent i = click(a, list(a), "周店员");
		assertEquals("101", i.getStringExtra("store_id"));
		assertEquals("81", i.getStringExtra("id"));
		ClerkCancelListActivity c = launch(ClerkCancelListActivity.class, i);
		ListView recs = c.findViewById(R.id.listview);
		// The list fills asynchronously, so the test polls until three data rows have been laid
		// out.
		waitFor(() -> rows(recs).size() == 3);
		assertEquals("水果茶券|2021-04-10 16:45:00|+2抱抱币|", text(rows(recs).get(0)));
		// A record row opens the detail screen through the intent its tap started.
		ClerkCanCelavDetailActivity d = launch(ClerkCanCelavDetailActivity.class, click(c, recs, "单人奶茶券"));
		// The detail fills from a later reply, so the test waits for the code field before reading
		// the other fields.
		waitFor(() -> "卡卷号：880100000802".equals(text(d, R.id.code)));
		assertEquals("百度糯米|2021-03-18 15:00:00|单人奶茶券", text(d, R.id.platform_name) + "|" + text(d, R.id.time) + "|" + text(d, R.id.good_name));
		assertEquals("抱抱币3个", text(d, R.id.bbcoin));
	}

	@Test
	public void storeFilterShowsOnlyCheckedStoresAndNoneWhenEmpty() {
		ClerkAdminSelectActivity a = statistics();
		// Store taps toggle a check that the popup keeps between openings. With only the east
		// store checked, two clerks remain.
		click(a, popup(a, R.id.relative_clerk_shop), "示例茶饮东门店");
		ok(a);
		waitFor(() -> rows(list(a)).size() == 2);
		assertTrue(row(list(a), "郑店员") != null && row(list(a), "李店员") != null);
		ListView pop = popup(a, R.id.relative_clerk_shop);
		// After these two taps the east store is unchecked and the west store is checked. No clerk
		// belongs to the west store, so the list is hidden rather than left empty.
		click(a, pop, "示例茶饮东门店");
		click(a, pop, "示例茶饮西门店");
		ok(a);
		waitFor(() -> list(a).getVisibility() == View.GONE);
		pop = popup(a, R.id.relative_clerk_shop);
		// Swapping the west store for the head store shows the list again, with that store's two
		// clerks.
		click(a, pop, "示例茶饮西门店");
		click(a, pop, "示例茶饮总店");
		ok(a);
		waitFor(() -> list(a).getVisibility() == View.VISIBLE && row(list(a), "吴店员") != null);
		assertEquals(2, rows(list(a)).size());
	}

	@Test
	public void todayCountsOnlyTodaysRecords() throws Exception {
		ClerkAdminSelectActivity a = statistics();
		// The new record gets the server's current time, so it falls within "today" whenever the
		// test runs. Its user_id ties it to a clerk of store 102.
		server.table("verification_records").put(new JSONObject("{id: 899, store_id: '102', user_id: '83', platform_name: '美团网', "
				+ "group_platform_id: '2', good_name: '单人奶茶券', code: '880100000899', use_time: '', use_condition: '', bbcoin: '1'}")
				.put("add_time", com.evnoro.stub.StoreApiServer.now()));
		click(a, popup(a, R.id.relative_clerk_data), "今日");
		ok(a);
		// Under the today filter the counts cover only that record: one for its clerk, and zero
		// for a clerk whose records are all older.
		waitFor(() -> text(row(list(a), "郑店员")).equals("1|郑店员|示例茶饮东门店|1|"));
		assertEquals("0|周店员|示例茶饮总店|0|", text(row(list(a), "周店员")));
	}

	@Test
	public void customDateRangeCountsAndReachesRecordsThenResets() {
		ClerkAdminSelectActivity a = statistics();
		popup(a, R.id.relative_clerk_data);
		// Months are passed 1-based, and pickDate converts them for the dialog.
		pickDate(a, R.id.start_date, 2021, 3, 1);
		pickDate(a, R.id.end_date, 2021, 3, 31);
		// The chosen start date is written back into the popup without zero padding.
		assertEquals("2021-3-1", text(a.popupWindow.getContentView(), R.id.start_date));
		ok(a);
		// Inside the range this clerk has two records, where the unfiltered count is three.
		waitFor(() -> text(row(list(a), "周店员")).startsWith("2|"));
		assertTrue(text(row(list(a), "吴店员")).startsWith("0|"));
		// The record list opened from a filtered row also receives the range, since it lists two
		// records rather than three.
		ClerkCancelListActivity c = launch(ClerkCancelListActivity.class, click(a, list(a), "周店员"));
		ListView recs = c.findViewById(R.id.listview);
		waitFor(() -> rows(recs).size() == 2);
		popup(a, R.id.relative_clerk_data);
		// The popup's cancel view clears the custom range, so the next OK restores the full count
		// of three.
		a.popupWindow.getContentView().findViewById(R.id.cancel_tv).performClick();
		ok(a);
		waitFor(() -> text(row(list(a), "周店员")).startsWith("3|"));
	}

	@Test
	public void orderSortsRows() {
		ClerkAdminSelectActivity a = statistics();
		// Sorting by points in ascending order should put the clerk with the fewest first.
		click(a, popup(a, R.id.relative_clerk_sort), "抱抱币从少到多");
		ok(a);
		waitFor(() -> text(rows(list(a)).get(0)).contains("郑店员"));
		// Starts below any real value, so the first row always passes the non-decreasing check.
		double last = -1e9;
		for (View r : rows(list(a))) {
			double b = Double.parseDouble(text(r, R.id.clerk_selectlist_bbcoin));
			assertTrue(b >= last);
			last = b;
		}
	}

	@Test
	public void recordsLoadMoreAppendsTheNextPage() throws Exception {
		signIn(OWNER);
		// Fifty extra records for clerk 82 fill a whole first page, which gives the footer a
		// second page to fetch.
		for (int n = 0; n < 50; n++) {
			server.table("verification_records").put(new JSONObject("{store_id: '101', user_id: '82', platform_name: '美团网', group_platform_id: '2', "
					+ "good_name: '券', code: '1', use_time: '', use_condition: '', bbcoin: '1', add_time: '2021-05-01 10:00:00'}").put("id", 900 + n));
		}
		// Built through a controller so the activity can later be paused and destroyed.
		ActivityController<ClerkCancelListActivity> cc = Robolectric.buildActivity(ClerkCancelListActivity.class, new Intent(ctx,
				ClerkCancelListActivity.class).putExtra("store_id", "101").putExtra("id", "82").putExtra("time_type", "").putExtra("order", "")).setup();
		ClerkCancelListActivity c = cc.get();
		ListView recs = c.findViewById(R.id.listview);
		waitFor(() -> rows(recs).size() == 50);
		// With this endpoint down the next page fails, and the test only waits for the loading
		// dialog to close.
		server.down.add("group_platform/verification_record_by_condition");
		c.findViewById(R.id.xlistview_footer_content).performClick();
		// The load-more runs after a delay, so the clock is advanced before waiting.
		later(2000);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server.down.clear();
		c.findViewById(R.id.xlistview_footer_content).performClick();
		later(2000);
		// After the failure the same page is requested again, so exactly one more row arrives.
		waitFor(() -> rows(recs).size() == 51);
		// That extra row is the clerk's own older record, at index 50 behind the fifty added ones.
		assertEquals("单人奶茶券", text(rows(recs).get(50), R.id.tv_res_name));
		assertPullDroppedOnLeave(cc, c::onRefresh);
	}

	@Test
	public void recordsReplyMissingAFieldClosesTheLoadingDialog() throws Exception {
		signIn(OWNER);
		// This record lacks use_condition. The list screen treats that reply as a failure: it
		// shows the network toast and closes its dialog.
		server.table("verification_records").put(new JSONObject("{id: 899, store_id: '101', user_id: '82', platform_name: '美团网', "
				+ "group_platform_id: '2', good_name: '券', code: '1', use_time: '', bbcoin: '1', add_time: '2021-05-01 10:00:00'}"));
		launch(ClerkCancelListActivity.class, new Intent(ctx, ClerkCancelListActivity.class).putExtra("store_id", "101").putExtra("id", "82")
				.putExtra("time_type", "").putExtra("order", ""));
		waitToast("你的网络连接不给力，请链接后再试!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- the clerk list, add, edit, delete ----

	@Test
	public void editChangesTheOpenedClerkWithThePickedStore() throws Exception {
		ActivityController<ClerkAdminListActivity> c = clerkList();
		// Opening the admin list leaves the owner's store id in the preferences.
		assertEquals("101", Utils.getValue(ctx, "store_id"));
		ClerkDetailActivity d = detail(click(c.get(), list(c.get()), "周店员"));
		assertEquals("周店员", text(d, R.id.user_name_edit));
		// The wuman radio is checked for this clerk, whose stored gender is still 0 after the save
		// below.
		assertTrue(((RadioButton) d.findViewById(R.id.wuman)).isChecked());
		((TextView) d.findViewById(R.id.user_name_edit)).setText("周小店员");
		pickStore(d, "示例茶饮东门店");
		// Saving an edit finishes the detail screen.
		d.findViewById(R.id.commit_ok).performClick();
		waitFor(d::isFinishing);
		JSONObject u = server.find("users", "id", "81");
		// The name and store change, while gender and password keep their stored values.
		assertEquals("周小店员|102|0|123456", u.getString("realname") + "|" + u.getString("store_id") + "|" + u.getString("gender") + "|" + u.getString("password"));
		// Only the opened clerk's row in users is touched.
		assertEquals("郑店员", server.find("users", "id", "83").getString("realname"));
		// The list reloads on resume, and that reload is how the new name appears.
		c.pause().resume();
		waitFor(() -> row(list(c.get()), "周小店员") != null);
		// The list shows the store name in its own format, which differs from the picker's label.
		assertEquals("周小店员|示例茶饮(东门店)|", text(row(list(c.get()), "周小店员")));
	}

	@Test
	public void addMakesAClerkWhoCanSignIn() throws Exception {
		ActivityController<ClerkAdminListActivity> c = clerkList();
		// The add button starts the detail screen with no clerk loaded.
		c.get().findViewById(R.id.build_clerk).performClick();
		ClerkDetailActivity d = detail(started(c.get()));
		fill(d, "13800000088", "陈店员", "654321");
		((RadioButton) d.findViewById(R.id.man)).setChecked(true);
		pickStore(d, "示例茶饮东门店");
		d.findViewById(R.id.commit_ok).performClick();
		// The test waits until the server accepts the new phone and password, which proves the
		// account exists with that password.
		waitFor(() -> api("user/login_auth", "user_name", "13800000088", "password", "654321").optInt("flag") == 0);
		JSONObject u = server.find("users", "user_name", "13800000088");
		// Gender 1 comes from the man radio, and the add path sets role id 44.
		assertEquals("陈店员|102|1|44", u.getString("realname") + "|" + u.getString("store_id") + "|" + u.getString("gender") + "|" + u.getString("role_id"));
		// Unlike an edit, a successful add leaves the detail screen open.
		assertFalse(d.isFinishing());
		c.pause().resume();
		waitFor(() -> row(list(c.get()), "陈店员") != null);
	}

	@Test
	public void addRefusesAPhoneInUseAndAnEmptyName() throws Exception {
		signIn(OWNER);
		// Opens the detail screen directly with where "2" and a store id, and no clerk id.
		ClerkDetailActivity d = detail(new Intent().putExtra("where", "2").putExtra("store_id", "101"));
		// CLERK's phone already belongs to an account, so the server refuses it.
		fill(d, CLERK, "陈店员", "654321");
		d.findViewById(R.id.commit_ok).performClick();
		waitToast("该手机号已被使用");
		fill(d, "13800000088", "", "654321");
		d.findViewById(R.id.commit_ok).performClick();
		// A blank name is refused with this toast.
		waitToast("请填写姓名、手机号和密码");
		// Neither attempt created a user or changed the existing clerk.
		assertNull(server.find("users", "user_name", "13800000088"));
		assertEquals("李店员", server.find("users", "user_name", CLERK).getString("realname"));
	}

	@Test
	public void deleteRemovesTheRowAndTheLogin() throws Exception {
		ActivityController<ClerkAdminListActivity> c = clerkList();
		ClerkDetailActivity d = detail(click(c.get(), list(c.get()), "吴店员"));
		// The title's right view asks for confirmation first. The dialog text ends with "|"
		// because text(View) closes every TextView that way.
		d.findViewById(R.id.title_right).performClick();
		assertEquals("删除人员|", text(ShadowDialog.getLatestDialog().findViewById(R.id.content)));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(d::isFinishing);
		c.pause().resume();
		waitFor(() -> rows(list(c.get())).size() == 3);
		assertNull(row(list(c.get()), "吴店员"));
		// Afterwards the deleted clerk's login is refused with flag 1.
		assertEquals(1, api("user/login_auth", "user_name", "13800000082", "password", PASSWORD).getInt("flag"));
	}

	// ---- a clerk's own profile ----

	@Test
	public void ownProfileRefusedClosesTheLoadingDialogWithTheMessage() throws Exception {
		signIn(CLERK);
		// Replacing the token makes the profile load fail with the server's message.
		pref("token", "expired");
		// where "3" opens the detail as the signed-in clerk's own profile, which loads no store
		// list.
		detail(new Intent().putExtra("where", "3"));
		waitToast("登录已失效，请重新登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ownProfileShowsNameAndGenderAndSaves() throws Exception {
		ClerkDetailActivity d = ownProfile();
		assertTrue(((RadioButton) d.findViewById(R.id.man)).isChecked());
		// The phone field holds the clerk's own number, and the store field shows the store name.
		assertEquals(CLERK + "|示例茶饮东门店", text(d, R.id.mobile_edit) + "|" + text(d, R.id.edit_belongShop));
		fill(d, CLERK, "李小店员", "654321");
		d.findViewById(R.id.commit_ok).performClick();
		waitFor(d::isFinishing);
		JSONObject u = server.find("users", "id", "3");
		// The save writes the name and password, while gender and store keep their values.
		assertEquals("李小店员|1|102|654321", u.getString("realname") + "|" + u.getString("gender") + "|" + u.getString("store_id") + "|" + u.getString("password"));
	}

	@Test
	public void signOutOpensLogin() throws Exception {
		ClerkDetailActivity d = ownProfile();
		// Signing out is confirmed through a dialog.
		d.findViewById(R.id.title_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
		// The token is cleared to an empty string.
		assertEquals("", Utils.getValue(ctx, "token"));
		// Both screens are finishing: the profile, and the verification home reached through its
		// static activity field.
		assertTrue(d.isFinishing() && CancelavNewActivity.activity.isFinishing());
	}

	// ---- helpers ----

	private ClerkAdminSelectActivity statistics() {
		// Signing in may throw a checked exception. Wrapping it lets tests without a throws clause
		// call this helper.
		try {
			signIn(OWNER);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ClerkAdminSelectActivity a = launch(ClerkAdminSelectActivity.class);
		// Waiting on both the store list and the rows means the popups and rows are ready before
		// any tap.
		waitFor(() -> a.selectShopList.size() == 3 && rows(list(a)).size() == 4);
		return a;
	}

	private ActivityController<ClerkAdminListActivity> clerkList() throws Exception {
		signIn(OWNER);
		// The controller is returned so tests can pause and resume the list to make it reload.
		ActivityController<ClerkAdminListActivity> c = Robolectric.buildActivity(ClerkAdminListActivity.class).setup();
		waitFor(() -> rows(list(c.get())).size() == 4);
		return c;
	}

	/** A clerk signed in as LoginActivity leaves it (user_id saved), then the verification home's settings icon. */
	private ClerkDetailActivity ownProfile() throws Exception {
		signIn(CLERK);
		// Mirrors the user id that a clerk's sign-in stores.
		pref("user_id", "3");
		CancelavNewActivity home = launch(CancelavNewActivity.class, new Intent(ctx, CancelavNewActivity.class).putExtra("login", "1"));
		home.findViewById(R.id.user_setting).performClick();
		// The settings icon starts the profile screen, and the test launches that screen from the
		// started intent.
		ClerkDetailActivity d = launch(ClerkDetailActivity.class, started(home));
		waitFor(() -> "李店员".equals(text(d, R.id.user_name_edit)));
		return d;
	}

	private ClerkDetailActivity detail(Intent i) {
		ClerkDetailActivity d = launch(ClerkDetailActivity.class, i.setClass(ctx, ClerkDetailActivity.class));
		// The own-profile mode loads no store list, so only the other modes wait for three stores.
		if (!"3".equals(i.getStringExtra("where"))) {
			waitFor(() -> d.selectShopList.size() == 3);
		}
		return d;
	}

	/**
	 * Writes the same password into both the password and the repeat field, so the two always
	 * match.
	 */
	private static void fill(ClerkDetailActivity d, String mobile, String name, String password) {
		((TextView) d.findViewById(R.id.mobile_edit)).setText(mobile);
		((TextView) d.findViewById(R.id.user_name_edit)).setText(name);
		((TextView) d.findViewById(R.id.edit_password)).setText(password);
		((TextView) d.findViewById(R.id.edit_again_password)).setText(password);
	}

	private void pickStore(ClerkDetailActivity d, String name) {
		d.findViewById(R.id.clerk_belong).performClick();
		// The store picker is a PopupWindow, found here as the application's latest popup rather
		// than through an activity field.
		PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(d, (ListView) p.getContentView().findViewById(R.id.listView), name);
		// After a pick, the chosen store name shows in the field that opened the picker.
		assertEquals(name, text(d, R.id.clerk_belong));
	}

	private static ListView list(android.app.Activity a) {
		// The statistics screen and the admin list keep their clerk lists under different ids.
		return a.findViewById(a instanceof ClerkAdminSelectActivity ? R.id.listView_clerk_select : R.id.listView_clerk);
	}

	private ListView popup(ClerkAdminSelectActivity a, int header) {
		// The header tap shows popupWindow, so ok() and pickDate() need this call first.
		a.findViewById(header).performClick();
		return a.popupWindow.getContentView().findViewById(R.id.listview);
	}

	private static void ok(ClerkAdminSelectActivity a) {
		a.popupWindow.getContentView().findViewById(R.id.ok_tv).performClick();
	}

	private void pickDate(ClerkAdminSelectActivity a, int field, int y, int m, int day) {
		a.popupWindow.getContentView().findViewById(field).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so a month passed as 3 reaches the dialog as 2.
		d.updateDate(y, m - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted tasks so the picked date reaches the field.
		later(0);
	}

	/** Taps the row showing the word, then returns the screen the tap started (if any). */
	private Intent click(android.app.Activity a, ListView l, String word) {
		View r = row(l, word);
		// performItemClick needs the adapter position, which getPositionForView maps from the
		// laid-out child.
		int pos = l.getPositionForView(r);
		l.performItemClick(r, pos, l.getItemIdAtPosition(pos));
		return started(a);
	}

	/** The data rows of a list, laid out. */
	private static List<View> rows(ListView l) {
		// Children exist only after measure and layout. A 20000-pixel height is enough for every
		// row these tests need to be laid out as a child.
		l.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 20000);
		List<View> out = new ArrayList<View>();
		// Skips the header children at the start and the footer children at the end.
		for (int i = l.getHeaderViewsCount(); i < l.getChildCount() - l.getFooterViewsCount(); i++) {
			out.add(l.getChildAt(i));
		}
		return out;
	}

	private static View row(ListView l, String word) {
		for (View r : rows(l)) {
			// Matches by substring, so a row can be found by any of its texts. The first match
			// wins, and null means no row has the text.
			if (text(r).contains(word)) {
				return r;
			}
		}
		return null;
	}

	/** The texts of a view's TextViews, each followed by "|". */
	private static String text(View v) {
		// Button and EditText are TextViews too, so their text counts. A view that is neither a
		// TextView nor a ViewGroup adds nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
