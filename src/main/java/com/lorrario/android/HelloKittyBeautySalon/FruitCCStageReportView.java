/*
 * Builds the end-of-day report screen, with its own images, fonts, icons and labels placed by
 * points from a fixed 480x320 layout. setStageViewController copies the stage's daily totals and
 * next-level requirements into the inherited fields. It then calls setReportAttributesValues,
 * which writes them into whichever labels already exist. setupInfoLabels and setupBackgroundSprite
 * read mBGImage without a null check, so the background sprite must exist before them. showView
 * then shows or hides the level-up image and scales every direct child before the base class shows
 * the view.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.view.MotionEvent;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.stage.CCStageReportView;
import com.dreamcortex.dcgt.stage.StageViewController;
import com.dreamcortex.sound.SoundEngine;
import com.dreamcortex.text.TextFormat;
import com.dreamcortex.text.TextFormatManager;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class FruitCCStageReportView extends CCStageReportView {

	/**
	 * Read once when the class loads, so a later change to the image scale is not reflected here.
	 */
	protected static float PIXELSCALE = GameUnit.getImageScale().height;

	protected String mMoneyIconPath;
	protected String mEXPIconPath;
	protected String mHappyIconPath;
	protected String mSadIconPath;
	protected String mLVImagePath;
	protected String mNextReqEXPBGPath;

	protected DCSprite mMoneyIcon;
	protected DCSprite mEXPIcon;
	protected DCSprite mHappyIcon;
	protected DCSprite mSadIcon;
	protected DCSprite mLVImage;
	protected DCSprite mNextReqEXPBG;


	/**
	 * Calls super first so the base defaults exist, then overrides paths and fonts for this
	 * screen.
	 */
	protected void onConfigureImagePaths() {
		super.onConfigureImagePaths();

		mBGImagePath = "hk_report/UI_report_bg.png"; 

		// Reset all default settings.
		mNextLvMoneyLabelFont = null;
		mOKButtonPath = null;

		mMoneyIconPath = "hk_purchase/Hire_money_s.png";
		mEXPIconPath = "hk_report/UI_report_exp2.png";
		mHappyIconPath = "hk_report/UI_report_happy.png";
		mSadIconPath= "hk_report/UI_report_unhappy.png";
		mLVImagePath = "hk_report/LevelUP.png";
		mNextReqEXPBGPath = "hk_report/UI_report_LVR_bg2.png";

		// HD builds fonts directly at fixed sizes, while the other branch looks up shared formats
		// by name from the manager.
		if (GameUnit.isUsingHD()) {
			mTodaysReportLabelFont = TextFormat.TextFormatWithFontSize(40);
			mNextLvReqLabelFont = TextFormat.TextFormatWithFontSize(40);
			// The chained assignment gives all six labels one shared TextFormat object, so
			// changing a property on it changes it for all of them.
			mTodayMoneyLabelFont = mTodayScoreLabelFont = mTodayHappyCusLabelFont = mTodaySadCusLabelFont= mNextLvMoneyLabelFont= mNextLvScoreLabelFont = TextFormat.TextFormatWithFontSize(32);

		} else {
			mTodaysReportLabelFont = TextFormatManager.sharedManager().getTextFormat("20");
			mNextLvReqLabelFont = TextFormatManager.sharedManager().getTextFormat("20"); 
			mTodayMoneyLabelFont = TextFormatManager.sharedManager().getTextFormat("16");
			mTodayScoreLabelFont = TextFormatManager.sharedManager().getTextFormat("16");
			mTodayHappyCusLabelFont = TextFormatManager.sharedManager().getTextFormat("16");
			mTodaySadCusLabelFont = TextFormatManager.sharedManager().getTextFormat("16");
			mNextLvMoneyLabelFont = TextFormatManager.sharedManager().getTextFormat("16");
			mNextLvScoreLabelFont = TextFormatManager.sharedManager().getTextFormat("16");			
		}
	}


	/**
	 * Must run after the one-argument overload, which sets _isLvUp itself; the caller's value then
	 * decides the level-up image at showView.
	 */
	public void setStageViewController(StageViewController svc, boolean lvup) {

		setStageViewController(svc);
		_isLvUp = lvup;
	}

	public void  setStageViewController(StageViewController svc) {
		stageViewController = svc;

		if (stageViewController != null) {
			stage = stageViewController.mStage;
		}

		// With a null controller nothing is refreshed and stage keeps its earlier value.
		if ( svc != null ) {
			// Level-up is checked only once the stage has reached STAGE_RESULT; before that
			// _isLvUp is forced false.
			_afterDayEnd = (stage.stageState == STAGE_STATE.STAGE_RESULT);
			_isLvUp = _afterDayEnd ? stage.checkLevelUp() : false;
			_level = stage.mLevel;
			_todayMoney = stage.todayMoney;
			_todayScore = stage.todayExp;
			// Happy customers add both kinds of served users, e.g. 3 perfect plus 2 normal gives
			// 5.
			_todayHappyCus = stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser;
			_todaySadCus = stage.todayWastedFacilityUser;
			// A zero or negative requirement becomes -1, which setReportAttributesValues shows as
			// "coming soon", e.g. getLevelUpMoney() of 0 gives -1.
			_nextLvMoney = stage.getLevelUpMoney() <=0 ? -1:stage.getLevelUpMoney();
			_nextLvScore = stage.getLevelUpExp() <=0 ? -1:stage.getLevelUpExp();

			setReportAttributesValues(_isLvUp,_level, _todayMoney, _todayScore, _todayHappyCus, _todaySadCus, _nextLvMoney, _nextLvScore);
		}
	}

	/**
	 * A tap anywhere on the visible background acts as OK; the touch is still forwarded to the
	 * base handler and its result returned.
	 */
	public boolean ccTouchesBegan(MotionEvent touch) {
		if(mBGImage != null && mBGImage.containsTouch(touch) && mBGImage.getVisible()) {
			OKOnClick();
		}
		return super.ccTouchesBegan(touch);
	}

	/**
	 * Adds the fixed icons rather than buttons, each skipped if its path is null, at z-orders 11
	 * to 15 above the labels.
	 */
	public void setupButtons() {
		if(mMoneyIconPath != null) {
			mMoneyIcon = new DCSprite(mMoneyIconPath);
			mMoneyIcon.setAnchorPoint(0.5f,0.5f);
			mMoneyIcon.setPosition(posFromXIB(80,120));
			addChild(mMoneyIcon,11);
		}

		if(mEXPIconPath != null) {
			mEXPIcon = new DCSprite(mEXPIconPath);
			mEXPIcon.setAnchorPoint(0.5f,0.5f);
			mEXPIcon.setPosition(posFromXIB(82,156));
			addChild(mEXPIcon,12);
		}

		if(mHappyIconPath != null) {
			mHappyIcon = new DCSprite(mHappyIconPath);
			mHappyIcon.setAnchorPoint(0.5f,0.5f);
			mHappyIcon.setPosition(posFromXIB(260,118));
			addChild(mHappyIcon,13);
		}

		if(mSadIconPath != null) {
			mSadIcon = new DCSprite(mSadIconPath);
			mSadIcon.setAnchorPoint(0.5f,0.5f);
			mSadIcon.setPosition(posFromXIB(257,154));
			addChild(mSadIcon,14);
		}

		if(mLVImagePath != null) {
			mLVImage = new DCSprite(mLVImagePath);
			mLVImage.setAnchorPoint(0.5f,0.5f);
			mLVImage.setPosition(posFromXIB(132,247));
			addChild(mLVImage,15);
		}
	}

	/**
	 * Every label's scale follows the background's vertical scale, so the background must already
	 * be set up.
	 */
	protected void setupInfoLabels() {
		CCLabel_iPhone nTodayReportLabel = CCLabel_iPhone.makeLabel("Today's Report", mTodaysReportLabelFont);
		nTodayReportLabel.setAnchorPoint(0.5f,0.5f);
		nTodayReportLabel.setColor(ccColor3B.ccc3(210,75,109));
		nTodayReportLabel.setPosition(posFromXIB(259,74));
		// The title box is 30% of the background's unscaled width and its full height, with
		// autoScale switched on.
		nTodayReportLabel.dimensions = CGSize.make( mBGImage.getContentSize().width*0.3f, mBGImage.getContentSize().height);
		nTodayReportLabel.autoScale = true;
		nTodayReportLabel.setString(nTodayReportLabel.text);
		addChild(nTodayReportLabel, 2);


		if(mNextLvReqLabelFont != null) {
			mNextLvReqLabel = CCLabel_iPhone.makeLabel("Next Level Requirements", mNextLvReqLabelFont);
			mNextLvReqLabel.setAnchorPoint(0.5f,0.5f);
			mNextLvReqLabel.setScale(mBGImage.getScaleY());
			mNextLvReqLabel.setColor(ccColor3B.ccc3(210,75,109));
			mNextLvReqLabel.setPosition(posFromXIB(186,208));
			addChild(mNextLvReqLabel,3);
		}
		if(mTodayMoneyLabelFont != null) {
			mTodayMoneyLabel = CCLabel_iPhone.makeLabel("0", mTodayMoneyLabelFont);
			mTodayMoneyLabel.setAnchorPoint(0.5f,0.5f);
			mTodayMoneyLabel.setScale(mBGImage.getScaleY());
			mTodayMoneyLabel.setPosition(posFromXIB(168,120));
			addChild(mTodayMoneyLabel,4);
		}

		if(mTodayScoreLabelFont != null) {
			mTodayScoreLabel = CCLabel_iPhone.makeLabel("0", mTodayScoreLabelFont);
			mTodayScoreLabel.setAnchorPoint(0.5f,0.5f);
			mTodayScoreLabel.setScale(mBGImage.getScaleY());
			mTodayScoreLabel.setPosition(posFromXIB(168,154));
			addChild(mTodayScoreLabel,5);
		}

		if(mTodayHappyCusLabelFont != null) {
			mTodayHappyCusLabel = CCLabel_iPhone.makeLabel("0", mTodayHappyCusLabelFont);
			mTodayHappyCusLabel.setAnchorPoint(0.5f,0.5f);
			mTodayHappyCusLabel.setScale(mBGImage.getScaleY());
			mTodayHappyCusLabel.setPosition(posFromXIB(347,120));
			addChild(mTodayHappyCusLabel,6);
		}

		if(mTodaySadCusLabelFont != null) {
			mTodaySadCusLabel = CCLabel_iPhone.makeLabel("0", mTodaySadCusLabelFont);
			mTodaySadCusLabel.setAnchorPoint(0.5f,0.5f);
			mTodaySadCusLabel.setScale(mBGImage.getScaleY());
			mTodaySadCusLabel.setPosition(posFromXIB(347,154));
			addChild(mTodaySadCusLabel,7);
		}

		// The next-level EXP background sits at z 8, under the second EXP icon (9) and the score
		// label (10).
		if(mNextReqEXPBGPath != null) {
			mNextReqEXPBG = new DCSprite(mNextReqEXPBGPath);
			mNextReqEXPBG.setAnchorPoint(0.5f,0.5f);
			mNextReqEXPBG.setPosition(posFromXIB(332,246));
			addChild(mNextReqEXPBG,8);
		}


		// A second sprite from the same EXP image, kept in no field, placed beside the next-level
		// score.
		if(mEXPIconPath != null) {
			DCSprite nextLvExpIcon = new DCSprite(mEXPIconPath);
			nextLvExpIcon.setAnchorPoint(0.5f,0.5f);
			nextLvExpIcon.setPosition(posFromXIB(235,247));
			addChild(nextLvExpIcon,9);
		}

		if(mNextLvScoreLabelFont != null) {
			mNextLvScoreLabel = CCLabel_iPhone.makeLabel("0", mNextLvScoreLabelFont);
			mNextLvScoreLabel.setAnchorPoint(0.5f,0.5f);
			mNextLvScoreLabel.setScale(mBGImage.getScaleY());
			mNextLvScoreLabel.setPosition(posFromXIB(331,247));
			addChild(mNextLvScoreLabel,10);
		}
	}

	/**
	 * Relies on super to create mBGImage before it is positioned.
	 */
	public void setupBackgroundSprite() {

		super.setupBackgroundSprite();

		mBGImage.setPosition(posFromXIB(240,143));
		// mNextLvReqLabelFont has no null check here; both branches of onConfigureImagePaths set
		// it. Example: a 400-wide background at scale 1 gives a 320x50 wrapped box.
		mNextLvReqLabelFont.dimensions = CGSize.make(mBGImage.getContentSize().width*mBGImage.getScaleX()*0.8f,50);
		mNextLvReqLabelFont.wordWrap = true;
	}

	// Maps a point from the 480x320 layout (1024x768 in HD) to screen pixels, centred horizontally.
	public CGPoint posFromXIB (float x, float y) {

		// In HD each point is scaled up first, e.g. (240,143) becomes (512, 343.2).
		float xibWidth = 480f;

		if ( GameUnit.isUsingHD() ) {

			xibWidth = 1024f;
			x = ( x * 1024f ) / 480f;
			y = ( y * 768f ) / 320f;
		}


		// Centres the scaled layout horizontally and flips y from top-down to bottom-up. Example,
		// non-HD, stage 800x480, scale 1.5: x offset (800-720)/2=40, so x 240 gives 400, and y 143
		// gives 480-214.5=265.5.
		x = (STAGESIZE.width - GameUnit.getImageScale().height*xibWidth)/2f + (x * GameUnit.getImageScale().height);
		y = STAGESIZE.height - (y * GameUnit.getImageScale().height);

		return CGPoint.ccp(x , y);
	}

	/**
	 * Scales only direct children, not this node, replacing any scale set on them during setup.
	 */
	public void setViewScale(float s) {

		for (CCNode c : children_) {
			c.setScale(s);
		}
	}

	public void showView() {

		SoundEngine.sharedManager().playSoundEffect("report.ogg");

		// Visibility is taken from _isLvUp as set by the latest setStageViewController call.
		if ( _isLvUp ) {
			mLVImage.setVisible(true);
		}
		else {
			mLVImage.setVisible(false);
		}

		// Children are scaled before super.showView runs.
		setViewScale(GameUnit.getImageScale().height);
		super.showView();
	}

	/**
	 * The label text comes from the fields that setStageViewController fills just before calling
	 * this; labels not yet created are skipped.
	 */
	public void setReportAttributesValues (boolean isLvUp, int level, int todayMoney, float todayScore, 
			int todayHappyCus, int todaySadCus, int nextLvMoney, float nextLvScore) {

		if(mTodayMoneyLabel != null) mTodayMoneyLabel.setString(String.valueOf(_todayMoney));
		// The score is truncated, e.g. 12.7 shows as "12".
		if(mTodayScoreLabel != null) mTodayScoreLabel.setString(String.valueOf((int)_todayScore));
		if(mTodayHappyCusLabel != null) mTodayHappyCusLabel.setString(String.valueOf(_todayHappyCus));
		if(mTodaySadCusLabel != null) mTodaySadCusLabel.setString(String.valueOf(_todaySadCus));
		// Negative values, the -1 set for non-positive requirements, show "coming soon" instead of
		// a number.
		if(mNextLvMoneyLabel != null) mNextLvMoneyLabel.setString( _nextLvMoney >= 0 ? String.valueOf(_nextLvMoney) : "coming soon" );
		if(mNextLvScoreLabel != null) mNextLvScoreLabel.setString( _nextLvScore >=0  ? String.valueOf((int)_nextLvScore) : "coming soon" );
	}

}
