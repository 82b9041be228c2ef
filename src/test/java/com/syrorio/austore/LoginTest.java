/*
 * Robolectric tests for the login screen and the app-wide helpers it relies on. They cover a
 * successful login and what it saves to preferences, routing a user without a store to binding,
 * local checks on empty fields, and server refusals shown as toasts. They also check first-run
 * tracking, the soft keyboard, dialling and locale-independent rounding.
 */
package com.syrorio.austore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ProjectUtils;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.ui.ActivityBindIme;
import com.syrorio.austore.ui.ActivityHome;
import com.syrorio.austore.ui.ActivityLogin;
import com.syrorio.austore.ui.BaseDBActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

	@Test
	public void seededUserLogsInToTheHomeScreenOfItsStore() throws Exception {
		ActivityLogin login = launch();
		// The test runner must create the app's own AppContext as the application.
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
		type(login, R.id.edit_user, "dianyuan01");
		type(login, R.id.edit_pwd, "123456");
		((CheckBox) login.findViewById(R.id.cb_login_remember_pass)).setChecked(true);
		// Ticking remember-password before login makes the app save the user, the password and
		// that choice.
		click(login, R.id.btn_login);
		ActivityHome home = next(ActivityHome.class);
		assertEquals("品牌甲1店", ((TextView) home.findViewById(R.id.txt_storename)).getText().toString());
		assertEquals("100001", ((TextView) home.findViewById(R.id.txt_company_info)).getText().toString());
		// Home shows the user's first store, its code and 2 in the count badge.
		assertEquals("2", ((TextView) home.findViewById(R.id.txt_pro_num)).getText().toString());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		assertEquals("dianyuan01", Preferences.getUser(prefs));
		// The saved password is a 32-digit hex value rather than the typed text.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", Preferences.getPassword(prefs));
		assertTrue(Preferences.getRememberMeChoice(prefs));
	}

	@Test
	public void aSecondStartIsNotTheFirstAndTheKeyboardShowsForTheFocusedField() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// getIsFirstRun is true after the application's first onCreate and false once onCreate
		// runs again on the same instance.
		assertTrue(app.getIsFirstRun());
		ActivityLogin login = launch();
		app.onCreate();
		assertFalse(app.getIsFirstRun());
		((LabelEditText) login.findViewById(R.id.edit_pwd)).geteditView().requestFocus();
		// Focus moves to the password field's inner edit view before the keyboard is requested,
		// and the shadow input manager then reports the keyboard as visible.
		app.showKeyboard(login.getWindow());
		assertTrue(shadowOf(app.imm).isSoftInputVisible());
	}

	@Test
	public void helpersDialTheNumberAfterItsLabelAndRoundInAnyLocale() {
		// The dial intent carries the number that follows the label's colon in the first entry;
		// the second entry has a space but no number.
		ProjectUtils.getAvailableNum(new String[] { "联系电话：13800000001", "备用电话： " }, launch());
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:13800000001", call.getDataString());
		// A German locale writes decimals with a comma, yet getSixpoint must still return 1.5, so
		// its result cannot depend on the default locale.
		Locale.setDefault(Locale.GERMANY);
		assertEquals(1.5, BaseDBActivity.getSixpoint(1.5), 0);
	}

	@Test
	public void userWithoutBoundStoreIsSentToBinding() throws Exception {
		ActivityBindIme bind = login("xinyuan02", "123456", ActivityBindIme.class);
		// The binding screen is pre-filled with AppContext's getImei value in edit_imie.
		assertEquals(AppContext.getInstance().getImei(),
				((LabelEditText) bind.findViewById(R.id.edit_imie)).getEditTxt());
	}

	@Test
	public void emptyFieldsAreRefusedWithoutCallingTheServer() throws Exception {
		ActivityLogin login = launch();
		// The local checks look at the user field first and then the password.
		click(login, R.id.btn_login);
		waitToast("用户名不能为空");
		type(login, R.id.edit_user, "dianyuan01");
		click(login, R.id.btn_login);
		waitToast("密码不能为空");
		// Neither refusal starts an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void serverRefusalsShowTheServersMessage() throws Exception {
		ActivityLogin login = launch();
		type(login, R.id.edit_user, "dianyuan01");
		type(login, R.id.edit_pwd, "654321");
		click(login, R.id.btn_login);
		// Wrong password, unknown user and a disabled account each show the server's text as a
		// toast.
		waitToast("密码错误");
		type(login, R.id.edit_user, "nobody");
		click(login, R.id.btn_login);
		waitToast("用户名不存在");
		type(login, R.id.edit_user, "tingyong03");
		type(login, R.id.edit_pwd, "123456");
		click(login, R.id.btn_login);
		waitToast("该帐户已经被停用");
		// After all three refusals the login screen is still open.
		assertFalse(login.isFinishing());
	}
}
