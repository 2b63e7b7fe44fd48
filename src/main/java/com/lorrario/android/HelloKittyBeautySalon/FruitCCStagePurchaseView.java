/*
 * Configures and lays out a purchase dialog on top of CCStagePurchaseView. onConfigureImagePaths
 * sets image paths and HD or non-HD fonts, setupButtons builds icons and buttons from them, and
 * setupPositions places everything and adds the game-point sprites and title. setupButtons and
 * setupBackgroundSprite read fonts set in onConfigureImagePaths, and setupPositions reads buttons
 * made in setupButtons, so the calls must run in that order. showView rescales and animates the
 * dialog, and update refreshes the point count and buy state.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.stage.CCStagePurchaseView;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.sound.SoundEngine;
import com.dreamcortex.text.TextFormat;
import com.dreamcortex.text.TextFormatManager;
import com.dreamcortex.utilities.Utilities;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class FruitCCStagePurchaseView extends CCStagePurchaseView
{
	/**
	 * Built in setupPositions from the base class's _title and drawn at z 11.
	 */
	protected CCLabel_iPhone _titleLabel;
	protected TextFormat titleFont;
	protected String gamePointStatusPath;
	protected String gamePointAddLogoPath;
	protected String cashStatusPath;
	/**
	 * Bitmap-font copy of the player's game points; created only when the item costs game points,
	 * otherwise null, which update checks before refreshing it.
	 */
	protected CCBitmapFontAtlas _ppLabel;
	/**
	 * Created only when _gamePt is above zero and stays null otherwise, like _ppLabel and _ppIcon.
	 */
	protected DCSprite _ppStatus;
	protected DCSprite _ppIcon;
	protected String ppFont;
	protected DCSprite _cashStatus;
	
	/**
	 * Delegates unchanged to the base conversion; every layout coordinate in this class passes
	 * through it.
	 */
	@Override
	public CGPoint posFromXIB(float x, float y)
	{
		return super.posFromXIB(x, y);
	}
	
	@Override
	protected void onConfigureImagePaths()
	{
		this.mBGImagePath = "Gameplay_UpgradeMenu.png";
		
		this.mGamePointIconPath = "hk_purchase/point_Big.png";
		this.mGetGamePtButtonPath = "btn_hire.png";
		this.mMoneyIconPath = "hk_transferMoney/money_Big.png";
		this.mGetMoneyButtonPath = "btn_hire.png";
		this.mPurchaseOKButtonPath = "btn_hire.png";
		this.mPurchaseCancelButtonPath = "btn_close2.png";
		this.ppFont = "arial16.fnt";
		
		// HD uses explicit larger sizes, while non-HD takes the three item fonts from
		// TextFormatManager by key.
		if (GameUnit.isUsingHD())
		{
			titleFont = TextFormat.TextFormatWithFontSize(40);
			mGetGamePtBtnLabelFont = TextFormat.TextFormatWithFontSize(20);
			mGetMoneyBtnLabelFont = TextFormat.TextFormatWithFontSize(28);
			mPurchaseOKBtnLabelFont = TextFormat.TextFormatWithFontSize(40);
			mGamePointLabelFont = TextFormat.TextFormatWithFontSize(28);
			mPurchaseItemNameFont = TextFormat.TextFormatWithFontSize(36);
			mPurchaseItemCostFont = TextFormat.TextFormatWithFontSize(64);
			mPurchaseItemDescFont = TextFormat.TextFormatWithFontSize(24);
		}
		else 
		{
			
			titleFont = TextFormat.TextFormatWithFontSize(18);
			mGetGamePtBtnLabelFont = TextFormat.TextFormatWithFontSize(12);
			mGetMoneyBtnLabelFont = TextFormat.TextFormatWithFontSize(14);
			mPurchaseOKBtnLabelFont = TextFormat.TextFormatWithFontSize(20);
			mGamePointLabelFont = TextFormat.TextFormatWithFontSize(14);
			
			mPurchaseItemNameFont = TextFormatManager.sharedManager().getTextFormat("16");
			mPurchaseItemCostFont = TextFormatManager.sharedManager().getTextFormat("30");
			mPurchaseItemDescFont = TextFormatManager.sharedManager().getTextFormat("12");
		}
		
		// These adjustments apply to whichever formats either branch chose; the description box
		// size is filled in later by setupBackgroundSprite.
		this.mPurchaseItemNameFont.autoScale = true;
		
		this.mPurchaseItemDescFont.alignment = CCLabel.TextAlignment.LEFT;
		this.mPurchaseItemDescFont.alignmentY = CCLabel_iPhone.TextAlignmentY.TOP;
		this.mPurchaseItemDescFont.wordWrap = true;
		this.gamePointStatusPath = "carpoint_value.png";
		this.cashStatusPath = "CashValue.png";
		this.gamePointAddLogoPath = "love_plus.png";
	}
	
	@Override
	public void setupPositions()
	{
		// Background Image
		mBGImage.setPosition(posFromXIB(240, 149));
		
		// Game point status icon / label, only when the item costs game points
		boolean bUseGamePoints = false;
		// A cost of zero or less counts as a money purchase, so every game-point sprite and label
		// below is skipped.
		if(this._gamePt > 0)
			bUseGamePoints = true;
		
		
		if(bUseGamePoints)
		{
			_ppStatus = new DCSprite(gamePointStatusPath);
			_ppStatus.setPosition(posFromXIB(340, 82));
			_ppStatus.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
			_ppLabel = CCBitmapFontAtlas.bitmapFontAtlas("" + GamePointManager.sharedManager().gamePoint(), ppFont);
			_ppLabel.setPosition(posFromXIB(350, 82));
			
						
			if(mGamePointLabelFont != null)
			{
				mGamePointLabel = CCLabel_iPhone.makeLabel(String.valueOf(GamePointManager.sharedManager().gamePoint()), mGamePointLabelFont);
							
				mGamePointLabel.setPosition(posFromXIB(350, 82));
				// z 12 keeps the number drawn above the status backdrop added at z 11.
				addChild(mGamePointLabel, 12);
			}
			
			addChild(_ppStatus, 11);
		}
			
		
		_cashStatus = new DCSprite(cashStatusPath);
		
		if(bUseGamePoints)
		{
			_ppIcon = new DCSprite(gamePointAddLogoPath);
			_ppIcon.setAnchorPoint(0.5f, 0.5f);
			// Coordinates are local to mGetGamePtButton, which it joins further down. The vertical
			// centre uses the money button's height; both buttons come from the same image path in
			// onConfigureImagePaths.
			_ppIcon.setPosition(_ppIcon.getContentSize().width/2+5,mGetMoneyButton.getContentSize().height/2);
			_ppIcon.setScale(1f);
		}
		
		// Title label
		_titleLabel = CCLabel_iPhone.makeLabel(_title, this.titleFont);
		_titleLabel.setColor(ccColor3B.ccc3(249, 62, 173));
		_titleLabel.setScale(1.50f);
		
		_titleLabel.setPosition(posFromXIB(240, 44));
		
		mPurchaseItemName.setPosition(posFromXIB(309, 171));
		mPurchaseItemName.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
		// Width is 40% of the background, so a 480-wide background gives a 192-wide box. The text
		// is then re-set so the new box applies to it.
		mPurchaseItemName.dimensions = CGSize.make(mBGImage.getContentSize().width * 0.40f, mBGImage.getContentSize().height);		
		mPurchaseItemName.setString(mPurchaseItemName.text);
		
		mPurchaseItemThumbnail.setPosition(posFromXIB(130, 125));
		mPurchaseItemThumbnail.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
		
		// The HD description sits 7 layout units lower than the non-HD one.
		if (GameUnit.isUsingHD())
			mPurchaseItemDesc.setPosition(posFromXIB(74, 188));
		else
			mPurchaseItemDesc.setPosition(posFromXIB(74, 181));
		// A top-left anchor matches the left and top alignment given to the description font.
		mPurchaseItemDesc.setAnchorPoint(CGPoint.make(0, 1));
		mPurchaseItemDesc.setColor(ccColor3B.ccc3(45, 102, 173));
		
		mPurchaseItemCost.setPosition(posFromXIB(310, 128));
		mPurchaseItemCost.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
		
		mPurchaseCancelButton.setPosition(posFromXIB(54, 32));
		mPurchaseOKButton.setPosition(posFromXIB(146, 246));
		
		
		if(!Utilities.isiPad())
		{
			mGetMoneyButton.setPosition(posFromXIB(330, 245));
			mGetGamePtButton.setPosition(posFromXIB(330, 245));
		}
		else
		{
			mGetMoneyButton.setPosition(posFromXIB(330, 245));
			mGetGamePtButton.setPosition(posFromXIB(330, 245));
		}
		
		mGetMoneyButton.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
		mGetGamePtButton.setAnchorPoint(CGPoint.make(0.5f, 0.5f));

		mGamePointIcon.setPosition(posFromXIB(224, 124));
		mMoneyIcon.setPosition(posFromXIB(224, 124));
		
		// _ppIcon is only non-null here when game points are used, so the guard matches its
		// creation above.
		if(bUseGamePoints)
		{
			mGetGamePtButton.addChild(_ppIcon, 11);
		}
		addChild(_titleLabel, 11);
	}
	
	@Override
	protected void setupButtons()
	{
		// Each part is built only when its path or font is set. It starts at screen centre and is
		// moved later by setupPositions. z orders run from 2 to 7 in creation order.
		if (mGamePointIconPath != null)
		{
			mGamePointIcon = new DCSprite(mGamePointIconPath);
			mGamePointIcon.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mGamePointIcon, false);
			mGamePointIcon.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			addChild(mGamePointIcon, 2);
		}
		
		if (mGetGamePtButtonPath != null)
		{
			mGetGamePtButton = new CCButton(mGetGamePtButtonPath);
			mGetGamePtButton.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mGetGamePtButton, false);
			mGetGamePtButton.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			addChild(mGetGamePtButton, 3);
		}
		
		if (mGetGamePtBtnLabelFont != null)
		{
			mGetGamePtBtnLabel = CCLabel_iPhone.makeLabel("Get Hello Kitty Points", mGetGamePtBtnLabelFont);
			
			mGetGamePtBtnLabel.setAnchorPoint(0.5f, 0.5f);
			mGetGamePtBtnLabel.setColor(ccColor3B.ccc3(0, 0, 255));
			// Centre x is width/2*1.2, i.e. 60% across, leaving room for the icon at the left. For
			// a 200-wide button it sits at x 120, in a box 120 times the image scale wide.
			mGetGamePtButton.setLabel(mGetGamePtBtnLabel, CGPoint.make(mGetGamePtButton.getContentSize().width/2*1.2f,
					mGetGamePtButton.getContentSize().height/2),
					CGSize.make(mGetGamePtButton.getContentSize().width * 0.6f * GameUnit.getImageScale().height, mGetGamePtButton.getContentSize().height * GameUnit.getImageScale().height));
		}
		
		if (mMoneyIconPath != null)
		{
			mMoneyIcon = new DCSprite(mMoneyIconPath);
			mMoneyIcon.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mMoneyIcon, false);
			mMoneyIcon.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			addChild(mMoneyIcon, 4);
		}
		
		if (mGetMoneyButtonPath != null)
		{
			mGetMoneyButton = new CCButton(mGetMoneyButtonPath);
			mGetMoneyButton.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mGetMoneyButton, false);
			mGetMoneyButton.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			addChild(mGetMoneyButton, 5);
			
			// Sits at the button's left edge, half its own width plus 5 in, vertically centred in
			// the button.
			DCSprite moneyPlusIcon = new DCSprite("hk_purchase/icon_moneyPlus.png");
			moneyPlusIcon.setAnchorPoint(0.5f, 0.5f);
			moneyPlusIcon.setPosition(moneyPlusIcon.getContentSize().width/2+5,mGetMoneyButton.getContentSize().height/2);
			moneyPlusIcon.setScale(1f);
			mGetMoneyButton.addChild(moneyPlusIcon);
		}
		
		if (mGetMoneyBtnLabelFont != null)
		{
			// Built from the format's individual fields, not from the format object as the
			// game-point label above is.
			mGetMoneyBtnLabel = CCLabel_iPhone.makeLabel("Get more money", mGetMoneyBtnLabelFont.dimensions, mGetMoneyBtnLabelFont.alignment, mGetMoneyBtnLabelFont.fontFile, mGetMoneyBtnLabelFont.fontSize, mGetMoneyBtnLabelFont.color);
			
			mGetMoneyBtnLabel.setAnchorPoint(0.5f, 0.5f);
			mGetMoneyBtnLabel.setColor(ccColor3B.ccc3(0, 0, 255));
			// Centred 10 units right of the button's middle in a box 80% of its width, clear of
			// the plus icon.
			mGetMoneyButton.setLabel(mGetMoneyBtnLabel, CGPoint.make(mGetMoneyButton.getContentSize().width/2+10,
					mGetMoneyButton.getContentSize().height/2),
					CGSize.make(mGetMoneyButton.getContentSize().width*0.8f, mGetMoneyButton.getContentSize().height));
		}
		
		if (mPurchaseOKButtonPath != null)
		{
			mPurchaseOKButton = new CCButton(mPurchaseOKButtonPath);
			mPurchaseOKButton.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mPurchaseOKButton, false);
			mPurchaseOKButton.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			addChild(mPurchaseOKButton, 6);
		}
		
		if (mPurchaseOKBtnLabelFont != null)
		{
			mPurchaseOKBtnLabel = CCLabel_iPhone.makeLabel("OK", mPurchaseOKBtnLabelFont.dimensions, mPurchaseOKBtnLabelFont.alignment, mPurchaseOKBtnLabelFont.fontFile, mPurchaseOKBtnLabelFont.fontSize, mPurchaseOKBtnLabelFont.color);
			mPurchaseOKBtnLabel.setAnchorPoint(0.5f, 0.5f);
			mPurchaseOKBtnLabel.setColor(ccColor3B.ccc3(0, 0, 255));
			// Local coordinates, so the label is centred on the OK button it is added to.
			mPurchaseOKBtnLabel.setPosition(mPurchaseOKButton.getContentSize().width/2,
					mPurchaseOKButton.getContentSize().height/2);
			
			mPurchaseOKButton.addChild(mPurchaseOKBtnLabel, 1);
		}
		
		if (mPurchaseCancelButtonPath != null)
		{
			mPurchaseCancelButton = new CCButton(mPurchaseCancelButtonPath);
			mPurchaseCancelButton.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mPurchaseCancelButton, false);
			mPurchaseCancelButton.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			addChild(mPurchaseCancelButton, 7);
		}
	}
	
	@Override
	public void setupBackgroundSprite()
	{
		super.setupBackgroundSprite();
		
		// Needs mBGImage from the super call first. With HD and scaleX 1.5 the box is 1050 wide;
		// non-HD at scale 1 gives 350 by 30.
		mPurchaseItemDescFont.dimensions = CGSize.make(mBGImage.getScaleX() * (GameUnit.isUsingHD() ? 700 : 350), 
				mBGImage.getScaleY() * (GameUnit.isUsingHD() ? 45 : 30));
	}
	
	/**
	 * Touches only direct children and overwrites their earlier scale, so the title's 1.5 is
	 * replaced. Sprites nested in buttons, such as _ppIcon, keep their own scale.
	 */
	public void setViewScale(float scale)
	{
		for (CCNode child: children_)
		{
			child.setScale(scale);
		}
	}
	
	@Override
	public void showView()
	{
		// The image scale's height component is used as the single scale for the whole dialog.
		this.setViewScale(GameUnit.getImageScale().height);
		SoundEngine.sharedManager().playSoundEffect("purchase.ogg");
		
		if (this != null)
		{
			// Stopping running actions first stops a repeated showView from layering a second
			// appear animation on an unfinished one.
			this.stopAllActions();
			
			this.CCScaleAppear();
		}
	}
	
	@Override
	public void update()
	{
		super.update();
		
		// Null when the item has no game-point cost, so the count is only refreshed when it was
		// created.
		if(_ppLabel != null)
			_ppLabel.setString("" + GamePointManager.sharedManager().gamePoint());
		
		// Runs after the point refresh, so the buy check sees the current game points.
		this.checkItemCanBuy();
	}
}
