/*
 * Stores the app's settings in one private SharedPreferences file: an ad-removal flag, two
 * download counters, auto-download and auto-play toggles, first-run and first-install flags, and a
 * language code. Each getter reads its key with a fixed default when nothing has been saved yet.
 * Each setter writes through the single editor made in the constructor and calls apply, so the
 * write reaches disk asynchronously.
 */
package com.CK.Facebook.VideoDownloader.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

	private static final String PREFS_NAME = "settings_prefs";

	private static final String REMOVE_AD_KEY = "remove_ads";

	private static final String DOWNLOAD_COUNT_BROWSER = "download_count_browser";
	private static final String DOWNLOAD_COUNT = "download_count";
	private static final String AUTO_DOWNLOAD = "auto_download";
	private static final String AUTO_PLAY = "auto_play";

	private static final String LANGUAGE = "language";

	private static final String FIRST_RUN = "first_run";
	private static final String FIRST_INSTALL = "first_install";

	private SharedPreferences mPrefs;
	private SharedPreferences.Editor editor;
	public static String data;

	/**
	 * Opens the file in private mode once and keeps one editor that every setter reuses.
	 */
	public SessionManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		editor = mPrefs.edit();
	}

	public Boolean getRemoveAds() {
		return mPrefs.getBoolean(REMOVE_AD_KEY, false);
	}

	public void setRemoveAds(Boolean b) {
		editor.putBoolean(REMOVE_AD_KEY, b);
		editor.apply();
	}

	public int getDownloadBrowserCount() {
		return mPrefs.getInt(DOWNLOAD_COUNT_BROWSER, 0);
	}

	/**
	 * Stores the given value as is, so a caller that wants to add one must read the count, add to
	 * it and write it back.
	 */
	public void setDownloadBrowserCount(int count) {
		editor.putInt(DOWNLOAD_COUNT_BROWSER, count);
		editor.apply();
	}

	public int getDownloadCount() {
		return mPrefs.getInt(DOWNLOAD_COUNT, 0);
	}

	public void setDownloadCount(int count) {
		editor.putInt(DOWNLOAD_COUNT, count);
		editor.apply();
	}

	public boolean getAutoDownload() {
		return mPrefs.getBoolean(AUTO_DOWNLOAD, false);
	}

	public void setAutoDownload(boolean i) {
		editor.putBoolean(AUTO_DOWNLOAD, i);
		editor.apply();
	}

	public boolean getAutoPlay() {
		return mPrefs.getBoolean(AUTO_PLAY, false);
	}

	public void setAutoPlay(boolean i) {
		editor.putBoolean(AUTO_PLAY, i);
		editor.apply();
	}

	/**
	 * Defaults to true, so a fresh install counts as a first run until false is stored.
	 */
	public boolean getFirstRun() {
		return mPrefs.getBoolean(FIRST_RUN, true);
	}

	public void setFirstRun(boolean i) {
		editor.putBoolean(FIRST_RUN, i);
		editor.apply();
	}

	public boolean getFirstInstall() {
		return mPrefs.getBoolean(FIRST_INSTALL, true);
	}

	public void setFirstInstall(boolean i) {
		editor.putBoolean(FIRST_INSTALL, i);
		editor.apply();
	}

	/**
	 * Falls back to "en" when no language has been saved.
	 */
	public String getPreferredLanguage() {
		return mPrefs.getString(LANGUAGE, "en");
	}

	public void setPreferredLanguage(String lang) {
		editor.putString(LANGUAGE, lang);
		editor.apply();
	}

}
