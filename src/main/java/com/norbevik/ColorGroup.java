/*
 * Named list of Color entries, one per parsed group element.
 */
package com.norbevik;

import java.util.ArrayList;

public class ColorGroup {

	public ArrayList<Color> colors;
	public String name;


	public ColorGroup() {
		name = "";		
		colors = new ArrayList<Color>(10);
	}

}
