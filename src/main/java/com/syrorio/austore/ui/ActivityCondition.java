/*
 * Lets the user pick one of eight query options, maps each to a report number from "1" to "8", and
 * sends that number to the server's condition query. A worker thread makes the call and posts a
 * Message to the inherited handler. handleMsg handles QUERY_TABLET_SUCCESS itself by closing the
 * progress dialog and passes every other code to the base class.
 */
package com.syrorio.austore.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.ConditionResp;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.austore.R;

public class ActivityCondition extends TopBarBaseActivity implements View.OnClickListener {

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condition);
		initView();
	}

	private void initView() {
		intiTopBar(false);
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		// "-1" means no option was picked; btn_back, for example, finishes the screen and sends
		// nothing.
		String reportnum="-1";
		
		if (viewid == R.id.rela_1) {
			reportnum="1";
		} else if (viewid == R.id.rela_2) {
			reportnum="2";
		} else if (viewid == R.id.rela_3) {
			reportnum="3";
		} else if (viewid == R.id.rela_4) {
			reportnum="4";
		} else if (viewid == R.id.rela_5) {
			reportnum="5";
		} else if (viewid == R.id.rela_6) {
			reportnum="6";
		} else if (viewid == R.id.rela_7) {
			reportnum="7";
		} else if (viewid == R.id.rela_8) {
			reportnum="8";
		} else if (viewid == R.id.btn_back) {
			finish();
		}
		
		if(!reportnum.equals("-1")) {
			doJoinPromo(reportnum);			
		}
	}

	private void doJoinPromo(final String reportNum) {
		// isHttping blocks a second query while one runs; the worker clears it just before it
		// sends the Message.
		if (!isHttping) {
			AppContext.getInstance().hideKeyboard(getWindow());
			isHttping = true;
			showProgressDialog(getString(R.string.ing_submit),
					false);

			final Handler handler = this.handler;
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();

				public void run() {
					try {
						// The report number chosen in onClick is passed to queryContition as a
						// string.
						ConditionResp resp = AppContext.getInstance().getApiClient().queryContition(
								AppContext.getInstance(), reportNum);
						if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
							message.what = MsgWhat.QUERY_TABLET_SUCCESS;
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
		// Only QUERY_TABLET_SUCCESS is handled here; every other code goes to the base handler.
		if (msg.what == MsgWhat.QUERY_TABLET_SUCCESS) {
			dimissProDialog();
			ConditionResp obj = (ConditionResp) msg.obj;
			System.out.println("ActivityTablet.handleMsg()");
		}else {
			super.handleMsg(msg);
		}
	}


}
