/*
 * Plays the full world on one game instance that is built once. Before each test the map is
 * reloaded, the player is placed again and healed, and any talk is ended. Tests act through
 * synthetic clicks and key presses. Play.until then ticks and draws frame by frame until a
 * condition holds, so behaviour that spans many frames, such as walking, combat, enemy pursuit and
 * return, and dialog, is checked by waiting under generous time limits. Map points become click
 * positions through Play.screen, which keeps the player at screen point (400, 300).
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The world the start builds, and the jobs of playing it: walk, fight, enemy AI, talk and the
 * debug overlays.
 */
class PlayTest {
	static LostHavenRPG game;
	
	@BeforeAll
	static void build() {
		game = Play.world();
	}
	
	@BeforeEach
	void freshMap() {
		// reload reports success; if it fails, every test in the class fails here.
		assertTrue(game.reload());
		game.placePlayer();
		game.player.hitpoints = game.player.maxHitpoints;
		game.player.endDialog();
		game.dialog = null;
	}
	
	@Test
	void worldBuildsFromTheShippedFiles() {
		Map map = game.map;
		// map.message becomes the failure text when the map is invalid.
		assertTrue(map.valid, map.message);
		assertEquals(40, map.getWidth());
		assertEquals(30, map.getHeight());
		HashSet<Integer> ids = new HashSet<Integer>();
		for (Creature creature : map.creatureList)
			ids.add(creature.id);
		// Every creature kind loaded into game.creatures must have at least one placed creature
		// with its id.
		assertTrue(ids.containsAll(game.creatures.keySet()), "every creature kind is placed");
		assertTrue(map.creatureList.contains(game.player));
		HashSet<Integer> keys = new HashSet<Integer>();
		boolean base = false;
		// Collects the image key of every ground and object tile on the map and notes whether any
		// cell has a base.
		for (int x = 0; x < map.getWidth(); x++) {
			for (int y = 0; y < map.getHeight(); y++) {
				keys.add(map.getLoc(x, y).getGround().getImg().getKey());
				for (Tile object : map.getLoc(x, y).getObjects())
					keys.add(object.getImg().getKey());
				base |= map.getLoc(x, y).getBase() != null;
			}
		}
		// Equality checks both ways: no loaded tile goes unused, and no placed image is missing
		// from game.tiles.
		assertEquals(game.tiles.keySet(), keys, "every tile is used");
		assertTrue(base);
		// The start cell must be passable on the pathing grid, or the player could not move from
		// it.
		assertTrue(map.asMap.getNode(LostHavenRPG.START.x, LostHavenRPG.START.y).passable);
		for (String name : new String[] { "Seer", "Wayfarer" })
			assertTrue(((NPC)Play.find(game, name)).dialog.getNumOptions() > 1, name);
		assertTrue(LostHavenRPG.itemMap.get("Long Sword") instanceof Weapon);
		assertEquals(Armor.ArmorType.Feet, ((Armor)LostHavenRPG.itemMap.get("Cloth Boots")).getType());
		HashSet<Class<?>> effects = new HashSet<Class<?>>();
		HashSet<Armor.ArmorType> types = new HashSet<Armor.ArmorType>();
		for (Item item : LostHavenRPG.itemMap.values()) {
			for (Effect effect : item.getEffects())
				effects.add(effect.getClass());
			if (item instanceof Armor)
				types.add(((Armor)item).getType());
		}
		// Counts distinct Effect classes and ArmorTypes across all items; both must be 4.
		assertEquals(4, effects.size(), "every Effect kind");
		assertEquals(4, types.size(), "every ArmorType");
		
		// The player stands in the middle of the screen, and flowers show over their grass.
		game.draw(Play.G);
		// The draw happens without a tick, so the sampled pixels reflect the freshly reloaded map.
		assertEquals(0xFF285AC8, Play.SCREEN.getRGB(400, 300));
		// Samples 6 pixels inside screen cells 4, 5 and 6 of row 3, using 40-pixel cells.
		for (int x = 4; x <= 6; x++)
			assertEquals(0xFFF0DC28, Play.SCREEN.getRGB(x * 40 + 6, 3 * 40 + 6));
	}
	
	@Test
	void clickOnGroundWalksAroundAnObstacle() throws InterruptedException {
		Point target = new Point(520, 80);	// behind the rock at (480, 120)
		// A straight line from the start is blocked, so the player can only arrive by routing
		// around.
		assertFalse(game.map.asMap.validPath(LostHavenRPG.START, target));
		Play.click(game, Play.screen(game, target), MouseEvent.BUTTON1);
		// A short wait for walking to begin, then a long wait for standing. Every frame of the
		// second wait asserts that the player's node is passable, so a route cutting through the
		// rock fails at once.
		assertTrue(Play.until(game, 500, () -> game.player.getModel().action == Action.Walking));
		assertTrue(Play.until(game, 15000, () -> {
			assertTrue(game.map.asMap.getNode(game.player.loc.x, game.player.loc.y).passable);
			return game.player.getModel().action == Action.Standing;
		}));
		assertEquals(target, game.player.loc);
	}
	
	@Test
	void clickOnEnemyAttacksUntilItDies() throws InterruptedException {
		// The player is placed 60 pixels west of the guard so the fight starts close.
		Enemy guard = (Enemy)Play.find(game, "Black Guard");
		Play.teleport(game, new Point(guard.loc.x - 60, guard.loc.y));
		// Seeded so the kill's reward lifts the player exactly one level, leaving 100 experience
		// afterwards.
		game.player.experience = 700;
		int level = game.player.level;
		Play.click(game, Play.screen(game, new Point(guard.loc.x, guard.loc.y - 20)), MouseEvent.BUTTON1);
		assertTrue(Play.until(game, 20000, () -> guard.dead));
		assertEquals(Action.Dying, guard.getModel().action);
		assertEquals(level + 1, game.player.level);
		assertEquals(100, game.player.experience);
		// The guard's Chain Mail must end up in the inventory after the kill.
		assertTrue(game.player.inventory.stream().anyMatch(i -> i.getName().equals("Chain Mail")));
		assertTrue(Play.until(game, 3000, () -> game.player.getModel().action == Action.Standing));
		// Once the fight ends, the target is cleared.
		assertNull(game.target);
	}
	
	@Test
	void enemyChasesHitsAndWalksBack() throws InterruptedException {
		// Kept as a separate Point, so the final comparison is against the starting position
		// however rogue.loc changes.
		Enemy rogue = (Enemy)Play.find(game, "Rogue");
		Point spawn = new Point(rogue.loc);
		// 150 pixels away is close enough that the rogue must come over and land a hit.
		Play.teleport(game, new Point(spawn.x - 150, spawn.y));
		int hitpoints = game.player.hitpoints;
		assertTrue(Play.until(game, 10000, () -> game.player.hitpoints < hitpoints));
		assertNotEquals(spawn, rogue.loc);
		
		// Between two swings, the player gets beyond the rogue's patrol radius.
		assertTrue(Play.until(game, 5000, () -> rogue.getModel().action == Action.Standing));
		// The start lies beyond the rogue's patrol radius, so it gives up the chase and must walk
		// back to exactly its spawn.
		Play.teleport(game, LostHavenRPG.START);
		assertTrue(Play.until(game, 10000, () -> rogue.loc.equals(spawn)));
	}
	
	@Test
	void talkToTheSeerThenBeHealed() throws InterruptedException {
		NPC seer = (NPC)Play.find(game, "Seer");
		// The click is aimed 20 pixels above the NPC's location; the player walks over, and the
		// dialog opens on arrival.
		Play.click(game, Play.screen(game, new Point(seer.loc.x, seer.loc.y - 20)), MouseEvent.BUTTON1);
		assertTrue(Play.until(game, 10000, () -> game.dialog != null));
		assertSame(seer.dialog, game.dialog);
		Dialog root = game.dialog;
		// Key 9 has no option, so it is ignored and the root dialog stays.
		Play.key(game, KeyEvent.VK_9, false);	// no such option
		assertSame(root, game.dialog);
		Play.key(game, KeyEvent.VK_2, false);	// the trigger: the heal dialog from now on
		// Option 2 replaces the Seer's own dialog, so the next talk starts from the new one.
		assertNotSame(root, seer.dialog);
		Play.key(game, KeyEvent.VK_2, false);	// Goodbye
		// Goodbye both clears game.dialog and ends the player's talking state.
		assertNull(game.dialog);
		assertFalse(game.player.isTalking());
		
		// Lowered so that the heal shows as a return to maxHitpoints.
		game.player.hitpoints = 10;
		Play.click(game, Play.screen(game, new Point(seer.loc.x, seer.loc.y - 20)), MouseEvent.BUTTON1);
		assertTrue(Play.until(game, 10000, () -> game.dialog != null));
		Play.key(game, KeyEvent.VK_1, false);
		assertEquals(game.player.maxHitpoints, game.player.hitpoints);
		Play.key(game, KeyEvent.VK_1, false);
		assertFalse(game.player.isTalking());
	}
	
	@Test
	void theWayfarerGivesHisItemsOnce() throws InterruptedException {
		NPC wayfarer = (NPC)Play.find(game, "Wayfarer");
		int items = game.player.inventory.size();
		// The same choices twice. Only two items are gained in total, so the second talk gives
		// nothing.
		for (int talk = 0; talk < 2; talk++) {
			Play.click(game, Play.screen(game, new Point(wayfarer.loc.x, wayfarer.loc.y - 20)), MouseEvent.BUTTON1);
			assertTrue(Play.until(game, 10000, () -> game.dialog != null));
			Play.key(game, KeyEvent.VK_1, false);
			Play.key(game, KeyEvent.VK_1, false);
			assertNull(game.dialog);
		}
		assertEquals(items + 2, game.player.inventory.size());
		assertTrue(game.player.inventory.contains(LostHavenRPG.itemMap.get("Long Sword")));
		assertTrue(game.player.inventory.contains(LostHavenRPG.itemMap.get("Cloth Boots")));
	}
	
	@Test
	void bAndVToggleTheOverlays() {
		// B: the left edge of the player's selection bound.
		Rectangle box = game.player.getSelectionBound().getBounds();
		// With the B overlay on, the player's selection bound is drawn; the sampled pixel is on
		// its left edge, halfway down.
		assertOverlayToggles(KeyEvent.VK_B, Play.screen(game,
				new Point(game.player.getBoundX() + box.x, game.player.getBoundY() + box.y + box.height / 2)));
		// V: the middle of the water cell (14, 10), a pathing barrier.
		Point water = new Point(14 * 40 + 20, 10 * 40 + 20);
		// The cell must be impassable, so that the V overlay marks it as a barrier.
		assertFalse(game.map.asMap.getNode(water.x, water.y).passable);
		assertOverlayToggles(KeyEvent.VK_V, Play.screen(game, water));
	}
	
	/**
	 * The key changes the pixel when pressed, and brings it back when pressed again.
	 */
	static void assertOverlayToggles(int code, Point pixel) {
		// No tick runs between the draws, so the only change between them is the key press.
		game.draw(Play.G);
		int before = Play.SCREEN.getRGB(pixel.x, pixel.y);
		Play.key(game, code, false);
		game.draw(Play.G);
		assertNotEquals(before, Play.SCREEN.getRGB(pixel.x, pixel.y));
		Play.key(game, code, false);
		game.draw(Play.G);
		assertEquals(before, Play.SCREEN.getRGB(pixel.x, pixel.y));
	}
}
