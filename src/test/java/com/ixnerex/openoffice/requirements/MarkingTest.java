/*
 * Runs each marking command other than Req and answers its dialog, picking the owner in the
 * dialog's tree. The checks read back the resulting annotations: the Author gives the type and the
 * Content gives the name, the owner and the IDs. The tests also check the colour put on the tag
 * and the backquote markers added around the tagged text. Two more tests check that Cancel or the
 * window's close button changes nothing, and that the dialog's owner tree can scroll to its last
 * row.
 */
package com.ixnerex.openoffice.requirements;

import static com.ixnerex.openoffice.requirements.Office.*;
import static org.junit.Assert.*;

import com.sun.star.text.XTextDocument;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JTree;

import org.junit.Test;

/** The marking commands other than Req, each with an owner picked in the dialog. */
public class MarkingTest {

	@Test
	public void groupsNestUnderGroups() throws Exception {
		XTextDocument doc = newDocument("Security and Access");
		select(doc, "Security");
		mark("ReqContainer", null, "Root");
		// Annotations made by the group command carry the author RC.
		String group = content(doc, "RC");
		assertTrue(group, group.startsWith("The name of this group is 'Security'."));
		assertTrue(group, group.contains("[ID(RC0)]"));
		assertEquals(0xf7caba, colourAt(doc, "Security", 0));

		select(doc, "Access");
		// A name typed in the dialog replaces the tagged word as the group's name. The second
		// group gets the ID RC1 and points to Security's RC0.
		mark("ReqContainer", "Sub", "Security");
		for (String[] a : annotations(doc))
			if (a[1].contains("'Sub'"))
				assertTrue(a[1], a[1].contains("under the Security group.[ID(RC1) OwnerID(RC0)]"));
		// Each tagged word is now wrapped in backquote markers, while the untagged text in between
		// stays as it was.
		assertEquals("`Security` and `Access`", doc.getText().getString());
	}

	@Test
	public void termsGoUnderDictionariesAndAreCountedPerType() throws Exception {
		XTextDocument doc = newDocument("Glossary user role");
		select(doc, "Glossary");
		mark("Dict", null, "Root");
		// IDs are counted per type, so the first dictionary is DICTIONARY0 even though the
		// document holds no other element.
		assertTrue(content(doc, "DICTIONARY").contains("[ID(DICTIONARY0)]"));
		select(doc, "user");
		mark("Term", null, "Glossary");
		select(doc, "role");
		mark("Term", null, "Glossary");
		String terms = "";
		// The TERM annotations are joined here because content() fails when two annotations share
		// an author. The two terms get TERM0 and TERM1 in the order they were tagged.
		for (String[] a : annotations(doc))
			if (a[0].equals("TERM"))
				terms += a[1];
		assertTrue(terms, terms.contains("'user'.\nIt will be generated under the Glossary dictionary.[ID(TERM0) OwnerID(DICTIONARY0)]"));
		assertTrue(terms, terms.contains("'role'.\nIt will be generated under the Glossary dictionary.[ID(TERM1) OwnerID(DICTIONARY0)]"));
	}

	@Test
	public void goalsGoUnderGoalContainers() throws Exception {
		XTextDocument doc = newDocument("Aims speed");
		select(doc, "Aims");
		mark("GoalContainer", null, "Root");
		select(doc, "speed");
		mark("Goal", null, "Aims");
		assertTrue(content(doc, "GC").contains("[ID(GC0)]"));
		// The goal's OwnerID spells out GOAL_CONTAINER0, while the container's own annotation
		// reads ID(GC0).
		assertTrue(content(doc, "GOAL").contains("under the Aims goal_container.[ID(GOAL0) OwnerID(GOAL_CONTAINER0)]"));
	}

	/** A business rule container as owner once had no owner type, and nothing was tagged. */
	@Test
	public void businessRulesGoUnderBusinessRuleContainers() throws Exception {
		XTextDocument doc = newDocument("Rules Limits lockout");
		select(doc, "Rules");
		mark("BusinessRuleContainer", null, "Root");
		select(doc, "Limits");
		mark("BusinessRuleContainer", null, "Rules");
		select(doc, "lockout");
		mark("BusinessRule", null, "Rules");
		assertTrue(content(doc, "BR").contains("under the Rules business_rule_container.[ID(BR0) OwnerID(BUSINESS_RULE_CONTAINER0)]"));
		boolean nested = false;
		// The flag becomes true if any annotation names Limits with ID BRC1 under the first
		// business rule container.
		for (String[] a : annotations(doc))
			nested |= a[1].contains("'Limits'") && a[1].contains("[ID(BRC1) OwnerID(BUSINESS_RULE_CONTAINER0)]");
		assertTrue(nested);
		assertEquals("`Rules` `Limits` `lockout`", doc.getText().getString());
	}

	/** Closing the dialog by its window's close button once tagged the text as OK does. */
	@Test
	public void cancelOrClosingLeavesTheDocumentAlone() throws Exception {
		XTextDocument doc = newDocument("a login page");
		select(doc, "login");
		Thread t = trigger("Req");
		// The name is filled in but Cancel is pressed, so nothing may be tagged.
		answer("other", null, "Cancel");
		done(t);
		t = trigger("Req");
		Window w = window(JTree.class);
		onEdt(() -> {
			// A WINDOW_CLOSING event is the same event the title bar's close button sends.
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		done(t);
		assertEquals("a login page", doc.getText().getString());
		assertTrue(annotations(doc).isEmpty());
		// A value of -1 means the word has no background colour at all.
		assertEquals(-1, colourAt(doc, "login", 0));
	}

	/** The tree in the dialog once had a fixed height, so owners below it could not be scrolled to. */
	@Test
	public void everyOwnerCanBeScrolledTo() throws Exception {
		// Fourteen groups, ga to gn, all under Root, give the owner tree enough rows that its end
		// lies past the visible area.
		String[][] marks = new String[14][];
		for (int i = 0; i < marks.length; i++)
			marks[i] = new String[] { "g" + (char) ('a' + i), "ReqContainer", "Root" };
		XTextDocument doc = nested("ga gb gc gd ge gf gg gh gi gj gk gl gm gn login", marks);
		select(doc, "login");
		Thread t = trigger("Req");
		Window w = window(JTree.class);
		boolean reached = onEdt(() -> {
			JTree tree = find(w, JTree.class).get(0);
			int last = tree.getRowCount() - 1;
			tree.scrollRowToVisible(last);
			// The last row counts as reached only when its whole bounds lie inside the visible
			// rectangle after scrolling.
			return tree.getVisibleRect().contains(tree.getRowBounds(last));
		});
		// The dialog is cancelled and the command finished before the assertion, so a failure
		// leaves no command thread behind.
		press(w, "Cancel");
		done(t);
		assertTrue(reached);
	}
}
