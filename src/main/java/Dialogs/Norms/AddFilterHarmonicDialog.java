/*
 * Edits a harmonic-quality filter for a norm through a percentage spinner, a THD limit field and a
 * 63-row table of limits for harmonic orders 2 to 64. For GOST norms it adds a second
 * max-admissible spinner, a THD field, a checkbox and a range combo filled from a CSV-read
 * database. initComponents builds the widgets and calls initForm, which fills the table and loads
 * any existing filter, then sets initialized so range-driven table refills can only happen
 * afterwards. Listeners keep the two spinners and THD fields in step and reload the table when the
 * range changes. On OK, validateForm checks the fields and createFilter writes the DVI and ARM
 * variables. GOST-only widgets stay null for other norms and are touched only under
 * norm.isNormGOST() checks or, for the combo, a null check.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomJTextField;
import Base.CustomComponents.CustomJTextFieldEditor;
import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.Language;
import Base.Norms.Gost.ArmonicGostDataBase;

import Beans.Filter;
import Beans.Norm;
import Beans.Parameter;
import Beans.Variable;

import Utils.FileCSVManager;
import Utils.Utils_2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * Fills the hooks of AddFilterBaseDialog (size, components, layout, OK handling, enabling) and
 * also acts as the action listener for the GOST checkbox.
 */
public class AddFilterHarmonicDialog extends AddFilterBaseDialog{

	private static final long serialVersionUID = -8344947408164864022L;
	private JLabel textLabel1; 
	private JLabel textLabel3; 
	private JSpinner spPercArmonicoOK;
	private JCheckBox cMarkRegistersArm;
	private JRadioButton rOrdenarPorArmonico;
	private JRadioButton rOrdenarPorFase;
	private CustomJTextField tPercTHDVd;
	private CustomTableMultiRenderer tableVd;


	private JLabel       lbl_IDS_38584;
	private JLabel lbl_IDS_38586;
	private JCheckBox       chkMarkMaxAdmisibleArmonicos;
	private JSpinner		spnPercArmonicoMaxAdmisibleOK;
	private CustomJTextField txtPercMaxAdmissibleTHDVd;
	private JLabel lblSelectRangeKV_IDS_32175; 
	private JComboBox cmbSelectRangeKV;
	
	/**
	 * False until initForm finishes, so updateSelectRangeKV cannot replace limits loaded from a
	 * saved filter with database values while the form is being filled.
	 */
	private boolean initialized;
	
	/**
	 * Stays null for non-GOST norms or when FileCSVManager.ReadArmonicGostValues returns null, and
	 * updateSelectRangeKV then does nothing.
	 */
	private ArmonicGostDataBase agdb;
	/**
	 * Holds the BASE_VALUE of each harmonic found in the loaded filter, in table order, and is
	 * cleared at the start of every initForm.
	 */
	private Vector <Double> armOriginalValues;
	
	/**
	 * The table gets TOTAL_HARMONICS - 1 = 63 rows, and row i shows harmonic order i + 2, so
	 * orders run from 2 to 64.
	 */
	private final int TOTAL_HARMONICS = 64;
	private final int WIDTH 	= 380;
    private final int HEIGHT 	= 580;
    private final float STEP=0.1F;
    
	/**
	 * Used for a new filter; passing null lets createFilter build a fresh Filter on OK.
	 */
	public AddFilterHarmonicDialog(JDialog owner,boolean bnew,Norm norm,boolean enable){
		this(owner,bnew,norm,null,enable);
	}
	public AddFilterHarmonicDialog(JDialog owner,boolean bnew,Norm norm,Filter f,boolean enable){
		super(owner,bnew,norm,f,enable);
		this.setTitle(Language.get("IDS_15064"));
		agdb = null;
		armOriginalValues = new Vector <Double> ();
		initialized=false;
	}


	/**
	 * Acts only for GOST norms with the max-admissible checkbox ticked, and hands both spinners
	 * and STEP to the inherited adjustSpinnersValues; both spinners' change listeners and the
	 * checkbox item listener call it.
	 */
	private void updateSpinnerValues() { //Ajusta los spinners de armónicos cuando está marcado el máximo admisible (GOST)
		if(norm.isNormGOST()){				
			if (chkMarkMaxAdmisibleArmonicos.isSelected()){			
				adjustSpinnersValues(spPercArmonicoOK,spnPercArmonicoMaxAdmisibleOK, STEP);
			}
		}
	}


	/**
	 * If both THD fields validate and the max-admissible THD is not above the plain THD, the plain
	 * THD text is copied into it. Example: THD 5,0 and max 4,0 gives max 5,0, while THD 5,0 and
	 * max 8,0 leaves it unchanged.
	 */
	private void updateValues() { //Actualiza los valores tPercTHDVd comparándolo con txtPercMaxAdmissibleTHDVd
		if(norm.isNormGOST()){				
			if (chkMarkMaxAdmisibleArmonicos.isSelected()){
				if (tPercTHDVd.isValidated() && txtPercMaxAdmissibleTHDVd.isValidated()){
					double thdvd_safety= Double.NaN;
					double thdvd_max= Double.NaN;
					double thdvd = Utils_2.parseDouble(tPercTHDVd.getText());

					thdvd_max = Utils_2.parseDouble(txtPercMaxAdmissibleTHDVd.getText());
					if (thdvd_max<=thdvd){
						txtPercMaxAdmissibleTHDVd.setText(tPercTHDVd.getText());
					}
				}			
			}
		}
	}
	/**
	 * Refills the table from the database entry keyed by the combo's item text. It runs only after
	 * initForm has finished, with the checkbox ticked, the combo enabled and a database loaded.
	 */
	private void updateSelectRangeKV() { //Actualiza la tabla de armónicos pérmitidos en función del Rango en KV seleccionado
		if(norm.isNormGOST()){				
			if (initialized && chkMarkMaxAdmisibleArmonicos.isSelected()){
				if (cmbSelectRangeKV.isEnabled() && agdb != null){
					 setArmonicListTable(this.agdb.getValueListByIdConfiguration(this.cmbSelectRangeKV.getSelectedItem().toString()));
				}
			}
		}
		
	}

	/**
	 * Reuses the filter being edited or creates one, then adds the DVI variables and one variable
	 * triple per filled harmonic row; it relies on validateForm having passed first.
	 */
	private void createFilter(){
		if(filter==null)filter=new Filter();
		filter.setType(Filter.ARMONIC_QUALITY);
		filter.setModificable(true);
		filter.setName(Language.get("IDS_15064"));
		// initForm recovers the range by splitting this id on '_' and taking the second piece, so
		// the round trip holds only for range names without an underscore.
		if(cmbSelectRangeKV!=null && cmbSelectRangeKV.getSelectedItem()!=null) filter.setIdConfiguration("ArmonicGostValuesConfigFile_"+cmbSelectRangeKV.getSelectedItem().toString());
		// This one vector object is passed to DVI1, DVI2 and DVI3 alike.
		Vector <Parameter> param=new Vector <Parameter> ();
		//Voltaje
		param.add(new Parameter(Parameter.PERCENT_VALUES_OK,spPercArmonicoOK.getValue()));
		param.add(new Parameter(Parameter.MARK_REG_EVENTS,new Boolean(cMarkRegistersArm.isSelected())));
		param.add(new Parameter(Parameter.MAX_REL_OK,0.0));
		param.add(new Parameter(Parameter.MIN_REL_OK,100.0));

		// If the THD text throws NumberFormatException, BASE_VALUE is still added, with a null
		// value.
		Double max=null;try{max=Utils_2.parseDouble(tPercTHDVd.getText());}catch(NumberFormatException ex){}
		param.add(new Parameter(Parameter.BASE_VALUE,max));
		// These parameters are written only when GOST is on and the checkbox is ticked. A filter
		// saved without them reloads with the checkbox cleared and the max fields disabled.
		if(norm.isNormGOST() && chkMarkMaxAdmisibleArmonicos.isSelected()){
			param.add(new Parameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK,spnPercArmonicoMaxAdmisibleOK.getValue()));
			param.add(new Parameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK,0.0));
			param.add(new Parameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK,100.0));

			Double safetyMax=null;try{safetyMax=Utils_2.parseDouble(txtPercMaxAdmissibleTHDVd.getText());}catch(NumberFormatException ex){}
			param.add(new Parameter(Parameter.BASE_MAX_ADMISSIBLE_VALUE,safetyMax));
		}
		// initForm reads only DVI1 back, which works because all three phases get the same
		// parameters here.
		filter.addVariable(new Variable(null,"DVI1",2,param));
		filter.addVariable(new Variable(null,"DVI2",2,param));
		filter.addVariable(new Variable(null,"DVI3",2,param));
			//Armonicos
			Vector <Parameter> param2;
			// Row i becomes ARM(i+2)V1..V3; for example row 0 gives ARM2V1..ARM2V3 and row 62
			// gives ARM64V1..ARM64V3. Rows with empty text produce no variables, so they reload
			// blank.
			for(int i=0;i<tableVd.getRowCount();i++){
				if(tableVd.getRowEditorModel().getEditor(i) instanceof CustomJTextFieldEditor){
					String s1=((CustomJTextFieldEditor)tableVd.getRowEditorModel().getEditor(i)).getText();					
					if(!"".equals(s1)){
						param2=new Vector <Parameter>();
						param2.add(new Parameter(Parameter.PERCENT_VALUES_OK,spPercArmonicoOK.getValue()));
						// Unlike the THD parse above, this parse is not caught, so it depends on
						// validateForm having accepted every row editor.
						param2.add(new Parameter(Parameter.BASE_VALUE,Utils_2.parseDouble(s1)));
						param2.add(new Parameter(Parameter.MAX_REL_OK,0.0));
						param2.add(new Parameter(Parameter.MIN_REL_OK,100.0));

						if(norm.isNormGOST() && chkMarkMaxAdmisibleArmonicos.isSelected()){
							param2.add(new Parameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK,spnPercArmonicoMaxAdmisibleOK.getValue()));
							param2.add(new Parameter(Parameter.BASE_MAX_ADMISSIBLE_VALUE,Utils_2.parseDouble(s1)));
							param2.add(new Parameter(Parameter.MAX_REL_MAX_ADMISSIBLE_OK,0.0));
							param2.add(new Parameter(Parameter.MIN_REL_MAX_ADMISSIBLE_OK,100.0));
						}

						param2.add(new Parameter(Parameter.MARK_REG_EVENTS,new Boolean(cMarkRegistersArm.isSelected())));

						filter.addVariable(new Variable(null,"ARM"+(i+2)+"V1",2,param2));
						filter.addVariable(new Variable(null,"ARM"+(i+2)+"V2",2,param2));
						filter.addVariable(new Variable(null,"ARM"+(i+2)+"V3",2,param2));
						
					}
				}
			}
	}

	/**
	 * Checks the THD field first, then each row editor in order. On the first failure it selects
	 * that row, scrolls it into view, gives the editor focus and returns false so doOk builds
	 * nothing.
	 */
	private boolean validateForm(){
		if(!tPercTHDVd.isValidated()){
			tPercTHDVd.requestFocus();
			return false;
		}

		CustomJTextField txt;
		for(int i=0;i<tableVd.getRowCount();i++){
			txt=((CustomJTextField)tableVd.getRowEditorModel().getEditor(i));
			if(!txt.isValidated()){
				tableVd.setRowSelectionInterval(i, i);
				tableVd.scrollRectToVisible(tableVd.getCellRect(i, 0, false));
				txt.requestFocus();
				return false;
			}			
		}
		return true;
	}
	@Override
	protected int getDialogWidth() {
		return WIDTH;
	}
	@Override
	protected int getDialogHeight() {
		return HEIGHT;
	}
	@Override
	protected void initComponents() {
		//Etiquetas
		double maxValue = 100;
		double minValue = 0;
		double initValue = 0.0D;
		double maxStep = 0.1;
		String labelsDif = " : ";
		textLabel1 = new JLabel(Language.get("IDS_15065")+labelsDif);
		textLabel3 = new JLabel(Language.get("IDS_00923")+labelsDif);

		final Dimension smallDimension=new Dimension(50,25);

		// setAllowsInvalid(false) on the formatter rejects keystrokes whose text does not fit the
		// spinner model, which runs from 0 to 100 in steps of 0.1.
		spPercArmonicoOK = new JSpinner(new SpinnerNumberModel(initValue, minValue, maxValue, maxStep));
		((DefaultFormatter)((JSpinner.DefaultEditor) spPercArmonicoOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
		spPercArmonicoOK.setPreferredSize(smallDimension);

		cMarkRegistersArm = new JCheckBox(Language.get("IDS_15066"));

		rOrdenarPorArmonico = new JRadioButton(Language.get("IDS_33073"));
		rOrdenarPorArmonico.setSelected(true);

		rOrdenarPorFase = new JRadioButton(Language.get("IDS_15067"));
		rOrdenarPorFase.setSelected(false);
		ButtonGroup groupOrdenar = new ButtonGroup();
		groupOrdenar.add(rOrdenarPorArmonico);
		groupOrdenar.add(rOrdenarPorFase);
		
		tPercTHDVd = new CustomJTextField(4,2,3,0.0,100.0,null,null);
		tPercTHDVd.setPreferredSize(smallDimension);
		
		Vector<Object> v2=new Vector<Object>();
		v2.add(Language.get("IDS_33073"));
		v2.add(Language.get("IDS_32110"));
		CustomTableModel m1=new CustomTableModel();
		m1.setHeader(v2);
		// Column 0 holds the harmonic order and only column 1 is editable; each row gets its own
		// editor through the CustomRowEditorModel, added in initForm.
		tableVd = new CustomTableMultiRenderer(m1);
		tableVd.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		CustomRowEditorModel rm = new CustomRowEditorModel();
		tableVd.setRowEditorModel(rm);
		((CustomTableModel)tableVd.getModel()).setColumnEditable(1);
			
		Vector<Object> vAux=new Vector<Object>();
		vAux.add(Language.get("IDS_33073"));
		vAux.add(Language.get("IDS_32110"));
		new CustomTableModel().setHeader(vAux);		
		spPercArmonicoOK.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				updateSpinnerValues();
			}
		});

		if(norm.isNormGOST()){

			lbl_IDS_38584 =new JLabel(Language.get("IDS_38584")+ labelsDif);
			lbl_IDS_38586 =new JLabel(Language.get("IDS_38586")+ labelsDif);

			spnPercArmonicoMaxAdmisibleOK = new JSpinner(new SpinnerNumberModel(initValue, minValue, maxValue, maxStep));
			((DefaultFormatter)((JSpinner.DefaultEditor) spnPercArmonicoMaxAdmisibleOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
			spnPercArmonicoMaxAdmisibleOK.setPreferredSize(smallDimension);			

			chkMarkMaxAdmisibleArmonicos= new JCheckBox(Language.get("IDS_38565"));
			chkMarkMaxAdmisibleArmonicos.setActionCommand("CHECK.VMAXADMISIBLE");
			// Only user clicks raise the action event handled in actionPerformed, while
			// setSelected calls from initForm raise just the item event of the listener below.
			chkMarkMaxAdmisibleArmonicos.addActionListener(this);

			txtPercMaxAdmissibleTHDVd			= new CustomJTextField(4,2,3,0.0,100.0,null,null);
			txtPercMaxAdmissibleTHDVd.setPreferredSize(smallDimension);			


			lblSelectRangeKV_IDS_32175= 	new JLabel(Language.get("IDS_32175")+ labelsDif);
			
			agdb = FileCSVManager.ReadArmonicGostValues();
			
			// One combo item per configuration, in database order. The item text is both the
			// lookup key for the value list and the id saved in the filter. Without a database the
			// combo stays empty.
			cmbSelectRangeKV = new JComboBox();
			// JComboBox selects the first item added, so with a non-empty database some range is
			// always selected.
			if(agdb != null){
				for(int i=0 ; i < agdb.numConfigurations() ; i++) {
					cmbSelectRangeKV.addItem(agdb.getIdConfiguration(i));
				}				
			}
			
			spnPercArmonicoMaxAdmisibleOK.addChangeListener(new ChangeListener(){
				@Override
				public void stateChanged(ChangeEvent e) {
					updateSpinnerValues();
				}
			});

			// Item events fire for both user clicks and setSelected in initForm; during loading
			// the range refill is skipped because initialized is still false.
			chkMarkMaxAdmisibleArmonicos.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e) {
					updateSpinnerValues();
					updateValues();
					updateSelectRangeKV();
				}
			});

			cmbSelectRangeKV.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					String actionCommand = e.getActionCommand();			
					// "comboBoxChanged" is the action command JComboBox uses for a selection
					// change; the pattern has no special characters, so matches acts as an exact
					// comparison.
					if (actionCommand.matches("comboBoxChanged"))
					{
						updateSelectRangeKV();
					}
				}
			});

		}
		else{

			// cmbSelectRangeKV is never assigned on this path and stays null too.
			lbl_IDS_38584=null;
			lbl_IDS_38586 =null;	
			lblSelectRangeKV_IDS_32175=null;

		
			spnPercArmonicoMaxAdmisibleOK= null;
			chkMarkMaxAdmisibleArmonicos=null;
			txtPercMaxAdmissibleTHDVd=null;

		}

		// Runs after every widget exists, since initForm writes into the spinners, fields, table
		// and, for GOST, the combo.
		initForm(filter);

		// The override sets this dialog's fields from initEnable first; for GOST norms the base
		// class's enableDialog is then called again with true.
		enableDialog(initEnable);
		if(norm.isNormGOST()){
			super.enableDialog(true);
		}		
	}

	@Override
	protected JPanel initLayout() {
		JPanel rPanel = null;

		//Panel del límite de armónicos
		rPanel = getCustomPanel(true,new Double[]{
				-3.0, Double.valueOf(-getComponentWidth(textLabel1)), -1.0,
				Double.valueOf(-getComponentWidth(spPercArmonicoOK)), 100.0, -3.0
		},new JComponent[]{
				null				,textLabel1	,null			,spPercArmonicoOK	,null					,null
		});

		//Panel contenedor del límite de armónicos
		final ArrayList<JComponent> LC = new ArrayList<JComponent>(); //Componentes
		// LF and LC are parallel lists: each size in LF belongs to the component at the same index
		// in LC, with null for spacer rows, so both must grow together.
		final ArrayList<Double> LF = new ArrayList<Double>(); //Filas
		LF.add(-1.0);
		LC.add(null);
		LF.add(Double.valueOf(-getComponentHeight(rPanel)));
		LC.add(rPanel);
		// The checkbox and the max-admissible spinner row are stacked under the plain spinner only
		// for GOST norms, because these widgets are null otherwise.
		if(norm.isNormGOST()){
			LF.add(-1.0);
			LC.add(null);
			LF.add(Double.valueOf(-getComponentHeight(chkMarkMaxAdmisibleArmonicos)));
			LC.add(chkMarkMaxAdmisibleArmonicos);
			LF.add(-1.0);
			LC.add(null);
			JPanel   editPanelGOST = getCustomPanel(true,new Double[]{
					-3.0, Double.valueOf(-getComponentWidth(lbl_IDS_38584)), -1.0,
					Double.valueOf(-getComponentWidth(spnPercArmonicoMaxAdmisibleOK)), 100.0, -3.0
			},new JComponent[]{
					null			,lbl_IDS_38584	,null		,spnPercArmonicoMaxAdmisibleOK	,null	,null
			});
			LF.add(Double.valueOf(-getComponentHeight(editPanelGOST)));
			LC.add(editPanelGOST);
		}
		LF.add(-1.0);
		LC.add(null);
		JPanel panel22 = getCustomPanel(false, LF, LC, BorderFactory.createTitledBorder(Language.get("IDS_15064")));

		JScrollPane scrollTable = new JScrollPane();
		scrollTable.setViewportView(tableVd);

		//Panel del límite THDV
		JPanel   panelSuperior   = getCustomPanel(true, new Double[]{
				Double.valueOf(-getComponentWidth(textLabel3)), -3.0,
				Double.valueOf(-getComponentWidth(tPercTHDVd)), 100.0
		}, new JComponent[]{
				textLabel3		,null			,tPercTHDVd		,null
		});
		
		//Panel contenedor del THDV y la tabla de armónicos
		final ArrayList<JComponent> SC = new ArrayList<JComponent>(); //Componentes
		// SF and SC follow the same pairing as LF and LC; the table's scroll pane is the final
		// component before the trailing spacer.
		final ArrayList<Double> SF = new ArrayList<Double>(); //Filas
		SF.add(-1.0);
		SC.add(null);
		SF.add(Double.valueOf(-getComponentHeight(panelSuperior)));
		SC.add(panelSuperior);

		if(norm.isNormGOST()){
			SF.add(-1.0);
			SC.add(null);
			final JPanel panelGost =  getCustomPanel(true, new Double[]{
					Double.valueOf(-getComponentWidth(lbl_IDS_38586)), -3.0,
					Double.valueOf(-getComponentWidth(txtPercMaxAdmissibleTHDVd)), 100.0
			}, new JComponent[]{
					lbl_IDS_38586		,null			,txtPercMaxAdmissibleTHDVd		,null
			});
			SF.add(Double.valueOf(-getComponentHeight(panelGost)));
			SC.add(panelGost);
			SF.add(-1.0);
			SC.add(null);
			JPanel panelRangeKVLV_M = getCustomPanel(true, new Double[]{
					-3.0, Double.valueOf(-getComponentWidth(lblSelectRangeKV_IDS_32175)), -1.0,
					Double.valueOf(-getComponentWidth(cmbSelectRangeKV)), 100.0, -3.0
			}, new JComponent[]{
					null				,lblSelectRangeKV_IDS_32175		,null			,cmbSelectRangeKV		,null	,null
			});
			SF.add(Double.valueOf(-getComponentHeight(panelRangeKVLV_M)));
			SC.add(panelRangeKVLV_M);
		}
		SF.add(-1.0);
		SC.add(null);
		SF.add(100.0);
		SC.add(scrollTable);
		SF.add(-1.0);
		SC.add(null);
		JPanel panelAux = getCustomPanel(false, SF, SC, BorderFactory.createTitledBorder(Language.get("IDS_15064")));
		
		// Stacks the spinner panel above the panel holding the THD fields, range combo and table.
		JPanel panel21_3 = getCustomPanel(false, new Double[]{
				Double.valueOf(-getComponentHeight(panel22)), -3.0, 100.0
		}, new JComponent[]{panel22, null, panelAux});
		
		//Panel principal
		return getCustomPanel(true, new Double[]{-3.0, 100.0, -3.0}, new JComponent[]{null, panel21_3, null});
	}
	
	@Override
	protected boolean doOk() {
		// On failure the filter is left untouched and false is returned.
		if(validateForm()){
			createFilter();
			return true;
		}
		else return false;
	}

	/**
	 * Each call appends 63 rows and editors to the table, then loads DVI1 and the ARM values from
	 * f when it is non-null, and finally marks the form initialized.
	 */
	public void initForm(Filter f) {
		Variable var=null;
		String s="";
		Vector<Object> v2=new Vector<Object>();
		Parameter p=null;

		Double tempd=Double.NaN;
		boolean chktempd=true;

		armOriginalValues.clear();
		
		double tempd2 =Double.NaN;
		for(int i=0;i<TOTAL_HARMONICS-1;i++){
			String sArmOriginalValue = "";
			CustomJTextFieldEditor txtA=new CustomJTextFieldEditor(3, 2,1,0,100,true);
			if(f!=null){
				// Only the phase-1 variable is read, since createFilter gives all three phases the
				// same parameter vector.
				var=f.getVariable("ARM"+(i+2)+"V1");
				if(var!=null && !var.getParameters().isEmpty()){
					Double armValue = (Double)var.getParameter(Parameter.BASE_VALUE).getValue();
					sArmOriginalValue = Utils_2.formatDouble(armValue==null?Double.NaN:armValue.doubleValue());


					txtA.setName(String.valueOf(i));
					txtA.setText(sArmOriginalValue);
					txtA.validateDocument();

					// Only harmonics present in f add entries, so indexes in armOriginalValues
					// match table rows only when no harmonic is missing.
					armOriginalValues.add(armValue);
				}
			}
			// Every row gets an editor even with no filter, because validateForm and createFilter
			// fetch editor i for each row.
			tableVd.getRowEditorModel().addEditorForRow(i, txtA);
			v2 = new Vector<Object>();
			v2.add(Integer.valueOf(i+2));
			v2.add(sArmOriginalValue);
			((CustomTableModel)tableVd.getModel()).addRow(v2);
		}
		
		if(f!=null){
			var=null;
			var=f.getVariable("DVI1");
			if(var!=null){
				double spinValue;
				
				p=null;
				p=var.getParameter(Parameter.PERCENT_VALUES_OK);
				// A missing percentage loads as 0.0, and a missing mark flag below loads as
				// unticked.
				tempd=p==null || p.getValue()==null?0.0:(Double)p.getValue();
				spPercArmonicoOK.setValue(tempd);
				
				p=null;
				p=var.getParameter(Parameter.MARK_REG_EVENTS);
				chktempd=p==null || p.getValue()==null?false:((Boolean)p.getValue()).booleanValue();
				cMarkRegistersArm.setSelected(chktempd);

				
				p=null;
				p=var.getParameter(Parameter.BASE_VALUE);
				Object objectTHD=p==null || p.getValue()==null?null:(Double)p.getValue();
				// Without a saved BASE_VALUE the THD field keeps whatever it already holds.
				if (objectTHD!=null){
					tPercTHDVd.setEnabled(true);
					tPercTHDVd.setText(Utils_2.formatDouble((Double)objectTHD));
					tPercTHDVd.validateDocument();
				}
						
				if(norm.isNormGOST()){
					double tempd_safety = Double.NaN;
					double tempd_max = Double.NaN;
					
					p=null;
					p=var.getParameter(Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK);
					tempd=p==null || p.getValue()==null?Double.NaN:(Double)p.getValue();
					tempd_safety=tempd;
					// Without PERCENT_VALUES_MAX_ADMISSIBLE_OK the spinner shows 0 and is disabled.
					spnPercArmonicoMaxAdmisibleOK.setValue((!Double.isNaN(tempd_safety))?tempd_safety:0.0D);
					spnPercArmonicoMaxAdmisibleOK.setEnabled(!Double.isNaN(tempd_safety));

					p=null;
					p= var.getParameter(Parameter.BASE_MAX_ADMISSIBLE_VALUE);
					// A missing value shows 0 and disables the field, matching the spinner
					// handling just above.
					tempd2=p == null || p.getParameterValue()==null? Double.NaN:(Double)p.getParameterValue();
					tempd_max=tempd2;
					txtPercMaxAdmissibleTHDVd.setText((Utils_2.formatDouble(!Double.isNaN(tempd_max)?tempd_max:0.0D)));
					txtPercMaxAdmissibleTHDVd.setEnabled(!Double.isNaN(tempd_max));

					// Selected only when both PERCENT_VALUES_MAX_ADMISSIBLE_OK and
					// BASE_MAX_ADMISSIBLE_VALUE are present. Changing it fires the change
					// listener, and the range update there is ignored while initialized is false.
					chkMarkMaxAdmisibleArmonicos.setSelected((!Double.isNaN(tempd_safety)) && (!Double.isNaN(tempd_max)));
				
					if (chkMarkMaxAdmisibleArmonicos.isSelected()){
						try{
							// For an id such as "ArmonicGostValuesConfigFile_X", aux[1] is "X". An
							// id without '_', or a null id, throws, and the catch prints the
							// message and leaves the selection as it was.
							String [] aux = f.getIdConfiguration().split("_");
							final String NameConf = aux[1];
							int numSel = -1;
							// The combo is disabled while its selection is set, so its action
							// listener reaches updateSelectRangeKV and returns without reloading
							// the table.
							cmbSelectRangeKV.setEnabled(false);
							for(int i = 0 ; i < cmbSelectRangeKV.getItemCount() && numSel==-1 ; i++){
								if(NameConf.equals(cmbSelectRangeKV.getItemAt(i).toString())){
									numSel = i;
								}
							}
							// If no item matches the saved name, the combo keeps its current
							// selection, which by default is the first item.
							if(numSel != -1){cmbSelectRangeKV.setSelectedIndex(numSel);}
							
							cmbSelectRangeKV.setEnabled(true);
						}catch(Exception e){
							System.err.println("err:"+e.getMessage());
						}
					}
					else {
						cmbSelectRangeKV.setEnabled(false);
					}

				}
				
			}
		}
		
		
		// On the first call initialized is still false, so this returns without touching the table
		// and the loaded limits stay in place.
		updateSelectRangeKV();
		
		initialized=true;
	}


	/**
	 * Toggling the checkbox enables or disables the max spinner, max THD field and range combo
	 * together, then refills the table from the selected range when it is ticked; other commands
	 * go to the base class.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command=e.getActionCommand();
		if("CHECK.VMAXADMISIBLE".equals(command)){
			
			if (norm.isNormGOST()){
				spnPercArmonicoMaxAdmisibleOK.setEnabled(chkMarkMaxAdmisibleArmonicos.isSelected());
				txtPercMaxAdmissibleTHDVd.setEnabled(chkMarkMaxAdmisibleArmonicos.isSelected());
				cmbSelectRangeKV.setEnabled(chkMarkMaxAdmisibleArmonicos.isSelected());
				updateSelectRangeKV();
			}
		}
		else {			
			super.actionPerformed(e);
		}
	}

	/**
	 * The base controls and the common widgets follow b directly. GOST widgets follow b only while
	 * the checkbox is ticked, and the max fields and combo stay disabled otherwise.
	 */
	@Override
	public void enableDialog(boolean b) {
		super.enableDialog(b);
		spPercArmonicoOK.setEnabled(b);
		cMarkRegistersArm.setEnabled(b);
		rOrdenarPorArmonico.setEnabled(b);
		rOrdenarPorFase.setEnabled(b);
		tPercTHDVd.setEnabled(b);
		tableVd.setEnabled(b);

		if(norm.isNormGOST()){
			spnPercArmonicoMaxAdmisibleOK.setEnabled(b);
			chkMarkMaxAdmisibleArmonicos.setEnabled(b);
			txtPercMaxAdmissibleTHDVd.setEnabled(b);
			
			cmbSelectRangeKV.setEnabled(b);
			if (!chkMarkMaxAdmisibleArmonicos.isSelected()){
				spnPercArmonicoMaxAdmisibleOK.setEnabled(false);
				txtPercMaxAdmissibleTHDVd.setEnabled(false);
			}
			
			
			// This final value replaces the one set a few lines above, so the combo ends enabled
			// only when b is true and the checkbox is ticked.
			cmbSelectRangeKV.setEnabled(b && chkMarkMaxAdmisibleArmonicos.isSelected());				

		}
		

	}
	
	/**
	 * Does nothing on a null list, and otherwise writes element n into row n of both the model and
	 * that row's editor. Rows past the list's length keep their values, and the list may hold at
	 * most 63 entries.
	 */
	private void setArmonicListTable(Vector <Float> valores_l){
		if(valores_l==null){return;}
		
		// Any cell edit in progress is discarded first, so an open editor cannot write its old
		// text back over the new values.
		tableVd.removeEditor();
		for(int numRow=0 ; numRow < valores_l.size() ; numRow++){
			// Float text uses a point, which is swapped for a comma, so 1.5f becomes "1,5".
			String valDouble = valores_l.elementAt(numRow).toString().replace('.', ',');
			((CustomTableModel)(tableVd.getModel())).setValueAt(valDouble, numRow, 1);
			((CustomJTextFieldEditor)(tableVd.getRowEditorModel().getEditor(numRow))).setText(valDouble);
		}
		tableVd.repaint();		
	}
}
