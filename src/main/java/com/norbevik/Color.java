/*
 * Color entry record: mask image names plus string attributes, each starting empty.
 */
package com.norbevik;

import java.util.ArrayList;

public class Color {

	public ArrayList<String> masks; 
	public String id;
	public String img;
	public String gradient;
	public String type;
	public String shopGroup;


	public Color() {
		masks = new ArrayList<String>(6);
		id = "";
		img = "";
		gradient = "";
		type = "";
		shopGroup = "";
	}

}
