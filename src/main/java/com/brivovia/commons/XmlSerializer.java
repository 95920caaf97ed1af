package com.brivovia.commons;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Writes a bean to an XML file and reads it back, with the JDK's XMLEncoder and XMLDecoder.
 */
public class XmlSerializer {
	private static final XmlSerializer instance = new XmlSerializer();

	public static XmlSerializer getInstance() {
		return instance;
	}

	public void toXMLFile(Object obj, String file) throws Exception {
		// The folder is made on the first write, so a new web root needs no empty folder.
		new File(file).getParentFile().mkdirs();
		try (XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)))) {
			encoder.writeObject(obj);
		}
	}

	public Object fromXMLFile(String file) throws Exception {
		try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)))) {
			return decoder.readObject();
		}
	}
}
