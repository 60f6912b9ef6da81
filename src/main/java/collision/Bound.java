package collision;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import main.MapObject;

/**
 * Collision or selection shape relative to its object's bound point (getBoundX(), getBoundY()).
 */
public class Bound extends Area {

	public Bound(Shape shape) {
		super(shape);
	}
	
	/**
	 * The shape moved to the object's bound point.
	 */
	private Area place(MapObject obj) {
		return createTransformedArea(AffineTransform.getTranslateInstance(obj.getBoundX(), obj.getBoundY()));
	}
	
	/**
	 * True when this bound placed at obj overlaps b placed at obj2.
	 */
	public boolean intersects(Bound b, MapObject obj, MapObject obj2) {
		Area area = place(obj);
		area.intersect(b.place(obj2));
		return !area.isEmpty();
	}
	
	public boolean intersects(Rectangle rec, MapObject obj) {
		return place(obj).intersects(rec);
	}
	
	public boolean contains(Rectangle rec, MapObject obj) {
		return place(obj).contains(rec);
	}
	
	/**
	 * Draws the outline at the object's bound point shifted by (x, y).
	 */
	public void draw(Graphics g, int x, int y, MapObject obj) {
		((Graphics2D)g).draw(createTransformedArea(AffineTransform.getTranslateInstance(obj.getBoundX() + x, obj.getBoundY() + y)));
	}
}
