/*
 * Shows a dialog that creates or edits a frequency quality filter. It has spinners for a nominal
 * value, a percentage of values within limits, and upper and lower relative limits, plus a check
 * box for marking register events. When the norm is GOST, a second group of three maximum
 * admissible spinners appears with its own check box. Outside GOST those fields are null, and the
 * methods that fill, read or enable those spinners check isNormGOST first. initComponents builds
 * the widgets, loads an existing filter through initForm and then calls enableDialog; initLayout
 * arranges them; doOk writes every value back as parameters of one variable named HZI. Limit
 * spinner changes and check box toggles go through updateSpinnerValues, which keeps the two groups
 * in step and records the last maximum admissible values.
 */
package Dialogs.Norms;

import Base.Language;

import Beans.Filter;
import Beans.Norm;
import Beans.Parameter;
import Beans.Variable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

public class AddFilterFrequencyDialog extends AddFilterBaseDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Captions for the basic group, paired in initLayout: textLabel4 heads the nominal row,
	 * textLabel1 the percentage row, and textLabel2 and textLabel3 the upper and lower limit rows.
	 */
	private JLabel textLabel1;
	private JLabel textLabel2;
	private JLabel textLabel3;
	private JLabel textLabel4;
	
	/**
	 * Captions for the maximum admissible rows; they are created only for a GOST norm and set to
	 * null otherwise.
	 */
	private JLabel textLabel5;
	private JLabel textLabel6;
	private JLabel textLabel7;
	
	/**
	 * Nominal value, percentage within limits, and upper and lower relative limits; createFilter
	 * stores them as BASE_VALUE, PERCENT_VALUES_OK, MAX_REL_OK and MIN_REL_OK in that order.
	 */
	private JSpinner spPercFrequencyNom;
	private JSpinner spPercFrequencyOK;
	private JSpinner spPercFrequencyUp;
	private JSpinner spPercFrequencyDown;
	
	/**
	 * Maximum admissible counterparts of the OK, Up and Down spinners, stored under the
	 * MAX_ADMISSIBLE parameter keys; they exist only for a GOST norm.
	 */
	private JSpinner spMaxAdmisibleFrequencyOK;
	private JSpinner spMaxAdmisibleFrequencyUp;
	private JSpinner spMaxAdmisibleFrequencyDown;
	
	/**
	 * Its state is saved as MARK_REG_EVENTS, but enableDialog always disables it, so it only
	 * displays the value loaded by initForm, or unchecked for a new filter.
	 */
	private JCheckBox cMarkRegisters;
	/**
	 * When ticked, createFilter writes the maximum admissible parameters and the three spinners
	 * become editable; when clear, those spinners are disabled and left out of the filter.
	 */
	private JCheckBox cMaxAdmisibleFrequencyMarked;
	
	// limites
	private final double MAX=100d;
	/**
	 * Upper bound of the nominal spinner only; every percentage and limit spinner is capped at MAX
	 * instead.
	 */
	private final double MAXF=9999d;
	private final double MIN=0d;
	private final double INI=0d;	
	/**
	 * Increment of every spinner model, also passed to adjustSpinnersValues for each pair of
	 * spinners.
	 */
	private final double STEP=0.1d;

	// tamaño del dialogo
	private final int WIDTH=310;
	/**
	 * Height used when the maximum admissible group is shown; HEIGHT_SHORT leaves room for the
	 * basic group only.
	 */
	private final int HEIGHT=370;
	private final int HEIGHT_SHORT=270;
	
	/** 
	 * Constructor de AddFilterFrequencyDialog
	 * @param parent Ventana padre 
	 * @param modal modo 
	 * @param norm Norma
	 * @param enable Boolean que indica si el Dialog esta habilito para modicar los datos o no
	 */
	public AddFilterFrequencyDialog(JDialog parent, boolean modal, Norm norm,boolean enable)
	{
		// With a null filter the form keeps its initial zero values, and createFilter builds a new
		// Filter when OK is pressed.
		this(parent, modal, norm, null,enable);
	}

	/** 
	 * Constructor de AddFilterFrequencyDialog
	 * @param parent Ventana padre 
	 * @param modal modo 
	 * @param norm Norma 
	 * @param filter Filtro
	 * @param enable Boolean que indica si el Dialog esta habilito para modicar los datos o no
	 */
	public AddFilterFrequencyDialog(JDialog parent,boolean modal, Norm norm, Filter filter,boolean enable)
	{
		// The base class receives norm, filter and enable; initComponents later reads them as
		// norm, filter and initEnable, so they must hold their values before it runs.
		super(parent,modal,norm,filter,enable);
		setTitle(Language.get("IDS_15061"));
		setResizable(false);
	}

	/**
	 * createFilter: se crea un nuevo filtro 
	 */
	private void createFilter()
	{
		// Reuses the filter passed to the constructor when there is one, so editing updates that
		// object; the parameter vector is built fresh on each call. Parameters go in this order:
		// the basic group, the optional maximum admissible group, then the mark flag, each value
		// being the Double the spinner model returns.
		Vector<Parameter> parameters;
		// creamos un nuevo filtro
		if(this.filter == null) 
			this.filter = new Filter();
		this.filter.setType(Filter.FREQUENCY_QUALITY);
		this.filter.setModificable(true);
		this.filter.setName(Language.get("IDS_15061"));
		// parametros de la frecuencia
		parameters = new Vector<Parameter>();
		parameters.add(new Parameter(Parameter.BASE_VALUE, spPercFrequencyNom.getValue()));
		parameters.add(new Parameter(Parameter.PERCENT_VALUES_OK, spPercFrequencyOK.getValue()));
		parameters.add(new Parameter(Parameter.MAX_REL_OK, spPercFrequencyUp.getValue()));
		parameters.add(new Parameter(Parameter.MIN_REL_OK, spPercFrequencyDown.getValue()));
		// parametros de la frecuencia maxima que el usuario considere admisible para esta variable
		if(this.norm.isNormGOST() && this.cMaxAdmisibleFrequencyMarked.isSelected())
		{
			// BASE_MAX_ADMISSIBLE_VALUE repeats the nominal value of BASE_VALUE, so the maximum
			// admissible set carries its own nominal.
			parameters.add(new Parameter(Parameter.BASE_MAX_ADMISSIBLE_VALUE, spPercFrequencyNom.getValue()));
			parameters.add(new Parameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK, spMaxAdmisibleFrequencyOK.getValue()));
			parameters.add(new Parameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK, spMaxAdmisibleFrequencyUp.getValue()));
			parameters.add(new Parameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK, spMaxAdmisibleFrequencyDown.getValue()));
		}
		// marcar datos en registros
		parameters.add(new Parameter(Parameter.MARK_REG_EVENTS, new Boolean(this.cMarkRegisters.isSelected())));
		// agregamos la variable al filtro
		this.filter.addVariable(new Variable(null,"HZI",2,parameters));
	}

	/**
	 * updateSpinnerValues: se actualizan los datos
	 */
	private void updateSpinnerValues()
	{
		// Runs on every change to the OK, Up or Down spinners of either group and after the check
		// box toggles; the nominal spinner has no listener. Nothing happens unless the norm is
		// GOST and the box is ticked, so with the box clear the two groups change independently.
		if(this.norm.isNormGOST() && this.cMaxAdmisibleFrequencyMarked.isSelected())
		{
			this.adjustSpinnersValues(this.spPercFrequencyOK, this.spMaxAdmisibleFrequencyOK,STEP);
			this.adjustSpinnersValues(this.spPercFrequencyUp, this.spMaxAdmisibleFrequencyUp,STEP);
			this.adjustSpinnersValues(this.spPercFrequencyDown, this.spMaxAdmisibleFrequencyDown,STEP);
			// The Double casts hold because every spinner model was built from double values and
			// is only ever set with Double values. Recording the adjusted values lets
			// actionPerformed restore them: a max OK value of 95.0 comes back as 95.0 when the box
			// is unticked and ticked again.
			this.oldMaxAdmisibleOK=((Double)this.spMaxAdmisibleFrequencyOK.getValue()).doubleValue();
			this.oldMaxAdmisibleUp=((Double)this.spMaxAdmisibleFrequencyUp.getValue()).doubleValue();
			this.oldMaxAdmisibleDown=((Double)this.spMaxAdmisibleFrequencyDown.getValue()).doubleValue();
		}
	}

	// :::::::::::::::::::::::::::::::::::::::::::::::
	// ::::::::::::::::: I N T E R F A C E	::::::::::::::::::::
	// :::::::::::::::::::::::::::::::::::::::::::::::

	/**
	 * getDialogWidth: Obtiene el Dialog Ancho
	 */
	protected int getDialogWidth()
	{
		return this.WIDTH;
	}
	
	/**
	 * getDialogHeight: Obtiene al Dialog Alto
	 */
	protected int getDialogHeight()
	{
		// A null norm falls back to the short height; a GOST norm gets 370 instead of 270, which
		// leaves 100 extra pixels for the maximum admissible group.
		return this.norm != null && this.norm.isNormGOST() ? this.HEIGHT : this.HEIGHT_SHORT;
	}

	/**
	 * initComponents: Inicializa los componentes
	 */
	protected void initComponents()
	{
		Dimension d;
		// Separator appended to every caption, between the text and its spinner.
		final String cd=" : ";
		
		this.textLabel1 = new JLabel(Language.get("IDS_15062")+cd);
		this.textLabel2 = new JLabel("+ % "+Language.get("IDS_00135")+cd);
		this.textLabel3 = new JLabel("- % "+Language.get("IDS_00135")+cd);
		this.textLabel4 = new JLabel(Language.get("IDS_33044")+cd);
		
		// spinners de la frecuencia en %
		d=new Dimension(50,25);
		// The nominal spinner runs from 0 to 9999 in steps of 0.1, and the spinners below run from
		// 0 to 100. setAllowsInvalid(false) makes the editor's formatter reject any keystroke that
		// would not form a valid value, instead of waiting until commit.
		this.spPercFrequencyNom = new JSpinner(new SpinnerNumberModel(INI, MIN, MAXF, STEP));
		((DefaultFormatter)((JSpinner.DefaultEditor)this.spPercFrequencyNom.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
		this.spPercFrequencyNom.setPreferredSize(d);
		this.spPercFrequencyOK= new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		((DefaultFormatter)((JSpinner.DefaultEditor)this.spPercFrequencyOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
		this.spPercFrequencyOK.setPreferredSize(d);
		// Each limit spinner triggers updateSpinnerValues on change so its maximum admissible
		// partner can be realigned.
		this.spPercFrequencyOK.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				updateSpinnerValues();
			}								
		});
		this.spPercFrequencyUp = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		((DefaultFormatter)((JSpinner.DefaultEditor)this.spPercFrequencyUp.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
		this.spPercFrequencyUp.setPreferredSize(d);
		this.spPercFrequencyUp.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				updateSpinnerValues();
			}								
		});
		this.spPercFrequencyDown = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		((DefaultFormatter)((JSpinner.DefaultEditor)this.spPercFrequencyDown.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
		this.spPercFrequencyDown.setPreferredSize(d);
		this.spPercFrequencyDown.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				updateSpinnerValues();
			}								
		});
		this.cMarkRegisters = new JCheckBox(Language.get("IDS_15063"));

		// For a non-GOST norm every maximum admissible field is set to null, so later code must
		// test isNormGOST before touching them.
		if(this.norm.isNormGOST())
		{
			this.textLabel5 = new JLabel(Language.get("IDS_15040")+cd);
			this.textLabel6 = new JLabel("+ "+Language.get("IDS_15041")+cd);
			this.textLabel7 = new JLabel("- "+Language.get("IDS_15041")+cd);
			// spinners de la frecuencia max admisible en %
			this.spMaxAdmisibleFrequencyOK = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
			((DefaultFormatter)((JSpinner.DefaultEditor)this.spMaxAdmisibleFrequencyOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
			this.spMaxAdmisibleFrequencyOK.setPreferredSize(d);
			this.spMaxAdmisibleFrequencyOK.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					updateSpinnerValues();
				}								
			});
			this.spMaxAdmisibleFrequencyUp = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
			((DefaultFormatter)((JSpinner.DefaultEditor)this.spMaxAdmisibleFrequencyUp.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
			this.spMaxAdmisibleFrequencyUp.setPreferredSize(d);
			this.spMaxAdmisibleFrequencyUp.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					updateSpinnerValues();
				}								
			});		
			this.spMaxAdmisibleFrequencyDown = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
			((DefaultFormatter)((JSpinner.DefaultEditor)this.spMaxAdmisibleFrequencyDown.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
			this.spMaxAdmisibleFrequencyDown.setPreferredSize(d);			
			this.spMaxAdmisibleFrequencyDown.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					updateSpinnerValues();
				}								
			});		
			this.cMaxAdmisibleFrequencyMarked = new JCheckBox(Language.get("IDS_38565"));
			// The action command sends clicks to the CHECK.VMAXADMISIBLE branch of
			// actionPerformed; the dialog itself is the listener.
			this.cMaxAdmisibleFrequencyMarked.setActionCommand("CHECK.VMAXADMISIBLE");
			this.cMaxAdmisibleFrequencyMarked.addActionListener(this);
		}
		else 
		{
			this.textLabel5 = null;
			this.textLabel6 = null;
			this.textLabel7 = null;
			this.spMaxAdmisibleFrequencyOK = null;
			this.spMaxAdmisibleFrequencyUp = null;
			this.spMaxAdmisibleFrequencyDown = null;
			this.cMaxAdmisibleFrequencyMarked = null;
		}
		// inicializamos formulario
		this.initForm(this.filter);	
		// Runs after initForm, so the enabled states it sets replace the ones initForm chose, and
		// the maximum admissible spinners follow the check box state initForm has just loaded.
		this.enableDialog(this.initEnable);
	}

	/**
	 * initLayout: Inicializa el Layout
	 */
	protected JPanel initLayout()
	{
		JPanel panelNom, panelOK, panelUp, panelDown, panelLimits, panelMax;
		ArrayList<Double> lH;
		ArrayList<JComponent> lC;
		double maxWidth1;
		double maxWidth3;
		
		// The widest basic caption sets the label column width of all four rows so their spinners
		// line up; maxWidth3 does the same for the three maximum admissible captions.
		maxWidth1=Math.max(Math.max(this.getComponentWidth(this.textLabel1), this.getComponentWidth(this.textLabel4)), Math.max(this.getComponentWidth(this.textLabel2), this.getComponentWidth(this.textLabel3)));
		maxWidth3=Math.max(Math.max(this.getComponentWidth(this.textLabel5), this.getComponentWidth(this.textLabel6)), this.getComponentWidth(this.textLabel7));
		
		// Each row is a gap, the caption column, a gap, the spinner and a final gap; the size
		// array and the component array must be the same length, with null components filling the
		// gap slots.
		panelNom=this.getCustomPanel(true,
				new Double[]{-3d,-maxWidth1,-3d,-this.getComponentWidth(this.spPercFrequencyNom),-3d},
				new JComponent[]{null,this.textLabel4,null,this.spPercFrequencyNom,null});
		panelOK=this.getCustomPanel(true,
				new Double[]{-3d,-maxWidth1,-3d,-this.getComponentWidth(this.spPercFrequencyOK),-3d},
				new JComponent[]{null,this.textLabel1,null,this.spPercFrequencyOK,null});
		panelUp=this.getCustomPanel(true,
				new Double[]{-3d,-maxWidth1,-3d,-this.getComponentWidth(this.spPercFrequencyUp),-3d},
				new JComponent[]{null,this.textLabel2,null,this.spPercFrequencyUp,null});
		panelDown=this.getCustomPanel(true,
				new Double[]{-3d,-maxWidth1,-3d,-this.getComponentWidth(this.spPercFrequencyDown),-3d},
				new JComponent[]{null,this.textLabel3,null,this.spPercFrequencyDown,null});
		// Stacks the upper and lower limit rows, using their heights as sizes, so the outer layout
		// places them as one block.
		panelLimits=this.getCustomPanel(false,
				new Double[]{-1d,-this.getComponentHeight(panelUp),-1d,-this.getComponentHeight(panelDown),-1d},
				new JComponent[]{null,panelUp,null,panelDown,null});		

		// Stays null for a non-GOST norm, which drops its rows from the outer lists below.
		panelMax=null;
		if(this.norm.isNormGOST())
		{
			JPanel panelCheck, panelMaxOK, panelMaxUp, panelMaxDown;
			// Maximum admissible rows use a leading gap of 10 instead of 3, which indents them
			// under their check box.
			panelCheck=this.getCustomPanel(true,
					new Double[]{-3d,-this.getComponentWidth(this.cMaxAdmisibleFrequencyMarked),-3d},
					new JComponent[]{null,this.cMaxAdmisibleFrequencyMarked,null});
			panelMaxOK=this.getCustomPanel(true,
					new Double[]{-10d,-maxWidth3,-3d,-this.getComponentWidth(this.spMaxAdmisibleFrequencyOK),-3d},
					new JComponent[]{null,this.textLabel5,null,this.spMaxAdmisibleFrequencyOK,null});
			panelMaxUp=this.getCustomPanel(true,
					new Double[]{-10d,-maxWidth3,-3d,-this.getComponentWidth(this.spMaxAdmisibleFrequencyUp),-3d},
					new JComponent[]{null,this.textLabel6,null,this.spMaxAdmisibleFrequencyUp,null});
			panelMaxDown=this.getCustomPanel(true,
					new Double[]{-10d,-maxWidth3,-3d,-this.getComponentWidth(this.spMaxAdmisibleFrequencyDown),-3d},
					new JComponent[]{null,this.textLabel7,null,this.spMaxAdmisibleFrequencyDown,null});
			panelMax=this.getCustomPanel(false,
					new Double[]{-1d,-this.getComponentHeight(panelCheck),-1d,-this.getComponentHeight(panelMaxOK),-1d,-this.getComponentHeight(panelMaxUp),-1d,-this.getComponentHeight(panelMaxDown),-1d},
					new JComponent[]{null,panelCheck,null,panelMaxOK,null,panelMaxUp,null,panelMaxDown,null});				
		}
		
		// lH and lC are filled in step, each size matching the component at the same index: 10
		// entries without the maximum group and 12 with it. The two 50 entries, paired with null
		// components, pad the top and bottom.
		lH=new ArrayList<Double>();
		lH.add(-1d);
		lH.add(50d);
		lH.add(-this.getComponentHeight( this.spPercFrequencyNom));
		lH.add(-1d);
		lH.add(-this.getComponentHeight( this.spPercFrequencyOK));
		lH.add(-1d);
		lH.add(-this.getComponentHeight( panelLimits));
		lH.add(-1d);
		if(panelMax != null)
		{
			lH.add(-this.getComponentHeight( panelMax));
			lH.add(-1d);			
		}		
		lH.add(50d);
		lH.add(-1d);		
		lC=new ArrayList<JComponent>();
		lC.add(null); // espacio arriba	
		lC.add(null); // espacio arriba	
		lC.add(panelNom); // frecuencia nominal
		lC.add(null);
		lC.add(panelOK);
		lC.add(null);		
		lC.add(panelLimits);// limites
		lC.add(null);
		if(panelMax != null)
		{
			lC.add(panelMax);// check frecuencia max admisible	
			lC.add(null);
		}
		lC.add(null);	
		lC.add(null);	
		return this.getCustomPanel(false,lH,lC,BorderFactory.createTitledBorder(Language.get("IDS_15061")));
	}

	/**
	 * doOk: creacion del filtro
	 */
	protected boolean doOk()
	{
		// creamos el filtro
		this.createFilter();	
		// createFilter rebuilds the filter from the current widget state, and this method makes no
		// checks of its own, so it always reports success.
		return true;
	}

	/**
	 * initForm: Inicializa el formulario con los valores de Filtro
	 * @param filter Filtro
	 */
	private void initForm(Filter filter)
	{
		// Without a filter the spinners keep their initial value of 0.
		if(filter == null) return;
		// parametros del filtro
		Variable variable;
		Parameter param;
		Double vnom, vok, vup, vdown, vok_max, vup_max, vdown_max;
		Boolean mr;
		
		variable = filter.getVariable("HZI");
		// A filter that has no HZI variable also leaves the form at its defaults.
		if(variable == null) return;
		
		param = variable.getParameter(Parameter.BASE_VALUE);
		// A missing parameter becomes NaN, which then selects 0 for the spinner; in the
		// conditional the int 0 is promoted to 0.0, so the model still receives a Double.
		vnom=(param == null ? Double.NaN : ((Double)param.getParameterValue()).doubleValue());
		this.spPercFrequencyNom.setValue(Double.isNaN(vnom) ? 0 : vnom.doubleValue());
		
		param = variable.getParameter(Parameter.PERCENT_VALUES_OK);
		vok=(param == null ? Double.NaN : ((Double)param.getParameterValue()).doubleValue());
		this.spPercFrequencyOK.setValue(Double.isNaN(vok) ? 0 : vok.doubleValue());

		param = variable.getParameter(Parameter.MAX_REL_OK);
		vup=(param == null ? Double.NaN : ((Double)param.getParameterValue()).doubleValue());
		this.spPercFrequencyUp.setValue(Double.isNaN(vup) ? 0 : vup.doubleValue());
		// The Up and Down spinners are disabled here when their parameter is missing.
		this.spPercFrequencyUp.setEnabled(!Double.isNaN(vup));
		
		param = variable.getParameter(Parameter.MIN_REL_OK);
		vdown=(param == null ? Double.NaN : ((Double)param.getParameterValue()).doubleValue());
		this.spPercFrequencyDown.setValue(Double.isNaN(vdown) ? 0 : vdown.doubleValue());
		this.spPercFrequencyDown.setEnabled(!Double.isNaN(vdown));
		
		//mark registres
		param = variable.getParameter(Parameter.MARK_REG_EVENTS);
		// The mark flag defaults to false when the parameter or its value is missing, and it is
		// read with getValue, unlike the numeric parameters.
		mr=(param != null && param.getValue() != null ? ((Boolean)param.getValue()).booleanValue() : false);
		this.cMarkRegisters.setSelected(mr.booleanValue());

		if(this.norm.isNormGOST())
		{
			// All three start as NaN so a missing parameter leaves the check box clear.
			vok_max = vup_max = vdown_max = Double.NaN;
			// parametros de la frecuencia maxima que el usuario considere admisible para esta variable
			param = variable.getParameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK);
			vok_max=(param == null ? Double.NaN : ((Double)param.getParameterValue()).doubleValue());
			this.spMaxAdmisibleFrequencyOK.setValue(Double.isNaN(vok_max) ? 0 : vok_max.doubleValue());
			this.spMaxAdmisibleFrequencyOK.setEnabled(!Double.isNaN(vok_max));
		
			param = variable.getParameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK);
			vup_max=(param == null ? Double.NaN : ((Double)param.getParameterValue()).doubleValue());
			this.spMaxAdmisibleFrequencyUp.setValue(Double.isNaN(vup_max) ? 0 : vup_max.doubleValue());
			this.spMaxAdmisibleFrequencyUp.setEnabled(!Double.isNaN(vup_max));

			param = variable.getParameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK);
			vdown_max=(param == null ? Double.NaN : ((Double)param.getParameterValue()).doubleValue());
			this.spMaxAdmisibleFrequencyDown.setValue(Double.isNaN(vdown_max) ? 0 : vdown_max.doubleValue());
			this.spMaxAdmisibleFrequencyDown.setEnabled(!Double.isNaN(vdown_max));
			
			// The checkbox is ticked only when the three max admissible parameters are all
			// present. It is selected only after every value is loaded, so the change events
			// fired by the setValue calls above do nothing in updateSpinnerValues.
			this.cMaxAdmisibleFrequencyMarked.setSelected(!Double.isNaN(vok_max) && !Double.isNaN(vup_max) && !Double.isNaN(vdown_max));
			// When a parameter was missing, NaN stays in its old field, and actionPerformed then
			// leaves that spinner at 0 instead of restoring it.
			this.oldMaxAdmisibleOK=vok_max;
			this.oldMaxAdmisibleUp=vup_max;
			this.oldMaxAdmisibleDown=vdown_max;
		}
	}

	/**
	 * actionPerformed: Aciones de los botones
	 * @param e  ActionEvent que indica la acion realizada
	 */
	public void actionPerformed(ActionEvent e)
	{
		// setSelected does not fire an ActionEvent, so only a user click on the box reaches this
		// branch, not the loading done in initForm.
		String command=e.getActionCommand();
		// check frecuencia max admisible
		if("CHECK.VMAXADMISIBLE".equals(command))
		{
			if(this.norm.isNormGOST())
			{
				// The three spinners take the new state of the box; saved values are put back only
				// where one was recorded.
				this.spMaxAdmisibleFrequencyOK.setEnabled(this.cMaxAdmisibleFrequencyMarked.isSelected());
				this.spMaxAdmisibleFrequencyUp.setEnabled(this.cMaxAdmisibleFrequencyMarked.isSelected());
				this.spMaxAdmisibleFrequencyDown.setEnabled(this.cMaxAdmisibleFrequencyMarked.isSelected());
				if(!Double.isNaN(this.oldMaxAdmisibleOK)) this.spMaxAdmisibleFrequencyOK.setValue(this.oldMaxAdmisibleOK);
				if(!Double.isNaN(this.oldMaxAdmisibleUp)) this.spMaxAdmisibleFrequencyUp.setValue(this.oldMaxAdmisibleUp);
				if(!Double.isNaN(this.oldMaxAdmisibleDown)) this.spMaxAdmisibleFrequencyDown.setValue(this.oldMaxAdmisibleDown);
				// Ticking the box realigns the pairs and records their values. Unticking makes
				// this call do nothing, so the maximum values stay in their disabled spinners but
				// createFilter leaves them out.
				this.updateSpinnerValues();
			}
		}
		else super.actionPerformed(e);
	}
	
	/**
	 * enableDialog: Habilita el Dialog. Solo Modo Lectura.
	 * 
	 * @param enable Boolean que si es TRUE, los campos son habilitados caso contrario deshabilitados
	 */
	public void enableDialog(boolean enable)
	{
		// The base class updates its own controls first; the code below covers only this dialog's
		// fields.
		super.enableDialog(enable);
		// habilitamos objetos basicos
		this.spPercFrequencyNom.setEnabled(enable);
		this.spPercFrequencyOK.setEnabled(enable);
		this.spPercFrequencyUp.setEnabled(enable);
		this.spPercFrequencyDown.setEnabled(enable);		
		// marcar el dato en los registros
		this.cMarkRegisters.setEnabled(false);
		if(this.norm.isNormGOST())
		{
			this.spMaxAdmisibleFrequencyOK.setEnabled(enable);
			this.spMaxAdmisibleFrequencyUp.setEnabled(enable);
			this.spMaxAdmisibleFrequencyDown.setEnabled(enable);
			this.cMaxAdmisibleFrequencyMarked.setEnabled(enable);
			// A clear box overrides enable: with enable true and the box unticked, the box itself
			// is editable but its three spinners stay disabled.
			if(!this.cMaxAdmisibleFrequencyMarked.isSelected())
			{
				this.spMaxAdmisibleFrequencyOK.setEnabled(false);
				this.spMaxAdmisibleFrequencyUp.setEnabled(false);
				this.spMaxAdmisibleFrequencyDown.setEnabled(false);
			}
		}
	}
}
