/*
 * A node in a branching conversation: wrapped text plus a list of choices, each leading to another
 * Dialog or to null. Options and references are parallel lists, so option i leads to reference i.
 * A separate integer map holds triggers looked up by key.
 */
package main;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.HashMap;

import utils.WrappedString;

public class Dialog{
	WrappedString text;
	private ArrayList<WrappedString> options;
	private ArrayList<Dialog> references;
	/**
	 * Trigger keys map to values; a repeated key overwrites its earlier value.
	 */
	private HashMap<Integer, Integer> triggerMap;
	
	FontMetrics metrics;
	int width;
	
	/**
	 * metrics and width are kept so options added later wrap to the same width as the text.
	 */
	public Dialog(String text, FontMetrics metrics, int width){
		this.text = new WrappedString(text, metrics, width);
		options = new ArrayList<WrappedString>();
		references = new ArrayList<Dialog>();
		triggerMap = new HashMap<Integer, Integer>();
		
		this.metrics = metrics;
		this.width = width;
	}
	
	public int getNumOptions(){
		return options.size();
	}
	
	public WrappedString getOption(int index){
		return options.get(index);
	}
	
	public Dialog getReference(int index){
		return references.get(index);
	}
	
	public void addEndOption(){
		// A null reference marks the choice that ends the conversation.
		addOption("(end)", null);
	}
	
	public void addContinueOption(Dialog nextDialog){
		addOption("(continue)", nextDialog);
	}
	
	public void addOption(String text, Dialog nextDialog){
		options.add(new WrappedString(text, metrics, width));
		// Both lists grow together, keeping an option's index equal to its reference's index.
		references.add(nextDialog);
	}
	
	public void changeReference(int index, Dialog newDialog){
		references.set(index, newDialog);
	}
	
	public Integer getTrigger(int trigger){
		// Returns null when no trigger was stored under the key.
		return triggerMap.get(trigger);
	}
	
	public void addTrigger(int key, int value){
		triggerMap.put(key, value);
	}
}
