/*
 * Shows a promotion's web page inside an embedded web view. onCreate reads the "wapUrl" and "data"
 * extras, initView sets up the top bar and finds the web view, and loadPage turns the address into
 * a full one and loads it with the app's cookie and user agent. The back button and doBack both
 * finish the activity.
 */
package com.syrorio.austore.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syrorio.au.app.ApiClient;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.bean.PromoBean;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.au.widget.MyWebView;
import com.syrorio.austore.R;

/***
 * 促销活动详情页面
 * 
 *
 */
public class ActivityPromotionDetail extends TopBarBaseActivity
{

	private static final String TAG = "ProductInfDetailActivity";

	private static final boolean DEBUG = GlobalSettings.DEBUG;

	private MyWebView wv_main;

	private AppContext appContext;

	private String wapUrl;

	PromoBean promoData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must run before setContentView, because Android refuses window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_inf_detail);
		promoData = (PromoBean) getIntent().getSerializableExtra("data");
		appContext = (AppContext) getApplication();
		wapUrl = getIntent().getStringExtra("wapUrl");
		promoData = (PromoBean) getIntent().getSerializableExtra("data");

		initView();
		loadPage();

	}

	private void initView()
	{
		intiTopBar(false);

		wv_main = (MyWebView) findViewById(R.id.wv_info_detail_main);

	}

	/***
	 * 加载Web视图
	 */
	private void loadPage()
	{
		// When the network is unavailable nothing is loaded and no message is shown, so the web
		// view stays blank.
		if (appContext.isNetworkAvailable())
		{
			// 加载促销详情页面，相对地址拼接基础地址
			String fullUrl;
			// A relative path such as "/promo/1" becomes URL_BASE + "/promo/1". Any other value,
			// such as a full address, is used unchanged.
			if (wapUrl.startsWith("/"))
			{
				fullUrl = GlobalConstants.URL_BASE + wapUrl;
			} else
			{
				fullUrl = wapUrl;
			}

			// Cookie and user agent are set before loadUrl, so the page request is made with them
			// in place.
			wv_main.setCookie(appContext.getCookie());
			wv_main.getSettings().setUserAgentString(ApiClient.getUserAgent(appContext));
			wv_main.loadUrl(fullUrl);

		}
	}

	/**
	 * 点击监听
	 */
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{
			finish();
		}
	}

	/***
	 * 返回按钮事件
	 * 
	 * @param v
	 */
	public void doBack(View v)
	{
		finish();
	}
}
