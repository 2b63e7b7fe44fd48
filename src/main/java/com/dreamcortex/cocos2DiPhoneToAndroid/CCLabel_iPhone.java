package com.dreamcortex.cocos2DiPhoneToAndroid;

import com.dreamcortex.text.TextFormat;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** A label in a box: non-zero dimensions give its size; with autoScale the font shrinks until the text fits. */
public class CCLabel_iPhone extends CCLabel {
	public enum TextAlignmentY { TOP, CENTER, BOTTOM }

	public CGSize dimensions;
	public String text;
	public boolean autoScale;
	public TextAlignment alignment;
	private float fontSize;
	private float shownFontSize;

	protected CCLabel_iPhone(String text, CGSize dims, TextAlignment align, String font, float size) {
		// CCLabel measures the bare text; the box is applied here.
		super(text, CGSize.zero(), align, font.isEmpty() || font.equals("DEFAULT_FONT") ? "sans-serif" : font, size);
		dimensions = CGSize.make(dims.width, dims.height);
		alignment = align;
		fontSize = size;
		setString(text);
	}

	public static CCLabel_iPhone makeLabel(String text, TextFormat format) {
		CCLabel_iPhone label = makeLabel(text, format.dimensions, format.alignment, format.fontFile, format.fontSize, format.color);
		// setString runs again because autoScale is only set after the constructor has laid the
		// text out.
		label.autoScale = format.autoScale;
		label.setString(text);
		return label;
	}

	public static CCLabel_iPhone makeLabel(String text, CGSize dims, TextAlignment align, String font, float size) {
		return new CCLabel_iPhone(text, dims, align, font, size);
	}

	public static CCLabel_iPhone makeLabel(String text, CGSize dims, TextAlignment align, String font, float size, ccColor3B color) {
		CCLabel_iPhone label = makeLabel(text, dims, align, font, size);
		label.setColor(color);
		return label;
	}

	@Override
	public void setString(String s) {
		super.setString(s);
		text = s;
		if (dimensions == null) // CCLabel's constructor: the box is not set yet
			return;
		CGSize natural = getContentSize();
		// natural is measured at the base label's font size; k rescales it to fontSize. A base of
		// 20 with fontSize 10 gives k = 0.5.
		float k = fontSize / super.getFontSize();
		float w = natural.width * k, h = natural.height * k;
		shownFontSize = fontSize;
		if (autoScale && dimensions.width > 0)
			shownFontSize *= Math.min(1, Math.min(dimensions.width / w, dimensions.height > 0 ? dimensions.height / h : 1));
		// A zero side of the box follows the text on that side.
		setContentSize(dimensions.width > 0 ? dimensions.width : w, dimensions.height > 0 ? dimensions.height : h);
	}

	public void setFontSize(float size) {
		fontSize = size;
		setString(text);
	}

	/** The size the text is shown at, after any autoScale shrinking. */
	@Override
	public float getFontSize() {
		return shownFontSize;
	}
}
