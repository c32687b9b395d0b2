package ln.drs;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Editor for one Configuration.ProcedureGroup; createGUI must run before callbacks, or the fields
 * are still null.
 */
public class ProcedureGroupPanel extends Panel {


  // GUI items
  protected Configuration.ProcedureGroup currPgroup = null;
  protected JLabel pgroupTagLab = null;
  protected JTextField pgroupTag = null;
  protected JLabel pgroupLabelLab = null;
  protected JTextField pgroupLabel = null;


  /**
   *
   * Create a new ProcedureGroupPanel
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   */
  public ProcedureGroupPanel (Configuration cfg) {

    super(cfg);

  }


  /**
   *
   * Create GUI items
   */
  public void createGUI() {

    pgroupTagLab = new JLabel ("Tag");
    pgroupTag = new JTextField ( 8);
    pgroupLabelLab = new JLabel ("Label");
    pgroupLabel = new JTextField (32);

    grid (pgroupTagLab, 0, 0, "r");
    grid (pgroupTag, 1, 0, "l");
    grid (pgroupLabelLab, 0, 1, "r");
    grid (pgroupLabel, 1, 1, "l");

  }



  /**
   *
   * Process a "selected" callback call
   */
  public void selected (Object source) {

    if (source instanceof Configuration.ProcedureGroup) {

      // Update current item
      currPgroup = (Configuration.ProcedureGroup) source;

      // Update GUI
      pgroupTag.setText (currPgroup.getTag());
      pgroupLabel.setText (currPgroup.getLabel());

    }

  }



  /**
   *
   * Process a "deselect" callback call
   */
  public void deselect (Object source) {

    if (source instanceof Configuration.ProcedureGroup) {

      // Update GUI
      currPgroup = null;
      pgroupTag.setText (null);
      pgroupLabel.setText (null);

    }

  }



  /**
   *
   * Process an "apply" callback
   */
  public void apply() {

    // Only a selected group is written; deselect clears currPgroup, so apply after deselect does
    // nothing.
    if (currPgroup != null) {

      currPgroup.setTag (pgroupTag.getText());
      currPgroup.setLabel (pgroupLabel.getText());

    }

  }


}
