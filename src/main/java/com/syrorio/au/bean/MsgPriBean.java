/*
 * MsgBean subclass adding an isprivate field initialised to true.
 */
package com.syrorio.au.bean;

public class MsgPriBean extends MsgBean{
	boolean isprivate=true;
	public MsgPriBean(){
	  super();
	}
}
