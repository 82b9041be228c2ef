/*
 * The reply for the exchange screen: the store's points balance as text, together with its product
 * list.
 */
package com.syrorio.au.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's available points and the products it can exchange. The list is empty, never null.
 */
public class StoreExcProdsResp extends SimpleResp {

	String score;
	List<StoreExcProdBean> proList;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public List<StoreExcProdBean> getProList() {
		// Creates and keeps an empty list on the first read, so later reads return that same list
		// and anything added to it sticks.
		if (proList == null) {
			proList = new ArrayList<StoreExcProdBean>();
		}
		return proList;
	}

	public void setProList(List<StoreExcProdBean> proList) {
		this.proList = proList;
	}
}
