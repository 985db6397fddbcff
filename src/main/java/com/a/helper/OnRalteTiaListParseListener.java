/*
 * Receives ad lists from RalteTiaHelper's worker thread: the cached list first, then the server
 * list if it is newer.
 */
package com.a.helper;

import com.ads.entity.RalteTiaDownloadInfo;

import java.util.ArrayList;

public interface OnRalteTiaListParseListener {
	
	public void onFileParseOk(ArrayList<RalteTiaDownloadInfo> adList);
	
	public void onUrlParseOk(ArrayList<RalteTiaDownloadInfo> adList);
}
