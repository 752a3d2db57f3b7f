/*
 * Coordinates downloads across a main-thread MessageHandler, a worker HandlerThread running
 * DownloadHandler, and the native loader loaded in the static block. The constructor starts the
 * worker, wires JniHelper to a DownloadCallback sharing the request list, opens the database and
 * posts a delayed native init. Starting a request posts LOAD_ADD: the handler measures each block
 * file on disk against its expected size, then reports completion, asks the worker to download the
 * missing ranges, or asks it to join finished blocks. stop tears all of this down in a fixed
 * order.
 */
package com.peltavel.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.peltavel.downloader.impl.DownloadBlock;
import com.peltavel.downloader.impl.DownloadInfo;
import com.peltavel.downloader.impl.DownloadUIHandler;
import com.peltavel.downloader.impl.DownloadsDB;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadManager {
	 
	 private static final String TAG = DownloadManager.class.getSimpleName();

	 private JniHelper  mJniHelper = null;
	 public DownloadHandler m_pDownloadHandler = null;
	 public HandlerThread mThread = null;
	 public ArrayList<DownloadInfo> m_reqDownloadInfoList = new ArrayList<DownloadInfo>();
	 public DownloadsDB db = null;
	 public String filePath = null;
	 
	 static { 
		// The native library is loaded once, when the class is initialized, before any JniHelper
		// call.
		System.loadLibrary("rel-downloader");
	 }
	  
	 Handler mHandler = null;
	 
	 public DownloadManager(Context context,String path) {
		 // MessageHandler binds to the constructing thread's looper, so the constructor must run
		 // on a thread that has one, such as the main thread.
		 mHandler = new MessageHandler();
		 mThread = new HandlerThread("Applications.rel.loader");  
		 mThread.start();     
		 m_pDownloadHandler = new DownloadHandler(this);	
		 // The callback gets this same list object, so requests added later are visible to it.
		 mJniHelper = new JniHelper(m_pDownloadHandler,new DownloadCallback(this,m_reqDownloadInfoList));		
		 db = DownloadsDB.getDB(context);
		 filePath = path;
		 // Native init is deferred 100 ms; startDwonload waits 110 ms until init is set, so its
		 // LOAD_ADD lands after LOAD_INIT on the same handler.
		 mHandler.sendEmptyMessageDelayed(MessageHandler.LOAD_INIT, 100);
	}
	
	public  void  AddHost(String strHost, String strIP, long nPort){
		JniHelper.AddHost(strHost,strIP,nPort);
	}
  
	/**
	 * Order: drop queued messages, stop each request, exit the native side, then drop the worker
	 * handler, quit its thread and close the database. mHandler, the list and m_pDownloadHandler
	 * end up null, so start and cat calls must not follow.
	 */
	public void stop(){
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		if(m_reqDownloadInfoList != null){
	        Iterator<DownloadInfo> it = m_reqDownloadInfoList.iterator();
			while (it.hasNext()) {
				DownloadInfo  mInfo = it.next();
				mInfo.stop();				
			}
			
			m_reqDownloadInfoList  = null;
		}
		
		JniHelper.Exit();
		m_pDownloadHandler.removeCallbacksAndMessages(null);
		m_pDownloadHandler = null;
		mThread.quit();
		db.close();
		init = false;
		System.gc();
	}
	
	
	
	/**
	 * Returns true when patchFileName is missing or its length differs from patchFileSize,
	 * deleting a mismatched file on the way; if the database block for that name has a different
	 * saveFile, that older file is deleted first, and if the names are equal it returns false
	 * without checking size.
	 */
	public boolean handleFileUpdated(DownloadsDB db,int patchId,String patchFileName,long patchFileSize) {
		// Check if the file exists
		boolean needsDownload = false;
		
		// Look for any other file with the same name
		// that might belong to another patch level
		// and delete it
		DownloadBlock existingFile = db.getDownloadInfoByFileName(patchFileName);
		if (existingFile != null) {
			String oldFileName = existingFile.saveFile;
			if (oldFileName != null) {
				if (patchFileName.equals(oldFileName)) 
					return needsDownload;
				 
					
				String filePathAndName = filePath + oldFileName;
				File f = new File(filePathAndName);
				if (f.exists()) 
					f.delete();
			
			}
		}
		
		//检查文件，不匹配重新下载，默认true重新下载
		if(!Helpers.doesFileExist(patchFileName,patchFileSize,true,filePath))
			needsDownload =  true;
		
		return needsDownload;
	} 
	
	//启动下载
	public void  startDwonload(DownloadInfo info,DownloadUIHandler callback){
		// If a request with the same id is already in the list, getDownloadInfo finds the earlier
		// entry, not this one.
		m_reqDownloadInfoList.add(info);
		startDwonload(info.getId(),callback);
		
	}
	 
	public  DownloadInfo getDownloadInfo(int id){
		if(m_reqDownloadInfoList!=null){
	        Iterator<DownloadInfo> it = m_reqDownloadInfoList.iterator();
			while (it.hasNext()) {
				DownloadInfo  mInfo = it.next();
				if(mInfo.getId() == id){
					return mInfo;
				}
			}
		}
		return null;
	}
	 
	
	public void startDwonload(String url, String  fileName,DownloadUIHandler callback) {
		if(m_reqDownloadInfoList!=null){
			// Ids are list size plus 10000, so with two requests already present the new one gets
			// 10002.
			DownloadInfo mInfo = new DownloadInfo(m_reqDownloadInfoList.size()+10000,url,fileName,callback);
			if(mInfo != null && callback!=null){
				mInfo.callback = callback;
			}
			
			startDwonload(mInfo,callback);			
		}
	} 
	
	public void startDwonload(int id,DownloadUIHandler callback) {
		
		DownloadInfo mInfo = getDownloadInfo(id);
		if(mInfo != null && callback!=null){
			mInfo.callback = callback;
			
			
		}
		
		// Unlike cat messages, msg.obj carries the DownloadInfo itself, which is null when the id
		// is unknown.
		Message msg = new Message();
		msg.what = MessageHandler.LOAD_ADD;
		msg.obj = mInfo;	
		
		if(init){
			mHandler.sendMessageDelayed(msg, 50);
		}else{
			mHandler.sendMessageDelayed(msg, 110);
		}
		
		
	}  
	
	/**
	 * The id is boxed into msg.obj; LOAD_CAT_FILE parses it back and relays it to the worker after
	 * one more second.
	 */
	public void startCatFile(int id) {
		Message msg = new Message();
		msg.what = MessageHandler.LOAD_CAT_FILE;
		msg.obj = id;		
		mHandler.sendMessageDelayed(msg, 100);
	}
	
	/**
	 * The three lists are read by the same index and fileIdList's size sets the count, so urlList
	 * and savaFileList need at least as many entries.
	 */
	public void  initDownloadDB(ArrayList<String> urlList,ArrayList<String> savaFileList,ArrayList<Integer> fileIdList) {
		if(m_reqDownloadInfoList != null){
			int length = fileIdList.size();
			for(int i=0; i< length;i++){
				// BLOCK_SIZE is 20 * 1024 * 1024 = 20971520. Every block produced is
				// written to the database.
				DownloadInfo mInfo = new DownloadInfo(i,urlList.get(i), savaFileList.get(i),fileIdList.get(i), DownloadInfo.BLOCK_SIZE);
				m_reqDownloadInfoList.add(mInfo);
		
				int blockLength = 0;
				if(mInfo.getBlock()!=null)
					blockLength = mInfo.getBlock().length;
						
				if(blockLength>0){
					DownloadBlock[] mBlock = mInfo.getBlock();
					for (int j = 0; j < blockLength; j++) {
						db.updateDownload(mBlock[j]);
					}
				}
			}
		}
	}
	
	///检查单个文件块文件的有效性
    private boolean checkDownloadFileBlock(DownloadInfo mInfo,DownloadBlock block) {
    	
    	boolean isCheck = false;    	
		//检查文件的有效性
    	block.fileSize  = Helpers.getFileSize(block.saveFile,filePath);	
		
		// Complete only at exactly blockSize, for example 20971520 of 20971520; an oversized file
		// is deleted and restarts from zero, and a shorter one keeps its partial size so it can
		// resume.
		if(block.fileSize  == block.blockSize && block.blockSize>0 ){
			block.state = DownloadInfo.LOAD_OK;
			mInfo.currTotalBlockSize += block.fileSize;
			isCheck = true;
			block.checked = isCheck;
		}else {
			if(block.fileSize>block.blockSize){
				block.fileSize = 0;
				Helpers.deleteFile(block.saveFile,filePath);
			}
			block.state = DownloadInfo.LOAD_NONE;
			// Partial bytes are still counted so progress percent starts where the download left
			// off.
			mInfo.currTotalBlockSize += block.fileSize;
			block.checked = isCheck;
		}
		
		return isCheck;

	}
	
    ///检查文件的有效性
    private boolean checkDownloadInfo(DownloadInfo mInfo) {
       
    	boolean isCheck = true;
    	int numCheck = 0;
    	
		// State and byte counter are reset before summing, so repeated checks do not double count.
		mInfo.state = DownloadInfo.LOAD_NONE;
		mInfo.currTotalBlockSize = 0;
    	
    	int blockLength = 0;
    	if(mInfo.getBlock()!= null)
    		blockLength = mInfo.getBlock().length;
    		
		for (int i = 0; i < blockLength; i++) {
			numCheck += checkDownloadFileBlock(mInfo,mInfo.getBlock()[i])?1:0;
		}
		
		// With zero blocks, numCheck and blockLength are both 0, so the request counts as checked.
		if(numCheck != blockLength)
			isCheck = false;
		
		mInfo.checked = isCheck; 
		
		return isCheck;
	}
    
    public boolean checkDownloadInfo(int id) {
    	
    	boolean isCheck = false;    
    	DownloadInfo mInfo  = getDownloadInfo(id);
    	if(mInfo!= null){
    		isCheck = checkDownloadInfo(mInfo);	
    	}
    	
		return isCheck;
	}
    
    /**
     * Stops each block's native transfer by its file name, then stops the request itself.
     */
    public void  stopDownloadInfo(int id){
    	DownloadInfo mInfo  = getDownloadInfo(id);
    	if(mInfo!= null){
    		int blockLength = 0;
        	if(mInfo.getBlock()!= null)
        		blockLength = mInfo.getBlock().length;
        		
    		for (int i = 0; i < blockLength; i++) {
    			JniHelper.Stop(mInfo.getBlock()[i].saveFile);
    		}
    		
    		mInfo.stop();	
    	}
    }
    
    public boolean checkDownloadInfoAll() {
		return false;
	}
    
 	public void startDownloadInfoAll() {
	}
 	
 	///初始化线程的请求
 	private boolean init = false;
 	
 	class MessageHandler extends Handler {	
    	
 		 public static final int LOAD_ADD = 0x00;    		
 		 public static final int LOAD_CAT_FILE = 0x01;
 		 public static final int LOAD_INIT = 0x02;
 		 
    	 public void handleMessage(Message msg) {    		
    		 
    		 switch (msg.what) {
    		 case LOAD_ADD:
    			 DownloadInfo mInfo = (DownloadInfo)msg.obj;
	    			if(mInfo!=null){
	    				mInfo.start = true;
	    				
	    				checkDownloadInfo(mInfo);
	    				// 目标文件已完整存在，直接通知完成
	    				if(mInfo.getTotalSize() > 0 && mInfo.getTotalSize() == Helpers.getFileSize(mInfo.getSaveFile(), filePath)){
	    					if(mInfo.callback != null && mInfo.callback != null){
		    					mInfo.callback.sendEmptyMessage(DownloadUIHandler.LOAD_START);
		    					mInfo.callback.sendMessage(DownloadUIHandler.LOAD_PROCESSING, 100);
		    					mInfo.callback.sendEmptyMessage(DownloadUIHandler.FILE_OK);
	    					}
	    					break;
	    				}
	    				
	    				// Any partial final file is removed before going on, because catfile
	    				// appends and would otherwise add onto stale bytes.
	    				Helpers.deleteFile(mInfo.getSaveFile(), filePath);
	    				// Unverified blocks go to the worker for download after one second; if all
	    				// blocks are complete, the UI gets LOAD_OK and the join is queued
	    				// directly.
	    				if (mInfo.checked == false) {	    						
    						Log.i(TAG, "start startDwonload");
    						m_pDownloadHandler.sendMessageDelayed(DownloadHandler.MSG_LOAD_ADD,mInfo.getId(), 1000);
    					}else{
    						if(mInfo.callback != null){
    							
    							mInfo.callback.sendEmptyMessage(DownloadUIHandler.LOAD_START);
    							mInfo.callback.sendMessage(DownloadUIHandler.LOAD_PROCESSING, 100);
    							mInfo.callback.sendEmptyMessage(DownloadUIHandler.LOAD_OK);
    						}
    						
    						// 所有文件块已完整，直接合并文件
    						m_pDownloadHandler.sendMessageDelayed(DownloadHandler.MSG_CAT_ADD,mInfo.getId(), 1000);	
	    				}
	    			}
    			 break;
    		 case LOAD_CAT_FILE:
    			 Log.i(TAG, "cat or rename file");
    			 int id = Integer.parseInt(msg.obj.toString());
   				 m_pDownloadHandler.sendMessageDelayed(DownloadHandler.MSG_CAT_ADD, id, 1000);
    			 
    			 break;
    		 case LOAD_INIT:
    			 Log.i(TAG, "timer to init,wait for when app exit,thread exit has some timer");
    			 // Native init receives the download directory and must happen before blocks are
    			 // added, which the delays above arrange.
    			 JniHelper.Init(filePath);
    			 
    			 init = true;
    			 break;
    		
    		 default:
    			 break;
    		 }
		}
  }
 	
 
}
