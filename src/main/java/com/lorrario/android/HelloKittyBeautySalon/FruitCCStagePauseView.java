/*
 * Configures the pause dialog. It sets paths and label fonts, flat-scales the background, and
 * places resume and quit in design coordinates. showView plays a sound and the scale-in animation
 * without calling the base showView.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.stage.CCStagePauseView;
import com.dreamcortex.sound.SoundEngine;
import com.dreamcortex.text.TextFormat;

import org.cocos2d.types.CGSize;

public class FruitCCStagePauseView extends CCStagePauseView{

public void onConfigureImagePaths()
{
	super.onConfigureImagePaths();
	mBGImagePath		= 	"bg_pause.png";
	// Resume and quit share one button image and differ only in position and label.
	mResumeButtonPath	=	"hk_transferMoney/Btn_points to moneys_base.png";
	mQuitButtonPath		=	"hk_transferMoney/Btn_points to moneys_base.png";
	mPauseMenuLabelFont =null;
	if(GameUnit.isUsingHD()){
		mResumeLabelFont = TextFormat.TextFormatWithFontSize(48);
		mQuitLabelFont = TextFormat.TextFormatWithFontSize(48);
	}
	else{
		mResumeLabelFont = TextFormat.TextFormatWithFontSize(20);
		mQuitLabelFont = TextFormat.TextFormatWithFontSize(20);
	}
}
protected void setupElements()
{
	super.setupElements();	
	GameUnit.scale(mBGImage, GameUnit.ScaleType.FLAT);
	
}

	public void setupPositions()
	{
		super.setupPositions();	
		mBGImage.setPosition(posFromXIB(240,160));
		mResumeButton.setPosition(posFromXIB(240, 140));   
		mQuitButton.setPosition(posFromXIB(240, 200));
		if(GameUnit.isUsingHD()){
			// In HD the resume label's box is sized to 75% by 80% of the quit button's scaled
			// size. setString then redraws the text within the new box.
			mResumeLabel.dimensions = CGSize.make(mQuitButton.getContentSize().width*mQuitButton.getScaleX()*0.75f,mQuitButton.getContentSize().height*mQuitButton.getScaleY()*0.8f);
			mResumeLabel.setString(mResumeLabel.text);
		}
	}

	public void showView()
	{
		SoundEngine.sharedManager().playSoundEffect("purchase.ogg");
		if(this!=null)
		{
			// Stopping running actions first lets the appear animation restart cleanly if the view
			// is shown again mid-animation.
			stopAllActions();
			CCScaleAppear();
		}
	}
}
