package com.ixnerex.openoffice.requirements.xml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter of the XML file choosers: shows the folders and the .xml files.
 */
public class XmlFileFilter extends FileFilter {

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
	}

	public String getDescription() {
		return "XML files (*.xml)";
	}
}
