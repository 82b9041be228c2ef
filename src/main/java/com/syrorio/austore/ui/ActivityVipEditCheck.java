/*
 * Asks for a member's username and password, looks the member up, and on success opens
 * ActivityVipEdit with the returned record and the hashed password. The lookup runs on a worker
 * thread and reports through handler to handleMsg. isHttping blocks overlapping lookups.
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

public class ActivityVipEditCheck extends TopBarBaseActivity implements View.OnClickListener{

	protected LabelEditText editpwd,editUserName;
	/**
	 * MD5Util string of the entered password. The worker thread writes it, and checkSuccess passes
	 * it to ActivityVipEdit as "pwd".
	 */
	protected String pass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(savedInstanceState);
	}
	/**
	 * 
	 * @方法說明:  初始化UI 
	 * @输入参数:  @param savedInstanceState
	 * @返回类型：void
	 */
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vip_edit_check);
		intiTopBar(false);
		editUserName = (LabelEditText) findViewById(R.id.edit_vip_username);
		editpwd = (LabelEditText) findViewById(R.id.edit_vip_pwd);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both fields are cleared every time the screen resumes, including on return from
		// ActivityVipEdit.
		editUserName.geteditView().setText("");
		editpwd.geteditView().setText("");
	}
	
	@Override
	public void onClick(View v) {
		
		int viewid = v.getId();
		if(viewid == R.id.btn_back){
			finish();
		}
		else if(viewid == R.id.btn_check){
			if(inputLegality()){
				if(checkNetworkAvailable(true))
					startCheck();
			}
		}
	}

	private boolean inputLegality(){
		// The username goes through checkPhoneLegality first; the password check runs only if that
		// passes.
		return checkPhoneLegality(editUserName)&&checkPwdLegality(editpwd);
	}
	private void startCheck() {
		if(!isHttping){
			// Only the MD5Util string is sent and kept, never the typed text.
			final String pwd = MD5Util.get32BitMD5String(editpwd.getEditTxt());
			final String user = editUserName.getEditTxt();
			AppContext.getInstance().hideKeyboard(getWindow());
			showProgressDialog(getString(R.string.ing_query),false);
			isHttping = true;
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();
				@Override
				public void run() {
					try {
						// pass is set before the request, so it holds this attempt's value
						// whatever the outcome.
						pass = pwd;
						UserDataResp resp = AppContext.getInstance().getApiClient().getUserData(AppContext.getInstance(),user,pwd,"");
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
					isHttping = false;
					handler.sendMessage(message);
				}
			}).start();
		}
	}
	
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
			// APP_EXCEPTION and FAIL get no handling here beyond super.handleMsg.
			case MsgWhat.APP_EXCEPTION:
				
			    break;
			case MsgWhat.FAIL:
				
			    break;
			case MsgWhat.SUCCESS:
			    dimissProDialog();
			    UserDataResp userdata = (UserDataResp)msg.obj;
			    checkSuccess(userdata);
			    break;
		    default:
                break;
		}
	}
	
	public void checkSuccess(UserDataResp userdata){
		// jumpintent comes from the base class. "object" and "pwd" are the keys that
		// ActivityVipEdit reads in onCreate.
		jumpintent.setClass(this,ActivityVipEdit.class);
		jumpintent.putExtra("object", userdata);
		jumpintent.putExtra("pwd", pass);
		startActivity(jumpintent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
