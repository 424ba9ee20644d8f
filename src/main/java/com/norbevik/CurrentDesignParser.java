/*
 * Loads and saves the current design as XML. loadCurrentDesign parses currentdesign.xml if that
 * file exists; otherwise it parses the bundled examples.xml asset and writes the result back as
 * currentdesign.xml, so later loads read the file. The SAX callbacks share cuurentDesign,
 * cuurentFinger and cuurentLayer: each start element builds a fresh object, and closing finger and
 * layer elements attach them to the design and finger opened last. saveDesigns serializes designs
 * into a fixed shape that this same parser can read back.
 */
package com.norbevik;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;
import org.xmlpull.v1.XmlSerializer;

public class CurrentDesignParser extends DefaultHandler {

	StringBuffer currentValue = null;
	Layer cuurentLayer;
	Finger cuurentFinger;
	/**
	 * Result of loading; every design element replaces it, so with several design elements only
	 * the last one remains.
	 */
	public Design cuurentDesign;


	public CurrentDesignParser() {		
	}

	@Override 
	public void startElement(String uri, String localName,  
			String qName, Attributes attributes) throws SAXException {

		currentValue = new StringBuffer(); 
		if (localName.equalsIgnoreCase("design")) {
			cuurentDesign = new Design();
			cuurentDesign.name = attributes.getValue("name");
			cuurentDesign.bgd = attributes.getValue("bgd");
			cuurentDesign.skin = attributes.getValue("skin");
			cuurentDesign.shape = attributes.getValue("shape");
			cuurentDesign.date = attributes.getValue("date"); 
		} else if(localName.equalsIgnoreCase("finger")) {
			cuurentFinger = new Finger();			
			cuurentFinger.stickerGroupIndex = attributes.getValue("stickerGroupIndex");
			cuurentFinger.stickerIndex = attributes.getValue("stickerIndex");
			cuurentFinger.topCoatIndex = attributes.getValue("topCoatIndex");
			cuurentFinger.layerCount = attributes.getValue("layerCount");
			cuurentFinger.ringGroupIndex = attributes.getValue("ringGroupIndex"); 
			cuurentFinger.ringIndex = attributes.getValue("ringIndex");
		} else if(localName.equalsIgnoreCase("layer")) {
			cuurentLayer = new Layer();
			// Numeric attributes are converted with Integer.valueOf, so a missing or non-numeric
			// value throws NumberFormatException and stops the parse.
			cuurentLayer.patternGroup = Integer.valueOf(attributes.getValue("patternGroup"));
			cuurentLayer.patternID = attributes.getValue("patternID").toLowerCase();
			cuurentLayer.colorMask = Integer.valueOf(attributes.getValue("colorMask"));
			// Reads the colorGroupIndex attribute into colorGroup, matching the attribute name
			// saveDesigns writes.
			cuurentLayer.colorGroup = Integer.valueOf(attributes.getValue("colorGroupIndex"));
			cuurentLayer.colorIndex = Integer.valueOf(attributes.getValue("colorIndex")); 
			cuurentLayer.magnetIndex = Integer.valueOf(attributes.getValue("magnetIndex"));
		} 
	}

	@Override
	public void endElement(String uri, String localName, String qName)  
			throws SAXException  
	{   	   
		if (localName.equalsIgnoreCase("finger")) {
			// Appends the finger only when it closes, after its layer children were added by the
			// branch below.
			cuurentDesign.fingers.add(cuurentFinger);
		} else if (localName.equalsIgnoreCase("layer")) {
			cuurentFinger.layers.add(cuurentLayer);
		} 
	}

	@Override
	public void characters(char ch[], int start, int length)  
			throws SAXException { 
		// Text content accumulates in currentValue, which each start element resets.
		currentValue.append(ch, start, length);
	}


	/**
	 * Synchronized because the callbacks write shared instance fields during a parse.
	 */
	public synchronized void loadCurrentDesign(Context c) throws Exception {
		FileIO files; 

		SAXParserFactory spf = SAXParserFactory.newInstance();  
		SAXParser sp = spf.newSAXParser();

		ParserAdapter pa = new ParserAdapter(sp.getParser());  
		pa.setContentHandler(this);  

		files = new AndroidFileIO(c);

		if (files.fileExsist("currentdesign.xml")) {
			InputSource is = new InputSource(files.readFile("currentdesign.xml"));  
			try {
				pa.parse(is);
			} finally {
				is.getByteStream().close();
			}
		} else {
			// Set before parsing so a default design remains if examples.xml contains no design
			// element.
			cuurentDesign = new Design();
			InputSource is = new InputSource(c.getResources().getAssets().open("examples.xml"));  
			try {
				pa.parse(is);
			} finally {
				is.getByteStream().close();
			}

			// Persists the example so the next call takes the file branch; this write happens
			// after the finally has closed the asset stream.
			saveCurrentDesign(c, cuurentDesign);

		} 
	} 

	// Always writes 5 fingers with 8 layers each, padding missing entries with empty defaults.
	public void saveCurrentDesign(Context c, Design design) {
		// Wraps the single design in a list so it shares its serialization with saveDesigns.
		ArrayList<Design> designs = new ArrayList<Design>();
		designs.add(design);
		saveDesigns(c, "currentdesign.xml", designs);
	}

	/**
	 * Writes the designs under one root to fileName, each in the current design's format.
	 */
	void saveDesigns(Context c, String fileName, ArrayList<Design> designs) {
		// Output layout is designs, then design with five attributes, then finger elements each
		// holding layer elements, using the element and attribute names startElement reads.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		BufferedWriter fileOut= null;
		FileIO files;

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "designs");
			for (Design design : designs) {
				serializer.startTag("", "design");
				serializer.attribute("", "name", design.name);
				serializer.attribute("", "bgd", design.bgd);
				serializer.attribute("", "skin", design.skin);
				serializer.attribute("", "shape", design.shape);
				serializer.attribute("", "date", design.date);

				// Fingers past index 4 are not written; missing ones up to five get all-zero
				// attributes. Example: a design with 2 fingers writes them at f=0 and f=1, then
				// three default fingers at f=2..4.
				for (int f = 0; f < 5; f++) {
					if (f < design.fingers.size()) {
						serializer.startTag("", "finger");
						serializer.attribute("", "stickerGroupIndex", design.fingers.get(f).stickerGroupIndex);
						serializer.attribute("", "stickerIndex", design.fingers.get(f).stickerIndex);
						serializer.attribute("", "topCoatIndex", design.fingers.get(f).topCoatIndex);
						serializer.attribute("", "layerCount", design.fingers.get(f).layerCount);
						serializer.attribute("", "ringGroupIndex", design.fingers.get(f).ringGroupIndex);
						serializer.attribute("", "ringIndex", design.fingers.get(f).ringIndex);
					} else {
						serializer.startTag("", "finger");
						serializer.attribute("", "stickerGroupIndex", "0");
						serializer.attribute("", "stickerIndex", "0");
						serializer.attribute("", "topCoatIndex", "0");
						serializer.attribute("", "layerCount", "0");
						serializer.attribute("", "ringGroupIndex", "0");
						serializer.attribute("", "ringIndex", "0");
					}


					// Layers past index 7 are dropped. For a real finger with 3 layers, l=0..2
					// come from the list and l=3..7 use the empty defaults, as do all eight layers
					// of a padded finger.
					for (int l = 0; l < 8; l++) {
						if (f < design.fingers.size()) {
							if (l < design.fingers.get(f).layers.size()) {
								serializer.startTag("", "layer");
								// Numeric layer fields go through String.valueOf so the parser's
								// Integer.valueOf can read them back.
								serializer.attribute("", "patternGroup", String.valueOf(design.fingers.get(f).layers.get(l).patternGroup));
								serializer.attribute("", "patternID", String.valueOf(design.fingers.get(f).layers.get(l).patternID));
								serializer.attribute("", "colorMask", String.valueOf(design.fingers.get(f).layers.get(l).colorMask));
								serializer.attribute("", "colorIndex", String.valueOf(design.fingers.get(f).layers.get(l).colorIndex));
								serializer.attribute("", "colorGroupIndex", String.valueOf(design.fingers.get(f).layers.get(l).colorGroup));
								serializer.attribute("", "magnetIndex", String.valueOf(design.fingers.get(f).layers.get(l).magnetIndex));
								// alpha is always written as 0.500000, and startElement does not
								// read it.
								serializer.attribute("", "alpha", "0.500000");
								serializer.endTag("", "layer");
							} else {
								serializer.startTag("", "layer");
								serializer.attribute("", "patternGroup", "0");
								// Default layer: pattern id fillempty with colorMask and
								// magnetIndex of -1, which the parser reads back as ints.
								serializer.attribute("", "patternID", "fillempty");
								serializer.attribute("", "colorMask", "-1");
								serializer.attribute("", "colorIndex", "0");
								serializer.attribute("", "colorGroupIndex", "0");
								serializer.attribute("", "magnetIndex", "-1");
								serializer.attribute("", "alpha", "0.500000");
								serializer.endTag("", "layer");
							}
						} else {
							serializer.startTag("", "layer");
							serializer.attribute("", "patternGroup", "0");
							serializer.attribute("", "patternID", "fillempty");
							serializer.attribute("", "colorMask", "-1");
							serializer.attribute("", "colorIndex", "0");
							serializer.attribute("", "colorGroupIndex", "0");
							serializer.attribute("", "magnetIndex", "-1");
							serializer.attribute("", "alpha", "0.500000");
							serializer.endTag("", "layer");
						}
					}				
					serializer.endTag("", "finger");	
				}
				serializer.endTag("", "design");
			}
			serializer.endTag("", "designs");
			serializer.endDocument();

			// The whole document is built in memory first, so a serializer failure never opens
			// the file.
			files = new AndroidFileIO(c);
			fileOut = new BufferedWriter(new OutputStreamWriter(files.writeFile(fileName)));
			fileOut.write(writer.toString());
			fileOut.flush();

		} catch (Exception e) {
			// Any serializer or IO failure is rethrown unchecked, so saveDesigns and
			// saveCurrentDesign need no throws clause.
			throw new RuntimeException(e);
		} finally {
			if (fileOut != null) {
				try {
					// The text is already flushed above, where a failure reaches the caller.
					// A failure while closing is swallowed.
					fileOut.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
	}

}
