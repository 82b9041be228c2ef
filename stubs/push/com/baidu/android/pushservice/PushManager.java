/*
 * Sends the bind reply at once to the app's own package. The ids come from a name-based UUID of
 * the key and ANDROID_ID, each half shifted right to stay non-negative.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the push SDK's entry point, which no registry serves. No push service runs on
 * this machine, so startWork binds at once and hands the result to the app by broadcast.
 *
 * Bind result: action ACTION_BIND with EXTRA_ERROR (int, 0 when bound), EXTRA_USER_ID and
 * EXTRA_CHANNEL_ID (strings worked out from the api key and this device). No api key fails.
 *
 * Pushed message: action ACTION_MESSAGE with EXTRA_MESSAGE, a JSON object of the message's
 * fields, e.g. {"id":"9","title":"...","digest":"...","msgType":"2","sendType":"2"}. A run pushes
 * one as the service would: sendBroadcast(new Intent(ACTION_MESSAGE).putExtra(EXTRA_MESSAGE, json)).
 */
public class PushManager {

	public static final String ACTION_BIND = "com.baidu.android.pushservice.BIND";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.MESSAGE";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_MESSAGE = "message";

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent result = new Intent(ACTION_BIND).setPackage(context.getPackageName());
		if (apiKey == null || apiKey.length() == 0) {
			result.putExtra(EXTRA_ERROR, 1);
		} else {
			String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			UUID id = UUID.nameUUIDFromBytes((apiKey + "/" + device).getBytes());
			result.putExtra(EXTRA_ERROR, 0);
			result.putExtra(EXTRA_USER_ID, Long.toString(id.getMostSignificantBits() >>> 1));
			result.putExtra(EXTRA_CHANNEL_ID, Long.toString(id.getLeastSignificantBits() >>> 1));
		}
		context.sendBroadcast(result);
	}
}
