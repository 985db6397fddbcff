/*
 * Holds one wall entry, parsed into public fields with non-null defaults. It is serializable, and
 * it sorts by sortValue so that not-installed entries (0) come before higher-version,
 * lower-version and installed ones (3).
 */
package com.ads.entity;

import java.io.Serializable;

public class RalteTiaInfo implements Comparable<RalteTiaInfo>, Serializable {
	private static final long serialVersionUID = -5664065048749050710L;
	public static final int SORT_NOT_INSTALL = 0;
	public static final int SORT_HIGH_VERSION = 1;
	public static final int SORT_LOW_VERSION = 2;
	public static final int SORT_INSTALLED = 3;
	
	/**
	 * This field is static, so it is shared by every instance and is not written when an instance
	 * is serialized.
	 */
	public static long dateline = 0L;
	
	public int sortValue = SORT_NOT_INSTALL;
	public int id = 0;
	public String icon = "";
	public String name = "";
	public String describe = "";
	public String size = "";
	public String url = "";
	public String intro = "";
	public String packagename = "";
	public String md5 = "";
	public int versioncode = 0;
	public int sdkcode = 0;
	public int ourself = 0;
	public int ifbanner = 0;
	public int coin = 0;

	@Override
	public String toString() {
		return "WI [sortValue=" + sortValue + ", id=" + id + ", icon=" + icon
				+ ", name=" + name + ", describe=" + describe + ", size="
				+ size + ", url=" + url + ", intro=" + intro + ", packagename="
				+ packagename + ", md5=" + md5 + ", versioncode=" + versioncode
				+ ", sdkcode=" + sdkcode + ", ourself=" + ourself
				+ ", ifbanner=" + ifbanner + ", coin=" + coin + "]";
	}

	@Override
	public int compareTo(RalteTiaInfo another) {
		// Subtraction is safe here because the sort constants range only from 0 to 3. For example,
		// SORT_NOT_INSTALL against SORT_INSTALLED gives 0 - 3 = -3, so the not-installed entry
		// sorts first.
		return sortValue - another.sortValue;
	}

}
