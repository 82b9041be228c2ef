/*
 * Tests the store exchange flow: ordering products with store points, querying orders by month and
 * opening an order's detail. It also covers the refusals when points fall short or the store may
 * not exchange. Products are ticked by item click, and their quantities changed by each row's plus
 * and minus buttons. The order's total is checked against the store's availablePoint in the server
 * state. The month is picked in a DatePickerDialog, and the listed orders' month reaches the
 * detail screen as the queryTime extra.
 */
package com.syrorio.austore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syrorio.austore.ui.ActivityStoreExcDetail;
import com.syrorio.austore.ui.ActivityStoreExcGo;
import com.syrorio.austore.ui.ActivityStoreExcQuery;
import com.syrorio.austore.ui.ActivityStoreExchange;
import com.talvevio.common.utils.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreExchangeTest extends AppTest {

	/**
	 * Waits for exactly three products before building rows, so the row indexes used by the tests
	 * line up.
	 */
	private static ListView products(ActivityStoreExcGo go) throws Exception {
		ListView list = (ListView) go.findViewById(R.id.list_product);
		waitFor(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Ticks or unticks a row by item click, passing the row index as the id too.
	 */
	private static void tick(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private static String row(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void exchangeSubmitsTheTickedProductsWithTheirQuantitiesAndTheOrderShowsInItsMonth() throws Exception {
		ActivityStoreExchange exchange = openFromHome(R.id.img_store_exchange, ActivityStoreExchange.class);
		click(exchange, R.id.btn_exc_go);
		ActivityStoreExcGo go = next(ActivityStoreExcGo.class);
		ListView list = products(go);
		// The store starts with 5000 points.
		assertEquals("当前可用积分5000分", ((TextView) go.findViewById(R.id.txt_info)).getText().toString());
		click(go, R.id.btn_submit);
		waitToast("请选择需要兑换的产品");
		tick(list, 0);
		tick(list, 1);
		// Three plus presses and one minus leave 3, so a ticked row starts at quantity 1 (1 + 3 -
		// 1 = 3).
		list.getChildAt(1).findViewById(R.id.btn_plus).performClick();
		list.getChildAt(1).findViewById(R.id.btn_plus).performClick();
		list.getChildAt(1).findViewById(R.id.btn_plus).performClick();
		list.getChildAt(1).findViewById(R.id.btn_minus).performClick();
		assertEquals("3", row(list, 1, R.id.et_goodnum));
		click(go, R.id.btn_submit);
		waitFor(() -> go.isFinishing());
		// 5000 - 3100 = 1900 points spent, which the order row below must show. The detail shows
		// 900 for 3 of the second product, so the first product at quantity 1 cost 1000.
		assertEquals(3100, server.state().getAsJsonArray("stores").get(0).getAsJsonObject().get("availablePoint").getAsInt());

		click(exchange, R.id.btn_query);
		ActivityStoreExcQuery query = next(ActivityStoreExcQuery.class);
		click(query, R.id.btn_query);
		ListView orders = (ListView) query.findViewById(R.id.list_product);
		waitFor(() -> orders.getAdapter().getCount() == 1);
		shadowOf(orders).populateItems();
		assertTrue(row(orders, 0, R.id.txt_pro_info).endsWith("分值 : 1900分\n"));
		// Taken before picking a month. The detail intent must still carry this month after the
		// picker changed the button, so the extra follows the month of the listed orders, not the
		// picker.
		String month = ((Button) query.findViewById(R.id.btn_date)).getText().toString();
		pickMonth(query);
		orders.performItemClick(orders.getChildAt(0), 0, 0);
		Intent opened = started();
		assertEquals(month, opened.getStringExtra("queryTime"));
		ActivityStoreExcDetail detail = Robolectric.buildActivity(ActivityStoreExcDetail.class, opened).setup().get();
		ListView lines = (ListView) detail.findViewById(R.id.list_detail);
		waitFor(() -> lines.getAdapter().getCount() == 2);
		shadowOf(lines).populateItems();
		assertEquals("试用装礼盒", row(lines, 1, R.id.txt_order_name));
		assertEquals("数量 : 3\n分值 : 900分", row(lines, 1, R.id.txt_order_info));
	}

	@Test
	public void tooFewPointsGiveTheServersMessage() throws Exception {
		ActivityStoreExchange exchange = openFromHome(R.id.img_store_exchange, ActivityStoreExchange.class);
		click(exchange, R.id.btn_exc_go);
		ActivityStoreExcGo go = next(ActivityStoreExcGo.class);
		ListView list = products(go);
		tick(list, 0);
		for (int i = 0; i < 5; i++) {
			// Five presses from quantity 1 make 6 at 1000 points each, so the toast expects 6000
			// needed against the 5000 available.
			list.getChildAt(0).findViewById(R.id.btn_plus).performClick();
		}
		click(go, R.id.btn_submit);
		waitToast("门店积分不足：需要6000分，可用5000分");
	}

	@Test
	public void anEmptyMonthSaysSo() throws Exception {
		ActivityStoreExchange exchange = openFromHome(R.id.img_store_exchange, ActivityStoreExchange.class);
		click(exchange, R.id.btn_query);
		ActivityStoreExcQuery query = next(ActivityStoreExcQuery.class);
		pickMonth(query);
		click(query, R.id.btn_query);
		waitToast("暂无数据");
	}

	/**
	 * updateDate takes a zero-based month, so 2 is March and the button must read 2025-03.
	 */
	private static void pickMonth(ActivityStoreExcQuery query) throws Exception {
		click(query, R.id.btn_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2025, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((Button) query.findViewById(R.id.btn_date)).getText().toString().equals("2025-03"));
	}

	@Test
	public void mainActivityShowsTheStoreExchangeLayout() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("积分兑换产品", ((Button) main.findViewById(R.id.btn_exc_go)).getText().toString());
		// RoboMenu supplies a menu object so that onCreateOptionsMenu can be called directly.
		assertTrue(main.onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(main)));
	}

	@Test
	public void aStoreThatMayNotExchangeIsTurnedAway() throws Exception {
		// Setting exchange to false on the first store before opening makes the screen toast and
		// finish itself.
		server.state().getAsJsonArray("stores").get(0).getAsJsonObject().addProperty("exchange", false);
		ActivityStoreExchange exchange = openFromHome(R.id.img_store_exchange, ActivityStoreExchange.class);
		waitToast("该门店未参加门店兑换");
		assertTrue(exchange.isFinishing());
	}
}
