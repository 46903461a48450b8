package com.ixnerex.openoffice.requirements.handlers;

import com.ixnerex.openoffice.requirements.ui.HierarchyWindow;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextDocument;

/** _______________________________________________________________
    Class: ReqHierarchyHandler
    Description: calls the HierarchyWindow class
    ________________________________________________________________
 */
public class ReqHierarchyHandler 
{
	/**
	 * Opens the hierarchy window for the given document; msf and xframe are not used here.
	 */
	public static void trigger(XMultiServiceFactory msf, XTextDocument textDoc, XFrame xframe) 
	{
        HierarchyWindow hierarchy = new HierarchyWindow(textDoc);
        try {
            // The window is built with textDoc before its model is built; if building fails, the
            // window is never made visible and only a message is printed.
            hierarchy.buildHierarchy();
            hierarchy.setVisible(true);
        } catch (com.sun.star.uno.Exception ex) {
            System.out.println("Exception caught in [ReqHierarchyHandler.handler]:");
            System.out.println(ex.getMessage());
        }
	}
}
