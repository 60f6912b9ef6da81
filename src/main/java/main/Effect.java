/*
 * Player modifiers carried by items: apply adds an effect's change to the player's modifier fields
 * and unapply removes exactly that change, and getDesc gives the tooltip line. Damage and
 * Hitpoints are additive, while MoveSpeed and AttackSpeed multiply and divide a factor, so
 * applying and removing several in any order returns the factor to where it began. The speed
 * effects also rewrite the player model's animation intervals so animation pace follows the new
 * value.
 */
package main;

public class Effect{
	// effects are applied to the player
	
	public String getDesc(){
		// The base effect changes nothing and contributes an empty tooltip line.
		return "";
	}
	
	public void apply(Player player){}
	public void unapply(Player player){}
	
	public static class Damage extends Effect{
		private int damage;
		
		public Damage(int damage){
			this.damage = damage;
		}
		
		public int getDamage(){
			return damage;
		}
		
		public String getDesc(){
			// Negative amounts are shown as decreases of the absolute value: -3 reads "Decreases
			// damage by 3".
			if(getDamage() > 0)
				return "Increases damage by " + getDamage();
			else
				return "Decreases damage by " + Math.abs(getDamage());
		}
		
		public void apply(Player player){
			player.damageMod += damage;
		}
		
		public void unapply(Player player){
			player.damageMod -= damage;
		}
	}
	
	public static class MoveSpeed extends Effect{
		private double percent;
		
		public MoveSpeed(Double percent){
			// A factor, not a percentage: 1.2 speeds up by 20% and 0.75 slows down by 25%.
			this.percent = percent;
		}
		
		public double getPercent(){
			return percent;
		}
		
		public String getDesc(){
			if(getPercent() >= 1)
				return "Increases move speed by " + Math.round(100*(getPercent()-1)) + "%";
			else
				return "Decreases move speed by " + Math.round(100*(1-getPercent())) + "%";
		}
		
		public void apply(Player player){
			// Multiplying here and dividing in unapply undoes the effect exactly, whatever else is
			// stacked.
			player.moveSpeedMod *= percent;
			
			for(Direction dir : Direction.values())
				player.getModel().getAnimation(dir, Action.Walking).drawInterval = (int)(player.getBaseMoveSpeed()/player.moveSpeedMod);
			// Pixel speed is rebuilt from the player's base value each time rather than scaled
			// again, so repeated changes do not compound.
			player.speed = (int)(player.getBasePixelSpeed()*player.moveSpeedMod);
		}
		
		public void unapply(Player player){
			player.moveSpeedMod /= percent;
			
			for(Direction dir : Direction.values())
				player.getModel().getAnimation(dir, Action.Walking).drawInterval = (int)(player.getBaseMoveSpeed()/player.moveSpeedMod);
			player.speed = (int)(player.getBasePixelSpeed()*player.moveSpeedMod);
		}
	}
	
	public static class AttackSpeed extends Effect{
		private double percent;
		
		public AttackSpeed(Double percent){
			this.percent = percent;
		}
		
		public double getPercent(){
			return percent;
		}
		
		public String getDesc(){
			if(getPercent() >= 1)
				return "Increases attack speed by " + Math.round(100*(getPercent()-1)) + "%";
			else
				return "Decreases attack speed by " + Math.round(100*(1-getPercent())) + "%";
		}
		
		public void apply(Player player){
			player.attackSpeedMod *= percent;
			
			for(Direction dir : Direction.values())
				player.getModel().getAnimation(dir, Action.Attacking).drawInterval = (int)(player.getBaseAttackSpeed()*player.getAttackSpeed());
		}
		
		public void unapply(Player player){
			player.attackSpeedMod /= percent;
			
			for(Direction dir : Direction.values())
				player.getModel().getAnimation(dir, Action.Attacking).drawInterval = (int)(player.getBaseAttackSpeed()*player.getAttackSpeed());
		}
	}
	
	public static class Hitpoints extends Effect{
		private int mod;
		
		public Hitpoints(int mod){
			this.mod = mod;
		}
		
		public int getMod(){
			return mod;
		}
		
		public String getDesc(){
			if(getMod() > 0)
				return "Increases hitpoints by " + getMod();
			else
				return "Decreases hitpoints by " + Math.abs(getMod());
		}
		
		public void apply(Player player){
			player.hpMod += mod;
			// Maximum hitpoints must be recomputed for the new hpMod to take effect.
			player.propagateStatChanges();
		}
		
		public void unapply(Player player){
			player.hpMod -= mod;
			player.propagateStatChanges();
		}
	}
}
