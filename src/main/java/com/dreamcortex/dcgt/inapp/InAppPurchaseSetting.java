package com.dreamcortex.dcgt.inapp;

/** The SKU tables of each store; entries at the same index describe the same package. Made by name. */
public class InAppPurchaseSetting {
	protected boolean googleCheckOutEnabled;
	protected boolean payPalEnable;
	protected boolean amazonEnable;
	protected String InAppCurrencyName;
	/**
	 * Empty by default, so there are no packages until onConfigureInAppSKUs fills these.
	 */
	protected String[] InAppSKUs = {};
	protected int[] InAppPackageCounts = {};
	protected String[] paypalTitle, paypalID, paypalUsd, amazonInAppSKUs;
	protected int[] amazonInAppPackageCounts;

	public InAppPurchaseSetting() {
		// Called from the constructor, so a subclass field initialiser would overwrite what it
		// sets.
		onConfigureInAppSKUs();
	}

	public void onConfigureInAppSKUs() {
	}
}
