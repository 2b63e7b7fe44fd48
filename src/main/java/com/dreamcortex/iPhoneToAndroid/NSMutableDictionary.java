package com.dreamcortex.iPhoneToAndroid;

public class NSMutableDictionary extends NSDictionary {
	/**
	 * The capacity is ignored.
	 */
	public static NSMutableDictionary dictionaryWithCapacity(int capacity) {
		return new NSMutableDictionary();
	}

	/** Value first, then key; a boxed Java number or boolean is stored as an NSNumber. */
	public void setObject(Object value, String key) {
		// A null value stays under its key and is written out as the string "null".
		map.put(key, NSNumber.wrap(value));
	}

	public void setObjectForKey(Object value, String key) {
		setObject(value, key);
	}
}
