/*
 * Response bean extending SimpleResp with a code prefix and a batch id, both strings kept exactly
 * as set.
 */
package com.syrorio.au.bean;

public class StoreInInitResp extends SimpleResp{

	String codePrefix;

	public String getCodePrefix() {
		return codePrefix;
	}

	public void setCodePrefix(String codePrefix) {
		this.codePrefix = codePrefix;
	}

	String instorageBatchId;

	public String getInstorageBatchId() {
		return instorageBatchId;
	}

	public void setInstorageBatchId(String instorageBatchId) {
		this.instorageBatchId = instorageBatchId;
	}
	
}
