/*
 * Runs the map editor through Play's key and click helpers on one game built for all tests:
 * painting, clearing, saving, loading, new maps and a failed load. Saving writes the real
 * maps/world.map, so its bytes are read first and written back after all tests. Each test enters
 * the editor with E and leaves it with E, so neither depends on which one runs first.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The map editor: brushes, saving and loading, new maps.
 */
class EditorTest {
	static final Path WORLD = Path.of("maps", LostHavenRPG.MAP_FILE);
	static byte[] shipped;
	static LostHavenRPG game;
	
	@BeforeAll
	static void build() throws Exception {
		shipped = Files.readAllBytes(WORLD);
		game = Play.world();
	}
	
	@AfterAll
	static void restore() throws Exception {
		Files.write(WORLD, shipped);
	}
	
	static int key(String tile) {
		// A tile's key is its position in this list, which is the order the game adds the tiles;
		// any other name gives -1.
		return Arrays.asList("grass", "dirt", "water", "flowers", "tree", "rock").indexOf(tile);
	}
	
	/**
	 * Tab until the brush is the tile or the creature named.
	 */
	static void brush(String name) {
		// A creature brush's name overrides the tile key. Tab wraps, so the loop can reach any
		// brush index.
		int index = key(name);
		for (int i = 0; i < game.brushes.size(); i++) {
			if (game.brushes.get(i) instanceof Creature && ((Creature)game.brushes.get(i)).name.equals(name))
				index = i;
		}
		while (game.brush != index)
			Play.key(game, KeyEvent.VK_TAB, false);
	}
	
	/**
	 * The screen point of a cell's middle in the editor's view.
	 */
	static Point cell(int x, int y) {
		// The inverse of edit's mapping: with startX 440, column 12 is at 480 + 20 - 440 + 400 =
		// 460.
		return new Point(x * 40 + 20 - game.map.startX + 400, y * 40 + 20 - game.map.startY + 300);
	}
	
	static int ground(Map map, int x, int y) {
		return map.getLoc(x, y).getGround().getImg().getKey();
	}
	
	@Test
	void paintSaveLoadAndPlayTheEditedMap() throws InterruptedException {
		Play.key(game, KeyEvent.VK_E, false);
		assertTrue(game.editing);
		assertFalse(game.map.creatureList.contains(game.player));
		Play.key(game, KeyEvent.VK_RIGHT, false);
		// The view starts at the player, and one arrow press moves it one cell.
		assertEquals(game.player.loc.x + 40, game.map.startX);
		
		brush("dirt");
		Play.click(game, cell(12, 6), MouseEvent.BUTTON1);
		brush("flowers");
		// Flowers painted over dirt keep the dirt as their base, which is checked after loading.
		Play.click(game, cell(12, 6), MouseEvent.BUTTON1);
		brush("rock");
		Play.click(game, cell(11, 4), MouseEvent.BUTTON1);
		brush("Orc");
		Play.click(game, cell(13, 8), MouseEvent.BUTTON1);
		Creature seer = Play.find(game, "Seer");
		// A right click clears every creature and object on the Seer's cell.
		Play.click(game, cell(seer.getMapX(), seer.getMapY()), MouseEvent.BUTTON3);
		assertNull(Play.find(game, "Seer"));
		
		Play.key(game, KeyEvent.VK_S, false);
		assertEquals("The map has been saved successfully", game.map.message);
		Play.key(game, KeyEvent.VK_L, false);
		Map map = game.map;
		assertEquals("The map has been loaded successfully", map.message);
		assertEquals(key("flowers"), ground(map, 12, 6));
		assertEquals(key("dirt"), map.getLoc(12, 6).getBase().getImg().getKey());
		assertTrue(map.getLoc(11, 4).getObjects().stream().anyMatch(t -> t.getImg().getKey() == key("rock")));
		assertEquals("Orc", map.getLoc(13, 8).getCreatures().first().name);
		assertNull(Play.find(game, "Seer"));
		
		Play.key(game, KeyEvent.VK_E, false);
		assertFalse(game.editing);
		assertEquals(LostHavenRPG.START, game.player.loc);
		// The loaded rock's bound marks its cell impassable in the search map.
		assertFalse(game.map.asMap.getNode(11 * 40 + 20, 4 * 40 + 20).passable, "the rock blocks the way");
		assertNotNull(Play.find(game, "Orc"));
	}
	
	@Test
	void newMapsAndAFailedLoad() throws Exception {
		Play.key(game, KeyEvent.VK_E, false);
		// The view leaves the map on each side and comes back.
		for (int code : new int[] { KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT,
				KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_UP }) {
			// Each press moves the view 40 pixels and draws, so 50 presses each way take it 2000
			// pixels out and back again.
			for (int i = 0; i < 50; i++) {
				Play.key(game, code, false);
				game.draw(Play.G);
			}
		}
		
		brush("water");
		// Water needs no base, so N fills the whole 40x30 map with it, and (39, 29) is the last
		// cell.
		Play.key(game, KeyEvent.VK_N, false);
		assertEquals("New map created successfully", game.map.message);
		assertEquals(key("water"), ground(game.map, 39, 29));
		
		// Around each 20x15-cell block, a border of the brush on the first ground tile.
		Play.key(game, KeyEvent.VK_N, true);
		// Rows 0, 14, 15 and 29 are the edges of the two block rows; columns 0, 19, 20 and 39 are
		// the edges of the two block columns.
		for (int i = 0; i < 40; i++) {
			for (int y : new int[] { 0, 14, 15, 29 })
				assertEquals(key("water"), ground(game.map, i, y), i + "," + y);
		}
		for (int x : new int[] { 0, 19, 20, 39 })
			assertEquals(key("water"), ground(game.map, x, 7));
		assertEquals(key("grass"), ground(game.map, 1, 1));
		assertEquals(key("grass"), ground(game.map, 18, 13));
		assertEquals(key("grass"), ground(game.map, 21, 16));
		
		// A smaller map loads in place of this one and shows.
		new Map(10, 8, game.tiles.get(key("dirt"))).save(LostHavenRPG.MAP_FILE);
		Play.key(game, KeyEvent.VK_L, false);
		assertEquals(10, game.map.getWidth());
		game.draw(Play.G);
		Point last = cell(9, 7);
		// The last cell is drawn on screen rather than left as the opaque black fill.
		assertNotEquals(0xFF000000, Play.SCREEN.getRGB(last.x, last.y));
		
		Map bordered = game.map;
		// With the file gone, the load fails: the map stays the same object and carries the
		// failure message.
		Files.delete(WORLD);
		Play.key(game, KeyEvent.VK_L, false);
		assertSame(bordered, game.map);
		assertEquals("That saved game file does not exists", game.map.message);
		// The file is restored before E, since leaving the editor reloads it and stays in the
		// editor if that load fails.
		Files.write(WORLD, shipped);
		Play.key(game, KeyEvent.VK_E, false);
	}
}
