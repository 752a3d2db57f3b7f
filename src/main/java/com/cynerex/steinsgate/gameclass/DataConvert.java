/*
 * Imports game data into SQLite files under USER_PATH's constants folder. Two SQLiteOpenHelper
 * inner classes create each file's tables in onCreate the first time it is opened, and drop and
 * rebuild them in onUpgrade when the stored version differs from 1. Each convert method opens its
 * own helper on KDDirector.theApp, does its work inside one transaction and closes the database.
 * Text values are spliced into SQL literals with single quotes doubled.
 */
package com.cynerex.steinsgate.gameclass;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

public class DataConvert {

	/**
	 * Inner, not static, so it can only be built from a DataConvert instance, as the convert
	 * methods do.
	 */
	public class DBManager_Tips extends SQLiteOpenHelper {
		public DBManager_Tips(
				Context context,
				String name,
				SQLiteDatabase.CursorFactory factory,
				int version)
		{
			super(context, name, factory, version);
		}
		
		public void onCreate(SQLiteDatabase db) {
			String sql;
			
			sql = "CREATE TABLE tblTipsData(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, content TEXT, " +
				"category TEXT, checkflag INTEGER, pronun TEXT, sortkey TEXT, sortby INTEGER);";
			db.execSQL(sql);
		}
		
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXSITS tblTipsData");
			
			onCreate(db);
		}
	
	}

	public class DBManager_Const extends SQLiteOpenHelper {
		public DBManager_Const(
				Context context,
				String name,
				SQLiteDatabase.CursorFactory factory,
				int version)
		{
			super(context, name, factory, version);
		}
		
		public void onCreate(SQLiteDatabase db) {
			String sql;
			
			sql = "CREATE TABLE tblMailData(" +
					"id INTEGER PRIMARY KEY AUTOINCREMENT, subject TEXT, fromto TEXT, content TEXT);";
			db.execSQL(sql);
			
			sql = "CREATE TABLE tblMailMetaData(" +
					"mailid INTEGER, metaid INTEGER, data INTEGER);";
			db.execSQL(sql);
			
			sql = "CREATE TABLE tblScriptMacros(" +
					"key TEXT PRIMARY KEY, value INTEGER);";
			db.execSQL(sql);
		}
		
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXSITS tblMailData");
			db.execSQL("DROP TABLE IF EXSITS tblMailMetaData");
			db.execSQL("DROP TABLE IF EXSITS tblScriptMacros");
			
			onCreate(db);
		}
		
	}
	
	public void convertConst(
			ArrayList<Object> mail_data,
			Hashtable<String, Object> script_macros)
	{
		int i;
		int count = 0;
		String sql;
		KDDirector.sharedDirector();
		Activity activity = KDDirector.theApp;
		String dbName = String.valueOf(kdMacros.USER_PATH);
		dbName += "constants/gameconst.db";
		// Version 1 is passed on every open, so onUpgrade runs only for a file stored under
		// another version.
		DBManager_Const dbManager = new DBManager_Const(activity, dbName, null, 1);
		SQLiteDatabase db = dbManager.getWritableDatabase();
		
		db.beginTransaction();
		try {
			count = mail_data.size();
			for(i = 0; i < count; i++) {
				// Each entry must map Subject, FromTo and Content. A missing key makes replaceAll
				// throw, setTransactionSuccessful is skipped, and endTransaction rolls back every
				// row inserted so far before the exception leaves the method.
				HashMap<String, String> data = (HashMap<String, String>)mail_data.get(i);
				
				// Doubling quotes keeps text inside the SQL literal: It's becomes It''s, which
				// SQLite stores as It's.
				String subject = data.get("Subject").replaceAll("'", "''");
				String from = data.get("FromTo").replaceAll("'", "''");
				String content = data.get("Content").replaceAll("'", "''");
				
				sql = "insert into tblMailData values(" +
					"null, '" + subject + "', '" + from + "', '" + content + "');";
				
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * @return false when an entry failed, so that nothing was imported
	 */
	public boolean convertTips(
			ArrayList<Object> tips_data,
			ArrayList<Object> category_data)
	{
		int i;
		int count = 0;
		String sql;
		KDDirector.sharedDirector();
		Activity activity = KDDirector.theApp;
		String dbName = String.valueOf(kdMacros.USER_PATH);
		dbName += "constants/tipsdata.db";
		DBManager_Tips dbManager = new DBManager_Tips(activity, dbName, null, 1);
		SQLiteDatabase db = dbManager.getWritableDatabase();
		
		count = tips_data.size();
		db.beginTransaction();
		try {
			for(i = 0; i < count; i++) {
				// Any failure in one entry, such as a wrong type, a missing key or a duplicate id,
				// is logged and stops the loop, which leaves i below count.
				try{
				HashMap<String, Object> data;
				Integer sortBy, rowId, checkvalue;
				data = (HashMap<String, Object>)tips_data.get(i);
				HashMap<String, Object> chData;
				chData = (HashMap<String, Object>)category_data.get(i);
				// sortby keeps the entry's position in the input list.
				sortBy = i;
				String category = ((String)data.get("Category")).replaceAll("'", "''");
				checkvalue = (Integer)data.get("Check");
				
				// Ids are JP_ID plus one, so JP_ID 0 is stored as id 1; two entries with the same
				// JP_ID break the primary key and end the import.
				rowId = ((Integer)data.get("JP_ID")) + 1;
				String sentence = ((String)data.get("Content")).replaceAll("'", "''");
				String term = ((String)data.get("Name")).replaceAll("'", "''");
				String pronun = ((String)data.get("Pronun")).replaceAll("'", "''");
				String sortkey = ((String)data.get("SortKey")).replaceAll("'", "''");
				
				sql = "insert into tblTipsData values(" +
						rowId + ", '" + term + "', '" + sentence + "', '" +
						category + "', " + checkvalue + ",'"+ pronun +"','" + sortkey + "', " + sortBy + ");";
				db.execSQL(sql);
				Log.i("---", String.valueOf(i));
				
				}catch(Exception e){
					Log.i("convert error", String.valueOf(e.getMessage()));
					break;
				}
			}
			// Commit only when every entry was inserted
			if (i >= count) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
		db.close();
		return i >= count;
	}
	
	public void convertScriptMacros(Hashtable<String, Object> script_macros)
	{
		KDDirector.sharedDirector();
		Activity activity = KDDirector.theApp;
		String dbName = String.valueOf(kdMacros.USER_PATH);
		dbName += "constants/gameconst.db";
		DBManager_Const dbManager = new DBManager_Const(activity, dbName, null, 1);
		// Opening the helper creates gameconst.db and its three tables through onCreate when the
		// file is new; the transaction itself runs no statements.
		SQLiteDatabase db = dbManager.getWritableDatabase();
		
		db.beginTransaction();
		try {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
}
