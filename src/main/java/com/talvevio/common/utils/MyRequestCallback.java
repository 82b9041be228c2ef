/*
 * Adds a Cookie header and a User-Agent to each request that Spring's client runs it on. Both
 * values are fixed in the constructor, so one instance serves any number of requests.
 */
package com.talvevio.common.utils;

import org.springframework.http.client.ClientHttpRequest;
import org.springframework.web.client.RequestCallback;

import java.io.IOException;

/**
 * Sends the session cookie and the app's user agent with a GET.
 */
public class MyRequestCallback implements RequestCallback {

	private final String cookie;
	private final String userAgent;

	public MyRequestCallback(String cookie, String userAgent) {
		this.cookie = cookie;
		this.userAgent = userAgent;
	}

	@Override
	public void doWithRequest(ClientHttpRequest request) throws IOException {
		// set replaces any Cookie value already on the request rather than adding a second one.
		request.getHeaders().set("Cookie", cookie);
		request.getHeaders().setUserAgent(userAgent);
	}
}
