/*
 * Wraps the dictionary that DCProfileManager loads from and saves to system.plist, shared by all
 * profiles.
 */
package com.dreamcortex.dcgt.storage.dcprofile;

import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;

/** Data kept across all profiles (statistics). */
public class DCSystemProfile {
	protected NSMutableDictionary mDict;

	public DCSystemProfile(NSMutableDictionary dict) {
		mDict = dict;
	}

	public NSMutableDictionary dict() {
		return mDict;
	}
}
