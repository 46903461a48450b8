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

/* __________________________________________________________________________
*  Class: ReqHandler
*  Description: each time the button is pressed, it checks whether it has a
*               text range current selection. Then, the user is prompted for
*               a requirement chapter where we should put the selection.
*  __________________________________________________________________________
*/
public class ReqHandler 
{
    /**
     * Marks every non-empty range of the current selection as a requirement, asking once per range
     * for the owning element through the shared EditPropsDialog.
     */
    public static void trigger(XMultiServiceFactory msf, XTextDocument textDoc, XFrame xframe) 
    {
        XController xController = xframe.getController();
        XSelectionSupplier xSelSupplier = (XSelectionSupplier)UnoRuntime.queryInterface(XSelectionSupplier.class, 
                                                                                        xController);
        // gets the current selection as XInterface.
        Object oRanges = xSelSupplier.getSelection();
        
        XServiceInfo xInfo = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, oRanges);
        // Only a text selection is handled; any other kind of selection leaves this method without
        // doing anything.
        if (xInfo.supportsService("com.sun.star.text.TextRanges")) {
            // Retrieve text ranges interface
            XIndexAccess xTextRanges = (XIndexAccess)UnoRuntime.queryInterface(XIndexAccess.class, 
                                                                               oRanges);
            try {
            	// For each text range of current selection
                for (int i = 0; i < xTextRanges.getCount(); i++) {
                    XTextRange xTextRange = (XTextRange)UnoRuntime.queryInterface(XTextRange.class, 
                            													  xTextRanges.getByIndex(i));
                    // gets the string value of the current text range
                    String value = xTextRange.getString();
                    // if selection is an empty text
                    if (value.equals("")) {
                        // One empty range aborts the whole loop, so ranges after it stay unmarked
                        // while ranges before it keep their marks.
                        JOptionPane.showMessageDialog(null, "You must select a text to tag", 
                        								    "Warning", 
                        								    JOptionPane.WARNING_MESSAGE);
                        return;
                    } else {
                    	// creates EditPropsDialog If it has not been created yet
                        EditPropsDialog.create("Mark Requirement");
                        
                        // sets text of conforming textfield of the Edit Name
                    	// Properties Dialog
                        EditPropsDialog.setNameOfElement(Utils.getElementNameFromTextRange(xTextRange));
                        
                        // builds requirements tree for the three-element combo
                        XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier)
                        		UnoRuntime.queryInterface(XTextFieldsSupplier.class, 
                        							      textDoc);
                        XEnumerationAccess xEnumerationAccess = xTextFieldsSupplier.getTextFields();
                        // The owner list is rebuilt from the document's current text fields for
                        // every range, so it includes marks made for earlier ranges in this same
                        // loop.
                        EditPropsDialog.buildRCHierarchy(xEnumerationAccess);
                        
                        // shows the Edit Name Properties Dialog
                        EditPropsDialog.show();
                      
                        // If user pressed OK button
                        if(EditPropsDialog.isOk()) {
                            // gets information of the owner element
                            String ownerElemName[] = new String[1];
                            // One-element arrays serve as out parameters that getOwnerInfo fills
                            // in; only index 0 is read.
                            String ownerElemType[] = new String[1];
                            int ownerElemId[] = new int[1];
                            EditPropsDialog.getOwnerInfo(ownerElemName, 
                            								 ownerElemType, 
                            								 ownerElemId);
                            // marks the selection with a requirement
                            Utils.markText(msf, textDoc, xTextRange, 
                                           EditPropsDialog.getNameOfElement(), 
                                           "REQUIREMENT",
                                           ownerElemName[0], 
                                           ownerElemType[0], 
                                           ownerElemId[0], 
                                           charBackColor);
                        }
                    }
                }
            } catch (Exception e) {
            	// Any failure stops the remaining ranges; marks already applied to earlier ranges
            	// are kept.
            	e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the fixed colour that trigger passes to Utils.markText for requirement marks.
     */
    public static int getTextBackgrColor() {
        return ReqHandler.charBackColor;
    }
    
    // constants
    static final int charBackColor = 0xc4c6d9; // background colour of marked requirements
}
