// Stand-in for the cocos2d engine's sprite: nothing is drawn; the content size is the image file's size.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;
import android.util.Log;
import java.io.FileInputStream;
import java.io.InputStream;

public class CCSprite extends CCNode {
	private String imagePath;

	public CCSprite(String assetPath) {
		setAnchorPoint(0.5f, 0.5f);
		setImagePath(assetPath);
	}

	/** Shows another image file; the content size becomes its size. */
	public void setImagePath(String assetPath) {
		imagePath = assetPath;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream in = assetPath.startsWith("/") ? new FileInputStream(assetPath)
				: CCDirector.sharedDirector().getActivity().getAssets().open(assetPath)) {
			BitmapFactory.decodeStream(in, null, o);
			setContentSize(Math.max(0, o.outWidth), Math.max(0, o.outHeight));
		} catch (Exception e) {
			Log.w("CCSprite", "image not found: " + assetPath);
		}
	}

	public static CCSprite sprite(String assetPath) { return new CCSprite(assetPath); }

	public String getImagePath() { return imagePath; }
}
