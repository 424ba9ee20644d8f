/*
 * Collects one Background per background element of the asset backgrounds.xml, with its img and
 * shopGroup attributes, in document order; other elements are ignored.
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
 * Reads backgrounds.xml, one Background for each background element.
 */
public class BackgroundParser extends DefaultHandler {
	/**
	 * Nothing clears this list, so loading twice appends a second copy of every background.
	 */
	public ArrayList<Background> backgrounds = new ArrayList<Background>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("background")) {
			Background background = new Background();
			background.img = attributes.getValue("img");
			background.shopGroup = attributes.getValue("shopGroup");
			backgrounds.add(background);
		}
	}

	public synchronized void load(Context c) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		InputSource is = new InputSource(c.getResources().getAssets().open("backgrounds.xml"));
		try {
			pa.parse(is);
		} finally {
			// Closes the asset stream whether or not parsing throws; a parse error still reaches
			// the caller.
			is.getByteStream().close();
		}
	}
}
