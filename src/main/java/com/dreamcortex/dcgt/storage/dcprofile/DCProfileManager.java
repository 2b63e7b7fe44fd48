/*
 * Keeps the list of player profiles and one system profile, loaded from two XML plists in the
 * app's files folder and written back together by saveAllProfiles. One shared instance, made
 * through AutoClass, reads both files in its constructor. The profile list and the current index
 * stay in memory until the next save. Each profile's index mirrors its place in mProfiles, and
 * removeProfile renumbers to keep it so. The current profile is held by index, not by reference.
 */
package com.dreamcortex.dcgt.storage.dcprofile;

import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.iPhoneToAndroid.AutoClass;
import com.dreamcortex.iPhoneToAndroid.NSArray;
import com.dreamcortex.iPhoneToAndroid.NSMutableArray;
import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The profiles (profiles.plist) and the system profile (system.plist) in the app's files folder. */
public class DCProfileManager {
	private static DCProfileManager sInstance;

	protected final File mProfilesFile = new File(GameSetting.getContext().getFilesDir(), "profiles.plist");
	protected final File mSystemFile = new File(GameSetting.getContext().getFilesDir(), "system.plist");
	protected final List<DCProfile> mProfiles = new ArrayList<DCProfile>();
	protected DCSystemProfile mSystemProfile;
	protected int mCurrentIndex = -1;

	public static DCProfileManager sharedManager() {
		// Built lazily on first call; load() can also be called to rebuild it from disk.
		if (sInstance == null)
			load();
		return sInstance;
	}

	/** At each start of the game: the profiles as the files folder holds them. */
	public static void load() {
		// Going through AutoClass lets a class named GameSetting.CLASS_PREFIX plus
		// "DCProfileManager" take this one's place when that class exists.
		sInstance = (DCProfileManager) AutoClass.newInstance("com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager");
	}

	/** Reads the profiles back from the files folder. */
	public DCProfileManager() {
		// A missing system.plist gives an empty dictionary, so a first run starts with an empty
		// system profile.
		mSystemProfile = new DCSystemProfile(mSystemFile.exists() ? NSMutableDictionary.fromFile(mSystemFile) : new NSMutableDictionary());
		if (!mProfilesFile.exists())
			return;
		NSMutableDictionary root = NSMutableDictionary.fromFile(mProfilesFile);
		for (Object o : (NSArray) root.objectForKey("profiles")) {
			NSMutableDictionary p = (NSMutableDictionary) o;
			// Indexes follow the order in the file, whose root holds a "profiles" array of dicts
			// with name, date and data, and a "current" number.
			mProfiles.add(new DCProfile(mProfiles.size(), (String) p.objectForKey("name"), (String) p.objectForKey("date"),
					(NSMutableDictionary) p.objectForKey("data")));
		}
		mCurrentIndex = ((NSNumber) root.objectForKey("current")).intValue();
	}

	public List<DCProfile> getProfiles() {
		return mProfiles;
	}

	/** Appends a new profile with an empty name and returns it. */
	public DCProfile createProfile() {
		DCProfile profile = new DCProfile(mProfiles.size(), "", now(), new NSMutableDictionary());
		mProfiles.add(profile);
		return profile;
	}

	public DCProfile getProfile(int index) {
		return index >= 0 && index < mProfiles.size() ? mProfiles.get(index) : null;
	}

	public DCProfile getCurrentProfile() {
		return getProfile(mCurrentIndex);
	}

	public int getCurrentProfileIndex() {
		return mCurrentIndex;
	}

	public void setCurrentProfile(DCProfile profile) {
		mCurrentIndex = profile.index;
	}

	public void cancelCurrentProfile() {
		mCurrentIndex = -1;
	}

	public void removeProfile(DCProfile profile) {
		mProfiles.remove(profile);
		// When an earlier profile is removed, the current one slides down a place, so the index is
		// lowered to keep pointing at it; e.g. current 3, removing index 1, gives 2.
		if (mCurrentIndex > profile.index)
			mCurrentIndex--;
		for (int i = 0; i < mProfiles.size(); i++)
			mProfiles.get(i).index = i;
	}

	public DCSystemProfile getSystemProfile() {
		return mSystemProfile;
	}

	/** Writes every profile and the system profile; the current profile's date becomes now. */
	public void saveAllProfiles() {
		// The date is stamped before the dictionaries are built, so it reaches the file.
		if (getCurrentProfile() != null)
			getCurrentProfile().date = now();
		NSMutableArray list = new NSMutableArray();
		for (DCProfile profile : mProfiles) {
			NSMutableDictionary p = new NSMutableDictionary();
			p.setObject(profile.name, "name");
			p.setObject(profile.date, "date");
			p.setObject(profile.dict(), "data");
			list.addObject(p);
		}
		NSMutableDictionary root = new NSMutableDictionary();
		root.setObject(list, "profiles");
		// Profile indexes are not written; the order of the array carries them back on load.
		root.setObject(new NSNumber(mCurrentIndex), "current");
		root.writeToFile(mProfilesFile);
		mSystemProfile.dict().writeToFile(mSystemFile);
	}

	private static String now() {
		// Locale.US keeps the digits plain ASCII whatever the device language.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}
}
