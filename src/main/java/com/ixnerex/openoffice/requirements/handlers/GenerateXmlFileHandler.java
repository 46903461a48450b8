package com.ixnerex.openoffice.requirements.handlers;

import com.ixnerex.openoffice.requirements.model.HierarchyModel;
import com.ixnerex.openoffice.requirements.xml.XmlFileFilter;
import com.ixnerex.openoffice.requirements.xml.XmlGenerator;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This handler is triggered when the user clicks on the corresponding button in the 
 * main toolbar for requirements marker in order to generate a containers hierarchy corresponding to
 * all declared requirements. 
 * The hierarchies are written in XMl format in the file the use previously selected.
 * 
 */
public class GenerateXmlFileHandler  {

	/**
	 * Replaced by a fresh model on every run, so markers removed since the last export never carry
	 * over.
	 */
	private static HierarchyModel hierarchy = null;
	
	/***
	 * The script will be triggered when the user clicks on the corresponding button in the 
	 * main toolbar for requirements marker.
	 * The script iterates all requirements containers to store them in their exact hierarchy. 
	 * The script iterates all dictionaries to store them in their hierarchy.
	 * Then generate the XML file
	 * @param udkServMan
	 *            The service factory
	 * @param document
	 *            The document that is being processed
	 * @param mainFrame
	 *            The frame of the document
	 */
	 public static void trigger( XMultiServiceFactory udkServMan
			                   , XTextDocument       document
			                   , XFrame              mainFrame ) {
		
         // The chooser opens on the stored name. Cancelling skips generation entirely.
         String xmlFileName = XmlGenerator.getXmlFileName();

         // Let the user choose where it wants to write the XML file
         JFileChooser fileChooser = new JFileChooser();
         XmlFileFilter filter = new XmlFileFilter();
         fileChooser.setFileFilter(filter);
         fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
         fileChooser.setDialogTitle("Save XML file");
         fileChooser.setApproveButtonText("Save");
         fileChooser.setSelectedFile(new File(xmlFileName));
         // If the user did not cancel it, retrieve the selected XML file name
         int returnVal = fileChooser.showSaveDialog(null);
         if (returnVal == JFileChooser.APPROVE_OPTION) {
             try {
                 // Stored as a canonical path, so the later read back gets an absolute name.
                 xmlFileName = fileChooser.getSelectedFile().getCanonicalPath();
                 XmlGenerator.storeXmlFileName( xmlFileName );
             } catch (IOException e) {
            	 // After this error nothing is written, not even to the name stored before.
            	 JOptionPane.showMessageDialog(null, "Failed to store the name of the XML file\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            	 return;
             }
             // Process all markers and generate the XML file
             hierarchy = new HierarchyModel();
             final XTextFieldsSupplier xTextFieldsSupplier   = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, document );
             final XEnumerationAccess  xFieldEnumerationAccess = xTextFieldsSupplier.getTextFields();
             try {
	        	 // Requirement containers and dictionaries are collected from the same field set
	        	 // into two separate roots of one model.
	        	 Utils.buildRCHierarchy( xFieldEnumerationAccess , hierarchy , hierarchy.getRequirementsRoot() , false );
	        	 Utils.buildDictHierarchy( xFieldEnumerationAccess , hierarchy , hierarchy.getDictionariesRoot() , false );
	        	 
	        	 // The file name is read back from XmlGenerator rather than from the local
	        	 // variable, so output goes wherever the stored name points.
	        	 final XmlGenerator generator = new XmlGenerator( document , XmlGenerator.getXmlFileName()  );
	        	 generator.setHierarchy( hierarchy );
	        	 generator.generate();
             } catch( java.io.IOException ioe ) {
            	 // On either failure the method returns early, so the confirmation is shown only
            	 // when generate() completes.
            	 JOptionPane.showMessageDialog(null, "The generation of the xml failed.\n" + ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            	 return;
             } catch( com.sun.star.uno.Exception uno ) {
            	 JOptionPane.showMessageDialog(null, "The generation of the xml failed.\n" + uno.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            	 return;
             }
             JOptionPane.showMessageDialog(null, "The generation of the xml file is done.", "Confirmation", JOptionPane.PLAIN_MESSAGE);
         }
	}
}
