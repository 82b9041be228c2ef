/*
 * Serves as the settings menu: tapping a row either opens another screen through the inherited
 * jumpintent or calls the server on a background thread for the version check, stocktake init or
 * stock-in init. Each of those three requests is guarded by the shared isHttping flag and shows a
 * non-cancellable progress dialog. Each posts its outcome to the inherited handler, which routes
 * it back to handleMsg on the UI thread. handleMsg then dismisses the dialog and either starts the
 * update check or opens the stocktake or stock-in screen with the values the server returned.
 */
package com.syrorio.austore.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.CheckInitResp;
import com.syrorio.au.bean.StoreInInitResp;
import com.syrorio.au.bean.VersionInfoResp;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.IntentKey;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.util.UpdateManager;
import com.syrorio.austore.R;

public class ActivitySet extends TopBarBaseActivity implements View.OnClickListener {
	protected SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_home);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		intiTopBar(false);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view id; every screen that needs the server first passes
		// checkNetworkAvailable(true), and when that returns false nothing is started.
		int viewid = v.getId();
		if (viewid == R.id.btn_back) {
			finish();
		} else if (viewid == R.id.btn_logout) {
			logout(true);
		} else if (viewid == R.id.rela_about) {
			jumpintent.setClass(this, ActivityAbout.class);
			startActivity(jumpintent);
		} else if (viewid == R.id.rela_feedback) {
			jumpintent.setClass(this, ActivityFeedback.class);
			startActivity(jumpintent);
		} else if (viewid == R.id.rela_check_vision) {// 检查更新
			if (checkNetworkAvailable(true)) {
				getVersionInfo();
			}
		} else if (viewid == R.id.rela_bind) {// 绑定
			if (checkNetworkAvailable(true)) {
				jumpintent.setClass(this, ActivityBindIme.class);
				jumpintent.putExtra(IntentKey.IS_EXIT, false);
				startActivity(jumpintent);
			}
		} else if (viewid == R.id.rela_unbind) {// 解除绑定
			if (checkNetworkAvailable(true)) {
				jumpintent.setClass(this, ActivityUnBind.class);
				startActivity(jumpintent);
			}
		} else if (viewid == R.id.rela_store_info) {// 门店信息
			if (checkNetworkAvailable(true)) {
				jumpintent.setClass(this, ActivityStoreInfo.class);
				startActivity(jumpintent);
			}
		} else if (viewid == R.id.rela_setting_change_pwd) {
			if (checkNetworkAvailable(true)) {
				jumpintent.setClass(this, ActivityChangePwd.class);
				startActivity(jumpintent);
			}
		} else if (viewid == R.id.rela_storecheck_info) {
			if (checkNetworkAvailable(true)) {
				initCheck();
			}
		} else if (viewid == R.id.rela_storein_info) {
			if (checkNetworkAvailable(true)) {
				initStoreIn();
			}
		}
	}

	// 判断是否可以进行入库扫码
	private void initStoreIn() {
		// isHttping blocks a second request while one is pending, so a double tap on the row
		// starts only one thread; the worker clears the flag just before it posts its message.
		if (!isHttping) {
			isHttping = true;
			showProgressDialog(getString(R.string.ing_init_storein), false);
			new Thread(new Runnable() {
				// The Message is taken from the handler when the Runnable is built, which happens
				// on the UI thread, and the worker fills it in; it is sent after the try block
				// whether the call succeeded or threw AppException.
				Message message = handler.obtainMessage();

				@Override
				public void run() {
					try {
						StoreInInitResp resp = AppContext.getInstance().getApiClient().initStoreIn(GlobalVars.curStoreId, GlobalVars.curCompanyId, AppContext.getInstance().getImei());
						// Only a RETURN_OK reply is tagged SUCCESS_INIT_STOREIN with the response
						// attached; handleMsg reads the batch id and code prefix from it.
						if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
							message.what = MsgWhat.SUCCESS_INIT_STOREIN;
							message.obj = resp;
						}
					} catch (AppException e) {
						e.printStackTrace();
						message.what = MsgWhat.APP_EXCEPTION;
						message.obj = e;
					}
					isHttping = false;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	// 判断是否可以进行盘点
	private void initCheck() {
		// Follows the same pattern as initStoreIn, sending the store id, company id and device
		// IMEI to the stocktake init call; a success carries the CheckInitResp to handleMsg as
		// SUCCESS_INIT_STOCKTAKE.
		if (!isHttping) {
			isHttping = true;
			showProgressDialog(getString(R.string.ing_init_stocktake), false);
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();

				@Override
				public void run() {
					try {
						CheckInitResp resp = AppContext.getInstance().getApiClient().initCheck(GlobalVars.curStoreId, GlobalVars.curCompanyId, AppContext.getInstance().getImei());
						if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
							message.what = MsgWhat.SUCCESS_INIT_STOCKTAKE;
							message.obj = resp;
						}
					} catch (AppException e) {
						e.printStackTrace();
						message.what = MsgWhat.APP_EXCEPTION;
						message.obj = e;
					}
					isHttping = false;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	private void getVersionInfo() {
		if (!isHttping) {
			isHttping = true;
			showProgressDialog(getString(R.string.ing_getversion), false);
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();

				@Override
				public void run() {
					try {
						// The version lookup takes no arguments; a RETURN_OK reply is tagged with
						// the plain SUCCESS code, which handleMsg in this class treats as a
						// version result.
						VersionInfoResp resp = AppContext.getInstance().getApiClient().getVersionInfo();
						if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
							message.what = MsgWhat.SUCCESS;
							message.obj = resp;
						}
					} catch (AppException e) {
						e.printStackTrace();
						message.what = MsgWhat.APP_EXCEPTION;
						message.obj = e;
					}
					isHttping = false;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// The base handler sees every message first; the cases below handle only the three success
		// codes produced by this class's worker threads.
		super.handleMsg(msg);
		switch (msg.what) {
		case MsgWhat.SUCCESS:
			dimissProDialog();
			VersionInfoResp resp = (VersionInfoResp) msg.obj;
			GlobalVars.latestVersion = resp.getLatestVersion();
			GlobalVars.versionUrl = resp.getVersionUrl();
			GlobalVars.versionDesc = resp.getVersionDesc();
			// The file size arrives as text and is parsed to an int, so a reply of "1024" is
			// stored as 1024; all four version fields are stored in GlobalVars before the update
			// manager is invoked.
			GlobalVars.versionSize = Integer.parseInt(resp.getFileSize());
			UpdateManager.getUpdateManager().checkAppUpdate(this, true);
			break;
		case MsgWhat.SUCCESS_INIT_STOCKTAKE:
			dimissProDialog();
			CheckInitResp resp2 = (CheckInitResp) msg.obj;
			Intent checkIntent = new Intent();
			// ActivityStoreCheckHome reads HAS_TASK to choose its menu and passes CODE_PREFIX on
			// to the check screen.
			checkIntent.putExtra(IntentKey.HAS_TASK, resp2.getHasTask());
			checkIntent.putExtra(IntentKey.CODE_PREFIX, resp2.getCodePrefix());
			checkIntent.setClass(this, ActivityStoreCheckHome.class);
			startActivity(checkIntent);
			break;
		case MsgWhat.SUCCESS_INIT_STOREIN:
			dimissProDialog();
			StoreInInitResp resp3 = (StoreInInitResp) msg.obj;
			Intent storeIntent = new Intent();
			// ActivityStoreIn receives the batch id the server created and the code prefix.
			storeIntent.putExtra(IntentKey.BATCH_ID, resp3.getInstorageBatchId());
			storeIntent.putExtra(IntentKey.CODE_PREFIX, resp3.getCodePrefix());
			storeIntent.setClass(this, ActivityStoreIn.class);
			startActivity(storeIntent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
