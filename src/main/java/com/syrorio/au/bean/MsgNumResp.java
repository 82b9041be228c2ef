/*
 * A simple reply plus a single integer count, which stays 0 until set.
 */
package com.syrorio.au.bean;

/**
 * Count of the user's messages newer than the mod times sent.
 */
public class MsgNumResp extends SimpleResp {

	int totalnum;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
}
