package com.dreamcortex.iPhoneToAndroid;

/**
 * Adds, inserts and removes items; added values pass through NSNumber.wrap, like dictionary
 * values.
 */
public class NSMutableArray extends NSArray {
	public void addObject(Object o) { list.add(NSNumber.wrap(o)); }

	public void insertObject(Object o, int index) { list.add(index, NSNumber.wrap(o)); }

	public void removeObjectAtIndex(int index) { list.remove(index); }
}
