/*
 * A Serializable holder for one report entry: its id, number, name and address, all strings. Being
 * Serializable, an entry can be put into an intent or a bundle.
 */
package com.syrorio.au.bean;

import java.io.Serializable;

/**
 * One entry of the company's report list.
 */
public class ReportItemBean implements Serializable {

	String reportId;
	String reportNumber;
	String reportName;
	/**
	 * The address of the report page, matching the url field of ReportBean.
	 */
	String reportUrl;

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getReportNumber() {
		return reportNumber;
	}

	public void setReportNumber(String reportNumber) {
		this.reportNumber = reportNumber;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}
}
