/*
 * Named group that holds an ordered list of prints.
 */
package com.norbevik;

import java.util.ArrayList;

public class PrintGroup {
	public ArrayList<Print> prints = new ArrayList<Print>();
	public String name = ""; //Название группы;
}
