/*
 * Builds per-user message table names by joining a fixed prefix with the converted user name, and
 * produces CREATE statements for a public table and a private table with the same columns. The
 * private table's type columns default to "2" and the public table's to "1", and the read flag
 * defaults to "0" in both. Query helpers read the latest pubTime of a table and count unread rows
 * across both of a user's tables.
 */
package com.syrorio.au.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.syrorio.au.util.ProjectUtils;

public class MsgTablet implements BaseColumns {
	public static String PRIVATE_TNAME = null;
	public static final String PRIVATE_PFEF_TNAME = "primsgtable";
	public static final String PUBLIC_PFEF_TNAME = "pubmsgtable";
	public static final String PUBLIC_TNAME = "public_msgtable";
	public static final String TID = "_id";
	public static final String MSG_ID = "msg_id";
	public static final String NOTIF_ID = "notif_id";
	public static final String TITLE = "msg_title";
	public static final String ISPRIVATE = "msg_type";
	public static final String SEND_TYPE = "sendType";
	public static final String ISREAD = "msg_read";
	public static final String DESC = "msg_desc";
	public static final String WAPURL = "msg_wapurl";
	public static final String PUBTIME = "pubTime";
	public static final int VERSION = 3;
	public static final String PRIVATE_MSG = "2";
	public static final String PUBLIC_MSG = "1";

	public static String creatPriTablet(String user) {
		// 创建私有消息表单
		String tname = getpriTabletName(user);
		// The name comes from getpriTabletName, so a given user always maps to the same table, and
		// "if not exists" turns repeated calls into no-ops.
		String pritable = "create table if not exists " + tname + "(" + TID + " text primary key," + MSG_ID + " text,"
				+ NOTIF_ID + " integer," + TITLE + " text," + ISPRIVATE + " text" + " default '" + PRIVATE_MSG + "',"
				+ SEND_TYPE + " text" + " default '" + PRIVATE_MSG + "'," + PUBTIME + "," + ISREAD + " text"
				+ " default '0'," + DESC + " text);";
		return pritable;
	}

	public static String getpriTabletName(String user) {
		// 获取该用户的私有消息表单名
		return PRIVATE_PFEF_TNAME + ProjectUtils.replaseSpecial(user);
	}

	public static String getPubTabletName(String user) {
		// 获取该用户的公有消息表单名
		return PUBLIC_PFEF_TNAME + ProjectUtils.replaseSpecial(user);
	}

	public static String creatPubTablet(String user) {
		// 创建公有消息表单
		String tname = getPubTabletName(user);
		String pubtable = "create table if not exists " + tname + "(" + TID + " text primary key," + MSG_ID + " text,"
				+ NOTIF_ID + " integer," + TITLE + " text," + ISPRIVATE + " text" + " default '" + PUBLIC_MSG + "',"
				+ SEND_TYPE + " text" + " default '" + PUBLIC_MSG + "'," + PUBTIME + " text," + ISREAD + " text"
				+ " default '0'," + DESC + " text);";
		return pubtable;
	}

	public static long queryModeTime(SQLiteDatabase db, String tablename) {
		long modetime = 0;
		// The table name is concatenated into the SQL, so callers pass one of the names built
		// above; the query returns one row holding the largest pubTime.
		Cursor cursor = db.rawQuery("select max(" + PUBTIME + ") as modtime from " + tablename + " ORDER BY " + PUBTIME,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			modetime = cursor.getLong(cursor.getColumnIndex("modtime"));
			cursor.close();
		}
		return modetime;
	}

	// 获取该用户的未读消息数目
	public static int getUnreadNum(SQLiteDatabase db, String user) {
		int num = 0;
		// Each query selects the rows whose read flag is "0", and the result is the sum of both
		// row counts; for example, 3 unread public and 2 unread private give 5. Both tables must
		// already exist, as created by DBlite.CreateTablet.
		Cursor numcur1 = db.query(getPubTabletName(user), null, ISREAD + "=?", new String[] { "0" }, null, null, null);
		Cursor numcur2 = db.query(getpriTabletName(user), null, ISREAD + "=?", new String[] { "0" }, null, null, null);
		// moveToFirst fails on an empty result, so an empty table adds nothing to the count.
		if (numcur1 != null && numcur1.moveToFirst()) {
			num = numcur1.getCount();
		}
		if (numcur2 != null && numcur2.moveToFirst()) {
			num = num + numcur2.getCount();
		}
		if (numcur1 != null) {
			numcur1.close();
		}
		if (numcur2 != null) {
			numcur2.close();
		}
		return num;
	}
}
