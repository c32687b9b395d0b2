package ln.drs;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Editor for one Configuration.Procedure: tag, label and its Pro text.
 */
public class ProcedurePanel extends Panel {


  // GUI items
  protected Configuration.Procedure currProc = null;
  protected JLabel procTagLab = null;
  protected JTextField procTag = null;
  protected JLabel procLabelLab = null;
  protected JTextField procLabel = null;
  protected JLabel procProLab = null;
  protected JTextField procPro = null;


  /**
   *
   * Create a new ProcedurePanel
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   */
  public ProcedurePanel (Configuration cfg) {

    super(cfg);

  }


  /**
   *
   * Create GUI items
   */
  public void createGUI() {

    procTagLab = new JLabel ("Tag");
    procTag = new JTextField ( 8);
    procLabelLab = new JLabel ("Label");
    procLabel = new JTextField (32);
    procProLab = new JLabel ("Pro");
    procPro = new JTextField (32);

    grid (procTagLab, 0, 0, "r");
    grid (procTag, 1, 0, "l");
    grid (procLabelLab, 0, 1, "r");
    grid (procLabel, 1, 1, "l");
    grid (procProLab, 0, 2, "r");
    grid (procPro, 1, 2, "l");

  }



  /**
   *
   * Process a "selected" callback call
   */
  public void selected (Object source) {

    if (source instanceof Configuration.Procedure) {

      // Update current item
      currProc = (Configuration.Procedure) source;

      // Update GUI
      procTag.setText (currProc.getTag());
      procLabel.setText (currProc.getLabel());
      // The Pro field holds the value of getIdlPro, and apply writes it back unchanged through
      // setIdlPro.
      procPro.setText (currProc.getIdlPro());

    }

  }



  /**
   *
   * Process a "deselect" callback call
   */
  public void deselect (Object source) {

    if (source instanceof Configuration.Procedure) {

      // Update current item
      currProc = null;

      // Update GUI
      procTag.setText (null);
      procLabel.setText (null);
      procPro.setText (null);

    }

  }



  /**
   *
   * Process an "apply" callback
   */
  public void apply() {

    // Only a selected procedure is written; deselect clears currProc so a later apply does
    // nothing.
    if (currProc != null) {

      currProc.setTag (procTag.getText());
      currProc.setLabel (procLabel.getText());
      currProc.setIdlPro (procPro.getText());

    }

  }


}
