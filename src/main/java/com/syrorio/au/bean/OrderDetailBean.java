/*
 * A plain holder for one order line; its name, quantity and points are all kept as strings, so any
 * arithmetic on them needs parsing first.
 */
package com.syrorio.au.bean;

/**
 * One line of an exchange order.
 */
public class OrderDetailBean {

	String proName;
	String proNum;
	String proScore;

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProNum() {
		return proNum;
	}

	public void setProNum(String proNum) {
		this.proNum = proNum;
	}

	public String getProScore() {
		return proScore;
	}

	public void setProScore(String proScore) {
		this.proScore = proScore;
	}
}
