/*
 * Lets a user bind the device's IMEI to a store code, with optional phone and contact fields,
 * through the server's bind call. doBind checks the form on the UI thread, then a worker thread
 * calls the API and posts a result Message to the inherited handler. handleMsg closes the progress
 * dialog on SUCCESS or FAIL and, on SUCCESS, shows a dialog. The IS_EXIT intent extra, read once
 * in onCreate, decides whether that dialog's second button exits the whole app or only closes this
 * screen.
 */
package com.syrorio.austore.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.talvevio.common.utils.AppManager;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.util.IntentKey;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.RegEx;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.R;

public class ActivityBindIme extends BaseDBActivity implements
		View.OnClickListener {
	private AppContext appContext;
	LabelEditText editIme,editStoreCode,editPhone,editContactName;
	/**
	 * Set from the IS_EXIT extra, false when it is absent; showDialog uses it to choose the
	 * negative button.
	 */
	private boolean isExit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_ime);
		isExit=getIntent().getBooleanExtra(IntentKey.IS_EXIT, false);
		appContext = (AppContext) getApplication();
		initView(savedInstanceState);
	
	}

	private void initView(Bundle savedInstanceState) {
		editIme = (LabelEditText) findViewById(R.id.edit_imie);
		// The IMEI comes from AppContext and the field is disabled, so the user cannot edit the
		// value that is sent.
		editIme.geteditView().setEnabled(false);
		editIme.setEditTxt(AppContext.getInstance().getImei());
		
		
		editStoreCode = (LabelEditText) findViewById(R.id.edit_store_code);
		editStoreCode.geteditView().requestFocus();

		editPhone = (LabelEditText) findViewById(R.id.edit_phone_num);
		editPhone.geteditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		// Phone input is limited to digits and at most 13 characters.
		editPhone.geteditView().setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(13) });

		editContactName=(LabelEditText) findViewById(R.id.edit_contact_name);
	
		
	}	

		
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// RETURN_OK: shows the server message and clears the entry fields but keeps the IMEI, so
		// another store can be bound at once.
		case MsgWhat.SUCCESS:
			isHttping = false;
			dimissProDialog();
			SimpleResp resp = (SimpleResp) msg.obj;
			showDialog(resp.getMessage());	
			
			editStoreCode.setEditTxt("");
			editPhone.setEditTxt("");
			editContactName.setEditTxt("");
			break;
		case MsgWhat.FAIL:
			isHttping = false;
			dimissProDialog();
			break;
		}
	}

	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示");
		builder.setMessage(msg);
		builder.setPositiveButton("继续绑定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// When isExit is true, the negative button exits the app through AppManager; otherwise it
		// only finishes this activity.
		if(isExit)
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppManager.getAppManager().AppExit(ActivityBindIme.this);
			}
		});
		else
			builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});

		Dialog dialog = builder.create();
		dialog.show();
	}

	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			doBind();// 绑定
		}
	}
	
	/**
	 * An empty phone passes; a non-empty one must match RegEx.phone, and matches is given the
	 * warning text to use when it fails.
	 */
	private boolean checkPhoneLegal() {
		if (editPhone.getEditTxt().length() != 0) {
			return editPhone.matches(
					RegEx.phone, getString(R.string.warn_phone_illegal));
		}
		return true;
	}

	public void doBind() {
		if (appContext.isNetworkAvailable()) {
			// The request goes ahead only if both negated checkEditEmpty calls pass; && stops at
			// the first field that fails.
			if (!editIme.checkEditEmpty(getString(R.string.warn_ime_empty))
					&& !editStoreCode.checkEditEmpty(getString(R.string.warn_store_code_empty)) ) {
				if (checkTellgality(editPhone,

				false)) {
					// The stored user name is read from the default shared preferences and sent
					// with the form fields.
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(this);
					String user = Preferences.getUser(prefs);
					showProgressDialog(getString(R.string.ing_bind), false);
					// isHttping is set before the thread starts and cleared in handleMsg on
					// SUCCESS or FAIL.
					isHttping=true;
					
					doBind(handler,user,editIme.getEditTxt(),editStoreCode.getEditTxt(),
							editPhone.getEditTxt(),editContactName.getEditTxt());
				}
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.net_unavailable_txt), Toast.LENGTH_SHORT).show();
		}
	}

	

	/**
	 * Runs the bind request off the UI thread and reports back only through the handler Message.
	 */
	private void doBind(final Handler handler, final String user,
			final String imei, final String storeId,final String mobile,
			final String contact) {
		new Thread(new Runnable() {
			// The Message is obtained when the Runnable is built on the calling thread, then
			// filled and sent once from run.
			Message message = handler.obtainMessage();

			public void run() {
				try {
					SimpleResp resp = appContext.getApiClient().bind(
							appContext, user, imei, storeId,mobile,contact);
				

					
					// RETURN_OK maps to SUCCESS, any other code to FAIL, and an AppException to APP_EXCEPTION, which
					// only the base handler sees.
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
