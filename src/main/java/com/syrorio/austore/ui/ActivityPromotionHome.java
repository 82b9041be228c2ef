/*
 * Lists the promotions for the current store and routes a tap to the member points page or to the
 * promotion join page. onCreate builds the list, then initProList asks for the first page through
 * syncData. syncData runs getPromoList on a background thread and posts the result through
 * handler, with what set to the request direction. handleMsg then replaces or appends to the
 * listed promotions and reports the load state back to the list view. isHttping drops a second
 * request while one is in flight, and isfirst limits the progress dialog to the first load.
 */
package com.syrorio.austore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syrorio.au.adapter.PromotionAdpter;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.bean.PromoBean;
import com.syrorio.au.bean.PromoListBean;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.util.MsgWhat;
import com.syrorio.au.widget.LoadingListView;
import com.syrorio.austore.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityPromotionHome extends TopBarBaseActivity {
	LoadingListView lvPro;
	PromotionAdpter proAdpter;
	/**
	 * The same list object is handed to the adapter, so adding to it and then calling
	 * notifyDataSetChanged shows the new rows.
	 */
	ArrayList<PromoBean> promolist = new ArrayList<PromoBean>();
	private boolean isfirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo_home);
		initView(savedInstanceState);
		// Set before initProList so that the first request shows the progress dialog.
		isfirst = true;
		initProList();
	}

	private void initView(Bundle savedInstanceState) {
		intiTopBar(false);
		lvPro = (LoadingListView) findViewById(R.id.list_pro);
		lvPro.setPullResh(false);
		proAdpter = new PromotionAdpter(promolist);
		lvPro.setAdapter(proAdpter);
		lvPro.setOnMyItemClickListener(new LoadingListView.OnMyItemClickListener() {
			public void onMyItemClick(AdapterView<?> parent, View view, int position, long id) {
				PromoBean itemdata = proAdpter.getItem(position);
				// The constant is on the left, so a null type does not throw and falls to the join
				// page. The points type opens ActivityVipIntrager with no extras, and every other
				// type passes the tapped bean as "data".
				if (PromoBean.SCORE_COMMOM_.equals(itemdata.getSrcoreType())) {
					Intent IntragerIntent = new Intent();
					IntragerIntent.setClass(ActivityPromotionHome.this, ActivityVipIntrager.class);
					startActivity(IntragerIntent);
				} else {
					Intent PromotionIntent = new Intent();
					PromotionIntent.setClass(ActivityPromotionHome.this, ActivityPromotionJoin.class);
					PromotionIntent.putExtra("data", proAdpter.getItem(position));
					startActivity(PromotionIntent);
				}
			}
		});
		lvPro.setOnPullRefreshListener(new LoadingListView.OnPullRefreshListener() {
			public void onPullRefresh() {
				initProList();
			}
		});
		lvPro.setOnScrollLoadListener(new LoadingListView.onScrollLoadListener() {
			public void onScrollLoad() {
				// No request is made here: a scroll to the end immediately marks the list as fully
				// loaded.
				lvPro.isScrollLoadAll(true);
			}
		});
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	private void initProList() {
		// Display orders 0 and 0 with INIT_GET_DATA ask for the first page. The direction also
		// becomes msg.what, which selects the handleMsg branch.
		syncData(0, 0, GlobalVars.curStoreId, GlobalConstants.INIT_GET_DATA);
	}

	private void syncData(final int masterDisplayOrder, final int detailDisplayOrder, final String storeId,
			final int direction) {
		if (AppContext.getInstance().isNetworkAvailable()) {
			// If a request is already running, this call is dropped without feedback. handleMsg
			// clears the flag when the reply arrives.
			if (!isHttping) {
				if (isfirst) {
					showProgressDialog(getString(R.string.ing_query), false);
					isfirst = false;
				}
				isHttping = true;
				new Thread(new Runnable() {
					public void run() {
						Message msg = handler.obtainMessage();
						PromoListBean syncBean;
						try {
							syncBean = AppContext.getInstance().getApiClient()
									.getPromoList(AppContext.getInstance(), masterDisplayOrder, detailDisplayOrder, storeId, direction);
							// On success, what carries the direction. On failure, what is
							// APP_EXCEPTION and the direction moves to arg1, so handleMsg can
							// still tell which list state to reset.
							msg.what = direction;
							msg.obj = syncBean;
						} catch (AppException e) {
							e.printStackTrace();
							msg.obj = e;
							msg.what = MsgWhat.APP_EXCEPTION;
							msg.arg1 = direction;
						}
						handler.sendMessage(msg);
					}

				}).start();
			}
		} else {
			// When offline, the header loading state is stopped, any progress dialog is closed and
			// a toast explains why.
			lvPro.disableHeaderRoot();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, getResources().getString(R.string.net_unavailable_txt), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		int what = msg.what;
		// Cleared before the switch, so every reply, including an error, allows the next request.
		isHttping = false;
		dimissProDialog();
		switch (what) {
		/* 数据加载成功 */
		case GlobalConstants.INIT_GET_DATA:
			PromoListBean synBean = (PromoListBean) msg.obj;
			List<PromoBean> infList = synBean.getPromotionList();
			// The first page replaces the list. Clearing happens before the size check, so an
			// empty or null reply leaves an empty list and shows the centred toast.
			proAdpter.getdata().clear();
			int size = infList == null ? 0 : infList.size();
			if (size > 0) {

				proAdpter.getdata().addAll(infList);
				lvPro.isPullRefreshSuccess(true, null);
			} else {
				lvPro.isPullRefreshSuccess(true, null);
				showCenterToast("今日暂无促销活动");
			}
			proAdpter.notifyDataSetChanged();
			break;
		case GlobalConstants.SCROLL_LOAD:
			PromoListBean synBeanup = (PromoListBean) msg.obj;
			List<PromoBean> infListup = synBeanup.getPromotionList();
			int sizeup = infListup == null ? 0 : infListup.size();
			// A non-empty page is appended. An empty page marks the list as fully loaded instead.
			if (sizeup > 0) {
				lvPro.isScrollLoadedSuccess(true);
				promolist.addAll(infListup);
				proAdpter.notifyDataSetChanged();
			} else {
				lvPro.isScrollLoadAll(true);
			}
			break;
		case MsgWhat.APP_EXCEPTION:
			// execption，查看失败原因
			int direction = msg.arg1;
			// The direction saved in arg1 picks the list state to reset. Only a pull refresh
			// failure shows a refresh-failed text.
			if (direction == GlobalConstants.PULL_REFRESH) {
				lvPro.isPullRefreshSuccess(false, getResources().getString(R.string.refresh_fail));
			} else if (direction == GlobalConstants.INIT_GET_DATA) {
				lvPro.isPullRefreshSuccess(false, null);
			} else if (direction == GlobalConstants.SCROLL_LOAD) {
				lvPro.isScrollLoadedSuccess(false);
			}
			break;
		}
		// Called after every message, including the handled cases above.
		super.handleMsg(msg);
	}
}
