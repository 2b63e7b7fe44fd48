/*
 * Keeps the screen size as static state and converts among pixels, a 48x32 unit grid spanning the
 * screen, and a 480x320 layout grid. init has to run first; otherwise the 480x320 default and
 * 10x10 unit size apply. Unit and layout y run from the top and pixel y from the bottom, so each
 * conversion flips y against the screen height. The HD flag is read once from preferences, cached,
 * and chooses the reference size for the image scale.
 */
package com.dreamcortex.dcgt.gamesystem;

import android.content.Context;
import android.content.SharedPreferences;

import com.dreamcortex.dcgt.GameSetting;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/** Screen, image scale and units: 48x32 units over the screen; unit and XIB points count y from the top, pixels from the bottom. */
public class GameUnit {
	public enum ScaleType { FLAT, SCREEN_HEIGHT_SCALE, SCREEN_WIDTH_SCALE }

	private static final String PREF_HD = "hd";
	public static CGSize UNIT_SIZE = CGSize.make(10, 10);
	private static CGSize screenSize = CGSize.make(480, 320);
	private static Boolean usingHD;

	public static void init(int screenWidth, int screenHeight) {
		screenSize = CGSize.make(screenWidth, screenHeight);
		// For example, a 960x640 screen gives units of 20x20 pixels.
		UNIT_SIZE = CGSize.make(screenWidth / 48f, screenHeight / 32f);
	}

	public static CGSize getDeviceScreenSize() {
		return CGSize.make(screenSize.width, screenSize.height);
	}

	public static CGSize getImageScale() {
		// HD images are sized for 1024x768 and others for 480x320; a 960x640 screen without HD
		// scales by 2 on each side.
		return isUsingHD() ? CGSize.make(screenSize.width / 1024f, screenSize.height / 768f)
				: CGSize.make(screenSize.width / 480f, screenSize.height / 320f);
	}

	public static boolean isUsingHD() {
		// A null Boolean means the preference has not been read yet; reading it needs
		// GameSetting's context.
		if (usingHD == null)
			usingHD = prefs().getBoolean(PREF_HD, false);
		return usingHD;
	}

	public static void setUsingHD(boolean hd) {
		usingHD = hd;
		prefs().edit().putBoolean(PREF_HD, hd).apply();
	}

	private static SharedPreferences prefs() {
		return GameSetting.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static CGPoint pixelFromUnit(CGPoint unit) {
		// Example on 960x640: unit (24, 8) becomes (480, 640 - 160) = (480, 480).
		return CGPoint.make(unit.x * UNIT_SIZE.width, screenSize.height - unit.y * UNIT_SIZE.height);
	}

	public static CGPoint unitFromPixel(CGPoint pixel) {
		return CGPoint.make(pixel.x / UNIT_SIZE.width, (screenSize.height - pixel.y) / UNIT_SIZE.height);
	}

	public static float pixelLengthFromUnitLength(float length) {
		// Uses only the unit width, so it assumes a horizontal length.
		return length * UNIT_SIZE.width;
	}

	public static float pixelWidthFromUnitWidth(float width) {
		return pixelLengthFromUnitLength(width);
	}

	public static CGPoint pixelFromXIB(CGPoint xib) {
		// Example on 960x640: layout point (240, 160) becomes (480, 320), the centre.
		return CGPoint.make(xib.x * screenSize.width / 480f, screenSize.height - xib.y * screenSize.height / 320f);
	}

	/** FLAT stretches the node to the screen's image scale; the others scale it evenly by one side. */
	public static void scale(CCNode node, ScaleType type) {
		CGSize s = getImageScale();
		switch (type) {
		case FLAT:
			node.setScaleX(s.width);
			node.setScaleY(s.height);
			break;
		case SCREEN_HEIGHT_SCALE:
			node.setScale(s.height);
			break;
		case SCREEN_WIDTH_SCALE:
			node.setScale(s.width);
		}
	}
}
