/*
 * Settings popup whose sound and music buttons toggle the SoundEngine flags, swapping each
 * button's image and centred caption between the on and off variants. The state is read from
 * SoundEngine when the view is created, kept in bSfxEnable and bBgmEnable, and flipped locally on
 * each click before being written back. Other buttons open the help page or the language picker.
 * When GameSetting allows a user-chosen resolution, an HD button switches HD/SD and rebuilds this
 * view.
 */
package com.dreamcortex.dcgt.setting;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.sound.SoundEngine;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;

/** Settings: sound and music on/off, HD/SD, language, info (help pages), close. */
public class CCSettingView extends CCPopupView {
	protected String settingBgPath, soundButtonOnPath, musicButtonOnPath, soundButtonOffPath, musicButtonOffPath;
	protected String closeButtonPath, CSButtonPath, languageSettingButtonPath, HDButtonPath;
	protected String soundOn, soundOff, musicOn, musicOff;
	protected DCSprite settingBg;
	protected CCButton closeButton, soundButton, musicButton, CSButton, languageSettingButton, HDButton;
	protected CCLabel_iPhone mTitle, soundLabel, musicLabel, languageSettingLabel, HDButtonLabel;
	protected float fontSize = 16;
	protected float PIXELSCALE = GameUnit.getImageScale().height;
	/**
	 * Field initializers run before the constructor body, so both flags hold the engine state at
	 * creation and choose the first images and captions.
	 */
	protected boolean bSfxEnable = SoundEngine.sharedManager().isEffectsEnabled();
	protected boolean bBgmEnable = SoundEngine.sharedManager().isMusicEnabled();

	public CCSettingView() {
		onConfigureImagePaths();
		settingBg = new DCSprite(settingBgPath);
		addChild(settingBg, 0);
		closeButton = button(closeButtonPath, this, "hideView", 2);
		soundButton = button(bSfxEnable ? soundButtonOnPath : soundButtonOffPath, this, "soundOnClick", 2);
		musicButton = button(bBgmEnable ? musicButtonOnPath : musicButtonOffPath, this, "musicOnClick", 2);
		CSButton = button(CSButtonPath, this, "CSOnClick", 2);
		languageSettingButton = button(languageSettingButtonPath, this, "languageOnClick", 2);
		// HDButton stays null when user-preferred resolution is off, so any override of
		// setPosition must check it.
		if (GameSetting.USING_USER_PREFER_RESOLUTION)
			HDButton = button(HDButtonPath, this, "HDOnClick", 2);
		setupInfoLabels();
		setPosition();
	}

	/**
	 * Must set the image paths and the four captions, which the constructor and setupInfoLabels
	 * read right after. A subclass's own field initializers have not run yet at that point.
	 */
	protected void onConfigureImagePaths() {
	}

	protected void setupInfoLabels() {
		// Captions are children of their buttons at z 1, so they follow the buttons wherever
		// setPosition puts them.
		soundLabel = CCLabel_iPhone.makeLabel(bSfxEnable ? soundOn : soundOff, CGSize.zero(), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", fontSize);
		soundButton.addChild(soundLabel, 1);
		musicLabel = CCLabel_iPhone.makeLabel(bBgmEnable ? musicOn : musicOff, CGSize.zero(), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", fontSize);
		musicButton.addChild(musicLabel, 1);
	}

	/** Layout hook, run once the buttons and labels exist. */
	public void setPosition() {
		settingBg.setPosition(posFromXIB(240, 160));
	}

	public void soundOnClick() {
		// The flag is flipped first; the engine, caption and image are then all set from that same
		// value, so they agree.
		bSfxEnable = !bSfxEnable;
		SoundEngine.sharedManager().setEffectsEnabled(bSfxEnable);
		soundLabel.setString(bSfxEnable ? soundOn : soundOff);
		soundButton.setImage(bSfxEnable ? soundButtonOnPath : soundButtonOffPath);
	}

	public void musicOnClick() {
		bBgmEnable = !bBgmEnable;
		SoundEngine.sharedManager().setMusicEnabled(bBgmEnable);
		musicLabel.setString(bBgmEnable ? musicOn : musicOff);
		musicButton.setImage(bBgmEnable ? musicButtonOnPath : musicButtonOffPath);
	}

	public void CSOnClick() {
		open("com.dreamcortex.dcgt.help.CCHelpPage");
	}

	public void languageOnClick() {
		open("com.dreamcortex.dcgt.setting.CCLanguageSettingView");
	}

	/** Switches HD/SD (persisted by GameUnit); views built from now on use it, this one is rebuilt at once. */
	public void HDOnClick() {
		GameUnit.setUsingHD(!GameUnit.isUsingHD());
		hideView();
		open("com.dreamcortex.dcgt.setting.CCSettingView");
	}
}
