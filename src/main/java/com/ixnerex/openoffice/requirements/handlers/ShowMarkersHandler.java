package com.ixnerex.openoffice.requirements.handlers;

import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextDocument;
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
        XController xController = xframe.getController();
        XViewSettingsSupplier xViewSettings = (XViewSettingsSupplier)UnoRuntime.queryInterface(XViewSettingsSupplier.class, 
                                                                                               xController);
        XPropertySet xPropertySet = xViewSettings.getViewSettings();            
        try {
            // Reads the view's current ShowAnnotations setting as a Boolean.
            if (!((Boolean)xPropertySet.getPropertyValue("ShowAnnotations")).booleanValue()) {
                xPropertySet.setPropertyValue("ShowAnnotations", new Boolean(true));

                // then every tagged text gets the colour of its type
                HighlightHandler.trigger(msf, textDoc, xframe);
            }
        } catch (com.sun.star.uno.Exception ex) {
            System.out.println("Exception caught in [HideMarkersHandler.handler]: " + ex.getMessage());
        }
    }
}
