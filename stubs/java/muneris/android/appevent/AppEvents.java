// Stand-in for the Muneris SDK's event reporting: events are logged, nothing is sent.
package muneris.android.appevent;

import android.app.Activity;
import android.util.Log;
import java.util.Map;

public class AppEvents {
	public static void report(String event, Activity activity) {
		Log.i("AppEvents", event);
	}

	public static void report(String event, Map<String, String> params, Activity activity) {
		Log.i("AppEvents", event + " " + params);
	}
}
