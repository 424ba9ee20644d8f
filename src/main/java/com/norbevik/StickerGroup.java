/*
 * Named group that holds an ordered list of stickers.
 */
package com.norbevik;

import java.util.ArrayList;

public class StickerGroup {
	public ArrayList<Sticker> stickers = new ArrayList<Sticker>();
	public String name = "";
}
