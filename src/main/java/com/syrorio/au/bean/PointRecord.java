/*
 * Holds one points entry as four strings, its date, name, amount and type, with plain getters and
 * setters.
 */
package com.syrorio.au.bean;

/**
 * One point record; every field is text, as the list rows show it.
 */
public class PointRecord {

	String date;
	String name;
	/**
	 * This is an amount kept as text, so parse it before adding or comparing.
	 */
	String num;
	String type;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
