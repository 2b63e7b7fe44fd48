/*
 * Inflates its layout at construction, then on a later main-handler turn runs inflateView, which
 * by default starts the texture preload with this view as observer. The texture manager calls
 * texturePreloadProgress with a 0..1 fraction and texturePreloadDidFinish by reflection, so both
 * must stay public with these signatures. Each update scales the overlay bar, forwards the
 * fraction to the activity's cocos loading view and sets the percent label.
 */
package com.dreamcortex.dcgt.Loading;

import static com.dreamcortex.dcgt.GameSetting.viewNamed;
import static com.dreamcortex.dcgt.menu.CCPopupView.str;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dreamcortex.dcgraphicengine.DCTextureManager;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.RootActivity;
import com.dreamcortex.iPhoneToAndroid.NSNotification;

/** The loading screen's Android bar and label; inflateView() queues what to load and starts the preload. */
public class LoadingViewController extends FrameLayout {
	public LoadingViewController(Context context) {
		this(context, null);
	}

	public LoadingViewController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(GameSetting.getLayoutId(context, "loadingviewcontroller"), this);
		((RootActivity) context).mUIThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				inflateView();
			}
		});
	}

	protected void inflateView() {
		startPreload();
	}

	protected void startPreload() {
		DCTextureManager.sharedManager().startPreload(this);
	}

	public void updateBar(float percent) {
		setBar(percent);
	}

	public void updateLabel(float percent) {
		setLabel(percent);
	}

	public void texturePreloadProgress(NSNotification notification) {
		updateBar((Float) notification.object());
		updateLabel((Float) notification.object());
	}

	/** All is loaded: the bar shows full for a moment, then the activity moves on to the main menu. */
	public void texturePreloadDidFinish() {
		setBar(1);
		setLabel(1);
		((RootActivity) getContext()).mUIThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((RootActivity) getContext()).loadingDidFinish();
			}
		}, 300);
	}

	private void setBar(float percent) {
		// setScaleX scales about the view's pivot, by default its centre, so 0.5 shows the bar at
		// half width.
		viewNamed(this, "loading_bar_view").setScaleX(percent);
		((RootActivity) getContext()).ccloadingview.updateBar(percent);
	}

	/**
	 * The label shows the rounded percent: 0.456 becomes 46.
	 */
	private void setLabel(float percent) {
		((TextView) viewNamed(this, "loading_bar_label")).setText(str("ui_loading_format", Math.round(percent * 100)));
	}
}
