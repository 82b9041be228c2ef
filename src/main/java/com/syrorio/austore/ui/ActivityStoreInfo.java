/*
 * Shows the current store's name, company and four point values. On creation it fetches the info
 * for GlobalVars.curStoreId on a worker thread and passes the reply back through the inherited
 * handler, which fills the six labels on SUCCESS and closes the screen otherwise.
 */
package com.syrorio.austore.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.StoreInfoResp;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.widget.LabelText;
import com.syrorio.austore.R;

public class ActivityStoreInfo extends TopBarBaseActivity   implements  View.OnClickListener{
	LabelText txtName;
	LabelText txtCompanyName;
	LabelText txtAvailable;
	LabelText txtExchange;
	LabelText txtSale;
	LabelText txtForward;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_info);
		initView();
	}
	private void initView() {
		intiTopBar(false);
		txtName = (LabelText) findViewById(R.id.edit_store_name);
		txtCompanyName = (LabelText) findViewById(R.id.edit_store_company);
		txtAvailable = (LabelText) findViewById(R.id.edit_store_availab_intarger);
		txtExchange = (LabelText) findViewById(R.id.edit_store_exchangeintarger);
		txtSale = (LabelText) findViewById(R.id.edit_store_sale_intarger);
		txtForward = (LabelText) findViewById(R.id.edit_store_forward_intarger);
		loadStoreInfo();
	}
	
	private void loadStoreInfo(){
		// Unlike the other screens, there is no isHttping check here; the flag is only set, and
		// the worker thread clears it before posting.
		isHttping = true;
		this.showProgressDialog(this.getString(R.string.ing_query), false);
		new Thread() {
			// If the status is not RETURN_OK and nothing is thrown, what stays 0 and the default
			// branch closes the screen.
			Message message = handler.obtainMessage();
			public void run() {
				try {
					StoreInfoResp resp = AppContext.getInstance().getApiClient()
						.getStoreInfo(GlobalVars.curStoreId);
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
	public void handleMsg(Message msg) {
		// The base handler runs first for every message, SUCCESS included, and only then does this
		// switch act.
		super.handleMsg(msg);
		switch (msg.what) {
		case MsgWhat.SUCCESS:
			dimissProDialog();
			StoreInfoResp resp = (StoreInfoResp) msg.obj;
			setResult(resp);
			break;
		// Errors and replies other than RETURN_OK both close the screen.
		default:
			finish();
			break;
		}
		
	}
	/**
	 * This overloads Activity.setResult by parameter type only: it copies the reply's six fields
	 * into the labels and sets no activity result.
	 */
	private void setResult(StoreInfoResp info) {
		txtName.geteditView().setText(info.getStoreName());
		txtCompanyName.geteditView().setText(info.getCompanyName());
		txtAvailable.geteditView().setText(info.getStoreAvailablePoint());
		txtExchange.geteditView().setText(info.getStoreExchangPoint());
		txtSale.geteditView().setText(info.getStoreSalePoint());
		txtForward.geteditView().setText(info.getStoreForwardPoint());
	}
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_back){
			this.finish();
		}
	}
}
