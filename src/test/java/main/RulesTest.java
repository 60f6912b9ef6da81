/*
 * Checks rules of the model on objects built directly, without a world: the base kept under
 * grounds that need one, enemy drop rolls and copies, and where inventory items fit.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import utils.DynamicImage;

/**
 * Rules under the jobs: bases under grounds, item drops, and room in the inventory.
 */
class RulesTest {
	
	/**
	 * Every test tile shares the grass image, so only the needsBase flag tells them apart.
	 */
	static Tile tile(boolean needsBase) {
		MapImage img = new MapImage(new DynamicImage("tiles/grass.png"), MapType.Ground);
		img.setNeedsBase(needsBase);
		return new Tile(img);
	}
	
	@Test
	void aGroundThatNeedsABaseKeepsTheOneUnderIt() {
		Tile grass = tile(false), flowers = tile(true), stones = tile(true), dirt = tile(false);
		Location loc = new Location(grass);
		// Flowers need a base, so the grass under them is kept. Stones replacing the flowers keep
		// that same grass, while dirt needs no base and clears it.
		loc.setGround(flowers);
		assertSame(grass, loc.getBase());
		loc.setGround(stones);
		assertSame(grass, loc.getBase());
		assertSame(stones, loc.getGround());
		loc.setGround(dirt);
		assertNull(loc.getBase());
	}
	
	@Test
	void dropsRollTheirChanceAndAreCopies() {
		Enemy enemy = new Enemy("Test", 0, 0, 10);
		Item always = new Item("Always", null, 1, 1), never = new Item("Never", null, 1, 1);
		enemy.addItemDrop(always, 1);
		enemy.addItemDrop(never, 0);
		// A chance of 1 always drops and 0 never does; 1.5 is outside that range and is rejected.
		assertThrows(IllegalArgumentException.class, () -> enemy.addItemDrop(never, 1.5));
		LinkedList<Item> drops = enemy.generateDrops();
		assertEquals(1, drops.size());
		assertEquals("Always", drops.getFirst().getName());
		// The drop is a copy, never the registered item.
		assertNotSame(always, drops.getFirst());
	}
	
	@Test
	void pickUpTakesTheFirstFreeSpotAndNothingWhenFull() {
		Player player = new Player("Test", 0, 0, 1, 0);
		Item wide = new Item("Wide", null, 3, 2);
		player.pickUp(wide);
		Item small = new Item("Small", null, 2, 2);
		player.pickUp(small);
		// The 3x2 item fills columns 0 to 2 of rows 0 and 1, so the first free 2x2 spot starts at
		// column 3, row 0.
		assertEquals(3, small.invX);
		assertEquals(0, small.invY);
		for (int i = 0; i < 70; i++)
			player.pickUp(new Item("Filler", null, 1, 1).copy(new Point(0, 0)));
		// The 70 fillers bring the count to 72 and leave no 2x2 space for the next item.
		assertEquals(72, player.inventory.size());
		Item more = new Item("More", null, 2, 2);
		player.pickUp(more);
		assertFalse(player.inventory.contains(more));
		// Testing the small item at its own spot must not count its own cells as taken.
		assertTrue(player.itemFits(small, 3, 0), "an item's own cells count as free");
	}
}
