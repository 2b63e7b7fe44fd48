package com.dreamcortex.dcgt.inapp;

/** One package of game points for sale. */
public class InAppPurchasePackage {
	/**
	 * The key in the manager's map; 1-based by default.
	 */
	public int ID;
	public int points;
	public int amazonInAppPackageCounts;
	public String currency;
	public String sku;
	public String amazonInAppSKU;
	public String desc;
	public String payPalTitle;
	public String payPalID;
}
