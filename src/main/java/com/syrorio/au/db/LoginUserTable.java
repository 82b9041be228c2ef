/*
 * Defines the login_history table, with one row per user keyed by the user name after
 * ProjectUtils.replaseSpecial. Static helpers insert a row, update its two modTime columns and
 * read them back. Every helper passes the name through the same conversion, so lookups match the
 * keys that were inserted.
 */
package com.syrorio.au.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.syrorio.au.util.ProjectUtils;

public class LoginUserTable {
	public static final String TABLETNAME = "login_history";
	public static final String USER = "user";
	public static final String MODTIME0 = "modTime0";
	public static final String MODTIME1 = "modTime1";
	public static final String PUBLIC_TABLE_NAME = "public_table_name";
	public static final String PRIVATE_TABLE_NAME = "private_table_name";
	/**
	 * Both modTime columns are text defaulting to '0', and the public and private table names must
	 * be non-null on insert.
	 */
	public static final String CREATE_SQL = "create table if not exists " + TABLETNAME + "(" + USER
			+ " text primary key, " + MODTIME0 + " text default '0', " + MODTIME1 + " text default '0', "
			+ PUBLIC_TABLE_NAME + " text not null, " + PRIVATE_TABLE_NAME + "  text not null);";

	// 跟新表单内容
	public static int updateModTime(SQLiteDatabase db, String user, long ModTime0, long ModTime1) {
		ContentValues values = new ContentValues();
		values.put(MODTIME0, ModTime0);
		values.put(MODTIME1, ModTime1);
		// Returns the number of rows changed, which is 0 when the user has no row yet; in that
		// case insert must run first.
		return db.update(TABLETNAME, values, USER + "=?", new String[] { ProjectUtils.replaseSpecial(user) });
	}

	// 插入表单内容
	public static void insert(SQLiteDatabase db, String user, long ModTime0, long Modtime1, String pubname,
			String privatename) {
		try {
			ContentValues dataitem = new ContentValues();
			dataitem.put(USER, ProjectUtils.replaseSpecial(user));
			dataitem.put(PUBLIC_TABLE_NAME, pubname);
			dataitem.put(PRIVATE_TABLE_NAME, privatename);
			// SQLiteDatabase.insert reports a failure such as a duplicate user by returning -1
			// rather than throwing, so an existing row stays unchanged.
			db.insert(TABLETNAME, null, dataitem);
		} catch (SQLException e) {
			System.out.println(e.toString());
		}
	}

	// 获取表单
	public static ContentValues getModTime(SQLiteDatabase db, String user) {
		ContentValues value = null;
		Cursor mcur = db.query(TABLETNAME, new String[] { MODTIME0, MODTIME1 }, USER + "=?",
				new String[] { ProjectUtils.replaseSpecial(user) }, null, null, null);
		// Returns null when no row matches; otherwise it holds both values as longs under their
		// column names.
		if (mcur != null && mcur.moveToFirst()) {
			value = new ContentValues();
			value.put(MODTIME0, mcur.getLong(mcur.getColumnIndex(MODTIME0)));
			value.put(MODTIME1, mcur.getLong(mcur.getColumnIndex(MODTIME1)));
		}
		// The cursor is closed whether or not a row was found.
		if (mcur != null) {
			mcur.close();
		}
		return value;
	}
}
