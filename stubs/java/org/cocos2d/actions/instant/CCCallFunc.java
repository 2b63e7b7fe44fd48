// Stand-in for the cocos2d engine's CCCallFunc: calls a public no-argument method by name.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CCCallFunc extends CCInstantAction {
	private final Object receiver;
	private final Method method;

	protected CCCallFunc(Object receiver, String selector) {
		this.receiver = receiver;
		try {
			method = receiver.getClass().getMethod(selector);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no public method " + selector + "() in " + receiver.getClass().getName());
		}
		method.setAccessible(true);
	}

	public static CCCallFunc action(Object target, String selector) { return new CCCallFunc(target, selector); }

	@Override
	public void update(float t) {
		try {
			method.invoke(receiver);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
