/*
 * Checks that Bound's overlap and rectangle tests first place each shape at its object's bound
 * point.
 */
package collision;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import org.junit.jupiter.api.Test;

import main.MapObject;

/**
 * Bounds are placed at their object's bound point before any test.
 */
class BoundTest {
	static final Bound CIRCLE = new Bound(new Ellipse2D.Double(-16, -16, 32, 32));
	
	@Test
	void twoBoundsOverlapWhereTheirObjectsStand() {
		MapObject a = new MapObject(100, 100, 0);
		MapObject b = new MapObject(130, 100, 0);
		// Each circle has radius 16, so centres 30 apart overlap and centres 33 apart leave a gap.
		assertTrue(CIRCLE.intersects(CIRCLE, a, b));
		b.loc.x = 133;
		assertFalse(CIRCLE.intersects(CIRCLE, a, b));
		// Each z level moves the bound 40 pixels down.
		b.loc.x = 100;
		b.z = 1;
		assertFalse(CIRCLE.intersects(CIRCLE, a, b));
	}
	
	@Test
	void rectanglesAgainstThePlacedBound() {
		MapObject a = new MapObject(100, 100, 0);
		assertTrue(CIRCLE.intersects(new Rectangle(110, 95, 10, 10), a));
		assertFalse(CIRCLE.intersects(new Rectangle(0, 0, 10, 10), a));
		// Corners within about 7 pixels of the centre are inside, while the corner (120, 120) is
		// 28 pixels away and outside.
		assertTrue(CIRCLE.contains(new Rectangle(95, 95, 10, 10), a));
		assertFalse(CIRCLE.contains(new Rectangle(90, 90, 30, 30), a));
	}
}
