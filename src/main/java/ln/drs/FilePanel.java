package ln.drs;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Editor for one Configuration.File; fields are built in createGUI, so that must run before any
 * callback reaches this panel.
 */
public class FilePanel extends Panel {


  // GUI items
  protected Configuration.File currFile = null;
  protected JLabel fileTagLab = null;
  protected JTextField fileTag = null;
  protected JLabel fileLabelLab = null;
  protected JTextField fileLabel = null;
  protected JLabel fileMinCardLab = null;
  protected JTextField fileMinCard = null;
  protected JLabel fileMaxCardLab = null;
  protected JTextField fileMaxCard = null;


  /**
   *
   * Create a new FilePanel
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   */
  public FilePanel(Configuration cfg) {

    super(cfg);

  }


  /**
   *
   * Create GUI items
   */
  public void createGUI() {

    fileTagLab = new JLabel ("Tag");
    fileTag = new JTextField ( 8);
    fileLabelLab = new JLabel ("Label");
    fileLabel = new JTextField (32);
    fileMinCardLab = new JLabel ("Min Count");
    fileMinCard = new JTextField (32);
    fileMaxCardLab = new JLabel ("Max Count");
    fileMaxCard = new JTextField (32);

    grid (fileTagLab, 0, 0, "r");
    grid (fileTag, 1, 0, "l");
    grid (fileLabelLab, 0, 1, "r");
    grid (fileLabel, 1, 1, "l");
    grid (fileMinCardLab, 0, 2, "r");
    grid (fileMinCard, 1, 2, "l");
    grid (fileMaxCardLab, 0, 3, "r");
    grid (fileMaxCard, 1, 3, "l");

  }



  /**
   *
   * Process a "selected" callback call
   */
  public void selected (Object source) {

    if (source instanceof Configuration.File) {

      // Update current item
      currFile = (Configuration.File) source;

      // Update GUI
      fileTag.setText (currFile.getTag());
      fileLabel.setText (currFile.getLabel());
      fileMinCard.setText ("" + currFile.getMinCard());
      fileMaxCard.setText ("" + currFile.getMaxCard());

    }

  }



  /**
   *
   * Process a "deselect" callback call
   */
  public void deselect (Object source) {

    if (source instanceof Configuration.File) {

      // Update current item
      currFile = null;

      // Update GUI
      fileTag.setText (null);
      fileLabel.setText (null);
      fileMinCard.setText (null);
      fileMaxCard.setText (null);

    }

  }



  /**
   *
   * Process an "apply" callback
   */
  public void apply() {

    // Only a selected File is written; deselect clears currFile so a later apply does nothing.
    if (currFile != null) {

      currFile.setTag (fileTag.getText());
      currFile.setLabel (fileLabel.getText());
      try {
        // A blank or non-numeric count stores 0 and replaces the field text with INVALID, so a
        // second apply also stores 0 unless the user retypes a number.
        currFile.setMinCard (Integer.parseInt (fileMinCard.getText()));
      } catch (NumberFormatException e) {
        currFile.setMinCard (0);
        fileMinCard.setText ("INVALID");
      }

      try {
        currFile.setMaxCard (Integer.parseInt (fileMaxCard.getText()));
      } catch (NumberFormatException e) {
        currFile.setMaxCard (0);
        fileMaxCard.setText ("INVALID");
      }

    }

  }


}
