package main;

/**
 * Ordinals index the stats array, so reordering entries changes which stat each slot holds.
 */
public enum StatType {
	Strength, // Increases base damage
	Dexterity, // Increases attack speed
	Constitution, // Increases maximum hp
	Intelligence, // Increases maximum mp
	Fire,
	Ice,
	Wind,
	Armor // Reduces damage taken
}
