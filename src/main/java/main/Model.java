/*
 * Loads and holds a creature's sprite animations in one flat 48-slot table: eight directions for
 * each of six actions. The current direction and action fields choose which slot is drawn or
 * measured. The first constructor fills the walking, standing, attacking, been-hit and dying slots
 * from numbered PNG files. The copy constructor builds new animations from a parent's slots.
 */
package main;

import gamegui.Animation;

import java.awt.Color;
import java.awt.Graphics;

import utils.DynamicImage;
import utils.Utils;

public class Model {
	Direction direction;
	Action action;
	
	private Animation[] anims;
	
	/**
	 * numFrames is read in this order: walking, standing, attacking, been hit, dying, so it needs
	 * at least five entries. Each frame path is "creatures/<creature>/<action>/" plus the short
	 * direction string and a four-digit index. For example, frame 7 ends in "0007.png". No Running
	 * frames are loaded, so those eight slots stay null.
	 */
	public Model(String creature, Color bg, Color shadow, int[] numFrames) {
		anims = new Animation[6*8];
		direction = Direction.North;
		action = Action.Walking;
		
		// Pull animations
		int numW = numFrames[0]; // Walking
		for (Direction d : Direction.values()) {
			// Picture size: 40x80, cell size: 96x96
			Animation anim = new Animation(d+"", 0, 0, 40, 80, 100, true);
			for (int i = 0; i < numW; i++) {
				anim.addFrame(new DynamicImage("creatures/"+creature+"/walking/"+Utils.shortString(d)+String.format("%04d", i)+".png", bg, shadow));
			}
			anim.setWidth(96); anim.setHeight(96);
			addAnimation(d, Action.Walking, anim);
		}
		int numS = numFrames[1]; // Standing
		for (Direction d : Direction.values()) {
			// Picture size: 40x80, cell size: 96x96
			Animation anim = new Animation(d+"", 0, 0, 40, 80, 100, true);
			for (int i = 0; i < numS; i++) {
				anim.addFrame(new DynamicImage("creatures/"+creature+"/standing/"+Utils.shortString(d)+String.format("%04d", i)+".png", bg, shadow));
			}
			anim.setWidth(96); anim.setHeight(96);
			addAnimation(d, Action.Standing, anim);
		}
		int numA = numFrames[2]; // Attacking
		for (Direction d : Direction.values()) {
			// Picture size: 40x80, cell size: 96x96
			Animation anim = new Animation(d+"", 0, 0, 40, 80, 100, true);
			for (int i = 0; i < numA; i++) {
				anim.addFrame(new DynamicImage("creatures/"+creature+"/attacking/"+Utils.shortString(d)+String.format("%04d",i)+".png", bg, shadow));
			}
			anim.setWidth(96); anim.setHeight(96);
			addAnimation(d, Action.Attacking, anim);
		}
		int numB = numFrames[3]; // BeenHit
		for (Direction d : Direction.values()) {
			// Picture size: 40x80, cell size: 96x96
			Animation anim = new Animation(d+"", 0, 0, 40, 80, 100, true);
			for (int i = 0; i < numB; i++) {
				anim.addFrame(new DynamicImage("creatures/"+creature+"/beenhit/"+Utils.shortString(d)+String.format("%04d",i)+".png", bg, shadow));
			}
			anim.setWidth(96); anim.setHeight(96);
			addAnimation(d, Action.BeenHit, anim);
		}
		int numD = numFrames[4]; // Dying
		for (Direction d : Direction.values()) {
			// Picture size: 40x80, cell size: 128x128
			Animation anim = new Animation(d+"", 0, 0, 40, 80, 100, false);
			for (int i = 0; i < numD; i++) {
				anim.addFrame(new DynamicImage("creatures/"+creature+"/dying/"+Utils.shortString(d)+String.format("%04d",i)+".png", bg, shadow));
			}
			anim.setWidth(128); anim.setHeight(128);
			addAnimation(d, Action.Dying, anim);
		}
	}
	
	/**
	 * Slots that are null in the parent stay null here. Every other slot gets a new Animation
	 * built from the parent's, so this model does not hold the parent's animation objects.
	 */
	public Model(Model parent) {
		direction = parent.direction;
		action = parent.action;
		anims = new Animation[6*8];
		for (int i = 0; i < anims.length; i++) {
			if (parent.anims[i]!=null) {
				anims[i] = new Animation(parent.anims[i]);
			}
		}
	}
	
	public void addAnimation(Direction dir, Action a, Animation anim) {
		anims[getIndex(dir,a)] = anim;
	}
	
	/**
	 * A null slot is skipped, so drawing with action Running draws nothing instead of failing.
	 */
	public void draw(Graphics g, int x, int y) {
		if (anims[getIndex(direction,action)]!=null)
			anims[getIndex(direction,action)].draw(g,x,y);
	}
	
	/**
	 * Unlike draw, this has no null check on the current slot.
	 */
	public int getHeight() {
		return getAnimation(direction,action).getHeight();
	}
	public int getWidth() {
		return getAnimation(direction,action).getWidth();
	}
	
	/**
	 * The action picks a block of eight (Walking 0, Running 8, Standing 16, Attacking 24, BeenHit
	 * 32, Dying 40), and the direction adds 0 to 7 clockwise from North. For example, Attacking
	 * facing SouthEast gives 24 + 3 = 27.
	 */
	private int getIndex(Direction dir, Action a) {
		int index = 0;
		switch(a) {
		case Walking: index = 0; break;
		case Running: index = 8; break;
		case Standing: index = 16; break;
		case Attacking: index = 24; break;
		case BeenHit: index = 32; break;
		case Dying: index = 40; break;
		}
		switch(dir) {
		case North: break;
		case NorthEast: index++; break;
		case East: index+=2; break;
		case SouthEast: index+=3; break;
		case South: index+=4; break;
		case SouthWest: index+=5; break;
		case West: index+=6; break;
		case NorthWest: index+=7; break;
		}
		return index;
	}
	
	public Animation getAnimation(Direction dir, Action a) {
		return anims[getIndex(dir,a)];
	}
	
	public Animation getCurrentAnimation() {
		return getAnimation(direction,action);
	}
}
