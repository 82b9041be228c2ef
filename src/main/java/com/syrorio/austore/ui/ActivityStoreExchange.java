/*
 * Entry screen for store exchange. On open it asks the server whether exchange is available and
 * shows a progress dialog while it waits. A failed request, or having no network, closes the
 * screen. Clicks on the query button or image open the order query screen, and clicks on the
 * exchange button or image open the product exchange screen.
 */
package com.syrorio.austore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.austore.R;

public class ActivityStoreExchange extends TopBarBaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_store_exchange);
        initView();
        queryValidExchange();
    }

    private void initView() {
        intiTopBar(false);
    }

    @Override
    public void handleMsg(Message m) {
        // On success the response body is not read. Any successful reply keeps the screen open,
        // while APP_EXCEPTION closes it.
        if (m.what == MsgWhat.SUCCESS) {
            dimissProDialog();

        } else {
            dimissProDialog();

            finish();

        }
        super.handleMsg(m);
    }

   /**
    * Runs the check on a worker thread. The reply reaches handleMsg tagged
    * SUCCESS_QUERY_VALID_EXCHANGE, with SUCCESS or with APP_EXCEPTION and the exception.
    */
   private void queryValidExchange()
    {
        if (AppContext.getInstance().isNetworkAvailable()) {
            showProgressDialog(getString(R.string.ing_query), false);
            isHttping = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    try {

                        SimpleResp syncBean = AppContext.getInstance()
                                .getApiClient()
                                .queryValidExchange();
                        msg.what = MsgWhat.SUCCESS;
                        msg.obj = syncBean;

                    } catch (AppException e) {
                        e.printStackTrace();
                        msg.obj = e;
                        msg.what = MsgWhat.APP_EXCEPTION;
                    }
                    try {
                        // The worker waits 2000 ms after the request before posting. If that sleep
                        // is interrupted, arg1 is never set, no message is sent and the dialog is
                        // not dismissed here.
                        Thread.sleep(2000);
                        msg.arg1 = MsgWhat.SUCCESS_QUERY_VALID_EXCHANGE;
                        handler.sendMessage(msg);
                    }catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {

            // With no network, the calling thread pauses for 1000 ms, then dismisses the dialog,
            // shows the toast and closes the screen. If the pause is interrupted, none of these
            // three steps run.
            try {
                Thread.sleep(1000);
                dimissProDialog();

                Toast.makeText(this, getResources().getString(R.string.net_unavailable_txt), Toast.LENGTH_SHORT).show();
                finish();
            }catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        int viewid = v.getId();
        if (viewid == R.id.btn_back) {
            finish();
        } else if (viewid == R.id.img_query || viewid == R.id.btn_query) {
            Intent queryIntent = new Intent();
            queryIntent.setClass(this, ActivityStoreExcQuery.class);
            startActivity(queryIntent);
        } else if (viewid == R.id.img_box || viewid == R.id.btn_exc_go) {
            Intent excIntent = new Intent();
            excIntent.setClass(this, ActivityStoreExcGo.class);
            startActivity(excIntent);
        }
    }
}
