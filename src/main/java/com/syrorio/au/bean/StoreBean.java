/*
 * Describes one store tied to the logged-in user: the company it belongs to, its id, its display
 * name and a count.
 */
package com.syrorio.au.bean;

/**
 * A store bound to the user; promnNum is the count of its promotions.
 */
public class StoreBean {

	String companyId;
	String storeId;
	String storeName;
	/**
	 * The count is a string, so parse it before using it as a number.
	 */
	String promnNum;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getPromnNum() {
		return promnNum;
	}

	public void setPromnNum(String promnNum) {
		this.promnNum = promnNum;
	}
}
