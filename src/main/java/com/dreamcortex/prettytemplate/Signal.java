/*
 * Keeps listener and method pairs and calls each one, in the order they were added, with the
 * single argument passed to dispatch.
 */
package com.dreamcortex.prettytemplate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/** Listeners registered with a Method; dispatch(arg) calls method.invoke(listener, arg) on each. */
public class Signal {
	/**
	 * Each entry is a two-element array: the listener object, then the Method to invoke on it.
	 */
	private final Vector<Object[]> mListeners = new Vector<Object[]>();

	public void addListener(Object listener, Method method) {
		mListeners.add(new Object[] { listener, method });
	}

	public void removeListener(Object listener) {
		// Loops over a copy so entries can be removed mid-loop; matches by identity and drops
		// every pair for that listener.
		for (Object[] l : new Vector<Object[]>(mListeners))
			if (l[0] == listener)
				mListeners.remove(l);
	}

	public void dispatch(Object arg) {
		// Iterating a snapshot means listeners added or removed during dispatch only affect later
		// dispatches.
		for (Object[] l : new Vector<Object[]>(mListeners)) {
			try {
				((Method) l[1]).invoke(l[0], arg);
			} catch (InvocationTargetException e) {
				// Rethrows what the listener itself threw, wrapping checked exceptions; the first
				// failing listener stops the remaining ones from being called.
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
