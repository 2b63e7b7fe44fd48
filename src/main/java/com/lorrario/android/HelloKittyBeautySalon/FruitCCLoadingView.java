/*
 * Sets the loading screen's bar, background and font assets and adds a cursor sprite that follows
 * the loading bar. The constructor places the cursor at the bar's position once the inherited
 * constructor has built the bar, and updateBar moves it to the bar's current scaled end.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.app.Activity;

import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.prettytemplate.PrettyCCLoadingView;

import org.cocos2d.types.CGPoint;

public class FruitCCLoadingView extends PrettyCCLoadingView{
	 /**
	  * Field initialisers run only after the superclass constructor returns, so this is still null
	  * during that constructor; the null check in updateBar covers any call made then.
	  */
	 protected DCSprite loadingCursor = new DCSprite("icon_hk.png");
	 protected void onConfigureImagePaths() {	 
	  	super.onConfigureImagePaths();
	  	loadingBarBgPath = "ui_loadingbar_base.png";
	  	loadingBarPath = "ui_loadingbar.png";
	  	bgPath = "hk_Title/COVER_16_9.jpg";
	  	titlePath = "";
	  	loadingCharPath = "arial16.fnt";
	 }
	 protected void onConfigureSoundPaths() {
	  	super.onConfigureSoundPaths();
	 }
	 public FruitCCLoadingView(Activity activity) {
	  	super(activity);
	  	addChild(loadingCursor, 5);
	  	// Starts at the bar's origin at z-order 5, above the bar.
	  	loadingCursor.setPosition(CGPoint.make(iLoadingBar.getPosition().x, iLoadingBar.getPosition().y));
	 }
	 public void updateBar(float startX) {
	  	
	  	super.updateBar(startX);
	  	// keep the cursor at the right end of the scaled bar
	  	if(iLoadingBar != null && loadingCursor != null)
	  	{
	  		loadingCursor.setPosition(CGPoint.make(iLoadingBar.getPosition().x + iLoadingBar.getContentSize().width*(iLoadingBar.getScaleX()), iLoadingBar.getPosition().y));
	  	}
	 }
}
