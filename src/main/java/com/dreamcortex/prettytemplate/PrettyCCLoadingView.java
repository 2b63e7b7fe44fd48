/*
 * Builds a loading-screen layer once, in its constructor: a full-window background, an optional
 * title, a bar base with a fill bar on it, and a bitmap-font percent label. Subclasses supply the
 * image paths through onConfigureImagePaths, which runs before any sprite is made. The owner
 * reports progress through updateBar, and the scheduled process method redraws the label each
 * tick.
 */
package com.dreamcortex.prettytemplate;

import android.app.Activity;

import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.gamesystem.GameUnit;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGSize;

/** The loading screen: background, optional title, a bar on its base growing with updateBar, a percent label. */
public class PrettyCCLoadingView extends CCLayer {
	protected String loadingBarBgPath, loadingBarPath, bgPath, titlePath = "", loadingCharPath;
	protected CCNode iLoadingBar;
	protected CCBitmapFontAtlas iLoadingLabel;
	protected float mProgress, mBarScale, mElapsed;

	public PrettyCCLoadingView(Activity activity) {
		onConfigureImagePaths();
		onConfigureSoundPaths();
		CGSize win = CCDirector.sharedDirector().winSize();
		float scale = GameUnit.getImageScale().width;
		DCSprite bg = new DCSprite(bgPath);
		bg.setPosition(win.width / 2, win.height / 2);
		// Stretched to the window on both axes; max(1, ...) keeps an empty texture from dividing
		// by zero.
		bg.setScaleX(win.width / Math.max(1, bg.getContentSize().width));
		bg.setScaleY(win.height / Math.max(1, bg.getContentSize().height));
		addChild(bg, 0);
		if (!titlePath.isEmpty()) {
			DCSprite title = new DCSprite(titlePath);
			title.setScale(scale);
			title.setPosition(win.width / 2, win.height * 0.7f);
			addChild(title, 1);
		}
		DCSprite barBase = new DCSprite(loadingBarBgPath);
		barBase.setScale(scale);
		barBase.setPosition(win.width / 2, win.height * 0.15f);
		addChild(barBase, 2);
		mBarScale = scale;
		iLoadingBar = new DCSprite(loadingBarPath);
		// Anchored at its left middle so scaling x grows it rightward; its left edge sits half its
		// full scaled width left of centre.
		iLoadingBar.setAnchorPoint(0, 0.5f);
		iLoadingBar.setScaleY(scale);
		iLoadingBar.setPosition(win.width / 2 - iLoadingBar.getContentSize().width * scale / 2, barBase.getPosition().y);
		addChild(iLoadingBar, 3);
		iLoadingLabel = CCBitmapFontAtlas.bitmapFontAtlas("0%", loadingCharPath);
		iLoadingLabel.setPosition(win.width / 2, barBase.getPosition().y + barBase.getContentSize().height * scale);
		addChild(iLoadingLabel, 4);
		updateBar(0);
		schedule("process");
	}

	protected void onConfigureImagePaths() {
	}

	protected void onConfigureSoundPaths() {
	}

	/** progress 0..1 */
	public void updateBar(float progress) {
		mProgress = Math.min(1, progress);
		// Only the upper end is clamped; e.g. progress 0.5 with image scale 2 gives x scale 1.
		iLoadingBar.setScaleX(mProgress * mBarScale);
	}

	/** Each tick: the percent with a cycling ellipsis. */
	public void process(float dt) {
		mElapsed += dt;
		// The dot count is (int)(elapsed*2) % 4, so 0 to 3 dots change every half second; e.g.
		// elapsed 1.6 gives 3 dots, and progress 0.456 shows 46%.
		iLoadingLabel.setString(Math.round(mProgress * 100) + "%" + "...".substring(0, (int) (mElapsed * 2) % 4));
	}
}
