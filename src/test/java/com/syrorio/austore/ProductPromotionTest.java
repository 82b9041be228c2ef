/*
 * Drives the product-check and promotion screens end to end through Robolectric, against the test
 * server whose JSON state the assertions read back. Each test enters from the home screen, acts on
 * views by id and waits for the asynchronous reply to reach the UI. It then checks both the shown
 * text and the server's stored state, such as a code's query count or a member's joined
 * promotions. The cases cover the empty-input and unknown-code toasts, which rows open the detail,
 * points or join screen, and the join task's success and repeated-code results.
 */
package com.syrorio.austore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.austore.ui.ActivityCheckTrue;
import com.syrorio.austore.ui.ActivityHome;
import com.syrorio.austore.ui.ActivityPromotionDetail;
import com.syrorio.austore.ui.ActivityPromotionHome;
import com.syrorio.austore.ui.ActivityPromotionJoin;
import com.syrorio.austore.ui.ActivityVipIntrager;
import com.syrorio.austore.ui.ProductInfDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductPromotionTest extends AppTest {

	/**
	 * Reads a TextView's current text by id. It throws ClassCastException if the id names some
	 * other kind of view, and NullPointerException if the id is not in the layout.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void productCheckShowsTheProductTracesAndReports() throws Exception {
		ActivityCheckTrue check = openFromHome(R.id.img_checktrue, ActivityCheckTrue.class);
		// This press has an empty code field and must stop at the prompt toast. The query count
		// checked later is 2, which matches only the two presses made with a code.
		click(check, R.id.btn_check);
		waitToast("请输入物流码");
		((EditText) check.findViewById(R.id.edit_code)).setText("10010000000001");
		click(check, R.id.btn_check);
		// The result block turns visible only once the reply has been shown. Waiting on its
		// visibility, rather than on a fixed delay, makes the text assertions below see filled
		// views.
		waitFor(() -> check.findViewById(R.id.ll_product_check_result).getVisibility() == View.VISIBLE);
		assertEquals("生产日期：2026-09-01\n产品名称：婴儿配方奶粉1段\n", text(check, R.id.tv_product_check_result));
		assertEquals("产品追溯记录：\n2026-09-03 工厂出库\n2026-09-10 品牌甲1店入库", text(check, R.id.tv_product_check_traces));
		LinearLayout reports = (LinearLayout) check.findViewById(R.id.ll_product_check_reports);
		assertEquals(2, reports.getChildCount());
		// This is a second query of the same code, so the server's queryTimes for that code must
		// now read 2, one per press with the code.
		click(check, R.id.btn_check);
		waitFor(() -> check.findViewById(R.id.ll_product_check_result).getVisibility() == View.VISIBLE);
		assertEquals(2, server.state().getAsJsonArray("codes").get(0).getAsJsonObject().get("queryTimes").getAsInt());
		// Row 1 is the second report, whose page URL carries the code and page=nutrition. The
		// cookie check after it expects a JSESSIONID cookie set for the base URL when the page
		// opens.
		reports.getChildAt(1).performClick();
		ProductInfDetailActivity page = next(ProductInfDetailActivity.class);
		WebView web = (WebView) page.findViewById(R.id.wv_info_detail_main);
		assertEquals(GlobalConstants.URL_BASE + "/shopapp/report/product.do?code=10010000000001&page=nutrition",
				shadowOf(web).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(GlobalConstants.URL_BASE).startsWith("JSESSIONID="));
		((EditText) check.findViewById(R.id.edit_code)).setText("10019999999999");
		click(check, R.id.btn_check);
		waitToast("查询不到该产品信息");
	}

	@Test
	public void promotionsListOpensJoinPointsOrDetailByScoreType() throws Exception {
		ActivityPromotionHome promos = openFromHome(R.id.img_sale_pro, ActivityPromotionHome.class);
		ListView list = (ListView) promos.findViewById(R.id.list_pro);
		// The adapter reaching 4 items marks the list request as done. populateItems then builds
		// the row views so that getChildAt can reach them.
		waitFor(() -> list.getAdapter().getCount() == 4);
		shadowOf(list).populateItems();
		assertEquals("新品扫码送好礼", ((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
		// Row 2 hides its detail button while row 1 shows it. Row 1's button opens the detail
		// page, a click on row 2 opens the points screen, and a click on row 1 opens the join form
		// with the promotion's title filled in.
		assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.btn_detail).getVisibility());
		list.getChildAt(1).findViewById(R.id.btn_detail).performClick();
		ActivityPromotionDetail detail = next(ActivityPromotionDetail.class);
		assertEquals(GlobalConstants.URL_BASE + "/shopapp/system/Promotion/detail.do?promnId=P1",
				shadowOf((WebView) detail.findViewById(R.id.wv_info_detail_main)).getLastLoadedUrl());
		list.performItemClick(list.getChildAt(2), 2, 0);
		next(ActivityVipIntrager.class);
		list.performItemClick(list.getChildAt(1), 1, 0);
		ActivityPromotionJoin join = next(ActivityPromotionJoin.class);
		assertEquals("新品扫码送好礼", MemberTest.text(join, R.id.edit_current_promo));
	}

	@Test
	public void joiningAPromotionRunsItsTaskToTheEnd() throws Exception {
		ActivityPromotionHome promos = openFromHome(R.id.img_sale_pro, ActivityPromotionHome.class);
		ListView list = (ListView) promos.findViewById(R.id.list_pro);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// performItemClick with a null view still reaches the list's item listener with position
		// 1, so no row views need building here.
		list.performItemClick(null, 1, 0);
		ActivityPromotionJoin join = next(ActivityPromotionJoin.class);
		type(join, R.id.edit_vip_username, "13800000002");
		// Leaving the phone field triggers the member lookup that fills in the real name.
		MemberTest.leaveUserField(join, R.id.edit_input_code);
		assertEquals("李四", MemberTest.text(join, R.id.edit_vip_realname));
		// Two codes on separate lines, and the result text expects both to be accepted.
		type(join, R.id.edit_input_code, "10010000000001\n10010000000002");
		click(join, R.id.btn_intager);
		TextView result = (TextView) join.findViewById(R.id.et_result);
		waitFor(() -> result.getText().length() > 0);
		assertEquals("成功参加活动2个", result.getText().toString());
		// Resubmitting the second code alone must count as one failure with its reason. The member
		// at index 1 must still hold exactly two promotions, so the repeat added nothing.
		type(join, R.id.edit_input_code, "10010000000002");
		click(join, R.id.btn_intager);
		waitFor(() -> result.getText().length() > 0);
		assertEquals("成功参加活动0个；失败1个：\n10010000000002：已使用", result.getText().toString());
		assertEquals(2, server.state().getAsJsonArray("members").get(1).getAsJsonObject()
				.getAsJsonObject("promotions").size());
	}

	@Test
	public void aStoreWithoutPromotionsSaysSo() throws Exception {
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		// Replacing the promotions array with an empty one after login makes the list request
		// return nothing, which the screen must report by toast.
		server.state().add("promotions", new JsonArray());
		click(home, R.id.img_sale_pro);
		next(ActivityPromotionHome.class);
		waitToast("今日暂无促销活动");
	}
}
