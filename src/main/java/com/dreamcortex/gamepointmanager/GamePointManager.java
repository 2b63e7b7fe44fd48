/*
 * Stores one integer balance of game points in a private SharedPreferences file; every read and
 * write goes straight to the preferences, so the instance holds no state.
 */
package com.dreamcortex.gamepointmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.iPhoneToAndroid.AutoClass;

/** The player's game points, kept in SharedPreferences "gamepoint". */
public class GamePointManager {
	private static final String KEY = "gamePoint";
	private static GamePointManager sInstance;

	public static GamePointManager sharedManager() {
		if (sInstance == null)
			sInstance = (GamePointManager) AutoClass.newInstance(GamePointManager.class.getName());
		return sInstance;
	}

	public int gamePoint() {
		return prefs().getInt(KEY, 0);
	}

	public void addGamePoint(int points) {
		// Reads, adds and writes back; apply() updates the in-memory value at once and writes the
		// file later.
		prefs().edit().putInt(KEY, gamePoint() + points).apply();
	}

	/** False, spending nothing, when the balance is too small. */
	public boolean spendGamePoint(int points) {
		if (points > gamePoint())
			return false;
		addGamePoint(-points);
		return true;
	}

	private static SharedPreferences prefs() {
		return GameSetting.getContext().getSharedPreferences("gamepoint", Context.MODE_PRIVATE);
	}
}
