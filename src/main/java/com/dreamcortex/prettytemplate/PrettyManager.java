/*
 * Shared loader that keeps each parsed plist dictionary under its file name. sharedManager creates
 * the single instance through AutoClass on the first call. getDNADict parses a file from the
 * assets on the first request and hands back the same dictionary afterwards; both methods are
 * synchronized.
 */
package com.dreamcortex.prettytemplate;

import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.iPhoneToAndroid.AutoClass;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;

import java.util.HashMap;

/** Loads each DNA plist once from the assets and keeps it; callable from any thread. */
public class PrettyManager {
	private static PrettyManager sInstance;
	private final HashMap<String, NSDictionary> mDNADicts = new HashMap<String, NSDictionary>();

	public static synchronized PrettyManager sharedManager() {
		if (sInstance == null)
			sInstance = (PrettyManager) AutoClass.newInstance("com.dreamcortex.prettytemplate.PrettyManager");
		return sInstance;
	}

	public synchronized NSDictionary getDNADict(String plistFile) {
		NSDictionary dict = mDNADicts.get(plistFile);
		if (dict == null) {
			dict = NSDictionary.fromAsset(GameSetting.getContext(), GameSetting.getAssetPath("plist", plistFile));
			mDNADicts.put(plistFile, dict);
		}
		return dict;
	}

	public int getMaxVipPerDay() {
		NSNumber max = getDNADict("StageDNA.plist").getNSNumber("maxVipPerDay");
		// Without a maxVipPerDay entry, the limit is 1.
		return max != null ? max.intValue() : 1;
	}
}
