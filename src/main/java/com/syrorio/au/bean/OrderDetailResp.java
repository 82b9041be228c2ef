/*
 * A simple reply carrying the line beans of one order. The getter returns the stored field as it
 * is, so callers must check it for null.
 */
package com.syrorio.au.bean;

import java.util.List;

/**
 * The lines of one exchange order. It is null, not empty, until set.
 */
public class OrderDetailResp extends SimpleResp {

	List<OrderDetailBean> orderDetailList;

	public List<OrderDetailBean> getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(List<OrderDetailBean> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}
}
