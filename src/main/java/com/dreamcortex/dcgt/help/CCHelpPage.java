/*
 * Popup showing one help page at a time, with titles and texts taken from two string arrays that
 * are looked up by name in the app resources. The constructor builds in a fixed order.
 * onConfigureImagePaths runs before any button or label so a subclass can set the paths and fonts
 * they read, and turnPage(0) runs last to show the first page once the labels and buttons exist.
 * The arrow buttons route through pageOnClick and the close button calls hideView.
 */
package com.dreamcortex.dcgt.help;

import android.content.res.Resources;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.iPhoneToAndroid.NSObject;
import com.dreamcortex.text.TextFormat;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/** Help pages: a title (desc) and a text (desc2) per page from the string arrays help_titles / help_texts. */
public class CCHelpPage extends CCPopupView {
	protected CCColorLayer layerBg;
	protected DCSprite helpBg;
	protected CCLabel_iPhone desc, desc2;
	protected String leftButtonPath, rightButtonPath, closeButtonPath;
	protected TextFormat descFont;
	protected float fontSize;
	protected CCButton leftButton, rightButton, closeButton;
	protected int page;
	/**
	 * turnPage reads both arrays at the same index, so texts needs at least as many entries as
	 * titles.
	 */
	private final String[] titles, texts;

	public CCHelpPage() {
		Resources res = NSObject.sharedActivity.getResources();
		String pkg = NSObject.sharedActivity.getPackageName();
		titles = res.getStringArray(res.getIdentifier("help_titles", "array", pkg));
		texts = res.getStringArray(res.getIdentifier("help_texts", "array", pkg));
		// Black at alpha 160 dims the scene behind the page.
		layerBg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 160));
		addChild(layerBg, 0);
		onConfigureImagePaths();
		helpBg = new DCSprite("help_bg.png");
		helpBg.setScale(GameUnit.getImageScale().height);
		helpBg.setPosition(STAGESIZE.width / 2, STAGESIZE.height / 2);
		addChild(helpBg, 1);
		leftButton = button(leftButtonPath, this, "pageOnClick", 2);
		rightButton = button(rightButtonPath, this, "pageOnClick", 2);
		closeButton = button(closeButtonPath, this, "hideView", 2);
		setupInfoLabels();
		setupPositions();
		turnPage(0);
	}

	protected void onConfigureImagePaths() {
		descFont = TextFormat.TextFormatWithFontSize(16);
		fontSize = 16;
	}

	protected void setupInfoLabels() {
		// Both labels span 80% of the scaled background width, and h is the scaled background
		// height.
		float w = helpBg.getContentSize().width * helpBg.getScaleX() * 0.8f;
		float h = helpBg.getContentSize().height * helpBg.getScaleY();
		desc = CCLabel_iPhone.makeLabel("", CGSize.make(w, h * 0.2f), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", descFont.fontSize);
		// The title sits 35% of the background height above centre; the text box, 60% high, sits
		// just below centre.
		desc.setPosition(STAGESIZE.width / 2, STAGESIZE.height / 2 + h * 0.35f);
		addChild(desc, 3);
		desc2 = CCLabel_iPhone.makeLabel("", CGSize.make(w, h * 0.6f), CCLabel.TextAlignment.LEFT, "DEFAULT_FONT", fontSize);
		desc2.setPosition(STAGESIZE.width / 2, STAGESIZE.height / 2 - h * 0.05f);
		addChild(desc2, 3);
	}

	protected void setupPositions() {
		// Layout-grid points with y from the top: the arrows sit mid-left and mid-right, and close
		// sits at the top right.
		leftButton.setPosition(posFromXIB(30, 160));
		rightButton.setPosition(posFromXIB(450, 160));
		closeButton.setPosition(posFromXIB(450, 30));
	}

	public void pageOnClick(Object sender) {
		// Any sender other than the left button counts as forward.
		turnPage(sender == leftButton ? -1 : 1);
	}

	/** Moves by step pages, staying within the first and the last page. */
	public void turnPage(int step) {
		// Clamped: with 3 titles, page 2 plus 1 stays 2 and page 0 minus 1 stays 0; at least one
		// title is needed, because page 0 is read even when the arrays are empty.
		page = Math.max(0, Math.min(titles.length - 1, page + step));
		desc.setString(titles[page]);
		desc2.setString(texts[page]);
		// Each arrow is hidden at its end of the book.
		leftButton.setVisible(page > 0);
		rightButton.setVisible(page < titles.length - 1);
	}
}
