/*
 * Serializable pair of a bind status value and its description text, both strings, exposed through
 * plain getters and setters.
 */
package com.syrorio.au.bean;

import java.io.Serializable;

public class ConditionTran implements Serializable{
String bindStatus;
String bindStatusDesc;
public String getBindStatus() {
	return bindStatus;
}
public void setBindStatus(String bindStatus) {
	this.bindStatus = bindStatus;
}
public String getBindStatusDesc() {
	return bindStatusDesc;
}
public void setBindStatusDesc(String bindStatusDesc) {
	this.bindStatusDesc = bindStatusDesc;
}

}
