/*
 * Day report popup, built at construction. setStageViewController copies the day's figures from
 * the stage and hands them to setReportAttributesValues, an empty hook for subclasses to fill
 * their labels. Showing the view registers it with the controller, which then shows the Android
 * twin holding the OK handler.
 */
package com.dreamcortex.dcgt.stage;

import android.view.MotionEvent;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.text.TextFormat;

/** The day's report; a tap on it is a tap on its Android twin's OK. */
public class CCStageReportView extends CCStagePopupView {
	protected boolean _afterDayEnd, _isLvUp;
	protected int _level, _todayMoney, _todayHappyCus, _todaySadCus, _nextLvMoney;
	protected float _todayScore, _nextLvScore;
	protected String mOKButtonPath;
	protected TextFormat mTodaysReportLabelFont, mNextLvReqLabelFont, mTodayMoneyLabelFont, mTodayScoreLabelFont,
			mTodayHappyCusLabelFont, mTodaySadCusLabelFont, mNextLvMoneyLabelFont, mNextLvScoreLabelFont;
	protected CCLabel_iPhone mNextLvReqLabel, mTodayMoneyLabel, mTodayScoreLabel, mTodayHappyCusLabel, mTodaySadCusLabel,
			mNextLvMoneyLabel, mNextLvScoreLabel;

	public CCStageReportView() {
		build();
	}

	public void setStageViewController(StageViewController svc) {
		stageViewController = svc;
		stage = svc.mStage;
		_afterDayEnd = stage.stageState == STAGE_STATE.STAGE_RESULT;
		_level = stage.mLevel;
		_todayMoney = stage.todayMoney;
		_todayScore = stage.todayExp;
		// Happy customers count both perfect and normal facility users.
		_todayHappyCus = stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser;
		_todaySadCus = stage.todayWastedFacilityUser;
		_nextLvMoney = stage.getLevelUpMoney();
		_nextLvScore = stage.getLevelUpExp();
		setReportAttributesValues(_isLvUp, _level, _todayMoney, _todayScore, _todayHappyCus, _todaySadCus, _nextLvMoney, _nextLvScore);
	}

	public void setReportAttributesValues(boolean isLvUp, int level, int todayMoney, float todayScore, int todayHappyCus,
			int todaySadCus, int nextLvMoney, float nextLvScore) {
	}

	public void OKOnClick() {
		// The twin's listener, set in showReportView, decides between resuming the day and
		// starting the next one.
		stageViewController.mReportOKButton.performClick();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Only touches inside the background are claimed; touches elsewhere are left for other
		// handlers.
		return mBGImage.containsTouch(event);
	}

	/** Shows the view and its Android twin, which owns the OK handler. */
	public void showView() {
		super.showView();
		// Registering first makes showReportView find a report and show the twin, instead of
		// building another report.
		stageViewController.mCCReportView = this;
		stageViewController.showReportView(_isLvUp);
	}
}
