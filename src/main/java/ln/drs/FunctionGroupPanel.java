package ln.drs;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Editor for one Configuration.FunctionGroup; createGUI must run before callbacks, or the text
 * fields are still null.
 */
public class FunctionGroupPanel extends Panel {


  // GUI items
  protected Configuration.FunctionGroup currFgroup = null;
  protected JLabel fgroupTagLab = null;
  protected JTextField fgroupTag = null;
  protected JLabel fgroupLabelLab = null;
  protected JTextField fgroupLabel = null;


  /**
   *
   * Create a new FunctionGroupPanel
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   */
  public FunctionGroupPanel (Configuration cfg) {

    super(cfg);

  }


  /**
   *
   * Create GUI items
   */
  public void createGUI() {

    fgroupTagLab = new JLabel ("Tag");
    fgroupTag = new JTextField ( 8);
    fgroupLabelLab = new JLabel ("Label");
    fgroupLabel = new JTextField (32);

    grid (fgroupTagLab, 0, 0, "r");
    grid (fgroupTag, 1, 0, "l");
    grid (fgroupLabelLab, 0, 1, "r");
    grid (fgroupLabel, 1, 1, "l");

  }



  /**
   *
   * Process a "selected" callback call
   */
  public void selected (Object source) {

    if (source instanceof Configuration.FunctionGroup) {

      // Update current item
      currFgroup = (Configuration.FunctionGroup) source;

      // Update GUI
      fgroupTag.setText (currFgroup.getTag());
      fgroupLabel.setText (currFgroup.getLabel());

    }

  }



  /**
   *
   * Process a "deselect" callback call
   */
  public void deselect (Object source) {

    if (source instanceof Configuration.FunctionGroup) {

      // Update current item
      currFgroup = null;

      // Update GUI
      fgroupTag.setText (null);
      fgroupLabel.setText (null);

    }

  }



  /**
   *
   * Process an "apply" callback
   */
  public void apply() {

    // Only a selected group is written; deselect clears currFgroup, so apply after deselect does
    // nothing.
    if (currFgroup != null) {

      currFgroup.setTag (fgroupTag.getText());
      currFgroup.setLabel (fgroupLabel.getText());

    }

  }


}
