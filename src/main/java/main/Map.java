/*
 * Keeps a width-by-height grid of Locations, plus three sorted caches (tiles, creatures, items)
 * that hold only what lies in an active window of cells, bounded inclusively by xLow..xHigh and
 * yLow..yHigh. Each add and remove updates the cell, and updates the cache only when the cell is
 * inside the window. draw recomputes the window around the view point, shifts the caches with
 * updateBounds, then paints them in sort order. Ground and objects are also passed to the AStarMap
 * as obstacles. save and load write and read a text format: a size line, one line of ground per
 * column, one line of objects and one line of creatures.
 */
package main;

import astar.AStarMap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import utils.Utils;

public class Map {
	private Location[][] grid;
	/**
	 * Pathfinding grid that is given each ground and object tile; draw indexes its map array as
	 * [x][y].
	 */
	public AStarMap asMap;
	/**
	 * Every creature on the map, whatever the window; save writes creatures from this list, not
	 * from the cells.
	 */
	public LinkedList<Creature> creatureList;
	TreeSet<Creature> creatures;
	TreeSet<Tile> tiles;
	TreeSet<Item> items;
	
	// Boundaries of the active sections of the map
	int xLow, xHigh, yLow, yHigh;
	
	static int count = 0;
	/**
	 * Status text set by the filling constructors, save and load.
	 */
	public String message;
	/**
	 * Set false only when load fails.
	 */
	public boolean valid;
	/**
	 * Pixel point of the first view centre; initBounds builds the first window from it.
	 */
	public int startX, startY;
	/**
	 * Translucent red (alpha 100) laid over blocked pathfinding cells.
	 */
	private static Color redHaze = new Color(255, 0, 0, 100);
	
	/**
	 * initBounds runs while every cache is still empty, and each cell starts with a null ground
	 * that the filling constructors then replace.
	 */
	public Map(int width, int height) {
		grid = new Location[width][height];
		asMap = new AStarMap(width, height);
		creatureList = new LinkedList<Creature>();
		creatures = new TreeSet<Creature>();
		tiles = new TreeSet<Tile>();
		items = new TreeSet<Item>();
		xLow = 0;
		xHigh = 0;
		yLow = 0;
		yHigh = 0;
		startX = 400;
		startY = 300;
		initBounds();
		for (int x = 0; x < getWidth(); x++) {
			for (int y = 0; y < getHeight(); y++) {
				grid[x][y] = new Location(null);
			}
		}
		valid = true;
	}
	
	public Map(int width, int height, Tile filler) {
		this(width, height);
		for (int x = 0; x < getWidth(); x++) {
			for (int y = 0; y < getHeight(); y++) {
				// Each cell gets its own copy of filler at pixel (x*40, y*40), 40 being the cell
				// size used throughout; cells inside the starting window also go into the tile
				// cache.
				setGround(x, y, new Tile(filler, x * 40, y * 40, 0));
			}
		}
		message = "New map created successfully";
	}
	
	public Map(int width, int height, Tile filler, Tile filler2) {
		this(width, height);
		for (int x = 0; x < getWidth(); x++) {
			for (int y = 0; y < getHeight(); y++) {
				setGround(x, y, new Tile(filler, x * 40, y * 40, 0));
			}
		}
		// Draws a one-cell frame of filler2 around each full 20-by-15 block, anchored at its
		// bottom-right cell (x 19, 39, ...; y 14, 29, ...), so a partial block at the right or
		// bottom edge gets no frame. For x 19, y 14, the rows y 0 and y 14 are filled over x
		// 0..19, and the columns x 0 and x 19 over y 1..13.
		for (int x = 19; x < getWidth(); x += 20) {
			for (int y = 14; y < getHeight(); y += 15) {
				for (int i = 0; i < 20; i++) {
					setGround(x - i, y - 14, new Tile(filler2, (x - i) * 40, (y - 14) * 40, 0));
					setGround(x - i, y, new Tile(filler2, (x - i) * 40, y * 40, 0));
				}
				for (int i = 1; i < 14; i++) {
					setGround(x - 19, y - i, new Tile(filler2, (x - 19) * 40, (y - i) * 40, 0));
					setGround(x , y - i, new Tile(filler2, (x) * 40, (y - i) * 40, 0));
				}
			}
		}
		message = "New map created successfully";
	}
	
	/**
	 * Builds a 25-column by 21-row window around startX, startY, then clips it to the grid. For
	 * 400, 300: xLow is 10-12 = -2, xHigh is 22, and xLow is then raised to 0; yLow is 7-10 = -3,
	 * yHigh is 17, and yLow becomes 0.
	 */
	public void initBounds() {
		xLow = startX / 40 - 12;
		xHigh = xLow + 24;
		yLow = startY / 40 - 10;
		yHigh = yLow + 20;
		if (xLow < 0)
			xLow = 0;
		if (xHigh > getWidth() - 1)
			xHigh = getWidth() - 1;
		if (yLow < 0)
			yLow = 0;
		if (yHigh > getHeight() - 1)
			yHigh = getHeight() - 1;
	}
	
	public Location getLoc(int x, int y) {
		return grid[x][y];
	}
	
	/**
	 * Only sets the fields, kept inside the grid. The cached sets are not rebuilt.
	 */
	public void setBounds(int l, int r, int t, int b) {
		xLow = Math.min(l, getWidth());
		xHigh = Math.min(r, getWidth() - 1);
		yLow = Math.min(t, getHeight());
		yHigh = Math.min(b, getHeight() - 1);
	}
	
	public int getWidth() {
		return grid.length;
	}
	
	public int getHeight() {
		if (grid.length > 0) {
			return grid[0].length;
		} else {
			return 0;
		}
	}
	
	/**
	 * Collects creatures, object tiles and the ground of every cell within range columns and
	 * range2 rows of the cell holding loc, clipped to the grid; items and base tiles are left out.
	 * For loc (100, 100) with both ranges 1, the centre cell is (2, 2), so cells x 1..3, y 1..3
	 * are read.
	 */
	public LinkedList<MapObject> getObjectsInVicinity(Point loc, int range, int range2) {
		int xLow = loc.x / 40 - range;
		int xHigh = loc.x / 40 + range;
		int yLow = loc.y / 40 - range2;
		int yHigh = loc.y / 40 + range2;
		LinkedList<MapObject> objects = new LinkedList<MapObject>();
		if (xLow < 0) xLow = 0;
		if (xHigh > getWidth() - 1) xHigh = getWidth() - 1;
		if (yLow < 0) yLow = 0;
		if (yHigh > getHeight() - 1) yHigh = getHeight() - 1;
		for (int x = xLow; x <= xHigh; x++) {
			for (int y = yLow; y <= yHigh; y++) {
				objects.addAll(getLoc(x, y).getCreatures());
				objects.addAll(getLoc(x, y).getObjects());
				objects.add(getLoc(x, y).getGround());
			}
		}
		return objects;
	}
	
	/**
	 * Same clipped rectangle as getObjectsInVicinity, collecting only creatures.
	 */
	public LinkedList<Creature> getCreaturesInVicinity(Point loc, int range, int range2) {
		int xLow = loc.x / 40 - range;
		int xHigh = loc.x / 40 + range;
		int yLow = loc.y / 40 - range2;
		int yHigh = loc.y / 40 + range2;
		LinkedList<Creature> creatures = new LinkedList<Creature>();
		if (xLow < 0) xLow = 0;
		if (xHigh > getWidth() - 1) xHigh = getWidth() - 1;
		if (yLow < 0) yLow = 0;
		if (yHigh > getHeight() - 1) yHigh = getHeight() - 1;
		for (int x = xLow; x <= xHigh; x++) {
			for (int y = yLow; y <= yHigh; y++) {
				creatures.addAll(getLoc(x, y).getCreatures());
			}
		}
		return creatures;
	}
	
	public void setGround(int x, int y, Tile ground) {
		// Inside the window, the old ground and base leave the cache before Location.setGround may
		// move the ground into base or drop the base, and then whatever the cell now holds is
		// added back. Outside the window, only the cell changes.
		if (xLow <= x && x <= xHigh && yLow <= y && y <= yHigh) {
			if (getLoc(x, y).getGround() != null)
				tiles.remove(getLoc(x, y).getGround());
			if (getLoc(x, y).getBase() != null)
				tiles.remove(getLoc(x, y).getBase());
			getLoc(x, y).setGround(ground);
			tiles.add(getLoc(x, y).getGround());
			if (getLoc(x, y).getBase() != null)
				tiles.add(getLoc(x, y).getBase());
		} else {
			getLoc(x, y).setGround(ground);
		}
		asMap.addObstacle(ground);
	}
	
	public void addCreature(int x, int y, Creature creature) {
		if (xLow <= x && x <= xHigh && yLow <= y && y <= yHigh)
			creatures.add(creature);
		// The list is updated even outside the window, so it can hold creatures the cache does
		// not.
		creatureList.add(creature);
		getLoc(x, y).addCreature(creature);
	}
	
	public void removeCreature(int x, int y, Creature creature) {
		if (xLow <= x && x <= xHigh && yLow <= y && y <= yHigh)
			creatures.remove(creature);
		// x and y must name the cell that holds the creature; the list removal goes by equals.
		creatureList.remove(creature);
		getLoc(x, y).getCreatures().remove(creature);
	}
	
	public void addObject(int x, int y, Tile object) {
		if (xLow <= x && x <= xHigh && yLow <= y && y <= yHigh)
			tiles.add(object);
		getLoc(x, y).addObject(object);
		// This also registers the object with the pathfinder; removeObject does not touch asMap.
		asMap.addObstacle(object);
	}
	
	public void removeObject(int x, int y, Tile object) {
		if (xLow <= x && x <= xHigh && yLow <= y && y <= yHigh)
			tiles.remove(object);
		getLoc(x, y).getObjects().remove(object);
	}
	
	public void addItem(int x, int y, Item item) {
		if (xLow <= x && x <= xHigh && yLow <= y && y <= yHigh)
			items.add(item);
		getLoc(x, y).addItem(item);
	}
	
	public void removeItem(int x, int y, Item item) {
		if (xLow <= x && x <= xHigh && yLow <= y && y <= yHigh)
			items.remove(item);
		getLoc(x, y).getItems().remove(item);
	}
	
	/**
	 * Pushes one cell's creatures, items, objects, ground and any base into the caches;
	 * removeObjectsAt is its mirror.
	 */
	private void addObjectsAt(int x, int y) {
		creatures.addAll(getLoc(x, y).getCreatures());
		items.addAll(getLoc(x, y).getItems());
		tiles.addAll(getLoc(x, y).getObjects());
		tiles.add(getLoc(x, y).getGround());
		if (getLoc(x, y).getBase() != null)
			tiles.add(getLoc(x, y).getBase());
	}
	
	private void removeObjectsAt(int x, int y) {
		creatures.removeAll(getLoc(x, y).getCreatures());
		items.removeAll(getLoc(x, y).getItems());
		tiles.removeAll(getLoc(x, y).getObjects());
		tiles.remove(getLoc(x, y).getGround());
		if (getLoc(x, y).getBase() != null)
			tiles.remove(getLoc(x, y).getBase());
	}
	
	/**
	 * The column and row helpers walk inclusive ranges, so a low end above the high end visits
	 * nothing.
	 */
	private void addColAt(int x, int yLow, int yHigh) {
		for (int y = yLow; y <= yHigh; y++) {
			addObjectsAt(x, y);
		}
	}
	
	private void removeColAt(int x, int yLow, int yHigh) {
		for (int y = yLow; y <= yHigh; y++) {
			removeObjectsAt(x, y);
		}
	}
	
	private void addRowAt(int y, int xLow, int xHigh) {
		for (int x = xLow; x <= xHigh; x++) {
			addObjectsAt(x, y);
		}
	}
	
	private void removeRowAt(int y, int xLow, int xHigh) {
		for (int x = xLow; x <= xHigh; x++) {
			removeObjectsAt(x, y);
		}
	}
	
	/**
	 * Brings the cached sets from the old window to the new one. Columns are handled first, then
	 * rows. Adds use the new ranges, kept inside the new window, and removes use the old ones. A
	 * cell reached twice is harmless: adding an existing member or removing an absent one changes
	 * nothing. The fields are assigned last because every loop compares against the old bounds.
	 */
	private void updateBounds(int xL, int xH, int yL, int yH) {
		if (xL < xLow) {
			// Left edge moved left: add columns from xL up to the old xLow, but never past xH. An
			// old window 20..44 moved to 0..10 adds columns 0..10 only.
			for (int x = xL; x < Math.min(xLow, xH + 1); x++) {
				addColAt(x, yL, yH);
			}
		} else {
			// Left edge moved right: drop the old columns below xL over the old rows. Going from
			// 0..24 to 2..26 drops columns 0 and 1.
			for (int x = xLow; x < xL; x++) {
				removeColAt(x, yLow, yHigh);
			}
		}
		if (xH > xHigh) {
			// Right edge moved right: add columns downward, stopping above the old xHigh and never
			// below xL.
			for (int x = xH; x > Math.max(xHigh, xL - 1); x--) {
				addColAt(x, yL, yH);
			}
		} else {
			for (int x = xHigh; x > xH; x--) {
				removeColAt(x, yLow, yHigh);
			}
		}
		// Rows repeat the column logic; row adds span the new columns and row removes span the old
		// ones.
		if (yL < yLow) {
			for (int y = yL; y < Math.min(yLow, yH + 1); y++) {
				addRowAt(y, xL, xH);
			}
		} else {
			for (int y = yLow; y < yL; y++) {
				removeRowAt(y, xLow, xHigh);
			}
		}
		if (yH > yHigh) {
			for (int y = yH; y > Math.max(yHigh, yL - 1); y--) {
				addRowAt(y, xL, xH);
			}
		} else {
			for (int y = yHigh; y > yH; y--) {
				removeRowAt(y, xLow, xHigh);
			}
		}
		xLow = xL;
		xHigh = xH;
		yLow = yL;
		yHigh = yH;
	}
	
	public void draw(Graphics g, Point locale, boolean bounds, boolean barriers) {
		// Uses the same 25-by-21 window as initBounds, this time centred on locale.
		int xLow = locale.x / 40 - 12;
		int xHigh = xLow + 24;
		int yLow = locale.y / 40 - 10;
		int yHigh = yLow + 20;
		if (xLow < 0)
			xLow = 0;
		if (xHigh > getWidth() - 1)
			xHigh = getWidth() - 1;
		if (yLow < 0)
			yLow = 0;
		if (yHigh > getHeight() - 1)
			yHigh = getHeight() - 1;
		// A view off the map gives an empty window just outside the grid.
		if (xLow > getWidth())
			xLow = getWidth();
		if (xHigh < -1)
			xHigh = -1;
		if (yLow > getHeight())
			yLow = getHeight();
		if (yHigh < -1)
			yHigh = -1;
		updateBounds(xLow, xHigh, yLow, yHigh);
		// Tiles, creatures and items are merged into one sorted set so that all of them paint in a
		// single compareTo order, back to front. The offsets put locale at screen point (400,
		// 300).
		TreeSet<MapObject> drawTiles = new TreeSet<MapObject>(tiles);
		drawTiles.addAll(creatures);
		drawTiles.addAll(items);
		for (MapObject tile : drawTiles) {
			if (!(tile.z != 0 && barriers))
				tile.draw(g, 400 - locale.x, 300 - locale.y);
		}
		if (bounds) {
			Iterator<MapObject> boxes = drawTiles.iterator();
			g.setColor(Color.red);
			while (boxes.hasNext()) {
				MapObject h = boxes.next();
				if (h.getBound() != null)
					h.getBound().draw(g, 400 - locale.x, 300 - locale.y, h);
				if (h.getSelectionBound() != null)
					h.getSelectionBound().draw(g, 400 - locale.x, 300 - locale.y, h);
			}
		}
		if (barriers) {
			g.setColor(redHaze);
			// After updateBounds, this.xLow and this.yLow equal the local low bounds, so the
			// overlay covers exactly the drawn window.
			for (int x = this.xLow; x <= xHigh; x++) {
				for (int y = this.yLow; y <= yHigh; y++) {
					asMap.map[x][y].drawBlocked(g, 400 - locale.x, 300 - locale.y);
					asMap.map[x][y].draw(g, 400 - locale.x, 300 - locale.y, false);
				}
			}
		}
	}
	
	public boolean save(String mapPath) {
		String text, text2;
		text = "";
		// Objects from every cell are gathered into one sorted set, so they are written in
		// compareTo order.
		TreeSet<Tile> obstacles = new TreeSet<Tile>();
		try {
			PrintWriter map = new PrintWriter(new FileWriter("maps/" + mapPath));
			map.println(getWidth() + "x" + getHeight());
			for (int x = 0; x < getWidth(); x++) {
				text = "";
				for (int y = 0; y < getHeight(); y++) {
					Location loc = getLoc(x, y);
					if (loc.getBase() != null) {
						// The key and z are written next to each other, and load splits the number
						// as key*10+z, so a cell round-trips only when z is 0 to 9.
						text += "" + loc.getBase().getImg().getKey() + loc.getBase().z + "|";
					}
					text += "" + loc.getGround().getImg().getKey() + loc.getGround().z + ",";
					obstacles.addAll(loc.getObjects());
				}
				// Drops the trailing comma; a cell with a base is written as
				// "baseKeyZ|groundKeyZ".
				map.println(text.substring(0, text.length() - 1));
			}
			text = "";
			for (Tile h : obstacles) {
				text += h.loc.x + "," + h.loc.y + "," + h.getImg().getKey() + "," + h.z + ";";
			}
			if (text.length() == 0)
				map.println();
			else
				map.println(text.substring(0, text.length() - 1));
			text2 = "";
			Iterator<Creature> i = creatureList.iterator();
			while (i.hasNext()) {
				Creature creature = i.next();
				text2 += creature.loc.x + "," + creature.loc.y + "," + creature.id + ";";
			}
			if (text2.length() == 0)
				map.println();
			else
				map.println(text2.substring(0, text2.length() - 1));
			map.close();
			// PrintWriter does not throw IOException itself, so its error flag is checked after
			// close and turned into one, which reaches the catch.
			if (map.checkError())
				throw new IOException("The map could not be written");
		} catch (IOException e) {
			message = "There was a problem saving the map";
			e.printStackTrace();
			return false;
		}
		message = "The map has been saved successfully";
		return true;
	}
	
	/**
	 * Parses the save format into a new Map. The bounds are set before any cell is filled, so
	 * setGround and addObject fill the caches for the chosen window: a fresh one from initBounds,
	 * or the old map's window so the view is kept. surfaces turns image keys into template tiles,
	 * and beings turns creature ids into templates that are copied for each placement. On a
	 * missing file or a read error it returns a map with valid false and message set.
	 */
	public static Map load(String mapPath, Map old, HashMap<Integer, Tile> surfaces, HashMap<Integer, Creature> beings) {
		String heightOfMap, widthOfMap, row, line, tile, loc, stats;
		int x;
		int y;
		int surface, level;
		Map temp = null;
		try (BufferedReader map = Utils.loadTextFile("maps/" + mapPath)) {
			heightOfMap = map.readLine();
			// The first line reads "WxH"; "50x30" gives width 50 and height 30.
			widthOfMap = heightOfMap.substring(0, heightOfMap.indexOf("x"));
			heightOfMap = heightOfMap.substring(heightOfMap.indexOf("x") + 1);
			temp = new Map(Integer.parseInt(widthOfMap), Integer.parseInt(heightOfMap));
			if (old == null)
				temp.initBounds();
			else
				temp.setBounds(old.xLow, old.xHigh, old.yLow, old.yHigh);
			for (x = 0; x < temp.getWidth(); x++) {
				row = map.readLine();
				for (y = 0; y < temp.getHeight(); y++) {
					// Takes one cell off the front of the column line; the last cell has no comma
					// after it.
					if (row.indexOf(",") == -1) {
						tile = row;
					} else {
						tile = row.substring(0, row.indexOf(","));
						row = row.substring(row.indexOf(",") + 1);
					}
					int surfaceKey, surfaceLevel;
					if (tile.indexOf("|") == -1) {
						// Each number packs key*10+z: "123" gives key 12 at z 3.
						surfaceKey = Integer.parseInt(tile) / 10;
						surfaceLevel = Integer.parseInt(tile) % 10;
					} else {
						surface = Integer.parseInt(tile.substring(0, tile.indexOf("|"))) / 10;
						level = Integer.parseInt(tile.substring(0, tile.indexOf("|"))) % 10;
						surfaceKey = Integer.parseInt(tile.substring(tile.indexOf("|") + 1)) / 10;
						surfaceLevel = Integer.parseInt(tile.substring(tile.indexOf("|") + 1)) % 10;
						// The base is placed first, so the following setGround of a ground that
						// needs a base moves it underneath.
						temp.setGround(x, y, new Tile(surfaces.get(surface), x * 40, y * 40, level));
					}
					temp.setGround(x, y, new Tile(surfaces.get(surfaceKey), x * 40, y * 40, surfaceLevel));
				}
			}
			line = map.readLine();
			// Object entries are "x,y,key,z" in pixels, and the cell is x/40, y/40. "85,120,7,1"
			// puts key 7 at z 1 into cell (2, 3).
			while (!line.equals("")) {
				if (line.indexOf(";") == -1) {
					loc = line;
					line = "";
				} else {
					loc = line.substring(0, line.indexOf(";"));
					line = line.substring(line.indexOf(";") + 1);
				}
				x = Integer.parseInt(loc.substring(0, loc.indexOf(",")));
				stats = loc.substring(loc.indexOf(",") + 1);
				y = Integer.parseInt(stats.substring(0, stats.indexOf(",")));
				stats = stats.substring(stats.indexOf(",") + 1);
				surface = Integer.parseInt(stats.substring(0, stats.indexOf(",")));
				level = Integer.parseInt(stats.substring(stats.indexOf(",") + 1));
				temp.addObject(x / 40, y / 40, new Tile(surfaces.get(surface), x, y, level));
			}
			line = map.readLine();
			// Creature entries are "x,y,id"; each gets a copy of the template for id at that pixel
			// point.
			while (!line.equals("")) {
				if (line.indexOf(";") == -1) {
					loc = line;
					line = "";
				} else {
					loc = line.substring(0, line.indexOf(";"));
					line = line.substring(line.indexOf(";") + 1);
				}
				x = Integer.parseInt(loc.substring(0, loc.indexOf(",")));
				stats = loc.substring(loc.indexOf(",") + 1);
				y = Integer.parseInt(stats.substring(0, stats.indexOf(",")));
				stats = stats.substring(stats.indexOf(",") + 1);
				surface = Integer.parseInt(stats);
				temp.addCreature(x / 40, y / 40, beings.get(surface).copy(new Point(x, y)));
			}
			
			// BEGIN PATHING ALGORITHM
			temp.asMap.coalesceQuadTrees();
			temp.asMap.generateAllNeighbors();
			// END OF PATHING ALGORITHM
		} catch (FileNotFoundException e) {
			// temp is still null if the file failed before the size line was parsed; an empty
			// 0-by-0 map then carries the message.
			if (temp == null)
				temp = new Map(0, 0);
			temp.message = "That saved game file does not exists";
			temp.valid = false;
			return temp;
		} catch (IOException e) {
			if (temp == null)
				temp = new Map(0, 0);
			temp.message = "There was a problem loading the map";
			e.printStackTrace();
			temp.valid = false;
			return temp;
		}
		temp.message = "The map has been loaded successfully";
		temp.valid = true;
		return temp;
	}
}
