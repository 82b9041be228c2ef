/*
 * Collects logistics codes for one stocktake batch and submits them to the server. Codes enter the
 * read-only text box in two ways: the scan button launches CaptureActivity, and the ManyDecode
 * receiver queues each decoded code broadcast in codeList until onResume appends the queue to the
 * box. The receiver is registered in onCreate and unregistered in onDestroy. EditCodeWatcher
 * watches the box and keeps the parsed codes, duplicates and malformed codes that
 * checkCodeAvailable inspects before scanning or submitting. The submit runs on a worker thread;
 * on RETURN_OK, handleMsg shows the server message and finishes, which returns to
 * ActivityStoreCheckHome.
 */
package com.syrorio.austore.ui;

import android.app.Activity;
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

public class ActivityStoreCheck extends TopBarBaseActivity implements View.OnClickListener { // 门店盘点
	private TextView tvBatchId;
	
	private LabelEditText editCode;
	private ManyDecode decodeReceive;
	/**
	 * Holds codes received by broadcast while this screen is in the background; it is emptied each
	 * time setCodeTxt moves them into the text box.
	 */
	private ArrayList<String> codeList = new ArrayList<String>();
	private EditCodeWatcher codeWatcher;
	private String batchId;
	private String codePrefix;
	private TextView tvCodeNum;
	/**
	 * This upper bound is passed both to the watcher and to the scanner as SCANNUM.
	 */
	private int MAX_CODE_NUM = 2000;
	protected SharedPreferences preferences;
	protected int codesLength;
	private ProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_check);
		// The batch id comes from ActivityStoreCheckHome, which takes it from the begin or
		// continue stocktake response.
		batchId = getIntent().getStringExtra(IntentKey.BATCH_ID);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		initView(savedInstanceState);
		decodeReceive = new ManyDecode();
		codePrefix = getIntent().getStringExtra(IntentKey.CODE_PREFIX);
		registerReceiver(decodeReceive, new IntentFilter(Actions.ACTION_DECODE));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 将广播收到的物流码添加到输入框中
		setCodeTxt();
	}

	/**
	 * Joins queued codes with newlines and no trailing newline, so a queue of "A" and "B" appends
	 * "A\nB". The queue is cleared after joining so the same codes are not appended again on the
	 * next resume. The counter then shows the size of the watcher's list, not of the queue.
	 */
	private void setCodeTxt() {
		int l = codeList.size();
		if (!(l == 0)) {
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < l; i++) {
				if (!(i == (l - 1))) {
					s.append(codeList.get(i) + "\n");
				} else {
					s.append(codeList.get(i));
				}
			}
			codeList.clear();
			editCode.geteditView().getEditableText().append(s.toString());
		}
		tvCodeNum.setText("本次物流码数量：" + codeWatcher.getCodeList().size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(decodeReceive);
	}

	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);

		tvBatchId = (TextView) findViewById(R.id.tv_current_batch_id);
		tvBatchId.setText("当前批次：" + batchId);
		tvCodeNum = (TextView) findViewById(R.id.tv_maincode_num);
		editCode = (LabelEditText) findViewById(R.id.edit_input_code);
		editCode.geteditView().setFocusableInTouchMode(true);
		// The edit view can be neither focused nor edited, so codes reach it only through the
		// scanner, broadcasts or setEditTxt.
		editCode.geteditView().setFocusable(false);
		editCode.geteditView().setVerticalScrollBarEnabled(true);
		editCode.geteditView().setEnabled(false);
		// The watcher is attached in initView, before onResume first appends queued codes, so that
		// appended text passes through it.
		codeWatcher = new EditCodeWatcher(editCode.geteditView(), MAX_CODE_NUM);
		editCode.setTextWatcher(codeWatcher);
		editCode.geteditView().setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
	}

	private void clearallInput() {
		// Records the number of codes before the box is emptied.
		codesLength = codeWatcher.getCodeList().size();
		editCode.geteditView().setText("");
		tvCodeNum.setText("本次物流码数量：0");
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == R.id.btn_back) {
			finish();
		} else if (viewid == R.id.btn_submit) {
			// Each check short-circuits: an empty box shows the empty-input warning and stops
			// before the network check, and a duplicate or malformed code stops with a toast.
			if (inputLegal() && checkCodeAvailable() && checkNetworkAvailable(true)) {
				doSubmit();
			}
		} else if (viewid == R.id.btn_scan) {
			if (checkCodeAvailable()) {
				Intent scanIntent = new Intent();
				scanIntent.setClass(this, CaptureActivity.class);
				Bundle data = new Bundle();
				data.putInt(IntentKey.SCANNUM, MAX_CODE_NUM);
				// The scanner receives the codes already in the box, the prefix from the server
				// and a fixed code length of 20.
				data.putStringArrayList(IntentKey.CONTAIN_CODES, codeWatcher.getCodeList());
				data.putString(IntentKey.CODE_PREFIX, codePrefix);
				data.putInt(IntentKey.CODE_LENGTH, 20);
				scanIntent.putExtras(data);
				editCode.geteditView().getEditableText().append("\n");// 在扫描前，先添加"\n",防止扫描到的物流码之间连接在一起
				startActivity(scanIntent);
			}
		}
	}

	private void doSubmit() {
		// The fields are sent as a form map; companyId is turned into a string by concatenation,
		// and codes is the raw box text with codes separated by newlines.
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("storeId", GlobalVars.curStoreId);
		map.add("companyId", "" + GlobalVars.curCompanyId);
		map.add("account", Preferences.getUser(preferences));
		map.add("imei", AppContext.getInstance().getImei());
		map.add("stocktakeBatchId", batchId);
		map.add("codes", editCode.getEditTxt());
		doSubmit(map);
	}

	private boolean checkCodeAvailable() {
		// 判断是否有重复
		String duplicates = codeWatcher.getduplicate();
		// Duplicates are reported first. Malformed codes are listed, one per line and followed by
		// the warn_coodes text, only when there are no duplicates.
		if (duplicates.length() != 0) {
			showDefautToast(duplicates + "物流码重复，请仔细检查");
			return false;
		} else {
			ArrayList<String> errorList = codeWatcher.getErrorCodes();
			if (errorList.size() != 0) {
				StringBuffer errorS = new StringBuffer();
				for (int i = 0; i < errorList.size(); i++) {
					errorS.append(errorList.get(i) + "\n");
				}
				showDefautToast(errorS.toString() + getString(R.string.warn_coodes));
				return false;
			}
			return true;
		}
	}

	private boolean inputLegal() {
		return !editCode.checkEditEmpty(getString(R.string.warn_input_code_empty)) && checkCodeAvailable();
	}

	private void doSubmit(final MultiValueMap<String, String> map) {
		// The keyboard is hidden and the flag set before the worker starts; the worker clears the
		// flag before posting its message, so later taps are ignored until then.
		if (!isHttping) {
			AppContext.getInstance().hideKeyboard(getWindow());
			isHttping = true;
			showProgressDialog(getString(R.string.ing_submit), false);
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();

				@Override
				public void run() {
					try {
						SimpleResp resp = AppContext.getInstance().getApiClient().doSubmitCheckCodes(map);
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
			}).start();
		}
	}

	class ManyDecode extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Actions.ACTION_DECODE)) {
				String decode = intent.getStringExtra("RESULT");// 物流编码
				// A code broadcast twice before the next resume is queued once; this check looks
				// only at the queue, not at codes already in the box.
				if (!codeList.contains(decode)) {
					codeList.add(decode);
				}
				LogPrint.i(TAG, "code==" + codeList.toString());
				LogPrint.i(TAG, "decode=" + decode);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode.SCAN_ONE_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String code = data.getStringExtra(IntentKey.SUCCESS_CODE);
				editCode.setEditTxt(code);
			}
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Only the submit success is handled here; every other code, including APP_EXCEPTION from
		// the worker, goes to the base handler.
		switch (msg.what) {
		case MsgWhat.SUCCESS:// 提交成功
			dimissProDialog();
			SimpleResp resp = (SimpleResp) msg.obj;
			if (!StringUtils.isEmpty(resp.getMessage())) {
				showDefautToast(resp.getMessage());
			}
			// Finishing returns to ActivityStoreCheckHome, whose onActivityResult then shows the
			// continue and end options.
			finish();
			break;
		default:
			super.handleMsg(msg);
		}
	}
}
