/*
 * Builds and runs a modal Swing dialog that edits the settings of a CVMK2 measuring device, held
 * in a CVMK2Driver. parseXmlResponse, overriding the base dialog, parses the device's XML reply
 * with a SAX handler and hands the resulting driver to initDialog. initDialog keeps two clones:
 * oldDriver as the baseline and newDriver as the copy that edits go into. It then fills every
 * control, the tariff input list and the slot buttons from the driver. Slot buttons and the
 * calendar button open sub-dialogs whose accepted results go into newDriver. On OK the fields are
 * validated and copied into newDriver, compared field by field with oldDriver to set change flags,
 * and after a confirmation the plain XML of newDriver is written with writeConfig.
 */
package SelvoVan.Dialogs.CVMK2;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import Dialogs.DateChooser;

import SelvoVan.Base.Drivers.CVMK2.CVMK2Driver;
import SelvoVan.Base.Drivers.CVMK2.Slots.AnalogDigitalSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.AnalogSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.DigitalSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.MemorySlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.Slot;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;
import SelvoVan.Parsers.DeviceCfgCVMK2SAX;
import SelvoVan.Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * One ActionListener, this dialog itself, serves every button, including the slot buttons created
 * later. It tells them apart only by their action command strings.
 */
public class CVMK2MainDialog extends BaseConfigDeviceDialog implements ActionListener {

	// Controles
	private JLabel numPerLabel;
	private JLabel modelLabel;
	private JLabel idLabel;
	private JLabel versionLabel;
	private JLabel descriptionLabel;
	private CustomJTextField puntoMedidaText;
	private CustomJTextField periodCapturaText;
	private CustomJTextField vPrimarioText;
	private CustomJTextField vSecundarioText;
	private CustomJTextField cPrimarioText;
	private CustomJTextField cnPrimarioText;
	private CustomJTextField periodoText;
	private JComboBox cSecundarioCombo;
	private JComboBox tipoVentanaCombo;
	private JComboBox tarjExpansionCombo;
	private JComboBox numTarifasCombo;
	private JRadioButton f50Check;
	private JRadioButton f60Check;
	private JRadioButton rmsCheck;
	private JRadioButton fundamentalCheck;
	private JRadioButton tempCCheck;
	private JRadioButton tempFCheck;
	private JRadioButton relojIntCheck;
	private JRadioButton entrDigitalesCheck;
	private CustomJTextField dateText;
	private CustomJTextField hourText;
	private JButton dateSelectButton;
	private JButton initContEnergiaButton;
	private JButton sincroButton;
	private JButton resetMaxButton;
	private JButton calendarioButton;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Created empty in doPanels and given its content by initSlotsPanel, which can only run once a
	 * driver with its slot list has been parsed.
	 */
	private JPanel slotsPanel;
	
	// Estado
	private boolean tariffChanged;
	/**
	 * These flags are recomputed by hasChanged on every OK and copied into newDriver, so the
	 * written configuration records which groups of settings differ from the device.
	 */
	private boolean transformationRelationChanged;
	private boolean generalChanged;
	private boolean maxDemandChanged;
	private boolean needResetVariablesValues;
	private boolean slotModified;
	
	
	// Variables
	private CVMK2Driver oldDriver;
	/**
	 * Both drivers are clones of the parsed driver, made in initDialog, and stay null until it
	 * runs with a non-null driver. oldDriver is the baseline for hasChanged and for the slot
	 * sub-dialogs, and updateDialogTariffDigitalInputValues reads its slots. newDriver receives
	 * every edit and is what gets serialised on OK.
	 */
	private CVMK2Driver newDriver;
	
	// Constantes
	private final int MIN_PERIODCAPT = 1;
	/**
	 * Each MIN/MAX pair is passed to its numeric text field as that field's limits; only the
	 * neutral current allows zero as its lower bound.
	 */
	private final int MAX_PERIODCAPT = 240;
	private final int MIN_VPRIM = 1;
	private final int MAX_VPRIM = 1000000;
	private final int MIN_VSEC = 1;
	private final int MAX_VSEC = 999;
	private final int MIN_CPRIM = 1;
	private final int MAX_CPRIM = 30000;
	private final int MIN_CNPRIM = 0;
	private final int MAX_CNPRIM = 30000;
	private final int MIN_PERIOD = 1;
	private final int MAX_PERIOD = 60;
	/**
	 * Upper limit for primary voltage times primary current, checked on OK. For example, 1000 ×
	 * 30000 = 30,000,000 passes, while 2000 × 30000 = 60,000,000 is refused with a warning.
	 */
	private final float VPRIM_CPRIM_MAX = 45000000;
	
	/**
	 * Used only by the constructor, which centres the dialog on screen at this size.
	 */
	public static final int DEFAULT_WIDTH = 850;
	public static final int DEFAULT_HEIGHT = 700;
	
	/**
	 * Constructor parametrizado.
	 * 
	 * @param owner parent Dialog
	 * @param deviceInfo PVDeviceInfo
	 * @param parentDeviceInfo PVDeviceInfo
	 */
	public CVMK2MainDialog(Window owner, PVDeviceInfo deviceInfo, PVDeviceInfo parentDeviceInfo) {
		// Llamamos al constructor de la superclase
		super(owner, deviceInfo, parentDeviceInfo);
		
		// Comportamiento al cerrar y modalidad
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Modal, so setVisible(true) blocks the caller until the dialog is hidden or disposed.
		setModal(true);
		setProgressDialogFullMode(true);		
		
		// Init de componentes
		initComponents();
		
		// Montamos los paneles
		doPanels();
		
		// Empaquetamos
		pack();
		
		// Fijamos el tamaño del diálogo
		Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();
		int width=DEFAULT_WIDTH;
		int height=DEFAULT_HEIGHT;
		// setBounds after pack replaces the packed size. On a 1920×1080 screen this gives x =
		// (1920−850)/2 = 535 and y = (1080−700)/2 = 190.
		this.setBounds((dim.width-width)/2, (dim.height-height)/2, width, height);
	}
	
	/**
	 * Inicializa los componentes necesarios para la interfaz del diálogo.
	 */
	private void initComponents() {
		// Stays null when the IDS_34409 text is missing, and every later sAux step is then
		// skipped.
		String sAux = null;
		
		// Numero perfil
		numPerLabel = new JLabel(" ");
		// Modelo
		modelLabel = new JLabel(" ");
		// ID
		idLabel = new JLabel(" ");
		// Version
		versionLabel = new JLabel(" ");
		// Descripción
		descriptionLabel = new JLabel(" ");
		// Punto de medida
		puntoMedidaText = new CustomJTextField(10, "");
		puntoMedidaText.setShowAutoTooltip(true);
		// Período de captura
		if (Language.get("IDS_34409") != null) {
			// Each replaceFirst fills the next remaining %d, so a text holding two %d markers
			// receives 1 and then 240, in that order.
			sAux = Language.get("IDS_34409").replaceFirst("%d", String.valueOf(MIN_PERIODCAPT)).replaceFirst("%d", String.valueOf(MAX_PERIODCAPT));
		}
		// Gets the capture-period range constants and the prepared sAux text; the field is the
		// only one in this dialog that refuses an empty value.
		periodCapturaText = new CustomJTextField(5, 2, 0, MIN_PERIODCAPT, MAX_PERIODCAPT, null, sAux);
		periodCapturaText.setAllowEmptyValue(false);
		periodCapturaText.setShowAutoTooltip(true);
		// Tensión nominal primario
		if (sAux != null) {
			sAux = sAux.replaceFirst("%.0f", String.valueOf(MAX_VPRIM));
		}
		vPrimarioText = new CustomJTextField(7, 2, 0, MIN_VPRIM, MAX_VPRIM);
		vPrimarioText.setShowAutoTooltip(true);
		// Tensión nominal secundario
		if (sAux != null) {
			sAux = sAux.replaceFirst("%d", String.valueOf(MAX_VSEC));
		}
		vSecundarioText = new CustomJTextField(3, 2, 0, MIN_VSEC, MAX_VSEC);
		vSecundarioText.setShowAutoTooltip(true);
		// Corriente primario
		if (sAux != null) {
			sAux = sAux.replaceFirst("%d", String.valueOf(MIN_CPRIM)).replaceFirst("%d", String.valueOf(MAX_CPRIM));
		}
		cPrimarioText = new CustomJTextField(5, 2, 0, MIN_CPRIM, MAX_CPRIM);
		cPrimarioText.setShowAutoTooltip(true);
		// Corriente primario neutro
		if (sAux != null) {
			sAux = sAux.replaceFirst("%d", String.valueOf(MIN_CNPRIM)).replaceFirst("%d", String.valueOf(MAX_CNPRIM));
		}
		cnPrimarioText = new CustomJTextField(5, 2, 0, MIN_CNPRIM, MAX_CNPRIM);
		cnPrimarioText.setShowAutoTooltip(true);
		// Periodo
		if (sAux != null) {
			sAux.replaceFirst("%d", String.valueOf(MIN_PERIOD)).replaceFirst("%d", String.valueOf(MAX_PERIOD));
		}
		periodoText = new CustomJTextField(2, 2, 0, MIN_PERIOD, MAX_PERIOD);
		periodoText.setShowAutoTooltip(true);
		// Corriente secundario
		Integer[] cSecundarioVector = new Integer[]{1, 5};
		cSecundarioCombo = new JComboBox(cSecundarioVector);
		// Tipo de ventana
		Integer[] tipoVentanaVector = new Integer[]{CVMK2Driver.SLICING, CVMK2Driver.FIXED};
		tipoVentanaCombo = new JComboBox(tipoVentanaVector);
		tipoVentanaCombo.setRenderer(new WindowTypeListCellRenderer());
		// Tarjeta de expansión
		tarjExpansionCombo = new JComboBox();
		// Starts empty. updateDialogTariffDigitalInputValues fills it with integers encoded as
		// 1000 × (slot index + 1) + input number, and InputSyncListCellRenderer displays them.
		tarjExpansionCombo.setRenderer(new InputSyncListCellRenderer());
		// Número de tarifas
		Integer[] numTarifasVector = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
		numTarifasCombo = new JComboBox(numTarifasVector);
		// ItemListener runs on deselection as well as selection, so one change of tariff count
		// rebuilds the input list twice. The rebuild reads oldDriver, so it needs initDialog to
		// have run first.
		numTarifasCombo.addItemListener(new ItemListener() {
			
			// Handle combo selection change.
			public void itemStateChanged(java.awt.event.ItemEvent e)
			{
				updateDialogTariffDigitalInputValues();
			}
		});
		// Frecuencia nominal 50 Hz
		f50Check = new JRadioButton("50 Hz");
		// Defaults shown until initDialog applies the driver's values.
		f50Check.setSelected(Boolean.TRUE);
		// Frecuencia nominal 60 Hz
		f60Check = new JRadioButton("60 Hz");
		// Distorsión armónica RMS
		rmsCheck = new JRadioButton("RMS");
		rmsCheck.setSelected(Boolean.TRUE);
		// Distorsión armónica fundamental
		fundamentalCheck = new JRadioButton(Language.get("IDS_00816"));
		// Temperatura ºC
		tempCCheck = new JRadioButton("ºC");
		tempCCheck.setSelected(Boolean.TRUE);
		// Temperatura ºF
		tempFCheck = new JRadioButton("ºF");
		// Reloj interno
		relojIntCheck = new JRadioButton(Language.get("IDS_34178"));		
		// Entradas digitales
		entrDigitalesCheck = new JRadioButton(Language.get("IDS_00570"));
		// Se añaden al grupo los checkbox de frecuencia 50 Hz y frecuencia 60Hz
		ButtonGroup buttonGroup = new ButtonGroup();
		// Each ButtonGroup makes its pair mutually exclusive; the local variable is reused because
		// the groups need no later reference.
		buttonGroup.add(f50Check);
		buttonGroup.add(f60Check);
		// Se añaden al grupo los checkbox de distorsión RMS y fundamental
		buttonGroup = new ButtonGroup();
		buttonGroup.add(rmsCheck);
		buttonGroup.add(fundamentalCheck);
		// Se añaden al grupo los checkbox de temperatura ºC y ºF
		buttonGroup = new ButtonGroup();
		buttonGroup.add(tempCCheck);
		buttonGroup.add(tempFCheck);
		// Se añaden al grupo los checkbox de reloj interno y entrada digitales
		buttonGroup = new ButtonGroup();
		buttonGroup.add(relojIntCheck);
		buttonGroup.add(entrDigitalesCheck);		
		// Inicializar la fecha de cambio
		dateText = new CustomJTextField();
		dateText.setAllowEmptyValue(true);
		// The date cannot be typed; it is set only by updateDialogChangeDateValue or by the date
		// chooser under DATE_SELECT.
		dateText.setEditable(false);
		// Inicializar la hora de cambio
		hourText = new CustomJTextField(8,"^([0-1][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]$");
		hourText.setRequestFocusEnabled(true);
		// Starts disabled; selecting relojIntCheck at the end of this method runs
		// setEnableSyncInputs(false), which enables it.
		hourText.setEnabled(false);
		// Botón Inicialización contadores de energía
		initContEnergiaButton = new JButton(Language.get("IDS_34407"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		// actionPerformed matches INITCONT, SINCRO and RESET by prefix, and DATE_SELECT, CALENDAR,
		// OK and CANCEL by exact equality.
		initContEnergiaButton.setActionCommand("INITCONT");
		initContEnergiaButton.addActionListener(this);
		// Botón Sincronización
		sincroButton = new JButton(Language.get("IDS_32920"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/clock.png")));
		sincroButton.setActionCommand("SINCRO");
		sincroButton.addActionListener(this);
		// Botón Resetear máximos
		resetMaxButton = new JButton(Language.get("IDS_00296"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		resetMaxButton.setActionCommand("RESET");
		resetMaxButton.addActionListener(this);
		// Botón Calendario
		calendarioButton = new JButton(Language.get("IDS_32685"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png")));
		calendarioButton.setActionCommand("CALENDAR");
		calendarioButton.addActionListener(this);
		// Botón Aceptar
		okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// Botón Cancelar
		cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		// Botón Selección de fecha
		dateSelectButton = new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png")));
		dateSelectButton.setActionCommand("DATE_SELECT");
		dateSelectButton.addActionListener(this);
		// Fijar botón por defecto
		getRootPane().setDefaultButton(okButton);

		// Agregar tecla de escape
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape cancels whichever child
		// has focus.
		Action escapeAction = new AbstractAction(){

			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		// Al pulsar el RadioButton reloj Interno se deshabilitan las entradas de sincronizacion
		relojIntCheck.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setEnableSyncInputs(entrDigitalesCheck.isSelected());
			}
		});
		// Al pulsar el RadioButton entradas digitales se habilitan las entradas de sincronizacion y se deshabilita cambio de fecha
		entrDigitalesCheck.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setEnableSyncInputs(entrDigitalesCheck.isSelected());
			}
		});
		
		// Selected only after both listeners are attached, so the first call to
		// setEnableSyncInputs(false) starts the dialog with the date controls enabled and the
		// expansion-card combo disabled.
		relojIntCheck.setSelected(true);
	}
			
	/**
	 * Crea y añade los paneles correspondientes al diálogo.
	 */
	private void doPanels() {
		// Each XCLayout here receives one addSize call per child, in the order the children are
		// added; blank JPanels fill the MAXSIZE slots between the real panels. Adding or removing
		// a child without its matching size shifts every later position.
		JPanel innerPanel = null;
		
		// Panel información (No modificable)
		JPanel infoPanel = getInfoPanel();
		// Panel datos dispositivo
		JPanel devicePanel = getDevicePanel();
		// Panel transf relacion (primario)
		JPanel transRelPanel = getTransRelPanel();		
		// Panel máximas demandas
		JPanel maximPanel = getMaximPanel();
		// Panel cálculo frecuencia nominal
		JPanel nomFrequencyPanel = getNomFrequencyPanel();
		// Panel cálculo distorsión
		JPanel distCalcPanel = getDistCalcPanel();
		// Panel Temperatura Unidad
		JPanel temperPanel = getTemperPanel();
		// Tarifas
		JPanel tariffsPanel = getTariffsPanel();
		// Slots
		slotsPanel = new JPanel(new BorderLayout());
		
		// Info + Dispositivo
		JPanel topPanel = new JPanel();
		// The numeric sizes of each layout add up to 100, here 60 + 40, with the MAXSIZE slot
		// between them.
		XCLayout xlTop = new XCLayout(true);
		xlTop.addSize(60.0);
		xlTop.addSize(XCLayout.MAXSIZE);
		xlTop.addSize(40.0);
		topPanel.setLayout(xlTop);
		topPanel.add(infoPanel);
		topPanel.add(new JPanel());
		topPanel.add(devicePanel);
		// Transf rel + Máximas
		JPanel middleMaxPanel = new JPanel();
		XCLayout xlMiddleMax = new XCLayout(true);
		xlMiddleMax.addSize(60.0);
		xlMiddleMax.addSize(XCLayout.MAXSIZE);
		xlMiddleMax.addSize(40.0);
		middleMaxPanel.setLayout(xlMiddleMax);
		middleMaxPanel.add(transRelPanel);
		middleMaxPanel.add(new JPanel());
		middleMaxPanel.add(maximPanel);		
		// Frecuencia Nom + Distorsion + Temperatura
		JPanel middleFreqPanel = new JPanel();
		XCLayout xlMiddleFreq = new XCLayout(true);
		xlMiddleFreq.addSize(33.0);
		xlMiddleFreq.addSize(XCLayout.MAXSIZE);
		xlMiddleFreq.addSize(33.0);
		xlMiddleFreq.addSize(XCLayout.MAXSIZE);
		xlMiddleFreq.addSize(34.0);
		middleFreqPanel.setLayout(xlMiddleFreq);
		middleFreqPanel.add(nomFrequencyPanel);
		middleFreqPanel.add(new JPanel());
		middleFreqPanel.add(distCalcPanel);
		middleFreqPanel.add(new JPanel());
		middleFreqPanel.add(temperPanel);
		
		// Four rows sized 35 + 25 + 15 + 25 = 100, separated by three MAXSIZE gaps.
		JPanel allPanel = new JPanel();
		XCLayout xl = new XCLayout(false);
		xl.addSize(35.0);
		xl.addSize(XCLayout.MAXSIZE);
		xl.addSize(25.0);
		xl.addSize(XCLayout.MAXSIZE);
		xl.addSize(15.0);
		xl.addSize(XCLayout.MAXSIZE);
		xl.addSize(25.0);
		allPanel.setLayout(xl);
		allPanel.add(topPanel);
		allPanel.add(new JPanel());
		allPanel.add(middleMaxPanel);
		allPanel.add(new JPanel());
		allPanel.add(middleFreqPanel);
		allPanel.add(new JPanel());
		allPanel.add(tariffsPanel);
				
		// Splits the area 80/20 between the settings panels and the slot buttons.
		innerPanel = new JPanel();
		XCLayout xl_ = new XCLayout(true);
		xl_.addSize(XCLayout.MAXSIZE);
		xl_.addSize(80.0);
		xl_.addSize(XCLayout.MAXSIZE);
		xl_.addSize(20.0);
		xl_.addSize(XCLayout.MAXSIZE);
		innerPanel.setLayout(xl_);
		innerPanel.add(new JPanel());
		innerPanel.add(allPanel);
		innerPanel.add(new JPanel());
		innerPanel.add(slotsPanel);
		innerPanel.add(new JPanel());

		// Panel inferior con los botones
		JPanel bottomPanel = new JPanel();
		XCLayout xl_2 = new XCLayout(true);
		// Negative sizes throughout this file are negated pixel measurements or small constants,
		// here −10 at both ends around two 50-sized buttons.
		xl_2.addSize(-10.0);
		xl_2.addSize(50.0);
		xl_2.addSize(XCLayout.MAXSIZE);
		xl_2.addSize(50.0);
		xl_2.addSize(-10.0);
		bottomPanel.setLayout(xl_2);
		bottomPanel.add(new JPanel());
		bottomPanel.add(okButton);
		bottomPanel.add(new JPanel());
		bottomPanel.add(cancelButton);
		bottomPanel.add(new JPanel());
		
		// Panel base general.
		xl_ = new XCLayout(false);
		xl_.addSize(XCLayout.MAXSIZE);
		xl_.addSize(100.0);
		xl_.addSize(XCLayout.MAXSIZE);
		// The button row is sized to the negated height of the OK button, so it fits exactly one
		// button tall.
		xl_.addSize(-Utils_2.getComponentHeight(okButton));
		xl_.addSize(XCLayout.MAXSIZE);
		setLayout(xl_);
		add(new JPanel());
		add(innerPanel);
		add(new JPanel());
		add(bottomPanel);
		add(new JPanel());
	}
	
	/**
	 * Crea devuelve el panel Info.
	 * 
	 * @return JPanel
	 */
	private JPanel getInfoPanel() {
		// Información
		JLabel numPerTitleLabel = new JLabel(Language.get("IDS_00283"));
		JLabel modelTitleLabel = new JLabel(Language.get("IDS_00285"));
		JLabel idTitleLabel = new JLabel(Language.get("IDS_00290"));
		JLabel versionTitleLabel = new JLabel(Language.get("IDS_00286"));
		JLabel descriptionTitleLabel = new JLabel(Language.get("IDS_00284"));
		
		// Información (izquierda)
		XCLayout xl = null;
		// Nine sizes for nine children: three title/value pairs, each followed by a 50-sized gap,
		// with a MAXSIZE tail.
		JPanel leftInfoPanel = new JPanel();
		XCLayout xlLeftInfo = new XCLayout(false);
		xlLeftInfo.addSize(-Utils_2.getComponentHeight(numPerTitleLabel));
		xlLeftInfo.addSize(-Utils_2.getComponentHeight(numPerLabel));
		xlLeftInfo.addSize(50.0);
		xlLeftInfo.addSize(-Utils_2.getComponentHeight(idTitleLabel));
		xlLeftInfo.addSize(-Utils_2.getComponentHeight(idLabel));
		xlLeftInfo.addSize(50.0);
		xlLeftInfo.addSize(-Utils_2.getComponentHeight(descriptionTitleLabel));
		xlLeftInfo.addSize(-Utils_2.getComponentHeight(descriptionLabel));
		xlLeftInfo.addSize(XCLayout.MAXSIZE);
		leftInfoPanel.setLayout(xlLeftInfo);
		leftInfoPanel.add(numPerTitleLabel);
		leftInfoPanel.add(numPerLabel);
		leftInfoPanel.add(new JPanel());
		leftInfoPanel.add(idTitleLabel);
		leftInfoPanel.add(idLabel);
		leftInfoPanel.add(new JPanel());
		leftInfoPanel.add(descriptionTitleLabel);
		leftInfoPanel.add(descriptionLabel);
		leftInfoPanel.add(new JPanel());
				
		// Panel Información (derecha)
		JPanel rightInfoPanel = new JPanel();
		XCLayout rightxlInfo = new XCLayout(false);
		// The right column copies the left column's sizes so rows line up side by side. It adds
		// four blank panels where the left column has the description rows, keeping nine children
		// for nine sizes.
		for (Double dSize: xlLeftInfo.getSizes()){
			rightxlInfo.addSize(dSize);
		}
		
		rightInfoPanel.setLayout(rightxlInfo);
		rightInfoPanel.add(modelTitleLabel);
		rightInfoPanel.add(modelLabel);
		rightInfoPanel.add(new JPanel());
		rightInfoPanel.add(versionTitleLabel);
		rightInfoPanel.add(versionLabel);
		rightInfoPanel.add(new JPanel());
		rightInfoPanel.add(new JPanel());
		rightInfoPanel.add(new JPanel());
		rightInfoPanel.add(new JPanel());
		
		// Información
		JPanel infoPanel = new JPanel();
		// Borde titulado
		infoPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00282")));
		// Two 50-sized columns with a MAXSIZE gap between them.
		xl = new XCLayout(true);			
		xl.addSize(50.0);
		xl.addSize(XCLayout.MAXSIZE);
		xl.addSize(50.0);
		infoPanel.setLayout(xl);
		infoPanel.add(leftInfoPanel);
		infoPanel.add(new JPanel());
		infoPanel.add(rightInfoPanel);
	
		// Devolver el panel
		
		return infoPanel;
	}

	/**
	 * Eleven sizes and eleven children: each label and field pair and each button is spaced by
	 * MAXSIZE gaps.
	 */
	private JPanel getDevicePanel(){
		// Dispositivo
		JLabel puntoMedidaTitleLabel = new JLabel(Language.get("IDS_33052"));
		JLabel periodCapturaTitleLabel = new JLabel(Language.get("IDS_00174"));
		
		JPanel devicePanel = new JPanel();
		XCLayout xlDevice = new XCLayout(false);
		xlDevice.addSize(XCLayout.MAXSIZE);
		xlDevice.addSize(-Utils_2.getComponentHeight(puntoMedidaTitleLabel));
		xlDevice.addSize(-Utils_2.getComponentHeight(puntoMedidaText));
		xlDevice.addSize(XCLayout.MAXSIZE);
		xlDevice.addSize(-Utils_2.getComponentHeight(periodCapturaTitleLabel));
		xlDevice.addSize(-Utils_2.getComponentHeight(periodCapturaText));
		xlDevice.addSize(XCLayout.MAXSIZE);
		xlDevice.addSize(-Utils_2.getComponentHeight(initContEnergiaButton));
		xlDevice.addSize(XCLayout.MAXSIZE);
		xlDevice.addSize(-Utils_2.getComponentHeight(sincroButton));
		xlDevice.addSize(XCLayout.MAXSIZE);
		devicePanel.setLayout(xlDevice);
		devicePanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00231")));
		
		devicePanel.add(new JPanel());
		devicePanel.add(puntoMedidaTitleLabel);
		devicePanel.add(puntoMedidaText);
		devicePanel.add(new JPanel());
		devicePanel.add(periodCapturaTitleLabel);
		devicePanel.add(periodCapturaText);
		devicePanel.add(new JPanel());
		devicePanel.add(initContEnergiaButton);
		devicePanel.add(new JPanel());
		devicePanel.add(sincroButton);
		devicePanel.add(new JPanel());
		
		return devicePanel;
	}
	
	/**
	 * Lays out a three-row grid, for titles, primary and secondary, in which every row uses the
	 * same size list so the columns align vertically.
	 */
	private JPanel getTransRelPanel(){
		XCLayout xl;
		
		// Transformation relation
		JLabel vPrimarioTitleLabel = new JLabel(Language.get("IDS_00288"));
		vPrimarioTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel vSecundarioTitleLabel = new JLabel(Language.get("IDS_00289"));
		vSecundarioTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		JLabel primarioTitleLabel = new JLabel(Language.get("IDS_24560"));
		JLabel secundarioTitleLabel = new JLabel(Language.get("IDS_00160"));
		JLabel neutroTitleLabel = new JLabel(Language.get("IDS_00169"));
		
		// Título
		int iTitleSize = Utils_2.getComponentHeight(vPrimarioTitleLabel);
		
		// Tamaño para todos los componentes
		int iAllSize = Math.max(Utils_2.getComponentHeight(primarioTitleLabel), Utils_2.getComponentHeight(vPrimarioText));
		
		// Panel títulos
		JPanel titlePanel = new JPanel();
		// iAllSize is the larger of a title-label height and a text-field height, so every cell
		// fits both kinds of component. The three column widths 34 + 33 + 33 add up to 100.
		XCLayout xlTitle = new XCLayout(false);
		xlTitle.addSize(-iTitleSize);
		xlTitle.addSize(34.0);
		xlTitle.addSize(-iAllSize);
		xlTitle.addSize(33.0);
		xlTitle.addSize(-iAllSize);
		xlTitle.addSize(33.0);
		xlTitle.addSize(-iAllSize);
		xlTitle.addSize(XCLayout.MAXSIZE);
		titlePanel.setLayout(xlTitle);
		// Fila de títulos
		// Espacio
		titlePanel.add(new JPanel());
		titlePanel.add(new JPanel());
		titlePanel.add(primarioTitleLabel);
		titlePanel.add(new JPanel());
		titlePanel.add(secundarioTitleLabel);
		titlePanel.add(new JPanel());
		titlePanel.add(neutroTitleLabel);
		titlePanel.add(new JPanel());
		
		// Tensión primario
		JPanel primaryPanel = new JPanel();
		XCLayout xlPrimary = new XCLayout(false);
		xlPrimary.addSize(-iTitleSize);
		xlPrimary.addSize(34.0);
		xlPrimary.addSize(-iAllSize);
		xlPrimary.addSize(33.0);
		xlPrimary.addSize(-iAllSize);
		xlPrimary.addSize(33.0);
		xlPrimary.addSize(-iAllSize);
		xlPrimary.addSize(XCLayout.MAXSIZE);		
		primaryPanel.setLayout(xlPrimary);
		primaryPanel.add(vPrimarioTitleLabel);
		primaryPanel.add(new JPanel());
		primaryPanel.add(vPrimarioText);
		primaryPanel.add(new JPanel());
		primaryPanel.add(cPrimarioText);
		primaryPanel.add(new JPanel());
		primaryPanel.add(cnPrimarioText);
		primaryPanel.add(new JPanel());
				
		// Tensión secundario
		JPanel secondaryPanel = new JPanel();
		XCLayout xlSecondary = new XCLayout(false);
		xlSecondary.addSize(-iTitleSize);
		xlSecondary.addSize(34.0);
		xlSecondary.addSize(-iAllSize);
		xlSecondary.addSize(33.0);
		xlSecondary.addSize(-iAllSize);
		xlSecondary.addSize(33.0);
		xlSecondary.addSize(-iAllSize);
		xlSecondary.addSize(XCLayout.MAXSIZE);		
		secondaryPanel.setLayout(xlSecondary);
		secondaryPanel.add(vSecundarioTitleLabel);
		secondaryPanel.add(new JPanel());
		secondaryPanel.add(vSecundarioText);
		secondaryPanel.add(new JPanel());
		secondaryPanel.add(cSecundarioCombo);
		secondaryPanel.add(new JPanel());
		// The secondary row has no neutral column, so blank panels keep eight children for the
		// eight sizes.
		secondaryPanel.add(new JPanel());
		secondaryPanel.add(new JPanel());
		
		// Panel Transf relacion
		JPanel transRelPanel = new JPanel();
		// Borde titulado
		transRelPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00287")));
		// The three rows take 33 + 33 + 34 = 100.
		xl = new XCLayout(true);			
		xl.addSize(33.0);
		xl.addSize(XCLayout.MAXSIZE);
		xl.addSize(33.0);
		xl.addSize(XCLayout.MAXSIZE);
		xl.addSize(34.0);
		transRelPanel.setLayout(xl);
		transRelPanel.add(titlePanel);
		transRelPanel.add(new JPanel());
		transRelPanel.add(primaryPanel);
		transRelPanel.add(new JPanel());
		transRelPanel.add(secondaryPanel);
	
		// Devolver el panel
		return transRelPanel;
	}

	/**
	 * Eight sizes for eight children: period label and field, window label and combo, then the
	 * reset button, each group followed by a MAXSIZE gap.
	 */
	private JPanel getMaximPanel(){
		// Máximas demandas
		JLabel periodTitleLabel = new JLabel(Language.get("IDS_00232"));
		JLabel tipoVentanaTitleLabel = new JLabel(Language.get("IDS_00172"));
		
		JPanel maximPanel = new JPanel();
		maximPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00294")));
		XCLayout xlMaxim = new XCLayout(false);
		xlMaxim.addSize(-Utils_2.getComponentHeight(periodTitleLabel));
		xlMaxim.addSize(-Utils_2.getComponentHeight(periodoText));
		xlMaxim.addSize(XCLayout.MAXSIZE);
		xlMaxim.addSize(-Utils_2.getComponentHeight(tipoVentanaTitleLabel));
		xlMaxim.addSize(-Utils_2.getComponentHeight(tipoVentanaCombo));
		xlMaxim.addSize(XCLayout.MAXSIZE);
		xlMaxim.addSize(-Utils_2.getComponentHeight(resetMaxButton));
		xlMaxim.addSize(XCLayout.MAXSIZE);
		maximPanel.setLayout(xlMaxim);
		
		maximPanel.add(periodTitleLabel);
		maximPanel.add(periodoText);
		maximPanel.add(new JPanel());
		maximPanel.add(tipoVentanaTitleLabel);
		maximPanel.add(tipoVentanaCombo);
		maximPanel.add(new JPanel());
		maximPanel.add(resetMaxButton);
		maximPanel.add(new JPanel());
		
		// Devolver el panel
		return maximPanel;
	}
	
	/**
	 * Each radio button row is sized to the button's own height, with a MAXSIZE gap after it.
	 */
	private JPanel getNomFrequencyPanel(){
		// Frecuencia nominal
		JPanel nomFrequencyPanel = new JPanel();
		nomFrequencyPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_33044")));
		XCLayout xlNomFrequency = new XCLayout(false);
		xlNomFrequency.addSize(-Utils_2.getComponentHeight(f50Check));
		xlNomFrequency.addSize(XCLayout.MAXSIZE);
		xlNomFrequency.addSize(-Utils_2.getComponentHeight(f60Check));
		xlNomFrequency.addSize(XCLayout.MAXSIZE);
		nomFrequencyPanel.setLayout(xlNomFrequency);
		nomFrequencyPanel.add(f50Check);
		nomFrequencyPanel.add(new JPanel());
		nomFrequencyPanel.add(f60Check);
		nomFrequencyPanel.add(new JPanel());
		
		// Devolver el panel
		return nomFrequencyPanel;
	}
	
	/**
	 * Laid out the same way as the frequency panel, for the RMS/fundamental pair.
	 */
	private JPanel getDistCalcPanel(){
		// Cálculo distorsión
		JPanel distCalcPanel = new JPanel();
		distCalcPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00298")));
		XCLayout xlDistCalc = new XCLayout(false);
		xlDistCalc.addSize(-Utils_2.getComponentHeight(rmsCheck));
		xlDistCalc.addSize(XCLayout.MAXSIZE);
		xlDistCalc.addSize(-Utils_2.getComponentHeight(fundamentalCheck));
		xlDistCalc.addSize(XCLayout.MAXSIZE);
		distCalcPanel.setLayout(xlDistCalc);
		distCalcPanel.add(rmsCheck);
		distCalcPanel.add(new JPanel());
		distCalcPanel.add(fundamentalCheck);
		distCalcPanel.add(new JPanel());
	
		// Devolver el panel
		return distCalcPanel;		
	}
		
	/**
	 * Laid out the same way as the frequency panel, for the °C/°F pair.
	 */
	private JPanel getTemperPanel(){
		// Temperatura Unidad
		JPanel temperPanel = new JPanel();
		temperPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32750")));
		XCLayout xlTemper = new XCLayout(false);
		xlTemper.addSize(-Utils_2.getComponentHeight(tempCCheck));
		xlTemper.addSize(XCLayout.MAXSIZE);
		xlTemper.addSize(-Utils_2.getComponentHeight(tempFCheck));
		xlTemper.addSize(XCLayout.MAXSIZE);
		temperPanel.setLayout(xlTemper);
		temperPanel.add(tempCCheck);
		temperPanel.add(new JPanel());
		temperPanel.add(tempFCheck);
		temperPanel.add(new JPanel());
		
		// Devolver el panel
		return temperPanel;		
	}
	
	/**
	 * Builds two side-by-side halves. One holds the synchronisation radios and the expansion-card
	 * combo; the other holds the tariff count, the change date and hour, and the calendar button.
	 */
	private JPanel getTariffsPanel(){
		// Tarifas
		JLabel syncTitleLabel = new JLabel(Language.get("IDS_34177"));
		JLabel tarjExpansionTitleLabel = new JLabel(Language.get("IDS_34180"));		
		JLabel numTarifasTitleLabel = new JLabel(Language.get("IDS_34179"));
		JLabel dateTitleLabel = new JLabel(Language.get("IDS_34181"));

		JPanel tariffsPanel = null;
		XCLayout xl = null;
		
		// Panel sincronización tarifas
		JPanel syncPanel = new JPanel();
		// Ten sizes and ten children. The fixed 100 after the digital-input radio spaces it from
		// the expansion-card label.
		XCLayout xlSync = new XCLayout(false);
		xlSync.addSize(-Utils_2.getComponentHeight(syncTitleLabel));
		xlSync.addSize(XCLayout.MAXSIZE);
		xlSync.addSize(-Utils_2.getComponentHeight(relojIntCheck));
		xlSync.addSize(XCLayout.MAXSIZE);
		xlSync.addSize(-Utils_2.getComponentHeight(entrDigitalesCheck));		
		xlSync.addSize(100.0);
		xlSync.addSize(-Utils_2.getComponentHeight(tarjExpansionTitleLabel));
		xlSync.addSize(XCLayout.MAXSIZE);
		xlSync.addSize(-Utils_2.getComponentHeight(tarjExpansionCombo));
		xlSync.addSize(XCLayout.MAXSIZE);
		syncPanel.setLayout(xlSync);
		syncPanel.add(syncTitleLabel);
		syncPanel.add(new JPanel());
		syncPanel.add(relojIntCheck);
		syncPanel.add(new JPanel());
		syncPanel.add(entrDigitalesCheck);
		syncPanel.add(new JPanel());
		syncPanel.add(tarjExpansionTitleLabel);
		syncPanel.add(new JPanel());
		syncPanel.add(tarjExpansionCombo);
		syncPanel.add(new JPanel());
		
		// Fecha cambio tarifas
		// Panel fecha
		JPanel datePanel = new JPanel();
		// The date field and the hour field take 50 each; the chooser button between them gets its
		// own negated pixel width.
		XCLayout xlDate = new XCLayout(true);
		xlDate.addSize(50.0);
		xlDate.addSize(XCLayout.MAXSIZE);
		xlDate.addSize(-Utils_2.getComponentWidth(dateSelectButton));
		xlDate.addSize(XCLayout.MAXSIZE);
		xlDate.addSize(50.0);
		datePanel.setLayout(xlDate);
		datePanel.add(dateText);
		datePanel.add(new JPanel());
		datePanel.add(dateSelectButton);
		datePanel.add(new JPanel());
		datePanel.add(hourText);
				
		// Borde controles
		JPanel tariffNumPanel = new JPanel();
		XCLayout xlTariffNumPanel = new XCLayout(false);
		xlTariffNumPanel.addSize(-Utils_2.getComponentHeight(numTarifasTitleLabel));
		xlTariffNumPanel.addSize(XCLayout.MAXSIZE);
		xlTariffNumPanel.addSize(-Utils_2.getComponentHeight(numTarifasCombo));
		xlTariffNumPanel.addSize(XCLayout.MAXSIZE);
		xlTariffNumPanel.addSize(-Utils_2.getComponentHeight(dateTitleLabel));
		xlTariffNumPanel.addSize(XCLayout.MAXSIZE);
		xlTariffNumPanel.addSize(-Utils_2.getComponentHeight(dateText));
		xlTariffNumPanel.addSize(XCLayout.MAXSIZE);
		xlTariffNumPanel.addSize(-Utils_2.getComponentHeight(calendarioButton));
		xlTariffNumPanel.addSize(XCLayout.MAXSIZE);
		tariffNumPanel.setLayout(xlTariffNumPanel);
		tariffNumPanel.add(numTarifasTitleLabel);
		tariffNumPanel.add(new JPanel());
		tariffNumPanel.add(numTarifasCombo);
		tariffNumPanel.add(new JPanel());
		tariffNumPanel.add(dateTitleLabel);
		tariffNumPanel.add(new JPanel());
		tariffNumPanel.add(datePanel);
		tariffNumPanel.add(new JPanel());
		tariffNumPanel.add(calendarioButton);
		tariffNumPanel.add(new JPanel());
		
		// Panel tarifas
		tariffsPanel = new JPanel();
		// Borde titulado
		tariffsPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_34176")));
		xl = new XCLayout(true);			
		xl.addSize(50.0);
		xl.addSize(-3.0);
		xl.addSize(50.0);
		tariffsPanel.setLayout(xl);
		tariffsPanel.add(syncPanel);
		// The empty JLabel fills the −3 slot as a narrow gap between the two halves.
		tariffsPanel.add(new JLabel());
		tariffsPanel.add(tariffNumPanel);
	
		// Devolver el panel
		return tariffsPanel;		
	}
	
	/**
	 * Delegates to DefaultListCellRenderer so selection and focus painting stay standard, and only
	 * swaps the Integer constant for its display text.
	 */
	private class WindowTypeListCellRenderer implements ListCellRenderer {

		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Window type SLICING uses one text and every other value uses the second.
			String sAux = ((Integer)value).intValue()==CVMK2Driver.SLICING?Language.get("IDS_00518"):Language.get("IDS_00519");
			JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, sAux, index, isSelected,
					cellHasFocus);
			return renderer;
		}

}
	
	/**
	 * Turns an encoded input value into slot and channel text. Values that are not Integer, such
	 * as the null an empty combo renders, pass through unchanged. If either language text is
	 * missing, the raw number is shown.
	 */
	private class InputSyncListCellRenderer implements ListCellRenderer {

		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof Integer){
				String sMessage1 = Language.get("IDS_33838");
				String sMessageD = Language.get("IDS_00572");
				int iValue = ((Integer)value).intValue(); 
				// Valor codificado como ranura * 1000 + entrada
				if (sMessage1 != null && sMessageD != null){
					// 2003 gives slot 2 and channel 2003 − 2000 = 3. Since
					// updateDialogTariffDigitalInputValues encodes slot index i as 1000 + 1000·i,
					// the slot number shown is i + 1, matching the slot button labels.
					int iNumSlot = iValue/1000;
					// Math.abs keeps the channel non-negative for negative values: −2003 gives
					// slot −2 and channel |−2003 + 2000| = 3.
					int iChannel = Math.abs(iValue - iNumSlot * 1000);
					// replace substitutes every %d in the input text, not just the first.
					value = sMessage1 +" "+ iNumSlot + " - " + sMessageD.replace("%d", String.valueOf(iChannel));
				}
				
			}
			JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			return renderer;
		}

	}

	
	/**
	 * Always shows exactly three slot buttons, each starting disabled with its default label. A
	 * slot whose number is in 0..2 and not already seen gets its text, is enabled, and receives an
	 * action command of the form TYPE_number. When two slots share a number, the first in the list
	 * wins.
	 */
	private void initSlotsPanel(Vector<Slot> slots){
		String slotType = null;
		String slotText = null;
		final int MAX_SLOTS = 3;

		Vector<JButton> button = new Vector<JButton>(slots.size());

		for(int iSlot = 0; iSlot < MAX_SLOTS ; iSlot++){
			button.add(new JButton(Language.get("IDS_33838") + " " + (iSlot + 1),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/PCI-card.png"))));
			button.lastElement().setEnabled(false);
			button.lastElement().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			button.lastElement().setVerticalTextPosition(SwingConstants.BOTTOM);
			button.lastElement().setHorizontalTextPosition(SwingConstants.CENTER);
			button.lastElement().setOpaque(false);
			button.lastElement().setFocusPainted(false);
		}

		if (slots != null && !slots.isEmpty()){
			boolean[] filledSlot = new boolean[MAX_SLOTS];
			for (Slot s : slots){
				// Skips null slots, numbers outside 0..2 and duplicates, so a button is labelled
				// and wired only once.
				if (s != null && s.getNum() >= 0 && s.getNum() < MAX_SLOTS && !filledSlot[s.getNum()]){
					if (s instanceof DigitalSlot) {
						slotType = "DIGITAL_INPUT_OUTPUT";
					} else if (s instanceof AnalogSlot) {
						slotType = "ANALOG_INPUT_OUTPUT";
					} else if (s instanceof  AnalogDigitalSlot){
						slotType = "ANALOG_DIGITAL_OUTPUT";
					}else if (s instanceof MemorySlot) {
						slotType = "SD_MEMORY";
					}
					slotText = getSlotText(s.getCode(),s.getOptions(),true);
					
					button.get(s.getNum()).setText(slotText);
					button.get(s.getNum()).setEnabled(true);
					// For example, a digital slot at number 1 gets "DIGITAL_INPUT_OUTPUT_1", and
					// getNumSlotFromActionId later takes the part after the last underscore to get
					// 1 back.
					button.get(s.getNum()).setActionCommand(slotType+"_"+s.getNum());
					button.get(s.getNum()).addActionListener(this);
					filledSlot[s.getNum()] = true;
				}
			}
		}

		// With three buttons each gets 100/3 ≈ 33.33, and each is preceded by a MAXSIZE gap.
		double percentWidth = 100/(double)button.size();
		JPanel slotsPanel2 = new JPanel();
		XCLayout xl = new XCLayout(false);
		for (int iSlot = 0; iSlot < button.size(); iSlot++){
			xl.addSize(XCLayout.MAXSIZE);
			xl.addSize(percentWidth);
		}
		slotsPanel2.setLayout(xl);
		for (int iSlot = 0; iSlot < button.size(); iSlot++){
			slotsPanel2.add(new JPanel());
			slotsPanel2.add(button.get(iSlot));
		}

		slotsPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_33838")));
		slotsPanel.add(slotsPanel2, BorderLayout.CENTER);
		// Repaints because this runs after the dialog is built, once the driver's slots are known.
		slotsPanel.repaint();
	}
	
	/**
	 * Bits 8–11 of the options give the first count and bits 0–3 the second. For example, 0x0204
	 * gives 2 and 4. A memory slot shows only its label, and an unknown code returns "???" with no
	 * HTML wrapper.
	 */
	private String getSlotText(int slotCode, int slotOptions, boolean useHtml){
		// Inside HTML the newline renders as plain whitespace, so line breaks come only from the
		// <br> added when useHtml is true.
		String slotText = "<html><body><center>" + Language.get("IDS_33838") + "\n";
		if(slotCode == Slot.DIGITAL){
			int nHighSettings = (slotOptions & 0x00000F00) >> 8;
			int nLowSettings = slotOptions & 0x0000000F;
			slotText += "Digitales";
			if (useHtml){
				slotText += "<br>";
			}
			slotText += " " + nHighSettings + " " + Language.get("IDS_33882");
			slotText += " / " + nLowSettings + " " + Language.get("IDS_33883");
		}else if(slotCode == Slot.ANALOG){
			int nHighSettings = (slotOptions & 0x00000F00) >> 8;
			int nLowSettings = slotOptions & 0x0000000F;
			slotText += Language.get("IDS_00340");
			if (useHtml){
				slotText += "<br>";
			}
			slotText += " " + nHighSettings + " " + Language.get("IDS_33882");
			slotText += " / " + nLowSettings + " " + Language.get("IDS_33883");
		}else if(slotCode == Slot.MEMORY){
			slotText += Language.get("IDS_34374");
		}else if(slotCode == Slot.ANALOG_DIGITAL){
			int nHighSettings = (slotOptions & 0x00000F00) >> 8;
			int nLowSettings = slotOptions & 0x0000000F;
			// The analog-digital case adds no type word, only the two counts with their own texts.
			if (useHtml){
				slotText += "<br>";
			}
			slotText += " " + nHighSettings + " " + Language.get("IDS_00571");
			slotText += " / " + nLowSettings + " " + Language.get("IDS_00541");
		}else{
			return "???";
		}
		slotText += "</center></body></html>";
		return slotText;
	}

	/**
	 * Comprueba el tipo de la respuesta y llama a su método de análisis.
	 * 
	 * @param response response
	 */
	@Override
	protected void parseXmlResponse(String response) {
		// A null reply is ignored and leaves the dialog as it was.
		if (response == null) {
			return;
		}

		ByteArrayInputStream inputStream = null;

		// SEND_MAXDEMAND_RESET, SEND_CLOCK and SEND_COUNTER_RESET are the commands sent through
		// putCommand in actionPerformed (reset of maxima, synchronisation, energy counters), and
		// their replies carry nothing to show. The reply to any other command is parsed as the
		// device configuration and rebuilds the dialog.
		switch (lastCommand) {
		case SEND_MAXDEMAND_RESET: // Respuesta reset máximas
		case SEND_CLOCK: // Respuesta sincronizacion
		case SEND_COUNTER_RESET: // Respuesta reset de energía
			break;
		default:{
			// Respuesta XML desde un dispositivo 
			DeviceCfgCVMK2SAX deviceCfg = new DeviceCfgCVMK2SAX();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			if (spf != null) {
				try {
					// No resolver entidades externas
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser sp = spf.newSAXParser();
					if (sp != null) {
						// The reply is turned into UTF-8 bytes for parsing. An
						// unsupported-encoding failure is an IOException and lands in the catch
						// below.
						inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
						// Parsea el dispositivo desde XML
						sp.parse(inputStream, deviceCfg);
						// Montar dialogo
						initDialog(deviceCfg.getDriver());
					}
				} catch (SAXException e) {
					// Parse failures are only printed, so initDialog is not called and the
					// controls keep their previous values.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		}
		// Closed only if the default branch created it; the three command replies never open a
		// stream.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the title even when driver is null, substituting "???" for a missing device name. The
	 * remaining steps run only for a real driver.
	 */
	public void initDialog(CVMK2Driver driver) {
		// Titulo
		setTitle(Language.get("IDS_00523").replace("%s", getDeviceInfo().getName() == null ? "???" : getDeviceInfo().getName()));

		if (driver == null) {
			return;
		}
		
		// Two clones: oldDriver is the baseline that hasChanged and the sub-dialogs compare
		// against, and newDriver is what the controls and sub-dialogs write into.
		oldDriver = driver.clone();
		newDriver = driver.clone();

		numPerLabel.setText(String.valueOf(getDeviceInfo().getStNum()));
		modelLabel.setText(driver.getModel());
		idLabel.setText(String.valueOf(getDeviceInfo().getName()));
		versionLabel.setText(driver.getVersion() == null ? "" : driver.getVersion().trim());
		descriptionLabel.setText(getDeviceInfo().getDescription());
		puntoMedidaText.setText(driver.getModuleName());
		periodCapturaText.setText(String.valueOf(driver.getRegisterPeriod()));
		vPrimarioText.setText(String.valueOf(driver.getPrimaryVoltage()));
		vSecundarioText.setText(String.valueOf(driver.getSecundaryVoltage()));
		cPrimarioText.setText(String.valueOf(driver.getPrimaryCurrent()));
		cnPrimarioText.setText(String.valueOf(driver.getPrimaryCurrentNeutral()));
		periodoText.setText(String.valueOf(driver.getPeriod()));
		
		cSecundarioCombo.setSelectedItem(driver.getSecundaryCurrent());
		tipoVentanaCombo.setSelectedItem(driver.getWindow());
		// Inside a ButtonGroup, setSelected(false) on the currently selected button does not clear
		// it. A frequency, THD or unit value matching neither constant therefore keeps the earlier
		// choice.
		f50Check.setSelected(driver.getNominalFrequency() == 50);
		f60Check.setSelected(driver.getNominalFrequency() == 60);
		rmsCheck.setSelected(driver.getThd() == CVMK2Driver.RMS);
		fundamentalCheck.setSelected(driver.getThd() == CVMK2Driver.FUNDAMENTAL);
		tempCCheck.setSelected(driver.getTemperatureUnit() == CVMK2Driver.CELSIUS);
		tempFCheck.setSelected(driver.getTemperatureUnit() == CVMK2Driver.FAHRENHEIT);
		// Synchronism 0 means internal clock and 1 means digital inputs. Selecting the radio runs
		// setEnableSyncInputs through the item listeners.
		relojIntCheck.setSelected(driver.getTariffs().getSynchronism() == 0);
		entrDigitalesCheck.setSelected(driver.getTariffs().getSynchronism() == 1);
		tarjExpansionCombo.setEnabled(driver.getTariffs().getSynchronism() == 1);
		// Fires the tariff-count listener only if the value differs from the current selection, so
		// the explicit call below guarantees the list is rebuilt from this driver even when the
		// count is unchanged.
		numTarifasCombo.setSelectedItem(driver.getTariffs().getTariffsNumber());
		// Actualizacion de la lista de tarjetas de entrada digitales
		updateDialogTariffDigitalInputValues();
		// Selected after the rebuild, because removeAllItems would otherwise discard the
		// selection. A value missing from the rebuilt list leaves the selection as it was.
		tarjExpansionCombo.setSelectedItem(driver.getTariffs().getInput());
		// Actualizar la fecha de cambio de entrada/salida digitales
		updateDialogChangeDateValue();
		// Slots
		initSlotsPanel(driver.getSlots());
	}

	/**
	 * Returns the number after the last underscore. For example, "SD_MEMORY_2" gives 2. A null
	 * command gives −1 through the NullPointerException catch, and a non-numeric tail such as "OK"
	 * gives −1 through NumberFormatException.
	 */
	private int getNumSlotFromActionId (String actionCommand){
		int iRv = -1;
    	try{ 
    		iRv = Integer.valueOf(actionCommand.split("_")[actionCommand.split("_").length -1]);
    	}catch(NullPointerException e){
    		iRv = -1;
    	}catch(NumberFormatException e){
    		iRv = -1;
    	}
    	return iRv;
	}
	
	/**
	 * Rebuilds the list of digital inputs that can synchronise tariffs from oldDriver's slots and
	 * the selected tariff count. Only slots whose code is DIGITAL contribute, each offering up to
	 * eight inputs. Index 3 of iSlots is never filled, but it keeps the look-ahead at iSlots[i+1]
	 * in bounds for the last slot.
	 */
	private void updateDialogTariffDigitalInputValues()
	{
		// Obtener el código de cada ranura
		int iSlots[] = new int[4];
		
		// removeAllItems fires selection events, and the loops below repopulate the list from
		// scratch.
		tarjExpansionCombo.removeAllItems();
		if (oldDriver.getSlots() != null && !oldDriver.getSlots().isEmpty()) {
			for (Slot s : oldDriver.getSlots()) {
				if (s != null && s.getNum() >= 0 && s.getNum() < 3) {
					iSlots[s.getNum()] = s.getCode();
				}
			}
		}

		int iTariffs = (Integer)numTarifasCombo.getSelectedItem();
		int iCont = 0;
		// Añadir slots en la correspondiente combo
		for (int i = 0; i < 3; i++) {
			// Solo ranuras digitales
			if (iSlots[i] != Slot.DIGITAL) {
				continue;
			}
			// Añadir entradas según el número de tarifas
			for (int e = 0; e < 8; e++) {
				// An input is cut off when input index + tariffs − 1 exceeds 8 and the next slot
				// is not digital. With 1 tariff the largest value is 7 + 0 = 7, so all eight
				// inputs are added. With 3 tariffs, e = 7 gives 9 and stops, leaving inputs 1 to
				// 7. With 9 tariffs only input 1 remains.
				if ((e + iTariffs - 1) > 8 && iSlots[i+1] != Slot.DIGITAL){
					break;
				}
				// Encodes slot index i and input e + 1 as 1000 + 1000·i + e + 1, so slot index 1,
				// input 3 gives 2003.
				tarjExpansionCombo.addItem(new Integer(1000 +(1000 * i) + (e+1) ));
				iCont ++;
			}
		}
		
		// Si no hay  una ranura segura válida la entrada digital no puede estar habilitada
		if (iCont == 0){
			// With no usable input, the internal clock is forced and the digital-input radio is
			// disabled. No other line in this class enables it again.
			relojIntCheck.setSelected(true);
			entrDigitalesCheck.setEnabled(false);
		} 
	}
		
	/**
	 * Splits oldDriver's tariff change date, formatted as "dd/MM/yy HH:mm:ss", at its single space
	 * into the date field and the hour field.
	 */
	private void updateDialogChangeDateValue()
	{
		// Cambio de fecha
		String sChangeDate = null;

		// NO SE TIENE EN CUENTA LA PARTE DE LAS ENTRADAS DIGITALES
		sChangeDate = Utils_2.getStringDate(oldDriver.getTariffs().getDate(), "dd/MM/yy HH:mm:ss");

		// A null date string leaves both fields untouched.
		if (sChangeDate == null){
			return;
		}

		// Anything other than exactly one space-separated date and time leaves both fields
		// untouched.
		if (sChangeDate.split(" ").length != 2){
			return;
		}
		
		dateText.setText(sChangeDate.split(" ")[0]);
		dateText.validateDocument();
		
		hourText.setText(sChangeDate.split(" ")[1]);
		hourText.validateDocument();		
	}
	
	/**
	 * Copies every control into newDriver. It returns false only when there is no driver or the
	 * date and hour do not parse. Integer.parseInt throws on empty or non-numeric text, so callers
	 * validate the numeric fields first, as the OK branch does. All other fields are already
	 * written when the date parse fails.
	 */
	private boolean updateNewDriverConfig(){
		if (newDriver == null){
			return false;
		}		
		
		// Punto de medida
		newDriver.setModuleName(puntoMedidaText.getText());
		// Período de captura
		newDriver.setRegisterPeriod(Integer.parseInt(periodCapturaText.getText()));
		// Transformadores: tensión nominal primario
		newDriver.setPrimaryVoltage(Integer.parseInt(vPrimarioText.getText()));
		// Transformadores: tensión nominal secundario
		newDriver.setSecundaryVoltage(Integer.parseInt(vSecundarioText.getText()));
		// Transformadores: corriente secundario
		newDriver.setSecundaryCurrent((Integer)cSecundarioCombo.getSelectedItem());
		// Transformadores: corriente primario
		newDriver.setPrimaryCurrent(Integer.parseInt(cPrimarioText.getText()));
		// Transformadores: corriente primario neutro
		newDriver.setPrimaryCurrentNeutral(Integer.parseInt(cnPrimarioText.getText()));
		// Máximas demandas: periodo
		newDriver.setPeriod(Integer.parseInt(periodoText.getText()));
		// Máximas demandas: tipo de ventana
		newDriver.setWindow((Integer)tipoVentanaCombo.getSelectedItem());
		// Frecuencia nominal
		newDriver.setNominalFrequency(f50Check.isSelected()?50:60);
		// Cálculo distorsión
		newDriver.setThd(rmsCheck.isSelected()?CVMK2Driver.RMS:CVMK2Driver.FUNDAMENTAL);
		// Temperatura unidad
		newDriver.setTemperatureUnit(tempCCheck.isSelected()?CVMK2Driver.CELSIUS:CVMK2Driver.FAHRENHEIT);
		// Número de tarifas
		newDriver.getTariffs().setTariffsNumber((Integer)numTarifasCombo.getSelectedItem());
		// Reloj interno (0) o entrada digitales (1)
		newDriver.getTariffs().setSynchronism((relojIntCheck.isSelected())?0:1);
		// Fecha cambio de tarifas
		if (relojIntCheck.isSelected()) {
			// Fijar la fecha
			try {
				// Parsed with a lenient SimpleDateFormat in the JVM's default time zone, whatever
				// the variable name suggests. Date and hour are joined with a space to match the
				// pattern.
				Date toUtcDate = new SimpleDateFormat("dd/MM/yy HH:mm:ss").parse(dateText.getText() + " " + hourText.getText());
				// In internal-clock mode only the date is written and the synchronisation input
				// keeps its loaded value. In digital-input mode the reverse holds.
				newDriver.getTariffs().setDateChange(toUtcDate);
			} catch (ParseException e) {
				// La fecha es incorrecta
				return false;
			}
		} else {
			// Entrada digital de sincronización
			newDriver.getTariffs().setInput((Integer)tarjExpansionCombo.getSelectedItem());
		}
		
		return true;
	}

	/**
	 * Habilita o deshabilita todos los controles relacionados con la fecha de cambio
	 * 
	 * @param bEnable
	 */
	private void setEnableSyncInputs(boolean bEnable)
	{
		// Makes the two synchronisation modes exclusive: enabling the expansion-card combo
		// disables the date, hour, chooser and calendar controls, and the reverse.
		tarjExpansionCombo.setEnabled(bEnable);
		dateText.setEnabled(!bEnable);
		hourText.setEnabled(!bEnable);
		dateSelectButton.setEnabled(!bEnable);
		calendarioButton.setEnabled(!bEnable);
	}

	/**
	 * Comprueba si ha cambiado la información.
	 * 
	 * @return boolean
	 */
	private boolean hasChanged()
	{
		// Rebuilds newDriver from the controls so the comparisons below see current values. Its
		// result is ignored here because the OK branch has already checked it.
		updateNewDriverConfig();

		// Transformadores
		needResetVariablesValues = false;
		// Flag que indica que se ha modificado la relación de transformación
		this.transformationRelationChanged = false;
		// Flag que indica que se ha modificado la configuración general
		this.generalChanged = false;
		// Flag que indica que se ha modificado la configuración de máximas
		this.maxDemandChanged = false;
		// Tensión nominal primario
		if (oldDriver.getPrimaryVoltage() != newDriver.getPrimaryVoltage()) {
			// Any change in the five transformer fields sets needResetVariablesValues, which is
			// then copied into transformationRelationChanged.
			needResetVariablesValues = true;
		}
		// Tensión nominal secundario
		if (oldDriver.getSecundaryVoltage() != newDriver.getSecundaryVoltage()) {
			needResetVariablesValues = true;
		}
		// Corriente primario
		if (oldDriver.getPrimaryCurrent() != newDriver.getPrimaryCurrent()) {
			needResetVariablesValues = true;
		}
		// Corriente secundario
		if (oldDriver.getSecundaryCurrent() != newDriver.getSecundaryCurrent()) {
			needResetVariablesValues = true;
		}
		// Corriente primario neutro
		if (oldDriver.getPrimaryCurrentNeutral() != newDriver.getPrimaryCurrentNeutral()) {
			needResetVariablesValues = true;
		}
		// Flag que indica que se ha modificado la relación de transformación
		if (needResetVariablesValues)  {
			this.transformationRelationChanged = needResetVariablesValues;
		}
		
		// Configuración general
		// Punto de medida
		if (!oldDriver.getModuleName().equals(newDriver.getModuleName())) {
			generalChanged = true;
		}
		// Período captura
		if (oldDriver.getRegisterPeriod() != newDriver.getRegisterPeriod()) {
			generalChanged = true;
		}
		// Frecuencia nominal
		if (oldDriver.getNominalFrequency() != newDriver.getNominalFrequency()) {
			generalChanged = true;
		}
		// THD
		if (oldDriver.getThd() != newDriver.getThd()) {
			generalChanged = true;
		}
		// Temperatura Unidad
		if (oldDriver.getTemperatureUnit() != newDriver.getTemperatureUnit()){
			generalChanged = true;
		}
		// Configuración de máximas
		// Periodo
		if (oldDriver.getPeriod() != newDriver.getPeriod()) {
			maxDemandChanged = true;
		}
		// Tipo de ventana
		if (oldDriver.getWindow() != newDriver.getWindow()) {
			maxDemandChanged = true;
		}

		// Starts from the flag newDriver's tariffs already carry, so a tariff change recorded
		// before this call stays set even if every field compared below matches.
		tariffChanged = newDriver.getTariffs().isChanged();
		// Número de tarifas
		if (oldDriver.getTariffs().getTariffsNumber() != newDriver.getTariffs().getTariffsNumber()) {
			tariffChanged = true;
		}
		// Método de sincronización
		if (oldDriver.getTariffs().getSynchronism() != newDriver.getTariffs().getSynchronism()) {
			tariffChanged = true;
		}
		//  Entradas digitales/Reloj interno
		if (newDriver.getTariffs().getSynchronism() == 0) {
			// Fecha de cambio
			if (!newDriver.getTariffs().getDate().equals(oldDriver.getTariffs().getDate())) {
				tariffChanged = true;
			}
		} else {
			// El hardware de la entrada
			if (newDriver.getTariffs().getInput() != oldDriver.getTariffs().getInput()) {
				tariffChanged = true;
			}
		}
		
		// Guardar indicadores de cambio
		newDriver.setTranformationRelationChanged(transformationRelationChanged);
		newDriver.setChanged(generalChanged);
		newDriver.setMaxDemandChanged(maxDemandChanged);
		newDriver.getTariffs().setChanged(tariffChanged);
		
		// Ranuras
		slotModified = false;
		// Stops at the first changed slot, so only that slot gets the explicit setChanged(true);
		// one changed slot is enough to report a change.
		for (Slot s: newDriver.getSlots()) {
			if (s != null && s.isChanged()) {
				slotModified = true;
				s.setChanged(true);
				break;
			}			
		}
				
		// Devolver indicador de cambios
		return this.tariffChanged || this.slotModified || this.transformationRelationChanged || this.generalChanged || this.maxDemandChanged;
	}

	/**
	 * Permite mostrar u ocultar el diálogo.
	 * 
	 * @param visible boolean
	 */
	@Override
	protected void setVisibleDriverDialog(boolean visible) {
		// Routes the base class's show and hide request to the JDialog visibility call.
		setVisibleJDialog(visible);
	}

	/**
	 * Detección de los distintos comandos pulsados durante el uso del diálogo.
	 * 
	 * @param e ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the action command. Slot commands are matched by their type prefix, and
		// the slot number is then read from the end of the command.
		int iNumSlot = -1;
		String actionCommand = e.getActionCommand();
		if("DATE_SELECT".equals(actionCommand)){
			
			// dateRtc starts at the current instant and now copies it exactly, so an unparsed date
			// counts as today rather than as earlier.
			java.util.Calendar dateRtc = GregorianCalendar.getInstance();
			java.util.Calendar now = GregorianCalendar.getInstance();
			now.setTime(dateRtc.getTime());
			String text = dateText.getText();

			// Si hay contenido...
			if (text != null) {
				// Parsear
				String[] s = text.split("/");

				if (s.length == 3)
				{					
					// The century is prepended as text: for example, century 20 followed by
					// two-digit "07" gives "2007". The three parts must be numeric, since
					// Integer.valueOf throws otherwise.
					int centuria = dateRtc.get(java.util.GregorianCalendar.YEAR)/100;
					dateRtc.set(java.util.Calendar.DAY_OF_MONTH, Integer.valueOf(s[0]).intValue());
					dateRtc.set(java.util.Calendar.MONTH, Integer.valueOf(s[1]).intValue()-1);
					dateRtc.set(java.util.Calendar.YEAR, Integer.valueOf(centuria+s[2]).intValue());
				}
			}

			// No permitir fijar una fecha menor a la actual
			if (dateRtc.before(now)) {
				dateRtc.set(java.util.Calendar.DAY_OF_MONTH, now.get(java.util.Calendar.DAY_OF_MONTH));
				dateRtc.set(java.util.Calendar.MONTH, now.get(java.util.Calendar.MONTH));
				dateRtc.set(java.util.Calendar.YEAR, now.get(java.util.Calendar.YEAR));
			}

			// Mostrar diálogo del calendario
			Point p = ((JButton)e.getSource()).getLocationOnScreen();
			DateChooser dateChooser = new DateChooser(this,Language.get("IDS_10072"));
			dateChooser.pack();
			dateChooser.setResizable(false);
			dateChooser.select(dateRtc.getTime());
			// Places the chooser so its bottom edge sits on the top of the pressed button.
			dateChooser.setLocation(p.x, p.y-dateChooser.getSize().height);
			dateChooser.setVisible(true);

			// Fecha seleccionada
			if (dateChooser.okSelected) {
				// Fecha actualizada
				dateRtc = dateChooser.getDate();
				// Converts milliseconds to seconds for Circontrol.formatDate; for example, 1500 ms
				// becomes 1.5.
				double time =  ((double)dateRtc.getTimeInMillis())/1000;
				dateText.setText(Circontrol.formatDate(time, true, false, DateFormat.SHORT, DateFormat.MEDIUM, -1));
			}
		}else if(actionCommand.indexOf("INITCONT") == 0){
			// Inicializacion contadores de energía
			// ¿Desea inicializar los contadores de energía?
			if (JOptionPane.showConfirmDialog(this, Language.get("IDS_00328"), Language.get("IDS_34407"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				// putCommand reports success or failure, and that result picks both the message
				// text and the information or warning icon.
				boolean bOperationOk = putCommand(SEND_COUNTER_RESET);
				JOptionPane.showMessageDialog(this, bOperationOk? Language.get("IDS_34596") : Language.get("IDS_34597"), Language.get("IDS_34407"), bOperationOk?JOptionPane.INFORMATION_MESSAGE:JOptionPane.WARNING_MESSAGE);
			}			
		}else if(actionCommand.indexOf("SINCRO") == 0){
			// Sincronizacion
			// ¿Desea sincronizar?
			if (JOptionPane.showConfirmDialog(this, Language.get("IDS_32921"), Language.get("IDS_32920"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				boolean bOperationOk = putCommand(SEND_CLOCK);
				JOptionPane.showMessageDialog(this, bOperationOk? Language.get("IDS_32924") : Language.get("IDS_32923"), Language.get("IDS_32920"), bOperationOk?JOptionPane.INFORMATION_MESSAGE:JOptionPane.WARNING_MESSAGE);
			}			
		}else if(actionCommand.indexOf("RESET") == 0 ){
			// ¿Desea inicializar los valores máximos?
			if (JOptionPane.showConfirmDialog(this, Language.get("IDS_00327"), Language.get("IDS_00296"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				boolean bOperationOk = putCommand(SEND_MAXDEMAND_RESET);
				JOptionPane.showMessageDialog(this, bOperationOk? Language.get("IDS_34594") : Language.get("IDS_34595"), Language.get("IDS_00296"), bOperationOk?JOptionPane.INFORMATION_MESSAGE:JOptionPane.WARNING_MESSAGE);
			}
		}else if(actionCommand.indexOf("ANALOG_DIGITAL_OUTPUT") == 0){
			// A non-numeric slot suffix yields −1, and the click is then ignored.
			iNumSlot = getNumSlotFromActionId(actionCommand);
    		if (iNumSlot < 0){
    			return;
    		}  
			// The sub-dialog gets both newDriver's and oldDriver's slot at that number. When it is
			// not cancelled, the slot it returns is added to newDriver, and hasChanged later sees
			// it through its changed flag.
			CVMK2SlotAnalogDigitalDialog dialog = new CVMK2SlotAnalogDigitalDialog(this, deviceInfo.getName(),
					(AnalogDigitalSlot)newDriver.getSlot(iNumSlot),
					(AnalogDigitalSlot)oldDriver.getSlot(iNumSlot));
			dialog.setVisible(true);
			if(!dialog.isCanceled()){
				newDriver.addSlot(dialog.getSlot());
			}
			dialog.dispose();
			dialog = null;
		}else if(actionCommand.indexOf("DIGITAL_INPUT_OUTPUT") == 0){
			iNumSlot = getNumSlotFromActionId(actionCommand);
    		if (iNumSlot < 0){
    			return;
    		}    			
			CVMK2SlotDigitalDialog dialog = new CVMK2SlotDigitalDialog(this, deviceInfo.getName(),
					(DigitalSlot)newDriver.getSlot(iNumSlot), 
					(DigitalSlot)oldDriver.getSlot(iNumSlot));
			dialog.setVisible(true);
			if(!dialog.isCanceled()){
				newDriver.addSlot(dialog.getSlot());
			}
			dialog.dispose();
			dialog = null;
		}else if(actionCommand.indexOf("ANALOG_INPUT_OUTPUT") == 0){
			iNumSlot = getNumSlotFromActionId(actionCommand);
    		if (iNumSlot < 0){
    			return;
    		}    			
			CVMK2SlotAnalogDialog dialog = new CVMK2SlotAnalogDialog(this, deviceInfo.getName(),
					(AnalogSlot)newDriver.getSlot(iNumSlot), 
					(AnalogSlot)oldDriver.getSlot(iNumSlot));
			dialog.setVisible(true);
			if(!dialog.isCanceled()){
				newDriver.addSlot(dialog.getSlot());
			}
			dialog.dispose();
			dialog = null;
		}else if(actionCommand.indexOf("SD_MEMORY") == 0){
			iNumSlot = getNumSlotFromActionId(actionCommand);
    		if (iNumSlot < 0){
    			return;
    		}
			// Unlike the other slot dialogs, the memory dialog is owned by this dialog's parent
			// window and receives both device infos.
			CVMK2SDMemoryDialog dialog = new CVMK2SDMemoryDialog((Window)getParent(), deviceInfo, parentDeviceInfo, 
					(MemorySlot)newDriver.getSlot(iNumSlot), 
					(MemorySlot)oldDriver.getSlot(iNumSlot));
			dialog.setVisible(true);
			if(!dialog.isCanceled()){
				newDriver.addSlot(dialog.getSlot());
			}
			dialog.dispose();
			dialog = null;
		}else if("CALENDAR".equals(actionCommand)){
			// Passes the tariff count currently selected in the combo, which may differ from the
			// one stored in either driver.
			CVMK2CalendarDialog dialog = new CVMK2CalendarDialog(this, deviceInfo.getName(), 
					newDriver.getTariffs(), 
					oldDriver.getTariffs(), 
					(Integer)numTarifasCombo.getSelectedItem());
			dialog.setVisible(true);
			if (!dialog.isCanceled()){
				newDriver.setTariffs(dialog.getTariffs());
			}
			dialog.dispose();
			dialog = null;
		}else if ("OK".equals(actionCommand)) {
			// Confirmación...
			if (!puntoMedidaText.isValidated()) {
				puntoMedidaText.requestFocus();
				return;
			}			
			
			if (!periodCapturaText.isValidated()) {
				periodCapturaText.requestFocus();
				return;
			}

			if (!vPrimarioText.isValidated()) {
				vPrimarioText.requestFocus();
				return;
			}

			if (!vSecundarioText.isValidated()) {
				vSecundarioText.requestFocus();
				return;
			}

			if (!cPrimarioText.isValidated()) {
				cPrimarioText.requestFocus();
				return;
			}
			
			if (!cnPrimarioText.isValidated()) {
				cnPrimarioText.requestFocus();
				return;
			}

			if (!periodoText.isValidated()) {
				periodoText.requestFocus();
				return;
			}
			
			if (!hourText.isValidated()) {
				hourText.requestFocus();
				return;
			}

			if (!updateNewDriverConfig()) {
				dateText.requestFocus();
				return;
			}
						
			// Runs after updateNewDriverConfig, so newDriver already holds the values even when
			// this limit refuses them.
			if (Float.parseFloat(vPrimarioText.getText())*Float.parseFloat(cPrimarioText.getText()) > VPRIM_CPRIM_MAX ) {
				String aux = "";
				try {
					// Catches the NullPointerException raised when the warning text is missing,
					// and shows an empty message instead.
					aux = Language.get("IDS_33933").replace("%d",Circontrol.formatText(VPRIM_CPRIM_MAX, 0));
				} catch (NullPointerException exc) {
					aux = "";
				}
				JOptionPane.showMessageDialog(this,aux, Language.get("IDS_15087"),JOptionPane.WARNING_MESSAGE);
				return;
			}

			// ¿Se han efectuado cambios?
			if (hasChanged()) {
				
				// Only a Yes answer goes on to write the configuration.
				if (JOptionPane.showConfirmDialog(this, Language.get("IDS_00326"), getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
				// Writes the whole configuration of newDriver as XML, then hides the dialog.
				writeConfig(newDriver.toPlainXML());
				setVisible(false);
			} else {
				doCancel();
			}
		} else if ("CANCEL".equals(actionCommand)) {
			doCancel();
		}
	}
	
	/**
	 * Sets the year, month, day and time fields of a lenient Calendar to zero and prints the
	 * resulting instant; a day of zero rolls back to the last day of the previous month.
	 */
	public static void main(String[] args) {
		Calendar calendario = Calendar.getInstance();
		calendario.set(Calendar.YEAR, 0);
		calendario.set(Calendar.MONTH, 0);
		calendario.set(Calendar.DAY_OF_MONTH, 0);
		calendario.set(Calendar.HOUR_OF_DAY, 0);
		calendario.set(Calendar.MINUTE, 0);
		calendario.set(Calendar.SECOND, 0);
		System.out.println(calendario.getTime());
		
	}
}
