/*
 * Shows one message's full content in a web view and marks the message read locally. The message
 * id, type and send type come from the intent, both at creation and on a new intent. setRead
 * updates the matching row in the private table for type "2" or in the public one otherwise, and
 * loadPage requests the content page with the app's cookie and user agent. The top bar is the
 * normal one for a logged-in user with stores, and otherwise a bare bar showing only the title and
 * back button.
 */
package com.syrorio.austore.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syrorio.au.app.ApiClient;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.bean.PromoBean;
import com.syrorio.au.db.DBlite;
import com.syrorio.au.db.MsgTablet;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.IntentKey;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.widget.MyWebView;
import com.syrorio.austore.R;

/**
 * 类描述：消息信息详细
 */
public class ActivityMsgDetail extends TopBarBaseActivity {

	private static final String TAG = "ProductInfDetailActivity";
	private static final boolean DEBUG = GlobalSettings.DEBUG;

	private MyWebView wv_main;
	String msgid;
	String msgtype = "1";
	public DBlite dbHelpter;
	public SQLiteDatabase db;
	String sendtype;
	SharedPreferences pref;
	PromoBean promoData;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_detail);

		appContext = (AppContext) getApplication();

		msgid = getIntent().getStringExtra(IntentKey.MSG_ID);
		msgtype = getIntent().getStringExtra(IntentKey.MSG_TYPE);
		sendtype = getIntent().getStringExtra(IntentKey.SEND_TYPE);

		dbHelpter = appContext.dbHelpter;
		db = appContext.db;
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// initView assigns wv_main, so it must run before loadPage.
		initView();
		loadPage();
		setRead(msgid);

	}

	private void setRead(String mid) {
		if (mid != null) {
			String tableName;
			if (msgtype.equals("2")) {
				tableName = MsgTablet.getpriTabletName(Preferences
						.getUser(pref));
			} else {
				tableName = MsgTablet
						.getPubTabletName(Preferences.getUser(pref));
			}
			try {
				ContentValues value = new ContentValues();
				value.put(MsgTablet.ISREAD, "1");
				// The row key is the id and send type joined by an underscore: id 37 with send
				// type 1 matches _id "37_1". Because of the msg_read=0 condition, opening the same
				// message again updates no row.
				int rowid = db.update(tableName, value,
						"_id=? and msg_read=0", new String[]{msgid
								+ "_" + sendtype});
				// only count a message that was unread before
				if (rowid > 0)
					GlobalVars.msgNum--;
			} catch (SQLException e) {
				System.out.println(e.toString());
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		msgid = IntentKey.getMsgId(intent);
		msgtype = intent.getStringExtra(IntentKey.MSG_TYPE);
		sendtype = intent.getStringExtra(IntentKey.SEND_TYPE);
		setRead(msgid);
		loadPage();
	}

	private void initView() {
		// A logged-in user with at least one store gets the standard top bar; anyone else gets one
		// with the store, message and setting controls hidden and only the title and back button
		// shown.
		if(GlobalVars.isLogin && GlobalVars.stores != null && !GlobalVars.stores.isEmpty()) {
			intiTopBar(false);
		} else {
			intiTopBar();
			topBar.setBackground(R.drawable.puredo_action_bar_bg);
			
			TextView title = (TextView) topBar.findViewById(R.id.txt_title);
			title.setVisibility(View.VISIBLE);
			
			topBar.btnlogo.setVisibility(View.INVISIBLE);
			topBar.storeInfo.setVisibility(View.INVISIBLE);
			topBar.storeName.setVisibility(View.INVISIBLE);
			topBar.btnMsg.setVisibility(View.INVISIBLE);
			topBar.tvnum.setVisibility(View.INVISIBLE);
			topBar.btnSetting.setVisibility(View.INVISIBLE);
			
			topBar.btnBack.setVisibility(View.VISIBLE);
		}
		
		wv_main = (MyWebView) findViewById(R.id.wv_info_detail_main);
	}

	private void loadPage() {
		if (appContext.isNetworkAvailable()) {
			// Sends the app's cookie and API user agent so the page request carries the same
			// session as the API calls; with no network nothing is loaded.
			wv_main.setCookie(appContext.getCookie());
			wv_main.getSettings().setUserAgentString(
					ApiClient.getUserAgent(appContext));
			wv_main.loadUrl(GlobalConstants.URL_BASE
					+ GlobalConstants.URL_MSGDETAIL_WAP + "?id="
					+ msgid + "&sendType=" + sendtype);
			System.out.println("wap url==" + GlobalConstants.URL_BASE
					+ "/shopapp/system/Message/getMsgContent.do?id=" + msgid
					+ "&sendType=" + sendtype);
		}
	}

	public void onClick(View v) {
		int vid = v.getId();

		switch (vid) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Same effect as the back button in onClick: it closes the page.
	 */
	public void doBack(final View view) {
		finish();
	}
}
