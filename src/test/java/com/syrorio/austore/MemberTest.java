/*
 * Robolectric tests for the member functions opened from home: registration, adding points from
 * product codes, gift exchange, lookup and editing. Each test drives a screen, waits for toasts,
 * dialogs or fields filled from server replies, and checks the member record in the server's JSON
 * state through member(). Several screens look up the member's name when focus leaves the account
 * field, which leaveUserField triggers before any step that needs it. One test exercises
 * EditCodeWatcher on a plain EditText with no server involved.
 */
package com.syrorio.austore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.listiner.EditCodeWatcher;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.ui.ActivityVipEdit;
import com.syrorio.austore.ui.ActivityVipEditCheck;
import com.syrorio.austore.ui.ActivityVipExchange;
import com.syrorio.austore.ui.ActivityVipInfoMain;
import com.syrorio.austore.ui.ActivityVipIntrager;
import com.syrorio.austore.ui.ActivityVipQueryCheck;
import com.syrorio.austore.ui.ActivityVipReg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MemberTest extends AppTest {

	/**
	 * Scans the server's members array by userName and returns null when none matches, so a
	 * missing member fails later with a NullPointerException rather than an assertion.
	 */
	private JsonObject member(String user) {
		for (com.google.gson.JsonElement e : server.state().getAsJsonArray("members")) {
			if (e.getAsJsonObject().get("userName").getAsString().equals(user)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Unlike HomeSettingsTest.text, this accepts only a LabelEditText and fails the cast for any
	 * other view.
	 */
	static String text(Activity a, int id) {
		return ((LabelEditText) a.findViewById(id)).getEditTxt();
	}

	/** Moves focus from the member field to the next one, which looks the member's name up. */
	static void leaveUserField(Activity a, int nextField) throws Exception {
		((LabelEditText) a.findViewById(nextField)).geteditView().requestFocus();
		// This waits on edit_vip_realname, so the account typed must belong to an existing member
		// or the wait times out after 10 seconds.
		waitFor(() -> text(a, R.id.edit_vip_realname).length() > 0);
	}

	@Test
	public void registerChecksTheFieldsPicksTheBirthdayAndCreatesTheMember() throws Exception {
		ActivityVipReg reg = openFromHome(R.id.img_reg, ActivityVipReg.class);
		type(reg, R.id.edit_vip_username, "13900000009");
		// Registration checks run in order: name present, name in Chinese characters, the two
		// passwords matching, then a baby birthday chosen.
		click(reg, R.id.btn_ok);
		waitToast("会员姓名不能为空");
		type(reg, R.id.edit_vip_name, "Wang");
		click(reg, R.id.btn_ok);
		waitToast("会员姓名必须是中文");
		type(reg, R.id.edit_vip_name, "王五");
		type(reg, R.id.edit_vip_regpwd, "abc123");
		type(reg, R.id.edit_vip_regpwd_check, "abc124");
		click(reg, R.id.btn_ok);
		waitToast("两次输入的密码不一致");
		type(reg, R.id.edit_vip_regpwd_check, "abc123");
		click(reg, R.id.btn_ok);
		waitToast("请选择宝宝生日");
		((LabelEditText) reg.findViewById(R.id.edit_vip_baby_birthday)).geteditView().performClick();
		// Tapping the birthday field's inner view opened a DatePickerDialog. Months count from 0,
		// so (2025, 0, 15) is 15 January, written back as 20250115.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2025, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(reg, R.id.edit_vip_baby_birthday).length() > 0);
		assertEquals("20250115", text(reg, R.id.edit_vip_baby_birthday));
		((RadioButton) reg.findViewById(R.id.rad_fmale)).setChecked(true);
		// With rad_fmale checked just above, the form now passes; the server's babySex of 1 below
		// records that choice.
		click(reg, R.id.btn_ok);
		waitToast("会员注册成功");
		assertTrue(reg.isFinishing());
		JsonObject created = member("13900000009");
		assertEquals("王五", created.get("realName").getAsString());
		assertEquals(1, created.get("babySex").getAsInt());
		assertEquals("20250115", created.get("babyBirth").getAsString());
	}

	@Test
	public void registeringATakenPhoneShowsTheServersMessageAndAPhotoCanBePicked() throws Exception {
		ActivityVipReg reg = openFromHome(R.id.img_reg, ActivityVipReg.class);
		type(reg, R.id.edit_vip_username, "13800000001");
		type(reg, R.id.edit_vip_name, "张三");
		type(reg, R.id.edit_vip_regpwd, "abc123");
		type(reg, R.id.edit_vip_regpwd_check, "abc123");
		type(reg, R.id.edit_vip_baby_birthday, "20250115");
		click(reg, R.id.btn_ok);
		// This account already belongs to a member, so the server's refusal comes back as a toast.
		waitToast("该手机号已注册");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(reg, R.id.btn_add);
		Intent pick = started();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 4x4 PNG is registered under a content URI, so the activity can open it through the
		// content resolver as if the user had picked a gallery image.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
				new ByteArrayInputStream(png.toByteArray()));
		// receiveResult delivers RESULT_OK with that URI to the activity, which must end up
		// showing a bitmap in img_baby.
		shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertNotNull(((BitmapDrawable) ((ImageView) reg.findViewById(R.id.img_baby)).getDrawable()).getBitmap());
	}

	@Test
	public void addingPointsCreditsTypedAndScannedCodesOnce() throws Exception {
		ActivityVipIntrager points = openFromHome(R.id.img_vip_integra, ActivityVipIntrager.class);
		type(points, R.id.edit_vip_username, "13800000001");
		leaveUserField(points, R.id.edit_input_code);
		assertEquals("张三", text(points, R.id.edit_vip_realname));
		// Codes are typed one per line, and the trailing newline ends the last one.
		type(points, R.id.edit_input_code, "10010000000001\n10010000000003\n");
		// A decode broadcast adds a 20-digit scanned code, and the always-true wait that follows
		// idles the looper so it is delivered.
		points.sendBroadcast(new Intent(Actions.ACTION_DECODE).putExtra("RESULT", "10012026010100000001"));
		waitFor(() -> true);
		// The scanned code is checked in the field only after the screen is paused and resumed.
		resume(points);
		assertEquals("10010000000001\n10010000000003\n10012026010100000001", text(points, R.id.edit_input_code));
		click(points, R.id.btn_intager);
		TextView result = (TextView) points.findViewById(R.id.et_result);
		waitFor(() -> result.getText().length() > 0);
		assertEquals("成功积分3个，共60分", result.getText().toString());
		// Three codes give 60 points in total, so the member goes from the seeded 100 to 160.
		assertEquals(160, member("13800000001").get("remainPoint").getAsInt());
		type(points, R.id.edit_input_code, "10010000000001\n20010000000001");
		click(points, R.id.btn_intager);
		waitFor(() -> result.getText().length() > 0);
		// A code already used and an unknown code both fail, each listed with its reason, and the
		// balance stays at 160.
		assertEquals("成功积分0个，共0分；失败2个：\n10010000000001：已使用\n20010000000001：物流码不存在", result.getText().toString());
		assertEquals(160, member("13800000001").get("remainPoint").getAsInt());
		click(points, R.id.btn_query);
		// The query button opens the member info screen; the unit suffix is stripped before the
		// points are compared.
		assertEquals("160", text(next(ActivityVipInfoMain.class), R.id.edit_vip_points).replace("分", ""));
	}

	@Test
	public void codeFieldRefusesDuplicatesBadLengthsAndAnEmptyMember() throws Exception {
		ActivityVipIntrager points = openFromHome(R.id.img_vip_integra, ActivityVipIntrager.class);
		type(points, R.id.edit_input_code, "10010000000001");
		click(points, R.id.btn_intager);
		// The member account is checked before the codes.
		waitToast("会员账号不能为空");
		type(points, R.id.edit_vip_username, "13800000001");
		type(points, R.id.edit_input_code, "10010000000001\n10010000000001");
		click(points, R.id.btn_intager);
		// The duplicate message has text in front of it, so only its ending is matched.
		waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).endsWith("物流码重复，请仔细检查"));
		type(points, R.id.edit_input_code, "1001000000");
		click(points, R.id.btn_intager);
		// A 10-digit code breaks the length rule of 14 or 20 digits, and the toast puts the bad
		// code and a newline first.
		waitToast("1001000000\n物流码长度须为14或20位");
	}

	@Test
	public void codeWatcherFormatsLongRunsAndRevertsABadLine() {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		EditCodeWatcher watcher = new EditCodeWatcher(edit);
		edit.addTextChangedListener(watcher);
		edit.setText("123456789012345678901234567890123456789012345");
		// 45 digits are split into lines of 20: 20 + 20 + 5.
		assertEquals("12345678901234567890\n12345678901234567890\n12345", edit.getText().toString());
		edit.setText("12345");
		edit.getText().append("\n");
		// A newline after the incomplete 5-digit code is removed, so a line can end only at a
		// valid length.
		assertEquals("12345", edit.getText().toString());
		edit.setText("10010000000001");
		edit.getText().append("\n");
		// A 14-digit code can be ended with a newline.
		assertEquals("10010000000001\n", edit.getText().toString());
		edit.setText("1001000000000a");
		// Text containing a letter is reverted to the previous content, and getCodeList keeps only
		// the one valid code.
		assertEquals("10010000000001\n", edit.getText().toString());
		assertEquals(1, watcher.getCodeList().size());
	}

	@Test
	public void exchangeDeductsTheGiftsPointsOrSaysWhyNot() throws Exception {
		ActivityVipExchange exchange = openFromHome(R.id.img_vip_exchange, ActivityVipExchange.class);
		type(exchange, R.id.edit_vip_username, "13800000001");
		// The member's name has to load before the exchange is attempted.
		leaveUserField(exchange, R.id.edit_vip_pwd);
		type(exchange, R.id.edit_gift_code, "900001");
		click(exchange, R.id.btn_intager);
		waitToast("密码不能为空");
		type(exchange, R.id.edit_vip_pwd, "111111");
		type(exchange, R.id.edit_gift_code, "900001");
		click(exchange, R.id.btn_intager);
		// A password is required first, and a wrong one is refused by the server with a toast.
		waitToast("会员密码错误");
		type(exchange, R.id.edit_vip_pwd, "888888");
		type(exchange, R.id.edit_gift_code, "900001");
		click(exchange, R.id.btn_intager);
		TextView tip = (TextView) exchange.findViewById(R.id.text_tip);
		waitFor(() -> tip.getText().length() > 0);
		// Gift 900001 costs 50 points, leaving 50 of the seeded 100.
		assertEquals("兑换成功：儿童玩具礼盒，扣除50分，剩余50分", tip.getText().toString());
		type(exchange, R.id.edit_gift_code, "900002");
		click(exchange, R.id.btn_intager);
		// Gift 900002 needs 5000 points, more than the 50 left, so nothing is deducted, as the
		// server record confirms.
		waitToast("积分不足：兑换需要5000分，剩余50分");
		assertEquals(50, member("13800000001").get("remainPoint").getAsInt());
	}

	@Test
	public void lookUpShowsTheMemberAndItsPointRecords() throws Exception {
		ActivityVipQueryCheck check = openFromHome(R.id.img_vip_query, ActivityVipQueryCheck.class);
		type(check, R.id.edit_vip_username, "13800000001");
		click(check, R.id.btn_check);
		ActivityVipInfoMain info = next(ActivityVipInfoMain.class);
		assertEquals("金卡会员", text(info, R.id.edit_vip_class));
		assertEquals("100分", text(info, R.id.edit_vip_points));
		// The seeded member shows its level, 100 remaining points and 300 accumulated, each with
		// the points suffix.
		assertEquals("300分", text(info, R.id.edit_vip_acc_point));
		click(info, R.id.btn_submit);
		ListView list = (ListView) info.findViewById(R.id.list_tran);
		// btn_submit loads point records into list_tran; the test waits for an adapter, and this
		// member has two records.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		type(check, R.id.edit_vip_username, "13800000002");
		click(check, R.id.btn_check);
		ActivityVipInfoMain empty = next(ActivityVipInfoMain.class);
		click(empty, R.id.btn_submit);
		// A member with no records gets a toast instead of a list.
		waitToast("暂无积分记录");
		type(check, R.id.edit_vip_username, "13700000000");
		click(check, R.id.btn_check);
		// An unknown account is refused with a toast.
		waitToast("会员不存在");
	}

	@Test
	public void editChecksThePasswordThenSavesTheMember() throws Exception {
		ActivityVipEditCheck check = openFromHome(R.id.img_vip_edit, ActivityVipEditCheck.class);
		type(check, R.id.edit_vip_username, "13800000001");
		type(check, R.id.edit_vip_pwd, "000000");
		click(check, R.id.btn_check);
		// Editing needs the member's password, checked before the editor opens.
		waitToast("会员密码错误");
		type(check, R.id.edit_vip_pwd, "888888");
		click(check, R.id.btn_check);
		ActivityVipEdit edit = next(ActivityVipEdit.class);
		assertEquals("张三", text(edit, R.id.edit_vip_name));
		assertEquals("20240101", text(edit, R.id.edit_vip_baby_birthday));
		// The editor is pre-filled from the server record: name, birthday and the rad_male choice.
		assertTrue(((RadioButton) edit.findViewById(R.id.rad_male)).isChecked());
		type(edit, R.id.edit_vip_name, "");
		click(edit, R.id.btn_submit);
		// An emptied name blocks saving.
		waitToast("姓名不能为空");
		type(edit, R.id.edit_vip_name, "张三丰");
		((RadioButton) edit.findViewById(R.id.rad_fmale)).setChecked(true);
		// Switching to rad_fmale saves babySex as 1, the same mapping registration uses.
		click(edit, R.id.btn_submit);
		waitToast("会员信息修改成功");
		assertTrue(edit.isFinishing());
		assertEquals("张三丰", member("13800000001").get("realName").getAsString());
		// Success finishes the editor, and the server record holds the new name and sex.
		assertEquals(1, member("13800000001").get("babySex").getAsInt());
	}
}
