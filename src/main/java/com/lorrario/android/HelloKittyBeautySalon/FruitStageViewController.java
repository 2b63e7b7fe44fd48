/*
 * Extends the base stage view with the in-game UI for a working day. It binds extra labels from
 * layout ids looked up by name, dims the screen toward evening, and binds purchase, prepare and
 * report buttons to methods on a target object found by reflection. The report flow relies on the
 * stage's pause state: reportOnClick pauses the game, shows results and binds OK back to itself,
 * so the next click takes the resume branch. Many updates are posted to the UI thread and run
 * after the caller returns. Showing the pause view shows the top banner; hiding the pause or
 * purchase view hides it.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dreamcortex.dcgt.CHANGE_STYLE;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.STAGEVIEW_BTN_TYPE;
import com.dreamcortex.dcgt.stage.StageViewController;
import com.dreamcortex.iPhoneToAndroid.NSObject;
import com.dreamcortex.sound.SoundEngine;
import com.dreamcortex.utilities.BANNER_POSITION;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import muneris.android.appevent.AppEvents;

import org.cocos2d.types.CGPoint;

public class FruitStageViewController extends StageViewController
{		
	protected TextView iChangeScoreLabel;
	protected TextView iChangeMoneyLabel;
	/**
	 * Overlay whose alpha is driven by updateDimFilter; inflateView sets it to GONE.
	 */
	protected View iDimFilter;
	protected boolean bWillShowRating;
	
	/**
	 * Looked up in the pause view each time that view is shown.
	 */
	protected Button mCloseButton;
	
	/**
	 * The "ui_prepare_map_button" view, which setPauseButtonEnabled keeps in the opposite state to
	 * the pause button.
	 */
	protected Button mBackButton;
	
	protected View mGameMenuView;

	protected Button	mReportViewButton;
	protected TextView	mReportHappyCustomers;
	protected TextView	mReportSadCustomers;
	protected TextView	mReportReqMoney;
	protected TextView	mReportTodayMoneyLabel;
	protected TextView	mReportTodayEXPLabel;
	protected ImageView mReportLevelUpImageView;
	
	protected TextView	mReportReqScore;
	protected TextView	mReportReqEXP;
	protected TextView	mReportTodayScoreLabel;
	
	public FruitStageViewController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FruitStageViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FruitStageViewController(Context context) {
		super(context);
	}
	
	protected void inflateView() {
		// The base class must inflate the layout first, or the lookups below find nothing.
		super.inflateView();
		
		// Ids are resolved by resource name at runtime; a name missing from the layout gives a
		// null view, and the setVisibility calls below then throw.
		iChangeMoneyLabel = (TextView)this.findViewById(this.getContext().getResources().getIdentifier("stageview_change_money_label", "id", this.getContext().getPackageName()));
		iChangeScoreLabel = (TextView)this.findViewById(this.getContext().getResources().getIdentifier("stageview_change_score_label", "id", this.getContext().getPackageName()));
		iDimFilter = this.findViewById(this.getContext().getResources().getIdentifier("stageview_dim_filter_view", "id", this.getContext().getPackageName()));
		iChangeMoneyLabel.setVisibility(GONE);
		iChangeScoreLabel.setVisibility(GONE);
		iDimFilter.setVisibility(GONE);
		
		mGameMenuView = findViewById(getContext().getResources().getIdentifier("stage_gamemenu_view", "id", getContext().getPackageName()));
		mGameMenuView.setVisibility(View.GONE);
		
		// This field holds the "ui_report_req_exp_label" view; setReportView writes the EXP needed
		// for the next level into it.
		mReportReqMoney = viewNamed("ui_report_req_exp_label");
		mReportHappyCustomers = viewNamed("ui_report_happy_label");
		mReportSadCustomers = viewNamed("ui_report_sad_label");
		mReportTodayMoneyLabel = viewNamed("ui_report_money_label");
		mReportTodayEXPLabel = viewNamed("ui_report_exp_label");
	}
		

	public CGPoint getInterfaceCenter()
	{
		// Centre of the interface view pushed down 13 units; for a 320x480 view this is (160,
		// 253).
		return CGPoint.make(mInterfaceView.getWidth()*0.5f, mInterfaceView.getHeight()*0.5f + 13);
	}

	public void updateGamePointLabel() {
		super.updateGamePointLabel();
	}
	
	public void setLevel(int level) {
		// For example, level 5 shows "LV5".
		mLevelLabel.setText("LV"+Integer.toString(level));
	}
	
	public void updateDimFilter(float time, boolean animated) {
		// dim filter
		// alpha = 0.3 at 7pm
		// alpha = 0 at 6pm
		float fTargetAlpha = 0;
		// 18 and 19 are clock hours turned into fractions of the working hours; with a 9-to-21 day
		// these are 0.75 and about 0.833.
		float fNightStartDuration = (float)(18 - GameSetting.WORKINGHOUR_START) / (GameSetting.WORKINGHOUR_END - GameSetting.WORKINGHOUR_START);
		float fNightEndDuration = (float)(19 - GameSetting.WORKINGHOUR_START) / (GameSetting.WORKINGHOUR_END - GameSetting.WORKINGHOUR_START);
		
		// Compared against working-hour fractions, so TIME_OF_ONE_DAY stands for the length of the
		// working hours. Alpha ramps linearly between the two fractions; with the example day,
		// 0.79 gives 0.3 * 0.04 / 0.0833 = 0.144, and alpha stays at 0.3 from the second fraction
		// on.
		float fDuration = time / GameSetting.TIME_OF_ONE_DAY;
		if ( fDuration > fNightStartDuration && fDuration < fNightEndDuration ) {
			fTargetAlpha = 0.3f * (fDuration - fNightStartDuration) / (fNightEndDuration - fNightStartDuration);
		} else if ( fDuration >= fNightEndDuration ) {
			fTargetAlpha = 0.3f;
		}
		
		// When animated, each call moves alpha at most 0.01 toward the target, so repeated calls
		// fade; from 0.10 with target 0.30 one call sets 0.11.
		if (animated){
			
			float fOldAlpha = iDimFilter.getAlpha();

			// dimFilter change rate
			float fDeltaAlpha = 0.01f;
			if( Math.abs(fTargetAlpha - fOldAlpha) > fDeltaAlpha ) {
				if( fTargetAlpha > fOldAlpha ) {
					fTargetAlpha = fOldAlpha + fDeltaAlpha;
				}else if( fTargetAlpha < fOldAlpha ){
					fTargetAlpha = fOldAlpha - fDeltaAlpha;
				}
			}
		}
		
		iDimFilter.setAlpha(fTargetAlpha);
	}

	public void setScore(float score){
		// Posted to the UI thread so callers on other threads can update the label; 12.345 is
		// shown as "12.3".
		this.mUIThreadHandler.post(new Runnable(){
			@Override
			public void run() {
				mScoreLabel.setText(String.format("%.1f", score));
			}});
	}
	
	public void showChangeScore(String text, CHANGE_STYLE style) {
	}
	
	public void showChangeMoney(String text, CHANGE_STYLE style) {
			
	}
	
	public void showPauseView(boolean animated)
	{
		
		// The sound plays before the base view appears. mPauseView is read only after super has
		// shown it, and the close button is hidden on every show.
		SoundEngine.sharedManager().playSoundEffect("purchase.wav");
		super.showPauseView(animated);
		showBanner();
		mCloseButton = (Button)mPauseView.findViewById(getContext().getResources().getIdentifier("ui_profile_close_button", "id", getContext().getPackageName()));
		mCloseButton.setVisibility(INVISIBLE);
	}
	
	public void hidePauseView(boolean animated)
	{
		super.hidePauseView(animated);
		hideBanner();
	}
	
	public void setPauseButtonEnabled(final boolean enable)
	{
		// Posted to the UI thread. The pause button and the back button are kept mutually
		// exclusive: enabling shows the pause button and hides and disables back, while disabling
		// does the reverse.
		this.mUIThreadHandler.post(new Runnable(){
			@Override
			public void run() {
				mBackButton = (Button)findViewById(getContext().getResources().getIdentifier("ui_prepare_map_button", "id", getContext().getPackageName()));
				if(enable){
					//Game menu
					mPauseButton.setVisibility(View.VISIBLE);
					
					//Back button
					mBackButton = (Button)findViewById(getContext().getResources().getIdentifier("ui_prepare_map_button", "id", getContext().getPackageName()));
					mBackButton.setVisibility(View.GONE);
					mBackButton.setEnabled(false);
				}else{
					//Game menu
					mPauseButton.setVisibility(View.GONE);
					
					//Back button
					mBackButton = (Button)findViewById(getContext().getResources().getIdentifier("ui_prepare_map_button", "id", getContext().getPackageName()));
					mBackButton.setVisibility(View.VISIBLE);
					mBackButton.setEnabled(true);
				}
				mPauseButton.setEnabled(enable);
			}});
		
	}
	
	public void setPurchaseViewButton(STAGEVIEW_BTN_TYPE type , Object target , String selector)
	{
		// Prefer a selector taking the sender, fall back to a no-argument one
		Method m = null;
		try {
			m = target.getClass().getMethod(selector, new Class[] { Object.class });
		} catch (SecurityException e) {
			Log.e("StageViewController", "Failed to find selector method");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			try {
				m = target.getClass().getMethod(selector, (Class[]) null);
			} catch (SecurityException e1) {
				Log.e("StageViewController", "Failed to find selector method");
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				Log.e("StageViewController", "Failed to find selector method");
				e1.printStackTrace();
			}
		}
		
		if (m != null) {
			final Method _m = m;
			final Object _o = target;
			switch (type) {
			case STAGEVIEW_BTN_OK:
				if (mPurchaseOKButton != null) {
					mPurchaseOKButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// A method that takes a parameter receives the clicked view;
								// otherwise it is invoked with no arguments. Reflection errors are
								// printed and not rethrown.
								if (_m.getParameterTypes() != null
										&& _m.getParameterTypes().length > 0) {
									_m.invoke(_o, v);
								} else {
									_m.invoke(_o, (Object[]) null);
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						}
					});
				}
				break;
			case STAGEVIEW_BTN_CANCEL:
				if (mPurchaseCancelButton != null) {
					mPurchaseCancelButton
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										if (_m.getParameterTypes() != null
												&& _m.getParameterTypes().length > 0) {
											_m.invoke(_o, v);
											// The click sound plays only after the invoke returns
											// normally, so a failing target method plays no sound;
											// the OK button plays none at all.
											SoundEngine.sharedManager().playSoundEffect("click.wav");
										} else {
											_m.invoke(_o, (Object[]) null);
											SoundEngine.sharedManager().playSoundEffect("click.wav");
										}
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									} catch (InvocationTargetException e) {
										e.printStackTrace();
									}
								}
							});
				}
				break;
			default:
				// Other button types are only logged here and are not passed to the base class.
				Log.w("StageViewController", "Button type not found");
				break;
			}
		}
	}
		
	public void showTransferPointView() {
		super.showTransferPointView();
		// Replaces the listener set by the base class. rootViewController must be the activity
		// type cast below, otherwise the click throws.
		mTransferBuyGamePtButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (rootViewController != null) {
					SoundEngine.sharedManager().playSoundEffect("click.wav");
					((HelloKittyBeautySalonActivity)rootViewController).showInAppPurchaseView();
				}
			}});
	}
	
	public void transferOKOnClick(Object sender)
	{
		// The sound, the animation and the app event happen only when the transfer reports
		// success.
		if (transferGamePointToMoney()) {
			SoundEngine.sharedManager().playSoundEffect("moneyUp.wav");
			playTransferAnimation();
			
			AppEvents.report("Clicked - transferToMoney", NSObject.sharedActivity);
		}
	}
	
	public void transferCancelOnClick(Object sender)
	{
		SoundEngine.sharedManager().playSoundEffect("click.wav");
		hideTransferPointView();

	}
	
	public void hidePurchaseView()
	{
		super.hidePurchaseView();
		hideBanner();
	}
	
	public void showPrepareView() {
		super.showPrepareView();
		// Re-fetched after the base view is shown so setPrepareViewButton binds to this layout's
		// map button. It has the same id as mBackButton.
		mMapButton = (Button)findViewById(getContext().getResources().getIdentifier("ui_prepare_map_button", "id", getContext().getPackageName()));
	}
	
	public void setPrepareViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector)
	{
		// Unlike setPurchaseViewButton, this accepts only a method taking one Object. If it is
		// missing, nothing is bound, including types the base class would handle.
		Method m = null;
		try {
			m = target.getClass().getMethod(selector, new Class[] { Object.class });
		} catch (SecurityException e) {
			Log.e("StageViewController", "Failed to find selector method");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.e("StageViewController", "Failed to find selector method");
			e.printStackTrace();
		}

		if (m != null) {
			final Method _m = m;
			final Object _o = target;
			switch ( type ){
			case STAGEVIEW_BTN_MAP:
				if (mMapButton != null) {
					mMapButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								_m.invoke(_o, v);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						}
					});
				}
				break;
			default:
				super.setPrepareViewButton(type, target, selector);
				break;
			}
		}
	}
	
	public void showReportView()
	{
		showReportView(false);
	}	
	public void showReportView(boolean levelup )
	{
		// Skip while the report view animation is already running
		if( mReportView != null && mReportView.getAnimation() != null && mReportView.getAnimation().hasStarted() )
			return;

		super.showReportView(levelup);
		
	}
	
	public void iReportViewButtonOnClick()
	{
		// The game is paused before the report opens, and the OK listener below resumes it through
		// resumeFromReportView.
		mStage.pauseGame();
		showReportView();
		boolean noMoreLevel = false;
		float noLevelUpExp = -1;
		// A level-up EXP of -1 marks that no next level exists; passing -1 on makes setReportView
		// show "Coming soon".
		if( mStage.getLevelUpExp() == -1.0f ){
			noMoreLevel = true;
			System.out.println("getLevelUpExp() == -1");
		}
		
		System.out.println(String.format("getLevelUpExp noMoreLevel = %s , lvUpExp = %.2f", noMoreLevel, mStage.getLevelUpExp()));

		setReportView(mStage.todayMoney, mStage.todayScore ,mStage.todayExp, mStage.todayPerfectFacilityUser, mStage.todayNormalFacilityUser, mStage.todayWastedFacilityUser, noMoreLevel ? noLevelUpExp :  mStage.getLevelUpExp() );
		mReportOKButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				resumeFromReportView();
			}
		});
	}
	
	public void resumeFromReportView(){
		mStage.resumeGame();
		hideReportView();
	}
	
	public void setReportView(int tMoney ,float tScore , int tExp , int perfectCustomers , int happyCustomers , int sadCustomers , float nextExp)	{
		setReportView( tMoney , tScore , tExp , perfectCustomers , happyCustomers , sadCustomers , nextExp , false);
	}
	
	public void setReportView(final int f_tMoney ,final float f_tScore , final int f_tExp , final int f_perfectCustomers , final int f_happyCustomers , final int f_sadCustomers , final float f_nextExp, final boolean showLevelup)
	{
		// Posted so it runs on the UI thread. A negative nextExp shows "Coming soon"; otherwise it
		// is rounded, so 120.4 shows "EXP 120".
		post(new Runnable(){
			public void run(){
				
				showLevelUpImage(showLevelup);
				
				if( f_nextExp >= 0)	{
					mReportReqMoney.setText(String.format("EXP %.0f", f_nextExp));
					System.out.println(String.format("facility %.0f", f_nextExp));
				}
				else					{
					mReportReqMoney.setText("Coming soon");
					System.out.println(String.format("facility %.0f", f_nextExp));
				}
				
				if( f_perfectCustomers > 0 && f_happyCustomers == 0 && f_sadCustomers == 0){
				}
				// Perfect and happy customers are shown together; 3 perfect plus 2 happy shows
				// "5".
				mReportHappyCustomers.setText(String.format("%d", f_perfectCustomers+f_happyCustomers));
				mReportSadCustomers.setText(String.format("%d", f_sadCustomers));
				mReportTodayMoneyLabel.setText(String.format("%d", f_tMoney));
				mReportTodayEXPLabel.setText(String.format("%d", f_tExp));
			}
		});
							
	}
	
	public void reportOnClick(Object sender)
	{	
		// Ignores the click while an attached animation has not ended, including one that has not
		// started yet.
		if( mReportView != null && mReportView.getAnimation() != null && mReportView.getAnimation().hasEnded() == false )
			return;

		// Acts as a toggle keyed on the stage's pause state. The resume branch restores the pause
		// button and hides the report, while the pause branch shows results and binds OK back to
		// this method.
		if (mStage.isPausingGame()) {
			setPauseButtonEnabled(true);
			mStage.resumeGame();
			post(new Runnable() {
				public void run() {
					hideReportView();
				}
			});
		} else {
			mStage.pauseGame();
			if (mReportOKButton != null) {
				mReportOKButton = null;
			}
			mStage.displayResult();
			post(new Runnable() {
				public void run() {
					setReportViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK, FruitStageViewController.this, "reportOnClick");					
					setPauseButtonEnabled(false);
				}
			});
		}
	}
	public void backOnClick(Object sender)
	{
		mStage.quitGame();
	}
	
	public void showBanner(){
		// Shown at the top with animation, and paired with hideBanner by the pause and purchase
		// views.
		rootViewController.showBannerAdView(BANNER_POSITION.TOP, true);
	}
	public void hideBanner(){
		rootViewController.hideBannerAdView(true);
	}

	@Override
	public void showNewDayView()
	{
		super.showNewDayView();
	}
	
	@Override
	public void hideNewDayView()
	{
		// The post happens only when the view is not already INVISIBLE, and this does not call the
		// base version. The null check is repeated because the runnable runs later.
		if(mNewDayView != null && mNewDayView.getVisibility() != INVISIBLE){
			this.mUIThreadHandler.post(new Runnable(){
				@Override
				public void run() {
					if (mNewDayView != null) {
						mNewDayView.setVisibility(INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Does nothing when there is no report view. Showing is applied immediately, since
	 * setReportView already calls it on the UI thread, while hiding is posted.
	 */
	public void showLevelUpImage(boolean show){
		if( mReportView != null ){
			if (show){
				if( mReportLevelUpImageView != null )	mReportLevelUpImageView.setVisibility(VISIBLE);
			}				
			else{
				this.mUIThreadHandler.post(new Runnable(){
					@Override
					public void run() {
						if( mReportLevelUpImageView != null )	mReportLevelUpImageView.setVisibility(INVISIBLE);
					}
				});
			}
		}
	}
}
