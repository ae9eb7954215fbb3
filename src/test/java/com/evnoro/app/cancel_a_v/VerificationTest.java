/*
 * Robolectric tests of coupon verification across the verification home, typed and scanned coupon
 * entry, the confirm screen, bbcoin deduction and the two record lists. Screens are launched
 * through the harness and driven by clicks. The results are checked in the UI and in the server's
 * tables (stores, coupons, customers, verification_records). Expected counts come from select,
 * records and days, which read verification_records directly, so the tests follow the seeded data
 * instead of fixed numbers. frame and scan push a generated QR image through the camera's preview
 * callback, so the decoding path runs without a camera.
 */
package com.evnoro.app.cancel_a_v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnoro.app.Harness;
import com.evnoro.app.R;
import com.evnoro.app.clerk.ClerkDetailActivity;
import com.evnoro.app.common.Utils;
import com.evnoro.app.view.togglebutton.ResultDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public class VerificationTest extends Harness {

	/**
	 * A 12-digit coupon: typed in, it shows as "1234 5678 9012", but the lookup and the intents
	 * carry it without spaces.
	 */
	private static final String COUPON = "123456789012";

	private String text(Activity a, int id) {
		// Searching from the decor view lets one helper serve both activities and list row views.
		return text(a.getWindow().getDecorView(), id);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private Intent extras(Class<?> cls, String... nameValues) {
		// nameValues holds names and values in turn, e.g. ("where", "2", "channel_id", "1") sets
		// two extras. An odd count throws at the last name.
		Intent i = new Intent(ctx, cls);
		for (int k = 0; k < nameValues.length; k += 2) {
			i.putExtra(nameValues[k], nameValues[k + 1]);
		}
		return i;
	}

	/**
	 * These extras imitate a successful lookup of COUPON, with bbcoin "12", so confirming credits
	 * 12 coins to the signed-in owner's store 101.
	 */
	private CanCelavResultActivity resultScreen() {
		return launch(CanCelavResultActivity.class, extras(CanCelavResultActivity.class, "platform_name", "美团网",
				"good_name", "珍珠奶茶（大杯）", "code", COUPON, "use_time", "2024-01-01至2099-12-31", "use_condition", "无",
				"bbcoin", "12", "channel_id", "2"));
	}

	/** The store's verification records (of one platform, or all): their count, or their days. */
	private int records(String store, String platform) {
		return select(store, platform).size();
	}

	private int days(String store, String platform) {
		// Counts distinct first ten characters of add_time, the yyyy-MM-dd date. For example,
		// records at 2024-05-31 10:00 and 18:00 plus one at 2024-05-30 give 2, the number of day
		// groups the record list should show.
		java.util.Set<String> d = new java.util.HashSet<String>();
		for (JSONObject r : select(store, platform)) {
			d.add(r.optString("add_time").substring(0, 10));
		}
		return d.size();
	}

	private java.util.List<JSONObject> select(String store, String platform) {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		// A null platform selects every platform. optString gives "" for a missing field, so rows
		// without store_id never match.
		org.json.JSONArray rows = server.db.optJSONArray("verification_records");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.optJSONObject(i);
			if (r.optString("store_id").equals(store) && (platform == null || r.optString("platform_name").equals(platform))) {
				out.add(r);
			}
		}
		return out;
	}

	private JSONObject store(String id) throws Exception {
		return server.find("stores", "store_id", id);
	}

	@Test
	public void clerkFromSignInSeesChannelsPayRowAndSettings() throws Exception {
		signIn(CLERK);
		// login "1" is the sign-in path. For the clerk the home must list three channels and show
		// the pay row and the settings button, but no back button.
		CancelavNewActivity a = launch(CancelavNewActivity.class, extras(CancelavNewActivity.class, "login", "1"));
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, shown(a, R.id.money_layout));
		assertEquals("1", Utils.getValue(ctx, "verify_code_type"));
		assertEquals(View.VISIBLE, shown(a, R.id.user_setting));
		assertEquals(View.GONE, shown(a, R.id.back));
		// Row 1 must open coupon entry with channel_id "2" and where "2".
		list.performItemClick(null, 1, 0);
		Intent i = started(a);
		assertEquals(CancelavActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("channel_id"));
		assertEquals("2", i.getStringExtra("where"));
		a.findViewById(R.id.user_setting).performClick();
		i = started(a);
		assertEquals(ClerkDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("3", i.getStringExtra("where"));
		a.findViewById(R.id.wb_index).performClick();
		assertEquals("2", started(a).getStringExtra("where"));
		// For the clerk the first back press only shows the exit toast, while the owner's home
		// below finishes at once.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void ownerHomeHasNoPayRowAndBackCloses() throws Exception {
		signIn(OWNER);
		CancelavNewActivity a = launch(CancelavNewActivity.class);
		// The owner's store 101 uses rule "0". Waiting for it means the home screen has finished
		// its load.
		waitFor(() -> "0".equals(Utils.getValue(ctx, "verify_code_type")));
		assertEquals(View.GONE, shown(a, R.id.money_layout));
		assertEquals(View.GONE, shown(a, R.id.user_setting));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void typedCouponIsLookedUpForThePickedPlatformAndOpensResult() throws Exception {
		signIn(OWNER);
		// The intent says channel 1, but the meituan_image click must win: the lookup result
		// carries channel_id "2".
		CancelavActivity a = launch(CancelavActivity.class, extras(CancelavActivity.class, "where", "2", "channel_id", "1"));
		waitFor(() -> text(a, R.id.list_num).equals(records("101", null) + ""));
		waitFor(() -> ((android.widget.GridView) a.findViewById(R.id.cancelav_gv)).getAdapter().getCount() == 3);
		a.findViewById(R.id.meituan_image).performClick();
		EditText et = (EditText) a.findViewById(R.id.cancelav_et);
		// Appending one character at a time triggers the input formatting on every key, which puts
		// a space after each four digits.
		for (char c : COUPON.toCharArray()) {
			et.append(String.valueOf(c));
		}
		assertEquals("1234 5678 9012", et.getText().toString());
		a.findViewById(R.id.determine_layout).performClick();
		Intent i = waitStarted(a);
		assertEquals(CanCelavResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(COUPON, i.getStringExtra("code"));
		assertEquals("珍珠奶茶（大杯）", i.getStringExtra("good_name"));
		assertEquals("美团网", i.getStringExtra("platform_name"));
		assertEquals("12", i.getStringExtra("bbcoin"));
		assertEquals("2", i.getStringExtra("channel_id"));
		// The field must be emptied once the result screen is started.
		assertEquals("", et.getText().toString());
	}

	@Test
	public void unknownCodeShowsServerMessage() throws Exception {
		signIn(OWNER);
		CancelavActivity a = launch(CancelavActivity.class, extras(CancelavActivity.class, "where", "2", "channel_id", "2"));
		((EditText) a.findViewById(R.id.cancelav_et)).setText("00001111");
		a.findViewById(R.id.determine_layout).performClick();
		waitToast("优惠码不存在");
		// A failed lookup starts no activity.
		assertEquals(null, started(a));
	}

	/** The channel grid is filled; the platform buttons read can_list instead of a list nothing set (mend). */
	@Test
	public void platformButtonsAndLinksOfEntryScreen() throws Exception {
		signIn(OWNER);
		CancelavActivity a = launch(CancelavActivity.class, extras(CancelavActivity.class, "where", "2", "channel_id", "2"));
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.cancelav_gv);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// Picking grid item 2 selects it and sets the hint for its platform. A later click on a
		// platform button must clear that selection.
		grid.performItemClick(null, 2, 2);
		assertTrue(((Cancelav) grid.getAdapter().getItem(2)).isState());
		assertEquals("请输入百度糯米优惠码", ((EditText) a.findViewById(R.id.cancelav_et)).getHint().toString());
		a.findViewById(R.id.meituan_image).performClick();
		assertEquals("请输入美团网优惠码", ((EditText) a.findViewById(R.id.cancelav_et)).getHint().toString());
		assertFalse(((Cancelav) grid.getAdapter().getItem(2)).isState());
		// Only the chosen platform's icon is shown: icon_2 for meituan_image and icon_3 for
		// baidu_image.
		assertEquals(View.VISIBLE, shown(a, R.id.icon_2));
		assertEquals(View.GONE, shown(a, R.id.icon_1));
		a.findViewById(R.id.baidu_image).performClick();
		assertEquals(View.VISIBLE, shown(a, R.id.icon_3));
		assertEquals(View.GONE, shown(a, R.id.icon_2));
		a.findViewById(R.id.instructions_image).performClick();
		assertEquals(View.VISIBLE, shown(a, R.id.instructions));
		a.findViewById(R.id.pack_up).performClick();
		assertEquals(View.GONE, shown(a, R.id.instructions));
		a.findViewById(R.id.capture_layout).performClick();
		Intent i = started(a);
		assertEquals(CaptureActivity.class.getName(), i.getComponent().getClassName());
		// After baidu_image the scan screen is started with channel_id "3".
		assertEquals("3", i.getStringExtra("channel_id"));
		a.findViewById(R.id.cancel_layoute).performClick();
		assertEquals(CancelListAcitivity.class.getName(), started(a).getComponent().getClassName());
		a.findViewById(R.id.similar_right).performClick();
		assertEquals(RecordActivity.class.getName(), started(a).getComponent().getClassName());
	}

	/** Renders a QR code of text into the luminance plane of a 640x480 NV21 preview frame. */
	private byte[] frame(String text) throws Exception {
		// 300x300 QR code centred in the frame: (640-300)/2 = 170 and (480-300)/2 = 90, so it
		// covers x 170..469 and y 90..389.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// An NV21 frame takes 640*480*3/2 = 460800 bytes. Only the first 307200 luminance bytes
		// are written, with dark modules 0 and light 255, and the chroma stays 0.
		byte[] data = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && m.get(x - 170, y - 90);
				data[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		return data;
	}

	private void scan(Activity a, String code) throws Exception {
		SurfaceView preview = (SurfaceView) a.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		// Robolectric makes no real surface, so each registered callback is told the surface
		// exists. That lets the activity open its camera, which is then read from its camera
		// field.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(a, "camera");
		// The frame goes to the activity's preview callback, which decodes it like a real camera
		// image.
		shadowOf(camera).invokePreviewCallback(frame(code));
	}

	@Test
	public void scannedCouponIsLookedUpForItsChannel() throws Exception {
		signIn(OWNER);
		shadowOf((android.app.Application) ctx).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity a = launch(CaptureActivity.class, extras(CaptureActivity.class, "where", "2", "channel_id", "2"));
		scan(a, COUPON);
		// The coupon lookup answers asynchronously, hence waitStarted. The scan screen must then
		// finish.
		Intent i = waitStarted(a);
		assertEquals(CanCelavResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(COUPON, i.getStringExtra("code"));
		assertEquals("2", i.getStringExtra("channel_id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void scannedMemberCodeGoesToDeduction() throws Exception {
		signIn(CLERK);
		shadowOf((android.app.Application) ctx).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity a = launch(CaptureActivity.class, extras(CaptureActivity.class, "where", "1"));
		// With where "1" an 8-digit member code must go straight to deduction, with no server
		// round trip (started, not waitStarted).
		scan(a, "66668888");
		Intent i = started(a);
		assertEquals(BbcoinDeductionActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("66668888", i.getStringExtra("code"));
	}

	@Test
	public void confirmConsumesCouponAndCreditsStore() throws Exception {
		signIn(OWNER);
		CanCelavResultActivity a = resultScreen();
		assertEquals("卡卷号：" + COUPON, text(a, R.id.code));
		assertEquals("抱抱币12个", text(a, R.id.bbcoin));
		assertEquals("• 核销确认后，掌柜端立刻获得12个抱抱币", text(a, R.id.tv_1));
		a.findViewById(R.id.btn_sure_hexiao).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		// Worked number: store 101 ends at 512, which is 500 plus the coupon's 12 coins.
		assertEquals("512", store("101").getString("bbcoin"));
		assertEquals("1", server.find("coupons", "code", COUPON).getString("used"));
		JSONObject rec = server.find("verification_records", "code", COUPON);
		// The record is filed under user 1, the same user whose token is issued for the count
		// query below.
		assertEquals("1", rec.getString("user_id"));
		// The server's count must equal the records counted locally, including the new one.
		assertEquals(records("101", null) + "", api("group_platform/verification_record_count", "token", server.issueToken("1"), "store_id",
				"101").getJSONObject("response").getString("count"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void couponConfirmedTwiceIsRefused() throws Exception {
		signIn(OWNER);
		resultScreen().findViewById(R.id.btn_sure_hexiao).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		CanCelavResultActivity again = resultScreen();
		again.findViewById(R.id.btn_sure_hexiao).performClick();
		// The second confirm is refused. The balance stays 512, so the coupon is not credited
		// twice.
		waitToast("该券已核销");
		assertFalse(again.isFinishing());
		assertEquals("512", store("101").getString("bbcoin"));
	}

	@Test
	public void bbcoinDeductionMovesCoinsToStore() throws Exception {
		signIn(CLERK);
		BbcoinDeductionActivity a = launch(BbcoinDeductionActivity.class,
				extras(BbcoinDeductionActivity.class, "code", "66668888"));
		((EditText) a.findViewById(R.id.cancelav_et)).setText("20");
		a.findViewById(R.id.determine_layout).performClick();
		Intent i = waitStarted(a);
		assertEquals("抵扣成功", toast());
		assertEquals(CancelavNewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("30", server.find("customers", "code", "66668888").getString("bbcoin"));
		assertEquals("220", store("102").getString("bbcoin"));
	}

	@Test
	public void deductionBeyondBalanceShowsMessage() throws Exception {
		signIn(CLERK);
		BbcoinDeductionActivity a = launch(BbcoinDeductionActivity.class,
				extras(BbcoinDeductionActivity.class, "code", "77779999"));
		((EditText) a.findViewById(R.id.cancelav_et)).setText("5");
		a.findViewById(R.id.determine_layout).performClick();
		waitToast("抱抱币余额不足");
		assertEquals("200", store("102").getString("bbcoin"));
	}

	@Test
	public void recordListRefreshesAndOpensDetail() throws Exception {
		String token = signIn(OWNER);
		CancelListAcitivity a = launch(CancelListAcitivity.class);
		int n = records("101", null);
		// n follows the seeded data. Adding one record through the API and refreshing must give n
		// + 1, with the new record at adapter index 0 and "+12抱抱币".
		waitFor(() -> a.adapter.getCount() == n);
		api("group_platform/make_verification", "token", token, "store_id", "101", "code", COUPON);
		a.onRefresh();
		// later lets the delayed refresh run before its result is awaited.
		later(2000);
		waitFor(() -> a.adapter.getCount() == n + 1);
		View row = a.adapter.getView(0, null, null);
		assertEquals("珍珠奶茶（大杯）", text(row, R.id.tv_res_name));
		assertEquals("+12抱抱币", text(row, R.id.tv_price));
		((ListView) a.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		Intent i = started(a);
		assertEquals(server.find("verification_records", "code", COUPON).getString("id"), i.getStringExtra("id"));
		CanCelavDetailActivity d = launch(CanCelavDetailActivity.class, i);
		waitFor(() -> text(d, R.id.code).equals("卡卷号/订单号：" + COUPON));
		assertEquals("抱抱币12个", text(d, R.id.bbcoin));
		assertEquals("美团网", text(d, R.id.platform_name));
		a.onLoadMore();
		later(2000);
		// With every record already loaded, a further load only shows the no-more-data toast.
		assertEquals("没有更多数据了", toast());
	}

	@Test
	public void emptyRecordListShowsImage() throws Exception {
		signIn(OWNER);
		// Store 103 has no records, so the help image shows and the list is hidden.
		pref("store_id", "103");
		CancelListAcitivity a = launch(CancelListAcitivity.class);
		waitFor(() -> shown(a, R.id.help) == View.VISIBLE);
		assertEquals(View.GONE, shown(a, R.id.listview));
	}

	private void pick(Activity a, int label, String name) {
		// Opens the label's popup, then clicks the row whose text equals name. Rows are built
		// fresh with a null convertView. If no row matches, the AssertionError carries name.
		a.findViewById(label).performClick();
		PopupWindow pop = shadowOf((android.app.Application) ctx).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.pop_listivew);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row).getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void datedRecordsGroupedByDayAndFiltered() throws Exception {
		signIn(OWNER);
		RecordActivity a = launch(RecordActivity.class);
		ExpandableListAdapter ad = ((android.widget.ExpandableListView) a.findViewById(R.id.attendd_listview))
				.getExpandableListAdapter();
		waitFor(() -> ad.getGroupCount() == days("101", null));
		// The first group is the newest day, 2024-05-31.
		assertEquals("2024-05-31", text(ad.getGroupView(0, true, null, null), R.id.date));
		pick(a, R.id.project_tv, "芒果冰沙");
		// Filtering by 芒果冰沙 leaves one day with one record, whose code is 111122223333.
		waitFor(() -> ad.getGroupCount() == 1 && ad.getChildrenCount(0) == 1);
		assertEquals("芒果冰沙", text(a, R.id.project_tv));
		assertEquals("111122223333", text(ad.getChildView(0, 0, true, null, null), R.id.discount_code));
		a.onLoadMore();
		later(2000);
		assertEquals("没有更多数据了", toast());
	}

	/**
	 * Mend: a filter with no records shows the empty view instead of closing the screen; days the
	 * filter empties get no group, so each group keeps its own records.
	 */
	@Test
	public void filterWithNoRecordsShowsEmptyView() throws Exception {
		signIn(OWNER);
		RecordActivity a = launch(RecordActivity.class);
		ExpandableListAdapter ad = ((android.widget.ExpandableListView) a.findViewById(R.id.attendd_listview))
				.getExpandableListAdapter();
		waitFor(() -> ad.getGroupCount() == days("101", null));
		// Platform 抱抱堂 has no records: the empty view must show, the screen must stay open and
		// there must be no groups.
		pick(a, R.id.platform_tv, "抱抱堂");
		waitFor(() -> shown(a, R.id.no_message_layout) == View.VISIBLE);
		assertFalse(a.isFinishing());
		assertEquals(0, ad.getGroupCount());
		pick(a, R.id.platform_tv, "美团网");
		// The 美团网 filter keeps only that platform's days. The newest is 2024-05-30, with one
		// record.
		waitFor(() -> ad.getGroupCount() == days("101", "美团网"));
		assertEquals(View.VISIBLE, shown(a, R.id.attendd_listview));
		assertEquals(View.GONE, shown(a, R.id.no_message_layout));
		assertEquals("2024-05-30", text(ad.getGroupView(0, true, null, null), R.id.date));
		assertEquals(1, ad.getChildrenCount(0));
		assertEquals("222233334444", text(ad.getChildView(0, 0, true, null, null), R.id.discount_code));
	}

	@Test
	public void refusedRecordListShowsEmptyViewAndMessage() throws Exception {
		signIn(OWNER);
		// A token for user 4 gets the "门店不存在" refusal. The screen stays open and shows its empty
		// view.
		pref("token", server.issueToken("4"));
		RecordActivity a = launch(RecordActivity.class);
		waitToast("门店不存在");
		assertFalse(a.isFinishing());
		assertEquals(View.VISIBLE, shown(a, R.id.no_message_layout));
	}

	/** A failed load-more is asked again for the same page; a refresh pending at leave never runs. */
	@Test
	public void recordLoadMoreAfterAFailureGetsTheMissedPage() throws Exception {
		signIn(OWNER);
		// 25 more records make the list longer than the 20 children the first page is awaited at.
		addRecords(25);
		// Built by hand instead of through launch, so the controller can be handed to
		// assertPullDroppedOnLeave.
		ActivityController<RecordActivity> c = Robolectric.buildActivity(RecordActivity.class).setup();
		RecordActivity a = c.get();
		ExpandableListAdapter ad = ((android.widget.ExpandableListView) a.findViewById(R.id.attendd_listview))
				.getExpandableListAdapter();
		waitFor(() -> children(ad) == 20);
		loadMoreAfterAFailure("store_verify_vocher_record/get_store_verify_vocher_list", a::onLoadMore);
		waitFor(() -> children(ad) == records("101", null));
		assertPullDroppedOnLeave(c, a::onRefresh);
	}

	@Test
	public void verificationListLoadMoreAfterAFailureGetsTheMissedPage() throws Exception {
		signIn(OWNER);
		// 50 more records fill the first page, which is awaited at 50, and leave the seeded ones
		// for the next page.
		addRecords(50);
		ActivityController<CancelListAcitivity> c = Robolectric.buildActivity(CancelListAcitivity.class).setup();
		CancelListAcitivity a = c.get();
		waitFor(() -> a.adapter.getCount() == 50);
		loadMoreAfterAFailure("group_platform/verification_record_list", a::onLoadMore);
		waitFor(() -> a.adapter.getCount() == records("101", null));
		assertPullDroppedOnLeave(c, a::onRefresh);
	}

	/** Adds count verification records of store 101, dated 2021-01-01. */
	private void addRecords(int count) throws Exception {
		for (int n = 0; n < count; n++) {
			// Ids start at 900 and codes are "9000" plus n, e.g. n = 12 gives id 912 and code
			// "900012". The 2021-01-01 date keeps them apart from the seeded days.
			server.table("verification_records").put(new JSONObject("{store_id: '101', user_id: '1', platform_name: '美团网', "
					+ "group_platform_id: '2', good_name: '券', use_time: '', use_condition: '', bbcoin: '1', add_time: '2021-01-01 10:00:00'}")
					.put("id", 900 + n).put("code", "9000" + n));
		}
	}

	private static int children(ExpandableListAdapter ad) {
		// Sums children over all groups, since the record list splits its records into day groups.
		int n = 0;
		for (int g = 0; g < ad.getGroupCount(); g++) {
			n += ad.getChildrenCount(g);
		}
		return n;
	}
}
