/*
 * Static helpers for screen setup, resource loading and enemy creation. init must run before any
 * image load, because both image loaders read gc and every loader reads the jar flag. In jar mode
 * each loader resolves its path on the class path through a leading "/", otherwise against the
 * working directory. The image loaders copy each decoded picture into an image built from gc, and
 * loadCreatures fills a map keyed by id with configured enemies.
 */
package utils;

import collision.Bound;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;

import main.Creature;
import main.Direction;
import main.Enemy;

public class Utils {

	/**
	 * Set by init and false until then; it decides whether each loader reads class-path resources
	 * or files.
	 */
	private static boolean RUNNING_FROM_JAR;
	
	//Used to look up resources through the class loader when running from a jar
	private static Utils classLoaderReference = null;
	
	/**
	 * Set by init; loadImg and loadTransImg dereference it, so calling them before init throws.
	 */
	public static GraphicsConfiguration gc;
	
	public static void init(GraphicsConfiguration graphicsConfiguration, boolean runningFromJar) {
		
		gc = graphicsConfiguration;
		RUNNING_FROM_JAR = runningFromJar;
	}
	
	/**
	 * Returns a lowercase abbreviation, for example NorthEast gives "ne"; any unlisted value gives
	 * the empty string.
	 */
	public static String shortString(Direction dir) {
		
		switch(dir) {
			case North: return "n";
			case NorthEast: return "ne";
			case East: return "e";
			case SouthEast: return "se";
			case South: return "s";
			case SouthWest: return "sw";
			case West: return "w";
			case NorthWest: return "nw";
			default: return "";
		}
	}
	
	public static String dateString() {
		
		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
	}
	
	//Screen Functions
	private static DisplayMode getBestDisplayMode(GraphicsDevice device, int w, int h) {
		
		// Depths are tried in the order 32, 16, 8; a refresh rate of 0 is
		// DisplayMode.REFRESH_RATE_UNKNOWN, and the match below ignores refresh rate.
		DisplayMode[] targets = { new DisplayMode(w, h, 32, 0), new DisplayMode(w, h, 16, 0), new DisplayMode(w, h, 8, 0) };
		for(int x = 0; x < targets.length; x++) {

			DisplayMode[] all = device.getDisplayModes();
			for(int i = 0; i < all.length; i++) {

				// The first depth with any matching device mode wins: with 16 and 8 bit modes at
				// the requested size but no 32 bit one, the 16 bit target is returned.
				if(all[i].getWidth() == targets[x].getWidth() && all[i].getHeight() == targets[x].getHeight() && all[i].getBitDepth() == targets[x].getBitDepth())
					return targets[x];
			}
		}
		// No device mode of this size has any of the three depths.
		return null;
	}
	
	public static void chooseBestDisplayMode(GraphicsDevice device, int w, int h) {
		
		DisplayMode best = getBestDisplayMode(device, w, h);
		// With no match the current display mode is left unchanged.
		if (best != null)
			device.setDisplayMode(best);
	}
	
	
	//Abstracted loading functions to work in a jar
	public static BufferedReader loadTextFile(String filePath) throws IOException {
		
		// The caller owns the returned reader and must close it.
		if(RUNNING_FROM_JAR) {
			// Created once and shared by every loader, only to reach a Class for resource lookup.
			if(classLoaderReference == null) classLoaderReference = new Utils();
			return new BufferedReader(new InputStreamReader(classLoaderReference.getClass().getResourceAsStream("/" + filePath)));
		}
		return new BufferedReader(new FileReader(filePath));
	}
	
	public static Font loadFont(String filePath) {
		
		try {
			if(RUNNING_FROM_JAR) {
				if(classLoaderReference == null) classLoaderReference = new Utils();
				// try-with-resources closes the stream once the font has been built.
				try(InputStream stream = classLoaderReference.getClass().getResourceAsStream("/" + filePath)) {
					return Font.createFont(Font.TRUETYPE_FONT, stream);
				}
			}
			return Font.createFont(Font.TRUETYPE_FONT, new File(filePath));
			
		} catch (FontFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Format and IO errors are printed and turned into null, so callers must check the result.
		return null;
	}
	
	public static BufferedImage loadImg(String filePath) {
		
		try {
			BufferedImage defaultImg;
			if(RUNNING_FROM_JAR) {
				if(classLoaderReference == null) classLoaderReference = new Utils();
				// Images live under an images folder: "/images/<path>" on the class path, or
				// "images/<path>" relative to the working directory.
				defaultImg = ImageIO.read(classLoaderReference.getClass().getResource("/images/" + filePath));
			}
			else defaultImg = ImageIO.read(new File("images/" + filePath));
			
			// Copying into a translucent image made from gc keeps alpha and gives a format
			// matching the screen configuration.
			BufferedImage img = gc.createCompatibleImage(defaultImg.getWidth(), defaultImg.getHeight(), Transparency.TRANSLUCENT);
			img.getGraphics().drawImage(defaultImg, 0, 0, null);
			return img;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed read yields null; DynamicImage then reports size 0 and retries on its next
		// call.
		return null;
	}
	
	public static BufferedImage loadTransImg(String filePath, Color bg, Color shadow) {
		
		try {
			BufferedImage img;
			if(RUNNING_FROM_JAR) {
				if(classLoaderReference == null) classLoaderReference = new Utils();
				img = ImageIO.read(classLoaderReference.getClass().getResource("/images/" + filePath));
			}
			else img = ImageIO.read(new File("images/" + filePath));
			
			//Make the background color fully transparent, then the shadow color translucent black
			img = makeColorTransparent(makeColorTransparent(img, bg, 0), shadow, 0xA1000000);
			// The background pass runs first, and each pass replaces only exact matches.
			// 0xA1000000 is black with alpha 0xA1, which is 161 of 255, about 63 percent opaque.
			BufferedImage transparentImg = gc.createCompatibleImage(img.getWidth(), img.getHeight(), Transparency.TRANSLUCENT);
			transparentImg.getGraphics().drawImage(img, 0, 0, null);
			return transparentImg;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static BufferedImage makeColorTransparent(
	        BufferedImage im, final Color color, int wantedRGB) {
	    // Drawing with the Src composite copies every pixel, alpha included, into a TYPE_INT_ARGB
	    // image, so getRGB returns ARGB ints that can be compared directly.
	    BufferedImage img = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = img.createGraphics();
	    g2d.setComposite(AlphaComposite.Src);
	    g2d.drawImage(im, null, 0, 0);
	    g2d.dispose();

	    // The match is on the full ARGB value, and an opaque Color has alpha 0xFF, so only fully
	    // opaque pixels of that exact RGB are replaced; passing 0 as wantedRGB makes them fully
	    // transparent.
	    for(int j = 0; j < img.getHeight(); j++)
	    	for(int i = 0; i < img.getWidth(); i++)
	    		if(img.getRGB(i, j) == color.getRGB()) img.setRGB(i, j, wantedRGB);
	    
	    return img;
	}

	
	//*** ADD CREATURES HERE ***
	public static void loadCreatures(HashMap<Integer, Creature> objects, ArrayList<Creature> creatures) {

		// Rows are chosen by index, not by enemy order: rows 5 and 6 are identical, with the Orc
		// using row 5 and the White Mage row 6.
		int[][] modelParams = { {8, 1, 13, 9, 9}, {9, 1, 9, 7, 9}, {8, 1, 13, 9, 11}, {9, 1, 13, 7, 9}, {8, 1, 9, 7, 11},
				{8, 1, 13, 9, 13}, {8, 1, 13, 9, 13}};
		
		// Every enemy block follows the same order: construct, load the model with its background
		// and shadow colors, set a collision circle centred on the origin (here radius 16) and a
		// selection rectangle reaching upward (x from -20 to 20, y from -53 to 10), then set
		// combat values and register it.
		Enemy temp = new Enemy("Black Guard", 0, 22, 400);
		temp.loadModel("black-knight", new Color(111, 79, 51), new Color(41, 29, 18), modelParams[0]);
		temp.setBound(new Bound(new Ellipse2D.Double(-16, -16, 32, 32)));
		temp.setSelectionBound(new Bound(new Rectangle(-20, -53, 40, 63)));
		temp.strikeFrame = 9;
		//Attack Related Variables used for all enemies
		temp.spotRadius = 240;
		temp.patrolRadius = 400;
		//setAttack(damage, minRange, startRange, maxRange)
		temp.setAttack(10, 0, 32, 60);
		temp.setStats(0, 0, 10, 10); //setStats(str, dex, con, intl)
		// The list is optional, and a null list means only the map is filled. The map is keyed by
		// id, so an Enemy with an id already present would replace the earlier entry.
		if(creatures != null) creatures.add(temp);
		objects.put(temp.id, temp);
		
		// Reusing temp is harmless, because the previous Enemy is already held by the map.
		temp = new Enemy("Rogue", 0, 30, 300);
		temp.loadModel("burra", new Color(106, 76, 48), new Color(39, 27, 17), modelParams[1]);
		temp.setBound(new Bound(new Ellipse2D.Double(-13, -13, 26, 26)));
		temp.setSelectionBound(new Bound(new Rectangle(-16, -50, 32, 60)));
		//Attack Related Variables used for all enemies
		temp.strikeFrame = 6;
		temp.spotRadius = 300;
		temp.patrolRadius = 500;
		//setAttack(damage, minRange, startRange, maxRange)
		temp.setAttack(5, 0, 32, 60);
		temp.setStats(0, 0, 7, 7); //setStats(str, dex, con, intl)
		if(creatures != null) creatures.add(temp);
		objects.put(temp.id, temp);

		temp = new Enemy("Ninja", 0, 22, 500);
		temp.loadModel("black-ninja", new Color(106, 76, 48), new Color(39, 27, 17), modelParams[2]);
		temp.setBound(new Bound(new Ellipse2D.Double(-13, -13, 26, 26)));
		temp.setSelectionBound(new Bound(new Rectangle(-16, -54, 32, 60)));
		//Attack Related Variables used for all enemies
		temp.strikeFrame = 9;
		temp.spotRadius = 300;
		temp.patrolRadius = 500;
		//setAttack(damage, minRange, startRange, maxRange)
		temp.setAttack(20, 0, 32, 60);
		temp.setStats(0, 0, 15, 15); //setStats(str, dex, con, intl)
		if(creatures != null) creatures.add(temp);
		objects.put(temp.id, temp);

		temp = new Enemy("Ranger", 0, 30, 350);
		temp.loadModel("swordstan", new Color(106, 76, 48), new Color(39, 27, 17), modelParams[3]);
		temp.setBound(new Bound(new Ellipse2D.Double(-13, -13, 26, 26)));
		temp.setSelectionBound(new Bound(new Rectangle(-16, -47, 32, 57)));
		//Attack Related Variables used for all enemies
		temp.strikeFrame = 9;
		temp.spotRadius = 450;
		temp.patrolRadius = 700;
		//setAttack(damage, minRange, startRange, maxRange)
		temp.setAttack(6, 0, 32, 60);
		temp.setStats(0, 0, 8, 8); //setStats(str, dex, con, intl)
		if(creatures != null) creatures.add(temp);
		objects.put(temp.id, temp);
		
		// The largest bounds and the longest attack ranges of the set, to match its bigger model.
		temp = new Enemy("White Dragon", 0, 52, 1000);
		temp.loadModel("airdragon", new Color(106, 76, 48), new Color(39, 27, 17), modelParams[4]);
		temp.setBound(new Bound(new Ellipse2D.Double(-20, -20, 40, 40)));
		temp.setSelectionBound(new Bound(new Rectangle(-24, -53, 48, 63)));
		//Attack Related Variables used for all enemies
		temp.strikeFrame = 5;
		temp.spotRadius = 240;
		temp.patrolRadius = 400;
		//setAttack(damage, minRange, startRange, maxRange)
		temp.setAttack(50, 0, 45, 70);
		temp.setStats(0, 0, 120, 120); //setStats(str, dex, con, intl)
		if(creatures != null) creatures.add(temp);
		objects.put(temp.id, temp);
		
		temp = new Enemy("White Mage", 0, 30, 400);
		// This uses row 6 while the Orc below uses row 5; the values are the same.
		temp.loadModel("white-mage", new Color(105, 74, 46), new Color(33, 23, 14), modelParams[6]);
		temp.setBound(new Bound(new Ellipse2D.Double(-16, -16, 32, 32)));
		temp.setSelectionBound(new Bound(new Rectangle(-16, -47, 32, 57)));
		//Attack Related Variables used for all enemies
		temp.strikeFrame = 9;
		temp.spotRadius = 240;
		temp.patrolRadius = 400;
		//setAttack(damage, minRange, startRange, maxRange)
		temp.setAttack(10, 0, 45, 70);
		temp.setStats(0, 0, 5, 5); //setStats(str, dex, con, intl)
		if(creatures != null) creatures.add(temp);
		objects.put(temp.id, temp);
		
		temp = new Enemy("Orc", 0, 22, 250);
		temp.loadModel("orc", new Color(105, 74, 46), new Color(33, 23, 14), modelParams[5]);
		temp.setBound(new Bound(new Ellipse2D.Double(-13, -13, 26, 26)));
		// The tallest selection rectangle, spanning y from -57 to 10.
		temp.setSelectionBound(new Bound(new Rectangle(-18, -57, 36, 67)));
		//Attack Related Variables used for all enemies
		temp.strikeFrame = 9;
		temp.spotRadius = 240;
		temp.patrolRadius = 400;
		//setAttack(damage, minRange, startRange, maxRange)
		temp.setAttack(30, 0, 45, 70);
		temp.setStats(0, 0, 40, 40); //setStats(str, dex, con, intl)
		if(creatures != null) creatures.add(temp);
		objects.put(temp.id, temp);
	}
}
