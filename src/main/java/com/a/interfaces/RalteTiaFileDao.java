package com.a.interfaces;

import com.ads.entity.RalteTiaDownloadInfo;

import java.util.ArrayList;

public interface RalteTiaFileDao {
	
	public boolean addNewFile(String packageName, String fileName, String url, int id, int versionCode, int SDKCode, int state, boolean ourself, int ifBanner);
	
	public boolean updateFile(String packageName, String fileName, String url, int id, int versionCode, int SDKCode, int state, boolean ourself, int ifBanner);
	
	public boolean delFile(String url, int id);
	
	public boolean updateState(String url, int id, int state);
	
	public ArrayList<RalteTiaDownloadInfo> getRalteTiaDownloadInfos(String id);
	
	public int getFileSate(String url);
	
	public RalteTiaDownloadInfo getRalteTiaDownloadInfo(String url, int id);
	
	public boolean isNewFile(String url, int id);
	
	public boolean delFileByMd5(String md5);
	
	public boolean updateStateByMd5(String md5, int state);
	
	public RalteTiaDownloadInfo getRalteTiaDownloadInfoByMd5(String md5);
	
	public boolean isNewFileByMd5(String md5);
}
