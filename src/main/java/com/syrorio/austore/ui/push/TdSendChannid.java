/*
 * Registers the push binding by sending the stored user, Baidu user id and channel id to the API
 * on a background thread. It records the outcome in Preferences' channel-id-sent flag and
 * announces it with a bind-success or bind-failure broadcast.
 */
package com.syrorio.austore.ui.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.util.Preferences;

/**
 * des: 发送 百度channid
 */
public class TdSendChannid extends Thread {
    Context context;
    SharedPreferences pres;
    public TdSendChannid( Context context1){
        this.context=context1;
        pres = PreferenceManager.getDefaultSharedPreferences(context1);
    }



    @Override
    public void run() {
        super.run();
        try {

            AppContext.getInstance().getApiClient().sendUserChannelId(Preferences.getUser(pres), Preferences.getBaiduUserid(pres), Preferences.getChannid(pres));
            // The flag is set before the broadcast, so receivers that check it already see true.
            Preferences.setIsSendChannid(true);
            /**
             * 绑定成功
             */
            context.sendBroadcast(new Intent(Actions.ACTION_BIND_SUCCESS));

        } catch (AppException e) {
            e.printStackTrace();
            // Clearing the flag on failure keeps it false until a send succeeds.
            Preferences.setIsSendChannid(false);

            /**
             * 绑定失败
             */
            context.sendBroadcast(new Intent(Actions.ACTION_BIND_FIAL));
        }

    }
}
