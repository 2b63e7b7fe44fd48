package com.dreamcortex.dcgt.storage.dcprofile;

import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;

/** One player's profile: its place in the list, name, last saved date and saved game data. */
public class DCProfile {
	/**
	 * Position in the manager's list; removeProfile renumbers it, and saveAllProfiles writes
	 * profiles in list order.
	 */
	public int index;
	public String name;
	public String date;
	protected NSMutableDictionary mDict;

	public DCProfile(int index, String name, String date, NSMutableDictionary dict) {
		this.index = index;
		this.name = name;
		this.date = date;
		mDict = dict;
	}

	public NSMutableDictionary dict() {
		return mDict;
	}
}
