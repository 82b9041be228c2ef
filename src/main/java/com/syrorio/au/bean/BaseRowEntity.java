/*
 * Holds only the operation code for a row, read and set as a plain int that stays 0 unless set.
 */
package com.syrorio.au.bean;

/**
 * A row to write to the database, with its operation: 0 add, 1 update, 2 delete.
 */
public class BaseRowEntity {

	int operateType;

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
}
