/*
 * Covers the report list, the condition screen, the message centre and pushed messages. Fetched
 * messages are read back through MsgTablet from per-user SQLite tables, and the newest publish
 * times are read from Preferences, which the second fetch test uses to expect only newer messages.
 * The home screen's unread badge is checked by resuming the home activity after each read or
 * delete and waiting for the badge text. A push is simulated by broadcast, and the notification's
 * saved intent is used to build the screen it would open.
 */
package com.syrorio.austore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.db.MsgTablet;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.AndroidTool;
import com.syrorio.au.util.Preferences;
import com.syrorio.austore.ui.ActivityCondition;
import com.syrorio.austore.ui.ActivityHome;
import com.syrorio.austore.ui.ActivityLogin;
import com.syrorio.austore.ui.ActivityMsgConter;
import com.syrorio.austore.ui.ActivityMsgDetail;
import com.syrorio.austore.ui.ActivityTablet;
import com.syrorio.austore.ui.ActivityTabletDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ReportMessageTest extends AppTest {

	/**
	 * Reads a row's title. This works only after populateItems has built the row views, as rows()
	 * does.
	 */
	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.txt_title)).getText().toString();
	}

	/**
	 * Waits for the adapter to exist and hold exactly count items, then builds the row views. An
	 * exact count, rather than any non-empty adapter, keeps a check made after a tab switch or
	 * delete from reading the rows that were there before.
	 */
	private static ListView rows(ListView list, int count) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Reads the whole response: the \A delimiter matches only at the start of input, so next()
	 * returns the entire stream as one token. An empty body makes next() throw
	 * NoSuchElementException.
	 */
	private static String fetch(String url) throws Exception {
		InputStream in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void reportsAreListedAndARowOpensItsPage() throws Exception {
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		click(home, R.id.img_table);
		ActivityTablet tablet = next(ActivityTablet.class);
		ListView list = rows((ListView) tablet.findViewById(R.id.list_tablet), 3);
		assertEquals("1.销售日报", ((TextView) list.getChildAt(0).findViewById(R.id.txt_tablet_name)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		ActivityTabletDetail detail = next(ActivityTabletDetail.class);
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_info_detail_main)).getLastLoadedUrl();
		// Only the prefix, with store, company and report ids, is compared. The report name after
		// it is left to the fetch, which must find the report's heading in the served page.
		assertTrue(url.startsWith(GlobalConstants.URL_BASE + "/report/getConditionByReport.do?storeId=100001&companyId=1&reportId=11&reportName="));
		assertTrue(fetch(url).contains("<h3>销售日报</h3>"));
	}

	@Test
	public void eachConditionRowQueriesTheServer() throws Exception {
		login("dianyuan01", "123456", ActivityHome.class);
		// The condition screen is built directly after login rather than reached through the UI.
		ActivityCondition condition = Robolectric.buildActivity(ActivityCondition.class).setup().get();
		for (int row : new int[] { R.id.rela_1, R.id.rela_8 }) {
			click(condition, row);
			// isHttping must be true right after the click, which shows the row started a request,
			// and it must turn false once the request returns. The null latest toast after the
			// loop shows that no request ended in a message.
			assertTrue(condition.isHttping);
			waitFor(() -> !condition.isHttping);
		}
		assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messagesAreStoredPerUserListedByTabReadAndDeleted() throws Exception {
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		click(home, R.id.btn_msg);
		ActivityMsgConter centre = next(ActivityMsgConter.class);
		ListView list = rows((ListView) centre.findViewById(R.id.lv_public_msg), 2);
		assertEquals("新品上市", title(list, 0));
		assertEquals("系统升级通知", title(list, 1));
		// Opening the centre stores the newest publish time of the public and of the private
		// messages.
		assertEquals(1765100000000L, Preferences.getPubModTime());
		assertEquals(1765200000000L, Preferences.getPriModTime());
		resume(home);
		// A badge of 3 is the two public messages plus the one private message, all unread so far.
		waitFor(() -> ((TextView) home.findViewById(R.id.txt_num)).getText().toString().equals("3"));

		((RadioButton) centre.findViewById(R.id.rad_private)).setChecked(true);
		// The private tab must show its single message. The new-message broadcast then reloads it,
		// and it must still hold one row, so a reload adds no duplicate.
		rows(list, 1);
		centre.sendBroadcast(new Intent(Actions.ACTION_NWE_MSG));
		rows(list, 1);
		assertEquals("门店积分到账", title(list, 0));
		// Opening the message marks it read, so once home resumes the badge drops from 3 to 2.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ActivityMsgDetail detail = next(ActivityMsgDetail.class);
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_info_detail_main)).getLastLoadedUrl();
		assertEquals(GlobalConstants.URL_BASE + "/shopapp/system/Message/getMsgContent.do?id=3&sendType=2", url);
		assertTrue(fetch(url).contains("本月返利积分1000分已到账"));
		resume(home);
		waitFor(() -> ((TextView) home.findViewById(R.id.txt_num)).getText().toString().equals("2"));

		((RadioButton) centre.findViewById(R.id.rad_public)).setChecked(true);
		rows(list, 2);
		// Deleting the second public row removes it from the list and from the unread count,
		// bringing the badge to 1.
		list.getChildAt(1).findViewById(R.id.txt_delete).performClick();
		rows(list, 1);
		resume(home);
		waitFor(() -> ((TextView) home.findViewById(R.id.txt_num)).getText().toString().equals("1"));
	}

	@Test
	public void onlyNewerMessagesAreFetchedAndReadMarkingCountsOnce() throws Exception {
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		click(home, R.id.btn_msg);
		ActivityMsgConter first = next(ActivityMsgConter.class);
		rows((ListView) first.findViewById(R.id.lv_public_msg), 2);
		// This message is added to the server after the first fetch, with a later pubTime and a
		// null user, and the assertions below count it as public.
		JsonObject newer = new JsonObject();
		newer.addProperty("id", "4");
		newer.add("user", com.google.gson.JsonNull.INSTANCE);
		newer.addProperty("title", "年终盘点通知");
		newer.addProperty("digest", "请于月底前完成盘点");
		newer.addProperty("content", "请于月底前完成盘点。");
		newer.addProperty("pubTime", 1765300000000L);
		server.state().getAsJsonArray("messages").add(newer);
		// The second visit must fetch the new message, list it first and move the stored public
		// time to its pubTime.
		click(home, R.id.btn_msg);
		ActivityMsgConter second = next(ActivityMsgConter.class);
		ListView list = rows((ListView) second.findViewById(R.id.lv_public_msg), 3);
		assertEquals("年终盘点通知", title(list, 0));
		assertEquals(1765300000000L, Preferences.getPubModTime());
		// 4 unread means the three from the first fetch plus the new one.
		assertEquals(4, MsgTablet.getUnreadNum(AppContext.getInstance().db, "dianyuan01"));
		// Opening the same message twice must lower the unread count only once, from 4 to 3.
		for (int i = 0; i < 2; i++) {
			list.performItemClick(list.getChildAt(0), 0, 0);
			next(ActivityMsgDetail.class);
		}
		assertEquals(3, MsgTablet.getUnreadNum(AppContext.getInstance().db, "dianyuan01"));
		// Only the logged-in user's public table may exist, so sqlite_master must have no table
		// for another user name.
		assertFalse(AppContext.getInstance().db.rawQuery("select * from sqlite_master where name=?",
				new String[] { MsgTablet.getPubTabletName("xinyuan02") }).moveToFirst());
		assertTrue(AppContext.getInstance().db.rawQuery("select * from sqlite_master where name=?",
				new String[] { MsgTablet.getPubTabletName("dianyuan01") }).moveToFirst());
		assertEquals(View.VISIBLE, list.getVisibility());
	}
	@Test
	public void aPushedMessageNotifiesAndOpensTheMessageOrLoginThenTheCentre() throws Exception {
		ActivityHome home = login("dianyuan01", "123456", ActivityHome.class);
		// Waiting for a badge of 3 makes sure the login's message fetch is done before the push
		// arrives.
		waitFor(() -> ((TextView) home.findViewById(R.id.txt_num)).getText().toString().equals("3"));
		Intent opened = push(home);
		// While logged in, the notification targets the message detail. Building it from that
		// intent loads message 3's page and marks it read, taking the count from 3 to 2.
		assertEquals(ActivityMsgDetail.class.getName(), opened.getComponent().getClassName());
		ActivityController<ActivityMsgDetail> shown = Robolectric.buildActivity(ActivityMsgDetail.class, opened).setup();
		WebView page = (WebView) shown.get().findViewById(R.id.wv_info_detail_main);
		assertEquals(GlobalConstants.URL_BASE + "/shopapp/system/Message/getMsgContent.do?id=3&sendType=2", shadowOf(page).getLastLoadedUrl());
		assertEquals(2, MsgTablet.getUnreadNum(AppContext.getInstance().db, "dianyuan01"));
		// A new intent delivered to the open detail screen must reload it with id 2 and sendType
		// 1, and mark that message read as well.
		shown.newIntent(AndroidTool.getJumpIntent(home, "1", "2").putExtra("sendType", "1"));
		assertEquals(GlobalConstants.URL_BASE + "/shopapp/system/Message/getMsgContent.do?id=2&sendType=1", shadowOf(page).getLastLoadedUrl());
		assertEquals(1, MsgTablet.getUnreadNum(AppContext.getInstance().db, "dianyuan01"));

		// When logged out, the same push must lead to the login screen, and logging in then opens
		// home and after it the message centre.
		GlobalVars.isLogin = false;
		opened = push(home);
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, opened).setup().get();
		type(login, R.id.edit_user, "dianyuan01");
		type(login, R.id.edit_pwd, "123456");
		click(login, R.id.btn_login);
		next(ActivityHome.class);
		next(ActivityMsgConter.class);
	}

	/**
	 * Clears earlier notifications so the wait can expect exactly one, sends the push broadcast,
	 * and returns the intent saved in the notification's PendingIntent without firing it.
	 */
	private static Intent push(ActivityHome home) throws Exception {
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		home.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).putExtra(PushManager.EXTRA_MESSAGE,
				"{\"id\":\"3\",\"title\":\"门店积分到账\",\"digest\":\"本月返利积分已到账\",\"msgType\":\"2\",\"sendType\":\"2\"}"));
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("门店积分到账", shadowOf(n).getContentTitle());
		return shadowOf(n.contentIntent).getSavedIntent();
	}
}
