/*
 * Android side of the stage screen: a FrameLayout holding the HUD and a hidden layout for each
 * popup. For pause, purchase, transfer and report, the show method makes the twin visible, binds
 * its listeners and creates the matching cocos popup by class name. It then points the cocos
 * buttons at the twin's performClick, so actions run in the Android listeners whichever side is
 * tapped. The mCC fields hold open cocos popups; hide methods remove them and clear the field.
 * mStage and rootViewController must be set before any show method or click runs.
 */
package com.dreamcortex.dcgt.stage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.PROGRAM_STATE;
import com.dreamcortex.dcgt.RootActivity;
import com.dreamcortex.dcgt.STAGEVIEW_BTN_TYPE;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.iPhoneToAndroid.AutoClass;
import com.dreamcortex.prettytemplate.PrettyStage;

import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

/** The stage's Android HUD and the twins of the cocos popups; each cocos button clicks its Android twin. */
public class StageViewController extends FrameLayout {
	/** Money given for one game point. */
	protected static final int MONEY_PER_GAMEPOINT = 100;

	public PrettyStage mStage;
	public RootActivity rootViewController;
	protected Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
	protected View mInterfaceView, mPauseButton, mPauseView, mPrepareView, mNewDayView, mPurchaseView, mPurchaseOKButton,
			mPurchaseCancelButton, mTransferView, mTransferBuyGamePtButton, mReportView, mReportOKButton;
	protected TextView mLevelLabel, mScoreLabel, mTransferInput;
	protected Button mMapButton;
	/**
	 * Each is non-null only while its popup is open; updateGamePointLabel and
	 * dismissAndBackToProgramState rely on that.
	 */
	protected CCStagePauseView mCCPauseView;
	protected CCStagePurchaseView mCCPurchaseView;
	protected CCStageTransferPtView mCCTransferView;
	protected CCStageReportView mCCReportView;

	public StageViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor ends here, so each instance inflates its layouts at once, before
		// mStage is set.
		inflateView();
	}

	public StageViewController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StageViewController(Context context) {
		this(context, null, 0);
	}

	protected void inflateView() {
		// The HUD is inflated first and stays visible; the popup layouts start gone and are added
		// after it, so they draw above it.
		mInterfaceView = twin("stageviewcontroller", VISIBLE);
		// Lookups start from this view, so a view can only be found after the layout holding it
		// has been inflated.
		mLevelLabel = viewNamed("stage_level_label");
		mScoreLabel = viewNamed("stage_score_label");
		mPauseButton = viewNamed("stage_pause_button");
		mPrepareView = twin("prepareview", GONE);
		mNewDayView = twin("newdayview", GONE);
		mPauseView = twin("pauseview", GONE);
		mPurchaseView = twin("purchaseview", GONE);
		mTransferView = twin("transferpointview", GONE);
		mReportView = twin("reportview", GONE);
		mTransferInput = viewNamed("ui_transfer_xfr_input");
		// Both buy-points buttons get the same caption, formatted with the plural game-point name.
		for (String name : new String[] { "ui_purchase_buypp_button", "ui_transfer_buypp_button" }) {
			((TextView) viewNamed(name)).setText(CCPopupView.str("ui_button_getpp", GameSetting.GAMEPOINT_PLURALNAME));
		}
		((TextView) viewNamed("ui_transfer_title")).setText(CCPopupView.str("ui_transfer_title_text", GameSetting.GAMEPOINT_PLURALNAME));
		// These listeners stay for the controller's life. The purchase OK and cancel, prepare map
		// and report OK buttons are bound each time their view is shown instead.
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPauseView(true);
			}
		});
		onClick("stageview_report_button", new OnClickListener() {
			@Override
			public void onClick(View v) {
				iReportViewButtonOnClick();
			}
		});
		onClick("ui_pause_menu_resume_button", new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePauseView(true);
			}
		});
		onClick("ui_pause_menu_quit_button", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pause menu is closed, which resumes the stage, before quitGame is called.
				hidePauseView(true);
				mStage.quitGame();
			}
		});
		onClick("ui_purchase_transfer_button", new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTransferPointView();
			}
		});
		onClick("ui_purchase_buypp_button", new OnClickListener() {
			@Override
			public void onClick(View v) {
				rootViewController.showInAppPurchaseView();
			}
		});
		onClick("ui_transfer_ok_button", new OnClickListener() {
			@Override
			public void onClick(View v) {
				transferOKOnClick(v);
			}
		});
		onClick("ui_transfer_cancel_button", new OnClickListener() {
			@Override
			public void onClick(View v) {
				transferCancelOnClick(v);
			}
		});
	}

	/** Inflates layout LAYOUT_PREFIX + name (else name) into this view, with the given visibility. */
	private View twin(String name, int visibility) {
		// Inflated with attachToRoot false and added by hand, so the returned view is the layout's
		// own root rather than this FrameLayout.
		View v = LayoutInflater.from(getContext()).inflate(GameSetting.getLayoutId(getContext(), name), this, false);
		v.setVisibility(visibility);
		addView(v);
		return v;
	}

	/**
	 * The type comes from the assignment, so a view of another type fails with ClassCastException
	 * at the caller.
	 */
	protected <T extends View> T viewNamed(String name) {
		return GameSetting.viewNamed(this, name);
	}

	private void onClick(String name, OnClickListener listener) {
		viewNamed(name).setOnClickListener(listener);
	}

	/** A tap on the cocos button is a click on its Android twin. */
	private static void twinButton(CCButton button, View twin) {
		// Buttons that a cocos popup did not create are skipped.
		if (button != null)
			button.setTarget(twin, "performClick");
	}

	/** Binds button to target's public selector(Object sender), else selector(). */
	private static void bind(View button, final Object target, final String selector) {
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CCButton.perform(target, selector, v);
			}
		});
	}

	public CGPoint getInterfaceCenter() {
		// Half the HUD's measured size, and (0, 0) before layout; an 800x480 HUD gives (400, 240).
		return CGPoint.make(mInterfaceView.getWidth() * 0.5f, mInterfaceView.getHeight() * 0.5f);
	}

	public void setLevel(int level) {
		mLevelLabel.setText(String.valueOf(level));
	}

	public void setScore(float score) {
		mScoreLabel.setText(String.valueOf(score));
	}

	public void updateDimFilter(float time, boolean animated) {
	}

	/** The points shown in the open purchase and transfer views. */
	public void updateGamePointLabel() {
		// Only the popups that are open are refreshed.
		if (mCCPurchaseView != null)
			mCCPurchaseView.update();
		if (mCCTransferView != null)
			mCCTransferView.update();
	}

	public void setPauseButtonEnabled(boolean enable) {
		mPauseButton.setEnabled(enable);
	}

	public void showBanner() {
	}

	public void hideBanner() {
	}

	/** Pauses the stage under the pause menu. */
	public void showPauseView(boolean animated) {
		// The stage is paused before anything is shown; hidePauseView resumes it.
		mStage.pauseGame();
		mPauseView.setVisibility(VISIBLE);
		// A new cocos pause view is made on every show, so its buttons are rebound to the twins
		// each time.
		mCCPauseView = (CCStagePauseView) AutoClass.newInstance("com.dreamcortex.dcgt.stage.CCStagePauseView");
		twinButton(mCCPauseView.mResumeButton, viewNamed("ui_pause_menu_resume_button"));
		twinButton(mCCPauseView.mQuitButton, viewNamed("ui_pause_menu_quit_button"));
		mCCPauseView.showView();
	}

	/** Closes the pause menu and the stage goes on. */
	public void hidePauseView(boolean animated) {
		mPauseView.setVisibility(GONE);
		// Requires an open pause view; it is removed and forgotten before the stage resumes.
		mCCPauseView.removeView();
		mCCPauseView = null;
		mStage.resumeGame();
	}

	public void showPrepareView() {
		mPrepareView.setVisibility(VISIBLE);
		// Looked up first, because setPrepareViewButton binds whatever mMapButton holds.
		mMapButton = viewNamed("ui_prepare_map_button");
		setPrepareViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_MAP, mStage, "quitGame");
	}

	public void hidePrepareView() {
		mPrepareView.setVisibility(GONE);
	}

	public void setPrepareViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector) {
		// type is not consulted; every call rebinds the map button and replaces its listener.
		bind(mMapButton, target, selector);
	}

	/** The new-day banner, at the interface centre; the stage hides it. */
	public void showNewDayView() {
		CGPoint c = getInterfaceCenter();
		// With getInterfaceCenter as written, both offsets are 0 (a 400 centre minus half of 800),
		// so the banner keeps its layout position unless getInterfaceCenter is overridden.
		mNewDayView.setTranslationX(c.x - mInterfaceView.getWidth() / 2f);
		mNewDayView.setTranslationY(c.y - mInterfaceView.getHeight() / 2f);
		mNewDayView.setVisibility(VISIBLE);
	}

	public void hideNewDayView() {
		mNewDayView.setVisibility(GONE);
	}

	/** The purchase view for the stage's selected object: OK buys it (the stage's purchaseOKCallBack). */
	public void showPurchaseView() {
		mPurchaseView.setVisibility(VISIBLE);
		// Both twin buttons must be looked up before setPurchaseViewButton binds them and before
		// the cocos buttons are pointed at them.
		mPurchaseOKButton = viewNamed("ui_purchase_ok_button");
		mPurchaseCancelButton = viewNamed("ui_purchase_cancel_button");
		setPurchaseViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK, mStage, "purchaseOKCallBack");
		setPurchaseViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_CANCEL, this, "hidePurchaseView");
		mCCPurchaseView = (CCStagePurchaseView) AutoClass.newInstance("com.dreamcortex.dcgt.stage.CCStagePurchaseView");
		// This builds the cocos view, so its buttons exist only after this call.
		mCCPurchaseView.setStageViewController(this);
		twinButton(mCCPurchaseView.mPurchaseOKButton, mPurchaseOKButton);
		twinButton(mCCPurchaseView.mPurchaseCancelButton, mPurchaseCancelButton);
		twinButton(mCCPurchaseView.mGetMoneyButton, viewNamed("ui_purchase_transfer_button"));
		twinButton(mCCPurchaseView.mGetGamePtButton, viewNamed("ui_purchase_buypp_button"));
		mCCPurchaseView.showView();
		showBanner();
	}

	public void setPurchaseViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector) {
		// Any type other than OK binds the cancel button.
		bind(type == STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK ? mPurchaseOKButton : mPurchaseCancelButton, target, selector);
	}

	public void hidePurchaseView() {
		mPurchaseView.setVisibility(GONE);
		// With no cocos view open, this only hides the twin.
		if (mCCPurchaseView != null)
			mCCPurchaseView.removeView();
		mCCPurchaseView = null;
	}

	/** Game points to money: the points entered (1 to start with) at MONEY_PER_GAMEPOINT. */
	public void showTransferPointView() {
		mTransferView.setVisibility(VISIBLE);
		mTransferBuyGamePtButton = viewNamed("ui_transfer_buypp_button");
		// Resetting the field before the cocos view is built makes its first update show 1 point
		// and 100 money.
		mTransferInput.setText("1");
		mCCTransferView = (CCStageTransferPtView) AutoClass.newInstance("com.dreamcortex.dcgt.stage.CCStageTransferPtView");
		mCCTransferView.setStageViewController(this);
		// The OK and cancel twins keep the listeners set in inflateView; only the cocos side is
		// rebound here.
		twinButton(mCCTransferView.mTransferOKButton, viewNamed("ui_transfer_ok_button"));
		twinButton(mCCTransferView.mTransferCancelButton, viewNamed("ui_transfer_cancel_button"));
		twinButton(mCCTransferView.mGetGamePtButton, mTransferBuyGamePtButton);
		mCCTransferView.showView();
	}

	public void hideTransferPointView() {
		mTransferView.setVisibility(GONE);
		// Requires an open transfer view.
		mCCTransferView.removeView();
		mCCTransferView = null;
	}

	public void transferOKOnClick(Object sender) {
		// The view stays open after a transfer; only a successful one animates.
		if (transferGamePointToMoney())
			playTransferAnimation();
	}

	public void transferCancelOnClick(Object sender) {
		hideTransferPointView();
	}

	/** The points entered; 0 when the field holds no number. */
	protected int transferPoints() {
		try {
			// Surrounding spaces are ignored, so " 12 " gives 12 and "-5" gives -5 for the caller
			// to reject; an empty field, letters or a value beyond int range give 0.
			return Integer.parseInt(mTransferInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Spends the points entered for their money; false, changing nothing, when they are not there. */
	protected boolean transferGamePointToMoney() {
		int points = transferPoints();
		// Points are spent before money is added, and nothing is credited when the spend is
		// refused; 5 points add 500.
		if (points <= 0 || !GamePointManager.sharedManager().spendGamePoint(points))
			return false;
		mStage.addMoney(points * MONEY_PER_GAMEPOINT);
		return true;
	}

	/** The new balances, the money pulsing. */
	protected void playTransferAnimation() {
		// Labels first, then the money label scales to 1.5 and back, 0.15 s each way; requires an
		// open transfer view.
		updateGamePointLabel();
		mCCTransferView.mExistingMoney.runAction(CCSequence.actions(CCScaleTo.action(0.15f, 1.5f), CCScaleTo.action(0.15f, 1)));
	}

	public void showReportView() {
		showReportView(false);
	}

	/**
	 * The report (made by name when none shows; its showView comes back here) and its twin with today's figures;
	 * OK goes on to the next day after a finished day, else back to the day.
	 */
	public void showReportView(boolean levelup) {
		// Two passes: with no report registered, a cocos report is made, and its showView
		// registers it and calls back with its own level-up flag. The levelup given here is
		// therefore not passed on, and the second pass shows the twin.
		if (mCCReportView == null) {
			CCStageReportView report = (CCStageReportView) AutoClass.newInstance("com.dreamcortex.dcgt.stage.CCStageReportView");
			report.setStageViewController(this);
			report.showView();
			return;
		}
		mReportView.setVisibility(VISIBLE);
		mReportOKButton = viewNamed("ui_report_ok_button");
		// The OK listener is replaced on every show, overwriting any setReportViewButton binding.
		mReportOKButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A report opened mid-day has paused the stage, so OK resumes it. After a finished
				// day, OK hides the report before stageNextDay.
				if (mStage.stageState != STAGE_STATE.STAGE_RESULT) {
					resumeFromReportView();
					return;
				}
				hideReportView();
				mStage.stageNextDay();
			}
		});
		setReportView(mStage.todayMoney, mStage.todayScore, mStage.todayExp, mStage.todayPerfectFacilityUser,
				mStage.todayNormalFacilityUser, mStage.todayWastedFacilityUser, mStage.getLevelUpExp(), levelup);
	}

	/**
	 * Empty hook for subclasses to fill the twin's labels with today's figures.
	 */
	public void setReportView(int tMoney, float tScore, int tExp, int perfect, int happy, int sad, float nextExp, boolean showLevelup) {
	}

	public void setReportViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector) {
		// Rebinds OK, replacing the listener from showReportView, until the next showReportView.
		mReportOKButton = viewNamed("ui_report_ok_button");
		bind(mReportOKButton, target, selector);
	}

	public void hideReportView() {
		mReportView.setVisibility(GONE);
		// Safe to call with no cocos report open, as dismissAndBackToProgramState does.
		if (mCCReportView != null)
			mCCReportView.removeView();
		mCCReportView = null;
	}

	public void iReportViewButtonOnClick() {
		// Paused here so that resumeFromReportView, reached from OK during the day, balances it.
		mStage.pauseGame();
		showReportView();
	}

	public void resumeFromReportView() {
		mStage.resumeGame();
		hideReportView();
	}

	public void reportOnClick(Object sender) {
		iReportViewButtonOnClick();
	}

	public void backOnClick(Object sender) {
		mStage.quitGame();
	}

	/** Back to the main menu: the stage, its popups and this controller go. */
	public void dismissAndBackToProgramState(PROGRAM_STATE state) {
		// Open cocos popups are removed first, then the stage node and this view, which needs a
		// ViewGroup parent; the menu is shown last.
		if (mCCPauseView != null)
			mCCPauseView.removeView();
		if (mCCPurchaseView != null)
			mCCPurchaseView.removeView();
		if (mCCTransferView != null)
			mCCTransferView.removeView();
		hideReportView();
		hideBanner();
		mStage.removeFromParentAndCleanup(true);
		((ViewGroup) getParent()).removeView(this);
		rootViewController.mCCMenuView.showView();
	}
}
