/*
 * Submits a member's logistics codes to join one promotion and follows the server task until it
 * finishes. The member is looked up by username through startGetName. Codes are typed in, or
 * arrive from the scanner as ACTION_DECODE broadcasts that are collected in codeList and appended
 * to the code field on onResume. The submit button validates the input, startJoin posts the form
 * through doJoinPromo, and an INTRAGER_SUCCESS reply opens a progress dialog, schedules a
 * five-minute timeout and starts getProgress. Polling posts PROGROESS_INTRAGER messages until
 * isend is set by completion, timeout or onDestroy. All replies reach the UI through handleMsg,
 * and isHttping keeps a new request from starting while one is running.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.bean.IntragerResp;
import com.syrorio.au.bean.ProProgressResp;
import com.syrorio.au.bean.PromoBean;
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

public class ActivityPromotionJoin extends TopBarBaseActivity {
	LabelEditText editUsername;
	LabelEditText editCode;
	LabelText txtName;
	LabelEditText editCurrentPromo;
	private ManyDecode decodeReceive;
	EditCodeWatcher codeWatcher;
	protected SharedPreferences preferences;
	/**
	 * Holds the codes from decode broadcasts, without repeats, until setCodeTxt moves them into
	 * the code field and clears the list.
	 */
	ArrayList<String> codeList = new ArrayList<String>();
	AlertDialog intagarDialog;
	String taskId = null;
	final long TIME = 2000;
	PromoBean promoData;
	/**
	 * Taken at submit time and used as the progress bar maximum.
	 */
	protected int codesLength;
	TextView etResult;
	ProgressBar mProgress;
	/**
	 * Stops the polling loop. It is set by doPrompEnd and by the timeout message INTRAGER_TIMEOUT.
	 */
	boolean isend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo_submit);
		promoData = (PromoBean) getIntent().getSerializableExtra("data");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		initView(savedInstanceState);
		decodeReceive = new ManyDecode();
		// Registered here and unregistered in onDestroy, so scans arrive for the whole life of the
		// activity.
		registerReceiver(decodeReceive, new IntentFilter(Actions.ACTION_DECODE));
		editUsername.geteditView().requestFocus();
		// 输入中，失去焦点，查询名字
		editUsername.geteditView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus with a non-empty username looks up the name as SUCCESS_GET_NO_PASS, which
				// fills the real-name field. The query button sends the same request as SUCCESS_IINTRAGER_QUERYUSER, which
				// opens the member page instead.
				if (!hasFocus && editUsername.getEditTxt().trim().length() != 0)// 没有焦点就去请求名字
				{
					startGetName(MsgWhat.SUCCESS_GET_NO_PASS);
				}
			}
		});
		// Shows the promotion title. Tapping it opens the detail page with this promotion's wapUrl
		// and bean, reusing the inherited jumpintent.
		editCurrentPromo.geteditView().setText(promoData.getPromnTitle());
		editCurrentPromo.geteditView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpintent.setClass(ActivityPromotionJoin.this, ActivityPromotionDetail.class);
				jumpintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				jumpintent.putExtra("wapUrl", promoData.getWapUrl());
				jumpintent.putExtra("data", promoData);
				startActivity(jumpintent);
			}
		});
	}

	/**
	 * 获取用户名字
	 */
	private void startGetName(final int msgwhat) {
		if (checkNetworkAvailable(true)) {
			if (!isHttping) {
				// Read on the UI thread, before the worker starts, so the request uses the text as
				// it was at click time.
				final String user = editUsername.getEditTxt();
				AppContext.getInstance().hideKeyboard(getWindow());
				showProgressDialog(getString(R.string.ing_query), false);
				isHttping = true;
				new Thread(new Runnable() {
					// Only a RETURN_OK status sets what. Otherwise the message is sent with what 0 and
					// falls through to the base handler.
					Message message = handler.obtainMessage();

					public void run() {
						UserDataResp resp;
						try {
							resp = AppContext.getInstance().getApiClient().getUserDataNoPass(
									AppContext.getInstance(), user);
							if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
								message.what = msgwhat;
								message.obj = resp;
							}
						} catch (AppException e) {
							e.printStackTrace();
							message.what = MsgWhat.APP_EXCEPTION;
							message.obj = e;
						}
						// Cleared on the worker thread just before posting, so the next request
						// may start as soon as this reply is queued.
						isHttping = false;
						handler.sendMessage(message);
					}
				}).start();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Codes scanned while the scanner screen was in front are added to the field when this
		// screen returns.
		setCodeTxt();
	}

	private void setCodeTxt() {
		int l = codeList.size();
		// For codeList ["A","B","C"], the text "A\nB\nC" is appended with no trailing newline. The
		// scan button already added a newline, so the first code starts on its own line.
		if (l != 0) {
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < l; i++) {
				if (i != l - 1) {
					s.append(codeList.get(i) + "\n");
				} else {
					s.append(codeList.get(i));
				}
			}
			// Cleared so the same codes are not appended again on the next resume.
			codeList.clear();
			editCode.geteditView().getEditableText().append(s.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling loop before the receiver is removed.
		isend = true;
		unregisterReceiver(decodeReceive);
	}

	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);
		editUsername = (LabelEditText) findViewById(R.id.edit_vip_username);
		txtName = (LabelText) findViewById(R.id.edit_vip_realname);
		editCurrentPromo = (LabelEditText) findViewById(R.id.edit_current_promo);
		// Not focusable, so a tap opens the detail page instead of editing. Long titles are cut to
		// two lines with an ellipsis.
		editCurrentPromo.geteditView().setFocusable(false);
		editCurrentPromo.geteditView().setMaxLines(2);
		editCurrentPromo.geteditView().setEllipsize(TextUtils.TruncateAt.END);
		editCode = (LabelEditText) findViewById(R.id.edit_input_code);
		editCode.geteditView().setVerticalScrollBarEnabled(true);
		// The watcher tracks the code field. The code list, duplicate text and error codes used by
		// the checks all come from it.
		codeWatcher = new EditCodeWatcher(editCode.geteditView());
		editCode.setTextWatcher(codeWatcher);
		editCode.geteditView().setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		etResult = (TextView) findViewById(R.id.et_result);
	}

	private void clearallInput() {
		// Counted while the submitted text is still in the field, so the progress maximum matches
		// what was sent.
		codesLength = codeWatcher.getCodeList().size();
		editCode.geteditView().setText("");
		etResult.setText("");
	}

	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == R.id.btn_back) {
			finish();
		} else if (viewid == R.id.btn_intager) {
			// The checks short-circuit left to right, and each shows its own warning, so at most
			// one warning appears per click.
			if (inputLegal() && checkCodeAvailable() && checkNetworkAvailable(true)) {
				startJoin();
			}
		} else if (viewid == R.id.btn_scan) {
			// Scanning is allowed only while the current codes are valid. The codes already
			// entered go to the scanner under CONTAIN_CODES.
			if (checkCodeAvailable()) {
				jumpintent.setClass(this, CaptureActivity.class);
				Bundle data = new Bundle();
				data.putInt(IntentKey.SCANNUM, 32);
				data.putStringArrayList(IntentKey.CONTAIN_CODES, codeWatcher.getCodeList());
				jumpintent.putExtras(data);
				editCode.geteditView().getEditableText().append("\n");// 连续扫码需要换行
				startActivity(jumpintent);
			}
		} else if (viewid == R.id.btn_query) {
			if (checkPhoneLegality(editUsername) && checkNetworkAvailable(true)) {
				startGetName(MsgWhat.SUCCESS_IINTRAGER_QUERYUSER);
			}
		}
	}

	private void startJoin() {
		// "main" carries the raw code field text, one code per line, and companyId is sent as a
		// string.
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("user", editUsername.getEditTxt());
		map.add("main", editCode.getEditTxt());
		map.add("realName", txtName.getEditTxt());
		map.add("storeId", GlobalVars.curStoreId);
		map.add("companyId", GlobalVars.curCompanyId + "");
		map.add("account", Preferences.getUser(preferences));
		map.add("imei", AppContext.getInstance().getImei());
		map.add("promModeId", promoData.getPromModeId());
		map.add("promnExecutorId", promoData.getPromnExecutorId());
		doJoinPromo(map);
		// The form already holds copies of the values, so the fields can be cleared right after
		// the request starts.
		clearallInput();
	}

	private boolean checkCodeAvailable() {
		// Duplicates are checked first. Only when there are none are invalid codes listed, one per
		// line, followed by the warning text.
		String duplicates = codeWatcher.getduplicate();
		if (duplicates.length() != 0) {
			showDefautToast(duplicates + "物流码重复，请仔细检查");
			return false;
		} else {
			// code不合法
			ArrayList<String> errorList = codeWatcher.getErrorCodes();
			if (errorList.size() != 0) {
				StringBuffer errorS = new StringBuffer();
				for (int i = 0; i < errorList.size(); i++) {
					errorS.append(errorList.get(i)).append("\n");
				}
				showDefautToast(errorS.toString() + getString(R.string.warn_coodes));
				return false;
			} else {
				return true;
			}
		}
	}

	private boolean inputLegal() {
		// checkEditEmpty is negated, so an empty code field fails the check.
		return checkPhoneLegality(editUsername)
				&& !editCode.checkEditEmpty(getString(R.string.warn_input_code_empty)) && checkCodeAvailable();
	}

	/**
	 * 提交参加促销活动
	 */
	private void doJoinPromo(final MultiValueMap<String, String> map) {
		if (!isHttping) {
			AppContext.getInstance().hideKeyboard(getWindow());
			// Reset so that the polling loop started after this submit will run.
			isend = false;
			isHttping = true;
			showProgressDialog(getString(R.string.ing_submit), false);
			new Thread(new Runnable() {
				// A single message per request. If the status is not RETURN_OK, what stays 0.
				Message message = handler.obtainMessage();

				public void run() {
					IntragerResp resp;
					try {
						resp = AppContext.getInstance().getApiClient().doJoinPromo(map);
						if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
							message.what = MsgWhat.INTRAGER_SUCCESS;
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

	/**
	 * 轮询操作执行结果
	 */
	protected void getProgress(final String taskid) {
		isHttping = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					// A single progress request whose result and errors are both ignored. The loop
					// below does the real polling.
					AppContext.getInstance().getApiClient().getPromoProgress(taskid, promoData.getPromModeId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 获取results
		new Thread(new Runnable() {
			public void run() {
				// isend is checked only at the top, with a one-second sleep before and after each
				// call, so polls run about every two seconds and one more may run after isend is
				// set.
				while (!isend) {
					try {
						// A new Message is taken on each pass, because a message that has been
						// sent cannot be sent again.
						Message message = handler.obtainMessage();
						Thread.sleep(1000);
						try {
							ProProgressResp resp = AppContext.getInstance().getApiClient().getPromoProgress(taskid,
									promoData.getPromModeId());
							if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
								message.what = MsgWhat.PROGROESS_INTRAGER;
								message.obj = resp;
							}
						} catch (AppException e) {
							e.printStackTrace();
							message.what = MsgWhat.APP_EXCEPTION;
							// arg1 PROGROESS_INTRAGER marks a failed poll. handleMsg drops it without an error
							// prompt, and polling continues.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode.SCAN_ONE_CODE && resultCode == RESULT_OK) {
			// The single-scan result is written into the code field through setEditTxt.
			String code = data.getStringExtra(IntentKey.SUCCESS_CODE);
			editCode.setEditTxt(code);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		int what = msg.what;
		if (what == MsgWhat.PROGROESS_INTRAGER) {
			ProProgressResp resp = (ProProgressResp) msg.obj;
			// A finished task ends polling, closes the dialog and shows the success text.
			// Otherwise the bar moves to the processed count, for example 3 of a maximum of 10
			// codes.
			if (resp.isfinish()) {
				doPrompEnd();
				setResultText(resp);
				handler.removeMessages(MsgWhat.INTRAGER_TIMEOUT);
			} else {
				mProgress.setProgress(resp.getProcessed());
			}
		} else if (what == MsgWhat.SUCCESS_GET_NO_PASS) {
			dimissProDialog();
			UserDataResp userdata = (UserDataResp) msg.obj;
			txtName.geteditView().setText(userdata.getRealName());
		} else if (what == MsgWhat.SUCCESS_IINTRAGER_QUERYUSER) {
			dimissProDialog();
			UserDataResp userdata = (UserDataResp) msg.obj;
			Intent userIntent = new Intent();
			userIntent.setClass(this, ActivityVipInfoMain.class);
			userIntent.putExtra("object", userdata);
			startActivity(userIntent);
		} else if (what == MsgWhat.INTRAGER_SUCCESS) {// 操作被接受开始执行
			dimissProDialog();
			IntragerResp resp = (IntragerResp) msg.obj;
			// The dialog's bar is sized to the number of codes counted at submit.
			showPromoDialog(codesLength);
			// 超时时间五分钟
			handler.sendEmptyMessageDelayed(MsgWhat.INTRAGER_TIMEOUT, 300000L);
			getProgress(resp.getTaskId());
		} else if (what == MsgWhat.INTRAGER_TIMEOUT) {
			// Stops polling and closes the dialog without waiting for the task, then tells the
			// user the submission is still being handled.
			isend = true;
			intagarDialog.dismiss();
			showCenterToast("操作超时。您的操作已经提交后台处理，请勿重复操作。");
		} else if (what != MsgWhat.APP_EXCEPTION || msg.arg1 != MsgWhat.PROGROESS_INTRAGER) {
			// 轮询失败的消息忽略
			super.handleMsg(msg);
		}
	}

	private void setResultText(ProProgressResp resp) {
		etResult.setText(resp.getSuccessDesc());
	}

	/**
	 * Also removes the pending timeout, so a later timeout message cannot dismiss the dialog or
	 * show the timeout toast.
	 */
	private void doPrompEnd() {
		isend = true;
		intagarDialog.dismiss();
		handler.removeMessages(MsgWhat.INTRAGER_TIMEOUT);
	}

	private void showPromoDialog(int total) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPromotionJoin.this);
		builder.setTitle(R.string.ing_promo);
		View v = LayoutInflater.from(ActivityPromotionJoin.this).inflate(R.layout.intagar_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgress.setMax(total);
		builder.setView(v);
		intagarDialog = builder.create();
		// Back and outside touches cannot close the dialog. It closes only through doPrompEnd or
		// the timeout.
		intagarDialog.setCancelable(false);
		intagarDialog.setCanceledOnTouchOutside(false);
		intagarDialog.show();
	}

	/**
	 * Collects the RESULT text of each decode broadcast and skips codes it already holds. onResume
	 * later moves them into the field.
	 */
	class ManyDecode extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Actions.ACTION_DECODE)) {
				String decode = intent.getStringExtra("RESULT");
				if (!codeList.contains(decode)) {
					codeList.add(decode);
				}
				LogPrint.i(TAG, "code==" + codeList.toString());
				LogPrint.i(TAG, "decode=" + decode);
			}
		}
	}
}
