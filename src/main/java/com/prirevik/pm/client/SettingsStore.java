package com.prirevik.pm.client;

import android.content.SharedPreferences;

import com.prirevik.pm.client.ui.DialogHelper;

import java.util.Hashtable;

/**
 * Stores user settings as well as keys used in preferences
 */
public class SettingsStore {

	/**
	 * The SharedPreferences file name; PreferenceSyncHandler uses the same literal for its tip
	 * writes.
	 */
	public static final String PREFS_NAME = "persInfoPreferences";

	/**
	 * Username
	 */
	public static final String USERNAME_KEY = "username";

	/**
	 * Password
	 */
	public static final String PASSWORD_KEY = "password";

	/**
	 * Display satellite view for map?
	 */
	public static final String SATELLITE_SETTING_KEY = "EnableSatelliteSetting";

	/**
	 * Show tasks?
	 */
	public static final String SHOW_TASKS_KEY = "showTasks";

	/**
	 * Hide completed tasks?
	 */
	public static final String HIDE_TASKS_ON_COMPLETE_KEY = "hideTasksOnComplete";

	/**
	 * Keep running while app is in background?
	 */
	public static final String RUN_IN_BACKGROUND_KEY = "runInBackground";

	/**
	 * Show screens on right side?
	 */
	public static final String SHOW_MENUS_ON_RIGHT_KEY = "showMenusOnRight";

	/**
	 * Key for which tip index is current
	 */
	public static final String TIP_INDEX_KEY = "TipIndexKey";

	/**
	 * Key prefix for tips
	 */
	public static final String TIP_PREFIX = "TipPrefix";

	/**
	 * Dynamic splash screen key
	 */
	public static final String DYNAMIC_SPLASH_KEY = "dynamicSplashKey";

	/**
	 * Key for getting dynamic splash url
	 */
	public static final String DYNAMIC_SPLASH_URL_KEY = "dynamicSplashURLKey";

	/**
	 * Dynamic splash portrait key.
	 */
	public static final String DYNAMIC_SPLASH_PORTRAIT_KEY = "dynamic_splash_portrait";

	/**
	 * Dynamic splash landscape key.
	 */
	public static final String DYNAMIC_SPLASH_LANDSCAPE_KEY = "dynamic_splash_landscape";

	/**
	 * Date format
	 */
	public static final String DATE_FORMAT = "MM/dd/yyyy";

	/**
	 * Action name reported when the tutorial is complete
	 */
	public static final String TUTORIAL_COMPLETE_KEY = "TUTORIAL_COMPLETE";

	/**
	 * Key for when the account was created
	 */
	public static final String ACCOUNT_CREATE_DATE_KEY = "accountCreateDate";
	/**
	 * Key under which the chosen language is stored.
	 */
	public static final String SELECTED_LANGUAGE_KEY = "selectedLanguage";

	/**
	 * Mutable session counters and connection fields, with no persistence shown here.
	 */
	public int tipIndex;

	public int splashCount;
	public int loginAttempts;
	
	public int retryCount;
	public int lastErrorCode;

	public String hostName;
	public String portText;
	
	// host context
	private DialogHelper host;
	
	Hashtable settingsTable = new Hashtable();
	
	/**
	 * initPrefs runs before any PreferenceValue is built, so each value can read the settings it
	 * is given.
	 */
	public SettingsStore(DialogHelper contextHost, SharedPreferences settings) {
		
		host = contextHost;
		
		// initialize
        PreferenceValue.initPrefs(settings);
        // The satellite setting defaults to the int -1; the others default to Booleans.
        settingsTable.put(SATELLITE_SETTING_KEY, new PreferenceValue(SATELLITE_SETTING_KEY, contextHost.getText(R.string.enable_satellite_view).toString(), -1));
        settingsTable.put(SHOW_TASKS_KEY, new PreferenceValue(SHOW_TASKS_KEY, contextHost.getText(R.string.settings_enable_tasks).toString(), Boolean.valueOf(true)));
        settingsTable.put(SHOW_MENUS_ON_RIGHT_KEY, new PreferenceValue(SHOW_MENUS_ON_RIGHT_KEY, contextHost.getText(R.string.settings_show_screens_on_right).toString(), Boolean.valueOf(false)));
        settingsTable.put(HIDE_TASKS_ON_COMPLETE_KEY, new PreferenceValue(HIDE_TASKS_ON_COMPLETE_KEY, contextHost.getText(R.string.settings_hide_tasks).toString(), Boolean.valueOf(false)));
        settingsTable.put(RUN_IN_BACKGROUND_KEY, new PreferenceValue(RUN_IN_BACKGROUND_KEY, contextHost.getText(R.string.settings_run_in_background).toString(), Boolean.valueOf(false)));

	}
	
	/**
	 * Only the five keys added in the constructor exist; any other key gives a null entry and a
	 * NullPointerException.
	 */
	public Object getSettingValue(String key) {
		return ((PreferenceValue) settingsTable.get(key)).getValue();
		
	}
	public String getSettingText(String key) {
		return ((PreferenceValue) settingsTable.get(key)).getLabel();
		
	}
	
	/**
	 * The typed setters assume the key's entry exists and holds a matching value type.
	 */
	public void setStringSetting(String key, String value) {
		((PreferenceValue) settingsTable.get(key)).setValue(value);
	}
	
	public void setIntSetting(String key, int value) {
		((PreferenceValue) settingsTable.get(key)).setIntValue(value);
	}
	
	public void setBooleanSetting(String key, Boolean value) {
		((PreferenceValue) settingsTable.get(key)).setBooleanValue(value);
	}
	
}
