package com.ixnerex.openoffice.requirements;

import static com.ixnerex.openoffice.requirements.Office.*;
import static org.junit.Assert.*;

import com.sun.star.beans.XPropertySet;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.view.XViewSettingsSupplier;

import org.junit.Test;

/** MaskMarkers and ShowMarkers. */
public class MarkersTest {

	static boolean annotationsShown(XTextDocument doc) throws Exception {
		return (Boolean) UnoRuntime.queryInterface(XViewSettingsSupplier.class, doc.getCurrentController())
				.getViewSettings().getPropertyValue("ShowAnnotations");
	}

	/** A business rule's colour once lost its high byte on ShowMarkers, and was no longer known as a tag. */
	@Test
	public void maskAndShowSwitchTheAnnotationsOffAndOn() throws Exception {
		XTextDocument doc = newDocument("a lockout page");
		select(doc, "lockout");
		mark("BusinessRule", null, "Root");
		assertTrue(annotationsShown(doc));
		done(trigger("MaskMarkers"));
		assertFalse(annotationsShown(doc));
		done(trigger("ShowMarkers"));
		assertTrue(annotationsShown(doc));
		placeIn(doc, "lockout");
		done(trigger("DeleteMarker"));
		assertEquals("a lockout page", doc.getText().getString());
	}

	/** The colour once went to the characters around the tag instead of the tag itself. */
	@Test
	public void maskAndShowColourTheTagAndNothingElse() throws Exception {
		XTextDocument doc = newDocument("a Terms page");
		select(doc, "Terms");
		mark("Dict", null, "Root");
		done(trigger("MaskMarkers"));
		assertEquals(-1, colourAt(doc, "Terms", -2));
		for (int i = -1; i <= 5; i++)
			assertEquals(0xffffff, colourAt(doc, "Terms", i));
		assertEquals(-1, colourAt(doc, "Terms", 7));
		done(trigger("ShowMarkers"));
		assertEquals(-1, colourAt(doc, "Terms", -2));
		for (int i = -1; i <= 5; i++)
			assertEquals(0xe8bfe0, colourAt(doc, "Terms", i));
		assertEquals(-1, colourAt(doc, "Terms", 7));
	}
}
