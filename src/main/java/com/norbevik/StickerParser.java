/*
 * Streams stickers.xml through SAX into StickerGroups. Each sticker gathers the ids of its nested
 * shape elements and joins the open group at its end tag only if the shape given to load is among
 * them. A group is listed at its end tag even when none of its stickers match.
 */
package com.norbevik;

import android.content.Context;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Reads stickers.xml, keeping in each group only the stickers that list the given nail shape.
 */
public class StickerParser extends DefaultHandler {
	public ArrayList<StickerGroup> groups = new ArrayList<StickerGroup>();
	StickerGroup currentGroup;
	Sticker currentSticker;
	String shape;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("group")) {
			currentGroup = new StickerGroup();
			currentGroup.name = attributes.getValue("name");
		} else if (localName.equalsIgnoreCase("sticker")) {
			currentSticker = new Sticker();
			currentSticker.id = attributes.getValue("id");
			currentSticker.img = attributes.getValue("img");
			currentSticker.shopGroup = attributes.getValue("shopGroup");
		} else if (localName.equalsIgnoreCase("shape")) {
			// Refers to the last sticker started, so shape elements are expected inside sticker
			// elements.
			currentSticker.shapesId.add(attributes.getValue("id"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("sticker")) {
			// Example: with shape 1, a sticker listing shapes 0 and 1 is kept, while one listing
			// only 2 is dropped.
			if (currentSticker.shapesId.contains(shape)) {
				currentGroup.stickers.add(currentSticker);
			}
		} else if (localName.equalsIgnoreCase("group")) {
			groups.add(currentGroup);
		}
	}

	public synchronized void load(Context c, String shape) throws Exception {
		// Read by endElement for every sticker, so it is set before parsing starts.
		this.shape = shape;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		InputSource is = new InputSource(c.getResources().getAssets().open("stickers.xml"));
		try {
			pa.parse(is);
		} finally {
			is.getByteStream().close();
		}
	}
}
