/*
 * Calls the Java macros the way the office's script framework does, using a stub XScriptContext
 * that supplies the test document, the desktop and the component context. One test checks that the
 * toolbar macro builds its buttons with their labels and command URLs, in order. Another checks
 * that Highlight restores a tag's colour after MaskMarkers has hidden it. The last checks that the
 * file-name macro stores the path picked in its file chooser.
 */
package com.ixnerex.openoffice.requirements;

import static com.ixnerex.openoffice.requirements.Office.*;
import static org.junit.Assert.*;

import com.ixnerex.openoffice.requirements.handlers.ChangeXmlFileHandler;
import com.ixnerex.openoffice.requirements.handlers.RequirementsToolbar;
import com.ixnerex.openoffice.requirements.xml.XmlGenerator;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexAccess;
import com.sun.star.document.XScriptInvocationContext;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XLayoutManager;
import com.sun.star.frame.XModel;
import com.sun.star.script.provider.XScriptContext;
import com.sun.star.text.XTextDocument;
import com.sun.star.ui.XUIElementSettings;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The Java macros, called as the office's script framework calls them. */
public class MacroTest {

	/** The script framework's part: hands the macro the document and the desktop. */
	static XScriptContext scriptContext(XTextDocument doc) {
		return new XScriptContext() {
			public XModel getDocument() {
				return UnoRuntime.queryInterface(XModel.class, doc);
			}

			public XScriptInvocationContext getInvocationContext() {
				// The macros use only the document, the desktop and the context, so no invocation
				// context is supplied.
				return null;
			}

			public XDesktop getDesktop() {
				return desktop;
			}

			public XComponentContext getComponentContext() {
				return context;
			}
		};
	}

	@Test
	public void theToolbarMacroBuildsButtonsThatRunTheCommands() throws Exception {
		XTextDocument doc = newDocument("text");
		// The macro builds the toolbar in the current frame. That is the new document's frame,
		// because newDocument has just loaded it.
		RequirementsToolbar.handler(scriptContext(doc));
		XLayoutManager lm = UnoRuntime.queryInterface(XLayoutManager.class, UnoRuntime.queryInterface(XPropertySet.class,
				desktop.getCurrentFrame()).getPropertyValue("LayoutManager"));
		// Each toolbar item is a PropertyValue array; passing false asks for a settings copy that
		// is not writeable.
		XIndexAccess items = UnoRuntime.queryInterface(XUIElementSettings.class,
				lm.getElement("private:resource/toolbar/mytoolbar")).getSettings(false);
		List<String> found = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++) {
			String label = null, url = null;
			for (PropertyValue p : (PropertyValue[]) items.getByIndex(i)) {
				if (p.Name.equals("Label"))
					label = (String) p.Value;
				if (p.Name.equals("CommandURL"))
					url = (String) p.Value;
			}
			// The shared service prefix is removed, so each entry reads Label=command. For
			// example, the first entry is Req container=ReqContainer.
			found.add(label + "=" + url.replace("service:com.ixnerex.openoffice.requirements.ui.ReqToolbar?", ""));
		}
		assertEquals("[Req container=ReqContainer, Req=Req, Dict=Dict, Term=Term, Delete marker=DeleteMarker, "
				+ "Show markers=ShowMarkers, Hide markers=MaskMarkers, Req Hierarchy=RequirementHierarchy, "
				+ "Generate Xml file=GenerateXmlFile, Edit property=EditProperties, Highlight=Highlight]", found.toString());
	}

	@Test
	public void highlightGivesTheMaskedTextItsColourBack() throws Exception {
		XTextDocument doc = newDocument("a login page");
		select(doc, "login");
		mark("Req", null, "Root");
		done(trigger("MaskMarkers"));
		// MaskMarkers paints the tagged word's background white.
		assertEquals(0xffffff, colourAt(doc, "login", 0));
		done(trigger("Highlight"));
		// Highlight puts back the colour of the Req type on the same first character.
		assertEquals(0xc4c6d9, colourAt(doc, "login", 0));
	}

	@Test
	public void theFileNameMacroStoresTheChosenPath() throws Exception {
		// No document is created in this test, so the office and the temporary user.home are
		// started here.
		start();
		File chosen = new File(home, "x.xml");
		// The macro opens a modal file chooser, so it runs on its own thread while approve answers
		// the chooser from this one.
		Thread t = new Thread(() -> ChangeXmlFileHandler.handler(null));
		t.start();
		approve(chosen);
		done(t);
		assertEquals(chosen.getCanonicalPath(), XmlGenerator.getXmlFileName());
	}
}
