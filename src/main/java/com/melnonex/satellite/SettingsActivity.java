package com.melnonex.satellite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The check boxes behind the default shared preferences that the reports, exports and backups
 * read.
 */
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
