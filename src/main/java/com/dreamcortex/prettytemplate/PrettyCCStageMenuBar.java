/*
 * Builds the top bar of the stage screen as a cocos2d layer and turns its taps into calls on the
 * StageViewController and its stage. The constructor runs its setup steps in order: image paths
 * from a subclass hook, the background, icons and labels at unit positions, the buttons, then
 * button positions that hang from the background's lower edge. Debug buttons are only made when
 * setupDebugButtons is called. stageViewController must be set before any click handler runs,
 * since most of them reach the stage through it; the display setters only change label text.
 */
package com.dreamcortex.prettytemplate;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.CHANGE_STYLE;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.dcgt.stage.StageViewController;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.text.TextFormat;
import com.dreamcortex.text.TextFormatManager;

import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** The cocos top bar over the stage: level, time, day, money, score and exp; pause, back and Ready; debug buttons. */
public class PrettyCCStageMenuBar extends CCLayer {
	protected String mBGImagePath, mPauseButtonPath, mTimeIconPath, mDayIconPath, mScoreIconPath, mMoneyIconPath,
			mBackButtonPath, mReadyButtonPath, mDebugBtnPath, mDebugBtnCharPath;
	protected TextFormat mSmallCharFont = TextFormatManager.sharedManager().getTextFormat("SMALL_TEXT");
	protected TextFormat mReadyBtnLblFont = TextFormatManager.sharedManager().getTextFormat("BUTTON_LABEL");
	protected CCLabel_iPhone mLevelLabel, mTimeLabel, mDayLabel, mMoneyLabel, mScoreLabel, mExpLabel, mReadyButtonLabel, mChangeMoneyLabel;
	protected DCSprite mTimeIcon, mDayIcon, mMoneyIcon, mScoreIcon, mBGImage;
	protected CCButton mPauseButton, mBackButton, mReadyButton;
	protected boolean mMenuBarEnable = true, isShowingDebugBtn;
	protected CCButton iDebugLvUpBtn, iDebugAddGamePtBtn, iDebugAddMoneyBtn, iDebugAddScoreExpBtn, iDebugAutoPlayBtn, iDebugSpeedBtn,
			iDebugAllFacilityAndStaffUpgradeBtn, iDebugShowAndHideBtn;
	public StageViewController stageViewController;

	public PrettyCCStageMenuBar() {
		onConfigureImagePaths();
		// setupPositions reads mBGImage, so the background must be made first.
		setupBackgroundSprite();
		setupInfoLabels();
		setupButtons();
		setupPositions();
		mChangeMoneyLabel = CCLabel_iPhone.makeLabel("", mSmallCharFont);
		// Invisible until showChangeMoney raises its opacity.
		mChangeMoneyLabel.setOpacity(0);
		addChild(mChangeMoneyLabel, 20);
		setIsTouchEnabled(true);
		setTouchPriority(1 << 30);
	}

	protected void onConfigureImagePaths() {
	}

	protected void setupBackgroundSprite() {
		CGSize win = GameUnit.getDeviceScreenSize();
		mBGImage = new DCSprite(mBGImagePath);
		mBGImage.setScale(GameUnit.getImageScale().width);
		// Centred half a scaled height below the top, so the bar's top edge meets the screen's
		// top.
		mBGImage.setPosition(win.width / 2, win.height - mBGImage.getContentSize().height * mBGImage.getScaleY() / 2);
		addChild(mBGImage, 1);
	}

	private DCSprite icon(String path, float unitX) {
		DCSprite icon = new DCSprite(path);
		icon.setScale(GameUnit.getImageScale().width);
		// All icons and labels share unit y 1.5; only the unit x differs.
		icon.setPosition(GameUnit.pixelFromUnit(CGPoint.make(unitX, 1.5f)));
		addChild(icon, 11);
		return icon;
	}

	private CCLabel_iPhone label(String text, float unitX) {
		CCLabel_iPhone label = CCLabel_iPhone.makeLabel(text, mSmallCharFont);
		// Left-anchored, so text grows rightward from just past its icon, e.g. the time icon at x
		// 4 and its label at 5.5.
		label.setAnchorPoint(0, 0.5f);
		label.setPosition(GameUnit.pixelFromUnit(CGPoint.make(unitX, 1.5f)));
		addChild(label, 12);
		return label;
	}

	protected void setupInfoLabels() {
		mTimeIcon = icon(mTimeIconPath, 4);
		mDayIcon = icon(mDayIconPath, 11);
		mMoneyIcon = icon(mMoneyIconPath, 30);
		mScoreIcon = icon(mScoreIconPath, 38);
		mTimeLabel = label("", 5.5f);
		mDayLabel = label("", 12.5f);
		mLevelLabel = label("", 22);
		mMoneyLabel = label("", 31.5f);
		mScoreLabel = label("", 39.5f);
		mExpLabel = label("", 44);
	}

	protected void setupButtons() {
		mPauseButton = new CCButton(mPauseButtonPath);
		mBackButton = new CCButton(mBackButtonPath);
		mReadyButton = new CCButton(mReadyButtonPath);
		addChild(mPauseButton, 2);
		addChild(mBackButton, 4);
		addChild(mReadyButton, 5);
	}

	protected void setupPositions() {
		CGSize win = GameUnit.getDeviceScreenSize();
		// The background's lower edge; the buttons are anchored at their top so they hang below
		// the bar.
		float y = win.height - mBGImage.getContentSize().height * mBGImage.getScaleY();
		mPauseButton.setAnchorPoint(0, 1);
		// Pause and back share the left corner; setPauseEnable shows only one of them at a time.
		mPauseButton.setPosition(0, y);
		mBackButton.setAnchorPoint(0, 1);
		mBackButton.setPosition(0, y);
		mReadyButton.setAnchorPoint(1, 1);
		mReadyButton.setPosition(win.width, y);
	}

	private CCButton debugButton(String text, int row) {
		CCButton button = new CCButton(mDebugBtnPath);
		CCBitmapFontAtlas label = CCBitmapFontAtlas.bitmapFontAtlas(text, mDebugBtnCharPath);
		label.setPosition(button.getContentSize().width / 2, button.getContentSize().height / 2);
		button.addChild(label, 1);
		button.setAnchorPoint(0, 0);
		// Stacked upward from the lower left with a tenth of a height as the gap; e.g. height 40
		// puts row 3 at y 132.
		button.setPosition(0, row * button.getContentSize().height * 1.1f);
		addChild(button, 30);
		return button;
	}

	/** A column of debug buttons at the lower left, all but the show/hide one hidden at first. */
	public void setupDebugButtons() {
		iDebugShowAndHideBtn = debugButton("Debug", 0);
		iDebugLvUpBtn = debugButton("LvUp", 1);
		iDebugAddGamePtBtn = debugButton("+Pt", 2);
		iDebugAddMoneyBtn = debugButton("+$", 3);
		iDebugAddScoreExpBtn = debugButton("+Exp", 4);
		iDebugAutoPlayBtn = debugButton("Auto", 5);
		iDebugSpeedBtn = debugButton("Speed", 6);
		iDebugAllFacilityAndStaffUpgradeBtn = debugButton("UpAll", 7);
		// Must come after all the buttons above exist, since showDebugBtn touches each debug
		// button except the show/hide one.
		showDebugBtn(false);
	}

	public void showDebugBtn(boolean show) {
		isShowingDebugBtn = show;
		// The show/hide button is left out of this list, so it stays visible.
		for (CCNode button : new CCNode[] { iDebugLvUpBtn, iDebugAddGamePtBtn, iDebugAddMoneyBtn, iDebugAddScoreExpBtn, iDebugAutoPlayBtn,
				iDebugSpeedBtn, iDebugAllFacilityAndStaffUpgradeBtn })
			button.setVisible(show);
	}

	private PrettyStage stage() {
		return stageViewController.mStage;
	}

	/** The controller's pause view pauses the stage. */
	public void pauseOnClick() {
		stageViewController.showPauseView(true);
	}

	public void backOnClick() {
		stageViewController.backOnClick(mBackButton);
	}

	public void readyOnClick() {
		// Ready only ends the preparation phase; in any other state the tap does nothing.
		if (stage().stageState == STAGE_STATE.STAGE_PREPARE)
			stage().stagePrepareEnd();
	}

	/** A tap on the bar during the day toggles the day's report. */
	public void reportOnClick() {
		if (stage().stageState == STAGE_STATE.STAGE_RUNNING || stage().stageState == STAGE_STATE.STAGE_ENDING)
			stageViewController.reportOnClick(mBGImage);
	}

	public void debugLevelUp() {
		stage().stageLevelUp();
	}

	public void debugAddGamePt() {
		// GamePointManager does not refresh the screen, so the controller's label is updated here.
		GamePointManager.sharedManager().addGamePoint(100);
		stageViewController.updateGamePointLabel();
	}

	public void debugAddMoney() {
		stage().addMoney(1000);
	}

	public void debugAddScoreExp() {
		stage().addScore(100);
		stage().setExp(stage().mExp + 100);
	}

	public void debugAutoPlay() {
		stage().isAutoPlay = !stage().isAutoPlay;
	}

	/** Cycles the clock speed 1, 2, 4. */
	public void debugChangeSpd() {
		CCDirector director = CCDirector.sharedDirector();
		// Any speed of 4 or more resets to 1, otherwise it doubles: 1, 2, 4, 1.
		director.setSpeed(director.getSpeed() >= 4 ? 1 : director.getSpeed() * 2);
	}

	public void debugAllStaffAndFacilityUpgrade() {
		PrettyStage stage = stage();
		// Copies are walked, so changes the upgrade calls make to the stage's lists don't disturb
		// the loop; facilities with no upgrade picture are skipped.
		for (PrettyFacility facility : new java.util.Vector<PrettyFacility>(stage.mFacilityArray)) {
			if (facility.getUpgradePic() != null)
				stage.facilityUpgrade(facility);
		}
		for (PrettyStaff staff : new java.util.Vector<PrettyStaff>(stage.mStaffArray))
			stage.staffUpgrade(staff);
	}

	public void setPauseEnable(boolean enable) {
		// Either pause alone or back and Ready together are visible.
		mPauseButton.setVisible(enable);
		mBackButton.setVisible(!enable);
		mReadyButton.setVisible(!enable);
	}

	public void setLevelDisplay(String level) {
		mLevelLabel.setString(level);
	}

	public void setExpDisplay(String exp) {
		// Prefixes the text CCPopupView.str gives for "experience".
		mExpLabel.setString(CCPopupView.str("experience") + " " + exp);
	}

	/** The change floats up from the money label and fades. */
	public void showChangeMoney(String change, CHANGE_STYLE style) {
		mChangeMoneyLabel.setString(change);
		mChangeMoneyLabel.setColor(style == CHANGE_STYLE.CHANGE_STYLE_UP ? ccColor3B.ccc3(0, 160, 0) : ccColor3B.ccc3(200, 0, 0));
		// Stopping the running move and fade lets a new change restart the animation from the
		// beginning.
		mChangeMoneyLabel.stopAllActions();
		mChangeMoneyLabel.setOpacity(255);
		mChangeMoneyLabel.setPosition(mMoneyLabel.getPosition().x, mMoneyLabel.getPosition().y - GameUnit.pixelLengthFromUnitLength(2));
		// Starts two units of negative y from the money label, then moves two more the same way
		// over one second while fading to nothing.
		mChangeMoneyLabel.runAction(CCSpawn.actions(CCMoveBy.action(1, CGPoint.make(0, -GameUnit.pixelLengthFromUnitLength(2))), CCFadeTo.action(1, 0)));
	}
}
