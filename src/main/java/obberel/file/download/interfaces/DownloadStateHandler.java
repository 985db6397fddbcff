/*
 * Declares what a downloader needs to persist: a row per url holding md5, size and state, plus
 * per-thread positions that can be added, updated, read back and deleted by url.
 */
package obberel.file.download.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载状态保存接口
 * <p>File states: 1 downloading, 2 stopped, 3 finished. Thread data maps a thread id to the
 * position that thread has reached.
 */
public interface DownloadStateHandler {

	boolean isNewFile(String url);

	boolean addNewFile(String url, String fileMd5, int fileSize, int fileState);

	boolean delFile(String url);

	boolean updateFile(String url, String fileMd5, int fileSize, int fileState);

	int getFileSize(String url);

	ArrayList<HashMap<Integer, Integer>> getThreadState(String url);

	boolean addNewThreadTask(String url, int threadId, HashMap<Integer, Integer> threadData);

	boolean updateThreadTask(String url, int threadId, HashMap<Integer, Integer> threadData);

	boolean deleteThreadTask(String url);
}
