/*
 * Edits one Configuration.Panel in a form with tag, label, a horizontal-orientation checkbox,
 * screen width and height, font size and class fields. createGUI must run before the callbacks,
 * because they use widgets that are null until it has run. A "selected" call copies the panel's
 * values into the widgets, turning numbers into text, and a "deselect" call drops the panel and
 * clears every widget. Apply writes the widgets back to the panel; a number that fails to parse
 * falls back to a fixed default, and its field then shows "INVALID".
 */
package ln.drs;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PanelPanel extends Panel {


  // GUI items
  protected Configuration.Panel currPanel = null;
  protected JLabel panelTagLab = null;
  protected JTextField panelTag = null;
  protected JLabel panelLabelLab = null;
  protected JTextField panelLabel = null;
  protected JLabel panelOrientationLab = null;
  protected JCheckBox panelOrientation = null;
  protected JLabel panelScrSizeLab = null;
  protected JLabel panelScrWidthLab = null;
  protected JTextField panelScrWidth = null;
  protected JLabel panelScrHeightLab = null;
  protected JTextField panelScrHeight = null;
  protected JLabel panelFontSizeLab = null;
  protected JTextField panelFontSize = null;
  protected JLabel panelClassLab = null;
  protected JTextField panelClass = null;


  /**
   *
   * Create a new PanelPanel
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   */
  public PanelPanel (Configuration cfg) {

    super(cfg);

  }


  /**
   *
   * Create GUI items
   */
  public void createGUI() {

    panelTagLab = new JLabel ("Tag");
    panelTag = new JTextField ( 8);
    panelLabelLab = new JLabel ("Label");
    panelLabel = new JTextField (32);
    panelOrientationLab = new JLabel ("Orientation");
    panelOrientation = new JCheckBox ("Horizontal");
    panelScrSizeLab = new JLabel ("Screen Size");
    panelScrWidthLab = new JLabel ("W");
    panelScrWidth = new JTextField ( 8);
    panelScrHeightLab = new JLabel ("H");
    panelScrHeight = new JTextField ( 8);
    panelFontSizeLab = new JLabel ("Font Size");
    panelFontSize = new JTextField ( 8);
    panelClassLab = new JLabel ("IDL Class");
    panelClass = new JTextField (32);

    grid (panelTagLab, 0, 0, "r");
    // Column 0 holds the row captions, and column 1 holds only the "W" caption, so the editable
    // fields start in column 2.
    grid (panelTag, 2, 0, "l");
    grid (panelLabelLab, 0, 1, "r");
    // A width of 3 spans columns 2 to 4, the same columns as the width and height fields in row 3.
    grid (panelLabel, 2, 1, 3, 1, "l");
    grid (panelOrientationLab, 0, 2, "r");
    grid (panelOrientation, 2, 2, "l");
    grid (panelScrSizeLab, 0, 3, "r");
    grid (panelScrWidthLab, 1, 3, "r");
    grid (panelScrWidth, 2, 3, "l");
    grid (panelScrHeightLab, 3, 3, "r");
    grid (panelScrHeight, 4, 3, "l");
    grid (panelFontSizeLab, 0, 4, "r");
    grid (panelFontSize, 2, 4, "l");
    grid (panelClassLab, 0, 5, "r");
    grid (panelClass, 2, 5, 3, 1, "l");

  }



  /**
   *
   * Process a "selected" callback call
   */
  public void selected (Object source) {

    if (source instanceof Configuration.Panel) {

      // Update current item
      currPanel = (Configuration.Panel) source;

      // Update GUI
      panelTag.setText (currPanel.getTag());
      panelLabel.setText (currPanel.getLabel());
      // A checked box means the panel's horizontal flag is true.
      panelOrientation.setSelected (currPanel.getHorizontal());
      // Concatenating with "" turns the stored int into the text shown in the field.
      panelScrWidth.setText ("" + currPanel.getScreenWidth());
      panelScrHeight.setText ("" + currPanel.getScreenHeight());
      panelFontSize.setText ("" + currPanel.getFontSize());
      panelClass.setText (currPanel.getIdlClass());

    }

  }



  /**
   *
   * Process a "deselect" callback call
   */
  public void deselect (Object source) {

    if (source instanceof Configuration.Panel) {

      // Update current item
      currPanel = null;

      // Update GUI
      panelTag.setText (null);
      panelLabel.setText (null);
      // An unchecked box is the cleared state, the same as a panel that is not horizontal.
      panelOrientation.setSelected (false);
      panelScrWidth.setText (null);
      panelScrHeight.setText (null);
      panelFontSize.setText (null);
      panelClass.setText (null);

    }

  }



  /**
   *
   * Process an "apply" callback
   */
  public void apply() {

    // With no panel selected, apply leaves everything unchanged.
    if (currPanel != null) {

      currPanel.setTag (panelTag.getText());
      currPanel.setLabel (panelLabel.getText());
      currPanel.setHorizontal (panelOrientation.isSelected());
      try {
        // An empty field or text such as "12px" makes parseInt throw. The width then becomes 250
        // and the field shows "INVALID", which fails again on the next apply until the user edits
        // it.
        currPanel.setScreenWidth (Integer.parseInt (panelScrWidth.getText()));
      } catch (NumberFormatException e) {
        currPanel.setScreenWidth (250);
        panelScrWidth.setText ("INVALID");
      }
      try {
        currPanel.setScreenHeight (Integer.parseInt (panelScrHeight.getText()));
      } catch (NumberFormatException e) {
        currPanel.setScreenHeight (200);
        panelScrHeight.setText ("INVALID");
      }
      try {
        currPanel.setFontSize (Integer.parseInt (panelFontSize.getText()));
      } catch (NumberFormatException e) {
        // The default font size 8 is used when the font field does not hold a whole number.
        currPanel.setFontSize (8);
        panelFontSize.setText ("INVALID");
      }
      currPanel.setIdlClass (panelClass.getText());

    }

  }


}
