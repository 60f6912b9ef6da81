/*
 * Eight compass headings; Creature.calcDirection picks one from a movement angle.
 */
package main;

public enum Direction{
	North,
	South,
	East,
	West,
	NorthEast,
	SouthEast,
	SouthWest,
	NorthWest;
}
