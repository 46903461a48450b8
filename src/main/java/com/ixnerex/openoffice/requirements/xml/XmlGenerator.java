/*
 * Exports the requirement-related text fields of a UNO text document as an indented XML file, and
 * keeps the name of a default output file in a one-line settings file under the user's home
 * directory. generate builds a fresh HierarchyModel through the Utils builders and then writes it
 * through a chain of writer methods that share one PrintWriter. The output is a fixed header, then
 * a root requirement container that encloses the requirement, goal and business-rule trees, then
 * the dictionary tree and the closing root tag. Each tree is written by a recursive walk that
 * opens a container element, recurses one level deeper and closes it, while each leaf element
 * carries a prefixed ID, an Info line and an escaped description. The two static methods read and
 * store the default file name and do not depend on any instance.
 */
package com.ixnerex.openoffice.requirements.xml;

import com.ixnerex.openoffice.requirements.handlers.Utils;
import com.ixnerex.openoffice.requirements.model.HierarchyModel;
import com.ixnerex.openoffice.requirements.model.ReqNode;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * An instance holds one document and one target path, and each call to generate rebuilds the model
 * from the document before writing.
 */
public class XmlGenerator {

	/**
	 * Source of the text fields; the constructor stores it without checking it for null.
	 */
	private XTextDocument textDoc;
	/**
	 * Target path, which the constructor guarantees is neither null nor empty; a relative path is
	 * resolved against the process working directory when the file is opened.
	 */
	private String fileName;
	/**
	 * Model that every write method reads; generate replaces it with a newly built model before
	 * any output is written.
	 */
	private HierarchyModel hierarchy = null;
	/**
	 * Written as the Origin attribute, the root container Name and every Vendor attribute, and it
	 * is not passed through escapeXml.
	 */
	private String docTitle = "document";

	/**
	 * Settings file name; both static methods resolve it inside an OOoReq folder under the
	 * user.home system property.
	 */
	private static String xmlConfigFileName = "xmlfilename.txt";

	//===================================================================================================================

	/**
	 * Construct an XmlGenerator
	 *
	 * @param textDoc - the text document we want to export to XML file
	 * @param fileName - the name of the file to create containing XML representation of the document
	 */
	public XmlGenerator(XTextDocument textDoc, String fileName) {
		this.textDoc = textDoc;
		// Null and "" are rejected with an unchecked exception, so an instance never exists
		// without a target name, but a name made only of spaces is accepted.
		if ((null == fileName) || (fileName.equals(""))) {
			throw new RuntimeException("The name of the XML file should not be empty !");
		} else {
			this.fileName = fileName;
		}
	}

	//===================================================================================================================

	/**
	 * Generates the XML file representing the text document passed in constructor
	 */
	public void generate() throws IOException, com.sun.star.uno.Exception {
		PrintWriter pw = null;

		try {
			// queryInterface returns null when the document does not offer the interface, and the
			// next line then fails with a NullPointerException, which neither catch below handles.
			XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier)UnoRuntime.queryInterface(XTextFieldsSupplier.class, textDoc);
			XEnumerationAccess enumAccess = xTextFieldsSupplier.getTextFields();
			hierarchy = new HierarchyModel();
			// Each builder is given the matching root of the same model, so the four trees end up
			// side by side in one HierarchyModel.
			Utils.buildRCHierarchy(enumAccess, hierarchy, hierarchy.getRequirementsRoot(), false);
			Utils.buildDictHierarchy(enumAccess, hierarchy, hierarchy.getDictionariesRoot(), false);
			Utils.buildGCHierarchy(enumAccess, hierarchy, hierarchy.getGoalsRoot(), false);
			Utils.buildBRCHierarchy(enumAccess, hierarchy, hierarchy.getBusinessRulesRoot(), false);

			// The file is opened only after the model is built. A UNO failure while reading fields
			// therefore leaves an existing file untouched. Once the stream opens the file, its old
			// contents are gone.
			// Written in the encoding that writeHeader declares.
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(fileName)), "ISO-8859-1"));
			// The order of these calls defines the document: goals and business rules are written
			// before writeRequirementsFooter, so they nest inside the root requirement container,
			// while dictionaries follow it at the top level.
			writeHeader(pw);
			writeRequirementsHeader(pw);
			writeReqHierarchy(pw);
			writeGCHierarchy(pw);
			writeBRCHierarchy(pw);
			writeRequirementsFooter(pw);
			writeDictHierarchy(pw);
			writeFooter(pw);
		} catch (IOException e) {
			// PrintWriter does not throw IOException from print calls and only sets an error flag,
			// so this catch sees failures from opening the file, such as a missing directory or an
			// unknown encoding name.
			System.out.println("Exception caught in [XmlGenerator.generate]:");
			System.out.println(e.getMessage());
			throw e;
		} catch (com.sun.star.uno.Exception e) {
			// UNO errors come from the builders, before the file is opened; they are logged and
			// rethrown unchanged.
			System.out.println("Exception caught in [XmlGenerator.generate]:");
			System.out.println(e.getMessage());
			throw e;
		} finally {
			// pw is still null when the failure happened before the stream was opened; closing
			// flushes the buffered text, and without it the file could stay empty or cut short.
			if (null != pw) {
				pw.close();
			}
		}
	}

	//===================================================================================================================

	/*
	 * Sets the hierarchy model to be written
	 */
	public void setHierarchy(HierarchyModel hierarchy) {
		// generate replaces this field with a newly built model before it writes anything, so a
		// model stored here does not reach the output of generate.
		this.hierarchy = hierarchy;
	}

	//===================================================================================================================

	/**
	 * Returns the name of the 'default' XML file stored in the configuration file
	 */
	public static String getXmlFileName() {
		BufferedReader reader = null;
		// Returned unchanged when the settings file is missing or cannot be read.
		String fileName = "";
		String separator = System.getProperty("file.separator");
		try {
			// Example: with user.home set to /home/u on a Unix system, the path is
			// /home/u/OOoReq/xmlfilename.txt.
			String filePath = System.getProperty("user.home") + separator + "OOoReq" + separator + xmlConfigFileName;
			File file = new File(filePath);
			reader = new BufferedReader(new FileReader(file.getCanonicalFile()));
			// Only the first line is read; readLine returns null for an empty file, so the result
			// can be null as well as "".
			fileName = reader.readLine();
		} catch (FileNotFoundException e) {
			// can happen as long as no file name has been stored yet
			// fileName "" will be returned
			System.out.println("File 'xmlfilename.txt' not found.");
		} catch (IOException e) {
			// Other read errors, including a failure of getCanonicalFile, are logged and also
			// leave the result as "".
			System.out.println("Exception caught in [Utils.getXmlFileName]:");
			System.out.println(e.getMessage());
		} finally {
			if (null != reader) {
				try {
					// A failure on close is ignored because the name has already been read by
					// then.
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return fileName;
	}

	//===================================================================================================================

	/**
	 * Stores the name of the 'default' XML file to the configuration file
	 */
	public static void storeXmlFileName(String fileName) {
		BufferedWriter bufferedWriter = null;
		String separator = System.getProperty("file.separator");
		// A dot anywhere in the string counts as an extension: "report" becomes "report.xml",
		// while "v1.2/report" is kept as it is. A null name throws a NullPointerException here,
		// before any file work.
		if (fileName.indexOf(".") < 0) {
			fileName += ".xml";
		}
		try {
			// first make sure the directory and configuration file have been created
			String userPath = System.getProperty("user.home");
			File directory = new File(userPath + separator + "OOoReq");
			if (!directory.exists()) {
				// mkdir creates only the OOoReq level, so if the home directory itself is missing
				// this fails and the method returns without storing the name.
				boolean created = directory.mkdir();
				if (!created) {
					System.out.println("Failed to create directory: "+directory.getCanonicalPath());
					return;
				}
			}

			File finalFile = new File(System.getProperty("user.home") + separator + "OOoReq" + separator + xmlConfigFileName);
			if (!finalFile.exists()) {
				boolean created = finalFile.createNewFile();
				if (!created) {
					System.out.println("Failed to create file: "+finalFile.getCanonicalPath());
					return;
				}
			}

			// FileWriter truncates the file, so only the latest name is kept, written in the
			// platform default encoding. No line break is added, and readLine in getXmlFileName
			// still returns the whole name.
			bufferedWriter = new BufferedWriter(new FileWriter(finalFile.getCanonicalPath()));
			bufferedWriter.write(fileName);
		} catch (IOException e) {
			// Failures are logged but not thrown, so a caller cannot tell whether the name was
			// stored.
			System.out.println("Exception caught in [Utils.storeXmlFileName]:");
			System.out.println(e.getMessage());
		} finally {
			if (null != bufferedWriter) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	//===================================================================================================================

	private void writeReqHierarchy(PrintWriter pw) throws IOException {
		// Depth 2 places top-level entries one tab inside the root requirement container, which
		// writeRequirementsHeader prints at one tab.
		writeRequirementEntries(hierarchy.getRequirementsRoot(), pw, 2);
	}

	//===================================================================================================================

	// recursive method
	private void writeRequirementEntries(ReqNode node, PrintWriter pw, int tabCount) {

		// A missing root writes nothing, which leaves the root requirement container empty.
		if (null == node) {
			return;
		}

		// An RC_NODE is a container, which is opened, recursed into and closed. An R_NODE is a
		// leaf requirement. Children of any other type are skipped.
		if (node.getChildCount() > 0) {
			// Example at depth 2: a top-level container opens at two tabs, a requirement directly
			// inside it is written at four (the recursion adds one and writeReq adds another), and
			// a top-level requirement sits at three.
			for (int i = 0; i < node.getChildCount(); i ++) {
				ReqNode child = node.getChildAt(i);
				if (ReqNode.RC_NODE == child.getType()) {
					writeReqContainer(child, pw, tabCount);
					writeRequirementEntries(child, pw, tabCount + 1);
					// The closing tag is printed after the recursive call so that the children
					// nest inside the container, and it uses the same depth as the opening tag.
					pw.print(createTabSequence(tabCount));
					pw.println("</RequirementContainer>");
				} else if (ReqNode.R_NODE == child.getType()) {
					// Requirements are indented one level deeper than sibling containers, whereas
					// terms, goals and business rules use the same depth as their sibling
					// containers.
					writeReq(child, pw, tabCount + 1);
				}
			}
		}
	}

	//===================================================================================================================

	private void writeReqContainer(ReqNode node, PrintWriter pw, int tabCount) {
		StringBuffer tabs = createTabSequence(tabCount);
		pw.print(tabs);
		// The ID is the node id with a type prefix, so id 7 gives RC7, and the same value is
		// repeated in the Info line. A null name or description is written as the text null.
		pw.println("<RequirementContainer ID=\"RC"+node.getId()+"\" Name=\""+escapeXml(node.getName())+"\">");
		pw.print(tabs);
		// The leading tab puts the Info and Description lines one level inside the element. The
		// container is left open here, and the caller closes it after writing its children.
		pw.println("\t<Info Vendor=\""+this.docTitle+"\" Key=\"ID\" Value=\"RC"+node.getId()+"\"/>");
		pw.print(tabs);
		pw.println("\t<Description>"+escapeXml(node.getDescription())+"</Description>");
	}

	//===================================================================================================================

	private void writeReq(ReqNode node, PrintWriter pw, int tabCount) {
		StringBuffer tabs = createTabSequence(tabCount);
		pw.print(tabs);
		// Unlike a container, a requirement is a leaf, so this method writes its closing tag
		// itself.
		pw.println("<Requirement ID=\"REQUIREMENT"+node.getId()+"\" Name=\""+escapeXml(node.getName())+"\">");
		pw.print(tabs);
		pw.println("\t<Info Vendor=\""+this.docTitle+"\" Key=\"ID\" Value=\"REQUIREMENT"+node.getId()+"\"/>");
		pw.print(tabs);
		pw.println("\t<Description>"+escapeXml(node.getDescription())+"</Description>");

		pw.print(tabs);
		pw.println("</Requirement>");
	}

	//===================================================================================================================

	//===================================================================================================================

	private void writeDictHierarchy(PrintWriter pw) throws IOException {
		// Dictionaries start at depth 1 because they sit directly under the document root, after
		// the requirement container has been closed.
		writeDictionaryEntries(hierarchy.getDictionariesRoot(), pw, 1);
	}

	//===================================================================================================================

	// recursive method
	private void writeDictionaryEntries(ReqNode node, PrintWriter pw, int tabCount) {

		if (null == node) {
			return;
		}

		if (node.getChildCount() > 0) {
			for (int i = 0; i < node.getChildCount(); i ++) {
				ReqNode child = node.getChildAt(i);
				// A D_NODE is a dictionary, which is recursed into. A T_NODE is a term. Other
				// types are skipped.
				if (ReqNode.D_NODE == child.getType()) {
					writeDictionary(child, pw, tabCount);
					writeDictionaryEntries(child, pw, tabCount + 1);
					pw.print(createTabSequence(tabCount));
					pw.println("</Dictionary>");
				} else if (ReqNode.T_NODE == child.getType()) {
					// Terms are written at the same depth as their sibling dictionaries.
					writeTerm(child, pw, tabCount);
				}
			}
		}
	}

	//===================================================================================================================

	private void writeDictionary(ReqNode node, PrintWriter pw, int tabCount) {
		StringBuffer tabs = createTabSequence(tabCount);
		pw.print(tabs);
		// Uses the same layout as the other containers, with the DICTIONARY prefix; for example,
		// id 3 gives DICTIONARY3.
		pw.println("<Dictionary ID=\"DICTIONARY"+node.getId()+"\" Name=\""+escapeXml(node.getName())+"\">");
		pw.print(tabs);
		pw.println("\t<Info Vendor=\""+this.docTitle+"\" Key=\"ID\" Value=\"DICTIONARY"+node.getId()+"\"/>");
		pw.print(tabs);
		pw.println("\t<Description>"+escapeXml(node.getDescription())+"</Description>");
	}

	//===================================================================================================================

	private void writeTerm(ReqNode node, PrintWriter pw, int tabCount) {
		StringBuffer tabs = createTabSequence(tabCount);
		pw.print(tabs);
		pw.println("<Term ID=\"TERM"+node.getId()+"\" Name=\""+escapeXml(node.getName())+"\">");
		pw.print(tabs);
		pw.println("\t<Info Vendor=\""+this.docTitle+"\" Key=\"ID\" Value=\"TERM"+node.getId()+"\"/>");
		pw.print(tabs);
		pw.println("\t<Description>"+escapeXml(node.getDescription())+"</Description>");

		pw.print(tabs);
		pw.println("</Term>");
	}

	//===================================================================================================================

	//===================================================================================================================

	private void writeGCHierarchy(PrintWriter pw) throws IOException {
		// Depth 1 is used even though this tree is written inside the root requirement container,
		// so top-level goal elements line up with that container's own tags.
		writeGoalContainerEntries(hierarchy.getGoalsRoot(), pw, 1);
	}

	//===================================================================================================================

	// recursive method
	private void writeGoalContainerEntries(ReqNode node, PrintWriter pw, int tabCount) {

		if (null == node) {
			return;
		}

		if (node.getChildCount() > 0) {
			for (int i = 0; i < node.getChildCount(); i ++) {
				ReqNode child = node.getChildAt(i);
				// A GC_NODE is a goal container, which is recursed into. A G_NODE is a goal.
				// Other types are skipped.
				if (ReqNode.GC_NODE == child.getType()) {
					writeGoalContainer(child, pw, tabCount);
					writeGoalContainerEntries(child, pw, tabCount + 1);
					pw.print(createTabSequence(tabCount));
					pw.println("</GoalContainer>");
				} else if (ReqNode.G_NODE == child.getType()) {
					// A goal is written at the same depth as its sibling goal containers.
					writeGoal(child, pw, tabCount);
				}
			}
		}
	}

	//===================================================================================================================

	private void writeGoalContainer(ReqNode node, PrintWriter pw, int tabCount) {
		StringBuffer tabs = createTabSequence(tabCount);
		pw.print(tabs);
		pw.println("<GoalContainer ID=\"GC"+node.getId()+"\" Name=\""+escapeXml(node.getName())+"\">");
		pw.print(tabs);
		pw.println("\t<Info Vendor=\""+this.docTitle+"\" Key=\"ID\" Value=\"GC"+node.getId()+"\"/>");
		pw.print(tabs);
		pw.println("\t<Description>"+escapeXml(node.getDescription())+"</Description>");
	}

	//===================================================================================================================

	private void writeGoal(ReqNode node, PrintWriter pw, int tabCount) {
		StringBuffer tabs = createTabSequence(tabCount);
		pw.print(tabs);
		pw.println("<Goal ID=\"GOAL"+node.getId()+"\" Name=\""+escapeXml(node.getName())+"\">");
		pw.print(tabs);
		pw.println("\t<Info Vendor=\""+this.docTitle+"\" Key=\"ID\" Value=\"GOAL"+node.getId()+"\"/>");
		pw.print(tabs);
		pw.println("\t<Description>"+escapeXml(node.getDescription())+"</Description>");

		pw.print(tabs);
		pw.println("</Goal>");
	}

	//===================================================================================================================

	//===================================================================================================================

	private void writeBRCHierarchy(PrintWriter pw) throws IOException {
		// Like the goal tree, this tree starts at depth 1 while it sits inside the root
		// requirement container.
		writeBusinessRuleContainerEntries(hierarchy.getBusinessRulesRoot(), pw, 1);
	}

	//===================================================================================================================

	// recursive method
	private void writeBusinessRuleContainerEntries(ReqNode node, PrintWriter pw, int tabCount) {

		if (null == node) {
			return;
		}

		if (node.getChildCount() > 0) {
			for (int i = 0; i < node.getChildCount(); i ++) {
				ReqNode child = node.getChildAt(i);
				// A BRC_NODE is a business-rule container, which is recursed into. A BR_NODE is a
				// business rule. Other types are skipped.
				if (ReqNode.BRC_NODE == child.getType()) {
					writeBusinessRuleContainer(child, pw, tabCount);
					writeBusinessRuleContainerEntries(child, pw, tabCount + 1);
					pw.print(createTabSequence(tabCount));
					pw.println("</BusinessRuleContainer>");
				} else if (ReqNode.BR_NODE == child.getType()) {
					// A business rule is written at the same depth as its sibling containers.
					writeBusinessRule(child, pw, tabCount);
				}
			}
		}
	}

	//===================================================================================================================

	private void writeBusinessRuleContainer(ReqNode node, PrintWriter pw, int tabCount) {
		StringBuffer tabs = createTabSequence(tabCount);
		pw.print(tabs);
		pw.println("<BusinessRuleContainer ID=\"BRC"+node.getId()+"\" Name=\""+escapeXml(node.getName())+"\">");
		pw.print(tabs);
		pw.println("\t<Info Vendor=\""+this.docTitle+"\" Key=\"ID\" Value=\"BRC"+node.getId()+"\"/>");
		pw.print(tabs);
		pw.println("\t<Description>"+escapeXml(node.getDescription())+"</Description>");
	}

	//===================================================================================================================

	private void writeBusinessRule(ReqNode node, PrintWriter pw, int tabCount) {
		StringBuffer tabs = createTabSequence(tabCount);
		pw.print(tabs);
		pw.println("<BusinessRule ID=\"BR"+node.getId()+"\" Name=\""+escapeXml(node.getName())+"\">");
		pw.print(tabs);
		pw.println("\t<Info Vendor=\""+this.docTitle+"\" Key=\"ID\" Value=\"BR"+node.getId()+"\"/>");
		pw.print(tabs);
		pw.println("\t<Description>"+escapeXml(node.getDescription())+"</Description>");

		pw.print(tabs);
		pw.println("</BusinessRule>");
	}

	//===================================================================================================================

	private void writeHeader(PrintWriter pw) {
		// The declaration must be the first output, and its encoding name must match the charset
		// given to the OutputStreamWriter in generate, or parsers would decode the bytes wrongly.
		pw.println("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
		// The DTD is named by a relative system identifier, which resolves against the location of
		// the XML file, so a parser that loads it looks for it next to the output.
		pw.println("<!DOCTYPE ObjecteeringRequirementsModel SYSTEM \"ObjecteeringRequirementsModel.dtd\">");
		pw.println("<!-- XML Requirement / Copyright Acme Modeling 2002 -->");
		pw.println("<ObjecteeringRequirementsModel Origin=\""+this.docTitle+"\">");

		// The property set and its enumeration are always written empty.
		pw.println("\t<RootPropertySet>");
		pw.println("\t\t<RootEnumeration>");
		pw.println("\t\t</RootEnumeration>");
		pw.println("\t</RootPropertySet>");
	}

	//===================================================================================================================

	private void writeFooter(PrintWriter pw) {
		// Closes the root element opened in writeHeader, so it must be the last thing written.
		pw.println("</ObjecteeringRequirementsModel>");
	}

	//===================================================================================================================

	private void writeRequirementsHeader(PrintWriter pw) {
		// Opens the fixed root requirement container, which writeRequirementsFooter closes after
		// the requirement, goal and business-rule trees.
		pw.println("\t<RequirementContainer ID=\"RequirementsContainerRoot\" Name=\""+this.docTitle+"\">");
	}

	//===================================================================================================================

	private void writeRequirementsFooter(PrintWriter pw) {
		pw.println("\t</RequirementContainer>");
	}

	//===================================================================================================================

	private static String escapeXml(String text) {
		// Null is passed back, and the string concatenation in the writers then prints the literal
		// text null.
		if (null == text) {
			return null;
		}
		// Each character is examined once, so an existing "&amp;" becomes "&amp;amp;". Example:
		// a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. All other characters, control characters
		// included, are copied unchanged.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	//===================================================================================================================

	private StringBuffer createTabSequence(int length) {
		StringBuffer tabs = new StringBuffer();
		// A zero or negative length gives an empty buffer; for example, 3 yields three tab
		// characters.
		for (int i = 0; i  <length; i++) {
			tabs.append('\t');
		}
		return tabs;
	}

	//===================================================================================================================

}
