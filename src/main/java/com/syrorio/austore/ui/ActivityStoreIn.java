/*
 * Runs a stock-in screen for one batch: logistics codes come either from typing into a multi-line
 * field or from decode broadcasts, an EditCodeWatcher checks them for duplicates and errors, and
 * they are submitted with store, company, user and device identifiers. Codes decoded while the
 * capture screen is in front are buffered by the ManyDecode receiver and moved into the field on
 * the next onResume. The submit runs on a worker thread and reports back through the inherited
 * handler: SUCCESS shows the server message and closes the screen, and any other result goes to
 * the base handleMsg.
 */
package com.syrorio.austore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvevio.common.utils.StringUtils;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.bean.SimpleResp;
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
import com.syrorio.austore.R;

import java.util.ArrayList;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ActivityStoreIn extends TopBarBaseActivity implements View.OnClickListener {
	private LabelEditText editCode;
	private String batchId;
	private TextView tvBatchId;
	private TextView tvCodeNum;
	protected SharedPreferences preferences;
	private String codePrefix;
	protected int codesLength;
	/**
	 * Holds decoded codes not yet moved into the edit field. setCodeTxt empties it, so its
	 * duplicate filter only covers codes received since the last move.
	 */
	private ArrayList<String> codeList = new ArrayList<String>();
	private EditCodeWatcher codeWatcher;
	private ManyDecode decodeReceive;
	/**
	 * The same limit goes to the watcher and to the capture screen as SCANNUM, so both count
	 * against 2000 codes.
	 */
	private int MAX_CODE_NUM = 2000;
	private ProgressBar mProgress;

	// Collects scanned codes broadcast by the decoder, skipping duplicates
	class ManyDecode extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Actions.ACTION_DECODE))
			{
				String decode = intent.getStringExtra("RESULT");
				// Duplicates are filtered only against this buffer. Codes already in the edit
				// field are left to the watcher's duplicate check, which runs before a scan or a
				// submit.
				if (!codeList.contains(decode)) {
					codeList.add(decode);
				}
				LogPrint.i(TAG, "code==" + codeList.toString());
				LogPrint.i(TAG, "decode=" + decode);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_in);
		batchId = getIntent().getStringExtra(IntentKey.BATCH_ID);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		initView(savedInstanceState);
		decodeReceive = new ManyDecode();
		this.codePrefix = getIntent().getStringExtra(IntentKey.CODE_PREFIX);
		// The receiver is registered here and unregistered in onDestroy, so it keeps collecting
		// codes while another activity is in front.
		this.registerReceiver(decodeReceive, new IntentFilter(Actions.ACTION_DECODE));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setCodeTxt();
	}
	/**
	 * Joins the buffered codes with newlines and no trailing newline, so ["A","B"] becomes "A\nB",
	 * then appends them to the field. The newline before them comes from the one appended when the
	 * scan started.
	 */
	private void setCodeTxt() {
		int count = codeList.size();
		if(count != 0){
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < count; i++) {
				if(i != count-1){
					sb.append(codeList.get(i) + "\n");
				}else{
					sb.append(codeList.get(i));
				}
			}
			codeList.clear();
			editCode.geteditView().getEditableText().append(sb.toString());
		}
		// The count is read from the watcher rather than the buffer, because the buffer has just
		// been emptied.
		tvCodeNum.setText("本次物流码数量：" + codeWatcher.getCodeList().size());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(decodeReceive);
	}
	
	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);
		tvBatchId = (TextView) this.findViewById(R.id.tv_current_batch_id);
		tvBatchId.setText("当前批次：" + batchId);
		tvCodeNum = (TextView) findViewById(R.id.tv_maincode_num);
		editCode = (LabelEditText) this.findViewById(R.id.edit_input_code);
		editCode.geteditView().setFocusableInTouchMode(true);
		editCode.geteditView().setFocusable(false);
		editCode.geteditView().setVerticalScrollBarEnabled(true);
		codeWatcher = new EditCodeWatcher(editCode.geteditView(), MAX_CODE_NUM);
		editCode.setTextWatcher(codeWatcher);
		editCode.geteditView().setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
	}

	private void clearallInput() {
		this.codesLength = codeWatcher.getCodeList().size();
		editCode.geteditView().setText("");
		tvCodeNum.setText("本次物流码数量：0" );
	}

	@Override
	public void onClick(View view) {
		int viewid = view.getId();
		if (viewid == R.id.btn_back) {
			finish();
		}else if (viewid == R.id.btn_submit) {
			// A submit needs a non-empty field with no duplicate or error codes, and it is sent
			// only after the network check passes.
			if (inputLegal() && checkCodeAvailable() ) {
				if(checkNetworkAvailable(true)){
					this.doSubmit();
				}
			}
		} else if (viewid == R.id.btn_scan) {
			// Scanning is refused while the field holds duplicates or error codes. The capture
			// screen receives the limit, the codes already entered, the prefix and a fixed code
			// length of 20.
			if(checkCodeAvailable()){
				Intent scanIntent = new Intent();
				scanIntent.setClass(this, CaptureActivity.class);
				Bundle data = new Bundle();
				data.putInt(IntentKey.SCANNUM, MAX_CODE_NUM);
				data.putStringArrayList(IntentKey.CONTAIN_CODES, codeWatcher.getCodeList());
				data.putString(IntentKey.CODE_PREFIX, codePrefix);
				data.putInt(IntentKey.CODE_LENGTH, 20);
				scanIntent.putExtras(data);
				// The newline is appended before the scan so that codes added later by setCodeTxt
				// start on their own line.
				this.editCode.geteditView().getEditableText().append("\n");
				startActivity(scanIntent);
			}
		}
		
	}


	/**
	 * The codes go as the raw field text, one code per line, in a single form field.
	 */
	private void doSubmit() {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("storeId", GlobalVars.curStoreId);
		map.add("companyId", "" + GlobalVars.curCompanyId);
		map.add("account", Preferences.getUser(preferences));
		map.add("imei", AppContext.getInstance().getImei());
		map.add("stocktakeBatchId", batchId);
		map.add("codes", editCode.getEditTxt());
		this.doSubmit(map);
	}

	private boolean checkCodeAvailable() {
		String duplicates = this.codeWatcher.getduplicate();
		// The watcher reports duplicates as one string, and any non-empty value blocks the action.
		if (duplicates.length() != 0) {
			this.showDefautToast(duplicates + "物流码重复，请仔细检查");
			return false;
		}
		ArrayList<String> errorList = this.codeWatcher.getErrorCodes();
		int count = errorList.size();
		if (count != 0) {
			// Error codes are listed one per line ahead of the warning text, so X1 and X2 give
			// "X1\nX2\n" followed by the warning.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < count; i++) {
				sb.append(errorList.get(i)).append("\n");
			}
			this.showDefautToast(sb.toString() + this.getString(R.string.warn_coodes));
			return false;
		}
		return true;
	}

	private boolean inputLegal() {
		if (editCode.checkEditEmpty(this.getString(R.string.warn_input_code_empty))) {
			return false;
		}
		if (!checkCodeAvailable()) {
			return false;
		}
		return true;
	}

	private void doSubmit(final MultiValueMap<String, String> map) {
		// The guard drops a second submit while one is running. The worker thread resets isHttping
		// just before it posts its message.
		if (isHttping) {
			return;
		}
		AppContext.getInstance().hideKeyboard(getWindow());
		isHttping = true;
		showProgressDialog(this.getString(R.string.ing_submit), false);
		new Thread() {
			// The message is obtained when the thread object is built. If the status is not
			// RETURN_OK and nothing is thrown, what stays 0 and obj stays null, and the base
			// handleMsg gets it.
			Message message = handler.obtainMessage();
			public void run() {
				try {
					SimpleResp resp = AppContext.getInstance().getApiClient().doStoreInSubmit(map);
					if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
						message.what = MsgWhat.SUCCESS;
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
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a single-code scan result, the field is set to that one code.
		if(requestCode == RequestCode.SCAN_ONE_CODE && resultCode == RESULT_OK){
			String code = data.getStringExtra(IntentKey.SUCCESS_CODE);
			editCode.setEditTxt(code);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg.what == MsgWhat.SUCCESS) {
			dimissProDialog();
			SimpleResp resp = (SimpleResp) msg.obj;
			// The server message is shown only when it is non-empty, but the screen closes in
			// either case.
			if (!StringUtils.isEmpty(resp.getMessage())) {
				showDefautToast(resp.getMessage());
			}
			finish();
		} else {
			super.handleMsg(msg);
		}
	}
}
