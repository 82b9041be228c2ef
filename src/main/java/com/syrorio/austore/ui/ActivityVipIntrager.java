/*
 * Lets an operator submit logistics codes for a member account: a phone number is entered, the
 * member's real name is looked up, and codes are typed or scanned before submission with store and
 * operator data. Every network call runs on a worker thread and posts a Message to handler, which
 * handleMsg dispatches on the main thread. After INTRAGER_SUCCESS, handleMsg opens a progress
 * dialog that cannot be cancelled, arms a five-minute timeout and starts getProgress, whose loop
 * posts progress until isend is set. Scanned codes arrive through ManyDecode into codeList and are
 * appended to the code field in onResume. The shared isHttping flag stops a second request from
 * starting while one is in flight.
 */
package com.syrorio.austore.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.bean.IntragerProgressResp;
import com.syrorio.au.bean.IntragerResp;
import com.syrorio.au.bean.UserDataResp;
import com.syrorio.au.listiner.EditCodeWatcher;
import com.syrorio.au.log.LogPrint;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.twodimensioncode.CaptureActivity;
import com.syrorio.au.util.IntentKey;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.RequestCode;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.au.widget.LabelText;
import com.syrorio.austore.R;

import java.util.ArrayList;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ActivityVipIntrager extends TopBarBaseActivity implements
		View.OnClickListener {
	protected SharedPreferences preferences;
	LabelEditText editUsername, editCode, editRecomCode, editSalCode;
	EditCodeWatcher codeWatcher;
	LabelText txtName;
	TextView etResult;
	ProgressBar	mProgress;
	AlertDialog intagarDialog;
	/**
	 * Codes received by ManyDecode while the scanner screen is in front; repeats are dropped on
	 * receipt, and the list is emptied each time setCodeTxt copies it into editCode.
	 */
	ArrayList<String> codeList = new ArrayList<String>();

	private ManyDecode decodeReceive;
	/**
	 * Number of codes the watcher held at submit time, taken by clearallInput before the field is
	 * emptied and later used as the progress bar maximum.
	 */
	protected int codesLength;
	String taskId = null;
	/**
	 * Ends the polling loop in getProgress; set on completion, on timeout and in onDestroy, and
	 * cleared by doIntager before each new submission.
	 */
	boolean isend;
	final long TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_intager);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		initView(savedInstanceState);
		decodeReceive = new ManyDecode();
		// Registered here and unregistered in onDestroy, so decode broadcasts are collected for
		// the activity's whole life, including while CaptureActivity is on top.
		registerReceiver(decodeReceive, new IntentFilter(Actions.ACTION_DECODE));
		editUsername.geteditView().requestFocus();
		editUsername.geteditView().setOnFocusChangeListener(
				new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(final View v, boolean hasFocus) {
						// Leaving a non-blank phone field starts a lookup whose reply only fills
						// the real-name label, unlike the query button, which opens the member
						// info screen.
						if (!hasFocus
								&& editUsername.getEditTxt().trim().length() != 0) {
							startGetName(MsgWhat.SUCCESS_GET_NO_PASS);
						}

					}
				});
	}
	private void startGetName(final int msgwhat) {
		if ( !checkNetworkAvailable(true))
			return;
		if (isHttping) {
			// 如果访问线程正在进行，请等待……
			return;
		}
		final String user = editUsername.getEditTxt();
			AppContext.getInstance().hideKeyboard(getWindow());
			showProgressDialog(getString(R.string.ing_query), false);
			isHttping = true;
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();

				@Override
				public void run() {
					try {
						UserDataResp body = AppContext.getInstance()
								.getApiClient()
								.getUserDataNoPass(AppContext.getInstance(), user);
                         if(body.getStatusCode()== ServerRetCode.RETURN_OK){
						message.what = msgwhat;
						message.obj = body;}
					} catch (AppException e) {
						e.printStackTrace();
						message.what = MsgWhat.APP_EXCEPTION;
						message.obj = e;
					}
					// The flag is cleared before the message is sent, so the handler's reaction
					// can already start another request.
					isHttping = false;
					handler.sendMessage(message);
				}
			}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCodeTxt();
	}

	/**
	 * Joins collected codes with newlines and no trailing newline, so [A, B] appends "A\nB"; the
	 * scan button already added a newline before leaving, so new codes begin on a fresh line.
	 */
	private void setCodeTxt() {
		int len = codeList.size();
		if (len == 0) {
			return;
		}
		StringBuffer codeTxt = new StringBuffer();
		for (int i = 0; i < len; i++) {
			if (i != (len - 1)) {
				codeTxt.append(codeList.get(i) + "\n");
			} else {
				codeTxt.append(codeList.get(i));
			}
		}
		// Emptied so that resuming again does not append the same codes a second time.
		codeList.clear();
		Editable text = editCode.geteditView().getEditableText();
		text.append(codeTxt.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isend = true;
		unregisterReceiver(decodeReceive);
	}

	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);
		editUsername = (LabelEditText) findViewById(R.id.edit_vip_username);
		txtName = (LabelText) findViewById(R.id.edit_vip_realname);
		editCode = (LabelEditText) findViewById(R.id.edit_input_code);
		editCode.geteditView().setVerticalScrollBarEnabled(true);
		codeWatcher = new EditCodeWatcher(editCode.geteditView());
		editCode.setTextWatcher(codeWatcher);
		editCode.geteditView().setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		editRecomCode = (LabelEditText) findViewById(R.id.edit_vip_recommen_name);
		editSalCode = (LabelEditText) findViewById(R.id.edit_sale_code);
		etResult = (TextView) findViewById(R.id.et_result);
	}



	private void clearallInput() {
		// Read before setText("") so the count reflects the codes that were just submitted.
		codesLength = codeWatcher.getCodeList().size();
		editCode.geteditView().setText("");
		etResult.setText("");
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			finish();
		} else if (viewId == R.id.btn_intager) {
			if (inputLegal() && checkCodeAvailable() && checkNetworkAvailable(true)){
				startIntager();
			}
		} else if (viewId == R.id.btn_scan) {// scan
			if (checkCodeAvailable()) {
				jumpintent.setClass(this, CaptureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(IntentKey.SCANNUM, 32);
				// The codes already in the field go to CaptureActivity together with the scan
				// count.
				bundle.putStringArrayList(IntentKey.CONTAIN_CODES,
						codeWatcher.getCodeList());
				jumpintent.putExtras(bundle);
				editCode.geteditView().getEditableText().append("\n");
				startActivity(jumpintent);
			}
		} else if (viewId == R.id.btn_query) {// query username
			if (checkPhoneLegality(editUsername)
					&& checkNetworkAvailable(true)) {
				startGetName(MsgWhat.SUCCESS_IINTRAGER_QUERYUSER);
			}
		}
	}

	private void startIntager() {
		if (isHttping) {
			// 如果访问线程正在进行，请等待……
			return;
		}

		// The keys are the form field names sent by doIntrager; every value is a string, so
		// companyId is converted by concatenation.
		MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
		formData.add("user", editUsername.getEditTxt());
		formData.add("main", editCode.getEditTxt());
		formData.add("realName", txtName.getEditTxt());
		formData.add("recommenderName",
				editRecomCode.getEditTxt());
		formData.add("salerId", editSalCode.getEditTxt());
		formData.add("storeId", GlobalVars.curStoreId);
		formData.add("companyId", GlobalVars.curCompanyId+"");
		formData.add("account", Preferences.getUser(preferences));
		formData.add("imei", AppContext.getInstance().getImei());

		doIntager(formData);
		// Inputs are cleared as soon as the request thread starts, without waiting for the reply.
		clearallInput();
	}

	private boolean checkCodeAvailable() {
		// A non-empty result means the watcher found repeated codes, and its text is shown before
		// the warning.
		String msg = codeWatcher.getduplicate();
		if (msg.length() != 0) {
			showDefautToast(msg+"物流码重复，请仔细检查");
			return false;
		}
		// Each invalid code is listed on its own line above the warning string.
		ArrayList<String> errorlist = codeWatcher.getErrorCodes();
		if (errorlist.size() != 0) {
			StringBuffer errorCodes = new StringBuffer();
			for (int i = 0; i < errorlist.size(); i++) {
				errorCodes.append(errorlist.get(i) + "\n");
			}
			showDefautToast(errorCodes.toString()
					+ getString(R.string.warn_coodes));
			return false;
		}
		return true;
	}

	/**
	 * Short-circuits in order: phone format, then a non-empty code field (checkEditEmpty is
	 * negated, so it reports true when the field is empty), then code validity.
	 */
	private boolean inputLegal() {
		return checkPhoneLegality(editUsername)
				&& !editCode
						.checkEditEmpty(getString(R.string.warn_input_code_empty))
				&& checkCodeAvailable();
	}

	private void doIntager(final MultiValueMap<String, String> map) {
		if (isHttping) {
			// 如果访问线程正在进行，请等待……
			return;
		}
		AppContext.getInstance().hideKeyboard(getWindow());
		// Cleared here so the polling loop started after a successful submit can run.
		isend = false;
		isHttping = true;
		showProgressDialog(getString(R.string.ing_submit), false);// 显示旋转中

		new Thread(new Runnable() {
			Message message = handler.obtainMessage();

			@Override
			public void run() {
				try {
					IntragerResp body = AppContext.getInstance().getApiClient()
							.doIntrager(map);
					if (body.getStatusCode() == ServerRetCode.RETURN_OK) {
						message.what = MsgWhat.INTRAGER_SUCCESS;
						message.obj = body;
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
	/**
	 * Starts a thread that, until isend is set, sleeps one second, fetches progress for taskid,
	 * posts it and sleeps another second, so updates arrive roughly every two seconds plus request
	 * time.
	 */
	protected void getProgress(final String taskid) {

		isHttping = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					IntragerProgressResp body = AppContext
							.getInstance().getApiClient()
							.getIntraProgress(taskid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// poll the progress until the task ends or times out
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!isend) {
					try {
						Message message = handler.obtainMessage();
						Thread.sleep(1000);
						try {
							IntragerProgressResp body = AppContext
									.getInstance().getApiClient()
									.getIntraProgress(taskid);
                             if(body.getStatusCode() == ServerRetCode.RETURN_OK){
							message.what = MsgWhat.PROGROESS_INTRAGER;
							message.obj = body;}
						} catch (AppException e) {
							e.printStackTrace();
							message.what = MsgWhat.APP_EXCEPTION;
							// Tagged so that handleMsg drops failed polls silently and polling
							// continues, instead of the base class reporting each error.
							message.arg1 = MsgWhat.PROGROESS_INTRAGER;
							message.obj = e;
						}
						isHttping = false;
						handler.sendMessage(message);
						Thread.sleep(1000);
					} catch (Exception e) {

					}
				}
			}
		}).start();

	}

	/**
	 * Stores decoded strings from ACTION_DECODE broadcasts (extra "RESULT") and does not touch the
	 * UI; the codes reach the screen later through setCodeTxt.
	 */
	class ManyDecode extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Actions.ACTION_DECODE)) {
				String decode = intent.getStringExtra("RESULT");
				if (!codeList.contains(decode)) {
					codeList.add(decode);
				}
				LogPrint.i(TAG,"code=="+codeList.toString());
				LogPrint.i(TAG,"decode="
						+ decode);

			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果（在界面上显示）
		if (requestCode == RequestCode.SCAN_ONE_CODE && resultCode == RESULT_OK) {// 单扫物流码
			String uncode = data.getStringExtra(IntentKey.SUCCESS_CODE);
			editCode.setEditTxt(uncode);
		}
	}
	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
        case MsgWhat.PROGROESS_INTRAGER:
			IntragerProgressResp bodypro = (IntragerProgressResp) msg.obj;
			// Equal counts end the run: at 10 of 10 the dialog closes, the summary is shown and
			// the pending timeout is removed; at 4 of 10 the bar just moves to 4, its maximum
			// being codesLength.
			if (bodypro.getProcessed() == bodypro.getTotal()) {
				doIntragarEnd();
				setResultText(bodypro);
				handler.removeMessages(MsgWhat.INTRAGER_TIMEOUT);
			} else {
				mProgress.setProgress(bodypro.getProcessed());
			}
			break;
		case MsgWhat.SUCCESS_GET_NO_PASS:// query phone num
			dimissProDialog();
			UserDataResp bodycheck = (UserDataResp) msg.obj;
			txtName.geteditView().setText(bodycheck.getRealName());
			break;
		case MsgWhat.SUCCESS_IINTRAGER_QUERYUSER:// query compelete
			dimissProDialog();
			UserDataResp info = (UserDataResp) msg.obj;
			Intent jumpintent = new Intent();
			jumpintent.setClass(this, ActivityVipInfoMain.class);
			jumpintent.putExtra("object", info);
			startActivity(jumpintent);
			break;
		case MsgWhat.INTRAGER_SUCCESS:
			dimissProDialog();
			IntragerResp body = (IntragerResp) msg.obj;
			// codesLength was set by clearallInput when the request was sent, so the bar's maximum
			// matches the submitted code count.
			showIntagarDialog(codesLength);
			// 300000 ms is five minutes; if completion has not been seen by then, the timeout case
			// stops polling and closes the dialog.
			handler.sendEmptyMessageDelayed(MsgWhat.INTRAGER_TIMEOUT, 300000);
			getProgress(body.getTaskId());
			break;
		case MsgWhat.INTRAGER_TIMEOUT:
			isend=true;
			intagarDialog.dismiss();
			showCenterToast("积分超时。您的操作已经提交后台处理，请勿重复操作。");
			break;

		// Progress polling failures are ignored; every other exception falls through to default,
		// so the base class handles it.
		case MsgWhat.APP_EXCEPTION:
			if (msg.arg1 == MsgWhat.PROGROESS_INTRAGER) {
				return;
			}
		default:
			super.handleMsg(msg);
			break;
		}
	}
	private void setResultText(IntragerProgressResp bodypro) {
		etResult.setText(bodypro.getSuccessDesc());
	}

	/**
	 * Stops polling, closes the dialog and removes the pending timeout, so INTRAGER_TIMEOUT cannot
	 * fire after completion.
	 */
	private void doIntragarEnd() {
		isend=true;
		intagarDialog.dismiss();
		handler.removeMessages(MsgWhat.INTRAGER_TIMEOUT);
	}
	/**
	 * The dialog cannot be cancelled, so only completion or the timeout closes it; mProgress is
	 * reassigned here, so later progress goes to this dialog's bar.
	 */
	private void showIntagarDialog(int total) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ing_intrager);
		View v = LayoutInflater.from(this).inflate(R.layout.intagar_progress,
				null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgress.setMax(total);
		builder.setView(v);
		intagarDialog = builder.create();
		intagarDialog.setCancelable(false);
		intagarDialog.setCanceledOnTouchOutside(false);
		intagarDialog.show();
		
	}
}
