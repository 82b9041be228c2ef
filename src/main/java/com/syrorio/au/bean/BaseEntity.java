/*
 * Carries the numeric status code that every reply class here inherits, through a plain getter and
 * setter.
 */
package com.syrorio.au.bean;

/**
 * Root of every server reply: statusCode 1000 means success.
 */
public class BaseEntity {

	int statusCode;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
