/*
 * Applies the saved locale before setting the optional layout, where 0 means none, then after
 * SPLASH_TIME (2000 ms) on the main looper starts the root activity and finishes itself.
 */
package com.dreamcortex.dcgt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Launcher screen: shows getContentView() for a moment, then starts getRootActivityClass() and finishes. */
public abstract class PrettySplashScreen extends Activity {
	protected static final long SPLASH_TIME = 2000;

	public abstract Class getRootActivityClass();

	public int getContentView() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Done before setContentView so the layout inflates in the saved language.
		Localization.applySavedLocale(this);
		if (getContentView() != 0)
			setContentView(getContentView());
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(PrettySplashScreen.this, getRootActivityClass()));
				finish();
			}
		}, SPLASH_TIME);
	}
}
