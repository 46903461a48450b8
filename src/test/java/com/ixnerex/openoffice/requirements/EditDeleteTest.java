package com.ixnerex.openoffice.requirements;

import static com.ixnerex.openoffice.requirements.Office.*;
import static org.junit.Assert.*;

import com.sun.star.text.XTextDocument;

import org.junit.Test;

/** EditProperties and DeleteMarker on the tag under the cursor. */
public class EditDeleteTest {

	@Test
	public void renamingKeepsTheIdAndTheOwner() throws Exception {
		XTextDocument doc = newDocument("Security login");
		select(doc, "Security");
		mark("ReqContainer", null, "Root");
		select(doc, "login");
		mark("Req", null, "Security");
		placeIn(doc, "login");
		mark("EditProperties", "signin", null);
		String content = content(doc, "REQUIREMENT");
		assertTrue(content, content.startsWith("The name of this requirement is 'signin'.\nIt will be generated under the Security group.[ID(REQUIREMENT0) OwnerID(RC0)]"));
	}

	/** The dialog once selected Root and kept the type word in the owner's name, so OK moved the term. */
	@Test
	public void editingKeepsAnOwnerThatIsNotAGroup() throws Exception {
		XTextDocument doc = newDocument("Terms Other password");
		select(doc, "Terms");
		mark("Dict", null, "Root");
		select(doc, "Other");
		mark("Dict", null, "Root");
		select(doc, "password");
		mark("Term", null, "Terms");
		placeIn(doc, "password");
		mark("EditProperties", "passwd", null);
		String content = content(doc, "TERM");
		assertTrue(content, content.startsWith("The name of this term is 'passwd'.\nIt will be generated under the Terms dictionary.[ID(TERM0) OwnerID(DICTIONARY0)]"));
	}

	/** A tag at the start of the text once took the space after it and left its closing marker. */
	@Test
	public void deletingRemovesMarkersAndAnnotationButKeepsTheText() throws Exception {
		for (String text : new String[] { "a login page", "login page" }) {
			XTextDocument doc = newDocument(text);
			select(doc, "login");
			mark("Req", null, "Root");
			placeIn(doc, "login");
			done(trigger("DeleteMarker"));
			assertEquals(text, doc.getText().getString());
			assertTrue(annotations(doc).isEmpty());
		}
	}

	@Test
	public void untaggedTextIsRefused() throws Exception {
		XTextDocument doc = newDocument("a login page");
		placeIn(doc, "login");
		Thread t = trigger("EditProperties");
		assertEquals("You must select a text to tag", message());
		done(t);
		t = trigger("DeleteMarker");
		assertEquals("This is not a tagged text", message());
		done(t);
		assertEquals("a login page", doc.getText().getString());
	}
}
