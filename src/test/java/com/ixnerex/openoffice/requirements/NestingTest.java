/*
 * Checks containers nested inside containers, both in the hierarchy trees and in the edit dialog.
 * The first test tags a document once, copies its text fields into a list, and replays them in 50
 * orders: first reversed, then shuffled with fixed seeds. Each replay builds a fresh
 * HierarchyModel's requirement and goal trees. owners flattens both trees into a set of
 * child<owner pairs, which must match the same expected set every time. The second test edits a
 * requirement three groups deep and checks that its owner is kept.
 */
package com.ixnerex.openoffice.requirements;

import static com.ixnerex.openoffice.requirements.Office.*;
import static org.junit.Assert.*;

import com.ixnerex.openoffice.requirements.handlers.Utils;
import com.ixnerex.openoffice.requirements.model.HierarchyModel;
import com.ixnerex.openoffice.requirements.model.ReqNode;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** Containers inside containers, in the trees and in the edit dialog. */
public class NestingTest {

	/**
	 * Three groups each sit inside the previous one, and a requirement sits under the deepest
	 * group.
	 */
	static final String[][] CHAIN = { { "Alpha", "ReqContainer", "Root" }, { "Beta", "ReqContainer", "Alpha" },
			{ "Gamma", "ReqContainer", "Beta" }, { "Delta", "Req", "Gamma" } };

	/** The fields in the order given, as a document might enumerate them. */
	static XEnumerationAccess inOrder(List<Object> fields) {
		// This replays the list through the UNO enumeration interface, so the build code sees the
		// fields in the chosen order.
		return new XEnumerationAccess() {
			public XEnumeration createEnumeration() {
				Iterator<Object> it = fields.iterator();
				return new XEnumeration() {
					public boolean hasMoreElements() {
						return it.hasNext();
					}

					public Object nextElement() {
						return it.next();
					}
				};
			}

			public Type getElementType() {
				return null;
			}

			public boolean hasElements() {
				return !fields.isEmpty();
			}
		};
	}

	/** Each node below node as "name<owner". */
	static Set<String> owners(ReqNode node, Set<String> found) {
		for (int i = 0; i < node.getChildCount(); i++) {
			// Labels come from each node's toString, so a root node appears under its displayed
			// title.
			found.add(node.getChildAt(i) + "<" + node);
			owners(node.getChildAt(i), found);
		}
		return found;
	}

	/** A goal container in a goal container was once lost, and a group nested deep lost or put in another group. */
	@Test
	public void everyElementIsUnderItsOwnerWhateverTheOrderOfTheFields() throws Exception {
		XTextDocument doc = nested("Auth Sessions login timeout Aims SubAims speed Alpha Beta Gamma Delta",
				new String[] { "Auth", "ReqContainer", "Root" }, new String[] { "Sessions", "ReqContainer", "Auth" },
				new String[] { "login", "Req", "Auth" }, new String[] { "timeout", "Req", "Sessions" },
				new String[] { "Aims", "GoalContainer", "Root" }, new String[] { "SubAims", "GoalContainer", "Aims" },
				new String[] { "speed", "Goal", "SubAims" }, CHAIN[0], CHAIN[1], CHAIN[2], CHAIN[3]);
		// The roots show as "Root of the requirements" and "Root of the goal", as in the hierarchy
		// window.
		Set<String> expected = new TreeSet<>(Arrays.asList("Auth<Root of the requirements", "Sessions<Auth", "login<Auth",
				"timeout<Sessions", "Alpha<Root of the requirements", "Beta<Alpha", "Gamma<Beta", "Delta<Gamma",
				"Aims<Root of the goal", "SubAims<Aims", "speed<SubAims"));
		List<Object> fields = new ArrayList<>();
		XEnumeration e = UnoRuntime.queryInterface(XTextFieldsSupplier.class, doc).getTextFields().createEnumeration();
		while (e.hasMoreElements())
			fields.add(e.nextElement());
		// Order 0 is the reverse of the document's own order. Orders 1 to 49 are shuffles seeded
		// with the order number, so a failing order can be repeated.
		for (int order = 0; order < 50; order++) {
			if (order == 0)
				Collections.reverse(fields);
			else
				Collections.shuffle(fields, new Random(order));
			HierarchyModel model = new HierarchyModel();
			Utils.buildRCHierarchy(inOrder(fields), model, model.getRequirementsRoot(), false);
			Utils.buildGCHierarchy(inOrder(fields), model, model.getGoalsRoot(), false);
			// Both trees go into one TreeSet, so the comparison ignores the order of the pairs.
			Set<String> found = owners(model.getGoalsRoot(), owners(model.getRequirementsRoot(), new TreeSet<>()));
			assertEquals("order " + order, expected, found);
		}
	}

	/** The edit dialog once opened with Root selected for an owner three levels deep, so OK moved the element to Root. */
	@Test
	public void editingKeepsAnOwnerThreeLevelsDeep() throws Exception {
		XTextDocument doc = nested("Alpha Beta Gamma Delta", CHAIN);
		placeIn(doc, "Delta");
		mark("EditProperties", "Epsilon", null);
		String content = content(doc, "REQUIREMENT");
		// OwnerID RC2 is Gamma, the third group tagged.
		assertTrue(content, content.startsWith("The name of this requirement is 'Epsilon'.\nIt will be generated under the Gamma group.[ID(REQUIREMENT0) OwnerID(RC2)]"));
	}
}
