/*
 * Mutable record for one byte range of a download: its file, bounds, size and state.
 */
package com.peltavel.downloader.impl;

public class DownloadBlock {

	public boolean checked;

	public long fileSize;

	public int uri;

	public int state;

	public long startpoint;

	public long endpoint;

	public long blockSize;

	public String saveFile;

	public int index;
}
