/*
 * Popup for buying game points: one button per entry of packageButtonsPath, the player's total
 * inside a status sprite, an earn-free-points button and a back button. The constructor calls
 * onConfigureImagePaths first, so subclasses fill the paths, fonts and packageButtonsPath before
 * anything is built, and it positions everything last. A tapped package's ID goes to the shared
 * purchase manager. When billing answers, the callback refreshes the total and shows a completed
 * or failed message.
 */
package com.dreamcortex.dcgt.inapp;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.iPhoneToAndroid.NSObject;
import com.dreamcortex.text.TextFormat;

import org.cocos2d.nodes.CCNode;

import java.util.HashMap;
import java.util.Map;

import muneris.android.billing.Billing;

/** "Buy points": one button per package, the player's points, an earn-free-points button and back. */
public class CCInAppPurchase extends CCPopupView {
	protected TextFormat _buttonLabelFont, _earnPPLabelFont, _ppLabelFont, _titleLabelFont;
	protected String bgPath, buttonBackPath, ppStatusPath, earnPPPath, earnPPIconPath;
	/**
	 * Taken from the manager when the view is made; setupPositions looks up keys 1 to
	 * packageCount, so packageButtonsPath needs an entry for each of them.
	 */
	protected int packageCount = InAppPurchaseManager.sharedManager().packages.size();
	/**
	 * Package ID to button image, filled by subclasses in onConfigureImagePaths.
	 */
	protected Map<Integer, String> packageButtonsPath = new HashMap<Integer, String>();
	protected Map<Integer, CCButton> packageButtons = new HashMap<Integer, CCButton>();
	protected DCSprite _bg, _ppStatus, _earnPPIcon;
	protected CCButton _buttonBack, _buttonEarnPP;
	protected CCLabel_iPhone _ppLabel, _earnPPLabel, _backLabel, _resultLabel;

	public CCInAppPurchase() {
		onConfigureImagePaths();
		setupBackgroundSprite();
		_buttonBack = button(buttonBackPath, this, "hideView", 3);
		_backLabel = CCLabel_iPhone.makeLabel(str("ui_button_back"), _buttonLabelFont);
		addChild(_backLabel, 4);
		_ppStatus = new DCSprite(ppStatusPath);
		addChild(_ppStatus, 2);
		// This button calls the shared activity, not this view.
		_buttonEarnPP = button(earnPPPath, NSObject.sharedActivity, "earnFreePointOnClick", 3);
		_buttonEarnPP.setVisible(shouldShowOfferBtn());
		// HashMap order does not matter here, since setupPositions places each button by its key.
		for (Map.Entry<Integer, String> e : packageButtonsPath.entrySet()) {
			packageButtons.put(e.getKey(), button(e.getValue(), this, "packageOnClick", 3));
		}
		_resultLabel = CCLabel_iPhone.makeLabel("", _ppLabelFont);
		_resultLabel.setPosition(posFromXIB(240, 300));
		addChild(_resultLabel, 4);
		setupInfoLabels();
		setupPositions();
	}

	/** Offers (free points) come through the SDK. */
	public static boolean shouldShowOfferBtn() {
		return InAppPurchaseManager.sharedManager().munerisEnabled;
	}

	protected void onConfigureImagePaths() {
		// All four fonts share one 16-point format unless a subclass sets others.
		_buttonLabelFont = _earnPPLabelFont = _ppLabelFont = _titleLabelFont = TextFormat.TextFormatWithFontSize(16);
	}

	protected void setupBackgroundSprite() {
		_bg = new DCSprite(bgPath);
		willScaleToScreenSize(_bg, true);
		_bg.setPosition(posFromXIB(240, 160));
		addChild(_bg, 1);
	}

	protected void setupInfoLabels() {
		// The total is read once here and refreshed only when a purchase answers.
		_ppLabel = CCLabel_iPhone.makeLabel("" + GamePointManager.sharedManager().gamePoint(), _ppLabelFont);
		_ppStatus.addChild(_ppLabel, 1);
		_earnPPLabel = CCLabel_iPhone.makeLabel(str("earn_free_coins", GameSetting.GAMEPOINT_PLURALNAME), _earnPPLabelFont);
		_buttonEarnPP.addChild(_earnPPLabel, 1);
	}

	protected void setupPositions() {
		_buttonBack.setPosition(posFromXIB(22, 21));
		_ppStatus.setPosition(posFromXIB(240, 65));
		for (int i = 1; i <= packageCount; i++)
			packageButtons.get(i).setPosition(posFromXIB(56 + (i - 1) * 92, 148));
		_buttonEarnPP.setPosition(posFromXIB(240, 245));
	}

	/** Stretched to the screen's image scale when fill, else scaled evenly by the screen height. */
	protected void willScaleToScreenSize(CCNode node, boolean fill) {
		GameUnit.scale(node, fill ? GameUnit.ScaleType.FLAT : GameUnit.ScaleType.SCREEN_HEIGHT_SCALE);
	}

	public void packageOnClick(Object sender) {
		// Matches the button by identity; its key is the package ID.
		for (Map.Entry<Integer, CCButton> e : packageButtons.entrySet()) {
			if (e.getValue() == sender)
				buy(e.getKey());
		}
	}

	public void buy(int id) {
		InAppPurchaseManager.sharedManager().purchase(id, new Billing.Callback() {
			@Override
			public void onPurchaseResult(String sku, boolean paid) {
				// The manager adds the points before this callback runs, so a paid purchase
				// already shows in the new total.
				_ppLabel.setString("" + GamePointManager.sharedManager().gamePoint());
				_resultLabel.setString(str(paid ? "purchase_complete_msg" : "purchase_failed_msg", GameSetting.GAMEPOINT_PLURALNAME));
			}
		});
	}
}
