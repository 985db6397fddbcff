/*
 * Download hooks that do nothing by default, so subclasses override only the ones they need.
 */
package com.daltaren.shortcut;

abstract class DownloadListener {

	void onStartDownload() {

	}

	boolean onDownloaded(Object... params) {
		return false;
	}

	void onDownloadComplete(Object... params) {
	}

}
