/*
 * A summary of one exchange order, holding its id, status, time and points total, all as strings.
 */
package com.syrorio.au.bean;

import java.io.Serializable;

/**
 * One exchange order of the store; passed to the detail screen as an intent extra.
 */
public class StoreOrderBean implements Serializable {

	String orderId;
	String orderStatus;
	String orderTime;
	/**
	 * Points are a string here, unlike the int proScore in StoreExcProdBean.
	 */
	String proScore;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getProScore() {
		return proScore;
	}

	public void setProScore(String proScore) {
		this.proScore = proScore;
	}
}
