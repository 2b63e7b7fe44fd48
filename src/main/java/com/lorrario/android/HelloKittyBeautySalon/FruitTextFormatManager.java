/*
 * Adds to the base defaults 21 centred white formats keyed by their font size as a string, so
 * looking up "10" through "30" gives that size. An existing entry under the same key is replaced.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.text.TextFormat;
import com.dreamcortex.text.TextFormatManager;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.ccColor3B;

public class FruitTextFormatManager extends TextFormatManager {
	@Override
	public void initDefaultTextFormat() {
		TextFormat textFormat;
		
		super.initDefaultTextFormat();
		
		// Centered white formats keyed by font size, "10" to "30"
		for (int i = 10;i <= 30;i++)
		{
			textFormat = new TextFormat();
			textFormat.fontFile = "";
			textFormat.alignment = CCLabel.TextAlignment.CENTER;
			textFormat.fontSize = i;
			textFormat.color = ccColor3B.ccWHITE;
			_textFormatHashMap.put(""+i, textFormat);
		}
		
		
	}
}
