package com.dreamcortex.dcgt;

import android.content.Context;
import android.view.View;

import com.dreamcortex.dcgt.gamesystem.GameUnit;

import java.io.IOException;

/** Static settings of the game; the Fruit subclass fills them in its init before RootActivity.onCreate. */
public class GameSetting {
	public static String CLASS_PREFIX = "";
	public static String LAYOUT_PREFIX = "";
	public static String GAMEPOINT_SINGULARNAME = "Point";
	public static String GAMEPOINT_PLURALNAME = "Points";
	public static boolean USING_USER_PREFER_RESOLUTION;
	public static boolean DETECT_HD;
	public static boolean USING_HD_ASSETS;
	public static final int PROFILE_NAME_LENGTH = 15;

	/** The shop opens at 9:00 and closes at 21:00; one such day lasts TIME_OF_ONE_DAY seconds of stage time. */
	public static final int WORKINGHOUR_START = 9;
	public static final int WORKINGHOUR_END = 21;
	/**
	 * 12 working hours over 180 s gives 15 s of stage time per hour.
	 */
	public static final float TIME_OF_ONE_DAY = 180f;

	private static Context sContext;
	/**
	 * A Boolean, so null means not checked yet; the asset listing runs once. setContext must come
	 * first.
	 */
	private static Boolean sHDExist;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}

	public static boolean isHDExist() {
		if (sHDExist == null) {
			try {
				String[] files = sContext.getAssets().list("images-hd");
				sHDExist = files != null && files.length > 0;
			} catch (IOException e) {
				sHDExist = false;
			}
		}
		return sHDExist;
	}

	/** The layout LAYOUT_PREFIX + name when the game has one, else name. */
	public static int getLayoutId(Context context, String name) {
		int id = context.getResources().getIdentifier(LAYOUT_PREFIX + name, "layout", context.getPackageName());
		// getIdentifier gives 0 when there is no such resource, which triggers the fallback to the
		// unprefixed name.
		return id != 0 ? id : context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	/** The view under parent whose id resource has this name. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T viewNamed(View parent, String name) {
		// The cast is unchecked: a wrong T fails with ClassCastException at the caller.
		return (T) parent.findViewById(parent.getResources().getIdentifier(name, "id", parent.getContext().getPackageName()));
	}

	public static String getAssetPath(String type, String file) {
		switch (type) {
		case "image":
			// HD is used only when all three hold. It falls back to SD file by file, so a partial
			// images-hd folder works.
			if (USING_HD_ASSETS && GameUnit.isUsingHD() && assetExists("images-hd/" + file))
				return "images-hd/" + file;
			return "images/" + file;
		case "sound":
			return "sounds/" + file;
		case "font":
			return "fonts/" + file;
		default:
			return file;
		}
	}

	private static boolean assetExists(String path) {
		try {
			// Opening and closing the asset is the existence test; each call opens it again.
			sContext.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
