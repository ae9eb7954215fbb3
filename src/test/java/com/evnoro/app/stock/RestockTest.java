/*
 * Robolectric tests for restocking. The flow runs from the StockActivity goods list, through the
 * CupStyleActivity split of bulk boxes into cup sizes, to the StockOrderActivity form, and on to
 * OrderSuccessfulActivity; ExchangeActivity spends bbcoin along the way. The helpers build on each
 * other: form() calls cups(), which calls checkout(), which calls goods(), and each launches the
 * next screen from the intent the previous one started. Later steps therefore inherit the earlier
 * quantities. The tests check on-screen totals against the orders, balances and ledger records on
 * the fake server, and use server.down to make endpoints fail.
 */
package com.evnoro.app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoro.app.Harness;
import com.evnoro.app.MainActivity;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
import com.evnoro.app.login.LoginDialog;
import com.evnoro.app.view.InventoryDialog;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Restocking: goods, cup split, order form, exchange with bbcoin, re-order and order placed. */
public class RestockTest extends Harness {

	/** The owner on store 101, with the store fields the home screen saves. */
	@Before
	public void owner() throws Exception {
		signIn(OWNER);
		JSONObject st = server.find("stores", "store_id", "101");
		// The screens read these store fields from preferences, so each is copied over from the
		// seeded store 101.
		for (String k : new String[] { "bbcoin", "user_money", "is_bbcoin_enable", "is_allow_credit",
				"goods_baobaob_num", "store_type", "agency_mobile" }) {
			pref(k, st.getString(k));
		}
	}

	@Test
	public void goodsPageTotalsLoadMoreAndRefresh() {
		StockActivity a = goods();
		// The first page holds 10 goods, and load-more adds the remaining 3.
		assertEquals(10, a.stocks.size());
		click(row(a, 0), R.id.add);
		click(row(a, 0), R.id.add);
		type(row(a, 3), "3");
		// Two of row 0 at 120 make 240, and three of row 3 at 45 make 135, for 375 over 5 items.
		assertEquals("￥375.0", text(a, R.id.text_money));
		assertEquals("共5件", text(a, R.id.allnumber_tv));
		// Row 6 is sold out: its add button is disabled and the sold-out label shows.
		View soldOut = row(a, 6);
		assertFalse(soldOut.findViewById(R.id.add).isClickable());
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.price_no).getVisibility());
		a.onLoadMore();
		later(2000);
		waitFor(() -> a.stocks.size() == 13);
		a.onLoadMore();
		later(2000);
		// A third page has nothing left, so a toast says so.
		assertEquals("没有更多商品了", toast());
		// A refresh reloads page 1 and drops the chosen quantities, which sets the totals back to
		// zero.
		a.onRefresh();
		later(2000);
		waitFor(() -> a.stocks.size() == 10);
		assertEquals("￥0.0", text(a, R.id.text_money));
		assertEquals("共0件", text(a, R.id.allnumber_tv));
		// The stocked-orders button opens the all-orders tab.
		click(a, R.id.stoceked);
		Intent i = started(a);
		assertEquals(OrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("tag"));
	}

	@Test
	public void failedLoadMoreIsAskedAgainAndNoPullRunsAfterLeaving() {
		ActivityController<StockActivity> c = Robolectric.buildActivity(StockActivity.class,
				new Intent(ctx, StockActivity.class)).setup();
		StockActivity a = c.get();
		waitFor(() -> a.stocks.size() == 10);
		loadMoreAfterAFailure("goods/get_store_goods_list", a::onLoadMore);
		waitFor(() -> a.stocks.size() == 13);
		assertPullDroppedOnLeave(c, a::onRefresh);
	}

	@Test
	public void goodsAfterAnEmptyListShowTheListAndCheckout() throws Exception {
		// Store 103 starts with no goods, so the placeholder shows.
		pref("store_id", "103");
		StockActivity a = launch(StockActivity.class);
		waitFor(() -> a.findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);
		// Listing good 1 for store 103 gives the refresh exactly one row.
		server.find("goods", "id", "1").getJSONArray("store_ids").put("103");
		a.onRefresh();
		later(2000);
		waitFor(() -> a.stocks.size() == 1);
		assertEquals(View.GONE, a.findViewById(R.id.no_message_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bttom_layout).getVisibility());
	}

	@Test
	public void quantityTooLongForAnIntKeepsTheLastOne() {
		StockActivity a = goods();
		View r = row(a, 0);
		type(r, "2");
		// 22222222222 is larger than an int can hold, so the input is rejected and the quantity
		// stays 2 (2 × 120 = 240).
		type(r, "22222222222");
		assertEquals("2", text(r, R.id.number));
		assertEquals("￥240.0", text(a, R.id.text_money));
	}

	@Test
	public void checkoutSendsBulkGoodsToTheCupSplitAndOthersToTheForm() {
		// Row 3 alone is not a bulk good, so checkout skips the split: cup_list is empty and the
		// price is 2 × 45 = 90.
		Intent i = checkout(3, 2);
		assertEquals(StockOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("", i.getStringExtra("cup_list"));
		assertEquals("90.0", i.getStringExtra("price"));
		// Row 0 is a bulk good, so the split opens with category 2 and the price 2 × 120 + 45 =
		// 285.
		i = checkout(0, 2, 3, 1);
		assertEquals(CupStyleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("category", 0));
		assertEquals("285.0", i.getStringExtra("price"));
	}

	@Test
	public void nothingChosenIsRefused() {
		StockActivity a = goods();
		click(a, R.id.stock_button);
		assertEquals("请先选择进货商品", toast());
		assertEquals(null, started(a));
	}

	@Test
	public void cupSplitShowsStockAndCupsThenOpensTheForm() {
		CupStyleActivity c = cups();
		assertEquals("有货", text(c, R.id.actual_small));
		// The split's content text appears only after its remote request comes back.
		waitFor(() -> text(c, R.id.content).startsWith("散装产品按箱进货"));
		assertEquals("6箱散货产品", text(c, R.id.title_number));
		// 4 small boxes are 1200 cups, or 300 a box, and leave 2 of the 6 boxes still to place.
		// The stock button stays hidden until every box is placed.
		type(c.findViewById(R.id.edit_small), "4");
		waitFor(() -> "1200杯".equals(text(c, R.id.small_number)));
		assertEquals("2箱散货产品", text(c, R.id.title_number));
		assertEquals(View.GONE, c.findViewById(R.id.stock_button).getVisibility());
		// 2 middle boxes are 500 cups, 250 a box, which places all 6 and shows the button. They go
		// out as cup_type "2".
		type(c.findViewById(R.id.edit_middle), "2");
		waitFor(() -> "500杯".equals(text(c, R.id.middle_number)));
		assertEquals(View.VISIBLE, c.findViewById(R.id.stock_button).getVisibility());
		click(c, R.id.stock_button);
		Intent i = started(c);
		assertEquals(StockOrderActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("cup_list").contains("{\"box_num\":\"2\",\"cup_type\":\"2\"}"));
	}

	@Test
	public void moreBoxesThanOrderedAreRefused() {
		CupStyleActivity c = cups();
		// 7 boxes is more than the 6 ordered, so the field is cleared and the remaining count is
		// left as it was.
		type(c.findViewById(R.id.edit_big), "7");
		assertEquals("填写的箱数大于进货的箱数,请重新填写", toast());
		assertEquals("", text(c, R.id.edit_big));
		assertEquals("6箱散货产品", text(c, R.id.title_number));
	}

	@Test
	public void cupSplitAskedForAResultHandsItBackAndCloses() {
		// type "0" makes the split hand its choice back to the caller with result code 1, instead
		// of opening the form.
		Intent in = checkout(0, 6).putExtra("type", "0");
		CupStyleActivity c = launch(CupStyleActivity.class, in);
		type(c.findViewById(R.id.edit_small), "6");
		click(c, R.id.stock_button);
		assertTrue(c.isFinishing());
		assertEquals(1, shadowOf(c).getResultCode());
		// With CupType "2", the value the form saves when it sends the user back to the split, the
		// top-right button also returns result 1.
		pref("CupType", "2");
		CupStyleActivity again = launch(CupStyleActivity.class, in);
		click(again, R.id.right_image);
		assertTrue(again.isFinishing());
		assertEquals(1, shadowOf(again).getResultCode());
	}

	@Test
	public void orderFormShowsTotalsAndTakesChoices() {
		StockOrderActivity f = form();
		// 816 minus the 800 paid from the balance leaves 16 to pay.
		assertEquals("¥ 16", text(f, R.id.text_money));
		assertEquals("¥ 800", text(f, R.id.xjye_tv));
		assertEquals("500", text(f, R.id.baobaoCoin_balance));
		assertEquals("小杯6箱", text(f, R.id.cup_number));
		waitFor(() -> noLoading());
		ListView goods = (ListView) f.findViewById(R.id.listView);
		// Three of the four goods show at first, and up_layout expands the list to all four.
		assertEquals(3, goods.getAdapter().getCount());
		click(f, R.id.up_layout);
		assertEquals(4, goods.getAdapter().getCount());
		// Unticking the balance puts the whole 816 back to pay; ticking it again shows 16.0.
		click(f, R.id.cb_1);
		assertEquals("￥816", text(f, R.id.text_money));
		click(f, R.id.cb_1);
		assertEquals("￥16.0", text(f, R.id.text_money));
		click(f, R.id.pay_layout);
		click(popup(), R.id.tv_zaixian);
		assertEquals("在线支付即将开放 敬请期待", toast());
		click(f, R.id.remarks_layout);
		click(popup(), R.id.tel_tv);
		click(popup(), R.id.ok_tv);
		assertEquals("配送前打电话沟通", text(f, R.id.remarks_tv));
		click(f, R.id.distribution_layout);
		assertEquals(DistributionActivity.class.getName(), started(f).getComponent().getClassName());
		click(f, R.id.mone_layout);
		assertEquals("", started(f).getStringExtra("order_bbcoin_exchange_list"));
		click(f, R.id.cupstyle_layout);
		assertTrue(f.isFinishing());
		assertEquals("2", Utils.getValue(ctx, "CupType"));
	}

	@Test
	public void malformedPhoneIsRefused() {
		StockOrderActivity f = reorder("9");
		click(f, R.id.tel_layout);
		TelDialog d = dialog(TelDialog.class);
		// An empty number is refused first. A 7-digit number is refused as badly formed and leaves
		// the dialog open.
		click(d, R.id.determine);
		assertEquals("号码不能为空", toast());
		((EditText) d.findViewById(R.id.tel_et)).setText("1381234");
		click(d, R.id.determine);
		assertEquals("你输入的号码格式有误，请重新输入", toast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.tel_et)).setText("13912345678");
		click(d, R.id.determine);
		assertEquals("13912345678", text(f, R.id.tel_number));
		assertFalse(d.isShowing());
	}

	@Test
	public void pointsRulesOpenFromTheForm() {
		StockOrderActivity f = reorder("9");
		click(f, R.id.text_order_integral);
		StockOrderDialog d = dialog(StockOrderDialog.class);
		ListView rules = (ListView) d.findViewById(R.id.listview);
		// The rules load asynchronously; the test waits until all 4 have arrived.
		waitFor(() -> rules.getAdapter().getCount() == 4);
		assertTrue(d.isShowing());
		assertEquals("积分怎么获得？", ((DialogBean) rules.getAdapter().getItem(0)).getTitle());
		assertEquals("4000000000", ((DialogBean) rules.getAdapter().getItem(3)).getTitle());
	}

	@Test
	public void submitPlacesTheOrderAndSavesTheBalances() throws Exception {
		StockOrderActivity f = form();
		Intent done = submit(f);
		assertEquals(OrderSuccessfulActivity.class.getName(), done.getComponent().getClassName());
		JSONObject o = server.find("orders", "id", done.getStringExtra("order_id"));
		// A new order has progress "1". The 6 small boxes are stored as its cups, and the 800
		// taken from the balance appears as a -800 ledger entry.
		assertEquals("1", o.getString("progress"));
		assertEquals("816", o.getString("price"));
		assertEquals("[{\"cup_type\":\"1\",\"box_num\":\"6\"}]", o.getJSONArray("cups").toString());
		assertEquals("0", Utils.getValue(ctx, "user_money"));
		JSONObject paid = server.find("user_money_records", "order_code", o.getString("order_code"));
		assertEquals("-800", paid.getString("amount"));
		assertTrue(f.isFinishing());
	}

	@Test
	public void refusedOrderShowsTheServersMessage() throws Exception {
		StockOrderActivity f = form();
		// Good 1 is withdrawn after the form has loaded, so the server refuses the order. Its
		// message replaces the text in the confirm dialog.
		server.find("goods", "id", "1").put("is_sale", "0");
		click(f, R.id.stock_button);
		click(dialog(InventoryDialog.class), R.id.ok);
		waitFor(() -> "珍珠奶茶粉已售罄".equals(text(dialog(InventoryDialog.class), R.id.message)));
		assertEquals(null, started(f));
		// The refused order leaves the saved balance untouched.
		assertEquals("800", Utils.getValue(ctx, "user_money"));
	}

	@Test
	public void reorderFillsTheFormFromTheOrder() throws Exception {
		// With no balance the copy pays nothing from it, while keeping the cups and price of order
		// 9.
		pref("user_money", "0");
		StockOrderActivity f = reorder("9");
		assertEquals("共3箱", text(f, R.id.allnumber_tv));
		assertEquals("小杯1箱 中杯1箱", text(f, R.id.cup_number));
		assertEquals("¥ 0", text(f, R.id.text_money));
		JSONObject o = server.find("orders", "id", submit(f).getStringExtra("order_id"));
		JSONObject old = server.find("orders", "id", "9");
		assertEquals(old.getJSONArray("cups").toString(), o.getJSONArray("cups").toString());
		assertEquals(old.getString("price"), o.getString("price"));
		assertEquals("0", o.getString("pay_user_money"));
	}

	@Test
	public void exchangeChoiceGoesWithTheOrder() throws Exception {
		StockOrderActivity f = form();
		ExchangeActivity e = exchange(f);
		assertEquals("500抱抱币", text(e, R.id.text_money));
		// Row 0 cannot be exchanged.
		assertEquals("该商品暂不支持兑换", text(row(e, 0), R.id.price));
		type(row(e, 3), "2");
		// Two of row 3 at 50 coins each take 500 down to 400.
		assertEquals("400.00抱抱币", text(e, R.id.text_money));
		click(e, R.id.stock_button);
		waitFor(() -> "合伙人使用100.0个币兑换2件商品".equals(text(f, R.id.baobaob_tv)));
		click(f, R.id.mone_layout);
		// Reopening from the form shows the earlier choice again.
		ExchangeActivity again = launch(ExchangeActivity.class, started(f));
		assertEquals("400.00抱抱币", text(again, R.id.text_money));
		assertEquals("共2件", text(again, R.id.allnumber_tv));
		JSONObject o = server.find("orders", "id", submit(f).getStringExtra("order_id"));
		JSONArray ex = o.getJSONArray("exchange");
		// Good 4 is row 3's good. The 100 coins spent reach the order, the saved balance and a
		// -100 ledger entry.
		assertEquals("4", ex.getJSONObject(0).getString("goods_id"));
		assertEquals("100", o.getString("pay_bbcoin"));
		assertEquals("400", Utils.getValue(ctx, "bbcoin"));
		assertEquals("-100", server.find("bbcoin_records", "order_code", o.getString("order_code")).getString("amount"));
	}

	@Test
	public void notEnoughBbcoinIsClampedOrRefused() {
		pref("bbcoin", "60");
		ExchangeActivity e = launch(ExchangeActivity.class,
				new Intent(ctx, ExchangeActivity.class).putExtra("order_bbcoin_exchange_list", ""));
		waitFor(() -> e.stocks.size() == 10);
		// 2 × 50 is more than 60 coins, so the quantity is clamped to the 1 that fits.
		type(row(e, 3), "2");
		assertEquals("亲  抱抱币最多只够买1个哦", toast());
		assertEquals(1, e.stocks.get(3).getNumber());
		// The 10 coins left cannot buy row 4, so its quantity stays 0.
		click(row(e, 4), R.id.add);
		assertEquals("亲  抱抱币不够了", toast());
		assertEquals(0, e.stocks.get(4).getNumber());
		assertEquals("10.00抱抱币", text(e, R.id.text_money));
	}

	@Test
	public void exchangeQuantityEditsItsOwnRowUnderACommaLocale() {
		Locale before = Locale.getDefault();
		// The German locale writes decimals with a comma. Typing must still change only row 3:
		// only its subtract icon switches to the active image, and the total is still shown with a
		// point.
		Locale.setDefault(Locale.GERMANY);
		try {
			ExchangeActivity e = launch(ExchangeActivity.class,
					new Intent(ctx, ExchangeActivity.class).putExtra("order_bbcoin_exchange_list", ""));
			waitFor(() -> e.stocks.size() == 10);
			View r3 = row(e, 3), r4 = row(e, 4);
			type(r3, "2");
			assertEquals(R.drawable.subtract_iocn, icon(r3, R.id.subtract_image));
			assertEquals(R.drawable.subtract_iocn2, icon(r4, R.id.subtract_image));
			assertEquals("400.00抱抱币", text(e, R.id.text_money));
			// The oversized quantity is rejected here too, leaving 2.
			type(r3, "22222222222");
			assertEquals("2", text(r3, R.id.number));
			click(e, R.id.stock_button);
			assertTrue(e.isFinishing());
		} finally {
			// Restoring the default keeps the German locale from reaching other tests.
			Locale.setDefault(before);
		}
	}

	@Test
	public void failedExchangeLoadMoreIsAskedAgainAndNoPullRunsAfterLeaving() {
		ActivityController<ExchangeActivity> c = Robolectric.buildActivity(ExchangeActivity.class,
				new Intent(ctx, ExchangeActivity.class).putExtra("order_bbcoin_exchange_list", "")).setup();
		ExchangeActivity e = c.get();
		waitFor(() -> e.stocks.size() == 10);
		loadMoreAfterAFailure("goods/get_store_goods_list", e::onLoadMore);
		waitFor(() -> e.stocks.size() == 13);
		// A load-more still pending when the screen is destroyed must not show a toast afterwards.
		e.onLoadMore();
		c.pause().stop().destroy();
		later(2000);
		assertEquals(null, toast());
	}

	@Test
	public void exchangeReachesTheFormReopenedFromTheCupSplit() {
		CupStyleActivity c = cups();
		type(c.findViewById(R.id.edit_small), "6");
		click(c, R.id.stock_button);
		ActivityController<StockOrderActivity> first = Robolectric.buildActivity(StockOrderActivity.class, started(c))
				.setup();
		// Going back to the split from the first form destroys that form, so the exchange has to
		// reach the second one.
		click(first.get(), R.id.cupstyle_layout);
		first.pause().stop().destroy();
		click(c, R.id.stock_button);
		StockOrderActivity f = launch(StockOrderActivity.class, started(c));
		ExchangeActivity e = exchange(f);
		type(row(e, 3), "1");
		click(e, R.id.stock_button);
		// One item at 50 coins shows on the new form.
		waitFor(() -> "合伙人使用50.0个币兑换1件商品".equals(text(f, R.id.baobaob_tv)));
	}

	@Test
	public void orderPlacedShowsDeliveryAndConfirmsReceipt() throws Exception {
		OrderSuccessfulActivity o = placed("7");
		// The confirm button shows once the order has loaded as in delivery.
		waitFor(() -> o.findViewById(R.id.orderok_tv).getVisibility() == View.VISIBLE);
		assertEquals("您已成功下单，配送中...", text(o, R.id.progress_tv));
		click(o, R.id.orderok_tv);
		click(dialog(StockDialog.class), R.id.ok);
		waitToast("订单已确认收货");
		assertTrue(o.isFinishing());
		// Order 7 moves from progress "5" to "10", and store 101's store_score becomes 1616.
		assertEquals("10", server.find("orders", "id", "7").getString("progress"));
		assertEquals("1616", server.find("stores", "store_id", "101").getString("store_score"));
	}

	@Test
	public void failedConfirmClosesTheSpinnerAndSaysSo() throws Exception {
		OrderSuccessfulActivity o = placed("7");
		waitFor(() -> o.findViewById(R.id.orderok_tv).getVisibility() == View.VISIBLE);
		// A failed update must close the spinner, show a toast, keep the screen open and leave
		// order 7 at progress "5".
		server.down.add("order/update_order_progress");
		click(o, R.id.orderok_tv);
		click(dialog(StockDialog.class), R.id.ok);
		waitFor(() -> noLoading());
		assertTrue(toast() != null);
		assertFalse(o.isFinishing());
		assertEquals("5", server.find("orders", "id", "7").getString("progress"));
	}

	@Test
	public void orderPlacedLinksToOrdersHotlineAndHome() {
		OrderSuccessfulActivity o = placed("9");
		click(o, R.id.order_button);
		Intent i = started(o);
		assertEquals(OrderActivity.class.getName(), i.getComponent().getClassName());
		// The orders button opens the all-orders tab. The phone row opens a LoginDialog showing
		// the hotline, and back returns home and closes the screen.
		assertEquals("1", i.getStringExtra("tag"));
		click(o, R.id.tel_layout);
		LoginDialog d = dialog(LoginDialog.class);
		assertEquals("13900000001", d.tel.getText().toString());
		click(o, R.id.back);
		assertEquals(MainActivity.class.getName(), started(o).getComponent().getClassName());
		assertTrue(o.isFinishing());
	}

	// ---- the screens as the app reaches them ----

	private StockActivity goods() {
		StockActivity a = launch(StockActivity.class);
		// The test waits for the first page before it touches any rows.
		waitFor(() -> a.stocks.size() > 0);
		return a;
	}

	/** Types quantities on the goods list (row, quantity pairs) and checks out: what it opens. */
	private Intent checkout(int... rowQty) {
		StockActivity a = goods();
		// Arguments are read in pairs of row and quantity; an odd count would read past the end of
		// the array.
		for (int i = 0; i < rowQty.length; i += 2) {
			type(row(a, rowQty[i]), "" + rowQty[i + 1]);
		}
		click(a, R.id.stock_button);
		return started(a);
	}

	/** The cup split for 6 boxes of 珍珠奶茶粉 and one each of three other goods. */
	private CupStyleActivity cups() {
		// Six boxes of the bulk good in row 0, plus one each of rows 3, 4 and 7. The wait for the
		// large cup's out-of-stock label confirms that the stock check has loaded.
		CupStyleActivity c = launch(CupStyleActivity.class, checkout(0, 6, 3, 1, 4, 1, 7, 1));
		waitFor(() -> "缺货".equals(text(c, R.id.actual_larger)));
		return c;
	}

	/** The order form for those goods, all 6 boxes as small cups: 816 in all, 800 from the balance. */
	private StockOrderActivity form() {
		CupStyleActivity c = cups();
		type(c.findViewById(R.id.edit_small), "6");
		click(c, R.id.stock_button);
		StockOrderActivity f = launch(StockOrderActivity.class, started(c));
		// The form's total of 816 is the sign that its goods have loaded.
		waitFor(() -> "¥ 816".equals(text(f, R.id.tv_price)));
		return f;
	}

	private StockOrderActivity reorder(String orderId) {
		StockOrderActivity f = launch(StockOrderActivity.class,
				new Intent(ctx, StockOrderActivity.class).putExtra("lists", "2").putExtra("order_id", orderId));
		waitFor(() -> text(f, R.id.tv_price).startsWith("¥ "));
		return f;
	}

	private ExchangeActivity exchange(StockOrderActivity f) {
		click(f, R.id.mone_layout);
		ExchangeActivity e = launch(ExchangeActivity.class, started(f));
		// Ten exchangeable goods make up the first page.
		waitFor(() -> e.stocks.size() == 10);
		return e;
	}

	/** Submits the form and confirms: what it opens once the order is placed. */
	private Intent submit(StockOrderActivity f) {
		click(f, R.id.stock_button);
		// Submitting first asks for confirmation in an InventoryDialog; only after ok does the
		// next screen start.
		click(dialog(InventoryDialog.class), R.id.ok);
		return waitStarted(f);
	}

	private OrderSuccessfulActivity placed(String orderId) {
		return launch(OrderSuccessfulActivity.class,
				new Intent(ctx, OrderSuccessfulActivity.class).putExtra("order_id", orderId));
	}

	// ---- views ----

	private View row(StockActivity a, int pos) {
		// With no view to reuse, getView builds a new row each call. Clicks on separate copies
		// still add up, as the two add clicks in the goods test show.
		return a.stockAdapter.getView(pos, null, (ListView) a.findViewById(R.id.listView));
	}

	private View row(ExchangeActivity e, int pos) {
		return e.stockAdapter.getView(pos, null, (ListView) e.findViewById(R.id.listView));
	}

	private static void type(View rowOrField, String s) {
		// Takes either the field itself or a row, typing into the row's number field.
		EditText t = rowOrField instanceof EditText ? (EditText) rowOrField : (EditText) rowOrField.findViewById(R.id.number);
		t.setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static int icon(View root, int id) {
		// Returns the resource id the icon's drawable was created from, so it can be compared with
		// R.drawable values.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The last shown dialog of this class. */
	private static <T extends Dialog> T dialog(Class<T> cls) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searching from the end returns the most recent match; if there is none, the test fails
		// with the class name.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (cls.isInstance(shown.get(i))) {
				return cls.cast(shown.get(i));
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}
}
