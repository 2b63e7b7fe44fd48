package com.dreamcortex.iPhoneToAndroid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Read-only ordered list of plist values; NSMutableArray and the dictionary reader fill the shared
 * list directly.
 */
public class NSArray extends NSObject implements Iterable<Object> {
	protected final List<Object> list = new ArrayList<>();

	public int count() { return list.size(); }

	public Object objectAtIndex(int index) { return list.get(index); }

	@Override public Iterator<Object> iterator() { return list.iterator(); }
}
