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

/* ____________________________________________________________________
*  Class: ShowMarkersHandler
*  Description: it is executed when the ShowMarkers button is clicked.
*               This take care of putting visible the annotations of 
*               linked fields to requirements (in Req, Dict or Term
*               containers). 
*  ____________________________________________________________________
*/
public class ShowMarkersHandler 
{
    /**
     * Turns annotation display on and highlights every annotation field, but only if display was
     * off; when it is already on, nothing is re-highlighted.
     */
    public static void trigger(XMultiServiceFactory msf, XTextDocument textDoc, XFrame xframe)
    {
        XController xModel = xframe.getController();
        XViewSettingsSupplier xViewSettings = (XViewSettingsSupplier)UnoRuntime.queryInterface(XViewSettingsSupplier.class, 
                                                                                               xModel);
        XPropertySet xPropertySet = xViewSettings.getViewSettings();            
        try {
            // Reads the view's current ShowAnnotations setting as a Boolean.
            if (!((Boolean)xPropertySet.getPropertyValue("ShowAnnotations")).booleanValue()) {
                xPropertySet.setPropertyValue("ShowAnnotations", new Boolean(true));
                
                // gets the fields of the current text document
                XTextFieldsSupplier xtextfieldssupplier = (XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, 
                                                                                                         textDoc);
                XEnumerationAccess xenumerationaccess = xtextfieldssupplier.getTextFields();
                XEnumeration xenumeration = xenumerationaccess.createEnumeration();            
                // All text fields of the document are walked; any field that is not an annotation
                // is skipped.
                while (xenumeration.hasMoreElements()) {
                    XTextField xtextfield = (XTextField)UnoRuntime.queryInterface(XTextField.class, 
                            											          xenumeration.nextElement());
                    XServiceInfo xInfo = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, 
                            												     xtextfield);
                    // if current field is an annotation
                    if (xInfo.supportsService("com.sun.star.text.TextField.Annotation")) {
                        // Passing true requests the highlighted state for this annotation.
                        Utils.highlightText(textDoc, xtextfield, true);
                    }
                }
            }
        } catch (com.sun.star.uno.Exception ex) {
            System.out.println("Exception caught in [HideMarkersHandler.handler]: " + ex.getMessage());
        }
    }
}
