/*
 * Receives per-block state and progress notifications identified by a block's file name, finds the
 * request owning that block in the list shared with DownloadManager, updates block and request
 * state, and forwards UI messages through the request's callback. A request moves to LOAD_START on
 * its first block start. When a success leaves every block OK, it asks the manager to join the
 * block files through startCatFile. A failure, or a success that leaves the request ended but not
 * OK, reports LOAD_FAIL.
 */
package com.peltavel.downloader;

import android.util.Log;

import com.peltavel.downloader.impl.DownloadBlock;
import com.peltavel.downloader.impl.DownloadInfo;
import com.peltavel.downloader.impl.DownloadUIHandler;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * 此文件为c底层调用的回调函数
 * 所有下载项动作在c底层回调函数进行
 * */
public class DownloadCallback {
	private static final String TAG = DownloadCallback.class.getSimpleName();

	/**
	 * State codes for loadNotify's state argument; only START, SUCCESS and FAIL change anything,
	 * every other value falls to the default branch and is ignored.
	 */
	public final static int REL_LOAD_STATE_IDLE = 0x00;
	public final static int REL_LOAD_STATE_WAITING = 0x01;
	public final static int REL_LOAD_STATE_START = 0x02;
	public final static int REL_LOAD_STATE_GET_RECV_TOTAL_LENGTH = 0x03;
	public final static int REL_LOAD_STATE_PAUSE = 0x04;
	public final static int REL_LOAD_STATE_LOADING = 0x05;
	public final static int REL_LOAD_STATE_SUCCESS = 0x06;
	public final static int REL_LOAD_STATE_SUCCESS_OR_FAIL = 0x07;
	public final static int REL_LOAD_STATE_FAIL = 0x08;
	public final static int REL_LOAD_STATE_SERVER_ERROR = 0x09;
	public final static int REL_LOAD_STATE_EXIT = 0x0A;

	/**
	 * This is the list object DownloadManager passes in, so requests added there are found here
	 * without copying.
	 */
	private ArrayList<DownloadInfo> m_reqDownloadInfoList = null;
	private DownloadManager mgr = null;

	public DownloadCallback(DownloadManager mgrInstance,
			ArrayList<DownloadInfo> list) {

		mgr = mgrInstance;
		m_reqDownloadInfoList = list;
	}

	public void loadNotify(String fileName, int state) {
		if (m_reqDownloadInfoList != null && m_reqDownloadInfoList.size() > 0) {
			DownloadInfo loadRequestInfo = null;
			DownloadBlock loadFileinfo = null;

			// Linear scan where the first request that yields a block for fileName wins; if two
			// requests have a block with the same file name, only the first is ever updated.
			Iterator<DownloadInfo> it = m_reqDownloadInfoList.iterator();
			while (it.hasNext()) {
				loadRequestInfo = it.next();

				loadFileinfo = DownloadInfo.getByFileName(loadRequestInfo,
						fileName);
				if (loadFileinfo != null)
					break;

				loadFileinfo = null;
			}

			// When no request matches, the notification is dropped silently.
			if (loadFileinfo != null) {
				switch (state) {

				// 下载开始的回调函数
				case REL_LOAD_STATE_START:
					// 设置文件块状态为开始下载
					loadFileinfo.state = DownloadInfo.LOAD_START;
					// 如果请求下载的信息尚未开始，设置信息为正在下载(一个文件开始下载)
					if (loadRequestInfo.state == DownloadInfo.LOAD_NONE) {
						// Only the first block start moves the request out of LOAD_NONE, so the UI
						// gets one LOAD_START per request, not one per block.
						loadRequestInfo.state = DownloadInfo.LOAD_START;

						if (loadRequestInfo.callback != null) {
							loadRequestInfo.callback
									.sendMessage(DownloadUIHandler.LOAD_START);
						}
					}

					break;

				// 下载完成后的回调函数
				case REL_LOAD_STATE_SUCCESS:
					// 设置该文件状态为完成下载
					loadFileinfo.state = DownloadInfo.LOAD_OK;

					// isOk is tested before isEnd: all blocks done starts the join, ended with
					// failures reports LOAD_FAIL, and anything else means other blocks are still
					// running, so only a log line is written.
					if (loadRequestInfo.isOk()) {
						if (loadRequestInfo.callback != null) {
							loadRequestInfo.callback
									.sendMessage(DownloadUIHandler.LOAD_OK);
						}

						// 如果所有文件下载完成，调用合并文件的分离线程
						Log.d(TAG, "cat/rename file unzip file");
						// startCatFile posts to the manager's MessageHandler, which relays to the
						// worker DownloadHandler that joins or renames the block files.
						mgr.startCatFile(loadRequestInfo.getId());

					} else if (loadRequestInfo.isEnd()) {
						Log.d(TAG, "b fail");
						// 有下载中断或失败的，设置请求下载信息为下载失败
						if (loadRequestInfo.callback != null) {
							loadRequestInfo.callback
									.sendMessage(DownloadUIHandler.LOAD_FAIL);
						}
					} else {
						Log.d(TAG, "LOAD BLOCK OK");
					}
					break;

				// 下载失败后的回调函数
				case REL_LOAD_STATE_FAIL:

					loadFileinfo.state = DownloadInfo.LOAD_FAIL;

					// A failed block reports LOAD_FAIL to the UI only once the request as a whole
					// has ended; otherwise the remaining blocks keep going.
					if (loadRequestInfo.isEnd()) {
						Log.d(TAG, "a fail");
						if (loadRequestInfo.callback != null) {
							loadRequestInfo.callback
									.sendMessage(DownloadUIHandler.LOAD_FAIL);
						}
					} else {
						Log.d(TAG, "LOAD BLOCK FAIL");
					}
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Only addLoadDataLength, the increment, is read; the current and total lengths passed in are
	 * not used.
	 */
	public void loadProcess(String fileName, long addLoadDataLength,
			long currLoadDataLength, long totalLoadDataLength) {
		if (m_reqDownloadInfoList != null && m_reqDownloadInfoList.size() > 0) {
			DownloadInfo loadRequestInfo = null;
			DownloadBlock loadFileinfo = null;

			Iterator<DownloadInfo> it = m_reqDownloadInfoList.iterator();
			while (it.hasNext()) {
				loadRequestInfo = it.next();

				loadFileinfo = DownloadInfo.addBlockSizeByFileName(
						loadRequestInfo, fileName, addLoadDataLength);
				if (loadFileinfo != null)
					break;

				loadFileinfo = null;
			}

			if (loadFileinfo != null) {
				int percent = 0;
				// The positive-total guard avoids dividing by zero; for example 31457280 of
				// 41943040 bytes gives 3145728000 / 41943040 = 75 percent.
				if (loadRequestInfo.getTotalSize() > 0) {
					percent = (int) ((loadRequestInfo.currTotalBlockSize * 100) / loadRequestInfo
							.getTotalSize());
				}

				// Zero percent is never sent, so the UI sees no progress message until at least 1
				// percent has arrived.
				if (percent > 0) {
					if (loadRequestInfo.callback != null) {
						loadRequestInfo.callback.sendMessage(
								DownloadUIHandler.LOAD_PROCESSING, percent);
					}
				}
			}
		}
	}

}
