/*
 * Tests how Configuration builds, saves, loads and prunes its element tree. The helpers join a
 * JTree to the configuration as its selection listener. The create helper selects a parent, calls
 * Configuration.create and then selects the result, so each later call acts on the selected node.
 * One test saves, loads and saves again and compares the bytes; one checks which kind and parent
 * create picks for each selected node; one removes a file that a module still uses.
 */
package ln.drs;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class ConfigurationTest {

	/** A configuration with its tree joined as Editor joins them. */
	static JTree tree(Configuration cfg) {
		JTree tree = new JTree(cfg.getTreeModel());
		// The configuration's create and remove act on the node this tree has selected.
		tree.addTreeSelectionListener(cfg);
		return tree;
	}

	static void select(JTree tree, Object node) {
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)node).getPath()));
	}

	/** Creates under a node and, as Editor does, selects what was created. */
	static Object create(JTree tree, Configuration cfg, Object under) {
		select(tree, under);
		Object node = cfg.create();
		// create returns null when the selected node takes no child, so only a real node gets
		// selected.
		if (node != null) {
			select(tree, node);
		}
		return node;
	}

	static String read(Path p) throws Exception {
		// ISO-8859-1 maps each byte to one char, so equal strings mean equal files.
		return new String(Files.readAllBytes(p), "ISO-8859-1");
	}

	@Test
	public void saveLoadSaveGivesTheSameFileAndTree() throws Exception {
		Configuration cfg = new Configuration();
		JTree tree = tree(cfg);
		Configuration.Module m = (Configuration.Module)create(tree, cfg, cfg.modulesNode);
		create(tree, cfg, m);
		Configuration.File in = (Configuration.File)create(tree, cfg, cfg.filesNode);
		in.setTag("IN");
		// Because IN is selected when it is created, OUT becomes IN's sibling.
		Configuration.File out = (Configuration.File)create(tree, cfg, in);
		out.setTag("OUT");
		out.setMaxCard(3);
		m.addInput(in);
		m.addOutput(out);
		// The inner create makes a procedure group and the outer one a procedure inside it.
		create(tree, cfg, create(tree, cfg, cfg.pgroupsNode));
		Configuration.Tool t = (Configuration.Tool)create(tree, cfg, cfg.toolsNode);
		t.setIcon(3, 5, true);
		Configuration.Panel p = (Configuration.Panel)create(tree, cfg, cfg.panelsNode);
		// Likewise this makes an item with a nested item, and then a subpanel under the panel's
		// panels node.
		create(tree, cfg, create(tree, cfg, p.itemsNode));
		create(tree, cfg, p.panelsNode);

		Path dir = Files.createTempDirectory("cfg");
		cfg.save(dir.resolve("a.cfg").toString());
		String a = read(dir.resolve("a.cfg"));
		// Module links are written as quoted file tags, numbered from 1 within each module.
		assertTrue(a, a.contains("MODULE1.IN1 = \"IN\"") && a.contains("MODULE1.OUT1 = \"OUT\""));
		// Icon row 5 is written as BM6, with one character per column and '*' for the cell set in
		// column 3.
		assertTrue(a, a.contains("TOOL1.BM6 = \"...*....................\""));

		Configuration back = new Configuration();
		back.load(dir.resolve("a.cfg").toString());
		back.save(dir.resolve("b.cfg").toString());
		// Loading the file and saving it again must reproduce the same bytes.
		assertEquals(a, read(dir.resolve("b.cfg")));
		Configuration.Module bm = (Configuration.Module)back.modulesNode.getChildAt(0);
		// assertSame requires the loaded module to hold the very File objects that are found by
		// tag.
		assertSame(back.findFile("IN"), bm.getInputs().get(0));
		assertSame(back.findFile("OUT"), bm.getOutputs().get(0));
		// Only the algorithm counts as a child; inputs and outputs are not among the module's
		// children.
		assertEquals(1, bm.getChildCount());
		assertEquals(3, back.findFile("OUT").getMaxCard());
		assertTrue(((Configuration.Tool)back.toolsNode.getChildAt(0)).getIcon(3, 5));
		Configuration.Panel bp = (Configuration.Panel)back.panelsNode.getChildAt(0);
		assertEquals(1, bp.itemsNode.getChildAt(0).getChildCount());
		assertEquals(1, bp.panelsNode.getChildCount());
		assertEquals(1, back.pgroupsNode.getChildAt(0).getChildCount());

		try {
			// A directory path must make save throw IOException.
			back.save(dir.toString());
			fail("saving onto a folder reported no error");
		} catch (IOException expected) {
		}
	}

	@Test
	public void createPutsTheRightKindUnderTheRightParent() {
		Configuration cfg = new Configuration();
		JTree tree = tree(cfg);
		Object m = create(tree, cfg, cfg.modulesNode);
		Object a = create(tree, cfg, m);
		// With an algorithm selected, create adds a sibling under the same module, and the second
		// element of a kind gets the default tag TAG2.
		Object a2 = create(tree, cfg, a);
		Object g = create(tree, cfg, cfg.pgroupsNode);
		Object pr = create(tree, cfg, g);
		Object pr2 = create(tree, cfg, pr);
		Object f = create(tree, cfg, cfg.filesNode);
		Object f2 = create(tree, cfg, f);
		Object t = create(tree, cfg, cfg.toolsNode);
		Object t2 = create(tree, cfg, t);
		Configuration.Panel p = (Configuration.Panel)create(tree, cfg, cfg.panelsNode);
		Object sp = create(tree, cfg, p.panelsNode);
		Object i = create(tree, cfg, p.itemsNode);
		// Items nest, so creating under an item puts the new one inside it, whereas algorithms,
		// procedures, files and tools gain a sibling.
		Object i2 = create(tree, cfg, i);

		assertTrue(m instanceof Configuration.Module && cfg.modulesNode == parent(m));
		assertTrue(a instanceof Configuration.Algorithm && a2 instanceof Configuration.Algorithm);
		assertTrue(parent(a) == m && parent(a2) == m);
		assertEquals("TAG2", ((Configuration.Element)a2).getTag());
		assertTrue(g instanceof Configuration.ProcedureGroup && cfg.pgroupsNode == parent(g));
		assertTrue(pr instanceof Configuration.Procedure && pr2 instanceof Configuration.Procedure);
		assertTrue(parent(pr) == g && parent(pr2) == g);
		assertEquals("TAG2", ((Configuration.Element)pr2).getTag());
		assertTrue(f2 instanceof Configuration.File && cfg.filesNode == parent(f2));
		// The file and tool list models grow with their tree nodes.
		assertEquals(2, cfg.getFileListModel().getSize());
		assertEquals("TAG2", ((Configuration.Element)f2).getTag());
		assertTrue(t2 instanceof Configuration.Tool && cfg.toolsNode == parent(t2));
		assertEquals(2, cfg.getToolListModel().getSize());
		assertEquals("TAG2", ((Configuration.Element)t2).getTag());
		assertTrue(sp instanceof Configuration.Panel && parent(sp) == p.panelsNode);
		assertTrue(i instanceof Configuration.Item && parent(i) == p.itemsNode && parent(i2) == i);
		// Neither a panel itself nor the root's last child, the diagram node, takes a new child.
		assertNull(create(tree, cfg, p));
		assertNull(create(tree, cfg, cfg.rootNode.getLastChild()));
	}

	static Object parent(Object node) {
		return ((DefaultMutableTreeNode)node).getParent();
	}

	@Test
	public void removingAUsedFileLeavesNoModuleHoldingItAndApplyAfterwardsDoesNothing() throws Exception {
		Configuration cfg = new Configuration();
		JTree tree = tree(cfg);
		FilePanel fileCard = new FilePanel(cfg);
		fileCard.createGUI();
		ModulePanel moduleCard = new ModulePanel(cfg);
		moduleCard.createGUI();
		Configuration.File keep = (Configuration.File)create(tree, cfg, cfg.filesNode);
		keep.setTag("KEEP");
		Configuration.File gone = (Configuration.File)create(tree, cfg, cfg.filesNode);
		gone.setTag("GONE");
		Configuration.Module m = (Configuration.Module)create(tree, cfg, cfg.modulesNode);
		m.addInput(keep);
		m.addInput(gone);
		m.addOutput(gone);

		select(tree, gone);
		// Removes the selected file; the file card, applied afterwards, must leave the removed
		// file as it was.
		cfg.remove();
		fileCard.apply();
		assertEquals("GONE", gone.getTag());
		// Removal also drops the file from the module's inputs and outputs.
		assertFalse(m.getInputs().contains(gone) || m.getOutputs().contains(gone));
		assertEquals(1, m.getInputs().size());
		assertFalse(cfg.filesNode.isNodeChild(gone));

		select(tree, m);
		cfg.remove();
		moduleCard.apply();
		// The tag was never set, so TAG1 shows that the apply did not reach the removed module.
		assertEquals("TAG1", m.getTag());
		assertEquals(1, m.getInputs().size());

		Path f = Files.createTempFile("rm", ".cfg");
		cfg.save(f.toString());
		// No trace of the removed file's tag is written.
		assertFalse(read(f).contains("GONE"));
	}
}
