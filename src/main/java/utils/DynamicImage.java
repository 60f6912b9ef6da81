/*
 * Holds an image path and loads the image lazily, through Utils, on the first size query or draw.
 * A non-null background color selects the loader that turns marked colors transparent. If loading
 * fails the image stays null, so every later call tries again and the size getters report 0.
 */
package utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class DynamicImage {

	private String filePath;
	private BufferedImage img;
	private Color bg, shadow;
	
	public DynamicImage(String s) {
		
		filePath = s;
		img = null;
		bg = null;
		shadow = null;
	}
	
	public DynamicImage(String s, Color bg, Color shadow) {
		
		filePath = s;
		img = null;
		this.bg = bg;
		this.shadow = shadow;
	}
	
	/**
	 * Chooses the loader by bg alone; shadow is only passed through.
	 */
	private void loadImg() {
		
		if(bg == null) {
			img = Utils.loadImg(filePath);
		}
		else {
			img = Utils.loadTransImg(filePath, bg, shadow);
		}
	}
	
	public int getHeight() {
		
		if(img == null) {
			loadImg();
		}
		// 0 here means the load just failed.
		return img == null ? 0 : img.getHeight();
	}
	public int getWidth() {
		
		if(img == null) {
			loadImg();
		}
		return img == null ? 0 : img.getWidth();
	}
	
	public void draw(Graphics g, int x, int y) {
		
		if(img == null) {
			loadImg();
		}
		g.drawImage(img, x, y, null);
	}
	
	public void draw(Graphics g, int dX1, int dY1, int dX2, int dY2, int sX1, int sY1, int sX2, int sY2) {
		
		if(img == null) {
			loadImg();
		}
		g.drawImage(img, dX1, dY1, dX2, dY2, sX1, sY1, sX2, sY2, null);
	}
}
