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
 * This handler is triggered when the user clicks on the toolbar button to mark a selected text 
 * as a goal container
 */
public class GoalContainerHandler {
	
	/**
	 * Background color that Utils.markText applies to every goal container marked here;
	 * getTextBackgrColor returns the same value.
	 */
	final static int charBackColor = 0xe8bfee ;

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
	public static void trigger( XMultiServiceFactory udkServMan 
			                  , XTextDocument        document
			                  , XFrame               mainFrame ) {
		
		// The selection comes from the frame's controller, i.e. what the user has selected in that
		// view.
		final XController xController = mainFrame.getController();

		final XSelectionSupplier xSelectionSupplier = (XSelectionSupplier) UnoRuntime
				.queryInterface(XSelectionSupplier.class, xController);

		final Object userSelection = xSelectionSupplier.getSelection();

		final XServiceInfo xServiceInfo = (XServiceInfo) UnoRuntime
				.queryInterface(XServiceInfo.class, userSelection);

		// Only a text selection is processed; any other selection is ignored without a message.
		if (xServiceInfo.supportsService("com.sun.star.text.TextRanges")) {
			final XIndexAccess xIndexAccess = (XIndexAccess) UnoRuntime.queryInterface(XIndexAccess.class,
					userSelection);
			try {
				// Every range of a multi-selection gets its own dialog and its own marker.
				for (int i = 0; i < xIndexAccess.getCount(); i++) {
					final XTextRange textRange = (XTextRange) UnoRuntime.queryInterface(XTextRange.class, xIndexAccess.getByIndex(i));
					
					// An empty range aborts the whole command. Ranges already handled keep their
					// markers and the rest are skipped.
					if( textRange.getString().equals(""))	 {
						JOptionPane.showMessageDialog( null, "You must select a text to tag", "Warning", JOptionPane.WARNING_MESSAGE);					
						return;
					}
					// Display the edit property dialog
					final String title = "Mark Goal Container";
					EditPropsDialog.create(title);								
					EditPropsDialog.setNameOfElement( Utils.getElementNameFromTextRange(textRange) );
					final XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, document);
					final XEnumerationAccess xEnumerationAccess = xTextFieldsSupplier.getTextFields();
					// Goal containers are offered the goal container hierarchy as parents, rebuilt
					// from the document's fields for each range.
					EditPropsDialog.buildGCHierarchy(xEnumerationAccess);
					EditPropsDialog.show();
					if (EditPropsDialog.isOk() == true) {
						// One-element arrays receive the owner name, type and ID from getOwnerInfo.
						final String[] ownerName = new String[1];
						final String[] ownerType = new String[1];
						final int[] ownerId = new int[1];
						EditPropsDialog.getOwnerInfo(ownerName , ownerType , ownerId );

						final String gcName = EditPropsDialog.getNameOfElement();						
						// "GC" tags the marker as a goal container; the name is whatever the user
						// left in the dialog.
						Utils.markText( udkServMan 
								    , document
								    , textRange
								    , gcName
								    , "GC"
								    , ownerName[0]
								    , ownerType[0]
								    , ownerId[0]
								    , charBackColor);
					}
				}
			} catch (Exception e) {
				// Failures are only printed. Ranges after the failing one are not marked.
				e.printStackTrace();
			}
		}
	}
	
	public static int getTextBackgrColor() {
		return charBackColor;
	}
}
