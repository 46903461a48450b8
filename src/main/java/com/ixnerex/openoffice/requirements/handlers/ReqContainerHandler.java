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
 * This handler is triggered when the user clicks on the toolbar button to 
 * mark a selected text as a requirement container
 * 
 * 
 */
public class ReqContainerHandler {

	/**
	 * Background color that Utils.markText applies to every requirement container. It is public,
	 * and getTextBackgrColor returns the same value.
	 */
	public final static int charBackColor = 0xf7caba;

	/***
	 * this script will be triggered when the user selects a text and clicks on to the toolbar button.
	 * The behavior of this script depends on the type of the requirements style:
	 * - inline style: the script will highlight the text with its background color
	 * - marker style: the script transforms the text into a comment
	 * - hybrid style: the script transforms the text into a comment and highlights the text with its background color
	 * When the user selects a text, an marker dialog box is displayed in order to allow him 
	 * to customize the properties of the marker.
	 * @param document
	 *            The document that is being processed.
	 */
	public static void trigger( XMultiServiceFactory  udkServMan 
			                  , XTextDocument         document
			                  , XFrame                mainFrame ) {
		
		// The selection is read from the frame's controller, so the current selection in that view
		// is what gets tagged.
		final XController xController = mainFrame.getController();

		final XSelectionSupplier xSelectionSupplier = (XSelectionSupplier) UnoRuntime
				.queryInterface(XSelectionSupplier.class, xController);

		final Object userSelection = xSelectionSupplier.getSelection();

		final XServiceInfo xServiceInfo = (XServiceInfo) UnoRuntime
				.queryInterface(XServiceInfo.class, userSelection);

		// Only a text selection is handled; any other selection is ignored silently.
		if (xServiceInfo.supportsService("com.sun.star.text.TextRanges")) {
			final XIndexAccess xIndexAccess = (XIndexAccess) UnoRuntime.queryInterface(XIndexAccess.class,
					userSelection);
			try {
				// A multi-selection yields several ranges, each marked separately with its own
				// dialog.
				for (int i = 0; i < xIndexAccess.getCount(); i++) {
					final XTextRange textRange = (XTextRange) UnoRuntime.queryInterface(XTextRange.class,
							xIndexAccess.getByIndex(i));
					
					// An empty range stops the whole command. Ranges earlier in the selection keep
					// their markers and later ones are skipped.
					if( textRange.getString().equals(""))	 {
						JOptionPane.showMessageDialog( null, "You must select a text to tag", "Warning", JOptionPane.WARNING_MESSAGE);					
						return;
					}
					
					// Display the edit property dialog
					final String title = "Mark requirement container";
					EditPropsDialog.create(title);								
					EditPropsDialog.setNameOfElement( Utils.getElementNameFromTextRange(textRange) );
					final XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, document);
					final XEnumerationAccess xEnumerationAccess = xTextFieldsSupplier.getTextFields();
					// Requirement containers are offered the requirement container hierarchy as
					// parents, re-read from the document for every range.
					EditPropsDialog.buildRCHierarchy(xEnumerationAccess);
					EditPropsDialog.show();
					if (EditPropsDialog.isOk() == true) {
						// One-element arrays act as out parameters filled by getOwnerInfo.
						final String[] ownerName = new String[1];
						final String[] ownerType = new String[1];
						final int[] ownerId = new int[1];
						EditPropsDialog.getOwnerInfo(ownerName , ownerType , ownerId );

						final String rcName = EditPropsDialog.getNameOfElement();						
						// "RC" tags the marker as a requirement container, together with this
						// handler's color.
						Utils.markText( udkServMan  
								    , document
								    , textRange
								    , rcName
								    , "RC"
								    , ownerName[0]
								    , ownerType[0]
								    , ownerId[0]
								    , charBackColor	);
					}
				}
			} catch (com.sun.star.uno.Exception e) {
				// Unlike most sibling handlers, only UNO exceptions are caught here, so runtime
				// exceptions leave the method uncaught.
				e.printStackTrace();
			}
		}
	}
	public static int getTextBackgrColor() {
		return charBackColor;
	}

}
