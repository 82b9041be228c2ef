/*
 * Runs the main screen of the store app: it picks the current store, shows an unread-message badge
 * and a promotion badge, and opens feature screens from tiles gated by a permission string. Store
 * state is shared through GlobalVars. This screen sets stores, curStoreIndex, curStoreId and
 * curCompanyId at startup and on each menu pick, and saves curStoreId to preferences in onStop so
 * the next start restores it. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, refreshes the badge on new messages and loads the message list after push binding
 * succeeds or fails.
 */
package com.syrorio.austore.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.bean.MsgNumResp;
import com.syrorio.au.bean.StoreBean;
import com.syrorio.au.db.MsgTablet;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.IntentKey;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ProjectUtils;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.widget.CustomMenu;
import com.syrorio.au.widget.CustomMenuItem;
import com.syrorio.austore.R;
import com.syrorio.austore.ui.push.TdGetMsgList;
import com.syrorio.austore.ui.push.TdSendChannid;
import com.syrorio.austore.ui.push.Utils;

import java.util.ArrayList;

public class ActivityHome extends TopBarBaseActivity implements View.OnClickListener, CustomMenu.OnMenuItemSelectedListener{
	private CustomMenu mMenu;
	TextView txtNum,txtProNum;
	NumBrodacast msgNumVBroad;
	/**
	 * Message id read from the launching intent in onResume; null when none was passed.
	 */
	String msgid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);
		// Must run before setProNum and loadMenuItems, which read GlobalVars.curStoreIndex and
		// GlobalVars.stores.
		setCurrentStore();

		intiTopBar(true);
		txtNum=(TextView)findViewById(R.id.txt_num);
		txtProNum=(TextView)findViewById(R.id.txt_pro_num);
        setProNum();

		loadMenuItems();

		msgNumVBroad=new NumBrodacast();

		IntentFilter intentflit=new IntentFilter();
		intentflit.addAction(Actions.ACTION_NWE_MSG);
		intentflit.addAction(Actions.ACTION_BIND_SUCCESS);
		intentflit.addAction(Actions.ACTION_BIND_FIAL);
		registerReceiver(msgNumVBroad, intentflit);

		initBaidu();


	}
	/**
	 * Requests the server message count for the current user, passing an empty company id and the
	 * last modification times saved in preferences, each defaulting to "0" when absent.
	 */
	private void getNum(){
		String mod0=AppContext.getInstance().mPrefs.getString(Preferences.MODTIME0,"0");
		String mod1=AppContext.getInstance().mPrefs.getString(Preferences.MODTIME1,"0");
		getMsgNum(Preferences.getUser(), "", Preferences.getBaiduUserid(), Preferences.getChannid(),
				mod0,mod1 );
	}
	/**
	 * Before the first bind the push service is started with the api_key metadata value; once
	 * bound, the channel id is sent, unless preferences already record it as sent.
	 */
	private void initBaidu(){
		if(!Utils.hasBind(ActivityHome.this)) {
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(ActivityHome.this, "api_key"));
		}
		else {
			if(!Preferences.getIsSendChannid()){
				new TdSendChannid(ActivityHome.this).start();
			}
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		reshTxtNum();
		msgid= IntentKey.getMsgId(getIntent());
		System.out.println("ActivityHome.onResume()--" + msgid);
		// The extra is removed and msgid cleared after opening the message center, so a later
		// resume with the same intent does not open it again.
		if(msgid!=null) {
			jumpintent.setClass(ActivityHome.this, ActivityMsgConter.class);
			startActivity(jumpintent);
			getIntent().removeExtra(IntentKey.MSG_ID);
			msgid=null;
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(msgNumVBroad);
	}

	@Override
	public void handleMsg(Message msg){
		super.handleMsg(msg);
	}

	/**
	 * The work is posted through the handler and runs when dequeued; it is called from onResume
	 * and from the receiver. Counts are capped for display: 150 unread shows "99", and zero or
	 * less hides the badge while keeping its layout space.
	 */
	private void reshTxtNum(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				int msgnum=MsgTablet.getUnreadNum(AppContext.getInstance().db,GlobalVars.user);
				if(msgnum>99) msgnum=99;
				txtNum.setText(""+msgnum);
				if(msgnum<=0){
					txtNum.setVisibility(View.INVISIBLE);
				}
				else {
					txtNum.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The request runs on a new thread and the result returns through the inherited handler; this
	 * class's handleMsg only forwards it to the superclass.
	 */
	private void getMsgNum(final String user,final String companyId,final String bduserid,final String channid,
						   final String modTime0,final String modTime1){
		new Thread(){
			Message message=handler.obtainMessage();
			public void run(){
				try {
					MsgNumResp resp=AppContext.getInstance().getApiClient().getMsgNUm(user, companyId,
							bduserid,channid,modTime0,modTime1);
					// Only RETURN_OK stores the total in GlobalVars.msgNum and sends SUCCESS_GET_MSGNUM.
					// Any other status sends the message with what left at 0 from obtainMessage.
					// An AppException sends FAIL_GET_MSGNUM.
					if(resp.getStatusCode()==ServerRetCode.RETURN_OK){
						message.what=MsgWhat.SUCCESS_GET_MSGNUM;
						message.obj=resp;
						GlobalVars.msgNum=resp.getTotalnum();
					}
				}catch (AppException e) {
					e.printStackTrace();
					message.what = MsgWhat.FAIL_GET_MSGNUM;
					message.obj = e;
				}
				handler.sendMessage(message);
			}
		}.start();
	}


	@Override
	protected void onStop(){
		super.onStop();
		Preferences.setStoreId(preferences, GlobalVars.curStoreId);
	}

	/**
	 * Starts from index 0 and moves to the saved store only if its id is found, so a missing or
	 * stale saved id falls back to the first store; for example a saved id matching the third
	 * entry gives index 2. GlobalVars.stores must hold at least one store, and its company id must
	 * parse as an int.
	 */
	private void setCurrentStore(){
		 GlobalVars.curStoreIndex=0;

		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
		String storeId=Preferences.getStoreId(prefs);
		if(storeId!=null){
			int index=getStoreIndex(storeId);
			if(index>=0) GlobalVars.curStoreIndex=index;
		}

		StoreBean store=GlobalVars.stores.get(GlobalVars.curStoreIndex);
		GlobalVars.curCompanyId=Integer.parseInt(store.getCompanyId());
		GlobalVars.curStoreId=store.getStoreId();
	}
	private void setProNum(){
		StoreBean store=GlobalVars.stores.get(GlobalVars.curStoreIndex);
        // A promotion count of "0" hides the badge; the text is set either way.
        if("0".equals(store.getPromnNum()))
			txtProNum.setVisibility(View.INVISIBLE);
		else
			txtProNum.setVisibility(View.VISIBLE);
		txtProNum.setText(store.getPromnNum());
	}

	/**
	 * Linear search returning the index of the first store whose id equals storeId, or -1 if none
	 * does.
	 */
	private int getStoreIndex(String storeId){
		int index=-1;
		StoreBean store;
		for(int i=0;i<GlobalVars.stores.size();i++){
			store=GlobalVars.stores.get(i);
			if(store.getStoreId().equals(storeId)){
				index=i;
				break;
			}
		}
		return index;
	}
	@Override
	public void onClick(View v) {
		int viewid=v.getId();
		// Every click passes the permission check first; a denied view only shows a toast and
		// opens nothing.
		if (hasPermission(viewid) == false) {
			ProjectUtils.makeToast(ActivityHome.this, "当前无操作权限");
		}
		else {
			if (viewid == R.id.img_reg) {
				jumpintent.setClass(this, ActivityVipReg.class);
				startActivity(jumpintent);
			} else if (viewid == R.id.img_vip_integra) {
				jumpintent.setClass(this, ActivityVipIntrager.class);
				startActivity(jumpintent);
			} else if (viewid == R.id.img_vip_exchange) {
				jumpintent.setClass(this, ActivityVipExchange.class);
				startActivity(jumpintent);
			} else if (viewid == R.id.img_vip_query) {
				jumpintent.setClass(this, ActivityVipQueryCheck.class);
				startActivity(jumpintent);
			} else if (viewid == R.id.img_vip_edit) {
				jumpintent.setClass(this, ActivityVipEditCheck.class);
				startActivity(jumpintent);
			} else if (viewid == R.id.img_checktrue) {
				jumpintent.setClass(this, ActivityCheckTrue.class);
				startActivity(jumpintent);
			} else if (viewid == R.id.btn_setting) {
				jumpintent.setClass(this, ActivitySet.class);
				startActivity(jumpintent);
			} else if (viewid == R.id.btn_msg) {
				jumpintent.setClass(this, ActivityMsgConter.class);
				startActivity(jumpintent);
			}
			else if (viewid == R.id.img_sale_pro) {
				jumpintent.setClass(this, ActivityPromotionHome.class);
				startActivity(jumpintent);
			}
			else if (viewid == R.id.img_table) {
				jumpintent.setClass(this, ActivityTablet.class);
				startActivity(jumpintent);
			}
			else if (viewid == R.id.btn_logo) {
				doMenu();
			}
			else if (viewid == R.id.img_store_exchange) {
				jumpintent.setClass(this, ActivityStoreExchange.class);
				startActivity(jumpintent);
			}
			else {
				jumpintent.setClass(this, ActivityBuild.class);
				startActivity(jumpintent);
			}
		}
    }

	/**
	 * Grants access only when GlobalVars.permission is non-null and exactly FUNC_COUNT characters
	 * long, and the character at the view's function slot is '1'. Once the string is valid, the
	 * table, message and logo views are always allowed, and the settings button uses the report
	 * slot. Any other view id keeps '0' and is denied. With a wrong-length string every view is
	 * denied, including message and logo. For example, a '1' at FUNC_REG and a '0' at
	 * FUNC_VIP_QUERY lets registration open but makes the query tile show the toast.
	 */
	boolean hasPermission(int viewId){
		boolean flag=false;
		if(GlobalVars.permission != null && GlobalVars.permission.length()==GlobalConstants.FUNC_COUNT) {
			char permission='0';
			switch (viewId){
				case R.id.img_reg: permission=GlobalVars.permission.charAt(GlobalConstants.FUNC_REG);break;
				case R.id.img_vip_integra: permission= GlobalVars.permission.charAt(GlobalConstants.FUNC_INTEGRA); break;
				case R.id.img_sale_pro: permission= GlobalVars.permission.charAt(GlobalConstants.FUNC_SALE_PRO); break;
				case R.id.img_vip_exchange: permission=GlobalVars.permission.charAt(GlobalConstants.FUNC_VIP_EXCHANGE);break;
				case R.id.img_vip_query: permission=GlobalVars.permission.charAt(GlobalConstants.FUNC_VIP_QUERY);break;
				case R.id.img_checktrue: permission=GlobalVars.permission.charAt(GlobalConstants.FUNC_CHECKTRUE); break;
				case R.id.img_vip_edit: permission=GlobalVars.permission.charAt(GlobalConstants.FUNC_VIP_EDIT);break;
				case R.id.img_store_exchange: permission=GlobalVars.permission.charAt(GlobalConstants.FUNC_STORE_EXCHANGE);break;
				case R.id.img_table:
				case R.id.btn_msg:
				case R.id.btn_logo: permission='1';break;
				case R.id.btn_setting:permission=GlobalVars.permission.charAt(GlobalConstants.FUNC_REPORT); break;

				default: break;
			}
			if(permission =='1') flag=true;
		}
		else {
			if(GlobalSettings.DEBUG) Log.e("ActivityHome", "权限字符串错误");
		}
		return flag;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for the menu key, so that key is consumed and not passed to the superclass.
		boolean bRet = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
			// Back first closes an open store menu; only when the menu is closed does it clear the
			// login flag and exit the app.
			if( mMenu.isShowing() ){
				mMenu.hide();
			}else{
				GlobalVars.isLogin=false;
                ProjectUtils.exitApp(ActivityHome.this);
				bRet = super.onKeyDown(keyCode, event);
			}
		}else if(keyCode == KeyEvent.KEYCODE_MENU){//菜单键
			doMenu();
		}else{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	private void loadMenuItems() {

		mMenu = new CustomMenu(ActivityHome.this, this, this.getLayoutInflater());
		mMenu.setHideOnSelect(true);
		// Three store items per row in portrait, six in landscape.
		mMenu.setItemsPerLineInPortraitOrientation(3);
		mMenu.setItemsPerLineInLandscapeOrientation(6);

		// One menu item per store; the item id is the store's index
		ArrayList<CustomMenuItem> menuItemList = new ArrayList<CustomMenuItem>();
		for(int i=0;i<GlobalVars.stores.size();i++) {
			StoreBean store=GlobalVars.stores.get(i);
			CustomMenuItem menuItem = new CustomMenuItem();
			menuItem.setCaption(store.getStoreName());
			menuItem.setId(i);
			menuItem.setStoreId(store.getStoreId());
			menuItemList.add(menuItem);
		}

		// Items are only set while the menu is hidden; if setting them throws, the exception
		// message is shown in an alert instead.
		if(!mMenu.isShowing()){
			try {
				mMenu.setMenuItems(menuItemList);
			} catch (Exception e) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Egads!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}
	}

	/**
	 * Toggles the store menu, anchored at the registration tile view.
	 */
	private void doMenu(){
		if( mMenu.isShowing()){
			mMenu.hide();
		}else{
			mMenu.show(findViewById(R.id.img_reg));
		}
	}

	/**
	 * Switches store the same way setCurrentStore does, then refreshes the promotion badge and the
	 * background. The choice reaches preferences only in onStop.
	 */
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem menuItem) {
		int index=menuItem.getId();
		StoreBean store=GlobalVars.stores.get(index);
		GlobalVars.curStoreIndex=index;
		GlobalVars.curCompanyId=Integer.parseInt(store.getCompanyId());
		GlobalVars.curStoreId=store.getStoreId();
        setProNum();
		refershBg();
	}
	/**
	 * A new-message broadcast refreshes the badge; on bind success or failure a new thread fetches
	 * the message list.
	 */
	class NumBrodacast extends  BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Actions.ACTION_NWE_MSG)) {
				reshTxtNum();
			}
			else if(intent.getAction().equals(Actions.ACTION_BIND_SUCCESS)||intent.getAction().equals(Actions.ACTION_BIND_FIAL)){
				new TdGetMsgList(context).start();
			}
		}
	}
}
