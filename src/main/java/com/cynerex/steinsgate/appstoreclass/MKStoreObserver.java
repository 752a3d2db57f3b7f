/*
 * Transaction observer whose four callbacks only write a log line under the MKStoreObserver tag;
 * none reads its arguments.
 */
package com.cynerex.steinsgate.appstoreclass;

import android.util.Log;

public class MKStoreObserver
{
	public static final String TAG = "MKStoreObserver";
  
	public void paymentQueue(Object queue, Object transactions) 
    {
        Log.i(TAG, "paymentQueue");
    }

	public void failedTransaction(Object transaction) 
    {
        Log.i(TAG, "failedTransaction");
	}

	public void completeTransaction(Object transaction) 
	{
        Log.i(TAG, "failedTransaction");
	}

	public void restoreTransaction(Object transaction) 
	{
        Log.i(TAG, "restoreTransaction");
	}
}
