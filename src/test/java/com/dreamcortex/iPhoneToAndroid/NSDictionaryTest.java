/*
 * Checks NSDictionary path lookups and a plist round trip under Robolectric. A nested dictionary
 * and array is written with writeToFile and read back with fromFile, then read through
 * slash-separated paths in which numeric steps index arrays.
 */
package com.dreamcortex.iPhoneToAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NSDictionaryTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void nestedPlistSurvivesWriteAndRead() throws Exception {
		NSMutableDictionary level = new NSMutableDictionary();
		// Markup characters in the value check that text survives writing and reading unchanged.
		level.setObject("bg <1> & more", "pic");
		level.setObject(3, "count");
		level.setObject(0.5f, "ratio");
		level.setObject(true, "vip");
		NSMutableArray levels = new NSMutableArray();
		levels.addObject("first");
		levels.addObject(level);
		NSMutableDictionary root = new NSMutableDictionary();
		root.setObject(levels, "level");
		File file = tmp.newFile("p.plist");
		assertTrue(root.writeToFile(file));

		NSMutableDictionary back = NSDictionary.fromFile(file);
		assertEquals("bg <1> & more", back.getData("level/1/pic"));
		assertEquals(3, back.getNSNumber("level/1/count").intValue());
		assertEquals(0.5f, ((NSNumber) back.getData("level/1/ratio")).floatValue(), 0f);
		assertTrue(((NSNumber) back.getData("level/1/vip")).boolValue());
		// Containers come back as the mutable types, so a loaded plist can be edited in place.
		assertTrue(back.getData("level") instanceof NSMutableArray);
		assertTrue(back.getData("level/1") instanceof NSMutableDictionary);
	}

	@Test
	public void missingStepGivesNull() {
		NSMutableArray a = new NSMutableArray();
		a.addObject("x");
		NSMutableDictionary d = new NSMutableDictionary();
		d.setObject(a, "a");
		assertEquals("x", d.getData("a/0"));
		// An index past the end, an absent key, and a step into a plain string each give null
		// rather than throwing.
		assertNull(d.getData("a/1"));
		assertNull(d.getData("b/0"));
		assertNull(d.getData("a/0/c"));
	}
}
