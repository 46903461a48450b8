package com.ixnerex.openoffice.requirements;

import com.ixnerex.openoffice.requirements.ui.ReqToolbar;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.container.XEnumeration;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XSearchDescriptor;
import com.sun.star.util.XSearchable;
import com.sun.star.view.XSelectionSupplier;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XCloseable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Test harness: one headless office for the whole test run, on a free loopback port with a
 * throw-away profile; a new Writer document per test; commands run as the office runs them
 * (ReqToolbar._ReqToolbar.trigger on a thread of its own) and their Swing dialogs answered here.
 */
public final class Office {

	public static XComponentContext context;
	public static XDesktop desktop;
	public static File home;
	private static Process process;
	private static XTextDocument current;

	private Office() {
	}

	/** Starts the office once; later calls return at once. */
	public static synchronized void start() throws Exception {
		if (context != null)
			return;
		home = Files.createTempDirectory("req-home").toFile();
		System.setProperty("user.home", home.getPath());
		File profile = Files.createTempDirectory("req-profile").toFile();
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		process = new ProcessBuilder("soffice", "--headless", "--norestore", "--nologo", "--nodefault",
				"-env:UserInstallation=" + profile.toURI(),
				"--accept=socket,host=127.0.0.1,port=" + port + ";urp;").inheritIO().start();
		XComponentContext local = Bootstrap.createInitialComponentContext(null);
		XUnoUrlResolver resolver = UnoRuntime.queryInterface(XUnoUrlResolver.class, local.getServiceManager()
				.createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", local));
		for (int i = 0; context == null; i++) {
			try {
				context = UnoRuntime.queryInterface(XComponentContext.class, resolver.resolve(
						"uno:socket,host=127.0.0.1,port=" + port + ";urp;StarOffice.ComponentContext"));
			} catch (com.sun.star.connection.NoConnectException e) {
				if (i > 240)
					throw e;
				Thread.sleep(500);
			}
		}
		desktop = UnoRuntime.queryInterface(XDesktop.class, context.getServiceManager()
				.createInstanceWithContext("com.sun.star.frame.Desktop", context));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				desktop.terminate();
			} catch (Throwable e) {
				// the office is gone already
			}
			process.destroy();
		}));
	}

	/** Closes the previous test document and opens a new one holding the text. */
	public static XTextDocument newDocument(String text) throws Exception {
		start();
		closeWindows();
		if (current != null)
			UnoRuntime.queryInterface(XCloseable.class, current).close(true);
		XComponentLoader loader = UnoRuntime.queryInterface(XComponentLoader.class, desktop);
		current = UnoRuntime.queryInterface(XTextDocument.class,
				loader.loadComponentFromURL("private:factory/swriter", "_blank", 0, new PropertyValue[0]));
		current.getText().setString(text);
		return current;
	}

	public static XTextViewCursor viewCursor(XTextDocument doc) {
		return UnoRuntime.queryInterface(XTextViewCursorSupplier.class, doc.getCurrentController()).getViewCursor();
	}

	/** The first occurrence of word in the document. */
	public static XTextRange find(XTextDocument doc, String word) throws Exception {
		XSearchable searchable = UnoRuntime.queryInterface(XSearchable.class, doc);
		XSearchDescriptor search = searchable.createSearchDescriptor();
		search.setSearchString(word);
		XTextRange found = UnoRuntime.queryInterface(XTextRange.class, searchable.findFirst(search));
		if (found == null)
			throw new AssertionError("no " + word);
		return found;
	}

	/** Selects the first occurrence of word; an empty word leaves a collapsed cursor at the end. */
	public static void select(XTextDocument doc, String word) throws Exception {
		if (word.isEmpty())
			viewCursor(doc).gotoEnd(false);
		else
			UnoRuntime.queryInterface(XSelectionSupplier.class, doc.getCurrentController()).select(find(doc, word));
	}

	/** Puts the collapsed view cursor after the first character of word. */
	public static void placeIn(XTextDocument doc, String word) throws Exception {
		XTextViewCursor cursor = viewCursor(doc);
		cursor.gotoRange(find(doc, word).getStart(), false);
		cursor.goRight((short) 1, false);
	}

	/** Runs a command as the office does, on a thread of its own since its dialogs are modal. */
	public static Thread trigger(String name) {
		final ReqToolbar._ReqToolbar executor = new ReqToolbar._ReqToolbar(context);
		Thread t = new Thread(() -> executor.trigger(name), name);
		t.start();
		return t;
	}

	/** Waits until the command has finished. */
	public static void done(Thread command) throws InterruptedException {
		command.join(30000);
		if (command.isAlive())
			throw new AssertionError(command.getName() + " did not finish");
	}

	/** Runs a command that opens the marking or edit dialog, answers it and waits for the end. */
	public static void mark(String command, String name, String owner) throws Exception {
		Thread t = trigger(command);
		answer(name, owner, "OK");
		done(t);
	}

	/** A document holding the text, with each {word, command, owner[, name]} marked in turn. */
	public static XTextDocument nested(String text, String[]... marks) throws Exception {
		XTextDocument doc = newDocument(text);
		for (String[] m : marks) {
			select(doc, m[0]);
			mark(m[1], m.length > 3 ? m[3] : null, m[2]);
		}
		return doc;
	}

	/** A document holding one element of each type, each element under a container. */
	public static XTextDocument modelDocument() throws Exception {
		return nested("Security login Glossary user Aims speed Rules lockout", new String[][] {
				{ "Security", "ReqContainer", "Root" }, { "login", "Req", "Security", "R&D <\"1\">" },
				{ "Glossary", "Dict", "Root" }, { "user", "Term", "Glossary" }, { "Aims", "GoalContainer", "Root" },
				{ "speed", "Goal", "Aims" }, { "Rules", "BusinessRuleContainer", "Root" }, { "lockout", "BusinessRule", "Rules" } });
	}

	/** Sets the name field (unless null), opens every node and picks the owner (unless null), then presses a button. */
	public static void answer(String name, String owner, String button) throws Exception {
		Window w = window(JTree.class);
		onEdt(() -> {
			if (name != null)
				find(w, JTextField.class).get(0).setText(name);
			if (owner != null) {
				JTree tree = find(w, JTree.class).get(0);
				for (int row = 0; row < tree.getRowCount(); row++)
					tree.expandRow(row);
				for (int row = 0; row < tree.getRowCount(); row++)
					if (owner.equals(tree.getPathForRow(row).getLastPathComponent().toString()))
						tree.setSelectionRow(row);
			}
			return null;
		});
		press(w, button);
	}

	/** Reads and closes the next message box, returning its message. */
	public static String message() throws Exception {
		Window w = window(JOptionPane.class);
		String text = onEdt(() -> String.valueOf(find(w, JOptionPane.class).get(0).getMessage()));
		press(w, "OK");
		return text;
	}

	/** Approves the next file chooser with the given file. */
	public static void approve(File file) throws Exception {
		Window w = window(JFileChooser.class);
		onEdt(() -> {
			JFileChooser chooser = find(w, JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** The name of the file that the next file chooser offers; the chooser is cancelled. */
	public static File cancelChooser() throws Exception {
		Window w = window(JFileChooser.class);
		return onEdt(() -> {
			JFileChooser chooser = find(w, JFileChooser.class).get(0);
			File offered = chooser.getSelectedFile();
			chooser.cancelSelection();
			return offered;
		});
	}

	/** Presses the button with the given text in a window. */
	public static void press(Window w, String text) throws Exception {
		onEdt(() -> {
			for (AbstractButton b : find(w, AbstractButton.class))
				if (text.equals(b.getText())) {
					b.doClick();
					return null;
				}
			throw new AssertionError("no button " + text);
		});
	}

	/** Waits for a showing dialog that holds a component of the given class. */
	public static Window window(Class<? extends Component> holding) throws Exception {
		return waitFor(holding.getSimpleName(), w -> w instanceof JDialog && !find(w, holding).isEmpty());
	}

	/** Waits for the showing frame with the given title. */
	public static JFrame frame(String title) throws Exception {
		return (JFrame) waitFor(title, w -> w instanceof JFrame && title.equals(((JFrame) w).getTitle()));
	}

	private static Window waitFor(String what, Predicate<Window> test) throws Exception {
		for (int i = 0; i < 300; i++) {
			Window found = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && test.test(w))
						return w;
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + what);
	}

	/** Hides every window left open by a test. */
	public static void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.setVisible(false);
			return null;
		});
	}

	public static <T extends Component> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(find(c, type));
		return found;
	}

	public static <T> T onEdt(Callable<T> work) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(work.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Author and Content of each annotation, in the order of the document's enumeration. */
	public static List<String[]> annotations(XTextDocument doc) throws Exception {
		List<String[]> list = new ArrayList<>();
		XEnumeration e = UnoRuntime.queryInterface(XTextFieldsSupplier.class, doc).getTextFields().createEnumeration();
		while (e.hasMoreElements()) {
			Object field = e.nextElement();
			if (UnoRuntime.queryInterface(XServiceInfo.class, field).supportsService("com.sun.star.text.TextField.Annotation")) {
				XPropertySet p = UnoRuntime.queryInterface(XPropertySet.class, field);
				list.add(new String[] { (String) p.getPropertyValue("Author"), (String) p.getPropertyValue("Content") });
			}
		}
		return list;
	}

	/** The Content of the only annotation whose Author is the given type. */
	public static String content(XTextDocument doc, String author) throws Exception {
		String found = null;
		for (String[] a : annotations(doc))
			if (a[0].equals(author)) {
				if (found != null)
					throw new AssertionError("two annotations " + author);
				found = a[1];
			}
		if (found == null)
			throw new AssertionError("no annotation " + author);
		return found;
	}

	/** Background colour (-1: none) of the character that stands offset characters after the start of word. */
	public static int colourAt(XTextDocument doc, String word, int offset) throws Exception {
		XTextCursor c = doc.getText().createTextCursorByRange(find(doc, word).getStart());
		if (offset < 0)
			c.goLeft((short) -offset, false);
		else
			c.goRight((short) offset, false);
		c.goRight((short) 1, true);
		return ((Integer) UnoRuntime.queryInterface(XPropertySet.class, c).getPropertyValue("CharBackColor"));
	}
}
