/*
 * Static setup that fills GameSetting's class and layout prefixes and point names, stores the
 * Android context, and turns on user-preferred resolution, HD detection and HD assets.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.content.Context;

import com.dreamcortex.dcgt.GameSetting;

public class FruitGameSetting extends GameSetting {
	
	public static final int PROFILE_NAME_LENGTH = 15;
	
	public static void init(Context context) {
		CLASS_PREFIX = "com.lorrario.android.HelloKittyBeautySalon.Fruit";
		LAYOUT_PREFIX = "fruit";
		
		GAMEPOINT_SINGULARNAME = "Hello Kitty Point";
		GAMEPOINT_PLURALNAME = "Hello Kitty Points";
		
		USING_USER_PREFER_RESOLUTION = true; 
		setContext(context);

		// With this true, FruitCCStageTransferPtView.posFromXIB does no HD rescaling of its own.
		DETECT_HD = true;
		USING_HD_ASSETS = true;

		FruitGameSetting.DETECT_HD = true;		
		FruitGameSetting.USING_HD_ASSETS = true;
	}
}
