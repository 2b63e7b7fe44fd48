/*
 * Maps string keys to plist values (nested dictionaries, arrays, NSNumber and strings) and
 * converts them to and from XML property lists. Reading uses an XML pull parser and builds
 * NSMutableDictionary and NSMutableArray trees recursively. Writing builds the whole document in a
 * StringBuilder and then writes it in one go. getData walks nested values by a slash path, and
 * failed reads or writes log a line and return null or false instead of throwing.
 */
package com.dreamcortex.iPhoneToAndroid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A plist dictionary; reads and writes XML property lists. */
public class NSDictionary extends NSObject {
	private static final String TAG = "NSDictionary";
	/**
	 * Insertion order is kept, so keys are written back in the order they were read or set.
	 */
	protected final Map<String, Object> map = new LinkedHashMap<>();

	public static NSDictionary dictionaryWithDictionary(NSDictionary d) {
		NSDictionary copy = new NSDictionary();
		// Shallow: nested dictionaries and arrays are shared with the source.
		copy.map.putAll(d.map);
		return copy;
	}

	public static NSMutableDictionary fromAsset(Context context, String assetPath) {
		try (InputStream in = context.getAssets().open(assetPath)) {
			return read(in);
		} catch (IOException | XmlPullParserException e) {
			Log.w(TAG, "cannot read asset " + assetPath + ": " + e);
			return null;
		}
	}

	public static NSMutableDictionary fromFile(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return read(in);
		} catch (IOException | XmlPullParserException e) {
			Log.w(TAG, "cannot read " + file + ": " + e);
			return null;
		}
	}

	public boolean writeToFile(File file) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
				+ "<plist version=\"1.0\">\n");
		// The root starts with no indent and each nesting level adds a tab.
		write(sb, this, "");
		sb.append("</plist>\n");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			Log.w(TAG, "cannot write " + file + ": " + e);
			return false;
		}
	}

	/** Walks "a/b/0/c": dictionaries by key, arrays by index; null when a step is missing. */
	public Object getData(String path) {
		Object cur = this;
		for (String step : path.split("/")) {
			if (cur instanceof NSDictionary) {
				cur = ((NSDictionary) cur).map.get(step);
			} else if (cur instanceof NSArray && step.matches("\\d+") && Integer.parseInt(step) < ((NSArray) cur).count()) {
				cur = ((NSArray) cur).objectAtIndex(Integer.parseInt(step));
			} else {
				return null;
			}
		}
		return cur;
	}

	public NSNumber getNSNumber(String path) {
		return (NSNumber) getData(path);
	}

	public Object objectForKey(String key) {
		return map.get(key);
	}

	public Object objectForKey(String key, Object defaultValue) {
		Object o = map.get(key);
		return o != null ? o : defaultValue;
	}

	public NSArray allKeys() {
		NSMutableArray keys = new NSMutableArray();
		for (String k : map.keySet())
			keys.addObject(k);
		return keys;
	}

	public int count() {
		return map.size();
	}

	private static NSMutableDictionary read(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(in, null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, null, "plist");
		p.nextTag();
		// The first element inside plist must be a dict, as it is cast to NSMutableDictionary.
		return (NSMutableDictionary) readValue(p);
	}

	private static Object readValue(XmlPullParser p) throws IOException, XmlPullParserException {
		switch (p.getName()) {
			case "dict":
				NSMutableDictionary d = new NSMutableDictionary();
				String key = null;
				// Each key element sets the key for the value element after it; the loop ends at
				// the dict's closing tag.
				while (p.nextTag() == XmlPullParser.START_TAG) {
					if ("key".equals(p.getName()))
						key = p.nextText();
					else
						d.map.put(key, readValue(p));
				}
				return d;
			case "array":
				NSMutableArray a = new NSMutableArray();
				while (p.nextTag() == XmlPullParser.START_TAG)
					a.list.add(readValue(p));
				return a;
			case "true":
			case "false":
				boolean b = "true".equals(p.getName());
				// Moves past the end of the self-closing tag so the caller's nextTag sees the next
				// element.
				p.nextTag();
				return NSNumber.numberWithBoolean(b);
			case "integer":
			case "real":
				// Integers and reals both become a double-backed NSNumber; the writer chooses the
				// tag again from the value.
				return new NSNumber(Double.parseDouble(p.nextText().trim()));
			default:
				// Strings and any other tag are kept as their text.
				return p.nextText();
		}
	}

	private static void write(StringBuilder sb, Object o, String indent) {
		o = NSNumber.wrap(o);
		sb.append(indent);
		if (o instanceof NSDictionary) {
			sb.append("<dict>\n");
			for (Map.Entry<String, Object> e : ((NSDictionary) o).map.entrySet()) {
				sb.append(indent).append("\t<key>").append(TextUtils.htmlEncode(e.getKey())).append("</key>\n");
				write(sb, e.getValue(), indent + "\t");
			}
			sb.append(indent).append("</dict>\n");
		} else if (o instanceof NSArray) {
			sb.append("<array>\n");
			for (Object item : (NSArray) o)
				write(sb, item, indent + "\t");
			sb.append(indent).append("</array>\n");
		} else if (o instanceof NSNumber) {
			NSNumber n = (NSNumber) o;
			// E.g. 3.0 gives <integer>3</integer>, 2.5 gives <real>2.5</real>, and a boolean
			// prints its toString as <true/> or <false/>.
			String tag = n.isInteger() ? "integer" : "real";
			sb.append(n.isBool() ? "<" + n + "/>" : "<" + tag + ">" + n + "</" + tag + ">").append('\n');
		} else {
			sb.append("<string>").append(TextUtils.htmlEncode(String.valueOf(o))).append("</string>\n");
		}
	}
}
