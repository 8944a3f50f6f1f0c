/*
 * Builds a date-and-time picker panel: a read-only date field with a calendar button, and hour,
 * minute and second spinners whose editors are plain text fields. setDateBounds, if used, must
 * come before setControl, which copies the wanted date and the allowed range from a
 * DateSelectionControl and then calls construct to lay out the widgets. Picking a day through
 * DateChooser only rewrites the date text. getDate later parses the texts, stores them in the
 * shared date calendar and returns the same instant in a UTC calendar. addSelectedVariables writes
 * that value under each variable id, and clears date when parsing fails, after which
 * actionPerformed and addSelectedVariables do nothing.
 */
package LanteVel;

import Base.Circontrol;
import Base.DocumentSizeFilter;
import Base.Language;
import Base.SelectedVariables;
import Base.XCLayout;

import Controls.DateSelectionControl;
import Controls.VariableControl;

import Dialogs.DateChooser;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

public class JDateSelectionControl extends JPanel implements ActionListener, SelectedVariables{
	
	/**
	 * Reports which of the two bounds setDateBounds had to pull into the DateChooser year range;
	 * CHANGES_BOTH means both were.
	 */
	public enum SET_BOUNDS_RES {
		DONE,
		CHANGES_MIN,
		CHANGES_MAX,
		CHANGES_BOTH
	}	

	/**
	 * Bounds kept from setDateBounds; while they are null, setControl falls back to a span around
	 * the current time.
	 */
	private GregorianCalendar MaxDate = null;
	private GregorianCalendar MinDate = null;
	private JTextField EFecha = null;
	private JTextField EHora = null;
	private JSpinner SHora = null;
	private JTextField EMinuto = null;
	private JSpinner SMinuto = null;
	private JTextField ESegundo = null;
	private JSpinner SSegundo = null;
	private JButton BFecha = null;
	/**
	 * The selected date. getDate overwrites it with the parsed field values, and
	 * addSelectedVariables sets it to null after a failed parse.
	 */
	private GregorianCalendar date = (GregorianCalendar)GregorianCalendar.getInstance();
	/**
	 * Inclusive range that the calendar button accepts, filled by setControl. Both start at the
	 * current time, which the fallback there offsets by whole years.
	 */
	private GregorianCalendar fromDate = (GregorianCalendar)GregorianCalendar.getInstance();
	private GregorianCalendar toDate = (GregorianCalendar)GregorianCalendar.getInstance();
	
	private DateSelectionControl dateSelectionControl = null;
	
	/**
	 * Limits for the spinner models, the focus-loss clamping and the range checks in getDate. Only
	 * these defaults are set in this class, so hour runs 0..23 and minute and second 0..59.
	 */
	private int HMin = 0;
	private int MMin = 0;
	private int SMin = 0;
	private int HMax = 23;
	private int MMax = 59;
	private int SMax = 59;
	
	/**
	 * Keeps and edits the passed calendars themselves rather than copies. A year below
	 * DateChooser.FIRST_YEAR is raised to it, and one above DateChooser.LAST_YEAR is lowered to it.
	 * The result says which bound was adjusted. Call this before setControl, which falls back to these bounds.
	 */
	public SET_BOUNDS_RES setDateBounds(GregorianCalendar minDate, GregorianCalendar maxDate){
		SET_BOUNDS_RES result = SET_BOUNDS_RES.DONE;
		MinDate = minDate;
		// Only the year is replaced; month, day and time of day stay as given.
		if (minDate.get(Calendar.YEAR)<DateChooser.FIRST_YEAR) {
			MinDate.set(Calendar.YEAR, DateChooser.FIRST_YEAR);
			result = SET_BOUNDS_RES.CHANGES_MIN;
		}
		
		MaxDate = maxDate;
		if (maxDate.get(Calendar.YEAR)>DateChooser.LAST_YEAR) {
			MaxDate.set(Calendar.YEAR, DateChooser.LAST_YEAR);
			// Upgrades CHANGES_MIN to CHANGES_BOTH so the caller learns of both adjustments.
			if (result==SET_BOUNDS_RES.CHANGES_MIN)
				result = SET_BOUNDS_RES.CHANGES_BOTH;
			else
				result = SET_BOUNDS_RES.CHANGES_MAX;
		}			
		
		return result;
	}
	
	
	public GregorianCalendar getDateMax() {
		return MaxDate;
	}	
	
	public GregorianCalendar getDateMin() {
		return MinDate;
	}	

	/**
	 * Must run before the panel is shown or read: it fills date, fromDate and toDate and then
	 * builds the child components that getDate and the listeners use.
	 */
	public void setControl(DateSelectionControl dateSelectionControl) {
		
		this.dateSelectionControl = dateSelectionControl; 
		
		// Date to select in the control
		date.setTime(Circontrol.getDate(this.dateSelectionControl.getDate()));
		
		// Legal from date
		if (this.dateSelectionControl.getFromDate()!=null)
			fromDate.setTime(Circontrol.getDate(this.dateSelectionControl.getFromDate()));
		else if (MinDate!=null)
			fromDate.setTime(MinDate.getTime());
		else
			fromDate.add(Calendar.YEAR, -DateChooser.MAX_YEARS);
		
		// Like the from date above, which prefers the control's value, then MinDate, then now
		// minus MAX_YEARS, the to date prefers the control's toDate, then MaxDate, then now plus
		// MAX_YEARS. The fallbacks work because fromDate and toDate were created holding the
		// current time.
		if (this.dateSelectionControl.getToDate()!=null)
			toDate.setTime(Circontrol.getDate(this.dateSelectionControl.getToDate()));
		else if (MaxDate!=null)
			toDate.setTime(MaxDate.getTime());
		else
			toDate.add(Calendar.YEAR, DateChooser.MAX_YEARS);
		
		
		// construct reads date, the H/M/S limits and the hasMinutes/hasSeconds flags, so it must
		// follow the assignments above.
		construct();
	}

	/**
	 * Shows a message dialog when parsing or a range check fails, and then returns null.
	 */
	public GregorianCalendar getDate() {
		return this.getDate(true);
	}
	
	/**
	 * Parses the date text with the short date format of the current language, or of the default
	 * locale when none is set, then checks hour, minute and second against their limits before
	 * combining them. The shared date field is set to the parsed time, and the result is a new
	 * UTC-zone calendar for the same instant. Example: hour text 24 with HMax 23 throws at the
	 * first check, so date is left unchanged and null is returned.
	 */
	public GregorianCalendar getDate(boolean showErrors) {
		try {
			Locale locale = null;
			if(Circontrol.currentLanguage == null) 
	        	locale = Locale.getDefault();
	        else
	        	locale = new Locale(Circontrol.currentLanguage);
			
	    	GregorianCalendar cal1 = new GregorianCalendar(locale);
	    	cal1.setTime(SimpleDateFormat.getDateInstance(DateFormat.SHORT , locale).parse(EFecha.getText()));
	
	    	int aux = Integer.parseInt(EHora.getText());
	    	if (aux < HMin || aux > HMax)
	    		throw new ParseException("Bad Hour [" + Integer.toString(HMin) + Integer.toString(HMax) + "]", 10);
	    	
	       	aux = Integer.parseInt(EMinuto.getText());	        	
	       	if (aux < MMin || aux > MMax)
	       		throw new ParseException("Bad Minute [" + Integer.toString(MMin) + Integer.toString(MMax) + "]", 11);	        	
	       	
	       	aux = Integer.parseInt(ESegundo.getText());
	       	if (aux < SMin || aux > SMax)
	       		throw new ParseException("Bad Second [" + Integer.toString(SMin) + Integer.toString(SMax) + "]", 12);
	       	
	       	// The time part is parsed with a fixed Spanish medium time format regardless of the UI
	       	// language; only hour of day, minute and second are taken from it.
	       	GregorianCalendar cal2 = new GregorianCalendar(new Locale("es"));
	       	cal2.setTime(SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM, new Locale("es")).parse(EHora.getText()+":"+EMinuto.getText()+":"+ESegundo.getText()));

	       	date.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), 
	       		   cal1.get(Calendar.DAY_OF_MONTH), cal2.get(Calendar.HOUR_OF_DAY), 
	       		   cal2.get(Calendar.MINUTE), cal2.get(Calendar.SECOND));
	       				
			// Same instant as date, but its fields read in UTC; addSelectedVariables passes this
			// form to getTextDate.
			GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"), locale);
			cal.setTime(date.getTime());
			
			return cal; 
		}
		catch (ParseException p) {
			// With showErrors false the failure is silent and only the null result signals it.
			if (showErrors) JOptionPane.showMessageDialog(this, Language.get("IDS_10078"));
		}
			
		return null;   			
	}
	
	private void construct() {
		ImageIcon imagen = new ImageIcon(this.getClass().getResource("/resources/calendar.png"));
		if (date!=null) {
			
	        // formatDate receives epoch seconds, hence the division of the milliseconds by 1000.0.
	        // The field is read-only, so the date changes only through the calendar button.
	        EFecha = new JTextField(Circontrol.formatDate(date.getTimeInMillis()/1000.0, true, false, DateFormat.SHORT, DateFormat.MEDIUM, -1));
	        EFecha.setEditable(false);
	        if (EFecha.getDocument() instanceof AbstractDocument)
	        	((AbstractDocument)EFecha.getDocument()).setDocumentFilter(new DocumentSizeFilter(16));
			
	    	// Each spinner starts at the matching field of date, is bounded by the class limits
	    	// and steps by 1.
	    	SHora = new JSpinner();
	        SHora.setModel(new SpinnerNumberModel(date.get(Calendar.HOUR_OF_DAY), HMin, HMax, 1));
	        SMinuto = new JSpinner();	        
	        SMinuto.setModel(new SpinnerNumberModel(date.get(Calendar.MINUTE), MMin, MMax, 1));
	        SSegundo = new JSpinner();	        
	        SSegundo.setModel(new SpinnerNumberModel(date.get(Calendar.SECOND), SMin, SMax, 1));
		
	        EHora = new JTextField(SHora.getValue().toString());
	        if (EHora.getDocument() instanceof AbstractDocument)
	        	((AbstractDocument)EHora.getDocument()).setDocumentFilter(new DocumentSizeFilter(2, 2, SHora));
	        EMinuto = new JTextField(SMinuto.getValue().toString());
	        if (EMinuto.getDocument() instanceof AbstractDocument)
	        	((AbstractDocument)EMinuto.getDocument()).setDocumentFilter(new DocumentSizeFilter(2, 2, SMinuto));
	        ESegundo = new JTextField(SSegundo.getValue().toString());
	        if (ESegundo.getDocument() instanceof AbstractDocument)
	        	((AbstractDocument)ESegundo.getDocument()).setDocumentFilter(new DocumentSizeFilter(2, 2, SSegundo));
	      
	        BFecha = new JButton(imagen);
	        BFecha.addActionListener(this);
	        
	        // A plain JTextField used as editor is not tied to the spinner model, so the change
	        // listeners below copy each new spinner value into its field.
	        SHora.setEditor(EHora);
	        SMinuto.setEditor(EMinuto);
	        SSegundo.setEditor(ESegundo);
	        
	        SHora.addChangeListener(new ChangeListener(){
	        	public void stateChanged(ChangeEvent event){
	        		EHora.setText(SHora.getValue().toString());	
	        	}
	        });
	        SMinuto.addChangeListener(new ChangeListener(){
	        	public void stateChanged(ChangeEvent event){
	        		EMinuto.setText(SMinuto.getValue().toString());	
	        	}
	        });
	        SSegundo.addChangeListener(new ChangeListener(){
	        	public void stateChanged(ChangeEvent event){
	        		ESegundo.setText(SSegundo.getValue().toString());	
	        	}
	        });
		}
			
		if (date!=null) {
			XCLayout l = new XCLayout(true);
			
			// Each addSize pairs with the add call in the same position below: spacer, date field,
			// spacer, button, spacer, hour, optional minute, optional second, spacer. Adding or
			// removing a child needs a matching size here.
			l.addSize(2);
			l.addSize(35);
			l.addSize(1);
			l.addSize(8);
			l.addSize(4);
				// Width of each time slot: 12 when seconds are shown, 20 with minutes but no
				// seconds, 44 with hour only. Example: hour only gives a single slot of 48.
				int width = 12;
				if (this.dateSelectionControl!=null) {
					if (!this.dateSelectionControl.getHasSeconds() && this.dateSelectionControl.getHasMinutes())
						width = 20;
					else if (!this.dateSelectionControl.getHasSeconds() && !this.dateSelectionControl.getHasMinutes())
						width = 44;
				}
				
				l.addSize(width+4);
				if (dateSelectionControl.getHasMinutes())
					l.addSize(width+4);
				if (dateSelectionControl.getHasSeconds())
					l.addSize(width+4);
			l.addSize(2);
			
			this.setLayout(l);
			
			this.add(new JPanel());
			this.add(EFecha);
			this.add(new JPanel());
			this.add(BFecha);
			this.add(new JPanel());				
				this.add(SHora);
				// Hidden parts are still created and still parsed by getDate, so their values, the
				// initial minute or second of date, still enter the result.
				if (dateSelectionControl.getHasMinutes())
				{
					EMinuto.setVisible(true);
					SMinuto.setVisible(true);
					this.add(SMinuto);
				}
				else
				{
					EMinuto.setVisible(false);
					SMinuto.setVisible(false);						
				}
				if (dateSelectionControl.getHasSeconds())
				{
					ESegundo.setVisible(true);
					SSegundo.setVisible(true);
					this.add(SSegundo);
				}
				else
				{
					ESegundo.setVisible(false);
					SSegundo.setVisible(false);						
				}
			this.add(new JPanel());
			
			// Focus listeners are added last, once the text fields exist.
			controlListeners();
		}
		
	}
	
	private void controlListeners() {					
		EHora.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent arg0) {
			}
			// Clamps the typed hour into HMin..HMax when focus leaves; for example, 30 becomes 23
			// with the default limits. The minute and second listeners do the same with their own
			// limits.
			public void focusLost(FocusEvent arg0) {
				if (Integer.parseInt(EHora.getText())<HMin)
					EHora.setText(Integer.toString(HMin));
				if (Integer.parseInt(EHora.getText())>HMax)
					EHora.setText(Integer.toString(HMax));
			}
		});
		
		EMinuto.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent arg0) {
			}
			public void focusLost(FocusEvent arg0) {
				if (Integer.parseInt(EMinuto.getText())<MMin)
					EMinuto.setText(Integer.toString(MMin));
				if (Integer.parseInt(EMinuto.getText())>MMax)
					EMinuto.setText(Integer.toString(MMax));
				
			}
		});
		
		ESegundo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent arg0) {
			}
			public void focusLost(FocusEvent arg0) {
				if (Integer.parseInt(ESegundo.getText())<SMin)
					ESegundo.setText(Integer.toString(SMin));
				if (Integer.parseInt(ESegundo.getText())>SMax)
					ESegundo.setText(Integer.toString(SMax));
				
			}
		});
	}
			
   /**
    * Opens a DateChooser preset to date, with its bottom edge at the button's top, and reads
    * okSelected once setVisible returns.
    */
   public void actionPerformed(ActionEvent e)
   {
       if (date!=null) {
    	   if (e.getSource() == BFecha)
	       {
	           Point loc = ((JButton)e.getSource()).getLocationOnScreen();
	           DateChooser cal = new DateChooser((Frame)null, Language.get("IDS_10072"));
	           cal.pack();
	           cal.setResizable(false);
	           cal.select(date.getTime());
	           cal.setLocation(loc.x, loc.y - cal.getSize().height);
	           cal.setVisible(true);
	             	           
	           if (cal.okSelected) {
	        	   // This local shadows the field: the chosen day only goes into the date text and
	        	   // reaches the field date when getDate parses it.
	        	   GregorianCalendar date = cal.getDate();
	        	   // Both ends are inclusive, and the comparison uses whole instants, not just
	        	   // days.
	        	   if ((date.after(fromDate) || date.equals(fromDate)) && (date.before(toDate) || date.equals(toDate))) {
		        	   double value = cal.getDate().getTimeInMillis()/1000.0;
		               EFecha.setText(Circontrol.formatDate(value,true, false, DateFormat.SHORT, DateFormat.MEDIUM, -1));
	        	   } 
	        	   else {
	        		   if (date.before(fromDate)) {
	        			   // The bound is shown as zero-padded day/month/year; one is added to the
	        			   // month because Calendar months start at zero.
	        			   JOptionPane.showMessageDialog(this, Language.get("IDS_10279").replace("%s", String.format("%02d/%02d/%04d", fromDate.get(Calendar.DAY_OF_MONTH), fromDate.get(Calendar.MONTH)+1, fromDate.get(Calendar.YEAR))));
	        		   } 
	        		   else if (date.after(toDate)) {
	        			   JOptionPane.showMessageDialog(this, Language.get("IDS_10280").replace("%s", String.format("%02d/%02d/%04d", toDate.get(Calendar.DAY_OF_MONTH), toDate.get(Calendar.MONTH)+1, toDate.get(Calendar.YEAR))));
	        		   }
	        	   }
	           }
	       }
       }
   }

	@Override
	public void addSelectedVariables(HashMap<String, String> selectedVariables) {
		// isValidated always returns true, so the guard rests on the panel being enabled and
		// setControl having been called.
		if (isEnabled() && dateSelectionControl!=null && isValidated()) {
			GregorianCalendar utcDate = null;
			if (date!=null)
				utcDate = getDate();
			
			// A failed parse clears date, so later calls end here without parsing. The error
			// dialog appears only on the first failure.
			if (utcDate==null) {
				date = null;
				return;
			}
			
			// Every bound variable gets the same text date; a null or empty variable list writes
			// nothing.
			if(dateSelectionControl.getVariables()!=null && dateSelectionControl.getVariables().size()>0)
				for (VariableControl var : dateSelectionControl.getVariables()) {
					selectedVariables.put(var.getId(), Circontrol.getTextDate(utcDate));
				}
		}
	}

	private boolean isValidated() {
		return true;
	}

}
