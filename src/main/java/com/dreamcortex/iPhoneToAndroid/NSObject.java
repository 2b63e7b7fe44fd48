package com.dreamcortex.iPhoneToAndroid;

import android.app.Activity;

/** Root of the NS* port; holds the running game activity. */
public class NSObject {
	/**
	 * Static and shared by the whole process, so it holds one activity at a time.
	 */
	public static Activity sharedActivity;
}
