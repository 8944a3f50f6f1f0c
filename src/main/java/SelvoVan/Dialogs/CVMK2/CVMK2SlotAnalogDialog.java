package SelvoVan.Dialogs.CVMK2;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.Slots.AnalogSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.Inputs.AnalogInput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.AnalogOutput;
import SelvoVan.Dialogs.CVMK2.ElementsLists.AnalogVariablesList;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Modal dialog that edits a copy of an analog slot: inputs on the first tab, outputs on the
 * second. After it closes, the caller reads isCanceled and getSlot.
 */
public class CVMK2SlotAnalogDialog extends JDialog implements ActionListener, AnalogVariablesList {
	/** Número total de canales de entrada usados desde esta pantalla. */
	private int totalInputs;
	/** Número total de canales de salida usados desde esta pantalla. */
	private int totalOutputs;
	/** Panel de pestañas asociado al formulario para gestionar la edición de entradas y salidas. */
	private JTabbedPane tabPanel;
	/** Lista de los combos de selección del tipo de entrada 0/20mA ó 4/20mA. */
	private JComboBox typeArray[];
	/** Lista de los combos de decimales de todas las entradas. */
	private JComboBox decimalsArray[];
	/** Lista de los campos de texto de definición del nombre de entrada. */
	private CustomJTextField nameArray[];
	/** Lista de los campos de texto de definición de las unidades de cada entrada. */
	private CustomJTextField unitsArray[];
	/** Lista de los campos de texto del valor mínimo de cada una de las entradas. */
	private CustomJTextField zeroArray[];
	/** Lista de los campos de texto del valor máximo de cada una de las entradas. */
	private CustomJTextField scaleArray[];
	/** Lista de combos que listan todas las variables disponibles para asignar a cada salida. */
	private JComboBox variablesArray[];
	/** Lista de combos para la selección del tipo de salida 0/20mA ó 4/20mA. */
	private JComboBox typeOutputArray[];
	/** Lista de los campos de texto de definición del valor mínimo de las salidas. */
	private CustomJTextField zeroOutputArray[];
	/** Lista de los campos de texto de definición del valor máximo de las salidas. */
	private CustomJTextField scaleOutputArray[];
	/** Botón para la confirmación de los valores definidos o cargados previamente. */
	private JButton okButton;
	/** Botón para indicar que no se desean guardar los cambios. */
	private JButton cancelButton;
	/** Define el carácter de cancelación del formulario. */
	private boolean canceled;
	/** Contiene una instancia clon previa a los cambios. */
	private AnalogSlot oldSlot;
	/** Contiene la instancia clon con los valores modificados. */
	private AnalogSlot newSlot;
	/** Valores numéricos que contienen la lista de decimales para cada entrada. */
	private final Integer[] decimalsList = {0, 1, 2, 3, 4, 5, 6};
	/** Tamaño máximo del campo de texto de nombres para una entrada. */
	private final int NAME_MAX_CHARS = 9;
	/** Tamaño máximo del campo de texto de unidades para una entrada. */
	private final int UNITS_MAX_CHARS = 5;
	/** Tamaño máximo del campo de texto con los valores mínimos modificables por el usuario. */
	private final int ZERO_MAX_CHARS = 7;
	/** Tamaño máximo del campo de texto con los valores máximos modificables por el usuario. */
	private final int SCALE_MAX_CHARS = 7;
	/** Tamaño máximo del campo de texto con los valores mínimos de las salidas modificables por el usuario. */
	private final int ZERO_OUTPUT_MAX_CHARS = 7;
	/** Tamaño máximo del campo de texto con los valores máximos de las salidas modificables por el usuario. */
	private final int SCALE_OUTPUT_MAX_CHARS = 7;
	/** Valor máximo del mínimo de cualquier las entradas modificables por el usuario. */
	private final int MAX_ZERO_VALUE = 999999;
	/** Valor mínimo del mínimo de cualquier las entradas modificables por el usuario. */
	private final int MIN_ZERO_VALUE = -999999;
	/** Valor máximo del máximo de cualquier las entradas modificables por el usuario. */
	private final int MAX_SCALE_VALUE = 999999;
	/** Valor mínimo del máximo de cualquier las entradas modificables por el usuario. */
	private final int MIN_SCALE_VALUE = -999999;
	/** Número máximo de entradas disponibles por cada slot. */
	private final int MAX_INPUT = 8;
	/** Número máximo de salidas disponibles por cada slot. */
	private final int MAX_OUTPUT = 8;
	/** Ancho definido por defecto para la ventana resultante. */
	private final int DEFAULT_WIDTH = 640;
	/** Alto definido por defecto para la ventana resultante. */
	private final int DEFAULT_HEIGHT = 480;
	/** Identificador que designa el tipo a 0-20 mA. */
	public static final int MA020 = 0;
	/** Identificador que designa el tipo a 4-20 mA. */
	public static final int MA420 = 1;
	

	/**
	 * Constructor de la clase.
	 * @param owner Ventana padre para la herencia modal.
	 * @param modelCode Nombre del modelo que se muestra en el título.
	 * @param currentSlot Estructura de la que se parte para la edición.
	 * @param previousSlot Estructura previa a los cambios, usada para detectar modificaciones.
	 */
	public CVMK2SlotAnalogDialog(JDialog owner, String modelCode, AnalogSlot currentSlot, AnalogSlot previousSlot) {
		super(owner);
		
		// Se define un título adaptado al dispositivo recibido por parámetro
		try {
			// If previousSlot is null, getCountInputs throws and the catch leaves the dialog
			// without a title. A null modelCode is shown as ???.
			String title = Language.get("IDS_00523").replaceFirst("%s",modelCode==null?"???":modelCode);
			title+= " - ";
			title+= Language.get("IDS_33838");
			title+= " : ";
			title+= Language.get("IDS_00340");
			title+= " "+previousSlot.getCountInputs()+" ";
			title+= Language.get("IDS_33882");
			title+= " / "+previousSlot.getCountOutputs()+" ";
			title+= Language.get("IDS_33883");
			setTitle(title);
		}
		catch (NullPointerException npe) {}
		
		/// Configuración de la ventana emergente
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		canceled = false;

		// With no previous slot, blank slots are edited at full size and currentSlot is not read.
		// Otherwise the counts come from currentSlot, while the title shows those of previousSlot.
		if (previousSlot != null) {
			oldSlot = previousSlot.clone();
			newSlot = currentSlot.clone();
			totalInputs = currentSlot.getCountInputs();
			totalOutputs = currentSlot.getCountOutputs();
		}
		else {
			oldSlot = new AnalogSlot();
			newSlot = new AnalogSlot();
			totalInputs = MAX_INPUT;
			totalOutputs = MAX_OUTPUT;
		}

		// The components must exist before doPanels places them. pack is followed by setBounds, so
		// the size is always 640x480, centred: on a 1920x1080 screen the origin is 640,300.
		initComponents();
		doPanels();
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width - DEFAULT_WIDTH)/2, (screenSize.height - DEFAULT_HEIGHT)/2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * Crea y configura todos los componentes que forman parte del formulario de edición y configuración.
	 */
	private void initComponents() {
		// newSlot must hold at least totalInputs inputs and totalOutputs outputs, or the loading
		// loops below fail on get(i).
		typeArray = new JComboBox[totalInputs];
		decimalsArray = new JComboBox[totalInputs];
		nameArray = new CustomJTextField[totalInputs];
		unitsArray = new CustomJTextField[totalInputs];
		zeroArray = new CustomJTextField[totalInputs];
		scaleArray = new CustomJTextField[totalInputs];
		Integer[] typeList = new Integer[] {MA020, MA420};
		for (int i=0; i<totalInputs; i++) {
			typeArray[i] = new JComboBox(typeList);
			decimalsArray[i] = new JComboBox(decimalsList);
			typeArray[i].setRenderer(new TypesListCellRenderer());
			nameArray[i] = new CustomJTextField(NAME_MAX_CHARS,null);
			unitsArray[i] = new CustomJTextField(UNITS_MAX_CHARS,null);
			zeroArray[i] = new CustomJTextField(ZERO_MAX_CHARS,null);
			zeroArray[i].setShowAutoTooltip(true);
			// A limit of -999999 takes exactly seven characters, which matches ZERO_MAX_CHARS.
			zeroArray[i].changeDocumentProperties(ZERO_MAX_CHARS,2,0, MIN_ZERO_VALUE, MAX_ZERO_VALUE,null,null,false);
			scaleArray[i] = new CustomJTextField(SCALE_MAX_CHARS,null);
			scaleArray[i].setShowAutoTooltip(true);
			scaleArray[i].changeDocumentProperties(SCALE_MAX_CHARS,2,0, MIN_SCALE_VALUE, MAX_SCALE_VALUE,null,null,false);
			nameArray[i].setAllowEmptyValue(true);
			unitsArray[i].setAllowEmptyValue(true);
		}

		// La tabla de variables termina en la fila cuyo primer valor es -1
		Vector<Integer> vector = new Vector<Integer>();
		// The loop depends on the -1 sentinel row and would run past the table without it. The
		// vector holds row indices, not ids.
		for (int i=0; ((Integer)analogCfg[i][0]) != -1; i++) {
			vector.add(i);
		}
		variablesArray = new JComboBox[totalOutputs];
		typeOutputArray = new JComboBox[totalOutputs];
		zeroOutputArray = new CustomJTextField[totalOutputs];
		scaleOutputArray = new CustomJTextField[totalOutputs];
		for (int i=0; i<totalOutputs; i++) {
			variablesArray[i] = new JComboBox(vector);
			variablesArray[i].setRenderer(new VariablesListCellRenderer());
			// Selection changes fire this twice, once for deselect and once for select, and both
			// calls are harmless because changeComponentsRowState only sets state. It is added
			// before the values are loaded so that loading a varCode applies that variable's
			// limits. Selecting the item already shown, index 0, fires nothing, so that row keeps
			// the disabled state set below.
			variablesArray[i].addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					int index = 0;
					for (int i=0; i<variablesArray.length; i++) {
						if (e.getSource() == variablesArray[i]) {
							index = i;
							break;
						}
					}
					changeComponentsRowState(index);
				}
			});
			typeOutputArray[i] = new JComboBox(typeList);
			typeOutputArray[i].setRenderer(new TypesListCellRenderer());
			// Output fields start disabled and are enabled only by changeComponentsRowState when a
			// variable with a non-zero id is chosen.
			typeOutputArray[i].setEnabled(false);
			zeroOutputArray[i] = new CustomJTextField(ZERO_OUTPUT_MAX_CHARS,null);
			zeroOutputArray[i].setShowAutoTooltip(true);
			zeroOutputArray[i].changeDocumentProperties(ZERO_OUTPUT_MAX_CHARS,2,0, MIN_ZERO_VALUE, MAX_ZERO_VALUE,null,null,false);
			zeroOutputArray[i].setEnabled(false);
			scaleOutputArray[i] = new CustomJTextField(SCALE_OUTPUT_MAX_CHARS,null);
			scaleOutputArray[i].setShowAutoTooltip(true);
			scaleOutputArray[i].changeDocumentProperties(SCALE_OUTPUT_MAX_CHARS,2,0, MIN_SCALE_VALUE, MAX_SCALE_VALUE,null,null,false);
			scaleOutputArray[i].setEnabled(false);
		}
		
		// Configuración general de los botones comunes a todas las combinaciones
		okButton = new JButton(Language.get("IDS_00311"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		cancelButton = new JButton(Language.get("IDS_00312"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// Enter triggers OK and so runs full validation.
		getRootPane().setDefaultButton(okButton);

		// La tecla ESCAPE cancela el formulario
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever field has the focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		// Closing the window goes through doCancel first so that isCanceled reports true.
		// DISPOSE_ON_CLOSE then releases the window.
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	doCancel();
            }
       });

		// Valores iniciales de cada uno de los componentes de la pantalla a partir de la estructura en edición
		if (newSlot != null) {
			for (int i=0; i<totalInputs; i++) {
				// Any type other than MA020 is shown as 4/20 mA.
				if (newSlot.getInputs().get(i).getType() == MA020) {
					typeArray[i].setSelectedItem(MA020);
				}
				else {
					typeArray[i].setSelectedItem(MA420);
				}
				int decimals = newSlot.getInputs().get(i).getDecimals();
				nameArray[i].setText(newSlot.getInputs().get(i).getName());
				unitsArray[i].setText(newSlot.getInputs().get(i).getUnit());
				zeroArray[i].setText(Circontrol.formatText(newSlot.getInputs().get(i).getZero(), decimals));
				scaleArray[i].setText(Circontrol.formatText(newSlot.getInputs().get(i).getFullscale(), decimals));
				// A decimals value outside 0 to 6 is not in the list, so the combo keeps its first
				// item, 0.
				decimalsArray[i].setSelectedItem(decimals);
			}
			for (int i=0; i<totalOutputs; i++) {
				// A varCode that is not among the row indices leaves the selection unchanged at
				// index 0.
				variablesArray[i].setSelectedItem(newSlot.getOutputs().get(i).getVarCode());
				if (newSlot.getOutputs().get(i).getType() == MA020) {
					typeOutputArray[i].setSelectedItem(MA020);
				}
				else {
					typeOutputArray[i].setSelectedItem(MA420);
				}
				// Outputs are formatted with the decimals their field holds now, which the
				// selection at the previous step has already set through changeComponentsRowState.
				// Keep the variable selection ahead of these two lines.
				zeroOutputArray[i].setText(Circontrol.formatText(newSlot.getOutputs().get(i).getZero(), ((CustomJTextField.JTextFieldFilter)zeroOutputArray[i].getDocument()).getNumDecimals()));
				scaleOutputArray[i].setText(Circontrol.formatText(newSlot.getOutputs().get(i).getFullscale(), ((CustomJTextField.JTextFieldFilter)scaleOutputArray[i].getDocument()).getNumDecimals()));
			}
		}
	}

	/**
	 * Método para configurar todos los paneles de esta ventana modal.
	 */
	private void doPanels() {
		JPanel content = null;
		
		tabPanel = new JTabbedPane();
		tabPanel.addTab(Language.get("IDS_00540"), getInputsPanel());
		tabPanel.addTab(Language.get("IDS_00541"), getOutputsPanel());

		// Panel que contiene botones para gestionar el guardado de formulario o la cancelación de su contenido
		XCLayout xc = new XCLayout(true);
		xc.addSize(50);
		xc.addSize(-Utils_2.getComponentWidth(okButton));
		xc.addSize(-1);
		xc.addSize(-Utils_2.getComponentWidth(cancelButton));
		xc.addSize(50);
		JPanel buttonsPanel = new JPanel(xc);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());
		
		xc = new XCLayout(false);
		xc.addSize(-1);
		xc.addSize(100);
		xc.addSize(-1);
		xc.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		xc.addSize(-1);
		content = new JPanel(xc);
		content.add(new JPanel());
		content.add(tabPanel);
		content.add(new JPanel());
		content.add(buttonsPanel);
		content.add(new JPanel());
		
		add(content);
	}

	/**
	 * Método para devolver en un panel la serie de entradas de las que disponemos. Cada una de ellas con opciones 
	 * de edición y configuración.
	 * @return Panel con todos los componentes incluidos.
	 */
	private JPanel getInputsPanel() {
		JPanel content = null;
		int maxWidth = 0;
		int maxHeight = 0;
		
		// The first column is measured on a label one past the last row number: with 8 inputs it
		// measures "9".
		maxWidth = Utils_2.getComponentWidth(new JLabel(String.valueOf(totalInputs+1)));
		maxHeight = Utils_2.getComponentHeight(new JComboBox());

		// Etiquetas fijas que contienen textos para presentar los distintos campos a editar
		JLabel typeLabel = new JLabel(Language.get("IDS_00544") );
		typeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel nameLabel = new JLabel(Language.get("IDS_00355") );
		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel unitsLabel = new JLabel(Language.get("IDS_00295") );
		unitsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel zeroLabel = new JLabel(Language.get("IDS_00542") );
		zeroLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel scaleLabel = new JLabel(Language.get("IDS_00543") );
		scaleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel decimalsLabel = new JLabel(Language.get("IDS_00736") );
		decimalsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		XCLayout xc = new XCLayout(true);
		xc.addSize(-maxWidth);// Salto con el blanco
		xc.addSize(-1);
		xc.addSize(20);
		xc.addSize(-1);
		xc.addSize(16);
		xc.addSize(-1);
		xc.addSize(16);
		xc.addSize(-1);
		xc.addSize(16);
		xc.addSize(-1);
		xc.addSize(16);
		xc.addSize(-1);
		xc.addSize(16);
		// The header row uses the same size list as each input row below so that the columns line
		// up; change both together.
		JPanel rowPanel = new JPanel(xc);
		rowPanel.add(new JPanel());
		rowPanel.add(new JPanel());
		rowPanel.add(typeLabel);
		rowPanel.add(new JPanel());
		rowPanel.add(nameLabel);
		rowPanel.add(new JPanel());
		rowPanel.add(unitsLabel);
		rowPanel.add(new JPanel());
		rowPanel.add(zeroLabel);
		rowPanel.add(new JPanel());
		rowPanel.add(scaleLabel);
		rowPanel.add(new JPanel());
		rowPanel.add(decimalsLabel);

		// Panel adicional con todos los campos a informar que dependen de las entradas de que dispongamos
		xc = new XCLayout(false);
		// There is one size per row, one gap between rows and a trailing filler: 8 inputs give 8 +
		// 7 + 1 = 16 sizes, matching the 16 components added below.
		for (int i=0; i<totalInputs; i++) {
			if (i > 0) {
				xc.addSize(-1);
			}
			xc.addSize(-maxHeight);
		}
		xc.addSize(-1);
		content = null;

		JPanel inputsPanel = new JPanel(xc);
		for (int i=0; i<totalInputs; i++) {
			if (i > 0) {
				inputsPanel.add(new JPanel());
			}
			JLabel countLabel = new JLabel(String.valueOf(i+1));
			xc = new XCLayout(true);
			xc.addSize(-maxWidth);// Salto con el blanco
			xc.addSize(-1);
			xc.addSize(20);
			xc.addSize(-1);
			xc.addSize(16);
			xc.addSize(-1);
			xc.addSize(16);
			xc.addSize(-1);
			xc.addSize(16);
			xc.addSize(-1);
			xc.addSize(16);
			xc.addSize(-1);
			xc.addSize(16);
			content = new JPanel(xc);
			content.add(countLabel);
			content.add(new JPanel());
			content.add(typeArray[i]);
			content.add(new JPanel());
			content.add(nameArray[i]);
			content.add(new JPanel());
			content.add(unitsArray[i]);
			content.add(new JPanel());
			content.add(zeroArray[i]);
			content.add(new JPanel());
			content.add(scaleArray[i]);
			content.add(new JPanel());
			content.add(decimalsArray[i]);
			inputsPanel.add(content);
		}
		inputsPanel.add(new JPanel());

		xc = new XCLayout(false);
		xc.addSize(50);
		xc.addSize(-Utils_2.getPanelHeight(rowPanel));
		xc.addSize(-1);
		xc.addSize(-Utils_2.getPanelHeight(inputsPanel));
		xc.addSize(50);
		content = new JPanel(xc);
		content.add(new JPanel());
		content.add(rowPanel);
		content.add(new JPanel());
		content.add(inputsPanel);
		content.add(new JPanel());
		return content;
	}

	/**
	 * Método para devolver en un panel la serie de salidas de las que disponemos. Cada una de ellas con opciones 
	 * de edición y configuración.
	 * @return Panel con todos los componentes incluidos.
	 */
	private JPanel getOutputsPanel() {
		JPanel content = null;
		int maxWidth = 0;
		int maxHeight = 0;
		
		maxWidth = Utils_2.getComponentWidth(new JLabel(String.valueOf(totalOutputs+1)));
		maxHeight = Utils_2.getComponentHeight(new JComboBox());

		// Etiquetas fijas que contienen textos para presentar los distintos campos a editar
		JLabel variableLabel = new JLabel(Language.get("IDS_00306") );
		variableLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel typeLabel = new JLabel(Language.get("IDS_00544") );
		typeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel zeroLabel = new JLabel(Language.get("IDS_00542") );
		zeroLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel scaleLabel = new JLabel(Language.get("IDS_00543") );
		scaleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		XCLayout xc = new XCLayout(true);
		xc.addSize(-maxWidth);// Salto con el blanco
		xc.addSize(-1);
		xc.addSize(40);
		xc.addSize(-1);
		xc.addSize(20);
		xc.addSize(-1);
		xc.addSize(20);
		xc.addSize(-1);
		xc.addSize(20);
		// Same size list as each output row below; keep them identical.
		JPanel rowPanel = new JPanel(xc);
		rowPanel.add(new JPanel());
		rowPanel.add(new JPanel());
		rowPanel.add(variableLabel);
		rowPanel.add(new JPanel());
		rowPanel.add(typeLabel);
		rowPanel.add(new JPanel());
		rowPanel.add(zeroLabel);
		rowPanel.add(new JPanel());
		rowPanel.add(scaleLabel);

		// Panel adicional con todos los campos a informar que dependen de las salidas de que dispongamos
		xc = new XCLayout(false);
		for (int i=0; i<totalOutputs; i++) {
			if (i > 0) {
				xc.addSize(-1);
			}
			xc.addSize(-maxHeight);
		}
		xc.addSize(-1);
		content = null;
		JPanel outputsPanel = new JPanel(xc);
		for (int i=0; i<totalOutputs; i++) {
			if (i > 0) {
				outputsPanel.add(new JPanel());
			}
			JLabel countLabel = new JLabel(String.valueOf(i+1));
			xc = new XCLayout(true);
			xc.addSize(-maxWidth);// Salto con el blanco
			xc.addSize(-1);
			xc.addSize(40);
			xc.addSize(-1);
			xc.addSize(20);
			xc.addSize(-1);
			xc.addSize(20);
			xc.addSize(-1);
			xc.addSize(20);
			content = new JPanel(xc);
			content.add(countLabel);
			content.add(new JPanel());
			content.add(variablesArray[i]);
			content.add(new JPanel());
			content.add(typeOutputArray[i]);
			content.add(new JPanel());
			content.add(zeroOutputArray[i]);
			content.add(new JPanel());
			content.add(scaleOutputArray[i]);
			outputsPanel.add(content);
		}
		outputsPanel.add(new JPanel());

		xc = new XCLayout(false);
		xc.addSize(50);
		xc.addSize(-Utils_2.getPanelHeight(rowPanel));
		xc.addSize(-1);
		xc.addSize(-Utils_2.getPanelHeight(outputsPanel));
		xc.addSize(50);
		content = new JPanel(xc);
		content.add(new JPanel());
		content.add(rowPanel);
		content.add(new JPanel());
		content.add(outputsPanel);
		content.add(new JPanel());
		return content;
	}
	
	/**
	 * Datos de configuración de una variable analógica, leídos de una fila de la tabla analogCfg.
	 */
	public class AnalogInfo {
		/**
		 * The row must hold at least eight elements in this order and with these types, or the
		 * casts fail.
		 */
		public int valueType;
		public int id;
		public int text1;
		public int text2;
		public int text3;
		public int text4;
		public double factor;
		public String units;

		public AnalogInfo(Object[] data) {
			valueType = (Integer)data[0];
			id = (Integer)data[1];
			text1 = (Integer)data[2];
			text2 = (Integer)data[3];
			text3 = (Integer)data[4];
			text4 = (Integer)data[5];
			factor = (Double)data[6];
			units = (String)data[7];
		}
	}
	
	/**
	 * Indica al motor cómo dibujar los tipos de señal (0/20 mA ó 4/20 mA).
	 */
	private class TypesListCellRenderer implements ListCellRenderer {
		protected DefaultListCellRenderer defaultRenderer;
		
		public TypesListCellRenderer() {
			defaultRenderer = new DefaultListCellRenderer();
		}
		
		/**
		 * Modifica y devuelve un texto a ser renderizado.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Any value other than MA020 is shown as 4/20 mA.
			String valueString = (((Integer)value).intValue() == MA020 ? "0/20 mA" : "4/20 mA");
			JLabel renderer = (JLabel)defaultRenderer.getListCellRendererComponent(list, valueString, index, isSelected, cellHasFocus);
			return renderer;
		}
	}
	
	/**
	 * Indica al motor cómo dibujar las variables que se pueden asignar a una salida.
	 */
	private class VariablesListCellRenderer implements ListCellRenderer {
		protected DefaultListCellRenderer defaultRenderer;
		
		public VariablesListCellRenderer() {
			defaultRenderer = new DefaultListCellRenderer();
		}
		
		/**
		 * Modifica y devuelve un texto a ser renderizado.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String valueString;
			// A negative index is shown with the IDS_00242 text instead of a table row.
			if (((Integer)value).intValue() < 0) {
				valueString = new String(Language.get("IDS_00242"));
			} else {
				valueString = "";
				int iVal = ((Integer)value).intValue();
				AnalogInfo ai = new AnalogInfo(analogCfg[iVal]);
				// Ids 400 to 423 and 424 to 447 are two blocks of 24 that share one text whose %d
				// becomes the 1-based position in the block: id 405 gives 6, id 424 gives 1.
				if (ai.id >= 400 && ai.id <= 423) {
					valueString = Language.get(Utils_2.getMessageId(ai.text1));
					if (valueString != null)
						valueString = valueString.replace("%d", String.valueOf(ai.id-400+1));
				} else if (ai.id >= 424 && ai.id <= 447) {
					valueString = Language.get(Utils_2.getMessageId(ai.text1));
					if (valueString != null)
						valueString = valueString.replace("%d", String.valueOf(ai.id-424+1));
				} else {
					// Other variables join up to four texts with spaces, skipping zero ids, and
					// then append the units when they are not empty.
					int i1, i2, i3, i4;
					i1 = ai.text1;
					i2 = ai.text2;
					i3 = ai.text3;
					i4 = ai.text4;
					if (i1 != 0)
						valueString += Language.get(Utils_2.getMessageId(i1));
					if (i2 != 0)
						valueString += " " + Language.get(Utils_2.getMessageId(i2));
					if (i3 != 0)
						valueString += " " + Language.get(Utils_2.getMessageId(i3));
					if (i4 != 0)
						valueString += " " + Language.get(Utils_2.getMessageId(i4));
					if (ai.units != null && !ai.units.equals(""))
						valueString += " " + ai.units;
				}
			}
			JLabel renderer = (JLabel)defaultRenderer.getListCellRendererComponent(list, valueString, index, isSelected, cellHasFocus);
			return renderer;
		}
	}

	/**
	 * Permite parametrizar la apariencia de los componentes que gestionan la salida dentro de cada fila.
	 * @param row Indica qué fila va a ser modificada y sus componentes afectados.
	 */
	private void changeComponentsRowState(int row) {
		// The combo items are row indices into analogCfg, not variable ids, so a stored varCode is
		// used directly as a row index here and in the setter on OK.
		int codUnd = (int)variablesArray[row].getSelectedItem();
		AnalogInfo ai = new AnalogInfo(analogCfg[codUnd]);

		typeOutputArray[row].setEnabled(true);
		zeroOutputArray[row].setEnabled(true);
		scaleOutputArray[row].setEnabled(true);

		// A variable whose id is 0 switches the row's type, zero and scale back off after they
		// were enabled above.
		if (ai.id != 0) {
			double limMin, limMax;
			// Decimal count is the truncated base-10 logarithm of the factor: factor 100 gives 2,
			// 1000 gives 3, 50 gives 1 (1.69 truncated), and 1 gives 0.
			int numDec = (int)Math.log10(ai.factor);
			switch(ai.valueType) {
				case 2:
				case 3: {
					limMax =  1;
					// Signed ranges end at 1 and start one step of the last decimal above -1; with
					// numDec 3 the lower limit is -0.999.
					limMin = -1 + (1 / Math.pow(10, numDec));
					break;
				}
				case 4: {
					limMax = 100;
					limMin =   0;
					break;
				}
				default: {
					limMax =  9999999;
					limMin = -9999999;
					break;
				}
			}
			zeroOutputArray[row].changeDocumentProperties(ZERO_OUTPUT_MAX_CHARS, 2, numDec, limMin, limMax, null, null, false);
			// Zero and scale get the same length, decimals and limits, so both sides of an output
			// share one range.
			scaleOutputArray[row].changeDocumentProperties(ZERO_OUTPUT_MAX_CHARS, 2, numDec, limMin, limMax, null, null, false);
		}
		else {
			typeOutputArray[row].setEnabled(false);
			zeroOutputArray[row].setEnabled(false);
			scaleOutputArray[row].setEnabled(false);
		}
	}

	/**
	 * Función que realiza la validación completa del formulario y notifica cualquier campo inválido.
	 * @return Resultado global de validaciones. 
	 */
	private boolean isValidForm() {
		// The first invalid field wins: its tab is selected and it gets the focus. Inputs are
		// checked before outputs.
		for (int i=0; i<totalInputs; i++) {
			if (!nameArray[i].isValidated()) {
				tabPanel.setSelectedIndex(0);
				nameArray[i].requestFocus();
				return false;
			}
			if (!unitsArray[i].isValidated()) {
				tabPanel.setSelectedIndex(0);
				unitsArray[i].requestFocus();
				return false;
			}
			if (!zeroArray[i].isValidated()) {
				tabPanel.setSelectedIndex(0);
				zeroArray[i].requestFocus();
				return false;
			}
			if (!scaleArray[i].isValidated()) {
				tabPanel.setSelectedIndex(0);
				scaleArray[i].requestFocus();
				return false;
			}
			// A zero above full scale is rejected, while equal values pass. Inputs are compared as
			// whole numbers.
			if ( Integer.parseInt(zeroArray[i].getText()) > Integer.parseInt(scaleArray[i].getText()) ) {
				tabPanel.setSelectedIndex(0);
				zeroArray[i].requestFocus();
				JOptionPane.showMessageDialog(this, Language.get("IDS_00553"), Language.get("IDS_15087"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		double zero = Double.NaN;
		double scale = Double.NaN;
		for (int i=0; i<totalOutputs; i++) {
			if (!zeroOutputArray[i].isValidated()) {
				tabPanel.setSelectedIndex(1);
				zeroOutputArray[i].requestFocus();
				return false;
			}
			if (!scaleOutputArray[i].isValidated()) {
				tabPanel.setSelectedIndex(1);
				scaleOutputArray[i].requestFocus();
				return false;
			}
			// Outputs are compared as decimal values, and equal values pass.
			if (Circontrol.parseDouble(zeroOutputArray[i].getText()) > Circontrol.parseDouble(scaleOutputArray[i].getText())) {
				tabPanel.setSelectedIndex(1);
				zeroOutputArray[i].requestFocus();
				JOptionPane.showMessageDialog(this, Language.get("IDS_00553"), Language.get("IDS_15087"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Función encargada de la cancelación de la ventana actual y que no se guarde nada de ella.
	 */
	private void doCancel() {
		// Hiding ends the modal wait of the caller without disposing, so isCanceled and getSlot
		// stay readable.
		canceled = true;
		setVisible(false);

	}

	/**
	 * Permite obtener el clonado de la estructura en uso, pudiendo modificar parte de su información pero sin 
	 * afectar a la copia original.
	 */
	public AnalogSlot getSlot() {
		// Every call returns a fresh copy, so later edits by the caller never reach this dialog.
		// After a cancel nothing was written, so the copy matches currentSlot; callers must check
		// isCanceled first.
		return newSlot.clone();
	}

	/**
	 * Permite determinar si la ventana ha sido cancelada, de tal forma que todo lo que contiene sea cancelado.
	 * @return Devuelve Verdadero si: la ventana ha sido cancelada.
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Indica si la estructura actual ha sufrido modificaciones respecto a la original.
	 * @return Devuelve Verdadero si: las entradas o las salidas difieren de las originales.
	 */
	private boolean hasChanged() {
		// oldSlot is a copy of previousSlot, not currentSlot, so the flag reports differences from
		// the previous state even when nothing was edited in this dialog.
		if (!newSlot.hasSameInputs(oldSlot)) {
			return true;
		}
		if (!newSlot.hasSameOutputs(oldSlot)) {
			return true;
		}
		return false;
	}

	/**
	 * Gestiona las acciones con las que se puede encontrar desde esta pantalla.
	 */
	public void actionPerformed(ActionEvent ae) {
		// Obtiene la acción proveniente del evento invocado
		String action = ae.getActionCommand();

		if ("OK".equals(action)) {
			// An invalid form keeps the dialog open with nothing written.
			if (!isValidForm()) {
				return;
			}
			// Values reach newSlot only after validation passes. Inside each input, name, unit and
			// type are stored before the numbers are parsed, so a NumberFormatException keeps
			// those three and skips zero, full scale and decimals.
			for (int i=0; i<totalInputs; i++) {
				try {
					newSlot.getInputs().get(i).setName(nameArray[i].getText());
					newSlot.getInputs().get(i).setUnit(unitsArray[i].getText());
					newSlot.getInputs().get(i).setType((int)typeArray[i].getSelectedItem());
					newSlot.getInputs().get(i).setZero(Integer.parseInt(zeroArray[i].getText()));
					newSlot.getInputs().get(i).setFullscale(Integer.parseInt(scaleArray[i].getText()));
					newSlot.getInputs().get(i).setDecimals((int)decimalsArray[i].getSelectedItem());
				}
				catch (NumberFormatException nfe) {
                    // Se ignoran los valores no numéricos
                }
			}
			// Variable and type are stored before the parses, so a parse failure skips only zero
			// and full scale for that output.
			for (int i=0; i<totalOutputs; i++) {
				try {
					newSlot.getOutputs().get(i).setVarCode((int)variablesArray[i].getSelectedItem());
					newSlot.getOutputs().get(i).setType((int)typeOutputArray[i].getSelectedItem());
					newSlot.getOutputs().get(i).setZero(Circontrol.parseDouble(zeroOutputArray[i].getText()));
					newSlot.getOutputs().get(i).setFullscale(Circontrol.parseDouble(scaleOutputArray[i].getText()));
				}
				catch (NumberFormatException nfe) {
                    // Se ignoran los valores no numéricos
                }
			}
			// The flag is set before hiding. canceled stays false, so the caller sees an accepted
			// edit.
			newSlot.setChanged(hasChanged());
			setVisible(false);
		}
		else if ("CANCEL".equals(action)) {
			doCancel();
		}
	}
}
