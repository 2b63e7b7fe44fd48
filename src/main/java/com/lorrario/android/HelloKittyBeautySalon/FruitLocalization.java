package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.Localization;
import com.dreamcortex.iPhoneToAndroid.NSObject;

public class FruitLocalization extends Localization
{
	@Override
	protected void onConfigureLocale()
	{
		//in Japanese package, the lang chosen is Japanese, make the other languages not possible to be chosen.
		//in Japanese and Korea package, the lang chosen is English
		
		if(NSObject.sharedActivity.getPackageName().equals("com.lorrario.android.HelloKittyBeautySalonJPKR"))
		{
			// The JPKR package keeps all ten languages with English as the default.
			availableLocale = new String[]{"en","fr","zh","zh_CN","de","ko","ja","pt","es","it"};
			defaultLocale = "en";
		}
		else if(NSObject.sharedActivity.getPackageName().equals("com.lorrario.android.HelloKittyBeautySalonJP"))
		{
			availableLocale = new String[]{"ja"};
			defaultLocale = "ja";
		}
		else
		{
			availableLocale = new String[]{"en","fr","zh","zh_CN","de","ko","ja","pt","es","it"};
			defaultLocale = "en";
		}
		
		//com.entaz packages are Korean only
		if(NSObject.sharedActivity.getPackageName().substring(0,9).equals("com.entaz"))
		{
			availableLocale = new String[]{"ko"};
			defaultLocale = "ko";
		}
	}
}
