/*
 * Splits the map into a width-by-height grid of ROOT_SIZE-square quadtrees whose leaves are the A*
 * search nodes. It answers pixel-point lookups and straight-line passability checks against those
 * leaves. Obstacles are pushed into the roots they may cover, where leaves subdivide and are
 * marked blocked, and coalesceQuadTrees merges fully blocked quadrants back together.
 * generateAllNeighbors then links each leaf to the leaves touching its edges or corners, found by
 * searching the roots around it.
 */
package astar;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

import main.MapObject;

public class AStarMap {

	public QuadTree[][] map;
	private int width, height;
	
	public static final int ROOT_SIZE = 40;
	/**
	 * A root is depth 1, so the smallest leaves are 40/2/2/2 = 5 pixels square.
	 */
	public static final int MAX_TREE_DEPTH = 4;
	
	public AStarMap(int width, int height) {
		map = new QuadTree[width][height];
		this.width = width;
		this.height = height;
		
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				map[x][y] = new QuadTree(x * ROOT_SIZE, y * ROOT_SIZE, ROOT_SIZE, ROOT_SIZE);
			}
		}
	}
	
	/**
	 * Integer division picks the root, e.g. (95, 10) selects root [2][0], then the search descends
	 * to the leaf holding the point; coordinates at or past width*ROOT_SIZE or height*ROOT_SIZE
	 * index past the array and throw.
	 */
	public AStarNode getNode(int x, int y) {
		return getLeaf(map[x / ROOT_SIZE][y / ROOT_SIZE], x, y);
	}
	
	/**
	 * Samples the segment every N pixels, equal to a depth-4 leaf side, and fails on the first
	 * blocked leaf. Example: A=(0,0), B=(10,0) gives mul=0.5 and dX=5, so it tests X=0 and X=5 and
	 * stops when X reaches 10, leaving B itself untested. When A equals B both deltas are zero and
	 * the result is true.
	 */
	public boolean validPath(Point A, Point B) {
		int N = 5;
		
		double mul = N / A.distance(B);
		int deltaX = B.x - A.x;
		int deltaY = B.y - A.y;
		double dX = mul * deltaX;
		double dY = mul * deltaY;
		double X = 0;
		double Y = 0;
		while (Math.abs(X) < Math.abs(deltaX) || Math.abs(Y) < Math.abs(deltaY)) {
			if (!getNode((int) X + A.x, (int) Y + A.y).passable)
				return false;
			X += dX;
			Y += dY;
		}
		return true;
	}
	
	/**
	 * Children are ordered top-left, top-right, bottom-left, bottom-right; a point exactly on a
	 * midline goes to the right or lower child.
	 */
	private AStarNode getLeaf(QuadTree tree, int x, int y) {
		if (tree.isLeaf()) {
			return tree.getNode();
		}
			
		int whichChild = -1;
		if (x < tree.getX() + tree.getWidth() / 2) {
			// upper left
			if (y < tree.getY() + tree.getHeight() / 2)
				whichChild = 0;
			// lower left
			else
				whichChild = 2;
		}
		else {
			// upper right
			if (y < tree.getY() + tree.getHeight() / 2)
				whichChild = 1;
			// lower right
			else
				whichChild = 3;
		}
		
		return getLeaf(tree.getChildren()[whichChild], x, y);
	}
	
	/**
	 * Lists built before later addObstacle or coalesceQuadTrees calls keep pointing at leaf nodes
	 * those calls discard.
	 */
	public void generateAllNeighbors() {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				generateNeighborsHelper(map[x][y]);
			}
		}
	}
	
	public void generateNeighborsHelper(QuadTree tree) {
		if (tree.isLeaf())
			tree.getNode().neighbors = getNeighbors(tree.getNode());
		
		else {
			generateNeighborsHelper(tree.getChildren()[0]);
			generateNeighborsHelper(tree.getChildren()[1]);
			generateNeighborsHelper(tree.getChildren()[2]);
			generateNeighborsHelper(tree.getChildren()[3]);
		}
	}
	
	/**
	 * Each side probes the pixel just outside the cell to find the root there. The top and bottom
	 * probes also search the roots on either side, so corner-touching leaves across root
	 * boundaries are found.
	 */
	public LinkedList<AStarNode> getNeighbors(AStarNode node) {
		LinkedList<AStarNode> retval = new LinkedList<AStarNode>();
		
		// check top
		int x = node.getParent().getX();
		int y = node.getParent().getY() - 1;
		int i = x / ROOT_SIZE;
		int j = y / ROOT_SIZE;
		if (i >= 0 && i < width && j >= 0 && j < height) {
			if (i - 1 >= 0)
				retval.addAll(getTopNeighbors(map[i - 1][j], node));
			retval.addAll(getTopNeighbors(map[i][j], node));
			if (i + 1 < width) 
				retval.addAll(getTopNeighbors(map[i + 1][j], node));
		}
		
		// check bottom
		x = node.getParent().getX();
		y = node.getParent().getY() + node.getParent().getHeight();
		i = x / ROOT_SIZE;
		j = y / ROOT_SIZE;
		if (i >= 0 && i < width && j >= 0 && j < height) {
			if (i - 1 >= 0)
				retval.addAll(getBottomNeighbors(map[i - 1][j], node));
			retval.addAll(getBottomNeighbors(map[i][j], node));
			if (i + 1 < width)
				retval.addAll(getBottomNeighbors(map[i + 1][j], node));
		}
		
		// check left
		x = node.getParent().getX() - 1;
		y = node.getParent().getY();
		i = x / ROOT_SIZE;
		j = y / ROOT_SIZE;
		if (i >= 0 && i < width && j >= 0 && j < height)
			retval.addAll(getLeftNeighbors(map[i][j], node));
		
		// check right
		x = node.getParent().getX() + node.getParent().getWidth();
		y = node.getParent().getY();
		i = x / ROOT_SIZE;
		j = y / ROOT_SIZE;
		if (i >= 0 && i < width && j >= 0 && j < height)
			retval.addAll(getRightNeighbors(map[i][j], node));
		
		return retval;
	}
	
	private LinkedList<AStarNode> getTopNeighbors(QuadTree tree, AStarNode node) {
		LinkedList<AStarNode> retval = new LinkedList<AStarNode>();
		int y = node.getParent().getY();
		
		if (tree.isLeaf()) {
			int nodeX1 = node.getParent().getX();
			int nodeX2 = nodeX1 + node.getParent().getWidth();
			
			// The >= tests accept ranges that merely touch, so a leaf meeting only the node's
			// corner counts as a neighbor.
			if (tree.getY() + tree.getHeight() == y && nodeX2 >= tree.getX() && tree.getX() + tree.getWidth() >= nodeX1)
				retval.add(tree.getNode());
		}
		
		else {
			// A leaf whose bottom is y is in the top half when y is at or above the midline.
			// Otherwise it is in the bottom half, which covers searching the root above, where y
			// is that root's bottom edge.
			if (y <= tree.getY() + tree.getHeight() / 2) {
				retval.addAll(getTopNeighbors(tree.getChildren()[0], node));
				retval.addAll(getTopNeighbors(tree.getChildren()[1], node));
			}
			else {
				retval.addAll(getTopNeighbors(tree.getChildren()[2], node));
				retval.addAll(getTopNeighbors(tree.getChildren()[3], node));
			}
		}
		
		return retval;
	}
	
	private LinkedList<AStarNode> getBottomNeighbors(QuadTree tree, AStarNode node) {
		LinkedList<AStarNode> retval = new LinkedList<AStarNode>();
		int y = node.getParent().getY() + node.getParent().getHeight();
		
		if (tree.isLeaf()) {
			int nodeX1 = node.getParent().getX();
			int nodeX2 = nodeX1 + node.getParent().getWidth();
			
			if (tree.getY() == y && nodeX2 >= tree.getX() && tree.getX() + tree.getWidth() >= nodeX1)
				retval.add(tree.getNode());
		}
		
		else {
			// Strict < because a leaf whose top lies on the midline belongs to the bottom half.
			if (y < tree.getY() + tree.getHeight() / 2) {
				retval.addAll(getBottomNeighbors(tree.getChildren()[0], node));
				retval.addAll(getBottomNeighbors(tree.getChildren()[1], node));
			}
			else {
				retval.addAll(getBottomNeighbors(tree.getChildren()[2], node));
				retval.addAll(getBottomNeighbors(tree.getChildren()[3], node));
			}
		}
		
		return retval;
	}
	
	private LinkedList<AStarNode> getLeftNeighbors(QuadTree tree, AStarNode node) {
		LinkedList<AStarNode> retval = new LinkedList<AStarNode>();
		int x = node.getParent().getX();
		
		if (tree.isLeaf()) {
			int nodeY1 = node.getParent().getY();
			int nodeY2 = nodeY1 + node.getParent().getHeight();
			
			if (tree.getX() + tree.getWidth() == x && nodeY2 >= tree.getY() && tree.getY() + tree.getHeight() >= nodeY1)
				retval.add(tree.getNode());
		}
		
		else {
			if (x <= tree.getX() + tree.getWidth() / 2) {
				retval.addAll(getLeftNeighbors(tree.getChildren()[0], node));
				retval.addAll(getLeftNeighbors(tree.getChildren()[2], node));
			}
			else {
				retval.addAll(getLeftNeighbors(tree.getChildren()[1], node));
				retval.addAll(getLeftNeighbors(tree.getChildren()[3], node));
			}
		}
		
		return retval;
	}
	
	private LinkedList<AStarNode> getRightNeighbors(QuadTree tree, AStarNode node) {
		LinkedList<AStarNode> retval = new LinkedList<AStarNode>();
		int x = node.getParent().getX() + node.getParent().getWidth();
		
		if (tree.isLeaf()) {
			int nodeY1 = node.getParent().getY();
			int nodeY2 = nodeY1 + node.getParent().getHeight();
			
			if (tree.getX() == x && nodeY2 >= tree.getY() && tree.getY() + tree.getHeight() >= nodeY1)
				retval.add(tree.getNode());
		}
		
		else {
			if (x < tree.getX() + tree.getWidth() / 2) {
				retval.addAll(getRightNeighbors(tree.getChildren()[0], node));
				retval.addAll(getRightNeighbors(tree.getChildren()[2], node));
			}
			else {
				retval.addAll(getRightNeighbors(tree.getChildren()[1], node));
				retval.addAll(getRightNeighbors(tree.getChildren()[3], node));
			}
		}
		
		return retval;
	}
	
	/**
	 * Each root the translated bounding box can reach, padded by one root past the far corner and
	 * clamped to the grid, tests the real shape itself. Example: box x=50, width=30 gives root
	 * columns 1 through 80/40+1 = 3.
	 */
	public void addObstacle(MapObject obs) {
		if (obs.getBound() == null)
			return;
		
		Rectangle shapeBounds = obs.getBound().createTransformedArea(
			new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, obs.getBoundX(), obs.getBoundY())).getBounds();
		
		int x1 = shapeBounds.x / ROOT_SIZE;
		int y1 = shapeBounds.y / ROOT_SIZE;
		int x2 = (shapeBounds.x + shapeBounds.width) / ROOT_SIZE + 1;
		int y2 = (shapeBounds.y + shapeBounds.height) / ROOT_SIZE + 1;
			
		if (x1 < 0)
			x1 = 0;
		if (x2 > width - 1)
			x2 = width - 1;
		if (y1 < 0)
			y1 = 0;
		if (y2 > height - 1)
			y2 = height - 1;
		
		for (int x = x1; x <= x2; x++) {
			for (int y = y1; y <= y2; y++) {
				map[x][y].addObstacle(obs);
			}
		}
	}
	
	public void coalesceQuadTrees() {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				map[x][y].coalesce();
			}
		}
	}
	
}
