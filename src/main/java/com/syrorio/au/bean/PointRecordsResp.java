/*
 * Response bean extending SimpleResp that holds PointRecord entries as an array.
 */
package com.syrorio.au.bean;

import java.util.ArrayList;

public class PointRecordsResp extends SimpleResp{

	PointRecord[] records;
	/**
	 * Builds a new ArrayList on each call, which is empty when no array was set. Adding to or
	 * removing from the list leaves the stored array unchanged.
	 */
	public ArrayList<PointRecord>  getRecords() {
		ArrayList<PointRecord> re=new ArrayList<PointRecord>();
		if(records!=null)
		for(PointRecord record:records){
			re.add(record);
		}
		return re;
	}
	public void setRecords(PointRecord[] records) {
		this.records = records;
	}
}
