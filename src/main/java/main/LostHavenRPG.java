/*
 * Builds tile, item, creature and player prototypes, loads the map, and then lets a Swing timer
 * call tick and repaint every 15 ms while the key and mouse handlers change the same fields.
 * javax.swing.Timer fires on the event dispatch thread, where the input handlers also run, so
 * tick, draw and the handlers never overlap. The editing flag routes input: mousePressed sends
 * clicks to edit or click, and keyPressed sends keys to editKey or to the play keys. Entering and
 * leaving the editor both replace map with a fresh load of the map file when that load succeeds,
 * so play changes and unsaved edits are not carried across.
 */
package main;

import collision.Bound;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

import utils.DynamicImage;
import utils.Utils;

/**
 * Starts the game: builds the world, shows it full screen at 800x600 and runs the loop that moves
 * and draws it. E switches between playing and the map editor.
 */
public class LostHavenRPG extends JPanel implements KeyListener, MouseListener, MouseMotionListener {
	
	public static HashMap<String, Item> itemMap;
	
	static final String MAP_FILE = "world.map";
	static final Point START = new Point(400, 300);	// where the player enters the map
	static final int CELL = 30;	// inventory cell, in pixels
	/**
	 * While the inventory is shown, clicks inside this rectangle go to inventoryClick and never
	 * reach the map.
	 */
	static final Rectangle PANEL = new Rectangle(520, 40, 280, 540);
	/**
	 * Eight columns by ten rows of CELL. A point maps to row (y - 260) / 30 and column (x - 540) /
	 * 30, so (600, 330) is row 2, column 2.
	 */
	static final Rectangle GRID = new Rectangle(540, 260, 8 * CELL, 10 * CELL);
	// The weapon slot, then the armor slots in ArmorType order: Head, Hands, Body, Feet
	static final Rectangle[] SLOTS = { new Rectangle(540, 60, 60, 90), new Rectangle(680, 60, 60, 60),
			new Rectangle(610, 160, 60, 60), new Rectangle(610, 60, 60, 90), new Rectangle(680, 160, 60, 60) };
	/**
	 * Both drawDialog and optionAt use it, so moving the box moves the clickable options with it.
	 */
	static final Rectangle DIALOG_BOX = new Rectangle(100, 380, 600, 200);
	
	HashMap<Integer, Tile> tiles;	// tile prototypes by MapImage key
	HashMap<Integer, Creature> creatures;	// creature prototypes by id
	/**
	 * Tab steps brush through this list and wraps. Index 0 is always the lowest-keyed tile, which
	 * shift+N uses as the inside ground.
	 */
	ArrayList<MapObject> brushes;	// the tiles in key order, then the creatures
	Player player;
	Map map;
	
	Creature target;	// enemy the player keeps attacking until it dies
	Dialog dialog;	// current dialog node while the player talks
	/**
	 * Only inventoryClick sets it to an item. Toggling the inventory, entering the editor or
	 * dropping it on the map clears it.
	 */
	Item held;	// inventory item taken by a left click
	/**
	 * Last pointer position, read by drawInventory to show the hovered item's description.
	 */
	Point mouse;
	int brush;
	boolean editing, showInventory, showBounds, showBarriers;
	
	Font font;
	FontMetrics metrics;
	
	/**
	 * Builds the world. Creature ids and MapImage keys are process-wide counters stored in map
	 * files, so this runs once, before any other tile or creature is made.
	 */
	public LostHavenRPG(GraphicsConfiguration gc, boolean runningFromJar) {
		Utils.init(gc, runningFromJar);
		font = new Font("Arial", Font.PLAIN, 12);
		// Measures the font on a 1x1 image, so dialog text can be wrapped to 540 pixels and
		// options laid out before any window exists.
		metrics = gc.createCompatibleImage(1, 1).getGraphics().getFontMetrics(font);
		mouse = new Point(0, 0);
		Creature.hpBar = new DynamicImage("hpbar.png");
		
		tiles = new HashMap<Integer, Tile>();
		// Tile keys follow the order of these calls, grass first and rock last. EditorTest's key
		// list relies on that order, so new tiles belong at the end.
		addTile(new MapImage(new DynamicImage("tiles/grass.png"), MapType.Ground), null);
		addTile(new MapImage(new DynamicImage("tiles/dirt.png"), MapType.Ground), null);
		// Water is the only ground tile given a bound, a whole 40x40 cell, so among ground tiles
		// only water takes part in collisions.
		addTile(new MapImage(new DynamicImage("tiles/water.png"), MapType.Ground), new Bound(new Rectangle(0, 0, 40, 40)));
		MapImage flowers = new MapImage(new DynamicImage("tiles/flowers.png"), MapType.Ground);
		// A tile that needs a base is painted over the ground already in the cell, which stays as
		// its base (EditorTest checks dirt under flowers). editKey refuses it as a whole new map's
		// ground.
		flowers.setNeedsBase(true);
		flowers.setSortOffset(0, 1);	// drawn after the base at the same spot
		addTile(flowers, null);
		MapImage tree = new MapImage(new DynamicImage("tiles/tree.png"), MapType.Object);
		tree.setDrawOffset(-20, -80);
		tree.setSortOffset(20, 35);
		// Only an ellipse at the foot of the trunk, from (10, 26) to (30, 38), collides; the rest
		// of the raised image does not.
		addTile(tree, new Bound(new Ellipse2D.Double(10, 26, 20, 12)));
		addTile(new MapImage(new DynamicImage("tiles/rock.png"), MapType.Object), new Bound(new Ellipse2D.Double(4, 8, 32, 28)));
		
		itemMap = new HashMap<String, Item>();
		Weapon sword = new Weapon("Long Sword", new DynamicImage("items/long-sword.png"), 10, 1.2);
		sword.addEffect(new Effect.Damage(5));
		itemMap.put(sword.getName(), sword);
		addArmor("Cloth Boots", "cloth-boots", Armor.ArmorType.Feet, 10, new Effect.MoveSpeed(1.25));
		addArmor("Leather Cap", "leather-cap", Armor.ArmorType.Head, 15, new Effect.Hitpoints(20));
		addArmor("Leather Gloves", "leather-gloves", Armor.ArmorType.Hands, 10, new Effect.AttackSpeed(1.25));
		// A null effect leaves the armor with none, because addArmor skips it.
		addArmor("Chain Mail", "chain-mail", Armor.ArmorType.Body, 50, null);
		
		creatures = new HashMap<Integer, Creature>();
		ArrayList<Creature> creatureList = new ArrayList<Creature>();
		// Fills both the id map and a list in load order; the drops below pair with the list
		// order.
		Utils.loadCreatures(creatures, creatureList);
		// drops[i] goes to the i-th loaded creature. The loader must therefore return at most
		// seven creatures, all of them Enemy, or the index or the cast fails.
		String[] drops = { "Chain Mail", "Leather Gloves", "Leather Cap", "Long Sword", "Chain Mail", "Leather Cap", "Cloth Boots" };
		for (int i = 0; i < creatureList.size(); i++)
			((Enemy)creatureList.get(i)).addItemDrop(itemMap.get(drops[i]), 1);
		
		NPC seer = new NPC("Seer", 0, 30);
		seer.loadModel("white-mage", new Color(105, 74, 46), new Color(33, 23, 14), new int[] {8, 1, 13, 9, 13});
		seer.loadDialog("seer.txt", metrics, 540);
		NPC wayfarer = new NPC("Wayfarer", 0, 30);
		wayfarer.loadModel("burra", new Color(106, 76, 48), new Color(39, 27, 17), new int[] {9, 1, 9, 7, 9});
		wayfarer.loadDialog("wayfarer.txt", metrics, 540);
		// NPCs join the creatures after the drop loop, so they get no drops. They are filed by id
		// so a map file can name them, and they are added to the list so the editor can brush
		// them.
		for (NPC npc : new NPC[] { seer, wayfarer }) {
			npc.setBound(new Bound(new Ellipse2D.Double(-16, -16, 32, 32)));
			npc.setSelectionBound(new Bound(new Rectangle(-16, -50, 32, 60)));
			creatures.put(npc.id, npc);
			creatureList.add(npc);
		}
		
		player = new Player("Hero", 0, 30, 1, 0);
		player.setModel(new Model("swordstan", new Color(106, 76, 48), new Color(39, 27, 17), new int[] {9, 1, 13, 7, 9}));
		player.setStats(10, 0, 20, 10);
		player.setAttack(10, 0, 40, 60);
		player.setBound(new Bound(new Ellipse2D.Double(-12, -12, 24, 24)));
		player.setSelectionBound(new Bound(new Rectangle(-16, -47, 32, 57)));
		player.strikeFrame = 9;
		
		// The TreeMap orders the tiles by key before the creatures are appended, with the NPCs
		// last.
		brushes = new ArrayList<MapObject>(new TreeMap<Integer, Tile>(tiles).values());
		brushes.addAll(creatureList);
		
		// A failed load still returns a Map, with valid false and the reason in message. In that
		// case main prints the message and exits.
		map = Map.load(MAP_FILE, null, tiles, creatures);
		if (map.valid)
			placePlayer();
		
		setFocusable(true);
		setFocusTraversalKeysEnabled(false);	// Tab cycles the brush
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	private void addTile(MapImage img, Bound bound) {
		Tile tile = new Tile(img);
		tile.setBound(bound);
		tiles.put(img.getKey(), tile);
	}
	
	private void addArmor(String name, String file, Armor.ArmorType type, int rating, Effect effect) {
		Armor armor = new Armor(name, new DynamicImage("items/" + file + ".png"), type, rating);
		if (effect != null)
			armor.addEffect(effect);
		itemMap.put(name, armor);
	}
	
	/**
	 * Puts the player back at START with no target or path, filed under cell (400 / 40, 300 / 40)
	 * = (10, 7). It runs after the first load and whenever play resumes from the editor, since
	 * those maps come fresh from the file.
	 */
	void placePlayer() {
		player.setEnemyTarget(null, map);
		player.path = null;
		player.setLoc(START);
		map.addCreature(START.x / 40, START.y / 40, player);
		target = null;
	}
	
	/**
	 * Loads the map file in place of the current map, keeping the view. A map that fails to load
	 * leaves the current one, with the failure's message.
	 */
	boolean reload() {
		// The current map is passed to the load, and only a valid result replaces it. The new map
		// takes over the view centre so the editor view doesn't jump.
		Map loaded = Map.load(MAP_FILE, map, tiles, creatures);
		if (!loaded.valid) {
			map.message = loaded.message;
			return false;
		}
		loaded.startX = map.startX;
		loaded.startY = map.startY;
		map = loaded;
		return true;
	}
	
	/**
	 * Moves every creature once. Each is filed again under its cell after moving, and so is its
	 * target, whose sort order changes when it dies.
	 */
	void tick() {
		if (editing)
			return;
		// A dead target is dropped first, so the attack below is never issued again at a dead
		// enemy.
		if (target != null && target.dead)
			target = null;
		// Once the player stands with no path, the attack on target is issued again; this is how
		// the player keeps attacking until the enemy dies.
		if (target != null && player.path == null && player.getModel().action == Action.Standing)
			player.setEnemyTarget(target, map);
		// Iterates a copy, so the loop is unaffected when the removes and adds below change
		// map.creatureList.
		for (Creature creature : new ArrayList<Creature>(map.creatureList)) {
			creature.AI_move(player, map);
			Creature other = creature.enemyTarget;
			// The creature leaves its cell before the vicinity is gathered, so it is not among the
			// objects it moves against. Its target is lifted only afterwards, so the target stays
			// in that list.
			map.removeCreature(creature.getMapX(), creature.getMapY(), creature);
			LinkedList<MapObject> objects = map.getObjectsInVicinity(creature.loc, 1, 1);
			if (other != null)
				map.removeCreature(other.getMapX(), other.getMapY(), other);
			// move may change the creature's location and its target's state, so both are filed
			// again under their current cells.
			creature.move(objects, map);
			map.addCreature(creature.getMapX(), creature.getMapY(), creature);
			if (other != null)
				map.addCreature(other.getMapX(), other.getMapY(), other);
		}
		// The dialog opens on the first tick the player is talking, at the NPC's current dialog
		// node.
		if (player.isTalking() && dialog == null)
			dialog = player.getNPCTarget().dialog;
	}
	
	/**
	 * Fills the whole 800x600 screen first, so nothing from the previous frame shows. The map is
	 * centred on the editor's view point or on the player. The editor shows only its top bar and a
	 * brush preview, and returns before the dialog and inventory are drawn.
	 */
	void draw(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(0, 0, 800, 600);
		map.draw(g, editing ? new Point(map.startX, map.startY) : player.loc, showBounds, showBarriers);
		g.setFont(font);
		g.setColor(new Color(0, 0, 0, 160));
		g.fillRect(0, 0, 800, 20);
		g.setColor(Color.white);
		if (editing) {
			MapObject b = brushes.get(brush);
			g.drawString("Editor  " + map.message, 10, 15);
			g.setColor(Color.black);
			g.fillRect(0, 460, 140, 140);
			g.setColor(Color.white);
			// Creatures are previewed by name, and tiles by their image at (10, 470) without their
			// draw offset.
			if (b instanceof Creature)
				g.drawString(((Creature)b).name, 10, 530);
			else
				((Tile)b).getImg().drawNoOffset(g, 10, 470);
			return;
		}
		g.drawString(player.name + "   Hitpoints " + player.hitpoints + "/" + player.maxHitpoints + "   Level " + player.level
				+ "   Experience " + player.experience + "/" + player.getMaxExperience() + "   " + map.message, 10, 15);
		if (dialog != null)
			drawDialog(g);
		if (showInventory)
			drawInventory(g);
	}
	
	/**
	 * The baseline of option i's first line; i equal to the number of options gives the box's
	 * last line.
	 */
	private int optionY(int i) {
		// Options start one blank line below the text, and each one adds its own line count. With
		// a 15-pixel line height and 3 lines of text, option 0 sits at 380 + 20 + 4 * 15 = 460; if
		// it wraps to 2 lines, option 1 sits at 490.
		int y = DIALOG_BOX.y + 20 + (dialog.text.getLineCount() + 1) * metrics.getHeight();
		for (int j = 0; j < i; j++)
			y += dialog.getOption(j).getLineCount() * metrics.getHeight();
		return y;
	}
	
	private void drawDialog(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(DIALOG_BOX.x, DIALOG_BOX.y, DIALOG_BOX.width, DIALOG_BOX.height);
		g.setColor(new Color(120, 120, 240));
		g.drawRect(DIALOG_BOX.x, DIALOG_BOX.y, DIALOG_BOX.width, DIALOG_BOX.height);
		g.setColor(Color.white);
		dialog.text.draw(g, DIALOG_BOX.x + 20, DIALOG_BOX.y + 20);
		for (int i = 0; i < dialog.getNumOptions(); i++) {
			// The number goes in a 20-pixel gutter and the option text starts at x + 40.
			g.drawString((i + 1) + ".", DIALOG_BOX.x + 20, optionY(i));
			dialog.getOption(i).draw(g, DIALOG_BOX.x + 40, optionY(i));
		}
	}
	
	/**
	 * -1 when no option is under the point.
	 */
	private int optionAt(Point p) {
		for (int i = 0; i < dialog.getNumOptions(); i++) {
			// Option i claims the band from one ascent above its baseline to one ascent above the
			// next option's baseline, so all its wrapped lines count. For the last option, that
			// next baseline is optionY(count).
			if (DIALOG_BOX.contains(p) && optionY(i) - metrics.getAscent() <= p.y && p.y < optionY(i + 1) - metrics.getAscent())
				return i;
		}
		return -1;
	}
	
	private void choose(int option) {
		// Keys 1 to 9 give 0 to 8 and a miss gives -1, so any value past the options is ignored.
		if (option < 0 || option >= dialog.getNumOptions())
			return;
		// The NPC returns the next node, or null when the talk ends; null then also ends the talk
		// on the player's side.
		dialog = player.getNPCTarget().processDialog(dialog, option, player);
		if (dialog == null)
			player.endDialog();
	}
	
	/**
	 * The item drawn under a screen point in the inventory: in the grid, or in an equipment slot.
	 */
	private Item inventoryItem(Point p) {
		// The first index is the row: invSpace[row][column].
		if (GRID.contains(p))
			return player.invSpace[(p.y - GRID.y) / CELL][(p.x - GRID.x) / CELL];
		if (SLOTS[0].contains(p))
			return player.weapon;
		// Armor slot i + 1 holds armor[i], because SLOTS is laid out in ArmorType order.
		for (int i = 0; i < player.armor.length; i++) {
			if (SLOTS[i + 1].contains(p))
				return player.armor[i];
		}
		return null;
	}
	
	private void drawInventory(Graphics g) {
		g.setColor(new Color(40, 30, 20));
		g.fillRect(PANEL.x, PANEL.y, PANEL.width, PANEL.height);
		g.setColor(Color.gray);
		// The grid lines follow invSpace's dimensions, with the column count taken from its first
		// row.
		for (int x = 0; x < player.invSpace[0].length; x++) {
			for (int y = 0; y < player.invSpace.length; y++)
				g.drawRect(GRID.x + x * CELL, GRID.y + y * CELL, CELL, CELL);
		}
		for (Rectangle slot : SLOTS)
			g.drawRect(slot.x, slot.y, slot.width, slot.height);
		// Each item is drawn once, at its top-left cell (invX, invY).
		for (Item item : player.inventory)
			item.getImg().draw(g, GRID.x + item.invX * CELL, GRID.y + item.invY * CELL);
		if (player.weapon != null)
			player.weapon.getImg().draw(g, SLOTS[0].x, SLOTS[0].y);
		for (int i = 0; i < player.armor.length; i++) {
			if (player.armor[i] != null)
				player.armor[i].getImg().draw(g, SLOTS[i + 1].x, SLOTS[i + 1].y);
		}
		if (held != null) {
			g.setColor(Color.yellow);
			// Item sizes are in cells, so a 2 by 3 item gets a 60 by 90 outline.
			g.drawRect(GRID.x + held.invX * CELL, GRID.y + held.invY * CELL, held.getImgWidth() * CELL, held.getImgHeight() * CELL);
		}
		// The description is drawn last so it lies over the whole panel.
		Item hovered = inventoryItem(mouse);
		if (hovered != null)
			hovered.drawDesc(g, mouse.x, mouse.y, font, metrics);
	}
	
	/**
	 * Left: take an item, put the taken one on a cell. Right: equip from the grid, unequip a slot.
	 */
	private void inventoryClick(Point p, boolean right) {
		// Read before any move, so item is whatever was under the point when clicked.
		Item item = inventoryItem(p);
		if (!right) {
			// With an item held, a left click on the grid moves it there and the hold ends. With
			// none held, the clicked grid item is taken, or null on an empty cell. A left click on
			// a slot takes nothing.
			if (held != null && GRID.contains(p))
				player.moveItem(held, (p.x - GRID.x) / CELL, (p.y - GRID.y) / CELL);
			held = held == null && GRID.contains(p) ? item : null;
		} else if (item != null && GRID.contains(p)) {
			held = null;
			// Equipping from the grid takes the item out of the inventory first.
			player.drop(item);
			if (item instanceof Weapon)
				player.equipWeapon((Weapon)item);
			else if (item instanceof Armor)
				player.equipArmor(((Armor)item).getType().ordinal(), (Armor)item);
		} else if (item == player.weapon && item != null) {
			// A right click on the weapon slot unequips the weapon back into the inventory.
			player.unequipWeapon(player.weapon);
			player.pickUp(item);
		} else if (item != null) {
			// Only slot clicks get here, and the weapon slot was caught above, so the item is
			// armor.
			player.unequipArmor(((Armor)item).getType().ordinal(), (Armor)item);
			player.pickUp(item);
		}
	}
	
	/**
	 * A click in play: the dialog's options while talking, the inventory panel, then the map.
	 */
	void click(Point p, boolean right) {
		// While a dialog is open, every click goes to its options, and a click off them does
		// nothing.
		if (dialog != null) {
			choose(optionAt(p));
			return;
		}
		if (showInventory && PANEL.contains(p)) {
			inventoryClick(p, right);
			return;
		}
		// Right clicks outside the panel, and any click while the player is dead, do nothing on
		// the map.
		if (right || player.dead)
			return;
		// Converts screen to world. The player is drawn at the screen centre (400, 300), so with
		// the player at (1000, 600) a click at (450, 280) is world point (1050, 580).
		Point q = new Point(p.x + player.loc.x - 400, p.y + player.loc.y - 300);
		// A held item clicked onto the map is dropped at the player's feet, not at the click
		// point.
		if (held != null) {
			player.drop(held);
			held.loc = new Point(player.loc);
			map.addItem(held.getMapX(), held.getMapY(), held);
			held = null;
			return;
		}
		// Items are looked for in the 3x3 cells around the player, skipping cells off the map. The
		// first item whose image rectangle holds the point is picked up.
		for (int x = player.getMapX() - 1; x <= player.getMapX() + 1; x++) {
			for (int y = player.getMapY() - 1; y <= player.getMapY() + 1; y++) {
				if (x < 0 || y < 0 || x >= map.getWidth() || y >= map.getHeight())
					continue;
				for (Item item : map.getLoc(x, y).getItems()) {
					if (new Rectangle(item.loc.x, item.loc.y, item.getImg().getWidth(), item.getImg().getHeight()).contains(q)) {
						map.removeItem(x, y, item);
						player.pickUp(item);
						return;
					}
				}
			}
		}
		// Creatures are checked next, in creatureList order; the first whose selection bound holds
		// the point wins.
		for (Creature creature : map.creatureList) {
			if (creature != player && !creature.dead && creature.getSelectionBound() != null
					&& creature.getSelectionBound().intersects(new Rectangle(q.x, q.y, 1, 1), creature)) {
				// Only an Enemy is kept in target for tick to attack again. An NPC is passed to
				// setEnemyTarget just this once.
				target = creature instanceof Enemy ? creature : null;
				player.setEnemyTarget(creature, map);
				return;
			}
		}
		// A click on nothing clears both targets. The player walks to the point if it lies inside
		// the map's pixel area, and otherwise stops.
		target = null;
		player.setEnemyTarget(null, map);
		if (q.x >= 0 && q.y >= 0 && q.x < map.getWidth() * 40 && q.y < map.getHeight() * 40)
			player.setTarget(q, map);
		else
			player.path = null;
	}
	
	/**
	 * A click in the editor: the brush on the cell, or a right click clears its objects and
	 * creatures.
	 */
	void edit(Point p, boolean right) {
		// The view centre (startX, startY) is drawn at screen point (400, 300).
		Point q = new Point(p.x + map.startX - 400, p.y + map.startY - 300);
		int x = q.x / 40, y = q.y / 40;
		// q is tested for sign because integer division rounds toward zero: q.x = -10 gives x = 0,
		// which would otherwise paint the first column.
		if (q.x < 0 || q.y < 0 || x >= map.getWidth() || y >= map.getHeight())
			return;
		MapObject b = brushes.get(brush);
		if (right) {
			// Copies of the cell's lists are iterated, because the removes change those lists.
			for (Tile object : new ArrayList<Tile>(map.getLoc(x, y).getObjects()))
				map.removeObject(x, y, object);
			for (Creature creature : new ArrayList<Creature>(map.getLoc(x, y).getCreatures()))
				map.removeCreature(x, y, creature);
		} else if (b instanceof Creature) {
			// A creature copy stands at the exact click point, while tiles snap to the cell's
			// corner.
			map.addCreature(x, y, ((Creature)b).copy(q));
		} else if (((Tile)b).getImg().getType() == MapType.Ground) {
			map.setGround(x, y, new Tile((Tile)b, x * 40, y * 40, 0));
		} else {
			map.addObject(x, y, new Tile((Tile)b, x * 40, y * 40, 0));
		}
	}
	
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		if (code == KeyEvent.VK_ESCAPE)
			System.exit(0);
		else if (code == KeyEvent.VK_B)
			showBounds = !showBounds;
		else if (code == KeyEvent.VK_V)
			showBarriers = !showBarriers;
		else if (code == KeyEvent.VK_E && !editing) {
			// The view starts at the player, then the file replaces the played map. If that load
			// fails, editing stays false and the played map is kept.
			map.startX = player.loc.x;
			map.startY = player.loc.y;
			editing = reload();
			// The dialog, held item and inventory are closed so none of them carries into the
			// editor.
			dialog = null;
			held = null;
			showInventory = false;
			player.endDialog();
		} else if (code == KeyEvent.VK_E) {
			// Leaving reloads the file, dropping any edits not saved with S. A failed load keeps
			// the editor open.
			editing = !reload();
			if (!editing)
				placePlayer();
		} else if (editing)
			editKey(code, e.isShiftDown());
		else if (dialog != null && KeyEvent.VK_1 <= code && code <= KeyEvent.VK_9)
			choose(code - KeyEvent.VK_1);
		else if (code == KeyEvent.VK_I) {
			showInventory = !showInventory;
			held = null;
		}
	}
	
	private void editKey(int code, boolean shift) {
		// Shift+N makes a 40x30 map with the first brush inside and the current ground brush as a
		// border, which EditorTest checks around 20x15-cell blocks. N alone fills the map with the
		// brush, but is refused for tiles that need a base. S saves, and L reloads while keeping
		// the view.
		MapObject b = brushes.get(brush);
		// ground is false for creatures, which guards the Tile casts in the N branches.
		boolean ground = b instanceof Tile && ((Tile)b).getImg().getType() == MapType.Ground;
		// Arrows move the view one cell with no limit, so it can leave the map.
		if (code == KeyEvent.VK_LEFT)
			map.startX -= 40;
		else if (code == KeyEvent.VK_RIGHT)
			map.startX += 40;
		else if (code == KeyEvent.VK_UP)
			map.startY -= 40;
		else if (code == KeyEvent.VK_DOWN)
			map.startY += 40;
		else if (code == KeyEvent.VK_TAB)
			brush = (brush + 1) % brushes.size();
		else if (code == KeyEvent.VK_N && ground && shift)
			map = new Map(40, 30, (Tile)brushes.get(0), (Tile)b);
		else if (code == KeyEvent.VK_N && ground && !((Tile)b).getImg().needsBase())
			map = new Map(40, 30, (Tile)b);
		else if (code == KeyEvent.VK_S)
			map.save(MAP_FILE);
		else if (code == KeyEvent.VK_L)
			reload();
	}
	
	/**
	 * BUTTON3 is the right mouse button.
	 */
	public void mousePressed(MouseEvent e) {
		if (editing)
			edit(e.getPoint(), e.getButton() == MouseEvent.BUTTON3);
		else
			click(e.getPoint(), e.getButton() == MouseEvent.BUTTON3);
	}
	
	public void mouseMoved(MouseEvent e) {
		mouse = e.getPoint();
	}
	
	/**
	 * Dragging updates the hover point too.
	 */
	public void mouseDragged(MouseEvent e) {
		mouse = e.getPoint();
	}
	
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	/**
	 * draw paints every pixel of the 800x600 frame itself.
	 */
	protected void paintComponent(Graphics g) {
		draw(g);
	}
	
	public static void main(String[] args) {
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		// Whether the game runs from a jar is read from the protocol of this class's own resource
		// URL.
		LostHavenRPG game = new LostHavenRPG(device.getDefaultConfiguration(),
				LostHavenRPG.class.getResource("LostHavenRPG.class").getProtocol().equals("jar"));
		// A map that failed to load ends the program with status 1 before any window opens.
		if (!game.map.valid) {
			System.err.println(game.map.message);
			System.exit(1);
		}
		JFrame frame = new JFrame();
		frame.setUndecorated(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(game);
		device.setFullScreenWindow(frame);
		// Every coordinate here assumes an 800x600 screen, so the display mode is switched to the
		// closest match when the device allows it.
		if (device.isDisplayChangeSupported())
			Utils.chooseBestDisplayMode(device, 800, 600);
		// keyPressed receives keys only once the panel has focus.
		game.requestFocusInWindow();
		// Each tick moves every creature once, so game speed follows this 15 ms period.
		new Timer(15, e -> {
			game.tick();
			game.repaint();
		}).start();
	}
}
