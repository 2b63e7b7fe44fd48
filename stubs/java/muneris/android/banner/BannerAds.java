// Stand-in for the SDK's banner ads: no network, showing and hiding are only logged.
package muneris.android.banner;

import android.app.Activity;
import android.util.Log;

public class BannerAds {
	public static void show(Activity activity, String position) {
		Log.i("muneris", "banner shown at " + position);
	}

	public static void hide(Activity activity) {
		Log.i("muneris", "banner hidden");
	}
}
