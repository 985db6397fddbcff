/*
 * Network helpers for the ad service. HOST is built once from a hex string and prefixes every
 * request path. getRequestCode packs device and app details into a code that parseUserId sends to
 * the registration endpoint in exchange for a numeric user id. The two parse methods read XML with
 * a pull parser, turn each notice or advertisement element into an entity and collect them in
 * document order.
 */
package com.a.net;

import android.content.Context;

import com.ads.entity.AdNotifyInfo;
import com.ads.entity.RalteTiaDownloadInfo;

import obberel.app.AppInfoHelper;
import obberel.bytes.ByteHelper;
import obberel.net.NetInfoHelper;
import obberel.phone.PhoneInfoHelper;
import obberel.utils.DesUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UrlParser {
	/**
	 * Computed when the class loads; if the conversion throws, it becomes the empty string and
	 * requests carry only their path.
	 */
	public static final String HOST = getHostStr();
	
	public static String getHostStr() {
		
		String host = "";
		try {
			// The bytes become a String using the platform default charset.
			host = new String(DesUtils.hexStr2ByteArr("687474703a2f2f63702e673336352e636e2f"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return host;
	}
	
	/**
	 * Joins fields with "|" in a fixed order: init[0], init[1], IMEI, IMSI, phone type, resolution
	 * as width*height (for example "720*1280"), OS version, init[2], app version name and code,
	 * network type and package name.
	 */
	public static String getRequestCode(Context context) {
		
		String code = "";
		String[] init = AppInfoHelper.getInitInfo(context);
		int[] disp = PhoneInfoHelper.getResolution(context);
		String dispStr = disp[0] + "*" + disp[1];
		String plainCode = init[0] + "|" + init[1] + "|" + PhoneInfoHelper.getImei(context) + "|" + 
				PhoneInfoHelper.getImsi(context) + "|" + PhoneInfoHelper.getPhoneType() + "|" + 
				dispStr + "|" + PhoneInfoHelper.getOSVersion() + "|" + init[2] + "|" + 
				AppInfoHelper.getVersion(context) + "|" + AppInfoHelper.getVersionCode(context) + "|" + 
				PhoneInfoHelper.getNetType(context)+"|"+context.getPackageName();
		
		try {
			// The Base64 of the UTF-8 bytes sits between 2 random leading and 3 random trailing
			// characters, so those 5 must be stripped before decoding. The empty string comes back
			// only if UTF-8 encoding fails.
			code = ByteHelper.randomStr(2) + ByteHelper.base64Encoder(plainCode.getBytes("UTF-8")) + ByteHelper.randomStr(3);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return code;
	}
	
	/**
	 * Returns 0 when there is no network, the status is not 200, the body is "-p" in any case, the
	 * body is not a number or the request throws; otherwise it returns the body as a long.
	 */
	public static long parseUserId(Context context) {
		
		long userid = 0;
		String path = UrlParser.HOST + "register.php?code=" + getRequestCode(context);
		
		if (NetInfoHelper.isNetworkAvailable(context)) {
			
			try {
				HttpGet httpGet = new HttpGet(path);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				
				if (response.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(response.getEntity());
					if (!result.equalsIgnoreCase("-p")) {
						userid = Long.parseLong(result);
					}
				}
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return userid;
	}
	
	/**
	 * tag tracks the element whose text is being read; a notice start tag begins an entry and its
	 * end tag appends it. Any exception, including non-numeric text or field text before the first
	 * notice, stops parsing and returns the entries completed so far.
	 */
	public static ArrayList<AdNotifyInfo> parseAdNotifyList(InputStream inputStream) {
		
		ArrayList<AdNotifyInfo> adList = new ArrayList<AdNotifyInfo>();
		String tag = "";
		AdNotifyInfo adInfo = null;
		
		try {
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			
			while (XmlPullParser.END_DOCUMENT != eventType) {//文档未读完
				
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
						
					case XmlPullParser.START_TAG:
						tag = xmlPullParser.getName();
						if ("notice".equals(tag)) {
							adInfo = new AdNotifyInfo();
						}
						break;
					
					case XmlPullParser.TEXT:
						String text = xmlPullParser.getText();
						if ("id".equals(tag)) {
							adInfo.id =Integer.parseInt(text);
						} else if ("type".equals(tag)) {
							adInfo.type = text;
						} else if ("image".equals(tag)) {
							adInfo.content.image = text;
						} else if ("name".equals(tag)) {
							adInfo.content.name = text;
						} else if ("intro".equals(tag)) {
							adInfo.content.intro = text;
						} else if ("url".equals(tag)) {
							adInfo.content.url = text;
						} else if ("packagename".equals(tag)) {
							adInfo.content.packagename = text;
						} else if ("md5".equals(tag)) {
							adInfo.content.md5 = text;
						} else if ("ourself".equals(tag)) {
							adInfo.content.ourself = Integer.parseInt(text);
						} else if ("notice_cancel".equals(tag)) {
							adInfo.content.notice_cancel = Integer.parseInt(text);
						} else if ("versioncode".equals(tag)) {
							adInfo.content.versioncode = Integer.parseInt(text);
						} else if ("sdkcode".equals(tag)) {
							adInfo.content.sdkcode = Integer.parseInt(text);
						}
						break;
						
					case XmlPullParser.END_TAG:
						tag = xmlPullParser.getName();
						
						if ("notice".equals(tag)) {
							adList.add(adInfo);
						}
						// Cleared so whitespace text between elements is not written into the last
						// field.
						tag = "";
						break;
						
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return adList;
	}
	
	/**
	 * Uses the same scheme as parseAdNotifyList, with advertisement elements as the entries.
	 */
	public static ArrayList<RalteTiaDownloadInfo> parseRalteTiaList(InputStream inputStream) {
		
		ArrayList<RalteTiaDownloadInfo> adList = new ArrayList<RalteTiaDownloadInfo>();
		String tag = "";
		RalteTiaDownloadInfo adInfo = null;
		
		try {
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			
			while (XmlPullParser.END_DOCUMENT != eventType) {//文档未读完
				
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
						
					case XmlPullParser.START_TAG:
						tag = xmlPullParser.getName();
						if ("advertisement".equals(tag)) {
							adInfo = new RalteTiaDownloadInfo();
						}
						break;
						
					case XmlPullParser.TEXT:
						
						String text = xmlPullParser.getText();
						
						if ("id".equals(tag)) {
							adInfo.id = Integer.parseInt(text);
						} else if ("icon".equals(tag)) {
							adInfo.icon = text;
						} else if ("name".equals(tag)) {
							adInfo.name = text;
						} else if ("describe".equals(tag)) {
							adInfo.describe = text;
						} else if ("size".equals(tag)) {
							adInfo.size = text;
						} else if ("url".equals(tag)) {
							adInfo.url = text;
						} else if ("intro".equals(tag)) {
							adInfo.intro = text;
						} else if ("packagename".equals(tag)) {
							adInfo.packagename = text;
						} else if ("md5".equals(tag)) {
							adInfo.md5 = text;
						} else if ("versioncode".equals(tag)) {
							adInfo.versioncode = Integer.parseInt(text);
						} else if ("sdkcode".equals(tag)) {
							adInfo.sdkcode = Integer.parseInt(text);
						} else if ("ourself".equals(tag)) {
							adInfo.ourself = Integer.parseInt(text);
						}else if("ifbanner".equals(tag)){
							adInfo.ifbanner=Integer.parseInt(text);
						}else if("coin".equals(tag)){
							adInfo.coin=Integer.parseInt(text);
						}else if("dateline".equals(tag)){
							// dateline goes to the static RalteTiaDownloadInfo.dateline, not to
							// the entry. The last one in the document wins, and it stays set after
							// return until the caller clears it.
							RalteTiaDownloadInfo.dateline=Long.parseLong(text);
						}
						break;
						
					case XmlPullParser.END_TAG:
						tag = xmlPullParser.getName();
						if ("advertisement".equals(tag)) {
							adList.add(adInfo);
						}
						tag = "";
						break;
						
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return adList;
	}
}
