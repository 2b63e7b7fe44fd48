/*
 * Callers queue asset paths, then startPreload snapshots and clears the queue and walks the
 * snapshot through chained main-looper posts, decoding one bitmap per post into a map keyed by
 * path. After each file the observer's public texturePreloadProgress(NSNotification) is looked up
 * by reflection and called; after the last, its no-argument texturePreloadDidFinish. A missing
 * observer method makes the lookup throw.
 */
package com.dreamcortex.dcgraphicengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dreamcortex.iPhoneToAndroid.NSNotification;

import org.cocos2d.nodes.CCDirector;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads queued images one per looper turn, notifying texturePreloadProgress (0..1) and then texturePreloadDidFinish. */
public class DCTextureManager {
	private static DCTextureManager sInstance;
	private final List<String> queue = new ArrayList<>();
	private final Map<String, Bitmap> textures = new HashMap<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static DCTextureManager sharedManager() {
		if (sInstance == null)
			sInstance = new DCTextureManager();
		return sInstance;
	}

	public void addFileToPreloadTextureQueue(String path) {
		queue.add(path);
	}

	public void startPreload(Object observer) {
		// Paths queued while a preload runs wait for the next startPreload instead of joining this
		// run.
		List<String> files = new ArrayList<>(queue);
		queue.clear();
		preload(observer, files, 0);
	}

	private void preload(final Object observer, final List<String> files, final int index) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// An empty list lands here on the first post, so the observer gets no progress
				// call, only the finish.
				if (index == files.size()) {
					DCTextureManager.notify(observer, "texturePreloadDidFinish", null);
					return;
				}
				load(files.get(index));
				// Fraction of files done: with four files, the second post reports 2 / 4 = 0.5.
				DCTextureManager.notify(observer, "texturePreloadProgress", new NSNotification("DCTexturePreloadProgress", (index + 1f) / files.size()));
				preload(observer, files, index + 1);
			}
		});
	}

	private void load(String path) {
		try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
			textures.put(path, BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// A missing asset is logged and skipped; progress still advances past it.
			Log.w("DCTextureManager", "cannot load " + path);
		}
	}

	private static void notify(Object observer, String method, NSNotification note) {
		try {
			if (note == null)
				observer.getClass().getMethod(method).invoke(observer);
			else
				observer.getClass().getMethod(method, NSNotification.class).invoke(observer, note);
		} catch (InvocationTargetException e) {
			// The observer's own exception is rethrown as the cause, not the reflection wrapper.
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
