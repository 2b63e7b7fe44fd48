package com.dreamcortex.dcgt.inapp;

import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.iPhoneToAndroid.AutoClass;

import java.util.Map;
import java.util.TreeMap;

import muneris.android.billing.Billing;

/** The packages for sale, keyed by ID; a purchase goes through the SDK's billing and adds the points once paid. */
public class InAppPurchaseManager {
	private static InAppPurchaseManager sInstance;

	protected boolean googleCheckOutEnabled, payPalEnabled, amazonEnabled, munerisEnabled;
	protected String currency;
	protected final InAppPurchaseSetting setting = (InAppPurchaseSetting) AutoClass.newInstance("com.dreamcortex.dcgt.inapp.InAppPurchaseSetting");
	/**
	 * TreeMap keeps the packages in ID order.
	 */
	protected final Map<Integer, InAppPurchasePackage> packages = new TreeMap<Integer, InAppPurchasePackage>();

	public static InAppPurchaseManager sharedManager() {
		if (sInstance == null) {
			sInstance = (InAppPurchaseManager) AutoClass.newInstance("com.dreamcortex.dcgt.inapp.InAppPurchaseManager");
			// Packages are filled once, on first access.
			sInstance.initDefaultPackages();
		}
		return sInstance;
	}

	/** Default: one package per SKU of the setting. */
	public void initDefaultPackages() {
		googleCheckOutEnabled = setting.googleCheckOutEnabled;
		currency = setting.InAppCurrencyName;
		for (int i = 0; i < setting.InAppSKUs.length; i++) {
			InAppPurchasePackage p = new InAppPurchasePackage();
			// IDs start at 1, matching the 1..count layout in CCInAppPurchase.
			p.ID = i + 1;
			p.sku = setting.InAppSKUs[i];
			// InAppPackageCounts needs at least as many entries as InAppSKUs.
			p.points = setting.InAppPackageCounts[i];
			p.currency = currency;
			// Example: 100 points with currency "Coins" gives "+100 Coins".
			p.desc = "+" + p.points + " " + currency;
			putInAppPurchasePackage(p.ID, p);
		}
	}

	public void putInAppPurchasePackage(int id, InAppPurchasePackage p) {
		packages.put(id, p);
	}

	public InAppPurchasePackage getInAppPurchasePackage(int id) {
		return packages.get(id);
	}

	/** Buys package id; the points are added only when the billing answers paid. */
	public void purchase(int id, final Billing.Callback done) {
		// id must be a stored package.
		final InAppPurchasePackage p = getInAppPurchasePackage(id);
		Billing.purchase(p.sku, new Billing.Callback() {
			@Override
			public void onPurchaseResult(String sku, boolean paid) {
				// Points are added before done runs, so the caller reads the new total.
				if (paid)
					GamePointManager.sharedManager().addGamePoint(p.points);
				done.onPurchaseResult(sku, paid);
			}
		});
	}
}
