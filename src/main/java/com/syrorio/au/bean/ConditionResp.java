/*
 * Response bean extending SimpleResp with a flag string, lists of product, transaction and
 * bind-status entries, a query interval and a url. getIsShow treats single characters of the flag
 * string as on/off switches.
 */
package com.syrorio.au.bean;

import java.util.List;

public class ConditionResp extends SimpleResp{

	String conditions;
	List<ConditionProduct> products;
	List<ConditionTran> transactions;
	List<ConditionBind> bindStatusCon;
	public String getConditions() {
		return conditions;
	}
	/**
	 * Accepts index 1 through length minus 1, so the first character is never read. Outside that
	 * range it throws NullPointerException with a fixed message, as it also does when conditions
	 * is null. With conditions "0101", index 1 gives true, index 2 gives false and index 4 throws.
	 */
	public boolean getIsShow(int index)throws NumberFormatException{
		if(index<1||index>=conditions.length()){
			throw new NullPointerException("数据错误");
		}
		// Only the character '1' counts as true; any other character gives false.
		return conditions.charAt(index)=='1'?true:false;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public List<ConditionProduct> getProducts() {
		return products;
	}
	public void setProducts(List<ConditionProduct> products) {
		this.products = products;
	}
	public List<ConditionTran> getTransactions() {
		return transactions;
	}
	public void setTransactions(List<ConditionTran> transactions) {
		this.transactions = transactions;
	}
	public List<ConditionBind> getBindStatusCon() {
		return bindStatusCon;
	}
	public void setBindStatusCon(List<ConditionBind> bindStatusCon) {
		this.bindStatusCon = bindStatusCon;
	}
	int queryTimeInterval;

	public int getQueryTimeInterval() {
		return queryTimeInterval;
	}
	public void setQueryTimeInterval(int queryTimeInterval) {
		this.queryTimeInterval = queryTimeInterval;
	}
	String url;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
