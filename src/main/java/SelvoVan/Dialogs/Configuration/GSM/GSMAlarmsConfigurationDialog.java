/*
 * Presents a modal Swing dialog for editing a GSM alarm setup held in QNAAlarmsSetupFile: a
 * general tab with the service center and phone numbers, and one AlarmPanel tab per alarm. The
 * constructor fills the VariableInfo catalog first, because each AlarmPanel copies it into its
 * variable selector, then creates the controls, lays them out and loads the setup into them. OK
 * and export both run isValidForm and then isChangedForm, which writes every field and every alarm
 * panel into newSetup and compares the result with oldSetup. OK hides the dialog and marks it
 * canceled when nothing changed, so the caller reads isCanceled and then getXMLToSend. Import
 * replaces newSetup with a parsed .ALM file, and export writes newSetup's buffer to one.
 */
package SelvoVan.Dialogs.Configuration.GSM;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import Dialogs.DateChooser;

import SelvoVan.Base.Drivers.QNA.GSM.QNAAlarmsSetupFile;
import SelvoVan.Utils.Utils_2;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The dialog is its own listener for the import, export, OK and cancel buttons; actionPerformed
 * routes on the action command strings given to those buttons in initComponents.
 */
public class GSMAlarmsConfigurationDialog extends JDialog implements ActionListener
{
	/**
	 * Service center code field; initComponents limits it to 2 characters and 1..99 for setup type
	 * 0, or 5 characters and 1..35565 for other types, and isChangedForm stores it with setCSCode.
	 */
	private CustomJTextField							serviceCenterCode;

	/**
	 * Service center number; setup type 1 keeps it as text through setServiceCenterString, while
	 * other types parse it into a long for setCS, so its validation must only let digits through.
	 */
	private CustomJTextField							serviceCenter;

	/**
	 * Always holds PHONES_SIZE_TYPE0 fields; setup type 1 loads, shows, validates and saves only
	 * the first PHONES_SIZE_TYPE1 of them, so the rest stay at their initial text.
	 */
	private Vector<CustomJTextField>					codeCountry;

	/**
	 * Phone numbers paired by index with codeCountry; entry i is shown on the general tab in the
	 * row labelled i.
	 */
	private Vector<CustomJTextField>					phoneServer;

	/**
	 * One panel per alarm, added as tabs after the general tab, so alarm i sits at tab index i +
	 * 1, which isValidForm relies on when it selects a failing alarm.
	 */
	private Vector<AlarmPanel>							alarmPanels;

	private JTabbedPane									tabs;

	private JButton										importButton;

	private JButton										exportButton;

	private JButton										okButton;

	private JButton										cancelButton;

	/**
	 * Setup the dialog was opened with; import leaves it untouched, so isChangedForm always
	 * compares against what was first loaded.
	 */
	private QNAAlarmsSetupFile							oldSetup;

	/**
	 * Working setup that isChangedForm fills from the form; getXMLToSend and exportFile serialize
	 * it, and importFile replaces it.
	 */
	private QNAAlarmsSetupFile							newSetup;

	/**
	 * Starting folder or file for the next file chooser, set only after a successful import or
	 * export.
	 */
	private String										lastPath;

	/**
	 * Set by doCancel, which Escape, window closing, the Cancel button and an unchanged OK all
	 * reach, so a caller can tell whether newSetup holds edits to send.
	 */
	private boolean										canceled;

	/**
	 * Width used both as minimum size and for the centred bounds set at the end of the
	 * constructor; DEFAULT_HEIGHT plays the same role vertically.
	 */
	private final int									DEFAULT_WIDTH				= 800;

	private final int									DEFAULT_HEIGHT				= 520;

	/**
	 * Number of alarm panels and tabs created; isValidForm and isChangedForm loop over this count.
	 */
	public static final int								ALARMS_SIZE					= 8;

	/**
	 * Phone slots for setup type 0, also the number of codeCountry and phoneServer fields that are
	 * always created.
	 */
	public static final int								PHONES_SIZE_TYPE0			= 8;

	/**
	 * Phone slots for setup type 1; AlarmPanels built for such a setup get this many phone
	 * checkboxes.
	 */
	public static final int								PHONES_SIZE_TYPE1			= 4;

	/**
	 * Catalog of selectable alarm variables filled by initVariablesInfo; it must be complete
	 * before any AlarmPanel is built, since each panel copies it into its combo once.
	 */
	private Vector<VariableInfo>						variables;

	// --------------- CLASS VARIABLES EXPLANATION -------------- //
	// alarmPanels -> Array de 8 paneles que permite visualizar todos los datos de la alarma seleccionada.
	private class AlarmPanel extends JPanel implements ActionListener
	{
		/**
		 * Activation filter time in display units; setValues stores this number multiplied by 10
		 * to the power of the variable's timeFactor.
		 */
		public CustomJTextField						filterTimeoutActive;

		/**
		 * Deactivation filter time, scaled like filterTimeoutActive; for event variables it is set
		 * to 0 and kept disabled.
		 */
		public CustomJTextField						filterTimeoutInactive;

		/**
		 * Start date text as dd/MM/yy; it is read-only, so it changes only through the calendar
		 * button, clear, or setDateInBoxes.
		 */
		public CustomJTextField						timeAlarmValidDate;

		/**
		 * Start time of day; getFieldDate joins it with the date field before parsing.
		 */
		public CustomJTextField						timeAlarmValidTime;

		public CustomJTextField						timeAlarmInvalidDate;

		public CustomJTextField						timeAlarmInvalidTime;

		/**
		 * Upper limit in display units; setValues multiplies it by the variable's factor before
		 * storing, and hysteresisMax is scaled the same way.
		 */
		public CustomJTextField						valueMax;

		public CustomJTextField						hysteresisMax;

		public CustomJTextField						valueMin;

		public CustomJTextField						hysteresisMin;

		/**
		 * Master switch for the panel: its listener enables or disables every other control, and
		 * the overridden isEnabled reports its state.
		 */
		public JCheckBox							enableAlarm;

		public JCheckBox							enableLimitUp;

		public JCheckBox							enableLimitDown;

		/**
		 * When checked, setValues stores the year, month and day of both start and stop as zero.
		 */
		public JCheckBox							disableDateTimeAlarm;

		/**
		 * When checked, setValues stores the hour, minute and second as zero; its listener also
		 * checks disableDateTimeAlarm, so the whole instant becomes zero.
		 */
		public JCheckBox							disableTimeAlarm;

		/**
		 * Holds VariableInfo entries from the outer catalog; the selection decides allowed limits,
		 * ranges, decimals, units text and whether the deactivation filter can be used.
		 */
		public JComboBox							variablesList;

		/**
		 * Holds the Integer modes 0, MODE_ON, MODE_OFF and MODE_ON_OFF, drawn as words by
		 * ModesListCellRenderer and written to the setup as a byte.
		 */
		public JComboBox							modeList;

		public JButton								validDateButton;

		public JButton								invalidDateButton;

		public JTextArea							smsMessage;

		/**
		 * One checkbox per phone slot; box i corresponds to bit i of the phone association byte
		 * built in setValues and read in setPhonesSelected.
		 */
		public Vector<JCheckBox>					phones;

		/**
		 * Units text next to the filter fields; actualizeComponentsBySelection switches it between
		 * two translated texts according to timeFactor.
		 */
		private JLabel								filterOnUnits;

		private JLabel								filterOffUnits;

		/**
		 * Character limit given to the four limit fields each time actualizeComponentsBySelection
		 * resets their ranges.
		 */
		private final int							MAX_CHARS_VALUES			= 16;

		private final int							MODE_DISABLED				= 0;

		private final int							MODE_ON						= 3;

		private final int							MODE_OFF					= 5;

		/**
		 * 5 | 3 is 7 (binary 101 | 011 = 111), the value for both directions; actualizeModeList
		 * reaches it through its default branch, which leaves both filters enabled.
		 */
		private final int							MODE_ON_OFF					= MODE_OFF | MODE_ON;

		/**
		 * Builds every control, wires their listeners, lays them out with doPanel, copies the
		 * outer variables catalog into variablesList and ends with clear, so a new panel starts
		 * reset and disabled. phonesSize fixes how many phone checkboxes exist for the panel's
		 * whole life. The variables listener is attached only after the combo is filled, so
		 * filling it does not yet run actualizeComponentsBySelection; clear then triggers that
		 * update itself.
		 */
		public AlarmPanel(int setupType, int phonesSize)
		{
			filterOnUnits = new JLabel(Language.get("IDS_10162"));
			filterOffUnits = new JLabel(Language.get("IDS_10162"));

			// Filter fields take up to 16 characters with no decimals and a range of 0 to 10^16,
			// the same argument shape changeDocumentProperties later uses for the limit fields.
			filterTimeoutActive = new CustomJTextField(16, 0, 0.0, Math.pow(10, 16));
			filterTimeoutInactive = new CustomJTextField(16, 0, 0.0, Math.pow(10, 16));
			timeAlarmValidDate = new CustomJTextField();
			// Empty text is allowed in the date fields so clear can blank them before filling in
			// the default dates.
			timeAlarmValidDate.setAllowEmptyValue(true);
			timeAlarmValidDate.setEditable(false);
			timeAlarmInvalidDate = new CustomJTextField();
			timeAlarmInvalidDate.setAllowEmptyValue(true);
			timeAlarmInvalidDate.setEditable(false);

			// Accepts 00:00 through 23:59 with optional seconds 00 to 59; for example 23:59:59
			// passes while 24:00 and 7:05 fail.
			String timeFormat = "^([0-1][0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9]){0,1}$";
			timeAlarmValidTime = new CustomJTextField(8, timeFormat);
			timeAlarmValidTime.setShowAutoTooltip(true);
			timeAlarmInvalidTime = new CustomJTextField(8, timeFormat);
			timeAlarmInvalidTime.setShowAutoTooltip(true);

			valueMax = new CustomJTextField();
			valueMax.setShowAutoTooltip(true);
			valueMin = new CustomJTextField();
			valueMin.setShowAutoTooltip(true);
			hysteresisMax = new CustomJTextField();
			hysteresisMax.setShowAutoTooltip(true);
			hysteresisMin = new CustomJTextField();
			hysteresisMin.setShowAutoTooltip(true);

			enableAlarm = new JCheckBox(Language.get("IDS_15081"));
			enableLimitUp = new JCheckBox(Language.get("IDS_20118"));
			enableLimitDown = new JCheckBox(Language.get("IDS_20119"));
			disableDateTimeAlarm = new JCheckBox(Language.get("IDS_20131"));
			disableTimeAlarm = new JCheckBox(Language.get("IDS_20132"));

			variablesList = new JComboBox();
			// Mode 0 is listed first, so clear's setSelectedIndex(0) selects the disabled mode.
			Integer[] modeValues = { 0, MODE_ON, MODE_OFF, MODE_ON_OFF };
			modeList = new JComboBox(modeValues);
			modeList.setRenderer(new ModesListCellRenderer());

			smsMessage = new JTextArea();

			validDateButton = new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png")));
			validDateButton.addActionListener(this);
			invalidDateButton = new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png")));
			invalidDateButton.addActionListener(this);

			phones = new Vector<JCheckBox>();
			for (int i = 0; i < phonesSize; i++)
			{
				phones.add(new JCheckBox());
				phones.lastElement().setHorizontalAlignment(SwingConstants.CENTER);
				// Keeps at least one phone checked for every alarm: a deselect that leaves no box
				// checked rechecks the box that was just cleared.
				phones.lastElement().addItemListener(new ItemListener()
				{
					@Override
					public void itemStateChanged(ItemEvent e)
					{
						// Only a deselect can leave the alarm without a phone, so selections need
						// no counting.
						if (e.getStateChange() == ItemEvent.SELECTED) return;

						int counter = 0;
						Iterator<JCheckBox> itPhone = phones.iterator();
						while (itPhone.hasNext())
						{
							if (itPhone.next().isSelected()) counter++;
						}

						if (counter == 0) ((JCheckBox) e.getItem()).setSelected(true);
					}
				});
			}

			// Toggling the master checkbox runs enablePanel, which also reapplies the limit, mode
			// and variable rules and revalidates the fields.
			enableAlarm.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					enablePanel(((JCheckBox) e.getSource()).isSelected());
				}
			});

			enableLimitUp.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// The upper limit fields are editable only when both this checkbox and the
					// master alarm checkbox are checked; revalidating afterwards refreshes the
					// state isValidForm reads.
					boolean enabled = ((JCheckBox) e.getSource()).isSelected() && enableAlarm.isSelected();
					valueMax.setEnabled(enabled);
					hysteresisMax.setEnabled(enabled);

					// Validamos los limites para que puedan ser revisados por el metodo isValidForm().
					valueMax.validateDocument();
					hysteresisMax.validateDocument();
				}
			});

			// Mirror of the upper limit listener for the lower limit and its hysteresis.
			enableLimitDown.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					boolean enabled = ((JCheckBox) e.getSource()).isSelected() && enableAlarm.isSelected();
					valueMin.setEnabled(enabled);
					hysteresisMin.setEnabled(enabled);

					// Validamos los limites min. para que puedan ser revisados por el metodo isValidForm().
					valueMin.validateDocument();
					hysteresisMin.validateDocument();
				}
			});

			modeList.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					actualizeModeList();
				}
			});

			// The calendar buttons stay usable only while neither the date nor the whole time is
			// disabled.
			disableDateTimeAlarm.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					boolean disableAlarms = disableDateTimeAlarm.isSelected();
					boolean disableTime = disableTimeAlarm.isSelected();
					validDateButton.setEnabled(!(disableAlarms || disableTime));
					invalidDateButton.setEnabled(!(disableAlarms || disableTime));
				}
			});

			// Checking this also checks disableDateTimeAlarm, whose own listener then runs, and
			// unchecking it clears that box; the time fields and calendar buttons follow the
			// opposite of this checkbox.
			disableTimeAlarm.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					boolean disableTime = disableTimeAlarm.isSelected();
					timeAlarmValidTime.setEnabled(!disableTime);
					timeAlarmInvalidTime.setEnabled(!disableTime);
					disableDateTimeAlarm.setSelected(disableTime);
					validDateButton.setEnabled(!disableTime);
					invalidDateButton.setEnabled(!disableTime);
				}
			});

			// Layout comes after every control exists, because the panel builders place these same
			// fields and read the phone list size.
			doPanel();

			DefaultComboBoxModel variablesModel = (DefaultComboBoxModel) variablesList.getModel();
			Iterator<VariableInfo> itVar = variables.iterator();
			while (itVar.hasNext())
			{
				VariableInfo var = itVar.next();
				variablesModel.addElement(var);
			}

			variablesList.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					actualizeComponentsBySelection();
				}
			});

			// Leaves the panel reset: first variable, mode 0, default times, first phone checked
			// and every control disabled.
			clear();
		}

		/**
		 * Stacks the general column on the left and times, phones and SMS message on the right,
		 * below the master checkbox. In every layout here the addSize calls line up one to one, in
		 * order, with the children added afterwards, with empty JPanel spacers filling the gaps;
		 * adding a child needs a matching addSize in the same position.
		 */
		private void doPanel()
		{
			// Creamos todos los paneles y los disponemos acordemente.
			JPanel generalPanel = getGeneralPanel();
			JPanel timesPanel = getTimesPanel();
			JPanel phonesPanel = getPhonesPanel();
			JPanel smsMessagePanel = getSmsMessagePanel();

			XCLayout verticalLayout = new XCLayout(false);
			verticalLayout.addSize(-Utils_2.getPanelHeight(timesPanel));
			verticalLayout.addSize(-1);
			verticalLayout.addSize(-Utils_2.getPanelHeight(phonesPanel));
			verticalLayout.addSize(-1);
			verticalLayout.addSize(100);
			JPanel rightSidePanel = new JPanel(verticalLayout);
			rightSidePanel.add(timesPanel);
			rightSidePanel.add(new JPanel());
			rightSidePanel.add(phonesPanel);
			rightSidePanel.add(new JPanel());
			rightSidePanel.add(smsMessagePanel);

			XCLayout horizontalLayout = new XCLayout(true);
			horizontalLayout.addSize(50);
			horizontalLayout.addSize(-1);
			horizontalLayout.addSize(50);
			JPanel formPanel = new JPanel(horizontalLayout);
			formPanel.add(generalPanel);
			formPanel.add(new JPanel());
			formPanel.add(rightSidePanel);

			XCLayout formLayout = new XCLayout(false);
			formLayout.addSize(-1);
			formLayout.addSize(-Utils_2.getComponentHeight(enableAlarm));
			formLayout.addSize(-1);
			formLayout.addSize(100);
			formLayout.addSize(-1);
			JPanel panel = new JPanel(formLayout);
			panel.add(new JPanel());
			panel.add(enableAlarm);
			panel.add(new JPanel());
			panel.add(formPanel);
			panel.add(new JPanel());

			XCLayout layout = new XCLayout(true);
			layout.addSize(-1);
			layout.addSize(100);
			layout.addSize(-1);
			setLayout(layout);
			add(new JPanel());
			add(panel);
			add(new JPanel());
		}

		/**
		 * Builds the left column: variable selector, limits block, mode selector, then the two
		 * filter rows each followed by its units label. labelWidth is the wider of the variable
		 * and mode labels, so both selector rows start their combos at the same place.
		 */
		private JPanel getGeneralPanel()
		{
			// Primero creamos todos los componentes de la izquierda.
			JLabel labelVariable = new JLabel(Language.get("IDS_00306") + " : ");
			JLabel labelMode = new JLabel(Language.get("IDS_33979") + " : ");
			JLabel labelFilterOn = new JLabel(Language.get("IDS_20120"));
			JLabel labelFilterOff = new JLabel(Language.get("IDS_20121"));

			JPanel limitsPanel = getLimitsPanel();

			JPanel auxPanel = null;
			double labelWidth = 0;

			// Both units labels are sized to the wider of the two possible units texts, so
			// switching text in actualizeComponentsBySelection does not shift the filter rows.
			int unitsWidth = Math.max((new JLabel(Language.get("IDS_10162"))).getPreferredSize().width, (new JLabel(Language.get("IDS_15108"))).getPreferredSize().width);
			filterOnUnits.setPreferredSize(new Dimension(unitsWidth, filterOnUnits.getPreferredSize().height));
			filterOffUnits.setPreferredSize(new Dimension(unitsWidth, filterOffUnits.getPreferredSize().height));

			labelWidth = Math.max(Utils_2.getComponentWidth(labelVariable), Utils_2.getComponentWidth(labelMode));
			XCLayout layout = new XCLayout(true);
			layout.addSize(-labelWidth);
			layout.addSize(-1);
			layout.addSize(100);
			auxPanel = new JPanel(layout);
			auxPanel.add(labelVariable);
			auxPanel.add(new JPanel());
			auxPanel.add(variablesList);
			JPanel variablesPanel = auxPanel;

			layout = new XCLayout(true);
			layout.addSize(-labelWidth);
			layout.addSize(-1);
			layout.addSize(100);
			auxPanel = new JPanel(layout);
			auxPanel.add(labelMode);
			auxPanel.add(new JPanel());
			auxPanel.add(modeList);
			JPanel mode = auxPanel;

			layout = new XCLayout(true);
			layout.addSize(100);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentWidth(filterOnUnits));
			layout.addSize(-1);
			auxPanel = new JPanel(layout);
			auxPanel.add(filterTimeoutActive);
			auxPanel.add(new JPanel());
			auxPanel.add(filterOnUnits);
			auxPanel.add(new JPanel());
			JPanel timeoutActivePanel = auxPanel;

			layout = new XCLayout(true);
			layout.addSize(100);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentWidth(filterOffUnits));
			layout.addSize(-1);
			auxPanel = new JPanel(layout);
			auxPanel.add(filterTimeoutInactive);
			auxPanel.add(new JPanel());
			auxPanel.add(filterOffUnits);
			auxPanel.add(new JPanel());
			JPanel timeoutInactivePanel = auxPanel;

			// A continuación creamos el panel izquierdo.
			layout = new XCLayout(false);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getPanelHeight(variablesPanel));
			layout.addSize(-3);
			layout.addSize(-Utils_2.getPanelHeight(limitsPanel));
			layout.addSize(-3);
			layout.addSize(-Utils_2.getPanelHeight(mode));
			layout.addSize(-3);
			layout.addSize(-Utils_2.getComponentHeight(labelFilterOn));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getPanelHeight(timeoutActivePanel));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(labelFilterOff));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getPanelHeight(timeoutInactivePanel));
			layout.addSize(-1);
			JPanel leftSidePanel = new JPanel(layout);
			leftSidePanel.add(new JPanel());
			leftSidePanel.add(variablesPanel);
			leftSidePanel.add(new JPanel());
			leftSidePanel.add(limitsPanel);
			leftSidePanel.add(new JPanel());
			leftSidePanel.add(mode);
			leftSidePanel.add(new JPanel());
			leftSidePanel.add(labelFilterOn);
			leftSidePanel.add(new JPanel());
			leftSidePanel.add(timeoutActivePanel);
			leftSidePanel.add(new JPanel());
			leftSidePanel.add(labelFilterOff);
			leftSidePanel.add(new JPanel());
			leftSidePanel.add(timeoutInactivePanel);
			leftSidePanel.add(new JPanel());

			layout = new XCLayout(true);
			layout.addSize(-1);
			layout.addSize(100);
			layout.addSize(-1);
			JPanel panel = new JPanel(layout);
			panel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00825")));
			panel.add(new JPanel());
			panel.add(leftSidePanel);
			panel.add(new JPanel());

			return panel;
		}

		/**
		 * Lays out the upper and lower limit checkboxes, each followed by a value row and a
		 * hysteresis row. All four labels take the widest label's width, computed over the four,
		 * so the four fields line up.
		 */
		private JPanel getLimitsPanel()
		{
			JLabel labelUpValue = new JLabel(Language.get("IDS_33832"));
			JLabel labelUpLimit = new JLabel(Language.get("IDS_20122"));
			JLabel labelDownValue = new JLabel(Language.get("IDS_33833"));
			JLabel labelDownLimit = new JLabel(Language.get("IDS_20123"));

			double labelWidth = 0;
			double maxLabelWidth = Math.max(Utils_2.getComponentWidth(labelUpValue), Utils_2.getComponentWidth(labelUpLimit));
			maxLabelWidth = Math.max(maxLabelWidth, Utils_2.getComponentWidth(labelDownValue));
			labelWidth = Math.max(maxLabelWidth, Utils_2.getComponentWidth(labelDownLimit));

			XCLayout layout = new XCLayout(true);
			layout.addSize(-labelWidth);
			layout.addSize(-1);
			layout.addSize(100);
			JPanel upValueComponents = new JPanel(layout);
			upValueComponents.add(labelUpValue);
			upValueComponents.add(new JPanel());
			upValueComponents.add(valueMax);

			layout = new XCLayout(true);
			layout.addSize(-labelWidth);
			layout.addSize(-1);
			layout.addSize(100);
			JPanel upLimitComponents = new JPanel(layout);
			upLimitComponents.add(labelUpLimit);
			upLimitComponents.add(new JPanel());
			upLimitComponents.add(hysteresisMax);

			layout = new XCLayout(true);
			layout.addSize(-labelWidth);
			layout.addSize(-1);
			layout.addSize(100);
			JPanel downValueComponents = new JPanel(layout);
			downValueComponents.add(labelDownValue);
			downValueComponents.add(new JPanel());
			downValueComponents.add(valueMin);

			layout = new XCLayout(true);
			layout.addSize(-labelWidth);
			layout.addSize(-1);
			layout.addSize(100);
			JPanel downLimitComponents = new JPanel(layout);
			downLimitComponents.add(labelDownLimit);
			downLimitComponents.add(new JPanel());
			downLimitComponents.add(hysteresisMin);

			layout = new XCLayout(false);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(enableLimitUp));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getPanelHeight(upValueComponents));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getPanelHeight(upLimitComponents));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(enableLimitDown));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getPanelHeight(downValueComponents));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getPanelHeight(downLimitComponents));
			layout.addSize(-1);
			JPanel panel = new JPanel(layout);
			panel.add(new JPanel());
			panel.add(enableLimitUp);
			panel.add(new JPanel());
			panel.add(upValueComponents);
			panel.add(new JPanel());
			panel.add(upLimitComponents);
			panel.add(new JPanel());
			panel.add(enableLimitDown);
			panel.add(new JPanel());
			panel.add(downValueComponents);
			panel.add(new JPanel());
			panel.add(downLimitComponents);
			panel.add(new JPanel());

			layout = new XCLayout(true);
			layout.addSize(-1);
			layout.addSize(100);
			layout.addSize(-1);
			JPanel newPanel = new JPanel(layout);
			newPanel.add(new JPanel());
			newPanel.add(panel);
			newPanel.add(new JPanel());

			return newPanel;
		}

		/**
		 * Places the two disable checkboxes above the start and stop rows; each row is date field,
		 * calendar button and time field, with the button sized to its icon.
		 */
		private JPanel getTimesPanel()
		{
			JLabel labelTimeAlarmStart = new JLabel(Language.get("IDS_20125"));
			JLabel labelTimeAlarmStop = new JLabel(Language.get("IDS_20126"));

			JPanel auxPanel = null;
			XCLayout layout;

			layout = new XCLayout(true);
			layout.addSize(50);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentWidth(validDateButton));
			layout.addSize(-1);
			layout.addSize(50);
			auxPanel = new JPanel(layout);
			auxPanel.setLayout(layout);
			auxPanel.add(timeAlarmValidDate);
			auxPanel.add(new JPanel());
			auxPanel.add(validDateButton);
			auxPanel.add(new JPanel());
			auxPanel.add(timeAlarmValidTime);
			JPanel validDateComponents = auxPanel;

			layout = new XCLayout(true);
			layout.addSize(50);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentWidth(invalidDateButton));
			layout.addSize(-1);
			layout.addSize(50);
			auxPanel = new JPanel(layout);
			auxPanel.setLayout(layout);
			auxPanel.add(timeAlarmInvalidDate);
			auxPanel.add(new JPanel());
			auxPanel.add(invalidDateButton);
			auxPanel.add(new JPanel());
			auxPanel.add(timeAlarmInvalidTime);
			JPanel invalidDateComponents = auxPanel;

			layout = new XCLayout(false);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(disableDateTimeAlarm));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(disableTimeAlarm));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(labelTimeAlarmStart));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(timeAlarmValidDate));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(labelTimeAlarmStop));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(timeAlarmInvalidDate));
			layout.addSize(-1);
			JPanel panel = new JPanel(layout);
			panel.add(new JPanel());
			panel.add(disableDateTimeAlarm);
			panel.add(new JPanel());
			panel.add(disableTimeAlarm);
			panel.add(new JPanel());
			panel.add(labelTimeAlarmStart);
			panel.add(new JPanel());
			panel.add(validDateComponents);
			panel.add(new JPanel());
			panel.add(labelTimeAlarmStop);
			panel.add(new JPanel());
			panel.add(invalidDateComponents);
			panel.add(new JPanel());

			layout = new XCLayout(true);
			layout.addSize(-1);
			layout.addSize(100);
			layout.addSize(-1);
			JPanel newPanel = new JPanel(layout);
			newPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32954")));
			newPanel.add(new JPanel());
			newPanel.add(panel);
			newPanel.add(new JPanel());

			return newPanel;
		}

		/**
		 * Draws a numbered header row above the phone checkboxes. boxWidth divides 100 evenly
		 * among the boxes: 8 phones give 12.5 each and 4 give 25. At least one phone must exist,
		 * since the first label and box set the row heights.
		 */
		private JPanel getPhonesPanel()
		{
			JPanel auxPanel = null;
			XCLayout layout;

			Vector<JLabel> labelPhones = new Vector<JLabel>();
			for (int i = 0; i < phones.size(); i++)
			{
				labelPhones.add(new JLabel(String.valueOf(i)));
				labelPhones.lastElement().setHorizontalAlignment(SwingConstants.CENTER);
			}

			double boxWidth = 100.0 / phones.size();
			layout = new XCLayout(true);
			layout.addSize(-1);
			for (int i = 0; i < phones.size(); i++)
			{
				layout.addSize(boxWidth);
				layout.addSize(-1);
			}

			// phoneLabels and phoneBoxes share one layout object, so label i sits over box i.
			JPanel phoneLabels = new JPanel(layout);
			JPanel phoneBoxes = new JPanel(layout);

			phoneLabels.add(new JPanel());
			phoneBoxes.add(new JPanel());

			for (int i = 0; i < phones.size(); i++)
			{
				phoneLabels.add(labelPhones.get(i));
				phoneLabels.add(new JPanel());
				phoneBoxes.add(phones.get(i));
				phoneBoxes.add(new JPanel());
			}

			layout = new XCLayout(false);
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(labelPhones.firstElement()));
			layout.addSize(-1);
			layout.addSize(-Utils_2.getComponentHeight(phones.firstElement()));
			layout.addSize(-1);
			JPanel panel = new JPanel(layout);
			panel.add(new JPanel());
			panel.add(phoneLabels);
			panel.add(new JPanel());
			panel.add(phoneBoxes);
			panel.add(new JPanel());

			layout = new XCLayout(true);
			layout.addSize(-1);
			layout.addSize(100);
			layout.addSize(-1);
			JPanel newPanel = new JPanel(layout);
			newPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20128")));
			newPanel.add(new JPanel());
			newPanel.add(panel);
			newPanel.add(new JPanel());

			return newPanel;
		}

		/**
		 * Wraps smsMessage in a scroll pane inside a titled border, so long messages scroll
		 * instead of growing the panel.
		 */
		private JPanel getSmsMessagePanel()
		{
			JScrollPane pane = new JScrollPane();
			pane.setViewportView(smsMessage);

			XCLayout layout = new XCLayout(false);
			layout.addSize(-1);
			layout.addSize(100);
			layout.addSize(-1);
			JPanel smsPanel = new JPanel(layout);
			smsPanel.add(new JPanel());
			smsPanel.add(pane);
			smsPanel.add(new JPanel());

			layout = new XCLayout(true);
			layout.addSize(-1);
			layout.addSize(100);
			layout.addSize(-1);
			JPanel panel = new JPanel(layout);
			panel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20127")));
			panel.add(new JPanel());
			panel.add(smsPanel);
			panel.add(new JPanel());

			return panel;
		}

		/**
		 * Overrides JPanel.isEnabled to report the alarm checkbox rather than the component state;
		 * the outer isValidForm uses it to pick enabled alarms for its duplicate check. The null
		 * test covers any call made before the constructor assigns enableAlarm.
		 */
		@Override
		public boolean isEnabled()
		{
			return (enableAlarm != null ? enableAlarm.isSelected() : false);
		}

		/**
		 * Follows the master checkbox for every control, then revalidates each checked field
		 * against its new state and reapplies the variable and mode rules last. Those final calls
		 * can disable again fields this method just enabled, for example the deactivation filter
		 * of an event variable or the upper limit of a variable that has none.
		 */
		private void enablePanel(boolean enabled)
		{
			filterTimeoutActive.setEnabled(enabled);
			filterTimeoutInactive.setEnabled(enabled);
			timeAlarmValidDate.setEnabled(enabled);
			timeAlarmValidTime.setEnabled(enabled);
			timeAlarmInvalidDate.setEnabled(enabled);
			timeAlarmInvalidTime.setEnabled(enabled);
			variablesList.setEnabled(enabled);
			modeList.setEnabled(enabled);
			validDateButton.setEnabled(enabled);
			invalidDateButton.setEnabled(enabled);
			smsMessage.setEnabled(enabled);
			disableDateTimeAlarm.setEnabled(enabled);
			disableTimeAlarm.setEnabled(enabled);

			enableLimits(true, enabled);
			enableLimits(false, enabled);

			Iterator<JCheckBox> itPhone = phones.iterator();
			while (itPhone.hasNext())
				itPhone.next().setEnabled(enabled);

			// Deshabilitamos la comprobación de datos en los campos que se quedan deshabilitados
			// de esa forma, cuando se vuelva a habilitar serán datos reutilizables.
			filterTimeoutActive.validateDocument();
			filterTimeoutInactive.validateDocument();
			timeAlarmValidDate.validateDocument();
			timeAlarmValidTime.validateDocument();
			timeAlarmInvalidDate.validateDocument();
			timeAlarmInvalidTime.validateDocument();
			valueMax.validateDocument();
			hysteresisMax.validateDocument();
			valueMin.validateDocument();
			hysteresisMin.validateDocument();

			actualizeComponentsBySelection();
			actualizeModeList();
		}

		/**
		 * up selects the upper side, otherwise the lower side. The checkbox follows enabled, while
		 * its value and hysteresis fields also need the checkbox itself to be checked.
		 */
		private void enableLimits(boolean up, boolean enabled)
		{
			if (up)
			{
				enableLimitUp.setEnabled(enabled);
				valueMax.setEnabled(enabled && enableLimitUp.isSelected());
				hysteresisMax.setEnabled(enabled && enableLimitUp.isSelected());
			}
			else
			{
				enableLimitDown.setEnabled(enabled);
				valueMin.setEnabled(enabled && enableLimitDown.isSelected());
				hysteresisMin.setEnabled(enabled && enableLimitDown.isSelected());
			}
		}

		/**
		 * Reapplies the selected variable's rules. Allowed ranges are divided by factor, so they
		 * are in display units: code 461 with factor 100 gives 4200/100 = 42 to 6950/100 = 69.5,
		 * with 3 decimals because hasDecimals is true for it. A side whose limit the variable does
		 * not allow stays disabled and keeps the range it had before.
		 */
		private void actualizeComponentsBySelection()
		{
			VariableInfo var = (VariableInfo) variablesList.getSelectedItem();
			int digits = 3;

			// Habilitamos o deshabilitaremos los diferentes componentes dependiendo de lo que se pueda modificar
			// cada variable y si el panel está habilitado o no.
			// Actualizamos los limites independientemente de si la alarma está habilitada o no
			// puesto que el metodo setValues es el encargado de guardar los datos que aqui es donde se muestran.
			enableLimits(true, enableAlarm.isSelected() && var.enableUpLimit);
			if (var.enableUpLimit)
			{
				valueMax.changeDocumentProperties(MAX_CHARS_VALUES, (var.hasDecimals() ? digits : 0), var.valueMin / var.factor, var.valueMax / var.factor);
				hysteresisMax.changeDocumentProperties(MAX_CHARS_VALUES, (var.hasDecimals() ? digits : 0), var.histMin / var.factor, var.histMax / var.factor);
			}

			enableLimits(false, enableAlarm.isSelected() && var.enableDownLimit);
			if (var.enableDownLimit)
			{
				valueMin.changeDocumentProperties(MAX_CHARS_VALUES, (var.hasDecimals() ? digits : 0), var.valueMin / var.factor, var.valueMax / var.factor);
				hysteresisMin.changeDocumentProperties(MAX_CHARS_VALUES, (var.hasDecimals() ? digits : 0), var.histMin / var.factor, var.histMax / var.factor);
			}

			// timeFactor 0, used only by the event variables, selects one units text; every other
			// timeFactor selects the other.
			filterOnUnits.setText(Language.get((var.timeFactor == 0 ? "IDS_15108" : "IDS_10162")));
			filterOffUnits.setText(Language.get((var.timeFactor == 0 ? "IDS_15108" : "IDS_10162")));

			actualizeModeList();

			// Event variables have no deactivation filter, so its text is set to 0 to match the
			// disabled field left by actualizeModeList.
			if (var.isEvent())
			{
				filterTimeoutInactive.setText("0");
			}
		}

		/**
		 * Enables the filter fields per mode: 0 disables both, MODE_ON keeps only the activation
		 * filter, MODE_OFF only the deactivation filter, and MODE_ON_OFF both. The deactivation
		 * filter is also turned off for event variables whatever the mode.
		 */
		private void actualizeModeList()
		{
			boolean enableOnFilter = true;
			boolean enableOffFilter = true;
			boolean isEvent = ((VariableInfo) variablesList.getSelectedItem()).isEvent();

			switch ((Integer) modeList.getSelectedItem())
			{
			case MODE_DISABLED:
				enableOnFilter = false;
				enableOffFilter = false;
				break;
			case MODE_ON:
				enableOffFilter = false;
				break;
			case MODE_OFF:
				enableOnFilter = false;
				break;
			default:
				break;
			}

			filterTimeoutActive.setEnabled(enableOnFilter);
			filterTimeoutInactive.setEnabled(enableOffFilter && !isEvent);
		}

		/**
		 * Walks up the parents to the enclosing JTabbedPane and selects this panel's tab, so a
		 * failed check brings its field into view; outside a tab pane nothing happens.
		 */
		private void selectParent()
		{
			Component padre = getParent();
			while (padre != null && !(padre instanceof JTabbedPane))
			{
				padre = padre.getParent();
			}
			if (padre != null) ((JTabbedPane) padre).setSelectedComponent(this);
		}

		/**
		 * Joins the date and time texts with a space and parses them as dd/MM/yy HH:mm:ss in the
		 * default time zone: 05/03/24 and 13:37:00 give 5 March 2024, 13:37:00. Text that does not
		 * match the whole pattern throws ParseException, which setValues logs and isValidForm
		 * treats as invalid.
		 */
		private Date getFieldDate(boolean startDate) throws ParseException
		{
			CustomJTextField dateField = (startDate ? timeAlarmValidDate : timeAlarmInvalidDate);
			CustomJTextField hourField = (startDate ? timeAlarmValidTime : timeAlarmInvalidTime);
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
			cal.setTime(sdf.parse(dateField.getText() + " " + hourField.getText()));
			return cal.getTime();
		}

		/**
		 * Resets every control to its default and disables the panel. enableAlarm is cleared
		 * before enablePanel(false) runs at the end, and variable index 0 is selected first, so
		 * the final enablePanel call has a VariableInfo to read.
		 */
		public void clear()
		{
			filterTimeoutActive.setText("");
			filterTimeoutInactive.setText("");
			timeAlarmValidDate.setText("");
			timeAlarmInvalidDate.setText("");
			timeAlarmValidTime.setText("");
			timeAlarmInvalidTime.setText("");

			valueMax.setText("");
			valueMin.setText("");
			hysteresisMax.setText("");
			hysteresisMin.setText("");

			enableAlarm.setSelected(false);
			enableLimitUp.setSelected(false);
			enableLimitDown.setSelected(false);

			disableDateTimeAlarm.setSelected(false);
			disableTimeAlarm.setSelected(false);

			if (variablesList != null && variablesList.getItemCount() > 0) variablesList.setSelectedIndex(0);
			if (modeList != null && modeList.getItemCount() > 0) modeList.setSelectedIndex(0);

			smsMessage.setText("");

			// Por defecto, el inicio es una hora antes de la hora actual y el fin la hora actual.
			Calendar cal = GregorianCalendar.getInstance();
			// Seconds are zeroed and the hour stepped back for the start, then forward again for
			// the stop: at 14:37:22 the start is 13:37:00 and the stop 14:37:00; at 00:20 the
			// start falls on the previous day at 23:20.
			cal.set(Calendar.SECOND, 0);
			cal.add(Calendar.HOUR_OF_DAY, -1);
			String auxDate = Utils_2.getStringDate(cal.getTime(), "dd/MM/yy HH:mm:ss");
			timeAlarmValidDate.setText(auxDate.split(" ")[0]);
			timeAlarmValidDate.validateDocument();
			timeAlarmValidTime.setText(auxDate.split(" ")[1]);
			timeAlarmValidTime.validateDocument();
			cal.set(Calendar.SECOND, 0);
			cal.add(Calendar.HOUR_OF_DAY, 1);
			auxDate = Utils_2.getStringDate(cal.getTime(), "dd/MM/yy HH:mm:ss");
			timeAlarmInvalidDate.setText(auxDate.split(" ")[0]);
			timeAlarmInvalidDate.validateDocument();
			timeAlarmInvalidTime.setText(auxDate.split(" ")[1]);
			timeAlarmInvalidTime.validateDocument();

			// Every phone box is cleared and then the first is checked, so a reset alarm sends to
			// phone 0; the at-least-one listener runs on each cleared box.
			Iterator<JCheckBox> itPhone = phones.iterator();
			while (itPhone.hasNext())
			{
				itPhone.next().setSelected(false);
			}
			phones.firstElement().setSelected(true);

			enablePanel(false);
		}

		/**
		 * Loads alarm idx from setup into the controls, but only for an enabled alarm; a disabled
		 * alarm keeps the reset state from clear, which initMainAlarmsComponents runs first.
		 * Selecting the variable fires actualizeComponentsBySelection to set field ranges before
		 * values are written, and the last call reapplies the rules with every checkbox in place.
		 */
		public void initDialog(int idx, QNAAlarmsSetupFile setup)
		{
			if (setup == null) return;

			enableAlarm.setSelected(setup.isAlarmEnabled(idx));

			if (enableAlarm.isSelected())
			{
				// The combo matches its Integer entries by equals; a mode outside the four listed
				// values leaves the previous selection.
				modeList.setSelectedItem(new Integer(setup.getMode(idx)));
				enableLimitUp.setSelected(setup.isUpLimitSelected(idx));
				enableLimitDown.setSelected(setup.isDownLimitSelected(idx));

				smsMessage.setText(setup.getMessage(idx));

				setDateInBoxes(true, setup.getTimeOn(idx));
				setDateInBoxes(false, setup.getTimeOff(idx));

				disableDateTimeAlarm.setSelected(setup.isDisabledTimeOnDate(idx));
				disableTimeAlarm.setSelected(setup.isDisabledTimeOnDateTime(idx));

				setPhonesSelected(setup.getPhoneAssociation(idx));

				// VariableInfo.equals compares only code, so this probe selects the matching
				// catalog entry, and the next line reads that full entry back; a code missing from
				// the catalog leaves the previous selection.
				variablesList.setSelectedItem(new VariableInfo(setup.getCode(idx)));
				VariableInfo var = (VariableInfo) variablesList.getSelectedItem();

				// Stored limits are in device units; dividing by factor gives display units, so a
				// stored 4950 with factor 100 shows as 49.5.
				double valueUp = setup.getMaxValue(idx);
				valueUp /= var.factor;

				double valueDown = setup.getMinValue(idx);
				valueDown /= var.factor;

				double hyster_up = setup.getMaxHysteresis(idx);
				hyster_up /= var.factor;

				double hyster_down = setup.getMinHysteresis(idx);
				hyster_down /= var.factor;

				// A default DecimalFormat follows the default locale and shows at most 3 fraction
				// digits; setValues parses the text back with the same kind of formatter.
				// Variables without decimals show the value truncated to int.
				DecimalFormat df = new DecimalFormat();
				valueMax.setText(String.valueOf((var.hasDecimals() ? df.format(valueUp) : (int) valueUp)));
				valueMin.setText(String.valueOf((var.hasDecimals() ? df.format(valueDown) : (int) valueDown)));
				hysteresisMax.setText(String.valueOf((var.hasDecimals() ? df.format(hyster_up) : (int) hyster_up)));
				hysteresisMin.setText(String.valueOf((var.hasDecimals() ? df.format(hyster_down) : (int) hyster_down)));

				// Filter times are stored scaled by 10^timeFactor: 5000 with timeFactor 3 shows 5,
				// events with timeFactor 0 show the stored value, and any remainder is truncated.
				filterTimeoutActive.setText(String.valueOf((int) (setup.getTimeFilterOn(idx) / Math.pow(10, var.timeFactor))));
				filterTimeoutInactive.setText(String.valueOf((int) (setup.getTimeFilterOff(idx) / Math.pow(10, var.timeFactor))));

				actualizeComponentsBySelection();
			}
		}

		/**
		 * Writes this panel's state for alarm idx into the dialog's newSetup field; setup is only
		 * checked for null. An enabled alarm stores code, mode, filters, message, limits, start
		 * and stop times and phones, while a disabled alarm is overwritten with fixed empty
		 * values.
		 */
		public void setValues(int idx, QNAAlarmsSetupFile setup)
		{
			if (setup == null) return;

			int year;
			int month;
			int day;
			int hour;
			int minute;
			int second;

			// Enabled state is stored first and read back to choose which branch fills the rest.
			newSetup.setAlarmEnabled(idx, enableAlarm.isSelected());

			if (newSetup.isAlarmEnabled(idx))
			{
				VariableInfo var = (VariableInfo) variablesList.getSelectedItem();

				newSetup.setCode(idx, var.code);

				newSetup.setMode(idx, ((Integer) modeList.getSelectedItem()).byteValue());

				// Filters are written only while their field is enabled, so a disabled filter
				// keeps whatever newSetup held already. The text is multiplied by 10^timeFactor: 5
				// with timeFactor 3 stores 5000.
				if (filterTimeoutActive.isEnabled())
					newSetup.setTimeFilterOn(idx, Long.parseLong(filterTimeoutActive.getText()) * (int) Math.pow(10, var.timeFactor));

				if (filterTimeoutInactive.isEnabled())
					newSetup.setTimeFilterOff(idx, Long.parseLong(filterTimeoutInactive.getText()) * (int) Math.pow(10, var.timeFactor));

				newSetup.setMessage(idx, smsMessage.getText());
				newSetup.setUpLimitSelected(idx, enableLimitUp.isSelected());
				newSetup.setDownLimitSelected(idx, enableLimitDown.isSelected());

				// Limits are parsed with a default DecimalFormat, multiplied by factor and
				// truncated toward zero: 49.5 with factor 100 stores 4950. Only the sides whose
				// checkbox is checked are written; a parse failure is printed and skips the limits
				// after it.
				DecimalFormat formatter = new DecimalFormat();
				try
				{
					if (enableLimitUp.isSelected())
					{
						newSetup.setMaxValue(idx, (long) (formatter.parse(valueMax.getText()).doubleValue() * var.factor));
						newSetup.setMaxHysteresis(idx, (long) (formatter.parse(hysteresisMax.getText()).doubleValue() * var.factor));
					}
					if (enableLimitDown.isSelected())
					{
						newSetup.setMinValue(idx, (long) (formatter.parse(valueMin.getText()).doubleValue() * var.factor));
						newSetup.setMinHysteresis(idx, (long) (formatter.parse(hysteresisMin.getText()).doubleValue() * var.factor));
					}
				}
				catch (ParseException e)
				{
					System.out.println(getClass() + " : " + e.getMessage());
				}

				// Le damos valor a las varibles fijas.
				year = month = day = hour = minute = second = 0;

				// disableTimeAlarm representa deshabilitar todo, día y hora.
				// disableDateTimeAlarm representa deshabilitar el día.

				Calendar cal = Calendar.getInstance();
				try
				{
					// The start instant comes from the fields; each part stays zero when its
					// disable checkbox is checked.
					cal.setTime(getFieldDate(true));

					if (!disableTimeAlarm.isSelected()) // Solamente rellenamos la hora si no está deshabilitado el campo hora.
					{
						hour = cal.get(Calendar.HOUR_OF_DAY);
						minute = cal.get(Calendar.MINUTE);
						second = cal.get(Calendar.SECOND);
					}

					if (!disableDateTimeAlarm.isSelected()) // Solamente rellenamos la fecha si no está deshabilitado el campo fecha.
					{
						year = cal.get(Calendar.YEAR);
						// Calendar counts months from 0, so one is added: March gives 3.
						month = cal.get(Calendar.MONTH) + 1;
						day = cal.get(Calendar.DATE);
					}

					newSetup.setTimeOn(idx, year, month, day, hour, minute, second);
				}
				catch (ParseException e)
				{
					System.out.println(getClass() + " : " + e.getMessage());
				}

				try
				{
					// The stop instant reuses the same six variables; the same two checkboxes
					// decide which parts are refilled, so parts left zero for the start also stay
					// zero here.
					cal.setTime(getFieldDate(false));

					if (!disableTimeAlarm.isSelected())
					{
						hour = cal.get(Calendar.HOUR_OF_DAY);
						minute = cal.get(Calendar.MINUTE);
						second = cal.get(Calendar.SECOND);
					}

					if (!disableDateTimeAlarm.isSelected())
					{
						year = cal.get(Calendar.YEAR);
						month = cal.get(Calendar.MONTH) + 1;
						day = cal.get(Calendar.DATE);
					}

					newSetup.setTimeOff(idx, year, month, day, hour, minute, second);
				}
				catch (ParseException e)
				{
					System.out.println(getClass() + " : " + e.getMessage());
				}

				// Builds the phone byte with box i as bit i: boxes 0 and 2 checked give 1 | 4 = 5;
				// eight boxes use all eight bits of the byte.
				byte phoneAssociation = 0;
				for (int i = 0; i < phones.size(); i++)
				{
					phoneAssociation |= (phones.get(i).isSelected() ? 1 : 0) << i;
				}
				newSetup.setPhoneAssociation(idx, phoneAssociation);
			}
			else
			{
				// Evaporamos la alarma si se cambia el estado de la selección.
				newSetup.setCode(idx, -1);
				// A disabled alarm gets code -1, mode 0, zero filters, limits and times, no phones
				// and the text NO MESSAGE, so any earlier settings for this slot are dropped.
				newSetup.setMode(idx, (byte) 0);
				newSetup.setTimeFilterOn(idx, 0L);
				newSetup.setTimeFilterOff(idx, 0L);

				newSetup.setMessage(idx, "NO MESSAGE");
				newSetup.setUpLimitSelected(idx, false);
				newSetup.setDownLimitSelected(idx, false);

				newSetup.setMaxValue(idx, 0L);
				newSetup.setMaxHysteresis(idx, 0L);
				newSetup.setMinValue(idx, 0L);
				newSetup.setMinHysteresis(idx, 0L);

				newSetup.setTimeOn(idx, 0, 0, 0, 0, 0, 0);
				newSetup.setTimeOff(idx, 0, 0, 0, 0, 0, 0);

				newSetup.setPhoneAssociation(idx, (byte) 0);
			}
		}

		/**
		 * Formats date with dd/MM/yy HH:mm:ss through Utils_2, splits it at the space into the
		 * date and time fields, and revalidates both so their state matches the new text.
		 */
		public void setDateInBoxes(boolean start, Date date)
		{
			CustomJTextField dateField = (start ? timeAlarmValidDate : timeAlarmInvalidDate);
			CustomJTextField hourField = (start ? timeAlarmValidTime : timeAlarmInvalidTime);

			String auxDate = Utils_2.getStringDate(date, "dd/MM/yy HH:mm:ss");
			dateField.setText(auxDate.split(" ")[0]);
			dateField.validateDocument();
			hourField.setText(auxDate.split(" ")[1]);
			hourField.validateDocument();
		}

		/**
		 * Inverse of the byte built in setValues: association 5 (binary 101) checks boxes 0 and 2.
		 * Bits at or beyond phones.size() are ignored, and every change passes through the
		 * at-least-one listener.
		 */
		public void setPhonesSelected(byte association)
		{
			for (int i = 0; i < phones.size(); i++)
			{
				boolean selected = ((association & (1 << i)) != 0);
				phones.get(i).setSelected(selected);
			}
		}

		/**
		 * Returns the selected variable's code as text, which the outer isValidForm compares
		 * across enabled alarms; null when nothing is selected.
		 */
		public String getVariableSelected()
		{
			VariableInfo var = (VariableInfo) variablesList.getSelectedItem();
			if (var == null) return null;
			return String.valueOf(var.code);
		}

		/**
		 * Checks an enabled alarm only, testing each field only while it is enabled and in screen
		 * order; the first failure selects this tab, focuses the field and returns false. Last,
		 * the start must be strictly before the stop, so equal instants such as 13:37:00 and
		 * 13:37:00 are refused with a message.
		 */
		public boolean isValidForm()
		{
			// Comprobamos si tuviera que haber error en algún punto.
			if (enableAlarm.isSelected())
			{
				if (filterTimeoutActive.isEnabled() && !filterTimeoutActive.isValidated())
				{
					selectParent();
					filterTimeoutActive.requestFocus();
					return false;
				}

				if (filterTimeoutInactive.isEnabled() && !filterTimeoutInactive.isValidated())
				{
					selectParent();
					filterTimeoutInactive.requestFocus();
					return false;
				}

				if ((enableLimitUp.isSelected() && enableLimitUp.isEnabled()))
				{
					if (valueMax.isEnabled() && !valueMax.isValidated())
					{
						selectParent();
						valueMax.requestFocus();
						return false;
					}
					if (hysteresisMax.isEnabled() && !hysteresisMax.isValidated())
					{
						selectParent();
						hysteresisMax.requestFocus();
						return false;
					}
				}

				if ((enableLimitDown.isSelected() && enableLimitDown.isEnabled()))
				{
					if (valueMin.isEnabled() && !valueMin.isValidated())
					{
						selectParent();
						valueMin.requestFocus();
						return false;
					}

					if (hysteresisMin.isEnabled() && !hysteresisMin.isValidated())
					{
						selectParent();
						hysteresisMin.requestFocus();
						return false;
					}
				}

				if (timeAlarmValidTime.isEnabled() && !timeAlarmValidTime.isValidated())
				{
					selectParent();
					timeAlarmValidTime.requestFocus();
					return false;
				}

				if (timeAlarmInvalidTime.isEnabled() && !timeAlarmInvalidTime.isValidated())
				{
					selectParent();
					timeAlarmInvalidTime.requestFocus();
					return false;
				}

				// The order check runs only while both time fields are enabled, that is, when the
				// time is not disabled; an unparsable date or time returns false with no message.
				if (timeAlarmValidTime.isEnabled() && timeAlarmInvalidTime.isEnabled())
				{
					try
					{
						Date startDate = getFieldDate(true);
						Date finishDate = getFieldDate(false);

						if (startDate.after(finishDate) || startDate.equals(finishDate))
						{
							JOptionPane.showMessageDialog(this, Language.get("IDS_15243"));
							timeAlarmValidTime.requestFocus();
							return false;
						}
					}
					catch (ParseException e)
					{
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Opens the date chooser for whichever calendar button fired and writes the chosen date
		 * into that button's date field; any other source is ignored.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			CustomJTextField field = null;
			if (e.getSource() == validDateButton)
			{
				field = timeAlarmValidDate;
			}
			else if (e.getSource() == invalidDateButton)
			{
				field = timeAlarmInvalidDate;
			}
			else
				return;

			// La fecha está separada en campo fecha y campo hora; aquí solo se selecciona la fecha.
			String dataFecha = field.getText();
			// Splits the dd/MM/yy text; the two-digit year is prefixed with the current century by
			// string concatenation, so in 2024 the year part 25 becomes 20 + "25" = "2025".
			String[] valores = dataFecha.split("/");

			Calendar cal = GregorianCalendar.getInstance();
			Calendar ahora = GregorianCalendar.getInstance();
			ahora.setTime(cal.getTime());
			int milenio = cal.get(Calendar.YEAR) / 100; // Obtenemos los 2 primeros dígitos del año.
			// Les ponemos los valores de fecha al Calendar.
			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(valores[0]));
			cal.set(Calendar.MONTH, Integer.valueOf(valores[1]) - 1);
			cal.set(Calendar.YEAR, Integer.valueOf(milenio + valores[2]));

			// Nos aseguramos de no mostrar ninguna fecha anterior A LA ACTUAL.
			if (cal.before(ahora))
			{
				// The chooser never opens on a past date: an earlier day is replaced by today's
				// day, month and year.
				cal.set(Calendar.DAY_OF_MONTH, ahora.get(Calendar.DAY_OF_MONTH));
				cal.set(Calendar.MONTH, ahora.get(Calendar.MONTH));
				cal.set(Calendar.YEAR, ahora.get(Calendar.YEAR));
			}

			// The chooser needs the nearest enclosing JDialog as its owner, found by walking up
			// the parents.
			Component padre = getParent();
			while (padre != null && !(padre instanceof JDialog))
			{
				padre = padre.getParent();
			}

			Point posicion = ((JButton) e.getSource()).getLocationOnScreen();
			DateChooser dialog = new DateChooser((JDialog) padre, Language.get("IDS_10072"));
			dialog.pack();
			dialog.setResizable(false);
			dialog.select(cal.getTime());
			// Positioned so its bottom edge meets the button's top-left corner, which opens it
			// above the button.
			dialog.setLocation(posicion.x, posicion.y - dialog.getSize().height);
			dialog.setVisible(true);

			if (dialog.okSelected)
			{
				// The chosen Calendar is turned into seconds because Circontrol.formatDate takes
				// its time in seconds.
				double time = (dialog.getDate().getTimeInMillis() / 1000.0); // Tiempo en segundos.
				field.setText(Circontrol.formatDate(time, true, false, DateFormat.SHORT, DateFormat.MEDIUM, -1));
			}
		}

		/**
		 * Shows mode numbers as DISABLED, ON, OFF or ON / OFF; any other value goes to the default
		 * renderer unchanged.
		 */
		private class ModesListCellRenderer implements ListCellRenderer
		{
			protected DefaultListCellRenderer	defaultRenderer	= new DefaultListCellRenderer();

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				if (value instanceof Integer)
				{
					switch ((Integer) value)
					{
					case 0:
						value = "DISABLED";
						break;
					case MODE_ON:
						value = "ON";
						break;
					case MODE_OFF:
						value = "OFF";
						break;
					case MODE_ON_OFF:
						value = "ON / OFF";
						break;
					default:
						break;
					}
				}

				JLabel renderComponent = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				return renderComponent;
			}
		}
	}

	/**
	 * Esta subclase contiene todos los parámetros de las diferentes variables que se pueden representar en una alarma.
	 * Este punto es muy importante por varios motivos:
	 * - Todas las variables tienen unos valores para su configuración.
	 * - Pueden tener modificadores que calculen sus valores.
	 * - Desde un ComboBox desde el cual puede seleccionar esta variable hay que traducir su texto,
	 * por lo que es imprescindible crear esta clase.
	 */
	private class VariableInfo
	{
		/**
		 * Variable code written to the setup and the only field equals compares.
		 */
		public int		code;

		public String	text;

		public String	units;

		public boolean	enableUpLimit;

		public boolean	enableDownLimit;

		/**
		 * Allowed value range in device units; dividing by factor gives the range shown on screen,
		 * and histMin and histMax work the same way for hysteresis.
		 */
		public double	valueMin;

		public double	valueMax;

		public double	histMin;

		public double	histMax;

		/**
		 * Divisor from device units to display units, for example 100 turns a stored 6950 into
		 * 69.5.
		 */
		public int		factor;

		/**
		 * Power of ten applied to filter times: 3 for measured variables, so a shown 5 stores
		 * 5000, and 0 for events.
		 */
		public int		timeFactor;

		public boolean isPF()
		{
			// True only for codes 447 to 450.
			return (code == 447 || code == 448 || code == 449 || code == 450);
		}

		/**
		 * True for the twelve codes 462 to 465 and 481 to 488, the entries initVariablesInfo adds
		 * with both limits off and timeFactor 0.
		 */
		public boolean isEvent()
		{
			return ((code == 485 || code == 486 || code == 487 || code == 488)
					|| (code == 481 || code == 482 || code == 483 || code == 484)
					|| (code == 462 || code == 463 || code == 464 || code == 465));
		}

		/**
		 * Codes 427 to 446 take whole numbers only; every other code allows 3 decimals in the
		 * limit fields and shows formatted decimals in initDialog.
		 */
		public boolean hasDecimals()
		{
			switch (code)
			{
			case 427:
			case 428:
			case 429:
			case 430:
			case 431:
			case 432:
			case 433:
			case 434:
			case 435:
			case 436:
			case 437:
			case 438:
			case 439:
			case 440:
			case 441:
			case 442:
			case 443:
			case 444:
			case 445:
			case 446:
				return false;
			}
			return true;
		}

		/**
		 * Probe made from a code alone, used to find catalog entries through equals; its text,
		 * units and ranges are empty and its factors are 1.
		 */
		public VariableInfo(int code)
		{
			this(code, "", "", false, false, 0, 0, 0, 0, 1, 1);
		}

		public VariableInfo(int code, String text, String units, boolean enableUpLimit, boolean enableDownLimit, double minValue, double maxValue, double minHysteresis,
				double maxHysteresis, int factor, int timeFactor)
		{
			this.code = code;
			this.text = text;
			this.units = units;
			this.enableUpLimit = enableUpLimit;
			this.enableDownLimit = enableDownLimit;
			this.valueMax = maxValue;
			this.valueMin = minValue;
			this.histMax = maxHysteresis;
			this.histMin = minHysteresis;
			this.factor = factor;
			this.timeFactor = timeFactor;
		}

		@Override
		public String toString()
		{
			// Combo text: the name, followed by the units in brackets when units is not null, for
			// example a name followed by (Hz).
			return this.text + (units == null ? "" : " (" + units + ")");
		}

		@Override
		public boolean equals(Object obj)
		{
			// Entries are equal when their codes match; any other object falls back to identity
			// comparison.
			if (obj instanceof VariableInfo) return ((VariableInfo) obj).code == code;

			return super.equals(obj);
		}
	}

	/**
	 * Order matters: variables must be filled before initComponents creates the AlarmPanels that
	 * copy it, and doPanels and initDialog need those components. configVersion decides which
	 * variables are offered, and channelSetup's setup type decides between 8 and 4 phones and the
	 * field limits.
	 */
	public GSMAlarmsConfigurationDialog(Window owner, QNAAlarmsSetupFile channelSetup, String configVersion)
	{
		super(owner);
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Language.get("IDS_20114"));
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

		lastPath = null;
		canceled = false; // Por defecto no está cancelando.

		// Iniciamos el vector de variables de donde se sacarán las variables necesarias para
		// incluir en las alarmas.
		variables = new Vector<VariableInfo>();

		// Iniciamos las variables para la selección de estas en todos los recuadros.
		initVariablesInfo(configVersion);
		// Iniciamos los componentes atendiendo a la versión del equipo.
		initComponents(channelSetup);
		// Sobre esos componentes previamente creados, formamos el panel.
		doPanels(channelSetup);
		// Finalmente rellenamos los componentes con todos los valores del archivo.ALM.
		initDialog(channelSetup);

		// After packing, the bounds are reset to the default size centred on screen: on a 1920 by
		// 1080 screen the corner lands at (560, 280).
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * Builds a translated name from IDS_ plus name and adds a translated phase suffix for phase 1
	 * to 4; any other phase, such as -1, adds nothing.
	 */
	private String getVariableName(String name, int phase)
	{
		String auxName = Language.get("IDS_" + name);
		switch (phase)
		{
		case 1:
			auxName += " " + Language.get("IDS_00153");
			break;
		case 2:
			auxName += " " + Language.get("IDS_00154");
			break;
		case 3:
			auxName += " " + Language.get("IDS_00155");
			break;
		case 4:
			auxName += " " + Language.get("IDS_00156");
			break;
		default:
			break;
		}
		return auxName;
	}

	/**
	 * Strips leading zeros: 00123 becomes 123, 000 becomes 0 rather than empty, and null becomes
	 * empty.
	 */
	private String trimLeft(String texto)
	{
		if (texto == null) return "";
		String auxText = texto.replaceAll("^(0)+", "");
		if (auxText.isEmpty()) auxText = "0";
		return auxText;
	}

	/**
	 * Fills variables in the order the combos show them. Measured entries use timeFactor 3; the
	 * events at the end use timeFactor 0, ranges of -1 and both limits off. A configVersion
	 * starting with the prefix tested below adds codes 431 to 450 and 455 to 458; otherwise only
	 * 427 to 430, 451 to 454, 459, 461 and the events are offered.
	 */
	private void initVariablesInfo(String configVersion)
	{
		double valueMax = 0;
		double valueMin = 0;
		double histMax = 0;
		double histMin = 0;
		int factor = 1;
		int timeFactor = 3;
		int extended = 0;

		if (configVersion != null && configVersion.startsWith("QNA412")) extended = 1;

		// Insertamos primero las tensiones.
		valueMax = 500000.0;
		valueMin = 1.0;
		histMax = 500000.0;
		histMin = 1.0;
		factor = 1;
		variables.add(new VariableInfo(427, getVariableName("00157", 1), "V", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(428, getVariableName("00157", 2), "V", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(429, getVariableName("00157", 3), "V", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(430, getVariableName("00157", 4), "V", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));

		if (extended != 0)
		{
			valueMax = 10000.0;
			valueMin = 1.0;
			histMax = 10000.0;
			histMin = 1.0;
			factor = 1;
			variables.add(new VariableInfo(431, getVariableName("00160", 1), "A", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(432, getVariableName("00160", 2), "A", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(433, getVariableName("00160", 3), "A", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(434, getVariableName("00160", 4), "A", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));

			valueMax = 5E06;
			valueMin = 1.0;
			histMax = 5E06;
			histMin = 1.0;
			factor = 1;
			variables.add(new VariableInfo(435, getVariableName("00799", 1), "kW", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(436, getVariableName("00799", 2), "kW", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(437, getVariableName("00799", 3), "kW", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			// Code 438 gets its own wider range, 3 to 1.5E07, instead of the block's shared
			// values.
			variables.add(new VariableInfo(438, getVariableName("00237", -1), "kW", true, true, 3.0, 1.5E07, 3.0,
					1.5E07, factor, timeFactor));

			valueMax = 800000.0;
			valueMin = 1.0;
			histMax = 800000.0;
			histMin = 1.0;
			factor = 1;
			variables
					.add(new VariableInfo(439, getVariableName("00345", 1), "kva", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables
					.add(new VariableInfo(440, getVariableName("00345", 2), "kva", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables
					.add(new VariableInfo(441, getVariableName("00345", 3), "kva", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(442, getVariableName("00345", 4), "kva", true, true, 3.0, 2.4E06, 3.0,
					2.4E06, factor, timeFactor));

			valueMax = 800000.0;
			valueMin = 1.0;
			histMax = 800000.0;
			histMin = 1.0;
			factor = 1;
			variables.add(new VariableInfo(443, getVariableName("00344", 1), "kva", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(444, getVariableName("00344", 2), "kva", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(445, getVariableName("00344", 3), "kva", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(446, getVariableName("00344", 4), "kva", true, true, 3.0, 2.4E06, 3.0,
					2.4E06, factor, timeFactor));

			// Codes 447 to 450 allow only a lower limit; factor 100 turns the stored 0 to 100
			// range into 0 to 1 on screen.
			valueMax = 100.0;
			valueMin = 0.0;
			histMax = 100.0;
			histMin = 0.0;
			factor = 100;
			variables.add(new VariableInfo(447, getVariableName("00133", 1), null, false, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(448, getVariableName("00133", 2), null, false, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(449, getVariableName("00133", 3), null, false, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(450, getVariableName("00133", 4), null, false, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		}

		valueMax = 1000.0;
		valueMin = 0.0;
		histMax = 1000.0;
		histMin = 0.0;
		// factor 10 turns the stored 0 to 1000 range into 0 to 100 on screen.
		factor = 10;
		variables.add(new VariableInfo(451, getVariableName("00346", 1), "%", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(452, getVariableName("00346", 2), "%", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(453, getVariableName("00346", 3), "%", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(454, getVariableName("00346", 4), "%", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));

		if (extended != 0)
		{
			variables.add(new VariableInfo(455, getVariableName("00347", 1), "%", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(456, getVariableName("00347", 2), "%", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(457, getVariableName("00347", 3), "%", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
			variables.add(new VariableInfo(458, getVariableName("00347", 4), "%", true, true, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		}

		// Code 459 uses factor 1000, so its stored 0 to 100000 range shows as 0 to 100.
		variables.add(new VariableInfo(459, getVariableName("33089", -1), null, true, true, 0.0, 100000.0, 0.0, 100000.0, 1000, timeFactor));

		// Añadimos el item de la frecuencia.
		variables.add(new VariableInfo(461, getVariableName("00135", -1), "Hz", true, true, 4200.0, 6950.0, 4200.0, 6950.0, 100, timeFactor));

		// Ahora añadimos los eventos.
		valueMax = -1;
		valueMin = -1;
		histMax = -1;
		histMin = -1;
		factor = 1;
		// timeFactor 0 also makes actualizeComponentsBySelection pick the other units text and
		// leaves these filter times unscaled.
		timeFactor = 0;
		variables.add(new VariableInfo(462, getVariableName("33025", 1), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(463, getVariableName("33025", 2), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(464, getVariableName("33025", 3), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(465, getVariableName("33025", 4), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));

		variables.add(new VariableInfo(481, getVariableName("33026", 1), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(482, getVariableName("33026", 2), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(483, getVariableName("33026", 3), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(484, getVariableName("33026", 4), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));

		variables.add(new VariableInfo(485, getVariableName("33027", 1), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(486, getVariableName("33027", 2), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(487, getVariableName("33027", 3), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
		variables.add(new VariableInfo(488, getVariableName("33027", 4), null, false, false, valueMin, valueMax, histMin, histMax, factor, timeFactor));
	}

	/**
	 * True after Cancel, Escape, closing the window, or OK with nothing changed; false after OK
	 * with changes.
	 */
	public boolean isCanceled()
	{
		return canceled;
	}

	/**
	 * Wraps newSetup's Base64 form in deviceCfg, alarms and alarmsSetupFile tags; its content
	 * reflects the form only after OK has written it into newSetup.
	 */
	public String getXMLToSend()
	{
		String command = "";
		command += "<deviceCfg>";

		command += "<alarms>";
		command += "<alarmsSetupFile>" + newSetup.toBase64() + "</alarmsSetupFile>";
		command += "</alarms>";

		command += "</deviceCfg>";

		return command;
	}

	/**
	 * Loads the general tab from setup and reloads every alarm panel. textFields starts with
	 * serviceCenterCode and numberFields with serviceCenter, so index 0 of each list gets the
	 * stricter rule: a code of at least 1 and a number that may not start with 0.
	 */
	private void initMainAlarmsComponents(QNAAlarmsSetupFile setup)
	{
		if (setup == null) return;

		Vector<CustomJTextField> textFields = new Vector<CustomJTextField>();
		Vector<CustomJTextField> numberFields = new Vector<CustomJTextField>();

		textFields.add(serviceCenterCode);
		numberFields.add(serviceCenter);

		// Algunos equipos solo soportan 4 teléfonos, por lo que las comprobaciones
		// de formularios dependen del equipo conectado.
		if (setup.getSetupType() == QNAAlarmsSetupFile.SETUP_TYPE_1)
		{
			// Type 1 keeps numbers as text, shown with leading zeros stripped.
			serviceCenter.setText(trimLeft(setup.getServiceCenterString()));

			for (int i = 0; i < PHONES_SIZE_TYPE1; i++)
			{
				textFields.add(codeCountry.get(i));
				numberFields.add(phoneServer.get(i));
			}

			// Type 1 codes: up to 5 characters within 0..35565, with the service center code at
			// least 1.
			for (int i = 0; i < textFields.size(); i++)
			{
				CustomJTextField.JTextFieldFilter tf = (CustomJTextField.JTextFieldFilter) textFields.get(i).getDocument(); // Caracteres del pais.
				tf.setMaxCharacters(5);
				tf.setMin(i == 0 ? 1.0 : 0.0);
				tf.setMax(35565.0);
			}

			// Numbers are checked as text of up to 18 digits; 0123 passes for a phone but fails
			// for the service center, whose pattern needs a first digit from 1 to 9.
			for (int i = 0; i < numberFields.size(); i++)
			{
				CustomJTextField.JTextFieldFilter tf = (CustomJTextField.JTextFieldFilter) numberFields.get(i).getDocument(); // Caracteres telefono.
				tf.setType(CustomJTextField.JTextFieldFilter.TEXTO);
				tf.setMaxCharacters(18);
				if (i == 0)
					tf.setPattern("^[1-9]([0-9]{1,17})?$");
				else
					tf.setPattern("^[0-9]{1,18}$");
			}

			for (int i = 0; i < PHONES_SIZE_TYPE1; i++)
			{
				codeCountry.get(i).setText(String.valueOf(setup.getCodeCountry(i)));
				phoneServer.get(i).setText(trimLeft(setup.getPhoneActionPlusString(i)));
			}
		}
		else
		{
			serviceCenter.setText(String.valueOf(setup.getCS()));

			for (int i = 0; i < PHONES_SIZE_TYPE0; i++)
			{
				textFields.add(codeCountry.get(i));
				numberFields.add(phoneServer.get(i));
			}

			// Type 0 codes: up to 2 characters within 0..99, with the service center code at least
			// 1.
			for (int i = 0; i < textFields.size(); i++)
			{
				CustomJTextField.JTextFieldFilter tf = (CustomJTextField.JTextFieldFilter) textFields.get(i).getDocument(); // Caracteres del pais.
				tf.setMaxCharacters(2);
				tf.setMin(i == 0 ? 1.0 : 0.0);
				tf.setMax(99.0);
			}

			// Type 0 numbers: up to 9 digits, the service center again needing a non-zero first
			// digit.
			for (int i = 0; i < numberFields.size(); i++)
			{
				CustomJTextField.JTextFieldFilter tf = (CustomJTextField.JTextFieldFilter) numberFields.get(i).getDocument(); // Caracteres telefono.
				tf.setType(CustomJTextField.JTextFieldFilter.TEXTO);
				tf.setMaxCharacters(9);
				if (i == 0)
					tf.setPattern("^[1-9]([0-9]{1,8})?$");
				else
					tf.setPattern("^[0-9]{1,9}$");
			}

			for (int i = 0; i < PHONES_SIZE_TYPE0; i++)
			{
				codeCountry.get(i).setText(String.valueOf(setup.getCodeCountry(i)));
				phoneServer.get(i).setText(String.valueOf(setup.getPhoneAction(i)));
			}
		}

		serviceCenterCode.setText(String.valueOf(setup.getCSCode()));

		// Each panel is cleared before loading, so an alarm disabled in this setup shows defaults
		// rather than values left from a previous load.
		for (int i = 0; i < QNAAlarmsSetupFile.ALARMS_SIZE; i++)
		{
			alarmPanels.get(i).clear();
			alarmPanels.get(i).initDialog(i, setup);
		}
	}

	/**
	 * Creates the controls with limits chosen by setup type (0 when setup is null), all phone
	 * fields, the alarm panels and the four buttons, and binds Escape to cancel and Enter to OK.
	 * It must run after initVariablesInfo.
	 */
	private void initComponents(QNAAlarmsSetupFile setup)
	{
		int setupType = (setup == null ? 0 : setup.getSetupType());

		tabs = new JTabbedPane();

		// Iniciamos todos los componentes con los filtros que el archivo ALM admite para cada uno.
		serviceCenterCode = new CustomJTextField((setupType == 0 ? 2 : 5), 0, 1.0, (setupType == 0 ? 99.0 : 35565.0));
		// The type 0 starting pattern allows no 0 digit at all; initMainAlarmsComponents later
		// gives serviceCenter a pattern that allows 0 after the first digit.
		serviceCenter = new CustomJTextField((setupType == 0 ? 9 : 18), (setupType == 0 ? "^[1-9]([1-9]{1,8})?$" : "^[1-9]([0-9]{1,17})?$"));
		serviceCenter.setText("0");
		serviceCenterCode.setText("0");

		int boxHeight = serviceCenter.getPreferredSize().height;
		codeCountry = new Vector<CustomJTextField>(PHONES_SIZE_TYPE0);
		phoneServer = new Vector<CustomJTextField>(PHONES_SIZE_TYPE0);

		// All 8 phone rows are built whatever the type, so indexes 0 to 7 are always valid; widths
		// are 50 and 100 pixels and the height matches serviceCenter.
		for (int i = 0; i < PHONES_SIZE_TYPE0; i++)
		{
			codeCountry.add(new CustomJTextField());
			codeCountry.lastElement().setPreferredSize(new Dimension(50, boxHeight));
			codeCountry.lastElement().setText("0");
			phoneServer.add(new CustomJTextField());
			phoneServer.lastElement().setPreferredSize(new Dimension(100, boxHeight));
			phoneServer.lastElement().setText("0");
		}

		alarmPanels = new Vector<AlarmPanel>();
		for (int i = 0; i < ALARMS_SIZE; i++)
		{
			// Each panel gets 8 phone checkboxes for setup type 0 and 4 otherwise.
			alarmPanels.add(new AlarmPanel(setupType, (setupType == 0 ? PHONES_SIZE_TYPE0 : PHONES_SIZE_TYPE1)));
		}

		ImageIcon icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/folder_out.png"));
		importButton = new JButton(Language.get("IDS_34794"), icon);
		importButton.setActionCommand("IMPORT");
		importButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/disk_blue.png"));
		exportButton = new JButton(Language.get("IDS_34795"), icon);
		exportButton.setActionCommand("EXPORT");
		exportButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		getRootPane().setDefaultButton(okButton);

		// Closing the window counts as cancel, so canceled is set before the dialog hides.
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent we)
			{
				doCancel();
			}
		});

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		Action action = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		};
		// Bound WHEN_IN_FOCUSED_WINDOW so Escape and Enter work wherever the focus is inside the
		// dialog.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);

		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		action = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doOK();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ENTER");
		getRootPane().getActionMap().put("ENTER", action);
	}

	/**
	 * Adds the general tab first and the alarm tabs after it, giving alarm i tab index i + 1 as
	 * isValidForm assumes, then places OK and Cancel below the tabs. Each tab title replaces %d in
	 * the translated text with the alarm index counted from 0.
	 */
	private void doPanels(QNAAlarmsSetupFile setup)
	{
		JPanel auxPanel = null;

		tabs.addTab(Language.get("IDS_00825"), getGeneralPanel(setup));

		XCLayout layout = new XCLayout(true);
		layout.addSize(7);
		layout.addSize(40);
		layout.addSize(6);
		layout.addSize(40);
		layout.addSize(7);
		auxPanel = new JPanel();
		auxPanel.setOpaque(false);
		auxPanel.setLayout(layout);
		auxPanel.add(new JPanel());
		auxPanel.add(okButton);
		auxPanel.add(new JPanel());
		auxPanel.add(cancelButton);
		auxPanel.add(new JPanel());

		for (int i = 0; i < alarmPanels.size(); i++)
		{
			tabs.addTab(Language.get("IDS_00304").replaceAll("%d", String.valueOf(i)), alarmPanels.get(i));
		}

		layout = new XCLayout(false);
		layout.addSize(100);
		layout.addSize(-1);
		layout.addSize(-Utils_2.getPanelHeight(auxPanel));
		JPanel panel = new JPanel(layout);
		panel.add(tabs);
		panel.add(new JPanel());
		panel.add(auxPanel);

		layout = new XCLayout(false);
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-1);
		auxPanel = new JPanel(layout);
		auxPanel.add(new JPanel());
		auxPanel.add(panel);
		auxPanel.add(new JPanel());

		layout = new XCLayout(true);
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-1);
		getContentPane().setLayout(layout);

		getContentPane().add(new JPanel());
		getContentPane().add(auxPanel);
		getContentPane().add(new JPanel());
	}

	/**
	 * Builds the general tab: service center code and number, then a table with a header row and
	 * one row per phone, plus the import and export buttons below. Setup type 0 shows 8 phone rows
	 * and any other type 4; each column is as wide as the wider of its header label and its field.
	 */
	private JPanel getGeneralPanel(QNAAlarmsSetupFile setup)
	{
		JPanel panel = null;
		JPanel auxPanel = null;
		Vector<JPanel> countries = null;
		XCLayout layout;
		int setupType = (setup == null ? 0 : setup.getSetupType());
		int editBoxWidth = 0;
		int layoutCountryWidth = 0;
		int layoutPhoneWidth = 0;
		int table_size = -1;
		int max_phones = PHONES_SIZE_TYPE0;

		if (setupType == 0) // Si no estamos conectados, sabemos que 'a priori' son las 8 posiciones.
		{
			table_size = PHONES_SIZE_TYPE0 + 1;
			max_phones = PHONES_SIZE_TYPE0;
		}
		else
		{
			table_size = PHONES_SIZE_TYPE1 + 1;
			max_phones = PHONES_SIZE_TYPE1;
		}

		JLabel labelServiceName = new JLabel(Language.get("IDS_20129"));
		JLabel labelServicePhone = new JLabel(Language.get("IDS_20130"));
		JLabel labelCountryCode = new JLabel(Language.get("IDS_20133"));
		JLabel labelPhoneNumber = new JLabel(Language.get("IDS_20134"));

		labelCountryCode.setHorizontalAlignment(JLabel.CENTER);
		labelPhoneNumber.setHorizontalAlignment(JLabel.CENTER);

		editBoxWidth = Math.max(Utils_2.getComponentWidth(labelCountryCode), Utils_2.getComponentWidth(codeCountry.firstElement()));
		layoutCountryWidth = editBoxWidth;
		editBoxWidth = Math.max(Utils_2.getComponentWidth(labelPhoneNumber), Utils_2.getComponentWidth(phoneServer.firstElement()));
		layoutPhoneWidth = editBoxWidth;

		countries = new Vector<JPanel>(table_size);
		// Runs max_phones + 1 times: row 0 holds the column headers, and row i holds the label i -
		// 1 with the fields of phone i - 1.
		for (int i = 0; i <= max_phones; i++)
		{
			layout = new XCLayout(true);
			layout.addSize(50);
			layout.addSize(-10);
			layout.addSize(-1);
			layout.addSize(-layoutCountryWidth);
			layout.addSize(-1);
			layout.addSize(-layoutPhoneWidth);
			layout.addSize(50);

			auxPanel = new JPanel(layout);
			auxPanel.add(new JPanel());
			auxPanel.add(i == 0 ? new JPanel() : new JLabel(String.valueOf(i - 1)));
			auxPanel.add(new JPanel());
			auxPanel.add(i == 0 ? labelCountryCode : codeCountry.get(i - 1));
			auxPanel.add(new JPanel());
			auxPanel.add(i == 0 ? labelPhoneNumber : phoneServer.get(i - 1));
			auxPanel.add(new JPanel());

			countries.add(auxPanel);
		}

		layout = new XCLayout(true);
		layout.addSize(7);
		layout.addSize(40);
		layout.addSize(6);
		layout.addSize(40);
		layout.addSize(7);
		auxPanel = new JPanel();
		auxPanel.setOpaque(false);
		auxPanel.setLayout(layout);
		auxPanel.add(new JPanel());
		auxPanel.add(importButton);
		auxPanel.add(new JPanel());
		auxPanel.add(exportButton);
		auxPanel.add(new JPanel());
		JPanel buttonsPanel = auxPanel;

		layout = new XCLayout(false);
		for (int i = 0; i <= max_phones; i++)
		{
			layout.addSize(-1);
			layout.addSize(-Utils_2.getPanelHeight(countries.get(i)));
		}
		layout.addSize(-1);
		auxPanel = new JPanel(layout);
		auxPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20128")));
		for (int i = 0; i <= max_phones; i++)
		{
			auxPanel.add(new JPanel());
			auxPanel.add(countries.get(i));
		}
		auxPanel.add(new JPanel());
		JPanel countriesPanel = auxPanel;

		// Unificamos todo el panel.
		layout = new XCLayout(false);
		layout.addSize(-Utils_2.getComponentHeight(labelServiceName));
		layout.addSize(-1);
		layout.addSize(-Utils_2.getComponentHeight(serviceCenterCode));
		layout.addSize(-1);
		layout.addSize(-Utils_2.getComponentHeight(labelServicePhone));
		layout.addSize(-1);
		layout.addSize(-Utils_2.getComponentHeight(serviceCenter));
		layout.addSize(-1);
		layout.addSize(-Utils_2.getPanelHeight(countriesPanel));
		layout.addSize(-1);
		auxPanel = new JPanel(layout);
		auxPanel.add(labelServiceName);
		auxPanel.add(new JPanel());
		auxPanel.add(serviceCenterCode);
		auxPanel.add(new JPanel());
		auxPanel.add(labelServicePhone);
		auxPanel.add(new JPanel());
		auxPanel.add(serviceCenter);
		auxPanel.add(new JPanel());
		auxPanel.add(countriesPanel);
		auxPanel.add(new JPanel());
		JPanel leftPanel = auxPanel;

		layout = new XCLayout(true);
		layout.addSize(30);
		layout.addSize(40);
		layout.addSize(30);
		auxPanel = new JPanel(layout);
		auxPanel.add(new JPanel());
		auxPanel.add(leftPanel);
		auxPanel.add(new JPanel());
		leftPanel = auxPanel;

		layout = new XCLayout(false);
		layout.addSize(-Utils_2.getPanelHeight(leftPanel));
		layout.addSize(100);
		layout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		layout.addSize(-1);
		auxPanel = new JPanel(layout);
		auxPanel.add(leftPanel);
		auxPanel.add(new JPanel());
		auxPanel.add(buttonsPanel);
		auxPanel.add(new JPanel());
		panel = auxPanel;

		// Para finalizar, disponemos el panel y le damos las medidas correctas.
		layout = new XCLayout(true);
		layout.addSize(-1);
		layout.addSize(100);
		layout.addSize(-1);
		auxPanel = new JPanel(layout);
		auxPanel.add(new JPanel());
		auxPanel.add(panel);
		auxPanel.add(new JPanel());
		panel = auxPanel;

		// Devolvemos el panel.
		return panel;
	}

	/**
	 * On opening, one setup serves as the original, the base for the working copy and the source
	 * of the form values.
	 */
	private void initDialog(QNAAlarmsSetupFile oldSetup)
	{
		initDialog(oldSetup, oldSetup, oldSetup);
	}

	/**
	 * Proceeds only when sourceSetup is newSetup or oldSetup. newSetup becomes a new
	 * QNAAlarmsSetupFile built from the given setup, so edits go to that new object, and the
	 * controls are refilled from sourceSetup. Import passes the parsed file as new and source,
	 * keeping the original oldSetup for isChangedForm.
	 */
	private void initDialog(QNAAlarmsSetupFile newSetup, QNAAlarmsSetupFile oldSetup, QNAAlarmsSetupFile sourceSetup)
	{
		if (newSetup != sourceSetup && oldSetup != sourceSetup) return;

		this.oldSetup = oldSetup;
		this.newSetup = new QNAAlarmsSetupFile(newSetup);

		initMainAlarmsComponents(sourceSetup);
	}

	/**
	 * Hiding the modal dialog returns control to the caller of setVisible(true); the dialog is not
	 * disposed here.
	 */
	private void doCancel()
	{
		canceled = true;

		setVisible(false);
	}

	/**
	 * Needs a loaded setup and a valid form; isChangedForm then writes the form into newSetup. An
	 * unchanged form ends like a cancel, so canceled tells the caller there is nothing to send.
	 */
	private void doOK()
	{
		if (newSetup == null) return;
		if (!isValidForm()) return;
		if (!isChangedForm())
		{
			// Como el formulario no ha cambiado nada, simplemente saldremos de la ventana sin guardar cambios,
			// puesto que no hay.
			doCancel();
			return;
		}

		setVisible(false);
	}

	/**
	 * Checks the general tab, then each alarm panel in tab order, jumping to the first invalid
	 * tab. The phone count follows newSetup's type. Two enabled alarms may not watch the same
	 * variable: alarms 0 and 3 both on code 461 stop on tab 4 with a message.
	 */
	private boolean isValidForm()
	{
		if (!serviceCenterCode.isValidated())
		{
			tabs.setSelectedIndex(0);
			serviceCenterCode.requestFocus();
			return false;
		}

		if (!serviceCenter.isValidated())
		{
			tabs.setSelectedIndex(0);
			serviceCenter.requestFocus();
			return false;
		}

		int phone_size = (newSetup.getSetupType() == 0 ? PHONES_SIZE_TYPE0 : PHONES_SIZE_TYPE1);

		for (int i = 0; i < phone_size; i++)
		{
			if (!codeCountry.get(i).isValidated())
			{
				tabs.setSelectedIndex(0);
				codeCountry.get(i).requestFocus();
				return false;
			}

			if (!phoneServer.get(i).isValidated())
			{
				tabs.setSelectedIndex(0);
				phoneServer.get(i).requestFocus();
				return false;
			}
		}

		String alarm = "";
		Vector<String> alarms = new Vector<String>();

		for (int i = 0; i < ALARMS_SIZE; i++)
		{
			if (!alarmPanels.get(i).isValidForm())
			{
				// Seleccionamos el panel de la alarma que no es válida.
				tabs.setSelectedIndex(i + 1);
				return false;
			}

			if (alarmPanels.get(i).isEnabled())
			{
				alarm = alarmPanels.get(i).getVariableSelected();
				if (alarms.contains(alarm))
				{
					tabs.setSelectedIndex(i + 1);
					JOptionPane.showMessageDialog(this, Language.get("IDS_32111"));
					return false;
				}
				alarms.add(alarm);
			}
		}
		return true;
	}

	/**
	 * Not read-only: it writes every general field and all alarm panels into newSetup, refreshes
	 * its data buffer and compares it with oldSetup. isValidForm must pass first, since the parse
	 * calls throw NumberFormatException on text that is not a number.
	 */
	private boolean isChangedForm()
	{
		// Guardamos todos los datos en 'newSetup' para luego hacer una comparación con 'oldSetup'.
		// Damos prioridad al setupType del 'newSetup'.
		if (newSetup.getSetupType() == QNAAlarmsSetupFile.SETUP_TYPE_1)
		{
			newSetup.setServiceCenterString(serviceCenter.getText());

			for (int i = 0; i < PHONES_SIZE_TYPE1; i++)
			{
				newSetup.setCodeCountry(i, Integer.parseInt(codeCountry.get(i).getText()));
				newSetup.setPhoneActionPlusString(i, phoneServer.get(i).getText());
			}
		}
		else
		{
			newSetup.setCS(Long.parseLong(serviceCenter.getText()));

			for (int i = 0; i < PHONES_SIZE_TYPE0; i++)
			{
				newSetup.setCodeCountry(i, Integer.parseInt(codeCountry.get(i).getText()));
				newSetup.setPhoneAction(i, Long.parseLong(phoneServer.get(i).getText()));
			}
		}

		newSetup.setCSCode(Integer.parseInt(serviceCenterCode.getText()));

		// Guardamos en newSetup, todos los datos de las alarmas.
		for (int i = 0; i < ALARMS_SIZE; i++)
		{
			alarmPanels.get(i).setValues(i, newSetup);
		}

		// Actualizamos el buffer de datos.
		newSetup.updateBufferData();
		return !newSetup.equals(oldSetup);
	}

	/**
	 * Reads an .ALM file chosen by the user into a new setup and reloads the form from it. The
	 * name check is case-sensitive and accepts .ALM anywhere in the name; a missing extension, a
	 * read error or a parse failure all show the same warning naming the file, and the stream is
	 * closed in finally either way.
	 */
	private void importFile()
	{
		String extCFG = "ALM";
		FileNameExtensionFilter filterCFG = new FileNameExtensionFilter(extCFG, extCFG); // (extension, allowed_extensions)
		JFileChooser chooser = new JFileChooser(lastPath);
		chooser.setFileFilter(filterCFG);

		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;

		File file = new File(chooser.getSelectedFile().getAbsolutePath());
		if (!file.exists()) return;

		// %S in the translated warning is replaced by the chosen file's name.
		String message = Language.get("IDS_35163").replace("%S", chooser.getSelectedFile().getName());
		if (chooser.getSelectedFile().getName().lastIndexOf("." + extCFG) < 0)
		{
			JOptionPane.showMessageDialog(this, message, Language.get("IDS_34794"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		FileInputStream fis = null;
		QNAAlarmsSetupFile newSetup = null;
		try
		{
			fis = new FileInputStream(file);
			byte[] buffer = Utils_2.getByteArrayFromFile(fis);
			newSetup = new QNAAlarmsSetupFile();

			if (newSetup.parseData(buffer, buffer.length))
			{
				initDialog(newSetup, oldSetup, newSetup);
				lastPath = chooser.getSelectedFile().getAbsolutePath();
			}
			else
			{
				// Devolvemos el mensaje de error si hubiera algún tipo de error leyendo.
				JOptionPane.showMessageDialog(this, message, Language.get("IDS_34794"), JOptionPane.WARNING_MESSAGE);
			}
		}
		catch (FileNotFoundException e)
		{
			System.out.println(getClass() + " : " + e.getMessage());
			JOptionPane.showMessageDialog(this, message, Language.get("IDS_34794"), JOptionPane.WARNING_MESSAGE);
		}
		catch (IOException e)
		{
			System.out.println(getClass() + " : " + e.getMessage());
			JOptionPane.showMessageDialog(this, message, Language.get("IDS_34794"), JOptionPane.WARNING_MESSAGE);
		}
		finally
		{
			try
			{
				if (fis != null) fis.close();
			}
			catch (IOException ex)
			{
				System.out.println(getClass() + " : " + ex.getMessage());
			}
		}
	}

	/**
	 * Validates and writes the form into newSetup before the save dialog opens, so an invalid form
	 * never reaches a file. A name without .ALM gets it appended, so alarms becomes alarms.ALM; an
	 * existing file is overwritten unless the user answers No, and write errors show their
	 * message.
	 */
	private void exportFile()
	{
		String extCFG = "ALM";
		FileNameExtensionFilter filterCFG = new FileNameExtensionFilter(extCFG, extCFG); // (extension, allowed_extensions)
		JFileChooser chooser = new JFileChooser(lastPath);
		chooser.setFileFilter(filterCFG);

		if (!isValidForm()) return;
		isChangedForm(); // Esta función guarda todos los datos del formulario en newSetup.

		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;

		String filename = chooser.getSelectedFile().getAbsolutePath();
		if (filename.lastIndexOf("." + extCFG) < 0) filename += "." + extCFG;

		File file = new File(filename);
		FileOutputStream fos = null;
		if (file.exists())
		{
			if (JOptionPane.showConfirmDialog(this, Language.get("IDS_10202"), Language.get("IDS_34794"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
			{
				return;
			}
		}

		try
		{
			newSetup.updateBufferData();
			fos = new FileOutputStream(file);

			fos.write(newSetup.getDataBuffer());
			// lastPath keeps the chooser's own path, which may lack the appended extension.
			lastPath = chooser.getSelectedFile().getAbsolutePath();
		}
		catch (FileNotFoundException e)
		{
			System.out.println(getClass() + " : " + e.getMessage());
			JOptionPane.showMessageDialog(this, e.getMessage(), Language.get("IDS_34795"), JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e)
		{
			System.out.println(getClass() + " : " + e.getMessage());
			JOptionPane.showMessageDialog(this, e.getMessage(), Language.get("IDS_34795"), JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			try
			{
				if (fos != null) fos.close();
			}
			catch (IOException ex)
			{
				System.out.println(getClass() + " : " + ex.getMessage());
			}
		}
	}

	/**
	 * Routes on the action commands set in initComponents; any other command is ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();

		if ("IMPORT".equals(command))
			importFile();
		else if ("EXPORT".equals(command))
			exportFile();
		else if ("OK".equals(command))
			doOK();
		else if ("CANCEL".equals(command)) doCancel();
	}
}
