// Stand-in for the cocos2d engine's TTF label: keeps the text; the size is estimated, nothing is drawn.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCNode {
	public enum TextAlignment { LEFT, CENTER, RIGHT }

	private String text;
	private final CGSize dims;
	private final float fontSize;

	/**
	 * The alignment and font name are ignored; the engine draws the text in that font and
	 * alignment.
	 */
	protected CCLabel(String text, CGSize dims, TextAlignment align, String font, float size) {
		this.dims = dims;
		fontSize = size;
		setAnchorPoint(0.5f, 0.5f);
		setString(text);
	}

	public static CCLabel makeLabel(String text, String font, float size) {
		return new CCLabel(text, CGSize.zero(), TextAlignment.CENTER, font, size);
	}

	public static CCLabel makeLabel(String text, CGSize dims, TextAlignment align, String font, float size) {
		return new CCLabel(text, dims, align, font, size);
	}

	public void setString(String s) {
		text = s;
		String[] lines = s.split("\n", -1);
		int longest = 0;
		for (String l : lines)
			longest = Math.max(longest, l.length());
		setContentSize(dims.width > 0 ? dims.width : 0.55f * fontSize * longest,
				dims.height > 0 ? dims.height : 1.2f * fontSize * lines.length);
	}

	public String getString() { return text; }

	public float getFontSize() { return fontSize; }
}
