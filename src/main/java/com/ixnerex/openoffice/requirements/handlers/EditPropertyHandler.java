package com.ixnerex.openoffice.requirements.handlers;

import com.sun.star.frame.XFrame;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextDocument;

/**
 * This script allows the user to edit the property associated with a 
 * marker when the user selects a marker and clicks on the toolbar button.
 * 
 */
public class EditPropertyHandler {

	/***
	 * Edits the property of the currently selected marker.
	 * 
	 * @param udkServMan
	 *            The service factory
	 * @param document
	 *            The current document
	 */
	public static void trigger( XMultiServiceFactory udkServMan 
			                  , XTextDocument        document
			                  , XFrame               mainFrame  ) {
		try { 
			
			// udkServMan and mainFrame are not used here. Utils.editProperty locates the marker
			// from the document, and only UNO exceptions are caught.
			Utils.editProperty( document  );

		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}
	}
}
