// Stand-in for the SDK's pay-per-action reporting: no network, each completed action is only logged.
package muneris.android.ppa;

import android.util.Log;

public class PayPerAction {
	public static void actionComplete(String actionId) {
		Log.i("muneris", "action complete: " + actionId);
	}
}
