/*
 * The player character: levels, equipment, a grid inventory and stat-derived combat values. The AI
 * methods choose a target action each tick: talk to an NPC on contact, or start and land attacks
 * within range. Kills give experience and drops into the inventory. Equipping applies item
 * effects, and weapon changes retime the attack animation from the base intervals captured in
 * setModel.
 */
package main;

import java.util.ArrayList;
import java.util.LinkedList;

public class Player extends Creature {

	private NPC npcTarget;
	
	int level;
	int experience;
	
	Weapon weapon;
	Armor[] armor;
	
	ArrayList<Item> inventory;
	/**
	 * Indexed [row][column]: 10 rows of 8 columns. An item covers a block of cells, and every cell
	 * in the block refers to the same Item.
	 */
	public Item[][] invSpace = new Item[10][8];
	public int statPoints;
	
	private int baseAttackSpeed, baseMoveSpeed, basePixelSpeed;
	public double attackSpeedMod, moveSpeedMod;
	public int damageMod;
	public int hpMod, mpMod;
	
	public Player(String name, int x, int y, int level, int experience) {
		super(name, x, y);
		npcTarget = null;
		this.level = level;
		this.experience = experience;
		
		weapon = null;
		armor = new Armor[4];
		for (int i = 0; i < armor.length; i++) armor[i] = null;
		
		inventory = new ArrayList<Item>();
		statPoints = 0;
		moveSpeedMod = 1; attackSpeedMod = 1;
		hpMod = 0; mpMod = 0;
		damageMod = 0;
		
		basePixelSpeed = speed;
		
		for (int i = 0; i < invSpace.length; i++) {
			for (int j = 0; j < invSpace[0].length; j++) {
				invSpace[i][j] = null;
			}
		}
	}
	
	public int getDamage() {
		if (weapon==null) return super.getDamage()+stats[StatType.Strength.ordinal()]/2+damageMod;
		else return weapon.getDamage()+stats[StatType.Strength.ordinal()]/2+damageMod;
	}
	
	public void takeDamage(int damage) {
		// Each 100 points of Armor halves the damage. For example, damage 10 with armor 100 gives
		// 5; with armor 200 it gives 2.5, which rounds to 3.
		hitpoints -= (int)Math.round((damage*Math.pow(.5,stats[StatType.Armor.ordinal()]/100.0)));
	}
	
	public int getBaseAttackSpeed() {
		return baseAttackSpeed;
	}
	
	public int getBaseMoveSpeed() {
		return baseMoveSpeed;
	}
	
	public int getBasePixelSpeed() {
		return basePixelSpeed;
	}
	
	public int getArmorRating() {
		int val = 0;
		for (int i=0; i<armor.length; i++) {
			if (armor[i]!=null) val+=armor[i].getArmorRating();
		}
		return val;
	}
	
	/**
	 * Dexterity 50 gives a dexFactor of 2, so a weapon speed of 1.0 with mod 1 becomes 0.5. Lower
	 * values mean faster attacks.
	 */
	public double getAttackSpeed() {
		double dexFactor = 1+stats[StatType.Dexterity.ordinal()]/50.0;
		double val = 1;
		if (weapon!=null) val = weapon.getAttackSpeed();
		return val/attackSpeedMod/dexFactor;
	}
	
	public double getMoveSpeed() {
		double dexFactor = 1+stats[StatType.Dexterity.ordinal()]/50.0;
		return 1/moveSpeedMod/dexFactor;
	}
	
	public void propagateStatChanges() {
		maxHitpoints = 5*stats[StatType.Constitution.ordinal()] + hpMod;
		maxManapoints = 5*stats[StatType.Intelligence.ordinal()] + mpMod;
	}
	
	/**
	 * The base speeds are read from the North animations, so this must run before equipWeapon
	 * rescales the attack intervals.
	 */
	public void setModel(Model m) {
		super.setModel(m);
		baseAttackSpeed = getModel().getAnimation(Direction.North,Action.Attacking).drawInterval;
		baseMoveSpeed = getModel().getAnimation(Direction.North,Action.Walking).drawInterval;
	}
	
	public void AI_move(Player player, Map area) {
		// A new path is planned when the path's end is farther from the target than the player is
		// from that end, or when the player is less than half as far from the target as the target
		// is from the path end.
		if (enemyTarget!=null && path!=null && (path.getLast().distance(enemyTarget.loc)>loc.distance(path.getLast()) || loc.distance(enemyTarget.loc)*2.0<enemyTarget.loc.distance(path.getLast()))) {
			setEnemyTarget(enemyTarget,area);
		}
	}
	
	public void AI_react(Map area) {
		if (enemyTarget==null) return;
		
		// Touching an NPC target opens dialog, and the target and path are cleared so the player
		// stops.
		if (enemyTarget.getClass() == NPC.class) {
			if (enemyTarget.intersects(this)) {
				startDialog((NPC)enemyTarget);
				enemyTarget = null;
				path = null;
			}
		} else {
			double dist = loc.distance(enemyTarget.loc);
			// A new attack starts only when one is not already running and the player is not
			// reeling from a hit.
			if (getModel().action!=Action.Attacking&&getModel().action!=Action.BeenHit && dist<=startRange) {
				startAttack(enemyTarget);
			}
			
			if (readyToAttack() && minRange<=dist&&dist<=maxRange) {
				attack(enemyTarget, area);
			}
		}
	}
	
	public boolean isTalking() {
		return npcTarget != null;
	}
	public NPC getNPCTarget() {
		return npcTarget;
	}
	public void startDialog(NPC npc) {
		npcTarget = npc;
	}
	public void endDialog() {
		npcTarget = null;
	}
	
	public void attack(Creature t, Map area) {
		// The hit animation is reset before switching to BeenHit. On a kill, t is cast to Enemy
		// for the experience and drops.
		enemyTarget.getModel().getCurrentAnimation().reset();
		enemyTarget.getModel().action = Action.BeenHit;
		enemyTarget.takeDamage(getDamage());
		if (enemyTarget.hitpoints <= 0) {
			experience+=((Enemy)t).xpReward;
			checkLevelUp();
			LinkedList<Item> items = ((Enemy)t).generateDrops();
			for (Item i : items) {
				pickUp(i);
			}
			
			enemyTarget.die();
			enemyTarget = null;
			path = null;
		}
	}
	
	public void pickUp(Item item) {
		// Scans rows top to bottom, then columns left to right, and places the item at the first
		// spot that fits. If none fits, it returns without adding the item.
		for (int i = 0; i < invSpace.length; i++) {
			for (int j = 0; j < invSpace[0].length; j++) {
				if (itemFits(item,j,i)) {
					for (int k = 0; k < item.getImgHeight(); k++)
						for (int l = 0; l < item.getImgWidth(); l++)
							invSpace[i+k][j+l] = item;
					item.invX = j; item.invY = i;
					inventory.add(item);
					return;
				}
			}
		}
	}
	
	public void pickUp(Item item, int invX, int invY) {
		if (itemFits(item,invX,invY)) {
			for (int i = 0; i < item.getImgHeight(); i++)
				for (int j = 0; j < item.getImgWidth(); j++)
					invSpace[invY+i][invX+j] = item;
			item.invX = invX; item.invY = invY;
			inventory.add(item);
		}
	}
	
	public void drop(Item item) {
		for (int i = 0; i < item.getImgHeight(); i++)
			for (int j = 0; j < item.getImgWidth(); j++)
				invSpace[item.invY+i][item.invX+j] = null;
		inventory.remove(item);
	}
	
	/**
	 * Because itemFits accepts cells already holding this item, the item can move onto a spot that
	 * overlaps its old one.
	 */
	public void moveItem(Item item, int invX, int invY) {
		if (itemFits(item,invX,invY)) {
			for (int i = 0; i < item.getImgHeight(); i++)
				for (int j = 0; j < item.getImgWidth(); j++)
					invSpace[item.invY+i][item.invX+j] = null;
			for (int i = 0; i < item.getImgHeight(); i++)
				for (int j = 0; j < item.getImgWidth(); j++)
					invSpace[invY+i][invX+j] = item;
			item.invX = invX; item.invY = invY;
		}
	}
	
	/** Returns true if the item fits in the designated spot */
	public boolean itemFits(Item item, int invX, int invY) {
		// For example, an item 2 wide fits at invX 6 (6 + 2 = 8) but not at invX 7 (9 > 8).
		if (invX<0||invX+item.imgWidth>invSpace[0].length) return false;
		if (invY<0||invY+item.imgHeight>invSpace.length) return false;
		for (int i = 0; i < item.getImgHeight(); i++) {
			for (int j = 0; j < item.getImgWidth(); j++) {
				if (invSpace[i+invY][j+invX] != null && invSpace[i+invY][j+invX] != item) return false;
			}
		}
		return true;
	}
	
	public int getMaxExperience() {
		return 1000*level;
	}
	
	/**
	 * Gains at most one level per call. For example, level 2 with 2500 experience becomes level 3
	 * with 500 experience and 5 more stat points.
	 */
	public void checkLevelUp() {
		if (experience >= getMaxExperience()) {
			experience-=getMaxExperience();
			level++;
			statPoints+=5;
		}
	}
	
	public void equipWeapon(Weapon weap) {
		// The new weapon's effects are applied before the old weapon's are removed. The old weapon
		// then goes back into the inventory if a spot fits.
		equipItem(weap);
		if (weapon != null) {
			unequipItem(weapon);
			pickUp(weapon);
		}
		weapon = weap;
		
		for (Direction dir : Direction.values()) {
			// For example, a base interval of 100 with an attack speed of 0.5 gives 50.
			getModel().getAnimation(dir,Action.Attacking).drawInterval = (int)(getBaseAttackSpeed()*getAttackSpeed());
		}
	}
	
	public void unequipWeapon(Weapon weap) {
		unequipItem(weap);
		weapon = null;
		
		for (Direction dir : Direction.values()) {
			getModel().getAnimation(dir,Action.Attacking).drawInterval = (int)(getBaseAttackSpeed()*getAttackSpeed());
		}
	}
	
	public void equipArmor(int slot, Armor ar) {
		// The Armor stat holds the summed rating of equipped pieces. It is what takeDamage reduces
		// damage by, so swapping a piece subtracts the old rating.
		stats[StatType.Armor.ordinal()]+=ar.getArmorRating();
		equipItem(ar);
		if (armor[slot]!=null) {
			stats[StatType.Armor.ordinal()]-=armor[slot].getArmorRating();
			unequipItem(armor[slot]);
			pickUp(armor[slot]);
		}
		armor[slot] = ar;
	}
	
	public void unequipArmor(int slot, Armor ar) {
		stats[StatType.Armor.ordinal()]-=ar.getArmorRating();
		unequipItem(ar);
		armor[slot] = null;
	}

	private void unequipItem(Item item) {
		for (Effect e : item.getEffects()) {
			e.unapply(this);
		}
	}
	private void equipItem(Item item) {
		for (Effect e : item.getEffects()) {
			e.apply(this);
		}
	}
}
