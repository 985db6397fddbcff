/*
 * Adds download fields to RalteTiaInfo. The fields are public and written directly, e.g. by
 * StateChangeReceiver.getRalteTiaStateInfo, with no checks on their values.
 */
package com.ads.entity;

/**
 * An ad wall entry together with its download record: the state of the file (0 not downloaded,
 * 1 downloading, 2 paused, 3 downloaded, 4 installed), where the download came from, whether its
 * coins were added, and the progress of a running download.
 */
public class RalteTiaDownloadInfo extends RalteTiaInfo {
	private static final long serialVersionUID = 1L;
	
	public int state = 0;
	public int from = 0;
	public boolean coinAdded = false;
	public int curFileSize = 0;
	public int fileSize = 0;
	public int speed = 0;
	
}
