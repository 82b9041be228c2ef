/*
 * Tests the scanner activity by feeding it generated camera frames, along with the screens that
 * take scanned or typed logistics codes: gift exchange, member points, stocktake and stock-in.
 * showBarcode reaches the scanner's private camera, renders the code as a Code 128 barcode at the
 * preview size and delivers it through the shadow camera's preview callback, so the scanner's own
 * decoding runs. A single-scan caller gets the code back as an activity result. A batch caller is
 * resumed after the scanner is finished and its code field read. Results are checked both in the
 * UI text and in the server's batch records.
 */
package com.syrorio.austore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.syrorio.au.twodimensioncode.CaptureActivity;
import com.syrorio.austore.ui.ActivityHome;
import com.syrorio.austore.ui.ActivitySet;
import com.syrorio.austore.ui.ActivityStoreCheck;
import com.syrorio.austore.ui.ActivityStoreCheckHome;
import com.syrorio.austore.ui.ActivityStoreIn;
import com.syrorio.austore.ui.ActivityVipExchange;
import com.syrorio.austore.ui.ActivityVipIntrager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanStockTest extends AppTest {

	/** Hands the scanner's camera one preview frame (NV21) showing the code as a Code 128 barcode. */
	static void showBarcode(CaptureActivity capture, String code) throws Exception {
		// camera is a private field, so reflection is the way to reach the instance whose preview
		// callback the scanner registered. Renaming that field breaks every scan test.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A one-dimensional writer repeats the same row over the whole height, so every row of the
		// frame holds the complete barcode.
		BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width, size.height);
		// An NV21 frame is a full-size luminance plane followed by interleaved chroma at half
		// size, width*height*3/2 bytes; for example, 640x480 gives 307200 luma plus 153600 chroma
		// bytes. Filling with 128 makes the chroma neutral, and the loop then writes only the luma
		// plane.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Bars become luminance 0 and spaces 255, the widest contrast a byte allows.
				frame[y * size.width + x] = bars.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		waitFor(() -> true);
	}

	/**
	 * Returns the first record of a named list in the server state, such as stocktakes or
	 * instorages. The tests expect the batch they work on to sit at index 0.
	 */
	private JsonObject batch(String list) {
		return server.state().getAsJsonArray(list).get(0).getAsJsonObject();
	}

	@Test
	public void oneCodeScanComesBackAsTheResult() throws Exception {
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		click(home, R.id.img_vip_exchange);
		ActivityVipExchange exchange = next(ActivityVipExchange.class);
		click(exchange, R.id.btn_scan);
		CaptureActivity capture = next(CaptureActivity.class);
		// One decode is enough, because this scan mode finishes the scanner with RESULT_OK
		// straight away.
		showBarcode(capture, "900001");
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Robolectric does not pass the result back by itself, so it is handed to the calling
		// screen along with the scanner's result intent.
		shadowOf(exchange).receiveResult(new Intent(exchange, CaptureActivity.class), Activity.RESULT_OK,
				shadowOf(capture).getResultIntent());
		assertEquals("900001", MemberTest.text(exchange, R.id.edit_gift_code));
	}

	@Test
	public void batchScanBroadcastsEachNewCodeIntoTheCallersField() throws Exception {
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		click(home, R.id.img_vip_integra);
		ActivityVipIntrager points = next(ActivityVipIntrager.class);
		type(points, R.id.edit_vip_username, "13800000001");
		// This code is already typed in before scanning, and scanning it again below must not add
		// it twice.
		type(points, R.id.edit_input_code, "10010000000001");
		click(points, R.id.btn_scan);
		CaptureActivity capture = next(CaptureActivity.class);
		// The first code repeats the typed one and the third repeats the second. Only three
		// distinct codes may end up in the field, in scan order.
		for (String code : new String[] { "10010000000001", "10010000000002", "10010000000002", "10012026010100000001" }) {
			showBarcode(capture, code);
		}
		// The batch scanner stays open, so it is finished here and the points screen is resumed to
		// show the codes it received meanwhile.
		capture.finish();
		resume(points);
		assertEquals("10010000000001\n10010000000002\n10012026010100000001", MemberTest.text(points, R.id.edit_input_code));
		click(points, R.id.btn_intager);
		TextView result = (TextView) points.findViewById(R.id.et_result);
		waitFor(() -> result.getText().length() > 0);
		assertEquals("成功积分3个，共50分", result.getText().toString());
	}

	@Test
	public void stocktakeStartsTakesScannedCodesAndEnds() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_storecheck_info);
		ActivityStoreCheckHome menu = next(ActivityStoreCheckHome.class);
		// With no open stocktake, only the start entry is shown.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_start_check).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_end_check).getVisibility());
		click(menu, R.id.rl_start_check);
		ActivityStoreCheck check = next(ActivityStoreCheck.class);
		// Starting created a batch on the server, and its id must appear on the check screen.
		String batchId = batch("stocktakes").get("batchId").getAsString();
		assertEquals("当前批次：" + batchId, ((TextView) check.findViewById(R.id.tv_current_batch_id)).getText().toString());
		click(check, R.id.btn_scan);
		CaptureActivity capture = next(CaptureActivity.class);
		showBarcode(capture, "10010000000003");
		// For stocktake, the scanner refuses this 14-digit code with a format message on its
		// status line. Of the two 20-digit codes that follow, only the one starting 1001 is
		// counted, which gives the count of 1 below.
		assertEquals("10010000000003：码的格式不符", ((TextView) capture.findViewById(R.id.status_view)).getText().toString());
		showBarcode(capture, "20012026010100000001");
		showBarcode(capture, "10012026010100000001");
		capture.finish();
		resume(check);
		assertEquals("本次物流码数量：1", ((TextView) check.findViewById(R.id.tv_maincode_num)).getText().toString());
		// Appends a typed 14-digit code to the scanned one. The typed code is accepted here
		// although the scanner refused a code of that length, and the toast expects both to be
		// submitted.
		type(check, R.id.edit_input_code, MemberTest.text(check, R.id.edit_input_code) + "\n10010000000002");
		click(check, R.id.btn_submit);
		waitToast("盘点提交成功2个，本批次共2个");
		assertTrue(check.isFinishing());
		// The check screen finished without setting a result, so the menu is handed
		// RESULT_CANCELED. It must still refresh and now show the end entry.
		shadowOf(menu).receiveResult(new Intent(menu, ActivityStoreCheck.class), Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_end_check).getVisibility());
		click(menu, R.id.rl_end_check);
		// Confirming the dialog closes the batch: the toast reports its two codes, the start entry
		// returns, and the server marks the batch not open.
		dialog("是否结束盘点？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("盘点已结束，共2个物流码");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_start_check).getVisibility());
		assertEquals(false, batch("stocktakes").get("open").getAsBoolean());
	}

	@Test
	public void stocktakeRefusesCodesOfAnotherStoreAndBadLengths() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_storecheck_info);
		click(next(ActivityStoreCheckHome.class), R.id.rl_start_check);
		ActivityStoreCheck check = next(ActivityStoreCheck.class);
		// The second code has 10 digits, so the whole submission must be refused, naming that
		// code. The next submission, with a code of another store, is refused as a whole too, so
		// the batch stays empty.
		type(check, R.id.edit_input_code, "10010000000001\n1001000000");
		click(check, R.id.btn_submit);
		waitToast("1001000000\n物流码长度须为14或20位");
		type(check, R.id.edit_input_code, "10010000000001\n20010000000001");
		click(check, R.id.btn_submit);
		waitToast("物流码20010000000001不属于本门店");
		assertEquals(0, batch("stocktakes").getAsJsonArray("codes").size());
	}

	@Test
	public void stockInRecordsTheCodesToTheBatch() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_storein_info);
		ActivityStoreIn in = next(ActivityStoreIn.class);
		String batchId = batch("instorages").get("batchId").getAsString();
		assertEquals("当前批次：" + batchId, ((TextView) in.findViewById(R.id.tv_current_batch_id)).getText().toString());
		// One 14-digit and one 20-digit code, stored in the order typed, so the 20-digit code sits
		// at index 1.
		type(in, R.id.edit_input_code, "10010000000001\n10012026010100000001");
		click(in, R.id.btn_submit);
		waitToast("入库提交成功2个，本批次共2个");
		assertTrue(in.isFinishing());
		assertEquals("10012026010100000001", batch("instorages").getAsJsonArray("codes").get(1).getAsString());
	}
}
