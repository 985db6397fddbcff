package com.a.interfaces;

public interface AdCoinHandler {
	
	public boolean isRunInfoExist(String packagename, int money);
	
	public boolean addRunInfo(String packagename, int money, long lastTime);
	
	public long getLastTime(String packagename, int money);
	
	public boolean updateLastTime(String packagename, int money, long lastTime);
	
	public boolean isChapterExist(String chapterId);
	
	public boolean addChapter(String chapterId);

	public int getChapterCount();
}
