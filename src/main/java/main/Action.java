/*
 * Animation states of a creature's model; Creature.move and the attack code switch model.action
 * between them.
 */
package main;

public enum Action{
	Walking,
	Running,
	Standing,
	Attacking,
	BeenHit,
	Dying;
}
