// Stand-in for the cocos2d engine's bitmap-font label: a plain label, the .fnt file is not read.
package org.cocos2d.opengl;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;

public class CCBitmapFontAtlas extends CCLabel {
	protected CCBitmapFontAtlas(String text, String fntFile) {
		// The size is fixed at 16, while the engine takes glyph sizes from the .fnt file.
		super(text, CGSize.zero(), TextAlignment.CENTER, fntFile, 16);
	}

	public static CCBitmapFontAtlas bitmapFontAtlas(String text, String fntFile) {
		return new CCBitmapFontAtlas(text, fntFile);
	}
}
