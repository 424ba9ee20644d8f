/*
 * Holds one design's attributes and its fingers, with defaults for a design built without parsed
 * input.
 */
package com.norbevik;

import java.util.ArrayList;

public class Design {

	public ArrayList<Finger> fingers;
	public String name;    
	public String bgd;
	public String skin;
	public String shape;
	public String date;


	public Design() {				 
		name = "New Design";
		bgd = "0";
		skin = "0";
		shape = "4";
		date = "";
		fingers = new ArrayList<Finger>(); 
	}

}
