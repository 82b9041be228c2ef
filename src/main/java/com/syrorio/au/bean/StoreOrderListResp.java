/*
 * Response bean extending SimpleResp with a list of StoreOrderBean orders, stored and returned as
 * given.
 */
package com.syrorio.au.bean;

import java.util.List;

public class StoreOrderListResp extends SimpleResp{

	List<StoreOrderBean> orderList;

	public List<StoreOrderBean> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<StoreOrderBean> orderList) {
		this.orderList = orderList;
	}
}
