/*
 * Streams prints.xml through SAX, building one PrintGroup per group element. Each print collects
 * the ids of its nested shape elements, and at its end tag it joins the open group only if those
 * ids include the shape passed to load. Groups are listed at their own end tag, so a group whose
 * prints all miss the shape still appears, empty.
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
 * Reads prints.xml, keeping in each group only the prints that list the given nail shape.
 */
public class PrintParser extends DefaultHandler {
	public ArrayList<PrintGroup> groups = new ArrayList<PrintGroup>();
	PrintGroup currentGroup;
	Print currentPrint;
	String shape;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("group")) {
			currentGroup = new PrintGroup();
			currentGroup.name = attributes.getValue("name");
		} else if (localName.equalsIgnoreCase("print")) {
			currentPrint = new Print();
			currentPrint.id = attributes.getValue("id");
			currentPrint.img = attributes.getValue("img");
			currentPrint.shopGroup = attributes.getValue("shopGroup");
		} else if (localName.equalsIgnoreCase("shape")) {
			// A shape element is attached to the print started most recently, so shape elements
			// are expected inside print elements.
			currentPrint.shapesId.add(attributes.getValue("id"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("print")) {
			if (currentPrint.shapesId.contains(shape)) {
				currentGroup.prints.add(currentPrint);
			}
		} else if (localName.equalsIgnoreCase("group")) {
			groups.add(currentGroup);
		}
	}

	public synchronized void load(Context c, String shape) throws Exception {
		// Set before parsing because endElement reads it for every print.
		this.shape = shape;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		InputSource is = new InputSource(c.getResources().getAssets().open("prints.xml"));
		try {
			pa.parse(is);
		} finally {
			is.getByteStream().close();
		}
	}
}
