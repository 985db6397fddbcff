/*
 * Resumable single-connection download whose progress lives in a DownloadStateHandler.
 * startDownload registers the url, takes the total size from the handler or from a size query,
 * reads the saved position of thread 0 and asks for the rest. About every second it saves the
 * position and reports progress. At the end an optional MD5 check runs, then the handler marks the
 * file finished or stopped and the listener gets one final report. stopDownload only sets a flag
 * that the read loop polls.
 */
package obberel.file.download;

import android.content.Context;

import obberel.file.FileHelper;
import obberel.file.HashFile;
import obberel.file.download.interfaces.DownloadProgressListener;
import obberel.file.download.interfaces.DownloadStateHandler;
import obberel.net.UrlHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 断点续传文件下载
 * <p>One thread (id 0) downloads the url to getDefaultPath(url). Its position is kept in the state
 * handler's thread task, so a stopped download resumes there with an HTTP Range request.
 */
public class FileDownloader {
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_STOPPED = 2;
	public static final int STATE_FINISHED = 3;

	private static final String DEFAULT_FOLDER = "Download/";
	private static final int THREAD_ID = 0;
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	private static final long REPORT_INTERVAL = 1000;

	private String url;
	private String md5;
	private String filePath;
	private DownloadStateHandler stateHandler;
	private DownloadProgressListener listener;
	/**
	 * volatile makes a stop set on one thread visible to the read loop running on another.
	 */
	private volatile boolean downloading = false;
	private volatile boolean stop = false;

	public FileDownloader(Context context, String url, DownloadStateHandler stateHandler,
			DownloadProgressListener listener) {
		this(context, url, null, stateHandler, listener);
	}

	/**
	 * @param md5 checked against the finished file; null or empty skips the check
	 */
	public FileDownloader(Context context, String url, String md5,
			DownloadStateHandler stateHandler, DownloadProgressListener listener) {
		this.url = url;
		this.md5 = md5;
		this.stateHandler = stateHandler;
		this.listener = listener;
		// The path depends only on the url, so two downloaders for one url write the same file.
		this.filePath = getDefaultPath(url);
	}

	/**
	 * SD卡 Download 目录下，文件名为 url 的散列加 url 的最后一段
	 */
	public static String getDefaultPath(String url) {
		String name = url;
		int index = name.indexOf('?');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		// The hash of the whole url, query included, comes before the name, so ".../a.apk?v=1" and
		// ".../a.apk?v=2" give different prefixes in front of "_a.apk".
		return FileHelper.SDCARD_PATH + DEFAULT_FOLDER + Integer.toHexString(url.hashCode()) + "_" + name;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isDownloading() {
		return downloading;
	}

	/**
	 * The running startDownload ends after its current read and reports interrupted.
	 */
	public void stopDownload() {
		stop = true;
	}

	/**
	 * Downloads in the calling thread and returns when the file is complete, stopped or failed;
	 * returns at once when this downloader is already running.
	 */
	public void startDownload() {
		// The check and the set happen under the lock, so two threads calling at once start only
		// one download; the rest of the method runs outside the lock.
		synchronized (this) {
			if (downloading) {
				return;
			}
			downloading = true;
			stop = false;
		}
		int fileSize = 0;
		int downSize = 0;
		int speed = 0;
		boolean ok = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			if (stateHandler.isNewFile(url)) {
				stateHandler.addNewFile(url, md5, 0, STATE_DOWNLOADING);
			}
			fileSize = stateHandler.getFileSize(url);
			// A stored size of 0 or less is asked of the server again, and it can stay 0 or less
			// when the server reports none.
			if (fileSize <= 0) {
				fileSize = UrlHelper.getFileSizeFromUrl(url);
			}
			stateHandler.updateFile(url, md5, fileSize, STATE_DOWNLOADING);

			File file = new File(filePath);
			downSize = getThreadPos();
			// A missing file, or a saved position past the bytes actually on disk, restarts from
			// 0, so the file never has a gap.
			if (!file.exists() || file.length() < downSize) {
				downSize = 0;
			}
			// With a known size and a saved position at or past it, no request is made and the
			// file goes straight to the checks below.
			if (fileSize > 0 && downSize >= fileSize) {
				ok = true;
			} else {
				file.getParentFile().mkdirs();
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				if (downSize > 0) {
					conn.setRequestProperty("Range", "bytes=" + downSize + "-");
				}
				// A server that ignores Range answers 200 and the write restarts at 0. A 206
				// continues at downSize, and any other code goes to the catch and ends as stopped.
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// the server sends the whole file
					downSize = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new Exception("HTTP " + code + " for " + url);
				}
				in = conn.getInputStream();
				out = new RandomAccessFile(file, "rw");
				// "rw" keeps the bytes already written, and seek puts new data right after the
				// saved position. Older bytes past the new end are cut by setLength on success.
				out.seek(downSize);

				byte[] buffer = new byte[8192];
				long lastTime = System.currentTimeMillis();
				int lastSize = downSize;
				int len;
				// stop is checked before each read, so a stop takes effect after at most one more
				// buffer.
				while (!stop && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					downSize += len;
					long now = System.currentTimeMillis();
					if (now - lastTime >= REPORT_INTERVAL) {
						// Speed is bytes per second over the last interval, e.g. 300000 bytes in
						// 1500 ms gives 200000.
						speed = (int) ((downSize - lastSize) * 1000L / (now - lastTime));
						lastTime = now;
						lastSize = downSize;
						// The position is saved only at these reports and at the end, so an abrupt
						// end repeats up to about one interval of data.
						setThreadPos(downSize);
						// A report that would show the download complete is held back for the
						// final call, and so is every report while the size is 0 or less.
						if (downSize < fileSize) {
							listener.onDownload(downSize, fileSize, speed, false);
						}
					}
				}
				if (!stop) {
					if (fileSize <= 0) {
						fileSize = downSize;
					}
					// With no known size, the bytes read become the size, so a stream read to its
					// end always counts as complete.
					ok = downSize >= fileSize;
					if (ok) {
						// Cuts off anything an older, longer file left past the new end.
						out.setLength(downSize);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Runs only on a complete file. A mismatch, or a file the hash cannot read, deletes the
		// file and zeroes the position, so the next start downloads from scratch.
		if (ok && md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(HashFile.getHash(filePath, "MD5"))) {
			new File(filePath).delete();
			downSize = 0;
			ok = false;
		}
		if (ok) {
			// The thread task is removed, so a later start adds a new one and begins at 0.
			stateHandler.deleteThreadTask(url);
			stateHandler.updateFile(url, md5, fileSize, STATE_FINISHED);
		} else {
			// A stop or failure saves the position reached, and the next start resumes from there.
			setThreadPos(downSize);
			stateHandler.updateFile(url, md5, fileSize, STATE_STOPPED);
		}
		downloading = false;
		// downloading is cleared before this call, so the listener may start the download again
		// from inside it. The last argument is true whenever the download did not complete.
		listener.onDownload(downSize, fileSize, speed, !ok);
	}

	/**
	 * The saved position of thread 0; adds its thread task at 0 when there is none.
	 */
	private int getThreadPos() {
		// Takes the first map in the handler's list that has an entry for thread 0.
		for (HashMap<Integer, Integer> threadData : stateHandler.getThreadState(url)) {
			Integer pos = threadData.get(THREAD_ID);
			if (pos != null) {
				return pos;
			}
		}
		HashMap<Integer, Integer> threadData = new HashMap<Integer, Integer>();
		threadData.put(THREAD_ID, 0);
		stateHandler.addNewThreadTask(url, THREAD_ID, threadData);
		return 0;
	}

	/**
	 * Replaces the task's data with a map that holds only thread 0's position.
	 */
	private void setThreadPos(int pos) {
		HashMap<Integer, Integer> threadData = new HashMap<Integer, Integer>();
		threadData.put(THREAD_ID, pos);
		stateHandler.updateThreadTask(url, THREAD_ID, threadData);
	}
}
