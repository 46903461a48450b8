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
 * as a goal       
 * 
 */
public class GoalHandler {

	/**
	 * Background color that Utils.markText applies to every goal marked here; getTextBackgrColor
	 * returns the same value.
	 */
	final static int charBackColor = 0xf9e7cc;

	/***
	 * This script will be triggered when the user selects a text and clicks on the toolbar button.
	 * The behavior of this script depends on the type of the requirements style:
	 * - inline style: the script will highlight the text with its background color (0xf9e7cc)
	 * - marker style: the script transforms the text into a comment
	 * - hybrid style: the script transforms the text into a comment and highlights the text with its background color
	 * When the user selects a text, an marker dialog box is displayed in order to allow hin 
	 * to customize the properties of the marker.
	 * 
	 * @param document
	 *            The document that is being processed.
	 */
	public static void trigger( XMultiServiceFactory   udkServMan
			                  , XTextDocument          document
			                  , XFrame                 mainFrame ) {

		// The selection is taken from the frame's controller, so the current selection in that
		// view is tagged.
		final XController xController = mainFrame.getController();

		final XSelectionSupplier xSelectionSupplier = (XSelectionSupplier) UnoRuntime
				.queryInterface(XSelectionSupplier.class, xController);

		final Object userSelection = xSelectionSupplier.getSelection();

		final XServiceInfo xServiceInfo = (XServiceInfo) UnoRuntime
				.queryInterface(XServiceInfo.class, userSelection);

		// Only a text selection continues; otherwise the command does nothing and shows nothing.
		if (xServiceInfo.supportsService("com.sun.star.text.TextRanges")) {

			final XIndexAccess xIndexAccess = (XIndexAccess) UnoRuntime.queryInterface(XIndexAccess.class,
					userSelection);

			try {
				// Each range of a multi-selection is handled on its own, with one dialog per
				// range.
				for (int i = 0; i < xIndexAccess.getCount(); i++) {
					final XTextRange textRange = (XTextRange) UnoRuntime.queryInterface(XTextRange.class,
							xIndexAccess.getByIndex(i));
					
					// One empty range ends the command for the whole selection. Earlier ranges
					// stay marked.
					if( textRange.getString().equals(""))	 {
						JOptionPane.showMessageDialog( null, "You must select a text to tag", "Warning", JOptionPane.WARNING_MESSAGE);					
						return;
					}
					
					// Display the edit property dialog
					final String title = "Mark Goal";
					EditPropsDialog.create(title);								
					EditPropsDialog.setNameOfElement( Utils.getElementNameFromTextRange(textRange) );
					final XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, document);
					final XEnumerationAccess xEnumerationAccess = xTextFieldsSupplier.getTextFields();
					// Goals are offered the goal container hierarchy as parents, the same list
					// GoalContainerHandler builds.
					EditPropsDialog.buildGCHierarchy(xEnumerationAccess);
					EditPropsDialog.show();
					if (EditPropsDialog.isOk() == true) {
						// Single-slot arrays receive the owner name, type and ID from
						// getOwnerInfo.
						final String[] ownerName = new String[1];
						final String[] ownerType = new String[1];
						final int[] ownerId = new int[1];
						EditPropsDialog.getOwnerInfo(ownerName , ownerType , ownerId );

						final String gName = EditPropsDialog.getNameOfElement();						
						// "GOAL" is the kind tag stored with the marker, passed together with this
						// handler's color.
						Utils.markText( udkServMan 
								    , document
								    , textRange
								    , gName
								    , "GOAL"
								    , ownerName[0]
								    , ownerType[0]
								    , ownerId[0]
								    , charBackColor	);
					}
				}
			} catch (Exception e) {
				// Errors are only printed, and the remaining ranges stay unmarked.
				e.printStackTrace();
			}
		}
	}

	public static int getTextBackgrColor() {
		return charBackColor;
	}
}
