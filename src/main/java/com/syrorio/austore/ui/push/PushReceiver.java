/*
 * Handles two broadcasts from the push service. A bind result, on success, saves the user and
 * channel ids and starts a thread that sends them. An incoming message is parsed from JSON and
 * shown as a notification. Other actions are ignored.
 */
package com.syrorio.austore.ui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.syrorio.au.bean.MsgBean;
import com.syrorio.au.util.AndroidTool;
import com.syrorio.au.util.Preferences;
import com.talvevio.common.utils.JsonUtils;

/**
 * des: 接收推送服务的绑定结果和推送消息
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The error extra defaults to -1, so a bind result without that extra is treated as a
		// failure.
		if (PushManager.ACTION_BIND.equals(intent.getAction())) {
			// 绑定成功：保存并发送 userid 和 channid；失败则不保存
			if (intent.getIntExtra(PushManager.EXTRA_ERROR, -1) == 0) {
				Preferences.setBaiduUserid(intent.getStringExtra(PushManager.EXTRA_USER_ID));
				Preferences.setChannid(intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID));
				// Uses the application context, which stays valid after onReceive returns.
				new TdSendChannid(context.getApplicationContext()).start();
			}
		} else if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			MsgBean msg = JsonUtils.json2bean(intent.getStringExtra(PushManager.EXTRA_MESSAGE), MsgBean.class);
			AndroidTool.showMsgNotif(context, msg);
		}
	}
}
