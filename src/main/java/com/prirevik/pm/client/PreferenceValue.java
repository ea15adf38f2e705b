/*
 * Wraps one key in the SharedPreferences shared by all instances, with a label and a default whose
 * type is fixed by the constructor used. initPrefs must run first: the setters write through the
 * static editor and commit, and getValue reads through the static prefs, choosing getInt,
 * getBoolean or getString from the type flags.
 */
package com.prirevik.pm.client;

import android.content.SharedPreferences;

/**
 * Stores a single preferences entry and its current value
 */
public class PreferenceValue {
  private static SharedPreferences prefs;
  private static SharedPreferences.Editor prefsEditor;
	String key;
	String label;
	Object defaultValue;
	Object currentValue;
	
	Boolean isInt = false;
	Boolean isBoolean = false;
	
	PreferenceValue(String k, String l, String defVal) {
		key = k;
		label = l;
		defaultValue = defVal;
		currentValue = defVal;
	}
	
	PreferenceValue(String k, String l, Boolean defVal) {
		isBoolean = true;
		key = k;
		label = l;
		defaultValue = defVal;
		currentValue = defVal;
	}
	
	PreferenceValue(String k, String l, int defVal) {
		isInt = true;
		key = k;
		label = l;
		// The int is boxed to Integer, which the cast in getValue relies on.
		defaultValue = defVal;
		currentValue = defVal;
	}
	
	public static void initPrefs(SharedPreferences fromPrefs) {
	  prefs = fromPrefs;
    prefsEditor = prefs.edit();
	}
	
	public void setValue(String value) {
	  prefsEditor.putString(key, value);
	  prefsEditor.commit();
		// currentValue is kept in step, but getValue reads from the stored preferences instead.
		currentValue = value; 
	}
	
	public void setIntValue(int value) {
	  prefsEditor.putInt(key, value);
    prefsEditor.commit();
	  currentValue = value; 
	}
	
	public void setBooleanValue(Boolean value) {
	  prefsEditor.putBoolean(key, value);
    prefsEditor.commit();
		currentValue = value; 
	}
	
	public String getLabel() {
	  return label; 
	}
	
	public Object getValue() {
	  if (isInt) {
	    return prefs.getInt(key, (Integer)defaultValue);
	  } else if (isBoolean) {
	    return prefs.getBoolean(key, (Boolean)defaultValue);
	  } else {
	    return prefs.getString(key, (String)defaultValue);
	  }
	}
}
