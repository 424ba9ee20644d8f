/*
 * Describes a shape by id and image name, with the coats it allows.
 */
package com.norbevik;

import java.util.ArrayList;

public class Shape {
	public ArrayList<String> coats = new ArrayList<String>(5);
	public String id = "";
	public String img = "";
}
