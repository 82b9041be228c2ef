/*
 * Response bean that adds a task id string to SimpleResp.
 */
package com.syrorio.au.bean;

public class IntragerResp extends SimpleResp{

	String taskId;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
