package obberel.file.download.interfaces;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {

	/**
	 * Called about once a second while downloading (downSize below fileSize), then once at the
	 * end: interrupted is false and downSize reaches fileSize when the file is complete (and its
	 * md5 matches, when one was given); interrupted is true when stopped or failed.
	 *
	 * @param speed bytes per second
	 */
	void onDownload(int downSize, int fileSize, int speed, boolean interrupted);
}
