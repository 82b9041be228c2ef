/*
 * Signs a user in and routes them onward. A login tap checks both fields and hashes the password
 * unless it equals the stored one. The API call then runs on a worker thread that posts a Message
 * back to handleMsg. On success, or on some server refusals, savePreference stores the
 * credentials, creates the user's message tables and loads their stored modification times. The
 * activity then opens the home page or the binding page, or forces the app to exit, and msgId from
 * the launching intent is passed on to the home page.
 */
package com.syrorio.austore.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.talvevio.common.utils.MD5Util;
import com.talvevio.common.utils.StringUtils;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.LoginResp;
import com.syrorio.au.bean.StoreBean;
import com.syrorio.au.db.LoginUserTable;
import com.syrorio.au.db.MsgTablet;
import com.syrorio.au.log.LogPrint;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.IntentKey;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.au.util.ProjectUtils;
import com.syrorio.au.util.ServerRetCode;
import com.syrorio.au.util.UpdateManager;
import com.syrorio.au.widget.LabelEditText;
import com.syrorio.austore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：ActivityLogin
 * 类描述：登陆界面
 */
public class ActivityLogin extends BaseDBActivity implements View.OnClickListener {

    /**
     * User name and password of the current attempt, set by doLogin and read later by
     * savePreference; pass holds the hashed form, which is also what gets stored.
     */
    private String user;
    private String pass;

    private LabelEditText editUser;
    private LabelEditText editPwd;

    private CheckBox cbRememberPass;

    private AppContext appContext;

    /**
     * Remember-me choice read in initData; initView reads it, so initData must run first.
     */
    private boolean isRememberPass;

    /**
     * Message id from the launching intent, refreshed by onNewIntent and passed to the home page
     * after a successful login.
     */
    String msgId;

    Spinner spinnerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        appContext = (AppContext) getApplication();

        initData();
        initView(savedInstanceState);
        LogPrint.i(TAG, "ActivityLogin.onCreate()");
    }

    private void initData() {
        msgId = IntentKey.getMsgId(getIntent());
        System.out.println("ActivityLogin.initData()---msgid--" + msgId);

        // Drops any cookie left from an earlier session before a new login is attempted.
        appContext.cleanCookie();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isRememberPass = Preferences.getRememberMeChoice(preferences);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Replaces the id so a login that finishes after this intent forwards the newest message.
        msgId = IntentKey.getMsgId(intent);

        System.out.println("ActivityLogin.onNewIntent()---msgid--" + msgId);
    }

    private void initView(Bundle savedInstanceState) {
        editUser = (LabelEditText) findViewById(R.id.edit_user);
        editUser.setCanEmpty(false);

        editPwd = (LabelEditText) findViewById(R.id.edit_pwd);
        editPwd.setCanEmpty(false);

        cbRememberPass = (CheckBox) findViewById(R.id.cb_login_remember_pass);
        cbRememberPass.setChecked(isRememberPass);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The user name is always restored, the password only when remember-me was on. The stored
        // password is already the hash, which doLogin relies on so that it does not hash it a
        // second time.
        editUser.geteditView().setText(Preferences.getUser(preferences));
        if (isRememberPass) {
            editPwd.setEditTxt(Preferences.getPassword(preferences));
        }

        spinnerThread = (Spinner) findViewById(R.id.spinnerTestToRun);

    }

    @Override
    public void handleMsg(Message msg) {

        switch (msg.what) {

            // Credentials and tables are saved before the update check, so they persist even when
            // an update keeps the user on this page.
            case MsgWhat.SUCCESS:
                isHttping = false;
                dimissProDialog();

                savePreference();

                LoginResp resp = (LoginResp) msg.obj;
                GlobalVars.latestVersion = resp.getLatestVersion();
                GlobalVars.versionUrl = resp.getVersionUrl();
                GlobalVars.versionDesc = resp.getVersionDesc();
                GlobalVars.versionSize = Integer.parseInt(resp.getFileSize());

                GlobalVars.permission = resp.getPermission();
                // When an update is found the activity stays open, and neither isLogin nor the
                // store list is set.
                boolean hasUpdate = UpdateManager.getUpdateManager().checkAppUpdate(this, false);
                if (!hasUpdate) {
                    GlobalVars.isLogin = true;

                    List<StoreBean> stores = resp.getStores();
                    // A non-empty store list leads to the home page; a null or empty list opens
                    // the bind page with IS_EXIT set.
                    if (null != stores && stores.size() > 0) {
                        GlobalVars.stores = stores;

                        Intent i = new Intent(this, ActivityHome.class);
                        i.putExtra(IntentKey.MSG_ID, msgId);
                        startActivity(i);
                    } else {
                        // 转向绑定页
                        Intent i = new Intent(this, ActivityBindIme.class);
                        i.putExtra(IntentKey.IS_EXIT, true);
                        startActivity(i);
                    }

                    // Finishes in both branches so the login page is not left in the back stack.
                    finish();
                }
                break;

            case MsgWhat.APP_EXCEPTION:
                isHttping = false;
                dimissProDialog();

                AppException exception = (AppException) msg.obj;
                // The pending and no-permission codes still save the credentials, then force the
                // app to close with the server's text. The no-bind code saves them and goes to the
                // bind page, the same place an empty store list leads on success.
                switch (exception.getCode()) {
                    case ServerRetCode.LOGIN_ALL_PENDING:
                        savePreference();
                        ProjectUtils.exitAppForce(this, "系统提示", exception.getMsg());
                        break;
                    case ServerRetCode.LOGIN_NO_BIND:
                        savePreference();

                        finish();

                        Intent i = new Intent(this, ActivityBindIme.class);
                        i.putExtra(IntentKey.IS_EXIT, true);
                        startActivity(i);
                        break;
                    case ServerRetCode.LOGIN_NO_PERMISSION:
                        savePreference();
                        ProjectUtils.exitAppForce(this, "系统提示", exception.getMsg());
                        break;
                    default:
                        String errMsg = exception.getMsg();
                        // Falls back to the exception's own toast when the server sent no text.
                        if (StringUtils.isEmpty(errMsg)) {
                            exception.makeToast(this);
                        } else {
                            ProjectUtils.makeToast(this, errMsg);
                        }
                        break;
                }
                break;
        }
    }

    private List<StoreBean> getStores() {
        List<StoreBean> stores = new ArrayList<StoreBean>();

        StoreBean store = new StoreBean();
        store.setCompanyId("1");
        store.setStoreId("100001");
        store.setStoreName("品牌甲1店");
        stores.add(store);

        store = new StoreBean();
        store.setCompanyId("2");
        store.setStoreId("200001");
        store.setStoreName("品牌乙1店");
        stores.add(store);

        store = new StoreBean();
        store.setCompanyId("5");
        store.setStoreId("500001");
        store.setStoreName("品牌丙1店");
        stores.add(store);

        store = new StoreBean();
        store.setCompanyId("6");
        store.setStoreId("600001");
        store.setStoreName("品牌丁 1店");
        stores.add(store);

        store = new StoreBean();
        store.setCompanyId("1");
        store.setStoreId("100002");
        store.setStoreName("品牌甲2店");
        stores.add(store);

        store = new StoreBean();
        store.setCompanyId("2");
        store.setStoreId("200002");
        store.setStoreName("品牌乙2店");
        stores.add(store);

        store = new StoreBean();
        store.setCompanyId("5");
        store.setStoreId("500002");
        store.setStoreName("品牌丙2店");
        stores.add(store);

        store = new StoreBean();
        store.setCompanyId("6");
        store.setStoreId("600002");
        store.setStoreName("品牌丁 2店");
        stores.add(store);

        return stores;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.btn_login:
                doLogin();
                break;
            default:
                break;
        }
    }

    private void doLogin() {

        if (appContext.isNetworkAvailable()) {

            // A true result from checkEditEmpty stops the login; initView set both fields so they
            // may not be empty.
            if (editUser.checkEditEmpty("用户名不能为空")) {
                return;
            }
            if (editPwd.checkEditEmpty("密码不能为空")) {
                return;
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            user = editUser.getEditTxt();
            pass = editPwd.getEditTxt();

            // On a first login with typed "abc" the pair differs from the stored one, so "abc" is
            // turned into a 32-character MD5 string and savePreference stores that hash. On a
            // later start with remember-me on, the field holds that hash and the pair matches, so
            // it is sent unchanged instead of being hashed again.
            boolean isSamePass = user.equals(Preferences.getUser(preferences))
                    && pass.equals(Preferences.getPassword(preferences));

            if (!isSamePass) {
                pass = MD5Util.get32BitMD5String(pass);
            }

            showProgressDialog(getString(R.string.ing_login), false);
            // Set before the thread starts; handleMsg clears it for both the success and the
            // exception result.
            isHttping = true;
            doLogin(handler, user, pass);
        } else {
            Toast.makeText(this, getResources().getString(R.string.net_unavailable_txt), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The Message is obtained from handler when the Runnable is built, on the calling thread, then
     * filled and sent from the worker thread, and handler delivers it to handleMsg. Status
     * RETURN_OK gives SUCCESS with the response, any other status gives FAIL, and an AppException
     * gives APP_EXCEPTION with the exception as obj.
     */
    private void doLogin(final Handler handler, final String user, final String pass) {
        new Thread(new Runnable() {
            Message message = handler.obtainMessage();

            @Override
            public void run() {
                LoginResp resp;
                try {
                    resp = appContext.getApiClient().login(
                            appContext,
                            user,
                            pass);
                    if (resp.getStatusCode() == ServerRetCode.RETURN_OK) {
                        message.what = MsgWhat.SUCCESS;
                        message.obj = resp;
                    } else {
                        message.what = MsgWhat.FAIL;
                        message.obj = resp;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    message.what = MsgWhat.APP_EXCEPTION;
                    message.obj = e;
                }
                handler.sendMessage(message);
            }

        }).start();
    }

    /**
     * Uses user and pass from the last doLogin, so it only makes sense after a login response. It
     * stores the credentials and the remember flag and sets IsSendChannid to false. It creates the
     * per-user message tables and inserts the user row with zero mod times and both table names.
     * It then reads that row's mod times into Preferences, so later message queries resume from
     * them, and finally sets GlobalVars.user.
     */
    protected void savePreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Preferences.setIsSendChannid(false);
        Preferences.setUserInf(
                prefs,
                user,
                pass,
                cbRememberPass.isChecked());

        AppContext.getInstance().dbHelpter.CreateTablet(user);
        LoginUserTable.insert(AppContext.getInstance().db, user, 0L, 0L,
                MsgTablet.getPubTabletName(user),
                MsgTablet.getpriTabletName(user));

        ContentValues modvalue = LoginUserTable.getModTime(AppContext.getInstance().db, user);
        Preferences.setModTime(modvalue.getAsLong(LoginUserTable.MODTIME0), modvalue.getAsLong(LoginUserTable.MODTIME1));

        GlobalVars.user = user;

    }

}
