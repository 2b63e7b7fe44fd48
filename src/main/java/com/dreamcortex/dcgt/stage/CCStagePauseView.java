/*
 * Pause popup built at construction through build, with resume and quit buttons captioned from
 * string resources and an optional title. The buttons get no handler in this file.
 */
package com.dreamcortex.dcgt.stage;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.text.TextFormat;

/** The pause menu: a title, resume and quit; StageViewController binds the buttons to their Android twins. */
public class CCStagePauseView extends CCStagePopupView {
	protected String mResumeButtonPath, mQuitButtonPath;
	protected TextFormat mPauseMenuLabelFont, mResumeLabelFont, mQuitLabelFont;
	protected CCButton mResumeButton, mQuitButton;
	protected CCLabel_iPhone mPauseMenuLabel, mResumeLabel, mQuitLabel;

	public CCStagePauseView() {
		build();
	}

	protected void setupButtons() {
		// Quit sits above resume (z 3 over 2); both start at the screen centre until
		// setupPositions moves them.
		mResumeButton = place(new CCButton(mResumeButtonPath), 2);
		mResumeLabel = buttonLabel(mResumeButton, "ui_pause_resume", mResumeLabelFont);
		mQuitButton = place(new CCButton(mQuitButtonPath), 3);
		mQuitLabel = buttonLabel(mQuitButton, "ui_pause_quit", mQuitLabelFont);
	}

	protected void setupInfoLabels() {
		// The title exists only when a subclass set its font, so mPauseMenuLabel may stay null.
		if (mPauseMenuLabelFont != null)
			addChild(mPauseMenuLabel = label(CCPopupView.str("ui_pause_title"), mPauseMenuLabelFont, posFromXIB(240, 80)), 4);
	}
}
