package com.melnonex.satellite;

import android.app.Application;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * Runs once per process before any activity starts, so the crash handler covers every screen.
 */
public class TOMPAApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		/* Install the crash handler, restarting at the splash screen */
		CustomActivityOnCrash.install(this);
		CustomActivityOnCrash.setEnableAppRestart(true);
		CustomActivityOnCrash
				.setRestartActivityClass(SplashActivity.class);
	}
}
