/*
 * Shows the user's public and private messages from local tables and keeps them in step with the
 * server. On creation it fetches new messages on a worker thread, sending the stored public and
 * private modification times. handleMsg inserts the returned rows, moves the stored times forward,
 * then rebuilds the list adapter. The radio buttons switch the adapter between the two per-user
 * tables, a new-message broadcast rebuilds it, and tapping a row clears its notification and opens
 * the detail page.
 */
package com.syrorio.austore.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.syrorio.au.adapter.MsgAdpter;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.bean.MsgListResp;
import com.syrorio.au.bean.MsgPriBean;
import com.syrorio.au.bean.MsgPubBean;
import com.syrorio.au.db.LoginUserTable;
import com.syrorio.au.db.MsgTablet;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.IntentKey;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.austore.R;

import java.util.List;

public class ActivityMsgConter extends TopBarBaseActivity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	ListView lvMsgpub;
	Cursor msgcur;
	MsgAdpter msgadpter;
	/**
	 * intiData and onCheckedChanged check radPrivate to choose which table the adapter reads.
	 */
	RadioButton radPublic, radPrivate;
	NotificationManager nm;
	NewMsgBrodacast newmsgBroad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_conter);
		@SuppressWarnings("unused")
		Intent intent = getIntent();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// initView must run first: intiData reads radPrivate and sets the adapter on lvMsgpub.
		initView();
		intiData();

		newmsgBroad = new NewMsgBrodacast();
		IntentFilter intentflit = new IntentFilter();
		intentflit.addAction(Actions.ACTION_NWE_MSG);
		// Registered here and unregistered in onDestroy, so broadcasts are only received while the
		// activity exists.
		registerReceiver(newmsgBroad, intentflit);

		getNetMsgList(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requeries the live cursor so rows changed elsewhere, such as messages marked read on the
		// detail page, show when the user returns.
		if (msgadpter != null) {
			if ((msgadpter.getCursor() != null)
					&& (!msgadpter.getCursor().isClosed())) {
				msgadpter.getCursor().requery();
			}
			msgadpter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newmsgBroad);
	}

	private void getNetMsgList(final boolean isfirst) {
		if (AppContext.getInstance().isNetworkAvailable()) {
			AppContext.getInstance().hideKeyboard(getWindow());
			isHttping = true;
			// Only the first fetch shows a progress dialog; arg1 carries the same flag back, 0 for
			// the first fetch and 1 otherwise.
			if (isfirst)
				showProgressDialog(getString(R.string.ing_query), false);
			new Thread(new Runnable() {
				Message message = Message.obtain();

				@Override
				public void run() {
					MsgListResp resp;
					try {
						// The two mod times make the request incremental, so the server is given
						// the latest public and private times already stored.
						resp = AppContext.getInstance().getApiClient()
								.getMsgList(
										Preferences.getUser(preferences),
										Preferences.getBaiduUserid(),
										Preferences.getChannid(),
										Preferences.getPubModTime(),
										Preferences.getPriModTime());
						if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
							message.what = MsgWhat.SUCCESS_MSG_LIST;
							message.obj = resp;
						}
					} catch (AppException e) {
						e.printStackTrace();
						message.what = MsgWhat.APP_EXCEPTION;
						message.obj = e;
					}
					// Cleared on the worker thread before the result is posted.
					isHttping = false;
					message.arg1 = isfirst ? 0 : 1;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			dimissProDialog();
			Toast.makeText(this,
					getResources().getString(R.string.net_unavailable_txt),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case MsgWhat.SUCCESS_MSG_LIST:
			dimissProDialog();
			MsgListResp resp = (MsgListResp) msg.obj;
			updateMsgDb(resp);

			break;
		case MsgWhat.SUCCESS_DBMSG_UPDATE:
			intiData();
			break;
		case MsgWhat.APP_EXCEPTION:
			super.handleMsg(msg);

			break;
		default:
			break;
		}
	}

	/**
	 * Both tables are filled before updateModtime reads their latest times. Only then is
	 * SUCCESS_DBMSG_UPDATE posted, so handleMsg rebuilds the adapter on the new rows.
	 */
	private void updateMsgDb(MsgListResp resp) {
		updatePubMsg(resp.getMessageList0());
		updatepriMsg(resp.getMessageList1());
		updateModtime();
		handler.sendEmptyMessage(MsgWhat.SUCCESS_DBMSG_UPDATE);
	}

	private void updateModtime() {
		long mode0 = MsgTablet.queryModeTime(
				AppContext.getInstance().db,
				MsgTablet
						.getPubTabletName(GlobalVars.user));
		long mode1 = MsgTablet.queryModeTime(
				AppContext.getInstance().db,
				MsgTablet
						.getpriTabletName(GlobalVars.user));

		System.out.println("mode1==" + mode1 + "  mode0==" + mode0);
		long oldMode0 = Preferences.getPubModTime();
		long oldMode1 = Preferences.getPriModTime();

		// The stored time never moves backward: if the table's latest is 1500 but Preferences
		// holds 2000, 2000 is kept.
		if (mode0 < oldMode0) {
			mode0 = oldMode0;
		}
		if (mode1 < oldMode1) {
			mode1 = oldMode1;
		}

		// Saved both to the user row and to Preferences; getNetMsgList sends the Preferences copy
		// on the next fetch.
		LoginUserTable.updateModTime(AppContext.getInstance().db,
				Preferences.getUser(), mode0, mode1);

		Preferences.setModTime(mode0, mode1);
	}

	private void updatePubMsg(List<MsgPubBean> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ContentValues values = new ContentValues();
				MsgPubBean item = list.get(i);
				int opeaptype = item.getOperateType();
				// Only items with operate type 0 are inserted, and other types are skipped. Each
				// insert has its own try, so an item that fails on the pub time parse or the
				// insert is dropped without stopping the rest.
				if (opeaptype == 0) {
					try {
						values.put(MsgTablet.TID, item.getUniqueId());
						
						values.put(MsgTablet.MSG_ID, item.getId());
						values.put(MsgTablet.TITLE, item.getTitle());
						values.put(MsgTablet.DESC, item.getDigest());
						values.put(MsgTablet.ISREAD, item.getIsread());
						values.put(MsgTablet.SEND_TYPE, item.getSendType());
						values.put(MsgTablet.PUBTIME, Long.valueOf(item.getPubTime()));

						AppContext
								.getInstance().db.insert(MsgTablet
										.getPubTabletName(GlobalVars.user),
										null, values);
					} catch (SQLiteException e) {
					} catch (Exception e) {

					}
				}
			}
		}
	}

	private void updatepriMsg(List<MsgPriBean> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ContentValues values = new ContentValues();
				MsgPriBean item = list.get(i);
				int opeaptype = item.getOperateType();
				// Same rule as for public messages, written to the private table.
				if (opeaptype == 0) {
					try {
						values.put(MsgTablet.TID, item.getUniqueId());
						values.put(MsgTablet.MSG_ID, item.getId());
						values.put(MsgTablet.TITLE, item.getTitle());
						values.put(MsgTablet.DESC, item.getDigest());
						values.put(MsgTablet.ISREAD, item.getIsread());
						values.put(MsgTablet.PUBTIME, Long.valueOf(item.getPubTime()));
						values.put(MsgTablet.SEND_TYPE, item.getSendType());
						AppContext.getInstance().db.insert(MsgTablet
								.getpriTabletName(Preferences.getUser()), null,
								values);
					} catch (SQLiteException e) {
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * Builds a new adapter each time and points it at the table that matches the checked radio
	 * button.
	 */
	private void intiData() {
		msgadpter = new MsgAdpter(this, null);

		msgadpter.resfMsgFromType(radPrivate.isChecked() ? MsgTablet.getpriTabletName(GlobalVars.user) : MsgTablet
				.getPubTabletName(GlobalVars.user));
		lvMsgpub.setAdapter(msgadpter);

	}

	private void initView() {
		intiTopBar(false);

		lvMsgpub = (ListView) findViewById(R.id.lv_public_msg);
		lvMsgpub.setOnItemClickListener(this);

		radPublic = (RadioButton) findViewById(R.id.rad_public);
		radPublic.setOnCheckedChangeListener(this);
		radPublic.setChecked(true);
		radPrivate = (RadioButton) findViewById(R.id.rad_private);
		radPrivate.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only when a button becomes checked, ignoring the unchecked callback of the other
		// one; the list then scrolls back to the top.
		if (isChecked) {
			int vid = buttonView.getId();
			switch (vid) {
			case R.id.rad_public:
				msgadpter.resfMsgFromType(MsgTablet
						.getPubTabletName(GlobalVars.user));
				lvMsgpub.setSelection(0);
				break;
			case R.id.rad_private:
				msgadpter.resfMsgFromType(MsgTablet
						.getpriTabletName(GlobalVars.user));
				lvMsgpub.setSelection(0);
				break;
			}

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

	class NewMsgBrodacast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Actions.ACTION_NWE_MSG)) {

				handler.post(new Runnable() {

					@Override
					public void run() {
						// Rebuilding the adapter reloads the selected table, so messages stored
						// since the last load appear.
						intiData();
					}
				});
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgAdpter.Tag tag = (MsgAdpter.Tag) view.getTag();
		Intent intent = new Intent();
		intent.setClass(this, ActivityMsgDetail.class);
		intent.putExtra(IntentKey.MSG_ID, tag.item.getId());
		intent.putExtra(IntentKey.MSG_TYPE, tag.item.getMsgType());
		intent.putExtra(IntentKey.SEND_TYPE, tag.item.getSendType());
		// The notification tag is the message id and send type joined by an underscore, the same
		// key the detail page matches in the _id column when it marks the message read.
		nm.cancel(tag.item.getId()+"_"+tag.item.getSendType(), 0);
		startActivity(intent);

	}

}
