/*
 * Modal Swing dialog for editing a driver's communication timeout and serial baud rate, showing
 * only the sections the given driver type supports. The constructor stores the incoming values as
 * both current and original, builds the baud-rate list, creates the widgets, lays them out, then
 * sizes and centers the window. OK copies the typed timeout and the selected radio into the fields
 * and hides the dialog. Cancel, Esc or the close box set the cancelled flag and hide it. After
 * setVisible(true) returns, callers read isCancelled, the getters and the hasChanged methods,
 * which compare against the constructor's values.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * The dialog is its own listener for both bottom buttons, which it tells apart by action command.
 */
public class AdvancedConfigurationDialog extends JDialog implements ActionListener {


//////
// VARIABLES
////////////

	private CustomJTextField timeoutText;
	/**
	 * Maps each offered baud rate to its radio button; created only for drivers with baud-rate
	 * info, so it stays null otherwise.
	 */
	private HashMap<Integer,JRadioButton> baudRateRadios;
	private JButton okButton,
			cancelButton;

	private String driverType;
	/**
	 * oldTimeout and oldBaudRate keep the constructor values for the hasChanged checks; timeout
	 * and baudRate are overwritten only when OK passes validation.
	 */
	private int oldTimeout,
			oldBaudRate,
			timeout,
			baudRate;
	/**
	 * Rates offered for the driver, in display order; null when the driver has no baud-rate info.
	 */
	private int[] baudRateValues;

	/**
	 * Set only by doCancel; the OK path leaves it false.
	 */
	private boolean cancelled;

	/**
	 * Fixed width plus minimum heights per section mix; a dialog showing both sections uses the
	 * taller 320.
	 */
	private final int DEFAULT_WIDTH = 420;
	private final int DEFAULT_HEIGHT_TIMEOUT = 240;
	private final int DEFAULT_HEIGHT_BAUDRATE = 240;
	private final int DEFAULT_HEIGHT_FULL = 320;


//////
// CONSTRUCTORS
///////////////

	/**
	 * Constructor
	 *
	 *
	 */
	public AdvancedConfigurationDialog(Window parent, String driverType, int timeout, int baudRate) {
		// Modal, so the caller's setVisible(true) blocks until OK or a cancel path hides the
		// dialog.
		super(parent);
		setModal(true);
		setTitle(Language.get("IDS_00850"));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.driverType = driverType;
		this.timeout = timeout;
		this.baudRate = baudRate;
		oldTimeout = timeout;
		oldBaudRate = baudRate;
		cancelled = false;

		// Must run before initComponents, which builds one radio per entry of this array.
		baudRateValues = getBaudRatesArray();
		initComponents();
		doPanels();

		// establish the size and location of the screen
		pack();
		int height;
		// Example: AR5RS has baud-rate info but no timeout info, giving 240; CVMBDM has both,
		// giving 320; a driverType matching no ID, null included since equals(null) is false, also
		// gets 240 with only the buttons shown.
		if (hasBaudRateInfo() && hasTimeoutInfo())
			height = DEFAULT_HEIGHT_FULL;
		else if (hasBaudRateInfo())
			height = DEFAULT_HEIGHT_BAUDRATE;
		else
			height = DEFAULT_HEIGHT_TIMEOUT;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setMinimumSize(new Dimension(DEFAULT_WIDTH, height));
		// Centers the window: on a 1920 x 1080 screen a 420 x 320 dialog lands at x=750, y=380.
		setBounds((screenSize.width - DEFAULT_WIDTH) / 2,
					(screenSize.height - height) / 2,
					DEFAULT_WIDTH,
					height);
	}


//////
// METHODS
//////////

	/**
	* Inicializa los componentes
	*/
	private void initComponents() {

		// botones inferiores
		ImageIcon icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		// window listener
		addWindowListener(new WindowAdapter() {
			// Closing via the title bar counts as a cancel, so isCancelled reports true.
			public void windowClosing(WindowEvent evt) {
				doCancel();
			}
		});

		// key listener: funcionalidad tecla "esc.": salir de la ventana
		KeyStroke escKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
		Action escAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};

		// WHEN_IN_FOCUSED_WINDOW makes Esc work whichever child holds focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escAction);


		// fields
		if (hasTimeoutInfo())
			timeoutText = new CustomJTextField(4, 2, 0, 0, 9999);

		if (hasBaudRateInfo()) {
			// With no previous rate (negative) 19200 is preselected; a previous rate absent from
			// the list leaves no radio selected, and OK then keeps the old value.
			int selectedVal = oldBaudRate < 0 ? 19200 : oldBaudRate;
			ButtonGroup bg = null;
			JRadioButton radio;

			bg = new ButtonGroup();
			baudRateRadios = new HashMap<Integer,JRadioButton>();
			for (int i=0; i<baudRateValues.length; i++) {
				int val = baudRateValues[i];
				radio = new JRadioButton(val == 0 ? Language.get("IDS_00753") : Circontrol.formatText(val, 0)+" bps");
				radio.setSelected(selectedVal == val);
				// The ButtonGroup keeps at most one radio selected, which the OK handler relies
				// on.
				bg.add(radio);
				baudRateRadios.put(val, radio);
			}
		}

		// values
		if (hasTimeoutInfo()) {
			// A zero or negative timeout is shown as 0.
			timeoutText.setText(Circontrol.formatText((double) (timeout > 0 ? timeout : 0), 0));
			timeoutText.setAllowEmptyValue(false);
			timeoutText.setShowAutoTooltip(true);
		}

		if (hasBaudRateInfo()) {
			// Re-selects the current rate; at construction baudRate equals oldBaudRate, so this
			// only has an effect when that value is in the list.
			if (baudRateRadios.containsKey(baudRate))
				baudRateRadios.get(baudRate).setSelected(true);
		}
	}


	/**
	* Añade a la ventana los paneles con los componentes
	*/
	private void doPanels() {

		JPanel mainPanel = null,
			timeoutInfoPanel = null,
			timeoutPanel = null,
			baudRatePanel = null,
			bottomPanel = null;
		XCLayout layout;

		// labels
		JLabel ltimeout1 = new JLabel(Language.get("IDS_00853")),
			ltimeout2 = new JLabel("<html>"+Language.get("IDS_00852")+"</html>");

		// TIMEOUT
		if (hasTimeoutInfo()) {
			// Negative entries are the negated measured sizes of spacers and the label; the single
			// positive entry, 100, goes to the text field.
			layout = new XCLayout(true);
			layout.addSize(-10);
			layout.addSize(100);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentWidth(ltimeout1));
			layout.addSize(-10);
			timeoutInfoPanel = new JPanel(layout);
			timeoutInfoPanel.add(new JPanel());
			timeoutInfoPanel.add(timeoutText);
			timeoutInfoPanel.add(new JPanel());
			timeoutInfoPanel.add(ltimeout1);
			timeoutInfoPanel.add(new JPanel());

			layout = new XCLayout(true);
			layout.addSize(-1);
			layout.addSize(100);
			layout.addSize(-1);
			JPanel ltimeoutPanel = new JPanel(layout);
			ltimeoutPanel.add(new JPanel());
			ltimeoutPanel.add(ltimeout2);
			ltimeoutPanel.add(new JPanel());

			// Vertical stack: fixed-height input row, spacer, the wrapped explanation label
			// holding the 100 entry, spacer.
			layout = new XCLayout(false);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getPanelHeight(timeoutInfoPanel));
			layout.addSize(-1);
			layout.addSize(100);
			layout.addSize(-1);
			timeoutPanel = new JPanel(layout);
			timeoutPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00851")));
			timeoutPanel.add(new JPanel());
			timeoutPanel.add(timeoutInfoPanel);
			timeoutPanel.add(new JPanel());
			timeoutPanel.add(ltimeoutPanel);
			timeoutPanel.add(new JPanel());
		}

		// BAUD RATE
		if (hasBaudRateInfo()) {
			int cols = 2;
			// Two radios per row, rounding up: 5 rates give (5+1)/2 = 3 rows, 6 rates give 7/2 =
			// 3.5 truncated to 3.
			int rows = (int) ((baudRateRadios.size() + 1) / 2d);
			JPanel radioPanel;

			int maxRadioWidth = 0;
			// three proportional gaps around the two radio columns
			double prop = (double) 100 / (cols + 1);
			JCheckBox aux = new JCheckBox();

			// Both columns use the widest radio so the rows line up.
			for (JRadioButton radio : baudRateRadios.values())
				maxRadioWidth = Math.max(maxRadioWidth, Utils_2.getComponentWidth(radio));

			layout = new XCLayout(false);
			for (int i=0; i<rows; i++) {
				layout.addSize(-1);
				// Every row takes the height of a blank JCheckBox, measured once, with a -1 spacer
				// entry before it.
				layout.addSize(-Utils_2.getComponentHeight(aux));
			}
			layout.addSize(-1);
			baudRatePanel = new JPanel(layout);
			baudRatePanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_33849")));
			for (int i=0; i<rows; i++) {
				layout = new XCLayout(true);
				// The three prop entries add to 100, about 33.33 each, around the two fixed-width
				// radio columns.
				layout.addSize(prop);
				layout.addSize(-maxRadioWidth);
				layout.addSize(prop);
				layout.addSize(-maxRadioWidth);
				layout.addSize(prop);
				radioPanel = new JPanel(layout);
				radioPanel.add(new JPanel());
				// Radios are placed in array order, left then right: for AR5RS the rows are
				// 1200|2400, 4800|9600, 19200|38400.
				radioPanel.add(baudRateRadios.get(baudRateValues[i * 2]));
				radioPanel.add(new JPanel());
				// With an odd count the last row's right slot gets an empty panel; for 5 rates row
				// i=2 holds only 19200, since size 5 equals 2*2+1.
				if (baudRateRadios.size() == i * 2 + 1)
					radioPanel.add(new JPanel());
				else
					radioPanel.add(baudRateRadios.get(baudRateValues[i * 2 + 1]));
				radioPanel.add(new JPanel());

				baudRatePanel.add(new JPanel());
				baudRatePanel.add(radioPanel);
			}
			baudRatePanel.add(new JPanel());
		}

		// bottom panel
		layout = new XCLayout(true);
		// The entries 7, 40, 6, 40 and 7 add to 100, splitting the width between the two buttons
		// and three gaps.
		layout.addSize(7);
		layout.addSize(40);
		layout.addSize(6);
		layout.addSize(40);
		layout.addSize(7);
		bottomPanel = new JPanel();
		bottomPanel.setOpaque(false);
		bottomPanel.setLayout(layout);
		bottomPanel.add(new JPanel());
		bottomPanel.add(okButton);
		bottomPanel.add(new JPanel());
		bottomPanel.add(cancelButton);
		bottomPanel.add(new JPanel());

		// main panel
		int availHeight = 100;
		// When both sections are shown they split the 100 equally, 50 each; a single section gets
		// all 100.
		if (hasBaudRateInfo() && hasTimeoutInfo())
			availHeight -= 50; // 100-50
		layout = new XCLayout(false);
		if (timeoutPanel != null) {
			layout.addSize(-1);
			layout.addSize(availHeight);
		}
		if (baudRatePanel != null) {
			layout.addSize(-1);
			layout.addSize(availHeight);
		}
		// Spacer of -3 above and -1 below the bottom panel, whose height is measured from its
		// buttons.
		layout.addSize(-3);
		layout.addSize(-Utils_2.getPanelHeight(bottomPanel));
		layout.addSize(-1);
		mainPanel = new JPanel(layout);
		if (timeoutPanel != null) {
			mainPanel.add(new JPanel());
			mainPanel.add(timeoutPanel);
		}
		if (baudRatePanel != null) {
			mainPanel.add(new JPanel());
			mainPanel.add(baudRatePanel);
		}
		mainPanel.add(new JPanel());
		mainPanel.add(bottomPanel);
		mainPanel.add(new JPanel());

		// add the panels to the outer pane
		layout = new XCLayout(true);
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-1);
		getContentPane().setLayout(layout);
		getContentPane().add(new JPanel());
		getContentPane().add(mainPanel);
		getContentPane().add(new JPanel());
	}


	/**
	 * Obtiene la lista de baud rates disponible para el driver actual
	 *
	 *
	 */
	private int[] getBaudRatesArray() {

		// Keeps baudRateValues null for drivers without baud-rate info; both readers of it run
		// only inside hasBaudRateInfo checks.
		if (!hasBaudRateInfo())
			return null;

		int[] vals = null;
		int i = 0;

		// Lists per driver: AR5RS 1200 to 38400 (6 rates), CVMBDM and CVMBDMRS 1200 to 19200 (5),
		// CAVARS 9600 and 19200 (2), any other driver with baud-rate info 4800 to 115200 (6).
		if (SelvoVanSetup.DRVID_AR5RS.equals(driverType)) {
			vals = new int[6];
			vals[i++] = 1200;
			vals[i++] = 2400;
			vals[i++] = 4800;
			vals[i++] = 9600;
			vals[i++] = 19200;
			vals[i++] = 38400;
		} else if (SelvoVanSetup.DRVID_CVMBDM.equals(driverType) || SelvoVanSetup.DRVID_CVMBDMRS.equals(driverType)) {
			vals = new int[5];
			vals[i++] = 1200;
			vals[i++] = 2400;
			vals[i++] = 4800;
			vals[i++] = 9600;
			vals[i++] = 19200;
		} else if (SelvoVanSetup.DRVID_CAVARS.equals(driverType)) {
			vals = new int[2];
			vals[i++] = 9600;
			vals[i++] = 19200;
		} else {
			vals = new int[6];
			vals[i++] = 4800;
			vals[i++] = 9600;
			vals[i++] = 19200;
			vals[i++] = 38400;
			vals[i++] = 57600;
			vals[i++] = 115200;
		}

		return vals;
	}

	/**
	 * Returns the baud rate by default for the current driver
	 *
	 *
	 */
	private int getDefaultSelectedBaudRate() {

		// Returns 19200 for AR5RS and 0 for every other driver type.
		if (SelvoVanSetup.DRVID_AR5RS.equals(driverType))
			return 19200;
		return 0;
	}

	/**
	 * Returns true if the current drivers has timeout information
	 *
	 *
	 */
	private boolean hasTimeoutInfo() {
		// Membership test on driverType; a null or unknown type yields false, hiding the timeout
		// section and making getTimeout return -1.
		return (SelvoVanSetup.DRVID_COM_GMBTCP.equals(driverType) || SelvoVanSetup.DRVID_COM_GTCP.equals(driverType) ||
				SelvoVanSetup.DRVID_COM_GUDP.equals(driverType) || SelvoVanSetup.DRVID_COM_RS.equals(driverType) ||
				SelvoVanSetup.DRVID_COM_TCP.equals(driverType) || SelvoVanSetup.DRVID_COM_TCP2RSPLUS.equals(driverType) ||
				SelvoVanSetup.DRVID_COM_UDP.equals(driverType) || SelvoVanSetup.DRVID_COM_MBTCP.equals(driverType) ||
				SelvoVanSetup.DRVID_COM_TCP_QNA.equals(driverType) || SelvoVanSetup.DRVID_CVMK2TCP.equals(driverType) ||
				SelvoVanSetup.DRVID_QNA412RS.equals(driverType) || SelvoVanSetup.DRVID_QNA413RS.equals(driverType) ||
				SelvoVanSetup.DRVID_QNA412TCP.equals(driverType) || SelvoVanSetup.DRVID_CVMBDM.equals(driverType) ||
				SelvoVanSetup.DRVID_CVMBDMRS.equals(driverType));
	}


	/**
	 * Returns true if the current drivers has baud rate information
	 *
	 *
	 */
	private boolean hasBaudRateInfo() {
		// COM_RS, COM_TCP, COM_UDP, COM_TCP2RSPLUS, QNA412RS, QNA413RS, CVMBDM and CVMBDMRS appear
		// in both lists; AR5RS and CAVARS appear only here.
		return (SelvoVanSetup.DRVID_COM_RS.equals(driverType) || SelvoVanSetup.DRVID_COM_TCP.equals(driverType) ||
				SelvoVanSetup.DRVID_COM_UDP.equals(driverType) || SelvoVanSetup.DRVID_COM_TCP2RSPLUS.equals(driverType) ||
				SelvoVanSetup.DRVID_QNA412RS.equals(driverType) || SelvoVanSetup.DRVID_QNA413RS.equals(driverType) ||
				SelvoVanSetup.DRVID_AR5RS.equals(driverType) || SelvoVanSetup.DRVID_CAVARS.equals(driverType) ||
				SelvoVanSetup.DRVID_CVMBDM.equals(driverType) || SelvoVanSetup.DRVID_CVMBDMRS.equals(driverType));
	}


	/**
	 * Cierra la ventana.
	 *
	 *
	 */
	private void doCancel() {
		cancelled = true;
		// Hides rather than disposes, so the caller can still read the flag and values after
		// setVisible(true) returns.
		setVisible(false);
	}


	/**
	 * Indica si se ha cancelado la ventana para descartar los cambios de configuracion
	 *
	 *
	 */
	public boolean isCancelled() {
		return cancelled;
	}


	/**
	 * Devuelve el timeout leido de la configuracion, o -1 si no se tiene
	 *
	 *
	 */
	public int getTimeout() {
		// Before OK this is the constructor value; -1 marks drivers without a timeout section.
		if (hasTimeoutInfo())
			return timeout;
		else
			return -1;
	}

	/**
	 * Indica si ha cambiado el timeout para el driver actual
	 *
	 *
	 */
	public boolean hasChangedTimeOut() {
		if (!hasTimeoutInfo())
			return false;
		// Compares against the constructor value, so retyping the same number reports no change.
		return timeout != oldTimeout;
	}


	/**
	 * Devuelve el baud rate leido de la configuracion, o -1 si no se tiene
	 *
	 *
	 */
	public int getBaudRate() {
		if (hasBaudRateInfo())
			return baudRate;
		else
			return -1;
	}

	/**
	 * Indica si ha cambiado el baud rate para el driver actual
	 *
	 *
	 */
	public boolean hasChangedBaudRate() {
		if (!hasBaudRateInfo())
			return false;
		// False after a cancel too, since cancelling never touches baudRate.
		return baudRate != oldBaudRate;
	}


	/**
	 *
	 * @param evt ActionEvent
	 */
	public void actionPerformed(ActionEvent evt) {

		// OK hides the dialog without setting cancelled, so the caller treats the edited values as
		// accepted.
		if ("OK".equals(evt.getActionCommand())) {

			// comprobamos que el timeout sea correcto
			if (hasTimeoutInfo()) {
				// An invalid entry returns focus to the field and leaves the dialog open with no
				// values changed.
				if (!timeoutText.isValidated()) {
					timeoutText.requestFocus();
					return;
				}
				timeout = Integer.parseInt(timeoutText.getText());
			}

			// baud rate seleccionado
			if (hasBaudRateInfo()) {
				int val;
				// HashMap order is unspecified, but the ButtonGroup allows one selected radio, so
				// the first match is the only one; with none selected baudRate keeps its value.
				for (Iterator<Integer> i = baudRateRadios.keySet().iterator(); i.hasNext(); ) {
					val = i.next().intValue();
					if (baudRateRadios.get(val).isSelected()) {
						baudRate = val;
						break;
					}
				}
			}

			// cerrar ventana
			setVisible(false);
		} else if ("CANCEL".equals(evt.getActionCommand())) {
			// Cancel leaves timeout and baudRate as they were, so both hasChanged methods return
			// false.
			doCancel();
		}
	}
}
