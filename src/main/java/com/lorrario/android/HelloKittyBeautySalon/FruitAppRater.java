/*
 * Configures the inherited rating prompt in init: title from the app_name string resource, the
 * package name, zero day and launch thresholds, a prompt at level 3, and enabled.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.AppRater;
import com.dreamcortex.iPhoneToAndroid.NSObject;

public class FruitAppRater extends AppRater{

    @Override
	public void init()
	{
		APP_TITLE = NSObject.sharedActivity.getString(NSObject.sharedActivity.getResources()
				.getIdentifier("app_name", "string", NSObject.sharedActivity.getPackageName()));
		APP_PNAME = NSObject.sharedActivity.getPackageName();// Package Name
		DAYS_UNTIL_PROMPT = 0; //Min number of days
		LAUNCHES_UNTIL_PROMPT = 0; //Min number of launches

		showRaterAtLevel.add(3);

		enable = true;
	}
}
