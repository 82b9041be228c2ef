/*
 * Wraps an ORMLite helper over a per-user database file and offers two static utilities that work
 * through whatever Dao is passed in. writeToDatabase applies a batch of row entities according to
 * each entity's operation code. getMaxModTime reads the largest modTime of a table, with any extra
 * SQL appended, and returns 0 when nothing is found.
 */
package com.syrorio.au.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.syrorio.au.bean.BaseRowEntity;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.au.util.Preferences;

import java.sql.SQLException;
import java.util.List;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DataBaseHelper";
	private static final boolean DEBUG = GlobalSettings.DEBUG;
	/**
	 * The file name is fixed once, when the class is loaded, from the user stored in preferences
	 * at that moment; a later change of user does not change it.
	 */
	private static String DATABASE_NAME = Preferences.getUser() + "data.db";
	private static final int DATABASE_VERSION = 2;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}

	public void close() {
		super.close();
	}

	/**
	 * 
	 * @param queryBuilder
	 *            操作session的dao
	 * @param orderList
	 *            每个元素都要自带操作类型,如：0：新增,1：更新,2：删除
	 */
	public static void writeToDatabase(Dao queryBuilder,
			List<? extends BaseRowEntity> orderList) {
		if (orderList != null) {
			for (BaseRowEntity el : orderList) {
				try {
					// Code 0 creates, 1 replaces by deleting and then creating, and 2 deletes; any
					// other code is skipped. A failure on one element is printed and the loop goes
					// on to the next.
					switch (el.getOperateType()) {
					case 0:
						queryBuilder.create(el);
						break;
					case 1:
						queryBuilder.delete(el);
						queryBuilder.create(el);
						break;
					case 2:
						queryBuilder.delete(el);
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 获取指定表的最大modTime
	 */
	public static long getMaxModTime(Dao queryBuilder, String tableName,
			String... selectionArgs) {
		long maxModTime = 0;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select max(modTime) from "
					+ tableName);
			// Each extra argument is appended verbatim right after the table name, so callers pass
			// whole clauses, including any leading space they need.
			for (int i = 0; i < selectionArgs.length; i++) {
				sb.append(selectionArgs[i]);
			}

			GenericRawResults<String[]> results = queryBuilder.queryRaw(sb
					.toString());
			String[] strResult = results.getResults().get(0);
			// max() over no matching rows still yields one row holding null, which is returned as
			// 0.
			if (strResult[0] == null) {
				return 0;
			}

			maxModTime = Long.parseLong(strResult[0]);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return maxModTime;

	}

}
