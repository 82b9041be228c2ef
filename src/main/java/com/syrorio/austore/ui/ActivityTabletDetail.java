/*
 * Shows one report page in a web view. It reads the URL and the report item from the intent, turns
 * a URL that starts with "/" into a full one by prefixing URL_BASE, sets the app cookie and user
 * agent, and then loads the page. Nothing loads when no network is available.
 */
package com.syrorio.austore.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syrorio.au.app.ApiClient;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.bean.ReportItemBean;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.au.widget.MyWebView;
import com.syrorio.austore.R;

public class ActivityTabletDetail extends TopBarBaseActivity {
	private static final String TAG = "ActivityTabletDetail";
	private static final boolean DEBUG = GlobalSettings.DEBUG;
	private MyWebView wv_main;
	private String wapUrl;
	ReportItemBean promoData;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content view is set, so this comes
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_inf_detail);
		appContext = (AppContext) this.getApplication();
		wapUrl = this.getIntent().getStringExtra("wapUrl");
		promoData = (ReportItemBean) this.getIntent().getSerializableExtra("data");
		initView();
		loadPage();
	}


	private void initView(){
		intiTopBar(false);
		wv_main = (MyWebView) findViewById(R.id.wv_info_detail_main);
		setTitle("报表");
	}
	private void loadPage() {
		if (appContext.isNetworkAvailable()) {
			// relative paths are resolved against the server base URL
			String fullUrl;
			// For example, "/r/1" becomes URL_BASE + "/r/1", while any other value is loaded as it
			// stands.
			if(wapUrl.startsWith("/")){
				fullUrl = GlobalConstants.URL_BASE + wapUrl;
			} else {
				fullUrl = wapUrl;
			}
			// The cookie and user agent are set before loadUrl, so the first request already
			// carries them.
			wv_main.setCookie(appContext.getCookie());
			wv_main.getSettings().setUserAgentString(
					ApiClient.getUserAgent(appContext));
			wv_main.loadUrl(fullUrl);
		}
	}
	
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			this.finish();
		}
	}


	/**
	 * This does the same as the back button and takes the view only to match a click callback
	 * signature.
	 */
	public void doBack(View v) {
		finish();
	}
}
