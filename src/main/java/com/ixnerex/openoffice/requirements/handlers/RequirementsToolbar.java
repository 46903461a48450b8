package com.ixnerex.openoffice.requirements.handlers;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexContainer;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XLayoutManager;
import com.sun.star.frame.XModel;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.script.provider.XScriptContext;
import com.sun.star.text.XTextDocument;
import com.sun.star.ui.ItemType;
import com.sun.star.ui.XUIElement;
import com.sun.star.ui.XUIElementSettings;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;

/* ___________________________________________________________________________
    Class: RequirementsToolbar
    Description: this class sets up the requirements toolbar using OpenOffice
                 service 'UIElement'.
                 A toolbar is a kind of UIElement, which have a set of
                 attributes accessed by the method com.sun.star.ui.XUIElementSettings.getSettings().
                 This method returns an com.sun.star.container.XIndexContainer
    ___________________________________________________________________________
 */
public class RequirementsToolbar 
{     
    // command URLs of the toolbar buttons, run by the job executor ReqToolbar
    static final String reqContCommandURL  = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?ReqContainer";
    /**
     * Each URL names the job executor's service; the query part is the command name that its
     * trigger dispatches to a handler, so renaming a command requires changing its URL.
     */
    static final String reqCommandURL = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?Req";
    static final String dictCommandURL = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?Dict";
    static final String termCommandURL = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?Term";
    static final String deleteMarkerCommandURL = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?DeleteMarker";
    static final String showMarkersCommandURL = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?ShowMarkers";
    static final String hideMarkersCommandURL = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?MaskMarkers";
    static final String reqHierarchyCommandURL = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?RequirementHierarchy";
    static final String generateXmlCommandURL = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?GenerateXmlFile";
    static final String editPropertyCommandURL = 
    			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?EditProperties";
	static final String highlightCommandURL = 
			"service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?Highlight";
    
    
    /*  With this handler we get the current document model and the desktop
     *  from the script context, then create the requirements toolbar
     */
    public static void handler(XScriptContext xScriptContext) 
    {
    	// gets the document model
        XModel xModel = xScriptContext.getDocument();  
        // These static fields are overwritten on every call, so they always refer to the document
        // of the most recent invocation.
        textDoc = (XTextDocument)UnoRuntime.queryInterface(XTextDocument.class, xModel);
        msf = (XMultiServiceFactory)UnoRuntime.queryInterface(XMultiServiceFactory.class, textDoc);
        
        // gets the desktop object from the context 
        XDesktop xDesktop = xScriptContext.getDesktop();
        // Without a desktop no toolbar is built, although textDoc and msf have already been set.
        if (xDesktop != null) 
        	// creates the requirements toolbar populated with our buttons
        	createToolbar(xDesktop);
	}
     
    // creates the requirements toolbar populated with our buttons
    static void createToolbar(XDesktop xDesktop)
    {
        // The toolbar is attached to the desktop's current frame, not to a frame looked up from
        // xModel.
        XFrame oFrame = xDesktop.getCurrentFrame();
        XPropertySet oAppProperties = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, oFrame);
        XLayoutManager lm = null;
        try {
            // The layout manager comes from the frame's LayoutManager property; if reading it
            // fails, no toolbar is built.
            lm = (XLayoutManager)UnoRuntime.queryInterface(XLayoutManager.class, oAppProperties.getPropertyValue("LayoutManager"));
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        
        // Creates a dockable element
        String toolbarname = "private:resource/toolbar/mytoolbar";
        lm.createElement(toolbarname);
		
        // gets the requirements toolbar
        XUIElement xelement = lm.getElement(toolbarname);
        
        // accesses the toolbar attributes
        XUIElementSettings xuiElemSettings = (XUIElementSettings)UnoRuntime.queryInterface(XUIElementSettings.class, xelement);
        
        // inserts the items
        try {
        	// Each index equals the number of items inserted before it, so every item is appended
        	// in this order; a toolbar built before has its items replaced. An index beyond the
        	// current count throws, which skips the later items and showElement.
        	createToolbarItem(xuiElemSettings, reqContCommandURL, "Req container", 0);
        	createToolbarItem(xuiElemSettings, reqCommandURL, "Req", 1);
        	createToolbarItem(xuiElemSettings, dictCommandURL, "Dict", 2);
        	createToolbarItem(xuiElemSettings, termCommandURL, "Term", 3);
        	createToolbarItem(xuiElemSettings, deleteMarkerCommandURL, "Delete marker", 4);
        	createToolbarItem(xuiElemSettings, showMarkersCommandURL, "Show markers", 5);
        	createToolbarItem(xuiElemSettings, hideMarkersCommandURL, "Hide markers", 6);
        	createToolbarItem(xuiElemSettings, reqHierarchyCommandURL, "Req Hierarchy", 7);
        	createToolbarItem(xuiElemSettings, generateXmlCommandURL, "Generate Xml file", 8);
        	createToolbarItem(xuiElemSettings, editPropertyCommandURL, "Edit property", 9);
        	createToolbarItem(xuiElemSettings, highlightCommandURL, "Highlight", 10);
        	// The toolbar is shown only after all items are inserted; any earlier exception leaves
        	// it hidden.
        	lm.showElement(toolbarname);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    // prints the settings of every toolbar item
    static void showSettings(XUIElementSettings uiElemSettings) 
    	throws com.sun.star.lang.IllegalArgumentException, 
    		   com.sun.star.lang.IndexOutOfBoundsException, 
    		   WrappedTargetException
    {
    	// With null settings nothing is printed.
    	if (null == uiElemSettings)
            return;

        // Passing true asks for a writable settings container.
        XIndexContainer c = (XIndexContainer)UnoRuntime.queryInterface(XIndexContainer.class, uiElemSettings.getSettings(true));
        
        // Prints the item count, then each item's property name/value pairs with a blank line
        // after each item.
        System.out.println(c.getCount());
        
        for (int i=0; i<c.getCount(); i++) {
            // Each toolbar item is stored as a PropertyValue array.
            PropertyValue[] props = (PropertyValue[])AnyConverter.toObject(PropertyValue[].class, 
                                                                           c.getByIndex(i));
            for (int j=0; j<props.length; j++)
                System.out.println(props[j].Name + ":" + props[j].Value);
            
            System.out.println();
        }
    }
    
    // creates the toolbar item
    static void createToolbarItem(XUIElementSettings uiElemSettings, 
                                  String commandUrl, String menuLabel, int index) 
    	throws WrappedTargetException, 
    		   com.sun.star.lang.IndexOutOfBoundsException, 
    		   com.sun.star.lang.IllegalArgumentException 
    {
        // positions of the item properties
    	final int WITH_COMMAND_URL = 0;
        // Array slots for the four item properties; they must stay below the array length of 4.
        final int WITH_LABEL       = 1;
        final int WITH_TYPE        = 2; 
        final int WITH_IS_VISIBLE  = 3;
        
        PropertyValue[] aPropertyValueSeq = new PropertyValue[4];
        
        for (int i=0; i<aPropertyValueSeq.length; i++)
            aPropertyValueSeq[i] = new PropertyValue();
        
        aPropertyValueSeq[WITH_COMMAND_URL].Name  = "CommandURL";
        aPropertyValueSeq[WITH_COMMAND_URL].Value = commandUrl;
        
        aPropertyValueSeq[WITH_LABEL].Name  = "Label";
        aPropertyValueSeq[WITH_LABEL].Value = menuLabel;
        
        aPropertyValueSeq[WITH_TYPE].Name  = "Type";
        // The Type and IsVisible values are the same for every button; only CommandURL and Label
        // vary.
        aPropertyValueSeq[WITH_TYPE].Value = new Integer(ItemType.DEFAULT);
     
        aPropertyValueSeq[WITH_IS_VISIBLE].Name = "IsVisible";
        aPropertyValueSeq[WITH_IS_VISIBLE].Value = new Boolean(true);

        // get container of settings from uiElemSettings
        XIndexContainer c = (XIndexContainer)UnoRuntime.queryInterface(XIndexContainer.class, uiElemSettings.getSettings(true));
        
        // changing the settings prperty
        if (index < c.getCount())
        	c.replaceByIndex(index, aPropertyValueSeq);
        else
        	c.insertByIndex(index, aPropertyValueSeq);
        // The changed container is written back after every insert, so the next createToolbarItem
        // call reads a container that already holds this item.
        uiElemSettings.setSettings(c);
    }
    
    // member attributes
    static XTextDocument textDoc = null; // current text document
    /**
     * Service factory obtained from the document in handler; it stays null until handler has run.
     */
    static XMultiServiceFactory msf = null;
}
