/*
 * Opens the local SQLite database and creates the login history table when the database is first
 * made. CreateTablet adds a user's public and private message tables on demand, logging any SQL
 * error instead of throwing it.
 */
package com.syrorio.au.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrorio.au.util.LogPrint;

public class DBlite extends SQLiteOpenHelper {
	private final static String DBNAME = "storeDb";
	private final static int VERSION = 4;

	public DBlite(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(LoginUserTable.CREATE_SQL);// 创建保存登陆用户时间的表单
	}

	/**
	 * Runs nothing on upgrade, so existing tables stay as they are when VERSION rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void CreateTablet(String user) {
		try {
			getWritableDatabase().execSQL(MsgTablet.creatPubTablet(user)); // 创建登陆用户的公共消息表单
			getWritableDatabase().execSQL(MsgTablet.creatPriTablet(user));// 创建登陆用户的私有消息表单
		} catch (SQLException e) {
			LogPrint.e("SQLException", e.toString());
		}

	}
}
