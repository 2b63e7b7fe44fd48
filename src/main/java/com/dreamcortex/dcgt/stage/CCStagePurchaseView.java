/*
 * Purchase popup for the stage's selected object. It is not built in a constructor:
 * setStageViewController first copies the costs and title from the item, then calls build, because
 * setupInfoLabels reads mItem. Only one currency is shown: game points when the item has a point
 * cost, money otherwise. After that, the point balance is refreshed every frame through the
 * scheduled update.
 */
package com.dreamcortex.dcgt.stage;

import com.dreamcortex.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.prettytemplate.PrettyObject;
import com.dreamcortex.prettytemplate.PrettyObstacle;
import com.dreamcortex.prettytemplate.PrettyStaff;
import com.dreamcortex.text.TextFormat;

import org.cocos2d.nodes.CCNode;

/** Buying or upgrading the selected object for money or game points (_gamePt); OK is enabled while the player can pay. */
public class CCStagePurchaseView extends CCStagePopupView {
	protected String mGamePointIconPath, mGetGamePtButtonPath, mMoneyIconPath, mGetMoneyButtonPath, mPurchaseOKButtonPath,
			mPurchaseCancelButtonPath;
	protected TextFormat mGetGamePtBtnLabelFont, mGetMoneyBtnLabelFont, mPurchaseOKBtnLabelFont, mGamePointLabelFont,
			mPurchaseItemNameFont, mPurchaseItemCostFont, mPurchaseItemDescFont;
	protected int _money, _gamePt;
	protected String _title;
	protected PrettyObject mItem;
	protected CCButton mGetMoneyButton, mGetGamePtButton, mPurchaseOKButton, mPurchaseCancelButton;
	protected DCSprite mGamePointIcon, mMoneyIcon;
	protected CCNode mPurchaseItemThumbnail;
	protected CCLabel_iPhone mGamePointLabel, mPurchaseItemName, mPurchaseItemDesc, mPurchaseItemCost, mGetGamePtBtnLabel,
			mGetMoneyBtnLabel, mPurchaseOKBtnLabel;

	/** Takes the item from the stage's selected object, builds the view and keeps it up to date while it is open. */
	public void setStageViewController(StageViewController svc) {
		stageViewController = svc;
		stage = svc.mStage;
		mItem = (PrettyObject) stage.selectedObject;
		// Costs are rounded to whole units; an upgrade money value of 149.5 becomes 150.
		_money = Math.round(mItem.getUpgradeMoney());
		_gamePt = Math.round(mItem.getUpgradeGamePoint());
		// Obstacles are purchased, staff at level 0 are hired, and every other case is an upgrade.
		_title = CCPopupView.str(mItem instanceof PrettyObstacle ? "purchase_purchase"
				: mItem instanceof PrettyStaff && mItem.getLevel() == 0 ? "purchase_hire" : "purchase_upgrade");
		build();
		// A point cost above 0 shows the game-point icon and get-points button; 0 or less shows
		// the money pair instead.
		mGamePointIcon.setVisible(_gamePt > 0);
		mGetGamePtButton.setVisible(_gamePt > 0);
		mMoneyIcon.setVisible(_gamePt <= 0);
		mGetMoneyButton.setVisible(_gamePt <= 0);
		update();
		// update then runs each frame until the view is removed with cleanup.
		schedule("update");
	}

	protected void setupInfoLabels() {
		mPurchaseItemName = label(mItem.getName(), mPurchaseItemNameFont, posFromXIB(309, 171));
		addChild(mPurchaseItemName, 8);
		// With no upgrade picture an empty node takes its place, so the thumbnail field is never
		// null.
		mPurchaseItemThumbnail = mItem.getUpgradePic() != null ? new DCSprite(mItem.getUpgradePic()) : CCNode.node();
		addChild(mPurchaseItemThumbnail, 8);
		mPurchaseItemDesc = label(mItem.getUpgradeDesc() != null ? mItem.getUpgradeDesc() : "", mPurchaseItemDescFont, posFromXIB(74, 181));
		addChild(mPurchaseItemDesc, 8);
		// The cost label shows the point price when there is one, otherwise the money price.
		mPurchaseItemCost = label(String.valueOf(_gamePt > 0 ? _gamePt : _money), mPurchaseItemCostFont, posFromXIB(310, 128));
		addChild(mPurchaseItemCost, 8);
	}

	public void update() {
		// The balance label is refreshed only once a subclass has created it.
		if (mGamePointLabel != null)
			mGamePointLabel.setString(String.valueOf(GamePointManager.sharedManager().gamePoint()));
	}

	/** OK, here and on the twin, only while the player has the money and the points. */
	protected void checkItemCanBuy() {
		// Both checks must pass: money 500 against a cost of 300, with a point cost of 0, enables
		// OK for any point balance of 0 or more.
		boolean can = stage.getMoney() >= _money && GamePointManager.sharedManager().gamePoint() >= _gamePt;
		mPurchaseOKButton.setButtonEnable(can);
		stageViewController.mPurchaseOKButton.setEnabled(can);
	}
}
