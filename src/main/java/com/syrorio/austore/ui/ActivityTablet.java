/*
 * Lists the available reports and opens a tapped one in ActivityTabletDetail. The list is fetched
 * once on creation on a worker thread and shown by the adapter when QUERY_TABLETLIST_SUCCESS
 * arrives; other results go to the base handler. A tap builds a query URL carrying the store,
 * company and report details, and passes it together with the report item.
 */
package com.syrorio.austore.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrorio.au.adapter.TableListAdpter;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.ReportItemBean;
import com.syrorio.au.bean.ReportsListResp;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.austore.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ActivityTablet  extends TopBarBaseActivity{
	ListView lvTablets;
	TableListAdpter tabletAdpter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tablet_new);
		initView();
	}
	private void initView() {
		intiTopBar(false);
		lvTablets = (ListView) findViewById(R.id.list_tablet);
		tabletAdpter = new TableListAdpter();
		lvTablets.setAdapter(tabletAdpter);
		lvTablets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adptview, View view,
					int postion, long id) {
				// The same position is read again below for the "data" extra, which
				// ActivityTabletDetail reads back as a ReportItemBean.
				ReportItemBean report = tabletAdpter.getItem(postion);
				Intent intent = new Intent(ActivityTablet.this,
						ActivityTabletDetail.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// reportName and reportUrl are encoded. storeId, companyId and reportId are
				// appended as they are.
				StringBuilder sb = new StringBuilder(GlobalConstants.URL_BASE);
				sb.append(GlobalConstants.URL_GETCONDITIONBYREPORT);
				
				sb.append("?storeId=");
				sb.append(GlobalVars.curStoreId);
				sb.append("&companyId=");
				sb.append(GlobalVars.curCompanyId);
				sb.append("&reportId=");
				sb.append(report.getReportId());
				sb.append("&reportName=");
				try {
					// report name is URL-encoded twice
					sb.append(URLEncoder.encode(URLEncoder.encode(report.getReportName(),"UTF-8"),"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// If encoding throws, reportName is left empty and the URL continues with
					// reportUrl.
					e.printStackTrace();
				}
				sb.append("&reportUrl=");
				// Uri.encode also escapes '/', '?' and '=', so "/r?x=1" is sent as "%2Fr%3Fx%3D1"
				// and stays a single parameter value.
				sb.append(Uri.encode(report.getReportUrl()));
				intent.putExtra("wapUrl", sb.toString());
				intent.putExtra("data", tabletAdpter.getItem(postion));
				startActivity(intent);
			}
			
			
		});
		getTabletList();
	}
	private void getTabletList() {
		// The guard stops a second fetch while one is running. The worker clears isHttping before
		// it posts its result.
		if(isHttping){
			return;
		}
		AppContext.getInstance().hideKeyboard(getWindow());
		isHttping = true;
		showProgressDialog(this.getString(R.string.ing_submit), false);
		new Thread() {
			Message message = handler.obtainMessage();
			public void run() {
				try {
					ReportsListResp resp = AppContext.getInstance().getApiClient().getTabletList();
					// Success uses QUERY_TABLETLIST_SUCCESS. Any other status leaves what at 0 for the base
					// handler.
					if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
						message.what = MsgWhat.QUERY_TABLETLIST_SUCCESS;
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
	public void handleMsg(Message msg) {
		if(msg.what == MsgWhat.QUERY_TABLETLIST_SUCCESS){
			dimissProDialog();
			ReportsListResp resp = (ReportsListResp) msg.obj;
			// The adapter gets the report list from the reply; an item's position in it is what
			// the click handler reads back.
			tabletAdpter.setData(resp.getReports());
		}else{
			super.handleMsg(msg);
		}
	}
	public void onClick(View view){
		if(view.getId() == R.id.btn_back){
			this.finish();
		}
	}
}
