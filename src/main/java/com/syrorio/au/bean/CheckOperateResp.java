/*
 * Response bean extending SimpleResp with a single batch id string, read and written through its
 * getter and setter.
 */
package com.syrorio.au.bean;

public class CheckOperateResp extends SimpleResp{

	private String stocktakeBatchId;

	public String getStocktakeBatchId() {
		return stocktakeBatchId;
	}

	public void setStocktakeBatchId(String stocktakeBatchId) {
		this.stocktakeBatchId = stocktakeBatchId;
	}
	
}
