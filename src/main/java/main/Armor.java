/*
 * Armor is an Item that adds a body slot and an armor rating, and its tooltip prints both between
 * the item's name line and its effect lines. Copies share every Item field and the type and rating
 * of the template.
 */
package main;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import utils.DynamicImage;

public class Armor extends Item{
	public enum ArmorType{
		Head,
		Hands,
		Body,
		Feet;
	}
	
	private int armorRating;
	private ArmorType type;
	
	public Armor(String name, DynamicImage img, ArmorType type, int armorRating){
		// Footprint starts as 2 by 2; only Body pieces are made one unit taller.
		super(name, img, 2, 2);
		
		if(type == ArmorType.Body)
			imgHeight = 3;
		
		this.armorRating = armorRating;
		this.type = type;
		extraLines = 3;
	}
	
	protected Armor(Armor armor, int x, int y, int z){
		super(armor, x, y, z);
		
		this.armorRating = armor.armorRating;
		this.type = armor.type;
	}
	
	public Armor copy(Point loc){
		return new Armor(this, loc.x, loc.y, 0);
	}

	public int getArmorRating(){
		return armorRating;
	}
	
	public ArmorType getType(){
		return type;
	}
	
	public void addInfo(Graphics g, int x, int y, int width, Font font, FontMetrics fm){
		int currLine = 2;
		
		String t = "Armor - ";
		t += type.name();
		g.drawString(t, x+(width-fm.stringWidth(t))/2, y+currLine*fm.getHeight());
		currLine += 2;
		
		t = "Armor Rating: " + armorRating;
		g.drawString(t, x+(width-fm.stringWidth(t))/2, y+currLine*fm.getHeight());
	}
}
