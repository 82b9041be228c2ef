/*
 * The member profile reply: names, mobile, tier, points figures and baby details. It extends the
 * simple reply, so status and message come with it.
 */
package com.syrorio.au.bean;

import java.io.Serializable;

/**
 * A member's data; passed between screens as an intent extra.
 */
public class UserDataResp extends SimpleResp implements Serializable {

	String userName;
	String realName;
	String mobile;
	String memberTier;
	/**
	 * Both point balances are strings, so convert them before any sum or comparison.
	 */
	String remainPoint;
	String pointAcc;
	/**
	 * The birth date is a plain string, and nothing here parses or checks its format.
	 */
	String babyBirth;
	/**
	 * The only numeric field in this class; it stays 0 unless set.
	 */
	int babySex;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMemberTier() {
		return memberTier;
	}

	public void setMemberTier(String memberTier) {
		this.memberTier = memberTier;
	}

	public String getRemainPoint() {
		return remainPoint;
	}

	public void setRemainPoint(String remainPoint) {
		this.remainPoint = remainPoint;
	}

	public String getPointAcc() {
		return pointAcc;
	}

	public void setPointAcc(String pointAcc) {
		this.pointAcc = pointAcc;
	}

	public String getBabyBirth() {
		return babyBirth;
	}

	public void setBabyBirth(String babyBirth) {
		this.babyBirth = babyBirth;
	}

	public int getBabySex() {
		return babySex;
	}

	public void setBabySex(int babySex) {
		this.babySex = babySex;
	}
}
