/*
 * Plain mutable holder shared by the list adapters and screens. The main screen writes checkedBox
 * through its check-all box, and nothing here ties checkedBox and isSelected together. The empty
 * constructor leaves icon, names and package null and memSize 0, and the second one sets only icon
 * and name.
 */
package com.g365.accelerate;

import android.graphics.drawable.Drawable;

/**
 * One app as the lists show it: icon, name, package, check and menu state, memory in KB.
 */
public class AppInfo {
	private Drawable icon;
	private String appName;
	private String packageName;
	private boolean checkedBox;
	private boolean isSelected;
	private int memSize;

	public AppInfo() {
	}

	public AppInfo(Drawable icon, String appName) {
		this.icon = icon;
		this.appName = appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean getCheckedBox() {
		return checkedBox;
	}

	public void setCheckedBox(boolean checkedBox) {
		this.checkedBox = checkedBox;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getMemSize() {
		return memSize;
	}

	public void setMemSize(int memSize) {
		this.memSize = memSize;
	}
}
