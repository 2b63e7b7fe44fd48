/*
 * Plain record of a label's font, horizontal and vertical alignment, size, colour, box size and
 * wrap and scale switches, with a factory that sets only the size and a copy per caller.
 */
package com.dreamcortex.text;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** Font and layout of a CCLabel_iPhone; an empty fontFile means the default font. */
public class TextFormat {
	public String fontFile = "";
	public CCLabel.TextAlignment alignment = CCLabel.TextAlignment.CENTER;
	public CCLabel_iPhone.TextAlignmentY alignmentY;
	public int fontSize = 12;
	public ccColor3B color = ccColor3B.ccWHITE;
	public CGSize dimensions = CGSize.zero();
	public boolean wordWrap;
	public boolean autoScale;

	public static TextFormat TextFormatWithFontSize(int size) {
		TextFormat f = new TextFormat();
		f.fontSize = size;
		return f;
	}

	/**
	 * The copy gets its own CGSize, so resizing it leaves the original alone; color is assigned as
	 * is, so both records refer to one ccColor3B object.
	 */
	TextFormat copy() {
		TextFormat f = new TextFormat();
		f.fontFile = fontFile;
		f.alignment = alignment;
		f.alignmentY = alignmentY;
		f.fontSize = fontSize;
		f.color = color;
		f.dimensions = CGSize.make(dimensions.width, dimensions.height);
		f.wordWrap = wordWrap;
		f.autoScale = autoScale;
		return f;
	}
}
