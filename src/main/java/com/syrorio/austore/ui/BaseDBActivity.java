/*
 * Serves as the base for database-backed screens. It sets up preferences, one reusable
 * ProgressDialog and a main-thread Handler that passes every message to the overridable handleMsg.
 * Worker threads post results through that handler. Subclasses call super.handleMsg first so that
 * MsgWhat.APP_EXCEPTION is handled here: the busy flag is reset, the dialog is closed, the user is
 * logged out on an auth failure, and a toast is shown. It also holds the shared input checks; each
 * one shows its own warning toast and returns false when it fails.
 */
package com.syrorio.austore.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.talvevio.common.utils.AppManager;
import com.talvevio.common.utils.StringUtils;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.db.DataBaseHelper;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.AndroidTool;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ProjectUtils;
import com.syrorio.au.util.RegEx;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BaseDBActivity extends OrmLiteBaseActivity<DataBaseHelper> {
	protected SharedPreferences preferences;
	protected ProgressDialog progressDialog;
	protected String TAG;
	Intent jumpintent;
	/**
	 * Set by subclasses when a request starts and cleared when it ends, so a second request cannot
	 * start while one is running.
	 */
	public Boolean isHttping=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(BaseDBActivity.this);
		jumpintent = new Intent();
		 progressDialog = new ProgressDialog(this);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Does nothing while the dialog is already showing, so a second call keeps the first message
	 * and cancel setting.
	 */
	protected void showProgressDialog(String msg,boolean iscancle) {
		if (!progressDialog.isShowing()) {
			
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(iscancle);
			progressDialog.setCanceledOnTouchOutside(iscancle);
			progressDialog.show();
		}
	}

	protected void dimissProDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				// Any exception from dismiss is swallowed, so closing the dialog never stops the
				// caller's flow.
				progressDialog.dismiss();
			} catch (Exception e) {
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	public static double getSixpoint(Double d) {
		// US symbols make the decimal separator a dot, which Double.valueOf can parse in any
		// locale. For example, 1.23456789 formats to "1.234568" and comes back as 1.234568.
		DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
		String s = df.format(d);
		return Double.valueOf(s);
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages sent from worker threads are handled on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleMsg(msg);
		}
	};

	public void handleMsg(Message msg) {
		if(msg.what ==MsgWhat.APP_EXCEPTION){
			isHttping = false;
			dimissProDialog();
			AppException exception= (AppException) msg.obj;
			String message = exception.getMsg();
			int servercode = exception.getCode();
			switch (servercode) {
			case ServerRetCode.AUTH_FAIL:
				// Passing false keeps the saved password while every activity is closed and the
				// login screen is opened.
				logout(false);
				break;
			default:
				break;
			}
			// Falls back to the exception's own toast when it carries no message text.
			if(StringUtils.isEmpty(message)){
				exception.makeToast(this);
			}
			else {
				ProjectUtils.makeToast(this, message);
			}
		}
	}
	
	protected boolean checkPhoneFormat(LabelEditText edit) {
		// The pattern check runs only on a non-empty field, so an empty field shows only the empty
		// warning.
		boolean legell = !edit.checkEditEmpty(getString(R.string.warn_phone_empty));
		if (legell)
			return edit.matches(RegEx.phone,getString(R.string.warn_reg_phone_illegal));
		else {
			return false;
		}
	}
	// an empty number passes when cnanempty is set; otherwise it must be longer than 6 digits
	protected boolean checkTellgality(LabelEditText edit,boolean cnanempty) {
		boolean legell = true;
		boolean isempty=false;
		int lenth=edit.getEditTxt().length();
		if(!cnanempty&&lenth==0){
			showDefautToast(getString(R.string.warn_tell_empty));
			legell=false;
		}
		else{
			// Because isempty is never set to true, an empty number reaches this branch only when
			// empty is allowed, and it passes. A 6-character number fails and shows warn_tell_err,
			// while a 7-character number passes.
			if(!isempty&&lenth==0){legell=true;
			}else {
				if(lenth>6)legell=true;
				else legell=false;
			}
			if(!legell)showDefautToast(getString(R.string.warn_tell_err));

		}
		return legell;
	}
	protected boolean checkPhoneLegality(LabelEditText edit) {
		return !edit
				.checkEditEmpty(getString(R.string.warn_vip_user_name_empty));
	}

	protected boolean checkIsChinaese(String s, String tip) {
		boolean ret = false;
		boolean iscn = AndroidTool.checkNameChese(s);
		if (iscn)
			ret = true;
		else {
			showCenterToast(tip);
		}
		return ret;
	}

	protected boolean checkPwdLegality(LabelEditText edit) {
		return !edit.checkEditEmpty(getString(R.string.warn_vip_pwd_empty));
	}

	protected boolean checkpwdSame(LabelEditText pwd1, LabelEditText pwd2,
			String msg) {
		boolean issame = false;
		// An empty confirmation always counts as a mismatch, even if the first password is empty
		// too.
		if (!TextUtils.isEmpty(pwd2.getEditTxt())
				&& pwd2.getEditTxt().equals(pwd1.getEditTxt())) {
			issame = true;
		} else {
			
			showCenterToast(msg);
		}
		return issame;
	}

	protected boolean checkregPwd(LabelEditText edit) {
		boolean legell = !edit
				.checkEditEmpty(getString(R.string.warn_vip_pwd_empty));
		if (legell) {
			boolean matches = edit.matches(RegEx.pwd,
					getString(R.string.warn_vip_pwd_error));
			if (!matches)
				return false;
			else {
				return true;
			}
		} else {
			return false;
		}
	}

	protected boolean checkNetworkAvailable(boolean shoudtip){
		boolean available = AppContext.getInstance().isNetworkAvailable();
		if(!available){
			if(shoudtip){
				this.showDefautToast(getString(R.string.net_unavailable_txt));
			}
		}
		return available;
	}
	
	protected void showCenterToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showCenterToast(String msg,String defaultS) {
		Toast toast=null;
		// A null or blank msg is replaced by defaultS, so the toast always has text.
		if((msg==null)||(msg!=null&&msg.trim().length()==0))
			toast = Toast.makeText(this,defaultS, Toast.LENGTH_LONG);
		else
		toast= Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showDefautToast(String msg) {
		Toast toast = Toast.makeText(BaseDBActivity.this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	protected void logout(boolean clear){
		if(clear){
			Preferences.setPassword(PreferenceManager.getDefaultSharedPreferences(this), "");
		}
		// All tracked activities are closed before the login screen starts, so Back cannot return
		// to a logged-in screen.
		AppManager.getAppManager().finishAllActivity();
		jumpintent.setClass(this, ActivityLogin.class);
		GlobalVars.isLogin = false;
		this.startActivity(jumpintent);

	}

}
