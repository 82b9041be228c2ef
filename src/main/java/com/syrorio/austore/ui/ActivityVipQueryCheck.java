/*
 * Looks up a member by phone number and opens ActivityVipInfoMain with the result. The check
 * button validates the number, then a worker thread fetches the member data and posts SUCCESS or
 * FAIL, with the response, to handler. handleMsg passes every message to the base class first,
 * then on SUCCESS closes the progress dialog and calls checkSuccess. The password field is hidden
 * in initView, so only the phone number drives the lookup.
 */
package com.syrorio.austore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.talvevio.common.utils.MD5Util;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.UserDataResp;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.R;

public class ActivityVipQueryCheck extends TopBarBaseActivity implements
		View.OnClickListener {
	protected LabelEditText editUserName;
	protected LabelEditText editpwd;
	/**
	 * Set on the worker thread to the hash of the password field's text; the lookup request does
	 * not send it.
	 */
	protected String pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(savedInstanceState);
	}

	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vip_query_check);
		intiTopBar(false);
		editUserName = (LabelEditText) findViewById(R.id.edit_vip_username);
		editpwd = (LabelEditText) findViewById(R.id.edit_vip_pwd);
		editpwd.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both fields are cleared on every resume, so coming back from the info screen starts a
		// fresh lookup.
		editUserName.geteditView().setText("");
		editpwd.geteditView().setText("");
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			finish();
		} else if (viewId == R.id.btn_check) {// check
			if (inputLegality() && checkNetworkAvailable(true)) {
				startCheck();
			}
		}
	}

	private boolean inputLegality() {
		return checkPhoneLegality(editUserName);
	}

	private void startCheck() {
		if (isHttping) {
			// 如果访问线程正在进行，请等待……
			return;
		}
		// Both values are read on the main thread before the worker starts, because the thread
		// must not touch the views.
		final String pwd = MD5Util.get32BitMD5String(editpwd.getEditTxt());
		final String user = editUserName.getEditTxt();
			AppContext.getInstance().hideKeyboard(getWindow());
			showProgressDialog(getString(R.string.ing_query), false);
			isHttping = true;
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();

				@Override
				public void run() {
					try {
						pass = pwd;
						UserDataResp body = AppContext.getInstance()
								.getApiClient()
								.getUserDataNoPass(AppContext.getInstance(), user);

						if (body.getStatusCode() == ServerRetCode.RETURN_OK) {
							message.what = MsgWhat.SUCCESS;
							message.obj = body;
						} else {
							message.what = MsgWhat.FAIL;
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

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MsgWhat.SUCCESS:
			dimissProDialog();
			UserDataResp body = (UserDataResp) msg.obj;
				checkSuccess(body);
			break;

		}
	}

	public void checkSuccess(UserDataResp userdata) {
		jumpintent.setClass(this, ActivityVipInfoMain.class);
		// The whole response is passed under the "object" key, which the info screen reads.
		jumpintent.putExtra("object", userdata);
		startActivity(jumpintent);
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
