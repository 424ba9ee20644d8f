package com.norbevik;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The files the game keeps: the current design, the saved designs and the saved images.
 */
public interface FileIO {

	public boolean fileExsist(String fileName);

	public InputStream readFile(String fileName) throws IOException;

	public OutputStream writeFile(String fileName) throws IOException;

	public File returnFile(String fileName);
}
