/*
 * Extends the version reply, so one login answer also carries the update fields, and adds the
 * permission text and the store list.
 */
package com.syrorio.au.bean;

import java.util.List;

/**
 * Login reply: the version fields, the 9-character permission string and the stores bound to this
 * user on this device.
 */
public class LoginResp extends VersionInfoResp {

	String permission;
	/**
	 * Null until set, because nothing here turns a missing list into an empty one.
	 */
	List<StoreBean> stores;

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public List<StoreBean> getStores() {
		return stores;
	}

	public void setStores(List<StoreBean> stores) {
		this.stores = stores;
	}
}
