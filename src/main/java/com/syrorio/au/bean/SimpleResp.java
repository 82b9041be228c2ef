/*
 * Adds one text field from the server to the inherited status code; it forms the base that most
 * reply classes here extend.
 */
package com.syrorio.au.bean;

/**
 * A reply with the server's message text on top of the status code.
 */
public class SimpleResp extends BaseEntity {

	String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
