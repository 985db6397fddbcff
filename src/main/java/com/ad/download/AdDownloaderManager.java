/*
 * Holds the live AdDownloader for each URL in a synchronized static map, so getInstance reuses one
 * per URL; removal after completion lets the next request create a new one.
 */
package com.ad.download;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdDownloaderManager {
	public static Map<String, AdDownloader> downloadMap = Collections.synchronizedMap(new HashMap<String, AdDownloader>());

	public static AdDownloader getAdDownloader(String url) {
		return downloadMap.get(url);
	}

	public static void addAdDownloader(String url, AdDownloader adDownloader) {
		downloadMap.put(url, adDownloader);
	}

	public static void delAdDownloader(String url) {
		downloadMap.remove(url);
	}
}
