/*
 * Plain data for one menu cell: an int id, plus the caption and store id texts that CustomMenu
 * writes into each cell.
 */
package com.syrorio.au.widget;

/**
 * One entry of the store menu: its caption, its id (the store's index) and the store id.
 */
public class CustomMenuItem {

	/**
	 * CustomMenu does not draw this value; only the two strings are displayed.
	 */
	private int id;
	private String caption;
	private String storeId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
}
