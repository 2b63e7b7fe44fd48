/*
 * On first sharedManager call, creates one rater by class name, counts a launch and records the
 * first launch time in the apprater preferences. showRateAppIfNeeded shows a dialog only when
 * enabled, the level is listed, the user has neither rated nor declined, and both the launch and
 * day thresholds are met. Rating or declining sets dont_show_again; Later changes nothing, so a
 * later listed level asks again.
 */
package com.dreamcortex.dcgt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.iPhoneToAndroid.AutoClass;
import com.dreamcortex.iPhoneToAndroid.NSObject;

import java.util.Vector;

/** Offers to rate the app on reaching a level in showRaterAtLevel, after enough days and launches. */
public class AppRater {
	private static AppRater sInstance;

	public static boolean enable;
	protected String APP_TITLE = "";
	protected String APP_PNAME = "";
	protected int DAYS_UNTIL_PROMPT = 3;
	protected int LAUNCHES_UNTIL_PROMPT = 7;
	protected Vector<Integer> showRaterAtLevel = new Vector<Integer>();

	/** Made by name once per run; counts the launch. */
	public static AppRater sharedManager() {
		if (sInstance == null) {
			sInstance = (AppRater) AutoClass.newInstance("com.dreamcortex.dcgt.AppRater");
			sInstance.init();
			SharedPreferences prefs = prefs();
			// Writing first_launch with its own stored value as the default keeps the first time:
			// only a run with nothing stored writes now.
			prefs.edit().putLong("launch_count", prefs.getLong("launch_count", 0) + 1)
					.putLong("first_launch", prefs.getLong("first_launch", System.currentTimeMillis())).apply();
		}
		return sInstance;
	}

	public void init() {
	}

	/** Shows the dialog when the stage reaches level and the rater is due; true when it shows. */
	public boolean showRateAppIfNeeded(int level) {
		SharedPreferences prefs = prefs();
		// Example: with 7 launches and 3 days, the check passes from the seventh launch once 3 ×
		// 86400000 = 259200000 ms have passed since the first.
		if (!enable || !showRaterAtLevel.contains(level) || prefs.getBoolean("dont_show_again", false)
				|| prefs.getLong("launch_count", 0) < LAUNCHES_UNTIL_PROMPT
				|| System.currentTimeMillis() < prefs.getLong("first_launch", 0) + DAYS_UNTIL_PROMPT * 86400000L)
			return false;
		Context ctx = NSObject.sharedActivity;
		new AlertDialog.Builder(ctx).setTitle(res("rate_title_format"))
				.setMessage(res("rate_message_format"))
				.setPositiveButton(res("rate_button_format"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						prefs().edit().putBoolean("dont_show_again", true).apply();
						// The market URI opens the store listing for APP_PNAME.
						ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
					}
				})
				.setNeutralButton(res("rate_later"), null)
				.setNegativeButton(res("rate_never"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						prefs().edit().putBoolean("dont_show_again", true).apply();
					}
				})
				.show();
		return true;
	}

	private String res(String name) {
		return CCPopupView.str(name, APP_TITLE);
	}

	private static SharedPreferences prefs() {
		return NSObject.sharedActivity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}
}
