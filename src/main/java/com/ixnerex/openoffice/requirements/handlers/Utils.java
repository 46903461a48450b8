package com.ixnerex.openoffice.requirements.handlers;

import com.ixnerex.openoffice.requirements.model.ReqHierarchyModel;
import com.ixnerex.openoffice.requirements.model.ReqNode;
import com.ixnerex.openoffice.requirements.ui.EditPropsDialog;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.document.XDocumentInfo;
import com.sun.star.document.XDocumentInfoSupplier;
import com.sun.star.frame.XController;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XText;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextField;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextRangeCompare;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XRefreshable;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
* This class is used as a container for all the most widely used utilities :
*	Utils.markText(), Utils.getDocumentTitle()...
*/
public class Utils
{		
	/************************************************************************	
	*						VARIABLES to constants								*
	*************************************************************************/

	
	// the tag used to identify the text for the description of a model element.
	// the description is generally put at the end of the comment, in order to parse easily
	private static String descrTag = "Description:";
	
	// Marker for comments. The modified text still exists in the document.
	private static String commentMarker = "`";

	
	public static void markText (XMultiServiceFactory xMSF,
										XTextDocument xTextDocument,
										XTextRange xTextRange,
										String tagName,			// the name of the element
										String elementType,		// type of the element (RC, REQUIREMENT ...)
										String ownerName,		// to know which one this item belong to
										String ownerType,
										int ownerId,
										int backgColor)
	throws com.sun.star.uno.Exception
	{
		String elemForHuman = elementType;

		// People don't know the term "RC"
		if (elementType.equals("RC"))
			elemForHuman = "group";

		String typeAbbr = ownerType.toUpperCase();

		// We must convert the 'group' -> 'RC' otherwise 
		// it won't be found when looking for the owner
		if (typeAbbr.equals("GROUP"))
			typeAbbr = "RC";

		String sOwnerID = "";
		// A Root owner gets no OwnerID part, and getOwnerIdFromComment then returns -1.
		if (!ownerName.equals("Root"))
			sOwnerID = " OwnerID(" + typeAbbr + ownerId + ")";

		// IDs are counted over annotations whose Author equals the upper-cased type. elementType
		// is stored unchanged as Author, so the two agree only when it is already upper case.
		int elemID = Utils.getNextIndex(xTextDocument, elementType.toUpperCase());

		String sComment = "The name of this " + elemForHuman.toLowerCase() + " is '"
					+ tagName + "'.\nIt will be generated under the "
					+ ownerName + " " + ownerType + ".";

		// With type REQUIREMENT, ID 5 and owner group 2 this appends "[ID(REQUIREMENT5)
		// OwnerID(RC2)]". getIdFromComment and getOwnerIdFromComment read these back.
		sComment += "[" + "ID(" + elementType + "" + elemID + ")" + sOwnerID + "]\n";
		sComment += "***\n";
		// The description must come last: getDescriptionFromComment takes everything after this
		// tag.
		sComment += descrTag;
		sComment += xTextRange.getString();

		// now we need to create the annotation
		XTextField textField = Utils.createAnnotation(xMSF, sComment, elementType);
		// When the annotation cannot be created, the range is neither recoloured nor wrapped in
		// markers.
		if (null != textField)
		{
			// update annotation anchor content
			Integer backup = getDefaultTextCharBackColor(xTextDocument);
			XPropertySet xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(
										XPropertySet.class, xTextRange);
			xRangePropSet.setPropertyValue("CharBackColor", new Integer(backgColor));
			
			// absorb=true replaces the selected text with the same text wrapped in markers, with
			// line feeds replaced. deleteMarker, updateComment and highlightText find the run
			// boundaries through these markers.
			xTextDocument.getText().insertString(xTextRange, commentMarker + removeLineFeed(xTextRange.getString()) + commentMarker, true);
	    	setDefaultTextCharBackColor(xTextDocument, backup);
    	   		
   			// The annotation is anchored at the end of the range, right after the closing marker.
   			// highlightText and getAnnotation depend on that position.
   			xTextDocument.getText().insertTextContent(xTextRange.getEnd(),
   												  textField,
   												  false);
    	}
	}

	private static void insertText(XTextDocument xTextDocument, XTextRange xTextRange, String text) throws com.sun.star.uno.Exception {
       	if(text.indexOf(10)>=0) {
       		// The range is cleared first because each token is inserted without absorbing.
       		xTextRange.setString("");
  			// Empty tokens are skipped, so "a\n\nb" becomes "a", break, "b", break: runs of line
  			// feeds collapse to one paragraph break, and a break always follows the last token.
  			StringTokenizer tok = new StringTokenizer (text,	"\n",	false);
  			while (tok.hasMoreTokens()) {
				String token = tok.nextToken();
				xTextDocument.getText().insertString(xTextRange, token, false);
	   			xTextDocument.getText().insertControlCharacter(xTextRange, com.sun.star.text.ControlCharacter.PARAGRAPH_BREAK, false);
  			}
       	}
       	else
       		xTextDocument.getText().insertString(xTextRange, text, true);
	}

	/**
	 * Every line feed (code 10) becomes character code 2, so the re-inserted text holds no line
	 * feed.
	 */
	private static String removeLineFeed(String s) {
		if(s.indexOf(10)>=0)
			s = s.replace((char)10, (char)2);
		return s;
	}
	
	/**
	 * Reads the character back colour at the start of the view cursor, not at the marked range.
	 */
	private static Integer getDefaultTextCharBackColor(XTextDocument xTextDocument) throws com.sun.star.uno.Exception {
    	XController controller = xTextDocument.getCurrentController();
		XTextViewCursorSupplier viewCursorSupplier = (XTextViewCursorSupplier)UnoRuntime.queryInterface(XTextViewCursorSupplier.class, controller);
		XTextViewCursor viewCursor = viewCursorSupplier.getViewCursor();
		XText text = viewCursor.getText();
		XTextCursor xTextCursor = text.createTextCursorByRange(viewCursor.getStart());
	 	XPropertySet xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xTextCursor.getStart());
	 	return (Integer)(xRangePropSet.getPropertyValue("CharBackColor"));    		
	}
	
	/**
	 * Writes to the start of the view cursor, the same position getDefaultTextCharBackColor reads.
	 */
	private static void setDefaultTextCharBackColor(XTextDocument xTextDocument, Integer color) throws com.sun.star.uno.Exception {
    	XController controller = xTextDocument.getCurrentController();
		XTextViewCursorSupplier viewCursorSupplier = (XTextViewCursorSupplier)UnoRuntime.queryInterface(XTextViewCursorSupplier.class, controller);
		XTextViewCursor viewCursor = viewCursorSupplier.getViewCursor();
		XText text = viewCursor.getText();
		XTextCursor xTextCursor = text.createTextCursorByRange(viewCursor.getStart());
	 	XPropertySet xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xTextCursor.getStart());
	 	xRangePropSet.setPropertyValue("CharBackColor", color);
	}

	/**
	 * Build the RC hierarchy from the flat structure retrieved from the OO Writer document 
	 *
	*/
	public static void buildRCHierarchy (XEnumerationAccess xFieldsAccess,
										 ReqHierarchyModel hierarchyModel,
										 ReqNode rootNode,
										 boolean reqMode)
	throws UnknownPropertyException, WrappedTargetException, NoSuchElementException
	{
		// use a dictionary to store the orphan subtrees
		SubTreesContainer orphanTrees = new SubTreesContainer();
					 	
		// Enumerate the text fields of the document
		XEnumeration xFieldsEnum = xFieldsAccess.createEnumeration();
	
		// Fields arrive in enumeration order, so a child can come before its owner. The orphan
		// pool holds such elements until their owner shows up.
		while (xFieldsEnum.hasMoreElements())
		{			
			XTextField textField = (XTextField)UnoRuntime.queryInterface(XTextField.class, xFieldsEnum.nextElement());
			
			XServiceInfo xSI = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, textField);
			
			// Process only the annotations ! The document might have some other fields
			if (xSI.supportsService("com.sun.star.text.TextField.Annotation"))
			{
				XPropertySet xProps = (XPropertySet)
					UnoRuntime.queryInterface(XPropertySet.class, textField);
				
				// Get the content of the annotation. It MUST have a special format,
				// otherwise we skip this one
				String annotContent = (String)xProps.getPropertyValue("Content");
				
				// Get the type of this Annotation, can be RC or REQUIREMENT
				// In reqMode we are looking only for RC fields...
				String elementType = (String)xProps.getPropertyValue("Author");
			
				if (elementType.equals("RC") || elementType.equals("REQUIREMENT"))
				{						
					// In requirement mode only RC containers are built, so the tree holds groups
					// only.
					if (true == reqMode && !elementType.equals("RC"))
						continue;				
						
					// node type: RC_NODE for RC, R_NODE for REQUIREMENT
					int nodeType = ReqNode.RC_NODE;
					
					if (elementType.equals("REQUIREMENT"))
						nodeType = ReqNode.R_NODE;
									
					// get info from the comment of the document
					int elementID = getIdFromComment(annotContent, elementType);
					// Owner IDs always refer to an RC, because markText turns a "group" owner type
					// into RC. -1 means no OwnerID, as for Root.
					int ownerID   = getOwnerIdFromComment(annotContent, "RC");
					String eltName	= getNameFromComment(annotContent);
					String eltDescr	= getDescriptionFromComment(annotContent);		
				
					// create an internal element
					ReqNode elem = new ReqNode (nodeType, elementID);
					elem.setName(eltName);
					elem.setDescription(eltDescr);
						
					// look for the owner parent in the hierarchy
					ReqNode parent = hierarchyModel.findRCParent (rootNode, ownerID);
					
					if (null != parent)
					{
						// good place, link to this one. If the new one is a container,
						// then link the children from the orphan trees using the parent
						// The "parent" parameter is mandatory for the subtree linking function
						// to work
						elem.linkToParent(parent);
						
						// Orphans are stored under "RC" plus the owner ID, so only an RC element
						// can match here. A REQUIREMENT key never does.
						if (orphanTrees.containsKey(elementType + elementID))
						{
							Vector children = orphanTrees.get(elementType + elementID);
							int size = children.size();
							
							for (int i=0; i<size; i++)
							{
								ReqNode child = (ReqNode)children.elementAt(i);
								child.linkToParent(elem);
								
								// optim tip:
								// There is no need to investigate through the orphan trees if this
								// node is not a container
								if (true == elem.isContainerNode())
									linkChildFromSubTrees(orphanTrees, child, child.getId());
							}
						}
					}
					else
					{
						// didn't find the parent into the existing hierarchy, look into the
						// pool of subtrees
						// We keep the subtrees separately, in case it appears that it is not 
						// the good place to put the subtree, then we need to check the last
						// place, which is the parent of the subtree
						
						boolean isPlaced = false;
						
						// Orphans are matched by ID number and only a container can be an owner.
						Enumeration e = orphanTrees.elements();
						while (e.hasMoreElements())
						{
							// check each children of each root on each subtree						
							Vector subtree = (Vector)e.nextElement();
							
							for (int i=0; i<subtree.size(); i++)
							{
								ReqNode rootInSubTree = (ReqNode)subtree.elementAt(i);
								
								if (rootInSubTree.getId() == ownerID && rootInSubTree.isContainerNode())
								{
									// found the good place. Link the new node to the subtree root
									elem.linkToParent(rootInSubTree);
										
									// no need to go further, we know the right place										
									isPlaced = true;
									break;			// inner loop
								}
							}
						}
						
						if (false == isPlaced)
						{
							// we are in lost, this element might be a subtree root... we store it and
							// we will see later if it is not a subtree (we'll check if it can be linked
							// back to the tree)
							orphanTrees.put("RC" + ownerID, elem);
						}
					}			// we are in lost
				}
			}		// is an annotation
		}		// end of loop on all fields
	}	// end of "buildRCHierarchy" fct



	/**
	 * Build the DICT hierarchy from the flat structure retrieved from the OO Writer document 
	 *
	*/
	public static void buildDictHierarchy (XEnumerationAccess xFieldsAccess,
										 ReqHierarchyModel hierarchyModel,
										 ReqNode rootNode,
										 boolean dictMode)
	throws UnknownPropertyException, WrappedTargetException, NoSuchElementException
	{
		// use a dictionary to store the orphan subtrees
		SubTreesContainer orphanTrees = new SubTreesContainer();
					 	
		// Enumerate the text fields of the document
		XEnumeration xFieldsEnum = xFieldsAccess.createEnumeration();
	
		while (xFieldsEnum.hasMoreElements())
		{			
			XTextField textField = (XTextField)UnoRuntime.queryInterface(XTextField.class, xFieldsEnum.nextElement());
			
			XServiceInfo xSI = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, textField);
			
			// Process only the annotations ! The document might have some other fields
			if (xSI.supportsService("com.sun.star.text.TextField.Annotation"))
			{
				XPropertySet xProps = (XPropertySet)
					UnoRuntime.queryInterface(XPropertySet.class, textField);
				
				// Get the content of the annotation. It MUST have a special format,
				// otherwise we skip this one
				String annotContent = (String)xProps.getPropertyValue("Content");
				
				// Get the type of this Annotation, can be DICTIONARY or TERM
				// In dictMode we are looking only for DICTIONARY fields...
				String elementType = (String)xProps.getPropertyValue("Author");
			
				if (elementType.equals("DICTIONARY") || elementType.equals("TERM"))
				{						
					// In dictionary mode only DICTIONARY containers are built.
					if (true == dictMode && !elementType.equals("DICTIONARY"))
						continue;				
						
					// node type: D_NODE for DICTIONARY, T_NODE for TERM
					int nodeType = ReqNode.D_NODE;
					
					if (elementType.equals("TERM"))
						nodeType = ReqNode.T_NODE;
									
					// get info from the comment of the document
					int elementID = getIdFromComment(annotContent, elementType);
					// Owner IDs always refer to a DICTIONARY. -1 means no OwnerID.
					int ownerID   = getOwnerIdFromComment(annotContent, "DICTIONARY");
					String eltName	= getNameFromComment(annotContent);
					String eltDescr	= getDescriptionFromComment(annotContent);		
				
					// create an internal element
					ReqNode elem = new ReqNode (nodeType, elementID);
					elem.setName(eltName);
					elem.setDescription(eltDescr);
						
					// look for the owner parent in the hierarchy
					ReqNode parent = hierarchyModel.findDictParent (rootNode, ownerID);
					
					if (null != parent)
					{
						// good place, link to this one. If the new one is a container,
						// then link the children from the orphan trees using the parent
						// The "parent" parameter is mandatory for the subtree linking function
						// to work
						elem.linkToParent(parent);
						
						if (orphanTrees.containsKey(elementType + elementID))
						{
							Vector children = orphanTrees.get(elementType + elementID);
							int size = children.size();
							
							for (int i=0; i<size; i++)
							{
								ReqNode child = (ReqNode)children.elementAt(i);
								child.linkToParent(elem);
								
								// optim tip:
								// There is no need to investigate through the orphan trees if this
								// node is not a container
								if (true == elem.isContainerNode())
									linkChildFromSubTrees(orphanTrees, child, child.getId());
							}
						}
					}
					else
					{
						// didn't find the parent into the existing hierarchy, look into the
						// pool of subtrees
						// We keep the subtrees separately, in case it appears that it is not 
						// the good place to put the subtree, then we need to check the last
						// place, which is the parent of the subtree
						
						boolean isPlaced = false;
						
						Enumeration e = orphanTrees.elements();
						while (e.hasMoreElements())
						{
							// check each children of each root on each subtree						
							Vector subtree = (Vector)e.nextElement();
							
							for (int i=0; i<subtree.size(); i++)
							{
								ReqNode rootInSubTree = (ReqNode)subtree.elementAt(i);
								
								if (rootInSubTree.getId() == ownerID && rootInSubTree.isContainerNode())
								{
									// found the good place. Link the new node to the subtree root
									elem.linkToParent(rootInSubTree);
										
									// no need to go further, we know the right place										
									isPlaced = true;
									break;			// inner loop
								}
							}
						}
						
						if (false == isPlaced)
						{
							// we are in lost, this element might be a subtree root... we store it and
							// we will see later if it is not a subtree (we'll check if it can be linked
							// back to the tree)
							orphanTrees.put("DICTIONARY" + ownerID, elem);
						}
					}			// we are in lost
				}
			}		// is an annotation
		}		// end of loop on all fields
	}	// end of "buildDictHierarchy" fct







	/**
	 * Build the GC hierarchy from the flat structure retrieved from the OO Writer document 
	 *
	*/
	public static void buildGCHierarchy (XEnumerationAccess xFieldsAccess,
										 ReqHierarchyModel hierarchyModel,
										 ReqNode rootNode,
										 boolean gcMode)
	throws UnknownPropertyException, WrappedTargetException, NoSuchElementException
	{
		// use a dictionary to store the orphan subtrees
		SubTreesContainer orphanTrees = new SubTreesContainer();
					 	
		// Enumerate the text fields of the document
		XEnumeration xFieldsEnum = xFieldsAccess.createEnumeration();
	
		while (xFieldsEnum.hasMoreElements())
		{			
			XTextField textField = (XTextField)UnoRuntime.queryInterface(XTextField.class, xFieldsEnum.nextElement());
			
			XServiceInfo xSI = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, textField);
			
			// Process only the annotations ! The document might have some other fields
			if (xSI.supportsService("com.sun.star.text.TextField.Annotation"))
			{
				XPropertySet xProps = (XPropertySet)
					UnoRuntime.queryInterface(XPropertySet.class, textField);
				
				// Get the content of the annotation. It MUST have a special format,
				// otherwise we skip this one
				String annotContent = (String)xProps.getPropertyValue("Content");
				
				// Get the type of this Annotation, can be GC or GOAL
				// In gcMode we are looking only for GC fields...
				String elementType = (String)xProps.getPropertyValue("Author");
			
				if (elementType.equals("GC") || elementType.equals("GOAL"))
				{						
					// In gcMode only GC containers are built.
					if (true == gcMode && !elementType.equals("GC"))
						continue;				
						
					// node type: GC_NODE for GC, G_NODE for GOAL
					int nodeType = ReqNode.GC_NODE;
					
					if (elementType.equals("GOAL"))
						nodeType = ReqNode.G_NODE;
									
					// get info from the comment of the document
					int elementID = getIdFromComment(annotContent, elementType);
					int ownerID   = getOwnerIdFromComment(annotContent, "GC");
					String eltName	= getNameFromComment(annotContent);
					String eltDescr	= getDescriptionFromComment(annotContent);		
				
					// create an internal element
					ReqNode elem = new ReqNode (nodeType, elementID);
					elem.setName(eltName);
					elem.setDescription(eltDescr);
						
					// look for the owner parent in the hierarchy
					ReqNode parent = hierarchyModel.findGCParent (rootNode, ownerID);
					
					if (null != parent)
					{
						// good place, link to this one. If the new one is a container,
						// then link the children from the orphan trees using the parent
						// The "parent" parameter is mandatory for the subtree linking function
						// to work
						elem.linkToParent(parent);
						
						if (orphanTrees.containsKey(elementType + elementID))
						{
							Vector children = orphanTrees.get(elementType + elementID);
							int size = children.size();
							
							for (int i=0; i<size; i++)
							{
								ReqNode child = (ReqNode)children.elementAt(i);
								child.linkToParent(elem);
								
								// optim tip:
								// There is no need to investigate through the orphan trees if this
								// node is not a container
								if (true == elem.isContainerNode())
									linkChildFromSubTrees(orphanTrees, child, child.getId());
							}
						}
					}
					else
					{
						// didn't find the parent into the existing hierarchy, look into the
						// pool of subtrees
						// We keep the subtrees separately, in case it appears that it is not 
						// the good place to put the subtree, then we need to check the last
						// place, which is the parent of the subtree
						
						boolean isPlaced = false;
						
						Enumeration e = orphanTrees.elements();
						while (e.hasMoreElements())
						{
							// check each children of each root on each subtree						
							Vector subtree = (Vector)e.nextElement();
							
							for (int i=0; i<subtree.size(); i++)
							{
								ReqNode rootInSubTree = (ReqNode)subtree.elementAt(i);
								
								if (rootInSubTree.getId() == ownerID && rootInSubTree.isContainerNode())
								{
									// found the good place. Link the new node to the subtree root
									elem.linkToParent(rootInSubTree);
										
									// no need to go further, we know the right place										
									isPlaced = true;
									break;			// inner loop
								}
							}
						}
						
						if (false == isPlaced)
						{
							// we are in lost, this element might be a subtree root... we store it and
							// we will see later if it is not a subtree (we'll check if it can be linked
							// back to the tree)
							orphanTrees.put("GC" + ownerID, elem);
						}
					}			// we are in lost
				}
			}		// is an annotation
		}		// end of loop on all fields
	}	// end of "buildGCHierarchy" fct


	/**
	 * Build the BRC hierarchy from the flat structure retrieved from the OO Writer document 
	 *
	*/
	public static void buildBRCHierarchy (XEnumerationAccess xFieldsAccess,
										 ReqHierarchyModel hierarchyModel,
										 ReqNode rootNode,
										 boolean brMode)
	throws UnknownPropertyException, WrappedTargetException, NoSuchElementException
	{
		// use a dictionary to store the orphan subtrees
		SubTreesContainer orphanTrees = new SubTreesContainer();
					 	
		// Enumerate the text fields of the document
		XEnumeration xFieldsEnum = xFieldsAccess.createEnumeration();
	
		while (xFieldsEnum.hasMoreElements())
		{			
			XTextField textField = (XTextField)UnoRuntime.queryInterface(XTextField.class, xFieldsEnum.nextElement());
			
			XServiceInfo xSI = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, textField);
			
			// Process only the annotations ! The document might have some other fields
			if (xSI.supportsService("com.sun.star.text.TextField.Annotation"))
			{
				XPropertySet xProps = (XPropertySet)
					UnoRuntime.queryInterface(XPropertySet.class, textField);
				
				// Get the content of the annotation. It MUST have a special format,
				// otherwise we skip this one
				String annotContent = (String)xProps.getPropertyValue("Content");
				
				// Get the type of this Annotation, can be BRC or BR
				// In brMode we are looking only for BRC fields...
				String elementType = (String)xProps.getPropertyValue("Author");
			
				if (elementType.equals("BRC") || elementType.equals("BR"))
				{						
					// In brMode only BRC containers are built.
					if (true == brMode && !elementType.equals("BRC"))
						continue;				
						
					// node type: BRC_NODE for BRC, BR_NODE for BR
					int nodeType = ReqNode.BRC_NODE;
					
					if (elementType.equals("BR"))
						nodeType = ReqNode.BR_NODE;
									
					// get info from the comment of the document
					int elementID = getIdFromComment(annotContent, elementType);
					int ownerID   = getOwnerIdFromComment(annotContent, "BRC");
					String eltName	= getNameFromComment(annotContent);
					String eltDescr	= getDescriptionFromComment(annotContent);		
				
					// create an internal element
					ReqNode elem = new ReqNode (nodeType, elementID);
					elem.setName(eltName);
					elem.setDescription(eltDescr);
						
					// look for the owner parent in the hierarchy
					ReqNode parent = hierarchyModel.findBRCParent (rootNode, ownerID);
					
					if (null != parent)
					{
						// good place, link to this one. If the new one is a container,
						// then link the children from the orphan trees using the parent
						// The "parent" parameter is mandatory for the subtree linking function
						// to work
						elem.linkToParent(parent);
						
						if (orphanTrees.containsKey(elementType + elementID))
						{
							Vector children = orphanTrees.get(elementType + elementID);
							int size = children.size();
							
							for (int i=0; i<size; i++)
							{
								ReqNode child = (ReqNode)children.elementAt(i);
								child.linkToParent(elem);
								
								// optim tip:
								// There is no need to investigate through the orphan trees if this
								// node is not a container
								if (true == elem.isContainerNode())
									linkChildFromSubTrees(orphanTrees, child, child.getId());
							}
						}
					}
					else
					{
						// didn't find the parent into the existing hierarchy, look into the
						// pool of subtrees
						// We keep the subtrees separately, in case it appears that it is not 
						// the good place to put the subtree, then we need to check the last
						// place, which is the parent of the subtree
						
						boolean isPlaced = false;
						
						Enumeration e = orphanTrees.elements();
						while (e.hasMoreElements())
						{
							// check each children of each root on each subtree						
							Vector subtree = (Vector)e.nextElement();
							
							for (int i=0; i<subtree.size(); i++)
							{
								ReqNode rootInSubTree = (ReqNode)subtree.elementAt(i);
								
								if (rootInSubTree.getId() == ownerID && rootInSubTree.isContainerNode())
								{
									// found the good place. Link the new node to the subtree root
									elem.linkToParent(rootInSubTree);
										
									// no need to go further, we know the right place										
									isPlaced = true;
									break;			// inner loop
								}
							}
						}
						
						if (false == isPlaced)
						{
							// we are in lost, this element might be a subtree root... we store it and
							// we will see later if it is not a subtree (we'll check if it can be linked
							// back to the tree)
							orphanTrees.put("BRC" + ownerID, elem);
						}
					}			// we are in lost
				}
			}		// is an annotation
		}		// end of loop on all fields
	}	// end of "buildBRCHierarchy" fct




	public static void iterateComments (XTextDocument xTextDocument) throws com.sun.star.uno.Exception {
		String annotation = null;
		
     	// Enumerate the text fields of the document
 		XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, xTextDocument);
 		XEnumerationAccess xEnum= xTextFieldsSupplier.getTextFields();
 		XEnumeration xFieldsEnum = xEnum.createEnumeration();

 		while (xFieldsEnum.hasMoreElements())
		{			
			XTextField textField = (XTextField)UnoRuntime.queryInterface(XTextField.class, xFieldsEnum.nextElement());
			
			XServiceInfo xSI = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, textField);
			
			// Process only the annotations ! The document might have some other fields
			if (xSI.supportsService("com.sun.star.text.TextField.Annotation")) {
				// dummy placeholder trappable in debugger
				XTextRange anchor = textField.getAnchor();
			}
		}
	}

	public static void iterateBookmarks (XTextDocument xTextDocument) throws com.sun.star.uno.Exception {
	}
	
	/**
	 * The Author property holds the element type, not a person. The build methods and
	 * getMaxExistingIndex filter on it.
	 */
	public static XTextField createAnnotation (XMultiServiceFactory xMSF, String sComment, String author) throws com.sun.star.uno.Exception {
		Object  xField = null;
        
   		try {
	   		// create a text field Annotation
	    	xField = xMSF.createInstance("com.sun.star.text.TextField.Annotation");
			XTextField xAnnotation = (XTextField)UnoRuntime.queryInterface(XTextField.class, xField);		
	
			XPropertySet xPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xAnnotation);
	
			// Set the content of the annotation
			xPropertySet.setPropertyValue("Content", sComment);
	
			// The author holds the element type
			xPropertySet.setPropertyValue("Author", author);
	       
			return xAnnotation; 
   		}
   		catch (com.sun.star.uno.Exception cue) {
			// Any UNO failure gives null; callers must check before inserting the field.
			return null;
  		}
	}

	public static String getDocumentTitle(XTextDocument xTextDocument) throws com.sun.star.uno.Exception { 
		// Get the document's properties
		XDocumentInfoSupplier xDIS = (XDocumentInfoSupplier)UnoRuntime.queryInterface(
												XDocumentInfoSupplier.class, xTextDocument);
			
		// Access the properties themselves
		XDocumentInfo xDI = xDIS.getDocumentInfo();    
		XPropertySet xDocumentProperties = (XPropertySet)UnoRuntime.queryInterface(
												XPropertySet.class, xDI);            
		return (String)xDocumentProperties.getPropertyValue("Title"); 
	}

	
	public static void removeAnnotation(XTextDocument xTextDocument, XTextRange xTextRange ) throws com.sun.star.uno.Exception {
		if (null == xTextDocument || null == xTextRange)
			return;
	}

	/**
	 * Tagged text is recognised only by its back colour. Two handlers with the same colour cannot
	 * be told apart, and text that happens to have one of these colours counts as tagged.
	 */
	private static boolean isAnnotatedText (int backgrColor) {
		return backgrColor == ReqContainerHandler.getTextBackgrColor() ||
				backgrColor == ReqHandler.getTextBackgrColor() ||
				backgrColor == DictHandler.getTextBackgrColor() ||
				backgrColor == TermHandler.getTextBackgrColor() ||
				backgrColor == GoalContainerHandler.getTextBackgrColor() ||
				backgrColor == GoalHandler.getTextBackgrColor() ||
				backgrColor == BusinessRuleContainerHandler.getTextBackgrColor() ||
				backgrColor == BusinessRuleHandler.getTextBackgrColor();
	}
	
	private static XTextViewCursor getTextViewCursor(XTextDocument xTextDocument) {
    	XController controller = xTextDocument.getCurrentController();
		XTextViewCursorSupplier viewCursorSupplier = (XTextViewCursorSupplier)UnoRuntime.queryInterface(XTextViewCursorSupplier.class, controller);
		XTextViewCursor viewCursor = viewCursorSupplier.getViewCursor();
		
		return viewCursor;
	}

	public static void deleteMarker(XTextDocument xTextDocument) throws com.sun.star.uno.Exception {
		XTextViewCursor viewCursor = getTextViewCursor(xTextDocument);
		XText text = viewCursor.getText();

		XTextCursor xTextCursor = text.createTextCursorByRange(viewCursor.getStart());
	 	XPropertySet xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xTextCursor.getStart());
	 	int backgrColor = ((Integer)xRangePropSet.getPropertyValue("CharBackColor")).intValue();
	 	
	 	if (!Utils.isAnnotatedText(backgrColor)) {
			JOptionPane.showMessageDialog(null, "This is not a tagged text", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
	 	}

		// Both cursors start at the view cursor. The colour read there decides how far the tagged
		// run extends each way.
		XTextCursor leftCursor = text.createTextCursorByRange(viewCursor.getStart());
		XTextCursor rightCursor = text.createTextCursorByRange(viewCursor.getStart());
		
		// check range to the left
		leftCursor.collapseToStart();
		short leftLength = 0;
		// A character counts as part of the run if it has the same back colour, or if it is the
		// comment marker even when its colour differs. The loop also ends at the start of the
		// text.
		while(leftCursor.goLeft((short)1, true)) {						
		 	xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, leftCursor.getStart());
		 	if (backgrColor != ((Integer)xRangePropSet.getPropertyValue("CharBackColor")).intValue() &&
		 			!leftCursor.getString().equals(commentMarker))
		 		break;
	 		leftCursor.collapseToStart();
		 	leftLength++;
		}
		// A stop on a character outside the run leaves it selected: the cursor goes back to the
		// opening marker, where it already is when the scan reached the start of the text.
		leftCursor.collapseToEnd();

		// check range to the right
        rightCursor.collapseToStart();
	 	short rightLength = 0;
	 	// Same rule as the left scan. rightLength counts characters from the view cursor up to the
	 	// end of the run.
	 	while(rightCursor.goRight((short)1, true)) {
		 	xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, rightCursor.getStart());
	 	 	if (backgrColor != ((Integer)xRangePropSet.getPropertyValue("CharBackColor")).intValue() &&
				!rightCursor.getString().equals(commentMarker))
	 			break;
			rightCursor.collapseToEnd();
	        rightLength++;
	 	}

	 	leftCursor.goRight((short)(leftLength + rightLength), true);
	 	int end = leftCursor.getString().length() - 1;
	 	// The first and last characters of the span are the markers. For "`abc`" with the cursor
	 	// after 'a', leftLength is 2, rightLength is 3, and s becomes "abc".
	 	String s = leftCursor.getString().substring(1, end);
   		leftCursor.setString("");
   		
   		getTextViewCursor(xTextDocument);
		XTextCursor xNewTextCursor = text.createTextCursorByRange(leftCursor.getStart());
	 	xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xNewTextCursor.getStart());
    	// The untagged text gets a white background. The annotation, anchored inside the span
    	// cleared above, is gone with it.
    	xRangePropSet.setPropertyValue("CharBackColor", new Integer(0xffffff));
		xNewTextCursor.getText().insertString (xNewTextCursor.getStart(), removeLineFeed(s), true);
	}

	
	public static void editProperty(XTextDocument xTextDocument)
	throws com.sun.star.uno.Exception
	{
		// check if selection is provided, otherwise popup a message
		XTextViewCursor viewCursor = getTextViewCursor(xTextDocument);
		// The colour is read at the start of the view cursor, so a selection that starts outside
		// the tagged run is rejected.
		XTextCursor xTextCursor = viewCursor.getText().createTextCursorByRange(viewCursor.getStart());
	 	XPropertySet xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xTextCursor.getStart());
	 	int backgrColor = ((Integer)xRangePropSet.getPropertyValue("CharBackColor")).intValue();
	 	
	 	if (!Utils.isAnnotatedText(backgrColor)) {
			JOptionPane.showMessageDialog(null, "You must select a text to tag", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
	 	}

	 	// This also collapses the current selection to the cursor.
	 	XTextField annotation = Utils.getAnnotation(xTextDocument, viewCursor);
	 	
	 	if(null == annotation) {
			System.out.println("Failed to find an annotation for the highlighted text !!!");
			return;
		}
		
      	// annotation located, get its content
		XPropertySet xProps = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, annotation);
		
		String annotContent = (String)xProps.getPropertyValue("Content");
		String elementType = (String)xProps.getPropertyValue("Author");

 		XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, xTextDocument);
 		XEnumerationAccess xFieldsAccess= xTextFieldsSupplier.getTextFields();
 		// The dialog that will be used to edit current properties
		//
		EditPropsDialog.create("Edit properties");
		// The dialog is filled before show(): name first, then the owner hierarchy, then the
		// current owner selection.
		EditPropsDialog.setNameOfElement(getNameFromComment(annotContent));
			
	 	// Build module hierarchy
		if (elementType.equals("RC") || elementType.equals("REQUIREMENT")) {
			EditPropsDialog.buildRCHierarchy(xFieldsAccess);
		}
		else if (elementType.equals("TERM") || elementType.equals("DICTIONARY")) {
			EditPropsDialog.buildDictHierarchy(xFieldsAccess);
		}
		else if (elementType.equals("GOAL") || elementType.equals("GC")) {
			EditPropsDialog.buildGCHierarchy(xFieldsAccess);
		}
		else if (elementType.equals("BR") || elementType.equals("BRC")) {
			EditPropsDialog.buildBRCHierarchy(xFieldsAccess);
		}

		
		// selects the combo box item that correspond to the existing
		// one (if exists)
		EditPropsDialog.selectNodeByName(getOwnerNameFromComment(annotContent));		
		
		EditPropsDialog.show();

		if (EditPropsDialog.isOk()) {
			// was ok, multiple choice can be done, so get only the selected
			// elements here
			String[] names = new String[1];
			String[] types = new String[1];
			int[] ids			= new int[1];
			
			EditPropsDialog.getOwnerInfo(names, types, ids);
			
			updateComment(viewCursor, annotation, elementType, EditPropsDialog.getNameOfElement(), names[0], types[0], ids[0]);
			
			// Update keywords list by refreshing the textfield
			((XRefreshable)UnoRuntime.queryInterface(XRefreshable.class, xFieldsAccess)).refresh();
							
		}
	}

	
	private static void updateComment(XTextViewCursor viewCursor
									, XTextField annotation
									, String elementType
									, String elementName
									, String ownerName
									, String ownerType
									, int ownerID)
	throws com.sun.star.uno.Exception
	{
		XText text = viewCursor.getText();

		XTextCursor xTextCursor = text.createTextCursorByRange(viewCursor.getStart());
	 	XPropertySet xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xTextCursor.getStart());
	 	int backgrColor = ((Integer)xRangePropSet.getPropertyValue("CharBackColor")).intValue();

		XTextCursor leftCursor = text.createTextCursorByRange(viewCursor.getStart());
		XTextCursor rightCursor = text.createTextCursorByRange(viewCursor.getStart());
		
		// check range to the left
		leftCursor.collapseToStart();
		short leftLength = 0;
		while(leftCursor.goLeft((short)1, true)) {						
		 	xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, leftCursor.getStart());
		 	if (backgrColor != ((Integer)xRangePropSet.getPropertyValue("CharBackColor")).intValue() &&
		 		!leftCursor.getString().equals(commentMarker))
    			break;
    		leftCursor.collapseToStart();
		 	leftLength++;
		}

		// check range to the right
	 	rightCursor.collapseToStart();
	 	short rightLength = 0;
	 	while (rightCursor.goRight((short)1, true)) {
		 	xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, rightCursor.getStart());
	 	 	if (backgrColor != ((Integer)xRangePropSet.getPropertyValue("CharBackColor")).intValue() &&
				!rightCursor.getString().equals(commentMarker))
	 			break;
			rightCursor.collapseToEnd();
	        rightLength++;
	 	}

	 	// The span is meant to start and end with the comment markers, which are stripped below.
	 	leftCursor.goRight((short)(leftLength + rightLength), true);
	 	int end = leftCursor.getString().length() - 1;
	 	String oldElementName = leftCursor.getString().substring(1, end);

		// We are dealing with RCs... using the "group" keyword
		String eltForHuman = elementType;
		if (elementType.equals("RC"))
			eltForHuman = "group";

		// build ID of the user dialog... replace any 'group' term in the
		// comment (for a field) by 'RC'
		String typeAbbr = ownerType.toUpperCase();

		if (typeAbbr.equals("GROUP"))
			typeAbbr = "RC";

		String sOwnerID		= "";			// no node (ex: REQUIREMENT/DICTIONARY under ROOT)

		if (!ownerName.equals("Root"))
			sOwnerID = " OwnerID(" + typeAbbr + ownerID + ")";

		XPropertySet xPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, annotation);
		// The element keeps its existing ID. Only the name, owner and description are rewritten.
		int annotID = Utils.getIdFromComment ((String)xPropertySet.getPropertyValue("Content"), elementType);
			
		String sComment = "The name of this " + eltForHuman.toLowerCase() + " is '" + elementName + "'.\n"
						+ "It will be generated under the " + ownerName + " " + ownerType + ".";
				
		String comment = sComment + "[" + "ID(" + elementType + "" + annotID + ")" + sOwnerID + "]" + "\n";
		comment += "***\n";
		comment += descrTag;
		// The description is replaced by the current marked text. Any description text typed into
		// the annotation by hand is lost.
		comment += oldElementName;

		// Author is written again with the same type, so the ID counting in getMaxExistingIndex
		// still finds this annotation.
		xPropertySet.setPropertyValue("Author",		elementType);
		xPropertySet.setPropertyValue("Content",	comment);
	}
	
	
	private static XTextField getAnnotation(XTextDocument xTextDocument, XTextViewCursor viewCursor) throws com.sun.star.uno.Exception {
		
		XTextField candidate = null;
		
		// create a cursor object.
		XText text = viewCursor.getText();		
		// Moving by 0 without expanding collapses the user's selection to the cursor, so only one
		// position is compared below.
		viewCursor.goRight((short)0, false);
		
	 	XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, xTextDocument);
	 	XEnumerationAccess xFieldsAccess = xTextFieldsSupplier.getTextFields();
	 	XEnumeration xFieldsEnum = xFieldsAccess.createEnumeration();
			
		// ------------------------------------
    	//  START iterating through annotations
		// ------------------------------------

		while (xFieldsEnum.hasMoreElements()) {
			XTextField textField = (XTextField)UnoRuntime.queryInterface(XTextField.class, xFieldsEnum.nextElement());
			XServiceInfo xSI = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, textField);
			if (xSI.supportsService("com.sun.star.text.TextField.Annotation")) {
	
				// Only annotations anchored in the same text as the cursor are candidates
				if(UnoRuntime.areSame(text, textField.getAnchor().getText())) {								
					XTextRange end = textField.getAnchor().getEnd();

				 	XTextRangeCompare xTextRangeCompare = (XTextRangeCompare)UnoRuntime.queryInterface(XTextRangeCompare.class, viewCursor.getText());
				 	// Keep annotations whose anchor ends after the cursor start
		    	 	if (xTextRangeCompare.compareRegionEnds(viewCursor.getStart(), end) == 1) {
		    	 		if (null == candidate)	
		    	 			candidate = textField;
		    	 		else {
		    	 			// Annotation anchor start comparison
		    	 			if (xTextRangeCompare.compareRegionStarts(candidate.getAnchor(), textField.getAnchor()) < 0)
		    	 				candidate = textField;
		    	 		}
		    	 	}
				}
			}
		}
			
		// null when no annotation in the same text ends after the cursor.
		return candidate;
	}

	public static String getElementNameFromTextRange (XTextRange xTextRange)
	{
		// The first word of the trimmed text: "  Login page " gives "Login".
		String elementName = xTextRange.getString().trim();
		int spaceIdx = elementName.indexOf(" ");
		
		if (spaceIdx >= 0)
			return elementName.substring(0, spaceIdx);
		
		return elementName;
	}
	
	/**
	 * Get next index available for a given document, in order to keep the element index
	 * independant of ordering on screen
	 *
	*/
	public static int getNextIndex(XTextDocument xTextDocument, String elementName)
	{
		// On a UNO failure the index stays 0, which can repeat an ID already in use.
		int index = 0;
		
		try
		{
			// return the highest index +1
			index = getMaxExistingIndex (xTextDocument, elementName);
		}
		catch (com.sun.star.uno.Exception e)
		{
			e.printStackTrace();
		}
		
		return index;
	}
	
	
	/**
	 * Creates a field master of the specified type `fmtype`, set content to `content`,
	 * refresh the document text fields and return the instanciated object or null
	 *
	*/
	public static XTextField createFieldMaster (XMultiServiceFactory xMSF, XTextDocument xTextDocument, String fmtype, String content) {
		try
		{	
			// fmtype is appended to the FieldMaster service name as given.
			Object xField = xMSF.createInstance("com.sun.star.text.FieldMaster." + fmtype);
			XTextField masterField = (XTextField)UnoRuntime.queryInterface(XTextField.class, xField);
			
			// now update its content			
			XPropertySet xProps = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, masterField);			
			xProps.setPropertyValue("Content", content);
			
			// Update keywords list by refreshing the textfield
			XEnumerationAccess fields = ((XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, xTextDocument)).getTextFields();
			((XRefreshable)UnoRuntime.queryInterface(XRefreshable.class, fields)).refresh();
							
			return masterField;
		}
		catch (com.sun.star.uno.Exception e)
		{
			System.out.println("Exception caught in createFieldMaster");
			// null on any UNO failure, including a failed refresh after the content was set.
			return null;
		}		
	}
	
	/**
	 * Content of field master 'fmtype'; the fields are not read yet,
	 * so an empty String is always returned
	*/
	public static String getFieldMasterContent (XTextDocument xTextDocument, String fmtype) throws com.sun.star.uno.Exception {
		String value = "";
     	
 		XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, xTextDocument);
 		XEnumerationAccess xFieldsAccess = xTextFieldsSupplier.getTextFields();
 		XEnumeration xFieldsEnum = xFieldsAccess.createEnumeration();

 		return value;
	}
		
	/**
	 * Retrieve the greater 'ID' number of 'elementType' from flat structure, plus one
	 *
	*/
	private static int getMaxExistingIndex (XTextDocument xTextDocument, String elementType)
	throws	WrappedTargetException,
			NoSuchElementException,
			UnknownPropertyException
	{
		// Starting at -1 makes the first ID of a type 0 when no annotation of that type exists
		// yet.
		int maxIndex = -1;
		int idx = -1;
		 
		String attribName	= "ID";
     	
     	// Enumerate the text fields of the document
 		XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, xTextDocument);
 		XEnumerationAccess xFieldsAccess= xTextFieldsSupplier.getTextFields();
 		XEnumeration xFieldsEnum = xFieldsAccess.createEnumeration();

		while (xFieldsEnum.hasMoreElements())
		{			
			XTextField textField = (XTextField)UnoRuntime.queryInterface(XTextField.class, xFieldsEnum.nextElement());
			
			XServiceInfo xSI = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, textField);
			
			// Process only the annotations ! The document might have some other fields
			if (xSI.supportsService("com.sun.star.text.TextField.Annotation"))
			{
				XPropertySet xProps = (XPropertySet)
					UnoRuntime.queryInterface(XPropertySet.class, textField);
				
				// Get the type of this Annotation
				// We are looking only for fields of the requested type...
				String author = (String)xProps.getPropertyValue("Author");
			
				// Only annotations whose Author equals elementType exactly are counted, so case
				// matters.
				if (author.equals(elementType))
				{						
					// Get the content of the annotation
					String annotContent = (String)xProps.getPropertyValue("Content");

					// retrieve the index into scanned comment					
					idx = annotContent.indexOf(attribName);
						
					if (idx >= 0)
					{
						// comment has index, get the max one
						int tagLen = (attribName + "(" + elementType).length();
						// The number ends at the first ')' anywhere in the content. A non-numeric
						// slice throws NumberFormatException, which is not caught here.
						int indx = Integer.parseInt(annotContent.substring (idx + tagLen, annotContent.indexOf(")")));
							
						if (indx >= maxIndex)
							maxIndex = indx;
					}
				}
			}		// is an annotation
	 	}
		// Highest existing ID plus one. IDs 0 and 3 give 4 regardless of their order in the
		// document.
		return maxIndex + 1;
	}


	/**
	 * Will link all the orphan children referenced by 'parentID' into this 'parent'.
	 *
	*/
	public static void linkChildFromSubTrees (SubTreesContainer orphanTrees,
											  ReqNode parent,
											  int parentID)
	{
		// The key must be built the way the build methods store orphans, a tag name followed by
		// the ID. Otherwise no children are found.
		String key = parent.getTagName() + parentID;
		
		if (orphanTrees.containsKey(key))
		{
			Vector children = orphanTrees.get(key);
			
			for (int i=0; i<children.size(); i++)				
				((ReqNode)children.elementAt(i)).linkToParent(parent);					
		}
		// then the orphans of every node below, at any depth
		for (int i=0; i<parent.getChildCount(); i++)
			linkChildFromSubTrees(orphanTrees, parent.getChildAt(i), parent.getChildAt(i).getId());
	}
	
	public static void highlightText(XTextDocument xTextDocument, XTextField xTextField, boolean enable) 
	throws com.sun.star.uno.Exception {
		// Get anchor of annotation field = text
		XTextRange xTextRange = xTextField.getAnchor();

		XTextCursor xTextCursor = xTextDocument.getText().createTextCursorByRange(xTextRange);
		// The anchor sits just after the closing marker, so this step and the collapse put the
		// cursor before that marker. The scan below then starts on the tagged text itself.
		xTextCursor.goLeft((short)1, true);
		xTextCursor.collapseToStart();

		short length = 0;
		// Walks left one character at a time until the opening marker. length counts only the
		// characters between the two markers.
		while(xTextCursor.goLeft((short)1, true)) {
			if(xTextCursor.getString().equals(commentMarker))
				break;
			length++;
			xTextCursor.collapseToStart();
		}
		// Also true when the scan stopped at the start of the text and that first character is a
		// marker.
		if(xTextCursor.getString().equals(commentMarker)) {
			xTextCursor.collapseToStart();
			xTextCursor.goLeft((short)1, true);
			length++;
		}
		// The selection spans the opening marker, the text and the closing marker; the extra step
		// left and length++ above cancel out. For five characters between markers, length is 6 and
		// the cursor moves 8 from one left of the opening marker, which selects 7 characters.
		xTextCursor.goRight((short)(length+2), true);
		
	 	// The new back colour is set on that selection, markers included.
	 	XPropertySet xRangePropSet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xTextCursor);
		if (false == enable) {
        	// 0xffffff is white. Disabling does not restore whatever colour was there before
        	// tagging.
        	xRangePropSet.setPropertyValue("CharBackColor", new Integer(0xffffff));
		}
		else {
			// get color from object being processed...
			String author =	(String)((XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xTextField)).getPropertyValue("Author");
			
			int backColor = 0;

			if (author.equals("RC"))
				backColor = ReqContainerHandler.getTextBackgrColor();
			else if (author.equals("REQUIREMENT"))
				backColor = ReqHandler.getTextBackgrColor();
			else if (author.equals("DICTIONARY"))
				backColor = DictHandler.getTextBackgrColor();
			else if (author.equals("TERM"))
				backColor = TermHandler.getTextBackgrColor();
			else if (author.equals("GC"))
				backColor = GoalContainerHandler.getTextBackgrColor();
			else if (author.equals("GOAL"))
				backColor = GoalHandler.getTextBackgrColor();
			else if (author.equals("BRC"))
				backColor = BusinessRuleContainerHandler.getTextBackgrColor();
			else if (author.equals("BR"))
				backColor = BusinessRuleHandler.getTextBackgrColor();
        	// The colour is set as markText set it, so that isAnnotatedText still knows the text. An
        	// Author outside the eight known types gets colour 0.
        	xRangePropSet.setPropertyValue("CharBackColor", new Integer(backColor));
		}
	}
	
	/**
	 * Get 'ID' or -1 if no found
	 *
	*/
	private static int getIdFromComment(String comment, String elementType)
	{
		int id = -1;
		// The first "ID" in the whole content is used. A name in quotes containing "ID" is met
		// before the bracketed tag.
		int idx = comment.indexOf("ID");
					
		if (idx >= 0)
		{
			// comment has an ID, parse its number
			String trimmed = comment.substring(idx);
			idx = trimmed.indexOf('(');							
			if(idx>=0) {
				// Characters up to the first digit are skipped. For "ID(REQUIREMENT5)
				// OwnerID(RC2)]" this leaves "5) OwnerID..." and the result is 5.
				trimmed = skipTagCharacters(trimmed, idx);
				idx = trimmed.indexOf(')');
				id = Integer.parseInt(trimmed.substring (0, idx));
			}
		}
		
		// -1 when there is no "ID" or no '(' after it. A '(' with no ')' after the digits throws
		// instead.
		return id;
	}
		
	private static String skipTagCharacters(String s, int from) {
		int l = s.length();
		for(int i = from; i<l; i++)
			if(Character.isDigit(s.charAt(i)))
				return s.substring(i);
		return s;
	}

	/**
	 * Get 'OwnerID'
	 *
	*/
	private static int getOwnerIdFromComment(String comment, String elementType)
	{
		int id = -1;
		int idx = comment.indexOf("OwnerID");
					
		if (idx >= 0)
		{
			// comment has an owner ID, parse its number
			String trimmed = skipTagCharacters(comment, idx);
			id = Integer.parseInt(trimmed.substring (0, trimmed.indexOf(')')));
		}
		
		// -1 when the owner is Root, since markText then writes no OwnerID.
		return id;
	}
	
	/**
	 * Get 'OwnerName', required to help the user during the edit process
	 *
	*/
	private static String getOwnerNameFromComment(String comment)
	{
		// we have to find "under the" then we read up to "group" (or the
		// next '.') in order to get the name of the parent
		
		if (null == comment)
			return null;

		String keywordStart = "under the";
		String keywordEnd	= "group";
		int end = -1;
		
		int idx = comment.indexOf (keywordStart);

		if (idx >= 0)
		{
			comment = comment.substring (idx + keywordStart.length());
			// "under the Security group." gives "Security". When "group" is absent, the text runs
			// to the last space before the next '.', which drops the other owner types' word.
			end = comment.indexOf (keywordEnd);
			
			if (end < 0)
				end = comment.lastIndexOf(" ", comment.indexOf("."));

			return comment.substring (0, end).trim();			
		}

		// Empty when the phrase is absent; null only for a null comment.
		return "";
	}
	
	/**
	 * Get 'Name'
	 *
	*/
	private static String getNameFromComment(String comment)
	{
		int start		= 0;
		int end			= 0;
		String name 	= "";
		
		// The name is the text between the first two single quotes, so a name containing a quote
		// is cut short. Without any quote the result is "".
		start = comment.indexOf("'");
					
		if (start >= 0)
		{
			// comment has name inside quotes
			comment = comment.substring (start + 1);
			end 	= comment.indexOf("'");
			name	= comment.substring(0, end);
		}
		
		return name;
	}
	
	/**
	 * Get 'Description'
	 *
	*/
	private static String getDescriptionFromComment(String comment)
	{
		int idx = 0;
		String eltDescr = "";
		
		// Everything after the first "Description:" is returned, line breaks included.
		idx = comment.indexOf(descrTag);
					
		if (idx >= 0)
		{
			// comment has description after specific tag within index
			eltDescr = comment.substring (idx + descrTag.length());
		}
		
		return eltDescr;
	}
}			// end of class
