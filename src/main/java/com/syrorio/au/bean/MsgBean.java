/*
 * Message record filled either through setters or from the current row of a database Cursor whose
 * columns are named by MsgTablet constants. The caller must move the cursor onto a row before
 * building from it. getUniqueId combines the id with the send type.
 */
package com.syrorio.au.bean;

import android.database.Cursor;
import android.database.SQLException;

import com.syrorio.au.db.MsgTablet;

import java.io.Serializable;

public class MsgBean implements Serializable
{

	int displayOrder;
	String id;
	String title;
	String digest;
	String wapURL;
	/**
	 * Defaults to the string "0" until a setter or a cursor row replaces it.
	 */
	String isread="0";
	int notifId;
	String msgType;
	String pushTime;
	long pubTime;
	long modTime;


	/**
	 * The int default of 0 equals ADD, so a bean whose type was never set reads as ADD.
	 */
	int operateType;
	public static final int ADD=0;
	public static final int UPDATE=1;
	public static final int DELETE=2;
	String sendType;
	

	public MsgBean(){}
	
	public String getSendType() {
		return sendType;
	}
	public void setSendType(String sendType) {
		this.sendType = sendType;
	}
	/**
	 * A null or closed cursor leaves every field at its default. An SQLException partway through
	 * is swallowed: columns read before it stay set and the rest keep their defaults. wapURL,
	 * displayOrder, pushTime, modTime and operateType are never read from the row.
	 */
	public MsgBean(Cursor c){
		if(c!=null&&!c.isClosed()){
			try {
			id=c.getString(c.getColumnIndex(MsgTablet.MSG_ID));
			digest=c.getString(c.getColumnIndex(MsgTablet.DESC));
			title=c.getString(c.getColumnIndex(MsgTablet.TITLE));
			isread=c.getString(c.getColumnIndex(MsgTablet.ISREAD));
			notifId = c.getInt(c.getColumnIndex(MsgTablet.NOTIF_ID));
			// msgType comes from the ISPRIVATE column.
			msgType = c.getString(c.getColumnIndex(MsgTablet.ISPRIVATE));
			pubTime= c.getLong(c.getColumnIndex(MsgTablet.PUBTIME));
			sendType=c.getString(c.getColumnIndex(MsgTablet.SEND_TYPE));
			} catch (SQLException e) {
			}
		}
	}
	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public int getNotifId() {
		return notifId;
	}

	public void setNotifId(int notifId) {
		this.notifId = notifId;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}



	public String getId() {
		return id;
	}
	/**
	 * Joins id and sendType with an underscore, so id "12" and sendType "1" give "12_1". A null
	 * part becomes the text "null".
	 */
	public String getUniqueId(){
		return id+"_"+sendType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWapURL() {
		return wapURL;
	}

	public void setWapURL(String wapURL) {
		this.wapURL = wapURL;
	}

	public int getDisplayOrder()
	{
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder)
	{
		this.displayOrder = displayOrder;
	}
	public int getOperateType()
	{
		return operateType;
	}
	public void setOperateType(int operateType)
	{
		this.operateType = operateType;
	}
	public long getPubTime()
	{
		return pubTime;
	}
	public void setPubTime(long pubTime)
	{
		this.pubTime = pubTime;
	}
	public long getModTime()
	{
		return modTime;
	}
	public void setModTime(long modTime)
	{
		this.modTime = modTime;
	}


}
