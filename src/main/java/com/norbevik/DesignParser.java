package com.norbevik;

import android.content.Context;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserAdapter;

/**
 * The saved designs: the design, finger and layer format of CurrentDesignParser, with every saved
 * design under one root in designs.xml.
 */
public class DesignParser extends CurrentDesignParser {

	public ArrayList<Design> designs;


	public DesignParser() {
		designs = new ArrayList<Design>();
	}

	@Override
	public void endElement(String uri, String localName, String qName)  
			throws SAXException  
	{
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("design")) {
			designs.add(cuurentDesign);
		}
	}

	/**
	 * With no file yet the list stays empty.
	 */
	public synchronized void loadAllDesigns(Context c) throws Exception {
		FileIO files = new AndroidFileIO(c);

		if (files.fileExsist("designs.xml")) {
			SAXParserFactory spf = SAXParserFactory.newInstance();  
			SAXParser sp = spf.newSAXParser();

			ParserAdapter pa = new ParserAdapter(sp.getParser());  
			pa.setContentHandler(this);  
			InputSource is = new InputSource(files.readFile("designs.xml"));  
			try {
				pa.parse(is);
			} finally {
				is.getByteStream().close();
			}
		}
	}

	public void saveAllDesigns(Context c, ArrayList<Design> designs) {
		saveDesigns(c, "designs.xml", designs);
	}

}
