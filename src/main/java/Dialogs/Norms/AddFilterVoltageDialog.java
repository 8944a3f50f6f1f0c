/*
 * Builds and runs the Swing form that edits a voltage-quality filter for a norm: a nominal
 * voltage, an OK percentage, upper and lower relative limits, an optional pair of marked limits
 * and, for GOST norms, an optional set of max admissible limits. initComponents creates the
 * spinners and checkboxes, fills them from a saved filter through initForm and then applies
 * enableDialog, while initLayout stacks them into titled panels. Spinner edits and checkbox
 * actions both lead into updateSpinnerValues, which pairs each limit with its related spinner
 * through adjustSpinnersValues and records the max admissible values in the inherited
 * oldMaxAdmisible fields. doOk turns the form back into parameters on the VI1, VI2 and VI3
 * variables of the filter.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomJTextField;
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
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * Specialises the base filter dialog for voltage quality. The GOST-only members are created in
 * initComponents only when norm.isNormGOST() is true and are set to null otherwise, so each method
 * call made on them below sits behind the same check.
 */
public class AddFilterVoltageDialog extends AddFilterBaseDialog {
	private static final long serialVersionUID = 6033751415720358715L;

	/**
	 * Row labels for the nominal voltage, the OK percentage and the plain and marked limits;
	 * initLayout measures their widths to size the label columns.
	 */
	private JLabel textLabel1;
	private JLabel textLabel2;
	private JLabel textLabel3;
	private JLabel textLabel4;
	private JLabel textLabel5;
	private JLabel textLabel6;

	private JLabel textLabel7;		// GOST only
	private JLabel textLabel8;		// GOST only
	private JLabel textLabel9;		// GOST only

	/**
	 * Percent spinners share the 0 to 100 range with a 0.1 step, and each one's change listener
	 * reruns updateSpinnerValues.
	 */
	private JSpinner spPercVoltageOK;
	private JSpinner spPercVoltageUp;
	private JSpinner spPercVoltageDown;

	private JSpinner spMaxAdmisibleVoltageOK;	// GOST only
	private JSpinner spMaxAdmisibleVoltageUp;	// GOST only
	private JSpinner spMaxAdmisibleVoltageDown;	// GOST only

	/**
	 * Marked limits, enabled only while cForceVMarked is ticked; when they are disabled at save
	 * time createFilter writes NaN in their place.
	 */
	private JSpinner spVoltageUpMarked;
	private JSpinner spVoltageDownMarked;

	/**
	 * Nominal voltage, range 0 to 999999; unlike the percent spinners it has no change listener,
	 * so editing it does not rerun updateSpinnerValues.
	 */
	private JSpinner spVoltageNominal;
	
	private JCheckBox cForceVMarked;
	private JCheckBox cMaxAdmisibleVoltageMarked;	// GOST only
	/**
	 * enableDialog always disables this checkbox, so its state comes only from the saved
	 * MARK_REG_EVENTS parameter.
	 */
	private JCheckBox cMarkRegisters;
	private CustomJTextField tForceVMarked;
	
	/**
	 * MAX caps every percent spinner, MAXVN caps the nominal voltage, and INI is the value shown
	 * whenever a saved parameter is absent or NaN.
	 */
	private final double MAX = 100.0d;
	private final double MAXVN = 999999.0d;
	private final double MIN = 0.0d;
	private final double INI = 0.0d;
	private final double STEP = 0.1d;
	
	/**
	 * Fixed dialog size; HEIGHT_SHORT applies when the norm is not GOST and the max admissible
	 * section is left out of the layout.
	 */
	private final int WIDTH = 290;
	private final int HEIGHT = 450;
	private final int HEIGHT_SHORT = 350;
	
	/**
	 * Passes a null filter, so initForm returns at once and every spinner keeps its INI value.
	 */
	public AddFilterVoltageDialog(JDialog dialog, boolean exists, Norm norm, boolean bInitEnableDialog) {
		this(dialog, exists, norm, null, bInitEnableDialog);
	}
	
	public AddFilterVoltageDialog(JDialog dialog, boolean exists, Norm norm, Filter filter, boolean bInitEnableDialog) {
		
		super(dialog, exists, norm, filter, bInitEnableDialog);
		
		this.setTitle(Language.get("IDS_15044"));
		this.setResizable(false);
	}
	
	/**
	 * Writes the form into filter, creating a new one if none was passed in. One parameters vector
	 * is built and that same vector is passed to all three variables, so VI1, VI2 and VI3 receive
	 * identical limits. The spinner values are Double objects because every model was built from
	 * double arguments.
	 */
	private void createFilter() {
		if (filter == null) {
			filter = new Filter();
		}
		
		filter.setType(Filter.VOLTAGE_QUALITY);
		filter.setModificable(true);
		filter.setName(Language.get("IDS_15044"));
		
		// initForm looks each parameter up by its key, so the order of insertion here does not
		// affect reloading.
		Vector<Parameter> parameters = new Vector<Parameter>();
		parameters.add(new Parameter(Parameter.BASE_VALUE, spVoltageNominal.getValue()));
		parameters.add(new Parameter(Parameter.PERCENT_VALUES_OK, spPercVoltageOK.getValue()));
		parameters.add(new Parameter(Parameter.MAX_REL_OK, spPercVoltageUp.getValue()));
		parameters.add(new Parameter(Parameter.MIN_REL_OK, spPercVoltageDown.getValue()));
		
		// BASE_MAX_ADMISSIBLE_VALUE repeats the nominal voltage for the GOST limits. The four max
		// admissible parameters are only written when the max admissible checkbox is ticked, so
		// a filter saved with it unticked reopens with the box cleared.
		if (norm.isNormGOST() && cMaxAdmisibleVoltageMarked.isSelected()) {
			parameters.add(new Parameter(Parameter.BASE_MAX_ADMISSIBLE_VALUE, spVoltageNominal.getValue()));
			parameters.add(new Parameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK, spMaxAdmisibleVoltageOK.getValue()));
			parameters.add(new Parameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK, spMaxAdmisibleVoltageUp.getValue()));
			parameters.add(new Parameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK, spMaxAdmisibleVoltageDown.getValue()));
		}
		
		// MAX_REL_DESP_VALUE and MIN_REL_DESP_VALUE exist only while cForceVMarked is ticked. A
		// disabled spinner is stored as NaN, which initForm reads back as "absent" and leaves
		// that spinner disabled.
		if (cForceVMarked.isSelected()) {
			// The spinner value is unboxed and reboxed; a disabled spinner stores NaN whatever
			// value it happens to display.
			Double sUp = spVoltageUpMarked.isEnabled() ? ((Double) spVoltageUpMarked.getValue()).doubleValue() : Double.NaN;
			parameters.add(new Parameter(Parameter.MAX_REL_DESP_VALUE, sUp));
			Double sDown = spVoltageDownMarked.isEnabled() ? ((Double) spVoltageDownMarked.getValue()).doubleValue() : Double.NaN;
			parameters.add(new Parameter(Parameter.MIN_REL_DESP_VALUE, sDown));
		}
		
		// MARK_REG_EVENTS is always written, even though enableDialog never lets the user change
		// cMarkRegisters.
		parameters.add(new Parameter(Parameter.MARK_REG_EVENTS, new Boolean(cMarkRegisters.isSelected())));
		
		// These names must match the VI1 lookup in initForm, which reads back only the first of
		// the three variables.
		filter.addVariable(new Variable(null, "VI1", 2, parameters));
		filter.addVariable(new Variable(null, "VI2", 2, parameters));
		filter.addVariable(new Variable(null, "VI3", 2, parameters));
	}
	
	/**
	 * Runs from every percent and max admissible spinner listener and after the max admissible
	 * checkbox changes. Marked limits are adjusted against the plain upper and lower limits only
	 * while they are ticked and enabled. The max admissible trio is adjusted against OK, upper and
	 * lower, and its resulting values are then recorded.
	 */
	private void updateSpinnerValues() {
		if (cForceVMarked.isSelected() && spVoltageUpMarked.isEnabled()) {
			adjustSpinnersValues(spPercVoltageUp, spVoltageUpMarked, STEP);
			adjustSpinnersValues(spPercVoltageDown, spVoltageDownMarked, STEP);
		}
		
		if (norm.isNormGOST() && cMaxAdmisibleVoltageMarked.isSelected()) {
			adjustSpinnersValues(spPercVoltageOK, spMaxAdmisibleVoltageOK, STEP);
			adjustSpinnersValues(spPercVoltageUp, spMaxAdmisibleVoltageUp, STEP);
			adjustSpinnersValues(spPercVoltageDown, spMaxAdmisibleVoltageDown, STEP);
			
			// actionPerformed puts these recorded values back when the max admissible checkbox is
			// ticked again, so unticking and reticking keeps the last adjusted limits.
			oldMaxAdmisibleOK = ((Double)spMaxAdmisibleVoltageOK.getValue()).doubleValue();
			oldMaxAdmisibleUp = ((Double)spMaxAdmisibleVoltageUp.getValue()).doubleValue();
			oldMaxAdmisibleDown = ((Double)spMaxAdmisibleVoltageDown.getValue()).doubleValue();
		}
	}
	
	@Override
	protected int getDialogWidth() {
		return WIDTH;
	}
	
	@Override
	protected int getDialogHeight() {
		// Checks for a null norm, which initComponents and initLayout do not; a GOST norm gives
		// 450 and any other norm gives 350.
		return (norm != null && norm.isNormGOST()) ? HEIGHT : HEIGHT_SHORT;
	}

	@Override
	protected void initComponents() {
		// Each spinner below follows the same setup: a number model, a text formatter that refuses
		// edits it cannot accept while typing, a fixed 50 by 25 preferred size and, for most, a
		// change listener.
		String sep = " : ";
		
		textLabel1 = new JLabel(Language.get("IDS_15040") + sep);
		textLabel2 = new JLabel("+ % " + Language.get("IDS_15042") + sep);
		textLabel3 = new JLabel("- % " + Language.get("IDS_15042") + sep);
		textLabel4 = new JLabel("+ " + Language.get("IDS_15041") + sep);
		textLabel5 = new JLabel("- " + Language.get("IDS_15041") + sep);
		textLabel6 = new JLabel(Language.get("IDS_33043") + sep);
		
		Dimension dimSpinners = new Dimension(50, 25);
		
		spPercVoltageOK = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		// The cast to DefaultEditor holds for the default number editor that JSpinner creates for
		// a SpinnerNumberModel.
		JFormattedTextField field = ((DefaultEditor)spPercVoltageOK.getEditor()).getTextField();
		((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
		spPercVoltageOK.setPreferredSize(dimSpinners);
		spPercVoltageOK.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				updateSpinnerValues();
			}
		});
		
		spVoltageNominal = new JSpinner(new SpinnerNumberModel(INI, MIN, MAXVN, STEP));
		field = ((DefaultEditor)spVoltageNominal.getEditor()).getTextField();
		((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
		spVoltageNominal.setPreferredSize(dimSpinners);

		spPercVoltageUp = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		field = ((DefaultEditor)spPercVoltageUp.getEditor()).getTextField();
		((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
		spPercVoltageUp.setPreferredSize(dimSpinners);
		spPercVoltageUp.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				updateSpinnerValues();
			}
		});

		spPercVoltageDown = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		field = ((DefaultEditor)spPercVoltageDown.getEditor()).getTextField();
		((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
		spPercVoltageDown.setPreferredSize(dimSpinners);
		spPercVoltageDown.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				updateSpinnerValues();
			}
		});
		
		spVoltageUpMarked = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		field = ((DefaultEditor)spVoltageUpMarked.getEditor()).getTextField();
		((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
		spVoltageUpMarked.setPreferredSize(dimSpinners);
		spVoltageUpMarked.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				updateSpinnerValues();
			}
		});
		
		spVoltageDownMarked = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		field = ((DefaultEditor)spVoltageDownMarked.getEditor()).getTextField();
		((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
		spVoltageDownMarked.setPreferredSize(dimSpinners);
		spVoltageDownMarked.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				updateSpinnerValues();
			}
		});
		
		// The action command is the key actionPerformed switches on, so both command strings here
		// must match the ones tested there.
		cForceVMarked = new JCheckBox(Language.get("IDS_15042") + sep);
		cForceVMarked.setActionCommand("CHECK.VMARKED");
		cForceVMarked.addActionListener(this);
		
		cMarkRegisters = new JCheckBox(Language.get("IDS_15043"));
		
		tForceVMarked = new CustomJTextField(3, 2, 3, 0d, 999d, "", "");
		tForceVMarked.setPreferredSize(dimSpinners);
		tForceVMarked.setEnabled(false);
		
		// Both marked spinners start disabled; initForm enables one only if its saved marked limit
		// is present and not NaN.
		spVoltageUpMarked.setEnabled(false);
		spVoltageDownMarked.setEnabled(false);
		
		tForceVMarked.reset();
		
		// The max admissible labels, spinners and checkbox are built only for GOST norms and reuse
		// the same range and step as the other percent spinners.
		if (norm.isNormGOST()) {
			textLabel7 = new JLabel(Language.get("IDS_15040") + sep);
			textLabel8 = new JLabel("+ " + Language.get("IDS_15041") + sep);
			textLabel9 = new JLabel("- " + Language.get("IDS_15041") + sep);
			
			// Its change listener also calls updateSpinnerValues, which records all three max
			// admissible values whenever the checkbox is ticked.
			spMaxAdmisibleVoltageOK = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
			
			field = ((DefaultEditor)spMaxAdmisibleVoltageOK.getEditor()).getTextField();
			((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
			spMaxAdmisibleVoltageOK.setPreferredSize(dimSpinners);
			spMaxAdmisibleVoltageOK.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent event) {
					updateSpinnerValues();
				}
			});
			
			spMaxAdmisibleVoltageUp = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
			field = ((DefaultEditor)spMaxAdmisibleVoltageUp.getEditor()).getTextField();
			((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
			spMaxAdmisibleVoltageUp.setPreferredSize(dimSpinners);
			spMaxAdmisibleVoltageUp.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent event) {
					updateSpinnerValues();
				}
			});
			
			spMaxAdmisibleVoltageDown = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
			field = ((DefaultEditor)spMaxAdmisibleVoltageDown.getEditor()).getTextField();
			((DefaultFormatter)field.getFormatter()).setAllowsInvalid(false);
			spMaxAdmisibleVoltageDown.setPreferredSize(dimSpinners);
			spMaxAdmisibleVoltageDown.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent event) {
					updateSpinnerValues();
				}
			});
			
			cMaxAdmisibleVoltageMarked = new JCheckBox(Language.get("IDS_38565"));
			// Routed through actionPerformed, which enables or disables all three max admissible
			// spinners together.
			cMaxAdmisibleVoltageMarked.setActionCommand("CHECK.VMAXADMISIBLE");
			cMaxAdmisibleVoltageMarked.addActionListener(this);
		} else {
			// The GOST-only components are not used.
			textLabel7 = null;
			textLabel8 = null;
			textLabel9 = null;
			
			spMaxAdmisibleVoltageOK = null;
			spMaxAdmisibleVoltageUp = null;
			spMaxAdmisibleVoltageDown = null;
			
			cMaxAdmisibleVoltageMarked = null;
		}
		
		// initForm must run before enableDialog: enableDialog keeps the marked spinners disabled
		// unless cForceVMarked is selected, and initForm is what selects it from the saved
		// MAX_REL_DESP_VALUE and MIN_REL_DESP_VALUE parameters.
		initForm(filter);
		enableDialog(initEnable);
	}

	/**
	 * Each getCustomPanel call pairs a size array with a component array of equal length, index by
	 * index; a null slot in the component array holds no component.
	 */
	@Override
	protected JPanel initLayout() {
		// Calculate the maximum size of the labels.
		double maxWidth1 = Math.max(getComponentWidth(textLabel1), getComponentWidth(textLabel6));
		maxWidth1 = Math.max(maxWidth1, getComponentWidth(textLabel4));
		maxWidth1 = Math.max(maxWidth1, getComponentWidth(textLabel5));
		
		// maxWidth2 sizes only the marked rows, whose size arrays begin with -10.0 instead of
		// -3.0.
		double maxWidth2 = Math.max(getComponentWidth(textLabel2), getComponentWidth(textLabel3));
		
		double maxWidth3 = Math.max(getComponentWidth(textLabel7), getComponentWidth(textLabel8));		// GOST only
		maxWidth3 = Math.max(maxWidth3, getComponentWidth(textLabel9));
		
		// Create panels.
		JPanel panel1 = getCustomPanel(true, 
				new Double[]{-3.0, -maxWidth1, -3.0, 100.0, -3.0}, 
				new JComponent[]{null, textLabel6, null, spVoltageNominal, null});
		JPanel panel2 = getCustomPanel(true, 
				new Double[]{-3.0, -maxWidth1, -3.0, 100.0, -3.0}, 
				new JComponent[]{null, textLabel1, null, spPercVoltageOK, null});
		JPanel panel3 = getCustomPanel(true, 
				new Double[]{-3.0, -maxWidth1, -3.0, 100.0, -3.0}, 
				new JComponent[]{null, textLabel4, null, spPercVoltageUp, null});
		JPanel panel4 = getCustomPanel(true, 
				new Double[]{-3.0, -maxWidth1, -3.0, 100.0, -3.0}, 
				new JComponent[]{null, textLabel5, null, spPercVoltageDown, null});
		
		// Stays null for non-GOST norms, and the two lists below then skip its size and component
		// entries together.
		JPanel panelMaxAdmisible = null;
		if (norm.isNormGOST()) {
			JPanel panel1MaxAdmisible = getCustomPanel(true,
					new Double[]{-3.0, -getComponentWidth(cMaxAdmisibleVoltageMarked), -3.0},
					new JComponent[]{null, cMaxAdmisibleVoltageMarked, null});
			
			JPanel panel2MaxAdmisible = getCustomPanel(true,
					new Double[]{-10.0, -maxWidth3, -3.0, -getComponentWidth(spMaxAdmisibleVoltageOK), -3.0},
					new JComponent[]{null, textLabel7, null, spMaxAdmisibleVoltageOK, null});
			JPanel panel3MaxAdmisible = getCustomPanel(true,
					new Double[]{-10.0, -maxWidth3, -3.0, -getComponentWidth(spMaxAdmisibleVoltageUp), -3.0},
					new JComponent[]{null, textLabel8, null, spMaxAdmisibleVoltageUp, null});
			JPanel panel4MaxAdmisible = getCustomPanel(true,
					new Double[]{-10.0, -maxWidth3, -3.0, -getComponentWidth(spMaxAdmisibleVoltageDown), -3.0},
					new JComponent[]{null, textLabel9, null, spMaxAdmisibleVoltageDown, null});

			panelMaxAdmisible = getCustomPanel(false, 
					new Double[]{-1.0, -getComponentHeight(panel1MaxAdmisible), -1.0, -getComponentHeight(panel2MaxAdmisible), -1.0, -getComponentHeight(panel3MaxAdmisible), -1.0, -getComponentHeight(panel4MaxAdmisible), -1.0}, 
					new JComponent[]{null, panel1MaxAdmisible, null, panel2MaxAdmisible, null, panel3MaxAdmisible, null, panel4MaxAdmisible, null});
		}
		
		JPanel panel5 = getCustomPanel(true, 
				new Double[]{-3.0, -getComponentWidth(cForceVMarked), -3.0}, 
				new JComponent[]{null, cForceVMarked, null});
		JPanel panel6 = getCustomPanel(true, 
				new Double[]{-10.0, -maxWidth2, -3.0, -getComponentWidth(spVoltageUpMarked), -3.0}, 
				new JComponent[]{null, textLabel2, null, spVoltageUpMarked, null});
		JPanel panel7 = getCustomPanel(true, 
				new Double[]{-10.0, -maxWidth2, -3.0, -getComponentWidth(spVoltageDownMarked), -3.0}, 
				new JComponent[]{null, textLabel3, null, spVoltageDownMarked, null});
		
		// Row sizes come from the checkbox and marked spinner heights rather than from the heights
		// of panel5, panel6 and panel7.
		JPanel panelEspecial = getCustomPanel(false, 
				new Double[]{-1.0, -getComponentHeight(cForceVMarked), -1.0, -getComponentHeight(spVoltageUpMarked), -1.0, -getComponentHeight(spVoltageDownMarked), -1.0}, 
				new JComponent[]{null, panel5, null, panel6, null, panel7, null});
		
		// Groups the upper and lower limit rows so they sit as one block under the OK percentage.
		JPanel panel8 = getCustomPanel(false, 
				new Double[]{-1.0, -getComponentHeight(spPercVoltageUp), -1.0, -getComponentHeight(spPercVoltageDown), -1.0}, 
				new JComponent[]{null, panel3, null, panel4, null});
		
		// Create final panel.
		ArrayList<Double> listV = new ArrayList<Double>(); {
			listV.add(-1.0);
			listV.add(50.0);

			listV.add(-getComponentHeight(panel1));
			listV.add(-1.0);
			listV.add(-getComponentHeight(panel2));
			listV.add(-1.0);
			listV.add(-getComponentHeight(panel8));
			listV.add(-1.0);
			if (panelMaxAdmisible != null) {
				listV.add(-getComponentHeight(panelMaxAdmisible));
				listV.add(-1.0);
			}
			listV.add(-getComponentHeight(panelEspecial));
			
			listV.add(50.0);
			listV.add(-1.0);
		}
		
		ArrayList<JComponent> components = new ArrayList<JComponent>(); {
			components.add(null);
			components.add(null);
			components.add(panel1);
			components.add(null);
			components.add(panel2);
			components.add(null);
			components.add(panel8);
			components.add(null);
			if (panelMaxAdmisible != null) {
				components.add(panelMaxAdmisible);
				components.add(null);
			}
			components.add(panelEspecial);
			components.add(null);
			components.add(null);
		}
		
		// Return value.
		return getCustomPanel(false, listV, components, BorderFactory.createTitledBorder(Language.get("IDS_15044")));
	}
	
	/**
	 * Always reports success; the spinner bounds are the only check on the values before
	 * createFilter writes them.
	 */
	@Override
	protected boolean doOk() {
		createFilter();		
		return true;
	}
	
	/**
	 * Loads the form from the VI1 variable of a saved filter; a null filter, or one without VI1,
	 * leaves every component as initComponents set it. Each parameter follows the same pattern:
	 * absent becomes NaN, NaN shows INI and, for the limit spinners, disables that spinner. Stored
	 * values must be Double, or the casts throw ClassCastException. For example, a saved
	 * MIN_REL_DESP_VALUE of NaN shows 0.0 with its spinner disabled.
	 */
	public void initForm(Filter filter) {
		if (filter == null) {
			return;
		}
		
		Variable variable = filter.getVariable("VI1");
		if (variable == null) {
			return;
		}
		
		Parameter parameter = variable.getParameter(Parameter.BASE_VALUE);
		double value = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		// Nominal voltage and OK percentage are never disabled here, only reset to INI when
		// absent.
		spVoltageNominal.setValue(Double.isNaN(value) ? INI : Double.valueOf(value).doubleValue());
		parameter = variable.getParameter(Parameter.PERCENT_VALUES_OK);
		value = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		spPercVoltageOK.setValue(Double.isNaN(value) ? INI : Double.valueOf(value).doubleValue());
		parameter = variable.getParameter(Parameter.MAX_REL_OK);
		value = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		spPercVoltageUp.setValue(Double.isNaN(value) ? INI : Double.valueOf(value).doubleValue());
		// This enabled state is replaced when enableDialog runs right after initForm in
		// initComponents.
		spPercVoltageUp.setEnabled(!Double.isNaN(value));
		parameter = variable.getParameter(Parameter.MIN_REL_OK);
		value = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		spPercVoltageDown.setValue(Double.isNaN(value) ? INI : Double.valueOf(value).doubleValue());
		spPercVoltageDown.setEnabled(!Double.isNaN(value));
		
		parameter = variable.getParameter(Parameter.MAX_REL_DESP_VALUE);
		value = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		spVoltageUpMarked.setValue(Double.isNaN(value) ? INI : Double.valueOf(value).doubleValue());
		spVoltageUpMarked.setEnabled(!Double.isNaN(value));
		parameter = variable.getParameter(Parameter.MIN_REL_DESP_VALUE);
		value = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		spVoltageDownMarked.setValue(Double.isNaN(value) ? INI : Double.valueOf(value).doubleValue());
		spVoltageDownMarked.setEnabled(!Double.isNaN(value));
		
		// cForceVMarked is only ever selected here, never cleared, so a filter carrying either
		// marked limit reopens with the checkbox ticked.
		if (spVoltageUpMarked.isEnabled() || spVoltageDownMarked.isEnabled()) {
			cForceVMarked.setSelected(true);
		}

		parameter = variable.getParameter(Parameter.MARK_REG_EVENTS);
		// A missing MARK_REG_EVENTS, or one with a null value, leaves the checkbox cleared.
		Boolean isMarked = parameter != null && parameter.getValue() != null ? (Boolean)parameter.getValue() : false;
		cMarkRegisters.setSelected(isMarked);
		
		// GOST only
		if (norm.isNormGOST()) {
			double valueOK = Double.NaN;
			double valueUp = Double.NaN;
			double valueDown = Double.NaN;

			parameter = variable.getParameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK);
			valueOK = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
			spMaxAdmisibleVoltageOK.setValue(Double.isNaN(valueOK) ? INI : Double.valueOf(valueOK).doubleValue());
			spMaxAdmisibleVoltageOK.setEnabled(!Double.isNaN(valueOK));
			
			parameter = variable.getParameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK);
			valueUp = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
			spMaxAdmisibleVoltageUp.setValue(Double.isNaN(valueUp) ? INI : Double.valueOf(valueUp).doubleValue());
			spMaxAdmisibleVoltageUp.setEnabled(!Double.isNaN(valueUp));
			
			parameter = variable.getParameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK);
			valueDown = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
			spMaxAdmisibleVoltageDown.setValue(Double.isNaN(valueDown) ? INI : Double.valueOf(valueDown).doubleValue());
			spMaxAdmisibleVoltageDown.setEnabled(!Double.isNaN(valueDown));
			
			// The checkbox is ticked only when all three max admissible limits were saved. If even
			// one is missing, all three stay unticked.
			cMaxAdmisibleVoltageMarked.setSelected(!Double.isNaN(valueOK) && !Double.isNaN(valueUp) && !Double.isNaN(valueDown));
			
			// A limit that was not saved leaves NaN in its old field, and actionPerformed then
			// keeps that spinner at INI when the checkbox is ticked.
			oldMaxAdmisibleOK = valueOK;
			oldMaxAdmisibleUp = valueUp;
			oldMaxAdmisibleDown = valueDown;
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if ("CHECK.VMARKED".equals(event.getActionCommand())) {
			// Ticking or unticking sets the enabled state and copies the current plain limits into
			// the marked spinners; with + at 10.0 and - at 5.0, the marked spinners show 10.0 and
			// 5.0. A setValue that changes a value fires that spinner's change listener, which
			// reruns updateSpinnerValues.
			spVoltageUpMarked.setEnabled(cForceVMarked.isSelected());
			spVoltageDownMarked.setEnabled(cForceVMarked.isSelected());
		
			spVoltageUpMarked.setValue((Double)spPercVoltageUp.getValue());
			spVoltageDownMarked.setValue((Double)spPercVoltageDown.getValue());
		} else if ("CHECK.VMAXADMISIBLE".equals(event.getActionCommand())) {
			// The GOST check keeps this branch away from the max admissible spinners, which are
			// null for other norms.
			if (norm.isNormGOST()) {
				spMaxAdmisibleVoltageOK.setEnabled(cMaxAdmisibleVoltageMarked.isSelected());
				spMaxAdmisibleVoltageUp.setEnabled(cMaxAdmisibleVoltageMarked.isSelected());
				spMaxAdmisibleVoltageDown.setEnabled(cMaxAdmisibleVoltageMarked.isSelected());
				
				// Restoring a value fires that spinner's listener, and the final
				// updateSpinnerValues call then records the adjusted values in the old fields.
				if (!Double.isNaN(oldMaxAdmisibleOK)) {
					spMaxAdmisibleVoltageOK.setValue(oldMaxAdmisibleOK);
				}
				if (!Double.isNaN(oldMaxAdmisibleUp)) {
					spMaxAdmisibleVoltageUp.setValue(oldMaxAdmisibleUp);
				}
				if (!Double.isNaN(oldMaxAdmisibleDown)) {
					spMaxAdmisibleVoltageDown.setValue(oldMaxAdmisibleDown);
				}
				
				updateSpinnerValues();
			}
		} else {
			super.actionPerformed(event);
		}
	}
	
	@Override
	public void enableDialog(boolean bEnable) {
		super.enableDialog(bEnable);
		
		spPercVoltageOK.setEnabled(bEnable);
		spPercVoltageUp.setEnabled(bEnable);
		spPercVoltageDown.setEnabled(bEnable);
		
		spVoltageUpMarked.setEnabled(bEnable);
		spVoltageDownMarked.setEnabled(bEnable);
		
		spVoltageNominal.setEnabled(bEnable);
		
		cForceVMarked.setEnabled(bEnable);
		tForceVMarked.setEnabled(bEnable);
		cMarkRegisters.setEnabled(false);
		
		// Uses the checkbox state initForm set, so a filter with saved marked limits keeps its
		// marked spinners editable.
		if (!cForceVMarked.isSelected()) {
			spVoltageUpMarked.setEnabled(false);
			spVoltageDownMarked.setEnabled(false);
		}
		
		// GOST only
		if (norm.isNormGOST()) {
			spMaxAdmisibleVoltageOK.setEnabled(bEnable);
			spMaxAdmisibleVoltageUp.setEnabled(bEnable);
			spMaxAdmisibleVoltageDown.setEnabled(bEnable);
			
			cMaxAdmisibleVoltageMarked.setEnabled(bEnable);
			
			// Same rule as the marked spinners: the three max admissible spinners are editable
			// only while their checkbox is ticked.
			if (!cMaxAdmisibleVoltageMarked.isSelected()) {
				spMaxAdmisibleVoltageOK.setEnabled(false);
				spMaxAdmisibleVoltageUp.setEnabled(false);
				spMaxAdmisibleVoltageDown.setEnabled(false);
			}
		}
		
	}
}
