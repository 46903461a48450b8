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
 * as a business rule container
 * 
 */
public class BusinessRuleContainerHandler {

	/**
	 * Background color that Utils.markText applies to every business rule container marked here.
	 * getTextBackgrColor returns the same value, so other code can match it.
	 */
	final static int charBackColor = 0xa0e8bffe;

	/***
	 * The script will be triggered when the user selects a text and clicks on to the toolbar button.
	 * The behavior of this script depends on the type of the requirements style:
	 *  - inline style: the script will highlight the text with its background color
	 *  - marker style: the script transforms the text into a comment
	 *  - hybrid style: the script transforms the text into a comment and highlights the text with its background color
	 * When the user selects a text, an marker dialog box is displayed in order to allow hin 
	 * to customize the properties of the marker.
	 * @param document
	 *            The document that is being processed.
	 */
	public static void trigger( XMultiServiceFactory   udkServMan 
			                  , XTextDocument          document
			                  , XFrame                 mainFrame ) {

		// The selection is read from the frame's controller, so the command acts on whatever is
		// selected in that view.
		final XController xController = mainFrame.getController();

		final XSelectionSupplier xSelectionSupplier = (XSelectionSupplier) UnoRuntime
				.queryInterface(XSelectionSupplier.class, xController);

		final Object userSelection = xSelectionSupplier.getSelection();

		final XServiceInfo xServiceInfo = (XServiceInfo) UnoRuntime
				.queryInterface(XServiceInfo.class, userSelection);

		// Only a text selection is handled. Any other kind of selection fails this check and the
		// command does nothing, without a message.
		if (xServiceInfo.supportsService("com.sun.star.text.TextRanges")) {
			final XIndexAccess xIndexAccess = (XIndexAccess) UnoRuntime.queryInterface(XIndexAccess.class,
					userSelection);
			try {
				// With a multi-selection, each range gets its own dialog and its own marker.
				for (int i = 0; i < xIndexAccess.getCount(); i++) {
					final XTextRange textRange = (XTextRange) UnoRuntime.queryInterface(XTextRange.class,
							xIndexAccess.getByIndex(i));
					
					// An empty range ends the whole command. Ranges earlier in the selection keep
					// their markers and later ones are never visited.
					if( textRange.getString().equals(""))	 {
						JOptionPane.showMessageDialog( null, "You must select a text to tag", "Warning", JOptionPane.WARNING_MESSAGE);					
						return;
					}

					// Display the edit property dialog
					final String title = "Mark Business Rule Container";
					EditPropsDialog.create(title);								
					EditPropsDialog.setNameOfElement( Utils.getElementNameFromTextRange(textRange) );
					final XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, document);
					final XEnumerationAccess xEnumerationAccess = xTextFieldsSupplier.getTextFields();
					// Parent choices are rebuilt from the document's current text fields for each
					// range.
					EditPropsDialog.buildBRCHierarchy(xEnumerationAccess);
					EditPropsDialog.show();
					if (EditPropsDialog.isOk() == true) {
						// One-element arrays act as out parameters: getOwnerInfo writes the owner's
						// name, type and ID into slot 0.
						final String[] ownerName = new String[1];
						final String[] ownerType = new String[1];
						final int[] ownerId = new int[1];
						EditPropsDialog.getOwnerInfo(ownerName , ownerType , ownerId );

						final String brcName = EditPropsDialog.getNameOfElement();						
						// "BRC" is the kind tag stored with the marker; the other handlers pass
						// their own tag and color through this same call.
						Utils.markText( udkServMan 
								    , document
								    , textRange
								    , brcName
								    , "BRC"
								    , ownerName[0]
								    , ownerType[0]
								    , ownerId[0]
								    , charBackColor	);
					}
				} // end for
			} catch (Exception e) {
				// Any failure is only printed. The remaining ranges are skipped and the user sees
				// no message.
				e.printStackTrace();
			}			
		}
	}

	public static int getTextBackgrColor() {
		return charBackColor;
	}
}
