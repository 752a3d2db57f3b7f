/*
 * Describes one download as an array of DownloadBlock byte ranges, each saved to its own file
 * named saveFile followed by the block index. The five-argument constructor splits the total size
 * into fixed-size blocks, while the others build a single block. Static lookups find a block by
 * file name, and the is-checks fold all block states into one answer. stop clears the start flag,
 * which makes both lookups return null, then shuts down the UI handler and the task.
 */
package com.peltavel.downloader.impl;

import android.os.AsyncTask;
import android.util.Log;

public class DownloadInfo {
	private static final String TAG = DownloadInfo.class.getSimpleName();
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes.
	 */
	public static final long BLOCK_SIZE = 20 * 1024 * 1024;

	/**
	 * Block states; isEnd counts any value above LOAD_START as finished. These numbers differ from
	 * DownloadUIHandler's message codes of the same names.
	 */
	public static final int LOAD_NONE = 0;
	public static final int LOAD_START = 1;
	public static final int LOAD_OK = 2;
	public static final int LOAD_FAIL = 3;

	private int id;

	private String url;

	private String saveFile;

	private long totalSize;

	public boolean checked;

	public int state;

	private DownloadBlock[] block;

	public AsyncTask task;

	public DownloadUIHandler callback;

	/**
	 * Sum of the sizes passed to addBlockSizeByFileName for matching blocks.
	 */
	public long currTotalBlockSize;

	public boolean start = true;
	public boolean m_bRunning = false;
	

	public DownloadInfo(int id, int state, long totalSize) {
	}

	public DownloadInfo(int id, String url, String saveFile,
			DownloadUIHandler callback) {
		this.id = id;
		this.url = url;
		this.saveFile = saveFile;
		this.callback = callback;
		block = new DownloadBlock[1];
		block[0] = new DownloadBlock();
		block[0].blockSize = this.totalSize;
		block[0].uri = id;
		block[0].saveFile = saveFile + 0;
	}

	public DownloadInfo(int id, String url, String saveFile, long loadDataSize) {
		this.id = id;
		this.url = url;
		this.saveFile = saveFile;
		this.totalSize = loadDataSize;
		block = new DownloadBlock[1];
		block[0] = new DownloadBlock();
		block[0].blockSize = this.totalSize;
		block[0].uri = id;
		block[0].saveFile = saveFile + 0;
	}

	
	/**
	 * Example: 50 bytes in blocks of 20 leaves a remainder of 10, giving blocks 0-19, 20-39 and
	 * 40-49, the last of size 10; a size of 15 clamps the block to 15 and makes one block 0-14.
	 */
	public DownloadInfo(int id, String url, String saveFile, long loadDataSize ,long blockSize) {
		int i = 0;
		// A file smaller than one block is one block of its own size.
		if(blockSize > loadDataSize){
			blockSize = loadDataSize;
		}
		// A non-positive size returns here with block null and no fields set; the is-checks then
		// see zero blocks and return true.
		if(blockSize <= 0){
			return;
		}
		boolean hasRemainder = (loadDataSize % blockSize) > 0	;
		int blockNum = (hasRemainder) ? (int)(loadDataSize / blockSize) + 1: (int)(loadDataSize / blockSize);
		block = new DownloadBlock[blockNum];
		if(hasRemainder){
			// The loop builds only full-size blocks, leaving i at the last slot for the remainder.
			blockNum --;
		}
		for(; i < blockNum; i ++){
			block[i] = new DownloadBlock();
			block[i].uri = id;
			block[i].saveFile = saveFile + i;
			block[i].index = i;
			// blockSize is long, so i * blockSize is computed in long and offsets past 2 GB do not
			// wrap.
			block[i].startpoint = i * blockSize;
			block[i].endpoint = (i + 1) * blockSize - 1;
			block[i].blockSize = blockSize;
			Log.d(TAG,"i = " + i + ";start = " + block[i].startpoint + ";end = " + block[i].endpoint);
		}
		if(hasRemainder){
			block[i] = new DownloadBlock();
			block[i].uri = id;
			block[i].saveFile = saveFile + i;
			block[i].index = i;
			block[i].startpoint = i * blockSize;
			block[i].endpoint = loadDataSize - 1;
			block[i].blockSize = block[i].endpoint - block[i].startpoint + 1;
			Log.d(TAG,"i = " + i + ";start = " + block[i].startpoint + ";end = " + block[i].endpoint);
		}
		this.id = id;
		this.url = url;
		this.saveFile = saveFile;
		this.totalSize = loadDataSize;	
	}
	
	public static String getUrlById(int id) {
		return "";
	}

	public DownloadBlock[] getBlock() {
		return block;
	}

	/**
	 * Returns null when stopped, when either name is null or when there are no blocks; otherwise
	 * the first block whose file name matches, or null if none does.
	 */
	public static DownloadBlock getByFileName(DownloadInfo info, String saveFile) {
		DownloadBlock block = null;
		int num = 0;
		if(!info.start){
			return null;
		}
		if (saveFile == null || info.getSaveFile() == null){
			return null;
		}
		num = (info.getBlock() != null) ? info.getBlock().length : 0;
		if (num <= 0){
			return null;
		}
		for (int i = 0; i < num; i++) {
			if (saveFile.equals(info.block[i].saveFile)) {
				block = info.block[i];
				break;
			}
		}
		return block;
	}

	public static DownloadBlock addBlockSizeByFileName(DownloadInfo info,
			String saveFile, long blockSize) {
		DownloadBlock block = null;
		int num = 0;
		if(!info.start){
			return null;
		}
		if (saveFile == null || info.getSaveFile() == null){
			return null;
		}
		num = (info.getBlock() != null) ? info.getBlock().length : 0;
		if (num <= 0){
			return null;
		}
		for (int i = 0; i < num; i++) {
			if (saveFile.equals(info.block[i].saveFile)) {
				block = info.block[i];
				// Bytes are added only when a block matches, and at most once per call.
				info.currTotalBlockSize += blockSize;
				break;
			}
		}
		return block;
	}

	public void stop() {
		start = false;
		if (callback != null) {
			callback.stop();
			callback = null;
		}
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			task = null;
		}
	}

	public boolean isStart() {
		int i = 0;
		int num = 0;
		int numStarted = 0;
		num = (getBlock() != null) ? getBlock().length : 0;
		if(num > 0 ){
			for (; i < num; i++) {
				numStarted += (block[i].state == LOAD_START) ? 1 : 0;
			}
		}
		if(numStarted != num){
			return false;
		}
		return true;
	}

	public boolean isOk() {
		int i = 0;
		int num = 0;
		int numOk = 0;
		num = (getBlock() != null) ? getBlock().length : 0;
		if(num > 0 ){
			for (; i < num; i++) {
				numOk += (block[i].state == LOAD_OK) ? 1 : 0;
			}
		}
		if(numOk != num){
			return false;
		}
		return true;
	}

	public boolean isEnd() {
		int i = 0;
		int num = 0;
		int numEnded = 0;
		num = (getBlock() != null) ? getBlock().length : 0;
		if(num > 0 ){
			for (; i < num; i++) {
				// Counts LOAD_OK and LOAD_FAIL alike, so states {OK, FAIL} make isEnd true while
				// isOk is false.
				numEnded += (block[i].state > LOAD_START) ? 1 : 0;
			}
		}
		if(numEnded != num){
			return false;
		}
		return true;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSaveFile() {
		return saveFile;
	}

	public void setSaveFile(String saveFile) {
		this.saveFile = saveFile;
	}

	public void setBlock(DownloadBlock[] block) {
		this.block = block;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
