/*
 * Holds what sits on one grid cell: a ground tile, an optional base tile kept under a ground that
 * needs one, and sorted sets of creatures, object tiles and items. Map reads and changes these
 * sets directly through the getters, so its changes show here.
 */
package main;

import java.util.TreeSet;

public class Location {
	private Tile ground;
	private Tile base;
	private TreeSet<Creature> creatures;
	private TreeSet<Tile> objects;
	private TreeSet<Item> items;
	public boolean passable;
	public int obstacles;
	
	public Location(Tile ground) {
		this.ground = ground;
		objects = new TreeSet<Tile>();
		creatures = new TreeSet<Creature>();
		items = new TreeSet<Item>();
		passable = true;
		obstacles = 0;
	}

	public Tile getGround() {
		return ground;
	}
	
	public Tile getBase() {
		return base;
	}
	
	public Tile getStructure() {
		return base;
	}

	public void addObject(Tile object) {
		objects.add(object);
	}

	public TreeSet<Tile> getObjects() {
		return objects;
	}

	public void addCreature(Creature creature) {
		creatures.add(creature);
	}

	public TreeSet<Creature> getCreatures() {
		return creatures;
	}
	
	public void addItem(Item i) {
		items.add(i);
	}
	
	public TreeSet<Item> getItems() {
		return items;
	}
	
	/**
	 * A new ground that needs a base keeps the current ground as base if that one needs none, and
	 * keeps the old base if it does. Any other ground clears the base. When the new tile needs a
	 * base, the current ground must already be set.
	 */
	public void setGround(Tile newGround) {
		if (newGround.getImg().needsBase()) {
			if (ground.getImg().needsBase()) {
				ground = newGround;
			} else {
				base = ground;
				ground = newGround;
			}
		} else {
			base = null;
			ground = newGround;
		}
	}
}
