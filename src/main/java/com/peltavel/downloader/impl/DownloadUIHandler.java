/*
 * Handler base whose subclasses react in handleMessage to the numeric codes below. Both send
 * methods do nothing once mContext is null, which holds when none was given and after stop, and
 * each keeps at most the newest pending message per code.
 */
package com.peltavel.downloader.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class DownloadUIHandler extends Handler {

	public static final int LOAD_START = 0;
	public static final int LOAD_OK = 1;
	public static final int LOAD_FAIL = 2;
	public static final int FILE_OK = 3;
	public static final int FILE_FAIL = 4;
	public static final int LOAD_PROCESSING = 5;
	public Activity mContext = null;
	
	public DownloadUIHandler(Activity c){
		mContext = c;
	}
	
	public void stop() {
		if (mContext != null) {
			// remove all messages and callback
			removeCallbacksAndMessages(null);
			mContext = null;
		}
	}
	public void sendMessage(int msgType) {
		if (mContext != null) {
			// drop pending messages of the same type
			removeMessages(msgType);
			sendEmptyMessage(msgType);
		}
	}
	public void sendMessage(int msgType, int obj){
		if (mContext != null) {
			Message message = new Message();
			message.what = msgType;
			// obj is a boxed Integer; receivers such as TestDownloadProcess read it through
			// toString.
			message.obj = obj;
			// drop pending messages of the same type
			removeMessages(msgType);
			sendMessage(message);
		}
	}
}
