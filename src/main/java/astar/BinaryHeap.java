/*
 * Min-heap of search nodes ordered by G + H, stored in an ArrayList but addressed by 1-based
 * positions: parent i/2, children 2i and 2i+1, and index maps a position to its list slot.
 * openListPos tracks each node's position so update can find it without a scan.
 */
package astar;

import java.util.ArrayList;

public class BinaryHeap {

	public ArrayList<AStarNode> arr;
	
	public BinaryHeap() {
		arr = new ArrayList<AStarNode>();
	}
	
	private int index(int i) {
		return i - 1;
	}
	
	public boolean isEmpty() {
		return (arr.size() == 0);
	}
	
	public void add(AStarNode node) {
		arr.add(node);
		int i = arr.size();
		node.openListPos = i;
		
		while (index(i) > 0 && arr.get(index(i)).compareTo(arr.get(index(i / 2))) < 0) {
			AStarNode temp = arr.get(index(i / 2));
			arr.set(index(i / 2), arr.get(index(i)));
			arr.set(index(i), temp);
			
			arr.get(index(i)).openListPos = i;
			i /= 2;
		}
		
		arr.get(index(i)).openListPos = i;
	}
	
	/**
	 * Moves the last node to the root and sifts it toward the smaller child; on an empty heap
	 * arr.get(0) throws, so callers check isEmpty first.
	 */
	public AStarNode removeSmallest() {
		// trade top node with last node
		AStarNode retval = arr.get(0);
		arr.set(0, arr.get(arr.size() - 1));
		arr.get(0).openListPos = 1;
		arr.remove(arr.size() - 1);
		
		int i = 1;
		boolean finished = false;
		while (index(i) < arr.size() && !finished) {
			int result = -1;
			
			// left neighbor is smaller
			if (index(i * 2) < arr.size() && arr.get(index(i * 2)).compareTo(arr.get(index(i))) < 0)
				result = i * 2;
			
			// right neighbor is smaller
			if (index(i * 2 + 1) < arr.size() && arr.get(index(i * 2 + 1)).compareTo(arr.get(index(i))) < 0) {
				if (result == -1 || arr.get(index(i * 2 + 1)).compareTo(arr.get(index(i * 2))) < 0)
					result = i * 2 + 1;
			}
			
			if (result == -1) {
				finished = true;
				continue;
			}
			
			AStarNode temp = arr.get(index(i));
			arr.set(index(i), arr.get(index(result)));
			arr.set(index(result), temp);
			
			arr.get(index(i)).openListPos = i;
			i = result;
			arr.get(index(i)).openListPos = i;
		}
		
		return retval;
	}
	
	/**
	 * Sifts only upward, so it holds the heap order only after the node's F has dropped, as when
	 * the search finds a smaller G.
	 */
	public void update(AStarNode node) {
		int i = node.openListPos;
		int parent = i / 2;
		
		while (parent != 0 && arr.get(index(i)).compareTo(arr.get(index(parent))) < 0) {
			AStarNode temp = arr.get(index(parent));
			arr.set(index(parent), arr.get(index(i)));
			arr.set(index(i), temp);
			
			arr.get(index(i)).openListPos = i;
			i = parent;
			parent /= 2;
		}
		
		arr.get(index(i)).openListPos = i;
	}
	
}
