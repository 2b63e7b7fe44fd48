package com.dreamcortex.text;

import com.dreamcortex.iPhoneToAndroid.AutoClass;

import java.util.HashMap;
import java.util.Map;

/** Named text formats; made by name, so a game subclass adds its own in initDefaultTextFormat. */
public class TextFormatManager {
	private static TextFormatManager sInstance;
	protected Map<String, TextFormat> _textFormatHashMap = new HashMap<>();

	/**
	 * Made on first call and then reused for the life of the process.
	 */
	public static TextFormatManager sharedManager() {
		if (sInstance == null)
			sInstance = (TextFormatManager) AutoClass.newInstance(TextFormatManager.class.getName());
		return sInstance;
	}

	/**
	 * This runs an overridable method from the constructor, so a subclass override runs before
	 * that subclass's own field initializers. The map is already set here.
	 */
	public TextFormatManager() {
		initDefaultTextFormat();
	}

	/**
	 * put replaces an existing key, so a subclass can call this and then put the same name again
	 * to override a default.
	 */
	public void initDefaultTextFormat() {
		_textFormatHashMap.put("SMALL_TEXT", TextFormat.TextFormatWithFontSize(10));
		_textFormatHashMap.put("BUTTON_LABEL", TextFormat.TextFormatWithFontSize(30));
	}

	/** A copy, so that a caller's changes stay with that caller. */
	public TextFormat getTextFormat(String key) {
		TextFormat f = _textFormatHashMap.get(key);
		// An unknown key gives null, not a default format.
		return f == null ? null : f.copy();
	}
}
