/*
 * Changes the stored user's password on the server. doChangePwd checks the network and the old and
 * new password fields, checks the new password against RegEx.pwd, and checks that both new entries
 * are equal. It then hashes the old and new passwords with MD5Util and sends them with the stored
 * user name from a worker thread. The worker posts a Message to the inherited handler. On SUCCESS,
 * a dialog appears whose button clears the saved password, finishes every activity and opens the
 * login screen.
 */
package com.syrorio.austore.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talvevio.common.utils.AppManager;
import com.talvevio.common.utils.MD5Util;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ProjectUtils;
import com.syrorio.au.util.RegEx;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.R;

public class ActivityChangePwd extends TopBarBaseActivity implements
		View.OnClickListener {
	private AppContext appContext;
	LabelEditText etOldPwd, etNewPwd1, etNewPwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		appContext = (AppContext) getApplication();
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		etOldPwd = (LabelEditText) findViewById(R.id.edit_setting_old_pwd);

		etNewPwd1 = (LabelEditText) findViewById(R.id.edit_setting_new_pwd1);
		// Both new-password fields accept at most 16 characters; the old-password field has no
		// length filter.
		etNewPwd1.geteditView().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(16) });

		etNewPwd2 = (LabelEditText) findViewById(R.id.edit_setting_new_pwd2);
		etNewPwd2.geteditView().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(16) });

		intiTopBar(false);
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MsgWhat.SUCCESS:
			isHttping = false;
			dimissProDialog();
			// Shown only for RETURN_OK; the dialog's button then forces a fresh login.
			showDialog("系统提示", getResources()
					.getString(R.string.common_change_pwd_success));
			break;
		case MsgWhat.FAIL:
			isHttping = false;
			dimissProDialog();
			break;
		}
	}

	private void showDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		// The dialog has only this one button, so after a successful change the user cannot return
		// to this screen from it.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The saved password is blanked before all activities are finished and
				// ActivityLogin is started, so the preferences hold no password when login opens.
				Preferences.setPassword(
						PreferenceManager
								.getDefaultSharedPreferences(ActivityChangePwd.this),
						"");
				AppManager.getAppManager().finishAllActivity();

				Intent jumpintent = new Intent(ActivityChangePwd.this,
						ActivityLogin.class);
				startActivity(jumpintent);
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if(viewid==R.id.btn_change_pwd){//修改密码按钮
			doChangePwd();
		}
		if(viewid==R.id.btn_back){//返回按钮
			finish();
		}
	}

	public void doChangePwd() {
		if (appContext.isNetworkAvailable()) {
			// Each nested check runs only if the one before it passed, so only the first failing
			// field's warning is produced.
			if (!etOldPwd.checkEditEmpty(getString(R.string.warn_old_pwd_empty))) {
				if (!etNewPwd1
						.checkEditEmpty(getString(R.string.warn_new_pwd_empty))) {
					if (isPwdLegal()) {
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(this);
						String user = Preferences.getUser(prefs);
						showProgressDialog(
								getString(R.string.ing_change_pwd), false);
						isHttping = true;

						// Passwords are sent as the result of MD5Util.get32BitMD5String, not as
						// typed.
						doChangePwd(handler, user, MD5Util
								.get32BitMD5String(etOldPwd.getEditTxt()),
								MD5Util.get32BitMD5String(etNewPwd1
										.getEditTxt()));
					}
				}
			}
		} else {
			// With no network, only a short toast is shown and no field is checked.
			Toast.makeText(this,
					getResources().getString(R.string.net_unavailable_txt),
					Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isPwdLegal() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String oldPass = Preferences.getPassword(prefs);
		String oldPassword = MD5Util.get32BitMD5String(etOldPwd.getEditTxt());

		return isPasswordValid(this, etNewPwd1.geteditView(),
				etNewPwd2.geteditView());
	}

	/**
	 * Returns true only when edpass1 is non-empty, matches RegEx.pwd and equals edpass2 exactly;
	 * each failed step shows its own warning. Example: "abc123" and "abc124" that pass the pattern
	 * still fail the equality test, which toasts common_two_new_pwd_invalid and returns false.
	 */
	private boolean isPasswordValid(Context context, EditText edpass1,
			EditText edpass2) {
		boolean flag = false;
		// 新密码
		if (!ProjectUtils.checkEditEmpty(context, edpass1, context
				.getResources().getString(R.string.warn_new_pwd_empty))) {
			if (ProjectUtils.matches(context, edpass1, RegEx.pwd, context
					.getResources().getString(R.string.warn_pwd_new_error))) {
				// 验证密码是否一致
				if (!TextUtils.equals(edpass1.getText().toString(), edpass2
						.getText().toString())) {
					ProjectUtils.makeToast(context, context.getResources()
							.getString(R.string.common_two_new_pwd_invalid));
				} else
					flag = true;

			}
		}

		return flag;
	}

	/**
	 * Runs the change request on a new thread; its result reaches handleMsg only through the
	 * handler.
	 */
	private void doChangePwd(final Handler handler, final String user,
			final String oldPwd, final String newPwd) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();

			public void run() {
				try {
					SimpleResp resp = appContext.getApiClient().changePassWord(
							appContext, user, oldPwd, newPwd);
					// RETURN_OK maps to SUCCESS, any other code to FAIL, and an AppException to APP_EXCEPTION.
					if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
						message.what = MsgWhat.SUCCESS;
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

}
