/*
 * Shows a product detail page in a web view, using the URL passed in the "wapUrl" intent extra. A
 * path that starts with "/" is joined to the server base URL. The session cookie is attached only
 * when the final URL is http or https on the same host as the base URL. Nothing is loaded while
 * the network is unavailable.
 */
package com.syrorio.austore.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syrorio.au.app.ApiClient;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.au.widget.MyWebView;
import com.syrorio.austore.R;

public class ProductInfDetailActivity extends TopBarBaseActivity {

	private static final String TAG = "ProductInfDetailActivity";
	private static final boolean DEBUG = GlobalSettings.DEBUG;
	private MyWebView wv_main;
	private long id;
	private String wapUrl;
	private String catName;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because a window feature cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_inf_detail);
		appContext = (AppContext) getApplication();

		Intent intent = getIntent();
		// The "id" extra defaults to 0 when it is missing.
		id = intent.getLongExtra("id", 0);
		wapUrl = intent.getStringExtra("wapUrl");
		catName = intent.getStringExtra("CAT_NAME");

		initView();
		loadPage();
	}

	private void initView() {
		intiTopBar(false);
		wv_main = (MyWebView) findViewById(R.id.wv_info_detail_main);
	}

	private void loadPage() {
		if (appContext.isNetworkAvailable()) {
			String fullUrl;
			// relative paths are resolved against the server base URL
			if (wapUrl.startsWith("/")) {
				fullUrl = new StringBuilder().append(GlobalConstants.URL_BASE).append(wapUrl)
						.toString();
			} else {
				fullUrl = wapUrl;
			}
			// For example, "/goods/1" becomes the base URL followed by "/goods/1" and gets the
			// cookie, while a link to another host is loaded without it.
			if (isServerUrl(fullUrl)) {
				wv_main.setCookie(appContext.getCookie());
			}
			wv_main.getSettings().setUserAgentString(
					ApiClient.getUserAgent(appContext));
			wv_main.loadUrl(fullUrl);
		}
	}

	private static boolean isServerUrl(String url) {
		Uri target = Uri.parse(url);
		String baseHost = Uri.parse(String.valueOf(GlobalConstants.URL_BASE)).getHost();
		String scheme = target.getScheme();
		// The host is compared without regard to case, and a base URL with no host never matches,
		// so no cookie is sent in that case.
		return baseHost != null && baseHost.equalsIgnoreCase(target.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	public void doBack(View v) {
		finish();
	}
}
