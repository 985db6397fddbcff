/*
 * Wraps one private SharedPreferences file with typed saves and typed reads that fall back to the
 * caller's default. Each save opens its own editor and commits synchronously, returning whether
 * the write reached storage, so saving several keys costs a disk write each.
 */
package obberel.system;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class CustomPreferences {
	private SharedPreferences preferences;

	/**
	 * @param name the preferences file, opened private
	 */
	public CustomPreferences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Reading a key that was saved with another type throws ClassCastException rather than
	 * returning the default.
	 */
	public boolean readBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int readInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long readLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public String readString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean saveBoolean(String key, boolean value) {
		return preferences.edit().putBoolean(key, value).commit();
	}

	public boolean saveInt(String key, int value) {
		return preferences.edit().putInt(key, value).commit();
	}

	public boolean saveLong(String key, long value) {
		return preferences.edit().putLong(key, value).commit();
	}

	public boolean saveString(String key, String value) {
		return preferences.edit().putString(key, value).commit();
	}
}
