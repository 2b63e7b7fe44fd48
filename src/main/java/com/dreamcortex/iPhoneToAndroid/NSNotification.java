package com.dreamcortex.iPhoneToAndroid;

/**
 * Immutable pair of a notification name and an attached object, both fixed when it is built.
 */
public class NSNotification extends NSObject {
	private final String name;
	private final Object object;

	public NSNotification(String name, Object object) {
		this.name = name;
		this.object = object;
	}

	public String name() { return name; }

	public Object object() { return object; }
}
