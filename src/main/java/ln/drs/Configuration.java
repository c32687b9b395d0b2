/*
 * Keeps an editable configuration as a Swing tree model plus flat list models, and moves it to and
 * from a tree of Entry records. The constructor builds a fixed root with category nodes. load
 * replaces their children with elements read from a file, and save writes them back out section by
 * section. Each element class reads and writes its own fields and children through load and store,
 * so nesting recurses through Module, ProcedureGroup, Panel and Item. Tree selection events set
 * selNode, which create and remove then act on while telling registered listeners what happened.
 */
package ln.drs;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Registered as a TreeSelectionListener so that the selection in a JTree showing getTreeModel
 * decides which node create and remove act on.
 */
public class Configuration implements TreeSelectionListener {

	/**
	 * User objects of the fixed tree nodes. create compares the selected node's user object
	 * against these constants with ==, so the category nodes must be built from these very
	 * objects.
	 */
	public static final String DRS = "DRS";
	public static final String MODULES = "Modules";
	public static final String PGROUPS = "Procedures";
	public static final String FILES = "Files";
	public static final String TOOLS = "Tools";
	public static final String PANELS = "Panels";
	public static final String ITEMS = "Items";
	public static final String DIAGRAM = "Diagram";

	/**
	 * Keys used in Entry records. Section keys such as MODULE and FILE name top-level groups; the
	 * rest name fields or child lists of one element.
	 */
	protected static final String MODULE	= "MODULE";
	protected static final String PGROUP	= "PGROUP";
	protected static final String FILE		= "FILE";
	protected static final String TOOL		= "TOOL";
	protected static final String PANEL		= "PANEL";
	protected static final String ALGO		= "ALGO";
	protected static final String ITEM		= "ITEM";
	protected static final String PROC		= "PROC";
	protected static final String TAG   	= "TAG";
	protected static final String LABEL 	= "LABEL";
	protected static final String COLOR 	= "COLOR";
	protected static final String BOX			= "BOX";
	protected static final String IN 			= "IN";
	protected static final String OUT 		= "OUT";
	protected static final String CLASS   = "CLASS";
	protected static final String PRO     = "PRO";
	protected static final String DIALOG     = "DIALOG";
	protected static final String MINCARD = "MINCARD";
	protected static final String MAXCARD = "MAXCARD";
	protected static final String BM      = "BM";
	protected static final String HORIZONTAL = "HORIZONTAL";
	protected static final String CREATE  = "CREATE";
	protected static final String REALIZE = "REALIZE";
	protected static final String SCRSIZE	= "SCRSIZE";
	protected static final String FONTSIZE = "FONTSIZE";

	protected static final String SEP	= "SEP";	


	/**
	 * Receives the selected, deselect, created, changed and delete notices in registration order.
	 */
	protected Vector<ConfigurationListener> listeners = new Vector<ConfigurationListener>();
	/**
	 * Entry tree last read by load or built by save; each of those calls replaces it.
	 */
	protected Entry cfgRoot = null;
	protected DefaultTreeModel treeModel = null;
	protected DefaultMutableTreeNode rootNode = null;
	protected DefaultMutableTreeNode modulesNode = null;
	protected DefaultMutableTreeNode pgroupsNode = null;
	protected DefaultMutableTreeNode filesNode = null;
	protected DefaultMutableTreeNode toolsNode = null;
	protected DefaultMutableTreeNode panelsNode = null;
	/**
	 * Node last reported by valueChanged; null when nothing is selected or right after remove.
	 */
	protected DefaultMutableTreeNode selNode = null;

	/**
	 * Flat views of the tree's modules, procedure groups, files and tools for list widgets.
	 * Lookups by tag search these rather than the tree, so an element added to one of those
	 * category nodes must also be added to its list here.
	 */
	protected DefaultListModel moduleList = null;
	protected DefaultListModel pgroupList = null;
	protected DefaultListModel fgroupList = null;
	protected DefaultListModel fileList = null;
	protected DefaultListModel toolList = null;

	/**
	 * The order in which children are added under the root fixes the order the categories are
	 * shown in the tree.
	 */
	public Configuration() {
		rootNode = new DefaultMutableTreeNode(DRS);
		modulesNode = new DefaultMutableTreeNode(MODULES);
		pgroupsNode = new DefaultMutableTreeNode(PGROUPS);
		filesNode = new DefaultMutableTreeNode(FILES);
		toolsNode = new DefaultMutableTreeNode(TOOLS);
		panelsNode = new DefaultMutableTreeNode(PANELS);
		rootNode.add(modulesNode);
		rootNode.add(pgroupsNode);
		rootNode.add(filesNode);
		rootNode.add(toolsNode);
		rootNode.add(panelsNode);
		// The diagram node is built with a null user object, unlike the category nodes, so create
		// returns null for it and remove would detach it.
		rootNode.add(new Diagram(DIAGRAM));
		treeModel = new DefaultTreeModel(rootNode);

		toolList = new DefaultListModel();
		moduleList = new DefaultListModel();
		pgroupList = new DefaultListModel();
		fileList = new DefaultListModel();
		fgroupList = new DefaultListModel();
	}

	/**
	 * Base tree node holding a tag and a display label. toString returns the label, which is what
	 * a JTree renders. The user object stays null, which is how remove tells these nodes apart
	 * from category nodes.
	 */
	public class Element extends DefaultMutableTreeNode {

		protected String tag = null;
		protected String label = null;

		public Element() {
		}

		public Element(String tag, String label) {
			this.tag = tag;
			this.label = label;
		}

		public void load(Entry entry) {
			tag = entry.getString(TAG);
			label = entry.getString(LABEL);
		}

		public void store(Entry entry) {
			entry.setString(TAG, tag);
			entry.setString(LABEL, label);
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * nodeChanged makes views of the tree repaint this node with the new label; subclasses
		 * that also sit in a list model extend this to refresh the list too.
		 */
		public void setLabel(String label) {
			this.label = label;
			treeModel.nodeChanged(this);
		}

		public String toString() {
			return label;
		}


	}

	/**
	 * Adds a colour and a bounding box, both written as space-separated numbers.
	 */
	public class Node extends Element {

		protected Color col = Color.GRAY;
		protected Rectangle2D.Double box = new Rectangle2D.Double(0, 0, 1, 1);


		public Node() {
			super();
		}

		public Node(String tag, String label) {
			super(tag, label);
		}

		/**
		 * Reads COLOR as "r g b", e.g. "255 0 0" gives red, and falls back to gray if a part fails
		 * to parse as an integer. BOX is read as "x y width height", with a fallback box at 0,0 of
		 * size 1 by 1.
		 */
		public void load(Entry entry) {
			super.load(entry);
			String[] rgb = entry.getString(COLOR).split(" ");
			try {
				int r = Integer.parseInt(rgb[0]);
				int g = Integer.parseInt(rgb[1]);
				int b = Integer.parseInt(rgb[2]);
				col = new Color(r, g, b);
			} catch (NumberFormatException ex) {
				col = Color.GRAY;
			}
			// A parse failure part way through still resets all four values, so the box is never
			// left half read.
			String[] bx = entry.getString(BOX).split(" ");
			try {
				box.x = Double.parseDouble(bx[0]);
				box.y = Double.parseDouble(bx[1]);
				box.width = Double.parseDouble(bx[2]);
				box.height = Double.parseDouble(bx[3]);
			} catch (NumberFormatException ex) {
				box.x = 0;
				box.y = 0;
				box.width = 1;
				box.height = 1;
			}
		}

		public void store(Entry entry) {
			super.store(entry);
			// Written in the layout load expects, e.g. gray becomes "128 128 128" and the default
			// box becomes "0.0 0.0 1.0 1.0", because doubles are appended with their decimal part.
			entry.setString(COLOR, ""+col.getRed()+" "+col.getGreen()+" "+col.getBlue());
			entry.setString(BOX, ""+box.x+" "+box.y +" "+ box.width+" "+box.height);
		}

		public Color getColor() {
			return col;
		}

		public void setColor(Color col) {
			this.col = col;
		}

		/**
		 * Returns the node's own rectangle, not a copy, so changes made through it alter the node.
		 */
		public Rectangle2D.Double getBox() {
			return box;
		}

		public void  setBox(double x, double y, double w, double h) {
			box.setRect(x, y, w, h);
		}

		public String toString() {
			return label;
		}

	}

	/**
	 * Node whose input and output lists hold File objects by reference and whose tree children are
	 * Algorithm nodes.
	 */
	public class Module extends Node {

		protected Vector<File> inputs = new Vector<File>();
		protected Vector<File> outputs = new Vector<File>();

		public Module() {
			super();
		}

		public Module(String tag, String label) {
			super(tag, label);
		}

		/**
		 * Clears inputs, outputs and children before reading, so loading into a used module
		 * replaces its contents rather than appending to them.
		 */
		public void load(Entry entry) {
			Entry e = null;
			Algorithm a = null;
			super.load(entry);
			inputs.clear();
			outputs.clear();
			removeAllChildren();
			e = entry.locate(IN, false);
			if (e != null) {
				for (e = e.getFirstChild(); e != null; e = e.getNext()) {
					// Each child of IN holds a file tag resolved through findFile. The file must
					// already be in fileList; a tag with no matching file adds null to the list.
					inputs.add(findFile(e.getString()));
				}
			}
			e = entry.locate(OUT, false);
			if (e != null) {
				for (e = e.getFirstChild(); e != null; e = e.getNext()) {
					outputs.add(findFile(e.getString()));
				}
			}
			// Each child record becomes a new Algorithm, appended in record order.
			Entry algo = entry.locate(ALGO, true);
			for (e = algo.getFirstChild(); e != null; e = e.getNext()) {
				a = new Algorithm();
				a.load(e);
				add(a);
			}
		}

		/**
		 * Writes inputs under IN followed by a 1-based index, so the second input's tag goes under
		 * IN2, and writes outputs the same way under OUT. Each algorithm child is stored into its
		 * own new record under ALGO.
		 */
		public void store(Entry entry) {
			super.store(entry);
			for (int i = 0; i < inputs.size(); i++) {
				entry.setString(IN+(i+1), inputs.elementAt(i).getTag());
			}
			for (int i = 0; i < outputs.size(); i++) {
				entry.setString(OUT+(i+1), outputs.elementAt(i).getTag());
			}
			// Children are cast to Algorithm, so only Algorithm nodes may be added under a module.
			Entry e = entry.locate(ALGO, true);
			for (int i = 0; i < getChildCount(); i++) {
				((Algorithm)getChildAt(i)).store(new Entry(e, 0));
			}
		}

		public Vector<File> getInputs() {
			return inputs;
		}

		public void addInput(File file) {
			inputs.add(file);
		}

		public void removeAllInputs() {
			inputs.clear();
		}

		public void removeInput(File file) {
			inputs.remove(file);
		}

		public Vector<File> getOutputs() {
			return outputs;
		}

		public void  addOutput(File file) {
			outputs.add(file);
		}

		public void removeAllOutputs() {
			outputs.clear();
		}

		public void  removeOutput(File file) {
			outputs.remove(file);
		}

		/**
		 * Besides the tree, sets moduleList at this module's own index so that list views show the
		 * new label; the module must already be in moduleList.
		 */
		public void setLabel(String label) {
			super.setLabel(label);
			moduleList.set(moduleList.indexOf(this), this);
		}

	}

	/**
	 * Tree leaf with a class name stored under CLASS. The two-argument constructor starts that
	 * name as an empty string, while the no-argument one leaves it null until load.
	 */
	public class Algorithm extends Element {

		protected String idlClass = null;

		public Algorithm() {
			super();
		}

		public Algorithm(String tag, String label) {
			super(tag, label);
			idlClass = "";
		}

		public void load(Entry entry) {
			super.load(entry);
			idlClass = entry.getString(CLASS);
		}

		public void store(Entry entry) {
			super.store(entry);
			entry.setString(CLASS, idlClass);
		}

		public String getIdlClass() {
			return idlClass;
		}

		public void setIdlClass(String idlClass) {
			this.idlClass = idlClass;
		}

	}

	/**
	 * Groups Function children kept under a FUNC record, loading and storing them in child order.
	 */
	public class FunctionGroup extends Element {

		public FunctionGroup() {
			super();
		}

		public FunctionGroup(String tag, String label) {
			super(tag, label);
		}

		/**
		 * Replaces all children with one new Function per child record of FUNC.
		 */
		public void load(Entry entry) {
			Entry e = null;
			Function f = null;
			super.load(entry);
			removeAllChildren();
			Entry func = entry.locate("FUNC", true);
			for (e = func.getFirstChild(); e != null; e = e.getNext()) {
				f = new Function();
				f.load(e);
				add(f);
			}
		}

		public void store(Entry entry) {
			super.store(entry);
			Entry e = entry.locate("FUNC", true);
			for (int i = 0; i < getChildCount(); i++) {
				((Function)getChildAt(i)).store(new Entry(e, 0));
			}
		}

		public void setLabel(String label) {
			super.setLabel(label);
			fgroupList.set(fgroupList.indexOf(this), this);
		}
	
	}

	/**
	 * Holds Procedure children under a PROC record. load replaces them, store writes them in tree
	 * order, and relabelling refreshes pgroupList.
	 */
	public class ProcedureGroup extends Element {

		public ProcedureGroup() {
			super();
		}

		public ProcedureGroup(String tag, String label) {
			super(tag, label);
		}

		public void load(Entry entry) {
			Entry e = null;
			Procedure p = null;
			super.load(entry);
			removeAllChildren();
			Entry proc = entry.locate(PROC, true);
			for (e = proc.getFirstChild(); e != null; e = e.getNext()) {
				p = new Procedure();
				p.load(e);
				add(p);
			}
		}

		public void store(Entry entry) {
			super.store(entry);
			Entry e = entry.locate(PROC, true);
			for (int i = 0; i < getChildCount(); i++) {
				((Procedure)getChildAt(i)).store(new Entry(e, 0));
			}
		}

		public void setLabel(String label) {
			super.setLabel(label);
			pgroupList.set(pgroupList.indexOf(this), this);
		}
	
	}

	/**
	 * Element with a procedure name kept under PRO.
	 */
	public class Function extends Element {

		protected String idlPro = null;

		public Function() {
			super();
		}

		public Function(String tag, String label) {
			super(tag, label);
			idlPro = "";
		}

		public void load(Entry entry) {
			super.load(entry);
			idlPro = entry.getString(PRO);
		}

		public void store(Entry entry) {
			super.store(entry);
			entry.setString(PRO, idlPro);
		}

		public String getIdlPro() {
			return idlPro;
		}

		public void setIdlPro(String pro) {
			idlPro = pro;
		}

	}

	/**
	 * Child of a procedure group. Its PRO value is an empty string when made by create, and null
	 * until load when made with no arguments.
	 */
	public class Procedure extends Element {

		protected String idlPro = null;

		public Procedure() {
			super();
		}

		public Procedure(String tag, String label) {
			super(tag, label);
			idlPro = "";
		}

		public void load(Entry entry) {
			super.load(entry);
			idlPro = entry.getString(PRO);
		}

		public void store(Entry entry) {
			super.store(entry);
			entry.setString(PRO, idlPro);
		}

		public String getIdlPro() {
			return idlPro;
		}

		public void setIdlPro(String pro) {
			idlPro = pro;
		}

	}

	/**
	 * Node used as a module input or output. Modules hold these objects directly, so remove must
	 * also strip a deleted file from every module.
	 */
	public class File extends Node {

		protected int minCard = 0;
		protected int maxCard = 0;

		public File() {
			super();
		}

		public File(String tag, String label) {
			super(tag, label);
		}

		/**
		 * MINCARD and MAXCARD are read with getInteger; both start at 0 until loaded.
		 */
		public void load(Entry entry) {
			super.load(entry);
			minCard = entry.getInteger(MINCARD);
			maxCard = entry.getInteger(MAXCARD);
		}

		public void store(Entry entry) {
			super.store(entry);
			entry.setInteger(MINCARD, minCard);
			entry.setInteger(MAXCARD, maxCard);
		}

		/**
		 * Same list refresh as in Module, but on fileList, which must already hold this file.
		 */
		public void setLabel(String label) {
			super.setLabel(label);
			fileList.set(fileList.indexOf(this), this);
		}

		public int getMinCard() {
			return minCard;
		}

		public void setMinCard(int minCard) {
			this.minCard = minCard;
		}
		
		public int getMaxCard() {
			return maxCard;
		}

		public void setMaxCard(int maxCard) {
			this.maxCard = maxCard;
		}
		
	}

	/**
	 * Element with a class name and a 24 by 24 monochrome icon indexed as icon[y][x].
	 */
	public class Tool extends Element {

		protected String idlClass = null;
		protected boolean[][] icon = new boolean[24][24];

		public Tool() {
			super();
		}

		public Tool(String tag, String label) {
			super(tag, label);
			idlClass = "";
		}

		public void load(Entry entry) {
			super.load(entry);
			idlClass = entry.getString(CLASS);
			Entry bm = entry.locate(BM, true);
			String s = null;
			// each bitmap row is a string; any character other than '.' marks a set pixel
			for (int y = 0; y < 24; y++) {
				// Rows are numbered 1 to 24 under BM, matching the numbers store writes.
				Entry l = bm.locate(y+1, true);
				s = l.getString();
				// A row with no string leaves that icon row as it was. A short string clears the
				// pixels past its end, e.g. "..*" sets only x=2 in that row.
				if (s != null)
					for (int x = 0; x < 24; x++) {
						icon[y][x] = false;
						if (x < s.length()) {
							if (s.charAt(x) != '.') {
								icon[y][x] = true;
							}
						}
					}
			}
		}

		/**
		 * Writes every row in full, '*' for set and '.' for clear, so each stored row is 24
		 * characters long.
		 */
		public void store(Entry entry) {
			super.store(entry);
			entry.setString(CLASS, idlClass);
			Entry bm = entry.locate(BM, true);
			for (int y = 0; y < 24; y++) {
				Entry l = new Entry(bm, y+1);
				String s = "";
				for (int x = 0; x < 24; x++) {
					if (icon[y][x]) {
						s += "*";
					} else {
						s += ".";
					}
				}
				l.setString(s);
			}
		}

		public void setLabel(String label) {
			super.setLabel(label);
			toolList.set(toolList.indexOf(this), this);
		}

		public String getIdlClass() {
			return idlClass;
		}

		public void setIdlClass(String idlClass) {
			this.idlClass = idlClass;
		}
		
		/**
		 * Takes x before y while the array is indexed y first; both must be from 0 to 23.
		 */
		public boolean getIcon(int x, int y) {
			return icon[y][x];
		}
		
		public void setIcon(int x, int y, boolean b) {
			icon[y][x] = b;
		}
		
		/**
		 * Returns the live array, so edits made through it change the tool's icon.
		 */
		public boolean[][] getIcon() {
			return icon;
		}
		
		/**
		 * Copies cell by cell rather than keeping b, so later changes to b don't reach the tool; b
		 * must be at least 24 by 24.
		 */
		public void  setIcon(boolean[][] b) {
			for (int y = 0; y < 24; y++)
				for (int x = 0; x < 24; x++) {
					icon[y][x] = b[y][x];
				}
			
		}
		
	}

	/**
	 * Element with two fixed child nodes, Items and Panels, built in both constructors, which hold
	 * Item entries and nested Panel objects. Layout direction, screen size, font size and class
	 * name are plain fields.
	 */
	public class Panel extends Element {
		
		protected boolean horizontal = false;
		protected int scrWidth = 250;
		protected int scrHeight = 250;
		protected int fontSize = 8;
		protected String idlClass = null;
		protected DefaultMutableTreeNode itemsNode = null;
		/**
		 * Shadows the outer panelsNode, so inside Panel this name means the panel's own Panels
		 * node, not the top-level category.
		 */
		protected DefaultMutableTreeNode panelsNode = null;

		public Panel() {
			super();
			itemsNode = new DefaultMutableTreeNode(ITEMS);
			panelsNode = new DefaultMutableTreeNode(PANELS);
			add(itemsNode);
			add(panelsNode);
		}

		public Panel(String tag, String label) {
			super(tag, label);
			itemsNode = new DefaultMutableTreeNode(ITEMS);
			panelsNode = new DefaultMutableTreeNode(PANELS);
			add(itemsNode);
			add(panelsNode);
		}

			
		/**
		 * Empties both fixed child nodes but keeps them, then refills them from the ITEM and PANEL
		 * records. Nested panels load recursively through this same method.
		 */
		public void load(Entry entry) {
			Entry r = null, e = null;
			Item item = null;
			Panel panel = null;
			super.load(entry);
			itemsNode.removeAllChildren();
			panelsNode.removeAllChildren();
			horizontal = entry.getBoolean(HORIZONTAL);
			// SCRSIZE is "width height", e.g. "640 480"; if either part fails to parse, both
			// return to 250.
			String[] size = entry.getString(SCRSIZE).split(" ");
			try {
				scrWidth = Integer.parseInt(size[0]);
				scrHeight = Integer.parseInt(size[1]);
			} catch (NumberFormatException ex) {
				scrWidth = 250;
				scrHeight = 250;
			}
			fontSize = entry.getInteger(FONTSIZE);
			idlClass = entry.getString(CLASS);
			r = entry.locate(ITEM, false);
			if (r != null) {
				for (e = r.getFirstChild(); e != null; e = e.getNext()) {
					item = new Item();
					item.load(e);
					itemsNode.add(item);
				}
			}
			r = entry.locate(PANEL, false);
			if (r != null) {
				for (e = r.getFirstChild(); e != null; e = e.getNext()) {
					panel = new Panel();
					panel.load(e);
					panelsNode.add(panel);
				}
			}
		}
		
		/**
		 * The ITEM and PANEL records are written only when there is something under them, and load
		 * accepts their absence.
		 */
		public void store(Entry entry) {
			super.store(entry);
			entry.setBoolean(HORIZONTAL, horizontal);
			entry.setString(SCRSIZE, ""+scrWidth+" "+scrHeight);
			entry.setInteger(FONTSIZE, fontSize);
			entry.setString(CLASS, idlClass);
			if (itemsNode.getChildCount() != 0) {
				Entry e = entry.locate(ITEM, true);
				for (int i = 0; i < itemsNode.getChildCount(); i++) {
					((Item)itemsNode.getChildAt(i)).store(new Entry(e, 0));
				}
			}
			if (panelsNode.getChildCount() != 0) {
				Entry e = entry.locate(PANEL, true);
				for (int i = 0; i < panelsNode.getChildCount(); i++) {
					((Panel)panelsNode.getChildAt(i)).store(new Entry(e, 0));
				}
			}
		}
				
		public boolean getHorizontal() {
			return horizontal;
		}

		public void setHorizontal(boolean horizontal) {
			this.horizontal = horizontal;
		}
		
		public int getScreenWidth() {
			return scrWidth;
		}

		public void setScreenWidth(int width) {
			scrWidth = width;
		}
		
		public int getScreenHeight() {
			return scrHeight;
		}

		public void setScreenHeight(int height) {
			scrHeight = height;
		}
		
		public int getFontSize() {
			return fontSize;
		}

		public void setFontSize(int fontSize) {
			this.fontSize = fontSize;
		}
		
		public String getIdlClass() {
			return idlClass;
		}

		public void setIdlClass(String idlClass) {
			this.idlClass = idlClass;
		}
		
	}
	
	/**
	 * Entry with a label, a separator flag and a procedure name; child Items nest to any depth. It
	 * has no tag, and its null user object lets remove detach it.
	 */
	public class Item extends DefaultMutableTreeNode {
		
		protected String label = null;
		protected boolean sep = false;
		protected String idlPro = null;

		public Item() {
		}

		public Item(String label) {
			this.label = label;
		}

		/**
		 * Replaces the children with one Item per record under ITEM, loading each one recursively.
		 */
		public void load(Entry entry) {
			Entry r = null, e = null;
			Item item = null;
			label = entry.getString(LABEL);
			sep = entry.getBoolean(SEP);
			idlPro = entry.getString(PRO);
			removeAllChildren();
			r = entry.locate(ITEM, true);
			for (e = r.getFirstChild(); e != null; e = e.getNext()) {
				item = new Item();
				item.load(e);
				add(item);
			}
		}
		
		/**
		 * Children are written only when there are any, each into a new record under ITEM.
		 */
		public void store(Entry entry) {
			entry.setString(LABEL, label);
			entry.setBoolean(SEP, sep);
			entry.setString(PRO, idlPro);
			if (getChildCount() != 0) {
				Entry r = entry.locate(ITEM, true);
				for (int i = 0; i < getChildCount(); i++) {
					((Item)getChildAt(i)).store(new Entry(r, 0));
				}
			}
		}
				
		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
			treeModel.nodeChanged(this);
		}
		
		public boolean getSeparator() {
			return sep;
		}

		public void setSeparator(boolean sep) {
			this.sep = sep;
		}
		
		public String getIdlPro() {
			return idlPro;
		}

		public void setIdlPro(String idlPro) {
			this.idlPro = idlPro;
		}
		
		public String toString() {
			return label;
		}

	}
	
	/**
	 * Tree leaf that only shows its label.
	 */
	public class Diagram extends DefaultMutableTreeNode {
		
		protected String label = null;

		public Diagram() {
		}

		public Diagram(String label) {
			this.label = label;
		}

		public String toString() {
			return label;
		}

	}
	
	public TreeModel getTreeModel() {
		return treeModel;
	}

	public ListModel getModuleListModel() {
		return moduleList;
	}

	public ListModel getPgroupListModel() {
		return pgroupList;
	}

	public ListModel getFileListModel() {
		return fileList;
	}

	public ListModel getToolListModel() {
		return toolList;
	}

	public void addListener(ConfigurationListener l) {
		listeners.add(l);
	}

	public void removeListener(ConfigurationListener l) {
		listeners.remove(l);
	}

	/**
	 * Each fire method calls every listener in list order with the same object. The size is read
	 * on each pass, so a listener added or removed during the loop changes which later ones run.
	 */
	protected void fireSelected(Object sel) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).selected(sel);
		}
	}

	protected void fireDeselect(Object desel) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).deselect(desel);
		}
	}

	protected void fireCreated(Object created) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).created(created);
		}
	}

	protected void fireChanged(Object changed) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).changed(changed);
		}
	}

	protected void fireDelete(Object deleted) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).delete(deleted);
		}
	}

	/**
	 * Tells listeners about the old selection before the new one, so a listener sees deselect and
	 * then selected.
	 */
	public void valueChanged(TreeSelectionEvent ev) {
		JTree tree = (JTree)ev.getSource();
		if (selNode != null) {
			fireDeselect(selNode);
		}
		// Null when the selection is cleared, in which case only the deselect is sent.
		selNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if (selNode != null) fireSelected(selNode);
	}

	/**
	 * Replaces the whole configuration with the one read from filename. The category nodes'
	 * children and the four list models are cleared first, so nothing from the previous file
	 * remains.
	 */
	public void load(String filename) {
		Entry r = null;
		Entry m = null;
		Entry p = null;
		Entry f = null;
		Entry pa = null;
		Entry t = null;

		cfgRoot = Entry.load(filename);
		modulesNode.removeAllChildren();
		pgroupsNode.removeAllChildren();
		filesNode.removeAllChildren();
		toolsNode.removeAllChildren();
		panelsNode.removeAllChildren();
		moduleList.clear();
		pgroupList.clear();
		fileList.clear();
		toolList.clear();

		// Files come first because Module.load looks up its inputs and outputs in fileList by tag.
		File file = null;
		r = cfgRoot.locate(FILE, false);
		if (r != null) {
			for (f = r.getFirstChild(); f != null; f = f.getNext()) {
				file = new File();
				file.load(f);
				filesNode.add(file);
				fileList.addElement(file);
			}
		}

		Module module = null;
		r = cfgRoot.locate(MODULE, false);
		if (r != null) {
			for (m = r.getFirstChild(); m != null; m = m.getNext()) {
				module = new Module();
				module.load(m);
				modulesNode.add(module);
				moduleList.addElement(module);
			}
		}

		ProcedureGroup pgroup = null;
		r = cfgRoot.locate(PGROUP, false);
		if (r != null) {
			for (p = r.getFirstChild(); p != null; p = p.getNext()) {
				pgroup = new ProcedureGroup();
				pgroup.load(p);
				pgroupsNode.add(pgroup);
				pgroupList.addElement(pgroup);
			}
		}

		Tool tool = null;
		r = cfgRoot.locate(TOOL, false);
		if (r != null) {
			for (t = r.getFirstChild(); t != null; t = t.getNext()) {
				tool = new Tool();
				tool.load(t);
				toolsNode.add(tool);
				toolList.addElement(tool);
			}
		}

		// Panels are added to the tree only; there is no list model for them.
		Panel panel = null;
		r = cfgRoot.locate(PANEL, false);
		if (r != null) {
			for (pa = r.getFirstChild(); pa != null; pa = pa.getNext()) {
				panel = new Panel();
				panel.load(pa);
				panelsNode.add(panel);
			}
		}

		// The nodes above were added directly to the node objects, which sends no model events;
		// reload makes tree views rebuild from the root.
		treeModel.reload();
	}

	/**
	 * Builds a new Entry tree in the order modules, procedure groups, files, tools, panels, and
	 * writes it to filename. Each child is cast to its category's class, so only that class may
	 * sit under each category node.
	 */
	public void save(String filename) throws IOException {
		Entry r = null;
		cfgRoot = new Entry(null);
		r = cfgRoot.locate(MODULE, true);
		for (int i = 0; i < modulesNode.getChildCount(); i++) {
			((Module)modulesNode.getChildAt(i)).store(new Entry(r, 0));
		}
		r = cfgRoot.locate(PGROUP, true);
		for (int i = 0; i < pgroupsNode.getChildCount(); i++) {
			((ProcedureGroup)pgroupsNode.getChildAt(i)).store(new Entry(r, 0));
		}
		r = cfgRoot.locate(FILE, true);
		for (int i = 0; i < filesNode.getChildCount(); i++) {
			((File)filesNode.getChildAt(i)).store(new Entry(r, 0));
		}
		r = cfgRoot.locate(TOOL, true);
		for (int i = 0; i < toolsNode.getChildCount(); i++) {
			((Tool)toolsNode.getChildAt(i)).store(new Entry(r, 0));
		}
		r = cfgRoot.locate(PANEL, true);
		for (int i = 0; i < panelsNode.getChildCount(); i++) {
			((Panel)panelsNode.getChildAt(i)).store(new Entry(r, 0));
		}
		cfgRoot.save(filename);
	}

  /**
   * Index within moduleList of the first module whose tag equals tag, or -1 if there is none.
   */
  public int moduleTagToNr(String tag) {
    for (int i = 0; i < moduleList.getSize(); i++) {
    	if (((Module)moduleList.elementAt(i)).getTag().equals(tag)) return i;
   	}
   	return -1;
  }
  
	/**
	 * Linear scan that returns the first match or null; when tags repeat, the earlier element
	 * wins.
	 */
	public Module findModule(String tag) {
	  for (int i = 0; i < moduleList.getSize(); i++) {
			Module m = (Module)moduleList.elementAt(i);
			if (m.getTag().equals(tag)) return m;
		}
		return null;
	}

  public int fileTagToNr(String tag) {
		for (int i = 0; i < fileList.getSize(); i++) {
			if (((File)fileList.elementAt(i)).getTag().equals(tag)) return i;
		}
		return -1;
  }
  
	/**
	 * Used by Module.load, so it sees only the files already added to fileList.
	 */
	public File findFile(String tag) {
	  for (int i = 0; i < fileList.getSize(); i++) {
			File f = (File)fileList.elementAt(i);
			if (f.getTag().equals(tag)) return f;
		}
		return null;
	}

  public int toolTagToNr(String tag) {
		for (int i = 0; i < toolList.getSize(); i++) {
			if (((Tool)toolList.elementAt(i)).getTag().equals(tag)) return i;
		}
		return -1;
	}
  
	/**
	 * Adds a new element under or next to the selected node and returns it, or null when nothing
	 * is selected or the selection takes no new element. A selected Module, ProcedureGroup or Item
	 * gets a child, a selected Algorithm or Procedure gets a sibling, and a selected File or Tool
	 * adds another to its category. insertNodeInto sends tree events, so views update at once.
	 */
	public Object create() {
		if (selNode == null) return null;
		// The new tag is one past the child count of the node that takes the new element, e.g. a
		// node with 2 children gives "TAG3"; tags can repeat once children are removed or when
		// siblings are added under a different parent.
		String tag = "TAG"+(selNode.getChildCount()+1);
		String label = "Unnamed";
		if (selNode instanceof Module) {
			Algorithm algorithm = new Algorithm(tag, label);
			treeModel.insertNodeInto(algorithm, selNode, selNode.getChildCount());
			return algorithm;
		} else if (selNode instanceof Algorithm) {
			DefaultMutableTreeNode par = (DefaultMutableTreeNode)selNode.getParent();
			Algorithm algorithm = new Algorithm("TAG"+(par.getChildCount()+1), label);
			treeModel.insertNodeInto(algorithm, par, par.getChildCount());
			return algorithm;
		} else if (selNode instanceof ProcedureGroup) {
			Procedure procedure = new Procedure(tag, label);
			treeModel.insertNodeInto(procedure, selNode, selNode.getChildCount());
			return procedure;
		} else if (selNode instanceof Procedure) {
			DefaultMutableTreeNode par = (DefaultMutableTreeNode)selNode.getParent();
			Procedure procedure = new Procedure("TAG"+(par.getChildCount()+1), label);
			treeModel.insertNodeInto(procedure, par, par.getChildCount());
			return procedure;
		} else if (selNode instanceof File) {
			File file = new File("TAG"+(filesNode.getChildCount()+1), label);
			treeModel.insertNodeInto(file, filesNode, filesNode.getChildCount());
			fileList.addElement(file);
			return file;
		} else if (selNode instanceof Tool) {
			Tool tool = new Tool("TAG"+(toolsNode.getChildCount()+1), label);
			treeModel.insertNodeInto(tool, toolsNode, toolsNode.getChildCount());
			toolList.addElement(tool);
			return tool;
		} else if (selNode instanceof Item) {
			Item item= new Item(label);
			treeModel.insertNodeInto(item, selNode, selNode.getChildCount());
			return item;
		} else {
			// category nodes are recognised by their (shared literal) user object
			Object o = selNode.getUserObject();
			if (o == MODULES) {
				Module m = new Module(tag, label);
				treeModel.insertNodeInto(m, modulesNode, modulesNode.getChildCount());
				moduleList.addElement(m);
				fireCreated(m);
				return m;
			} else if (o == PGROUPS) {
				ProcedureGroup pg = new ProcedureGroup(tag, label);
				treeModel.insertNodeInto(pg, pgroupsNode, pgroupsNode.getChildCount());
				pgroupList.addElement(pg);
				fireCreated(pg);
				return pg;
			} else if (o == FILES) {
				File file = new File(tag, label);
				treeModel.insertNodeInto(file, filesNode, filesNode.getChildCount());
				fileList.addElement(file);
				fireCreated(file);
				return file;
			} else if (o == TOOLS) {
				Tool tool = new Tool(tag, label);
				treeModel.insertNodeInto(tool, toolsNode, toolsNode.getChildCount());
				toolList.addElement(tool);
				return tool;
			} else if (o == PANELS) {
				Panel panel = new Panel(tag, label);
				// Inserts under selNode, which may be the top-level Panels node or a panel's own
				// Panels node, since both hold the PANELS object; the same holds for ITEMS.
				treeModel.insertNodeInto(panel, selNode, selNode.getChildCount());
				return panel;
			} else if (o == ITEMS) {
				Item item = new Item(label);
				treeModel.insertNodeInto(item, selNode, selNode.getChildCount());
				return item;
			} else {
				// Reached for a selected Panel, Diagram or root node, whose user object matches no
				// category.
				return null;
			}
		}
	}

	/**
	 * Deletes the selected node. Notices go out as deselect and then delete, and selNode is
	 * cleared afterward, so the next create or remove needs a new selection.
	 */
	public void remove() {
		if (selNode == null) return;
		fireDeselect(selNode);
		if (selNode instanceof Module) {
			moduleList.removeElement(selNode);
		} else if (selNode instanceof ProcedureGroup) {
			pgroupList.removeElement(selNode);
		} else if (selNode instanceof File) {
			fileList.removeElement(selNode);
			// No module may keep using or creating a file that is gone.
			for (int i = 0; i < moduleList.getSize(); i++) {
				((Module)moduleList.elementAt(i)).removeInput((File)selNode);
				((Module)moduleList.elementAt(i)).removeOutput((File)selNode);
			}
		} else if (selNode instanceof Tool) {
			toolList.removeElement(selNode);
		}
		// Category nodes carry a String user object and stay in the tree. Every element, item and
		// the diagram node has a null one and is detached together with its children.
		if (selNode.getUserObject() == null) {
			treeModel.removeNodeFromParent(selNode);
		}
		// Sent even for a category node, which stays in place.
		fireDelete(selNode);
		selNode = null;
	}
}
