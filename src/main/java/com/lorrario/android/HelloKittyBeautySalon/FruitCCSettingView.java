/*
 * Sets up the settings panel: it fills in the base view's image paths and on/off captions, builds
 * a title and captions for the sound, music, language and HD buttons, and lays everything out in
 * 480x320 design coordinates. setupInfoLabels reads the buttons' sizes, so the buttons must exist
 * before it runs. setPosition moves labels that setupInfoLabels creates, so it has to run after
 * it. showView scales every direct child before handing over to the base view.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.setting.CCSettingView;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class FruitCCSettingView extends CCSettingView{

	/**
	 * Only assigns fields. The HD button image is chosen from the mode GameUnit reports at the
	 * time of this call.
	 */
	public void onConfigureImagePaths()
	{
		settingBgPath				=	"hk_language/languageBG.png";
		
		soundButtonOnPath			=	"hk_setting/btn_sound_on.png";
		musicButtonOnPath			=	"hk_setting/btn_music_on.png";
		soundButtonOffPath			=	"hk_setting/btn_sound_off.png";
		musicButtonOffPath			=	"hk_setting/btn_music_off.png";
		closeButtonPath				=	"btn_close2.png";
		CSButtonPath				=	"hk_setting/Btn_Info.png";
		languageSettingButtonPath	=	"hk_setting/Btn_Language.png";
		HDButtonPath  =  GameUnit.isUsingHD() ?"hk_setting/Btn_HD.png" : "hk_setting/Btn_SD.png";
		
		// These captions are read by setupInfoLabels, which picks soundOn or soundOff from
		// bSfxEnable and musicOn or musicOff from bBgmEnable.
		soundOn = "Sound ON";
		soundOff = "Sound OFF";
		musicOn = "Music ON";
		musicOff = "Music OFF";
}
	
	/**
	 * Button and title positions go through posFromXIB. Captions are children of their buttons, so
	 * their positions are local to the button. width/1.6 puts a caption's center at 62.5% of the
	 * button width; a 160-wide button gives x=100.
	 */
	public void setPosition()
	{
		settingBg.setPosition(posFromXIB(240, 159));
		CGPoint buttonPoint = CGPoint.make(0.5f, 0.5f);
		closeButton.setPosition(posFromXIB(50, 50));closeButton.setAnchorPoint(buttonPoint);

		soundLabel.setPosition(soundButton.getContentSize().width/1.6f, soundButton.getContentSize().height/2);// soundLabel is child of the soundButton node
		musicLabel.setPosition(musicButton.getContentSize().width/1.6f, musicButton.getContentSize().height/2);// musicLabel is child of the musicButton node
		
		mTitle.setPosition(posFromXIB(240,59));
		mTitle.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
		// Replaces the black colour that setupInfoLabels gave the title.
		mTitle.setColor(ccColor3B.ccc3(249, 62, 173));
		
		CSButton.setPosition(posFromXIB(400, 255));
		languageSettingButton.setPosition(posFromXIB(140, 110));

		languageSettingLabel.setPosition(CGPoint.make(languageSettingButton.getContentSize().width/1.6f,languageSettingButton.getContentSize().height/2));
		musicButton.setPosition(posFromXIB(140, 170 ));
		soundButton.setPosition(posFromXIB(330, 170 ));
		
		// HDButtonLabel is only created when HDButton exists, so both are handled inside this
		// check.
		if (HDButton!=null) {
			HDButton.setPosition(posFromXIB(330, 110));
			HDButtonLabel.setPosition(HDButton.getContentSize().width/1.6f, HDButton.getContentSize().height/2);
		}
		
		// This later call sets CSButton's final position, (400,230), in place of the (400,255) set
		// above.
		CSButton.setPosition(posFromXIB(400, 230));
	}
	
	protected void setupInfoLabels()
	{
		// fontSize itself is multiplied, so in HD the doubled size stays in the field, and it
		// doubles again on each further call.
		int fontsizeAdjust = 1;
		if(GameUnit.isUsingHD())fontsizeAdjust=2;
		
		fontSize = fontSize*fontsizeAdjust;
		mTitle =  CCLabel_iPhone.makeLabel("Setting", 
	            CGSize.zero(), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", 30*fontsizeAdjust);
	    mTitle.setColor(ccColor3B.ccc3(0, 0, 0));
	    // This centre position is temporary, because setPosition moves the title to (240,59).
	    mTitle.setPosition(posFromXIB(screenCenter().x,screenCenter().y));
	    mTitle.setScale(PIXELSCALE);
	    
	    addChild(mTitle, 4);
		
	    // The caption shows the current on/off state. It is added as a child of its button at z 1,
	    // so it moves and scales with the button.
	    soundLabel = CCLabel_iPhone.makeLabel(bSfxEnable ? soundOn:soundOff, 
	            CGSize.zero(), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", fontSize);
		soundLabel.setPosition(CGPoint.make(soundButton.getContentSize().width/2, soundButton.getContentSize().height/2));
		soundButton.addChild(soundLabel, 1);
		
		musicLabel = CCLabel_iPhone.makeLabel(bBgmEnable ? musicOn:musicOff, 
		        CGSize.zero(), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", fontSize);
		musicLabel.setPosition(CGPoint.make(musicButton.getContentSize().width/2, musicButton.getContentSize().height/2));
		musicButton.addChild(musicLabel, 1);
		
		if(languageSettingButton != null){
			languageSettingLabel = CCLabel_iPhone.makeLabel("Languages", 
			        CGSize.zero(), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", fontSize);
			languageSettingLabel.setPosition(CGPoint.make(languageSettingButton.getContentSize().width/2, languageSettingButton.getContentSize().height/2));
			languageSettingButton.addChild(languageSettingLabel, 1);
		}
		
		if(HDButton != null) {
			// The caption names the other mode, so it reads "Switch to SD" while HD is in use. It
			// is attached with setLabel rather than addChild.
			HDButtonLabel = CCLabel_iPhone.makeLabel("Switch to " + (GameUnit.isUsingHD() ? "SD":"HD"), 
			        CGSize.zero(), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", fontSize);
			HDButton.setLabel(HDButtonLabel , CGPoint.make(HDButton.getContentSize().width/2, HDButton.getContentSize().height/2));
		}
	}
	public CGPoint posFromXIB(float wX,float wY)
	{
		// Rescales only when HD is in use and DETECT_HD is off. For example, (240,159) becomes
		// (1024*240/480, 768*159/320) = (512, 381.6) before the base conversion.
		if(!GameSetting.DETECT_HD && GameUnit.isUsingHD()){
			wX = 1024*wX/480;// XIB coordinates are in 480x320 mode
			wY = 768*wY/320;
		}
		return super.posFromXIB( wX,wY);
	}
	
	public void setViewScale(float vScale)
	{
		// Only direct children are scaled. Captions nested in buttons grow through their parent's
		// scale.
		for(CCNode childNode: children_)
			childNode.setScale(vScale);
	}
	
	public void showView()
	{
		// The height component of the image scale is used as one uniform factor for both axes.
		setViewScale(GameUnit.getImageScale().height);
		super.showView();
	}
	
}
