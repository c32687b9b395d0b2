/*
 * Runs the whole editor on a hand-written file and checks it through its own components: the
 * tree's labels, the card shown for each selection, saving back to the same file and exiting from
 * the File menu. GUI work runs on the event thread through invokeAndWait. A security manager turns
 * System.exit into an exception that the test can check.
 */
package ln.drs;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class EditorTest {

	/**
	 * Searches depth-first for the first component of the given type and returns null if there is
	 * none.
	 */
	static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return child;
			if (child instanceof Container) {
				Component found = find((Container)child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static Component shownCard(JFrame frame) {
		// Panel is the package's own class, since java.awt.Panel is not imported. The parent of
		// the first Panel found is taken as the holder of the cards, and its visible child is the
		// card shown.
		Container cards = (Container)find(frame.getContentPane(), Panel.class).getParent();
		for (Component card : cards.getComponents()) {
			if (card.isVisible()) return card;
		}
		return null;
	}

	JFrame frame;
	JTree tree;

	void select(TreeNode... path) {
		tree.setSelectionPath(new TreePath(path));
	}

	@Test
	public void startsOnAFileShowsItsTreeAndCardsSavesBackToItAndExits() throws Exception {
		Path f = Files.createTempFile("editor", ".cfg");
		Files.write(f, ("# written by hand\n"
		                + "FILE1.TAG = RAW\nFILE1.LABEL = Raw data\nFILE1.COLOR = 0 0 255\nFILE1.BOX = 1 1 2 1\n"
		                + "MODULE1.TAG = READ\nMODULE1.LABEL = Reader\nMODULE1.COLOR = 255 0 0\n"
		                + "MODULE1.BOX = 4 1 2 1\nMODULE1.IN1 = RAW\n"
		                + "TOOL1.TAG = ZOOM\nTOOL1.LABEL = Zoom\nTOOL1.BM1 = *\n"
		                + "PANEL1.TAG = MAIN\nPANEL1.LABEL = Main\nPANEL1.SCRSIZE = 300 200\nPANEL1.ITEM1.LABEL = Quit\n").getBytes());
		Editor.main(new String[] {f.toString()});
		SwingUtilities.invokeAndWait(() -> {
			// The frame is the visible JFrame that Editor.main opened.
			for (Frame fr : Frame.getFrames()) {
				if (fr.isVisible() && fr instanceof JFrame) frame = (JFrame)fr;
			}
			tree = (JTree)find(frame.getContentPane(), JTree.class);
		});
		SwingUtilities.invokeAndWait(() -> {
			TreeNode root = (TreeNode)tree.getModel().getRoot();
			// The root children used here are 0 modules, 2 files, 3 tools, 4 panels and 5 the
			// diagram, and tree nodes show labels.
			TreeNode module = root.getChildAt(0).getChildAt(0);
			TreeNode file = root.getChildAt(2).getChildAt(0);
			assertEquals("Reader", module.toString());
			assertEquals("Raw data", file.toString());
			assertEquals("Zoom", root.getChildAt(3).getChildAt(0).toString());
			// A panel's item sits one level down, under the panel's first child.
			assertEquals("Quit", root.getChildAt(4).getChildAt(0).getChildAt(0).getChildAt(0).toString());

			select(root, root.getChildAt(0), module);
			assertTrue(shownCard(frame) instanceof ModulePanel);
			// RAW, the only file, is the module's input, so index 0 is selected.
			assertArrayEquals(new int[] {0}, ((ModulePanel)shownCard(frame)).inputList.getSelectedIndices());
			select(root, root.getChildAt(2), file);
			assertTrue(shownCard(frame) instanceof FilePanel);
			select(root, root.getChildAt(5));
			assertTrue(shownCard(frame) instanceof DiagramPanel);
			select(root, root.getChildAt(2));
			// A group node shows the plain Panel card, not a subclass of it.
			assertEquals(Panel.class, shownCard(frame).getClass());

			// Menu 0, item 1 saves back to the file the editor started on.
			frame.getJMenuBar().getMenu(0).getItem(1).doClick();
		});
		String saved = new String(Files.readAllBytes(f), "ISO-8859-1");
		// The hand-written comment is gone, modules come first and values are quoted.
		assertTrue(saved, saved.startsWith("MODULE1.TAG = \"READ\"\n"));
		assertTrue(saved, saved.contains("MODULE1.IN1 = \"RAW\"\n"));
		assertTrue(saved, saved.contains("PANEL1.ITEM1.LABEL = \"Quit\"\n"));

		SecurityManager old = System.getSecurityManager();
		// The manager permits everything but exit, which throws with its status so that the JVM
		// keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					frame.getJMenuBar().getMenu(0).getItem(4).doClick();
					fail("File > Exit did not end the program");
				} catch (SecurityException e) {
					assertEquals("exit 0", e.getMessage());
				}
			});
		} finally {
			// Restores the old manager even if the check failed.
			System.setSecurityManager(old);
		}
	}
}
