/*
 * Registers five point packages with the inherited purchase manager when initDefaultPackages runs,
 * after setting which store flags are on (only the muneris one) and the currency name. Each
 * package is built the same way in its own block: the ID drives the SKU, Amazon SKU and PayPal ID
 * suffixes, and the points value feeds both the description and the PayPal title.
 * putInAppPurchasePackage keys each package by its ID, so IDs 1 to 5 must stay distinct.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.util.Log;

import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.inapp.InAppPurchaseManager;
import com.dreamcortex.dcgt.inapp.InAppPurchasePackage;
import com.dreamcortex.iPhoneToAndroid.NSObject;

public class FruitInAppPurchaseManager  extends InAppPurchaseManager
{
	@Override
	public void initDefaultPackages()
	{
		Log.i("inapp", "FruitInAppPurchaseManager - initDefaultPackages");
		googleCheckOutEnabled = false;
		payPalEnabled = false;
		amazonEnabled = false;
		munerisEnabled = true;
		// currency is set before the blocks because each package copies it into p.currency and
		// into its text.
		currency = GameSetting.GAMEPOINT_PLURALNAME;
		NSObject.sharedActivity.getPackageName();
		
		{
			InAppPurchasePackage p = new InAppPurchasePackage();
			p.ID = 1;
			// The Amazon count is kept equal to the points in every block, so changing one
			// package's points means changing both lines.
			p.amazonInAppPackageCounts = 100;
			p.points = 100;
			p.currency = currency;
			// The literal "0" plus a single-digit ID gives suffixes 01 to 05, matching the SKU
			// list in FruitInAppPurchaseSetting; an ID of 10 would give "010".
			p.sku = "com.lorrario.android.hellokittybeautysalon.product0"+p.ID;
			p.amazonInAppSKU = "hellokittybeautysalon_amz_hello_kitty_Points_package"+p.ID;
			// Chained assignment: for ID 1, desc and payPalTitle both become "+100 " followed by
			// the currency name.
			p.desc = p.payPalTitle = "+"+p.points+" "+p.currency;
			p.payPalID = "petPointsPackage" + p.ID;
			this.putInAppPurchasePackage(p.ID, p);
		}
		
		{
			InAppPurchasePackage p = new InAppPurchasePackage();
			p.ID = 2;
			p.amazonInAppPackageCounts = 210;
			p.points = 210;
			p.currency = currency;
			p.sku = "com.lorrario.android.hellokittybeautysalon.product0"+p.ID;
			p.amazonInAppSKU = "hellokittybeautysalon_amz_hello_kitty_Points_package"+p.ID;
			p.desc = p.payPalTitle = "+"+p.points+" "+p.currency;
			p.payPalID = "petPointsPackage" + p.ID;
			this.putInAppPurchasePackage(p.ID, p);
		}
		
		{
			InAppPurchasePackage p = new InAppPurchasePackage();
			p.ID = 3;
			p.amazonInAppPackageCounts = 460;
			p.points = 460;
			p.currency = currency;
			p.sku = "com.lorrario.android.hellokittybeautysalon.product0"+p.ID;
			p.amazonInAppSKU = "hellokittybeautysalon_amz_hello_kitty_Points_package"+p.ID;
			p.desc = p.payPalTitle = "+"+p.points+" "+p.currency;
			p.payPalID = "petPointsPackage" + p.ID;
			this.putInAppPurchasePackage(p.ID, p);
		}
		
		{
			InAppPurchasePackage p = new InAppPurchasePackage();
			p.ID = 4;
			p.amazonInAppPackageCounts = 1250;
			p.points = 1250;
			p.currency = currency;
			p.sku = "com.lorrario.android.hellokittybeautysalon.product0"+p.ID;
			p.amazonInAppSKU = "hellokittybeautysalon_amz_hello_kitty_Points_package"+p.ID;
			p.desc = p.payPalTitle = "+"+p.points+" "+p.currency;
			p.payPalID = "petPointsPackage" + p.ID;
			this.putInAppPurchasePackage(p.ID, p);
		}
		
		{
			InAppPurchasePackage p = new InAppPurchasePackage();
			p.ID = 5;
			p.amazonInAppPackageCounts = 3000;
			p.points = 3000;
			p.currency = currency;
			p.sku = "com.lorrario.android.hellokittybeautysalon.product0"+p.ID;
			p.amazonInAppSKU = "hellokittybeautysalon_amz_hello_kitty_Points_package"+p.ID;
			p.desc = p.payPalTitle = "+"+p.points+" "+p.currency;
			p.payPalID = "petPointsPackage" + p.ID;
			this.putInAppPurchasePackage(p.ID, p);
		}
	}
}
