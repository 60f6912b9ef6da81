package main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The inventory panel: equipping, moving, dropping and picking up, through clicks.
 */
class InventoryTest {
	/**
	 * Shared by every test, so anything a test leaves equipped or changed carries over; only the
	 * inventory is cleared before each test.
	 */
	static LostHavenRPG game;
	static Player player;
	
	@BeforeAll
	static void build() {
		game = Play.world();
		player = game.player;
		// Pressed once for the whole class, so every click below lands on the open panel rather
		// than on the map.
		Play.key(game, KeyEvent.VK_I, false);
	}
	
	@BeforeEach
	void empty() {
		// Iterates over a copy because drop takes the item out of player.inventory, as the drop
		// test checks, and changing an ArrayList under its own iterator throws.
		for (Item item : new ArrayList<Item>(player.inventory))
			player.drop(item);
	}
	
	/**
	 * The screen point of an inventory cell.
	 */
	static Point cell(int x, int y) {
		// The 5-pixel offset puts the click inside the cell instead of on its border; for example,
		// cell(2, 1) is GRID.x + 2 * CELL + 5 and GRID.y + CELL + 5.
		return new Point(LostHavenRPG.GRID.x + x * LostHavenRPG.CELL + 5, LostHavenRPG.GRID.y + y * LostHavenRPG.CELL + 5);
	}
	
	/**
	 * Slot 0 is the weapon slot, and armor pieces sit at 1 + their ArmorType ordinal, as the
	 * clicks below use it.
	 */
	static Point slot(int i) {
		return new Point(LostHavenRPG.SLOTS[i].x + 5, LostHavenRPG.SLOTS[i].y + 5);
	}
	
	@Test
	void equipThenUnequipRestoresThePlayer() {
		// These are the itemMap entries themselves, picked up as they are, which is why assertSame
		// can find them in the equipment afterwards.
		Item sword = LostHavenRPG.itemMap.get("Long Sword");
		Item boots = LostHavenRPG.itemMap.get("Cloth Boots");
		player.pickUp(sword);
		player.pickUp(boots);
		// Baselines taken before equipping, so the unequip half can require every stat to come
		// back exactly.
		int damage = player.getDamage();
		int speed = player.speed;
		int walking = player.getModel().getAnimation(Direction.East, Action.Walking).drawInterval;
		int attacking = player.getModel().getAnimation(Direction.East, Action.Attacking).drawInterval;
		
		// Positions come from invX and invY, which pickUp assigned.
		Play.click(game, cell(sword.invX, sword.invY), MouseEvent.BUTTON3);
		Play.click(game, cell(boots.invX, boots.invY), MouseEvent.BUTTON3);
		assertSame(sword, player.weapon);
		assertSame(boots, player.armor[Armor.ArmorType.Feet.ordinal()]);
		assertTrue(player.inventory.isEmpty());
		assertEquals(10 + 5 + 5, player.getDamage(), "the sword's damage, its effect and half the strength");
		assertTrue(player.speed > speed);
		assertTrue(player.getModel().getAnimation(Direction.East, Action.Walking).drawInterval < walking);
		assertTrue(player.getModel().getAnimation(Direction.East, Action.Attacking).drawInterval > attacking, "the sword is slow");
		
		Play.click(game, slot(0), MouseEvent.BUTTON3);
		Play.click(game, slot(1 + Armor.ArmorType.Feet.ordinal()), MouseEvent.BUTTON3);
		assertNull(player.weapon);
		assertNull(player.armor[Armor.ArmorType.Feet.ordinal()]);
		assertTrue(player.inventory.contains(sword) && player.inventory.contains(boots));
		assertEquals(damage, player.getDamage());
		assertEquals(speed, player.speed);
		// Exactly 1.0 again, so the boots' modifier is removed fully and not left partly applied.
		assertEquals(1.0, player.moveSpeedMod);
		assertEquals(walking, player.getModel().getAnimation(Direction.East, Action.Walking).drawInterval);
		assertEquals(attacking, player.getModel().getAnimation(Direction.East, Action.Attacking).drawInterval);
	}
	
	@Test
	void armorReplacedInItsSlotGoesBackToTheGrid() {
		Armor mail = (Armor)LostHavenRPG.itemMap.get("Chain Mail");
		// A second, distinct body armor, so both compete for the same Body slot.
		Armor other = mail.copy(new Point(0, 0));
		player.pickUp(mail);
		player.pickUp(other);
		Play.click(game, cell(mail.invX, mail.invY), MouseEvent.BUTTON3);
		// Equipping the second piece swaps it in and sends the first back to the grid.
		Play.click(game, cell(other.invX, other.invY), MouseEvent.BUTTON3);
		assertSame(other, player.armor[Armor.ArmorType.Body.ordinal()]);
		assertTrue(player.inventory.contains(mail));
		// Only one piece's rating counts, so the displaced mail no longer adds to it.
		assertEquals(mail.getArmorRating(), player.getArmorRating());
		
		// Armor halves the damage taken per 100 points.
		player.hitpoints = 100;
		player.takeDamage(10);
		// Worked numbers: 100 minus 93 means the 10 damage cost 7 hitpoints while the mail was
		// worn.
		assertEquals(93, player.hitpoints);
		Play.click(game, slot(1 + Armor.ArmorType.Body.ordinal()), MouseEvent.BUTTON3);
		player.takeDamage(10);
		// With the slot emptied the full 10 lands, taking 93 down to 83.
		assertEquals(83, player.hitpoints);
	}
	
	@Test
	void moveDropAndPickUpKeepGridAndMapInStep() {
		Item boots = LostHavenRPG.itemMap.get("Cloth Boots");
		Item cap = LostHavenRPG.itemMap.get("Leather Cap");
		player.pickUp(boots);
		player.pickUp(cap);
		// The boots take columns 0 and 1, so column 2 is the first free spot for the cap.
		assertEquals(2, cap.invX);
		
		// Onto the cap's cells: refused.
		Play.click(game, cell(0, 0), MouseEvent.BUTTON1);
		// Placing the 2-wide boots with their top-left at column 1 would cover column 2, where the
		// cap is, so the move is refused and invX stays 0.
		Play.click(game, cell(1, 0), MouseEvent.BUTTON1);
		assertEquals(0, boots.invX);
		// Onto free cells: moved.
		Play.click(game, cell(0, 0), MouseEvent.BUTTON1);
		Play.click(game, cell(5, 7), MouseEvent.BUTTON1);
		assertNull(player.invSpace[0][0]);
		// invSpace is indexed [row][column]. The boots placed at (5, 7) fill rows 7 and 8 and
		// columns 5 and 6, and the two opposite corners are checked.
		assertSame(boots, player.invSpace[7][5]);
		assertSame(boots, player.invSpace[8][6]);
		
		// Taken, then a click on the map drops it at the player's feet.
		Play.click(game, cell(5, 7), MouseEvent.BUTTON1);
		// A screen point off the grid counts as a click on the map, which drops the held item.
		Play.click(game, new Point(100, 100), MouseEvent.BUTTON1);
		assertNull(player.invSpace[7][5]);
		assertFalse(player.inventory.contains(boots));
		assertEquals(player.loc, boots.loc);
		assertTrue(game.map.getLoc(player.getMapX(), player.getMapY()).getItems().contains(boots));
		
		// A click on it picks it up again.
		Play.click(game, Play.screen(game, new Point(boots.loc.x + 10, boots.loc.y + 10)), MouseEvent.BUTTON1);
		// Picking it up from the map gives it a grid spot again, and that spot must be registered
		// in invSpace.
		assertTrue(player.inventory.contains(boots));
		assertSame(boots, player.invSpace[boots.invY][boots.invX]);
		assertFalse(game.map.getLoc(player.getMapX(), player.getMapY()).getItems().contains(boots));
	}
}
