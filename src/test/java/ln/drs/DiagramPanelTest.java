/*
 * Tests the diagram card through its chart. Before each test, two files and a module get boxes,
 * the module is linked from F and to G, and selecting the root's last child fills the chart's
 * nodes and edges. The helpers turn grid points into pixels and call the chart's mouse methods
 * directly, so no window is shown.
 */
package ln.drs;

import static ln.drs.CardsTest.mouse;
import static ln.drs.ConfigurationTest.create;
import static ln.drs.ConfigurationTest.select;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JTree;

import org.junit.Before;
import org.junit.Test;

public class DiagramPanelTest {

	Configuration cfg = new Configuration();
	JTree tree = ConfigurationTest.tree(cfg);
	DiagramPanel card = new DiagramPanel(cfg);
	DiagramPanel.ChartPanel chart;
	Configuration.File f;
	Configuration.File g;
	Configuration.Module m;

	Configuration.Node node(Object under, String tag, double x, double y) {
		Configuration.Node n = (Configuration.Node)create(tree, cfg, under);
		n.setTag(tag);
		// Every box is 2 units wide and 1 unit high.
		n.setBox(x, y, 2, 1);
		return n;
	}

	/** F and G are files, M a module that uses F and creates G; the Diagram is selected. */
	@Before
	public void diagram() {
		card.createGUI();
		chart = card.diagChart;
		f = (Configuration.File)node(cfg.filesNode, "F", 2, 2);
		g = (Configuration.File)node(cfg.filesNode, "G", 2, 6);
		m = (Configuration.Module)node(cfg.modulesNode, "M", 6, 2);
		m.addInput(f);
		m.addOutput(g);
		select(tree, cfg.rootNode.getLastChild());
	}

	/** Pixel of a grid point of the chart, whose y axis points up. */
	void press(int gx, int gy, int modifiers) {
		// A grid point is 8 pixels, and y counts down from grid 64. The assertions fit four grid
		// points per box unit, so (28, 10) lands on box point (7, 2.5), inside M.
		chart.mousePressed(mouse(chart, MouseEvent.MOUSE_PRESSED, gx*8, (64-gy)*8, modifiers));
	}

	void drag(int gx, int gy) {
		chart.mouseDragged(mouse(chart, MouseEvent.MOUSE_DRAGGED, gx*8, (64-gy)*8, 0));
	}

	void release(int gx, int gy, int modifiers) {
		chart.mouseReleased(mouse(chart, MouseEvent.MOUSE_RELEASED, gx*8, (64-gy)*8, modifiers));
	}

	void click(int gx, int gy, int modifiers) {
		press(gx, gy, modifiers);
		release(gx, gy, modifiers);
	}

	String edges() {
		String s = "";
		// Lists the edges in chart order as "from>to" tags.
		for (DiagramPanel.ChartPanel.ChartEdge e : chart.edges) {
			s += e.fromNode.node.getTag()+">"+e.toNode.node.getTag()+" ";
		}
		return s.trim();
	}

	static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;

	@Test
	public void selectingTheDiagramDrawsFilesAndModulesWithTheirEdges() {
		assertEquals(3, chart.nodes.size());
		assertEquals("F>M M>G", edges());
		BufferedImage img = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
		chart.paintComponent(img.getGraphics());
		// (70, 420) lies inside F's box and (160, 432) on the line from F to M, at 32 pixels per
		// box unit measured up from the bottom.
		assertEquals(Color.GRAY.getRGB(), img.getRGB(70, 420));
		assertEquals(Color.BLACK.getRGB(), img.getRGB(160, 432));
	}

	@Test
	public void draggingABoxOrItsCornerStoresTheBoxInTheNode() {
		press(28, 10, 0);
		// Two grid points are half a box unit, so M moves from x 6 to x 6.5.
		drag(30, 10);
		release(30, 10, 0);
		assertEquals(new Rectangle2D.Double(6.5, 2, 2, 1), m.getBox());
		assertEquals("6.5", card.nodeX.getText());

		// the bottom right corner of F, dragged past the top of the box, flips it
		press(16, 8, 0);
		// (16, 8) is box point (4, 2), F's bottom right corner. (20, 14) is box point (5, 3.5), so
		// the width becomes 3 and the bottom passes the top at 3, giving y 3 and height 0.5.
		drag(20, 14);
		release(20, 14, 0);
		assertEquals(new Rectangle2D.Double(2, 3, 3, 0.5), f.getBox());
		assertEquals("0.5", card.nodeHeight.getText());
	}

	@Test
	public void applyShowsTheNewBoxAtOnce() {
		// (12, 10) is box point (3, 2.5), inside F, so F's values fill the fields.
		click(12, 10, 0);
		card.nodeLabel.setText("Input");
		card.nodeX.setText("3");
		card.nodeHeight.setText("?");
		card.apply();
		assertEquals("Input", f.getLabel());
		assertEquals("INVALID", card.nodeHeight.getText());
		// The chart keeps boxes in grid points, so x 3 becomes 12, and the unreadable height
		// becomes 0.
		assertEquals(12, chart.find(f).x);
		assertEquals(0, chart.find(f).height);
		// a later drag starts from the applied box
		card.nodeHeight.setText("1");
		card.apply();
		// (16, 10) lies inside the applied box, which now starts at x 3, and a click without a
		// drag leaves the box where it is.
		click(16, 10, 0);
		assertEquals(new Rectangle2D.Double(3, 2, 2, 1), f.getBox());
	}

	@Test
	public void shiftClicksLinkFilesAndModulesAndMoveNoBox() {
		// A click on empty space comes first; then a shift-click on F selects it without moving
		// it.
		click(50, 50, 0);
		click(12, 10, SHIFT);
		assertEquals(new Rectangle2D.Double(2, 2, 2, 1), f.getBox());
		assertEquals("2.0", card.nodeX.getText());

		// file then module: the module's inputs
		click(28, 10, SHIFT);
		// A shift-click on M after F drops the existing F>M link, and the next one adds it back at
		// the end of the edges.
		assertTrue(m.getInputs().isEmpty());
		assertEquals("M>G", edges());
		click(28, 10, SHIFT);
		assertEquals(f, m.getInputs().get(0));
		assertEquals("M>G F>M", edges());

		// module then file: the module's outputs
		click(12, 10, SHIFT);
		click(28, 10, SHIFT);
		click(12, 10, SHIFT);
		// (12, 26) is inside G. M>G is replaced, which leaves F as M's only output.
		click(12, 26, SHIFT);
		assertEquals(1, m.getOutputs().size());
		assertEquals(f, m.getOutputs().get(0));
		assertEquals("F>M M>F", edges());

		// a file and a file
		click(28, 10, SHIFT);
		click(12, 10, SHIFT);
		click(12, 26, SHIFT);
		// Two files are not linked, and none of the shift-clicks moved a box.
		assertEquals("F>M M>F", edges());
		assertEquals(1, m.getInputs().size());
		assertEquals(new Rectangle2D.Double(6, 2, 2, 1), m.getBox());
		assertEquals(new Rectangle2D.Double(2, 2, 2, 1), f.getBox());
	}

	@Test
	public void removingABoxDropsItsEdgesButKeepsTheNode() {
		click(28, 10, 0);
		// Removes only the selected box from the chart; the node stays in the configuration with
		// its links.
		card.remove();
		assertNull(chart.find(m));
		assertEquals(2, chart.nodes.size());
		assertEquals("", edges());
		assertTrue(cfg.modulesNode.isNodeChild(m));
		assertEquals(f, m.getInputs().get(0));
	}
}
