/*
 * Robolectric tests for the signed-in store owner's account screens: the profile page, store and
 * user settings with their edit forms, sign-out, the hidden server picker, the three ledgers and
 * their details, feedback, about and help. Each test signs in as OWNER and launches a screen. It
 * polls with waitFor until the asynchronous loads fill the views, then checks the shown text, the
 * Intent the screen started and, through server and api, what the backend now holds. Small static
 * helpers read, type and click views by id.
 */
package com.evnoro.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.Harness;
import com.evnoro.app.MainActivity;
import com.evnoro.app.R;
import com.evnoro.app.TuiJianActivity;
import com.evnoro.app.common.Utils;
import com.evnoro.app.environment_tab.SP;
import com.evnoro.app.login.LoginActivity;
import com.evnoro.app.message.NoticeActivity;
import com.evnoro.app.stock.OrderActivity;
import com.evnoro.app.stock.OrderDetailsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends Harness {

	/**
	 * Casts whatever view has this id to TextView, so the id must exist on the activity and name a
	 * text view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps row i of the list in the dialog shown last (area pickers). */
	private static void pick(int i) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, i, i);
	}

	/**
	 * Counts data rows only. For example, a list with one header and one footer view and getCount
	 * 7 gives 5, so the load-more footer never adds to the expected counts.
	 */
	private static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Returns the controller rather than the activity so a test can later call pause and resume on
	 * the screen it keeps open under an edit form.
	 */
	private <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup();
	}

	@Test
	public void mineShowsStoreAndUserAndOpensEachRow() throws Exception {
		signIn(OWNER);
		UserActivity a = launch(UserActivity.class);
		// The profile fills asynchronously; the store name appearing marks the load as done before
		// the other fields are read.
		waitFor(() -> text(a, R.id.title_text).equals("示例茶饮总店"));
		// The fields are joined with single spaces. The name field and the commissioner field each
		// hold two values split by a bar.
		assertEquals("示例茶饮总店 王店主|13800000001 500个 ￥800 1200 3 孙经销|13900000001 抱抱堂掌柜: 1.0",
				String.join(" ", text(a, R.id.tv_store_name), text(a, R.id.tv_name_and_phone), text(a, R.id.baobaob),
						text(a, R.id.money), text(a, R.id.jifen), text(a, R.id.shebei), text(a, R.id.commissioner_name),
						text(a, R.id.version_tv)));
		// Parallel to opens: clicking row ids[i] must start opens[i], so a row added to one array
		// needs its screen at the same index in the other.
		int[] ids = { R.id.baobaob_layout, R.id.money_layout, R.id.jifen_layout, R.id.record_layout, R.id.details_layout,
				R.id.user_setting, R.id.tojoin_layout, R.id.feedback_layout, R.id.help_layout, R.id.about_layout };
		Class<?>[] opens = { BbcoinAcitivity.class, UserMoneyListAcitivity.class, IntegralListAcitivity.class,
				OrderActivity.class, StoreDetailsActivity.class, StoreSettingActivity.class, TuiJianActivity.class,
				IdeaActivity.class, HelpActivity.class, AboutAcitivty.class };
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			assertEquals(opens[i].getName(), started(a).getComponent().getClassName());
		}
		// The commissioner row dials the number shown after the bar in commissioner_name, not the
		// owner's number.
		click(a, R.id.commissioner_layout);
		Intent dial = started(a);
		assertEquals(Intent.ACTION_DIAL + " tel:13900000001", dial.getAction() + " " + dial.getData());
	}

	/** Mend: the notices row asks NoticeActivity for the "notice" category. */
	@Test
	public void mineNoticeRowOpensTheNotices() throws Exception {
		signIn(OWNER);
		UserActivity a = launch(UserActivity.class);
		click(a, R.id.notice_layout);
		Intent i = started(a);
		assertEquals(NoticeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("notice", i.getStringExtra("res_name"));
	}

	@Test
	public void storeEditChangesContactAddressAndAreaShownInDetails() throws Exception {
		signIn(OWNER);
		// Built through controller so the details screen can be paused and resumed after the edit
		// form finishes, which is when the new values are checked.
		ActivityController<StoreDetailsActivity> c = controller(StoreDetailsActivity.class, new Intent(ctx, StoreDetailsActivity.class));
		StoreDetailsActivity d = c.get();
		// A non-empty area is taken as the sign that the details arrived.
		waitFor(() -> text(d, R.id.tv_area).length() > 0);
		assertEquals("示例茶饮总店 直营店 正常 王店主 13800000001 是 上海市-上海市-黄浦区 中山路1号 孙经销|13900000001",
				String.join(" ", text(d, R.id.tv_store_name), text(d, R.id.tv_type), text(d, R.id.tv_states),
						text(d, R.id.tv_user_name), text(d, R.id.tv_phone), text(d, R.id.tv_shezhang), text(d, R.id.tv_area),
						text(d, R.id.tv_address), text(d, R.id.tv_agency)));
		click(d, R.id.tv_edit);
		// The edit form is launched with the very Intent the details screen started, so it gets
		// whatever extras that screen passed.
		StoreEditSettingActivity e = launch(StoreEditSettingActivity.class, started(d));
		type(e, R.id.et_name, "王新");
		type(e, R.id.et_phone, "13811112222");
		type(e, R.id.et_address, "观前街5号");
		click(e, R.id.province_layout);
		pick(2); // 江苏省: fills 南京市 / 玄武区 and opens the cities
		assertEquals("江苏省 南京市 玄武区", text(e, R.id.province_tv) + " " + text(e, R.id.city_tv) + " " + text(e, R.id.county_tv));
		pick(1); // 苏州市, then the counties
		// Row 0 of the county list; the wait below expects this to be 姑苏区.
		pick(0);
		click(e, R.id.btn_upload);
		// The form finishing is the sign the save went through.
		waitFor(e::isFinishing);
		// Pausing and resuming the kept details screen is what lets the following waits see the
		// saved contact, address and area.
		c.pause().resume();
		waitFor(() -> text(d, R.id.tv_area).equals("江苏省-苏州市-姑苏区"));
		assertEquals("王新 13811112222 观前街5号", text(d, R.id.tv_user_name) + " " + text(d, R.id.tv_phone) + " " + text(d, R.id.tv_address));
	}

	@Test
	public void incompleteAreaIsRefused() throws Exception {
		signIn(OWNER);
		StoreEditSettingActivity e = launch(StoreEditSettingActivity.class);
		type(e, R.id.et_name, "王新");
		// Choosing a city before any province is refused with a toast.
		click(e, R.id.city_layout);
		assertEquals("请先选择省份", toast());
		click(e, R.id.btn_upload);
		assertEquals("请补全省市地区信息", toast());
		assertFalse(e.isFinishing());
		// The refused save left the server's realname as it was.
		assertEquals("王店主", server.find("stores", "store_id", "101").getString("realname"));
	}

	@Test
	public void settingsEditChangesUserAndSignInPassword() throws Exception {
		signIn(OWNER);
		ActivityController<StoreSettingActivity> c = controller(StoreSettingActivity.class, new Intent(ctx, StoreSettingActivity.class));
		StoreSettingActivity s = c.get();
		// The WeChat field is the last value checked to appear, so the wait covers the load.
		waitFor(() -> text(s, R.id.tv_weixin).equals("wang001"));
		assertEquals("13800000001 王店主 13800000001 1.0", text(s, R.id.tv_login_name) + " " + text(s, R.id.tv_user_name) + " "
				+ text(s, R.id.tv_phone) + " " + text(s, R.id.tv_verson));
		click(s, R.id.tv_edit);
		EditSettingActivity e = launch(EditSettingActivity.class, started(s));
		// The edit form comes pre-filled from the extras the settings screen put on its Intent.
		assertEquals("王店主 13800000001", text(e, R.id.et_name) + " " + text(e, R.id.et_phone));
		type(e, R.id.et_weixin, "wang_new");
		type(e, R.id.et_password, "654321");
		type(e, R.id.et_password_again, "654321");
		click(e, R.id.btn_upload);
		waitFor(e::isFinishing);
		c.pause().resume();
		waitFor(() -> text(s, R.id.tv_weixin).equals("wang_new"));
		// After the change the old PASSWORD gives flag 1 and the new one gives flag 0, so 0 is the
		// accepted result here.
		assertEquals(1, api("user/login_auth", "user_name", OWNER, "password", PASSWORD).getInt("flag"));
		assertEquals(0, api("user/login_auth", "user_name", OWNER, "password", "654321").getInt("flag"));
	}

	@Test
	public void twoDifferentNewPasswordsAreRefused() throws Exception {
		signIn(OWNER);
		// Launched with the same extras the settings screen would pass.
		EditSettingActivity e = launch(EditSettingActivity.class, new Intent(ctx, EditSettingActivity.class)
				.putExtra("realname", "王店主").putExtra("mobile", OWNER).putExtra("weixin", "wang001"));
		type(e, R.id.et_password, "654321");
		type(e, R.id.et_password_again, "654322");
		click(e, R.id.btn_upload);
		waitToast("两次密码不一致");
		assertFalse(e.isFinishing());
		// Flag 0 with the old password shows that the refused form changed nothing.
		assertEquals(0, api("user/login_auth", "user_name", OWNER, "password", PASSWORD).getInt("flag"));
	}

	@Test
	public void signOutClearsSessionAndOpensLogin() throws Exception {
		signIn(OWNER);
		Activity home = launch(TuiJianActivity.class);
		// Sign-out is expected to finish this home activity too, which the last assertion checks.
		MainActivity.mainActivity = home;
		StoreSettingActivity s = launch(StoreSettingActivity.class);
		click(s, R.id.btn_logout);
		// Each session key must read back as an empty string after sign-out.
		for (String k : new String[] { "token", "role_id", "avatar", "mobile", "password" }) {
			assertEquals(k, "", Utils.getValue(ctx, k));
		}
		assertEquals(LoginActivity.class.getName(), started(s).getComponent().getClassName());
		assertTrue(home.isFinishing() && s.isFinishing());
	}

	/** Mend: the presets are the app's own API addresses; the pick is saved as "server". */
	@Test
	public void fiveQuickTapsOnEnvironmentSaveTheChosenServer() throws Exception {
		signIn(OWNER);
		StoreSettingActivity s = launch(StoreSettingActivity.class);
		later(2000);
		// Four taps must not open the picker; only the fifth does.
		for (int i = 0; i < 4; i++) {
			click(s, R.id.tv_environment_tab);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(s, R.id.tv_environment_tab);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The picker lists four hosts in this order. Item 1 is SERVER_HOST, which must be saved
		// under "server".
		assertEquals(Arrays.asList(HTTPInterface.HOST, HTTPInterface.SERVER_HOST, HTTPInterface.SERVER_HOST1, HTTPInterface.SERVER_HOST2),
				Arrays.asList(shadowOf(d).getItems()));
		shadowOf(d).clickOnItem(1);
		assertEquals(HTTPInterface.SERVER_HOST, SP.getPublic().getString("server"));
	}

	@Test
	public void bbcoinLedgerTabsAndDetailOpenTheOrder() throws Exception {
		signIn(OWNER);
		BbcoinAcitivity a = launch(BbcoinAcitivity.class);
		ListView l = a.findViewById(R.id.listview);
		// The full ledger has 5 rows. The tabs time_5, time_4 and time_3 then give 4, 3 and 2
		// rows, because want = 4 - i for i = 0, 1, 2.
		waitFor(() -> rows(l) == 5);
		assertEquals("抱抱币明细 | 500", text(a, R.id.tv_title));
		int[] tabs = { R.id.time_5, R.id.time_4, R.id.time_3 };
		for (int i = 0; i < tabs.length; i++) {
			click(a, tabs[i]);
			// A fresh local each pass, since the lambda below can only capture an effectively
			// final value.
			int want = 4 - i;
			waitFor(() -> rows(l) == want);
		}
		// The position 1 item leads to the -50 exchange record for order JH202612100007.
		l.performItemClick(null, 1, 1);
		BbcoinDetailActivity d = launch(BbcoinDetailActivity.class, started(a));
		waitFor(() -> text(d, R.id.tv_order).length() > 0);
		assertEquals("进货兑换商品 -50 兑换2件商品 JH202612100007", text(d, R.id.tv_res_name) + " " + text(d, R.id.tv_price) + " "
				+ text(d, R.id.tv_extra) + " " + text(d, R.id.tv_order));
		// A negative amount is drawn in red.
		assertEquals(Color.RED, ((TextView) d.findViewById(R.id.tv_price)).getCurrentTextColor());
		click(d, R.id.tv_order);
		Intent o = started(d);
		assertEquals(OrderDetailsActivity.class.getName() + " JH202612100007", o.getComponent().getClassName() + " " + o.getStringExtra("order_id"));
		OrderDetailsActivity od = launch(OrderDetailsActivity.class, o);
		// The order screen opened from the record loads that order's total.
		waitFor(() -> text(od, R.id.total_num).equals("￥416"));
	}

	@Test
	public void balanceAndPointsLedgersOpenTheirDetails() throws Exception {
		signIn(OWNER);
		// Each pair is a list screen and its detail screen, and want[i] is the text expected for
		// pair i.
		Class<?>[][] screens = { { UserMoneyListAcitivity.class, UserMoneyDetailActivity.class },
				{ IntegralListAcitivity.class, IntegralDetailActivity.class } };
		String[] want = { "余额明细 | 800 进货支付 -100 JH202612100007", "积分明细 | 1200 进货奖励 50 JH202612100007" };
		for (int i = 0; i < 2; i++) {
			// asSubclass turns the raw Class into Class<? extends Activity> for launch.
			Activity a = launch(screens[i][0].asSubclass(Activity.class));
			ListView l = a.findViewById(R.id.listview);
			waitFor(() -> rows(l) == 5);
			l.performItemClick(null, 1, 1);
			Intent next = started(a);
			assertEquals(screens[i][1].getName(), next.getComponent().getClassName());
			Activity d = launch(screens[i][1].asSubclass(Activity.class), next);
			waitFor(() -> text(d, R.id.tv_order).length() > 0);
			assertEquals(want[i], text(a, R.id.tv_title) + " " + text(d, R.id.tv_res_name) + " " + text(d, R.id.tv_price) + " "
					+ text(d, R.id.tv_order));
			click(d, R.id.tv_order);
			assertEquals("JH202612100007", started(d).getStringExtra("order_id"));
		}
	}

	/** Mend: a tab with no rows empties the list and shows the empty image. */
	@Test
	public void emptyLedgerTabShowsTheEmptyImage() throws Exception {
		signIn(OWNER);
		// For both ledgers the time_2 tab has no rows.
		for (Class<? extends Activity> cls : Arrays.asList(BbcoinAcitivity.class, UserMoneyListAcitivity.class)) {
			Activity a = launch(cls);
			ListView l = a.findViewById(R.id.listview);
			waitFor(() -> rows(l) == 5);
			click(a, R.id.time_2);
			waitFor(() -> rows(l) == 0);
			// The empty list is hidden and the help view, the empty image, is shown in its place.
			assertEquals(View.GONE, l.getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.help).getVisibility());
		}
	}

	@Test
	public void ledgerPagesFiftyAtATime() throws Exception {
		signIn(OWNER);
		// Adds 50 score records of 2 each, so the store has 55 records in all and the title total
		// goes from 1200 to 1300.
		for (int i = 0; i < 50; i++) {
			server.ledger("store_score", server.find("stores", "store_id", "101"), 2, "核销奖励", "", "");
		}
		IntegralListAcitivity a = launch(IntegralListAcitivity.class);
		ListView l = a.findViewById(R.id.listview);
		// The first page holds 50 of the 55 records.
		waitFor(() -> rows(l) == 50);
		assertEquals("积分明细 | 1300", text(a, R.id.tv_title));
		// The footer's content view is read from the adapter's last item and clicked directly to
		// ask for the next page.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		later(2000);
		// Load-more adds the remaining 5, giving 55.
		waitFor(() -> rows(l) == 55);
		// A pull reloads from the first page, so the list drops back to 50.
		pull(l);
		waitFor(() -> rows(l) == 50);
	}

	/** Mend: a load-more that fails or finds no network asks for that page again; a tab with a full page shows load more again; a pull left pending sends nothing. */
	@Test
	public void ledgerLoadMoreRetriesAFailedPageAndAFullTabLoadsMoreAgain() throws Exception {
		signIn(OWNER);
		// Each row holds the screen, the table that server.ledger fills, and the record path
		// suffix that server.down is given to make that screen's page request fail.
		Object[][] screens = { { BbcoinAcitivity.class, "bbcoin", "bbcoin_record" },
				{ UserMoneyListAcitivity.class, "user_money", "balance_record" }, { IntegralListAcitivity.class, "store_score", "score_record" } };
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after each offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (Object[] s : screens) {
			for (int i = 0; i < 50; i++) {
				server.ledger((String) s[1], server.find("stores", "store_id", "101"), 2, "核销奖励", "", "");
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(((Class<?>) s[0]).asSubclass(Activity.class)).setup();
			Activity a = c.get();
			ListView l = a.findViewById(R.id.listview);
			waitFor(() -> rows(l) == 50);
			View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).findViewById(R.id.xlistview_footer_content);
			// With this path in server.down the next load-more fails; the wait after it lets its
			// loading dialog close.
			server.down.add("bbcoin_balance_record/" + s[2]);
			footer.performClick();
			later(2000);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			server.down.clear();
			// A second tap with no network must give the network toast.
			shadowOf(cm).setActiveNetworkInfo(null);
			footer.performClick();
			later(2000);
			assertEquals("你的网络连接不给力，请链接后再试!", toast());
			shadowOf(cm).setActiveNetworkInfo(online);
			// The third tap, online again, still gets the missing page (55 rows), so neither the
			// failure nor the offline tap skipped a page.
			footer.performClick();
			later(2000);
			waitFor(() -> rows(l) == 55);
			// Once every record is shown, the footer is hidden.
			assertEquals(View.GONE, footer.getVisibility());
			// The time_2 tab returns a full page of 50, so the footer is shown again.
			click(a, R.id.time_2);
			waitFor(() -> rows(l) == 50);
			assertEquals(View.VISIBLE, footer.getVisibility());
			// A load-more is left pending while the screen is destroyed and the network dropped.
			// With toasts reset, no toast after 2000 ms means the pending request sent nothing.
			footer.performClick();
			c.pause().stop().destroy();
			shadowOf(cm).setActiveNetworkInfo(null);
			ShadowToast.reset();
			later(2000);
			assertNull(toast());
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	/** Mend: a store without a cover image still shows its details. */
	@Test
	public void storeWithoutCoverShowsItsDetails() throws Exception {
		signIn(OWNER);
		// An empty cover must not stop the details from showing.
		server.find("stores", "store_id", "101").put("cover", "");
		StoreDetailsActivity d = launch(StoreDetailsActivity.class);
		waitFor(() -> text(d, R.id.tv_area).equals("上海市-上海市-黄浦区"));
	}

	/** Mend: without a network the record detail shows the network toast and no loading dialog. */
	@Test
	public void bbcoinDetailOfflineLeavesNoLoadingDialog() throws Exception {
		signIn(OWNER);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline before launch, so the detail screen's first request meets no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch(BbcoinDetailActivity.class, new Intent(ctx, BbcoinDetailActivity.class).putExtra("id", "5"));
		assertEquals("你的网络连接不给力，请链接后再试!", toast());
		// A loading dialog exists but must not be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void feedbackIsSentAndAnswered() throws Exception {
		signIn(OWNER);
		IdeaActivity a = launch(IdeaActivity.class);
		type(a, R.id.et_content, "希望增加夜间模式");
		click(a, R.id.btn_upload);
		waitToast("提交成功，感谢您的反馈");
		assertTrue(a.isFinishing());
		// The first stored opinion carries user id 1 and the typed text.
		assertEquals("1 希望增加夜间模式", server.table("opinions").getJSONObject(0).getString("user_id") + " "
				+ server.table("opinions").getJSONObject(0).getString("content"));
	}

	@Test
	public void aboutShowsVersionAndHelpLoadsItsPage() throws Exception {
		// The about screen is checked without signing in first.
		assertEquals("版本号: 1.0", text(launch(AboutAcitivty.class), R.id.tv_version));
		HelpActivity h = launch(HelpActivity.class);
		// The help web view loads this article category page.
		assertEquals("http://portal.example/article/category&type=1",
				shadowOf((android.webkit.WebView) h.findViewById(R.id.help)).getLastLoadedUrl());
		click(h, R.id.back);
		assertTrue(h.isFinishing());
	}
}
