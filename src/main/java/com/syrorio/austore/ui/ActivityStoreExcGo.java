/*
 * Lets the user pick products to exchange for points. On open it loads the product list and the
 * current score on a worker thread. Tapping a row toggles that product's selection flag. On
 * submit, the selected items are encoded as JSON and sent with the stored user and the device
 * IMEI. A successful submit shows the server's message and closes the screen. The submit button
 * stays hidden until setViewData receives a non-null list response.
 */
package com.syrorio.austore.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevio.common.utils.JsonUtils;
import com.syrorio.au.adapter.StoreExcProductAdpter;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.SimpleResp;
import com.syrorio.au.bean.StoreExcProdBean;
import com.syrorio.au.bean.StoreExcProdsResp;
import com.syrorio.au.util.LogPrint;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.util.Preferences;
import com.syrorio.austore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityStoreExcGo extends TopBarBaseActivity {

    ListView lvProduct;
    Button btnSubmit;

    TextView txtInfo;

    StoreExcProductAdpter productAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_storeexc_go);
        initView();
        syncData();
    }

    private void initView() {
        intiTopBar(false);
        btnSubmit=(Button) findViewById(R.id.btn_submit);
        // Hidden at start so that nothing can be submitted before the product list has loaded.
        btnSubmit.setVisibility(View.INVISIBLE);
        lvProduct=(ListView)findViewById(R.id.list_product);
        productAdpter=new StoreExcProductAdpter(this);
        lvProduct.setAdapter(productAdpter);
        txtInfo=(TextView)findViewById(R.id.txt_info);

        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's tag is the adapter's ItemTag. The checkbox and the bean's flag
                // are updated together, so the visible check and the selection read by
                // getJsonString stay in step.
                StoreExcProductAdpter.ItemTag tag=(StoreExcProductAdpter.ItemTag) view.getTag();
                // Inverts the stored flag: a selected product becomes unselected, and the reverse.
                boolean newstat=productAdpter.getItem(position).isIsselect()?false:true;
                tag.cb_select.setChecked(newstat);
                productAdpter.getItem(position).setIsselect(newstat);
            }
        });
    }


    /**
     * Runs the list request off the main thread. The handler gets arg1 SUCCESS_STROE_PRO_LIST, with SUCCESS and the
     * response on success, or APP_EXCEPTION and the AppException.
     */
    private void syncData() {
        if (AppContext.getInstance().isNetworkAvailable()) {
            showProgressDialog(getString(R.string.ing_query), false);
            isHttping = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    try {

                        StoreExcProdsResp syncBean = AppContext.getInstance()
                                .getApiClient()
                                .getStoreProdsList();
                        msg.what = MsgWhat.SUCCESS;
                        msg.obj = syncBean;

                    } catch (AppException e) {
                        e.printStackTrace();
                        msg.obj = e;
                        msg.what = MsgWhat.APP_EXCEPTION;
                    }
                    msg.arg1 = MsgWhat.SUCCESS_STROE_PRO_LIST;
                    handler.sendMessage(msg);
                }
            }).start();

        } else {
            dimissProDialog();

            Toast.makeText(this, getResources().getString(R.string.net_unavailable_txt), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The arguments are final so that the anonymous Runnable can capture them. The result reaches
     * handleMsg tagged SUCCESS_STORE_JOIN__EXC, with SUCCESS and a SimpleResp, or with
     * APP_EXCEPTION and the exception.
     */
    private void submitOrder(final String user,final String imei,final String prolistjson) {
        if (AppContext.getInstance().isNetworkAvailable()) {
            showProgressDialog(getString(R.string.ing_submit), false);
            isHttping = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    try {

                        SimpleResp syncBean = AppContext.getInstance()
                                .getApiClient()
                                .joinStoreExc(user,imei,prolistjson);
                        msg.what = MsgWhat.SUCCESS;
                        msg.obj = syncBean;

                    } catch (AppException e) {
                        e.printStackTrace();
                        msg.obj = e;
                        msg.what = MsgWhat.APP_EXCEPTION;
                    }
                    msg.arg1 = MsgWhat.SUCCESS_STORE_JOIN__EXC;
                    handler.sendMessage(msg);
                }
            }).start();

        } else {
            dimissProDialog();
            Toast.makeText(this, getResources().getString(R.string.net_unavailable_txt), Toast.LENGTH_SHORT).show();

        }
    }
    @Override
    public void handleMsg(Message m) {
        if (m.what == MsgWhat.SUCCESS) {
                dimissProDialog();

            // 32: product list request, 33: exchange order submit
            if (m.arg1 == MsgWhat.SUCCESS_STROE_PRO_LIST)
            {
                StoreExcProdsResp resp= (StoreExcProdsResp) m.obj;
                // An empty list only adds a toast. setViewData still runs, so the adapter is
                // cleared and the submit button is shown.
                if(resp.getProList().size()==0)showCenterToast(getString(R.string.common_empty_content));
                setViewData(resp);

            }else if (m.arg1 == MsgWhat.SUCCESS_STORE_JOIN__EXC)
            {
                // Any SUCCESS reply to the submit shows the server's message and closes the
                // screen, whatever that message says.
                SimpleResp resp= (SimpleResp) m.obj;
                Toast.makeText(this,resp.getMessage(),Toast.LENGTH_SHORT).show();

                finish();
            }
        }
        super.handleMsg(m);
    }
    private void setViewData(StoreExcProdsResp resp)
    {
        if(resp!=null) {
            // Puts the response's score, in red, between two black labels, parsed as HTML.
            txtInfo.setText(Html.fromHtml(String.format("<html><font color=#0>当前可用积分</font><font color=#FF0000>%s</font><font color=#0>分</font></html>",resp.getScore(),"分")));
            btnSubmit.setVisibility(View.VISIBLE);
            productAdpter.reshDate(resp.getProList());
        }else{
            // A null response keeps the submit button hidden.
            btnSubmit.setVisibility(View.INVISIBLE);
        }
    }
   /**
    * Builds a list of maps, one for each selected product, holding proSku, proScore and proNum as
    * strings. It serializes the list with JsonUtils and logs the result. Unselected products are
    * skipped, so an empty selection gives a JSON empty array.
    */
   private String getProJson(){
       List<Map<String,String>> list=new ArrayList<>();
       // The cast assumes the adapter's getDate returns an ArrayList.
       ArrayList<StoreExcProdBean> proList= (ArrayList<StoreExcProdBean>) productAdpter.getDate();

       int psize=proList.size();
       for(int i=0;i<psize;i++)
       {
           StoreExcProdBean excbean=proList.get(i);
           if(excbean.isIsselect()) {
               Map<String, String> item=new HashMap<>();
               item.put("proSku",excbean.getProSku());
               item.put("proScore",excbean.getProScore()+"");
               item.put("proNum",excbean.getProNum()+"");
               list.add(item);
           }
       }
       String pj= JsonUtils.bean2json(list);
       LogPrint.i("custom json",pj);
       return pj;
   }
    /**
     * Returns {"proList":[...]} with one object per selected product, each holding proSku,
     * proScore and proNum as strings. For example, one selected product with score 100 and number
     * 1 gives an array of one object whose proScore is "100" and proNum is "1". It returns null
     * when nothing is selected or when building the JSON throws.
     */
    private String getJsonString() {
        try {
            int selectNum=0;
            JSONObject jsobject = new JSONObject();// 建立json对象
            JSONArray jsonarray = new JSONArray();// 建立json数组
            ArrayList<StoreExcProdBean> proList= (ArrayList<StoreExcProdBean>) productAdpter.getDate();

            int psize=proList.size();
            for(int i=0;i<psize;i++)
            {
                StoreExcProdBean excbean=proList.get(i);
                if(excbean.isIsselect()) {
                    selectNum++;
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("proSku",excbean.getProSku());
                    jsonObj.put("proScore",excbean.getProScore()+"");
                    jsonObj.put("proNum",excbean.getProNum()+"");
                    jsonarray.put(jsonObj);
                }
            }
            // selectNum is the count of selected products. Returning null when it is zero is how
            // onClick detects an empty selection.
            if(selectNum>0)
            {
                jsobject.put("proList", jsonarray);
                return jsobject.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onClick(View v) {
        int viewid = v.getId();
        if (viewid == R.id.btn_back) {
            finish();
        }else if(viewid==R.id.btn_submit)
        {
            // getJsonString is called twice: once here to test for a selection, and again to build
            // the argument. Both calls read the same adapter flags.
            if(getJsonString()==null)
            {
                // The toast asks the user to choose products to exchange.
                Toast.makeText(this,"请选择需要兑换的产品",Toast.LENGTH_SHORT).show();
            }else {
                // The user comes from the stored preferences and the IMEI from AppContext; both
                // are read at click time.
                submitOrder(Preferences.getUser(preferences), AppContext.getInstance().getImei(), getJsonString());

            }
        }

    }



}
