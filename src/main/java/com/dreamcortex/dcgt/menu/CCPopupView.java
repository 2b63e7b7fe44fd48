package com.dreamcortex.dcgt.menu;

import android.content.Context;

import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.iPhoneToAndroid.AutoClass;
import com.dreamcortex.iPhoneToAndroid.NSObject;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import java.util.ArrayList;
import java.util.List;

/** A cocos popup laid out on the 480x320 grid; while shown it hides the rest of the scene, so only its buttons take touches. */
public class CCPopupView extends CCLayer {
	/**
	 * The screen size is read when the view is made.
	 */
	protected CGSize STAGESIZE = GameUnit.getDeviceScreenSize();
	private final List<CCNode> covered = new ArrayList<CCNode>();

	/** Makes the view by name (the game's subclass when there is one) and shows it. */
	public static void open(String className) {
		((CCPopupView) AutoClass.newInstance(className)).showView();
	}

	public static String str(String name, Object... args) {
		Context c = NSObject.sharedActivity;
		// Looked up by resource name; args fill the string's format specifiers.
		return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()), args);
	}

	/** A 480x320 layout point (y from the top) in pixels: the grid scaled by the screen height and centred (HD: its 1024x768 grid). */
	public CGPoint posFromXIB(float x, float y) {
		// s is the height scale, and the grid is centred across the width. Example: on 1136x640
		// without HD, s = 2 and the margin is (1136 - 960) / 2 = 88, so x 240 becomes 568.
		float width = 480, s = GameUnit.getImageScale().height;
		if (GameSetting.DETECT_HD && GameUnit.isUsingHD()) {
			x = x * 1024 / 480;
			y = y * 768 / 320;
			width = 1024;
		}
		return CGPoint.ccp((STAGESIZE.width - width * s) / 2 + x * s, STAGESIZE.height - y * s);
	}

	protected CGPoint screenCenter() {
		// These are layout points, not pixels.
		return CGPoint.ccp(240, 160);
	}

	protected CCButton button(String image, Object target, String selector, int z) {
		CCButton b = new CCButton(image);
		b.setTarget(target, selector);
		addChild(b, z);
		return b;
	}

	public void showView() {
		CCNode scene = DCGraphicEngine.sharedManager().scene();
		for (CCNode n : new ArrayList<CCNode>(scene.getChildren())) {
			// Only visible nodes are recorded, so hideView leaves hidden nodes hidden.
			if (n.getVisible()) {
				covered.add(n);
				n.setVisible(false);
			}
		}
		// z 100 puts the popup above the menu at 10.
		scene.addChild(this, 100);
	}

	public void hideView() {
		removeFromParentAndCleanup(true);
		for (CCNode n : covered)
			n.setVisible(true);
		// Cleared so the next showView starts from an empty list.
		covered.clear();
	}
}
