/*
 * Edits one quality filter through a percentage spinner and a base value spinner, plus, for GOST
 * norms only, a second pair of max admissible spinners guarded by a checkbox. Subclasses supply
 * the label texts, the filter type and title, and the variable key. initComponents builds the
 * controls, fills them from an existing filter through initForm, then applies enableDialog. Every
 * spinner change goes through updateSpinnerValues, which keeps the admissible pair in step with
 * the main pair and remembers the admissible values. On OK, createFilter writes the control values
 * back as parameters of one variable in the filter.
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

public abstract class AddFilterImbalanceAsymmetryBaseDialog extends AddFilterBaseDialog
{
	private static final long serialVersionUID = -2817742723493065212L;
	/**
	 * Subclasses must create these labels before calling initComponents here, because initLayout
	 * measures and places them; textLabel3 and textLabel4 are only needed for GOST norms.
	 */
	protected JLabel textLabel1;
	protected JLabel textLabel2;	
	protected JLabel textLabel3;
	protected JLabel textLabel4;
	
	/**
	 * Main pair of spinners, created for every norm and read by createFilter under
	 * PERCENT_VALUES_OK and BASE_VALUE.
	 */
	protected JSpinner spPercOK;
	protected JSpinner spMaxMaxAdmisibleOK;
	/**
	 * The two max admissible spinners and cMaxMaxAdmisibleMarked exist only for GOST norms and
	 * stay null otherwise, so every use of them sits behind norm.isNormGOST().
	 */
	protected JSpinner spMax;
	protected JSpinner spMaxMaxAdmisible;
    protected JCheckBox cMarkRegisters;
	protected JCheckBox cMaxMaxAdmisibleMarked;
    
    /**
     * Bounds and step shared by all four spinner models: 0.0 to 100.0 in steps of 0.1, starting at
     * 0.0.
     */
    protected final double MAX = 100.0D;
    protected final double MIN = 0.0D;
    protected final double INI = 0.0D;
    protected final double STEP = 0.1D;
    protected final int MAX_IMB = 99999;
  
    /**
     * HEIGHT_SHORT is 50 pixels less than HEIGHT because the max admissible block is left out when
     * the norm is not GOST.
     */
    protected final int WIDTH = 315;
    protected final int HEIGHT = 270;
    protected final int HEIGHT_SHORT = 220;
    
    /**
     * Set by the subclass constructor and copied into the filter by createFilter.
     */
    protected int filterId;
    protected String filterTitle;
	protected String variableId; 
	
	/**
	 * Key under which createFilter stores the variable and under which initForm looks it up again;
	 * the two must agree for an edited filter to reload.
	 */
	public abstract String getVariableId();

	/**
	 * Passes a null filter, so createFilter builds a new Filter on OK instead of updating an
	 * existing one.
	 */
	public AddFilterImbalanceAsymmetryBaseDialog(JDialog parent, boolean modal, Norm normParm, boolean openMode)
	{
		this(parent, modal, normParm, null , openMode);
	}

	public AddFilterImbalanceAsymmetryBaseDialog(JDialog parent, boolean modal, Norm normParm, Filter filterParm, boolean openMode)
	{
		super(parent, modal, normParm, filterParm, openMode);
		
		setResizable(true);
	}
	
	/**
	 * Reuses the filter being edited, or creates a new one. The parameter keys written here must
	 * match the ones initForm reads back: PERCENT_VALUES_OK and BASE_VALUE for the two main
	 * spinners, MARK_REG_EVENTS for the checkbox, and PERCENT_VALUES_MAX_ADMISSIBLE_OK and
	 * BASE_MAX_ADMISSIBLE_VALUE for the admissible pair.
	 */
	private Filter createFilter()
	{
		if (filter==null) filter = new Filter();
		filter.setType(filterId);
		filter.setModificable(true);
		filter.setName(filterTitle);
		
		// Each spinner value is a Double because its model was built from double arguments;
		// initForm relies on this when it casts the stored values back to Double.
		Vector<Parameter> VAlarm = new Vector<Parameter>();		
		
		VAlarm.add(new Parameter(Parameter.PERCENT_VALUES_OK, spPercOK.getValue()));
		VAlarm.add(new Parameter(Parameter.BASE_VALUE, spMax.getValue()));
        VAlarm.add(new Parameter(Parameter.MAX_REL_OK, new Double(INI)));
        VAlarm.add(new Parameter(Parameter.MIN_REL_OK, new Double(MAX)));
        
        // The GOST check must come first, because cMaxMaxAdmisibleMarked is null otherwise. When
        // unchecked, the four max admissible keys are not written, and initForm then leaves the
        // checkbox cleared.
        if(norm.isNormGOST() && cMaxMaxAdmisibleMarked.isSelected())
        {
	        VAlarm.add(new Parameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK, spMaxMaxAdmisibleOK.getValue()));
	        VAlarm.add(new Parameter(Parameter.BASE_MAX_ADMISSIBLE_VALUE, spMaxMaxAdmisible.getValue()));
	        VAlarm.add(new Parameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK, new Double(INI)));
	        VAlarm.add(new Parameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK, new Double(MAX)));
        }
	        
		// Stored as a Boolean, which initForm casts back with (Boolean).
		VAlarm.add(new Parameter(Parameter.MARK_REG_EVENTS, new Boolean(cMarkRegisters.isSelected())));
	        
		filter.addVariable(new Variable(null, getVariableId(), 2, VAlarm));
        
        return filter;
	}
	
	/**
	 * Does nothing unless the norm is GOST and the admissible checkbox is ticked. It then calls
	 * adjustSpinnersValues on the base pair and on the percentage pair, and records the resulting
	 * admissible values so that actionPerformed can restore them when the box is ticked again.
	 */
	private void updateSpinnerValues()
	{
        if(norm.isNormGOST() && cMaxMaxAdmisibleMarked.isSelected())
		{			
        	adjustSpinnersValues(spMax, spMaxMaxAdmisible, STEP);
        	adjustSpinnersValues(spPercOK, spMaxMaxAdmisibleOK, STEP);
        	oldMaxAdmisibleOK = ((Double)spMaxMaxAdmisibleOK.getValue()).doubleValue();
    		oldMaxAdmisibleUp = ((Double)spMaxMaxAdmisible.getValue()).doubleValue();   		
		}
	}
	
	@Override
	protected int getDialogWidth()
	{
		return WIDTH;
	}

	@Override
	protected int getDialogHeight()
	{
		// The null check keeps the height lookup from failing when no norm was given; the short
		// height is used in that case.
		return (norm!=null && norm.isNormGOST()) ? HEIGHT : HEIGHT_SHORT;
	}
	
	@Override
	protected void initComponents()
	{
		// One preferred size, 50 by 25, is shared by all four spinners so that they line up.
		Dimension size = new Dimension(50, 25);
		
		spPercOK = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		((DefaultFormatter)((JSpinner.DefaultEditor)spPercOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
		spPercOK.setPreferredSize(size);
		// Every spinner, including the admissible ones, routes its changes to updateSpinnerValues.
		spPercOK.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				updateSpinnerValues();
			}
		});
		
		cMarkRegisters = new JCheckBox(Language.get("IDS_15060"));
		
		spMax = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		((DefaultFormatter)((JSpinner.DefaultEditor)spMax.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
		spMax.setPreferredSize(size);
		spMax.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				updateSpinnerValues();
			}
		});
		
		if(norm.isNormGOST())
		{
			spMaxMaxAdmisibleOK = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
			((DefaultFormatter)((JSpinner.DefaultEditor)spMaxMaxAdmisibleOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
			spMaxMaxAdmisibleOK.setPreferredSize(size);
			spMaxMaxAdmisibleOK.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					updateSpinnerValues();
				}
			});
			
			cMaxMaxAdmisibleMarked = new JCheckBox(Language.get("IDS_38565"));
			// The action command lets this dialog's actionPerformed tell the checkbox apart from
			// the commands it passes to the superclass.
			cMaxMaxAdmisibleMarked.setActionCommand("CHECK.VMAXADMISIBLE");
			cMaxMaxAdmisibleMarked.addActionListener(this);
			
			spMaxMaxAdmisible = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
			((DefaultFormatter)((JSpinner.DefaultEditor)spMaxMaxAdmisible.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
			spMaxMaxAdmisible.setPreferredSize(size);
			spMaxMaxAdmisible.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					updateSpinnerValues();
				}
			});
		}
		else
		{
			spMaxMaxAdmisibleOK = null;
			cMaxMaxAdmisibleMarked = null;
			spMaxMaxAdmisible = null;
		}
		
		// Order matters: initForm sets the checkbox and the admissible spinner states first, and
		// enableDialog then applies the dialog-wide flag while keeping the admissible spinners off
		// if the box is unticked.
		initForm(filter);		
		
		enableDialog(initEnable);
	}
	
	@Override
    protected JPanel initLayout()
    {
		JPanel auxPanelXX;
		
    	// The label columns take the width of the wider label in each pair, so the spinners beside
    	// them line up.
    	double HSize1 = Math.max(getComponentWidth(textLabel1), getComponentWidth(textLabel2));
    	double HSize2 = Math.max(getComponentWidth(textLabel3), getComponentWidth(textLabel4));
    		
		JPanel auxPanel11 = getCustomPanel(false,
				new Double[] { -1.0, -getComponentHeight(spPercOK), -1.0, -getComponentHeight(spMax), -1.0 },
				new JComponent[] { null, textLabel1, null, textLabel2, null });

		JPanel auxPanel12 = getCustomPanel(false,
				new Double[] { -1.0, -getComponentHeight(spPercOK), -1.0, -getComponentHeight(spMax), -1.0 },
				new JComponent[] { null, spPercOK, null, spMax, null });

		JPanel auxPanel1 = getCustomPanel(true,
				new Double[] { -3.0, -HSize1, -3.0, -getComponentWidth(spPercOK), -3.0 },
				new JComponent[] { null, auxPanel11, null, auxPanel12, null });
		
		JPanel auxPanelMaxAdmisible = null;		
		if(norm.isNormGOST())
		{
			JPanel auxPanelMaxAdmisibleMarked = getCustomPanel(true, 
					new Double[] { -3.0, -getComponentWidth(cMaxMaxAdmisibleMarked), -3.0 }, 
					new JComponent[] { null, cMaxMaxAdmisibleMarked, null });
			
			JPanel auxPanelMaxAdmisible1 = getCustomPanel(true,
					new Double[] { -10.0, -HSize2, -3.0, -getComponentWidth(spMaxMaxAdmisibleOK), -3.0 },
					new JComponent[] { null, textLabel3, null, spMaxMaxAdmisibleOK, null });
			
			JPanel auxPanelMaxAdmisible2 = getCustomPanel(true,
					new Double[] { -10.0, -HSize2, -3.0, -getComponentWidth(spMaxMaxAdmisible), -3.0 },
					new JComponent[] { null, textLabel4, null, spMaxMaxAdmisible, null });
					
			auxPanelMaxAdmisible = getCustomPanel(false,
					new Double[] { -1.0, -getComponentHeight(auxPanelMaxAdmisibleMarked), -1.0,
							-getComponentHeight(auxPanelMaxAdmisible1), -1.0, 
							-getComponentHeight(auxPanelMaxAdmisible2), -1.0 },
					new JComponent[] { null, auxPanelMaxAdmisibleMarked, null, 
							auxPanelMaxAdmisible1, null, auxPanelMaxAdmisible2, null });
		}
		
		JPanel auxPanelContent = null;
		
		// Heights and components are built as paired lists, one entry each, with null for an empty
		// cell. Without GOST this gives 5 entries (-1, 50, main block, 50, -1); with GOST it gives
		// 7, because a spacer and the admissible block go after the main block.
		ArrayList<Double> VHeightAux = new ArrayList<Double>();
		ArrayList<JComponent> VComponentAux = new ArrayList<JComponent>();
		VHeightAux.add(Double.valueOf(-1.0));
		VHeightAux.add(Double.valueOf(50.0));
		VHeightAux.add(-getComponentHeight(auxPanel1));
		VComponentAux.add(null);
		VComponentAux.add(null);
		VComponentAux.add(auxPanel1);
		if (auxPanelMaxAdmisible!=null) 
		{
			VHeightAux.add(Double.valueOf(-1.0));
			VHeightAux.add(-getComponentHeight(auxPanelMaxAdmisible));
			VComponentAux.add(null);
			VComponentAux.add(auxPanelMaxAdmisible);
		}
		VHeightAux.add(50.0);
		VHeightAux.add(Double.valueOf(-1.0));
		VComponentAux.add(null);
		VComponentAux.add(null);
		auxPanelContent = getCustomPanel(false, VHeightAux, VComponentAux, null);
       	
       	auxPanelXX = auxPanelContent;
       	
       	return auxPanelXX;
	}
	
	@Override
	protected boolean doOk()
	{
		// createFilter updates the field filter in place, or creates it when it is null, and
		// returns it; success depends on that result not being null.
		Filter filter = createFilter();
		if (filter!=null) 
			return true;
		else 
			return false;
	}
	
	
	/**
	 * A null filter or a missing variable leaves the controls unchanged. Each missing parameter
	 * falls back separately; MARK_REG_EVENTS falls back to unchecked.
	 */
	public void initForm(Filter filter)
	{
		if(filter == null) 
			return;
		
		final Variable var = filter.getVariable(getVariableId());
		if(var == null) return;		
		
		Parameter parit;		
		
		parit = var.getParameter(Parameter.PERCENT_VALUES_OK);		
		double perc = parit!=null && parit.getValue()!=null ? ((Double)parit.getValue()).doubleValue() : 0.0;		
		
		spPercOK.setValue((Double)perc);
		
		parit = var.getParameter(Parameter.BASE_VALUE);		
		double vmax = parit!=null && parit.getValue()!=null ? ((Double)parit.getValue()).doubleValue() : 0.0;
		
		spMax.setValue((Double)vmax);
		
		parit = var.getParameter(Parameter.MARK_REG_EVENTS);
		boolean markRegsSatisfactory = parit!=null && parit.getValue()!=null ? ((Boolean)parit.getValue()).booleanValue() : false;
        
		cMarkRegisters.setSelected(markRegsSatisfactory);
        
		if(norm.isNormGOST())
		{
			// NaN marks an admissible key that is absent, so the missing case can be told apart
			// from a stored 0.0.
			double valueAdmisibleOK = Double.NaN, valueAdmisibleUp = Double.NaN;
			
			parit = var.getParameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK);
			// Example: a variable holding PERCENT_VALUES_MAX_ADMISSIBLE_OK but not
			// BASE_MAX_ADMISSIBLE_VALUE leaves the first spinner enabled with its value, sets the
			// second to 0.0 and disables it, and clears the checkbox.
			final double percValueAdmisibleOK = parit==null ? Double.NaN : ((Double)parit.getParameterValue()).doubleValue();
			
			spMaxMaxAdmisibleOK.setValue(Double.isNaN(percValueAdmisibleOK) ? 0.0D : Double.valueOf(percValueAdmisibleOK).doubleValue());
			spMaxMaxAdmisibleOK.setEnabled(!Double.isNaN(percValueAdmisibleOK));
			
			parit = var.getParameter(Parameter.BASE_MAX_ADMISSIBLE_VALUE);
			valueAdmisibleUp = (parit!=null && parit.getValue()!=null ? ((Double)parit.getValue()).doubleValue() : Double.NaN);
			
			spMaxMaxAdmisible.setValue(Double.isNaN(valueAdmisibleUp) ? 0.0D : Double.valueOf(valueAdmisibleUp).doubleValue());
			spMaxMaxAdmisible.setEnabled(!Double.isNaN(valueAdmisibleUp));
			
			// Checked only when both admissible keys were present.
			cMaxMaxAdmisibleMarked.setSelected(!(Double.isNaN(percValueAdmisibleOK) || Double.isNaN(valueAdmisibleUp)));
			// These may hold NaN here; actionPerformed skips restoring any remembered value that
			// is NaN.
			oldMaxAdmisibleOK = percValueAdmisibleOK;
			oldMaxAdmisibleUp = valueAdmisibleUp;
    	}
	}
	
	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Ticking or clearing the checkbox turns both admissible spinners on or off, puts back the
		// last remembered values unless they are NaN, and then lets updateSpinnerValues align the
		// pairs again.
		if ("CHECK.VMAXADMISIBLE".equals(evt.getActionCommand()))
		{
			if(norm.isNormGOST())
			{
				spMaxMaxAdmisibleOK.setEnabled(cMaxMaxAdmisibleMarked.isSelected());
				spMaxMaxAdmisible.setEnabled(cMaxMaxAdmisibleMarked.isSelected());
	    		if (!Double.isNaN(oldMaxAdmisibleOK)) spMaxMaxAdmisibleOK.setValue(oldMaxAdmisibleOK);
	    		if (!Double.isNaN(oldMaxAdmisibleUp)) spMaxMaxAdmisible.setValue(oldMaxAdmisibleUp);
	    		updateSpinnerValues();
			}
		}
		else					
			super.actionPerformed(evt);
	}
	
	
	@Override
	public void enableDialog(boolean enable)
	{
		super.enableDialog(enable);
		
		spPercOK.setEnabled(enable);
		cMarkRegisters.setEnabled(enable);
		spMax.setEnabled(enable);
		if(norm.isNormGOST())
		{
			spMaxMaxAdmisibleOK.setEnabled(enable);
			cMaxMaxAdmisibleMarked.setEnabled(enable);
			spMaxMaxAdmisible.setEnabled(enable);
			// Enabling the whole dialog must not turn the admissible spinners back on while their
			// checkbox is unticked.
			if(!cMaxMaxAdmisibleMarked.isSelected())
			{
				spMaxMaxAdmisibleOK.setEnabled(false);
				spMaxMaxAdmisible.setEnabled(false);				
			}
		}
	}
}
