/*
 * Shows a member's account, tier, remaining points and accumulated points from a UserDataResp
 * passed in the Intent, and loads the member's point records on request. The query button starts a
 * worker-thread request whose result comes back through handler to handleMsg. A non-empty result
 * replaces the button with a list of the records.
 */
package com.syrorio.austore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrorio.au.adapter.TranRecordAdpter;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.PointRecordsResp;
import com.syrorio.au.bean.UserDataResp;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.R;

public class ActivityVipInfoMain extends TopBarBaseActivity implements View.OnClickListener{
	protected LabelEditText editAccP,editRemanP,editdengji,editUser;
	/**
	 * Username for the records query, taken from the passed record. It stays null when no "object"
	 * extra was supplied.
	 */
	protected String user;
	UserDataResp userdata;
	Button btnQuery;
	ListView tranListV;
	LinearLayout linTra;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_info_main);
		// Without the "object" extra, userdata stays null and fillData leaves every field as laid
		// out.
		if(getIntent().getSerializableExtra("object") != null){
			userdata = (UserDataResp) getIntent().getSerializableExtra("object");
			user = userdata.getUserName();
		}
		initView(savedInstanceState);
	}
	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);
		editUser = (LabelEditText) findViewById(R.id.edit_vip_zh);
		editdengji= (LabelEditText) findViewById(R.id.edit_vip_class);
		editRemanP = (LabelEditText) findViewById(R.id.edit_vip_points);
		editAccP = (LabelEditText) findViewById(R.id.edit_vip_acc_point);
		btnQuery= (Button) findViewById(R.id.btn_submit);
		linTra= (LinearLayout) findViewById(R.id.lin_tran);
		tranListV= (ListView) findViewById(R.id.list_tran);
		fillData();
	}
	
	private void fillData() {
		if(userdata!= null){
			editUser.geteditView().setText(userdata.getUserName());
			editdengji.geteditView().setText(userdata.getMemberTier());
			// Both point values are shown as the number followed by the 分 suffix.
			editRemanP.geteditView().setText(userdata.getRemainPoint()+"分");
			editAccP.geteditView().setText(userdata.getPointAcc()+"分");
		}
	}
	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == R.id.btn_back) {
			finish();
		} else if (viewid == R.id.btn_submit) {
			if (checkNetworkAvailable(true)) {
				startQuery();
			}
		}
	}

	private void startQuery() {
		// isHttping blocks a second query while one runs; the worker clears it before posting the
		// result.
		if (!isHttping) {
			AppContext.getInstance().hideKeyboard(getWindow());
			isHttping = true;
			showProgressDialog(getString(R.string.ing_query), false);
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();

				@Override
				public void run() {
					try {
						// Records are queried with the username stored at start, not with the text
						// in editUser.
						PointRecordsResp resp = AppContext.getInstance().getApiClient().getPointGetRecord(AppContext.getInstance(),user, "");
						// Only RETURN_OK counts as success; any other status goes to FAIL with the
						// response attached.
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
		// FAIL only closes the progress dialog, so the query button stays available for another
		// try.
		case MsgWhat.FAIL:
			dimissProDialog();
			break; 
		case MsgWhat.SUCCESS:
			dimissProDialog();
			PointRecordsResp userdata = (PointRecordsResp) msg.obj;
			// An empty record list shows a toast built from the server's message and the
			// empty-record warning, and the button stays. Otherwise the list is shown.
			if (userdata.getRecords().size() == 0) {
				showCenterToast(userdata.getMessage(), getString(R.string.warn_record_empty));
			} else{
				setTransVisible(userdata);
			}
			break;
		}
	}

	protected void setTransVisible(PointRecordsResp records) {
		// Once records are shown, the query button is hidden, so the list is loaded at most once
		// per screen.
		btnQuery.setVisibility(View.GONE);
		linTra.setVisibility(View.VISIBLE);
		tranListV.setAdapter(new TranRecordAdpter(records));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
