/*
 * Builds an object by class name through reflection, preferring a class named
 * GameSetting.CLASS_PREFIX plus the simple name, so a game can swap in its own version of a shared
 * class. The first public constructor whose parameters fit the arguments is called.
 */
package com.dreamcortex.iPhoneToAndroid;

import com.dreamcortex.dcgt.GameSetting;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** Creates GameSetting.CLASS_PREFIX + simple name when that class exists, else the named class. */
public class AutoClass {
	public static Object newInstance(String className, Object... args) {
		Class<?> cls = null;
		if (GameSetting.CLASS_PREFIX != null) {
			try {
				// E.g. prefix "p." and "a.b.Foo" try "p.Foo"; when that class is missing the
				// lookup falls through to the full name.
				cls = Class.forName(GameSetting.CLASS_PREFIX + className.substring(className.lastIndexOf('.') + 1));
			} catch (ClassNotFoundException ignored) {
			}
		}
		try {
			if (cls == null)
				cls = Class.forName(className);
			for (Constructor<?> c : cls.getConstructors()) {
				if (accepts(c.getParameterTypes(), args))
					return c.newInstance(args);
			}
			throw new IllegalArgumentException("no constructor of " + cls.getName() + " for the arguments");
		} catch (InvocationTargetException e) {
			// A constructor's own exception is rethrown unwrapped when it is unchecked.
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** As newInstance(className, args), falling back to fallback when neither class exists. */
	public static Object newInstance(Class<?> fallback, String className, Object... args) {
		try {
			return newInstance(className, args);
		} catch (RuntimeException e) {
			// Only a failed class lookup, wrapped by the other overload, falls back; the fallback
			// name again tries the prefix first.
			if (!(e.getCause() instanceof ClassNotFoundException))
				throw e;
			return newInstance(fallback.getName(), args);
		}
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			// Primitive parameters are compared through their wrapper, so an Integer argument fits
			// an int; a null only fits an object parameter.
			Class<?> t = types[i].isPrimitive() ? MethodType.methodType(types[i]).wrap().returnType() : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i]))
				return false;
		}
		return true;
	}
}
