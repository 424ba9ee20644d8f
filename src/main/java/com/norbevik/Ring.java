package com.norbevik;

public class Ring {
	public String ring = ""; //Цвет кольца (один здесь);
	public String crown = ""; //Цвет короны;
	public String shopGroup = ""; //ID группы магазина;
	/**
	 * Filled by RingParser; ringIndex restarts at 0 in each group.
	 */
	public int ringIndex;
	public int ringGroup;
	
	Ring(){
		ring = "";
		crown = "";
		shopGroup = "";
	}

}
