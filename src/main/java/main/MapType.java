/*
 * Layer categories an image can belong to: ground, object or structure.
 */
package main;

public enum MapType {
	Ground,
	Object,
	Structure;
}
