package gamegui;

import java.awt.Graphics;
import java.util.ArrayList;

import utils.DynamicImage;

/**
 * Frames shown one after another, each for drawInterval milliseconds. The cell is width by height
 * pixels and is drawn with its bottom centre at the point given to draw.
 */
public class Animation {
	
	String name;
	int x, y;
	int width, height;
	public int drawInterval;	// milliseconds a frame shows
	boolean wrap;	// starts over after the last frame, or stays on it
	
	private ArrayList<DynamicImage> frames;
	private int currentFrame;
	private long lastFrameTime;	// 0 until the first draw after a reset
	private boolean reachedEnd;
	
	public Animation(String name, int x, int y, int width, int height, int drawInterval, boolean wrap) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.drawInterval = drawInterval;
		this.wrap = wrap;
		frames = new ArrayList<DynamicImage>();
		reset();
	}
	
	/**
	 * Shares the frames, but plays on its own from frame 0.
	 */
	public Animation(Animation anim) {
		this(anim.name, anim.x, anim.y, anim.width, anim.height, anim.drawInterval, anim.wrap);
		frames = anim.frames;
	}
	
	public void addFrame(DynamicImage frame) {
		frames.add(frame);
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getCurrentFrame() {
		return currentFrame;
	}
	
	/**
	 * True once the last frame has been shown for its interval.
	 */
	public boolean reachedEnd() {
		return reachedEnd;
	}
	
	public void reset() {
		currentFrame = 0;
		lastFrameTime = 0;
		reachedEnd = false;
	}
	
	/**
	 * Moves on at most one frame a call, so no frame, such as a strike frame, is skipped.
	 */
	public void draw(Graphics g, int x, int y) {
		long now = System.nanoTime();
		if (lastFrameTime == 0) {
			lastFrameTime = now;
		} else if (now - lastFrameTime >= drawInterval * 1000000L) {
			lastFrameTime = now;
			if (currentFrame < frames.size() - 1) {
				currentFrame++;
			} else {
				reachedEnd = true;
				if (wrap)
					currentFrame = 0;
			}
		}
		frames.get(currentFrame).draw(g, x - width / 2, y - height);
	}
}
