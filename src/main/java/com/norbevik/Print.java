/*
 * Describes one print: its id, image name, shop group id and the ids of matching shapes.
 */
package com.norbevik;

import java.util.ArrayList;

public class Print {
	public ArrayList<String> shapesId = new ArrayList<String>(5);
	public String id = "";
	public String img = "";	
	public String shopGroup = ""; //ID группы магазина; 
}
