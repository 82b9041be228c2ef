/*
 * Redeems a code for a member. When the username field loses focus with text in it, the member's
 * real name is fetched without a password and shown. The code can be typed or filled in from a
 * CaptureActivity scan. On redeem, the inputs are checked and a form is posted from a worker
 * thread; the form holds user, MD5 password, code, real name, company, store, the logged-in
 * account and the device IMEI. The server's reply message is shown in txttip, and all requests
 * share isHttping and report through handler to handleMsg.
 */
package com.syrorio.austore.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.talvevio.common.utils.MD5Util;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.bean.UserDataResp;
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

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ActivityVipExchange extends TopBarBaseActivity implements View.OnClickListener{

	LabelEditText editUserName,editCode,editpwd;
	LabelText txtName;
	TextView txttip;
	/**
	 * Default shared preferences, read in startExchange to get the logged-in account through
	 * Preferences.getUser.
	 */
	protected SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_exchange);
		preferences= PreferenceManager.getDefaultSharedPreferences(this);
		initView(savedInstanceState);
	}
	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);
		editCode= (LabelEditText) findViewById(R.id.edit_gift_code);
		editUserName= (LabelEditText) findViewById(R.id.edit_vip_username);
		// Focus starts on the username, so moving away from it triggers the name lookup.
		editUserName.geteditView().requestFocus();
		txtName= (LabelText) findViewById(R.id.edit_vip_realname);
		editUserName.geteditView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					// Blank or whitespace-only usernames skip the lookup. The trim is used only
					// for this test; the untrimmed text is sent.
					if(!(editUserName.getEditTxt().trim().length() == 0)){
						startGetName();
					}
				}
			}
		});
		// Number keypad for the gift code.
		editCode.geteditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		editpwd= (LabelEditText) findViewById(R.id.edit_vip_pwd);
		editpwd.geteditView().setTypeface(Typeface.SANS_SERIF);
		txttip=(TextView) findViewById(R.id.text_tip);
	}
	private void startGetName() {
		if(checkNetworkAvailable(true)){
			// If a request is already running, the lookup is skipped and not retried, and the
			// shown name stays as it was.
			if(!isHttping){
				final String user=editUserName.getEditTxt();
				AppContext.getInstance().hideKeyboard(getWindow());
				showProgressDialog(getString(R.string.ing_query),false);
				isHttping = true;
				new Thread(new Runnable() {
					Message message = handler.obtainMessage();

					@Override
					public void run() {
						try {
							UserDataResp resp = AppContext.getInstance().getApiClient().getUserDataNoPass(AppContext.getInstance(),user);
							if(resp.getStatusCode() == ServerRetCode.RETURN_OK){
								// Separate codes SUCCESS_GET_NO_PASS and FAIL_GET_NO_PASS let
								// handleMsg tell a name lookup from an exchange result.
								message.what = MsgWhat.SUCCESS_GET_NO_PASS;
								message.obj = resp;
							} else {
								message.what = MsgWhat.FAIL_GET_NO_PASS;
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
	}
	private boolean inputLegal(){
		// Three checks in order: the username through checkPhoneLegality, the password through
		// checkPwdLegality, then a non-empty code. The first failure stops the chain.
		return checkPhoneLegality(editUserName)&&checkPwdLegality(editpwd)
				&&!editCode.checkEditEmpty(getString(R.string.warn_input_code_empty));
	}
	private void doExchange(final MultiValueMap<String, String> map) {
		if(!isHttping){
			isHttping = true;
			showProgressDialog(getString(R.string.ing_exchange),false);
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();
				
				@Override
				public void run() {
					try {
						SimpleResp resp;
						resp = AppContext.getInstance().getApiClient().doExchange(map);
						if(resp.getStatusCode() == ServerRetCode.RETURN_OK){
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
					isHttping = false;
				}
			}).start();
		}
	}
	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if(viewid == R.id.btn_back){
			finish();
		}
		else if(viewid == R.id.btn_scan){
			// Asks CaptureActivity for one code (SCANNUM 1); the result comes back in
			// onActivityResult under SCAN_ONE_CODE.
			jumpintent.setClass(this, CaptureActivity.class);
			Bundle data = new Bundle();
	        data.putInt(IntentKey.SCANNUM, 1);
			jumpintent.putExtras(data);
			startActivityForResult(jumpintent, RequestCode.SCAN_ONE_CODE);
		}
		else if(viewid == R.id.btn_intager){
			if(inputLegal()){
				if(checkNetworkAvailable(true)){
					// The old tip is cleared before submitting, so only the new result message
					// appears.
					txttip.setText("");
					startExchange(); 
					AppContext.getInstance().hideKeyboard(getWindow());
				}
			}
		}
	}
	private void startExchange() {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("user", editUserName.getEditTxt());
		map.add("pass", MD5Util.get32BitMD5String(editpwd.getEditTxt()));
		map.add("main", editCode.getEditTxt());
		// The real name is sent exactly as txtName shows it, as filled by the last name lookup.
		map.add("realName", txtName.getEditTxt());
		map.add("companyId", ""+GlobalVars.curCompanyId);
		map.add("storeId", "" + GlobalVars.curStoreId);
		map.add("account", Preferences.getUser(preferences));
		map.add("imei", AppContext.imei);
		doExchange(map);
		// The map is already built, so clearing runs right after the request thread starts. The
		// code field is emptied while username and password are kept.
		clearallInput();
	}
	private void clearallInput() {
		editCode.geteditView().setText("");
		txttip.setText("");
	}
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MsgWhat.APP_EXCEPTION:
			
		    break;
		case MsgWhat.SUCCESS:
		    dimissProDialog();
		    SimpleResp resp = (SimpleResp)msg.obj;
		    txttip.setText(resp.getMessage());
		    break;
		// A successful name lookup fills txtName with the real name. FAIL and FAIL_GET_NO_PASS
		// have no case here and are left to super.handleMsg.
		case MsgWhat.SUCCESS_GET_NO_PASS:
		    dimissProDialog();
		    UserDataResp userdata = (UserDataResp)msg.obj;
		    txtName.geteditView().setText(userdata.getRealName());
		    break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful SCAN_ONE_CODE result sets the code; a cancelled scan leaves the field
		// unchanged.
		if (requestCode == RequestCode.SCAN_ONE_CODE && resultCode == RESULT_OK) {
			String code = data.getStringExtra(IntentKey.SUCCESS_CODE);
			editCode.setEditTxt(code);
		}
	}
}
