/*
 * Lets the user pick, in a Swing save dialog, the path used for the XML file without generating
 * anything. The dialog opens on the name from XmlGenerator.getXmlFileName and, on Save, passes the
 * chosen file's canonical path to XmlGenerator.storeXmlFileName.
 */
package com.ixnerex.openoffice.requirements.handlers;

import com.ixnerex.openoffice.requirements.xml.XmlFileFilter;
import com.ixnerex.openoffice.requirements.xml.XmlGenerator;
import com.sun.star.script.provider.XScriptContext;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * This scripts allow the user to browse to a file where a new xml file will be generated.
 * 
 */
public class ChangeXmlFileHandler {	

	public static void handler( XScriptContext scriptContext ) {

		String xmlFileName = XmlGenerator.getXmlFileName();
		JFileChooser fileChooser = new JFileChooser();
		XmlFileFilter filter = new XmlFileFilter();
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setDialogTitle("Save XML file");
		fileChooser.setApproveButtonText("Save");
		fileChooser.setSelectedFile(new File(xmlFileName));
		int returnVal = fileChooser.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				// If the canonical path cannot be resolved, the IOException is swallowed and the
				// earlier name stays stored, just as when the dialog is cancelled.
				xmlFileName = fileChooser.getSelectedFile().getCanonicalPath();
				XmlGenerator.storeXmlFileName( xmlFileName );
			} catch (IOException e) {
				// Ignored
			}
		}
	}
}
