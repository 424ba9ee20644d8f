/*
 * Streams the colors.xml asset through a SAX handler, building ColorGroup objects that each hold
 * Color entries with their mask images. load wires this instance as the content handler. The start
 * and end callbacks share the current group and color fields: a color is attached to the current
 * group when its element closes, and a group is appended to groups when it closes. groups is never
 * cleared, so repeated load calls append again.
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

public class ColorParser extends DefaultHandler {

	StringBuffer currentValue = null;
	ColorGroup cuurentColorGroup;
	Color currentColor;
	public ArrayList<ColorGroup> groups;

	public ColorParser() {
		groups = new ArrayList<ColorGroup>();		
	}

	@Override 
	public void startElement(String uri, String localName,  
			String qName, Attributes attributes) throws SAXException {

		currentValue = new StringBuffer(); 
		if (localName.equalsIgnoreCase("group")) {
			cuurentColorGroup = new ColorGroup();
			cuurentColorGroup.name = attributes.getValue("name");
		} else if(localName.equalsIgnoreCase("color")) {
			currentColor = new Color();			
			currentColor.id = attributes.getValue("id");
			currentColor.img = attributes.getValue("img");
			currentColor.gradient = attributes.getValue("gradient");
			currentColor.type = attributes.getValue("type");
			currentColor.shopGroup = attributes.getValue("shopGroup");
		} else if(localName.equalsIgnoreCase("mask")) {			
			// Each mask adds its img attribute to the color opened most recently.
			currentColor.masks.add(attributes.getValue("img"));			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)  
			throws SAXException  
	{   	   
		if (localName.equalsIgnoreCase("color")) {
			cuurentColorGroup.colors.add(currentColor);
		} else if (localName.equalsIgnoreCase("group")) {
			groups.add(cuurentColorGroup);
		} 
	}

	@Override
	public void characters(char ch[], int start, int length)  
			throws SAXException { 
		currentValue.append(ch, start, length);
	}


	/**
	 * Synchronized because the parse callbacks share this instance's current group and color
	 * fields.
	 */
	public synchronized void load(Context c) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();  
		SAXParser sp = spf.newSAXParser();

		ParserAdapter pa = new ParserAdapter(sp.getParser());  
		pa.setContentHandler(this);  
		InputSource is = new InputSource(c.getResources().getAssets().open("colors.xml"));  
		try {
			pa.parse(is);
		} finally {
			// Closes the asset stream even when parsing throws.
			is.getByteStream().close();
		}
	} 
}
