/*
 * Popup promoting another app: a background, a download button that opens mDownloadLink in a VIEW
 * intent and then closes, and a close button. Subclasses set the image paths and link in
 * onConfigureImagePaths, which runs before any sprite is made.
 */
package com.dreamcortex.dcgt.menu;

import android.content.Intent;
import android.net.Uri;

import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.iPhoneToAndroid.NSObject;

import org.cocos2d.nodes.CCNode;

/** "More games": a notice with a download button that opens the store page, and a close button. */
public class CCCrossPromoteView extends CCPopupView {
	protected String mCrossPromoteDownloadBtnPath;
	protected String mCrossPromoteCloseBtnPath;
	protected String mCrossPromoteBgPath;
	protected String mDownloadLink;

	public CCCrossPromoteView() {
		onConfigureImagePaths();
		DCSprite bg = new DCSprite(mCrossPromoteBgPath);
		bg.setPosition(posFromXIB(240, 160));
		addChild(bg, 0);
		CCButton download = button(mCrossPromoteDownloadBtnPath, this, "downloadOnClick", 1);
		download.setPosition(posFromXIB(240, 250));
		CCButton close = button(mCrossPromoteCloseBtnPath, this, "hideView", 1);
		close.setPosition(posFromXIB(40, 30));
		// Scales every child, background and both buttons alike, by the screen height; positions
		// come from posFromXIB already in pixels.
		for (CCNode c : children_)
			c.setScale(GameUnit.getImageScale().height);
	}

	protected void onConfigureImagePaths() {
	}

	public void downloadOnClick() {
		// The link is parsed only at tap time, so it has to be set by then.
		NSObject.sharedActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadLink)));
		hideView();
	}
}
