/*
 * Runs A* over the quadtree leaf graph, using truncated midpoint distances for both step cost and
 * heuristic, then turns the node chain into points and straightens it. Open and closed membership
 * is stamped in curList as base+1 and base+2, and base advances by two per search. Stamps from
 * earlier searches therefore read as unvisited without resetting any node.
 */
package astar;

import java.awt.Point;
import java.util.LinkedList;
import java.util.ListIterator;

public class AStarSearch {
	
	private static int base = 0;
	
	/**
	 * Returns sP, the leaf midpoints from start to end, then eP, after flattening; null when the
	 * end leaf is blocked or unreachable.
	 */
	public static LinkedList<Point> findPath(Point sP, Point eP, AStarMap map) {
		BinaryHeap open = new BinaryHeap();
		LinkedList<Point> path = null;

		AStarNode start = map.getNode(sP.x, sP.y);
		AStarNode end = map.getNode(eP.x, eP.y);
		
		if (!end.passable)
			return path;
		
		start.prev = null;
		start.G = 0;
		start.H = (int) start.getMidpoint().distance(end.getMidpoint());
		open.add(start);
		start.curList = base + 1;
		
		while (end.curList != base + 2 && !open.isEmpty()) {
			AStarNode current = open.removeSmallest();
			current.curList = base + 2;
			
			for (AStarNode node : current.neighbors) {
				// node is in closed list or is blocked
				if (node.curList == base + 2 || !node.passable)
					continue;
				// node is in open list
				else if (node.curList == base + 1) {
					int tempG = current.G + (int) current.getMidpoint().distance(node.getMidpoint());
					if (tempG < node.G) {
						node.G = tempG;
						node.prev = current;
						open.update(node);
					}
				}
				// node is not in open list
				else {
					node.prev = current;
					node.G = node.prev.G + (int) node.prev.getMidpoint().distance(node.getMidpoint());
					node.H = (int) node.getMidpoint().distance(end.getMidpoint());
					node.curList = base + 1;
					open.add(node);
				}
			}
		}
		
		if (end.curList == base + 2) {
			AStarNode curNode = end;
			path = new LinkedList<Point>();
			path.addFirst(eP); // exact position inside end node
			while (curNode != null) {
				path.addFirst(curNode.getMidpoint());
				curNode = curNode.prev;
			}
			path.addFirst(sP);
			flattenPath(path, map);
		}
		
		base += 2;
		return path;
	}
	
	/**
	 * Each pass slides over windows of three points, stepping two at a time, and drops the middle
	 * point when the outer two see each other. Passes repeat until one removes nothing.
	 */
	private static void flattenPath(LinkedList<Point> path, AStarMap map) {
		int prevSize = path.size();
		
		if (prevSize < 3)
			return;
		
		ListIterator<Point> iter = path.listIterator();
		Point p1 = iter.next();
		iter.next();
		while (iter.hasNext()) {
			Point curr = iter.next();
					
			if (map.validPath(p1, curr)) {
				iter.previous();
				iter.previous();
				iter.remove();
				iter.next();
			}
			if (iter.hasNext()) {
				p1 = curr;
				iter.next();
			}
		}
		
		if (path.size() == prevSize)
			return;
		else
			flattenPath(path, map);
	}
	
}
