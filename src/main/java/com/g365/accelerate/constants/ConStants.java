package com.g365.accelerate.constants;

/**
 * Hour bounds on the 24-hour clock for the daily random check window.
 */
public class ConStants {
	//随机检测时间起点（小时 24小时型）
	public static final int RANDOMTIME_START=12;
	//随机检测时间终点（小时 24小时型）
	public static final int RANDOMTIME_END=16;
}
