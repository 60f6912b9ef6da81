/*
 * An item that can lie on the map or sit in an inventory. It keeps a name, image, footprint and
 * list of effects, and drawDesc renders a tooltip box sized to those lines, with subclasses
 * filling type-specific lines through addInfo and extraLines. Copies share the image and effect
 * list with their template and start with inventory position 0,0.
 */
package main;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import utils.DynamicImage;

public class Item extends MapObject{
	private String name;
	private DynamicImage img;
	private ArrayList<Effect> effects;
	/**
	 * Number of tooltip lines a subclass's addInfo uses between the name and the effects.
	 */
	protected int extraLines;
	protected int imgWidth, imgHeight;
	/**
	 * Inventory slot position; copies start at 0,0.
	 */
	public int invX, invY;
	
	public Item(String name, DynamicImage img, int width, int height){
		super(0, 0, 0);
		this.name = name;
		this.img = img;
		effects = new ArrayList<Effect>();
		extraLines = 0;
		this.imgWidth = width;
		this.imgHeight = height;
		invX = 0;
		invY = 0;
	}
	
	protected Item(Item item, int x, int y, int z){
		super(x, y, z);
		this.name = item.name;
		this.img = item.img;
		// The effect list is shared, so an effect added to a copy also appears on the template and
		// its other copies.
		this.effects = item.effects;
		this.extraLines = item.extraLines;
		this.imgWidth = item.imgWidth;
		this.imgHeight = item.imgHeight;
		invX = 0;
		invY = 0;
	}
	
	public Item copy(Point loc){
		return new Item(this, loc.x, loc.y, 0);
	}
	
	public String getName(){
		return name;
	}
	
	public double getSortZ(){
		// Half a step above the base sort value, so a living creature on the same spot draws over
		// the item.
		return super.getSortZ() + 0.5;
	}
	
	public DynamicImage getImg(){
		return img;
	}
	
	public int getImgWidth(){
		return imgWidth;
	}
	
	public int getImgHeight(){
		return imgHeight;
	}
	
	public ArrayList<Effect> getEffects(){
		return effects;
	}
	
	public void addEffect(Effect effect){
		effects.add(effect);
	}
	
	public void draw(Graphics g, int scrollX, int scrollY){
		img.draw(g, loc.x+scrollX, loc.y+scrollY);
	}
	
	public void drawDesc(Graphics g, int x, int y, Font font, FontMetrics fm){
		int width = 200;
		// One line for the name, one spare, one per effect and the subclass lines: an Armor with
		// two effects is 7 lines plus the descent.
		int height = fm.getDescent()+fm.getHeight()*(2+effects.size()+extraLines);
		
		// If a 200-pixel box would pass x=800 it opens to the left of the cursor: x=700 becomes
		// 500.
		if(width > 800-x)
			x -= width;
		
		// With no effects the spare line is dropped.
		if(effects.size() == 0)
			height -= fm.getHeight();
		
		g.setFont(font);
		g.setColor(Color.black);
		g.fillRect(x, y, width, height);
		g.setColor(new Color(120, 120, 240));
		g.drawRect(x, y, width, height);
		
		g.drawString(name, x+(width-fm.stringWidth(name))/2, y+fm.getHeight());
		
		addInfo(g, x, y, width, font, fm);
		
		for(int i = 0; i < effects.size(); i++)
			g.drawString(effects.get(i).getDesc(), x+(width-fm.stringWidth(effects.get(i).getDesc()))/2, y+fm.getHeight()*(3+i+extraLines));
	}
	
	/**
	 * Hook for subclasses; the base item adds no lines.
	 */
	public void addInfo(Graphics g, int x, int y, int width, Font font, FontMetrics fm){
	}
}
