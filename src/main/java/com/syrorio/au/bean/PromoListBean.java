/*
 * Extends BaseEntity with a list of PromoBean entries; the getter returns the stored list itself.
 */
package com.syrorio.au.bean;

import java.util.List;

public class PromoListBean extends BaseEntity
{

	List<PromoBean> promotionList;

	public List<PromoBean> getPromotionList()
	{
		return promotionList;
	}

	public void setPromotionList(List<PromoBean> promotionList)
	{
		this.promotionList = promotionList;
	}

}
