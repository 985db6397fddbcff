/*
 * Column names for the shortcut_data table. BaseColumns adds _ID, which is used as the row key
 * beside the separate text id.
 */
package com.daltaren.shortcut;

import android.provider.BaseColumns;

class DataTable implements BaseColumns {

	public static final String TABLE_NAME = "shortcut_data";

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String URL = "url";
	public static final String ICON = "icon";
	public static final String PACKAGE = "pkg";
	public static final String INTROL = "introl";
	public static final String SDKCODE = "sdkcode";
	public static final String ASK = "ask";
	public static final String CREATED = "created";
}
