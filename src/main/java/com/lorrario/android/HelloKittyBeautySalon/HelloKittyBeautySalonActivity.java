/*
 * Root activity that runs game-setting initialisation before the base onCreate so base setup sees
 * it. It reports an "offers" app event when free points are requested.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.os.Bundle;

import com.dreamcortex.dcgt.RootActivity;
import com.dreamcortex.iPhoneToAndroid.NSObject;

import muneris.android.appevent.AppEvents;

public class HelloKittyBeautySalonActivity extends RootActivity {
	public void onCreate(Bundle savedInstanceState) {
		FruitGameSetting.init(this);
		super.onCreate(savedInstanceState);
	}

	public void earnFreePointOnClick() {
		AppEvents.report("offers", NSObject.sharedActivity);
	}
}
