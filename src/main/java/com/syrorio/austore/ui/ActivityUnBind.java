/*
 * Lists the stores bound to this device and unbinds one after confirmation. A tapped row opens a
 * dialog with the store's id and name. Confirming posts the user, imei and storeId on a worker
 * thread if the network is available. When SUCCESS comes back through the handler, the server
 * message is shown and logout(false) is called.
 */
package com.syrorio.austore.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrorio.au.adapter.BindListAdpter;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.bean.StoreBean;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.austore.R;

import org.springframework.util.LinkedMultiValueMap;

public class ActivityUnBind extends TopBarBaseActivity implements  View.OnClickListener {
	ListView lvBind;
	protected SharedPreferences preferences;
	private AppContext appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		appContext = (AppContext) this.getApplication();
		initView(savedInstanceState);
	}
	
	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);
		lvBind = (ListView) findViewById(R.id.list_unbind);
		lvBind.setAdapter(new BindListAdpter());
		lvBind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position is used as an index into GlobalVars.stores, so the adapter's
				// rows must follow that list's order.
				unbindDialog(GlobalVars.stores.get(position));
			}
		});
	}

	public void unbindDialog(final StoreBean store) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setTitle("是否解除该门店");
		// The message shows two lines, the store id and then the store name, each after its label.
		dialog.setMessage(String.format("门店编码:%s\n门店名称:%s",store.getStoreId(),store.getStoreName()));
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
				map.add("user", Preferences.getUser(preferences));
				map.add("imei", AppContext.imei);
				map.add("storeId", store.getStoreId());
				// The network is checked only after the user confirms, and the request is not sent
				// when the check fails.
				if (checkNetworkAvailable(true)) {
					doUnBind(map);
				}
			}
		});
		// The cancel listener is empty; the dialog simply closes and nothing is sent.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			}
		});
		dialog.create().show();
	}

	/**
	 * There is no isHttping guard here. RETURN_OK maps to SUCCESS and other statuses to FAIL; both
	 * carry the response. Exceptions map to APP_EXCEPTION.
	 */
	private void doUnBind(final LinkedMultiValueMap<String, String> map) {
		this.showProgressDialog(this.getString(R.string.ing_submit), false);
		new Thread() {
			// The message is obtained when the thread object is built, and what and obj are filled
			// in on the worker thread before it is posted.
			Message message = handler.obtainMessage();

			public void run() {
				try {
					SimpleResp resp = appContext.getApiClient()
							.unbind(appContext, map);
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
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void handleMsg(Message msg) {
		// The base handler runs for every message first. The progress dialog is then dismissed
		// whatever the result, and only SUCCESS goes on to show the message and log out.
		super.handleMsg(msg);
		int what = msg.what;
		this.dimissProDialog();
		if (what == MsgWhat.SUCCESS) {
			SimpleResp resp = (SimpleResp) msg.obj;
			this.showDefautToast(resp.getMessage());
			logout(false);
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_back){
			this.finish();
		}
	}
}
