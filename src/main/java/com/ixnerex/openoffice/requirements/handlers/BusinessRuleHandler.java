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
 * This handler is triggered when the user clicks on the toolbar button to mark
 * a selected text as a business rule
 * 
 */
public class BusinessRuleHandler {

	/**
	 * Background color that Utils.markText applies to every business rule marked here;
	 * getTextBackgrColor returns the same value.
	 */
	final static int charBackColor = 0x0ae8bffe;

	/***
	 * Will be triggered when the user selects a text and clicks on to the
	 * toolbar button. The behavior of this script depends on the type of the
	 * requirements style: - inline style: the script will highlight the text
	 * with its background color - marker style: the script transforms the text
	 * into a comment - hybrid style: the script transforms the text into a
	 * comment and highlights the text with its background color When the user
	 * selects a text, an marker dialog box is displayed in order to allow hin
	 * to customize the properties of the marker.
	 * 
	 * @param document
	 *            The document that is being processed.
	 */
	public static void trigger( XMultiServiceFactory  udkServMan
			                 , XTextDocument          document
			                 , XFrame                 mainFrame ) {

		// The selection comes from the frame's controller, so the command works on the current
		// selection in that view.
		final XController xController = mainFrame.getController();

		final XSelectionSupplier xSelectionSupplier = (XSelectionSupplier) UnoRuntime
				.queryInterface(XSelectionSupplier.class, xController);

		final Object userSelection = xSelectionSupplier.getSelection();

		final XServiceInfo xServiceInfo = (XServiceInfo) UnoRuntime
				.queryInterface(XServiceInfo.class, userSelection);

		// Only a text selection passes this check; for anything else the command silently does
		// nothing.
		if (xServiceInfo.supportsService("com.sun.star.text.TextRanges")) {
			final XIndexAccess xIndexAccess = (XIndexAccess) UnoRuntime.queryInterface(XIndexAccess.class,
					userSelection);
			try {
				// Each range of a multi-selection is tagged separately, each with its own dialog.
				for (int i = 0; i < xIndexAccess.getCount(); i++) {
					final XTextRange textRange = (XTextRange) UnoRuntime.queryInterface(XTextRange.class,
							xIndexAccess.getByIndex(i));
					
					// An empty range stops the whole command. Earlier ranges stay marked and later
					// ones are not processed.
					if( textRange.getString().equals(""))	 {
						JOptionPane.showMessageDialog( null, "You must select a text to tag", "Warning", JOptionPane.WARNING_MESSAGE);					
						return;
					}
					
					// Display the edit property dialog
					final String title = "Mark Business Rule";
					EditPropsDialog.create(title);								
					EditPropsDialog.setNameOfElement( Utils.getElementNameFromTextRange(textRange) );
					final XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, document);
					final XEnumerationAccess xEnumerationAccess = xTextFieldsSupplier.getTextFields();
					// Business rules are offered the business rule container hierarchy as parents,
					// re-read from the document for every range.
					EditPropsDialog.buildBRCHierarchy(xEnumerationAccess);
					EditPropsDialog.show();
					if (EditPropsDialog.isOk() == true) {
						// Single-slot arrays receive the owner name, type and ID from
						// getOwnerInfo.
						final String[] ownerName = new String[1];
						final String[] ownerType = new String[1];
						final int[] ownerId = new int[1];
						EditPropsDialog.getOwnerInfo(ownerName , ownerType , ownerId );

						final String rName = EditPropsDialog.getNameOfElement();						
						// "BR" tags the marker as a business rule; the name is the one left in the
						// dialog, not necessarily the one prefilled.
						Utils.markText( udkServMan 
								    , document
								    , textRange
								    , rName
								    , "BR"
								    , ownerName[0]
								    , ownerType[0]
								    , ownerId[0]
								    , charBackColor	);
					}
				}
			} catch (Exception e) {
				// Failures are only printed, and any ranges not yet processed are left unmarked.
				e.printStackTrace();
			}
		}
	}

	public static int getTextBackgrColor() {
		return charBackColor;
	}
}
