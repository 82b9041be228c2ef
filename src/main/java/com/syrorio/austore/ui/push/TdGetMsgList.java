/*
 * Pulls the signed-in user's new messages from the API on a background thread, stores them in the
 * public and private message tables, and records the newest modification times so the next pull
 * sends them back. run reads the user and push ids from default preferences, calls getMsgList, and
 * hands the response to updateMsgDb, which inserts each message and then refreshes the stored mod
 * times. On success a new-message broadcast goes out. On an AppException the channel-id-sent flag
 * is cleared instead. The writable database opened in the constructor is closed on every exit
 * path.
 */
package com.syrorio.austore.ui.push;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.Actions;
import com.syrorio.au.bean.MsgListResp;
import com.syrorio.au.bean.MsgPriBean;
import com.syrorio.au.bean.MsgPubBean;
import com.syrorio.au.db.DBlite;
import com.syrorio.au.db.LoginUserTable;
import com.syrorio.au.db.MsgTablet;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.Preferences;

import java.util.List;

/**
 * des: 更新消息
 */
public class TdGetMsgList extends Thread {
    DBlite dbhelper;
    SQLiteDatabase db;
    SharedPreferences pres;
    Context context;
    /**
     * The writable database opened here is closed in updateMsgDb, which also drops the helper
     * reference, or at the end of run when nothing was fetched.
     */
    public TdGetMsgList( Context context1){
        this.context=context1;
        pres = PreferenceManager.getDefaultSharedPreferences(context1);
        dbhelper = new DBlite(context1);
        db = dbhelper.getWritableDatabase();
    }

    @Override
    public void run() {
        super.run();
        try {
            String  user=pres.getString(Preferences.PREFERENCE_USER, null);
            if (user!=null) {
                // The two mod times come from the last updateModtime run and default to 0 when
                // never saved. The Baidu ids default to an empty string.
                MsgListResp response = AppContext.getInstance().getApiClient().getMsgList(pres.getString(Preferences.PREFERENCE_USER, null), pres.getString(Preferences.BAIDU_USERID, ""), pres.getString(Preferences.BAIDU_CHANNLID, ""), pres.getLong(Preferences.MODTIME0, 0), pres.getLong(Preferences.MODTIME1, 0));
                updateMsgDb(response);

                // This line is only reached after updateMsgDb has returned, so receivers find the
                // new rows already stored. A thrown AppException skips it.
                context.sendBroadcast(new Intent(Actions.ACTION_NWE_MSG));
            }
        } catch (AppException e) {
            e.printStackTrace();
            // A failed fetch clears the channel-id-sent flag, the same flag TdSendChannid sets on
            // success.
            Preferences.setIsSendChannid(false);
        } finally {
            // Without this check the database would be closed twice. updateMsgDb already closed it
            // on the success path, so this only acts when the user was null or the request threw.
            if (db.isOpen()) {
                db.close();
            }
        }

    }

    /**
     * The order matters here. updateModtime reads the mod times back from the tables, so it must
     * run after both insert passes.
     */
    private void updateMsgDb(MsgListResp response){
        updatePubMsg(response.getMessageList0());
        updatepriMsg(response.getMessageList1());
        updateModtime();
        db.close();
        dbhelper=null;
    }
    /**
     * 保存modtime
     */
    private void updateModtime(){
        if (pres.getString(Preferences.PREFERENCE_USER, null)!=null) {
            // mode1 belongs to the private table and mode0 to the public one. They are saved to
            // the user row and to preferences as MODTIME1 and MODTIME0, which run sends with the
            // next request.
            long mode1= MsgTablet.queryModeTime(AppContext.getInstance().db, MsgTablet.getpriTabletName(pres.getString(Preferences.PREFERENCE_USER, "")));
            long mode0= MsgTablet.queryModeTime(AppContext.getInstance().db, MsgTablet.getPubTabletName(pres.getString(Preferences.PREFERENCE_USER, "")));
            LoginUserTable.updateModTime(AppContext.getInstance().db, pres.getString(Preferences.PREFERENCE_USER, ""), mode0, mode1);
            SharedPreferences.Editor editor = pres.edit();
            editor.putLong(Preferences.MODTIME0, mode0);
            editor.putLong(Preferences.MODTIME1, mode1);
            // commit writes synchronously, which is acceptable because this already runs off the
            // main thread.
            editor.commit();
        }
    }

    /**
     * 保存公共消息数据到数据库
     * @param list
     */
    private void updatePubMsg(List<MsgPubBean> list) {
        if (list!=null) {
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                MsgPubBean cb = list.get(i);
                int opeaptype = cb.getOperateType();
                // Only entries with operate type 0 are inserted. Any other value is skipped
                // without touching the table.
                if (opeaptype == 0) {
                    // Errors are swallowed per row, so one failed insert does not stop the rest of
                    // the list.
                    try{
                        values.put(MsgTablet.TID, cb.getUniqueId());
                        values.put(MsgTablet.MSG_ID, cb.getId());
                        values.put(MsgTablet.TITLE, cb.getTitle());
                        values.put(MsgTablet.DESC, cb.getDigest());
                        values.put(MsgTablet.ISREAD, cb.getIsread());
                        values.put(MsgTablet.SEND_TYPE, cb.getSendType());
                        values.put(MsgTablet.PUBTIME, cb.getPubTime());
                        // The insert targets the public table named from GlobalVars.user. The
                        // private pass names its table from Preferences.getUser() instead.
                        AppContext.getInstance().db.insert(MsgTablet.getPubTabletName(GlobalVars.user), null, values);
                    }catch (SQLiteException e) {
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    /**
     * 保存私有数据到数据库
     * @param list
     */
    private void updatepriMsg(List<MsgPriBean> list) {
        if (list!=null) {
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                MsgPriBean cb = list.get(i);
                int opeaptype = cb.getOperateType();
                // Same rule as for public messages.
                if (opeaptype == 0) {
                    try{
                        values.put(MsgTablet.TID, cb.getUniqueId());
                        values.put(MsgTablet.MSG_ID, cb.getId());
                        values.put(MsgTablet.TITLE, cb.getTitle());
                        values.put(MsgTablet.DESC, cb.getDigest());
                        values.put(MsgTablet.ISREAD, cb.getIsread());
                        values.put(MsgTablet.PUBTIME, cb.getPubTime());
                        values.put(MsgTablet.SEND_TYPE, cb.getSendType());
                        AppContext.getInstance().db.insert(MsgTablet.getpriTabletName(Preferences.getUser()), null, values);
                    }catch (SQLiteException e) {
                    } catch (Exception e) {
                    }

                }
            }
        }
    }
}
