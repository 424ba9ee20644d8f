package com.norbevik;

import java.util.ArrayList;

/**
 * One finger of a design: its polish layers, sticker, top coat and ring. A new finger is empty,
 * with "0" for every index and no layers.
 */
public class Finger {

	public ArrayList<Layer> layers;
	public String stickerGroupIndex;
	public String stickerIndex;
	public String topCoatIndex;
	public String layerCount;
	public String ringGroupIndex;
	public String ringIndex;


	public Finger() {
		layers = new ArrayList<Layer>(8);
		stickerGroupIndex = "0";
		stickerIndex = "0";
		topCoatIndex = "0";
		layerCount = "0";
		ringGroupIndex = "0";
		ringIndex = "0";
	}

}
