/*
 * Search node for one quadtree leaf, holding passability, neighbor links and A* bookkeeping: G is
 * cost from the start, H the estimate to the end, and nodes order by G + H in the open-list heap.
 */
package astar;

import java.awt.Point;
import java.util.LinkedList;

public class AStarNode implements Comparable<AStarNode> {

	public boolean passable;
	private QuadTree parent;
	public LinkedList<AStarNode> neighbors;
	public int G, H; // from start, from end
	public AStarNode prev;
	public int curList;
	public int openListPos;
	
	public AStarNode(QuadTree parent) {
		passable = true;
		this.parent = parent;
		G = -1;
		H = -1;
		curList = 0;
	}
	
	public QuadTree getParent() {
		return parent;
	}
	
	public int getF() {
		return (G + H);
	}
	
	public Point getMidpoint() {
		return new Point(parent.getX() + parent.getWidth() / 2,
			parent.getY() + parent.getHeight() / 2);
	}

	@Override
	public int compareTo(AStarNode other) {
		return getF() - other.getF();
	}
	
}
