package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point, which no registry serves. No push service runs on
 * this machine, so starting work records the request and binds no channel.
 */
public class PushManager {

	public static String apiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
	}
}
