/*
 * Lets a signed-in user send a feedback text and a contact string to the server. A tap on the
 * commit control checks the network and both fields. A worker thread then calls the API client and
 * posts the outcome to the inherited handler, which delivers it to handleMsg on the thread that
 * owns that handler. The inherited isHttping flag blocks a second request while one is in flight;
 * it is set before the thread starts and cleared just before the result is sent.
 */
package com.syrorio.austore.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvevio.common.utils.StringUtils;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.austore.R;

public class ActivityFeedback extends TopBarBaseActivity
{
	private static final String TAG = "ModelActivity";
	private static final boolean DEBUG = GlobalSettings.DEBUG;
	private EditText etContent;
	private EditText etContact;
	private ProgressBar pbSync;

	private AppContext appContext;


	protected SharedPreferences preferences;
	/**
	 * SUCCESS means RETURN_OK: show the server message and close the screen. FAIL falls through
	 * to default and only dismisses the progress dialog, so the screen stays open.
	 */
	@Override
	public void handleMsg(Message msg){
		super.handleMsg(msg);
		switch (msg.what) {
			case MsgWhat.SUCCESS:
				dimissProDialog();
				SimpleResp resp = (SimpleResp)msg.obj;
				showCenterToast(resp.getMessage());

				finish();
				break;
			case MsgWhat.FAIL:
				dimissProDialog();
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature is requested before super.onCreate and setContentView, since window
		// features must be set before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback);
		appContext = (AppContext) getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(ActivityFeedback.this);
		initView();
	}

	private void initView(){
		intiTopBar(false);
		etContent = (EditText)findViewById(R.id.et_setting_feedback_content);
		etContact = (EditText)findViewById(R.id.et_setting_feedback_contact);
		pbSync = (ProgressBar)findViewById(R.id.pb_update);
	}
	/**
	 * Checks run in order: network, then trimmed content, then trimmed contact, so with both
	 * fields blank only the content prompt appears; the request starts only when all three pass.
	 */
	public void doCommit(View v){

		if(appContext.isNetworkAvailable()) {
			String content = etContent.getEditableText().toString().trim();
			String contact = etContact.getEditableText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				showCenterToast("请输入意见反馈内容");
			} else if (StringUtils.isEmpty(contact)) {
				showCenterToast("请输入您的联系方式");
			} else {
				doCommit(handler, Preferences.getUser(preferences), content, contact);
			}
		}
		else {
			Toast.makeText(this,getResources().getString(R.string.net_unavailable_txt), Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * While isHttping is true a repeat call returns at once, so a double tap starts one request
	 * only.
	 */
	private void doCommit(final Handler handler,final String user,final String content,final String contact) {

		if (!isHttping) {
			AppContext.getInstance().hideKeyboard(getWindow());
			isHttping = true;
			showProgressDialog(getString(R.string.ing_submit), false);
			new Thread() {
				// The message is taken from the pool when the thread object is built, on the
				// caller's thread, and run later fills in what and obj.
				Message message = handler.obtainMessage();

				public void run() {
					try {

						SimpleResp resp = appContext.getApiClient()
								.doFeedback(appContext, user, content, contact);
						// Only RETURN_OK counts as success. Any other status still carries the
						// response, as FAIL. An AppException is sent as APP_EXCEPTION.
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
					// The flag is cleared before sending, so a new submit can start as soon as the
					// request has returned.
					isHttping = false;
					handler.sendMessage(message);
				}
			}.start();
		}
	}



	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			finish();
		}
	}
	public void doBack(View v) {
		finish();
	}
	

	/**
	 * GONE also frees the bar's layout space, where INVISIBLE would keep it.
	 */
	private void setProgressBarVisible(boolean dispPB) {
		if (dispPB) {
			pbSync.setVisibility(View.VISIBLE);
		} else {
			pbSync.setVisibility(View.GONE);
		}
	}
	
	

}
