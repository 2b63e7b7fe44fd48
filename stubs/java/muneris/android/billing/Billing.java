// Stand-in for the SDK's billing: no store, every purchase answers unpaid unless a test calls setPaying(true).
package muneris.android.billing;

import android.util.Log;

public class Billing {
	public interface Callback {
		void onPurchaseResult(String sku, boolean paid);
	}

	private static boolean sPaying;

	public static void setPaying(boolean paying) {
		sPaying = paying;
	}

	public static void purchase(String sku, Callback callback) {
		Log.i("muneris", "purchase " + sku + (sPaying ? ": paid" : ": unpaid"));
		callback.onPurchaseResult(sku, sPaying);
	}
}
