/*
 * Hides document annotations and removes the highlighting from their text. The handler reads the
 * controller's ShowAnnotations view setting and acts only when it is true. It switches the setting
 * off, then enumerates every text field of the document and passes each annotation field to
 * Utils.highlightText with false. When annotations are already hidden, the call does nothing, so
 * highlighting is not removed a second time.
 */
package com.ixnerex.openoffice.requirements.handlers;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextField;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.view.XViewSettingsSupplier;

/**
 * This SCRIPT is triggered when the user clicks on the corresponding button in the 
 * main toolbar of the requirements environment in order to hide the annotations (markers)
 * and remove the highlighting of their text
 *  
 */
public class HideMarkersHandler {

	public static void trigger( XMultiServiceFactory udkServMan 
			                  , XTextDocument        document
			                  , XFrame               mainFrame ) {
		
			final XController xController = mainFrame.getController();
			final XViewSettingsSupplier xViewSettingsSupplier = (XViewSettingsSupplier) UnoRuntime.queryInterface( XViewSettingsSupplier.class , xController);
			final XPropertySet xPropertySet =  xViewSettingsSupplier.getViewSettings();
			
			try {
					final Object showAnnotationsObj = xPropertySet.getPropertyValue( "ShowAnnotations" );
					final Boolean showAnnotations = (Boolean) showAnnotationsObj;
					if( showAnnotations.booleanValue() == true ) {
						// The setting is changed before the fields are walked, so a UNO exception
						// during the walk leaves annotations hidden while fields not yet reached
						// keep their highlighting.
						xPropertySet.setPropertyValue( "ShowAnnotations" , new Boolean(false) );
						
						// Process all markers
						final XTextFieldsSupplier xTextFieldsSupplier   = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, document );
						final XEnumerationAccess  xFieldEnumerationAccess = xTextFieldsSupplier.getTextFields();
						final XEnumeration        xFieldEnumeration       = xFieldEnumerationAccess.createEnumeration();
			    		while( xFieldEnumeration.hasMoreElements() ) {
			    			final Object fieldObject = xFieldEnumeration.nextElement();
			    			final XTextField xTextField = (XTextField) UnoRuntime.queryInterface( XTextField.class, fieldObject );
			    			final XServiceInfo xServiceInfo = (XServiceInfo) UnoRuntime.queryInterface( com.sun.star.lang.XServiceInfo.class, xTextField );
			    			// Fields of any other service are skipped; only annotation fields are
			    			// passed to highlightText.
			    			if (xServiceInfo.supportsService("com.sun.star.text.TextField.Annotation")) {
			    				Utils.highlightText( document  , xTextField , false );
			    			}
			    		}
			    		
					}  
			} catch( com.sun.star.uno.Exception e ) {
					// Only UNO exceptions are caught; the error goes to the console and no message
					// is shown to the user.
					System.out.println("Exception caught in [HideMarkersHandler.handler] !" );
					e.printStackTrace();
			}
		
	}
}
