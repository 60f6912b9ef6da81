package utils;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

public class WrappedString {

	private ArrayList<String> lstStrings;
	private FontMetrics metrics;
	
	public WrappedString(String str, FontMetrics met, int wrappedEdge) {
		
		lstStrings = new ArrayList<String>();
		metrics = met;
		
		while(!str.equals("")) {
			int n = 1;
			int lastSpace = -1;
			
			// Grows the prefix until its width reaches wrappedEdge, so the first n-1 characters
			// fit. The first character is taken even when it alone is too wide, so each line holds
			// at least one.
			while(n <= str.length() && (n == 1 || met.stringWidth(str.substring(0, n)) < wrappedEdge)) {
				if(str.substring(n - 1, n).equals(" ")) lastSpace = n - 1;
				n++;
			}
			
			// The rest fits or holds no space, so the cut falls at the width limit, even inside a
			// word.
			if(lastSpace == -1 || n > str.length()) {
				lstStrings.add(str.substring(0, n - 1));
				str = str.substring(n - 1);
			}
			else {
				// Otherwise breaks at the last space and drops it.
				lstStrings.add(str.substring(0, lastSpace));
				str = str.substring(lastSpace + 1);
			}
			
			while(str.length() > 0 && str.substring(0, 1).equals(" ")) str = str.substring(1);
		}
	}
	
	public int getLineCount() {
		
		return lstStrings.size();
	}
	
	public String getLine(int n) {
		
		return lstStrings.get(n);
	}
	
	public FontMetrics getMetrics() {
		
		return metrics;
	}
	
	public void draw(Graphics g, int x, int y) {
		
		for(int n = 0; n < getLineCount(); n++) g.drawString(getLine(n), x, y + n * metrics.getHeight());
	}
}
