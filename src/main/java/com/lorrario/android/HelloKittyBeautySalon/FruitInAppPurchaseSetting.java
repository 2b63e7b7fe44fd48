/*
 * Fills the inherited purchase-setting fields in onConfigureInAppSKUs: store flags, the currency
 * name, and parallel arrays in which index i of the SKU, count and Amazon arrays describe the same
 * package. The Google and Amazon count arrays repeat the point values used in
 * FruitInAppPurchaseManager.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.inapp.InAppPurchaseSetting;

public class FruitInAppPurchaseSetting  extends InAppPurchaseSetting
{
	@Override
	public void onConfigureInAppSKUs()
	{
		googleCheckOutEnabled = true;
		payPalEnable = false;
		amazonEnable = false;
		InAppCurrencyName = "Hello Kitty Points";
		InAppSKUs =  
		new String[]{
				"com.lorrario.android.hellokittybeautysalon.product01",
				"com.lorrario.android.hellokittybeautysalon.product02",
				"com.lorrario.android.hellokittybeautysalon.product03",
				"com.lorrario.android.hellokittybeautysalon.product04",
				"com.lorrario.android.hellokittybeautysalon.product05"
		};
		
		InAppPackageCounts = 
				new int[]{
				100,
				210,
				460,
				1250,
				3000
		};
		
		// The titles are built from InAppCurrencyName, so it has to be assigned above; index 0
		// gives "100 " plus that name.
		paypalTitle =
		new String[]
		{
				"100 "+InAppCurrencyName,
				"210 "+InAppCurrencyName,
				"460 "+InAppCurrencyName,
				"1250 "+InAppCurrencyName
		};
		paypalID =
		new String[]
		{
				"pet_point_package0",
				"pet_point_package1",
				"pet_point_package2",
				"pet_point_package3"
		};
		paypalUsd = 
		new String[]{
				"1.30",
				"2.60",
				"5.20",
				"13.00"
		};
		
		amazonInAppSKUs = 
		new String[]{
				"com.lorrario.amazon.hellokittybeautysalon.product01",
				"com.lorrario.amazon.hellokittybeautysalon.product02",
				"com.lorrario.amazon.hellokittybeautysalon.product03",
				"com.lorrario.amazon.hellokittybeautysalon.product04",
				"com.lorrario.amazon.hellokittybeautysalon.product05"
		};
		
		amazonInAppPackageCounts = 
				new int[]{
				100,
				210,
				460,
				1250,
				3000
		};
	}
}
