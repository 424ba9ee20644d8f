/*
 * Maps each bare file name to a path in the root of external storage and opens plain file streams
 * there; every method goes through returnFile, so all four agree on the location.
 */
package com.norbevik;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps every file in the root of external storage, where the media scanner finds saved images.
 */
public class AndroidFileIO implements FileIO {

	Context context;
	String externalStoragePath;

	public AndroidFileIO(Context context) {
		this.context = context;
		// The path ends in a separator so that returnFile can join a name by plain concatenation,
		// e.g. the root followed by designs.xml.
		this.externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	@Override
	public boolean fileExsist(String fileName) {
		return returnFile(fileName).exists();
	}

	@Override
	public InputStream readFile(String fileName) throws IOException {
		return new FileInputStream(returnFile(fileName));
	}

	@Override
	public OutputStream writeFile(String fileName) throws IOException {
		return new FileOutputStream(returnFile(fileName));
	}

	@Override
	public File returnFile(String fileName) {
		return new File(externalStoragePath + fileName);
	}
}
