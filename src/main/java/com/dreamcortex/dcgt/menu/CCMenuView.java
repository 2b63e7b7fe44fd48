package com.dreamcortex.dcgt.menu;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgt.RootActivity;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.inapp.CCInAppPurchase;
import com.dreamcortex.iPhoneToAndroid.NSObject;
import com.dreamcortex.text.TextFormatManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

/** The main menu: a column of buttons, each with its word, calling the RootActivity. */
public class CCMenuView extends CCLayer {
	private float nextY = 70;

	public CCMenuView() {
		RootActivity root = (RootActivity) NSObject.sharedActivity;
		addButton("h7_menu_play", root::playOnClick);
		addButton("h7_menu_profiles", root::showProfileView);
		addButton("h7_menu_settings", root::showSettingView);
		addButton("h7_menu_buy_points", root::showInAppPurchaseView);
		addButton("h7_menu_more_games", root::showCrossPromoteView);
		if (CCInAppPurchase.shouldShowOfferBtn())
			addButton("h7_earn_points", root::earnFreePointOnClick);
	}

	private void addButton(String word, Runnable onClick) {
		CCButton b = new CCButton("btn_base.png");
		b.setLabel(CCLabel_iPhone.makeLabel(CCPopupView.str(word), TextFormatManager.sharedManager().getTextFormat("BUTTON_LABEL")),
				CGPoint.ccp(b.getContentSize().width / 2, b.getContentSize().height / 2), b.getContentSize());
		b.setTarget(new CCPopupView.Tap(onClick), "run");
		b.setPosition(GameUnit.pixelFromXIB(CGPoint.ccp(240, nextY)));
		GameUnit.scale(b, GameUnit.ScaleType.SCREEN_HEIGHT_SCALE);
		addChild(b, 1);
		nextY += 40;
	}

	public void showView() {
		if (getParent() == null)
			DCGraphicEngine.sharedManager().scene().addChild(this, 10);
	}

	public void hideView() {
		removeFromParentAndCleanup(false);
	}
}
