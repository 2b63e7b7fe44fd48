package com.dreamcortex.dcgt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgt.Loading.LoadingViewController;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.menu.CCMenuView;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.dcgt.stage.StageViewController;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;
import com.dreamcortex.iPhoneToAndroid.AutoClass;
import com.dreamcortex.iPhoneToAndroid.NSObject;
import com.dreamcortex.prettytemplate.PrettyCCLoadingView;
import com.dreamcortex.prettytemplate.PrettyStage;
import com.dreamcortex.utilities.BANNER_POSITION;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

import muneris.android.banner.BannerAds;
import muneris.android.ppa.PayPerAction;

/** The game's activity: the cocos view under an overlay for the Android controllers, loading, menu, stage entry. */
public class RootActivity extends Activity {
	protected static final int LOADING_Z = 1000;

	public PrettyCCLoadingView ccloadingview;
	public CCMenuView mCCMenuView;
	public Handler mUIThreadHandler;
	protected FrameLayout mOverlay;
	protected Game mGame;
	protected LoadingViewController mLoadingViewController;
	protected boolean mPassedLoadingScreen;
	protected boolean mPlayAfterProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first: the Localization and AppRater preferences read NSObject.sharedActivity.
		NSObject.sharedActivity = this;
		DCProfileManager.load();
		mUIThreadHandler = new Handler(Looper.getMainLooper());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// GameUnit and the director get the pixel size before the scene is built.
		GameUnit.init(dm.widthPixels, dm.heightPixels);
		CCDirector.sharedDirector().setScreenSize(dm.widthPixels, dm.heightPixels);

		FrameLayout content = new FrameLayout(this);
		CCGLSurfaceView glView = new CCGLSurfaceView(this);
		content.addView(glView);
		mOverlay = new FrameLayout(this);
		// The overlay is added after the GL view, so the Android controllers draw on top of the
		// scene.
		content.addView(mOverlay);
		setContentView(content);
		// Attaches the director to glView, which must already be in the content view.
		DCGraphicEngine.sharedManager().init(glView);

		mGame = (Game) AutoClass.newInstance("com.dreamcortex.dcgt.Game");
		// Localization comes before AppRater and the loading views, whose strings use the current
		// locale.
		Localization.shareManager();
		Localization.applySavedLocale(this);
		// Counts this launch.
		AppRater.sharedManager();
		showLoading();
	}

	/** The loading view on the scene and the loading controller in the overlay; the controller starts loading. */
	protected void showLoading() {
		ccloadingview = (PrettyCCLoadingView) AutoClass.newInstance(PrettyCCLoadingView.class, "com.dreamcortex.prettytemplate.CCLoadingView", this);
		// LOADING_Z keeps the loading view above the game layer at z 0.
		DCGraphicEngine.sharedManager().scene().addChild(ccloadingview, LOADING_Z);
		mLoadingViewController = (LoadingViewController) AutoClass.newInstance(
				"com.dreamcortex.dcgt.Loading.LoadingViewController", (Context) this);
		mOverlay.addView(mLoadingViewController);
	}

	/** Called by the loading controller when all is loaded: the loading views go, the main menu shows. */
	public void loadingDidFinish() {
		mOverlay.removeView(mLoadingViewController);
		mLoadingViewController = null;
		// Removed without cleanup, because startStage adds the same view again.
		DCGraphicEngine.sharedManager().scene().removeChild(ccloadingview, false);
		mCCMenuView = new CCMenuView();
		mCCMenuView.showView();
	}

	public void setPassedLoadingScreen(boolean passed) {
		mPassedLoadingScreen = passed;
	}

	/** Play: the profile view first when there is no current profile, else into the stage. */
	public void playOnClick() {
		if (DCProfileManager.sharedManager().getCurrentProfile() == null) {
			// Remembers the Play press, so profileDidSelect goes on to the stage;
			// profileViewDidClose clears it.
			mPlayAfterProfile = true;
			showProfileView();
		} else {
			startStage();
		}
	}

	/** The loading view back on the scene, the stage controller in the overlay, the stage in the game layer. */
	protected void startStage() {
		// Cleared for the new stage; setPassedLoadingScreen sets it back.
		mPassedLoadingScreen = false;
		DCGraphicEngine.sharedManager().scene().addChild(ccloadingview, LOADING_Z);
		StageViewController controller = (StageViewController) AutoClass.newInstance(
				"com.dreamcortex.dcgt.stage.StageViewController", (Context) this);
		PrettyStage stage = (PrettyStage) AutoClass.newInstance("com.dreamcortex.prettytemplate.PrettyStage");
		mOverlay.addView(controller);
		DCGraphicEngine.sharedManager().layer().addChild(stage);
		// Both links are set before loadStage, which runs last.
		controller.mStage = stage;
		controller.rootViewController = this;
		stage.stageViewController = controller;
		stage.loadStage(4);
	}

	public void showProfileView() {
		mOverlay.addView((View) AutoClass.newInstance(
				"com.dreamcortex.dcgt.profile.ProfileViewController", (Context) this));
	}

	/** A profile was made current in the profile view; when Play opened it, the view closes and the stage starts. */
	public void profileDidSelect(View profileView) {
		// A profile view opened any other way stays open after a selection.
		if (mPlayAfterProfile) {
			mPlayAfterProfile = false;
			mOverlay.removeView(profileView);
			startStage();
		}
	}

	/** The profile view closed without going on to play. */
	public void profileViewDidClose(View profileView) {
		mPlayAfterProfile = false;
		mOverlay.removeView(profileView);
	}

	public void showSettingView() {
		CCPopupView.open("com.dreamcortex.dcgt.setting.CCSettingView");
	}

	public void showInAppPurchaseView() {
		CCPopupView.open("com.dreamcortex.dcgt.inapp.CCInAppPurchase");
	}

	public void showCrossPromoteView() {
		CCPopupView.open("com.dreamcortex.dcgt.menu.CCCrossPromoteView");
	}

	/** The menu's earn button; the game's subclass reports the offer wall to the SDK. */
	public void earnFreePointOnClick() {
	}

	public static void actionComplete(String actionId) {
		PayPerAction.actionComplete(actionId);
	}

	public void showBannerAdView(BANNER_POSITION position, boolean animated) {
		// The position is passed to the SDK by its enum name.
		BannerAds.show(this, position.name());
	}

	public void hideBannerAdView(boolean animated) {
		BannerAds.hide(this);
	}
}
