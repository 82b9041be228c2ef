/*
 * Lets the user begin, continue or end a store stocktake. The hasTask value passed by ActivitySet
 * decides which options showMenu makes visible. Each option runs one server call on a worker
 * thread, and its result comes back through the inherited handler to handleMsg. Begin and continue
 * both open ActivityStoreCheck for result with the returned batch id. Ending resets hasTask to 0,
 * and any return from ActivityStoreCheck sets it to 1, so the menu follows the last action taken
 * here.
 */
package com.syrorio.austore.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.CheckOperateResp;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.IntentKey;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.austore.R;

public class ActivityStoreCheckHome extends TopBarBaseActivity implements View.OnClickListener { // 门店盘点首页

	private LinearLayout llStartCheck;
	private LinearLayout llContinueCheck;
	private LinearLayout llEndCheck;
	protected SharedPreferences preferences;
	private AppContext appContext;
	/**
	 * 0 means no open stocktake; any other value, including the -1 used when the extra is missing,
	 * is treated as an open task.
	 */
	private int hasTask;
	/**
	 * The server-supplied prefix is only forwarded to ActivityStoreCheck.
	 */
	private String codePrefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_check_home);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		appContext = (AppContext) getApplication();
		hasTask = getIntent().getIntExtra(IntentKey.HAS_TASK, -1);
		codePrefix = getIntent().getStringExtra(IntentKey.CODE_PREFIX);
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);
		llStartCheck = (LinearLayout) findViewById(R.id.ll_start_check);
		llContinueCheck = (LinearLayout) findViewById(R.id.ll_continue_check);
		llEndCheck = (LinearLayout) findViewById(R.id.ll_end_check);
		showMenu();
	}

	/**
	 * 显示不同的菜单，无盘点任务时显示开始盘点，有盘点任务时显示继续盘点和结束盘点
	 */
	private void showMenu() {
		// view1 and view3 are hidden along with the rows in each case: with no task the start row
		// shows without view1, and with a task the continue and end rows show without view3.
		View view1 = findViewById(R.id.vl_start_check);
		findViewById(R.id.vl_continue_check);
		View view3 = findViewById(R.id.vl_end_check);
		
		if(hasTask==0){
			llStartCheck.setVisibility(View.VISIBLE);
		
			view1.setVisibility(View.GONE);
		
			llContinueCheck.setVisibility(View.GONE);
			llEndCheck.setVisibility(View.GONE);
		}else{ // 有盘点任务
			llStartCheck.setVisibility(View.GONE);
		
			llContinueCheck.setVisibility(View.VISIBLE);
			llEndCheck.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 显示对话框，是否结束盘点
	 */
	public void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setTitle("系统提示");
		dialog.setMessage("是否结束盘点？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The end call runs only after the user confirms and the network check passes;
				// cancel just closes the dialog.
				if (checkNetworkAvailable(true)) {
					doEndCheck();
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create().show();
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		int what = msg.what;
		CheckOperateResp resp;
		// The progress dialog is dismissed for every message, including FAIL and APP_EXCEPTION,
		// after the base handler has seen it.
		dimissProDialog();
		switch (what) {
		case MsgWhat.SUCCESS_BEGIN_STOCKTAKE:
		case MsgWhat.SUCCESS_CONTINUE_STOCKTAKE:
			// Begin and continue share this branch because both responses carry the batch id the
			// check screen needs.
			resp = (CheckOperateResp) msg.obj;
			jumpintent.setClass(this, ActivityStoreCheck.class);
			jumpintent.putExtra(IntentKey.BATCH_ID, resp.getStocktakeBatchId());
			jumpintent.putExtra(IntentKey.CODE_PREFIX, codePrefix);
			// The check screen is started for result so that returning from it triggers
			// onActivityResult and the menu refresh.
			startActivityForResult(jumpintent, 1000);
			break;
		case MsgWhat.SUCCESS_END_STOCKTAKE:
			resp = (CheckOperateResp) msg.obj;
			showDefautToast(resp.getMessage());
			hasTask = 0;
			showMenu();// 结束盘点，刷新界面可以重新开始盘点
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == R.id.btn_back) {
			finish();
		} else if (viewid == R.id.rl_start_check) { // 开始盘点
			if (checkNetworkAvailable(true)) {
				doStartCheck();
			}
		} else if (viewid == R.id.rl_continue_check) {// 继续盘点
			if (checkNetworkAvailable(true)) {
				doContinueCheck();
			}
		} else if (viewid == R.id.rl_end_check) {
			showDialog();
		}
	}

	/**
	 * The progress dialog is shown on the UI thread before the worker starts, and handleMsg
	 * dismisses it whatever the outcome.
	 */
	private void doStartCheck() {
		showProgressDialog(getString(R.string.ing_loading), false);
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();

			@Override
			public void run() {
				try {
					CheckOperateResp resp = appContext.getApiClient().doStartCheck(GlobalVars.curStoreId, GlobalVars.curCompanyId, Preferences.getUser(preferences), AppContext.getInstance().getImei());
					// A reply other than RETURN_OK is still posted, as FAIL with the response
					// attached; handleMsg passes it to the base handler and dismisses the dialog.
					if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
						message.what = MsgWhat.SUCCESS_BEGIN_STOCKTAKE;
						message.obj = resp;
					} else {
						message.what = MsgWhat.FAIL;
						message.obj = resp;
					}
				} catch (AppException e) {
					e.printStackTrace();
					message.what = MsgWhat.APP_EXCEPTION;
					message.obj = e;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	private void doContinueCheck() {
		showProgressDialog(getString(R.string.ing_loading), false);
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();

			@Override
			public void run() {
				try {
					// The request has the same shape as in doStartCheck (store, company, logged-in
					// account and IMEI); only the API call and the success code differ.
					CheckOperateResp resp = appContext.getApiClient().doContinueCheck(GlobalVars.curStoreId, GlobalVars.curCompanyId, Preferences.getUser(preferences), AppContext.getInstance().getImei());
					if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
						message.what = MsgWhat.SUCCESS_CONTINUE_STOCKTAKE;
						message.obj = resp;
					} else {
						message.what = MsgWhat.FAIL;
						message.obj = resp;
					}
				} catch (AppException e) {
					e.printStackTrace();
					message.what = MsgWhat.APP_EXCEPTION;
					message.obj = e;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	

	private void doEndCheck() {
		showProgressDialog(getString(R.string.ing_loading), false);
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();

			@Override
			public void run() {
				try {
					// Ends the open stocktake for this store and account; on success handleMsg
					// sets hasTask to 0 and redraws the menu.
					CheckOperateResp resp = appContext.getApiClient().doEndCheck(GlobalVars.curStoreId, GlobalVars.curCompanyId, Preferences.getUser(preferences), AppContext.getInstance().getImei());
					if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
						message.what = MsgWhat.SUCCESS_END_STOCKTAKE;
						message.obj = resp;
					} else {
						message.what = MsgWhat.FAIL;
						message.obj = resp;
					}
				} catch (AppException e) {
					e.printStackTrace();
					message.what = MsgWhat.APP_EXCEPTION;
					message.obj = e;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set regardless of requestCode and resultCode. The only launch for result in this class
		// is the check screen opened after a begin or continue success, so any return marks a task
		// as open. For example, after a first begin the menu switches from start to continue and
		// end.
		hasTask = 1;
		showMenu();
	}
}
