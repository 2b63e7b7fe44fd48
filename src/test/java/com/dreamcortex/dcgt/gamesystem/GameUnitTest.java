/*
 * Runs GameUnit's conversions at 480×320 and at twice that: pixel results double with k, and unit
 * values come back unchanged.
 */
package com.dreamcortex.dcgt.gamesystem;

import static org.junit.Assert.assertEquals;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameUnitTest {
	@Test
	public void unitsAt480x320And960x640() {
		for (int k = 1; k <= 2; k++) {
			GameUnit.init(480 * k, 320 * k);
			CGPoint p = GameUnit.pixelFromUnit(CGPoint.make(12, 1));
			assertEquals(120 * k, p.x, 0.001f);
			// With 10k-pixel units, unit (12, 1) gives x = 120k and y = 320k − 10k = 310k, so unit
			// y counts down from the top edge.
			assertEquals(310 * k, p.y, 0.001f);
			assertEquals(40 * k, GameUnit.pixelLengthFromUnitLength(4), 0.001f);
			assertEquals(10 * k, GameUnit.UNIT_SIZE.width, 0.001f);
			CGPoint u = GameUnit.unitFromPixel(p);
			assertEquals(12, u.x, 0.001f);
			assertEquals(1, u.y, 0.001f);
			CGPoint xib = GameUnit.pixelFromXIB(CGPoint.make(240, 160));
			assertEquals(240 * k, xib.x, 0.001f);
			assertEquals(160 * k, xib.y, 0.001f);
		}
	}
}
