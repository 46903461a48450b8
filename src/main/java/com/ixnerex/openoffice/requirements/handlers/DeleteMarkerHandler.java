package com.ixnerex.openoffice.requirements.handlers;

import com.sun.star.frame.XFrame;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextDocument;

/**
 * This scripts remove a marker without removing the content 
 * when the user selects a marker and clicks on the toolbar button.
 * 
 */ 
public class DeleteMarkerHandler {

	public static void trigger( XMultiServiceFactory udkServMan 
			                  , XTextDocument        document
			                  , XFrame               mainFrame ) {
		// udkServMan and mainFrame are not used; Utils.deleteMarker works from the document alone,
		// and only UNO exceptions are caught and printed.
		try {
			// Remove the marker element

			Utils.deleteMarker( document  );

		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}
	}

}
