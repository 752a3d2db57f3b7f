/*
 * Keeps purchase records in a SQLite file under kdMacros.SAVE_PATH, one row per product id. The
 * constructor opens the file writable through DatabaseHelper, which creates the products table on
 * first use. updatePurchase then inserts or overwrites a product's row, isPurchasedProduct checks
 * its stored state, and getOrderID reads an order id back. close releases the database, after
 * which the other methods cannot be used.
 */
package com.cynerex.steinsgate.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrinia.steinsgate.modify.GameUtils;

import org.kd.config.kdMacros;

public class PurchaseDatabase {
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade for files saved at a lower
	 * version.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = kdMacros.SAVE_PATH + "/Payments.db";
	private static final String TAG = "PurchaseDatabase";

	private static final String PURCHASE_PRODUCT_TABLE_NAME = "products";
	static final String PURCHASE_PRODUCT_ID_COL = "productId";
	static final String PURCHASE_ORDER_ID_COL = "orderId";
	static final String PURCHASE_STATE_COL = "state";
	static final String PURCHASE_PURCHASE_TIME_COL = "purchaseTime";
	static final String PURCHASE_DEVELOPER_PAYLOAD_COL = "developerPayload";
	/**
	 * Column order here fixes the cursor indexes used below: 1 is orderId and 2 is state.
	 */
	private static final String[] PRODUCT_COLUMNS = { PURCHASE_PRODUCT_ID_COL,
		PURCHASE_ORDER_ID_COL, PURCHASE_STATE_COL, PURCHASE_PURCHASE_TIME_COL, 
		PURCHASE_DEVELOPER_PAYLOAD_COL};
	
	/** The underlying purchase database */
    private SQLiteDatabase mDb;
    
    /** Helper class to actually create and manage the database. */
    private DatabaseHelper mDatabaseHelper;
    
    public PurchaseDatabase(Context context) {
    	mDatabaseHelper = new DatabaseHelper(context);
    	// retry until the database can be opened
    	while (mDb == null) {
    		try {
    			mDb = mDatabaseHelper.getWritableDatabase();
    		} catch (Exception e) {
    			// Each failed open closes the helper before trying again; the constructor does not
    			// return until an open succeeds.
    			mDatabaseHelper.close();
			}
    	}
    }

    public void close() {
    	// Closes the database the helper opened, so mDb must not be used afterwards.
    	mDatabaseHelper.close();
    }
    
    public synchronized void updatePurchase(
            String orderId, String productId, Consts.PurchaseState purchaseState,
            long purchaseTime, String developerPayload) {
       
        ContentValues values = new ContentValues();
        values.put(PURCHASE_PRODUCT_ID_COL, productId);
        values.put(PURCHASE_ORDER_ID_COL, orderId);
        // The state is stored as its enum ordinal, so the order of the PurchaseState constants is
        // part of the saved format.
        values.put(PURCHASE_STATE_COL, purchaseState.ordinal());
        values.put(PURCHASE_PURCHASE_TIME_COL, purchaseTime);
        values.put(PURCHASE_DEVELOPER_PAYLOAD_COL, developerPayload);

        // Because productId is the primary key, replace deletes any row with the same productId
        // and inserts this one, so the last call for a product wins.
        mDb.replace(PURCHASE_PRODUCT_TABLE_NAME, null /* nullColumnHack */, values);
    }
    
    public boolean isPurchasedProduct(String productId) {
    	boolean isPurchased = false;
    	Cursor cursor = mDb.query(PURCHASE_PRODUCT_TABLE_NAME, PRODUCT_COLUMNS, "productId=?", new String[] { productId }, null, null, null, null);
    	if (cursor != null) {
            try {
            	int iState;
            	// productId is the primary key, so at most one row is read; no matching row leaves
            	// the result false.
            	while (cursor.moveToNext()) {
            		iState = cursor.getInt(2);
            		Consts.PurchaseState state = Consts.PurchaseState.valueOf(iState);
            		GameUtils.Log("productId:" + productId + "      state:" + state);
    				if (state == Consts.PurchaseState.PURCHASED) 
    					isPurchased = true;
            	}
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
    	}
    	return isPurchased;
    }
    
    /**
     * Returns the order ID stored for the "steins_chapter_all" product.
     */
    public String getOrderID(String productId) {
    	
    	String srtOrderID = null;
    	// With no stored row for that product the result stays null.
    	Cursor cursor = mDb.query(PURCHASE_PRODUCT_TABLE_NAME, PRODUCT_COLUMNS, "productId=?", new String[] { "steins_chapter_all" }, null, null, null, null);
    	if (cursor != null) {
            try {
            	while (cursor.moveToNext()) {
            		srtOrderID = cursor.getString(1);
            	}
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
    	}
    	return srtOrderID;
    }
    
    private class DatabaseHelper extends SQLiteOpenHelper {
        
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
        	createPurchaseTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	System.out.println("=================onUpgrade================");
            // The table is dropped and rebuilt, losing all stored purchases, only when newVersion
            // differs from DATABASE_VERSION; otherwise existing rows are kept.
            if (newVersion != DATABASE_VERSION) {
                Log.w(TAG, "Database upgrade from old: " + oldVersion +
                    " to: " + newVersion);
                db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_PRODUCT_TABLE_NAME);
                createPurchaseTable(db);
            }
        }

        /**
         * 购买状态保存的数据库
         */
        private void createPurchaseTable(SQLiteDatabase db) {
        	System.out.println("=================createPurchaseTable================");
            Log.w(TAG, "Database create db: " + PURCHASE_PRODUCT_TABLE_NAME);
            db.execSQL("CREATE TABLE " + PURCHASE_PRODUCT_TABLE_NAME + "(" +
                    PURCHASE_PRODUCT_ID_COL + " TEXT PRIMARY KEY, " +
                    PURCHASE_ORDER_ID_COL + " TEXT, " +
                    PURCHASE_STATE_COL + " INTEGER, " +
                    PURCHASE_PURCHASE_TIME_COL + " INTEGER, " +
                    PURCHASE_DEVELOPER_PAYLOAD_COL + " TEXT" + ")");
        }
    }
}
