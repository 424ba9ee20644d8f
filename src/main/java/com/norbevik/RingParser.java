/*
 * SAX handler that reads rings.xml from the app's assets into a list of Ring objects. Each group
 * element advances currentGroup and resets the index. Each ring element creates a Ring from its
 * attributes and tags it with its group and its position in that group. The ring is added to the
 * list at its end tag. With two groups holding two rings and one ring, the (group, index) pairs
 * are (0,0), (0,1) and (1,0). rings is never cleared, so calling load again appends duplicates.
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

public class RingParser extends DefaultHandler{
	public ArrayList<Ring> rings = new ArrayList<Ring>();
	public Ring currentRing;
	/**
	 * Starts at -1 so the first group becomes 0; a ring that comes before any group gets group -1.
	 */
	int currentGroup = -1;
	int currentIndex = -1;
	StringBuffer currentValue = null;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)	throws SAXException {
		currentValue = new StringBuffer();
		if (localName.equalsIgnoreCase("group")) {
			currentGroup++;
			currentIndex = -1;
		} else if (localName.equalsIgnoreCase("ring")) {
			currentIndex++;
			currentRing = new Ring();
			currentRing.ringIndex = currentIndex;
			currentRing.ringGroup = currentGroup;
			// getValue returns null for a missing attribute, which replaces the empty-string
			// defaults.
			currentRing.ring = attributes.getValue("ring");
			currentRing.crown = attributes.getValue("crown");
			currentRing.shopGroup = attributes.getValue("shopGroup");
		}
	}

	@Override	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("ring")) {
			rings.add(currentRing);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}
	/**
	 * synchronized keeps concurrent loads on the same instance from interleaving their counters.
	 */
	public synchronized void load(Context c) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		InputSource is = new InputSource(c.getResources().getAssets().open("rings.xml"));	
		try {
			pa.parse(is);
		} finally {
			// Runs in finally so the asset stream is closed even when parsing throws.
			is.getByteStream().close();
		}
	}

}
