/*
 * Gives the inherited cross-promotion view its download, close and background image file names and
 * a store download link.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.menu.CCCrossPromoteView;

public class FruitCCCrossPromoteView extends CCCrossPromoteView{
    @Override
	protected void onConfigureImagePaths() {
		mCrossPromoteDownloadBtnPath = "gd_ad_download_btn.png";
		mCrossPromoteCloseBtnPath = "gd_ad_back_btn.png";
		mCrossPromoteBgPath = "gd_ad_notice2.png";
		mDownloadLink = "https://play.google.com/store/apps/details?id=com.sd.google.hkbsLiveWallpaper";
	}
}
