/*
 * Verifies a product code, typed in or scanned, against the server and shows what comes back:
 * production date and name, trace records and clickable test reports. btn_check hides both result
 * areas, and if the code is non-empty and the network is up, doVerify calls the API on a worker
 * thread. That thread posts SUCCESS_CHECK_CODETRUE or FAIL_CHECK_CODETRUE to the handler.
 * handleMsg either fills the result block through setupViews or shows a not-found text, and closes
 * the progress dialog either way. btn_scan opens CaptureActivity, and onActivityResult puts the
 * scanned code into the input.
 */
package com.syrorio.austore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.CheckResp;
import com.syrorio.au.bean.ReportBean;
import com.syrorio.au.twodimensioncode.CaptureActivity;
import com.syrorio.au.util.IntentKey;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.RequestCode;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.austore.R;

/**
 * 
 * 类名称：ActivityCheckTrue
 * 
 */
public class ActivityCheckTrue extends TopBarBaseActivity implements
		View.OnClickListener {

	EditText editCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkcode_true);

		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);
		// llLinearLayout and llResult are found by the same id, ll_product_check_result;
		// llLinearLayout is the one whose visibility is toggled.
		llLinearLayout = (LinearLayout) findViewById(R.id.ll_product_check_result);
		editCode = (EditText) findViewById(R.id.edit_code);
		tvResult = (TextView) findViewById(R.id.tv_product_check_result);
		tvNoResult = (TextView) findViewById(R.id.tv_product_check_noresult);
		tvTraces = (TextView) findViewById(R.id.tv_product_check_traces);

		llResult = (LinearLayout) findViewById(R.id.ll_product_check_result);
		llReports = (LinearLayout) findViewById(R.id.ll_product_check_reports);
		llReportFrame =(LinearLayout) findViewById(R.id.ll_product_check_report_frame);

	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// RETURN_OK: fills in the result block, then closes the progress dialog.
		case MsgWhat.SUCCESS_CHECK_CODETRUE:// 验证
			CheckResp res = (CheckResp) msg.obj;
			setupViews(res);

			dimissProDialog();
			break;

		case MsgWhat.FAIL_CHECK_CODETRUE:// 验证
			// A non-OK status hides the result block and shows a fixed not-found text; the
			// response fields are not read.
			tvNoResult.setText("查询不到该产品信息");
			tvNoResult.setVisibility(View.VISIBLE);
			llLinearLayout.setVisibility(View.GONE);
			dimissProDialog();
			break;
		}
	}

	private void setupViews(CheckResp res) {
		// The not-found text is hidden and the result block shown before the three parts are
		// filled.
		tvNoResult.setVisibility(View.GONE);
		llLinearLayout.setVisibility(View.VISIBLE);
		setBasicInf(res);
		setTraces(res);
		setReports(res);

	}

	private TextView tvResult, tvNoResult, tvTraces;
	private LinearLayout llResult, llReports, llReportFrame, llLinearLayout;

	private void setBasicInf(CheckResp res) {
		String makeDate = res.getMakeDate();
		String productName = res.getProductName();
		// Values are concatenated as given, so a null date or name shows as the text "null".
		tvResult.setText("生产日期：" + makeDate + "\n产品名称：" + productName + "\n");
	}

	private void setReports(CheckResp res) {
		ReportBean[] list = res.getReports();

		// A null or empty report array hides the whole report frame; otherwise the old rows are
		// removed first, so repeated checks do not stack rows.
		if (list != null && list.length > 0) {
			llReports.removeAllViews();
			for (int i = 0; i < list.length; i++) {
				ReportBean report = list[i];
				View reportView = LayoutInflater.from(this).inflate(
						R.layout.product_check_report_row, null);
				TextView tvName = (TextView) reportView
						.findViewById(R.id.tv_product_check_report_name);
				tvName.setText(report.getReportName());
				// Each row carries its ReportBean as a tag, so the listener reads the clicked
				// row's report from the view.
				reportView.setTag(report);
				reportView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ReportBean report = (ReportBean) v.getTag();

						Intent intent = new Intent(ActivityCheckTrue.this,
								ProductInfDetailActivity.class);
						// Opens ProductInfDetailActivity with id 0, the report URL as wapUrl and a
						// fixed category title.
						intent.putExtra("id", 0);
						intent.putExtra("wapUrl", report.getUrl());
						intent.putExtra("CAT_NAME", "检验报告");

						startActivity(intent);
					}
				});
				llReports.addView(reportView);
			}
			llReportFrame.setVisibility(View.VISIBLE);
		} else {
			llReportFrame.setVisibility(View.GONE);
		}

	}

	private void setTraces(CheckResp res) {
		String[] traces = res.getTraces();
		if (traces != null && traces.length > 0) {
			StringBuilder sb = new StringBuilder("产品追溯记录：");
			sb.append("\n");
			for (int i = 0; i < traces.length; i++) {
				sb.append(traces[i]);
				// Newlines go only between entries, none after the last. Example: traces {"A","B"}
				// give the heading, a newline, "A", a newline, then "B".
				if (i != traces.length - 1) {
					sb.append("\n");
				}
			}
			tvTraces.setText(sb.toString());
			tvTraces.setVisibility(View.VISIBLE);
		} else {
			tvTraces.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == R.id.btn_back) {
			finish();
		}
		// 扫码
		else if (viewid == R.id.btn_scan) {
			// jumpintent is an inherited field; SCANNUM is set to 1, and the result comes back
			// under SCAN_ONE_CODE, which onActivityResult checks.
			jumpintent.setClass(this, CaptureActivity.class);
			Bundle data = new Bundle();
			data.putInt(IntentKey.SCANNUM, 1);
			jumpintent.putExtras(data);
			startActivityForResult(jumpintent, RequestCode.SCAN_ONE_CODE);
		} else if (viewid == R.id.btn_check) {
			tvNoResult.setVisibility(View.GONE);
			llLinearLayout.setVisibility(View.GONE);

			if (editCode.getText().toString().length() != 0) {
				if (checkNetworkAvailable(true)) {
					doVerify(editCode.getText().toString());
				}
			} else {
				showCenterToast(getString(R.string.warn_input_code_empty));
			}
		}
	}

	/**
	 * 验证产品码
	 * 
	 * @param code
	 */
	private void doVerify(final String code) {
		// When isHttping is true, the call does nothing.
		if (!isHttping) {
			AppContext.getInstance().hideKeyboard(getWindow());
			showProgressDialog(getString(R.string.ing_check_code_true), false);

			final Handler handler = this.handler;
			new Thread(new Runnable() {
				Message message = handler.obtainMessage();

				public void run() {
					try {

						CheckResp resp = AppContext.getInstance().getApiClient().doVerify(
								AppContext.getInstance(), code);

						if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
							message.what = MsgWhat.SUCCESS_CHECK_CODETRUE;
							message.obj = resp;
						} else {
							message.what = MsgWhat.FAIL_CHECK_CODETRUE;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to SCAN_ONE_CODE is used; the code fills the input and is not
		// verified until btn_check is pressed.
		if (requestCode == RequestCode.SCAN_ONE_CODE && resultCode == RESULT_OK) {
			String code = data.getStringExtra(IntentKey.SUCCESS_CODE);
			editCode.setText(code);
		}
	}
}
