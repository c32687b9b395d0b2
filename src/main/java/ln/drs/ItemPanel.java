package ln.drs;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Editor for one Configuration.Item; the separator checkbox sits alone in the right column of row
 * 1 with no label.
 */
public class ItemPanel extends Panel {


  // GUI items
  protected Configuration.Item currItem = null;
  protected JLabel itemLabelLab = null;
  protected JTextField itemLabel = null;
  protected JCheckBox itemSep = null;
  protected JLabel itemProLab = null;
  protected JTextField itemPro = null;


  /**
   *
   * Create a new ItemPanel
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   */
  public ItemPanel (Configuration cfg) {

    super(cfg);

  }


  /**
   *
   * Create GUI items
   */
  public void createGUI() {

    itemLabelLab = new JLabel ("Label");
    itemLabel = new JTextField (32);
    itemSep = new JCheckBox ("Separator");
    itemProLab = new JLabel ("Pro");
    itemPro = new JTextField (32);

    grid (itemLabelLab, 0, 0, "r");
    grid (itemLabel, 1, 0, "l");
    grid (itemSep, 1, 1, "l");
    grid (itemProLab, 0, 2, "r");
    grid (itemPro, 1, 2, "l");

  }



  /**
   *
   * Process a "selected" callback call
   */
  public void selected (Object source) {

    if (source instanceof Configuration.Item) {

      // Update current item
      currItem = (Configuration.Item) source;

      // Update GUI
      itemLabel.setText (currItem.getLabel());
      // The checkbox mirrors the item's separator flag and is written back unchanged by apply.
      itemSep.setSelected (currItem.getSeparator());
      itemPro.setText (currItem.getIdlPro());

    }

  }


  /**
   *
   * Process a "deselect" callback call
   */
  public void deselect (Object source) {

    if (source instanceof Configuration.Item) {

      // Update current item
      currItem = null;

      // Update GUI
      itemLabel.setText (null);
      itemSep.setSelected (false);
      itemPro.setText (null);

    }

  }



  /**
   *
   * Process an "apply" callback
   */
  public void apply() {

    // Only a selected item is written; deselect clears currItem so a later apply does nothing.
    if (currItem != null) {

      currItem.setLabel (itemLabel.getText());
      currItem.setSeparator (itemSep.isSelected());
      currItem.setIdlPro (itemPro.getText());

    }

  }


}
