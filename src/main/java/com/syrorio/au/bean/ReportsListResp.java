/*
 * Response bean extending SimpleResp with a list of ReportItemBean entries, stored and returned as
 * given.
 */
package com.syrorio.au.bean;

import java.util.List;

public class ReportsListResp  extends SimpleResp{

	List<ReportItemBean> reports;

	public List<ReportItemBean> getReports() {
		return reports;
	}

	public void setReports(List<ReportItemBean> reports) {
		this.reports = reports;
	}
	
	
}
