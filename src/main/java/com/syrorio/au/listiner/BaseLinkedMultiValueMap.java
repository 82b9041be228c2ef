/*
 * Form-parameter map that starts out holding the current companyId and storeId from GlobalVars;
 * callers add their own entries afterwards.
 */
package com.syrorio.au.listiner;

import com.syrorio.au.setting.GlobalVars;

import org.springframework.util.LinkedMultiValueMap;

public class BaseLinkedMultiValueMap<K, V> extends LinkedMultiValueMap<String, String> {
	public BaseLinkedMultiValueMap() {
		super();
		add("companyId", ("" + GlobalVars.curCompanyId));
		add("storeId", GlobalVars.curStoreId);
	}
}
