/*
 * Splash screen that names the root activity class to open next and the "splash" layout, resolved
 * by name at runtime.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.PrettySplashScreen;

public class SplashScreenActivity extends PrettySplashScreen{

	public Class getRootActivityClass() {
		return HelloKittyBeautySalonActivity.class;
	}
	public int getContentView() {
		return this.getResources().getIdentifier("splash", "layout", getPackageName());
	}
}
