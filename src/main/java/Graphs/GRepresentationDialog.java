/*
 * Edits how one subset is drawn and which annotations it carries. The constructor clones the
 * subset's graph info and copies its annotation references into a list and a list model kept side
 * by side. The combo boxes and the colour swatch write into that clone through actionPerformed and
 * the mouse listener. Annotations are added or replaced through a modal GAnnotationDialog. Only OK
 * pushes the clone and the list back into the subset.
 */
package Graphs;

import Base.Language;
import Base.CustomComponents.GraphicComponents.ComboBoxRenderer;
import Base.CustomComponents.GraphicComponents.ComboBoxRendererLineStyle;
import Base.CustomComponents.GraphicComponents.ComboBoxRendererLineWidth;
import Base.CustomComponents.GraphicComponents.ComboBoxRendererPointStyle;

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
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Modal dialog for the representation of a subset: type (line, bar, points), colour, line or point
 * style, line width, and the annotation lines of the subset, each edited in a GAnnotationDialog.
 * Everything is edited on copies; OK writes them into the subset, Cancel and Escape leave it
 * untouched.
 */
@SuppressWarnings("serial")
public class GRepresentationDialog extends JDialog implements ActionListener {
	/**
	 * The combo boxes show these values in this order, and the selected value goes straight into
	 * graphInfo, so reordering an array changes only what is offered first.
	 */
	private static final Integer[] TYPES = {SubsetXML.GraphInfo.TYPE_LINE, SubsetXML.GraphInfo.TYPE_BAR, SubsetXML.GraphInfo.TYPE_POINT};
	private static final Integer[] LINE_STYLES = {0, 1, 2, 3, 4};
	private static final Integer[] POINT_STYLES = {6, 7, 0, 2, 1, 4, 3, 5};
	private static final Float[] LINE_WIDTHS = {1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f};

	private SubsetXML subsetXML = null;
	private GraphXML graphXML = null;
	private String url = null;
	private SubsetXML.GraphInfo graphInfo = null;
	/**
	 * annotations and annotationsModel must stay parallel: every add, set and remove below is
	 * applied to both at the same index, so a selection index in annotationsList addresses the
	 * same element in annotations.
	 */
	private ArrayList<AnnotationXML> annotations = new ArrayList<AnnotationXML>();
	private DefaultListModel<AnnotationXML> annotationsModel = new DefaultListModel<AnnotationXML>();
	private JList<AnnotationXML> annotationsList = new JList<AnnotationXML>(annotationsModel);
	private JComboBox<Integer> typeList = new JComboBox<Integer>(TYPES);
	private JComboBox<Integer> styleLineList = new JComboBox<Integer>(LINE_STYLES);
	private JComboBox<Integer> stylePointList = new JComboBox<Integer>(POINT_STYLES);
	private JComboBox<Float> widthLineList = new JComboBox<Float>(LINE_WIDTHS);
	private JPanel color = new JPanel();

	/**
	 * @param owner the frame to centre on
	 * @param zone the subset row of the graph setup control; its subsetXML is edited
	 * @param graphXML the graph, whose type limits the variables of variable annotations
	 * @param url the device URL, used to select variables
	 */
	public GRepresentationDialog(Frame owner, GGraphSetupControl.RZone zone, GraphXML graphXML, String url) {
		super(owner, true);
		setTitle(Language.get("IDS_10023"));
		this.subsetXML = zone.subsetXML;
		this.graphXML = graphXML;
		this.url = url;
		// All four renderers below receive this same clone, which actionPerformed keeps updating,
		// so subset changes wait for OK.
		this.graphInfo = subsetXML.graphInfo.clone();
		for (AnnotationXML annotation : subsetXML.getAnnotations()) {
			annotations.add(annotation);
			annotationsModel.addElement(annotation);
		}

		typeList.setRenderer(new ComboBoxRenderer(graphInfo));
		typeList.setSelectedItem(graphInfo.type);
		styleLineList.setRenderer(new ComboBoxRendererLineStyle(graphInfo));
		stylePointList.setRenderer(new ComboBoxRendererPointStyle(graphInfo));
		(graphInfo.type == SubsetXML.GraphInfo.TYPE_POINT ? stylePointList : styleLineList).setSelectedItem(graphInfo.style);
		widthLineList.setRenderer(new ComboBoxRendererLineWidth(graphInfo));
		widthLineList.setSelectedItem(graphInfo.width);
		// Listeners are attached only after the preselection above, since setSelectedItem fires
		// action events that would otherwise run actionPerformed and rewrite graphInfo during
		// construction.
		for (JComboBox<?> combo : new JComboBox<?>[] {typeList, styleLineList, stylePointList, widthLineList}) {
			combo.setPreferredSize(new Dimension(150, 24));
			combo.addActionListener(this);
		}
		color.setBackground(graphInfo.color);
		color.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
		color.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Color newColor = ColorPicker.showDialog(GRepresentationDialog.this, Language.get("IDS_10026"), graphInfo.color, false);
				// A null result means the picker was cancelled, and the colour stays as it was.
				if (newColor != null) {
					graphInfo.setColor(newColor);
					color.setBackground(newColor);
					repaint();
				}
			}
		});
		annotationsList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// With nothing selected getSelectedIndex returns -1, which editAnnotation treats
				// as adding a new annotation.
				if (e.getClickCount() == 2)
					editAnnotation(annotationsList.getSelectedIndex());
			}
		});

		JPanel rows = new JPanel(new GridLayout(0, 2, 5, 5));
		rows.add(new JLabel(Language.get("IDS_10024")));
		rows.add(typeList);
		rows.add(new JLabel(Language.get("IDS_10025")));
		rows.add(color);
		rows.add(new JLabel(Language.get("IDS_10087")));
		rows.add(styleLineList);
		rows.add(new JLabel(Language.get("IDS_10088")));
		rows.add(stylePointList);
		rows.add(new JLabel(Language.get("IDS_10089")));
		rows.add(widthLineList);

		JPanel annotationButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		annotationButtons.add(button(Language.get("IDS_10131"), null, "ADDANNOTATION"));
		annotationButtons.add(button(Language.get("IDS_10246"), null, "EDITANNOTATION"));
		annotationButtons.add(button(Language.get("IDS_10132"), null, "REMOVEANNOTATION"));
		JPanel annotationsPanel = new JPanel(new BorderLayout());
		annotationsPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_10244")));
		annotationsPanel.add(new JScrollPane(annotationsList), BorderLayout.CENTER);
		annotationsPanel.add(annotationButtons, BorderLayout.SOUTH);

		JButton okButton = button(Language.get("IDS_10050"), "/resources/ok.png", "OKPROPERTIES");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(okButton);
		buttons.add(button(Language.get("IDS_10051"), "/resources/cancel.png", "CANCELPROPERTIES"));
		getRootPane().setDefaultButton(okButton);
		// Escape disposes without writing anything, the same path as Cancel; Enter triggers OK as
		// the default button.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(rows, BorderLayout.NORTH);
		content.add(annotationsPanel, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// Sets the initial enabled state for the loaded type, since no type event has fired yet.
		enableDisableControls();
	}

	private JButton button(String text, String icon, String command) {
		// Icons are loaded from the classpath, and buttons without an icon show only text.
		JButton button = icon == null ? new JButton(text) : new JButton(text, new ImageIcon(getClass().getResource(icon)));
		button.setActionCommand(command);
		button.addActionListener(this);
		return button;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Enforces a minimum of 400 by 450 while still allowing a larger size when the content
		// needs it.
		return new Dimension(Math.max(d.width, 400), Math.max(d.height, 450));
	}

	/** Line style and width apply to lines, point style to points; bars use neither. */
	private void enableDisableControls() {
		// TYPE_SQUARE_LINE is not among the offered TYPES, but a subset already holding it still
		// gets line style and width enabled.
		styleLineList.setEnabled(graphInfo.type == SubsetXML.GraphInfo.TYPE_LINE || graphInfo.type == SubsetXML.GraphInfo.TYPE_SQUARE_LINE);
		widthLineList.setEnabled(styleLineList.isEnabled());
		stylePointList.setEnabled(graphInfo.type == SubsetXML.GraphInfo.TYPE_POINT);
	}

	/**
	 * Opens the annotation dialog on the annotation at the index, or on a new one for -1; an
	 * accepted annotation replaces the old one or is added.
	 */
	private void editAnnotation(int index) {
		GAnnotationsSetupControl.AZone zone = new GAnnotationsSetupControl.AZone();
		if (index >= 0)
			zone.setAnnotationXML(annotations.get(index));
		// Owner must be a Frame; the modal setVisible below blocks until that dialog closes, so
		// isAccepted is read afterwards.
		GAnnotationDialog dialog = new GAnnotationDialog((Frame) getOwner(), zone, graphXML, url);
		dialog.pack();
		dialog.setSize(dialog.getPreferredSize());
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (!dialog.isAccepted())
			return;
		if (index >= 0) {
			// An accepted edit replaces the entry in both the list and the model at the same
			// index, keeping their order aligned.
			annotations.set(index, zone.annotationXML);
			annotationsModel.set(index, zone.annotationXML);
		} else {
			annotations.add(zone.annotationXML);
			annotationsModel.addElement(zone.annotationXML);
		}
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (e.getSource() == typeList) {
			graphInfo.setType((Integer) typeList.getSelectedItem());
			// After a type change the style is re-read from the combo for the new type, e.g.
			// switching from line to point takes stylePointList's current item, not the line
			// style.
			Integer style = (Integer) (graphInfo.type == SubsetXML.GraphInfo.TYPE_POINT ? stylePointList : styleLineList).getSelectedItem();
			graphInfo.setStyle(style);
			enableDisableControls();
		} else if (e.getSource() == styleLineList || e.getSource() == stylePointList) {
			// Both style combos feed the same style field; only the combo enabled for the current
			// type can change it.
			graphInfo.setStyle((Integer) ((JComboBox<?>) e.getSource()).getSelectedItem());
		} else if (e.getSource() == widthLineList) {
			graphInfo.setWidth((Float) widthLineList.getSelectedItem());
		} else if (command.equals("ADDANNOTATION")) {
			editAnnotation(-1);
		} else if (command.equals("EDITANNOTATION")) {
			// The edit button does nothing without a selection, unlike the double click, which
			// opens an empty annotation.
			if (annotationsList.getSelectedIndex() >= 0)
				editAnnotation(annotationsList.getSelectedIndex());
		} else if (command.equals("REMOVEANNOTATION")) {
			int index = annotationsList.getSelectedIndex();
			if (index >= 0) {
				annotations.remove(index);
				annotationsModel.remove(index);
			}
		} else if (command.equals("OKPROPERTIES")) {
			// The subset's annotations are cleared and refilled from the edited list in its
			// current order, so removals and replacements made here take effect.
			subsetXML.setGraphInfo(graphInfo);
			subsetXML.clearAnnotations();
			for (AnnotationXML annotation : annotations)
				subsetXML.addAnnotation(annotation);
			dispose();
		} else if (command.equals("CANCELPROPERTIES")) {
			dispose();
		}
		// Repaints after every action so the combo renderers and the swatch reflect the updated
		// graphInfo.
		repaint();
	}
}
