/*
 * Runs the Req command on a new document, first on a selected word and then on an empty selection.
 * For the word it checks the backticks placed round it, the text of the REQUIREMENT annotation and
 * the colour. For the empty selection it expects a warning message.
 */
package com.ixnerex.openoffice.requirements;

import static com.ixnerex.openoffice.requirements.Office.*;
import static org.junit.Assert.*;

import com.sun.star.text.XTextDocument;

import org.junit.Test;

/** The Req command, run as the office runs it. */
public class ReqTest {

	@Test
	public void tagsTheSelectionAsARequirementAndWarnsOnAnEmptySelection() throws Exception {
		XTextDocument doc = newDocument("Users need a login page");
		select(doc, "login");
		mark("Req", null, "Root");
		assertEquals("Users need a `login` page", doc.getText().getString());
		String content = content(doc, "REQUIREMENT");
		assertTrue(content.contains("'login'"));
		assertTrue(content.contains("[ID(REQUIREMENT0)]"));
		assertTrue(content.endsWith("Description:login"));
		assertEquals(0xc4c6d9, colourAt(doc, "login", 0));

		select(doc, "");
		Thread t = trigger("Req");
		assertEquals("You must select a text to tag", message());
		done(t);
		// A count of one shows the empty selection added no annotation beside the first.
		assertEquals(1, annotations(doc).size());
		assertEquals("Users need a `login` page", doc.getText().getString());
	}
}
