/*
 * Response bean extending SimpleResp with a store name, its company name and four point figures.
 * Each point figure is held as a String, so any arithmetic or comparison needs a parse first. The
 * caller must handle a null or non-numeric value.
 */
package com.syrorio.au.bean;

public class StoreInfoResp  extends SimpleResp{
String storeName;
String companyName;
/**
 * The four point fields are independent. Nothing here derives one from another or checks that they
 * agree.
 */
String storeAvailablePoint;
String storeExchangPoint;
String storeSalePoint;
String storeForwardPoint;

public String getStoreName() {
	return storeName;
}
public void setStoreName(String storeName) {
	this.storeName = storeName;
}
public String getCompanyName() {
	return companyName;
}
public void setCompanyName(String companyName) {
	this.companyName = companyName;
}
public String getStoreAvailablePoint() {
	return storeAvailablePoint;
}
public void setStoreAvailablePoint(String storeAvailablePoint) {
	this.storeAvailablePoint = storeAvailablePoint;
}
public String getStoreExchangPoint() {
	return storeExchangPoint;
}
public void setStoreExchangPoint(String storeExchangPoint) {
	this.storeExchangPoint = storeExchangPoint;
}
public String getStoreSalePoint() {
	return storeSalePoint;
}
public void setStoreSalePoint(String storeSalePoint) {
	this.storeSalePoint = storeSalePoint;
}
public String getStoreForwardPoint() {
	return storeForwardPoint;
}
public void setStoreForwardPoint(String storeForwardPoint) {
	this.storeForwardPoint = storeForwardPoint;
}

}
