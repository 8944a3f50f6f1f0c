/*
 * Shows a modal dialog where the user picks two colours and a time grouping, starting from the
 * values passed to the constructor. Each colour sits in a swatch panel whose background is the
 * chosen colour; a click on it opens a picker that changes only that background. OK sets
 * isCanceled to false. Cancel or Escape closes the dialog and leaves it true. The getters read the
 * swatches and the combo after the dialog closes, so callers should check isCanceled before using
 * them.
 */
package Dialogs;

import Base.Circontrol;
import Base.Language;

import Graphs.GBackground;

import com.bric.swing.ColorPicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal Preferences dialog for the defaults of new graphs: background colour, axis colour and
 * grouping. isCanceled stays true unless OK closes the dialog; the choices are read through the
 * getters afterwards.
 */
@SuppressWarnings("serial")
public class DefaultGraphSettingsDialog extends JDialog implements ActionListener
{
	/** Grouping values sent to the server, in the order of the combo's texts. */
	private static final String[] GROUP_BY = {"DAY", "WEEK", "MONTH", "QUARTER", "YEAR"};
	/**
	 * Parallel to GROUP_BY. The combo's index is used directly on GROUP_BY, so both arrays must
	 * keep the same length and order.
	 */
	private static final String[] GROUP_BY_TEXTS = {"IDS_10234", "IDS_10235", "IDS_10236", "IDS_10237", "IDS_10238"};

	public boolean isCanceled = true;
	private JPanel background = null;
	private JPanel foreground = null;
	private JComboBox groupByCombo = null;

	public DefaultGraphSettingsDialog(Frame frame, GBackground gBackground, Color foregroundColor, String groupBy)
	{
		super(frame, true);
		setTitle(Language.get("IDS_10020"));

		// gBackground must not be null; only its colour is used.
		background = createSwatch(gBackground.getColor());
		foreground = createSwatch(foregroundColor);
		groupByCombo = new JComboBox();
		for (String text : GROUP_BY_TEXTS)
			groupByCombo.addItem(Language.get(text));
		// WEEK is the default when groupBy matches no entry, including null. For example, "MONTH"
		// then moves the selection to index 2.
		groupByCombo.setSelectedIndex(1);
		for (int i = 0; i < GROUP_BY.length; i++)
			if (GROUP_BY[i].equals(groupBy))
				groupByCombo.setSelectedIndex(i);

		// One column with as many rows as needed, so each label sits above its field.
		JPanel fields = new JPanel(new GridLayout(0, 1, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		fields.add(new JLabel(Language.get("IDS_10228")));
		fields.add(background);
		fields.add(new JLabel(Language.get("IDS_10229")));
		fields.add(foreground);
		fields.add(new JLabel(Language.get("IDS_10233")));
		fields.add(groupByCombo);

		ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ok.png"));
		JButton okButton = new JButton(Language.get("IDS_10050"), icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
		JButton cancelButton = new JButton(Language.get("IDS_10051"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		// Enter triggers OK.
		getRootPane().setDefaultButton(okButton);
		// Escape closes like Cancel.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Closes without touching isCanceled, so it keeps its value of true.
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** A colour swatch; a click on it opens the colour picker. */
	private JPanel createSwatch(Color color)
	{
		final JPanel swatch = new JPanel();
		swatch.setBackground(color);
		// The border colour is derived once from the starting colour, so a colour picked later
		// changes only the fill.
		swatch.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Circontrol.obscure(color, 50f)));
		swatch.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The picker opens on the swatch's current colour; a null result, as on cancel,
				// keeps it.
				Color newColor = ColorPicker.showDialog(DefaultGraphSettingsDialog.this, Language.get("IDS_10026"), swatch.getBackground(), false);
				if (newColor != null)
					swatch.setBackground(newColor);
			}
		});
		return swatch;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Every command other than "OK" counts as cancelled.
		isCanceled = !e.getActionCommand().equals("OK");
		dispose();
	}

	public GBackground getSelectedBackground()
	{
		// Returns a new GBackground built only from the swatch colour on each call.
		return new GBackground(background.getBackground());
	}

	public Color getSelectedForegroundColor()
	{
		return foreground.getBackground();
	}

	public String getSelectedGroupBy()
	{
		// The constructor always sets a selection, so the index stays within GROUP_BY.
		return GROUP_BY[groupByCombo.getSelectedIndex()];
	}
}
