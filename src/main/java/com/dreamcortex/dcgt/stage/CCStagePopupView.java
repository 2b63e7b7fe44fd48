package com.dreamcortex.dcgt.stage;

import android.view.MotionEvent;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.prettytemplate.PrettyStage;
import com.dreamcortex.text.TextFormat;

import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/** A cocos popup on the 480x320 grid; while shown it takes touches before the stage and the popups under it. */
public class CCStagePopupView extends CCLayer {
	/**
	 * Z order on the scene, above the stage's own nodes.
	 */
	protected static final int POPUP_Z = 150;
	/** Each popup built takes touches before the stage and before the popups built earlier. */
	private static int sTouchPriority = 1 << 30;

	protected StageViewController stageViewController;
	protected PrettyStage stage;
	protected CGSize STAGESIZE = GameUnit.getDeviceScreenSize();
	protected float PIXELSCALE = GameUnit.getImageScale().height;
	protected String mBGImagePath;
	protected DCSprite mBGImage;

	protected void build() {
		// Centred anchor and position, so the scale-up in CCScaleAppear grows from the screen
		// centre.
		setAnchorPoint(0.5f, 0.5f);
		setPosition(STAGESIZE.width / 2, STAGESIZE.height / 2);
		// Paths come before elements, and elements before positions.
		onConfigureImagePaths();
		setupElements();
		setupPositions();
		setIsTouchEnabled(true);
		// Raised after setupElements, so the children exist and receive priorities; children added
		// later are not raised. Steps of 16 leave room for 15 levels of nesting, e.g. the first
		// popup at 2^30+16 with its children at 2^30+17.
		raise(this, sTouchPriority += 16);
	}

	private static void raise(CCNode node, int priority) {
		node.setTouchPriority(priority);
		for (CCNode c : node.getChildren())
			raise(c, priority + 1);
	}

	protected void onConfigureImagePaths() {
	}

	protected void setupElements() {
		setupBackgroundSprite();
		setupButtons();
		setupInfoLabels();
	}

	public void setupBackgroundSprite() {
		mBGImage = place(new DCSprite(mBGImagePath), 0);
	}

	protected void setupButtons() {
	}

	protected void setupInfoLabels() {
	}

	protected void setupPositions() {
	}

	/** Adds sprite (a button or an icon) at the screen centre, scaled to the screen; setupPositions moves it. */
	protected <T extends DCSprite> T place(T sprite, int z) {
		sprite.setAnchorPoint(0.5f, 0.5f);
		willScaleToScreenSize(sprite, false);
		// Starts at the grid centre (240, 160) until setupPositions moves it.
		sprite.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
		addChild(sprite, z);
		return sprite;
	}

	/** The string resource named textName (formatted with args) in font, centred on button. */
	protected static CCLabel_iPhone buttonLabel(CCButton button, String textName, TextFormat font, Object... args) {
		CCLabel_iPhone l = label(CCPopupView.str(textName, args), font, CGPoint.ccp(button.getContentSize().width / 2, button.getContentSize().height / 2));
		button.addChild(l, 1);
		return l;
	}

	protected static CCLabel_iPhone label(String text, TextFormat font, CGPoint position) {
		CCLabel_iPhone l = CCLabel_iPhone.makeLabel(text, font);
		l.setAnchorPoint(0.5f, 0.5f);
		l.setPosition(position);
		return l;
	}

	/** A 480x320 layout point (y from the top) in pixels, the grid scaled by the screen height and centred. */
	public CGPoint posFromXIB(float x, float y) {
		// With PIXELSCALE 2.25 on a 1280x720 screen, the grid is 1080 wide with 100 margins, so
		// (240, 160) maps to (640, 360).
		return CGPoint.ccp((STAGESIZE.width - 480 * PIXELSCALE) / 2 + x * PIXELSCALE, STAGESIZE.height - y * PIXELSCALE);
	}

	protected CGPoint screenCenter() {
		return CGPoint.ccp(240, 160);
	}

	protected void willScaleToScreenSize(CCNode node, boolean stretch) {
		GameUnit.scale(node, stretch ? GameUnit.ScaleType.FLAT : GameUnit.ScaleType.SCREEN_HEIGHT_SCALE);
	}

	public void showView() {
		CCScaleAppear();
	}

	/** Puts the view on the scene (when it is not there) and lets it grow to full size. */
	protected void CCScaleAppear() {
		// showView can run again without a second add.
		if (getParent() == null)
			DCGraphicEngine.sharedManager().scene().addChild(this, POPUP_Z);
		// Starts at half size and reaches full size in 0.15 s.
		setScale(0.5f);
		runAction(CCScaleTo.action(0.15f, 1));
	}

	public void removeView() {
		// Cleanup also stops the popup's actions and scheduled updates, such as the "update" tick
		// of the purchase and transfer views.
		removeFromParentAndCleanup(true);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Claims every touch, wherever it lands, while the popup is shown.
		return true;
	}
}
