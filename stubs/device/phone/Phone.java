// Stand-in for the phone: runs the launcher activity under Robolectric and reads commands from standard input (README).
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
	private int logsShown;

	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Phone.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		start(launch);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "wait": advance(Float.parseFloat(w[1])); break;
				case "touch": touch(f(w[1]), f(w[2]), f(w[1]), f(w[2])); break;
				case "drag": touch(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
				case "click": click(w[1]); break;
				// The text is set directly on the view, with no key events as a keyboard on a
				// phone would send.
				case "type": type(w[1], line.trim().substring(line.trim().indexOf(w[1]) + w[1].length()).trim()); break;
				case "shot": shot(w[1]); break;
				case "dump": dump(); break;
				case "restart":
					for (ActivityController<? extends Activity> c : running)
						c.pause().stop().destroy();
					running.clear();
					start(launch);
					break;
				default:
					if (!w[0].isEmpty())
						System.out.println("? " + line);
			}
			standInLogs();
		}
		dump();
	}

	private static float f(String s) { return Float.parseFloat(s); }

	/** The SDK stand-ins' log lines (banner, billing, offers, events) logged since the last call. */
	private void standInLogs() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsShown < logs.size(); logsShown++) {
			ShadowLog.LogItem item = logs.get(logsShown);
			if (item.tag.equals("muneris") || item.tag.equals("AppEvents")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			System.out.println("intent " + intent.getAction() + " " + intent.getDataString());
			return;
		}
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		running.add(Robolectric.buildActivity(c, intent).setup());
	}

	private Activity top() {
		for (int i = running.size() - 1; i >= 0; i--)
			if (!running.get(i).get().isFinishing())
				return running.get(i).get();
		return running.get(running.size() - 1).get();
	}

	/** Runs the main looper forward in 50 ms steps, letting worker threads post their work, and follows started activities. */
	private void advance(float seconds) throws Exception {
		for (long done = 0, total = (long) (seconds * 1000); done < total; done += 50) {
			Thread.sleep(5);
			// Looper time moves only through these calls, so the app stands still between
			// commands, unlike a phone, whose clock always runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (int i = 0; i < running.size(); i++) {
				Intent next = shadowOf(running.get(i).get()).getNextStartedActivity();
				if (next != null)
					start(next);
				if (running.get(i).get().isFinishing())
					running.remove(i--).pause().stop().destroy();
			}
		}
	}

	private void touch(float x1, float y1, float x2, float y2) throws Exception {
		View root = top().getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5 && (x1 != x2 || y1 != y2); i++) {
			advance(0.05f);
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x2, y2, 0));
		advance(0.1f);
	}

	private void click(String name) throws Exception {
		Activity a = top();
		int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
		if (id == 0)
			id = a.getResources().getIdentifier(name, "id", "android");
		View v = id == 0 ? null : window(a).findViewById(id);
		if (v != null && v.isShown() && !v.isEnabled()) {
			System.out.println("not enabled " + name);
		} else {
			System.out.println(v == null || !v.isShown() ? "no shown view " + name : "click " + name + " " + v.performClick());
		}
		advance(0.05f);
	}

	private void type(String name, String text) {
		Activity a = top();
		View v = a.getWindow().getDecorView().findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
		if (v instanceof TextView)
			((TextView) v).setText(text);
		System.out.println(v instanceof TextView ? "type " + name : "no text view " + name);
	}

	private void shot(String file) throws Exception {
		View root = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
	}

	/** The window on top: the latest dialog while it shows, else the activity's. */
	private static View window(Activity a) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
	}

	private void dump() {
		Activity a = top();
		System.out.println("== activity " + a.getClass().getSimpleName());
		dumpView(a.getWindow().getDecorView(), "");
		if (window(a) != a.getWindow().getDecorView()) {
			System.out.println("== dialog");
			dumpView(window(a), "");
		}
		CCNode scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null)
			dumpNode(scene, "", null);
	}

	private void dumpView(View v, String pad) {
		String name = null;
		if (v.getId() != View.NO_ID) {
			try { name = v.getResources().getResourceEntryName(v.getId()); } catch (Resources.NotFoundException e) { name = null; }
		}
		boolean shown = v.getVisibility() == View.VISIBLE;
		if (name != null || v instanceof TextView)
			System.out.println(pad + v.getClass().getSimpleName() + (name != null ? " #" + name : "") + (shown ? "" : " (hidden)")
					+ (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
		if (shown && v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dumpView(((ViewGroup) v).getChildAt(i), name != null ? pad + "  " : pad);
	}

	// A node describing itself (toString not Object's) shows that in [...] unless its parent says the same.
	private void dumpNode(CCNode n, String pad, String up) {
		String me = n.toString().startsWith(n.getClass().getName() + "@") ? null : n.toString();
		System.out.println(String.format("%s%s (%.0f,%.0f) %.0fx%.0f%s%s%s", pad, n.getClass().getSimpleName(), n.getPosition().x, n.getPosition().y,
				n.getContentSize().width * n.getScaleX(), n.getContentSize().height * n.getScaleY(), n.getVisible() ? "" : " (hidden)",
				n instanceof CCLabel ? " \"" + ((CCLabel) n).getString() + "\"" : n instanceof CCSprite ? " " + ((CCSprite) n).getImagePath() : "",
				me != null && !me.equals(up) ? " [" + me + "]" : ""));
		if (n.getVisible()) {
			for (CCNode c : n.getChildren())
				dumpNode(c, pad + "  ", me);
		}
	}
}
