/*
 * A moving, fighting map object. Each game loop calls move, which turns elapsed time into distance
 * along an A* path, lets AI_react start or land attacks, and reverts the step on collision with
 * another creature. Attacks are two-phase: startAttack switches the model to Attacking, and
 * readyToAttack reports once when the animation reaches strikeFrame. Facing comes from the
 * movement angle through calcDirection. Templates are set up with stats and attack values and then
 * cloned with copy, which gives each instance its own Model and location.
 */
package main;

import astar.AStarSearch;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import utils.DynamicImage;

public class Creature extends MapObject{
	String name;
	
	private Model model;
	
	/**
	 * Sub-pixel position that movement accumulates into; loc is its integer copy used for drawing
	 * and collision tests.
	 */
	private Point2D.Double exactLoc;	// location of creature
	
	LinkedList<Point> path;	// point list that the creature is following
	Creature enemyTarget;	// what the creature should attack
	int speed;					// movement speed, in pixels per second
	long lastMoved;				// time that creature was last moved
	long lastAttacked;			// time that creature last attacked
	/**
	 * Edge flag for readyToAttack, true while the current frame is the strike frame and the hit
	 * has been reported.
	 */
	boolean attacked;			// whether or not attack is in process
	int xOffset;				// relative location of creature's center
	int yOffset;
	/**
	 * Animation frame on which damage lands; -1 means no frame matches until it is set.
	 */
	public int strikeFrame;
	
	boolean dead;
	
	// combat info
	private int damage;
	int minRange;	// minimum attack range (used for interior of melee weapon, interior of bow etc.)
	int startRange;	// distance at which to begin attacking
	int maxRange;	// max distance at which attack can land
	int hitpoints;	// current hitpoints of creature
	int manapoints;
	
	int maxHitpoints;
	int maxManapoints;
	int[] stats;
	
	public int id;
	/**
	 * Counter shared by all creatures; each new non-copied creature takes the next value.
	 */
	private static int lastId = 0;
	
	public static DynamicImage hpBar;	// health bar frames
	
	public Creature(String name, int xOffset, int yOffset){
		super(0, 0, 0);
		this.name = name;
		model = null;
		loc = new Point(0, 0);
		exactLoc = new Point2D.Double();
		exactLoc.setLocation(loc);
		path = null;
		speed = 50;
		attacked = false;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		strikeFrame = -1;
		damage = 0;
		minRange = 0;
		startRange = 0;
		maxRange = 0;
		hitpoints = 0;
		maxHitpoints = 0;
		manapoints = 0;
		maxManapoints = 0;
		stats = new int[8];
		stats[StatType.Strength.ordinal()] = 0;
		stats[StatType.Dexterity.ordinal()] = 0;
		stats[StatType.Constitution.ordinal()] = 0;
		stats[StatType.Intelligence.ordinal()] = 0;
		stats[StatType.Fire.ordinal()] = 0;
		stats[StatType.Ice.ordinal()] = 0;
		stats[StatType.Wind.ordinal()] = 0;
		stats[StatType.Fire.ordinal()] = 0;
		
		dead = false;
		
		id = lastId;
		lastId++;
	}
	
	/**
	 * Copies keep the template's id, take a fresh Model copy, and start at full hitpoints and
	 * mana.
	 */
	protected Creature(Creature creature){	//initializes everything except creature location
		super(creature, 0, 0, 0);
		this.name = creature.name;
		this.model = new Model(creature.model);
		this.path = null;
		this.speed = creature.speed;
		this.attacked = false;
		this.xOffset = creature.xOffset;
		this.yOffset = creature.yOffset;
		this.strikeFrame = creature.strikeFrame;
		this.damage = creature.damage;
		this.minRange = creature.minRange;
		this.startRange = creature.startRange;
		this.maxRange = creature.maxRange;
		this.hitpoints = this.maxHitpoints = creature.maxHitpoints;
		this.manapoints = this.maxManapoints = creature.maxManapoints;
		this.stats = new int[creature.stats.length];
		for(int i = 0; i < creature.stats.length; i++)
			this.stats[i] = creature.stats[i];
		this.dead = false;
		this.id = creature.id;
	}
	
	public Creature copy(Point loc){
		Creature newCreature = new Creature(this);
		newCreature.initLoc(loc);
		
		return newCreature;
	}
	
	/**
	 * Resets exactLoc from the given point so movement resumes from the new spot rather than the
	 * template's position.
	 */
	protected void initLoc(Point loc){
		this.loc = loc;
		exactLoc = new Point2D.Double();
		exactLoc.setLocation(this.loc);
	}
	
	public Model getModel(){
		return model;
	}
	
	public void loadModel(String name, Color bg, Color shadow, int[] numFrames){	//loads a model for the instance of the creature
		model = new Model(name, bg, shadow, numFrames);
	}
	
	public void setModel(Model model){
		this.model = model;
	}
	
	public void setStats(int str, int dex, int con, int intl) {
		stats[StatType.Strength.ordinal()] = str;
		stats[StatType.Dexterity.ordinal()] = dex;
		stats[StatType.Constitution.ordinal()] = con;
		stats[StatType.Intelligence.ordinal()] = intl;
		
		// Max values must be recomputed before the refill below, or hitpoints would be reset to
		// stale maxima.
		propagateStatChanges();
		
		hitpoints = maxHitpoints;
		manapoints = maxManapoints;
	}
	
	public void setAttack(int damage, int minRange, int startRange, int maxRange){
		this.damage = damage;
		this.minRange = minRange;
		this.startRange = startRange;
		this.maxRange = maxRange;
	}
	
	public void propagateStatChanges() {
		// Each stat point is worth five: a Constitution of 6 gives 30 max hitpoints.
		maxHitpoints = stats[StatType.Constitution.ordinal()] * 5;
		maxManapoints = stats[StatType.Intelligence.ordinal()] * 5;
	}
	
	public void setWalkSpeed(int speed){	//sets the move speed
		this.speed = speed;
	}
	
	public double getSortZ(){
		// Corpses sort half a step above their base, tying with Item's offset; living creatures
		// get a full step and rank above both.
		if(dead)
			return super.getSortZ()+0.5;
		return super.getSortZ()+1.0;
	}
	
	public int getDamage(){
		return damage;
	}
	
	public void takeDamage(int amount){
		hitpoints -= amount;
	}
	
	public boolean readyToAttack(){
		// True only while attacking and the animation shows strikeFrame.
		boolean readyToAttack = (model.action == Action.Attacking) && (model.getCurrentAnimation().getCurrentFrame() == strikeFrame);
		
		// Edge-triggered: the first call on the strike frame returns true, later calls on the same
		// frame return false, and leaving the frame rearms it, so one swing lands once.
		if(attacked){
			attacked = readyToAttack;
			return false;
		}else{
			attacked = readyToAttack;
			return readyToAttack;
		}
	}
	
	public void AI_move(Player player, Map map){
		//normally does nothing. Enemy class overrides with actual code
	}
	
	public void AI_react(Map map){
		// overridden to look for objects to attack and attack them
	}
	
	public void startAttack(Creature target){
		// initializes the attacking sequence
		Direction dir = calcDirection(exactLoc, target.exactLoc);
		if(dir != null)
			model.direction = dir;
		model.action = Action.Attacking;
	}
	
	public void attack(Creature target){
		// actually deals damage to target(s)
		enemyTarget.takeDamage(getDamage());
		
		// A kill clears target and path so the attacker stops pursuing on the next move.
		if(enemyTarget.hitpoints <= 0){
			enemyTarget.die();
			enemyTarget = null;
			path = null;
		}
	}
	
	public void setLoc(Point loc){	// forces the creature to be at a location
		this.loc.setLocation(loc);
		exactLoc.setLocation(loc);
	}
	
	public void die(){	// causes creature death
		hitpoints = 0;
		path = null;
		
		// The Dying action stays set because move returns early for dead creatures and never
		// resets it.
		model.action = Action.Dying;
		
		setBound(null);
		dead = true;
	}
	
	public void setEnemyTarget(Creature target, Map m){	// sets the creature to automatically attack the target when in range
		this.enemyTarget = target;
		
		// A null target only clears it; a non-null one also plans a path to where the target
		// stands now.
		if(enemyTarget != null)
			setTarget(new Point(target.loc), m);
	}
	
	public void setTarget(Point loc, Map m){	// creates a path to the target
		path = AStarSearch.findPath(this.loc, loc, m.asMap);
		// The first point of the path is dropped so the walk heads straight for the next one.
		if(path != null)
			path.removeFirst();
	}
	
	public void move(LinkedList<MapObject> objectList, Map m){	// called on each loop. Moves the creature along its path
		// First call only stamps the clock; otherwise the time since construction would become one
		// huge step.
		if(lastMoved == 0){
			lastMoved = System.nanoTime();
			return;
		}
		if(dead)
			return;
		
		// Speed in pixels per second times elapsed seconds: at 50 px/s and 20 ms this is 1.0
		// pixel.
		double moveDist = speed*(System.nanoTime()-lastMoved)/1000000000.0;
		Point2D.Double newLoc = new Point2D.Double();
		Point oldLoc = loc;
		Point target = null;
		
		lastMoved = System.nanoTime();
		
		// AI runs before the animation check so an attack started here is honoured on this same
		// tick.
		AI_react(m);
		
		// A finished attack or hit animation returns the creature to Standing and drops its target
		// and path, so the AI must re-acquire them.
		if((model.action == Action.Attacking || model.action == Action.BeenHit) && model.getCurrentAnimation().reachedEnd()){
			model.getCurrentAnimation().reset();
			model.action = Action.Standing;
			enemyTarget = null;
			path = null;
		}
		
		if(model.action == Action.Attacking || model.action == Action.BeenHit)
			return;	// creature does nothing while attacking
		
		// Without a path, a walking creature is switched to Standing so its walk cycle stops.
		if(path == null){
			if(model.action == Action.Walking || model.action == Action.Running){
				model.getCurrentAnimation().reset();
				model.action = Action.Standing;
			}
			return;
		}else{
			target = path.getFirst();
		}
		
		// When the waypoint is within this tick's distance, snap onto it instead of overshooting;
		// an emptied path becomes null.
		if(exactLoc.distance(target)<=moveDist){
			newLoc.setLocation(target);
			path.removeFirst();
			if(path.size() == 0)
				path = null;
		}else{
			// Unit vector toward the waypoint scaled by moveDist: waypoint 3 right and 4 down with
			// moveDist 1 gives a step of 0.6 and 0.8.
			double changeX = (target.x-exactLoc.x)*moveDist/exactLoc.distance(target);
			double changeY = (target.y-exactLoc.y)*moveDist/exactLoc.distance(target);
			
			newLoc.setLocation(exactLoc.x+changeX, exactLoc.y+changeY);
			
			// Animation is only reset on entering Walking, not every tick, so the walk cycle keeps
			// advancing.
			if((changeX != 0 || changeY != 0) && model.action != Action.Walking){
				model.getCurrentAnimation().reset();
				model.action = Action.Walking;
			}
		}
		
		Direction dir = calcDirection(exactLoc, newLoc);
		// Changing facing restarts the animation for the new direction.
		if(dir != null && target != null && model.direction != dir){
			model.getCurrentAnimation().reset();
			model.direction = dir;
		}
		
		// loc briefly holds the candidate position so the intersects tests below check where the
		// creature would be.
		loc = new Point(0, 0);
		loc.setLocation(newLoc);
		
		// make sure we aren't walking into another creature
		for(MapObject object : objectList){
			// Only other creatures block; on overlap the step is undone and the path dropped, and
			// AI_react gets another chance to attack.
			if(this != object && object.intersects(this) && Creature.class.isAssignableFrom(object.getClass())){
				
				if(Creature.class.isAssignableFrom(object.getClass())){
					if(((Creature)object).path == null){
						model.getCurrentAnimation().reset();
						model.action = Action.Standing;
					}
				}else{
					model.getCurrentAnimation().reset();
					model.action = Action.Standing;
				}
				
				AI_react(m);
				
				loc = oldLoc;
				
				path = null;
				
				return;
			}
		}
		
		// Restores the original Point object and moves it in place, so anything holding that Point
		// sees the move.
		loc = oldLoc;
		
		loc.setLocation(newLoc);
		exactLoc.setLocation(newLoc);
	}
	
	/**
	 * Maps the step from start to end onto one of eight 45-degree sectors centred on the compass
	 * points.
	 */
	private static Direction calcDirection(Point2D.Double start, Point2D.Double end){
		
		double run = end.x-start.x;
		// Reversed because screen y grows downward, making positive rise mean north.
		double rise = start.y-end.y;
		
		// A vertical step gives rise/run of plus or minus infinity, which atan turns into 90 or
		// -90 degrees.
		double angle = Math.atan(rise/run)*180/Math.PI;
		
		// Only 0/0, a step of zero length, produces NaN; callers keep their current direction
		// then.
		if(Double.isNaN(angle))
			return null;
		
		// Moves atan's -90..90 range into 0..360: run -1 and rise 1 gives -45+180=135, NorthWest;
		// run 0 and rise -1 gives -90+360=270, South.
		if(run < 0)
			angle += 180;
		else if(rise < 0)
			angle += 360;
		
		if(337.5 < angle || angle <= 22.5){	// 0
			return Direction.East;
		}else if(22.5 < angle && angle <= 67.5){	// 45
			return Direction.NorthEast;
		}else if(67.5 < angle && angle <= 112.5){	// 90
			return Direction.North;
		}else if(112.5 < angle && angle <= 157.5){	// 135
			return Direction.NorthWest;
		}else if(157.5 < angle && angle <= 202.5){	// 180
			return Direction.West;
		}else if(202.5 < angle && angle <= 247.5){	// 225
			return Direction.SouthWest;
		}else if(247.5 < angle && angle <= 292.5){	// 270
			return Direction.South;
		}else if(292.5 < angle && angle <= 337.5){	// 315
			return Direction.SouthEast;
		}else{
			return null;
		}
	}
	
	/**
	 * xOffset and yOffset shift the sprite so the creature's center sits on loc.
	 */
	public void draw(Graphics g, int scrollX, int scrollY){	// draws sprite relative to scrollX and scrollY
		model.draw(g, loc.x+scrollX+xOffset, loc.y+scrollY+yOffset);
		
		// health bar
		int x = loc.x+scrollX+xOffset-40;
		int y = loc.y+scrollY+yOffset-10-model.getHeight();
		// Bar is clipped to the hitpoint fraction: 15 of 30 hitpoints draws the left 40 of 80
		// pixels.
		hpBar.draw(g, x, y, x+80*hitpoints/maxHitpoints, y+10, 0, 0, 80*hitpoints/maxHitpoints, 10);
		
		// draw name
		if(!dead){
			g.setColor(Color.black);
			Font font = new Font("Arial", Font.PLAIN, 12);
			FontMetrics fm = g.getFontMetrics(font);
			g.setFont(font);
			// Name is centred horizontally over the creature at the top of the model's height.
			g.drawString(name, loc.x+scrollX+xOffset-fm.stringWidth(name)/2, -model.getHeight()+loc.y+scrollY+yOffset);
		}
	}
}
