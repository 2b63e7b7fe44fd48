package com.dreamcortex.dcgt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.dreamcortex.iPhoneToAndroid.AutoClass;
import com.dreamcortex.iPhoneToAndroid.NSObject;

import java.util.Arrays;
import java.util.Locale;

/** The game's languages: onConfigureLocale lists them, the current one persists in the "settings" preferences. */
public class Localization {
	private static Localization sInstance;

	protected String[] availableLocale = {"en"};
	protected String defaultLocale = "en";
	private String currentLocale;

	public static Localization shareManager() {
		if (sInstance == null)
			sInstance = (Localization) AutoClass.newInstance("com.dreamcortex.dcgt.Localization");
		return sInstance;
	}

	public Localization() {
		// Runs before a subclass's own field initializers, so an override should set only the
		// inherited fields.
		onConfigureLocale();
		Locale device = Locale.getDefault();
		// The full form is tried first ("zh_CN"), then the language alone ("zh"), then
		// defaultLocale.
		String guess = Arrays.asList(availableLocale).contains(device.getLanguage() + "_" + device.getCountry())
				? device.getLanguage() + "_" + device.getCountry()
				: Arrays.asList(availableLocale).contains(device.getLanguage()) ? device.getLanguage() : defaultLocale;
		// A saved locale wins, but one no longer listed falls back to defaultLocale.
		String saved = prefs().getString("locale", guess);
		setCurrentLocale(Arrays.asList(availableLocale).contains(saved) ? saved : defaultLocale);
	}

	protected void onConfigureLocale() {
	}

	public String[] getAvailableLocale() {
		return availableLocale;
	}

	public String getCurrentLocale() {
		return currentLocale;
	}

	/** Makes locale ("en", "zh_CN") current, persists it and switches the app's resources to it. */
	public void setCurrentLocale(String locale) {
		currentLocale = locale;
		// Written before applying, because applySavedLocale reads the locale back from the same
		// "settings" file. apply() updates the in-memory values at once.
		prefs().edit().putString("locale", locale).apply();
		applySavedLocale(NSObject.sharedActivity);
	}

	/** Switches the context's resources to the saved locale, when one is saved. */
	public static void applySavedLocale(Context context) {
		String locale = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("locale", null);
		if (locale == null) {
			return;
		}
		// "zh_CN" gives Locale("zh", "CN"); "en" gives Locale("en").
		String[] parts = locale.split("_");
		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	private static SharedPreferences prefs() {
		return NSObject.sharedActivity.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** The view with this id under parent; a TextView gets the text of the string resource named like the id. */
	public static View findViewByIdANDLocalize(int id, View parent) {
		View view = parent.findViewById(id);
		Resources res = parent.getResources();
		// The id's entry name doubles as the string name: id play_button uses string play_button.
		// A view without a matching string keeps its text.
		int text = res.getIdentifier(res.getResourceEntryName(id), "string", parent.getContext().getPackageName());
		if (view instanceof TextView && text != 0)
			((TextView) view).setText(text);
		return view;
	}
}
