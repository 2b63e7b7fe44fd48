/*
 * Builds a language picker popup with one flag button per locale reported by Localization, each
 * flag with a tinted container sprite behind it, plus a close button. buttonMap ties each flag
 * button to its locale string. A click finds the locale from the sender, and choose stores it,
 * refreshes which flag is disabled and asks the root activity's menu to redraw its words.
 */
package com.dreamcortex.dcgt.setting;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.Localization;
import com.dreamcortex.dcgt.RootActivity;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.menu.CCMenuView;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.iPhoneToAndroid.NSObject;
import com.dreamcortex.text.TextFormat;

import org.cocos2d.types.ccColor3B;

import java.util.HashMap;
import java.util.Map;

/** One flag button per available locale; a choice sets (and persists) the current locale. */
public class CCLanguageSettingView extends CCPopupView {
	protected String settingBgPath, buttonContainerImagePath, closeButtonPath;
	protected String[] buttonListImagePath;
	protected TextFormat titleFont;
	protected ccColor3B buttonContainerColor;
	protected DCSprite settingBg;
	protected CCLabel_iPhone mTitle;
	protected CCButton[] buttonList;
	protected Map<CCButton, String> buttonMap = new HashMap<CCButton, String>();
	protected CCButton closeButton;

	public CCLanguageSettingView() {
		onConfigureImagePaths();
		settingBg = new DCSprite(settingBgPath);
		addChild(settingBg, 0);
		mTitle = CCLabel_iPhone.makeLabel(str("ui_language_title"), titleFont);
		addChild(mTitle, 3);
		String[] locales = Localization.shareManager().getAvailableLocale();
		buttonList = new CCButton[locales.length];
		for (int i = 0; i < locales.length; i++) {
			// buttonListImagePath must hold at least as many paths as there are locales, matched
			// to them by index.
			CCButton b = button(buttonListImagePath[i], this, "flagOnClick", 2);
			DCSprite container = new DCSprite(buttonContainerImagePath);
			container.setColor(buttonContainerColor);
			// The container is centred in the button's own coordinates and drawn behind the flag
			// at z -1.
			container.setPosition(b.getContentSize().width / 2, b.getContentSize().height / 2);
			b.addChild(container, -1);
			buttonList[i] = b;
			buttonMap.put(b, locales[i]);
		}
		closeButton = button(closeButtonPath, this, "hideView", 2);
		setPosition();
		updateButton();
	}

	/**
	 * Subclasses assign the paths, title font and container colour here. It runs before their own
	 * field initializers, so values set in those initializers would come too late.
	 */
	protected void onConfigureImagePaths() {
	}

	/** Layout hook, run once the buttons exist. */
	public void setPosition() {
		settingBg.setPosition(posFromXIB(240, 160));
		mTitle.setPosition(posFromXIB(240, 60));
		// Four flags per row, 100 apart, and rows 60 apart: the sixth locale (i = 5) is at column
		// 1, row 1, that is (190, 180).
		for (int i = 0; i < buttonList.length; i++)
			buttonList[i].setPosition(posFromXIB(90 + (i % 4) * 100, 120 + (i / 4) * 60));
		closeButton.setPosition(posFromXIB(50, 50));
	}

	/** Marks the current locale's button (disabled), the others enabled. */
	public void updateButton() {
		// Every key in buttonMap is a button from buttonList, so each lookup finds a locale.
		for (CCButton b : buttonList)
			b.setButtonEnable(!buttonMap.get(b).equals(Localization.shareManager().getCurrentLocale()));
	}

	public void flagOnClick(Object sender) {
		choose(buttonMap.get(sender));
	}

	public void choose(String locale) {
		Localization.shareManager().setCurrentLocale(locale);
		updateButton();
		CCMenuView menu = ((RootActivity) NSObject.sharedActivity).mCCMenuView;
		if (menu != null) {
			menu.updateWords();
		}
	}
}
