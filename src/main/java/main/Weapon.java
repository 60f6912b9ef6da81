/*
 * An inventory Item carrying damage and attack speed, which Player uses for combat and attack
 * timing. addInfo draws a centered three-line summary.
 */
package main;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import utils.DynamicImage;

public class Weapon extends Item {

	private int damage;
	private double attackSpeed;
	
	public Weapon(String name, DynamicImage img, int damage, double attackSpeed) {
		super(name, img, 2, 3);
		this.damage = damage;
		this.attackSpeed = attackSpeed;
		extraLines = 4;
	}
	
	protected Weapon(Weapon weapon, int invX, int invY, int invZ) {
		super(weapon,invX,invY,invZ);
		damage = weapon.damage;
		attackSpeed = weapon.attackSpeed;
	}
	
	/**
	 * The copy is placed at loc with z 0.
	 */
	public Weapon copy(Point loc) {
		return new Weapon(this,loc.x,loc.y,0);
	}
	
	public int getDamage() {
		return damage;
	}
	
	public double getAttackSpeed() {
		return attackSpeed;
	}
	
	public void addInfo(Graphics g, int infoX, int infoY, int width, Font f, FontMetrics metrics) {
		String line = "Weapon";
		// Each line is centered: with width 200 and a string 80 wide, it starts at infoX + 60. The
		// lines go at rows 2, 4 and 5 of the font height.
		g.drawString(line,infoX+(width-metrics.stringWidth(line))/2,infoY+2*metrics.getHeight());
		
		line = "Damage: "+damage;
		g.drawString(line,infoX+(width-metrics.stringWidth(line))/2,infoY+4*metrics.getHeight());
		
		line = "Speed: "+attackSpeed;
		g.drawString(line,infoX+(width-metrics.stringWidth(line))/2,infoY+5*metrics.getHeight());
	}
}
