/*
 * Holds one plist number as a double, with a flag marking booleans stored as 1 or 0.
 */
package com.dreamcortex.iPhoneToAndroid;

/** A plist number or boolean. */
public class NSNumber extends Number {
	private final double value;
	private final boolean isBool;

	public NSNumber(double value) {
		this(value, false);
	}

	private NSNumber(double value, boolean isBool) {
		this.value = value;
		this.isBool = isBool;
	}

	public static NSNumber numberWithBoolean(boolean b) {
		return new NSNumber(b ? 1 : 0, true);
	}

	/** Boxed Java numbers and booleans become NSNumber; anything else is kept. */
	static Object wrap(Object o) {
		if (o instanceof Boolean)
			return numberWithBoolean((Boolean) o);
		if (o instanceof Number && !(o instanceof NSNumber))
			return new NSNumber(((Number) o).doubleValue());
		return o;
	}

	boolean isBool() { return isBool; }

	/**
	 * Whole values below 1e15 in size count as integers, e.g. 3.0 prints "3" and 2.5 prints "2.5".
	 */
	boolean isInteger() { return value == Math.rint(value) && Math.abs(value) < 1e15; }

	public boolean boolValue() { return value != 0; }

	/**
	 * Casts truncate toward zero, e.g. 2.9 gives 2.
	 */
	@Override public int intValue() { return (int) value; }

	@Override public long longValue() { return (long) value; }

	@Override public float floatValue() { return (float) value; }

	@Override public double doubleValue() { return value; }

	@Override public String toString() {
		// A boolean prints "true" or "false", which the plist writer uses as its tag name.
		return isBool ? String.valueOf(boolValue()) : isInteger() ? String.valueOf((long) value) : String.valueOf(value);
	}
}
