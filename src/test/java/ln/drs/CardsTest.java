/*
 * Drives each editor card the way a user would: a test creates an element through the shared tree,
 * which also selects it, types into the card's public fields, calls apply and checks what the
 * element then holds. Every card is built on the same configuration as the tree, so the element
 * that apply writes to follows the tree selection. The second test feeds mouse events straight to
 * the tool card's icon grid.
 */
package ln.drs;

import static ln.drs.ConfigurationTest.create;
import static ln.drs.ConfigurationTest.select;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import javax.swing.JTree;

import org.junit.Test;

public class CardsTest {

	Configuration cfg = new Configuration();
	/**
	 * JUnit makes a new instance for each test method, so every test starts from an empty
	 * configuration whose tree reports selections back to it.
	 */
	JTree tree = ConfigurationTest.tree(cfg);

	@Test
	public void eachCardShowsAndAppliesItsElement() {
		ModulePanel moduleCard = new ModulePanel(cfg);
		moduleCard.createGUI();
		AlgorithmPanel algoCard = new AlgorithmPanel(cfg);
		algoCard.createGUI();
		FilePanel fileCard = new FilePanel(cfg);
		fileCard.createGUI();
		PanelPanel panelCard = new PanelPanel(cfg);
		panelCard.createGUI();
		ItemPanel itemCard = new ItemPanel(cfg);
		itemCard.createGUI();
		ProcedureGroupPanel pgroupCard = new ProcedureGroupPanel(cfg);
		pgroupCard.createGUI();
		ProcedurePanel procCard = new ProcedurePanel(cfg);
		procCard.createGUI();

		Configuration.File f1 = (Configuration.File)create(tree, cfg, cfg.filesNode);
		assertEquals("0", fileCard.fileMinCard.getText());
		fileCard.fileTag.setText("F1");
		fileCard.fileLabel.setText("Input");
		fileCard.fileMinCard.setText("2");
		// "many" is not a number: apply still stores the other fields, leaves 0 as the maximum and
		// writes INVALID back into this field.
		fileCard.fileMaxCard.setText("many");
		fileCard.apply();
		assertEquals("F1", f1.getTag());
		// The file list shows the label, not the tag.
		assertEquals("Input", cfg.getFileListModel().getElementAt(0).toString());
		assertEquals(2, f1.getMinCard());
		assertEquals(0, f1.getMaxCard());
		assertEquals("INVALID", fileCard.fileMaxCard.getText());
		// Creating while a file is selected adds a sibling, so F2 is second in the file list.
		Configuration.File f2 = (Configuration.File)create(tree, cfg, f1);
		f2.setTag("F2");

		Configuration.Module m = (Configuration.Module)create(tree, cfg, cfg.modulesNode);
		moduleCard.moduleLabel.setText("Reader");
		// The lists follow the file list order, so index 1 is F2 and index 0 is F1.
		moduleCard.inputList.setSelectedIndex(1);
		moduleCard.outputList.setSelectedIndex(0);
		moduleCard.apply();
		assertEquals("Reader", m.getLabel());
		assertEquals(f2, m.getInputs().get(0));
		assertEquals(f1, m.getOutputs().get(0));
		// Moving away and back makes the card read the module again, so the lists must show the
		// stored links.
		select(tree, f1);
		select(tree, m);
		assertArrayEquals(new int[] {1}, moduleCard.inputList.getSelectedIndices());
		assertArrayEquals(new int[] {0}, moduleCard.outputList.getSelectedIndices());

		Configuration.Algorithm a = (Configuration.Algorithm)create(tree, cfg, m);
		algoCard.algoClass.setText("reader_class");
		algoCard.apply();
		assertEquals("reader_class", a.getIdlClass());

		Configuration.Panel p = (Configuration.Panel)create(tree, cfg, cfg.panelsNode);
		assertEquals("250", panelCard.panelScrWidth.getText());
		panelCard.panelOrientation.setSelected(true);
		panelCard.panelScrWidth.setText("640");
		// An unreadable height leaves 200 and shows INVALID, and an empty font size ends as 8.
		panelCard.panelScrHeight.setText("x");
		panelCard.panelFontSize.setText("");
		panelCard.panelClass.setText("main_panel");
		panelCard.apply();
		assertTrue(p.getHorizontal());
		assertEquals(640, p.getScreenWidth());
		assertEquals(200, p.getScreenHeight());
		assertEquals(8, p.getFontSize());
		assertEquals("INVALID", panelCard.panelScrHeight.getText());
		assertEquals("main_panel", p.getIdlClass());

		// Items go under the panel's items node, because the panel itself takes no child.
		Configuration.Item i = (Configuration.Item)create(tree, cfg, p.itemsNode);
		itemCard.itemSep.setSelected(true);
		itemCard.itemPro.setText("do_it");
		itemCard.apply();
		assertTrue(i.getSeparator());
		assertEquals("do_it", i.getIdlPro());

		Configuration.ProcedureGroup g = (Configuration.ProcedureGroup)create(tree, cfg, cfg.pgroupsNode);
		pgroupCard.pgroupLabel.setText("Group");
		pgroupCard.apply();
		assertEquals("Group", cfg.getPgroupListModel().getElementAt(0).toString());

		Configuration.Procedure pr = (Configuration.Procedure)create(tree, cfg, g);
		procCard.procPro.setText("run");
		procCard.apply();
		assertEquals("run", pr.getIdlPro());
	}

	/**
	 * Builds an event at time 0 with one click and no popup trigger; modifiers takes masks such as
	 * InputEvent.SHIFT_DOWN_MASK.
	 */
	static MouseEvent mouse(java.awt.Component c, int id, int x, int y, int modifiers) {
		return new MouseEvent(c, id, 0, modifiers, x, y, 1, false);
	}

	@Test
	public void paintingTheToolIconTogglesCellsAndApplyStoresThem() {
		ToolPanel toolCard = new ToolPanel(cfg);
		toolCard.createGUI();
		Configuration.Tool t = (Configuration.Tool)create(tree, cfg, cfg.toolsNode);
		// The cell is set before the tool is selected again, so the card loads a grid with cell
		// (2, 0) already on.
		t.setIcon(2, 0, true);
		select(tree, cfg.toolsNode);
		select(tree, t);
		ToolPanel.IconPanel icon = toolCard.toolIcon;
		toolCard.toolClass.setText("zoom");

		// a stroke from a clear cell sets every cell it crosses
		icon.mousePressed(mouse(icon, MouseEvent.MOUSE_PRESSED, 4, 4, 0));
		// The assertions fit cells 8 pixels square: (4, 4) is cell (0, 0), (12, 4) is cell (1, 0)
		// and (12, 12) is cell (1, 1).
		icon.mouseDragged(mouse(icon, MouseEvent.MOUSE_DRAGGED, 12, 4, 0));
		icon.mouseDragged(mouse(icon, MouseEvent.MOUSE_DRAGGED, 12, 12, 0));
		icon.mouseReleased(mouse(icon, MouseEvent.MOUSE_RELEASED, 12, 12, 0));
		// a stroke from a set cell clears, and a release in another cell counts
		icon.mousePressed(mouse(icon, MouseEvent.MOUSE_PRESSED, 20, 4, 0));
		// (20, 4) is cell (2, 0), which is already on, so this stroke clears it and also the cell
		// (1, 1) where it ends.
		icon.mouseReleased(mouse(icon, MouseEvent.MOUSE_RELEASED, 12, 12, 0));
		// outside the grid nothing happens
		icon.mousePressed(mouse(icon, MouseEvent.MOUSE_PRESSED, -3, 4, 0));
		// Painting only changes the card's grid until apply copies it to the tool.
		assertFalse(t.getIcon(0, 0));
		toolCard.apply();

		assertEquals("zoom", t.getIdlClass());
		assertTrue(t.getIcon(0, 0));
		assertTrue(t.getIcon(1, 0));
		assertFalse(t.getIcon(2, 0));
		assertFalse(t.getIcon(1, 1));
		assertFalse(t.getIcon(0, 1));
	}
}
