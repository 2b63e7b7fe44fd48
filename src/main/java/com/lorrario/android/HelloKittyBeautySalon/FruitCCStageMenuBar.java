/*
 * Builds the in-game top bar for this game. A background strip is pinned to the top-left of the
 * screen, with pause, back and ready buttons and white text labels placed in unit coordinates over
 * it. The time, day, money and score icons are hidden, the score label is hidden, and the
 * experience label is rebuilt. Several positions are derived from mBGImage's size, so the
 * background must already exist when setupInfoLabels and setupButtons run. ccTouchesBegan sends
 * each touch to the first visible control it hits, in a fixed priority order.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.view.MotionEvent;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.prettytemplate.PrettyCCStageMenuBar;
import com.dreamcortex.text.TextFormat;
import com.dreamcortex.text.TextFormatManager;
import com.dreamcortex.utilities.Utilities;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Stage menu bar with this game's layout.
 *
 */
public class FruitCCStageMenuBar extends PrettyCCStageMenuBar {
	
	@Override
	protected void onConfigureImagePaths(){
		mBGImagePath = 		"480x320_UI.png";
		mPauseButtonPath =	"ui_gamemenu_pause.png";
		mTimeIconPath =		"ui_gamemenu_icon_clock.png";
		mDayIconPath =		"ui_gamemenu_icon_day.png";
		mScoreIconPath =	"ui_gamemenu_icon_happy.png";
		mMoneyIconPath =	"ui_gamemenu_icon_money.png";
		mBackButtonPath = 	"btn_return.png";
		mReadyButtonPath =	"btn_hire.png";
		// This second assignment is the value that stays, replacing the clock-style pause image
		// set above.
		mPauseButtonPath = 	"btn_pause.png";
		if(GameUnit.isUsingHD()){
			mSmallCharFont =TextFormat.TextFormatWithFontSize(24);
			mReadyBtnLblFont =TextFormat.TextFormatWithFontSize(48);
		}
		else{
			mSmallCharFont = TextFormatManager.sharedManager().getTextFormat("SMALL_TEXT");
			mReadyBtnLblFont =TextFormat.TextFormatWithFontSize(24);
		}
	
		mDebugBtnPath = "btn_debug.png";
		mDebugBtnCharPath = "arial12.fnt";
	}
	
	/**
	 * Moves and restyles the labels the base class creates. setupPositions later overrides most of
	 * these coordinates with the bar's centre height.
	 */
	protected void	setupInfoLabels(){
		CGSize stageSize = GameUnit.getDeviceScreenSize();
		// Screen size is read first, but the labels only exist after the base setup, so
		// all repositioning follows this call.
		super.setupInfoLabels();
		
		//relative position are converted to Pixel
		mLevelLabel.setPosition( stageSize.width/2, stageSize.height-GameUnit.pixelLengthFromUnitLength(0.2f));
		
		// The clock icon is hidden and the time label shows the fixed text "closed".
		mTimeIcon.setVisible(false);
		mTimeLabel.setColor(ccColor3B.ccWHITE);
		mTimeLabel.setString("closed");
		
		mDayIcon.setVisible(false);
		
		// Unit coordinates are converted to pixels, so (12,1) lands at the same relative spot on
		// any screen size.
		mDayLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(12f,1f))); 
		mDayLabel.setColor(ccColor3B.ccWHITE);
		
		mMoneyIcon.setVisible(false);
		
		mMoneyLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(32f,1f)));
		mMoneyLabel.setColor(ccColor3B.ccWHITE);
		
		mScoreIcon.setVisible(false);
		mScoreLabel.setVisible(false);
		
		// The base experience label is removed with cleanup and replaced by one using
		// mSmallCharFont, scaled by the image width factor. With anchor (0.5,1), its top centre
		// sits half the bar's unscaled height below the screen top.
		removeChild(mExpLabel,true);
		mExpLabel = CCLabel_iPhone.makeLabel("", mSmallCharFont); mExpLabel.setScale(GameUnit.getImageScale().width);
		addChild(mExpLabel,12);
		mExpLabel.setAnchorPoint(0.5f, 1.0f);
		
		mExpLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(45f,0)).x  ,stageSize.height-mBGImage.getContentSize().height/2);
		mExpLabel.setColor(ccColor3B.ccWHITE);
		
	}
	
	@Override
	protected 	void	setupButtons()
	{
		/**
		 *	Debug buttons only in debuggable builds
		 */
		if (Utilities.isDebuggable()){
			setupDebugButtons();
		}
		CGSize stageSize = GameUnit.getDeviceScreenSize();
		mPauseButton 	= 	new CCButton(mPauseButtonPath);
		mBackButton 	= 	new CCButton(mBackButtonPath);
		mReadyButton 	=	new CCButton(mReadyButtonPath);

		addChild(mPauseButton,2);
		addChild(mBackButton,4);
		addChild(mReadyButton,5);
		
		mPauseButton.setAnchorPoint(0f, 1.0f);
		mBackButton.setAnchorPoint(0f, 1.0f);
		mReadyButton.setAnchorPoint(1.0f, 1.0f);

		// Pause and back share the same spot, 5.5 scaled units below the top. Visibility decides
		// which one reacts, because ccTouchesBegan tests pause first.
		mPauseButton.setPosition(GameUnit.pixelFromUnit(CGPoint.make(0.2f,0)).x, stageSize.height-5.5f*GameUnit.getImageScale().width);
		mBackButton.setPosition(GameUnit.pixelFromUnit(CGPoint.make(0.2f,0)).x, stageSize.height-5.5f*GameUnit.getImageScale().width);
		mReadyButton.setScale(GameUnit.getImageScale().height* 0.75f);
		// Anchored top-right at the screen's right edge, with its top at the scaled bar's bottom
		// edge: y = height - contentHeight*scaleY. Ready therefore hangs just below the bar.
		mReadyButton.setPosition(stageSize.width, stageSize.height-mBGImage.getContentSize().height*mBGImage.getScaleY());
		
		mReadyButtonLabel = CCLabel_iPhone.makeLabel("Ready", mReadyBtnLblFont);
		mReadyButtonLabel.setAnchorPoint(0.5f, 0.5f);
		// Centred in the button's local space, so the caption follows the button's 0.75 scale.
		mReadyButtonLabel.setPosition(mReadyButton.getContentSize().width/2,mReadyButton.getContentSize().height/2);
		mReadyButtonLabel.setColor(ccColor3B.ccc3(0, 0, 255));
		mReadyButton.addChild(mReadyButtonLabel, 1);
	}

	@Override
	public void setLevelDisplay(String lvStr)
	{
		if(mLevelLabel!=null)
			mLevelLabel.setString(lvStr);
		mLevelLabel.setColor(ccColor3B.ccc3(255, 105, 180));
	}
	
    protected void setupBackgroundSprite()
    {
    	CGSize stageSize = GameUnit.getDeviceScreenSize();
        mBGImage = new DCSprite(mBGImagePath);
        // Both dimensions use the width scale. Centring at half the scaled size puts the top-left
        // corner at (0, screenHeight). For example, a 480x40 image at scale 2 is centred at (480,
        // H-40).
        CGSize bgSize = CGSize.make(mBGImage.getContentSize().width*GameUnit.getImageScale().width,mBGImage.getContentSize().height*GameUnit.getImageScale().width);
        mBGImage.setPosition( bgSize.width/2 , (stageSize.height)-(bgSize.height/2));
        addChild(mBGImage, 1);
    }
	
	
	/**
	 * Returns true when the touch is consumed. It returns false when the bar is disabled or
	 * nothing is hit. The main buttons are tested before the background, so a tap on a button over
	 * the bar is not reported as a bar tap. The debug buttons are null-checked because they exist
	 * only in debuggable builds.
	 */
	public boolean ccTouchesBegan(MotionEvent event)
	{
		if(mMenuBarEnable)
		{
			if (mPauseButton.containsTouch(event) && mPauseButton.getVisible())
				pauseOnClick();
			else if (mBackButton.containsTouch(event) && mBackButton.getVisible())
				backOnClick();
			else if (mReadyButton.containsTouch(event) && mReadyButton.getVisible())
				readyOnClick();
			else if (mBGImage.containsTouch(event))
				reportOnClick();
			else if(iDebugLvUpBtn!=null&&iDebugLvUpBtn.containsTouch(event) && iDebugLvUpBtn.getVisible())
				debugLevelUp();
			else if(iDebugAddGamePtBtn!=null&&iDebugAddGamePtBtn.containsTouch(event) && iDebugAddGamePtBtn.getVisible())
				debugAddGamePt();
			else if(iDebugAddMoneyBtn!=null&&iDebugAddMoneyBtn.containsTouch(event) && iDebugAddMoneyBtn.getVisible())
				debugAddMoney();
			else if(iDebugAddScoreExpBtn!=null&& iDebugAddScoreExpBtn.containsTouch(event)&& iDebugAddScoreExpBtn.getVisible() )
				debugAddScoreExp();
			else if(iDebugAutoPlayBtn!=null&& iDebugAutoPlayBtn.containsTouch(event)&& iDebugAutoPlayBtn.getVisible())
				debugAutoPlay();
			
			/*
			 * for debug clock speed
			 */
			else if(iDebugSpeedBtn!=null&& iDebugSpeedBtn.containsTouch(event)&& iDebugSpeedBtn.getVisible())
				debugChangeSpd();
			else if(iDebugAllFacilityAndStaffUpgradeBtn!=null&& iDebugAllFacilityAndStaffUpgradeBtn.containsTouch(event)&& iDebugAllFacilityAndStaffUpgradeBtn.getVisible())
				debugAllStaffAndFacilityUpgrade();		
			else if(iDebugShowAndHideBtn!=null&& iDebugShowAndHideBtn.containsTouch(event)&& iDebugShowAndHideBtn.getVisible())
				showDebugBtn(!isShowingDebugBtn);

			else return false;
			return true;
		}
		return false;
	}

	@Override
	public void debugLevelUp() {
		if(!Utilities.isDebuggable()) return;
		// Works only in debuggable builds and below the max level. Experience is reset to the
		// previous level-up threshold, so the stage must be a FruitPrettyStage or the cast throws.
		if(stageViewController.mStage.mLevel < stageViewController.mStage.getMaxLevel())
		{
			stageViewController.mStage.stageLevelUp();
			stageViewController.mStage.stagePrepare();
			stageViewController.mStage.setExp((int)((FruitPrettyStage)stageViewController.mStage).getPreviousLevelUpExp());
		}
	}
	
	@Override
	protected void	setupPositions(){
		// Every label is lined up on the bar's vertical centre. Experience keeps the x from
		// setupInfoLabels, and the level label takes the bar's exact centre.
		mExpLabel.setPosition(mExpLabel.getPosition().x ,mBGImage.getPosition().y);
		mTimeLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(6.5f,0)).x ,mBGImage.getPosition().y);
		mLevelLabel.setPosition(mBGImage.getPosition());
		mMoneyLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(34f,0.9f)).x ,mBGImage.getPosition().y);
		mDayLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(13f,0.9f)).x ,mBGImage.getPosition().y);
		
	}

}
