/*
 * Square region that is either a leaf owning one search node or an internal node with four
 * children: top-left, top-right, bottom-left, bottom-right. An obstacle splits a passable leaf it
 * touches until the leaf is fully covered or reaches AStarMap.MAX_TREE_DEPTH, and that leaf is
 * then marked blocked. coalesce folds four blocked sibling leaves back into one. Splitting and
 * folding both replace search nodes, so references held elsewhere go stale.
 */
package astar;

import java.awt.Graphics;
import java.awt.Rectangle;

import main.MapObject;

public class QuadTree {

	private QuadTree[] arr;
	private AStarNode node;
	
	/**
	 * Roots are 1 and each split adds one, so a 40-pixel root gives leaves of 20, 10 and 5 pixels
	 * at depths 2, 3 and 4.
	 */
	private int depth;
	private int x, y;
	private int width, height;
	
	public QuadTree(QuadTree tL, QuadTree tR, QuadTree bL, QuadTree bR) {
		arr = new QuadTree[4];
		arr[0] = tL;
		arr[1] = tR;
		arr[2] = bL;
		arr[3] = bR;
		
		depth = 1;
		tL.depth = depth + 1;
		tR.depth = depth + 1;
		bL.depth = depth + 1;
		bR.depth = depth + 1;
		
		node = null;
	}
	
	public QuadTree(int x, int y, int width, int height) {
		arr = null;
		node = new AStarNode(this);

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		depth = 1;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getDepth() {
		return depth;
	}
	
	public boolean isLeaf() {
		return (arr == null);
	}
	
	public QuadTree[] getChildren() {
		return arr;
	}
	
	public AStarNode getNode() {
		return node;
	}
	
	/**
	 * Turns a leaf into an internal node: its search node is dropped, and the children sit one
	 * level deeper.
	 */
	public void expandTree(QuadTree tL, QuadTree tR, QuadTree bL, QuadTree bR) {
		if (!isLeaf())
			return; // ERROR
			
		arr = new QuadTree[4];
		arr[0] = tL;
		arr[1] = tR;
		arr[2] = bL;
		arr[3] = bR;
		
		tL.depth = depth + 1;
		tR.depth = depth + 1;
		bL.depth = depth + 1;
		bR.depth = depth + 1;
		
		node = null;
	}
	
	public void addObstacle(MapObject obs) {
		if (obs.getBound() == null)
			return;
			
		if (!isLeaf()) {
			arr[0].addObstacle(obs);
			arr[1].addObstacle(obs);
			arr[2].addObstacle(obs);
			arr[3].addObstacle(obs);
			return;
		}
		
		Rectangle rec = new Rectangle(getX(), getY(), getWidth(), getHeight());
		// A leaf that is already blocked or that the shape misses stays as it is; a touched leaf
		// at the depth limit is blocked even when only partly covered.
		if (getNode().passable && obs.getBound().intersects(rec, obs)) {
			// reached deepest depth possible
			if (depth == AStarMap.MAX_TREE_DEPTH || obs.getBound().contains(rec, obs))
				getNode().passable = false;
				
			// continue subdividing
			else {
				int halfWidth = getWidth() / 2;
				int halfHeight = getHeight() / 2;
				
				expandTree(new QuadTree(getX(), getY(), halfWidth, halfHeight),
					new QuadTree(getX() + halfWidth, getY(), halfWidth, halfHeight),
					new QuadTree(getX(), getY() + halfHeight, halfWidth, halfHeight),
					new QuadTree(getX() + halfWidth, getY() + halfHeight, halfWidth, halfHeight));
				
				arr[0].addObstacle(obs);
				arr[1].addObstacle(obs);
				arr[2].addObstacle(obs);
				arr[3].addObstacle(obs);
			}
		}
		else
			return;
	}
	
	/**
	 * Children fold first, so merges cascade upward: four blocked 5-pixel leaves become one
	 * blocked 10-pixel leaf, which can then merge with three blocked siblings into a 20-pixel
	 * leaf.
	 */
	public void coalesce() {
		if (isLeaf())
			return;
		
		arr[0].coalesce();
		arr[1].coalesce();
		arr[2].coalesce();
		arr[3].coalesce();
		
		if (arr[0].isLeaf() && !arr[0].node.passable) {
			if (arr[1].isLeaf() && !arr[1].node.passable) {
				if (arr[2].isLeaf() && !arr[2].node.passable) {
					if (arr[3].isLeaf() && !arr[3].node.passable) {
						// coalesce
						x = arr[0].x;
						y = arr[0].y;
						width = arr[0].width * 2;
						height = arr[0].height * 2;
					
						arr = null;
						node = new AStarNode(this);
						node.passable = false;
					}
				}
			}
		}
	}
	
	/**
	 * Each leaf's rectangle is shifted by (x, y) before it is outlined or filled.
	 */
	public void draw(Graphics g, int x, int y, boolean enableFill) {
		if (isLeaf()) {
			if (enableFill)
				g.fillRect(x + getX(), y + getY(), getWidth(), getHeight());
			else
				g.drawRect(x + getX(), y + getY(), getWidth(), getHeight());
		}
		else {
			arr[0].draw(g, x, y, enableFill);
			arr[1].draw(g, x, y, enableFill);
			arr[2].draw(g, x, y, enableFill);
			arr[3].draw(g, x, y, enableFill);
		}
	}
	
	public void drawBlocked(Graphics g, int x, int y) {
		if (isLeaf()) {
			if (!getNode().passable)
				g.fillRect(x + getX(), y + getY(), getWidth(), getHeight());
		}
		else {
			arr[0].drawBlocked(g, x, y);
			arr[1].drawBlocked(g, x, y);
			arr[2].drawBlocked(g, x, y);
			arr[3].drawBlocked(g, x, y);
		}
	}
	
}
