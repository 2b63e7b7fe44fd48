package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.text.TextFormat;
import com.dreamcortex.text.TextFormatManager;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.ccColor3B;

/**
 * Adds text formats on top of the defaults, so same-named keys from super are replaced.
 */
public class FruitTextFormatManager extends TextFormatManager {
	@Override
	public void initDefaultTextFormat() {
		TextFormat tmpTextFormat;
		
		super.initDefaultTextFormat();
		
		// Centered white formats keyed by font size, "10" to "30"
		for (int i = 10;i <= 30;i++)
		{
			tmpTextFormat = new TextFormat();
			tmpTextFormat.fontFile = "";
			tmpTextFormat.alignment = CCLabel.TextAlignment.CENTER;
			tmpTextFormat.fontSize = i;
			tmpTextFormat.color = ccColor3B.ccWHITE;
			_textFormatHashMap.put(""+i, tmpTextFormat);
		}
		
		
	}
}
