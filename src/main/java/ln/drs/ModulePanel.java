/*
 * Edits one Configuration.Module in a form with a tag field, a label field and two multi-select
 * lists for the files the module uses and creates. createGUI must run before the callbacks,
 * because they touch widgets that are null until then. A "selected" call copies the module's tag
 * and label into the fields and marks its input and output files in the lists. Apply writes the
 * fields back and rebuilds the module's inputs and outputs from the rows that are then selected. A
 * "deselect" call drops the module and empties the form.
 */
package ln.drs;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class ModulePanel extends Panel {


  // GUI items
  protected Configuration.Module currModule = null;
  protected JLabel moduleTagLab = null;
  protected JTextField moduleTag = null;
  protected JLabel moduleLabelLab = null;
  protected JTextField moduleLabel = null;
  protected JLabel inputLab = null;
  protected JList inputList = null;
  protected JScrollPane inputListScroll = null;
  protected JLabel outputLab = null;
  protected JList outputList = null;
  protected JScrollPane outputListScroll = null;


  /**
   *
   * Create a new ModulePanel
   *
   * @param cfg  a reference to the Configuration object describing
   *             the entire GUI
   */
  public ModulePanel (Configuration cfg) {

    super(cfg);

  }


  /**
   *
   * Create GUI items
   */
  public void createGUI() {

    moduleTagLab = new JLabel ("Tag");
    moduleTag = new JTextField ( 8);
    moduleLabelLab = new JLabel ("Label");
    moduleLabel = new JTextField (32);

    inputLab = new JLabel ("Uses");
    // Both lists wrap the same file list model from cfg, so a row number in either list is an
    // index into that one model; selected and apply both depend on this.
    inputList = new JList (cfg.getFileListModel());
    inputList.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    inputList.setLayoutOrientation (JList.VERTICAL);
    inputList.setFixedCellWidth (200);
    inputList.setVisibleRowCount (5);
    inputListScroll = new JScrollPane (inputList);

    outputLab = new JLabel ("Creates");
    outputList = new JList (cfg.getFileListModel());
    outputList.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    outputList.setLayoutOrientation (JList.VERTICAL);
    outputList.setFixedCellWidth (200);
    outputList.setVisibleRowCount (5);
    outputListScroll = new JScrollPane (outputList);

    grid (moduleTagLab, 0, 0, "r");
    grid (moduleTag, 1, 0, "l");
    grid (moduleLabelLab, 0, 1, "r");
    grid (moduleLabel, 1, 1, "l");
    grid (inputLab, 0, 2, "tr");
    // "tbl" holds top, bottom and left; the two vertical keys make the scroll pane fill the cell's
    // height, and it stays anchored at the line start.
    grid (inputListScroll, 1, 2, "tbl");
    grid (outputLab, 0, 3, "tr");
    grid (outputListScroll, 1, 3, "tbl");

  }



  /**
   *
   * Process a "selected" callback call
   */
  public void selected (Object source) {

    if (source instanceof Configuration.Module) {

      // Update current item
      currModule = (Configuration.Module) source;

      // Update GUI
      moduleTag.setText (currModule.getTag());
      moduleLabel.setText (currModule.getLabel());

      // Deselect all inputs and outputs
      inputList.clearSelection();
      // This clearing is needed because addSelectionInterval adds to the current selection;
      // without it, rows chosen for the previously shown module would stay selected.
      outputList.clearSelection();
      // Select all current input items
      Vector<Configuration.File> inputs = currModule.getInputs();
      for (int i=0; i<inputs.size(); i++) {
        String key = inputs.elementAt (i).getTag();
        // The file's tag is mapped to its row in the shared model, and addSelectionInterval(ind,
        // ind) then adds that single row.
        int ind = cfg.fileTagToNr (key);
        inputList.addSelectionInterval (ind, ind);
      }

      // Select all current output items
      Vector<Configuration.File> outputs = currModule.getOutputs();
      for (int i=0; i<outputs.size(); i++) {
        String key = outputs.elementAt (i).getTag();
        int ind = cfg.fileTagToNr (key);
        outputList.addSelectionInterval (ind, ind);
      }

    }

  }


  /**
   *
   * Process a "deselect" callback call
   */
  public void deselect (Object source) {

    if (source instanceof Configuration.Module) {

      // Update current item
      currModule = null;

      // Update GUI
      moduleTag.setText (null);
      moduleLabel.setText (null);
      inputList.clearSelection();
      outputList.clearSelection();

    }

  }



  /**
   *
   * Process an "apply" callback
   */
  public void apply() {

    // Only a selected module is written; deselect clears currModule so a later apply does nothing.
    if (currModule != null) {

      currModule.setTag (moduleTag.getText());
      currModule.setLabel (moduleLabel.getText());

      int[] indices;
      indices = inputList.getSelectedIndices();
      // Emptying the module first makes its inputs exactly the selected rows. getSelectedIndices
      // returns indices in ascending order, so selecting rows 3 and 0 stores the files at rows 0
      // and 3, in that order.
      currModule.removeAllInputs();
      for (int i=0; i<indices.length; i++) {
        // The index is resolved against the same model the list displays, so the element is a
        // Configuration.File.
        Configuration.File item =
          (Configuration.File) cfg.getFileListModel().getElementAt (indices[i]);
        currModule.addInput (item);
      }

      indices = outputList.getSelectedIndices();
      // Outputs are rebuilt the same way as inputs, from the second list's selection.
      currModule.removeAllOutputs();
      for (int i=0; i<indices.length; i++) {
        Configuration.File item =
          (Configuration.File) cfg.getFileListModel().getElementAt (indices[i]);
        currModule.addOutput (item);
      }

    }

  }


}
