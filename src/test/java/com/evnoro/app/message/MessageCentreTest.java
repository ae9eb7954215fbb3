/*
 * Tests the message centre summary and its three list screens. Category messages and notices are
 * grouped by day in an ExpandableListView, while events are shown as a flat list. Helpers read
 * rows straight from the adapters, tap the load-more footer and move the clock past each screen's
 * two-second delay. This lets paging be checked page by page, including after failures, pulls, and
 * leaving a screen during the delay. shown() flattens an expandable list so that splitting it on
 * "\n  " gives one piece more than the number of messages loaded.
 */
package com.evnoro.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoro.app.Harness;
import com.evnoro.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MessageCentreTest extends Harness {

	/** The rows an expandable list shows: "date 共n条" per day, then "  title time" per message. */
	private static String shown(ExpandableListView l) {
		// Reads groups and children from the adapter, whatever their expanded state.
		ExpandableListAdapter a = l.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// The day count comes from the group view, and it can exceed the number of children
			// loaded so far.
			sb.append(texts(a.getGroupView(g, true, null, l))).append('\n');
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				sb.append("  ").append(texts(a.getChildView(g, c, false, null, l))).append('\n');
			}
		}
		return sb.toString();
	}

	private static String texts(View v) {
		ViewGroup row = (ViewGroup) v;
		// Reads the row's first two children as TextViews.
		return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
	}

	/** Taps the list's load-more footer and lets the screen's 2 s delay pass. */
	private void loadMore(ListView l) {
		footer(l).performClick();
		later(2000);
	}

	private static View footer(ListView l) {
		// The footer is the adapter's last item, and a fresh view is built from it to reach the
		// footer content.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).findViewById(R.id.xlistview_footer_content);
	}

	private Intent list(Class<?> cls, String resName) {
		return new Intent(ctx, cls).putExtra("res_name", resName);
	}

	@Test
	public void centreShowsLatestOfEachCategoryAndOpensItsList() throws Exception {
		signIn(OWNER);
		MessageActivity a = launch(MessageActivity.class);
		TextView title1 = a.findViewById(R.id.message_title1);
		// The summary fills asynchronously, so the test waits for the first title.
		waitFor(() -> title1.length() > 0);
		int[] titles = { R.id.message_title1, R.id.message_title2, R.id.message_title3, R.id.message_title4, R.id.message_title5 };
		int[] times = { R.id.message_time1, R.id.message_time2, R.id.message_time3, R.id.message_time4, R.id.message_time5 };
		String[] want = { "订单DH0012的货已送达门店 2025-06-10", "团购券TG0006已退款 2025-06-10", "门店积分增加60 2025-06-09",
				"夏日活动第7期开始报名 2025-06-09", "平台公告第11号 2025-06-10" };
		// Each of the five categories shows its newest title and that title's time.
		for (int i = 0; i < 5; i++) {
			assertEquals(want[i], ((TextView) a.findViewById(titles[i])).getText() + " " + ((TextView) a.findViewById(times[i])).getText());
		}
		assertRowsOpenTheirLists(a);
	}

	private void assertRowsOpenTheirLists(MessageActivity a) {
		int[] rows = { R.id.stock_layout, R.id.cancelav_a_layout, R.id.integral_layout, R.id.notice_layout, R.id.activity_layout };
		String[] opens = { "MessageDetailsActivity res_name=arrival", "MessageDetailsActivity res_name=group",
				"MessageDetailsActivity res_name=score", "NoticeActivity res_name=notice", "ActivityActivity event=event" };
		for (int i = 0; i < 5; i++) {
			a.findViewById(rows[i]).performClick();
			Intent in = started(a);
			// The event screen is opened with an "event" extra instead of res_name.
			String key = in.hasExtra("event") ? "event" : "res_name";
			// Short class names are relative, so dropping ".message." leaves the bare screen name.
			assertEquals(opens[i], in.getComponent().getShortClassName().replace(".message.", "") + " " + key + "=" + in.getStringExtra(key));
		}
	}

	@Test
	public void rowsOpenTheirListsWhenTheSummaryFailed() throws Exception {
		signIn(OWNER);
		// With the summary endpoint down, the rows must still open their lists.
		server.down.add("message_center/get_message_center_list");
		MessageActivity a = launch(MessageActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertRowsOpenTheirLists(a);
	}

	@Test
	public void categoryListGroupsByDayAndLoadsMore() throws Exception {
		signIn(OWNER);
		MessageDetailsActivity a = launch(MessageDetailsActivity.class, list(MessageDetailsActivity.class, "arrival"));
		ExpandableListView l = a.findViewById(R.id.attendd_listview);
		waitFor(() -> l.getExpandableListAdapter().getGroupCount() > 0);
		// Page one holds five messages: three for the first day and two of the second day's four.
		assertEquals("2025-06-10 共3条\n  到货提醒 12 18:00:00\n  到货提醒 11 13:40:00\n  到货提醒 10 09:05:00\n"
				+ "2025-06-09 共4条\n  到货提醒 9 17:20:00\n  到货提醒 8 14:00:00\n", shown(l));
		// Groups are expanded, so their children are visible.
		assertTrue(l.isGroupExpanded(1));
		loadMore(l);
		// Page two adds one new day and continues the second day inside the same group.
		waitFor(() -> l.getExpandableListAdapter().getGroupCount() == 3);
		// 2025-06-09 runs on into page 2: one day, its four messages together
		assertTrue(shown(l).contains("2025-06-09 共4条\n  到货提醒 9 17:20:00\n  到货提醒 8 14:00:00\n  到货提醒 7 10:15:00\n"
				+ "  到货提醒 6 08:30:00\n2025-06-08 共3条\n"));
		loadMore(l);
		waitFor(() -> l.getExpandableListAdapter().getGroupCount() == 4);
		// Once the fourth day arrives the footer hides, which ends paging.
		assertEquals(View.GONE, footer(l).getVisibility());
	}

	@Test
	public void noticeListOpensTheNoticePage() throws Exception {
		String token = signIn(OWNER);
		NoticeActivity a = launch(NoticeActivity.class, list(NoticeActivity.class, "notice"));
		ExpandableListView l = a.findViewById(R.id.attendd_listview);
		waitFor(() -> l.getExpandableListAdapter().getGroupCount() > 0);
		assertTrue(shown(l).startsWith("2025-06-10 共2条\n  平台公告 11 12:30:00\n  平台公告 10 08:00:00\n2025-06-09 共2条\n"));
		// Tapping the second notice of the first day opens the article screen.
		l.getExpandableListAdapter().getChildView(0, 1, false, null, l).performClick();
		Intent in = started(a);
		assertEquals(ActivityDetailsActivity.class.getName(), in.getComponent().getClassName());
		// The page address carries the notice's id and the sign-in token.
		assertEquals("http://portal.example/article?id=10&token=" + token, in.getStringExtra("url"));
		assertEquals("1", in.getStringExtra("type"));
	}

	@Test
	public void eventListFlattensDaysAndLoadsMore() throws Exception {
		signIn(OWNER);
		ActivityActivity a = launch(ActivityActivity.class, new Intent(ctx, ActivityActivity.class).putExtra("event", "event"));
		ListView l = a.findViewById(R.id.activity_listview);
		waitFor(() -> l.getAdapter().getCount() > 2);
		// Position 0 is the header, so position 1 is the first event.
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("夏日活动 7", ((TextView) row.findViewById(R.id.tv_title)).getText());
		assertEquals("2025-06-09", ((TextView) row.findViewById(R.id.tv_time)).getText());
		loadMore(l);
		// Nine items after two pages: the header, the footer and seven events.
		waitFor(() -> l.getAdapter().getCount() == 9);
		loadMore(l);
		// A further load-more finds nothing and says so.
		waitToast("没有更多数据了");
	}

	@Test
	public void detailPageShowsTheEventPage() throws Exception {
		String token = signIn(OWNER);
		ActivityActivity list = launch(ActivityActivity.class, new Intent(ctx, ActivityActivity.class).putExtra("event", "event"));
		ListView l = list.findViewById(R.id.activity_listview);
		waitFor(() -> l.getAdapter().getCount() > 2);
		// Item position 2 is the second event, and the click needs no view.
		l.performItemClick(null, 2, 0);
		ActivityDetailsActivity a = launch(ActivityDetailsActivity.class, started(list));
		assertEquals("活动详情", ((TextView) a.findViewById(R.id.tv_title)).getText());
		// The web view is loaded with the event's article address plus the token.
		assertEquals("http://portal.example/article?id=106&token=" + token,
				shadowOf((WebView) a.findViewById(R.id.help)).getLastLoadedUrl());
	}

	@Test
	public void refreshAfterTheLastPageLoadsPageTwoAgain() throws Exception {
		signIn(OWNER);
		String[] page2Last = { "到货提醒 3", "平台公告 2" };
		for (int i = 0; i < 2; i++) {
			android.app.Activity a = i == 0 ? launch(MessageDetailsActivity.class, list(MessageDetailsActivity.class, "arrival"))
					: launch(NoticeActivity.class, list(NoticeActivity.class, "notice"));
			ExpandableListView l = a.findViewById(R.id.attendd_listview);
			waitFor(() -> l.getExpandableListAdapter().getGroupCount() > 0);
			loadMore(l);
			// Eleven pieces means ten messages, which is two pages.
			waitFor(() -> shown(l).split("\n  ").length == 11);
			loadMore(l);
			// The third page adds more messages.
			waitFor(() -> shown(l).split("\n  ").length > 11);
			pull(l);
			// The pull reloads only page one, five messages, and shows the footer again.
			waitFor(() -> shown(l).split("\n  ").length == 6);
			assertEquals(View.VISIBLE, footer(l).getVisibility());
			loadMore(l);
			waitFor(() -> shown(l).split("\n  ").length > 6);
			// The next load-more fetches page two again rather than page four, which its last
			// message confirms.
			assertEquals(11, shown(l).split("\n  ").length);
			assertTrue(shown(l).contains("  " + page2Last[i] + " "));
		}
	}

	/** Opens list screen i (0 arrival messages, 1 notices, 2 events) and waits for its first page. */
	private ActivityController<? extends android.app.Activity> openList(int i) {
		Class<? extends android.app.Activity> cls = i == 0 ? MessageDetailsActivity.class : i == 1 ? NoticeActivity.class : ActivityActivity.class;
		Intent in = i == 2 ? new Intent(ctx, cls).putExtra("event", "event") : list(cls, i == 0 ? "arrival" : "notice");
		// Built through a controller so callers can destroy the screen.
		ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(cls, in).setup();
		// The loading dialog closing marks the first page as done.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return c;
	}

	private static ListView listOf(ActivityController<? extends android.app.Activity> c) {
		View l = c.get().findViewById(R.id.attendd_listview);
		// ExpandableListView is a ListView, so both kinds of list are returned here.
		return (ListView) (l != null ? l : c.get().findViewById(R.id.activity_listview));
	}

	/** The titles and times of a plain list's rows, one a line. */
	private static String titles(ListView l) {
		StringBuilder sb = new StringBuilder();
		// Skips the header at position 0 and the footer at the last position.
		for (int p = 1; p < l.getAdapter().getCount() - 1; p++) {
			View row = l.getAdapter().getView(p, null, l);
			sb.append(((TextView) row.findViewById(R.id.tv_title)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.tv_time)).getText()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void failedLoadMoreLoadsThatPageNext() throws Exception {
		signIn(OWNER);
		String[] page2Last = { "到货提醒 3", "平台公告 2", "夏日活动 1" };
		for (int i = 0; i < 3; i++) {
			ListView l = listOf(openList(i));
			int rows = l.getAdapter().getCount();
			// All three screens page through this endpoint, so with it down the load-more fails.
			server.down.add("message_center/get_message_list");
			loadMore(l);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			server.down.clear();
			loadMore(l);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			String shown = i < 2 ? shown((ExpandableListView) l) : titles(l);
			// The failed page is requested again, so the rows grow and include that page's last
			// item. The shown text serves as the failure message.
			assertTrue(shown, l.getAdapter().getCount() > rows && shown.contains(page2Last[i] + " "));
		}
	}

	@Test
	public void leavingBeforeTheListDelayEndsSendsNothing() throws Exception {
		signIn(OWNER);
		for (int i = 0; i < 3; i++) {
			ActivityController<? extends android.app.Activity> c = openList(i);
			android.app.Dialog last = ShadowDialog.getLatestDialog();
			// The footer tap schedules a load two seconds later, and the screen is destroyed
			// before it runs.
			footer(listOf(c)).performClick();
			c.pause().stop().destroy();
			later(2000);
			// No newer dialog means the delayed load never sent a request.
			assertTrue("screen " + i, ShadowDialog.getLatestDialog() == last);
		}
	}

	@Test
	public void emptyCategoryShowsTheEmptyView() throws Exception {
		// MERCHANT has no arrival messages.
		signIn(MERCHANT);
		MessageDetailsActivity a = launch(MessageDetailsActivity.class, list(MessageDetailsActivity.class, "arrival"));
		waitToast("暂无消息");
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_message_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.attendd_listview).getVisibility());
	}

	@Test
	public void unknownTokenShowsTheServersMessage() {
		// The server answers an unknown token with its own message, which the screen shows as a
		// toast.
		pref("token", "stale");
		launch(MessageActivity.class);
		waitToast("登录已失效，请重新登录");
	}
}
