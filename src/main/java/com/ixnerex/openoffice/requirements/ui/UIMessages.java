package com.ixnerex.openoffice.requirements.ui;

/**
 * Texts shared by the dialogs of the add-in.
 */
public class UIMessages {

	// Alert messages used in dialog windows
	public static final String alertWindowTitle = "Warning";
	public static final String errorWindowTitle = "Error";
	public static final String alertText= "You must select a text to tag";
	public static final String alertDeleteMarker= "This is not a tagged text";
	
	// Messages used in the XML generation dialog window
	public static final String xmlGeneratedConfText = "The generation of the xml file is done.";
	/**
	 * Shown followed by a newline and the exception message.
	 */
	public static final String xmlGeneratedErrorText = "The generation of the xml failed.";
	
}
