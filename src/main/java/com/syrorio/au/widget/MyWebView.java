/*
 * A WebView inflated from a layout, with JavaScript on and a default client. It adds a helper that
 * puts a cookie into the shared cookie store for the server's base address.
 */
package com.syrorio.au.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrorio.au.setting.GlobalConstants;

/**
 * WebView that opens links in itself and can carry the app's session cookie to the server.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		setWebViewClient(new WebViewClient());
	}

	/**
	 * Stores the cookie ("name=value; Path=/...") for the server's address.
	 */
	public void setCookie(String cookie) {
		CookieManager cookieManager = CookieManager.getInstance();
		// Acceptance is switched on first, so the cookie set next is not refused.
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(GlobalConstants.URL_BASE, cookie);
	}
}
