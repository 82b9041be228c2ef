/*
 * The row model for the exchange screen: a product's sku, name and points per unit, plus the
 * quantity the user chose and a tick flag.
 */
package com.syrorio.au.bean;

/**
 * A product the store can exchange its points for. proNum is the quantity chosen;
 * isselect marks it ticked for the order.
 */
public class StoreExcProdBean {

	String proSku;
	String proName;
	int proScore;
	int proNum;
	boolean isselect;

	public String getProSku() {
		return proSku;
	}

	public void setProSku(String proSku) {
		this.proSku = proSku;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public int getProScore() {
		return proScore;
	}

	public void setProScore(int proScore) {
		this.proScore = proScore;
	}

	public int getProNum() {
		return proNum;
	}

	/**
	 * This is the setter for proNum under the name setQuantity; there is no setProNum, so bean
	 * tools that expect a matching setter will not find one.
	 */
	public void setQuantity(int proNum) {
		this.proNum = proNum;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
