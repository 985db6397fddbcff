/*
 * Holds the advertising and coin-reward settings that AdSettingParser fills from an XML asset, one
 * field per XML tag. Every field is a plain value with a getter and setter and no checks, so any
 * range rules live in the code that reads these values.
 */
package com.ads.entity;

public class AdSetting {
	/**
	 * 默认去广告所有金币数
	 */
	private int coinNumRemove;
	
	/**
	 * 默认连续去广告天数
	 */
	private int dayNumRemove;
	
	/**
	 * 默认阅读所有奖励金币数
	 */
	private int coinNumRead;
	
	/**
	 * 默认奖励阅读章节数
	 */
	private int chapterNumRead;
	
	/**
	 * 默认显示去广告
	 */
	private boolean showRemove;
	
	/**
	 * 默认顶部banner是否显示
	 */
	private boolean showBanner;
	
	/**
	 * Set from the bannertime tag with Long.parseLong; the shown code gives it no unit, so check
	 * its readers before changing its scale.
	 */
	private long bannerTime;
	
	/**
	 * 点击banner获取金币的尝试时间
	 */
	private long showCoinTime;

	/**
	 * 护眼模式检查间隔时间
	 */
	private long eyesProtectTime;
	
	/**
	 * 首次运行赠送金币数
	 */
	private int firstCoin;
	
	/**
	 * 每日免费领取金币数
	 */
	private int everydayCoin;
	
	/**
	 * 广告模式，即显示何种广告
	 */
	private int adMode;
	
	/**
	 * 购买次数
	 */
	private int showBuyTimes;
	
	/**
	 * 购买冷却时间
	 */
	private long showBuyTime;
	
	/**
	 * 购买金币数
	 */
	private int showBuyCoin;
	

	/**
	 * Leaves every int and long at 0 and both flags false; the parser creates one instance when it
	 * meets the setting start tag, and any tag missing from the XML keeps these zero defaults.
	 */
	public AdSetting() {
	}


	public int getCoinNumRemove() {
		return coinNumRemove;
	}


	public void setCoinNumRemove(int coinNumRemove) {
		this.coinNumRemove = coinNumRemove;
	}


	public int getDayNumRemove() {
		return dayNumRemove;
	}


	public void setDayNumRemove(int dayNumRemove) {
		this.dayNumRemove = dayNumRemove;
	}


	public int getCoinNumRead() {
		return coinNumRead;
	}


	public void setCoinNumRead(int coinNumRead) {
		this.coinNumRead = coinNumRead;
	}


	public int getChapterNumRead() {
		return chapterNumRead;
	}


	public void setChapterNumRead(int chapterNumRead) {
		this.chapterNumRead = chapterNumRead;
	}


	/**
	 * True only when the showremovead tag held exactly 1; for example 0 or 2 both give false.
	 */
	public boolean isShowRemove() {
		return showRemove;
	}


	public void setShowRemove(boolean showRemove) {
		this.showRemove = showRemove;
	}


	/**
	 * Like isShowRemove, true only when the showbanner tag held exactly 1.
	 */
	public boolean isShowBanner() {
		return showBanner;
	}


	public void setShowBanner(boolean showBanner) {
		this.showBanner = showBanner;
	}


	public long getBannerTime() {
		return bannerTime;
	}


	public void setBannerTime(long bannerTime) {
		this.bannerTime = bannerTime;
	}


	public long getShowCoinTime() {
		return showCoinTime;
	}


	public void setShowCoinTime(long showCoinTime) {
		this.showCoinTime = showCoinTime;
	}


	public long getEyesProtectTime() {
		return eyesProtectTime;
	}


	public void setEyesProtectTime(long eyesProtectTime) {
		this.eyesProtectTime = eyesProtectTime;
	}


	public int getFirstCoin() {
		return firstCoin;
	}


	public void setFirstCoin(int firstCoin) {
		this.firstCoin = firstCoin;
	}


	public int getEverydayCoin() {
		return everydayCoin;
	}


	public void setEverydayCoin(int everydayCoin) {
		this.everydayCoin = everydayCoin;
	}


	public int getAdMode() {
		return adMode;
	}


	public void setAdMode(int adMode) {
		this.adMode = adMode;
	}
	
	
	public int getShowBuyTimes() {
		return showBuyTimes;
	}


	public void setShowBuyTimes(int showBuyTimes) {
		this.showBuyTimes = showBuyTimes;
	}


	/**
	 * Not the same as getShowBuyTimes: this is the long read from the showbuytime tag, that one is
	 * the int from showbuytimes.
	 */
	public long getShowBuyTime() {
		return showBuyTime;
	}


	public void setShowBuyTime(long showBuyTime) {
		this.showBuyTime = showBuyTime;
	}


	public int getShowBuyCoin() {
		return showBuyCoin;
	}


	public void setShowBuyCoin(int showBuyCoin) {
		this.showBuyCoin = showBuyCoin;
	}


	/**
	 * Lists all fifteen fields in declaration order; add any new field here too so the string
	 * stays complete.
	 */
	@Override
	public String toString() {
		return "AdSetting [coinNumRemove=" + coinNumRemove + ", dayNumRemove=" + dayNumRemove
				+ ", coinNumRead=" + coinNumRead + ", chapterNumRead=" + chapterNumRead + ", showRemove=" + showRemove
				+ ", showBanner=" + showBanner + ", bannerTime=" + bannerTime + ", showCoinTime=" + showCoinTime
				+ ", eyesProtectTime=" + eyesProtectTime + ", firstCoin=" + firstCoin + ", everydayCoin=" + everydayCoin
				+ ", adMode=" + adMode + ", showBuyTimes=" + showBuyTimes + ", showBuyTime=" + showBuyTime
				+ ", showBuyCoin=" + showBuyCoin + "]";
	}
}
