/*
 * An AI-driven Creature that guards its starting point. AI_move, given the player, chooses between
 * idling at patrolTarget and pursuing, re-planning the path when the player has moved away from
 * its end. AI_react, called from Creature.move, starts an attack when the target comes within
 * startRange and lands damage only on the strike frame while inside minRange..maxRange. On death
 * generateDrops rolls each registered item independently.
 */
package main;

import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class Enemy extends Creature{
	
	int xpReward;	// xp given to player on death
	/**
	 * Set by initLoc to the spawn point; both spotting and leash distances are measured from here,
	 * not from the enemy.
	 */
	Point patrolTarget;	// which target to return to
	public int spotRadius;	// radius to spot and begin pursuing player
	public int patrolRadius;	// distance to travel away from patrolTarget before returning
	boolean pursuing = false;
	
	private HashMap<Item, Double> itemDrops;
	
	public Enemy(String name, int xOffset, int yOffset, int xpReward){
		super(name, xOffset, yOffset);
		this.xpReward = xpReward;
		pursuing = false;
		itemDrops = new HashMap<Item, Double>();
	}
	
	public Enemy(Enemy e){
		super(e);
		this.xpReward = e.xpReward;
		this.spotRadius = e.spotRadius;
		this.patrolRadius = e.patrolRadius;
		// The drop table is shared by reference, so adding a drop to the template also affects its
		// copies.
		this.itemDrops = e.itemDrops;
	}
	
	public Enemy copy(Point p){
		Enemy e = new Enemy(this);
		e.initLoc(p);
		
		return e;
	}
	
	protected void initLoc(Point p){
		super.initLoc(p);
		// A new Point, so later moves of loc do not shift the patrol anchor.
		patrolTarget = new Point(p);
	}
	
	public void AI_move(Player player, Map map){
		if(pursuing){	// patrolTarget is starting position
			// Leash: once the player is dead or farther than patrolRadius from the spawn point,
			// the enemy walks back and stops chasing.
			if(player.dead || patrolTarget.distance(player.loc) > patrolRadius){	// go back to patrolling (standing still)
				setEnemyTarget(null, map);
				setTarget(patrolTarget, map);
				pursuing = false;
			}else if(path == null || path.getLast().distance(player.loc) > loc.distance(path.getLast()) || loc.distance(player.loc)*2 < player.loc.distance(path.getLast())){
				// if path is no longer leading to player, reset target
				setEnemyTarget(player, map);
			}
		}else{
			if(patrolTarget.distance(player.loc) < spotRadius && !player.dead){
				setEnemyTarget(player, map);
				pursuing = true;
			}
		}
	}
	
	public void AI_react(Map m){
		if(enemyTarget != null){
			// startRange decides when to begin swinging; the min..max window decides whether the
			// swing hits when the strike frame arrives.
			boolean targetInRange = loc.distance(enemyTarget.loc) <= startRange;
			boolean targetInAttackRange = minRange <= loc.distance(enemyTarget.loc) && loc.distance(enemyTarget.loc) <= maxRange;
			
			if(getModel().action != Action.Attacking && getModel().action != Action.BeenHit && targetInRange){
				startAttack(enemyTarget);
			}
			
			// readyToAttack is true only once per strike frame, so a target that left maxRange by
			// then takes no damage from that swing.
			if(readyToAttack() && targetInAttackRange){
				attack(enemyTarget);
			}
		}
	}
	
	public void addItemDrop(Item item, double dropChance){
		// Chances outside 0..1 are rejected; adding the same item again replaces its chance.
		if(0 <= dropChance && dropChance <= 1)
			this.itemDrops.put(item, dropChance);
		else
			throw new IllegalArgumentException("dropChance must be between 0.0 and 1.0");
	}
	
	public LinkedList<Item> generateDrops(){
		// generates items based on chance
		
		LinkedList<Item> finalItemDrops = new LinkedList<Item>();
		Iterator<java.util.Map.Entry<Item, Double>> it = itemDrops.entrySet().iterator();
		Random r = new Random();
		
		while(it.hasNext()){
			java.util.Map.Entry<Item, Double> dropEntry = it.next();
			// Each entry rolls once: a chance of 0.25 drops when nextDouble is below 0.25, about
			// one time in four.
			if(r.nextDouble() < dropEntry.getValue())
				finalItemDrops.add(dropEntry.getKey().copy(new Point(0, 0)));
		}
		
		return finalItemDrops;
	}
}
