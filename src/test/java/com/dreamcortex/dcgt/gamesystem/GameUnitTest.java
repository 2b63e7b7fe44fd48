package com.dreamcortex.dcgt.gamesystem;

import static org.junit.Assert.assertEquals;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameUnitTest {
	@Test
	public void unitsOn480x320() {
		GameUnit.init(480, 320);
		CGPoint p = GameUnit.pixelFromUnit(CGPoint.make(12, 1));
		assertEquals(120, p.x, 0.001f);
		assertEquals(310, p.y, 0.001f);
		assertEquals(40, GameUnit.pixelLengthFromUnitLength(4), 0.001f);
		CGPoint u = GameUnit.unitFromPixel(p);
		assertEquals(12, u.x, 0.001f);
		assertEquals(1, u.y, 0.001f);
	}

	@Test
	public void unitsOn960x640() {
		GameUnit.init(960, 640);
		CGPoint p = GameUnit.pixelFromUnit(CGPoint.make(12, 1));
		assertEquals(240, p.x, 0.001f);
		assertEquals(620, p.y, 0.001f);
		assertEquals(80, GameUnit.pixelLengthFromUnitLength(4), 0.001f);
		assertEquals(20, GameUnit.UNIT_SIZE.width, 0.001f);
		CGPoint xib = GameUnit.pixelFromXIB(CGPoint.make(240, 160));
		assertEquals(480, xib.x, 0.001f);
		assertEquals(320, xib.y, 0.001f);
	}
}
