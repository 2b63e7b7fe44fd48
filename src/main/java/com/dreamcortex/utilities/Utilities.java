/*
 * Static checks read through the game's stored context: whether the app carries the debuggable
 * flag, and whether the screen size class is extra large or above.
 */
package com.dreamcortex.utilities;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import com.dreamcortex.dcgt.GameSetting;

public class Utilities {
	public static boolean isDebuggable() {
		return (GameSetting.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** A tablet-sized screen. */
	public static boolean isiPad() {
		return (GameSetting.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
