/*
 * Main-menu layer that stacks buttons down the screen, each labelled with a localized string and
 * wired by method name to the root activity. It maps each label to its string name so updateWords
 * can reload the texts after a language change. The earn-free-points button is added only when
 * offers are on. showView adds the layer once, and hideView removes it without cleanup so it can
 * be shown again.
 */
package com.dreamcortex.dcgt.menu;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.RootActivity;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.inapp.CCInAppPurchase;
import com.dreamcortex.iPhoneToAndroid.NSObject;
import com.dreamcortex.text.TextFormatManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

import java.util.HashMap;
import java.util.Map;

/** The main menu: a column of buttons, each with its word (the words that name points take the game's name for them), calling the RootActivity. */
public class CCMenuView extends CCLayer {
	/**
	 * Next button's y on the 480x320 grid, from the top; it grows by 40, giving 70, 110, 150, 190,
	 * 230 and 270 for six buttons.
	 */
	private float nextY = 70;
	private final Map<CCLabel_iPhone, String> words = new HashMap<CCLabel_iPhone, String>();

	public CCMenuView() {
		RootActivity root = (RootActivity) NSObject.sharedActivity;
		addButton("ui_button_play", root, "playOnClick");
		addButton("ui_profile_change_title", root, "showProfileView");
		addButton("ui_button_option", root, "showSettingView");
		addButton("ui_button_getpp", root, "showInAppPurchaseView");
		addButton("ui_button_moreapps", root, "showCrossPromoteView");
		if (CCInAppPurchase.shouldShowOfferBtn())
			addButton("earn_free_coins", root, "earnFreePointOnClick");
	}

	private void addButton(String word, Object target, String selector) {
		CCButton b = new CCButton("btn_base.png");
		// Every word gets the points' plural name as a format argument; words without a
		// placeholder ignore it.
		CCLabel_iPhone label = CCLabel_iPhone.makeLabel(CCPopupView.str(word, GameSetting.GAMEPOINT_PLURALNAME), TextFormatManager.sharedManager().getTextFormat("BUTTON_LABEL"));
		b.setLabel(label, CGPoint.ccp(b.getContentSize().width / 2, b.getContentSize().height / 2), b.getContentSize());
		words.put(label, word);
		b.setTarget(target, selector);
		b.setPosition(GameUnit.pixelFromXIB(CGPoint.ccp(240, nextY)));
		// Scaling after positioning leaves the button centred on its grid point.
		GameUnit.scale(b, GameUnit.ScaleType.SCREEN_HEIGHT_SCALE);
		addChild(b, 1);
		nextY += 40;
	}

	/** The button words again, in the current language. */
	public void updateWords() {
		for (Map.Entry<CCLabel_iPhone, String> entry : words.entrySet()) {
			entry.getKey().setString(CCPopupView.str(entry.getValue(), GameSetting.GAMEPOINT_PLURALNAME));
		}
	}

	public void showView() {
		// The parent check keeps a second call from adding the layer twice.
		if (getParent() == null)
			DCGraphicEngine.sharedManager().scene().addChild(this, 10);
	}

	public void hideView() {
		removeFromParentAndCleanup(false);
	}
}
