/*
 * Tests the hierarchy window that the RequirementHierarchy command opens. Each test tags words
 * through the Office helpers, runs the command and finds the window by its title, "Scope
 * hierarchy". The test then reads the window's JTree in two ways. dump walks the tree model and
 * does not depend on which nodes are open. rows reads only what the tree displays, after opening
 * every row. The checks cover the tree's content and the description label, Refresh after the
 * document changes, and a window staying tied to the document it was opened for when a second
 * window exists.
 */
package com.ixnerex.openoffice.requirements;

import static com.ixnerex.openoffice.requirements.Office.*;
import static org.junit.Assert.*;

import com.ixnerex.openoffice.requirements.model.ReqNode;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XCloseable;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/** The RequirementHierarchy window. */
public class HierarchyTest {

	/** The model below node, as name(children). */
	static String dump(TreeModel model, Object node) {
		// The result is the node's label, then its children in parentheses separated by spaces.
		// For example, a root with children A and B, where A holds c, gives "root(A(c) B)"; a leaf
		// has no parentheses.
		String s = node.toString();
		if (model.getChildCount(node) > 0) {
			s += "(";
			for (int i = 0; i < model.getChildCount(node); i++)
				s += (i > 0 ? " " : "") + dump(model, model.getChild(node, i));
			s += ")";
		}
		return s;
	}

	/** The rows that the tree shows once the user has opened every node. */
	static String rows(JTree tree) throws Exception {
		// This runs on the Swing event thread because it touches the JTree.
		return onEdt(() -> {
			// getRowCount is read again on each pass. Opening a row adds the child rows below it,
			// and the loop then reaches and opens those too, so one pass opens every level.
			for (int row = 0; row < tree.getRowCount(); row++)
				tree.expandRow(row);
			String s = "";
			// A second pass reads the labels only after all rows are open, so each element follows
			// its container in display order.
			for (int row = 0; row < tree.getRowCount(); row++)
				s += tree.getPathForRow(row).getLastPathComponent() + " ";
			return s.trim();
		});
	}

	@Test
	public void theWindowShowsTheFourTreesAndTheSelectedDescription() throws Exception {
		modelDocument();
		done(trigger("RequirementHierarchy"));
		JFrame window = frame("Scope hierarchy");
		JTree tree = find(window, JTree.class).get(0);
		// modelDocument gives four roots, each holding one container with one element. The
		// requirement appears under the name typed in the dialog, quotes and angle brackets
		// included, rather than the tagged word.
		assertEquals("Objecteering Requirements Model(Root of the requirements(Security(R&D <\"1\">)) "
				+ "Root of the dictionaries(Glossary(user)) Root of the goal(Aims(speed)) "
				+ "Root of the business rules(Rules(lockout)))", dump(tree.getModel(), tree.getModel().getRoot()));
		// The requirement's row comes right after its group's row once the group is open.
		assertTrue(rows(tree).contains("Security R&D <\"1\">"));
		onEdt(() -> {
			for (int row = 0; row < tree.getRowCount(); row++)
				if (tree.getPathForRow(row).getLastPathComponent().toString().startsWith("R&D"))
					tree.setSelectionRow(row);
			return null;
		});
		String description = null;
		// The description is taken from the JLabel that has a border; if several do, the last one
		// found wins. It shows the tagged word "login" rather than the element's name.
		for (JLabel label : find(window, JLabel.class))
			if (label.getBorder() != null)
				description = onEdt(label::getText);
		assertEquals("login", description);
	}

	/** The tree on screen once kept showing what the window had shown before Refresh. */
	@Test
	public void refreshShowsTheDocumentAsItIsNow() throws Exception {
		XTextDocument doc = newDocument("aa bb cc");
		select(doc, "aa");
		mark("ReqContainer", null, "Root");
		select(doc, "bb");
		mark("Req", null, "aa");
		done(trigger("RequirementHierarchy"));
		JFrame window = frame("Scope hierarchy");
		JTree tree = find(window, JTree.class).get(0);
		assertTrue(rows(tree), rows(tree).contains("aa bb"));
		// The document changes after the window has opened: cc becomes a new requirement under
		// Root and bb's marker is deleted. The tree stays stale until Refresh is pressed.
		select(doc, "cc");
		mark("Req", null, "Root");
		placeIn(doc, "bb");
		done(trigger("DeleteMarker"));
		press(window, "Refresh");
		String rows = rows(tree);
		assertTrue(rows, rows.contains("aa") && rows.contains("cc") && !rows.contains("bb"));
		// The first child of the model root is the requirements root, as the dump above shows.
		// After Refresh it holds exactly aa and cc.
		ReqNode requirements = (ReqNode) tree.getModel().getChild(tree.getModel().getRoot(), 0);
		assertEquals(2, requirements.getChildCount());
	}

	/** A window opened for a second document once made the first window write the second one. */
	@Test
	public void eachWindowKeepsItsOwnDocument() throws Exception {
		XTextDocument first = newDocument("First");
		select(first, "First");
		mark("ReqContainer", null, "Root");
		done(trigger("RequirementHierarchy"));
		JFrame window = frame("Scope hierarchy");
		// The second document is loaded directly rather than through newDocument, because
		// newDocument would close the first one.
		XTextDocument second = UnoRuntime.queryInterface(XTextDocument.class, UnoRuntime.queryInterface(XComponentLoader.class,
				desktop).loadComponentFromURL("private:factory/swriter", "_blank", 0, new PropertyValue[0]));
		try {
			second.getText().setString("Second");
			select(second, "Second");
			mark("ReqContainer", null, "Root");
			done(trigger("RequirementHierarchy"));
			File file = new File(home, "first.xml");
			// Generate XML file opens a modal file chooser from inside the button click. press
			// waits on the event thread, so the click runs on its own thread while this thread
			// answers the chooser.
			Thread t = new Thread(() -> {
				try {
					press(window, "Generate XML file");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			t.start();
			approve(file);
			assertEquals("The generation of the xml file is done.", message());
			done(t);
			String xml = XmlTest.dump(XmlTest.parse(file));
			assertTrue(xml, xml.contains("[First]") && !xml.contains("Second"));
		} finally {
			// newDocument closes only the document it opened itself, so the second document is
			// closed here, even when an assertion fails.
			UnoRuntime.queryInterface(XCloseable.class, second).close(true);
		}
	}
}
