/*
 * Tests the store points screen: the header with balance and level, the record list, the empty
 * image, paging, and recovery after a failed or offline load-more. Each test adds entries to store
 * 101 through the server's ledger before launching. Rows are counted or read straight from the
 * list's adapter, without laying the list out.
 */
package com.evnoro.app.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnoro.app.Harness;
import com.evnoro.app.R;
import com.evnoro.app.user.IntegralListAcitivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PointsTest extends Harness {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int rows(ListView l) {
		// Counts adapter items, leaving out the header and footer views.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The n-th record row (from 1) as "text score". */
	private static String row(ListView l, int n) {
		// The adapter puts the header at position 0, so with a single header n counts records from
		// 1.
		View v = l.getAdapter().getView(n, null, l);
		return text(v, R.id.stock_context) + " " + text(v, R.id.score);
	}

	private void points(double amount, String resName) throws Exception {
		server.ledger("store_score", server.find("stores", "store_id", "101"), amount, resName, "", "");
	}

	@Test
	public void pointsShowTheLevelAndTheRecords() throws Exception {
		signIn(OWNER);
		// The new entry is the newest record, so it shows first, ahead of the five entries already
		// on the ledger.
		points(-300, "积分兑换");
		IntegralActivity a = launch(IntegralActivity.class);
		ListView l = a.findViewById(R.id.listView);
		waitFor(() -> rows(l) == 6);
		View top = a.getWindow().getDecorView();
		assertEquals("100积分 LV1 900/1000 4人", text(top, R.id.score_left) + " " + text(top, R.id.lv_1) + " " + text(top, R.id.number));
		assertEquals(5, ((ProgressBar) a.findViewById(R.id.myprogressbar)).getSecondaryProgress());
		assertEquals("积分兑换 -300", row(l, 1));
		assertEquals("进货奖励—订单7 +50", row(l, 2));
		a.findViewById(R.id.integral_layout).performClick();
		assertEquals(IntegralListAcitivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void noRecordsShowsTheEmptyImage() throws Exception {
		signIn(OWNER);
		server.db.put("store_score_records", new JSONArray());
		IntegralActivity a = launch(IntegralActivity.class);
		waitFor(() -> a.findViewById(R.id.image_huojian).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
	}

	@Test
	public void loadMoreAddsPageTwoAlsoAfterARefresh() throws Exception {
		signIn(OWNER);
		for (int i = 0; i < 20; i++) {
			// Twenty new entries fill the first page exactly.
			points(2, "核销奖励");
		}
		IntegralActivity a = launch(IntegralActivity.class);
		ListView l = a.findViewById(R.id.listView);
		waitFor(() -> rows(l) == 20);
		a.findViewById(R.id.xlistview_footer_content).performClick();
		// The load-more runs after a delay, so the clock is advanced first.
		later(2000);
		// Page two brings the remaining five older records, so row 25 is the oldest.
		waitFor(() -> rows(l) == 25);
		assertEquals("核销奖励 +2", row(l, 20));
		assertEquals("开店赠送 +800", row(l, 25));
		// A pull reloads from the first page. The following load-more fetches page two again
		// rather than page three.
		pull(l);
		waitFor(() -> rows(l) == 20);
		a.findViewById(R.id.xlistview_footer_content).performClick();
		later(2000);
		waitFor(() -> rows(l) == 25);
	}

	/** Mend: a load-more that fails or finds no network asks for that page again; a pull left pending sends nothing. */
	@Test
	public void loadMoreAfterAFailedLoadGetsThatPage() throws Exception {
		signIn(OWNER);
		for (int i = 0; i < 20; i++) {
			points(2, "核销奖励");
		}
		// Built through a controller so the screen can be destroyed while a refresh is still
		// pending.
		ActivityController<IntegralActivity> c = Robolectric.buildActivity(IntegralActivity.class).setup();
		IntegralActivity a = c.get();
		ListView l = a.findViewById(R.id.listView);
		waitFor(() -> rows(l) == 20);
		server.down.add("score/get_score_record_list");
		a.findViewById(R.id.xlistview_footer_content).performClick();
		later(2000);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server.down.clear();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the screen shows a toast without sending a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.xlistview_footer_content).performClick();
		later(2000);
		assertEquals("你的网络连接不给力，请链接后再试!", toast());
		shadowOf(cm).setActiveNetworkInfo(online);
		a.findViewById(R.id.xlistview_footer_content).performClick();
		later(2000);
		// After the failure and the offline attempt, this load-more still gets page two.
		waitFor(() -> rows(l) == 25);
		a.onRefresh();
		c.pause().stop().destroy();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clears earlier toasts, so any toast seen after this can only come from the pending
		// refresh.
		ShadowToast.reset();
		later(2000);
		assertNull(toast());
	}
}
