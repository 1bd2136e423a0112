/*
 * Copies the saved background colour and font size from private SharedPreferences into ApiConfig.
 * Any exception is printed and leaves the current values untouched.
 */
package com.renrevio.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsLoader {
	public static void loadSettings(Context act) {
		try{
			SharedPreferences settings = act.getSharedPreferences(ApiConfig.PREFS_NAME, Context.MODE_PRIVATE);
			// The stored key is spelled "BACKGROUD_COLOR", so any code that writes this preference
			// must use exactly that spelling.
			ApiConfig.backgroundColor = settings.getString("BACKGROUD_COLOR", "BLACK");
			ApiConfig.fontSize = settings.getInt("FONT_SIZE", 20);
		} catch (Exception ex) { ex.printStackTrace(); }
	}
}
