/*
 * A modal dialog that collects a date and hour interval and a set of file kinds, then sends one
 * partial-download command for each calendar day that the interval touches. The constructor builds
 * the widgets in initComponents, which fills in a default one-hour window ending now, and then
 * lays them out in doPanels. On OK (the button or Enter), doOK checks isValidForm, rebuilds both
 * Dates from the text fields through getDateFromText and getDate, and splits them with
 * getDownloadIntervals. It turns each slice into a downloadCfg XML string with UTC timestamps and
 * a hex file bitmask. The date fields change only through the DateChooser that actionPerformed
 * opens.
 */
package SelvoVan.Dialogs.QNA;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import Dialogs.DateChooser;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.Configuration.GenericDialog;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Permite seleccionar el intervalo de fecha / hora y los ficheros de una descarga parcial.
 */
public class PartialDownloadDialog extends GenericDialog implements ActionListener
{
	/**
	 * The five file-kind toggles; getSelectionFiles maps each one to its own bit, and isValidForm
	 * requires at least one to be selected.
	 */
	private JCheckBox stdCheck, eveCheck, evqCheck, h24Check, watCheck;
	private ButtonGroup buttonGroup;
	/**
	 * The date fields hold text as dd/MM/yy and the hour fields hold HH:mm or HH:mm:ss;
	 * getDateFromText depends on these separators.
	 */
	private CustomJTextField dateBeginText, hourBeginText, dateEndText, hourEndText;
	private JButton dateBeginSelectButton, dateEndSelectButton;
	private JButton okButton, cancelButton;
	private int DEFAULT_WIDTH = 380;
	private int DEFAULT_HEIGHT = 350;
	
	/**
	 * Inicializa los objetos necesarios para el diálogo.
	 */
	public PartialDownloadDialog(Window owner, PVDeviceInfo di, PVDeviceInfo oldDeviceInfo)
	{
		// The owner, device info and previous device info go to GenericDialog; the dialog then
		// works on a clone of di, so edits made here do not touch the caller's object.
		super(owner, di, oldDeviceInfo, null);
		setModal(true);
		String s = Language.get("IDS_20098");
		if(di.getName() != null) s += " (" + di.getName() + ")";
		setTitle(s);
		setAutoConfig(false);
		deviceInfo = di.clone();
		initComponents();
		doPanels();
		pack();
		// The window is centred with the fixed default size, not the packed size; on a 1920x1080
		// screen it lands at x=(1920-380)/2=770, y=(1080-350)/2=365.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setBounds((screen.width - DEFAULT_WIDTH) / 2, (screen.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	/**
     * Se inicializan los componentes necesarios para el formulario.
     */
	public void initComponents()
	{
		dateBeginText = new CustomJTextField();
		// Date fields are read-only, so their text can only come from the defaults below or from
		// the DateChooser result in actionPerformed.
		dateBeginText.setAllowEmptyValue(true);
		dateBeginText.setEditable(false);
		dateEndText = new CustomJTextField();
		dateEndText.setAllowEmptyValue(true);
		dateEndText.setEditable(false);
		// The hour pattern accepts 00 to 23 for hours and 00 to 59 for minutes, with optional
		// seconds; "24:00" and "9:5" are rejected.
		String p = "^([0-1][0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9]){0,1}$";
        hourBeginText = new CustomJTextField(8, p);
        hourBeginText.setRequestFocusEnabled(true);
        hourBeginText.setEnabled(true);
        hourEndText = new CustomJTextField(8, p);
        hourEndText.setRequestFocusEnabled(true);
        hourEndText.setEnabled(true);
		stdCheck = new JCheckBox("STD", true);
		eveCheck = new JCheckBox("EVE", true);
		evqCheck = new JCheckBox("EVQ", true);
		h24Check = new JCheckBox("H24", true);
		watCheck = new JCheckBox("WAT", true);
		buttonGroup = new ButtonGroup();
		dateBeginSelectButton = new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png")));
		dateBeginSelectButton.setActionCommand("DATE_SELECT_BEGIN");
		dateBeginSelectButton.addActionListener(this);
		dateEndSelectButton = new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/calendar.png")));
		dateEndSelectButton.setActionCommand("DATE_SELECT_END");
		dateEndSelectButton.addActionListener(this);
		ImageIcon okImage = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton = new JButton(Language.get("IDS_20003"), okImage);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		ImageIcon cancelImage = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10043"), cancelImage);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		// Enter and Escape are bound at window level, so they run doOK and doCancel whichever
		// field has focus.
		getRootPane().setDefaultButton(okButton);
		KeyStroke escapeStroke = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction escapeAction = new AbstractAction()
		{
            public void actionPerformed(ActionEvent e)
            {
                doCancel();
            }
		};
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
        KeyStroke enterStroke = KeyStroke.getKeyStroke("ENTER");
        AbstractAction enterAction = new AbstractAction()
		{
            public void actionPerformed(ActionEvent e)
            {
                doOK();
            }
		};
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterStroke, "ENTER");
        getRootPane().getActionMap().put("ENTER", enterAction);
        
        // el inicio se sugiere una hora antes de la hora actual
        Calendar calendar = GregorianCalendar.getInstance();
        // Seconds are zeroed so the default begin and end, which are exactly one hour apart, pass
        // the one-hour minimum checked in isValidForm.
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        // The string is split on the space: the first half fills the date field, the second half
        // fills the hour field, and each field is then re-validated.
        String stringDate = Utils_2.getStringDate(calendar.getTime(), "dd/MM/yy HH:mm:ss");
        dateBeginText.setText(stringDate.split(" ")[0]);
        dateBeginText.validateDocument();
        hourBeginText.setText(stringDate.split(" ")[1]);
        hourBeginText.validateDocument();
        
        // el fin se sugiere en la hora actual
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        stringDate = Utils_2.getStringDate(calendar.getTime(), "dd/MM/yy HH:mm:ss");
        dateEndText.setText(stringDate.split(" ")[0]);
        dateEndText.validateDocument();
        hourEndText.setText(stringDate.split(" ")[1]);
        hourEndText.validateDocument();
	}
	
	/**
	 * Se generan los paneles de la ventanita de diálogo.
	 */
	private void doPanels()
	{
		JPanel main = null, auxPanel = null;
		JPanel datesPanel = getDatesPanel();
	    // Each addSize entry matches one child added afterwards in the same order; measured
	    // component heights are passed negated, alternating with -1 spacers and blank JPanels.
	    XCLayout layout = new XCLayout(false);
	    layout.addSize(50.f);
	    layout.addSize(-Utils_2.getComponentHeight(stdCheck));
	    layout.addSize(-1.f);
	    layout.addSize(-Utils_2.getComponentHeight(eveCheck));
	    layout.addSize(-1.f);
	    layout.addSize(-Utils_2.getComponentHeight(evqCheck));
	    layout.addSize(-1.f);
	    layout.addSize(-Utils_2.getComponentHeight(h24Check));
	    layout.addSize(-1.f);
	    layout.addSize(-Utils_2.getComponentHeight(watCheck));
	    layout.addSize(50.f);
	    auxPanel = new JPanel(layout);
	    auxPanel.add(new JPanel());
	    auxPanel.add(stdCheck);
	    auxPanel.add(new JPanel());
	    auxPanel.add(eveCheck);
	    auxPanel.add(new JPanel());
	    auxPanel.add(evqCheck);
	    auxPanel.add(new JPanel());
	    auxPanel.add(h24Check);
	    auxPanel.add(new JPanel());
	    auxPanel.add(watCheck);
	    auxPanel.add(new JPanel());
	    
	    // The column width is the widest of the five checkbox labels, so all of them fit in the
	    // centred column.
	    int w2 = Math.max(Math.max(Math.max(Math.max(Utils_2.getComponentWidth(stdCheck), Utils_2.getComponentWidth(eveCheck)), Utils_2.getComponentWidth(evqCheck)), Utils_2.getComponentWidth(h24Check)), Utils_2.getComponentWidth(watCheck));
	    XCLayout layout2 = new XCLayout(true);
	    layout2.addSize(50.f);
	    layout2.addSize(-w2);
	    layout2.addSize(50.f);
	    JPanel filesPanel = new JPanel(layout2);
	    filesPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_20076")));
	    filesPanel.add(new JPanel());
	    filesPanel.add(auxPanel);
	    filesPanel.add(new JPanel());
	    
	    XCLayout layout3 = new XCLayout(true);
		layout3.addSize(7.f);
		layout3.addSize(40.f);
		layout3.addSize(6.f);
		layout3.addSize(40.f);
		layout3.addSize(7.f);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(layout3);
		panel.add(new JPanel());
		panel.add(okButton);
		panel.add(new JPanel());
		panel.add(cancelButton);
		panel.add(new JPanel());
	    
		XCLayout layout4 = new XCLayout(false);
	    // The vertical stack holds the dates panel, the files panel and the button row, with the
	    // dates and button heights measured from their components.
	    layout4.addSize(-Utils_2.getPanelHeight(datesPanel));
	    layout4.addSize(-1.f);
	    layout4.addSize(100.f);
	    layout4.addSize(-3.f);
	    layout4.addSize(-Utils_2.getPanelHeight(panel));
	    layout4.addSize(-1.f);
	    main = new JPanel(layout4);
	    main.add(datesPanel);
	    main.add(new JPanel());
	    main.add(filesPanel);
	    main.add(new JPanel());
	    main.add(panel);
	    main.add(new JPanel());
	    
		layout4 = new XCLayout(false);
	    layout4.addSize(-1.f);
	    layout4.addSize(100.f);
	    layout4.addSize(-1.f);
	    auxPanel = new JPanel(layout4);
	    auxPanel.add(new JPanel());
	    auxPanel.add(main);
	    auxPanel.add(new JPanel());
	    
	    XCLayout layout5 = new XCLayout(true);
	    layout5.addSize(-1.f);
	    layout5.addSize(100.f);
	    layout5.addSize(-1.f);
	    getContentPane().setLayout(layout5);
	    getContentPane().add(new JPanel());
	    getContentPane().add(auxPanel);
	    getContentPane().add(new JPanel());
	}
	
	/**
	 * Genera el panel con los intervalos de fecha / hora
	 * @return
	 */
	private JPanel getDatesPanel()
	{
	    JLabel bt = new JLabel(Language.get("IDS_32629") + " :");
	    JLabel et = new JLabel(Language.get("IDS_32630") + " :");

	    JPanel main = null;
	    Object o = null;
	    // Both row labels share the width of the wider one, so the begin and end rows line up
	    // column by column.
	    int w2 = Math.max(Utils_2.getComponentWidth(bt), Utils_2.getComponentWidth(et));
	    main = new JPanel();
	    o = new XCLayout(true);
	    ((XCLayout) o).addSize(-w2);
	    ((XCLayout) o).addSize(-1.f);
	    ((XCLayout) o).addSize(50.f);
	    ((XCLayout) o).addSize(-1.f);
	    ((XCLayout) o).addSize(-Utils_2.getComponentWidth(dateBeginSelectButton));
	    ((XCLayout) o).addSize(-1.f);
	    ((XCLayout) o).addSize(50.f);
	    main.setLayout((XCLayout) o);
	    main.add(bt);
	    main.add(new JPanel());
	    main.add(dateBeginText);
	    main.add(new JPanel());
	    main.add(dateBeginSelectButton);
	    main.add(new JPanel());
	    main.add(hourBeginText);
	    
	    JPanel main2 = new JPanel();
	    o = new XCLayout(true);
	    ((XCLayout) o).addSize(-w2);
	    ((XCLayout) o).addSize(-1.f);
	    ((XCLayout) o).addSize(50.f);
	    ((XCLayout) o).addSize(-1.f);
	    ((XCLayout) o).addSize(-Utils_2.getComponentWidth(dateEndSelectButton));
	    ((XCLayout) o).addSize(-1.f);
	    ((XCLayout) o).addSize(50.f);
	    main2.setLayout((XCLayout) o);
	    main2.add(et);
	    main2.add(new JPanel());
	    main2.add(dateEndText);
	    main2.add(new JPanel());
	    main2.add(dateEndSelectButton);
	    main2.add(new JPanel());
	    main2.add(hourEndText);
	    
	    // Each row is given the preferred height of a date text field.
	    int w = Utils_2.getComponentHeight(dateBeginText);
	    o = new XCLayout(false);
	    ((XCLayout) o).addSize(-1.f);
	    ((XCLayout) o).addSize(-w);
	    ((XCLayout) o).addSize(-1.f);
	    ((XCLayout) o).addSize(-w);
	    ((XCLayout) o).addSize(-1.f);
	    JPanel datesBox = new JPanel((XCLayout) o);
	    datesBox.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32628")));
	    datesBox.add(new JPanel());
	    datesBox.add(main);
	    datesBox.add(new JPanel());
	    datesBox.add(main2);
	    datesBox.add(new JPanel());
	    
	    XCLayout lay5 = new XCLayout(true);
	    lay5.addSize(-1.f);
	    lay5.addSize(100.f);
	    lay5.addSize(-1.f);
	    JPanel pan = new JPanel(lay5);
	    pan.add(new JPanel());
	    pan.add(datesBox);
	    pan.add(new JPanel());
	    
	    return pan;
	}
	
	protected void parseXmlResponse(String xmlResponse) {}
	
	/**
	 * Recibe la fecha de inicio y fin del intervalo a descargar
	 * y devuelve un vector con vectores de a dos fechas
	 * cada uno de esos vectores contendrá el intervalo de un día
	 * de csr, si el intervalo fuere mayor a uno, entonces haría falta
	 * generar más de una orden.
	 * @param dateBegin
	 * @param dateEnd
	 * @return Vector
	 */
	private Vector<Vector<Date>> getDownloadIntervals(Date dateBegin, Date dateEnd)
	{
		// se calculan los días enteros de diferencia entre dateBegin y dateEnd
	    Calendar cb = Calendar.getInstance(), ce = Calendar.getInstance();
	    cb.setTime(dateBegin);
	    ce.setTime(dateEnd);
	    cb.set(cb.get(Calendar.YEAR), cb.get(Calendar.MONTH), cb.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
	    ce.set(ce.get(Calendar.YEAR), ce.get(Calendar.MONTH), ce.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
	    // Both calendars were set to midnight first, so this counts calendar days touched,
	    // inclusive; rounding absorbs 23- or 25-hour days. For example, begin on day 10 and end on
	    // day 12 gives 2 days of difference + 1 = 3.
	    int days = (int) Math.round((ce.getTimeInMillis() - cb.getTimeInMillis()) / (double) (24 * 3600 * 1000)) + 1;
	    Vector<Vector<Date>> res = new Vector<Vector<Date>>();
		// When both ends fall on the same calendar day, the original Dates are used unchanged as a
		// single slice.
		if(days == 1) // es un solo día
		{
			res.add(new Vector<Date>());
			res.lastElement().add(dateBegin);
			res.lastElement().add(dateEnd);
		}
		else // se debe fraccionar en días
		{
			Calendar c = Calendar.getInstance(), dbdCal = Calendar.getInstance();
			dbdCal.setTime(dateBegin);
			// For begin on day 10 at 22:30 and end on day 12 at 01:15, the slices are [10 22:30,
			// 11 00:00], [11 00:00, 12 00:00] and [12 00:00, 12 01:15]; inner bounds are
			// midnights, and the outer bounds keep the user's times.
			for(int i = 0; i < days; i++)
			{
				res.add(new Vector<Date>());
				if(i == 0)
				{
					c.setTime(dateBegin);
				}
				else
				{
					// Days are added through DAY_OF_MONTH + i, and Calendar rolls them over into
					// the next month or year as needed.
					c.set(dbdCal.get(Calendar.YEAR), dbdCal.get(Calendar.MONTH), dbdCal.get(Calendar.DAY_OF_MONTH) + i, 0, 0, 0);
				}
				res.lastElement().add(c.getTime());
				
				// Only the last slice ends at dateEnd; every other slice ends at the midnight that
				// starts the next day, which is also the start of the next slice.
				if(i + 1 == days)
				{
					c.setTime(dateEnd);
				}
				else
				{
					c.set(dbdCal.get(Calendar.YEAR), dbdCal.get(Calendar.MONTH), dbdCal.get(Calendar.DAY_OF_MONTH) + i + 1, 0, 0, 0);
				}
				res.lastElement().add(c.getTime());
			}
		}
		return res;
	}
	
	/**
	 * Devuelve la máscara de bits de los ficheros seleccionados para ser descargados.
	 * @return
	 */
	private int getSelectionFiles()
	{
		int res = 0;
		// ANDing the bit with 0xFF keeps the bit when the box is checked and gives 0 when it is
		// not; with only STD and WAT checked, the result is 0x01 | 0x20 = 0x21, sent as "21".
		res |= 0x00000001 & (stdCheck.isSelected() ? 0x000000FF : 0);
		res |= 0x00000010 & (eveCheck.isSelected() ? 0x000000FF : 0);
		res |= 0x00000002 & (evqCheck.isSelected() ? 0x000000FF : 0);
		res |= 0x00000004 & (h24Check.isSelected() ? 0x000000FF : 0);
		res |= 0x00000020 & (watCheck.isSelected() ? 0x000000FF : 0);
		return res;
	}
	
	private Date getDate(String date)
	{
        Date dateAndTime = null;
        // Expects ddMMyyyyHHmmss, optionally followed by three millisecond digits, as built by
        // getDateFromText; a shorter or non-numeric string throws.
        int day = Integer.parseInt(date.substring(0, 2));
        int month = Integer.parseInt(date.substring(2, 4)) - 1;
        int year = Integer.parseInt(date.substring(4, 8));
        int hours = Integer.parseInt(date.substring(8, 10));
        int minutes = Integer.parseInt(date.substring(10, 12));
        int secs = Integer.parseInt(date.substring(12, 14));
        int msec = 0;
        GregorianCalendar gc;
        // The millisecond digits are read only when more than two characters follow position 12.
        if(date.substring(12).length() > 2) msec = Integer.parseInt(date.substring(14, 17));
        Locale l = null;
        // The locale comes from Circontrol.currentLanguage when it is set, otherwise the JVM
        // default; the fields are read in the default time zone.
        if(Circontrol.currentLanguage == null) l = Locale.getDefault();
        else l = new Locale(Circontrol.currentLanguage);
        TimeZone tz = TimeZone.getDefault();
        gc = new GregorianCalendar(tz, l);
        gc.set(year, month, day, hours, minutes, secs);
        dateAndTime = gc.getTime();
        // The calendar starts at the current instant and set() leaves its milliseconds unchanged,
        // so they are cut to whole seconds before msec is added.
        dateAndTime = new Date((dateAndTime.getTime() / 1000) * 1000 + msec);
        return dateAndTime;
	}
	
	/**
	 * Toma el objeto Date y devuelve el mismo en modo string
	 * @param date
	 * @return String
	 */
	public String getStringDate(Date date)
	{
        if(date == null) return null;
        Locale l = Locale.getDefault();
        // Output is in UTC, unlike getDate, which reads in the local zone, so the device receives
        // UTC times in the same ddMMyyyyHHmmss layout.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        GregorianCalendar gc = new GregorianCalendar(tz, l);
        gc.setTime(date);
		return String.format("%02d%02d%04d%02d%02d%02d", 
				gc.get(Calendar.DAY_OF_MONTH), 
				gc.get(Calendar.MONTH) + 1, 
				gc.get(Calendar.YEAR), 
				gc.get(Calendar.HOUR_OF_DAY), 
				gc.get(Calendar.MINUTE), 
				gc.get(Calendar.SECOND));
	}
	
	private Date getDateFromText(boolean begin)
	{
		String[] auxS = null;
		Object o = null;
		if(begin)
		{
			o = dateBeginText;
			auxS = hourBeginText.getText().split(":");
		}
		else
		{
			o = dateEndText;
			auxS = hourEndText.getText().split(":");
		}
		// The date text is split on "/" into day, month and two-digit year; anything other than
		// three parts gives null.
		String[] ds = ((CustomJTextField) o).getText().split("/");
		// aquí tengo dia, mes y año
		if(ds.length != 3) return null;
		// Single-digit parts are zero-padded, so "7" becomes "07", keeping every field at a fixed
		// width for the substring offsets in getDate.
		String aux = ds[0].length() == 1 ? "0" + ds[0] : ds[0];
		aux += ds[1].length() == 1 ? "0" + ds[1] : ds[1];
		// The two-digit year is always placed in the 2000s by prefixing "20".
		aux += "20" + ds[2];
		if(auxS.length < 2) return null;
		aux += auxS[0].length() == 1 ? "0" + auxS[0] : auxS[0];
		aux += auxS[1].length() == 1 ? "0" + auxS[1] : auxS[1];
		// Seconds default to "00" when the hour text is HH:mm.
		aux += auxS.length > 2 ? auxS[2] : "00";
		return getDate(aux);
	}
	
	/**
	 * Verifica que haya al menos un tipo de fichero seleccionado
	 * y que la fecha de inicio sea anterior a la de fin del intervalo
	 * @return
	 */
	private boolean isValidForm()
	{
		if(!stdCheck.isSelected() 
			&& !eveCheck.isSelected() 
			&& !evqCheck.isSelected()
			&& !h24Check.isSelected()
			&& !watCheck.isSelected())
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_20099"));
			return false;
		}
		// Date and hour fields must pass their own validation; only the hour fields get focus on
		// failure, because the date fields are read-only.
		if(!dateBeginText.isValidated()) return false;
		if(!hourBeginText.isValidated())
		{
			hourBeginText.requestFocus();
			return false;
		}
		if(!dateEndText.isValidated()) return false; 
		if(!hourEndText.isValidated())
		{
			hourEndText.requestFocus();
			return false;
		}
		Date s = getDateFromText(true);
		Date e = getDateFromText(false);
		if(s == null || e == null) return false;
		// The end must be at least one hour after the start: begin 10:00 with end 10:59 is
		// rejected, and end 11:00 is accepted.
		Calendar aux = Calendar.getInstance();
		aux.setTime(s);
		aux.add(Calendar.HOUR_OF_DAY, 1);
		if(aux.getTime().after(e))
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_20100"));
			return false;
		}
		return true;
	}
	
	private void doOK()
	{
		if(!isValidForm()) return;
		int selectionFiles = getSelectionFiles();
		// Each field is parsed again here; isValidForm has already checked that neither parse
		// returns null.
		Vector<Vector<Date>> vSS = getDownloadIntervals(getDateFromText(true), getDateFromText(false));
		Date beginDownloadDate = null, endDownloadDate = null;
		Vector<String> cmds = new Vector<String>();
		String cmd = null;
		// One XML command is built per day slice, and the same file bitmask goes into each one.
		for(Vector<Date> v : vSS)
		{
			beginDownloadDate = v.get(0);
			endDownloadDate = v.get(1);
			cmd = "<downloadCfg>";
			cmd += "<dateBegin>" + getStringDate(beginDownloadDate) + "</dateBegin>";
		    cmd += "<dateEnd>" + getStringDate(endDownloadDate) + "</dateEnd>";
		    // The bitmask is sent as lowercase hex without padding, for example 0x37 becomes "37".
		    cmd += "<files>" + Integer.toHexString(selectionFiles) + "</files>";
		    cmd += "</downloadCfg>";
			cmds.add(cmd);
		}
		// putCommand sends every command for PARTIAL_DOWNLOAD. On false, the close prompt still
		// appears if getResponsesOk() counts at least one accepted response; otherwise the stored
		// error message is shown, if any.
		if(!putCommand(PARTIAL_DOWNLOAD, cmds))
		{
			if(getResponsesOk() > 0) 
			{
				int ans = JOptionPane.showConfirmDialog(this, Language.get("IDS_15029"), null, JOptionPane.YES_NO_OPTION);
				if(ans == JOptionPane.YES_OPTION) setVisible(false);
			}
			else if(getErrorMsg() != null)
			{
				JOptionPane.showMessageDialog(this, getErrorMsg());
			}
		}
		else
		{
			int ans = JOptionPane.showConfirmDialog(this, Language.get("IDS_15029"), null, JOptionPane.YES_NO_OPTION);
			if(ans == JOptionPane.YES_OPTION) setVisible(false);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		String ac = e.getActionCommand();
		// The two calendar buttons share the "DATE_SELECT_" prefix; the text after its 12
		// characters is "BEGIN" or "END" and picks the field to update.
		if(ac.indexOf("DATE_SELECT_") == 0)
		{
			CustomJTextField tf = ac.substring(12).equals("BEGIN") ? dateBeginText : dateEndText;
			String[] ds = tf.getText().split("/");
			Calendar cal = GregorianCalendar.getInstance();
			Calendar now = GregorianCalendar.getInstance();
			now.setTime(cal.getTime());
			// century is the current year divided by 100, and it is concatenated with the
			// two-digit year as text, not added: 20 followed by "31" gives 2031.
			int century = cal.get(Calendar.YEAR) / 100;
			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(ds[0]).intValue());
			cal.set(Calendar.MONTH, Integer.valueOf(ds[1]).intValue() - 1);
			// The suggested day is moved to today when it falls earlier; cal keeps the current
			// time of day, so today itself is not before now and stays as it is.
			cal.set(Calendar.YEAR, Integer.valueOf(century + ds[2]).intValue());
			// la fecha sugerida en el chooser, no debe ser antes de la fecha-hora actual
			if(cal.before(now))
			{
				cal.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
				cal.set(Calendar.MONTH, now.get(Calendar.MONTH));
				cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
			}
			// The chooser opens just above the button that was pressed, and because it is modal,
			// setVisible blocks until it closes.
			Point p = ((JButton) e.getSource()).getLocationOnScreen();
			DateChooser dc = new DateChooser(this, Language.get("IDS_10072"));
			dc.pack();
			dc.setResizable(false);
			dc.select(cal.getTime());
			dc.setLocation(p.x, p.y - dc.getSize().height);
			dc.setVisible(true);
			// The field is updated only when the user confirms in the chooser; the hour fields are
			// left as they are.
			if(dc.okSelected) tf.setText(Utils_2.getStringDate(dc.getDate().getTime(), "dd/MM/yy"));
		}
		else if("OK".equals(ac)) doOK();
		else if("CANCEL".equals(ac)) doCancel();
	}
}
