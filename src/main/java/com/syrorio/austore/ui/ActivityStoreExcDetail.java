/*
 * Shows one store exchange order. A header is built from the order bean passed in the intent, and
 * the order's detail lines are fetched on a worker thread. onCreate reads the "order" and
 * "queryTime" extras before initView, because initView formats the header from orderInfo and
 * syncData sends both values in its request. The worker posts a Message to the inherited handler.
 * handleMsg copies a successful detail response into the adapter and then hands every message on
 * to the base class.
 */
package com.syrorio.austore.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorio.au.adapter.StoreExcDetailAdpter;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.OrderDetailResp;
import com.syrorio.au.bean.StoreOrderBean;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.austore.R;

public class ActivityStoreExcDetail extends TopBarBaseActivity {

    TextView txtInfo;
    ListView lvDetail;

    StoreExcDetailAdpter detailAdpter;
    StoreOrderBean orderInfo;
    String queryTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_storeexc_detail);
        // This extra must be present, because initView dereferences orderInfo straight away to
        // fill the header.
        orderInfo=(StoreOrderBean) getIntent().getSerializableExtra("order");
        queryTime=getIntent().getStringExtra("queryTime");
        // initView runs before syncData so that the adapter exists before any response can reach
        // setViewData.
        initView();
        syncData();
    }

    private void initView() {
        intiTopBar(false);
        lvDetail=(ListView)findViewById(R.id.list_detail);
        detailAdpter=new StoreExcDetailAdpter(this);
        lvDetail.setAdapter(detailAdpter);
        txtInfo=(TextView)findViewById(R.id.txt_info);
        // The header has three lines: order id, order status and the order's score total, each
        // read straight from the bean.
        txtInfo.setText(String.format("订单号 : %s\n状态 : %s\n总计 : %s", orderInfo.getOrderId(),orderInfo.getOrderStatus(),orderInfo.getProScore()));
    }

    @Override
    public void handleMsg(Message m) {
        // Only successful results are read here. Every message, including a failure with APP_EXCEPTION
        // and the AppException in obj, still goes on to the base handler.
        if (m.what == MsgWhat.SUCCESS) {
            dimissProDialog();

            // 35: order detail request
            if (m.arg1 == MsgWhat.SUCCESS_STORE_ORDER_DETAIL)
            {

                // The cast holds because arg1 SUCCESS_STORE_ORDER_DETAIL is set only by syncData,
                // and on SUCCESS syncData puts an OrderDetailResp in obj.
                OrderDetailResp resp= (OrderDetailResp) m.obj;
                setViewData(resp);

            }
        }
        super.handleMsg(m);
    }

    private void setViewData(OrderDetailResp resp)
    {
        // Replaces the adapter's rows with the response's detail list.
        detailAdpter.reshDate(resp.getOrderDetailList());
    }
    private void syncData() {
        if (AppContext.getInstance().isNetworkAvailable()) {
            showProgressDialog(getString(R.string.ing_query), false);
            // This flag lives in the base activity. It is set before the thread starts and is not
            // cleared anywhere in this class.
            isHttping = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The message is obtained before the request, so the success branch and the
                    // failure branch fill the same object.
                    Message msg = handler.obtainMessage();
                    try {

                        OrderDetailResp syncBean = AppContext.getInstance()
                                .getApiClient()
                                .getStoreOrderDetail(orderInfo.getOrderId(),queryTime);
                        msg.what = MsgWhat.SUCCESS;
                        msg.obj = syncBean;

                    } catch (AppException e) {
                        e.printStackTrace();
                        msg.obj = e;
                        msg.what = MsgWhat.APP_EXCEPTION;
                    }
                    // arg1 is set after the try, so a failure message also carries the detail tag.
                    msg.arg1 = MsgWhat.SUCCESS_STORE_ORDER_DETAIL;
                    handler.sendMessage(msg);
                }
            }).start();

        } else {
            // With no network, no request is made; only the toast is shown.
            dimissProDialog();
            Toast.makeText(this, getResources().getString(R.string.net_unavailable_txt), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Only the back button is handled here; it closes the screen.
     */
    public void onClick(View v) {

        int viewid = v.getId();

        if (viewid == R.id.btn_back) {
            finish();
        }

    }


}
