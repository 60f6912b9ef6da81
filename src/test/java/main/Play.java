package main;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

/**
 * Builds the world headless, as the start does, and drives it as the window's timer and input do.
 */
class Play {
	static final BufferedImage SCREEN = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
	static final Graphics G = SCREEN.createGraphics();
	
	static LostHavenRPG world() {
		return new LostHavenRPG(SCREEN.createGraphics().getDeviceConfiguration(), false);
	}
	
	/**
	 * Ticks and draws until done holds; false when the time runs out first.
	 */
	static boolean until(LostHavenRPG game, long millis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			game.tick();
			game.draw(G);
			Thread.sleep(15);
		}
		return true;
	}
	
	static void click(LostHavenRPG game, Point screen, int button) {
		game.mousePressed(new MouseEvent(game, MouseEvent.MOUSE_PRESSED, 0, 0, screen.x, screen.y, 1, false, button));
	}
	
	static void key(LostHavenRPG game, int code, boolean shift) {
		game.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, shift ? InputEvent.SHIFT_DOWN_MASK : 0, code, KeyEvent.CHAR_UNDEFINED));
	}
	
	/**
	 * Where a map point shows on the screen while playing.
	 */
	static Point screen(LostHavenRPG game, Point map) {
		return new Point(map.x - game.player.loc.x + 400, map.y - game.player.loc.y + 300);
	}
	
	static void teleport(LostHavenRPG game, Point p) {
		game.map.removeCreature(game.player.getMapX(), game.player.getMapY(), game.player);
		game.player.setLoc(p);
		game.map.addCreature(game.player.getMapX(), game.player.getMapY(), game.player);
	}
	
	static Creature find(LostHavenRPG game, String name) {
		for (Creature creature : game.map.creatureList) {
			if (creature.name.equals(name))
				return creature;
		}
		return null;
	}
}
