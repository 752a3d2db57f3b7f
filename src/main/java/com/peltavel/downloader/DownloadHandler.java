/*
 * Runs download work on the manager's worker thread: it is bound to that HandlerThread's looper,
 * so every message is handled there in order. A repeating timer posts ticks that drive the native
 * event loop. An add message hands each unverified block's remaining byte range to the native
 * loader and reports failures. A cat message starts a CatFileTask that appends the block files
 * into the request's target file, or renames a single block, then reports FILE_OK or FILE_FAIL.
 * Ids arrive boxed in msg.obj and are looked up through the manager.
 */
package com.peltavel.downloader;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.peltavel.downloader.impl.DownloadBlock;
import com.peltavel.downloader.impl.DownloadInfo;
import com.peltavel.downloader.impl.DownloadUIHandler;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadHandler extends Handler {
	private static final String TAG = DownloadHandler.class.getSimpleName();
	
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private DownloadManager mgr = null;
	
	public static final int MSG_LOAD_EVENT_HANDLE = 0x01;//定时器事件处理下载线程信息
	public static final int MSG_LOAD_ADD = 0x02;//添加下载
	public static final int MSG_CAT_ADD = 0x03;//添加合并文件下载异步任务
	
	public DownloadHandler(DownloadManager instance) { 
		// The manager's thread must already be started; HandlerThread.getLooper waits for its
		// looper, and handleMessage then runs on that thread.
		super(instance.mThread.getLooper());	  
		mgr = instance;
	}  
	
	/**
	 * The int id is boxed into msg.obj as an Integer; receivers read it back with toString and
	 * parseInt.
	 */
	public void sendMessageDelayed(int what,int obj,long delay){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		sendMessageDelayed(msg, delay);		
	}
	   
	
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case MSG_LOAD_EVENT_HANDLE:
			
			JniHelper.loadEventHandle();
			break;
		case MSG_LOAD_ADD:
			if (msg.obj != null) {
				DownloadInfo mInfo = mgr.getDownloadInfo(Integer.parseInt(msg.obj.toString()));
				int blockLength = 0;
				if (mInfo.getBlock() != null) {
					blockLength = mInfo.getBlock().length;
				}
				if (blockLength > 0) {
					DownloadBlock[] mBlock = mInfo.getBlock();
					for (int i = 0; i < blockLength; i++) {
						Log.i(TAG, mBlock[i].saveFile + " : startpoint:"
								+ mBlock[i].startpoint + " fileSize :"
								+ mBlock[i].fileSize + " endpoint :"
								+ mBlock[i].endpoint + " startpoint+fileSize: "
								+ (mBlock[i].startpoint + mBlock[i].fileSize));
						// Blocks that checkDownloadFileBlock found complete have checked set to
						// true and are skipped.
						if (mBlock[i].checked == false) {
							// Resume offset is startpoint plus the bytes already on disk: a block
							// starting at 20971520 with 5000000 bytes written resumes at 25971520
							// and runs to endpoint.
							int s = JniHelper.addLoadEx(
									mBlock[i].saveFile,
									mInfo.getUrl(),
									mBlock[i].saveFile,
									mBlock[i].startpoint + mBlock[i].fileSize,
									mBlock[i].endpoint);
							// A result of -3 gets one retry after stopping the transfer with the
							// same name; any final result of zero or below marks the block failed.
							if (s == -3) {
								JniHelper.Stop(mBlock[i].saveFile);
								s = JniHelper.addLoadEx(
										mBlock[i].saveFile,
										mInfo.getUrl(),
										mBlock[i].saveFile,
										mBlock[i].startpoint + mBlock[i].fileSize,
										mBlock[i].endpoint);
							}

							if (s <= 0) {
								// 设置文件状态为下载失败
								mBlock[i].state = DownloadInfo.LOAD_FAIL;

								// As in the callback, LOAD_FAIL is sent only when the whole
								// request has ended, not for every failed block.
								if (mInfo.isEnd() == true) {
									Log.d(TAG, "add error:" + s);
									if (mInfo.callback != null) {
										mInfo.callback
												.sendMessage(DownloadUIHandler.LOAD_FAIL);
									}
								} else {
									Log.d(TAG, "add BLOCK error:" + s);
								}
							}

						}
					}
				}

			}

			break;
		case MSG_CAT_ADD:
			if (msg.obj != null) {
				DownloadInfo di = mgr.getDownloadInfo(Integer.parseInt(msg.obj.toString()));
				// A join still in progress is cancelled (interrupting it) before a new task
				// replaces it.
				if (di.m_bRunning && di.task != null) {
		              if( di.task.getStatus() != AsyncTask.Status.FINISHED) {
		            	  di.task.cancel(true);
		            	  di.task = null;
		              }
		        }
				
				di.task = new CatFileTask();
				CatFileTask task = (CatFileTask)di.task;		
				task.execute(di);
				
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * First tick after 100 ms, then one every 10 ms, each posting MSG_LOAD_EVENT_HANDLE so the
	 * native event call runs on the worker thread, not the Timer thread.
	 */
	public void startLoadTimer() {

		Log.d(TAG, "Repeat Timer->AsyncTask->Thread 1,2,3...");
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					sendEmptyMessage(MSG_LOAD_EVENT_HANDLE);
				}
			};
		}

		mTimer.schedule(mTimerTask, 100, 10);
	}

	public void stopLoadTimer() {

		Log.d(TAG, "stop Timer->canle AsyncTask->join Thread 1,2,3...");
		// Both the task and the timer are cancelled and nulled so a later startLoadTimer builds
		// fresh ones.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

	}
	
	/**
	 * Joins the request's block files into its save file in the background and reports the result
	 * through the request's callback.
	 */
	public class CatFileTask extends AsyncTask<DownloadInfo, String, DownloadInfo> {
		
		DownloadInfo mInfo = null;
		
		protected void onPreExecute() {
	    	super.onPreExecute();
	  	}

		@Override
		protected DownloadInfo doInBackground(DownloadInfo ... infos) {
			
			mInfo =  infos[0];
			try{
				
				// m_bRunning tells MSG_CAT_ADD that a join is active and may need cancelling.
				mInfo.m_bRunning = true;
				
				int blockLength = 0;
				if (mInfo.getBlock() != null) {
					blockLength = mInfo.getBlock().length;
				}
				if (blockLength > 1) {
					Log.d(TAG, "catfile");
					DownloadBlock[] mBlock = mInfo.getBlock();

					// Blocks are appended in array order, so that order must match the byte order
					// of the final file; parts are deleted only after all appends succeed, because
					// an exception skips the delete loop.
					for (int i = 0; i < blockLength; i++) {
						Helpers.catfile(mBlock[i].saveFile, mInfo.getSaveFile(),mgr.filePath);
					}

					for (int i = 0; i < blockLength; i++) {
						Helpers.deleteFile(mBlock[i].saveFile,mgr.filePath);
					}

				} else if (blockLength == 1) {
					// A single block needs no copying and is just renamed to the save file name.
					Log.d(TAG, "rename");
					Helpers.renamefile(mInfo.getBlock()[0].saveFile,mInfo.getSaveFile(),mgr.filePath);
				}

				// FILE_OK is sent only when no exception occurred.
				if (mInfo.callback != null) {
					mInfo.callback.sendMessage(DownloadUIHandler.FILE_OK);
				}
				mInfo.m_bRunning = false;
			} catch (Exception e) {                
		        Log.d(TAG, "CatFileTask Exception:" + e.getMessage()); 
		        // publishProgress hands the error to onProgressUpdate on the UI thread, which
		        // sends FILE_FAIL.
		        publishProgress(new String[]{"error"});
		        mInfo.m_bRunning = false;
		    }

		    return infos[0];
		}

		public void onProgressUpdate(String... args) {		    
			Log.d(TAG, "onProgressUpdate:" + args[0]);
			
			if(args[0].equals("error")){
				if (mInfo.callback != null) {
					mInfo.callback.sendMessage(DownloadUIHandler.FILE_FAIL);
				}
			}			 
		}

		protected void onPostExecute(DownloadInfo info) {
		
	    	Log.d(TAG, "onPostExecute");
	  	}

		@Override
		protected void onCancelled() {
			// Clears the running flag when the task is cancelled.
			mInfo.m_bRunning = false;
			super.onCancelled();
		}
	}
	
}
