/*
 * Checks that text wraps by measured pixel width.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class WrappedStringTest {
	/**
	 * Metrics come from a 1x1 offscreen image, so no window is needed.
	 */
	static final FontMetrics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics().getFontMetrics(new Font("Arial", Font.PLAIN, 12));
	
	@Test
	void breaksAtTheLastSpaceThatFitsAndCutsLongWords() {
		// The width fits "Beasts walk the fi" but not "fields", so the line breaks at the space
		// before it.
		int width = METRICS.stringWidth("Beasts walk the fi");
		WrappedString text = new WrappedString("Beasts walk the fields beyond", METRICS, width);
		assertEquals("Beasts walk the", text.getLine(0));
		assertEquals("fields beyond", text.getLine(1));
		assertEquals(2, text.getLineCount());
		
		// The width is one pixel more than "Unbr", so the word, which has no space, is cut into
		// pieces, the first being "Unbr".
		WrappedString word = new WrappedString("Unbreakable", METRICS, METRICS.stringWidth("Unbr") + 1);
		assertEquals("Unbr", word.getLine(0));
		assertEquals(3, word.getLineCount());
		
		// An edge narrower than any character still takes one character a line.
		WrappedString narrow = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new WrappedString("Hi", METRICS, 0));
		// With a width of 0, each line still takes one character, so the text makes progress and
		// ends.
		assertEquals("H", narrow.getLine(0));
		assertEquals(2, narrow.getLineCount());
	}
}
