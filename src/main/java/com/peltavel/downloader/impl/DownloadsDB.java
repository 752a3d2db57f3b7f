/*
 * Keeps one row per download block in a single SQLite table keyed by the block's save file name,
 * reached through one shared helper that getDB creates on first use. updateDownload writes all of
 * a block's fields, replacing any row with the same file name, and getDownloadInfoByFileName reads
 * them back by column position into a new DownloadBlock. Both methods are synchronized on that
 * shared helper, so a read never runs in the middle of a write.
 */
package com.peltavel.downloader.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the download blocks (one row per block file name).
 */
public class DownloadsDB extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "DownloadsDB";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "DownloadBlocks";
	/**
	 * Order matters: getDownloadInfoByFileName reads the cursor by position (0 uri through 7
	 * state), so reordering here means changing those reads too.
	 */
	private static final String[] COLUMNS = { "uri", "blockIndex", "saveFile", "startpoint", "endpoint", "blockSize", "fileSize", "state" };

	private static DownloadsDB mDownloadsDB = null;

	public static synchronized DownloadsDB getDB(Context context) {
		if (mDownloadsDB == null)
			mDownloadsDB = new DownloadsDB(context.getApplicationContext());
		return mDownloadsDB;
	}

	private DownloadsDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// saveFile being the primary key is what makes the conflict-replace insert overwrite a
		// block's row instead of adding a second one.
		db.execSQL("CREATE TABLE " + TABLE + " (uri INTEGER, blockIndex INTEGER, saveFile TEXT PRIMARY KEY,"
				+ " startpoint INTEGER, endpoint INTEGER, blockSize INTEGER, fileSize INTEGER, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored block rather than migrating them, so partial download
		// progress is lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Inserts or replaces the row of the block's file name. */
	public synchronized boolean updateDownload(DownloadBlock block) {
		if (block == null || block.saveFile == null)
			return false;
		ContentValues cv = new ContentValues();
		cv.put("uri", block.uri);
		cv.put("blockIndex", block.index);
		cv.put("saveFile", block.saveFile);
		cv.put("startpoint", block.startpoint);
		cv.put("endpoint", block.endpoint);
		cv.put("blockSize", block.blockSize);
		cv.put("fileSize", block.fileSize);
		cv.put("state", block.state);
		// insertWithOnConflict returns -1 when the row could not be written, which becomes false
		// here.
		return getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/** The stored block with this file name, or null. */
	public synchronized DownloadBlock getDownloadInfoByFileName(String fileName) {
		Cursor cur = getReadableDatabase().query(TABLE, COLUMNS, "saveFile = ?", new String[] { fileName }, null, null, null);
		try {
			// No row for the name gives null; the finally block still closes the cursor on that
			// path.
			if (!cur.moveToFirst())
				return null;
			DownloadBlock block = new DownloadBlock();
			block.uri = cur.getInt(0);
			block.index = cur.getInt(1);
			block.saveFile = cur.getString(2);
			block.startpoint = cur.getLong(3);
			block.endpoint = cur.getLong(4);
			block.blockSize = cur.getLong(5);
			block.fileSize = cur.getLong(6);
			block.state = cur.getInt(7);
			return block;
		} finally {
			cur.close();
		}
	}
}
