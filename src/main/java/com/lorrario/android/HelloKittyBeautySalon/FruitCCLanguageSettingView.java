/*
 * Restyles the inherited language picker. onConfigureImagePaths chooses flag images by package
 * name and creates a hidden tick sprite. setPosition lays the flag buttons out in a four-column
 * grid over the background, and updateButton disables the button for the current locale and moves
 * the tick beside it. posFromXIB converts 480x320 layout points using only the image scale's
 * height, and showView scales every child by that same height first.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.Localization;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.setting.CCLanguageSettingView;
import com.dreamcortex.iPhoneToAndroid.NSObject;
import com.dreamcortex.text.TextFormat;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitCCLanguageSettingView extends CCLanguageSettingView {

	public DCSprite tick;
	
	@Override
	protected void onConfigureImagePaths() {
		settingBgPath = "hk_language/languageBG.png";
		
		buttonContainerImagePath =  "hk_language/flag_square.png";
		
		buttonListImagePath = new String[Localization.shareManager().getAvailableLocale().length];
		// The JP package offers only the Japanese flag; the JPKR package and all others get the
		// same ten flags, replacing the array sized from the available locales.
		if (NSObject.sharedActivity.getPackageName().equals("com.lorrario.android.HelloKittyBeautySalonJPKR")) {

			buttonListImagePath = new String[] {
					"hk_language/en.png","hk_language/fr.png",
					"hk_language/zh-t.png","hk_language/zh-s.png","hk_language/de.png",
					"hk_language/ko.png","hk_language/ja.png","hk_language/pt.png",
					"hk_language/es.png","hk_language/it.png"
			};
		} 
		else 
			if (NSObject.sharedActivity.getPackageName().equals("com.lorrario.android.HelloKittyBeautySalonJP")) {

				buttonListImagePath = new String[] {
						"hk_language/ja.png"
				};
			}
		else {
			buttonListImagePath = new String[] {
					"hk_language/en.png","hk_language/fr.png",
					"hk_language/zh-t.png","hk_language/zh-s.png","hk_language/de.png",
					"hk_language/ko.png","hk_language/ja.png","hk_language/pt.png",
					"hk_language/es.png","hk_language/it.png"
			};
		}
		closeButtonPath = "btn_close2.png";
		titleFont = TextFormat.TextFormatWithFontSize(GameUnit.isUsingHD() ? 60 : 30);
		tick = new DCSprite("hk_language/Click.png");
		addChild(tick, 10);
		tick.setVisible(false);
		buttonContainerColor = ccColor3B.ccc3(249, 62, 173);
	}
	
	public void setPosition(){
		mTitle.setPosition(posFromXIB(240, 59));
		mTitle.setColor(ccColor3B.ccc3(249, 62, 173));
		settingBg.setPosition(posFromXIB(240, 159));
		// The grid spans fixed fractions of the background's scaled width and height.
		float pictureWidth = settingBg.getContentSize().width*settingBg.getScaleX()*0.7619048f;
		float pictureHeight = settingBg.getContentSize().height*settingBg.getScaleY()*0.6451613f;
		int stageHorBlockNum = 4;
		int stageVerBlockNum = 3;
		float blockWidth = pictureWidth/stageHorBlockNum;
		// Negative so that each later row sits lower on screen.
		float blockHeight = -pictureHeight/stageVerBlockNum;
		// Centres the grid: the first column sits 1.5 block widths left of screen centre, and the
		// first row one block height above centre, less 10 units.
		float positionX = GameUnit.getDeviceScreenSize().width/2 - (stageHorBlockNum-1)*blockWidth/2;
		float positionY = GameUnit.getDeviceScreenSize().height/2 - (stageVerBlockNum-1)*blockHeight/2-10;
		
		for(int i=0; i<Localization.shareManager().getAvailableLocale().length; i++){
			// Index i fills row i/4, column i%4; e.g. the sixth button (i = 5) goes to row 1,
			// column 1.
			buttonList[i].setPosition(CGPoint.make(positionX+(i%stageHorBlockNum)*blockWidth, positionY+(i/stageHorBlockNum)*blockHeight));
		}
		closeButton.setPosition(posFromXIB(50, 50));
	}
	
	public void updateButton(){
		// An exact locale match always wins; a match on the language before "_" (e.g. "fr" for
		// "fr_CA") is kept only if nothing earlier matched. Other buttons are re-enabled. At least
		// one button must match, or the index stays -1.
		int checkedButton = -1;
		for(int i = 0; i < buttonList.length; i++){
			if(buttonList[i] != null){
				if(buttonMap.get(buttonList[i]).equals(Localization.shareManager().getCurrentLocale())){
					checkedButton = i;
				}else if(buttonMap.get(buttonList[i]).equals(Localization.shareManager().getCurrentLocale().split("_")[0]) && checkedButton == -1){
					checkedButton = i;
				}else{
					buttonList[i].setButtonEnable(true);
				}
			}
		}
		buttonList[checkedButton].setButtonEnable(false);
		// The tick sits 20 units right of the chosen button's centre.
		tick.setPosition(CGPoint.make(buttonList[checkedButton].getPosition().x + 20, buttonList[checkedButton].getPosition().y));
		tick.setVisible(true);
	}
	
	/**
	 * Always scales by the image scale's height; e.g. height 1.5 on an 800-wide stage maps x = 240
	 * to (800 - 720)/2 + 360 = 400.
	 */
	public CGPoint posFromXIB(float x, float y) {
		float xibWidth = 480.f;
		float xibHeight = 320.f;
	
		if (GameUnit.isUsingHD()) {
			xibWidth = 1024;
			xibHeight = 768;
	
			x = (x/480.0f)*xibWidth;
			y = (y/320.0f)*xibHeight;
		}
	
		float pixelX = (STAGESIZE.width - xibWidth*GameUnit.getImageScale().height)/2 + (x * GameUnit.getImageScale().height);
		float pixelY = STAGESIZE.height - ((y) * (GameUnit.getImageScale().height) );
	
		return CGPoint.ccp(pixelX, pixelY);
	}
    
	public void setViewScale(float scale){
		for(CCNode c : children_){
			c.setScale(scale);
		}
	}

	@Override
	public void showView() {
		// Children are scaled by the same height factor posFromXIB uses before the inherited
		// display runs.
		setViewScale(GameUnit.getImageScale().height);
		super.showView();
	}

}
