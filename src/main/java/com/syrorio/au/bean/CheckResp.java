/*
 * Response bean extending SimpleResp that carries a product name, query count, make date and
 * first-query value as strings, plus arrays of ReportBean entries and trace strings. The getters
 * return the same array references the setters stored, so a caller that edits an array changes
 * this object too.
 */
package com.syrorio.au.bean;

public class CheckResp extends SimpleResp{

	private String productName;
	/**
	 * Kept as a String, so a caller needing a number must parse it first.
	 */
	private String queryTimes;
	private String makeDate ;
	private String firstQuery;
	private ReportBean[] reports;
	private String[] traces;
	public String[] getTraces() {
		return traces;
	}
	public void setTraces(String[] traces) {
		this.traces = traces;
	}
	public ReportBean[] getReports() {
		return reports;
	}
	public void setReports(ReportBean[] reports) {
		this.reports = reports;
	}
	public String getMakeDate() {
		return makeDate;
	}
	public void setMakeDate(String makeDate) {
		this.makeDate = makeDate;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getQueryTimes() {
		return queryTimes;
	}
	public void setQueryTimes(String queryTimes) {
		this.queryTimes = queryTimes;
	}
	public String getFirstQuery() {
		return firstQuery;
	}
	public void setFirstQuery(String firstQuery) {
		this.firstQuery = firstQuery;
	}
	
}
