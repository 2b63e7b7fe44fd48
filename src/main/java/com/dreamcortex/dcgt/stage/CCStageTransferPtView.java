/*
 * Cocos side of the game-point-to-money transfer. The Android twin owns the entered amount and the
 * OK, cancel and buy-points handlers; this view only shows icons, captioned buttons and four
 * figures. setStageViewController must run before the view is shown: it stores the controller and
 * stage, builds the view, fills the figures once and then schedules update every frame.
 */
package com.dreamcortex.dcgt.stage;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.text.TextFormat;

/** Game points to money, the points entered in the Android twin; the buttons click the twin's. */
public class CCStageTransferPtView extends CCStagePopupView {
	protected String mGamePtIconPath, mMoneyIconPath, mTransferOKButtonPath, mTransferCancelButtonPath, mGetGamePtButtonPath;
	protected TextFormat mTransferTitleFont, mExistingGamePtFont, mExistingMoneyFont, mInputGamePtFont, mOutputMoneyFont,
			mTransferOKBtnLabelFont, mTransferCancelBtnLabelFont, mGetGamePtBtnLabelFont;
	protected DCSprite mGamePtIcon, mMoneyIcon;
	protected CCButton mTransferOKButton, mTransferCancelButton, mGetGamePtButton;
	protected CCLabel_iPhone mTransferOKBtnLabel, mTransferCancelBtnLabel, mGetGamePtBtnLabel, mTransferTitle,
			mExistingGamePt, mExistingMoney, mInputGamePt, mOutputMoney;

	public void setStageViewController(StageViewController svc) {
		stageViewController = svc;
		stage = svc.mStage;
		build();
		// A first update right after build keeps the labels from staying empty until the first
		// tick.
		update();
		schedule("update");
	}

	protected void setupButtons() {
		// Icons are placed here along with the buttons, all starting at the screen centre for
		// setupPositions to move.
		mGamePtIcon = place(new DCSprite(mGamePtIconPath), 2);
		mMoneyIcon = place(new DCSprite(mMoneyIconPath), 2);
		mTransferOKButton = place(new CCButton(mTransferOKButtonPath), 3);
		mTransferOKBtnLabel = buttonLabel(mTransferOKButton, "ui_button_transfer", mTransferOKBtnLabelFont);
		mTransferCancelButton = place(new CCButton(mTransferCancelButtonPath), 3);
		mTransferCancelBtnLabel = buttonLabel(mTransferCancelButton, "ui_button_cancel", mTransferCancelBtnLabelFont);
		mGetGamePtButton = place(new CCButton(mGetGamePtButtonPath), 3);
		// The buy-points caption takes the plural game-point name as its format argument.
		mGetGamePtBtnLabel = buttonLabel(mGetGamePtButton, "ui_button_getpp", mGetGamePtBtnLabelFont, GameSetting.GAMEPOINT_PLURALNAME);
	}

	protected void setupInfoLabels() {
		addChild(mTransferTitle = label(CCPopupView.str("ui_transfer_title_text", GameSetting.GAMEPOINT_PLURALNAME), mTransferTitleFont, posFromXIB(240, 60)), 7);
		// Value labels start empty; update fills them.
		addChild(mExistingGamePt = label("", mExistingGamePtFont, posFromXIB(138, 104)), 5);
		addChild(mExistingMoney = label("", mExistingMoneyFont, posFromXIB(373, 104)), 5);
		addChild(mInputGamePt = label("", mInputGamePtFont, posFromXIB(170, 150)), 5);
		addChild(mOutputMoney = label("", mOutputMoneyFont, posFromXIB(372, 150)), 5);
	}

	/** The balances and the points to transfer with their money, as the Android twin holds them; each tick while open. */
	public void update() {
		int points = stageViewController.transferPoints();
		mExistingGamePt.setString(String.valueOf(GamePointManager.sharedManager().gamePoint()));
		mExistingMoney.setString(String.valueOf(stage.getMoney()));
		mInputGamePt.setString(String.valueOf(points));
		// The money preview uses the same rate as the real transfer: 3 points show 300.
		mOutputMoney.setString(String.valueOf(points * StageViewController.MONEY_PER_GAMEPOINT));
	}
}
