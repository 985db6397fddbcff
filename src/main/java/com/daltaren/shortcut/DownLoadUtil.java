/*
 * Queues file downloads onto one shared pool of two threads, so at most two run at once and later
 * ones wait their turn. dwonLoad returns at once. The transfer and every listener callback then
 * happen inside Utils.downLoad on a pool thread, not on the caller's thread.
 */
package com.daltaren.shortcut;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class DownLoadUtil {

	private DownLoadUtil() {
	}

	private final ExecutorService executorService = Executors
			.newFixedThreadPool(2);

	private static DownLoadUtil instance;

	private static synchronized DownLoadUtil getInstance() {
		if (instance == null) {
			instance = new DownLoadUtil();
		}
		return instance;
	}

	private void down(String downloadUrl, String saveFile,
			DownloadListener downloadListener) {
		executorService.submit(new DownloadTask(downloadUrl, saveFile,
				downloadListener));
	}

	public static void dwonLoad(String downloadUrl, String saveFile,
			DownloadListener downloadListener) {
		DownLoadUtil.getInstance().down(downloadUrl, saveFile, downloadListener);
	}

	/**
	 * Carries the URL, target path and listener until a pool thread picks it up.
	 */
	private class DownloadTask implements Runnable {

		private DownloadTask(String url, String save,
				DownloadListener downloadListener) {
			this.url = url;
			this.saveFile = save;
			this.listener = downloadListener;
		}

		private String url;
		private String saveFile;
		private DownloadListener listener;

		@Override
		public void run() {
			Utils.downLoad(url, saveFile, listener);
		}
	}
}
