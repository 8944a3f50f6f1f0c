/*
 * Edits the thresholds of the JGraphicEventBlock held by the parent properties panel, writing each
 * change into the block at once and then calling parent.actualizeParent(). Predefined thresholds
 * go through changeThreshold, which hands the block an edited clone; user thresholds are edited
 * through the list and one shared spinner. List rows follow the order of the block's
 * getThresholds(), so a list index is also an index into that list, and refreshUserThresholds()
 * runs after each add or remove to keep them aligned.
 */
package Base.Panels.Graphics;

import Base.CustomComponents.GraphicComponents.ComboBoxRendererLineStyle;
import Base.JBlocks.JGraphicEventBlock;
import Base.Language;
import Base.Panels.PropertiesViewPanel;

import Beans.Graphics.Threshold;

import Graphs.SubsetXML;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

/**
 * Thresholds tab of a graphic event block: the three predefined thresholds (over voltage, sag,
 * interruption) with visibility, percentage, line type and colour, and the list of user
 * thresholds (horizontal lines at a percentage). Every change goes straight to the block and
 * refreshes the parent. The table block's tab is TableThresholdPanel.
 */
@SuppressWarnings("serial")
public class ThresholdPanel extends JPanel {

	/** Line type codes offered by the line type combos, in display order. */
	private final Integer[] intArrayStyleLine = {0, 1, 2, 3, 4};

	private PropertiesViewPanel parent;
	private DefaultListModel<String> userModel = new DefaultListModel<String>();
	private JList<String> userList = new JList<String>(userModel);
	/**
	 * Starts at 100 % within 0 to 1000 in steps of 0.1; it both sets the percentage of the next
	 * added threshold and edits the selected one.
	 */
	private JSpinner userSpinner = new JSpinner(new SpinnerNumberModel(100.0, 0.0, 1000.0, 0.1));

	/**
	 * Thresholds panel of a graphic event block.
	 * @param parent the properties panel whose block is a JGraphicEventBlock
	 */
	public ThresholdPanel(PropertiesViewPanel parent) {
		this.parent = parent;

		JPanel predefined = new JPanel();
		predefined.setLayout(new BoxLayout(predefined, BoxLayout.Y_AXIS));
		predefined.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15024")));
		// Over voltage is allowed from 100 to 1000 %, sag and interruption from 0 to 100 %.
		predefined.add(createThresholdRow(Threshold.OVERVOLTAGE, Language.get("IDS_15152"), 100.0, 1000.0));
		predefined.add(createThresholdRow(Threshold.SAG, Language.get("IDS_15153"), 0.0, 100.0));
		predefined.add(createThresholdRow(Threshold.INTERRUPTION, Language.get("IDS_15154"), 0.0, 100.0));

		userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Loads the selected threshold's percentage into the spinner; when that changes the
		// spinner value, the change listener below writes the same value back and refreshes the
		// parent.
		userList.addListSelectionListener(e -> {
			int index = userList.getSelectedIndex();
			if (!e.getValueIsAdjusting() && index >= 0)
				userSpinner.setValue(getBlock().getThresholds().get(index).getPercentage());
		});
		userSpinner.addChangeListener(e -> {
			int index = userList.getSelectedIndex();
			// With nothing selected the spinner only holds the value for the next Add.
			if (index < 0)
				return;
			Threshold t = getBlock().getThresholds().get(index);
			t.setPercentage((Double) userSpinner.getValue());
			// Only this row's text is replaced, so the selection stays; a full refresh would clear
			// it.
			userModel.set(index, t.getFormattedString());
			parent.actualizeParent();
		});
		JButton addButton = new JButton(Language.get("IDS_00378"));
		addButton.addActionListener(e -> {
			getBlock().addThreshold(new Threshold(Threshold.USER_DEFINED, (Double) userSpinner.getValue()));
			refreshUserThresholds();
			// Selecting the new last row lets the spinner go on editing the threshold just added.
			userList.setSelectedIndex(userModel.size() - 1);
			parent.actualizeParent();
		});
		JButton removeButton = new JButton(Language.get("IDS_00380"));
		removeButton.addActionListener(e -> {
			getBlock().removeThreshold(userList.getSelectedIndex());
			// Rebuilding the list drops the selection, so the spinner edits nothing until a row is
			// picked.
			refreshUserThresholds();
			parent.actualizeParent();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(addButton);
		buttons.add(removeButton);
		buttons.add(userSpinner);
		buttons.add(new JLabel("%"));
		JPanel user = new JPanel(new BorderLayout());
		user.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00339")));
		JScrollPane scrollPane = new JScrollPane(userList);
		scrollPane.setPreferredSize(new Dimension(150, 80));
		user.add(scrollPane, BorderLayout.CENTER);
		user.add(buttons, BorderLayout.SOUTH);
		refreshUserThresholds();

		setLayout(new BorderLayout());
		add(predefined, BorderLayout.NORTH);
		add(user, BorderLayout.CENTER);
	}

	private JGraphicEventBlock getBlock() {
		// Precondition: the parent's block is a JGraphicEventBlock, otherwise the cast throws
		// ClassCastException.
		return (JGraphicEventBlock) parent.getBlock();
	}

	private void refreshUserThresholds() {
		userModel.clear();
		for (Threshold t : getBlock().getThresholds())
			userModel.addElement(t.getFormattedString());
	}

	/**
	 * Writes a changed copy of a predefined threshold back into the block.
	 */
	private void changeThreshold(int type, Boolean visible, Double percentage, Integer lineType, Color color) {
		// Null arguments leave that property as it is, so changeThreshold(SAG, null, 85.0, null,
		// null) changes only the percentage.
		Threshold t = getBlock().getThreshold(type).clone();
		if (visible != null) t.setVisible(visible);
		if (percentage != null) t.setPercentage(percentage);
		if (lineType != null) t.setLineType(lineType);
		if (color != null) t.setColor(color);
		getBlock().setThreshold(t);
		parent.actualizeParent();
	}

	/**
	 * One predefined threshold: a visibility checkbox, then its percentage (clamped to min..max),
	 * line type and colour.
	 */
	private JPanel createThresholdRow(final int type, String text, double min, double max) {
		Threshold threshold = getBlock().getThreshold(type);
		JCheckBox visible = new JCheckBox(text, threshold.isVisible());
		// Runs on both check and uncheck and passes the box's current state; added after the box
		// is built with the stored state, so building the row writes nothing back.
		visible.addItemListener(e -> changeThreshold(type, visible.isSelected(), null, null, null));

		// SpinnerNumberModel rejects a value outside its bounds, hence the clamp: a sag stored at
		// 120 % shows as 100 %, and the block keeps 120 until the spinner is moved.
		double value = Math.max(min, Math.min(max, threshold.getPercentage()));
		JSpinner percentage = new JSpinner(new SpinnerNumberModel(value, min, max, 0.1));
		percentage.addChangeListener(e -> changeThreshold(type, null, (Double) percentage.getValue(), null, null));

		// The GraphInfo only carries the threshold colour to the renderer, which draws each line
		// sample in it.
		SubsetXML.GraphInfo graphInfo = new SubsetXML().new GraphInfo();
		graphInfo.setColor(threshold.getColor());
		JComboBox<Integer> lineType = new JComboBox<Integer>(intArrayStyleLine);
		// Set before the item listener is attached, so the initial selection is not written back.
		lineType.setSelectedItem(threshold.getLineType());
		ComboBoxRendererLineStyle renderer = new ComboBoxRendererLineStyle(graphInfo);
		renderer.setPreferredSize(new Dimension(80, 20));
		lineType.setRenderer(renderer);
		lineType.addItemListener(e -> {
			// A change fires DESELECTED for the old item and SELECTED for the new one; only the
			// second is written.
			if (e.getStateChange() == ItemEvent.SELECTED)
				changeThreshold(type, null, null, (Integer) e.getItem(), null);
		});

		JLabel color = new JLabel();
		color.setBackground(threshold.getColor());
		color.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		color.setOpaque(true);
		color.setPreferredSize(new Dimension(20, 20));
		color.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A null result means the chooser was cancelled, and the colour stays.
				Color c = JColorChooser.showDialog(null, Language.get("IDS_00727"), color.getBackground());
				if (c == null)
					return;
				color.setBackground(c);
				// Keeps the combo's line samples in the new colour.
				renderer.setColor(c);
				changeThreshold(type, null, null, null, c);
			}
		});

		JPanel values = new JPanel(new FlowLayout(FlowLayout.LEFT));
		values.add(new JLabel(Language.get("IDS_15146") + " :"));
		values.add(percentage);
		values.add(new JLabel("%"));
		values.add(lineType);
		values.add(color);
		JPanel row = new JPanel(new GridLayout(2, 1));
		row.add(visible);
		row.add(values);
		return row;
	}
}
