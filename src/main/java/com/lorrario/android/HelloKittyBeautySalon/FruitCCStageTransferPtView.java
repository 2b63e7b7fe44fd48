/*
 * Restyles the point-to-money transfer screen by resolution, then moves the base view's sprites
 * and labels and adds decorative sprites. setupInfoLabels swaps the base title for a new one with
 * an offset dark shadow copy. It also places backgrounds just below the point and money readouts
 * in z-order. posFromXIB scales layout points for HD only when HD detection is off, then hands
 * them to the base mapping. showView scales every direct child by the image scale before the base
 * view is shown.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.util.Log;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.stage.CCStageTransferPtView;
import com.dreamcortex.text.TextFormat;
import com.dreamcortex.text.TextFormatManager;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitCCStageTransferPtView extends CCStageTransferPtView {

	DCSprite mArrow;
	DCSprite mGamePointBG;
	DCSprite mMoneyBG;
	String mPPIconPath;
	DCSprite mPPIcon;

	public void onConfigureImagePaths() {
		super.onConfigureImagePaths();

		mBGImagePath = "hk_transferMoney/BG_moneyExchange.png";
		mGamePtIconPath = "hk_transferMoney/point_Big.png";
		mMoneyIconPath = "hk_transferMoney/money_Big.png";
		// The OK and cancel buttons share one base image; only their labels tell them apart.
		mTransferOKButtonPath = "hk_transferMoney/Btn_points to moneys_base.png";
		mTransferCancelButtonPath = "hk_transferMoney/Btn_points to moneys_base.png";
		mGetGamePtButtonPath = "hk_transferMoney/Btn_buy points.png";
		mPPIconPath = "hk_transferMoney/icon_pointPlus.png";
		if(GameUnit.isUsingHD()) {

			mTransferTitleFont = TextFormat.TextFormatWithFontSize(28);
			mExistingGamePtFont = TextFormat.TextFormatWithFontSize(32);
			mExistingMoneyFont = TextFormat.TextFormatWithFontSize(32);
			mInputGamePtFont = TextFormat.TextFormatWithFontSize(72);
			mOutputMoneyFont = TextFormat.TextFormatWithFontSize(72);
			mTransferOKBtnLabelFont = TextFormat.TextFormatWithFontSize(48);
			mTransferCancelBtnLabelFont = TextFormat.TextFormatWithFontSize(48);
			mGetGamePtBtnLabelFont = TextFormat.TextFormatWithFontSize(48);

		} else {
			mTransferTitleFont = TextFormatManager.sharedManager().getTextFormat("14");
			mExistingGamePtFont = TextFormatManager.sharedManager().getTextFormat("16");
			mExistingMoneyFont = TextFormatManager.sharedManager().getTextFormat("16");
			mInputGamePtFont = TextFormatManager.sharedManager().getTextFormat("BUTTON_LABEL");
			mOutputMoneyFont = TextFormatManager.sharedManager().getTextFormat("BUTTON_LABEL");
			mTransferOKBtnLabelFont = TextFormat.TextFormatWithFontSize(20);
			mTransferCancelBtnLabelFont = TextFormat.TextFormatWithFontSize(20);
			mGetGamePtBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("14"); 
		}
	}

	/**
	 * Uses the base class's sprites and labels without null checks, so super.setupPositions must
	 * have created them.
	 */
	public void setupPositions() {
		super.setupPositions();
		mBGImage.setPosition(posFromXIB(240, 144));
		mGamePtIcon.setPosition(posFromXIB(102, 150));
		mMoneyIcon.setPosition(posFromXIB(298, 150));
		mTransferOKButton.setPosition(posFromXIB(142, 207));
		// The label is placed at half the button's content size, a point in the button's own size
		// rather than layout coordinates.
		mTransferOKBtnLabel.setPosition(mTransferOKButton.getContentSize().width/2, mTransferOKButton.getContentSize().height/2);
		mTransferCancelButton.setPosition(posFromXIB(341, 207));
		mTransferCancelBtnLabel.setPosition(mTransferCancelButton.getContentSize().width/2, mTransferCancelButton.getContentSize().height/2);

		mGetGamePtButton.setPosition(posFromXIB(242, 255));
		mGetGamePtBtnLabel.setString("Get Hello Kitty Points");
		mGetGamePtBtnLabel.setColor(ccColor3B.ccc3(0, 0, 255));
		
		
		// Only the x of the converted unit offset is used, nudging the label right by 0.5 units in
		// HD and 0.2 otherwise.
		if(GameUnit.isUsingHD()) {
	
		mGetGamePtBtnLabel.setPosition(CGPoint.make(
				mGetGamePtButton.getContentSize().width/2 + GameUnit.pixelFromUnit(CGPoint.make(0.5f,3f)).x,  
				mGetGamePtButton.getContentSize().height/2 
		));
		} else {
			
			mGetGamePtBtnLabel.setPosition(CGPoint.make(
					mGetGamePtButton.getContentSize().width/2 + GameUnit.pixelFromUnit(CGPoint.make(0.2f,3f)).x,  
					mGetGamePtButton.getContentSize().height/2 
			));
		}
		
		

		// The plus icon is added to the button itself, its left edge 5 pixels in and vertically
		// centred; each call to this method adds another one.
		mPPIcon = new DCSprite(mPPIconPath);
		mPPIcon.setScale(1);
		mPPIcon.setPosition(mPPIcon.getContentSize().width/2+5,mGetGamePtButton.getContentSize().height/2);
		mGetGamePtButton.addChild(mPPIcon);
	}

	public void setupInfoLabels() {
		super.setupInfoLabels();

		// The base title is removed so the two labels below replace it.
		removeChild(mTransferTitle,true);

		if(mTransferTitleFont != null) { 

			mTransferTitle = CCLabel_iPhone.makeLabel("Transfer Hello Kitty Points to Money", 
					mTransferTitleFont.dimensions, mTransferTitleFont.alignment, mTransferTitleFont.fontFile, mTransferTitleFont.fontSize, mTransferTitleFont.color);
			mTransferTitle.setAnchorPoint(0.5f,0.5f);
			mTransferTitle.setPosition(posFromXIB(screenCenter().x,screenCenter().y));
			mTransferTitle.setScale(PIXELSCALE);
			addChild(mTransferTitle,7);
			// This later position is the one that counts for the title.
			mTransferTitle.setPosition(posFromXIB(300, 60));
			mTransferTitle.setColor(ccColor3B.ccc3(242,83,106));


			CCLabel_iPhone transferTitleShadow = CCLabel_iPhone.makeLabel("Transfer Hello Kitty Points to Money", mTransferTitleFont.dimensions, mTransferTitleFont.alignment, mTransferTitleFont.fontFile, mTransferTitleFont.fontSize, mTransferTitleFont.color);
			transferTitleShadow.setAnchorPoint(0.5f,0.5f);
			transferTitleShadow.setPosition(posFromXIB(screenCenter().x+1,screenCenter().y-1));
			transferTitleShadow.setScale(PIXELSCALE);
			addChild(transferTitleShadow,6);
			// The shadow sits one layout unit right and one down from the title, and z 6 keeps it
			// beneath the title at z 7.
			transferTitleShadow.setPosition(posFromXIB(301, 61));
			transferTitleShadow.setColor(ccColor3B.ccc3(0,0,1));


		}

		mGamePointBG = new DCSprite(  "hk_transferMoney/Btn_showpoints.png");
		mGamePointBG.setPosition(posFromXIB(124, 102));
		// One z-order below the readout, so the background is drawn behind the existing point
		// count.
		addChild(mGamePointBG, mExistingGamePt.getZOrder()-1);
		mExistingGamePt.setPosition(posFromXIB(138, 104));
		mExistingGamePt.setScale(1);


		mMoneyBG = new DCSprite(  "hk_transferMoney/Btn_showmoney.png");
		mMoneyBG.setPosition(posFromXIB(362, 102));
		addChild(mMoneyBG, mExistingMoney.getZOrder()-1);
		mExistingMoney.setPosition(posFromXIB(373, 104));



		mInputGamePt.setPosition(posFromXIB(170, 150));
		// The input and output readouts take the image scale directly.
		mInputGamePt.setScale(GameUnit.getImageScale().height);
		mInputGamePt.setColor(ccColor3B.ccc3(145,0,17));
		mInputGamePt.setFontSize(40);

		mOutputMoney.setPosition(posFromXIB(372, 150));
		mOutputMoney.setScale(GameUnit.getImageScale().height);
		mOutputMoney.setColor(ccColor3B.ccc3(145,0,17));
		mOutputMoney.setFontSize(30);

		mArrow = new DCSprite(  "hk_transferMoney/Arrow.png");	
		mArrow.setPosition(posFromXIB(242, 151));
		addChild(mArrow, 103);

		mTransferCancelBtnLabel.setScale(1);
		mTransferOKBtnLabel.setScale(1);

		Log.i("gameUI","new Transfer position");

	}

	/**
	 * With DETECT_HD true, as FruitGameSetting.init sets it, points pass unchanged to the base
	 * mapping; only HD without detection is scaled by 1024/480 and 768/320.
	 */
	public CGPoint posFromXIB (float x, float y) {

		if ( GameSetting.DETECT_HD == false && GameUnit.isUsingHD() ) {

			x = ( x * 1024f ) / 480f;
			y = ( y * 768f ) / 320f;

		}

		return super.posFromXIB(x, y);
	}

	public void showView() {

		// Every direct child, including the already scaled title and shadow, gets the image scale
		// here.
		for (CCNode c : children_) {
			c.setScale(GameUnit.getImageScale().height);
		}
		super.showView();
	}
}
