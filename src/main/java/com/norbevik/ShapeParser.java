/*
 * Builds one Shape per shape element of shapes.xml, with its id and img, and appends the img of
 * each coat element to the shape currently open; a shape joins the list at its end tag, in
 * document order.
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
 * Reads shapes.xml: the nail shapes in shape id order, each with its top coats in icon order.
 */
public class ShapeParser extends DefaultHandler {
	/**
	 * Nothing clears this list, so each load appends to it.
	 */
	public ArrayList<Shape> shapes = new ArrayList<Shape>();
	Shape currentShape;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("shape")) {
			currentShape = new Shape();
			currentShape.id = attributes.getValue("id");
			currentShape.img = attributes.getValue("img");
		} else if (localName.equalsIgnoreCase("coat")) {
			// Coat elements must sit inside a shape, since they are attached to the last shape
			// started.
			currentShape.coats.add(attributes.getValue("img"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("shape")) {
			shapes.add(currentShape);
		}
	}

	public synchronized void load(Context c) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		InputSource is = new InputSource(c.getResources().getAssets().open("shapes.xml"));
		try {
			pa.parse(is);
		} finally {
			is.getByteStream().close();
		}
	}
}
