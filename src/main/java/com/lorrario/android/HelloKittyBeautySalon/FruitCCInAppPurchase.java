/*
 * Restyles the inherited point-purchase screen. onConfigureImagePaths picks HD or SD font sizes
 * and image names and builds a badge sprite. setupInfoLabels creates the title, balance, package
 * and earn labels and the earn icon. setupPositions then places and reparents them through
 * posFromXIB, so it needs setupInfoLabels to have run first, since it reads the title it creates.
 * showView scales every direct child by the smaller image-scale axis before the inherited display.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.util.Log;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.inapp.CCInAppPurchase;
import com.dreamcortex.dcgt.inapp.InAppPurchaseManager;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.text.TextFormat;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitCCInAppPurchase extends CCInAppPurchase{

	DCSprite goodIcon;
	CCLabel_iPhone title;
	CCLabel_iPhone titleS;
	public void onConfigureImagePaths() {
		
		super.onConfigureImagePaths();
		
		if (GameUnit.isUsingHD()) {
			_buttonLabelFont = TextFormat.TextFormatWithFontSize(36);
			_earnPPLabelFont = TextFormat.TextFormatWithFontSize(26);
			_ppLabelFont = TextFormat.TextFormatWithFontSize(28);
			_titleLabelFont = TextFormat.TextFormatWithFontSize(36);
		} else {
			_buttonLabelFont = TextFormat.TextFormatWithFontSize(24);
			if(GameUnit.getDeviceScreenSize().width > 540) {
			}
			_earnPPLabelFont = TextFormat.TextFormatWithFontSize(12);
			_ppLabelFont = TextFormat.TextFormatWithFontSize(14);
			_titleLabelFont = TextFormat.TextFormatWithFontSize(18);
		}
		
		bgPath = "buypoint_bg.png";
		buttonBackPath = "btn_close2.png";
		ppStatusPath = "carpoint_value.png";
		
		// Package buttons are keyed from 1 to packageCount, so package 3 maps to pointbag_03.png.
		for (int i = 1; i <= packageCount; i++)
		{
				packageButtonsPath.put(i, "pointbag_0" + i + ".png");	
		}
		earnPPPath = "ui_option_icons_on.png";
		earnPPIconPath = "buyicon.png";
		// Built here but attached to the fifth package button only in setupPositions.
		goodIcon = new DCSprite("icon_good.png");
		goodIcon.setScale(1f);
	}
	
	/**
	 * Centres the scaled background on the converted screen centre at z-order 1; nothing is made
	 * when bgPath is null.
	 */
	protected void setupBackgroundSprite()
	{
		if (bgPath != null) {
			_bg = new DCSprite(bgPath);
			_bg.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(_bg, false);
			_bg.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			addChild(_bg, 1);
		}
	}
	
	public void setupPositions()
	{
		// Coordinates are in the 480x320 layout space that posFromXIB converts to pixels.
		_bg.setPosition(posFromXIB(240, 142));
		_buttonBack.setPosition(posFromXIB(22, 21));
		_ppStatus.setPosition(posFromXIB(240, 65));
		_ppLabel.setPosition(CGPoint.make(_ppStatus.getContentSize().width/2, _ppStatus.getContentSize().height/2));
		for (int i = 1; i <= packageCount; i++)
		{
			CCButton tPackageButton = packageButtons.get(i);
			if (tPackageButton != null) {
				// Buttons sit 92 layout units apart from x = 56, so package 1 is at 56 and package
				// 5 at 424, all at y = 148.
				tPackageButton.setPosition(posFromXIB(56+ (i-1)*92,148));
				GameUnit.scale(tPackageButton, GameUnit.ScaleType.SCREEN_HEIGHT_SCALE);
				if (tPackageButton.getChildren().get(0) != null) {
					// The first child is cast to a label and its description text is replaced by
					// "+ " and the package's point count.
					CCLabel_iPhone tLabel = (CCLabel_iPhone)tPackageButton.getChildren().get(0);
					if (tLabel != null) {
						tLabel.setString("+ "+InAppPurchaseManager.sharedManager().getInAppPurchasePackage(i).points);
						tLabel.setPosition(tLabel.getPosition().x, GameUnit.isUsingHD() ? 48 : 20);
						tLabel.setColor(ccColor3B.ccc3(0,0,0));
					}
				}
			}
			
			// Only the fifth package gets the badge, centred horizontally 10 units above the
			// button's top edge.
			if(i==5)
			{
				tPackageButton.addChild(goodIcon, 1);
				goodIcon.setPosition(CGPoint.make(tPackageButton.getContentSize().width/2, tPackageButton.getContentSize().height+10));
			}
		}
		_buttonEarnPP.setPosition(posFromXIB(240, 245));
		_earnPPLabel.setPosition(CGPoint.make(_buttonEarnPP.getContentSize().width/2+GameUnit.pixelFromUnit(CGPoint.make(0.5f, 3)).x, _buttonEarnPP.getContentSize().height/2));
		_earnPPLabel.alignment = CCLabel.TextAlignment.LEFT;
		// The icon was added to this view in setupInfoLabels; it is detached without cleanup and
		// re-added to the earn button, so its position becomes button-relative at the button's
		// left edge.
		removeChild(_earnPPIcon, false);
		_earnPPIcon.setPosition(_earnPPIcon.getContentSize().width/2, _buttonEarnPP.getContentSize().height/2);
		_earnPPIcon.setScale(1);
		_buttonEarnPP.addChild(_earnPPIcon);
		
		// The inherited back label is dropped and the title is attached to the background, one
		// title height below its top.
		removeChild(_backLabel, true);
		title.setPosition(_bg.getContentSize().width/2, _bg.getContentSize().height-title.getContentSize().height);
		_bg.addChild(title,1);
		
		// shadow copy of the title, offset by one pixel
		titleS = CCLabel_iPhone.makeLabel("Buy Hello Kitty Points", _titleLabelFont);
		titleS.setPosition(title.getPosition().x+1, title.getPosition().y-1);
		titleS.setColor(ccColor3B.ccc3(242, 83, 106));
		_bg.addChild(titleS,0);
	}
	
	protected void setupInfoLabels()
	{
		// setupPositions positions this label and copies its position for the shadow, so it must
		// exist before that call.
		title = CCLabel_iPhone.makeLabel("Buy Hello Kitty Points", _titleLabelFont);
		_ppLabel = CCLabel_iPhone.makeLabel(""+GamePointManager.sharedManager().gamePoint(), _ppLabelFont);
		_ppLabel.setAnchorPoint(0.5f, 0.5f);
		// Shows the current game points roughly centred in the status image; setupPositions later
		// re-centres it exactly.
		_ppLabel.setPosition(_ppStatus.getContentSize().width/2+5, _ppStatus.getContentSize().height/2-2);
		_ppStatus.addChild(_ppLabel, 1);
		
		for (int i = 1; i <= packageCount; i++)
		{
			CCButton tPackageButton = packageButtons.get(i);
			if (tPackageButton != null) {
				CCLabel_iPhone buttonLabel = CCLabel_iPhone.makeLabel(InAppPurchaseManager.sharedManager().getInAppPurchasePackage(i).desc,  _buttonLabelFont);
				buttonLabel.setAnchorPoint(0.5f, 0.5f);
				buttonLabel.setPosition(tPackageButton.getContentSize().width/2, tPackageButton.getContentSize().height/2);
				tPackageButton.addChild(buttonLabel, 1);
			}
		}
		
		_earnPPLabel = CCLabel_iPhone.makeLabel("Earn Hello Kitty Points", _earnPPLabelFont);
		_earnPPLabel.setAnchorPoint(0.5f, 0.5f);
		_earnPPLabel.setPosition(_buttonEarnPP.getContentSize().width/2+10*_buttonEarnPP.getScaleX(), _buttonEarnPP.getContentSize().height/2);
		_buttonEarnPP.addChild(_earnPPLabel, 1);
		_earnPPLabel.setColor(ccColor3B.ccc3(0,0,255));
		
		if (earnPPIconPath != null) {
			_earnPPIcon = new DCSprite(earnPPIconPath);
			_earnPPIcon.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(_earnPPIcon, false);
			_earnPPIcon.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			// Hidden whenever shouldShowOfferBtn returns false.
			_earnPPIcon.setVisible(shouldShowOfferBtn());
			addChild(_earnPPIcon, 5);
		}
	}
	
	/**
	 * In HD the inherited conversion is used. Otherwise 480x320 layout points are scaled by the
	 * smaller image-scale axis, centred horizontally and flipped vertically, because layout y
	 * grows downward.
	 */
	public CGPoint posFromXIB(float x, float y) {
		CGPoint rtn;
		if(GameUnit.isUsingHD())
		{
			rtn =  super.posFromXIB(x,y);
		}

		else
		{
			float xibWidth = 480.f;
			float xibHeight = 320.f;

			float pixelX;
			float pixelY;
			if (GameUnit.isUsingHD()) {
				xibWidth = 1024;
				xibHeight = 768;

				x = (x/480.0f)*xibWidth;
				y = (y/320.0f)*xibHeight;
			}
			
			// e.g. height scale 1.5 and width scale 1.67 on an 800x480 stage picks 1.5, so (240,
			// 142) becomes ((800 - 720)/2 + 360, 480 - 213) = (400, 267).
			if(GameUnit.getImageScale().height <= GameUnit.getImageScale().width)
			{
				pixelX = (STAGESIZE.width - xibWidth*GameUnit.getImageScale().height)/2 + ((x)*(GameUnit.getImageScale().height));
				pixelY = STAGESIZE.height - (( y)*(GameUnit.getImageScale().height) );
			}
			else // "If(imageScale.height > imageScale.width)"
			{
				pixelX = (STAGESIZE.width - xibWidth*GameUnit.getImageScale().width)/2 + ((x)*(GameUnit.getImageScale().width));
				pixelY = STAGESIZE.height - (( y)*(GameUnit.getImageScale().width) );
			}

			rtn = CGPoint.ccp(pixelX, pixelY);
		}
		return rtn;
	}
	
    /**
     * Scales each direct child only; deeper nodes follow through their parents' transforms.
     */
    public void setViewScale(float scale){
		for(CCNode c : children_){
			c.setScale(scale);
		}
    }
    
    

	public void showView() {
		float minscale;
        	// Takes the smaller axis, as posFromXIB does, so the scaled panel fits both screen
        	// dimensions.
        	minscale = GameUnit.getImageScale().height < GameUnit.getImageScale().width ? GameUnit.getImageScale().height : GameUnit.getImageScale().width;
        setViewScale(minscale);
        Log.i("inapp", "close x" + _buttonBack.getPosition().x);
        Log.i("inapp", "bg size: "+_bg.getContentSize().width + " scale :" +_bg.getScale());
        Log.i("inapp", "min scale :" + minscale);
		super.showView();
	}
	

}
