/*
 * Lazily creates one shared engine; init attaches the director to the given GL view, then builds
 * and runs a scene holding a single layer at z 0.
 */
package com.dreamcortex.dcgraphicengine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

/** Owns the running scene and the game layer on it. */
public class DCGraphicEngine {
	private static DCGraphicEngine sInstance;
	private CCScene scene;
	private CCLayer layer;

	public static DCGraphicEngine sharedManager() {
		if (sInstance == null)
			sInstance = new DCGraphicEngine();
		return sInstance;
	}

	public void init(CCGLSurfaceView view) {
		CCDirector director = CCDirector.sharedDirector();
		director.attachInView(view);
		scene = CCScene.node();
		layer = CCLayer.node();
		scene.addChild(layer, 0);
		director.runWithScene(scene);
	}

	/**
	 * Null until init has run, as is layer().
	 */
	public CCScene scene() {
		return scene;
	}

	public CCLayer layer() {
		return layer;
	}
}
