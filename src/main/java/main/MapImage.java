/*
 * Wraps a drawable image with its layer type, its draw and sort offsets, and a needsBase flag that
 * Location uses to stack grounds. Each new image takes the next value of a static counter as its
 * key, which save writes and load looks up in a key-to-tile table, so keys depend on the order in
 * which images are created.
 */
package main;

import java.awt.Graphics;

import utils.DynamicImage;

public class MapImage {
	
	DynamicImage img;
	MapType type;
	int xSortOffset = 0;
	int ySortOffset = 0;
	int xDrawOffset = 0;
	int yDrawOffset = 0;
	boolean needsBase = false;
	static int lastKey = -1;
	int key;
	
	public MapImage(DynamicImage img, MapType type) {
		this.img = img;
		this.type = type;
		lastKey++;
		key = lastKey;
	}
	
	/**
	 * Key the next constructed image will receive; lastKey starts at -1, so the first image gets
	 * 0.
	 */
	public static int nextKey() {
		return lastKey + 1;
	}
	
	public MapType getType() {
		return type;
	}

	public DynamicImage getImg() {
		return img;
	}
	
	public int getWidth() {
		return img.getWidth();
	}
	
	public int getHeight() {
		return img.getHeight();
	}
	
	public int getXSortOffset() {
		return xSortOffset;
	}
	
	public int getYSortOffset() {
		return ySortOffset;
	}
	
	public void setDrawOffset(int x, int y) {
		xDrawOffset = x;
		yDrawOffset = y;
	}
	
	public void setSortOffset(int x, int y) {
		xSortOffset = x;
		ySortOffset = y;
	}
	
	public boolean needsBase() {
		return needsBase;
	}
	
	public void setNeedsBase(boolean needsBase) {
		this.needsBase = needsBase;
	}
	
	public int getKey() {
		return key;
	}
	
	public void draw(Graphics g, int xLoc, int yLoc) {
		img.draw(g, xLoc + xDrawOffset, yLoc + yDrawOffset);
	}
	
	public void drawNoOffset(Graphics g, int xLoc, int yLoc) {
		img.draw(g, xLoc, yLoc);
	}
	
}
