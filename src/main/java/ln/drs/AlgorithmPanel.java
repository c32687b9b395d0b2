/*
 * Shows one algorithm's tag, label and class in three text fields and writes edits back. selected
 * records the algorithm and loads its values, deselect forgets it and empties the fields, and
 * apply copies the field text into the recorded algorithm. createGUI has to run first, because the
 * other methods use the fields it creates.
 */
package ln.drs;

import javax.swing.JLabel;
import javax.swing.JTextField;

public
class AlgorithmPanel extends Panel
{
protected Configuration.Algorithm currAlgo = null;
protected JLabel algoTagLab = null;
protected JTextField algoTag = null;
protected JLabel algoLabelLab = null;
protected JTextField algoLabel = null;
protected JLabel algoClassLab = null;
protected JTextField algoClass = null;

	public
	AlgorithmPanel(Configuration cfg)
	{
		super(cfg);
	}

	public
	void
	createGUI()
	{
		algoTagLab = new JLabel("Tag");
		algoTag = new JTextField(8);
		algoLabelLab = new JLabel("Label");
		algoLabel = new JTextField(32);
		algoClassLab = new JLabel("Class");
		algoClass = new JTextField(32);

		grid(algoTagLab, 0,0, "r");
		grid(algoTag, 1,0, "l");
		grid(algoLabelLab, 0,1, "r");
		grid(algoLabel, 1,1, "l");
		grid(algoClassLab, 0,2, "r");
		grid(algoClass, 1,2, "l");
	}

	public
	void
	selected(Object o)
	{
		// Objects of any other kind are ignored, so the fields keep showing the recorded
		// algorithm.
		if (o instanceof Configuration.Algorithm) {
			currAlgo = (Configuration.Algorithm)o;

			algoTag.setText(currAlgo.getTag());
			algoLabel.setText(currAlgo.getLabel());
			algoClass.setText(currAlgo.getIdlClass());
		}
	}

	public
	void
	deselect(Object o)
	{
		if (o instanceof Configuration.Algorithm) {
			currAlgo = null;

			algoTag.setText(null);
			algoLabel.setText(null);
			algoClass.setText(null);
		}
	}

	public
	void
	apply()
	{
		// With no algorithm recorded, apply throws away whatever the fields hold; otherwise the
		// text is stored exactly as typed.
		if (currAlgo != null) {
			currAlgo.setTag(algoTag.getText());
			currAlgo.setLabel(algoLabel.getText());
			currAlgo.setIdlClass(algoClass.getText());
		}
	}
}
