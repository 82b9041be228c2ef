/*
 * Serializable promotion record made of several things: string ids, a title, a memo, a company id
 * and a url, plus two long dates, two display-order ints and a score-type string. The two static
 * strings give the score-type values "1" and "2". Nothing in the class checks that srcoreType
 * holds one of them.
 */
package com.syrorio.au.bean;

import java.io.Serializable;

public class PromoBean implements Serializable
{
	public static String SCORE_COMMOM_="1";//可兑换积分
	public static String SCORE_PROMOTION_="2";//有效积分
	
	/**
	 * Plain string with no validation; a value other than SCORE_COMMOM_ or SCORE_PROMOTION_ is
	 * stored as is.
	 */
	String srcoreType;
	public String getSrcoreType() {
		return srcoreType;
	}
	public void setSrcoreType(String srcoreType) {
		this.srcoreType = srcoreType;
	}
	String wapUrl;
	public String getWapUrl() {
		return wapUrl;
	}
	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	String promModeId;
	String promnExecutorId;


	String promnId;
	String promnTitle;
	String promnMemo;
	String companyId;
	/**
	 * Both dates are longs that stay 0 until set. The class does not check that beginDate comes
	 * before endDate.
	 */
	long beginDate;
	long endDate;
	/**
	 * Two separate orderings are kept, master and detail. Both are ints that default to 0, so
	 * entries whose order was never set share the same value.
	 */
	int masterDisplayOrder;


	int detailDisplayOrder;

	public String getPromModeId()
	{
		return promModeId;
	}

	public void setPromModeId(String promModeId)
	{
		this.promModeId = promModeId;
	}

	public String getPromnExecutorId()
	{
		return promnExecutorId;
	}

	public void setPromnExecutorId(String promnExecutorId)
	{
		this.promnExecutorId = promnExecutorId;
	}

	public String getPromnId()
	{
		return promnId;
	}

	public void setPromnId(String promnId)
	{
		this.promnId = promnId;
	}

	public String getPromnTitle()
	{
		return promnTitle;
	}

	public void setPromnTitle(String promnTitle)
	{
		this.promnTitle = promnTitle;
	}

	public String getPromnMemo()
	{
		return promnMemo;
	}

	public void setPromnMemo(String promnMemo)
	{
		this.promnMemo = promnMemo;
	}

	public String getCompanyId()
	{
		return companyId;
	}

	public void setCompanyId(String companyId)
	{
		this.companyId = companyId;
	}

	public long getBeginDate()
	{
		return beginDate;
	}

	public void setBeginDate(long beginDate)
	{
		this.beginDate = beginDate;
	}

	public long getEndDate()
	{
		return endDate;
	}

	public void setEndDate(long endDate)
	{
		this.endDate = endDate;
	}

	public int getMasterDisplayOrder()
	{
		return masterDisplayOrder;
	}

	public void setMasterDisplayOrder(int masterDisplayOrder)
	{
		this.masterDisplayOrder = masterDisplayOrder;
	}

	public int getDetailDisplayOrder()
	{
		return detailDisplayOrder;
	}

	public void setDetailDisplayOrder(int detailDisplayOrder)
	{
		this.detailDisplayOrder = detailDisplayOrder;
	}

}
