package com.ixnerex.openoffice.requirements.handlers;

import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextField;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;

/* ____________________________________________________________________
*  Class: HighlightHandler
*  Description: it is executed when the Highlight button is clicked.
*               This highlights the text of every marker in the colour
*               of its type, and leaves the annotations' visibility
*               as it is.
*  ____________________________________________________________________
*/
public class HighlightHandler 
{
    public static void trigger(XMultiServiceFactory msf, XTextDocument textDoc, XFrame xframe)
    {
        try {
            // gets the fields of the current text document
            XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, 
                                                                                                     textDoc);
            XEnumerationAccess xEnumerationAccess = xTextFieldsSupplier.getTextFields();
            XEnumeration xEnumeration = xEnumerationAccess.createEnumeration();            
            while (xEnumeration.hasMoreElements()) {
                XTextField xTextField = (XTextField)UnoRuntime.queryInterface(XTextField.class, 
                        											          xEnumeration.nextElement());
                XServiceInfo xInfo = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, 
                        												     xTextField);
                // if current field is an annotation
                if (xInfo.supportsService("com.sun.star.text.TextField.Annotation")) {
                    Utils.highlightText(textDoc, xTextField, true);
                }
            }
        } catch (com.sun.star.uno.Exception ex) {
            System.out.println("Exception caught in [HighlightHandler.trigger]: " + ex.getMessage());
        }
    }
}
