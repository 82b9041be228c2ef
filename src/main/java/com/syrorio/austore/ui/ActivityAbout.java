/*
 * Shows an about screen whose only dynamic content is the installed app's version name. onCreate
 * reads that name from the package manager into curVersionName before initView builds the label,
 * so the label shows the value read; if the lookup throws, the default "1.0" stays. Both onClick
 * with btn_back and doBack just finish the screen.
 */
package com.syrorio.austore.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.austore.R;

public class ActivityAbout extends TopBarBaseActivity {

	private final static String TAG = "SettingAboutActivity";
	private static final boolean DEBUG = GlobalSettings.DEBUG;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);

		appContext = (AppContext) getApplication();
		getCurrentVersion();
		initView();
	}

	private void initView() {
		intiTopBar(false);
		tvVersion = (TextView) findViewById(R.id.about_version);
		tvVersion.setText("版本："+curVersionName);
	}

	String curVersionName="1.0";
	private TextView tvVersion;    
	/** 
	 * 获取当前客户端版本信息 
	 */  
	private void getCurrentVersion() {  
		try {  
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);  
			curVersionName = info.versionName;  

		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace(System.err);  
		}  
	}  

	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	
	public void doBack(View v) {
		finish();
	}

}
