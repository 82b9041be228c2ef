/*
 * Pairs a report's display name with the address of the page that renders it; both are plain
 * strings.
 */
package com.syrorio.au.bean;

/**
 * An inspection report of a product: its name and the page that shows it.
 */
public class ReportBean {

	String reportName;
	String url;

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
