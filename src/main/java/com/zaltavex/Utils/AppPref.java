/*
 * Keeps app settings in one private SharedPreferences file named by the app_name string, reached
 * through a single lazily built instance. The first getInstance call opens that file and a shared
 * editor, and later calls reuse them. A context passed on a later call only replaces the static
 * reference. Every setter commits at once, and missing keys read back as an empty string, false or
 * zero.
 */
package com.zaltavex.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.utility.Utility;
import com.zaltavex.R;

public class AppPref {
	private static AppPref pref;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private static Context appContext;

	private AppPref() {
		preferences = appContext.getSharedPreferences(
				appContext.getString(R.string.app_name), Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static AppPref getInstance(Context context) {
		appContext = context;
		// Builds the instance only when none exists yet; appContext must be assigned first because
		// the constructor reads it.
		return pref != null ? pref : (pref = new AppPref());
	}

	public synchronized void setValue(String key, String value) {
		editor.putString(key, value).commit();
	}

	public synchronized String getValue(String key) {
		return preferences.getString(key, "");
	}

	public boolean isEnable(String key) {
		// Keys that Utility.isEmpty flags are answered with false without touching the file, just
		// as setStatus skips them.
		if (Utility.isEmpty(key))
			return false;
		return preferences.getBoolean(key, false);
	}

	public void setStatus(String key, boolean value) {
		if (Utility.isEmpty(key))
			return;
		pref.editor.putBoolean(key, value).commit();
	}

	public boolean getStatus(String key) {
		return preferences.getBoolean(key, false);
	}

	public synchronized void clearValue(String key) {
		editor.remove(key).commit();
	}

	/**
	 * Stores an int type value
	 * 
	 * @param key
	 * @param value
	 */
	public synchronized void setIntValue(String key, int value) {
		editor.putInt(key, value).commit();
	}

	public synchronized int getIntValue(String key) {
		return preferences.getInt(key, 0);

	}

	/**
	 * Stores a long type value
	 * 
	 * @param key
	 * @param value
	 */
	public synchronized void setLongValue(String key, long value) {
		editor.putLong(key, value).commit();
	}

	public synchronized long getLongValue(String key) {
		return preferences.getLong(key, 0);

	}

}
