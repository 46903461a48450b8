/*
 * Holds one shared modal dialog, kept entirely in static fields, where the user types an element
 * name and picks its parent in a tree of requirement nodes. create must run first, because it
 * builds the dialog, the tree and the text field that most other methods use. A build method then
 * swaps in a fresh ReqModel that Utils fills from an enumeration. show blocks until the dialog
 * closes, and the caller then reads isOk, the typed name and the selected node through the
 * getters.
 */
package com.ixnerex.openoffice.requirements.ui;

import com.ixnerex.openoffice.requirements.handlers.Utils;
import com.ixnerex.openoffice.requirements.model.ReqModel;
import com.ixnerex.openoffice.requirements.model.ReqNode;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.lang.WrappedTargetException;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class EditPropsDialog {
	
	/**
	 * Owner frame for the dialog, made once and reused across create calls.
	 */
	private static JFrame   dummyFrame        		= null;
	private static JDialog 	dialog            		= null;
	private static JTextField nameOfElemField    	= null;
	private static JTree 	hierarchyTree 			= null;
	/**
	 * Model held in the static field; each build method and createHierarchyView replace it.
	 * setHierarchy changes only this field, not the model the tree displays.
	 */
	private static ReqModel hierarchy         		= null;
	/**
	 * Set to false by show and Cancel, and to true only by OK, so closing the window counts as
	 * Cancel. Read it through isOk after the modal show returns.
	 */
	private static boolean	okBtnPressed			= true;
	private static String 	title					= null;

	/**
	 * Selects the root unless a node is selected already and expands every row, then blocks until
	 * OK or Cancel hides the modal dialog.
	 */
	public static void show() {
		hierarchyTree.setShowsRootHandles(true);
		if (hierarchyTree.isSelectionEmpty())
			hierarchyTree.setSelectionPath(new TreePath(hierarchyTree.getModel().getRoot()));
		TreeTools.expandAll(hierarchyTree);
		okBtnPressed = false;
		dialog.setTitle(title);
		dialog.setVisible(true);
	}
	
	public static void create(String titleParam) {
		// Each call builds a new dialog, tree and field that replace the previous ones, while the
		// frame is kept.
		if (null == dummyFrame) 
			dummyFrame = new JFrame();
		title = titleParam;
		createDialog(title);
	}
	
	public static ReqModel getHierarchy() {
		return hierarchy;
	}
	
	public static void setHierarchy(ReqModel hierarchy) {
		EditPropsDialog.hierarchy = hierarchy;
	}
	
	public static String getOwnerName() {
		// createHierarchyView sets single selection, so the path names at most one node.
		TreePath selected = hierarchyTree.getSelectionPath();
		if (selected != null) {
			ReqNode node = (ReqNode) selected.getLastPathComponent();
			return node.getName();
		} else
			return null;
	}
	
	/**
	 * Returns null when nothing is selected, and also for the root, because ROOT_NODE has no case
	 * here.
	 */
	public static String getOwnerType() {
		TreePath selected = hierarchyTree.getSelectionPath();
		if (selected != null) {
			ReqNode node = (ReqNode) selected.getLastPathComponent();
			switch (node.getType()) {
				case ReqNode.RC_NODE  : return "group";
				case ReqNode.R_NODE   : return "requirement";
				case ReqNode.D_NODE	  : return "dictionary"; 
				case ReqNode.T_NODE   : return "term"; 
				case ReqNode.GC_NODE  : return "goal_container";
				case ReqNode.G_NODE   : return "goal"; 
				case ReqNode.BRC_NODE : return "business_rule_container";
				case ReqNode.BR_NODE  : return "business_rule";
			}
		} 
		return null;
	}
	
	/**
	 * Uses index 0 of each array as an out parameter, so each array needs at least one element.
	 * With no selection all three stay untouched; the root gives an empty type string and its own
	 * id.
	 */
	public static void getOwnerInfo(String[] ownerName,String[] ownerType,int[] ownerId) {
		TreePath selected = hierarchyTree.getSelectionPath();
		if (selected != null) {
			ReqNode node = (ReqNode) selected.getLastPathComponent();
			ownerName[0] = node.getName();
			switch(node.getType()) {
				case ReqNode.ROOT_NODE 	: ownerType[0] = ""; 					break;
				case ReqNode.RC_NODE	: ownerType[0] = "group"; 				break;
				case ReqNode.R_NODE		: ownerType[0] = "requirement"; 		break;
				case ReqNode.D_NODE		: ownerType[0] = "dictionary"; 			break;
				case ReqNode.T_NODE		: ownerType[0] = "term";			 	break;
				case ReqNode.GC_NODE	: ownerType[0] = "goal_container"; 		break;
				case ReqNode.G_NODE		: ownerType[0] = "goal"; 				break;
				case ReqNode.BRC_NODE	: ownerType[0] = "business_rule_container";	break;
				case ReqNode.BR_NODE	: ownerType[0] = "business_rule";		break;
			}
			ownerId[0] = node.getId();
		}
	}
	
	public static boolean isOk() {
		return okBtnPressed;
	}
	
	public static void buildRCHierarchy(XEnumerationAccess xEnumAccess)
		throws UnknownPropertyException, WrappedTargetException, NoSuchElementException {
		// Discards the previous model and gives the tree a new empty ReqModel, which Utils then
		// fills from the enumeration starting at the new root. The other three build methods
		// differ only in the Utils call.
		hierarchy = null;
		hierarchy = new ReqModel();
		hierarchyTree.setModel(hierarchy);
		Utils.buildRCHierarchy(xEnumAccess, hierarchy, (ReqNode) hierarchy.getRoot(), true);
	}
	
	public static void buildDictHierarchy(XEnumerationAccess xEnumAccess)
		throws UnknownPropertyException, WrappedTargetException, NoSuchElementException {
		hierarchy = null;
		hierarchy = new ReqModel();
		hierarchyTree.setModel(hierarchy);
		Utils.buildDictHierarchy(xEnumAccess, hierarchy, (ReqNode) hierarchy.getRoot(), true);
	}
	
	public static void buildGCHierarchy(XEnumerationAccess xEnumAccess)
		throws UnknownPropertyException, WrappedTargetException, NoSuchElementException {
		hierarchy = null;
		hierarchy = new ReqModel();
		hierarchyTree.setModel(hierarchy);
		Utils.buildGCHierarchy(xEnumAccess, hierarchy, (ReqNode) hierarchy.getRoot(), true);
	}	

	public static void buildBRCHierarchy(XEnumerationAccess xEnumAccess)
		throws UnknownPropertyException, WrappedTargetException, NoSuchElementException {
		hierarchy = null;
		hierarchy = new ReqModel();
		hierarchyTree.setModel(hierarchy);
		Utils.buildBRCHierarchy(xEnumAccess, hierarchy, (ReqNode) hierarchy.getRoot(), true);
	}		
	
	private static void createDialog(String titleParam) {
		
		// Because the dialog is modal, setVisible(true) in show does not return until a button
		// hides the dialog.
		dialog = new JDialog(dummyFrame);
		dialog.setTitle(titleParam);
		dialog.setModal(true);
		dialog.setBounds(0,0,360,400);

		Container cp = dialog.getContentPane();
		// With null layouts, the setBounds calls fix each component's position and size, so the
		// preferred sizes passed to the create helpers play no part in placement here.
		cp.setLayout(null);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(null);
		mainPanel.setBounds(0,0,360,390);
		
		JLabel labelName = createLabel("Name of the element:",84,12);
		mainPanel.add(labelName);
		labelName.setBounds(10,20,170,12);
		
		JLabel labelParent = createLabel("Parent of the element:",84,12);
		mainPanel.add(labelParent);
		labelParent.setBounds(10,80,170,12);		
		
		nameOfElemField = createTextField(258,20);
		mainPanel.add(nameOfElemField);
		nameOfElemField.setBounds(10,40,320,25);
		
		hierarchyTree = createHierarchyView(258,120);
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(hierarchyTree);
		mainPanel.add(sp);
		sp.setBounds(10,100,320,210);
		
		JButton okButton = createButton("OK", 75, 25);
		mainPanel.add(okButton);
		okButton.setBounds(170,320,75,25);
		
		JButton cancelButton = createButton("Cancel", 75, 25);
		mainPanel.add(cancelButton);
		cancelButton.setBounds(255,320,75,25);
		
		cp.add(mainPanel);
		
		okButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Set before hiding, because hiding the modal dialog lets show return and
						// the caller read isOk at once.
						okBtnPressed = true;
						dialog.setVisible(false);
					}
				}
		);
		
		cancelButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						okBtnPressed = false;
						dialog.setVisible(false);
					}
				}
		);
	}
	
	public static String getNameOfElement() {
		// Returns the text as typed, possibly empty; nothing trims it.
		return nameOfElemField.getText();
	}
	
	public static void setNameOfElement(String elementName) {
		nameOfElemField.setText(elementName);
	}
	
	/**
	 * getNextMatch returns the first visible row, from row 0, whose text (the node name via
	 * toString) starts with nodeName, ignoring case. Only expanded rows are searched, so the tree
	 * is expanded first. An empty tree or a null name raises IllegalArgumentException, which
	 * is caught here.
	 */
	public static void selectNodeByName(String nodeName) {
		// Returns quietly when create has not run yet.
		if (null == hierarchyTree)
			return;
		try {
			TreeTools.expandAll(hierarchyTree);
			TreePath tp = hierarchyTree.getNextMatch(nodeName, 0, Position.Bias.Forward);
			// With no match, the previous selection is kept.
			if (tp != null)
				hierarchyTree.setSelectionPath(tp);
			else
				System.out.println("selectionNodeByName: no node found !");
		} catch(IllegalArgumentException e) {
			System.out.println("Exception caught in [EditPropsDialog.selectNodeByName]: " + e.getMessage());
		}
	}
	
	private static JLabel createLabel(String labelText, int width, int height) {
		JLabel labelName = new JLabel(labelText);
		labelName.setPreferredSize(new java.awt.Dimension(width, height));
		return labelName;
	}

	private static JButton createButton(String labelText, int width, int height) {
		JButton button = new JButton(labelText);
		button.setPreferredSize(new java.awt.Dimension(width, height));
		return button;
	}	
	
	private static JTextField createTextField(int width, int height) {
		Dimension dim = new Dimension(width,height);
		JTextField field = new JTextField();
		field.setPreferredSize(dim);
		return field;
	}	
	
	private static JTree createHierarchyView(int width, int height) {
		// Also replaces the static hierarchy field, so each create starts with an empty model.
		hierarchy = new ReqModel();
		JTree hierarchyTree = new JTree(hierarchy);
		// Single selection lets the getOwner methods read one node through getSelectionPath.
		hierarchyTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		hierarchyTree.setMinimumSize(new java.awt.Dimension(width, height));
		return hierarchyTree;
	}
}
