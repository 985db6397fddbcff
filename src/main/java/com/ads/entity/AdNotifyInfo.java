/*
 * Holds one serializable notification ad: an id, a type and its AdContent. The constructors fill
 * every string with "" and every number with 0, except notice_cancel, which starts at 1. This lets
 * the filtering code compare fields without null checks.
 */
package com.ads.entity;

import java.io.Serializable;

public class AdNotifyInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public String type;
	public AdContent content;
	
	public AdNotifyInfo(){
		id = 0;
		type = "";
		content = new AdContent();
	}
	
	@Override
	public String toString() {
		return "AdNotifyInfo [id=" + id + ", type=" + type + ", content="
				+ content + "]";
	}



	/**
	 * AdContent is a non-static inner class, so each instance holds a reference to its enclosing
	 * AdNotifyInfo. Serializing an AdContent therefore also writes that outer object.
	 */
	public class AdContent implements Serializable{
		private static final long serialVersionUID = 1L;
		public String image;
		public String name;
		public String intro;
		public String url;
		public String packagename;
		public String md5;
		/**
		 * getShowAds compares this with 1 to decide whether the own-product rule applies.
		 */
		public int ourself;
		public int notice_cancel;
		public int versioncode;
		/**
		 * getShowAds drops the ad when this exceeds the device OS version code. The default of 0
		 * passes on any device.
		 */
		public int sdkcode;
		
		public AdContent(){
			image = "";
			name = "";
			intro = "";
			url = "";
			packagename = "";
			md5 = "";
			ourself = 0;
			notice_cancel = 1;
			versioncode = 0;
			sdkcode = 0;
		}

		@Override
		public String toString() {
			return "AdContent [image=" + image + ", name=" + name + ", intro="
					+ intro + ", url=" + url + ", packagename=" + packagename
					+ ", md5=" + md5 + ", ourself=" + ourself
					+ ", notice_cancel=" + notice_cancel + ", versioncode="
					+ versioncode + ", sdkcode=" + sdkcode + "]";
		}
		
	}
}
