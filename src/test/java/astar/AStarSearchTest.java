package astar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import collision.Bound;
import main.MapObject;

class AStarSearchTest {
	
	/**
	 * A 6x6-cell map with a wall down column 2 from the top to row 4, built as Map.load builds it.
	 */
	static AStarMap walled() {
		AStarMap map = new AStarMap(6, 6);
		MapObject wall = new MapObject(80, 0, 0);
		wall.setBound(new Bound(new Rectangle(5, 0, 30, 200)));
		map.addObstacle(wall);
		map.coalesceQuadTrees();
		map.generateAllNeighbors();
		return map;
	}
	
	@Test
	void pathGoesAroundTheWallOnFreeGround() {
		AStarMap map = walled();
		Point start = new Point(20, 20), end = new Point(180, 20);
		LinkedList<Point> path = AStarSearch.findPath(start, end, map);
		assertNotNull(path);
		assertEquals(start, path.getFirst());
		assertEquals(end, path.getLast());
		assertTrue(path.stream().anyMatch(p -> p.y >= 200), "below the wall");
		for (int i = 1; i < path.size(); i++)
			assertTrue(map.validPath(path.get(i - 1), path.get(i)), path.get(i - 1) + " to " + path.get(i));
	}
	
	@Test
	void noPathIntoTheWallOrToAClosedOffPlace() {
		AStarMap map = walled();
		assertNull(AStarSearch.findPath(new Point(20, 20), new Point(100, 100), map));
		
		// A wall across the whole map: the end is free but out of reach.
		MapObject across = new MapObject(0, 120, 0);
		across.setBound(new Bound(new Rectangle(0, 0, 240, 40)));
		AStarMap split = new AStarMap(6, 6);
		split.addObstacle(across);
		split.coalesceQuadTrees();
		split.generateAllNeighbors();
		assertTrue(split.getNode(20, 220).passable);
		assertNull(AStarSearch.findPath(new Point(20, 20), new Point(20, 220), split));
	}
}
