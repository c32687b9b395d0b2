/*
 * Edits a diagram of file and module nodes. A square grid chart shows each node's box and the
 * input and output links between nodes, and text fields beside it show the picked node's tag,
 * label, colour and box. Selecting a diagram rebuilds the chart from the configuration's file and
 * module lists. Pressing on a box calls selected with its node to fill the fields, dragging moves
 * or resizes the box, and releasing writes the box back; shift-clicking a file and a module links
 * or unlinks them. apply copies the fields back into the node and reloads its chart box.
 */
package ln.drs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;

public
class DiagramPanel extends Panel
                   implements ActionListener
{
protected final static String NONE = "";
protected Configuration.Diagram currDiagram = null;
protected JLabel diagChartLab = null;
protected ChartPanel diagChart = null;
protected Configuration.Node currNode = null;
protected JLabel nodeTagLab = null;
protected JTextField nodeTag = null;
protected JLabel nodeLabelLab = null;
protected JTextField nodeLabel = null;
/**
 * Colour picked for the current node; it reaches the node only through apply.
 */
protected Color currCol = null;
protected JLabel nodeColLab = null;
protected JLabel nodeRedLab = null;
protected JTextField nodeRed = null;
protected JLabel nodeGreenLab = null;
protected JTextField nodeGreen = null;
protected JLabel nodeBlueLab = null;
protected JTextField nodeBlue = null;
protected JButton nodeColSelect = null;
/**
 * Box read from the node on selection; apply overwrites its fields from the text fields and passes
 * them to setBox.
 */
protected Rectangle2D.Double currBox = null;
protected JLabel nodeBoxLab = null;
protected JLabel nodeXLab = null;
protected JTextField nodeX = null;
protected JLabel nodeYLab = null;
protected JTextField nodeY = null;
protected JLabel nodeWidthLab = null;
protected JTextField nodeWidth = null;
protected JLabel nodeHeightLab = null;
protected JTextField nodeHeight = null;

	public
	DiagramPanel(Configuration cfg)
	{
		super(cfg);
	}

	/**
	 * Three scales meet here: node boxes are in model units, ChartNode holds them times R2U as
	 * grid units, and grid units times U2D are pixels. The grid is UWIDTH by UHEIGHT units, 512 by
	 * 512 pixels, with y counting up from the bottom edge.
	 */
	protected
	class ChartPanel extends JPanel
	                 implements MouseListener, MouseMotionListener
	{
	protected static final double R2U = 4.0;
	protected static final int U2D = 8;
	protected static final int UWIDTH = 64;
	protected static final int UHEIGHT = 64;
	/**
	 * Half-size in pixels of the square handles drawn at the corners of a selected box, giving
	 * handles 5 pixels wide.
	 */
	protected static final int DPICK = 2;
	/**
	 * Results of ChartNode.select, kept in selPart: no hit, the body, or one corner to drag in a
	 * resize.
	 */
	protected static final int NOTHING = 0;
	protected static final int OBJECT = 1;
	protected static final int TOPLEFT = 2;
	protected static final int TOPRIGHT = 3;
	protected static final int BOTTOMLEFT = 4;
	protected static final int BOTTOMRIGHT = 5;
	protected int width = 0;
	protected int height = 0;
	/**
	 * Last grid point of the mouse, from the press or the latest drag; moves and resizes use the
	 * difference from it.
	 */
	protected int currX = -1;
	protected int currY = -1;
	protected Vector<ChartNode> nodes = new Vector<ChartNode>();
	protected Vector<ChartEdge> edges = new Vector<ChartEdge>();
	protected ChartNode selNode = null;
	protected int selPart = NOTHING;
	/**
	 * During a resize the corner opposite the grabbed one stays at fixed, while moving follows the
	 * mouse.
	 */
	protected int fixedX = 0;
	protected int fixedY = 0;
	protected int movingX = 0;
	protected int movingY = 0;

		public
		ChartPanel()
		{
		Dimension dim = null;

			width = UWIDTH*U2D;
			height = UHEIGHT*U2D;
			dim = new Dimension(width, height);
			setBackground(Color.WHITE);
			setOpaque(true);
			setSize(dim);
			setPreferredSize(dim);
			setMinimumSize(dim);
			setMaximumSize(dim);
			addMouseListener(this);
			addMouseMotionListener(this);
		}

		/**
		 * Grid-unit copy of one node's box; x and y are its bottom-left corner.
		 */
		protected
		class ChartNode
		{
		public Configuration.Node node = null;
		public int x = 0;
		public int y = 0;
		public int width = 1;
		public int height = 1;

			public
			ChartNode(Configuration.Node node)
			{
				this.node = node;
				loadBox();
			}

			/**
			 * Rounds model units to grid units: box.x 1.3 gives 1.3*4+0.5 = 5.7, which truncates
			 * to 5.
			 */
			public
			void
			loadBox()
			{
			Rectangle2D.Double box = node.getBox();

				x = (int)(box.x * R2U + 0.5);
				y = (int)(box.y * R2U + 0.5);
				width = (int)(box.width * R2U + 0.5);
				height = (int)(box.height * R2U + 0.5);
			}

			/**
			 * Inverse scale without rounding, so x 5 stores 1.25; a box set through the chart
			 * always lands on quarter units.
			 */
			public
			void
			storeBox()
			{
				node.setBox(x / R2U, y / R2U, width / R2U, height / R2U);
			}

			/**
			 * Exact corners are tested first, and the body includes its edges. With x 4, y 4,
			 * width 8 and height 4, point (4,4) is BOTTOMLEFT, (12,8) is TOPRIGHT, (6,6) is OBJECT
			 * and (13,6) is NOTHING.
			 */
			public
			int
			select(int ix, int iy)
			{
				if ((ix == x) && (iy == y)) {
					return BOTTOMLEFT;
				}
				if ((ix == x) && (iy == y+height)) {
					return TOPLEFT;
				}
				if ((ix == x+width) && (iy == y)) {
					return BOTTOMRIGHT;
				}
				if ((ix == x+width) && (iy == y+height)) {
					return TOPRIGHT;
				}
				if (ix < x) {
					return NOTHING;
				}
				if (ix > x+width) {
					return NOTHING;
				}
				if (iy < y) {
					return NOTHING;
				}
				if (iy > y+height) {
					return NOTHING;
				}
				return OBJECT;
			}

			/**
			 * Flips y for the screen: a box at y 0 with height 4 is drawn from pixel row
			 * (64-0-4)*8 = 480 down to 512. The label is centred in the box, and a selected box
			 * gets a handle at each corner.
			 */
			public
			void
			draw(Graphics2D g, boolean sel)
			{
			FontMetrics f = g.getFontMetrics();
			String label = node.getLabel();
			int l = f.stringWidth(label);
			int h = f.getHeight();
			int xx = x*U2D;
			int yy = (UHEIGHT-y-height)*U2D;
			int w = width*U2D;
			int hh = height*U2D;

				g.setColor(node.getColor());
				g.fillRect(xx,yy, w,hh);
				g.setColor(Color.BLACK);
				g.drawString(label, xx+w/2-l/2,yy+hh/2+h/2-f.getDescent());
				if (sel) {
					g.fillRect(xx-DPICK,yy-DPICK, 2*DPICK+1,2*DPICK+1);
					g.fillRect(xx+w-DPICK,yy-DPICK, 2*DPICK+1,2*DPICK+1);
					g.fillRect(xx-DPICK,yy+hh-DPICK, 2*DPICK+1,2*DPICK+1);
					g.fillRect(xx+w-DPICK,yy+hh-DPICK, 2*DPICK+1,2*DPICK+1);
				}
			}
		}

		protected
		class ChartEdge
		{
		public ChartNode fromNode = null;
		public ChartNode toNode = null;

			public
			ChartEdge(ChartNode fromNode, ChartNode toNode)
			{
				this.fromNode = fromNode;
				this.toNode = toNode;
			}

			/**
			 * Joins the centres of the two boxes; height here is the chart's pixel height, so y
			 * flips as in ChartNode.draw.
			 */
			public
			void
			draw(Graphics2D g, boolean highlighted)
			{
			int w1 = U2D*fromNode.width/2;
			int h1 = U2D*fromNode.height/2;
			int x1 = U2D*fromNode.x + w1;
			int y1 = U2D*fromNode.y + h1;
			int w2 = U2D*toNode.width/2;
			int h2 = U2D*toNode.height/2;
			int x2 = U2D*toNode.x + w2;
			int y2 = U2D*toNode.y + h2;

				g.setColor(Color.BLACK);
				g.drawLine(x1,height-y1, x2,height-y2);
			}
		}

		protected
		void
		updateBoundingBox()
		{
		ChartNode node = null;
		int minX = Integer.MAX_VALUE;
		int maxX = 0;
		int minY = Integer.MAX_VALUE;
		int maxY = 0;

			if (nodes.size() != 0) {
				for (int i = 0; i < nodes.size(); ++i) {
					node = nodes.elementAt(i);
					minX = Math.min(minX, node.x);
					maxX = Math.max(maxX, node.x + node.width);
					minY = Math.min(minY, node.y);
					maxY = Math.max(maxY, node.y + node.height);
				}
			}
		}

		/**
		 * Appends the node, so a node added later is drawn over earlier ones.
		 */
		public
		ChartNode
		add(Configuration.Node n)
		{
		ChartNode node = new ChartNode(n);

			nodes.add(node);
			updateBoundingBox();
			repaint();
			return node;
		}

		/**
		 * Both nodes must already have been added, since the edge stores whatever find returns,
		 * and that is null for an unknown node.
		 */
		public
		ChartEdge
		add(Configuration.Node n1, Configuration.Node n2)
		{
		ChartNode node1 = find(n1);
		ChartNode node2 = find(n2);
		ChartEdge edge = new ChartEdge(node1, node2);

			edges.add(edge);
			repaint();
			return edge;
		}
		
		/**
		 * Overrides Container.removeAll without calling it; this panel never adds child
		 * components.
		 */
		public
		void
		removeAll()
		{
			nodes.clear();
			edges.clear();
			selNode = null;
			updateBoundingBox();
			repaint();
		}

		public
		void
		remove(Configuration.Node node)
		{
		ChartNode cn = null;

			for (int i = 0; i < nodes.size(); ++i) {
				cn = nodes.elementAt(i);
				// Matching is by identity, and only the first match is removed, with the edges
				// touching it.
				if (cn.node == node) {
					nodes.remove(cn);
					for (int k = edges.size()-1; k >= 0; --k) {
						if ((edges.elementAt(k).fromNode == cn) || (edges.elementAt(k).toNode == cn)) {
							edges.remove(k);
						}
					}
					if (selNode == cn) {
						selNode = null;
					}
					updateBoundingBox();
					repaint();
					break;
				}
			}
		}

		/**
		 * Linear search by identity; returns null when the node has no box in the chart.
		 */
		public
		ChartNode
		find(Configuration.Node node)
		{
		ChartNode n = null;

			for (int i = 0; i < nodes.size(); ++i) {
				n = nodes.elementAt(i);
				if (n.node == node) {
					return n;
				}
			}
			return null;
		}

		/**
		 * Paints the background and white grid lines every 8 pixels counted from the bottom, then
		 * edges, then nodes, so boxes cover the parts of lines inside them and later nodes cover
		 * earlier ones.
		 */
		protected
		void
		paintComponent(Graphics g0)
		{
		ChartNode n = null;
		Graphics2D g = null;
		int w = UWIDTH*U2D;
		int h = UHEIGHT*U2D;

			super.paintComponent(g0);
			g = (Graphics2D)g0;
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(0,0, w,h);
			g.setColor(Color.WHITE);
			for (int i = 0; i <= w; i += U2D) {
				g.drawLine(i,height-h, i,height);
			}
			for (int i = 0; i <= h; i += U2D) {
				g.drawLine(0,height-i, w,height-i);
			}
			for (int i = 0; i < edges.size(); ++i) {
				edges.elementAt(i).draw(g, false);
			}
			for (int i = 0; i < nodes.size(); ++i) {
				n = nodes.elementAt(i);
				n.draw(g, n == selNode);
			}
		}

		public
		void
		mousePressed(MouseEvent e)
		{
		ChartNode n = null;
		boolean found = false;

			// snap to the nearest grid point, with the y axis pointing up
			currX = (e.getX() + U2D/2) / U2D;
			// With the mouse at pixel (13, 500), x becomes (13+4)/8 = 2 and y becomes 64 - 504/8 =
			// 1.
			currY = UHEIGHT - (e.getY() + U2D/2) / U2D;
			// Shift-click toggles selection: first hit selects, same hit deselects, a second node
			// links the two; no resize state is set up, so release and drag move nothing.
			if ((e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
				selPart = NOTHING;
				// Only the first node in list order that is hit counts; selected and deselect here
				// are DiagramPanel's, which fill or clear the node fields.
				for (int i = 0; i < nodes.size(); ++i) {
					n = nodes.elementAt(i);
					if (n.select(currX, currY) != NOTHING) {
						found = true;
						if (selNode == null) {
							selNode = n;
							selected(selNode.node);
						} else if (selNode == n) {
							deselect(selNode.node);
							selNode = null;
						} else {
							// Pressing another node keeps the first one selected, so one file can
							// be linked to several modules in a row.
							System.out.println("mousePressed(), creating or removing an edge "+
							                   "between "+selNode.node+
							                   " and "+n.node);
							link(selNode, n);
						}
						break;
					}
				}
				if (!found) {
					selNode = null;
				}
			} else {
				selNode = null;
				// Picks the first node in list order whose box holds the point, which is the one
				// drawn lowest when boxes overlap; selPart keeps its hit code for the drag and
				// release handlers.
				for (int i = 0; i < nodes.size(); ++i) {
					n = nodes.elementAt(i);
					if ((selPart = n.select(currX, currY)) != NOTHING) {
						selNode = n;
						// For a corner, fixed takes the opposite corner and moving takes the
						// grabbed one. Grabbing BOTTOMRIGHT of x 4, y 4, width 8, height 4 fixes
						// (4,8) and moves (12,4); OBJECT needs no corners.
						switch (selPart) {
							case BOTTOMRIGHT:
								fixedX = n.x;
								fixedY = n.y + n.height;
								movingX = n.x + n.width;
								movingY = n.y;
								break;

							case TOPRIGHT:
								fixedX = n.x;
								fixedY = n.y;
								movingX = n.x + n.width;
								movingY = n.y + n.height;
								break;

							case TOPLEFT:
								fixedX = n.x + n.width;
								fixedY = n.y;
								movingX = n.x;
								movingY = n.y + n.height;
								break;

							case BOTTOMLEFT:
								fixedX = n.x + n.width;
								fixedY = n.y + n.height;
								movingX = n.x;
								movingY = n.y;
								break;
						}
						System.out.println("mousePressed("+currX+", "+currY+") => "+n.node);
						// Fills the node fields for the node under the mouse.
						selected(selNode.node);
						break;
					}
				}
			}
			repaint();
		}

		/**
		 * A file then a module toggles the file in the module's inputs, a module then a file in
		 * its outputs, and the edge between the two boxes with it; other pairs change nothing.
		 */
		protected
		void
		link(ChartNode from, ChartNode to)
		{
		// The chart is not repainted here; mousePressed repaints after this returns.
		boolean input = (from.node instanceof Configuration.File);
		Configuration.Module module = null;
		Configuration.File file = null;

			if (input && (to.node instanceof Configuration.Module)) {
				module = (Configuration.Module)to.node;
				file = (Configuration.File)from.node;
			} else if ((from.node instanceof Configuration.Module) &&
			           (to.node instanceof Configuration.File)) {
				module = (Configuration.Module)from.node;
				file = (Configuration.File)to.node;
			} else {
				return;
			}
			if ((input ? module.getInputs() : module.getOutputs()).contains(file)) {
				if (input) {
					module.removeInput(file);
				} else {
					module.removeOutput(file);
				}
				// Only edges in this same direction are dropped, matching how selected builds
				// input edges from file to module and output edges from module to file.
				for (int k = edges.size()-1; k >= 0; --k) {
					if ((edges.elementAt(k).fromNode == from) && (edges.elementAt(k).toNode == to)) {
						edges.remove(k);
					}
				}
			} else {
				if (input) {
					module.addInput(file);
				} else {
					module.addOutput(file);
				}
				edges.add(new ChartEdge(from, to));
			}
		}

		/**
		 * Applies any move left since the last drag, then stores the box into the node through
		 * storeBox; drags alone change only the chart copy and the fields.
		 */
		public
		void
		mouseReleased(MouseEvent e)
		{
		int ix = 0;
		int iy = 0;

			if ((selNode == null) || (selPart == NOTHING)) {
				return;
			}
			ix = (e.getX() + U2D/2) / U2D;
			iy = UHEIGHT - (e.getY() + U2D/2) / U2D;
			if (selPart == OBJECT) {
				selNode.x += ix - currX;
				selNode.y += iy - currY;
			} else {
				// The box spans fixed and moving on whichever side moving lies, so dragging past
				// the fixed corner flips it: fixedX 4 and movingX 12 with a move of -10 give
				// movingX 2, x 2 and width 2.
				movingX += ix - currX;
				movingY += iy - currY;
				selNode.x = Math.min(fixedX, movingX);
				selNode.y = Math.min(fixedY, movingY);
				selNode.width = Math.max(fixedX, movingX) - selNode.x;
				selNode.height = Math.max(fixedY, movingY) - selNode.y;
			}
			selNode.storeBox();
			// The fields show grid units divided by R2U, so x 5 shows 1.25, the value storeBox
			// just stored.
			nodeX.setText(""+selNode.x/R2U);
			nodeY.setText(""+selNode.y/R2U);
			nodeWidth.setText(""+selNode.width/R2U);
			nodeHeight.setText(""+selNode.height/R2U);
			currX = ix;
			currY = iy;
			updateBoundingBox();
			repaint();
		}

		public
		void
		mouseEntered(MouseEvent e)
		{
		}

		public
		void
		mouseExited(MouseEvent e)
		{
		}

		public
		void
		mouseClicked(MouseEvent e)
		{
		}

		public
		void
		mouseDragged(MouseEvent e)
		{
		int ix = 0;
		int iy = 0;

			if ((selNode == null) || (selPart == NOTHING)) {
				return;
			}
			ix = (e.getX() + U2D/2) / U2D;
			iy = UHEIGHT - (e.getY() + U2D/2) / U2D;
			// Points that snap to the same grid point as before are skipped, so each update
			// follows a change of at least one grid unit.
			if ((currX == ix) && (currY == iy)) {
				return;
			}
			if (selPart == OBJECT) {
				selNode.x += ix - currX;
				selNode.y += iy - currY;
			} else {
				movingX += ix - currX;
				movingY += iy - currY;
				selNode.x = Math.min(fixedX, movingX);
				selNode.y = Math.min(fixedY, movingY);
				selNode.width = Math.max(fixedX, movingX) - selNode.x;
				selNode.height = Math.max(fixedY, movingY) - selNode.y;
			}
			currX = ix;
			currY = iy;
			nodeX.setText(""+selNode.x/R2U);
			nodeY.setText(""+selNode.y/R2U);
			nodeWidth.setText(""+selNode.width/R2U);
			nodeHeight.setText(""+selNode.height/R2U);
			updateBoundingBox();
			repaint();
		}

		public
		void
		mouseMoved(MouseEvent e)
		{
		}
	}

	/**
	 * Must run before selected, deselect or apply, since they write to these fields. The colour
	 * fields are read-only; the colour changes only through the Browse button, whose action
	 * command actionPerformed matches.
	 */
	public
	void
	createGUI()
	{
		diagChartLab = new JLabel("Diagram");
		diagChart = new ChartPanel();
		nodeTagLab = new JLabel("Tag");
		nodeTag = new JTextField(8);
		nodeLabelLab = new JLabel("Label");
		nodeLabel = new JTextField(16);
		nodeColLab = new JLabel("Color");
		// A JLabel paints its background only when opaque, so this label can show the node colour
		// as a swatch.
		nodeColLab.setOpaque(true);
		nodeRedLab = new JLabel("R");
		nodeRed = new JTextField(4);
		nodeRed.setEditable(false);
		nodeGreenLab = new JLabel("G");
		nodeGreen = new JTextField(4);
		nodeGreen.setEditable(false);
		nodeBlueLab = new JLabel("B");
		nodeBlue = new JTextField(4);
		nodeBlue.setEditable(false);
		nodeColSelect = new JButton("Browse");
		nodeColSelect.setActionCommand("browseColor");
		nodeColSelect.addActionListener(this);
		nodeBoxLab = new JLabel("Box");
		nodeXLab = new JLabel("X");
		nodeX = new JTextField(4);
		nodeYLab = new JLabel("Y");
		nodeY = new JTextField(4);
		nodeWidthLab = new JLabel("W");
		nodeWidth = new JTextField(4);
		nodeHeightLab = new JLabel("H");
		nodeHeight = new JTextField(4);

		grid(diagChartLab, 0,1, "r");
		grid(diagChart, 1,1, 8,1, "l");
		grid(nodeTagLab, 0,2, "r");
		grid(nodeTag, 2,2, 8,1, "l");
		grid(nodeLabelLab, 0,3, "r");
		grid(nodeLabel, 2,3, 9,1, "l");
		grid(nodeColLab, 0,5, "r");
		grid(nodeRedLab, 1,5, "r");
		grid(nodeRed, 2,5, "l");
		grid(nodeGreenLab, 3,5, "r");
		grid(nodeGreen, 4,5, "l");
		grid(nodeBlueLab, 5,5, "r");
		grid(nodeBlue, 6,5, "l");
		grid(nodeColSelect, 7,5, 3,1, "l");
		grid(nodeBoxLab, 0,6, "r");
		grid(nodeXLab, 1,6, "r");
		grid(nodeX, 2,6, "l");
		grid(nodeYLab, 3,6, "r");
		grid(nodeY, 4,6, "l");
		grid(nodeWidthLab, 5,6, "r");
		grid(nodeWidth, 6,6, "l");
		grid(nodeHeightLab, 7,6, "r");
		grid(nodeHeight, 8,6, "l");
	}

	public
	void
	actionPerformed(ActionEvent e)
	{
	Color col = null;

		if ("browseColor".equals(e.getActionCommand())) {
			// showDialog returns null on cancel, which keeps the previous colour; the pick stays
			// in currCol until apply.
			col = JColorChooser.showDialog(this, "Node color", currCol);
			if (col != null) {
				currCol = col;
				nodeColLab.setBackground(currCol);
				nodeRed.setText(""+currCol.getRed());
				nodeGreen.setText(""+currCol.getGreen());
				nodeBlue.setText(""+currCol.getBlue());
			}
		}
	}

	public
	void
	selected(Object o)
	{
	Configuration.File currFile = null;
	Configuration.Module currModule = null;
	ListModel lm = null;
	Vector<Configuration.File> files = null;

		if (o instanceof Configuration.Node) {
			// Selecting a node only fills the fields; nothing is written back until apply.
			currNode = (Configuration.Node)o;
			nodeTag.setText(currNode.getTag());
			nodeLabel.setText(currNode.getLabel());
			currCol = currNode.getColor();
			nodeColLab.setBackground(currCol);
			nodeRed.setText(""+currCol.getRed());
			nodeGreen.setText(""+currCol.getGreen());
			nodeBlue.setText(""+currCol.getBlue());
			currBox = currNode.getBox();
			nodeX.setText(""+currBox.x);
			nodeY.setText(""+currBox.y);
			nodeWidth.setText(""+currBox.width);
			nodeHeight.setText(""+currBox.height);
		} else if (o instanceof Configuration.Diagram) {
			// The diagram only becomes currDiagram; the chart is cleared first so reselecting adds
			// no duplicates, then rebuilt from every file and module in the configuration's list
			// models. All files are added before any module, so find can locate the linked files
			// listed there.
			currDiagram = (Configuration.Diagram)o;
			diagChart.removeAll();
			lm = cfg.getFileListModel();
			for (int i = 0; i < lm.getSize(); ++i) {
				diagChart.add((Configuration.Node)(lm.getElementAt(i)));
			}
			lm = cfg.getModuleListModel();
			for (int i = 0; i < lm.getSize(); ++i) {
				currModule = (Configuration.Module)(lm.getElementAt(i));
				diagChart.add(currModule);
				// Inputs give file-to-module edges and outputs give module-to-file edges, the same
				// directions that link toggles.
				files = currModule.getInputs();
				for (int k = 0; k < files.size(); ++k) {
					currFile = files.elementAt(k);
					diagChart.add(currFile, currModule);
				}
				files = currModule.getOutputs();
				for (int k = 0; k < files.size(); ++k) {
					currFile = files.elementAt(k);
					diagChart.add(currModule, currFile);
				}
			}
			diagChart.repaint();
		}
	}

	public
	void
	deselect(Object o)
	{
		// Only the text fields are cleared; currCol, currBox and the colour swatch keep their last
		// values.
		if (o instanceof Configuration.Node) {
			currNode = null;
			nodeTag.setText(null);
			nodeLabel.setText(null);
			nodeRed.setText(null);
			nodeGreen.setText(null);
			nodeBlue.setText(null);
			nodeX.setText(null);
			nodeY.setText(null);
			nodeWidth.setText(null);
			nodeHeight.setText(null);
		}
	}

	/**
	 * Creation needs no action in this panel.
	 */
	public
	void
	created(Object o)
	{
	}

	public
	void
	apply()
	{
		// A selected diagram only needs a repaint, since no field here edits the diagram itself.
		if (currDiagram != null) {
			diagChart.repaint();
		}
		if (currNode != null) {
			currNode.setTag(nodeTag.getText());
			currNode.setLabel(nodeLabel.getText());
			currNode.setColor(currCol);
			try {
				// Each box field is parsed on its own; text that is not a number, including empty
				// text, sets that side to 0.0 and shows INVALID. For example, width "abc" stores
				// width 0.0 while the other three keep their parsed values.
				currBox.x = Double.parseDouble(nodeX.getText());
			} catch (NumberFormatException e) {
				currBox.x = 0.0;
				nodeX.setText("INVALID");
			}
			try {
				currBox.y = Double.parseDouble(nodeY.getText());
			} catch (NumberFormatException e) {
				currBox.y = 0.0;
				nodeY.setText("INVALID");
			}
			try {
				currBox.width = Double.parseDouble(nodeWidth.getText());
			} catch (NumberFormatException e) {
				currBox.width = 0.0;
				nodeWidth.setText("INVALID");
			}
			try {
				currBox.height = Double.parseDouble(nodeHeight.getText());
			} catch (NumberFormatException e) {
				currBox.height = 0.0;
				nodeHeight.setText("INVALID");
			}
			// The chart's ChartNode, if any, reloads its grid box from the node at once.
			currNode.setBox(currBox.x, currBox.y, currBox.width, currBox.height);
			ChartPanel.ChartNode shown = diagChart.find(currNode);
			if (shown != null) {
				shown.loadBox();
			}
			diagChart.repaint();
		}
	}

	/**
	 * Drops the node's box and its edges from the chart only, then clears the fields; module
	 * inputs, module outputs and the configuration's lists are left as they were.
	 */
	public
	void
	remove()
	{
		if (currNode != null) {
			diagChart.remove(currNode);
			deselect(currNode);
		}
	}
}
