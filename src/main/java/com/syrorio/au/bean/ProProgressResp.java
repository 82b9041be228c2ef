/*
 * Tracks a promotion task by its processed count and a boolean flag, not by comparing against a
 * total.
 */
package com.syrorio.au.bean;

/**
 * Progress of a promotion task, with its own finished flag.
 */
public class ProProgressResp extends SimpleResp {

	int processed;
	boolean finish;
	String successDesc;

	public int getProcessed() {
		return processed;
	}

	public void setProcessed(int processed) {
		this.processed = processed;
	}

	/**
	 * Getter for finish; completion comes from this flag alone, because processed is compared with
	 * nothing here.
	 */
	public boolean isfinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public String getSuccessDesc() {
		return successDesc;
	}

	public void setSuccessDesc(String successDesc) {
		this.successDesc = successDesc;
	}
}
