/*
 * Connects the office's toolbar commands to the requirement-tagging handlers. The office asks
 * __getComponentFactory for a factory by implementation name, and only _ReqToolbar's name gets
 * one; __writeRegistryServiceInfo registers that same name with its single service name. Each
 * _ReqToolbar instance records the desktop's current frame and document when it is created. Every
 * trigger call then passes them, with a service factory taken from that document, to the handler
 * chosen by the command name.
 */
package com.ixnerex.openoffice.requirements.ui;

import com.ixnerex.openoffice.requirements.handlers.BusinessRuleContainerHandler;
import com.ixnerex.openoffice.requirements.handlers.BusinessRuleHandler;
import com.ixnerex.openoffice.requirements.handlers.DeleteMarkerHandler;
import com.ixnerex.openoffice.requirements.handlers.DictHandler;
import com.ixnerex.openoffice.requirements.handlers.EditPropertyHandler;
import com.ixnerex.openoffice.requirements.handlers.GenerateXmlFileHandler;
import com.ixnerex.openoffice.requirements.handlers.GoalContainerHandler;
import com.ixnerex.openoffice.requirements.handlers.GoalHandler;
import com.ixnerex.openoffice.requirements.handlers.HideMarkersHandler;
import com.ixnerex.openoffice.requirements.handlers.HighlightHandler;
import com.ixnerex.openoffice.requirements.handlers.ReqContainerHandler;
import com.ixnerex.openoffice.requirements.handlers.ReqHandler;
import com.ixnerex.openoffice.requirements.handlers.ReqHierarchyHandler;
import com.ixnerex.openoffice.requirements.handlers.ShowMarkersHandler;
import com.ixnerex.openoffice.requirements.handlers.TermHandler;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleComponentFactory;
import com.sun.star.lib.uno.helper.Factory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.task.XJobExecutor;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

public class ReqToolbar {

	// Version of the component
	public static final String version = "0.5";


    /**
     * Any name other than the nested class's implementation name yields null, so the office gets
     * no factory for it.
     */
    public static XSingleComponentFactory __getComponentFactory(String stringName) {

        XSingleComponentFactory component_factory = null;
        if (stringName.equals(_ReqToolbar.class.getName())) {
            component_factory = Factory.createComponentFactory(_ReqToolbar.class, _ReqToolbar.getServiceNames());
        }
        return component_factory;
    }
    
    
	/**
	 * Uses the same implementation name and service list as the factory, so registration and
	 * lookup agree.
	 */
	public static boolean __writeRegistryServiceInfo(XRegistryKey regKey) {

        return Factory.writeRegistryServiceInfo(_ReqToolbar.class.getName(), _ReqToolbar.getServiceNames(), regKey);
    }
	

	/**
	 * Runs the toolbar commands for one document. Its document and frame are fixed when it is
	 * constructed, so switching to another window later does not change which document it acts on.
	 */
	public static class _ReqToolbar extends WeakBase implements XJobExecutor, XServiceInfo {
		
		// Name of the service
		private static final String __serviceName = "com.ixnerex.openoffice.requirements.ui.ReqToolbar";

		  private XTextDocument xTextDoc = null;
		  private XMultiServiceFactory msf = null;
		  private XFrame  xFrame = null;

		// Retrieves the current frame and text document from the desktop
	    public _ReqToolbar(XComponentContext context) {
	    	// If the desktop cannot be reached, the stack trace is printed and the frame and
	    	// document fields stay null.
	    	try {
	            Object oDesktop = context.getServiceManager().createInstanceWithContext("com.sun.star.frame.Desktop", context);
	            XDesktop xDesktop = (XDesktop) UnoRuntime.queryInterface(XDesktop.class, oDesktop);
	            xFrame = xDesktop.getCurrentFrame();
				XComponent xDoc = xDesktop.getCurrentComponent();
				// queryInterface yields null when the current component is not a text document,
				// for example a spreadsheet.
				xTextDoc = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, xDoc);
	        } catch (Exception e) {
				e.printStackTrace( System.err );
	        }
	    }
	    
	    // Routine to launch the handler associated to the trigger
	    public void trigger(String name){
	    	// The service factory is taken from the stored document on every call and handed to
	    	// the chosen handler.
	    	msf = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class, xTextDoc);
	    	
	        // Matching is exact and case-sensitive. Each name reaches at most one handler, and an
	        // unknown name does nothing. The command name MaskMarkers is served by
	        // HideMarkersHandler.
	        if (name.equals("ReqContainer")) ReqContainerHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("Req")) ReqHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("Dict")) DictHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("Term")) TermHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("GoalContainer")) GoalContainerHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("Goal")) GoalHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("BusinessRuleContainer")) BusinessRuleContainerHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("BusinessRule")) BusinessRuleHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("EditProperties")) EditPropertyHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("DeleteMarker")) DeleteMarkerHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("RequirementHierarchy")) ReqHierarchyHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("GenerateXmlFile")) GenerateXmlFileHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("ShowMarkers")) ShowMarkersHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("MaskMarkers")) HideMarkersHandler.trigger(msf, xTextDoc, xFrame);
	        if (name.equals("Highlight")) HighlightHandler.trigger(msf, xTextDoc, xFrame);
	    } 
	    
		/**
		 * Does nothing, because all state comes from the constructor.
		 */
		public void initialize(Object[] arg0) throws com.sun.star.uno.Exception {
		}

		public String[] getSupportedServiceNames() {
			return getServiceNames();
		}
		
		/**
		 * Builds a new one-element array on each call.
		 */
		public static String[] getServiceNames() {
			String[] sSupportedServiceNames = new String[1];
			sSupportedServiceNames[0] = __serviceName ;
			return sSupportedServiceNames;
		}

		@Override
		public boolean supportsService(String sService) {
		        return sService.equals( __serviceName );
		}

		public String getImplementationName() {
			// Java names a nested class by joining the outer and inner names with a dollar sign,
			// so this differs from the service name. __getComponentFactory compares against this
			// value.
			return _ReqToolbar.class.getName();
		}
	}

   
}
