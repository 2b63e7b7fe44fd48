/*
 * Adds a press check to the touch-delegating sprite: ccTouchesBegan claims the touch when a target
 * is set, the button is enabled and the touch is inside; otherwise the sprite's delegates get it.
 * ccTouchesEnded fires the target only if the button is still enabled and the touch ends inside,
 * and passes a touch it did not claim on to the delegates.
 */
package com.dreamcortex.dcgt.button;

import android.view.MotionEvent;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** An image button: a tap that begins and ends inside it calls target.selector(sender), else target.selector(), while it is enabled. */
public class CCButton extends DCSprite {
	private static final ccColor3B DISABLED = ccColor3B.ccc3(128, 128, 128);
	private boolean buttonEnable = true;
	private boolean pressed;
	private Object target;
	private String selector;

	public CCButton(String imageName) {
		super(imageName);
		setIsTouchEnabled(true);
	}

	public void setLabel(CCLabel_iPhone label, CGPoint position) {
		addChild(label, 1);
		label.setPosition(position);
	}

	/** The label is laid out again to fit the given size. */
	public void setLabel(CCLabel_iPhone label, CGPoint position, CGSize size) {
		// The label's setString shrinks the font only when this width is positive, so a zero-width
		// size just keeps the natural width.
		label.dimensions = size;
		label.autoScale = true;
		label.setString(label.text);
		setLabel(label, position);
	}

	public void setButtonEnable(boolean enable) {
		buttonEnable = enable;
		// Disabled buttons are tinted grey (128, 128, 128); white restores the image's own
		// colours.
		setColor(enable ? ccColor3B.ccWHITE : DISABLED);
	}

	public void setTarget(Object target, String selector) {
		this.target = target;
		this.selector = selector;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		pressed = target != null && buttonEnable && containsTouch(event);
		return pressed || super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (!pressed)
			return super.ccTouchesEnded(event);
		pressed = false;
		if (buttonEnable && containsTouch(event))
			perform(target, selector, this);
		return true;
	}

	/** Calls target's public selector(Object sender), else selector(). */
	public static void perform(Object target, String selector, Object sender) {
		try {
			Method m;
			try {
				// The one-argument form is tried first, so a target with both overloads receives
				// the sender.
				m = target.getClass().getMethod(selector, Object.class);
			} catch (NoSuchMethodException e) {
				m = target.getClass().getMethod(selector);
			}
			m.setAccessible(true);
			if (m.getParameterCount() == 1)
				m.invoke(target, sender);
			else
				m.invoke(target);
		} catch (InvocationTargetException e) {
			// An exception thrown inside the selector is rethrown as the cause, not the reflection
			// wrapper.
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
