/*
 * Reads the ad settings XML from the app's assets into an AdSetting. parse walks pull-parser
 * events, keeping the name of the last opened element in tag and passing each text event to the
 * setter chosen by that name; every closing element clears tag. The AdSetting is created only when
 * a setting element opens, so value elements must follow it. Open, XML and number errors are
 * logged and shown to the user, and whatever was built so far is returned.
 */
package com.ads.entity;

import android.content.Context;
import android.content.res.AssetManager;

import obberel.system.CustomPrint;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdSettingParser {
	/**
	 * Used when no encoding is given; the single-argument constructor pairs it with the default
	 * path, which is resolved against the assets root.
	 */
	public static final String SHOW_SETTING_DEFAULT_ENCODING = "GBK";
	public static final String SHOW_SETTING_DEFAULT_FILE_PATH = "1/settings.xml";
	private String encoding;
	private String path;
	
	private Context context;
	/**
	 * Built by parse and also its return value; null until a setting element opens.
	 */
	private AdSetting adSetting;
	/**
	 * tag and text carry the open element's name and its latest text from one event to the next;
	 * both are reset on every end tag.
	 */
	private String tag = "";
	private String text = "";
	
	public AdSettingParser(Context context) {
		this.context = context;
		this.path = SHOW_SETTING_DEFAULT_FILE_PATH;
		this.encoding = SHOW_SETTING_DEFAULT_ENCODING;
	}

	public AdSettingParser(Context context, String path, String encoding) {
		this.context = context;
		this.path = path;
		this.encoding = encoding;
	}
	
	public AdSetting parse() {
		InputStream fis = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName gives the local name, so a prefixed element still
			// matches the lower-case names below.
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			AssetManager am = context.getAssets();
			fis = am.open(path);
			xmlParser.setInput(fis, encoding);

			int evtType = xmlParser.getEventType();
			while (XmlPullParser.END_DOCUMENT != evtType) {
				switch (evtType) {
				// 遇到xml开头
				case XmlPullParser.START_DOCUMENT:
					break;
				// 遇到标签开头
				case XmlPullParser.START_TAG:
					tag = xmlParser.getName();
					if ("setting".equals(tag)) {
						adSetting = new AdSetting();
					}

					break;
				// 遇到标签结尾
				case XmlPullParser.END_TAG:
					// Clearing tag here means whitespace text after a closing element matches no
					// setter and is not logged.
					tag = "";
					text = "";
					break;
				// 遇到标签内容
				case XmlPullParser.TEXT:
					text = xmlParser.getText();
					
					// Values are parsed exactly as written, so surrounding spaces fail: a
					// firstcoin element holding a space before 5 throws NumberFormatException and
					// ends the whole parse.
					if ("coinnumremove".equals(tag)) {
						adSetting.setCoinNumRemove(Integer.parseInt(text));
					} else if ("daynumremove".equals(tag)) {
						adSetting.setDayNumRemove(Integer.parseInt(text));
					} else if ("coinnumread".equals(tag)) {
						adSetting.setCoinNumRead(Integer.parseInt(text));
					} else if ("chapternumread".equals(tag)) {
						adSetting.setChapterNumRead(Integer.parseInt(text));
					} else if ("showremovead".equals(tag)) {
						adSetting.setShowRemove(Integer.parseInt(text)==1);
					} else if ("showbanner".equals(tag)) {
						adSetting.setShowBanner(Integer.parseInt(text)==1);
					} else if ("bannertime".equals(tag)) {
						adSetting.setBannerTime(Long.parseLong(text));
					} else if ("showcointime".equals(tag)) {
						adSetting.setShowCoinTime(Long.parseLong(text));
					} else if ("eyesprotecttime".equals(tag)) {
						adSetting.setEyesProtectTime(Long.parseLong(text));
					} else if ("firstcoin".equals(tag)) {
						adSetting.setFirstCoin(Integer.parseInt(text));
					} else if ("everydaycoin".equals(tag)) {
						adSetting.setEverydayCoin(Integer.parseInt(text));
					} else if ("admode".equals(tag)) {
						adSetting.setAdMode(Integer.parseInt(text));
					} else if ("showbuytimes".equals(tag)) {
						adSetting.setShowBuyTimes(Integer.parseInt(text));
					} else if ("showbuytime".equals(tag)) {
						adSetting.setShowBuyTime(Long.parseLong(text));
					} else if ("showbuycoin".equals(tag)) {
						adSetting.setShowBuyCoin(Integer.parseInt(text));
					}
					
					if (!"".equals(tag)) {
						CustomPrint.d(getClass(), "parse--->" + tag + ":" + text);
					}
					break;
				}

				evtType = xmlParser.next();
			}

			CustomPrint.d(getClass(), "parse adsetting ok");
		} catch (IOException e) {
			CustomPrint.d(getClass(), path + " open error");
			CustomPrint.show(context, "未读取到配置文件");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			CustomPrint.d(getClass(), path + " parse error");
			CustomPrint.show(context, "配置文件解析错误");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			CustomPrint.d(getClass(), path + " parse error");
			CustomPrint.show(context, "配置文件数据格式错误");
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// On a fresh parser this is null when the file cannot be opened or has no setting element,
		// and a partly filled object when parsing stops midway.
		return adSetting;
	}
	
}
