/*
 * Drives Animation with real timing on an off-screen 200x200 image, covering frame order, wrap,
 * the end flag, the interval, copies and the drawing position.
 */
package gamegui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import utils.DynamicImage;
import utils.Utils;

/**
 * With a draw interval of 0, every draw after the first moves on one frame.
 */
class AnimationTest {
	static final BufferedImage SCREEN = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
	static final Graphics G = SCREEN.createGraphics();
	
	@BeforeAll
	static void init() {
		// Utils is set up once, before any DynamicImage is made.
		Utils.init(SCREEN.createGraphics().getDeviceConfiguration(), false);
	}
	
	static Animation frames(boolean wrap) {
		// Uses interval 0 and three frames. The first draw only starts the clock, which is why
		// three draws show frames 0, 1 and 2.
		Animation anim = new Animation("test", 0, 0, 40, 80, 0, wrap);
		for (String tile : new String[] { "grass", "dirt", "water" })
			anim.addFrame(new DynamicImage("tiles/" + tile + ".png"));
		return anim;
	}
	
	@Test
	void wrappingAnimationStartsOverAndReportsItsEnd() {
		Animation anim = frames(true);
		for (int frame = 0; frame < 3; frame++) {
			anim.draw(G, 100, 100);
			assertEquals(frame, anim.getCurrentFrame());
			assertFalse(anim.reachedEnd());
		}
		// The fourth draw finds the last frame already shown, so it sets the end flag and wraps to
		// 0.
		anim.draw(G, 100, 100);
		assertEquals(0, anim.getCurrentFrame());
		assertTrue(anim.reachedEnd());
		anim.reset();
		assertEquals(0, anim.getCurrentFrame());
		assertFalse(anim.reachedEnd());
	}
	
	@Test
	void otherAnimationsStayOnTheLastFrame() {
		Animation anim = frames(false);
		// Draws past the end keep showing frame 2.
		for (int i = 0; i < 6; i++)
			anim.draw(G, 100, 100);
		assertEquals(2, anim.getCurrentFrame());
		assertTrue(anim.reachedEnd());
	}
	
	@Test
	void framesWaitForTheirIntervalAndCopiesPlayOnTheirOwn() {
		Animation anim = frames(true);
		// A one-minute interval means the second draw comes too soon to move on.
		anim.drawInterval = 60000;
		anim.draw(G, 100, 100);
		anim.draw(G, 100, 100);
		assertEquals(0, anim.getCurrentFrame());
		
		// The copy keeps interval 0, so its second draw advances while anim stays on frame 0.
		Animation copy = new Animation(frames(true));
		copy.draw(G, 100, 100);
		copy.draw(G, 100, 100);
		assertEquals(1, copy.getCurrentFrame());
		assertEquals(0, anim.getCurrentFrame());
	}
	
	@Test
	void drawnWithItsCellsBottomCentreAtThePoint() {
		Animation anim = frames(true);
		anim.setWidth(96);
		anim.setHeight(96);
		BufferedImage screen = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		// x = 100 - 96 / 2 = 52 and y = 150 - 96 = 54, so the frame covers columns 52 to 91 and
		// rows 54 to 93.
		anim.draw(screen.getGraphics(), 100, 150);	// the 40x40 grass frame at (52, 54)
		assertEquals(0, screen.getRGB(51, 60) >>> 24);
		assertNotEquals(0, screen.getRGB(52, 54) >>> 24);
		assertNotEquals(0, screen.getRGB(91, 93) >>> 24);
		// One pixel past the right edge.
		assertEquals(0, screen.getRGB(92, 93) >>> 24);
	}
}
