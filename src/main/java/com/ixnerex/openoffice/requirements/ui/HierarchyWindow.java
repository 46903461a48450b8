package com.ixnerex.openoffice.requirements.ui;

import com.ixnerex.openoffice.requirements.handlers.Utils;
import com.ixnerex.openoffice.requirements.model.HierarchyModel;
import com.ixnerex.openoffice.requirements.model.ReqNode;
import com.ixnerex.openoffice.requirements.xml.XmlFileFilter;
import com.ixnerex.openoffice.requirements.xml.XmlGenerator;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Frame showing the four model trees built from the text fields of one document. Each window
 * keeps its own document, model and tree.
 */
public class HierarchyWindow extends JFrame implements TreeSelectionListener {
	
	/**
	 * The document that buildHierarchy, Refresh and the XML generation of this window read.
	 */
	private XTextDocument textDoc;
	private HierarchyModel hierarchy = null;

	public HierarchyWindow(XTextDocument _textDoc) {
		super("Scope hierarchy");
		textDoc = _textDoc;
		hierarchy = new HierarchyModel();
		initGUI();
	}
	
	/**
	 * Builds the model of this window's document. Unlike refreshHierarchy, it does not pass the
	 * roots to cleanUp before building.
	 */
	public void buildHierarchy() 
		throws UnknownPropertyException, WrappedTargetException, NoSuchElementException 
	{
		// Access to all textfields in the document
		XTextFieldsSupplier supplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, textDoc);
		// If the document does not offer XTextFieldsSupplier, queryInterface returns null and this
		// call throws a NullPointerException.
		XEnumerationAccess fields = supplier.getTextFields();
		
		// 1/ Build the hierarchy of requirements model from the input document
		Utils.buildRCHierarchy(fields, hierarchy, hierarchy.getRequirementsRoot(), false);
		
		// 2/ Build the hierarchy of dictionaries model from the input document
		Utils.buildDictHierarchy(fields, hierarchy, hierarchy.getDictionariesRoot(), false);
		
		// 3/ Build the hierarchy of goal containers model from the input document
		Utils.buildGCHierarchy(fields, hierarchy, hierarchy.getGoalsRoot(), false);
		
		// 4/ Build the hierarchy of business rule containers model from the input document
		Utils.buildBRCHierarchy(fields, hierarchy, hierarchy.getBusinessRulesRoot(), false);
		
		// 5/ Expand all the nodes of the tree
		TreeTools.expandAll(hierarchyTree);
	}
	
	private void initGUI() {
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		{
			jPanel1 = new JPanel();
			BorderLayout jPanel1Layout = new BorderLayout();
			jPanel1.setLayout(jPanel1Layout);
			{
				jScrollPane1 = new JScrollPane();
				// The tree shows the window's model directly, so rebuilding the model is what the
				// tree displays.
				hierarchyTree = new JTree(hierarchy);
				hierarchyTree.addTreeSelectionListener(this);
				jScrollPane1.setViewportView(hierarchyTree);
				jPanel1.add(jScrollPane1, BorderLayout.CENTER);
			
			}
			getContentPane().add(jPanel1);
		}
		{
			jPanel2 = new JPanel();
			BorderLayout jPanel2Layout = new BorderLayout();
			jPanel2.setLayout(jPanel2Layout);
			{
				jLabel1 = new JLabel();
				jLabel1.setText("");
				jLabel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder("Description/Definition")));
				// Fixed size of 350x60 keeps the description area from growing with long texts.
				jLabel1.setPreferredSize(new Dimension(350, 60));
				jPanel2.add(jLabel1, BorderLayout.WEST);
			}
			getContentPane().add(jPanel2);
		}
		{
			jPanel3 = new JPanel();
			BoxLayout jPanel3Layout = new BoxLayout(jPanel3, BoxLayout.X_AXIS);
			jPanel3.setLayout(jPanel3Layout);
			{
				jButton1 = new JButton();
				jPanel3.add(jButton1);
				jButton1.setText("Refresh");
				jButton1.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						refreshHierarchy();
					}
				});
			}
			{
				jButton2 = new JButton();
				jPanel3.add(jButton2);
				jButton2.setText("Generate XML file");
				jButton2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// The last stored file name is offered as the default choice in the save
						// dialog.
						String filename = XmlGenerator.getXmlFileName();
						JFileChooser fc = new JFileChooser(); 
				        fc.setFileFilter(new XmlFileFilter());
				        fc.setDialogType(JFileChooser.SAVE_DIALOG);
				        fc.setDialogTitle("Save XML file");
				        fc.setApproveButtonText("Save");
						fc.setSelectedFile(new File(filename));
						int action = fc.showSaveDialog(null);
						if (action == JFileChooser.APPROVE_OPTION) {
							try {
								// If storing the name fails, the error is shown and nothing is
								// generated.
								XmlGenerator.storeXmlFileName(fc.getSelectedFile().getCanonicalPath());
							} catch (IOException ioe) {
								JOptionPane.showMessageDialog(null, "Failed to store the name of the XML file\n" + ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								return;
							}
							
							try {
								// The output path is read back from XmlGenerator, not taken from
								// the chooser.
								XmlGenerator generator = new XmlGenerator(textDoc, XmlGenerator.getXmlFileName());
								generator.setHierarchy(hierarchy);
								generator.generate();
							} catch (IOException error) {
								JOptionPane.showMessageDialog(null, UIMessages.xmlGeneratedErrorText + "\n" + error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								// The return skips the confirmation dialog after an I/O failure.
								return;
							} catch (com.sun.star.uno.Exception exception) {
								JOptionPane.showMessageDialog(null, UIMessages.xmlGeneratedErrorText + "\n" + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								return;
							}
							JOptionPane.showMessageDialog(null, UIMessages.xmlGeneratedConfText, "Confirmation", JOptionPane.PLAIN_MESSAGE);
						}
					}
				});
			}
			{
				jButton3 = new JButton();
				jPanel3.add(jButton3);
				jButton3.setText("Close");
				jButton3.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// The frame is only hidden, so it keeps its tree and can be shown again.
						setVisible(false);
					}
				});
			}
			getContentPane().add(jPanel3);
		}
		pack();
	}
	
	/**
	 * The cast assumes every node in the model is a ReqNode.
	 */
	public void valueChanged(TreeSelectionEvent event) {
		ReqNode selected = (ReqNode)hierarchyTree.getLastSelectedPathComponent();
		// The selection may have been cleared
		if (selected == null) {
			jLabel1.setText("");
			return;
		}
		jLabel1.setText(selected.getDescription());
	}
	/* 
	 * Method used to refresh the hierarchy window and get the last modifications performed in the textDocument
	 */
	private void refreshHierarchy() {
		// Access to all textfields in the document
		XTextFieldsSupplier supplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, textDoc);
		XEnumerationAccess fields = supplier.getTextFields();
		// rebuild the hierarchy
		try {
			// All four roots go through cleanUp before any of them is rebuilt.
			hierarchy.cleanUp(hierarchy.getRequirementsRoot());
			hierarchy.cleanUp(hierarchy.getDictionariesRoot());
			hierarchy.cleanUp(hierarchy.getGoalsRoot());
			hierarchy.cleanUp(hierarchy.getBusinessRulesRoot());
			Utils.buildRCHierarchy(fields, hierarchy, hierarchy.getRequirementsRoot(), false);
			Utils.buildDictHierarchy(fields, hierarchy, hierarchy.getDictionariesRoot(), false);
			Utils.buildGCHierarchy(fields, hierarchy, hierarchy.getGoalsRoot(), false);
			Utils.buildBRCHierarchy(fields, hierarchy, hierarchy.getBusinessRulesRoot(), false);
			// The model sends no change events: the tree is given it again to show the new nodes.
			hierarchyTree.setModel(null);
			hierarchyTree.setModel(hierarchy);
			TreeTools.expandAll(hierarchyTree);
		} catch (com.sun.star.uno.Exception e) {
			System.out.println("Exception caught in [HierarchyWindow.refreshHierarchy]:");
			System.out.println(e.getMessage());
			JOptionPane.showMessageDialog(null, "Failed to refresh the hierarchy\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JLabel jLabel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JTree hierarchyTree;
}
