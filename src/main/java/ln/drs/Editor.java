/*
 * Swing editor window for a Configuration: its tree fills the centre, while a card panel on the
 * right shows the property panel for the selected node's type, next to a column of Create, Apply
 * and Remove buttons. main builds the Editor, loads the file named by a single argument if one is
 * given, then builds the GUI on the event thread. The tree reports selections to the
 * Configuration, registered as its selection listener, and this editor, registered as a
 * Configuration listener, switches cards in selected. Every menu item and button sends its command
 * to actionPerformed, which runs file commands itself and passes edit commands to the current
 * card.
 */
package ln.drs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class Editor implements ActionListener, ConfigurationListener {
	/**
	 * Card key of the blank panel shown when the selection has no matching property panel.
	 */
	protected static final String EMPTY = "EMPTY"; //$NON-NLS-1$
	/**
	 * The menu texts double as action commands, so the Edit menu item and the button with the same
	 * text run the same branch.
	 */
	protected static final String FILE_OPEN = "Open ..."; //$NON-NLS-1$
	protected static final String FILE_SAVE = "Save"; //$NON-NLS-1$
	protected static final String FILE_SAVE_AS = "Save As ..."; //$NON-NLS-1$
	protected static final String FILE_EXIT = "Exit"; //$NON-NLS-1$
	protected static final String EDIT_CREATE = "Create"; //$NON-NLS-1$
	protected static final String EDIT_APPLY = "Apply"; //$NON-NLS-1$
	protected static final String EDIT_REMOVE = "Remove"; //$NON-NLS-1$

	/**
	 * Null until a file is loaded, opened or saved; while null, Save asks for a file name first.
	 */
	protected String cfgFilename = null;
	protected Configuration cfg = null;

	protected JFrame frame = null;
	protected JMenuBar mbar = null;

	protected JMenu fileMenu = null;
	protected JMenuItem fileOpen = null;
	protected JMenuItem fileSave = null;
	protected JMenuItem fileSaveAs = null;
	protected JMenuItem fileExit = null;

	protected JMenu editMenu = null;
	protected JMenuItem editCreate = null;
	protected JMenuItem editApply = null;
	protected JMenuItem editRemove = null;

	protected JPanel mainPanel = null;

	protected JTree treeView = null;
	protected JScrollPane treeScroll = null;

	protected JPanel propPanel = null;
	protected CardLayout propLay = null;
	/**
	 * Last object passed to selected; cleared by deselect.
	 */
	protected Object currObj = null;
	/**
	 * Card that receives Create, Apply and Remove; null until the first selection, and deselect
	 * leaves it unchanged.
	 */
	protected Panel currCard = null;
	protected Panel emptyCard = null;
	protected ModulePanel moduleCard = null;
	protected AlgorithmPanel algoCard = null;
	protected FilePanel fileCard = null;
	protected ToolPanel toolCard = null;
	protected PanelPanel panelCard = null;
	protected ItemPanel itemCard = null;
	protected DiagramPanel diagramCard = null;
	protected ProcedureGroupPanel pgroupCard = null;
	protected ProcedurePanel procCard = null;

	protected JPanel btnPanel = null;
	protected JButton createBtn = null;
	protected JButton applyBtn = null;
	protected JButton removeBtn = null;

	protected JFileChooser fileDialog = null;

	private Editor() {
		cfg = new Configuration();
		cfg.addListener(this);
	}

	/**
	 * Runs before the GUI exists, so the tree built later in createGUI takes the model of the
	 * loaded file.
	 */
	private void load(String filename) {
		cfgFilename = filename;
		cfg.load(cfgFilename);
	}

	private void open() {
		// A cancelled dialog leaves the current file name and configuration unchanged.
		if (fileDialog.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			cfgFilename = fileDialog.getSelectedFile().getPath();
			cfg.load(cfgFilename);
		}
	}

	private void save() {
		// With no file yet, saveAs asks for one and calls back here with cfgFilename set, so the
		// write then happens; a cancelled dialog saves nothing.
		if (cfgFilename == null) {
			saveAs();
		} else {
			try {
				cfg.save(cfgFilename);
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(frame, "Could not save: " + ex.getMessage(), FILE_SAVE,
				                              JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * The new name is stored before saving, so it stays the target of later plain saves even if
	 * this write fails.
	 */
	private void saveAs() {
		if (fileDialog.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
			cfgFilename = fileDialog.getSelectedFile().getPath();
			save();
		}
	}

	private JMenu createMenu(JMenuBar bar, String text) {
		JMenu menu = new JMenu(text);
		bar.add(menu);

		return menu;
	}

	private JMenuItem createMenuItem(JMenu menu, String text) {
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(text);
		item.addActionListener(this);
		menu.add(item);

		return item;
	}

	private JButton createButton(JPanel panel, String text) {
		JButton button = new JButton(text);
		// Only the width is raised to its maximum, so the vertical BoxLayout stretches each button
		// to the column width while keeping its preferred height.
		Dimension size = button.getPreferredSize();
		size.width = Short.MAX_VALUE;
		button.setMaximumSize(size);
		button.setActionCommand(text);
		button.addActionListener(this);
		panel.add(button);

		return button;
	}

	private void createGUI() {
		frame = new JFrame("LN DRS Configuration Editor"); //$NON-NLS-1$
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		mbar = new JMenuBar();

		fileMenu = createMenu(mbar, "File"); //$NON-NLS-1$
		fileOpen = createMenuItem(fileMenu, FILE_OPEN);
		fileSave = createMenuItem(fileMenu, FILE_SAVE);
		fileSaveAs = createMenuItem(fileMenu, FILE_SAVE_AS);
		fileMenu.addSeparator();
		fileExit = createMenuItem(fileMenu, FILE_EXIT);

		editMenu = createMenu(mbar, "Edit"); //$NON-NLS-1$
		editCreate = createMenuItem(editMenu, EDIT_CREATE);
		editApply = createMenuItem(editMenu, EDIT_APPLY);
		editRemove = createMenuItem(editMenu, EDIT_REMOVE);

		frame.setJMenuBar(mbar);

		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.LINE_AXIS));

		// The tree shows the Configuration's model and reports selection changes to it, which
		// leads back to selected.
		treeView = new JTree(cfg.getTreeModel());
		treeView.addTreeSelectionListener(cfg);
		treeScroll = new JScrollPane(treeView);
		// The tree sits in the CENTER region, so it takes up any extra space when the frame is
		// resized, while the right-hand panel keeps its preferred width.
		treeScroll.setPreferredSize(new Dimension(300, 200));

		propLay = new CardLayout();
		propPanel = new JPanel(propLay);
		mainPanel.add(propPanel);

		// The blank card gets no createGUI call; every other card builds its widgets before being
		// added.
		emptyCard = new Panel(cfg);
		propPanel.add(emptyCard, EMPTY);

		moduleCard = new ModulePanel(cfg);
		moduleCard.createGUI();
		propPanel.add(moduleCard, "MODULE"); //$NON-NLS-1$

		algoCard = new AlgorithmPanel(cfg);
		algoCard.createGUI();
		propPanel.add(algoCard, "ALGO"); //$NON-NLS-1$

		fileCard = new FilePanel(cfg);
		fileCard.createGUI();
		propPanel.add(fileCard, "FILE"); //$NON-NLS-1$

		toolCard = new ToolPanel(cfg);
		toolCard.createGUI();
		propPanel.add(toolCard, "TOOL"); //$NON-NLS-1$

		panelCard = new PanelPanel(cfg);
		panelCard.createGUI();
		propPanel.add(panelCard, "PANEL"); //$NON-NLS-1$

		itemCard = new ItemPanel(cfg);
		itemCard.createGUI();
		propPanel.add(itemCard, "ITEM"); //$NON-NLS-1$

		diagramCard = new DiagramPanel(cfg);
		diagramCard.createGUI();
		// This key is mixed case, unlike the others; selected must use the same spelling to show
		// this card.
		propPanel.add(diagramCard, "Diagram"); //$NON-NLS-1$

		pgroupCard = new ProcedureGroupPanel(cfg);
		pgroupCard.createGUI();
		propPanel.add(pgroupCard, "PGROUP"); //$NON-NLS-1$

		procCard = new ProcedurePanel(cfg);
		procCard.createGUI();
		propPanel.add(procCard, "PROC"); //$NON-NLS-1$

		btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.PAGE_AXIS));
		// Rigid areas put 5 pixels above each button, and the trailing glue pushes the buttons to
		// the top.
		btnPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		createBtn = createButton(btnPanel, EDIT_CREATE);
		btnPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		applyBtn = createButton(btnPanel, EDIT_APPLY);
		btnPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		removeBtn = createButton(btnPanel, EDIT_REMOVE);
		btnPanel.add(Box.createVerticalGlue());
		mainPanel.add(btnPanel);

		frame.getContentPane().add(treeScroll, BorderLayout.CENTER);
		frame.getContentPane().add(mainPanel, BorderLayout.EAST);

		frame.pack();
		frame.setVisible(true);

		String user = System.getProperty("user.dir"); //$NON-NLS-1$
		// The chooser starts in the working directory the program was launched from.
		fileDialog = new JFileChooser();
		fileDialog.setCurrentDirectory(new File(user));
	}

	/**
	 * Picks the card by the selected node's class; if obj is not a tree node, or none of the
	 * listed classes matches, the blank card is shown and becomes the target of edit commands.
	 */
	public void selected(Object obj) {
		currObj = obj;
		// The tests run in order and the first match wins, so if one listed class extends another,
		// the subclass test must come first.
		if (obj instanceof DefaultMutableTreeNode) {
			if (obj instanceof Configuration.Module) {
				currCard = moduleCard;
				propLay.show(propPanel, "MODULE"); //$NON-NLS-1$
			} else if (obj instanceof Configuration.Algorithm) {
				currCard = algoCard;
				propLay.show(propPanel, "ALGO"); //$NON-NLS-1$
			} else if (obj instanceof Configuration.File) {
				currCard = fileCard;
				propLay.show(propPanel, "FILE"); //$NON-NLS-1$
			} else if (obj instanceof Configuration.Tool) {
				currCard = toolCard;
				propLay.show(propPanel, "TOOL"); //$NON-NLS-1$
			} else if (obj instanceof Configuration.Panel) {
				currCard = panelCard;
				propLay.show(propPanel, "PANEL"); //$NON-NLS-1$
			} else if (obj instanceof Configuration.Item) {
				currCard = itemCard;
				propLay.show(propPanel, "ITEM"); //$NON-NLS-1$
			} else if (obj instanceof Configuration.Diagram) {
				currCard = diagramCard;
				propLay.show(propPanel, "Diagram"); //$NON-NLS-1$
			} else if (obj instanceof Configuration.ProcedureGroup) {
				currCard = pgroupCard;
				propLay.show(propPanel, "PGROUP"); //$NON-NLS-1$
			} else if (obj instanceof Configuration.Procedure) {
				currCard = procCard;
				propLay.show(propPanel, "PROC"); //$NON-NLS-1$
			} else {
				currCard = emptyCard;
				propLay.show(propPanel, EMPTY);
			}
		} else {
			currCard = emptyCard;
			propLay.show(propPanel, EMPTY);
		}
	}

	/**
	 * Only the selected object is cleared; the shown card and currCard stay as they were.
	 */
	public void deselect(Object obj) {
		currObj = null;
	}

	/**
	 * The editor takes no action on create, change or delete notifications.
	 */
	public void created(Object obj) {
	}

	public void changed(Object obj) {
	}

	public void delete(Object obj) {
	}

	public void actionPerformed(ActionEvent event) {
		// Commands are compared by reference against the constants set as the action commands in
		// createMenuItem and createButton.
		if (FILE_OPEN == event.getActionCommand()) {
			open();
		} else if (FILE_SAVE == event.getActionCommand()) {
			save();
		} else if (FILE_SAVE_AS == event.getActionCommand()) {
			saveAs();
		} else if (FILE_EXIT == event.getActionCommand()) {
			System.exit(0);
		}
		// File commands also reach this check but match none of the edit commands; edit commands
		// do nothing until something has been selected.
		if (currCard != null) {
			if (EDIT_CREATE == event.getActionCommand()) {
				Object node = currCard.create();
				if (node instanceof DefaultMutableTreeNode) {
					// Selecting the new node's path fires the tree selection, so the card for the
					// new node is shown through selected.
					treeView.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
				}
			} else if (EDIT_APPLY == event.getActionCommand()) {
				currCard.apply();
			} else if (EDIT_REMOVE == event.getActionCommand()) {
				currCard.remove();
			}
		}
	}

	public static void main(String[] args) {
		final Editor app = new Editor();
		// Any other argument count starts with an empty configuration and no file name.
		if (args.length == 1) {
			app.load(args[0]);
		}
		// The GUI is built on the event dispatch thread, after any load has finished on the main
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				app.createGUI();
			}
		});
	}
}
