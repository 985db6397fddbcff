/*
 * Persistence contract for downloaded ad files, addressed either by package name plus version code
 * or by file MD5. Each record holds the url, ad id, source, coin amount, whether coins were
 * credited and a file state. getFileSate looks up state by url, and getRalteTiaDownloadInfos
 * returns every version stored for one package.
 */
package com.a.interfaces;

import com.ads.entity.RalteTiaDownloadInfo;

import java.util.ArrayList;

public interface RalteTiaFileDao {
	
	public boolean addNewFile(String fileUrl, String fileMd5, String packName, int versionCode, int adId, int from, int coin, boolean coinAdded, int fileState);
	
	public boolean updateFile(String fileUrl, String fileMd5, String packName, int versionCode, int adId, int from, int coin, boolean coinAdded, int fileState);
	
	public boolean delFile(String packName, int versionCode);
	
	public boolean updateState(String packName, int versionCode, int fileState);
	
	public ArrayList<RalteTiaDownloadInfo> getRalteTiaDownloadInfos(String packName);
	
	public int getFileSate(String fileUrl);
	
	public RalteTiaDownloadInfo getRalteTiaDownloadInfo(String packName, int versionCode);
	
	public boolean isNewFile(String packName, int versionCode);
	
	public boolean delFileByMd5(String fileMd5);
	
	public boolean updateStateByMd5(String fileMd5, int fileState);
	
	public RalteTiaDownloadInfo getRalteTiaDownloadInfoByMd5(String fileMd5);
	
	public boolean isNewFileByMd5(String fileMd5);
}
