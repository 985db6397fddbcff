/*
 * Loads, refreshes and caches the ad-wall list. showRalteTiaList runs on a worker thread. It reads
 * the cached, encrypted XML through getRalteTiaListFromFile and hands that list to the listener.
 * It then downloads the list from the server and, only if the server's dateline is later, hands
 * that list over too and rewrites the cache through encrypt. Both lists pass through
 * getSortedRalteTiaList, which drops entries needing a newer OS and tags each with its install
 * status so getBannerList can choose banners. The static RalteTiaDownloadInfo.dateline is set as a
 * side effect of parsing, so it has to be read and reset right after each parse.
 */
package com.a.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ads.entity.RalteTiaDownloadInfo;
import com.a.net.UrlParser;

import obberel.app.AppInfoHelper;
import obberel.file.FileHelper;
import obberel.net.UrlHelper;
import obberel.phone.PhoneInfoHelper;
import obberel.system.CustomPrint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

class RalteTiaHelper {
	
	public static final String DATA_KEY_AD_WALL_INFO = "RalteTiaDownloadInfo";
	public static final String DATA_KEY_REMOVE_AD = "RemoveAd";
	public static final int REQUEST_CODE_RUN_OUT = 1001;
	public static final int REQUEST_CODE_BUY_COIN = 1002;
	
	/**
	 * Key for encrypt and decrypt: its code points are added to or subtracted from the data's,
	 * cycling through the key; an empty key leaves data unchanged.
	 */
	private static final String pass = "CACHE_KEY_PLACEHOLDER";
	
	private static final String DEFAULT_FODLER = "Cache/FileCache/";
	private static final String DEFAULT_FILE_NAME = "adwallcache";
	
	private static final int BANNER_MAX_NUM = 5;
	 
	
	private Context context;
	private PackageManager pm;
	/**
	 * Cache directory and file are resolved from FileHelper.SDCARD_PATH when the instance is
	 * created; the writer in showRalteTiaList and the reader in getRalteTiaListFromFile share this
	 * path.
	 */
	private String fileDir = FileHelper.SDCARD_PATH + DEFAULT_FODLER;
	private String filePath = fileDir + DEFAULT_FILE_NAME;
	private OnRalteTiaListParseListener listener;
	
	
	protected RalteTiaHelper(Context context, OnRalteTiaListParseListener listener) {
		this.context = context;
		pm = context.getPackageManager();
		this.listener = listener;
	}
	
	/**
	 * Keeps entries with ifbanner 1 whose sortValue is not 3 (already installed at the offered
	 * version), sorts them by their own ordering and caps them at BANNER_MAX_NUM. It relies on
	 * sortValue having been set by setRalteTiaSortAndState, so pass it lists that came from
	 * getSortedRalteTiaList. Example: 7 matches give the first 5 after sorting.
	 */
	protected static ArrayList<RalteTiaDownloadInfo> getBannerList(ArrayList<RalteTiaDownloadInfo> ralteTiaList) {
		
		ArrayList<RalteTiaDownloadInfo> adList = new ArrayList<RalteTiaDownloadInfo>();
		ArrayList<RalteTiaDownloadInfo> tempAdList = new ArrayList<RalteTiaDownloadInfo>();
		
		for (RalteTiaDownloadInfo ralteTiaDownloadInfo : ralteTiaList) {
			
			if (ralteTiaDownloadInfo.ifbanner == 1&&ralteTiaDownloadInfo.sortValue != 3) {
				tempAdList.add(ralteTiaDownloadInfo);
			} 
		}
		Collections.sort(tempAdList);
		
		// With five or fewer matches, the sorted working list itself is returned rather than a
		// copy.
		if (tempAdList.size() <= BANNER_MAX_NUM) {
			adList = tempAdList;
		} else {
			for (int i = 0; i < BANNER_MAX_NUM; i++) {
				adList.add(tempAdList.get(i));
			}
		}
		
		return adList;
	}
	
	/**
	 * Starts a new thread on every call, and the listener callbacks fire on that thread, not the
	 * caller's. Any failure, from the network to the disk, is printed and quietly ends the
	 * refresh.
	 */
	protected void showRalteTiaList() {
		
		new Thread() {
			@Override
			public void run() {
				
				try {
					
					ArrayList<RalteTiaDownloadInfo> fileList = getRalteTiaListFromFile();
					// Capture the cached list's dateline before the next parse overwrites it, then
					// zero it so the server parse starts from 0. A server response with no
					// dateline tag therefore reads as 0 and never counts as newer.
					long oldDateline = RalteTiaDownloadInfo.dateline;
					CustomPrint.d(getClass(), "showRalteTiaList：fileDateline--->" + oldDateline);
					RalteTiaDownloadInfo.dateline = 0;
					
					if (listener != null) {
						listener.onFileParseOk(getSortedRalteTiaList(fileList));
					}
					
					// The whole response is buffered so the same bytes can be parsed and also
					// saved as text to the cache.
					InputStream inputStream = getInputStreamFromUrl(true);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					
					byte[] bs = new byte[1024];
					int len;
					try {
						while (-1 != (len = inputStream.read(bs))) {
							baos.write(bs, 0, len);
						}
					} finally {
						inputStream.close();
					}
					
					bs = baos.toByteArray();
					String result = new String(bs, "UTF-8");
					
					ArrayList<RalteTiaDownloadInfo> urlList = UrlParser.parseRalteTiaList(new ByteArrayInputStream(bs));
					long newDateline = RalteTiaDownloadInfo.dateline;
					CustomPrint.d(getClass(), "showRalteTiaList：urlDateline--->" + newDateline);
					RalteTiaDownloadInfo.dateline = 0;
					
					// Example: cache dateline 100 and server 120 means the server list is
					// delivered and cached. A server value of 100 or less does nothing further and
					// keeps the old cache.
					if (newDateline > oldDateline) {
						
						if (listener != null) {
							listener.onUrlParseOk(getSortedRalteTiaList(urlList));
						}
						
						if (FileHelper.sdCardIsOk()) {
							
							// The directory and file are created on demand; the raw response text
							// is stored after encrypt, which getRalteTiaListFromFile reverses with
							// decrypt.
							File file = new File(fileDir);
							
							if (!file.exists()) {
								file.mkdirs();
							}
							
							file = new File(filePath);
							
							if (!file.exists()) {
								file.createNewFile();
							}
							
							FileOutputStream  fos = new FileOutputStream(file);
							try {
								fos.write(encrypt(result).getBytes("UTF-8"));
							} finally {
								fos.close();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			};
		}.start();
	}
	
	/** 加密  */ 
    public static String encrypt(String dataStr) { 
    	
    	// Adds the key code point at position i mod key length to each char's code point. Example:
    	// 65 plus key 70 gives 135.
    	String result = "";
    	int n = pass.length();
		
		if (n != 0){
			
			if (! dataStr.equals(null)){
				int i=0, j=0, k=0;
				int strSrcLength = dataStr.length();
				StringBuilder sb = new StringBuilder();
				while (i<strSrcLength){
					j=j%n;
					k=dataStr.codePointAt(i)+pass.codePointAt(j);
					// Sums above 65535 wrap: 65500 plus 100 gives 65600, which becomes 65.
					if (k>65535)
						k=k%65535;
					sb.append((char)k);
					i++;
					j++;
				}
				result = sb.toString();
			}
		}else{
			result = dataStr;
		}
        return result;
    } 
	
    /** 解密  */ 
    public static String decrypt(String src) { 
    	
    	String result = "";
		int n = pass.length();
		
		if (n != 0){
			// the key itself decrypts to an empty string
			if (! src.equals(pass)){
				int i=0, j=0, k=0;
				int strSrcLength = src.length();
				StringBuilder sb = new StringBuilder();
				while (i<strSrcLength){
					j=j%n;
					// Undoes encrypt by adding 65535 minus the key code point and reducing mod
					// 65535 above 65535. Example: 135 with key 70 gives 65600, which reduces to
					// 65. The wrapped 65 with key 100 gives 65500 and is left as is.
					k=src.codePointAt(i)+65535-pass.codePointAt(j);
					if (k>65535)
						k=k%65535;
					sb.append((char)k);
					i++;
					j++;
				}
				result = sb.toString();
			}
		}else{
			result = src;
		}
        return result; 
    } 
    
    private InputStream getInputStreamFromUrl(boolean showInfo) {
    	
    	// init[0] is sent as product, showInfo selects showintro 1 or 0, and userid comes from
    	// AdHelper.getUserId.
    	String[] init = AppInfoHelper.getInitInfo(context);
		
		String urlStr = UrlParser.HOST + "aer.php?" + "userid=" + AdHelper.getUserId(context) + 
				"&product=" + init[0] + "&showintro=" + (showInfo ? 1 : 0);
		
		return UrlHelper.getInputStreamFromUrl(urlStr);
    }
    
    /**
     * Returns the decrypted, parsed cached list. It returns an empty list when the SD card is
     * unavailable, the file is missing or anything throws. Parsing also sets
     * RalteTiaDownloadInfo.dateline, which the caller must read.
     */
    protected ArrayList<RalteTiaDownloadInfo> getRalteTiaListFromFile() {
		
    	ArrayList<RalteTiaDownloadInfo> adList = new ArrayList<RalteTiaDownloadInfo>();
    	boolean sdIsOk = FileHelper.sdCardIsOk();
    	
    	try {
    		
    		if (sdIsOk) {
    			
    			File file = new File(fileDir);
    			
    			if (!file.exists()) {
    				file.mkdirs();
    			}
    			
    			file = new File(filePath);
    			
    			if (file.exists()) {
    				
    				FileInputStream  fis = new FileInputStream(file);
    				try {
    					ByteArrayOutputStream baos = new ByteArrayOutputStream();
    					
    					byte[] bs = new byte[1024];
    					int len;
    					while (-1 != (len = fis.read(bs))) {
    						baos.write(bs, 0, len);
    					}
    					
    					bs = baos.toByteArray();
    					String result = new String(bs, "UTF-8");
    					adList = UrlParser.parseRalteTiaList(new ByteArrayInputStream(decrypt(result).getBytes("UTF-8")));
    				} finally {
    					fis.close();
    				}
    				
    			} else {
    				// The first run creates an empty cache file; a later read of it makes the
    				// parser throw internally and yields an empty list.
    				file.createNewFile();
    			}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return adList;
	}
    
	/**
	 * Keeps entries whose sdkcode does not exceed the device OS version code, annotates each one
	 * in place, then sorts by the entry's own ordering. The input list keeps its order, but its
	 * elements are modified.
	 */
	protected ArrayList<RalteTiaDownloadInfo> getSortedRalteTiaList(ArrayList<RalteTiaDownloadInfo> tempList) {
		
		ArrayList<RalteTiaDownloadInfo> adList = new ArrayList<RalteTiaDownloadInfo>();
		
		for (int i = 0; i < tempList.size(); i++) {
			
			RalteTiaDownloadInfo info = tempList.get(i);
			if (info.sdkcode <= PhoneInfoHelper.getOSVersionCode()) {
				setRalteTiaSortAndState(info);
				adList.add(info);
			}
		}
		Collections.sort(adList);
		return adList;
	}
	
	/**
	 * Compares the offered versioncode with the installed one: 1 means the offer is newer (12
	 * against 10), 2 older and 3 equal. getPackageInfo throws when the package is absent, which
	 * leaves 0. state comes from AdHelper.getAdState, keyed by the download url.
	 */
	private void setRalteTiaSortAndState(RalteTiaDownloadInfo ralteTiaDownloadInfo) {
		
		String packName = ralteTiaDownloadInfo.packagename;
		int sortValue = 0; 
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packName, 0);
			int versionCode = packageInfo.versionCode;
			
			if (ralteTiaDownloadInfo.versioncode > versionCode) {
				sortValue = 1;
			} else if (ralteTiaDownloadInfo.versioncode < versionCode) {
				sortValue = 2;
			} else {
				sortValue = 3;
			}
		} catch (Exception e) {
			// package not installed: sortValue stays 0
		}
		
		ralteTiaDownloadInfo.sortValue = sortValue;
		ralteTiaDownloadInfo.state = AdHelper.getAdState(context, ralteTiaDownloadInfo.url);
	}
}
