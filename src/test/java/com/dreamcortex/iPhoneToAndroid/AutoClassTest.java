/*
 * Checks that AutoClass.newInstance prefers a class built from GameSetting.CLASS_PREFIX over the
 * named one: here a request for Game yields a FruitGame, while TextFormat falls back to the named
 * class. CLASS_PREFIX is static shared state, so it is saved before each test and restored after.
 */
package com.dreamcortex.iPhoneToAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.text.TextFormat;
import com.lorrario.android.HelloKittyBeautySalon.FruitGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoClassTest {
	private String savedPrefix;

	@Before
	public void setPrefix() {
		savedPrefix = GameSetting.CLASS_PREFIX;
		GameSetting.CLASS_PREFIX = "com.lorrario.android.HelloKittyBeautySalon.Fruit";
	}

	@After
	public void restorePrefix() {
		GameSetting.CLASS_PREFIX = savedPrefix;
	}

	@Test
	public void prefixedClassWins() {
		assertTrue(AutoClass.newInstance("com.dreamcortex.dcgt.Game") instanceof FruitGame);
	}

	@Test
	public void namedClassIsTheFallback() {
		assertEquals(TextFormat.class, AutoClass.newInstance("com.dreamcortex.text.TextFormat").getClass());
	}
}
