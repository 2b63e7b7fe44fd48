/*
 * Customises the inherited help page with white text on a black layer, its own button images and
 * HD-dependent font sizes, and pins its buttons to the scaled help background's sides.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.help.CCHelpPage;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitCCHelpPage extends CCHelpPage {
	
	public FruitCCHelpPage(){
		desc.setColor(ccColor3B.ccWHITE);
		desc2.setColor(ccColor3B.ccWHITE);
		layerBg.setColor(ccColor3B.ccc3(0, 0, 0));
	}
	
	public void onConfigureImagePaths() {
		super.onConfigureImagePaths();
		leftButtonPath = "btn_left.png";
		rightButtonPath = "btn_right.png";
		closeButtonPath = "btn_close2.png";
		
		descFont.fontSize = GameUnit.isUsingHD() ? 24 : 16;
		fontSize = GameUnit.isUsingHD() ? 24 : 16;
	}
	
	public void setupPositions(){
		leftButton.setAnchorPoint(0,0.5f);
		// Half the background's scaled width is added to or taken from the stage centre, so the
		// buttons' edges meet the background's sides; e.g. a 400-wide image at scale 0.5 on an
		// 800-wide stage gives x = 300 and 500.
		leftButton.setPosition(STAGESIZE.width/2 - helpBg.getContentSize().width*helpBg.getScaleX()*0.5f, STAGESIZE.height/2);
		rightButton.setAnchorPoint(1f, 0.5f);
		rightButton.setPosition(STAGESIZE.width/2 + helpBg.getContentSize().width*helpBg.getScaleX()*0.5f, STAGESIZE.height/2);
		closeButton.setAnchorPoint(1f, 1f);
		closeButton.setPosition(STAGESIZE.width/2 + helpBg.getContentSize().width*helpBg.getScaleX()*0.5f, STAGESIZE.height);
	}
	
	public void setupInfoLabels()
	{
		super.setupInfoLabels();
	}
	
	public CGPoint posFromXIB(float x, float y) {
		return super.posFromXIB(x, y);
	}
}
