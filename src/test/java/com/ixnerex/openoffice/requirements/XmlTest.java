/*
 * Tests that GenerateXmlFile writes the requirements model to the chosen file and that the XML
 * file name is stored. Each generation triggers the command on a thread, approves the file in the
 * chooser and waits for the done message. The file is then parsed, and dump reduces it to a nested
 * string of named elements for comparison. Two tests set the stored name directly, or by typing it
 * into ChangeNameWindow on the Swing event thread.
 */
package com.ixnerex.openoffice.requirements;

import static com.ixnerex.openoffice.requirements.Office.*;
import static org.junit.Assert.*;

import com.ixnerex.openoffice.requirements.ui.ChangeNameWindow;
import com.ixnerex.openoffice.requirements.xml.XmlGenerator;
import com.sun.star.text.XTextDocument;

import java.io.File;

import javax.swing.JTextField;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** GenerateXmlFile and the stored name of the XML file. */
public class XmlTest {

	/** The elements that carry a Name, as Tag[Name](children). */
	static String dump(Element e) {
		// A root without a Name attribute yields empty brackets, as in
		// ObjecteeringRequirementsModel[].
		String s = e.getTagName() + "[" + e.getAttribute("Name") + "]";
		String children = "";
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).hasAttribute("Name"))
				children += (children.isEmpty() ? "" : " ") + dump((Element) n);
		return children.isEmpty() ? s : s + "(" + children + ")";
	}

	static Element parse(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// This stops the parser fetching any external DTD that the file's DOCTYPE names, so
		// parsing does not depend on reaching it.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(file).getDocumentElement();
	}

	static void generate(File file) throws Exception {
		Thread t = trigger("GenerateXmlFile");
		approve(file);
		assertEquals("The generation of the xml file is done.", message());
		done(t);
	}

	@Test
	public void theFileHoldsTheModelNestedAsInTheDocument() throws Exception {
		modelDocument();
		File file = new File(home, "model.xml");
		generate(file);
		assertEquals("ObjecteeringRequirementsModel[](RequirementContainer[document](RequirementContainer[Security]"
				+ "(Requirement[R&D <\"1\">]) GoalContainer[Aims](Goal[speed]) BusinessRuleContainer[Rules](BusinessRule[lockout])) "
				+ "Dictionary[Glossary](Term[user]))", dump(parse(file)));

		// The second run expects the chooser to open on the file just written, which shows the
		// first generation stored its name.
		Thread t = trigger("GenerateXmlFile");
		assertEquals(file.getCanonicalFile(), cancelChooser());
		done(t);
	}

	/** The file was once written in the platform's charset under a header that declares iso-8859-1. */
	@Test
	public void theFileIsInTheEncodingItDeclares() throws Exception {
		XTextDocument doc = newDocument("Sécurité");
		select(doc, "Sécurité");
		mark("ReqContainer", null, "Root");
		File file = new File(home, "accents.xml");
		generate(file);
		// The parser decodes by the declared encoding, so the accented name matches only if the
		// written bytes agree with that declaration.
		assertTrue(dump(parse(file)).contains("RequirementContainer[Sécurité]"));
	}

	@Test
	public void aNameWithoutADotGetsTheXmlExtension() throws Exception {
		start();
		XmlGenerator.storeXmlFileName("report");
		assertEquals("report.xml", XmlGenerator.getXmlFileName());
	}

	/** OK in the file name window once stored the old name again instead of the typed one. */
	@Test
	public void theNameTypedInTheFileNameWindowIsStored() throws Exception {
		start();
		String typed = new File(home, "typed.xml").getPath();
		ChangeNameWindow window = onEdt(ChangeNameWindow::new);
		onEdt(() -> {
			find(window, JTextField.class).get(0).setText(typed);
			return null;
		});
		press(window, "OK");
		assertEquals(typed, XmlGenerator.getXmlFileName());
	}
}
