package Graphs;

import Base.Circontrol;
import Base.Language;

import com.bric.swing.ColorPicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Modal dialog for the properties of a graph zone: background and axis colours, legends, texts,
 * and the annotation zones shown at the top and at the bottom of the zone. The annotation zones
 * are edited on a copy of the zone; OK writes everything back into the zone, Cancel and Escape
 * leave it untouched.
 */
@SuppressWarnings("serial")
public class GZoneDialog extends JDialog implements ActionListener {
	private ZoneXML zoneXML = null;
	private ZoneXML zoneCPY = null;
	private JPanel color = null;
	private JPanel fcolor = null;
	private Color colorInitial = null;
	private Color fcolorInitial = null;
	private JCheckBox hasLegends = null;
	private JCheckBox hasTexts = null;
	private GAnnotationZoneSetupControl topControl = new GAnnotationZoneSetupControl();
	private GAnnotationZoneSetupControl bottomControl = new GAnnotationZoneSetupControl();
	private JButton okButton = null;
	private JButton cancelButton = null;

	/**
	 * @param owner the frame to centre on
	 * @param zoneXML the zone to edit
	 * @param url the device URL, used to select variables for variable annotation texts
	 */
	public GZoneDialog(Frame owner, ZoneXML zoneXML, String url) {
		super(owner, true);
		setTitle(Language.get("IDS_10227"));
		this.zoneXML = zoneXML;
		this.zoneCPY = zoneXML.clone();

		GBackground background = zoneXML.background != null ? zoneXML.background : new GBackground(Circontrol.getGraphDefaultBGColor());
		color = swatch(background.getColor());
		colorInitial = color.getBackground();
		fcolor = swatch(zoneXML.firstAxis() != null ? zoneXML.firstAxis().xInfo.graphInfo.baseLineColor : Color.WHITE);
		fcolorInitial = fcolor.getBackground();
		hasLegends = new JCheckBox(Language.get("IDS_34140"), zoneXML.getHasLegends());
		hasTexts = new JCheckBox(Language.get("IDS_10269"), zoneXML.getHasTexts());

		topControl.setZoneSetup(zoneCPY, background, url, GAnnotationZoneZone.POSITION_TOP);
		bottomControl.setZoneSetup(zoneCPY, background, url, GAnnotationZoneZone.POSITION_BOTTOM);

		okButton = new JButton(Language.get("IDS_10050"), new ImageIcon(getClass().getResource("/resources/ok.png")));
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);
		cancelButton = new JButton(Language.get("IDS_10051"), new ImageIcon(getClass().getResource("/resources/cancel.png")));
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel rows = new JPanel(new GridLayout(0, 2, 5, 5));
		rows.add(new JLabel(Language.get("IDS_10228")));
		rows.add(color);
		rows.add(new JLabel(Language.get("IDS_10229")));
		rows.add(fcolor);
		rows.add(hasLegends);
		rows.add(hasTexts);

		JPanel annotations = new JPanel();
		annotations.setLayout(new BoxLayout(annotations, BoxLayout.Y_AXIS));
		annotations.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_10244")));
		annotations.add(new JScrollPane(topControl));
		annotations.add(new JScrollPane(bottomControl));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(rows, BorderLayout.NORTH);
		content.add(annotations, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/** A colour swatch that opens the colour picker when clicked. */
	private JPanel swatch(Color initial) {
		final JPanel panel = new JPanel();
		panel.setBackground(initial);
		panel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Circontrol.obscure(initial, 50f)));
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Color newColor = ColorPicker.showDialog(GZoneDialog.this, Language.get("IDS_10026"), panel.getBackground(), false);
				if (newColor != null)
					panel.setBackground(newColor);
			}
		});
		return panel;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return new Dimension(Math.max(d.width, 450), Math.max(d.height, 450));
	}

	/**
	 * OK writes the colours, the flags and the edited annotation zones into the zone; Cancel closes
	 * without writing.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OKPROPERTIES")) {
			// A colour left as it was keeps the zone's background (e.g. a gradient) and axis colours.
			if (!color.getBackground().equals(colorInitial))
				zoneXML.setDefaultBackground(new GBackground(color.getBackground()));
			if (!fcolor.getBackground().equals(fcolorInitial))
				zoneXML.setDefaultForeground(fcolor.getBackground());
			zoneXML.setHasLegends(hasLegends.isSelected());
			zoneXML.setHasTexts(hasTexts.isSelected());
			zoneXML.annotations.clear();
			zoneXML.annotations.addAll(zoneCPY.annotations);
			dispose();
		} else if (e.getActionCommand().equals("CANCELPROPERTIES")) {
			dispose();
		}
	}
}
