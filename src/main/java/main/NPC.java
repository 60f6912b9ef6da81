/*
 * Non-player character whose conversation is a graph of Dialog nodes read from a text file.
 * loadDialog parses the nodes, links each option to its target node, and stores the first node.
 * processDialog follows a chosen option and, for the names Seer and Wayfarer, runs trigger
 * handlers. The integer state field makes those handlers behave differently over time.
 */
package main;

import java.awt.FontMetrics;
import java.awt.Point;
import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;

import utils.Utils;

public class NPC extends Creature {
	
	public Dialog dialog;
	
	int state;
	
	public NPC(String name, int x, int y) {
		super(name, x, y);
		hitpoints = 1;
		maxHitpoints = 1;
		dialog = null;
		state = 0;
	}
	
	/**
	 * The copy shares the same Dialog object. state is not copied, so it keeps Java's default of
	 * 0.
	 */
	public NPC(NPC npc) {
		super(npc);
		dialog = npc.dialog;
	}
	public NPC copy(Point loc) {
		NPC npc = new NPC(this);
		npc.initLoc(loc);
		return npc;
	}
	
	
	/**
	 * Expected format: a "#<id>" header, the node text, a blank line, then options. Each option is
	 * "[<id>]" or "[NULL]", optionally followed by a "%<trigger>" line, then the option text.
	 * Options are separated by blank lines, and a line starting with "#" starts the next node.
	 * Links are resolved in a second pass because an option may point to a node defined later.
	 */
	public void loadDialog(String filename, FontMetrics metrics, int width) {
		ArrayList<Dialog> dialogs = new ArrayList<Dialog>();
		HashMap<Integer, Dialog> dialogMap = new HashMap<Integer, Dialog>();
		ArrayList<ArrayList<Integer>> refIds = new ArrayList<ArrayList<Integer>>();
		
		try (BufferedReader reader = Utils.loadTextFile("dialog/"+filename)) {
			String line = reader.readLine();
			int id;
			while (reader.ready()) {
				id = Integer.parseInt(line.substring(1));
				
				Dialog dialog = new Dialog(reader.readLine(), metrics, width);
				ArrayList<Integer> refs = new ArrayList<Integer>();
				
				dialogMap.put(id, dialog);
				
				reader.readLine(); // Blank line
				
				line = reader.readLine();
				while (true) {
					if (line.equals("[NULL]")) refs.add(null);
					else refs.add(Integer.parseInt(line.substring(1,line.indexOf("]"))));
					
					line = reader.readLine();
					// A "%" line attaches a trigger number to the option about to be added, and
					// that option's text is on the following line.
					if (line.substring(0,1).equals("%")) {
						dialog.addTrigger(dialog.getNumOptions(),Integer.parseInt(line.substring(1)));
						dialog.addOption(reader.readLine(), null);
					} else {
						dialog.addOption(line, null);
					}
					
					if (!reader.ready()) break;
					
					reader.readLine(); // Blank line
					line = reader.readLine();
					if (line.substring(0,1).equals("#")) break;
				}
				
				dialogs.add(dialog);
				refIds.add(refs);
			}
			
			int numDialogs = dialogs.size(); // should be the same as refIds.size()
			int numOptions;
			for (int i = 0; i < numDialogs; i++) {
				numOptions = dialogs.get(i).getNumOptions();
				for (int j = 0; j < numOptions; j++) {
					if (refIds.get(i).get(j) != null) {
						dialogs.get(i).changeReference(j, dialogMap.get(refIds.get(i).get(j)));
					}
				}
			}
			
			// On any exception the trace is printed and this line is not reached, so the previous
			// dialog is kept.
			dialog = dialogs.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Dialog processDialog(Dialog dialog, int choice, Player player) {
		if (dialog.getTrigger(choice) != null) {
			if (name.equals("Seer")) handleSeerTriggers(dialog.getTrigger(choice), player);
			if (name.equals("Wayfarer")) handleWayfarerTriggers(dialog.getTrigger(choice), player);
		}
		return dialog.getReference(choice);
	}
	
	/**
	 * In state 0, trigger 1 swaps in the heal dialog and moves to state 1. After that, trigger 1
	 * restores the player's hitpoints to maximum.
	 */
	private void handleSeerTriggers(int trigger, Player player) {
		if (state==0) {
			switch(trigger) {
			case 1:
				loadDialog("healDialog.txt",dialog.metrics,dialog.width);
				state = 1; break;
			}
		} else if (state==1) {
			switch(trigger) {
			case 1:
				player.hitpoints = player.maxHitpoints;
				break;
			}
		}
	}
	/**
	 * Moving to state 1 means the two items are handed out at most once per NPC.
	 */
	private void handleWayfarerTriggers(int trigger, Player player) {
		if (state==0) { // not seen the player
			switch(trigger) {
			case 1:
				player.pickUp(LostHavenRPG.itemMap.get("Long Sword"));
				player.pickUp(LostHavenRPG.itemMap.get("Cloth Boots"));
				state = 1; // seen the player
			}
		}
	}
}
