/*
 * MsgBean subclass adding an isprivate field initialised to false.
 */
package com.syrorio.au.bean;

public class MsgPubBean extends MsgBean{
	boolean isprivate=false;
	public MsgPubBean(){
	super();
	}
}
