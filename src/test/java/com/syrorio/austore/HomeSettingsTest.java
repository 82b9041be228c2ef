/*
 * Robolectric tests for the home screen and the settings screens opened from it. Each starts from
 * a login against the test server and checks both what the UI shows and what the server recorded
 * in its JSON state. Some tests edit that state directly, such as a user's permission string or
 * the advertised latest version, to send the app down a given branch. The last test checks version
 * comparison and the password and phone patterns with no UI.
 */
package com.syrorio.austore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.RegEx;
import com.syrorio.au.util.UpdateManager;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.ui.ActivityAbout;
import com.syrorio.austore.ui.ActivityBindIme;
import com.syrorio.austore.ui.ActivityChangePwd;
import com.syrorio.austore.ui.ActivityFeedback;
import com.syrorio.austore.ui.ActivityHome;
import com.syrorio.austore.ui.ActivityLogin;
import com.syrorio.austore.ui.ActivitySet;
import com.syrorio.austore.ui.ActivityStoreInfo;
import com.syrorio.austore.ui.ActivityUnBind;
import com.syrorio.austore.ui.ActivityVipReg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest extends AppTest {

	/**
	 * Reads the inner text of a LabelEditText or the text of a TextView, so one assertion style
	 * fits both widgets; any other view fails the cast.
	 */
	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof LabelEditText ? ((LabelEditText) v).getEditTxt() : ((TextView) v).getText().toString();
	}

	@Test
	public void storeMenuSwitchesTheCurrentStoreAndTheBar() throws Exception {
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		// The logo opens a popup listing the user's stores, read here from the latest popup
		// window.
		click(home, R.id.btn_logo);
		View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ArrayList<View> found = new ArrayList<View>();
		// The store's label is found by its text, and the click goes to the label's parent, the
		// row.
		menu.findViewsWithText(found, "品牌乙1店", View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		assertEquals("品牌乙1店", text(home, R.id.txt_storename));
		assertEquals("200001", text(home, R.id.txt_company_info));
		// After the switch the header shows the second store and its code, and the count badge is
		// INVISIBLE, still taking its space rather than GONE.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.txt_pro_num).getVisibility());
		// Back on the home screen asks for confirmation instead of closing at once; only the
		// dialog's appearance is checked.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog("是否退出程序?");
	}

	@Test
	public void aBoundPushChannelIsSentThenTheMessagesAreFetched() throws Exception {
		// This bind broadcast carries a non-zero error code and arrives before login; the
		// assertion below shows it saves no channel id.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushManager.ACTION_BIND)
				.putExtra(PushManager.EXTRA_ERROR, 1).putExtra(PushManager.EXTRA_CHANNEL_ID, "7"));
		// A condition that is always true just idles the main looper once, which delivers the
		// broadcast.
		waitFor(() -> true);
		assertTrue(Preferences.getChannid().isEmpty());
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		// This waits until txt_num shows 3, which is filled from the server after login.
		waitFor(() -> text(home, R.id.txt_num).equals("3"));
		// The first pushUsers entry on the server must hold the same channel id and user id the
		// app saved, and the sent flag must be set.
		JsonObject sent = server.state().getAsJsonArray("pushUsers").get(0).getAsJsonObject();
		assertFalse(Preferences.getChannid().isEmpty());
		assertEquals(Preferences.getChannid(), sent.get("channelId").getAsString());
		assertEquals(Preferences.getBaiduUserid(), sent.get("userId").getAsString());
		assertTrue(Preferences.getIsSendChannid());
	}

	@Test
	public void permissionStringDecidesWhichFunctionsOpen() throws Exception {
		JsonObject user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
		// The first seeded user is edited in the server state, and the change takes effect at the
		// next login.
		user.addProperty("permission", "100000000");
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		click(home, R.id.img_vip_exchange);
		waitToast("当前无操作权限");
		click(home, R.id.btn_setting);
		waitToast("当前无操作权限");
		// With "100000000", exchange and settings toast a refusal while registration opens.
		click(home, R.id.img_reg);
		next(ActivityVipReg.class);
		// With the short string "1", registration is refused as well, so that check does not rest
		// on the first character alone.
		user.addProperty("permission", "1");
		// Logging in again picks up the new permission; the earlier home screen is left as it is.
		home = login("dianyuan01", "123456", ActivityHome.class);
		click(home, R.id.img_reg);
		waitToast("当前无操作权限");
	}

	@Test
	public void logoutClearsThePasswordAndAboutShowsTheVersion() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_about);
		// The expected text assumes the app's version is 1.0.
		assertEquals("版本：1.0", text(next(ActivityAbout.class), R.id.about_version));
		click(set, R.id.btn_logout);
		next(ActivityLogin.class);
		// Logout returns to the login screen and blanks the password saved in the default shared
		// preferences.
		assertEquals("", Preferences.getPassword(PreferenceManager.getDefaultSharedPreferences(set)));
	}

	@Test
	public void feedbackNeedsBothFieldsAndReachesTheServer() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_feedback);
		ActivityFeedback feedback = next(ActivityFeedback.class);
		// doCommit is called directly with a null view. The toasts show that empty content is
		// caught before a missing contact.
		feedback.doCommit(null);
		waitToast("请输入意见反馈内容");
		((EditText) feedback.findViewById(R.id.et_setting_feedback_content)).setText("扫码太慢");
		feedback.doCommit(null);
		waitToast("请输入您的联系方式");
		((EditText) feedback.findViewById(R.id.et_setting_feedback_contact)).setText("13900000000");
		feedback.doCommit(null);
		waitToast("感谢您的反馈");
		// On success the screen finishes and the server's opinions list holds the submitted text.
		assertTrue(feedback.isFinishing());
		assertEquals("扫码太慢", server.state().getAsJsonArray("opinions").get(0).getAsJsonObject().get("opinion").getAsString());
	}

	@Test
	public void versionCheckSaysLatestOrDownloadsAndInstalls() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_check_vision);
		// While the server's latestVersion is no newer than the app's, the check only toasts that
		// the app is current.
		waitToast("当前已经是最新版本");
		server.state().getAsJsonObject("version").addProperty("latestVersion", "1.0.1");
		click(set, R.id.rela_check_vision);
		// Raising latestVersion to 1.0.1 shows a dialog whose message is the release notes; its
		// positive button starts the download.
		dialog("修复已知问题，提升稳定性。").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent is ACTION_VIEW with the APK MIME type, and the file at its path must
		// be 65536 bytes long, so a partial download fails.
		assertEquals(65536, new File(install.getData().getPath()).length());
	}

	@Test
	public void newerVersionAtLoginStopsAtTheDialog() throws Exception {
		// This version is newer than the app's, so the check made during login stops at the update
		// dialog.
		server.state().getAsJsonObject("version").addProperty("latestVersion", "2.0");
		ActivityLogin login = launch();
		type(login, R.id.edit_user, "dianyuan01");
		type(login, R.id.edit_pwd, "123456");
		click(login, R.id.btn_login);
		dialog("发现新版本：2.0");
		// The login screen stays open behind the dialog.
		assertFalse(login.isFinishing());
	}

	@Test
	public void bindingAStoreChecksItsFieldsAndRecordsIt() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_bind);
		ActivityBindIme bind = next(ActivityBindIme.class);
		// Submit checks, in order, that the store code is present, that the phone is present and
		// that the phone matches its format; each failure only toasts.
		click(bind, R.id.btn_submit);
		waitToast("门店编码不能为空");
		type(bind, R.id.edit_store_code, "100002");
		click(bind, R.id.btn_submit);
		waitToast("电话号码不能为空");
		type(bind, R.id.edit_phone_num, "1390");
		click(bind, R.id.btn_submit);
		waitToast("电话号码格式不正确");
		type(bind, R.id.edit_phone_num, "13900000000");
		click(bind, R.id.btn_submit);
		dialog("绑定成功：品牌甲2店");
		// On success the server's bindings list grows to 3.
		assertEquals(3, server.state().getAsJsonArray("bindings").size());
		// Resetting drops the success dialog, so no later lookup can match it.
		ShadowAlertDialog.reset();
		type(bind, R.id.edit_store_code, "999999");
		type(bind, R.id.edit_phone_num, "13900000000");
		click(bind, R.id.btn_submit);
		// An unknown store code passes the local checks and is refused by the server, which shows
		// as a toast.
		waitToast("门店编码不存在");
	}

	@Test
	public void unbindingConfirmsThenLogsOut() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_unbind);
		ActivityUnBind unbind = next(ActivityUnBind.class);
		ListView list = (ListView) unbind.findViewById(R.id.list_unbind);
		// populateItems lays out the list's rows so that getChildAt returns a view.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Position 1 is the second bound store; the confirm dialog names its code and store name
		// on two lines.
		dialog("门店编码:200001\n门店名称:品牌乙1店").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("解除绑定成功");
		next(ActivityLogin.class);
		// Unbinding forces a fresh login and leaves one binding on the server.
		assertEquals(1, server.state().getAsJsonArray("bindings").size());
	}

	@Test
	public void storeInfoShowsNamesAndPoints() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_store_info);
		ActivityStoreInfo info = next(ActivityStoreInfo.class);
		// The screen's fields fill from a server reply, so this waits for the available-points
		// field before reading any of them.
		waitFor(() -> text(info, R.id.edit_store_availab_intarger).length() > 0);
		assertEquals("品牌甲1店", text(info, R.id.edit_store_name));
		assertEquals("品牌甲", text(info, R.id.edit_store_company));
		assertEquals("5000", text(info, R.id.edit_store_availab_intarger));
		assertEquals("1200", text(info, R.id.edit_store_exchangeintarger));
	}

	@Test
	public void changingThePasswordChecksTheRulesThenLogsInAgain() throws Exception {
		ActivitySet set = openFromHome(R.id.btn_setting, ActivitySet.class);
		click(set, R.id.rela_setting_change_pwd);
		ActivityChangePwd change = next(ActivityChangePwd.class);
		// The checks run in order: the old password is present, the new one follows the rule
		// ("abc" has only 3 characters), then the two new entries match.
		click(change, R.id.btn_change_pwd);
		waitToast("原密码不能为空");
		type(change, R.id.edit_setting_old_pwd, "123456");
		type(change, R.id.edit_setting_new_pwd1, "abc");
		click(change, R.id.btn_change_pwd);
		waitToast("新密码须为6到16位字母或数字");
		type(change, R.id.edit_setting_new_pwd1, "abc123");
		type(change, R.id.edit_setting_new_pwd2, "abc124");
		click(change, R.id.btn_change_pwd);
		waitToast("两次输入的新密码不一致");
		type(change, R.id.edit_setting_new_pwd2, "abc123");
		click(change, R.id.btn_change_pwd);
		// In this dialog the negative button is the one that leads back to login.
		dialog("密码修改成功，请重新登录").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next(ActivityLogin.class);
		// Reaching home with the new password shows the server stored the change.
		login("dianyuan01", "abc123", ActivityHome.class);
	}

	@Test
	public void versionsCompareByNumberAndPasswordsFollowTheRule() {
		// Versions compare number by number across dot-separated parts: 10 > 9, so 1.10 beats 1.9.
		// A missing part counts as zero, so 1.0 equals 1.0.0, and null sorts below any version.
		assertTrue(UpdateManager.compareVersion("1.10", "1.9") > 0);
		assertTrue(UpdateManager.compareVersion("1.0", "1.0.0") == 0);
		assertTrue(UpdateManager.compareVersion("1.0", "1.0.1") < 0);
		assertTrue(UpdateManager.compareVersion(null, "1.0") < 0);
		// RegEx.pwd takes 6 to 16 letters or digits: "abc12" is too short at 5, a space is
		// refused, and 17 characters is too long. RegEx.phone needs 11 digits, so 10 fail.
		assertTrue("abc123".matches(RegEx.pwd));
		assertFalse("abc12".matches(RegEx.pwd));
		assertFalse("abc 123".matches(RegEx.pwd));
		assertFalse("abcdefghij1234567".matches(RegEx.pwd));
		assertTrue("13800000001".matches(RegEx.phone));
		assertFalse("1380000000".matches(RegEx.phone));
	}
}
