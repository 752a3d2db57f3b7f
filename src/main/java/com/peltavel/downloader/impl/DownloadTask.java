/*
 * AsyncTask whose background step is one blocking call into JniHelper.loadEventHandle, after which
 * done is set. startTimeOutTimer sets isTimeOut if done is still false after TIME_OUT
 * milliseconds, and onPostExecute cancels the task when that flag is set.
 */
package com.peltavel.downloader.impl;

import android.os.AsyncTask;

import com.peltavel.downloader.JniHelper;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadTask extends AsyncTask<String, String, String> {
	
	private boolean done = false;
	private boolean isTimeOut = false;

	private static final int TIME_OUT = 3000;
	private static final String TAG = DownloadTask.class.getSimpleName();
	String orderid = "";
	String productid = "";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... param) {
		// The parameters are ignored and the result is always null.
		loadEventHandle();
		return null;
	}

	@Override
	public void onProgressUpdate(String... value) {

	}

	@Override
	protected void onPostExecute(String result) {
		cutTimerOut();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}


	private void cutTimerOut() {
		if(isTimeOut){
			cancel(true);
		}
	}
	private void loadEventHandle() {
		JniHelper.loadEventHandle();
		done = true;
	}

	
	private void startTimeOutTimer() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				if(!done){
					isTimeOut = true;
				}
			}
		}, TIME_OUT);
	}
}
