/*
 * A modal dialog for editing a list of on/off triggers, shown as one row per trigger. Each row has
 * a Boolean enabled combo, a Boolean daily combo, and date and time spinners for the on moment and
 * for the off moment. The constructor stores clones of the given triggers, and initComponents
 * builds the row controls and loads each trigger into them. doPanels arranges those controls into
 * a table. When OK is pressed, isValidForm checks every enabled row, then actionPerformed rebuilds
 * the trigger list from the controls and hides the dialog. The caller reads the result with
 * getTriggers.
 */
package SelvoVan.Dialogs.CVMK2;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.Slots.DateTime;
import SelvoVan.Base.Drivers.CVMK2.Slots.Trigger;
import SelvoVan.Dialogs.BaseJDialog;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

public class CVMK2TriggersDialog extends BaseJDialog
{

	/**
	 * Width and height passed to init when the dialog is built.
	 */
	private final int DEFAULT_WIDTH = 800;
	private final int DEFAULT_HEIGHT = 400;

	/**
	 * Six parallel arrays, each of length triggersCount. Index i in every array holds the controls
	 * for row i, which is trigger i in the triggers Vector.
	 */
	private JComboBox[] stateArray;
	private JComboBox[] intervalArray;
	private JSpinner[] dateOnArray;
	private JSpinner[] timeOnArray;
	private JSpinner[] dateOffArray;
	private JSpinner[] timeOffArray;

	/**
	 * Fixed once in the constructor. Every row range check and loop bound uses this value.
	 */
	private int triggersCount = 0;
	/**
	 * Working list owned by the dialog. It keeps the constructor's clones until OK rebuilds it, so
	 * a cancelled dialog still returns those clones.
	 */
	private Vector<Trigger> triggers;

	/************************************************************************/
	/** Constructor														*/
	/************************************************************************/
	public CVMK2TriggersDialog(JDialog _parent, Vector<Trigger> triggers)
	{
		super(_parent, true);

		setTitle(Language.get("IDS_35603"));

		// The caller's elements are not stored here; each one is replaced by its clone() result. A
		// null Vector gives zero rows.
		this.triggers = new Vector<Trigger>();
		if (triggers != null)
			for (Trigger trigger : triggers)
				this.triggers.add(trigger.clone());

		triggersCount = this.triggers.size();

		/** Create dialog */
		init(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/************************************************************************/
	/** Disable or enable date, interval, time components 			 	*/
	/************************************************************************/
	private void changeComponentsRowState(int row)
	{

		// Both combos hold only the Boolean items true and false, so the selection is cast
		// straight to Boolean.
		boolean actAsDaily = (Boolean) intervalArray[row].getSelectedItem();
		boolean disable = !(Boolean) stateArray[row].getSelectedItem();

		intervalArray[row].setEnabled(!disable);
		timeOnArray[row].setEnabled(!disable);
		timeOffArray[row].setEnabled(!disable);
		// For an enabled row the time spinners are on, and the date spinners are on only when the
		// row is not daily. For example, an enabled daily row greys out just the two date
		// spinners. For a disabled row, everything except the state combo is greyed out.
		if (!disable)
		{
			dateOnArray[row].setEnabled(!actAsDaily);
			dateOffArray[row].setEnabled(!actAsDaily);
		}
		else
		{
			dateOnArray[row].setEnabled(!disable);
			dateOffArray[row].setEnabled(!disable);
		}
	}

	/************************************************************************/
	/** Set dateTime to spinners 									  	 */
	/************************************************************************/
	private void setSpinnerDate(int row, boolean isOnDate, DateTime dateTime)
	{
		// An out-of-range row is ignored rather than indexing past the arrays.
		if (row < 0 || row >= triggersCount)
			return;

		JSpinner dateSpinner = isOnDate ? dateOnArray[row] : dateOffArray[row];
		JSpinner timeSpinner = isOnDate ? timeOnArray[row] : timeOffArray[row];

		dateSpinner.setValue(dateTime.getDate());
		timeSpinner.setValue(dateTime.getTime());
	}

	/************************************************************************/
	/** Get dateTime from spinners and make a date */
	/************************************************************************/
	private Date getSpinnerDate(int row, boolean isOnDate)
	{
		if (row < 0 || row >= triggersCount)
			return null;

		JSpinner dateSpinner = isOnDate ? dateOnArray[row] : dateOffArray[row];
		JSpinner timeSpinner = isOnDate ? timeOnArray[row] : timeOffArray[row];

		// Only the day, month and year are taken from the date spinner and only the hour, minute
		// and second from the time spinner. Milliseconds are set to 0.
		Date spinnerDate = (Date) dateSpinner.getModel().getValue();
		Date spinnerTime = (Date) timeSpinner.getModel().getValue();

		// cal starts at the current moment, but every field that matters is overwritten below. A
		// date spinner showing day 5, month 3 with a time spinner showing 14:30:15 gives day 5,
		// month 3 at 14:30:15.000.
		Calendar cal = Calendar.getInstance();

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(spinnerDate);
		cal2.setTime(spinnerTime);

		cal.set(Calendar.DATE, cal1.get(Calendar.DATE));
		cal.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
		cal.set(Calendar.YEAR, cal1.get(Calendar.YEAR));

		cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal2.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();
	}


	/************************************************************************/
	/** Get dateTime from spinners  								  	 */
	/************************************************************************/
	private DateTime getSpinnerDateTime(int row, boolean isOnDate)
	{

		// Returns null for an out-of-range row, in the same way as getSpinnerDate.
		if (row < 0 || row >= triggersCount)
			return null;

		boolean disable = !(Boolean) stateArray[row].getSelectedItem();
		boolean actAsDaily = (Boolean) intervalArray[row].getSelectedItem();

		Calendar cal = Calendar.getInstance();
		cal.setTime(getSpinnerDate(row, isOnDate));

		DateTime dateTime = new DateTime();

		// Calendar.MONTH is zero-based, which is why one is added. Daily and disabled rows store
		// day, month and year as 0, and disabled rows also store a zero time. For example, an
		// enabled daily row at 08:15:00 becomes 0/0/0 08:15:00.
		dateTime.setDay(actAsDaily || disable ? 0 : cal.get(Calendar.DATE));
		dateTime.setMonth(actAsDaily || disable ? 0 : cal.get(Calendar.MONTH) + 1);
		dateTime.setYear(actAsDaily || disable ? 0 : cal.get(Calendar.YEAR));
		dateTime.setHour(disable ? 0 : cal.get(Calendar.HOUR_OF_DAY));
		dateTime.setMinute(disable ? 0 : cal.get(Calendar.MINUTE));
		dateTime.setSecond(disable ? 0 : cal.get(Calendar.SECOND));

		return dateTime;
	}


	/************************************************************************/
	/** Check form entered data valid								  	 	*/
	/************************************************************************/
	private boolean isValidForm()
	{

		boolean disable;
		Date dateOn;
		Date dateOff;

		for (int row = 0; row < triggersCount; row++)
		{

			// Disabled rows are not checked because they are saved with all-zero moments.
			disable = !(Boolean) stateArray[row].getSelectedItem();
			if (disable) continue;

			dateOn = getSpinnerDate(row, true);

			dateOff = getSpinnerDate(row, false);
			boolean daily = (Boolean) intervalArray[row].getSelectedItem();

			// The on moment must be strictly before the off moment, so equal values fail too. Daily
			// rows may run overnight, so for them only equal values fail.
			if (dateOn.equals(dateOff) || (!daily && dateOn.after(dateOff)))
			{
				// The warning shows the 1-based row number. The check stops at the first failing
				// row, so later rows are not checked until the user presses OK again.
				JOptionPane.showMessageDialog(this, Language.get("IDS_20163") + " " + (row + 1) + " : " + Language.get("IDS_15243"),
						this.getTitle(), JOptionPane.WARNING_MESSAGE);

				dateOnArray[row].getEditor().requestFocus();

				return false;
			}
		}

		return true;
	}

	/************************************************************************/
	/** Create elements												  	*/
	/************************************************************************/
	@Override
	protected void initComponents()
	{
		// Zero triggers leave every array empty, and the dialog then shows only the header and
		// buttons.
		stateArray = new JComboBox[triggersCount];
		intervalArray = new JComboBox[triggersCount];
		dateOnArray = new JSpinner[triggersCount];
		timeOnArray = new JSpinner[triggersCount];
		dateOffArray = new JSpinner[triggersCount];
		timeOffArray = new JSpinner[triggersCount];

		int i = 0;
		Boolean[] values = null;

		for (i = 0; i < triggersCount; i++)
		{
			// Each row gets a new Boolean array, which that row's two combos share as their item
			// source. true is listed first, so it is the initial selection in both combos.
			values = new Boolean[2];
			values[0] = true;
			values[1] = false;

			stateArray[i] = new JComboBox(values);
			stateArray[i].setRenderer(new StateListCellRenderer());
			// The listener finds its row by comparing the event source against stateArray by
			// identity. It then recomputes that row's enabled states from the current selections,
			// so repeated select and deselect events give the same result.
			stateArray[i].addItemListener(
					new ItemListener()
					{
						public void itemStateChanged(ItemEvent e)
						{
							int index = 0;
							for (int i = 0; i < stateArray.length; i++)
							{
								if (e.getSource() == stateArray[i])
								{
									index = i;
									break;
								}
							}
							changeComponentsRowState(index);
						}
					}
			);

			// The interval combo's listener does the same lookup against intervalArray, so
			// switching daily on or off updates the date spinners at once.
			intervalArray[i] = new JComboBox(values);
			intervalArray[i].setRenderer(new IntervalListCellRenderer());
			intervalArray[i].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					int index = 0;
					for (int i = 0; i < intervalArray.length; i++)
					{
						if (e.getSource() == intervalArray[i])
						{
							index = i;
							break;
						}
					}
					changeComponentsRowState(index);
				}
			}
			);

			dateOnArray[i] = new JSpinner(new SpinnerDateModel());
			dateOnArray[i].setEditor(new JSpinner.DateEditor(dateOnArray[i], "dd/MM/yyyy"));

			timeOnArray[i] = new JSpinner(new SpinnerDateModel());
			timeOnArray[i].setEditor(new JSpinner.DateEditor(timeOnArray[i], "HH:mm:ss"));


			dateOffArray[i] = new JSpinner(new SpinnerDateModel());
			dateOffArray[i].setEditor(new JSpinner.DateEditor(dateOffArray[i], "dd/MM/yyyy"));

			timeOffArray[i] = new JSpinner(new SpinnerDateModel());
			timeOffArray[i].setEditor(new JSpinner.DateEditor(timeOffArray[i], "HH:mm:ss"));

			// This call comes after all six controls of the row exist, because changing the
			// selection from true to false fires the listener, which touches every array. Each row
			// therefore starts in the disabled look before its trigger is loaded.
			stateArray[i].setSelectedItem(false);
		}
		// Loading runs as a second pass. The selections here fire the listeners again, so an
		// enabled trigger re-enables its row's controls. A disabled trigger causes no change and
		// its row stays greyed out.
		for (i = 0; i < triggersCount; i++)
		{

			Trigger trigger = triggers.get(i);

			stateArray[i].setSelectedItem(trigger.isEnabled());
			intervalArray[i].setSelectedItem(trigger.isDaily());


			setSpinnerDate(i, true, trigger.getOnDate());
			setSpinnerDate(i, false, trigger.getOffDate());
		}
	}

	/************************************************************************/
	/** Layout															*/
	/************************************************************************/
	@Override
	protected void doPanels()
	{
		JPanel cp = null;
		JPanel pTableHead = null;
		JPanel pTableData = null;
		JPanel pButtons = null;
		JLabel pCmp = null;

		int cmpHeight = 0;
		// The first column is sized to fit a label showing triggersCount + 1, and every row label
		// uses this same width.
		int cmpWidth = Utils_2.getComponentWidth(new JLabel(String.valueOf(triggersCount + 1)));
		cmpHeight = Utils_2.getComponentHeight(new JComboBox());

		/** Table head with titles */
		JLabel lNum = new JLabel(Language.get("IDS_34531"));
		lNum.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel lState = new JLabel(Language.get("IDS_35606"));
		lState.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel lInterval = new JLabel(Language.get("IDS_35607"));
		lInterval.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel lDateOn = new JLabel(Language.get("IDS_35608"));
		lDateOn.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel lDateOff = new JLabel(Language.get("IDS_35609"));
		lDateOff.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel lTimeOn = new JLabel(Language.get("IDS_35610"));
		lTimeOn.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel lTime = new JLabel(Language.get("IDS_35610"));
		lTime.setHorizontalAlignment(SwingConstants.CENTER);

		// Thirteen sizes for the thirteen header components: number, state, interval, on date, on
		// time, off date and off time, with a spacer panel between each pair.
		XCLayout l_en = new XCLayout(true);
		l_en.addSize(-cmpWidth);
		l_en.addSize(-1.0);
		l_en.addSize(30);
		l_en.addSize(-1.0);
		l_en.addSize(14);
		l_en.addSize(-1.0);
		l_en.addSize(14);
		l_en.addSize(-1.0);
		l_en.addSize(14);
		l_en.addSize(-1.0);
		l_en.addSize(14);
		l_en.addSize(-1.0);
		l_en.addSize(14);

		pTableHead = new JPanel(l_en);
		pTableHead.add(lNum);
		pTableHead.add(new JPanel());
		pTableHead.add(lState);
		pTableHead.add(new JPanel());
		pTableHead.add(lInterval);
		pTableHead.add(new JPanel());
		pTableHead.add(lDateOn);
		pTableHead.add(new JPanel());
		pTableHead.add(lTimeOn);
		pTableHead.add(new JPanel());
		pTableHead.add(lDateOff);
		pTableHead.add(new JPanel());
		pTableHead.add(lTime);

		/** Table with data */
		l_en = new XCLayout(false);
		// One size per row with a spacer size between rows, then a final size. For three rows this
		// gives row, gap, row, gap, row, final. The spacer panels are added at the matching
		// positions below.
		for (int i = 0; i < triggersCount; i++)
		{
			if (i > 0) l_en.addSize(-1.0);
			l_en.addSize(-cmpHeight);
		}
		l_en.addSize(-1.0);

		pTableData = new JPanel(l_en);

		for (int i = 0; i < triggersCount; i++)
		{
			if (i > 0)
				pTableData.add(new JPanel());

			pCmp = new JLabel(String.valueOf(i + 1));

			// Each row repeats the header's thirteen column sizes so that the controls line up
			// under the titles.
			l_en = new XCLayout(true);
			l_en.addSize(-cmpWidth);
			l_en.addSize(-1.0);
			l_en.addSize(30);
			l_en.addSize(-1.0);
			l_en.addSize(14);
			l_en.addSize(-1.0);
			l_en.addSize(14);
			l_en.addSize(-1.0);
			l_en.addSize(14);
			l_en.addSize(-1.0);
			l_en.addSize(14);
			l_en.addSize(-1.0);
			l_en.addSize(14);

			cp = new JPanel(l_en);

			cp.add(pCmp);
			cp.add(new JPanel());
			cp.add(stateArray[i]);
			cp.add(new JPanel());
			cp.add(intervalArray[i]);
			cp.add(new JPanel());
			cp.add(dateOnArray[i]);
			cp.add(new JPanel());
			cp.add(timeOnArray[i]);
			cp.add(new JPanel());
			cp.add(dateOffArray[i]);
			cp.add(new JPanel());
			cp.add(timeOffArray[i]);

			pTableData.add(cp);
		}

		/** Buttons */
		pButtons = getOkCancelPanel(true);

		/** Layout */
		XCLayout layout = new XCLayout(false);
		// Nine vertical sizes for the nine panels added to cp below: top space, head, gap, data,
		// two spacers, buttons, and bottom space.
		layout.addSize(-1.0);
		layout.addSize(50);
		layout.addSize(-Utils_2.getPanelHeight(pTableHead));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(pTableData));
		layout.addSize(50);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(pButtons));
		layout.addSize(-1.0);

		cp = new JPanel(layout);

		cp.add(new JPanel());
		cp.add(new JPanel());
		cp.add(pTableHead);
		cp.add(new JPanel());
		cp.add(pTableData);
		cp.add(new JPanel());
		cp.add(new JPanel());
		cp.add(pButtons);
		cp.add(new JPanel());

		// pTableData is reused here for a horizontal wrapper that places cp between two flexible
		// side panels. The table data panel built earlier is already inside cp.
		l_en = new XCLayout(true);
		l_en.addSize(-1.0);
		l_en.addSize(100);
		l_en.addSize(-1.0);
		pTableData = new JPanel(l_en);
		pTableData.add(new JPanel());
		pTableData.add(cp);
		pTableData.add(new JPanel());

		/** Add panels */
		XCLayout cp_l = new XCLayout(false);
		// The dialog itself gets a vertical three-part layout with the wrapper in the middle.
		cp_l.addSize(-1.0);
		cp_l.addSize(100);
		cp_l.addSize(-1.0);

		this.setLayout(cp_l);
		this.add(new JPanel());
		this.add(pTableData);
		this.add(new JPanel());
	}

	/**
	 * Returns the dialog's own list. After a valid OK it holds the rebuilt triggers; otherwise it
	 * holds the constructor's clones.
	 */
	public Vector<Trigger> getTriggers()
	{
		return triggers;
	}

	public void actionPerformed(ActionEvent e)
	{

		// Only the "OK" command is handled here; every other command goes to BaseJDialog.
		if ("OK".equals(e.getActionCommand()))
		{

			if (isValidForm())
			{
				int row = 0;
				int y = 0;
				Date date = null;
				boolean daily;

				// The list is cleared and refilled in row order, with setNum given the 0-based row
				// index. Any Trigger field not set here keeps its value from new Trigger().
				triggers.clear();

				for (row = 0; row < triggersCount; row++)
				{
					daily = (Boolean) intervalArray[row].getSelectedItem();

					Trigger trigger = new Trigger();
					trigger.setNum(row);
					trigger.setEnabled((Boolean) stateArray[row].getSelectedItem());
					trigger.setDaily(daily);

					// Both moments go through getSpinnerDateTime, so a disabled row saves zeros
					// and a daily row saves only its times.
					trigger.setOnDate(getSpinnerDateTime(row, true));
					trigger.setOffDate(getSpinnerDateTime(row, false));

					triggers.add(trigger);
				}

				// The dialog is hidden rather than disposed, which lets the caller read
				// getTriggers afterwards.
				this.setVisible(false);
			}

		} else
		{
			super.actionPerformed(e);
		}
	}

	/************************************************************************/
	/*** Combo boxes state/interval renderers								*/
	/************************************************************************/

	private class IntervalListCellRenderer implements ListCellRenderer
	{
		/**
		 * Maps the Boolean item to localized text and hands that text to a
		 * DefaultListCellRenderer, so the normal selection colours and focus look are kept.
		 */
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			String stringValue = new String(Language.get((Boolean) value ? "IDS_32696" : "IDS_35604"));
			JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, stringValue, index, isSelected,
					cellHasFocus);
			return renderer;
		}
	}

	private class StateListCellRenderer implements ListCellRenderer
	{
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			// Same approach as the interval renderer, but with the text keys for the enabled
			// state.
			String stringValue = new String(Language.get((Boolean) value ? "IDS_32179" : "IDS_32180"));
			JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, stringValue, index, isSelected,
					cellHasFocus);
			return renderer;
		}
	}


}
