/*
 * Storage contract for run records keyed by package name plus version code, each with a last-run
 * time, and for chapter tags that can be checked, added and counted.
 */
package com.a.interfaces;

public interface AdCoinHandler {
	
	public boolean isRunInfoExist(String packagename, int versionCode);
	
	public boolean addRunInfo(String packagename, int versionCode, long lastTime);
	
	public long getLastTime(String packagename, int versionCode);
	
	public boolean updateLastTime(String packagename, int versionCode, long lastTime);
	
	public boolean isChapterExist(String chapterTag);
	
	public boolean addChapter(String chapterTag);

	public int getChapterCount();
}
