package Dialogs.Exporter;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Beans.Exporter.RequestParameters;

import Controls.EditControl;

import Dialogs.DateChooser;

import LanteVel.JEditControl;

import Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/**
 * Cuadro de dialogo para establecer las propiedades de exportación a ficheros.
 */
public class ExportDialog extends JDialog implements ActionListener, ItemListener {
	
	private static final long serialVersionUID = 862909246592414493L;
	
	//Crea los botones de radio asociados al tipo de archivo.
	private JRadioButton csvFileRadio = null;
	private JRadioButton txtFileRadio = null;
	private JCheckBox byteOrderMarkCheck = null;
	private JRadioButton separComaRadio = null;
	private JRadioButton separPuntoComaRadio = null;
	private JRadioButton separOtrosRadio = null;
	private JRadioButton separDecComaRadio = null;
	private JRadioButton separDecPuntoRadio = null;
	private JRadioButton separDecOtrosRadio = null;
	private JEditControl separOtrosText = null;
	private JEditControl separDecOtrosText = null;
	private JCheckBox dateNoSplitCheck = null;
	
	private ButtonGroup csvTxtButtonGroup = null;
	private ButtonGroup separButtonGroup = null;
	private ButtonGroup separDecButtonGroup = null;
	
	/**
	 * Variables de la fecha.
	 */
	private JFormattedTextField beginDateEdit, beginHourEdit, endDateEdit, endHourEdit;
	
	private JComboBox periodCombo, dateIntervalCombo;
	
	private JButton dateFromButton, dateToButton;
	/**
	 * Variables de los botones de Aceptar/Cancelar.
	 */
	private JButton okButton = null;
	private JButton cancelButton = null;
	
	/**
	 * Definimos el panel que contendra el boton de Aceptar/Cancelar.
	 */
	private JPanel okcancel = null;
	
	/**
	 * Propiedades.
	 */
	private JPanel contentPanel = null;
	private JPanel intervalPanel = null;
	private JPanel  dateFormatPanel = null;
	
	/**
	 * Atributos. 
	 * Separador 1: Separador de campos dentro de un registro.
	 * Separador 2: Separador decimal entre el resto separador.
	 * beginDate:  Fecha de inicio.
	 * endDate: Fecha fin.
	 * period: Periodo.
	 */
	private String separador1 = "";
	private String separador2 = "";
	private Date beginDate = null;
	private Date endDate = null;
	private int    period = 1;
	/**
	 * Al cumplirse aceptar se establece a true. 
	 * Al cancelar establece a false.
	 */
	private boolean accept = false;
	/**
	 * Al cancelar establece a true. Al aceptar establece a false.
	 */
	private boolean cancel = false;
	/**
	 * indica si se ha seleccionado formato csv.
	 */
	private boolean isCsv;
	/**
	 * indica si se ha seleccionado file with BOM.
	 */
	private boolean isBom;
	
	/**
	 * Formato por defecto para la fecha.
	 */
	private final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";
	private final String DEFAULT_HOUR_FORMAT = "HH:mm:ss";
	
	/**
	 * Tamaño por defecto de la ventana.
	 */
	private final int DEFAULT_WIDTH = 500;
	private final int DEFAULT_HEIGHT = 500;
	
	/**
	 * Contructor.
	 * 
	 * @param frame
	 */
	public ExportDialog(Frame frame) {
		// With null dates the fields start empty and OK stays disabled until dates are entered.
		this(frame, null, null);
	}
	
	/**
	 * Constructor.
	 * 	
	 * @param frame
	 * @param begin
	 * @param end
	 */
	public ExportDialog(Frame frame, Date begin, Date end) {
		super(frame, true);
		
		this.setTitle(Language.get("IDS_10137"));
		this.setLocationRelativeTo(frame);
		this.setResizable(false);
		
		/**
		 * Inicializamos todos los componentes visuales.
		 */
		this.initComponents();
		
		/**
		 * Agrupamos todos los componentes en los paneles que los contendran.
		 */
		this.initPanels();
		/**
		 * Establecemos la fecha.
		 */
		this.initDates(begin, end);
		
		pack();
		// Determinamos el rectangulo de la ventana
		Dimension frameSize   = Toolkit.getDefaultToolkit().getScreenSize();
		// The fixed 500x500 bounds replace the packed size and the position relative to the frame.
		// The dialog ends up centred on screen: on a 1920x1080 screen it sits at (710, 290).
		this.setBounds( (frameSize.width - DEFAULT_WIDTH) / 2, (frameSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT );
	}
	
	/**
	 * Inicializamos todos los componentes de los paneles.
	 * 
	 */
	private void initComponents() {
		/**
		 * Acomodamos los Radio Buttons al panel de archivo de propiedades.
		 */
		
		//CRear y añadir listener al boton de CSV.
		csvFileRadio = new JRadioButton(Language.get("IDS_10213"));
		csvFileRadio.setActionCommand("GROUP4.1");
		csvFileRadio.addActionListener(radioActionListener);

		//CRear y añadir listener al boton de TXT.
		txtFileRadio = new JRadioButton(Language.get("IDS_10214"));
		txtFileRadio.setActionCommand("GROUP4.2");
		txtFileRadio.addActionListener(radioActionListener);
		//Activamos por defecto el boton de TXT.
		txtFileRadio.setSelected(true);
		
		//Opcion para indicar uso de BOM
		byteOrderMarkCheck = new JCheckBox("Byte Order Mark (BOM)");
		byteOrderMarkCheck.setSelected(false);
		isCsv = false;
		isBom = false;

		/**
		 * Acomodamos los Radio Buttons al panel de separaciones.
		 */

		//Crea y asocia el listener 1 al boton 1.
		separComaRadio = new JRadioButton(Language.get("IDS_10194"));
		separComaRadio.setActionCommand("GROUP1.1");
		separComaRadio.addActionListener(radioActionListener);
		
		//Crea y asocia el listener 1 al boton 2.
		separPuntoComaRadio = new JRadioButton(Language.get("IDS_10195"));
		separPuntoComaRadio.setActionCommand("GROUP1.2");
		separPuntoComaRadio.addActionListener(radioActionListener);
		//Activamos por defecto el boton.
		separPuntoComaRadio.setSelected(true);
		
		
		//Crea y asocia el listener 1 al boton 3.
		separOtrosRadio = new JRadioButton(Language.get("IDS_10197"));
		separOtrosRadio.setActionCommand("GROUP1.OTHERS");
		separOtrosRadio.addActionListener(radioActionListener);

		//Crea un ejemplo de EditControl(Patron, controles...).
		EditControl separOtrosControl = new EditControl();
		// Exactly one character: the length limit and the pattern "^.$" both require a single
		// character.
		separOtrosControl.setLimitText(1);
		separOtrosControl.setType("TEXT");
		separOtrosControl.setPatron("^.$");
		separOtrosControl.setMensajeError(Language.get("IDS_10200"));
		
		//Crea un JEditControl con el ejemplo previo de EditControl.
		separOtrosText = new JEditControl();
		separOtrosText.setControl(separOtrosControl);
		separOtrosText.getActiveControl().addKeyListener(this.textKeyListener);

		
		//Crea y asocia un nuevo JEditControl al separador de decimales.
		EditControl separDecOtrosControl = new EditControl();
		separDecOtrosControl.setLimitText(1);
		separDecOtrosControl.setType("TEXT");
		separDecOtrosControl.setPatron("^.$");
		separDecOtrosControl.setMensajeError(Language.get("IDS_10200"));
		
		separDecOtrosText = new JEditControl();
		separDecOtrosText.setControl(separDecOtrosControl);
		separDecOtrosText.getActiveControl().addKeyListener(this.textKeyListener);
		
		// Hidden until the matching "others" radio is chosen; while hidden it is left out of
		// validation.
		separOtrosText.setVisible(false);
		separDecOtrosText.setVisible(false);
		
		/**
		 * Acomodamos los Radio Buttons al panel de separaciones decimales.
		 */
		//Boton 1 y el listener asociado
		separDecComaRadio = new JRadioButton(Language.get("IDS_10194"));
		separDecComaRadio.setActionCommand("GROUP2.1");
		separDecComaRadio.addActionListener(radioActionListener);
		//Activamos
		separDecComaRadio.setSelected(true);

		//Boton 2 y el listener asociado
		separDecPuntoRadio = new JRadioButton(Language.get("IDS_10196"));
		separDecPuntoRadio.setActionCommand("GROUP2.2");
		separDecPuntoRadio.addActionListener(radioActionListener);
		//No activamos
		 
		//Boton 3 y su listener asociado.
		separDecOtrosRadio = new JRadioButton(Language.get("IDS_10197"));
		separDecOtrosRadio.setActionCommand("GROUP2.OTHERS");
		separDecOtrosRadio.addActionListener(radioActionListener);
		
		/**
		 * Agrupamos todos los ButonGroup (Botones de radio).
		 */
		//Los añadimos al primer ButtonGroup que engloba los tipos de archivo.
		csvTxtButtonGroup = new ButtonGroup();
		csvTxtButtonGroup.add(this.csvFileRadio);
		csvTxtButtonGroup.add(this.txtFileRadio);
		//Los añadimos al segundo ButtonGroup que contiene todos los separadores.
		this.separButtonGroup = new ButtonGroup();
		this.separButtonGroup.add(this.separComaRadio);
		this.separButtonGroup.add(this.separPuntoComaRadio);
		this.separButtonGroup.add(this.separOtrosRadio);
		//Los añadimos al tercer ButtonGroup que contiene todos los separadores decimales
		this.separDecButtonGroup = new ButtonGroup();
		this.separDecButtonGroup.add(this.separDecComaRadio);
		this.separDecButtonGroup.add(this.separDecPuntoRadio);
		this.separDecButtonGroup.add(this.separDecOtrosRadio);
		
		/**
		 * Creamos los componentes del panel de <b>intervalos temporales.</b>
		 */
		beginDateEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_DATE_FORMAT));
		beginDateEdit.setPreferredSize(new Dimension(80, 20));
		beginHourEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_HOUR_FORMAT));
		beginHourEdit.setPreferredSize(new Dimension(80, 20));
		endDateEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_DATE_FORMAT));
		endDateEdit.setPreferredSize(new Dimension(80, 20));
		endHourEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_HOUR_FORMAT));
		endHourEdit.setPreferredSize(new Dimension(80, 20));
		
		beginDateEdit.addKeyListener(this.textKeyListener);
		endDateEdit.addKeyListener(this.textKeyListener);
		
		beginHourEdit.addKeyListener(this.textKeyListener);
		endHourEdit.addKeyListener(this.textKeyListener);

		// The hours are preset so that only the empty dates keep the 18-character check failing
		// until dates are entered.
		beginHourEdit.setText("00:00:00");
		endHourEdit.setText("00:00:00");

		Integer[] periodValues = RequestParameters.getGroupByValues();
		
		periodCombo = new JComboBox(periodValues);
		periodCombo.setRenderer(new ComboBoxRenderer());
		periodCombo.setPreferredSize(new Dimension(150, 20));

		// One icon instance is shared by both date buttons.
		ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/images/calendar.gif"));
		dateFromButton = new JButton(icon);
		dateFromButton.setActionCommand("DATE.FROM");
		dateFromButton.addActionListener(this);
		
		dateToButton = new JButton(icon);
		dateToButton.setActionCommand("DATE.TO");
		dateToButton.addActionListener(this);
		
		String[] dateIntervalValues = {
			Language.get("IDS_15193"),
			Language.get("IDS_15194"),
			Language.get("IDS_15195"),
			Language.get("IDS_15196")
		};
		dateIntervalCombo = new JComboBox(dateIntervalValues);
		dateIntervalCombo.setPreferredSize(new Dimension(150, 20));
		dateIntervalCombo.addItemListener(this);

		dateNoSplitCheck = new JCheckBox(Language.get("IDS_39602"));
		dateNoSplitCheck.setSelected(true);
		
		/**
		 * Creamos los componentes del panel de <b>Aceptar/Cancelar.</b>
		 */
		icon = new ImageIcon(this.getClass().getResource("/resources/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// Starts disabled, and checkValidations is what enables it. As the default button, Enter
		// does nothing until the dates pass.
		okButton.setEnabled(false);
		
		icon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		//More properties...
		getRootPane().setDefaultButton(okButton);
		
		//Escape Accion
		KeyStroke escapeKey = KeyStroke.getKeyStroke("ESCAPE");
		// Escape hides and disposes without touching accept or cancel. Both keep their prior
		// values, false for a fresh dialog.
		Action escapeAction = new AbstractAction(){
			public void actionPerformed(ActionEvent e){
				ExportDialog.this.setVisible(false);
				ExportDialog.this.dispose();
			}
		};
		
		javax.swing.JRootPane rootPane =this.getRootPane();
		// WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child has focus.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", escapeAction);
	}

	/**
	 * Creamos cada por uno de los paneles de Exportar.
	 *
	 */
	private void initPanels() {
		/**
		 * Creamos el panel de <b>separadores.</b>
		 */
		this.initFilesPropertiesPanel();
		
		/**
		 * Creamos el panel de <b>intervalo de tiempo.</b>
		 */
		this.initIntervalPanel();
		
		/**
		 * Creamos el panel de botones <b>Aceptar/Cancelar</b>
		 */
		this.initButtonsPanel();
		
		// Each addSize entry pairs with the component added at the same position, so sizes and add
		// calls must stay in step. Here there are seven of each.
		XCLayout layout = new XCLayout(false); //false = Vertical, true = Hotizontal.
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-1);
		// The interval panel gets a fixed height taken from its own computed size.
		layout.addSize(-Utils_2.getPanelHeight(this.intervalPanel));
		layout.addSize(-1);
		// Converts the button height from pixels to millimetres at 25.4 mm per inch; the cast
		// truncates. For example, 24 px at 96 dpi gives 6.
		layout.addSize(- (int) (25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		
		JPanel main = new JPanel(layout);
		main.add(new JPanel());
		main.add(contentPanel);
		main.add(new JPanel());
		main.add(intervalPanel);
		main.add(new JPanel());
		main.add(okcancel);
		main.add(new JPanel());
		
		//Agrega todos los JPanels creados.
		layout = new XCLayout(true);
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-1);
		this.getContentPane().setLayout(layout);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(main);
		this.getContentPane().add(new JPanel());
	}
	
	/**
	 * Crea el panel de propiedades de archivo, separadores y formato de fecha.
	 * 
	 */
	private void initFilesPropertiesPanel() {
		JPanel formatPanel = null;
		JPanel separPanel = null;
		JPanel separDecPanel = null;
		JPanel separationsPanel = null;
		
		//Definimos el panel de las propiedades de archivo.
		formatPanel = new JPanel();
		formatPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Language.get("IDS_10215")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		
		XCLayout layout = new XCLayout(false);
		layout.addSize(-1);
		// Same pixel-to-millimetre conversion per row; a 23 px radio at 96 dpi gives 6.
		layout.addSize(- (int) (25.4 * this.csvFileRadio.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(- (int) (25.4 * this.txtFileRadio.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(- (int) (25.4 * this.byteOrderMarkCheck.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);

		formatPanel.setLayout(layout);
		formatPanel.add(new JPanel());
		formatPanel.add(csvFileRadio);
		formatPanel.add(new JPanel());
		formatPanel.add(txtFileRadio);
		formatPanel.add(new JPanel());
		formatPanel.add(byteOrderMarkCheck);
		formatPanel.add(new JPanel());
		
		//Definimos el panel de separadores.
		separPanel = new JPanel();
		separPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Language.get("IDS_10190")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		layout = new XCLayout(false);
		
		JPanel separOtrosPanel = new JPanel();
		layout = new XCLayout(true);
		layout.addSize(100);
		layout.addSize(-3);
		// 50.8 is twice 25.4, so this reserves twice the text control's width in millimetres. A 20
		// px control at 96 dpi gives 10.
		layout.addSize(-(int) (50.8 * this.separOtrosText.getActiveControl().getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		separOtrosPanel.setLayout(layout);
		separOtrosPanel.add(this.separOtrosRadio);
		separOtrosPanel.add(new JPanel());
		separOtrosPanel.add(this.separOtrosText);
		
		layout = new XCLayout(false);
		layout.addSize(-1);
		layout.addSize(- (int) (25.4 * separComaRadio.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(- (int) (25.4 * separPuntoComaRadio.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(- (int) (25.4 * this.separOtrosText.getActiveControl().getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		separPanel.setLayout(layout);
		separPanel.add(new JPanel());
		separPanel.add(this.separComaRadio);
		separPanel.add(new JPanel());
		separPanel.add(this.separPuntoComaRadio);
		separPanel.add(new JPanel());
		separPanel.add(separOtrosPanel);
		separPanel.add(new JPanel());
		
		//Definimos el panel de separadores decimales.
		separDecPanel = new JPanel();
		separDecPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Language.get("IDS_10192")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		layout = new XCLayout(false);
		
		JPanel separDecOtrosPanel = new JPanel();
		layout = new XCLayout(true);
		layout.addSize(100);
		layout.addSize(-3);
		layout.addSize(-(int) (50.8 * this.separDecOtrosText.getActiveControl().getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		separDecOtrosPanel.setLayout(layout);
		separDecOtrosPanel.add(this.separDecOtrosRadio);
		separDecOtrosPanel.add(new JPanel());
		separDecOtrosPanel.add(this.separDecOtrosText);
		
		layout = new XCLayout(false);
		layout.addSize(-1);
		layout.addSize(- (int) (25.4 * separDecComaRadio.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(- (int) (25.4 * separDecPuntoRadio.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(- (int) (25.4 * this.separDecOtrosText.getActiveControl().getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		separDecPanel.setLayout(layout);
		
		separDecPanel.add(new JPanel());
		separDecPanel.add(this.separDecComaRadio);
		separDecPanel.add(new JPanel());
		separDecPanel.add(this.separDecPuntoRadio);
		separDecPanel.add(new JPanel());
		separDecPanel.add(separDecOtrosPanel);
		separDecPanel.add(new JPanel());
		
		//Definimos el panel con los elementos anteriores.
		separationsPanel = new JPanel();
		layout = new XCLayout(true);
		layout.addSize(-1);
		layout.addSize(50);
		layout.addSize(-1);
		layout.addSize(50);
		layout.addSize(-1);
		separationsPanel.setLayout(layout);
		
		separationsPanel.add(new JPanel());
		separationsPanel.add(separPanel);
		separationsPanel.add(new JPanel());
		separationsPanel.add(separDecPanel);
		separationsPanel.add(new JPanel());
		
		dateFormatPanel = new JPanel();
		dateFormatPanel.setBorder(BorderFactory.createTitledBorder(
				Language.get("IDS_32428")));
		layout = new XCLayout(true);
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-1);
		dateFormatPanel.setLayout(layout);
		dateFormatPanel.add(new JPanel());
		dateFormatPanel.add(this.dateNoSplitCheck);
		dateFormatPanel.add(new JPanel());		

		//Definimos el panel principal con los controles anteriormente definidos.
		contentPanel = new JPanel();
		layout = new XCLayout(false);
		layout.addSize(-1);
		layout.addSize(40);
		layout.addSize(-1);
		layout.addSize(40);
		layout.addSize(-1);
		layout.addSize(20);
		layout.addSize(-1);
		
		contentPanel.setLayout(layout);
		contentPanel.add(new JPanel());
		contentPanel.add(formatPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(separationsPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(dateFormatPanel);
		contentPanel.add(new JPanel());
	}

	private void initIntervalPanel() {
		
	//Definimos todas las labels que contendran el texto de la ventana.
	JLabel lblIntervalo, lblPeriodo, lblInicio, lblH1, lblFin, lblH2;
	JPanel p1, p2, panelInicio, panelFin;
	
	lblIntervalo = lblPeriodo = lblInicio = lblH1 = lblFin = lblH2  = null;
	lblIntervalo = new JLabel(Language.get("IDS_10077") + " :");
	lblPeriodo = new JLabel(Language.get("IDS_00232") + " :");
	
	lblInicio = new JLabel(Language.get("IDS_32531") + " :");
	lblH1 =  new JLabel(Language.get("IDS_15190") + " :");
	lblFin = new JLabel(Language.get("IDS_32532") + " :");
	lblH2 = new JLabel(Language.get("IDS_15191") + " :");
	
	//Creamos el layout.
	
	p1 = new JPanel();
	p1.setLayout(new XCLayout(true));
	((XCLayout)p1.getLayout()).addSize(-Utils_2.getComponentWidth(lblPeriodo));
	((XCLayout)p1.getLayout()).addSize(-1);
	((XCLayout)p1.getLayout()).addSize(-Utils_2.getComponentWidth(this.periodCombo));
	((XCLayout)p1.getLayout()).addSize(-1);
	p1.add(lblPeriodo);
	p1.add(new JPanel());
	p1.add(this.periodCombo);
	p1.add(new JPanel());
	
	p2 = new JPanel();
	p2.setLayout(new XCLayout(true));
	((XCLayout)p2.getLayout()).addSize(-Utils_2.getComponentWidth(lblIntervalo));
	((XCLayout)p2.getLayout()).addSize(-1);
	((XCLayout)p2.getLayout()).addSize(-Utils_2.getComponentWidth(this.dateIntervalCombo));
	((XCLayout)p2.getLayout()).addSize(-1);
	p2.add(lblIntervalo);
	p2.add(new JPanel());
	p2.add(this.dateIntervalCombo);
	p2.add(new JPanel());
	
	panelInicio = new JPanel();
	// Both date rows use the wider of each label pair, so the edits in the two rows line up.
	panelInicio.setLayout(new XCLayout(true));
	((XCLayout)panelInicio.getLayout()).addSize(-10);
	((XCLayout)panelInicio.getLayout()).addSize(-Math.max(Utils_2.getComponentWidth(lblInicio), Utils_2.getComponentWidth(lblFin)));
	((XCLayout)panelInicio.getLayout()).addSize(-1);
	((XCLayout)panelInicio.getLayout()).addSize(-Utils_2.getComponentWidth(this.beginDateEdit));
	((XCLayout)panelInicio.getLayout()).addSize(-1);
	((XCLayout)panelInicio.getLayout()).addSize(-Utils_2.getComponentWidth(this.dateFromButton));
	((XCLayout)panelInicio.getLayout()).addSize(-3);
	((XCLayout)panelInicio.getLayout()).addSize(-Math.max(Utils_2.getComponentWidth(lblH1), Utils_2.getComponentWidth(lblH2)));
	((XCLayout)panelInicio.getLayout()).addSize(-1);
	((XCLayout)panelInicio.getLayout()).addSize(-Utils_2.getComponentWidth(this.beginHourEdit));
	((XCLayout)panelInicio.getLayout()).addSize(-1);
	
	panelInicio.add(new JPanel());
	panelInicio.add(lblInicio);
	panelInicio.add(new JPanel());
	panelInicio.add(this.beginDateEdit);
	panelInicio.add(new JPanel());
	panelInicio.add(this.dateFromButton);
	panelInicio.add(new JPanel());
	panelInicio.add(lblH1);
	panelInicio.add(new JPanel());
	panelInicio.add(this.beginHourEdit);
	panelInicio.add(new JPanel());
	
	panelFin = new JPanel();
	panelFin.setLayout(new XCLayout(true));
	((XCLayout)panelFin.getLayout()).addSize(-10);
	
	//Dateselection
	((XCLayout)panelFin.getLayout()).addSize(-Math.max(Utils_2.getComponentWidth(lblInicio), Utils_2.getComponentWidth(lblFin)));
	((XCLayout)panelFin.getLayout()).addSize(-1);
	((XCLayout)panelFin.getLayout()).addSize(-Utils_2.getComponentWidth(this.endDateEdit));
	((XCLayout)panelFin.getLayout()).addSize(-1);		
	((XCLayout)panelFin.getLayout()).addSize(-Utils_2.getComponentWidth(this.dateToButton));	
	
	//Hourselection
	((XCLayout)panelFin.getLayout()).addSize(-3);
	((XCLayout)panelFin.getLayout()).addSize(-Math.max(Utils_2.getComponentWidth(lblH1), Utils_2.getComponentWidth(lblH2)));
	((XCLayout)panelFin.getLayout()).addSize(-1);
	((XCLayout)panelFin.getLayout()).addSize(-Utils_2.getComponentWidth(this.endHourEdit));	
	((XCLayout)panelFin.getLayout()).addSize(-1);
	
	panelFin.add(new JPanel());
	panelFin.add(lblFin);
	panelFin.add(new JPanel());
	panelFin.add(this.endDateEdit);
	panelFin.add(new JPanel());
	panelFin.add(this.dateToButton);
	panelFin.add(new JPanel());
	panelFin.add(lblH2);
	panelFin.add(new JPanel());
	panelFin.add(this.endHourEdit);
	panelFin.add(new JPanel());
	
	this.intervalPanel = new JPanel();
	this.intervalPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32628")));
	
	// Eleven sizes for eleven components. The leading and trailing pairs of empty panels take the
	// 50 entries around the rows.
	this.intervalPanel.setLayout(new XCLayout(false));
	((XCLayout)this.intervalPanel.getLayout()).addSize(-1);
	((XCLayout)this.intervalPanel.getLayout()).addSize(50);
	((XCLayout)this.intervalPanel.getLayout()).addSize(-Utils_2.getComponentHeight(this.periodCombo));
	((XCLayout)this.intervalPanel.getLayout()).addSize(-2);
	((XCLayout)this.intervalPanel.getLayout()).addSize(-Utils_2.getComponentHeight(p2));
	((XCLayout)this.intervalPanel.getLayout()).addSize(-1);
	((XCLayout)this.intervalPanel.getLayout()).addSize(-Utils_2.getComponentHeight(beginDateEdit));
	((XCLayout)this.intervalPanel.getLayout()).addSize(-1);
	((XCLayout)this.intervalPanel.getLayout()).addSize(-Utils_2.getComponentHeight(endDateEdit));
	((XCLayout)this.intervalPanel.getLayout()).addSize(50);
	((XCLayout)this.intervalPanel.getLayout()).addSize(-1);
	
	this.intervalPanel.add(new JPanel());
	this.intervalPanel.add(new JPanel());
	this.intervalPanel.add(p1);
	this.intervalPanel.add(new JPanel());
	this.intervalPanel.add(p2);
	this.intervalPanel.add(new JPanel());
	this.intervalPanel.add(panelInicio);
	this.intervalPanel.add(new JPanel());
	this.intervalPanel.add(panelFin);
	this.intervalPanel.add(new JPanel());
	this.intervalPanel.add(new JPanel());
	}

	/**
	 * Crea el panel de los botones Aceptar/Cancelar.
	 * 
	 */
	private void initButtonsPanel() {
		XCLayout layout = new XCLayout(true);
		layout.addSize(7);
		layout.addSize(40);
		layout.addSize(6);
		layout.addSize(40);
		layout.addSize(7);
		
		okcancel = new JPanel();
		okcancel.setOpaque(false);
		okcancel.setLayout(layout);
		okcancel.add(new JPanel());
		okcancel.add(okButton);
		okcancel.add(new JPanel());
		okcancel.add(cancelButton);
		okcancel.add(new JPanel());
		
		this.getContentPane().add(okcancel);	
	}
	
	private boolean validate(JFormattedTextField text) {
		boolean validate = true;
		try{
			// commitEdit throws ParseException when the text does not match the field's
			// SimpleDateFormat; on success it also updates the field value.
			text.commitEdit();
		}catch(ParseException e) {
			validate = false;
		}
		
		return validate;
	}
	
	
	/**
	 * Valida si los años introducidos en las fechas son valores validos.
	 * 
	 * @param c
	 * @return
	 */
	private boolean validateYears(Calendar c) {
		//Comprobación válida.
		if(c.get(Calendar.YEAR) >= DateChooser.FIRST_YEAR && c.get(Calendar.YEAR) <= DateChooser.LAST_YEAR)
			return true;
		
		// Reached for years before DateChooser.FIRST_YEAR or after DateChooser.LAST_YEAR. Both
		// bounds are inclusive and match the clamp applied before opening the date chooser.
		return false;
	}
	
	/**
	 * Valida todos los campos con sus controles para saber si el que el valor introducido es valido.
	 *
	 */
	private void checkValidations() {
		// An "others" field only blocks OK while visible. A hidden one is ignored whatever its
		// text, and the dates must always pass.
		if ((this.separOtrosText.isVisible() && !this.separOtrosText.isValidated())
				|| (this.separDecOtrosText.isVisible() && !this.separDecOtrosText.isValidated())
				|| !this.checkDatesValidation())
			this.okButton.setEnabled(false);
		else
			this.okButton.setEnabled(true);	
	}
	
	/**
	 * Valida formato de fecha de entrada
	 * @return
	 */
	private boolean checkDatesValidation() {
		
		Calendar inicioc = null;
		Calendar finc = null;
		
		// The lengths of "dd/MM/yyyy" (10) and "HH:mm:ss" (8) add up to 18, so any other total is
		// rejected before parsing. For example, "01/02/2020" plus "00:00:00" passes, but an empty
		// date plus the preset hour gives 8 and keeps OK disabled.
		if ((this.beginDateEdit.getText().length() + this.beginHourEdit.getText().length()) != 18)
			return false;
		
		if ((this.endDateEdit.getText().length() + this.endHourEdit.getText().length()) != 18 )
			return false;
		
		try {
            
            inicioc = this.getDate(this.beginDateEdit.getText(), this.beginHourEdit.getText());
            
            if (inicioc==null)
            	return false;
       
            finc = this.getDate(this.endDateEdit.getText(), this.endHourEdit.getText());
            
            if (finc==null)
            	return false;
            
            if (!validateYears(inicioc) || !validateYears(finc))
                return false;
                
            // Begin equal to end is accepted; only a begin later than the end fails.
            if(!inicioc.after(finc))
                return true;
            else
                return false;
		} catch (NumberFormatException ex) {
		} 
		
		return false;
	}

	/**
	 * GetDateString
	 * 
	 * @param fecha
	 * @return
	 */
	private Calendar getDateString(String fecha) {
		Calendar c;
		c = Calendar.getInstance(Locale.getDefault());
		
		//Formato dd/mm/yyyy.
		if(fecha != null && !"".equals(fecha) && fecha.split("/").length == 3) {
			int date = Integer.valueOf(fecha.split("/")[0]);
			// Calendar months are zero-based, so "05/03/2021" sets MONTH to 2.
			int month = Integer.valueOf(fecha.split("/")[1]) - 1;
			int year = Integer.valueOf(fecha.split("/")[2]);
			c.set(Calendar.DATE, date);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.YEAR, year);
		}else {
			c.setTime(new Date());
		}
		
		return c;
	}
	
	/**  
	 * Transforma el texto de una fecha en formato "dd/MM/yyyy" y de una hora en formato "HH:mm:ss"
	 * en un objeto Calendar.
	 * 
	 * @return la fecha obtenida
	 */
	private Calendar getDate(String sdate, String shour) {
		Calendar c = null;
		Locale locale = null;
		
        // The calendar locale follows Circontrol.currentLanguage when set, otherwise the JVM
        // default.
        if ( Circontrol.currentLanguage == null )
        	locale = Locale.getDefault();
        else
        	locale = new Locale(Circontrol.currentLanguage);
        
        //Obtenemos la fecha de salida.
        sdate = sdate != null ? sdate.replaceAll("\\/", "") : "";
        // Both separators are stripped so the two parts join into "ddMMyyyyHHmmss". For example,
        // "05/03/2021" and "14:30:00" become "05032021143000". A null part counts as empty.
        shour = shour != null ? shour.replaceAll("\\:", "") : "";
        // Se obtiene de las 2 partes un string en formato "ddMMyyyyHHmmss"
        Date date = Utils_2.getDate(sdate + shour);
        // Lo transformamos en fecha
        c = new GregorianCalendar(locale);
        c.setTime(date);
        
        return c;
	}
	
	private void initDates(Date begin, Date end) {
		String sDateFrom = null;
		String sDateTo = null;
		String sHourFrom = null;
		String sHourTo = null;

		// If either date is null nothing is filled and no validation runs, so OK keeps its initial
		// disabled state.
		if (begin == null || end == null)
			return;
		
		sDateFrom = Utils_2.getStringDate(begin, DEFAULT_DATE_FORMAT);
		sHourFrom = Utils_2.getStringDate(begin, DEFAULT_HOUR_FORMAT);
		sDateTo = Utils_2.getStringDate(end, DEFAULT_DATE_FORMAT);
		sHourTo = Utils_2.getStringDate(end, DEFAULT_HOUR_FORMAT);
	
		this.beginDateEdit.setText(sDateFrom);
		this.beginHourEdit.setText(sHourFrom);
		this.endDateEdit.setText(sDateTo);
		this.endHourEdit.setText(sHourTo);
	
		// Prefilled dates are checked at once so OK is enabled when they already pass.
		this.checkValidations();
	}
	
	/**
	 * Cambia las fechas en funcion del tipo seleccionado
	 * @param type
	 */
	private void changeDates(int type){
		// The type is the dateIntervalCombo index: 1 day, 2 week, 3 month, 0 custom. Custom leaves
		// the fields as they are but still rechecks them.
		Calendar[] dates = null;
		
		switch (type) {
		case 1:	//Dia
			dates = getDateIntervals(1, null);
			this.beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(), DEFAULT_DATE_FORMAT));
			this.endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(), DEFAULT_DATE_FORMAT));
			this.beginHourEdit.setText("00:00:00");
			this.endHourEdit.setText("00:00:00");
			break;
		case 2:	//Semana
			dates = getDateIntervals(2, null);
			this.beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(), DEFAULT_DATE_FORMAT));
			this.endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(), DEFAULT_DATE_FORMAT));
			this.beginHourEdit.setText("00:00:00");
			this.endHourEdit.setText("00:00:00");
			break;
		case 3:	//Mes
			dates = getDateIntervals(3, null);
			this.beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(), DEFAULT_DATE_FORMAT));
			this.endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(), DEFAULT_DATE_FORMAT));
			this.beginHourEdit.setText("00:00:00");
			this.endHourEdit.setText("00:00:00");
			break;
		case 0:	//Personalizado
		default:
			break;
		}
		
		checkValidations();		
	}
		
	/**
	 * Obtiene los intervalos de fechas en funcion del tipo y la fecha indicada
	 * 
	 * @param type 	Intervalo (dia, semana, mes...)
	 * @param date 	Fecha de referencia para obtener el intervalo
	 * @return Devuelve un array con 2 elementos, fecha minima y fecha maxima de los intervalos
	 */
	private Calendar[] getDateIntervals(int type, Calendar date){
		// Only day-level fields are moved; the time of day of the reference stays as it is. The
		// clones keep the reference calendar unchanged.
		Calendar from	= null;
		Calendar to		= null;
		int dayOfWeek	= 0;
		
		if (date==null)
			date = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		
		from = (Calendar)date.clone();
		to = (Calendar)date.clone();
		
		//If type=week, get the first day of the week and the last
		if (type==2){//Semana
			// Walks back to the most recent Sunday (no move if today is Sunday), then on to the
			// Monday six days before it. For a Wednesday the 10th this reaches Sunday the 7th and
			// then Monday the 1st. DAY_OF_WEEK is used, so the locale's first day of the week has
			// no effect.
			dayOfWeek = from.get(Calendar.DAY_OF_WEEK);
			while (dayOfWeek != Calendar.SUNDAY){
				from.add(Calendar.DATE, -1);
				dayOfWeek = from.get(Calendar.DAY_OF_WEEK);
			}
			while (dayOfWeek != Calendar.MONDAY){
				from.add(Calendar.DATE, -1);
				dayOfWeek = from.get(Calendar.DAY_OF_WEEK);
			}
	
			// The end goes back to the same Sunday and then forward one day. Wednesday the 10th
			// gives Monday the 8th, so with hours at 00:00:00 the range covers the full previous
			// Monday to Sunday.
			dayOfWeek = to.get(Calendar.DAY_OF_WEEK);
			while (dayOfWeek != Calendar.SUNDAY){
				to.add(Calendar.DATE, -1);
				dayOfWeek = to.get(Calendar.DAY_OF_WEEK);
			}
			to.add(Calendar.DATE, 1);
		}else if (type==3){//Mes
			// The day is set to 1 before going back a month, so the start is always the first of
			// the previous month. For 15 March this gives 1 February to 1 March.
			from.set(Calendar.DATE, 1);
			from.add(Calendar.MONTH, -1);
			to.set(Calendar.DATE, 1);
		}else if (type==1){//Dia
			// The day range runs from yesterday to today. Only the date part is shown and both
			// hours are reset to 00:00:00, so it covers yesterday exactly.
			from.add(Calendar.DATE, -1);
		}
		
		return new Calendar[] {from, to};
		
	}
	
	public void itemStateChanged(ItemEvent e) {
		boolean status;
		if (e.getSource() != dateIntervalCombo)
			return;
		
		// Only index 0 (custom) allows editing the dates and using the pickers. Indexes 1 to 3
		// match the cases in changeDates. A JComboBox sends an item event for both the deselected
		// and the selected item, but both calls read the same selected index.
		status = dateIntervalCombo.getSelectedIndex()==0;
		this.beginDateEdit.setEditable(status);
		this.beginHourEdit.setEditable(status);
		this.endDateEdit.setEditable(status);
		this.endHourEdit.setEditable(status);
		this.dateFromButton.setEnabled(status);
		this.dateToButton.setEnabled(status);
		
		this.changeDates(dateIntervalCombo.getSelectedIndex());
	}	
	
	/**
	 * actionPerformed:
	 * Selectores de fecha, Aceptar y Cancelar.
	 */
	public void actionPerformed(ActionEvent e) {
		/**
		 * 		Datepickers.
		 */
		if("DATE.FROM".equals(e.getActionCommand())) {
			// Stays the current date and time when the field text does not parse with the date
			// format.
			Calendar c = GregorianCalendar.getInstance();
			//Limitamos el año al rango admitido por el selector.
			if (this.validate(this.beginDateEdit)) {
				// Only day, month and year are taken from the text; the time of day remains the
				// current one.
				c = getDateString(this.beginDateEdit.getText());
				if (c.get(Calendar.YEAR) < DateChooser.FIRST_YEAR)
					c.set(Calendar.YEAR, DateChooser.FIRST_YEAR);
				else if (c.get(Calendar.YEAR) > DateChooser.LAST_YEAR)
					c.set(Calendar.YEAR, DateChooser.LAST_YEAR);
			}
			Point p = ((JButton)e.getSource()).getLocationOnScreen();
			DateChooser chooser = new DateChooser(this, Language.get("IDS_10072"));
			chooser.pack();
			chooser.setResizable(false);
			// pack has already run, so the chooser's height is known and it can be placed directly
			// above the button.
			chooser.setLocation(p.x, p.y - chooser.getSize().height);
			chooser.select(c.getTime());
			chooser.setVisible(true);
			// okSelected is read as soon as setVisible returns. Cancelling the chooser leaves the
			// field unchanged.
			if (chooser.okSelected) {
				this.beginDateEdit.setText(Utils_2.getStringDate(chooser.getDate().getTime(), DEFAULT_DATE_FORMAT));
				this.checkValidations();
			}
		}else if ("DATE.TO".equals(e.getActionCommand())) {
			Calendar c = GregorianCalendar.getInstance();
			//Limitamos el año al rango admitido por el selector.
			if (this.validate(this.endDateEdit)) {
				c = getDateString(this.endDateEdit.getText());
				if (c.get(Calendar.YEAR) < DateChooser.FIRST_YEAR)
					c.set(Calendar.YEAR, DateChooser.FIRST_YEAR);
				else if (c.get(Calendar.YEAR) > DateChooser.LAST_YEAR)
					c.set(Calendar.YEAR, DateChooser.LAST_YEAR);
			}
			Point p = ((JButton)e.getSource()).getLocationOnScreen();
			DateChooser chooser = new DateChooser(this, Language.get("IDS_10072"));
			chooser.pack();
			chooser.setResizable(false);
			chooser.setLocation(p.x, p.y - chooser.getSize().height);
			chooser.select(c.getTime());
			chooser.setVisible(true);
			if (chooser.okSelected) {
				this.endDateEdit.setText(Utils_2.getStringDate(chooser.getDate().getTime(), DEFAULT_DATE_FORMAT));
				this.checkValidations();
			}
		}else if(e.getActionCommand().equals("OK")) {
			/**
			 * 		Fields.
			 */
			String sep = null;//delimiters
			// Each group starts with a selection, and a ButtonGroup does not let its selected
			// button be deselected, so getSelection returns a model here.
			ButtonModel bm = this.separButtonGroup.getSelection();
			sep = bm.getActionCommand();
			if("GROUP1.1".equals(sep))
				this.separador1 = ",";
			else if("GROUP1.2".equals(sep))
				this.separador1 = ";";
			else if("GROUP1.OTHERS".equals(sep)){
				// Returning keeps the dialog open with accept unchanged, but earlier fields may
				// already hold new values.
				if (!this.separOtrosText.isValidated())
					return;
				this.separador1 = this.separOtrosText.getActiveControl().getText();
			}

			//Seleccionamos el separador decimal.
			String sep2 = null;
			ButtonModel bm2 = this.separDecButtonGroup.getSelection();
			sep2 = bm2.getActionCommand();
			if("GROUP2.1".equals(sep2)) 
				this.separador2 = ",";
			else if("GROUP2.2".equals(sep2)) 
				this.separador2 = ".";
			else if("GROUP2.OTHERS".equals(sep2)){
				// As with the field separator, an invalid decimal "others" value leaves the dialog
				// open and separador1 already updated.
				if (!this.separDecOtrosText.isValidated())
					return;
				this.separador2 = this.separDecOtrosText.getActiveControl().getText();
			}

			//Obtenemos las fechas de inicio y fin...
			Calendar c = getDate(this.beginDateEdit.getText(), this.beginHourEdit.getText());
			// A null calendar leaves the previous date in place rather than clearing it.
			if (c!=null)
				this.beginDate = c.getTime();
			c = getDate(this.endDateEdit.getText(), this.endHourEdit.getText());
			if (c!=null)
				this.endDate = c.getTime();
			
			// The combo holds the Integer values from getGroupByValues, so the cast matches what
			// was loaded.
			this.period = (Integer)this.periodCombo.getSelectedItem();
			// BOM is read only on OK, while isCsv is updated live by the radio listener.
			this.isBom = this.byteOrderMarkCheck.isSelected();

			//Aceptado y escondemos la ventana.
			this.accept = true;     //Aceptado.
			this.cancel = false;    //Cancelado.
			// OK only hides; the dialog is modal, so the caller resumes here and reads the
			// getters. Only Cancel and Escape dispose.
			this.setVisible(false); //Ocultamos la ventana.
		} else if(e.getActionCommand().equals("CANCEL")) {
			//Cancelado y escondemos la ventana.
			this.accept = false;
			this.cancel = true;
			this.setVisible(false);
			this.dispose();
		}
	}

	
	/**
	 * Gets & Sets Methods.
	 */
	
	/**
	 * @return true si se ha aceptado
	 */
	public boolean isAccept() {
		// True only after OK. Escape leaves it unchanged.
		return accept;
	}

	/**
	 * @param accept indica si se ha aceptado
	 */
	public void setAccept(boolean accept) {
		this.accept = accept;
	}
	
	/**
	 * @return true si se ha cancelado
	 */
	public boolean isCancel() {
		// True only after Cancel. Escape leaves it unchanged.
		return cancel;
	}

	/**
	 * @param cancel indica si se ha cancelado
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	
	public boolean isCsv() {
		return isCsv;
	}

	public boolean isBom() {
		return isBom;
	}

	public boolean isSplitDates() {
		// The checkbox marks "no split", so the result is its inverse; it is selected by default.
		return !this.dateNoSplitCheck.isSelected();
	}

	/**
	 * @return the separador1
	 */
	public String getSeparador1() {
		return separador1;
	}

	/**
	 * @param separador1 the separador1 to set
	 */
	public void setSeparador1(String separador1) {
		this.separador1 = separador1;
	}

	/**
	 * @return the separador2
	 */
	public String getSeparador2() {
		return separador2;
	}

	/**
	 * @param separador2 the separador2 to set
	 */
	public void setSeparador2(String separador2) {
		this.separador2 = separador2;
	}

	/**
	 * @return the beginDate
	 */
	public Date getBeginDate() {
		return this.beginDate;
	}

	public void setBeginDate(Date date) {
		this.beginDate = date;
	}
	
	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date date) {
		this.endDate = date;
	}	
	
	/**
	 * @return the period
	 */
	public int getPeriod() {
		return period;
	}

	/**
	 * @param period the period to set
	 */
	public void setPeriod(int period) {
		this.period = period;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Private class
	//

	private class ComboBoxRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = -7658133097471085295L;
		
		private String[] names = null;
			
	    public ComboBoxRenderer() {
	        setOpaque(true);
	        setHorizontalAlignment(LEFT);
	        setVerticalAlignment(CENTER);
	        // Loaded once; the names must line up with the Integer values the combo holds.
	        names = RequestParameters.getGroupByNames();
	    }

	    /*
	     * Muestra el nombre correspondiente al valor de agrupacion.
	     */
	    public Component getListCellRendererComponent(
	                                       JList list,
	                                       Object value,
	                                       int index,
	                                       boolean isSelected,
	                                       boolean cellHasFocus) {
	        if (isSelected) {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	        } else {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	        }

	        // The names array is indexed by the Integer value itself, not by the list position.
	        // Every value from getGroupByValues must therefore be a valid index into
	        // getGroupByNames: value 3 shows names[3].
	        setText(names[((Integer)value).intValue()]);

	        return this;
	    }
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Listeners
	//
			
	ActionListener radioActionListener = new ActionListener() {		
		// Being a field initializer, this listener exists before initComponents attaches it to the
		// radio buttons.
		public void actionPerformed(ActionEvent event) {
			
			if (event.getActionCommand().indexOf("GROUP1.")==0){
				if ("GROUP1.OTHERS".equals(event.getActionCommand())) 
					ExportDialog.this.separOtrosText.setVisible(true);
				else
					ExportDialog.this.separOtrosText.setVisible(false);
			}else if (event.getActionCommand().indexOf("GROUP2.")==0){
				if ("GROUP2.OTHERS".equals(event.getActionCommand())) 
					ExportDialog.this.separDecOtrosText.setVisible(true);
				else
					ExportDialog.this.separDecOtrosText.setVisible(false);
			}

			// CSV forces ";" as the field separator and disables both groups. This branch is
			// checked separately from the GROUP1/GROUP2 chain, because a GROUP4 command matches
			// neither prefix there.
			if (event.getActionCommand().indexOf("GROUP4.1")==0){
				/* Seleccion de formato CSV	*/
				isCsv = true;

				/* Seleccion y desactivacion del separador de campos */
				separComaRadio.setSelected(false);
				// setSelected on a radio button fires no ActionEvent, so the GROUP1.2 branch above
				// never runs here. The "others" fields are hidden explicitly below instead.
				separPuntoComaRadio.setSelected(true);
				separOtrosRadio.setSelected(false);
				separComaRadio.setEnabled(false);
				separPuntoComaRadio.setEnabled(false);
				separOtrosRadio.setEnabled(false);
				separOtrosText.setVisible(false);
				
				/* Seleccion y desactivacion del separador decimal */
				if (DecimalFormatSymbols.getInstance().getDecimalSeparator() == '.') {
					separDecComaRadio.setSelected(false);
					separDecPuntoRadio.setSelected(true);
				}
				else {
					separDecComaRadio.setSelected(true);
					separDecPuntoRadio.setSelected(false);
				}
				separDecOtrosRadio.setSelected(false);
				separDecComaRadio.setEnabled(false);
				separDecPuntoRadio.setEnabled(false);
				separDecOtrosRadio.setEnabled(false);
				separDecOtrosText.setVisible(false);
			} else if (event.getActionCommand().indexOf("GROUP4.2")==0){
				/* Seleccion de formato TXT	*/
				isCsv = false;
				
				/* Activacion del separador de campos */
				separComaRadio.setEnabled(true);
				separPuntoComaRadio.setEnabled(true);
				separOtrosRadio.setEnabled(true);

				/* Activacion del separador decimal */
				separDecComaRadio.setEnabled(true);
				separDecPuntoRadio.setEnabled(true);
				separDecOtrosRadio.setEnabled(true);
			}
			
			// Hiding an "others" field removes it from checkValidations, so OK can become enabled
			// after a format or separator change.
			checkValidations();		
		}
	};
	
	//Listeners de los JEditControls.
	KeyListener textKeyListener = new KeyListener() {		
		// As an instance field initializer, this listener is set before the constructor body runs,
		// so initComponents receives it non-null.
		public void keyPressed(KeyEvent arg0) {}
		
		// keyTyped runs before the typed character reaches the document. keyReleased repeats the
		// check so the OK state reflects the updated text.
		public void keyTyped(KeyEvent e) {
			checkValidations();
		}
		
		public void keyReleased(KeyEvent arg0) {
			checkValidations();
		}
	};
}
