/*
 * Creates the local SQLite file with two tables, one row per recent conversation and one row per
 * chat message. On any version change it drops both tables and recreates them empty; DBManager
 * opens the database through this helper.
 */
package hl.view.mydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "torratix.db";
	/**
	 * Raising this value triggers onUpgrade, which discards every stored row in both tables.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		//CursorFactory设置为null,使用默认值  
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//新建表 保存最近联系人信息
		String sql_1 = "CREATE TABLE IF NOT EXISTS t_latelymessage(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"friendName TEXT," +
				"myName TEXT," +
				"content TEXT," +
				"time TEXT," +
				"number INTEGER)";
		db.execSQL(sql_1);
		//新建表 保存聊天记录
		String sql_2 = "CREATE TABLE IF NOT EXISTS t_chatrecord(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"friendName TEXT," +
				"myName TEXT," +
				"time TEXT," +
				"content TEXT," +
				"url TEXT," +
				"type INTEGER," +
				"state INTEGER)";
		db.execSQL(sql_2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL("DROP TABLE IF EXISTS t_latelymessage");
		db.execSQL("DROP TABLE IF EXISTS t_chatrecord");
		// Recreating through onCreate keeps the upgraded schema identical to a fresh install.
		onCreate(db);
	}

}
