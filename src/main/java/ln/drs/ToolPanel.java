/*
 * Edits one Configuration.Tool through three text fields and a 24 by 24 clickable pixel grid for
 * its icon. createGUI must run first, because every widget field stays null until it does.
 * selected copies a chosen tool's tag, label, class and icon into the widgets and remembers the
 * tool. deselect clears the widgets and forgets the tool. apply writes the widget values back into
 * the remembered tool.
 */
package ln.drs;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ToolPanel extends Panel {

    /**
     * Null while no tool is selected, which makes apply do nothing.
     */
    protected Configuration.Tool currTool = null;

    protected JLabel toolTagLab = null;
    protected JTextField toolTag = null;

    protected JLabel toolLabelLab = null;
    protected JTextField toolLabel = null;

    protected JLabel toolClassLab = null;
    protected JTextField toolClass = null;

    protected JLabel toolIconLab = null;
    protected IconPanel toolIcon = null;

    public ToolPanel(Configuration cfg) {
        super(cfg);
    }

    protected class IconPanel extends JPanel implements MouseListener,MouseMotionListener {
        protected final static int WIDTH = 24;
        protected final static int HEIGHT = 24;
        protected final static int SCALE = 8;
        protected int currX = -1;
        protected int currY = -1;
        protected boolean currValue = true;
        /**
         * Indexed [row][column], so icon[y][x]; a true cell is drawn filled.
         */
        protected boolean[][] icon = new boolean[HEIGHT][WIDTH];
        public IconPanel() {
            Dimension d = new Dimension(WIDTH*SCALE,HEIGHT*SCALE);
            this.setSize(d);
            this.setPreferredSize(d);
            this.setMinimumSize(d);
            this.setMaximumSize(d);
            this.addMouseListener(this);
            this.addMouseMotionListener(this);
        }
        // Mouse positions beyond the pixel grid are ignored.
        private boolean inside(MouseEvent ev) {
            // The sign tests matter because integer division truncates toward zero: x = -3 gives
            // -3 / 8 = 0, which would pass the grid test. Likewise x = 200 gives 200 / 8 = 25,
            // which is not below 24 and is rejected.
            return ev.getX() >= 0 && ev.getY() >= 0 && ev.getX() / SCALE < WIDTH && ev.getY() / SCALE < HEIGHT;
        }
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            for(int y=0; y<HEIGHT; ++y) {
                for(int x=0; x<WIDTH; ++x) {
                    if(icon[y][x]) {
                        // Set cells fill a whole 8 by 8 square; unset cells get an outline of
                        // width SCALE-1, since drawRect covers width+1 pixels.
                        g.fillRect(x*SCALE,y*SCALE,SCALE,SCALE);
                    } else {
                        g.drawRect(x*SCALE,y*SCALE,SCALE-1,SCALE-1);
                    }
                }
            }
        }
        /**
         * Copies into the existing grid rather than keeping the argument, and null clears every
         * cell. A non-null argument needs at least 24 rows of 24 entries, or the copy throws.
         */
        public void setIcon(boolean[][] icon) {
            for(int y=0; y<HEIGHT; ++y) {
                for(int x=0; x<WIDTH; ++x) {
                    if(icon==null) {
                        this.icon[y][x] = false;
                    } else {
                        this.icon[y][x] = icon[y][x];
                    }
                }
            }
            this.repaint();
        }
        public boolean[][] getIcon() {
            // Returns the live grid itself, so apply hands the tool the array this panel keeps
            // editing.
            return this.icon;
        }
        @Override
        public void mouseClicked(MouseEvent ev) {}
        @Override
        public void mousePressed(MouseEvent ev) {
            if(!inside(ev)) return;
            int x = ev.getX() / SCALE;
            int y = ev.getY() / SCALE;
            this.currX = x;
            this.currY = y;
            // Pressing flips the cell and stores the new value, so a drag paints that same value.
            // Starting on a filled cell, currValue becomes false and the drag erases.
            this.currValue = !this.icon[y][x];
            this.icon[y][x] = this.currValue;
            this.repaint();
        }
        @Override
        public void mouseReleased(MouseEvent ev) {
            if(!inside(ev)) return;
            int x = ev.getX() / SCALE;
            int y = ev.getY() / SCALE;
            // A release on the last tracked cell changes nothing, so the press toggle is not
            // undone.
            if(this.currX == x && this.currY == y) return;
            this.icon[y][x] = this.currValue;
            this.repaint();
        }
        @Override
        public void mouseEntered(MouseEvent ev) {}
        @Override
        public void mouseExited(MouseEvent ev) {}
        @Override
        public void mouseMoved(MouseEvent ev) {}
        @Override
        public void mouseDragged(MouseEvent ev) {
            if(!inside(ev)) return;
            int x = ev.getX() / SCALE;
            int y = ev.getY() / SCALE;
            // Drag events arrive many times per cell; skipping the cell just painted avoids
            // redundant writes and repaints.
            if(this.currX == x && this.currY == y) return;
            this.icon[y][x] = this.currValue;
            // Tracking the cell just painted lets the check above skip repeat events in the same
            // cell.
            this.currX = x;
            this.currY = y;
            this.repaint();
        }
    }

    public void createGUI() {
        this.toolTagLab = new JLabel("Tag");
        this.toolTag = new JTextField(8);

        this.toolLabelLab = new JLabel("Label");
        this.toolLabel = new JTextField(32);

        this.toolClassLab = new JLabel("Class");
        this.toolClass = new JTextField(32);

        this.toolIconLab = new JLabel("Icon");
        this.toolIcon = new IconPanel();

        // Labels sit in column 0 and their widgets in column 1, one row per property, rows 0 to 3.
        this.grid(this.toolTagLab,0,0,"r");
        this.grid(this.toolTag,1,0,"l");
        this.grid(this.toolLabelLab,0,1,"r");
        this.grid(this.toolLabel,1,1,"l");
        this.grid(this.toolClassLab,0,2,"r");
        this.grid(this.toolClass,1,2,"l");
        this.grid(this.toolIconLab,0,3,"tr");
        this.grid(this.toolIcon,1,3,"l");
    }

    @Override
    public void selected(Object obj) {
        // Objects of other types are ignored, leaving the current tool and widgets unchanged.
        if(obj instanceof Configuration.Tool) {
            this.currTool = (Configuration.Tool)obj;
            this.toolTag.setText(this.currTool.getTag());
            this.toolLabel.setText(this.currTool.getLabel());
            this.toolClass.setText(this.currTool.getIdlClass());
            this.toolIcon.setIcon(this.currTool.getIcon());
        }
    }

    @Override
    public void deselect(Object obj) {
        if(obj instanceof Configuration.Tool) {
            this.currTool = null;
            this.toolTag.setText(null);
            this.toolLabel.setText(null);
            this.toolClass.setText(null);
            this.toolIcon.setIcon(null);
        }
    }

    @Override
    public void apply() {
        if(this.currTool!=null) {
            this.currTool.setTag(this.toolTag.getText());
            this.currTool.setLabel(this.toolLabel.getText());
            this.currTool.setIdlClass(this.toolClass.getText());
            this.currTool.setIcon(this.toolIcon.getIcon());
        }
    }
}
