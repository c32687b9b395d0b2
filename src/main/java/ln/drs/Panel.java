package ln.drs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Base for all editor panels: holds a grid-bag layout and receives configuration callbacks, which
 * default to doing nothing.
 */
public class Panel
  extends JPanel 
  implements ConfigurationListener {


  // GUI items and other auxiliary items
  protected Configuration cfg = null;
  protected GridBagLayout lay = null;
  protected GridBagConstraints cons = null;
  protected int nRows = 0;
  protected int nCols = 0;


  /**
   *
   * Create a Panel
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   */
  public Panel (Configuration cfg) {

    // Each panel gets its own layout instance, because row and column weights are stored on it.
    this (cfg, new GridBagLayout ());

  }


  /**
   *
   * Create a Panel with a title
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   * @param title  a title string that is to be put on the border
   */
  public Panel (Configuration cfg, String title) {

    this (cfg, new GridBagLayout ());

    setBorder (BorderFactory.createTitledBorder (title));

  }


  /**
   *
   * Create a Panel
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   * @param lay  the layout used by this panel
   */
  public Panel (Configuration cfg, GridBagLayout lay) {

    super (lay);

    this.lay = lay;
    cons = new GridBagConstraints ();

    // Four pixels of horizontal padding on each side of every cell; no vertical padding.
    cons.insets = new Insets (0, 4, 0, 4);

    this.cfg = cfg;

    // Register this panel as a listener to Configuration modifications
    cfg.addListener (this);

  }


  /**
   *
   * Set the current actual number of grid rows in this panel
   *
   * @param nRows the number of grid rows
   */
  public void setNRows (int nRows) {

    // Existing weights are kept when the grid is resized; growing from 2 to 4 rows keeps rows 0
    // and 1 and sets rows 2 and 3 to 0.
    if (lay.rowWeights == null) {

      lay.rowWeights = new double[nRows];

    } else {

      double[] rowWeights = new double[nRows];

      for (int i=0; i<Math.min (this.nRows, nRows); i++) {

	rowWeights[i] = lay.rowWeights[i];

      }

      lay.rowWeights = rowWeights;

    }

    this.nRows = nRows;

  }


  /**
   *
   * Set the current actual number of grid columns in this panel
   *
   * @param nCols the number of grid columns
   */
  public void setNCols (int nCols) {

    if (lay.columnWeights == null) {

      lay.columnWeights = new double[nCols];

    } else {

      double[] colWeights = new double[nCols];

      for (int i=0; i<Math.min (this.nCols, nCols); i++) {

	colWeights[i] = lay.columnWeights[i];

      }

      lay.columnWeights = colWeights;

    }

    this.nCols = nCols;

  }


  /**
   *
   * Set the weight of a grid row in this panel
   *
   * <p>
   * Note that it is necessary to set the number of rows with function 
   * setNRows prior to calling this function.
   *
   * @param row  the row index
   * @param weight  the new row weight
   */
  public void setRowWeight (int row, double weight) {

    // Rows outside the count set by setNRows are ignored silently.
    if ((row < 0) || (row >= nRows)) return;

    if (lay.rowWeights == null) return;

    lay.rowWeights[row] = weight;

  }


  /**
   *
   * Set the weight of a grid column in this panel
   *
   * <p>
   * Note that it is necessary to set the number of columns with function 
   * setNCols prior to calling this function.
   *
   * @param col  the column index
   * @param weight  the new column weight
   */
  public void setColWeight (int col, double weight) {

    if ((col < 0) || (col >= nCols)) return;

    if (lay.columnWeights == null) return;

    lay.columnWeights[col] = weight;

  }


  /**
   *
   * Position a component in this panel 
   *
   * @param comp  the GUI item (component) to be placed into the panel
   * @param gridx  the zero-based column position of the element within 
   *               the GUI grid
   * @param gridy  the zero-based row position of the element within 
   *               the GUI grid
   * @param align  the alignment of the component within its grid cell.
   *               Alignment is specified by a string combining one or
   *               several of the following keys:
   *                r for right alignment
   *                l for left alignment
   *                t for top alignment
   *                b for bottom alignment
   */
  public void grid (Component comp, int gridx, int gridy, String align) {

    grid (comp, gridx, gridy, 1, 1, align);

  }


  /**
   *
   * Position a component in this panel 
   *
   * @param comp  the GUI item (component) to be placed into the panel
   * @param gridx  the zero-based column position of the element within 
   *               the GUI grid
   * @param gridy  the zero-based row position of the element within 
   *               the GUI grid
   * @param width  number of columns the component occupies in the grid
   * @param height number of rows the component occupies in the grid
   * @param align  the alignment of the component within its grid cell.
   *               Alignment is specified by a string combining one or
   *               several of the following keys:
   *                r for right alignment
   *                l for left alignment
   *                t for top alignment
   *                b for bottom alignment
   *               Opposite keys together make the component fill
   *               the cell in that direction.
   */
  public void grid (Component comp, int gridx, int gridy, 
		    int width, int height, String align) {

    int align_int;

    align_int = 0;
    // Each key sets one bit: r=8, l=4, t=2, b=1, so "tbl" gives 7; repeated keys count once.
    if (align.indexOf ('r') != -1) align_int +=  8;
    if (align.indexOf ('l') != -1) align_int +=  4;
    if (align.indexOf ('t') != -1) align_int +=  2;
    if (align.indexOf ('b') != -1) align_int +=  1;

    // Both opposite keys together stretch the component along that axis instead of anchoring it.
    if ((align_int & (8+4+2+1)) == (8+4+2+1))
      cons.fill = GridBagConstraints.BOTH;
    else if ((align_int & (8+4)) == (8+4))
      cons.fill = GridBagConstraints.HORIZONTAL;
    else if ((align_int & (2+1)) == (2+1))
      cons.fill = GridBagConstraints.VERTICAL;
    else
      cons.fill = GridBagConstraints.NONE;

    // All sixteen bit combinations are covered, so the default branch never runs and anchor always
    // changes.
    switch (align_int) {

    case 0 + 0 + 0 + 0 :	// No alignment
      cons.anchor = GridBagConstraints.CENTER;
      break;

    case 0 + 0 + 0 + 1 :	// Bottom
      cons.anchor = GridBagConstraints.PAGE_END;
      break;

    case 0 + 0 + 2 + 0 :	// Top
      cons.anchor = GridBagConstraints.PAGE_START;
      break;

    case 0 + 0 + 2 + 1 :	// Top and bottom
      cons.anchor = GridBagConstraints.CENTER;
      break;

    case 0 + 4 + 0 + 0 :	// Left
      cons.anchor = GridBagConstraints.LINE_START;
      break;

    case 0 + 4 + 0 + 1 :	// Bottom left
      cons.anchor = GridBagConstraints.LAST_LINE_START;
      break;

    case 0 + 4 + 2 + 0 :	// Top left
      cons.anchor = GridBagConstraints.FIRST_LINE_START;
      break;

    case 0 + 4 + 2 + 1 :	// Left, top and bottom
      cons.anchor = GridBagConstraints.LINE_START;
      break;

    case 8 + 0 + 0 + 0 :	// Right
      cons.anchor = GridBagConstraints.LINE_END;
      break;

    case 8 + 0 + 0 + 1 :	// Bottom right
      cons.anchor = GridBagConstraints.LAST_LINE_END;
      break;

    case 8 + 0 + 2 + 0 :	// Top right
      cons.anchor = GridBagConstraints.FIRST_LINE_END;
      break;

    case 8 + 0 + 2 + 1 :	// Right, top and bottom
      cons.anchor = GridBagConstraints.LINE_END;
      break;

    case 8 + 4 + 0 + 0 :	// Left and right
      cons.anchor = GridBagConstraints.CENTER;
      break;

    case 8 + 4 + 0 + 1 :	// Left, right and bottom
      cons.anchor = GridBagConstraints.PAGE_END;
      break;

    case 8 + 4 + 2 + 0 :	// Left, right and top
      cons.anchor = GridBagConstraints.PAGE_START;
      break;

    case 8 + 4 + 2 + 1 :	// Everywhere
      cons.anchor = GridBagConstraints.CENTER;
      break;

    default:
      break;

    }

    // One constraints object is reused for every call, so any field not set here keeps the value
    // from the previous call.
    cons.gridx = gridx;
    cons.gridy = gridy;
    cons.gridwidth = width;
    cons.gridheight = height;
    lay.setConstraints (comp, cons);

    add (comp);

  }


  /**
   *
   * Process a "selected" callback call
   */
  public void selected (Object source) {
  }


  /**
   *
   * Process a "deselected" callback call
   */
  public void deselect (Object source) {
  }


  /**
   *
   * Process a "created" callback call
   */
  public void created (Object source) {
  }


  /**
   *
   * Process a "changed" callback call
   */
  public void changed (Object source) {
  }


  /**
   *
   * Process a "delete" callback call
   */
  public void delete (Object source) {
  }


  /**
   *
   * Call the configuration creation method corresponding to
   * the GUI element type represented by this panel
   */
  public Object create () {

    return cfg.create();

  }


  /**
   *
   * Process an "apply" callback
   *
   * This default is a function that does nothing. It is redefined
   * by derived classes.
   */
  public void apply() {
  }


  /**
   *
   * Call the configuration removal method corresponding to the
   * GUI element type represented by this panel
   */
  public void remove () {

    cfg.remove();

  }


}
