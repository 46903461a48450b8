package com.ixnerex.openoffice.requirements.handlers;

import com.ixnerex.openoffice.requirements.ui.EditPropsDialog;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.view.XSelectionSupplier;

import javax.swing.JOptionPane;

/**
 * This handler is triggered when the user clicks on the toolbar button to mark an element from 
 * a selected text as a dictionary.
 * 
 */
public class DictHandler {

	/**
	 * Background color that Utils.markText applies to every dictionary element marked here;
	 * getTextBackgrColor returns the same value.
	 */
	static final int charBackColor =  0xe8bfe0;
	
	/***
	 * This script will be triggered when the user selects a text and clicks on to the toolbar button.
	 * The behavior of this script depends on the type of the requirements style:
	 * - inline style: the script will highlight the text with its background color
	 * - marker style: the script transforms the text into a comment
	 * - hybrid style: the script transforms the text into a comment and highlights the text with its background color
	 * When the user selects a text, an marker dialog box is displayed in order to allow hin 
	 * to customize the properties of the marker.
	 * @param document
	 *            The document that is being processed.
	 */
	public static void trigger( XMultiServiceFactory   udkServMan
                              , XTextDocument          document
                              , XFrame                 mainFrame ) {
		
		// The selection is read from the frame's controller, so the current selection in that view
		// is what gets tagged.
		final XController xController = mainFrame.getController();

		final XSelectionSupplier xSelectionSupplier = (XSelectionSupplier) UnoRuntime
				.queryInterface(XSelectionSupplier.class, xController);

		final Object userSelection = xSelectionSupplier.getSelection();

		final XServiceInfo xServiceInfo = (XServiceInfo) UnoRuntime
				.queryInterface(XServiceInfo.class, userSelection);

		// Only a text selection is handled; otherwise nothing happens and no warning is shown.
		if (xServiceInfo.supportsService("com.sun.star.text.TextRanges")) {
			final XIndexAccess xIndexAccess = (XIndexAccess) UnoRuntime.queryInterface(XIndexAccess.class, userSelection);
			try {
				// A multi-selection yields several ranges, and each is tagged on its own.
				for (int i = 0; i < xIndexAccess.getCount(); i++) {
					final XTextRange textRange = (XTextRange) UnoRuntime.queryInterface(XTextRange.class, xIndexAccess.getByIndex(i));

					// One empty range ends the command for the whole selection. Ranges before it
					// keep their markers.
					if( textRange.getString().equals(""))	 {
						JOptionPane.showMessageDialog( null, "You must select a text to tag", "Warning", JOptionPane.WARNING_MESSAGE);					
						return;
					}
					
					// Display the edit property dialog
					final String title = "Mark Dictionary";
					EditPropsDialog.create(title);								
					EditPropsDialog.setNameOfElement( Utils.getElementNameFromTextRange(textRange) );
					final XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, document);
					final XEnumerationAccess xEnumerationAccess = xTextFieldsSupplier.getTextFields();
					// Dictionaries are offered the dictionary hierarchy as parents, not a
					// container hierarchy.
					EditPropsDialog.buildDictHierarchy(xEnumerationAccess);
					EditPropsDialog.show();
					if (EditPropsDialog.isOk() == true) {
						// Single-slot arrays receive the owner name, type and ID from
						// getOwnerInfo.
						final String[] ownerName = new String[1];
						final String[] ownerType = new String[1];
						final int[] ownerId = new int[1];
						EditPropsDialog.getOwnerInfo(ownerName , ownerType , ownerId );

						final String dicoName = EditPropsDialog.getNameOfElement();						
						// "DICTIONARY" is the kind tag stored with the marker and is passed
						// together with this handler's color.
						Utils.markText( udkServMan 
								    , document
								    , textRange 
								    , dicoName
								    , "DICTIONARY"
								    , ownerName[0]
								    , ownerType[0]
								    , ownerId[0]
								    , charBackColor );
					}
				}
			} catch (Exception e) {
				// Errors are only printed; unprocessed ranges stay unmarked.
				e.printStackTrace();
			}
		}
	}
	
	public static int getTextBackgrColor() {
		return charBackColor;
	}
}
