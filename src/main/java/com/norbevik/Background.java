/*
 * Plain holder pairing a background image name with its shop group.
 */
package com.norbevik;

public class Background {
	
	public String img;
	public String shopGroup;	
    
}
