/*
 * Base for everything placed on the map: a pixel position, a height level z and optional collision
 * and selection bounds. Its ordering sorts by z, then y, then x, and Map's sorted sets use that
 * order both to store objects and to paint them back to front.
 */
package main;

import collision.Bound;

import java.awt.Graphics;
import java.awt.Point;

public class MapObject implements Comparable<MapObject> {

	public Point loc;
	public int z;
	private Bound bound, selectionBound;
	
	public MapObject(int x, int y, int z) {
		loc = new Point(x, y);
		this.z = z;
		bound = null;
		selectionBound = null;
	}
	
	/**
	 * Takes the bounds from old by reference, so both objects share the same Bound instances.
	 */
	public MapObject(MapObject old, int x, int y, int z) {
		loc = new Point(x, y);
		this.z = z;
		bound = old.bound;
		selectionBound = old.selectionBound;
	}
	
	public int getBoundX() {
		return loc.x;
	}
	
	public int getBoundY() {
		// Each z level shifts the bound 40 pixels, one cell, in y.
		return loc.y + z * 40;
	}
	
	public int getMapX() {
		return loc.x / 40;
	}
	
	public int getMapY() {
		return loc.y / 40;
	}

	public int getSortX() {
		return loc.x;
	}

	public int getSortY() {
		return loc.y;
	}

	public double getSortZ() {
		return z;
	}
	
	public void draw(Graphics g, int x, int y) {
		//do nothing
	}

	@Override
	public int compareTo(MapObject arg) {
		double sortZ, argSortZ;
		sortZ = getSortZ();
		argSortZ = arg.getSortZ();
		// The z gap is doubled before truncation, so a gap of 0.5 gives 1 rather than 0.
		if (sortZ != argSortZ)
			return (int)(2 * (sortZ - argSortZ));
		int diff = getSortY() - arg.getSortY();
		if (diff != 0)
			return diff;
		diff = getSortX() - arg.getSortX();
		if (diff != 0)
			return diff;
		else if (this == arg)
			return 0;
		else
			return this.hashCode() - arg.hashCode();
	}
	
	public Bound getBound() {
		return bound;
	}
	
	public void setBound(Bound b) {
		bound = b;
	}
	
	public Bound getSelectionBound() {
		return selectionBound;
	}
	
	public void setSelectionBound(Bound b) {
		selectionBound = b;
	}
	
	public boolean intersects(MapObject h) {
		if (h == null || bound == null || h.bound == null)
			return false;
		return bound.intersects(h.bound, this, h);
	}

}
