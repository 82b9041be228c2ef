/*
 * Lets the user pick a month and list the store exchange orders for it; tapping an order opens its
 * detail screen. The date dialog writes into the shared calendar and rewrites the date button's
 * text. A query reads that text into queryTime, which the list request uses and the detail intent
 * forwards. Nothing is fetched on open; a request starts only when the query button is pressed.
 */
package com.syrorio.austore.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import com.syrorio.au.adapter.StoreExcQueryAdpter;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.StoreOrderListResp;
import com.syrorio.au.listiner.BirthDatePicker;
import com.syrorio.au.util.AndroidTool;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.austore.R;

import java.util.Calendar;

public class ActivityStoreExcQuery extends TopBarBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView lvProduct;
    Button btnDate, btnQuery;

    StoreExcQueryAdpter productAdpter;

    /**
     * Starts at the current time. The date dialog opens on its value, and a chosen date is written
     * back into it.
     */
    Calendar calendar;

    /**
     * Set only by syncData. Rows exist only after a query, so it is set by the time a row is
     * tapped.
     */
    String queryTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_storeexc_query);
        calendar = Calendar.getInstance();
        initView();
    }

    private void initView() {
        intiTopBar(false);
        lvProduct = (ListView) findViewById(R.id.list_product);
        lvProduct.setOnItemClickListener(this);
        productAdpter = new StoreExcQueryAdpter(this);
        lvProduct.setAdapter(productAdpter);
        btnDate = (Button) findViewById(R.id.btn_date);
        // The button shows the date as year-month. That text, not the calendar, is what the list
        // request receives; the detail screen gets the month that was last queried.
        btnDate.setText(AndroidTool.dateformat_ym.format(calendar.getTime()));
        btnQuery = (Button) findViewById(R.id.btn_query);
    }


    @Override
    public void handleMsg(Message m) {
        if (m.what == MsgWhat.SUCCESS) {
            dimissProDialog();

            // 34: order list request
            if (m.arg1 == MsgWhat.SUCCESS_STORE_ORDER_LIST) {
                StoreOrderListResp resp = (StoreOrderListResp) m.obj;
                // An empty result shows a toast and still goes to setViewData, which replaces the
                // previous rows.
                if (resp.getOrderList().size() == 0) showCenterToast(getString(R.string.common_empty_content));
                setViewData(resp);
            }
        }
        super.handleMsg(m);
    }

    private void setViewData(StoreOrderListResp resp) {

        productAdpter.reshDate(resp.getOrderList());

    }

    /**
     * The dialog opens on the year, month and day of calen. A chosen date is first built in a
     * separate Calendar so that checkDateLegal can run before the shared calendar changes.
     */
    private void popPicker(String t, Calendar calen) {

        BirthDatePicker birthdialog = new BirthDatePicker(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newc = Calendar.getInstance();
                        newc.set(year, monthOfYear, dayOfMonth);
                        // checkDateLegal always returns true, and as a side effect it rewrites the
                        // button text to the chosen year and month.
                        if (checkDateLegal(newc)) {
                            calendar.set(year, monthOfYear, dayOfMonth);
                        }
                    }

                }, calen.get(Calendar.YEAR), calen.get(Calendar.MONTH), calen
                .get(Calendar.DAY_OF_MONTH));
        birthdialog.setTitle(t);
        birthdialog.show();
    }

    private void syncData() {
        if (AppContext.getInstance().isNetworkAvailable()) {
            showProgressDialog(getString(R.string.ing_query), false);
            isHttping = true;
            // Captured before the worker starts, so the request and any later row tap use the same
            // month text.
            queryTime = btnDate.getText().toString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    try {

                        StoreOrderListResp syncBean = AppContext.getInstance()
                                .getApiClient()
                                .getStoreOrderList(queryTime);
                        msg.what = MsgWhat.SUCCESS;
                        msg.obj = syncBean;

                    } catch (AppException e) {
                        e.printStackTrace();
                        msg.obj = e;
                        msg.what = MsgWhat.APP_EXCEPTION;
                    }
                    // arg1 is set after the try, so handleMsg receives both outcomes tagged as the
                    // order list request.
                    msg.arg1 = MsgWhat.SUCCESS_STORE_ORDER_LIST;
                    handler.sendMessage(msg);
                }
            }).start();

        } else {
            dimissProDialog();

            Toast.makeText(this, getResources().getString(R.string.net_unavailable_txt), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Formats c with dateformat_ym into the date button's text and returns true; no date is
     * refused.
     */
    private boolean checkDateLegal(Calendar c) {
        boolean islegal = true;
        btnDate.setText(AndroidTool.dateformat_ym.format(c.getTime()));

        return islegal;
    }

    @Override
    public void onClick(View v) {

        int viewid = v.getId();
        if (viewid == R.id.btn_date) {
            // The dialog title asks the user to choose a query date.
            popPicker("请选择查询日期", calendar);
        } else if (viewid == R.id.btn_back) {
            finish();
        } else if (viewid == R.id.btn_query) {
            syncData();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent queryIntent = new Intent();
        queryIntent.setClass(this, ActivityStoreExcDetail.class);
        // Sends the row's order bean as the "order" extra. It also sends the month the list was
        // queried for as "queryTime", which the detail screen needs for its request.
        queryIntent.putExtra("order", productAdpter.getItem(position));
        queryIntent.putExtra("queryTime", queryTime);
        startActivity(queryIntent);
    }
}
