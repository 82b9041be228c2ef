/*
 * A reply that reports how many items of a points task the server has handled out of its total,
 * plus a success text.
 */
package com.syrorio.au.bean;

/**
 * Progress of a points task: done when processed equals total.
 */
public class IntragerProgressResp extends SimpleResp {

	/**
	 * Compare this with total to tell completion: 40 of 40 means done, while 39 of 40 is still
	 * running.
	 */
	int processed;
	int total;
	String successDesc;

	public int getProcessed() {
		return processed;
	}

	public void setProcessed(int processed) {
		this.processed = processed;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getSuccessDesc() {
		return successDesc;
	}

	public void setSuccessDesc(String successDesc) {
		this.successDesc = successDesc;
	}
}
