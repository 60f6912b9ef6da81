/*
 * A map tile that draws one MapImage at its location. Ground images shift the collision bounds by
 * their draw offset. Other images sort one z level higher.
 */
package main;

import java.awt.Graphics;

public class Tile extends MapObject {

	private MapImage img;
	
	public Tile(MapImage img, int x, int y, int z) {
		super(x,y,z);
		this.img = img;
	}
	public Tile(MapImage img) {
		super(0,0,0);
		this.img = img;
	}
	public Tile(Tile t, int x, int y, int z) {
		super(t,x,y,z);
		img = t.img;
	}
	
	public MapImage getImg() {return img;}
	
	public int getBoundX() {
		if (img.type == MapType.Ground) {
			return super.getBoundX() + img.xDrawOffset;
		}
		return super.getBoundX();
	}
	
	public int getBoundY() {
		if (img.type == MapType.Ground) {
			return super.getBoundY() + img.yDrawOffset;
		}
		return super.getBoundY();
	}
	
	public int getSortX() {
		return loc.x + img.getXSortOffset();
	}

	public int getSortY() {
		return loc.y + img.getYSortOffset();
	}
	
	public double getSortZ() {
		if (getImg().getType()==MapType.Ground) return super.getSortZ();
		else return super.getSortZ()+1;
	}
	
	public void draw(Graphics g, int xCam, int yCam) {
		img.draw(g, xCam+loc.x, yCam+loc.y);
	}
	
	public boolean equals(Object o) {
		// Two tiles are equal when their images have the same key compared with ==. The argument
		// is cast to Tile without a check.
		return img.key == ((Tile)o).img.key;
	}
}
