/*
 * Response bean extending SimpleResp with two message lists and two modification-time strings.
 * Suffix 0 goes with the MsgPubBean list and suffix 1 with the MsgPriBean list. Lists are stored
 * and returned as given, with no copy or null check.
 */
package com.syrorio.au.bean;

import java.util.List;

public class MsgListResp extends SimpleResp{

	String modTime0;
	public String getModTime0() {
		return modTime0;
	}
	public void setModTime0(String modTime0) {
		this.modTime0 = modTime0;
	}
	public String getModTime1() {
		return modTime1;
	}
	public void setModTime1(String modTime1) {
		this.modTime1 = modTime1;
	}
	String modTime1;
	List<MsgPubBean> messageList0;
	List<MsgPriBean> messageList1;
	public List<MsgPubBean> getMessageList0() {
		return messageList0;
	}
	public void setMessageList0(List<MsgPubBean> messageList0) {
		this.messageList0 = messageList0;
	}
	public List<MsgPriBean> getMessageList1() {
		return messageList1;
	}
	public void setMessageList1(List<MsgPriBean> messageList1) {
		this.messageList1 = messageList1;
	}
	
}
