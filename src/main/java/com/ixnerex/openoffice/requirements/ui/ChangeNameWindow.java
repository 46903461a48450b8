/*
 * Lets the user view and change the XML output file name held by XmlGenerator. The constructor
 * builds the window and fills the text field with the stored name. Select fills the field from a
 * file chooser, OK stores the field's text, and Cancel only hides the window. Hiding instead of
 * disposing keeps the frame and its field for a later setVisible(true).
 */
package com.ixnerex.openoffice.requirements.ui;

import com.ixnerex.openoffice.requirements.xml.XmlFileFilter;
import com.ixnerex.openoffice.requirements.xml.XmlGenerator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChangeNameWindow extends JFrame {
	
	private JPanel jPanel1;
	private JLabel jLabel1;
	private JTextField fileNameTextField;
	private JPanel jPanel2;
	private JButton selectBtn;
	private JButton okBtn;
	private JButton cancelBtn;
	private String xmlFileName;
	
	public ChangeNameWindow() {
		super("Modify XML file generated");
		initGUI();
		xmlFileName = XmlGenerator.getXmlFileName();
		fileNameTextField.setText(xmlFileName);
	}
	
	private void initGUI() {
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		fileNameTextField = new JTextField();
		jPanel2 = new JPanel();
		selectBtn = new JButton();
		okBtn = new JButton();
		cancelBtn = new JButton();
		
		// Stacks two rows vertically: the label with the text field, then the three buttons side
		// by side.
		BoxLayout this1Layout = new BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS);
		getContentPane().setLayout(this1Layout);
		jLabel1.setText("Name:");
		jPanel1.add(jLabel1);
		fileNameTextField.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel1.add(fileNameTextField);
		this.getContentPane().add(jPanel1);
		BoxLayout jPanel2Layout = new BoxLayout(jPanel2, javax.swing.BoxLayout.X_AXIS);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2.setBorder(BorderFactory.createEmptyBorder(1, 1, 2, 1));
		selectBtn.setText("Select ...");
		selectBtn.setPreferredSize(new java.awt.Dimension(80, 23));
		jPanel2.add(selectBtn);
		selectBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
		    	JFileChooser chooser = new JFileChooser();
		    	chooser.setFileFilter(new XmlFileFilter());
		    	int returnVal = chooser.showOpenDialog(ChangeNameWindow.this);
		    	if (returnVal == JFileChooser.APPROVE_OPTION) {
		    		try {
						// If getCanonicalPath throws IOException, the exception is swallowed and
						// the field and xmlFileName stay as they were.
						xmlFileName = chooser.getSelectedFile().getCanonicalPath();				
			    		fileNameTextField.setText(xmlFileName);
		    		} catch (IOException ioe) {}
		    	}
			}} );
		okBtn.setText("OK");
		okBtn.setPreferredSize(new java.awt.Dimension(80, 23));
		jPanel2.add(okBtn);
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// OK reads the text field, not xmlFileName, so a typed name counts as well as one
				// chosen with Select. An empty field stores nothing but still closes the window.
				if (fileNameTextField.getText().length()>0) 
					XmlGenerator.storeXmlFileName(fileNameTextField.getText());
				setVisible(false);
			}} );
		cancelBtn.setText("Cancel");
		cancelBtn.setPreferredSize(new java.awt.Dimension(80, 23));
		jPanel2.add(cancelBtn);
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}} );
		this.getContentPane().add(jPanel2);
		
		// pack sizes the frame from the preferred sizes set above.
		pack();
	}
}
