/*
 * Response bean extending SimpleResp with an int task flag and a code prefix string.
 */
package com.syrorio.au.bean;

public class CheckInitResp extends SimpleResp{

	/**
	 * An int, so it stays 0 until setHasTask is called.
	 */
	private int hasTask;
	private String codePrefix;
	public int getHasTask() {
		return hasTask;
	}
	public void setHasTask(int hasTask) {
		this.hasTask = hasTask;
	}
	public String getCodePrefix() {
		return codePrefix;
	}
	public void setCodePrefix(String codePrefix) {
		this.codePrefix = codePrefix;
	}
	
}
