/*
 * Edits one Filter in a Swing dialog with three parts: a name field, a table listing the filter's
 * variables, and one tab per variable holding a table of that variable's parameters. Adding or
 * removing a variable or a parameter changes the dialog's working Filter and then calls
 * actualizeVariablesTable, which rebuilds every variable row and every tab from the filter in the
 * same order, so row i and tab i describe the same variable after each rebuild. Listeners on the
 * variables table and on the tabbed pane keep their selections in step, and several lookups rely
 * on this index pairing. Edits typed or picked in a parameter row reach actualizeParameterValue
 * through key and focus listeners, which write the value back to the table model and to the
 * Variable's Parameter. OK validates the whole form before copying the name into the filter;
 * cancel drops the working filter.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomJComboBoxEditor;
import Base.CustomComponents.CustomJTextField;
import Base.CustomComponents.CustomJTextFieldEditor;
import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.Language;

import Beans.Address;
import Beans.Filter;
import Beans.Norm;
import Beans.Parameter;
import Beans.Variable;

import Dialogs.VariablesSelectionDialog;

import Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

/** 
* Dialog to manage a filter, its variables and their parameters
*/
public class FilterManagementDialog extends AddFilterBaseDialog  {
    
    private static final long serialVersionUID = -5262390409909091784L;
    
    /** Labels del dialogo */
    private JLabel nameFilterLabel, parameterLabel;
        
    /** Texto de los campos */
    private CustomJTextField nameFilterText;
       
    /** Combos de parametros disponibles */
    private JComboBox<Integer> parametersList;
    
    /** Botones */
    private JButton bAddVariable,  bRemoveVariable, bAddParameter,  bRemoveParameter, bAceptar, bCancelar;
    
    /** Tablas de Valores por Defecto */
    private JTable variablesTable;
    private CustomTableMultiRenderer parametersTable;
    
    /** Contenedor de tablas por Tabs */
    private JTabbedPane tabbedPane;
    
    /** Maximum number of chars for the filter name */
    private final int MAX_CHARS_TITLE=30;
    
    /** Enable or Disable Dialog */
    private boolean enabled;
    
    /** Variable to specify if addins is running on embebbed mode */
    private boolean embbeded;
    
    // Dimensiones de la ventana.
    private final int WIDTH = 800;
    /**
     * The minimum size is WIDTH x HEIGHT (800x600) and the maximum is twice that (1600x1200);
     * getDialogWidth and getDialogHeight also return these values to the base dialog.
     */
    private final int HEIGHT = 600;

    /**
     * Passing a null filter to the full constructor makes it start from a new, empty filter of
     * type FREE_FILTER.
     */
    public FilterManagementDialog(JDialog parent, boolean modal, Norm norm, boolean enab) {
    	this (parent, modal, norm, null, enab);
    }
    
    /**
     * The base constructor gets the caller's filterCp. After it returns, this.filter is replaced
     * with either a new filter or a clone of filterCp, so edits made through this dialog land on
     * that object.
     */
    public FilterManagementDialog(JDialog parent, boolean modal, Norm norm, Filter filterCp, boolean enab) {
        super(parent, modal, norm, filterCp, enab);
    
        setResizable(true);
        // The maximum size is double the minimum in each direction, e.g. 1600x1200 for the 800x600
        // minimum.
        final Dimension dialogDimMin = new Dimension(WIDTH,HEIGHT);
    	final Dimension dialogDimMax = new Dimension(2*WIDTH, 2*HEIGHT);
    	setMinimumSize(dialogDimMin);
    	setMaximumSize(dialogDimMax);
        
    	if (filterCp == null) {
    		// A new filter gets type FREE_FILTER. An existing one is edited through the result of
    		// clone() rather than the object that was passed in.
    		this.filter = new Filter();
    		this.filter.setType(Filter.FREE_FILTER);
    	}
    	else
    		this.filter = filterCp.clone();
    	
    	// Embedded mode is off until setEmbbeded(true) is called; addVariable reads the flag each
    	// time it runs.
    	embbeded = false;
    }
    
    /** 
     * Set Embbeded mode
     * @param embbeded
     */
    public void setEmbbeded(boolean embbeded) {
    	// When true, addVariable looks up a default address through Utils_2 and passes the flag to
    	// VariablesSelectionDialog.
    	this.embbeded = embbeded;
    }

    /**
     * <p> Update list of available parameters</p>
     */
    private void updateParametersList() {
    	// The allowed parameter types come from Parameter.getAllowedParameters, based on the
    	// parameters the selected variable already has, or on null when no row is selected or the
    	// row's id is not found in the filter.
    	Variable variable = getSelectedVariable();
    	Vector<Integer> parameters = Parameter.getAllowedParameters(variable==null ? null : variable.getParameters());
    	
    	@SuppressWarnings("unchecked")
		DefaultComboBoxModel<Integer> model = (DefaultComboBoxModel<Integer>)parametersList.getModel();
    	// The combo is refilled from scratch on every call, so stale choices from the previously
    	// selected variable never remain.
    	model.removeAllElements();
    	
    	for (Integer par : parameters)
    		model.addElement(par);
    	parametersList.invalidate();
    	
    	// Select first entry
    	if (model.getSize() > 0) {
    		// With at least one allowed type, the combo is enabled with its first entry selected.
    		// An empty list disables it, and addParameter then returns early because it checks
    		// isEnabled first.
    		parametersList.setEnabled(true);
    		parametersList.setSelectedIndex(0);
    	} else {
    		parametersList.setEnabled(false);
    	}
    }
    
    /**
     * <p> Add Variable to Filter Object </p>
     */
    private void addVariable() {
    	
    	// Window size
    	Dimension dimScreen,dimWindow;
    	Point pointWindow;
    	int type;

    	// Screen Size
    	dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
    	// The chooser is centred on the screen at a fixed 300x140: on a 1920x1080 screen its
    	// top-left corner is at ((1920-300)/2, (1080-140)/2) = (810, 470).
    	dimWindow = new Dimension(300,140);
    	pointWindow = new Point((dimScreen.width-dimWindow.width)/2, (dimScreen.height-dimWindow.height)/2);
        
    	// isCanceled and selectionType are read right after setVisible(true) returns and before
    	// dispose, so the chooser's answer is captured before the window is released.
    	AddVariableToFilterDialog varType = new AddVariableToFilterDialog(null, true);
    	varType.pack();
    	varType.setBounds(pointWindow.x, pointWindow.y, dimWindow.width, dimWindow.height);
    	varType.setResizable(true);
    	varType.setVisible(true);
    	boolean cancel = varType.isCanceled();
    	// A selectionType of 1 takes the linked-variable branch below; any other value takes the
    	// free-variable branch.
    	type = varType.selectionType;
    	varType.dispose();
    	
        // On cancel nothing changes: the filter, the tables and the tabs stay as they were.
        if (cancel) return;
        
        Vector<Variable> var_sel = null;
        
        // Cambio del tipo
        if (type == 1) {
        	
        	// Always permits you to select variables
        	Address address = null;
        	if (embbeded)
        		address = Utils_2.getDefaultAddress();
        	VariablesSelectionDialog selectVar = new VariablesSelectionDialog(embbeded);
            
        	// In embedded mode the default address is passed; otherwise address stays null.
        	VariablesSelectionDialog.InfoVariables var_sel_aux = selectVar.selectVariables(this, address);
        	// No result, no URL or an empty selection all count as a cancel and leave the filter
        	// untouched.
        	if(var_sel_aux==null || var_sel_aux.getUrl()==null || var_sel_aux.getSelectedVariables().size()<=0) return; // if cancel
        	
        	// The keys of the selected-variables map are used as variable ids, and each one also
        	// becomes the variable's name.
        	Vector<String> variables = new Vector<String>(var_sel_aux.getSelectedVariables().keySet());
        	for (String var_id : variables) {
        		// Not permits add the same variable twice
        		if (((CustomTableModel)variablesTable.getModel()).containsItem(var_id)) 
                	continue;
        		
            	// Add new variable
                Variable v = new Variable();
                // All variables added in one pass share the single URL returned by the selection,
                // and each is typed VAR_LINKED, which makes getVariableId show it with its URL.
                v.setUrl(var_sel_aux.getUrl());
                v.setId(var_id);
                v.setName(var_id);
                v.setType(Variable.VAR_LINKED);
                
                // Add to Filter
                filter.addVariable(v);
            }
        	
        } else {
        	
        	// Always permits you to select variables
        	String[] used = new String[variablesTable.getRowCount()]; 
        	// The ids already in the variables table are collected so the free-variable dialog can
        	// be told which ones are in use. Duplicates are not filtered again in this branch.
        	for (int i=0; i<variablesTable.getModel().getRowCount(); i++)
        		used[i] = String.valueOf(((CustomTableModel)variablesTable.getModel()).getRowValueAt(i));
        	
        	// Select Free Variables 
	        FreeVariablesSelectionDialog varDialog = new FreeVariablesSelectionDialog(this, true, used);
        	// As with the type chooser, the cancel flag and the selection are read after
        	// setVisible returns and before dispose.
        	varDialog.setVisible(true);
	        boolean cancelVar = varDialog.isCanceled();
	        var_sel = varDialog.getVariablesSelected();
	        varDialog.dispose();
	        
	        // A cancel, a null selection or an empty selection returns without changing the
	        // filter.
	        if(cancelVar || var_sel==null || var_sel.size()<=0) return; // if cancel

	        // Add to filter
	        for (Variable v : var_sel) {
	        	
	        	// Create variable
	        	Variable variable = new Variable();
	        	// Only the id and name are copied into a new Variable, so the filter does not hold
	        	// the dialog's objects and the new variable starts with no parameters.
	        	variable.setId(v.getId());
	        	variable.setName(v.getName());
	        	
	        	// Add variable
	        	filter.addVariable(variable);
	        }
        }
        
        // Show Tabbed
        if (!tabbedPane.isVisible())
        	tabbedPane.setVisible(true);
        
        // Actualize table
        actualizeVariablesTable();
    }
    
    /**
     * <p> Remove Variable from Filter </p>
     */
    private void removeVariable() {

        // Acts only when a row is selected; the user must confirm before anything is removed.
        if (variablesTable.getRowCount() > 0 && variablesTable.getSelectedRow()>=0) {
        	int option = JOptionPane.showConfirmDialog(this, Language.get("IDS_15077"), Language.get("IDS_15071"), JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
            	
            	// Remove
            	String id = (String)((CustomTableModel)variablesTable.getModel()).getRowValueAt(variablesTable.getSelectedRow());
            	// The row value stored for each variables-table row is the variable id (see
            	// actualizeVariablesTable), so the id read from the selected row identifies the
            	// variable in the filter.
            	filter.removeVariable(id);
            	
            	// Actualize table
            	actualizeVariablesTable();
            } 
        }
        
        // Hide Tabbed
        if (filter.getVariablesCount()==0)
        	tabbedPane.setVisible(false);
    }
    
    /**
     * <p> Add Parameter to Selected Variable </p>
     */
    private void addParameter() {
    	
    	// Disabled
    	if (!parametersList.isEnabled()) return;
    	
    	// The parameter is added only when a variable row is selected and the selected tab holds a
    	// scroll pane; otherwise the IDS_15076 message is shown instead.
    	if (variablesTable.getSelectedRow() >= 0 && tabbedPane.getSelectedComponent() instanceof JScrollPane) {
    		
    		// Actualize Variable
    		Variable variable = getSelectedVariable();
    		// getSelectedVariable returns null when the row's id is not found in the filter.
    		if (variable==null) return;
    		
    		// Value To Add
    		int type = parametersList.getModel().getElementAt(parametersList.getSelectedIndex());
        
    		// Parameter not exists
    		if (variable.getParameter(type)==null) {
    			
    			// Add to variable
    			variable.addParameter(new Parameter(type, null));
    			
    			// Add parameter to Variable Table
    			actualizeVariablesTable();
    		}
    		else {
    			// A variable holds at most one parameter of each type; choosing a type it already
    			// has only shows the IDS_15080 message.
    			JOptionPane.showMessageDialog(this, Language.get("IDS_15080"), Language.get("IDS_15068"), JOptionPane.INFORMATION_MESSAGE);
    		}
    	} else {
            // Reached when no variable row is selected or the selected tab does not contain a
            // scroll pane.
            JOptionPane.showMessageDialog(this, Language.get("IDS_15076"), Language.get("IDS_15068"), JOptionPane.INFORMATION_MESSAGE);
        }
        
    }
    
    /**
     * <p> Remove parameter from selected variable </p>
     */
    private void removeParameter() {
    	// Tables obtained from active tab.
        CustomTableMultiRenderer table = getActiveParameterTable();
        
        // The parameter table of the selected tab is used. Because tab i pairs with variable row
        // i, the variable taken from the selected variables row below is the one that tab shows.
        if (table != null && table.getRowCount() > 0 && table.getSelectedRow()>=0) {
        	int option = JOptionPane.showConfirmDialog(this, Language.get("IDS_15077"), Language.get("IDS_15068"), JOptionPane.YES_NO_OPTION);
            if(option==JOptionPane.YES_OPTION && 
               (table.getSelectedRow() >= 0 || table.getSelectedRow() < table.getRowCount())) {
            	// If the selected row's id is not in the filter, the method stops after the
            	// confirmation without removing anything.
            	Variable variable = getSelectedVariable();
        		if (variable==null) return;
        		
            	// Remove from variable
            	variable.removeParameter(((Integer)((CustomTableModel)table.getModel()).getRowValueAt(table.getSelectedRow())));
            	
            	// Actualize variables table
            	actualizeVariablesTable();
            }
        }
    }
    
    /**
     * <p> Add values to Value Tables </p>
     * @param table - Table to add values.
     * @param parameter - Parameter
     * @param value - Value
     */
    private void addParameter(CustomTableMultiRenderer table, int parameter, Object value) {
      
    	// The component made here is both the visible editor and the TableCellEditor registered
    	// for the new row, so actualizeParameterValue can later find the row by comparing each
    	// row's editor with the component that fired an event.
    	JComponent component = null;
        String defaultValueToShow = "";
        
        switch (parameter) {
        case Parameter.BASE_VALUE:
        case Parameter.MAX_ABS_OK:
        case Parameter.MIN_ABS_OK:
        case Parameter.MAX_ABS_DESP_VALUE:
        case Parameter.MIN_ABS_DESP_VALUE:
        case Parameter.MAX_REL_MAX_ADMISSIBLE_OK:
        case Parameter.MIN_REL_MAX_ADMISSIBLE_OK:
        	// Each group of parameter types shares one CustomJTextFieldEditor configuration; the
        	// numeric constructor arguments select that configuration and differ between the three
        	// groups.
        	component = new CustomJTextFieldEditor(13, 2, 3, 0, 0, "", "");
            break;
        case Parameter.PERCENT_VALUES_OK:
        case Parameter.MAX_REL_OK:
        case Parameter.MIN_REL_OK:
        case Parameter.MAX_REL_DESP_VALUE:
        case Parameter.MIN_REL_DESP_VALUE:
        case Parameter.PERCENT_VALUES_MAX_ADMISSIBLE_OK:
        	component = new CustomJTextFieldEditor(3, 2, 1, 0, 100, "", "");
            break;
        case Parameter.NUM_VALUES_OK:
        	component = new CustomJTextFieldEditor(4, 2, 0, 0, 9999, "", "");
            break;
        case Parameter.MARK_REG_EVENTS:
        	// MARK_REG_EVENTS is a boolean parameter edited with a two-item combo in which index 0
        	// is "T" and index 1 is "F".
        	component = new CustomJComboBoxEditor();
        	((CustomJComboBoxEditor)component).addItem("T");
        	((CustomJComboBoxEditor)component).addItem("F");
            break;
        default:
            // A parameter type not listed above gets no row and no editor, and the tab pane's
            // visibility is left unchanged.
            return;
        }

        if (component != null) {
        	if (component instanceof CustomJTextFieldEditor) {
        		if (value!=null) {
        			// A text-edited parameter value is cast to Double. NaN is shown as an empty
        			// field, any other number goes through Utils_2.formatDouble, and a null value
        			// leaves the field and the cell blank.
        			defaultValueToShow = Double.isNaN((Double)value) ? "": Utils_2.formatDouble((Double)value);
        			((CustomJTextField)component).setText(defaultValueToShow);
        			((CustomJTextField)component).validateDocument();
        		}
        	}
        	else if (component instanceof CustomJComboBoxEditor) {
        		// Only an explicit false selects "F". A null or true value selects "T", and the
        		// cell shows the chosen item's text.
        		if (value!=null && !(Boolean)value) {
        			defaultValueToShow = (String)((CustomJComboBoxEditor)component).getItemAt(1);
        			((CustomJComboBoxEditor)component).setSelectedIndex(1);
        		}
        		else {
        			defaultValueToShow = (String)((CustomJComboBoxEditor)component).getItemAt(0);
        			((CustomJComboBoxEditor)component).setSelectedIndex(0);
        		}
        	}
        }
        
        // Create vector
        Vector<String> vDataRow = new Vector<String>();
        // The row shows the parameter's display name and its current value. The parameter type
        // code is stored as the row value, and removeParameter and actualizeParameterValue read it
        // back from there.
        vDataRow.add(Parameter.getParamString(parameter));
        vDataRow.add(defaultValueToShow);
        
        ((CustomTableModel) table.getModel()).addRow(vDataRow, parameter);
        // The new row is the last one, so its index is rowCount-1; that index links the row to its
        // own editor.
        int row = table.getModel().getRowCount()-1;
        if(row >= 0) {
            if (component instanceof CustomJTextFieldEditor) {
            	// Text editors write their value back on every key release as well as on focus
            	// loss; the combo editor writes back only on focus loss.
            	component.addKeyListener(new KeyAdapter() {
                	public void keyReleased(KeyEvent e) {
                		if (!(e.getSource() instanceof JComponent)) return;
                		actualizeParameterValue((JComponent)e.getSource());
                	}
            	});
            }
            component.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent arg0) {
					if (!(arg0.getSource() instanceof JComponent)) return;
					actualizeParameterValue((JComponent)arg0.getSource());
				}
            });         
            // Each row gets its own editor through the row editor model, so one parameter column
            // can mix text fields and combos.
            table.getRowEditorModel().addEditorForRow(row, (TableCellEditor)component);
        }
        table.revalidate();

        // Show
        tabbedPane.setVisible(true);
    }
    
    /**
     * <p>Actualize value of variables list when value in parameters list changes.</p>
     * @param component - Variable list 
     */
    private void actualizeParameterValue(JComponent component) {
    	// Copies an edited parameter value from its editor into the table model and into the
    	// matching Parameter of the variable that owns the tab.
    	int sel, selParam;
    	String value = null;
    	Boolean newValue = null;
    	
    	// Invalids Cases
    	if (!(component instanceof JComponent)) return;
    	// The editor's parent table is matched to a tab index. That index is then used as a
    	// variables-table row, which relies on rows and tabs being built in the same order.
    	int tab = getTableIndex(component);
    	if (tab < 0) return;
    	
    	// Get Variable
    	Variable variable = getVariableAt(tab);
    	// A variable whose id is no longer in the filter gets no update.
    	if (variable == null) return;
    	
    	// Obtenemos la tabla sobre la que estan los parametros
        CustomTableMultiRenderer table = (CustomTableMultiRenderer)component.getParent();
        CustomTableModel model = (CustomTableModel)table.getModel();
        
        // Obtenemos el parametro
        sel = -1;
        // The editor row is found by identity: the column 1 editor of each row is compared with
        // the component that fired. With no match, e.g. an editor left over after a table rebuild,
        // nothing is written.
        for (int i=0; i<table.getRowCount(); i++) {
        	TableCellEditor tceditor = table.getCellEditor(i,1);
        	if (tceditor==component) {
        		sel = i;
        		break;
        	}
        }
        if (sel < 0) return;
        // The row value is the parameter type code stored by addParameter.
        selParam = ((Integer)(model).getRowValueAt(sel)).intValue();
        
        // Get Parameter
        if (variable.getParameter(selParam) == null) {
    		// A parameter removed from the variable since its row was built is not created again.
    		return;
    	}
        
        // Obtenemos el Valor nuevo
        if (component instanceof CustomJTextFieldEditor) {
        	// The raw text is stored both in the cell and in the Parameter as a String, with no
        	// parsing at this point.
        	value = ((CustomJTextFieldEditor)component).getText();
        	model.setValueAt(value, sel, 1);
        	variable.getParameter(selParam).setValue(value);
        } else if (component instanceof CustomJComboBoxEditor) {
        	// The combo maps index 0 to "T"/true and every other index to "F"/false, the reverse
        	// of the mapping applied when the row was built.
        	int index = ((CustomJComboBoxEditor)component).getSelectedIndex();
        	value = (index==0) ? "T" : "F";
        	model.setValueAt(value, sel, 1);
        	newValue = (index==0) ? true : false;
        	variable.getParameter(selParam).setValue(newValue);
        }
    }
    
    /**
     * <p> Add Tab to set values association </p>
     * @param var - Variable associated to filter
     */
    private CustomTableMultiRenderer addParameterTab(Variable var) {

    	// Prepare panel
        Vector<Object> columnNames = new Vector<Object>();

        // Builds a new model, table and scroll pane for one variable, fills one row per parameter
        // of the variable, and adds the tab titled with the variable's display id. The tab is
        // added after the matching variables row, keeping the tab index equal to the row index.
        columnNames.add(Language.get("IDS_15070"));
        columnNames.add(Language.get("IDS_32110"));
        
        // Instanciamos y configuramos la tabla
        CustomTableModel model = new CustomTableModel();
        model.setHeader(columnNames);
        // Only column 1, the value column, is editable; the parameter name column stays read-only.
        model.setColumnEditable(1);
        
        // Create table and configurate
        JScrollPane scroll = new JScrollPane();
        CustomTableMultiRenderer table = new CustomTableMultiRenderer(model);
        table.setDragEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);
	    // The row editor model has to be set before rows are added, because addParameter registers
	    // each row's editor in it.
	    table.setRowEditorModel(new CustomRowEditorModel());

        // Fill
	    for (Parameter p : var.getParameters()) {
	    	// Parameters whose type has no editor case in addParameter are skipped and do not
	    	// appear in the tab.
	    	addParameter(table, p.getType(), p.getValue());
	    }
        scroll.setViewportView(table);

        // Add tab
        tabbedPane.addTab(getVariableId(var), scroll);
        
        // The new table is returned, but actualizeVariablesTable does not use it; tables are later
        // found through the tab's viewport.
        return table;
        
    }
    
    /**
     * <p> Obtain Variable selected, using the first row if nothing is selected </p>
     * @return
     */
    private Variable getVariableSelected() {
    	// Get row selected
    	int sel = 0;
    	// Row 0 is read when nothing is selected. The stored row value is returned only when it is
    	// a Variable instance; otherwise the result is null.
    	if (variablesTable.getSelectedRow() >= 0)
        	sel = variablesTable.getSelectedRow();
    	
    	// Obtain variable
    	Object item = ((CustomTableModel)variablesTable.getModel()).getRowValueAt(sel);
    	if (!(item instanceof Variable)) return null;
    	
    	Variable variable = (Variable)item;
    	return variable;
    }
    
    /**
     * <p> Actualize values table with values </p>
     */
    private void actualizeVariablesTable() {
    	
    	// Get selected Row before update
    	int selIndex = 0;
    	// The selected row is remembered so that the same position can be selected again after the
    	// rebuild; it falls back to 0.
    	if (variablesTable.getSelectedRow() >= 0)
    		selIndex = variablesTable.getSelectedRow();
    
    	// Clear table
    	while (((CustomTableModel)variablesTable.getModel()).getRowCount() > 0) {
    		((CustomTableModel)variablesTable.getModel()).removeRow(0);
    	}
    	
    	// Clear Tabs
    	while (tabbedPane.getTabCount() > 0) {
    		// Rows are cleared before tabs. While the tabs are removed, the tab-change listener
    		// therefore sees an empty variables table and does not try to select rows that no
    		// longer match the tabs.
    		tabbedPane.remove(0);
    	}
    	
    	// Fill with the filter variables
    	if (!filter.getVariables().isEmpty()) {

        	// Iterate over variables
    		for(Variable v : filter.getVariables()) {
        		// Column 0 shows the display id from getVariableId, and column 1 is the IDS_15078
        		// label for linked variables or IDS_15079 for any other type.
        		Vector<String> row = new Vector<String>();
        		row.add(getVariableId(v));
        		if(v.getType()==Variable.VAR_LINKED) {
        			row.add(Language.get("IDS_15078"));
        		} else {
        			row.add(Language.get("IDS_15079"));
        		}
        		
        		((CustomTableModel)variablesTable.getModel()).addRow(row, v.getId());
    			// The tab is added right after its row, so variable i in the filter's order is
    			// both row i and tab i.
    			addParameterTab(v);
        	}
        }
    	
    	// Ensure select row
        if(variablesTable.getRowCount() > 0) {
            // The old selection is kept if it still exists, otherwise it is clamped to the last
            // row: with selIndex 3 and only 2 rows left, row 1 is selected.
            if(variablesTable.getRowCount()<=selIndex) selIndex = variablesTable.getRowCount()-1;
            variablesTable.setRowSelectionInterval(selIndex, selIndex);
        }
    	
        // Rivalidate components
        variablesTable.revalidate();
        tabbedPane.revalidate();      
        
        // Actualize parameters list
        updateParametersList();
    }
    
    /**
     * <p> Obtain Variable ID </p>
     * @param var - Variable to get his ID
     * @return String with ID
     */
    private String getVariableId(Variable var) {
    	String id = null;   
    	if (var != null) {
    		// This reads the static Utils_2.embedded flag, not this dialog's embbeded field. A
    		// VAR_LINKED variable with url "u" and id "v" shows as "(u) v"; any other variable shows
    		// just "v".
    		if ((var.getType()==Variable.VAR_LINKED) && !Utils_2.embedded) 
            	id = "(" + var.getUrl().toString() + ") " +  var.getId();
    		else
    			id = var.getId();
    	}
    	return id;
    }
    
    /**
     * <p> Obtain Variable at Index Position </p>
     * @param index
     * @return
     */
    private Variable getVariableAt(int index) {
    	// Incorrect Case
    	if (index < 0 || index > variablesTable.getRowCount()) {
    		// A negative index, such as the -1 returned when no row is selected, gives null.
    		return null;
    	}
    	
    	// Get Variable Row
    	String id = (String)((CustomTableModel)variablesTable.getModel()).getRowValueAt(index);
    	// The row value is the variable id, and the variable itself is looked up in the filter by
    	// that id.
    	Variable variable = filter.getVariable(id);
    	if (variable == null) return null;
    	
    	return variable;
    }
    
    /**
     * <p> Obtain Variable Associated with Actual Selection </p>
     * @return
     */
    private Variable getSelectedVariable() {
    	// Returns null when no row is selected, because getSelectedRow then returns -1.
    	return getVariableAt(variablesTable.getSelectedRow());
    }
    
    /**
     * <p> Obtain Actual Value Table </p>
     * @return
     */
    private CustomTableMultiRenderer getActiveParameterTable() {
        // Returns null when the pane is missing or has no tabs, which removeParameter treats as
        // nothing to remove.
        if (tabbedPane == null || tabbedPane.getTabCount() == 0)
            return null;

        // Every tab is a scroll pane whose viewport's first child is that variable's parameter
        // table, as built by addParameterTab.
        return (CustomTableMultiRenderer) ((JScrollPane) tabbedPane.getSelectedComponent())
            .getViewport().getComponent(0);
    }
    
    /**
     * <p> Validate all form </p>
     * @return true if form is validated or false if not
     */
    private boolean validateForm() {
        // Checks are made in order and stop at the first failure: a valid name, at least one
        // variable, then for each tab in order the variable's own parameter validation, a
        // non-empty parameter table, and a valid value in every row editor. The failing tab is
        // selected, and the error is shown in a warning dialog.
        boolean valid = true;
        String err = "";

        // Focus moves to the name field so the user lands on the field that failed.
        if(!nameFilterText.isValidated()) {
        	nameFilterText.requestFocus();
            err = Language.get("IDS_15083");
            valid = false;
        }
        
        // A filter with no variables is rejected with IDS_15084.
        if(valid && variablesTable.getRowCount() == 0) {
            err = Language.get("IDS_15084");
            valid = false;
        }
        
        if (valid) {
        	Variable variable = null;
        	CustomTableMultiRenderer table = null;
	        for(int i=0; i<tabbedPane.getTabCount(); i++) {
	            Component comp = tabbedPane.getComponent(i);
	            // Row i's id is paired with tab i, relying on the shared order set by
	            // actualizeVariablesTable.
	            String variableId =
	                (String)((CustomTableModel)variablesTable.getModel()).getRowValueAt(i);
	            if((comp instanceof JScrollPane) && ((JScrollPane)comp).getViewport().getComponentCount() > 0) {
	                table = (CustomTableMultiRenderer)(((JScrollPane)comp).getViewport().getComponent(0));
			     
	                // First - validate parameters
	                variable = filter.getVariable(variableId);
	                if (variable != null) {
	                	// The variable validates its parameters itself, and the message shown
	                	// comes from its validator.
	                	if (!variable.validateParameters()) {
	                		tabbedPane.setSelectedIndex(i);
	                		err = variable.getValidator().getErrorMessage();
	                		valid = false;
	                	}
	                }
	                
	                if (!valid) break;
	                
	                // Every variable must have at least one parameter; the message is formatted
	                // with the variable id.
	                if (table.getRowCount() == 0) {
	    		        tabbedPane.setSelectedIndex(i);
	    		        err = String.format(Language.get("IDS_15085"), variableId);
	    		        valid = false;
	    		        break;
	    		    }
	                
	                // Second - validate parameters bean
	                // Validate all values for the table
	                for (int j=0; j<table.getRowCount(); j++) {
	                    // Text editors must report themselves validated, and editors that are
	                    // DefaultCellEditor instances must hold a non-null value; any other editor
	                    // type is not checked here.
	                    if (table.getRowEditorModel().getEditor(j) instanceof CustomJTextFieldEditor) {
	                    	if (! ((CustomJTextFieldEditor)table.getRowEditorModel().getEditor(j)).isValidated())
	                    		valid = false;
	                    } else if (table.getRowEditorModel().getEditor(j) instanceof DefaultCellEditor) {
	                    	if (table.getRowEditorModel().getEditor(j).getCellEditorValue() == null)
	                    		valid = false;
	                    }
	                    if (!valid) {
	                    	err = String.format(Language.get("IDS_15086"), variableId);
	                    	tabbedPane.setSelectedIndex(i);
	                    	break;
	                    }
	                }
	            }
	            if (!valid) break;
	        }
        }

        // A warning appears only when validation failed with a message set.
        if (!valid && !"".equals(err))
        	JOptionPane.showMessageDialog(this, err, Language.get("IDS_15087"), JOptionPane.WARNING_MESSAGE);
        
        return valid;
    }
    
    /**
     * <p> Obtain table to get focus </p>
     * @param component - Component
     * @return index of tab selected
     */
    private int getTableIndex(JComponent component) {
    	
    	// Incorrect case
    	if (component.getParent()==null || !(component.getParent() instanceof CustomTableMultiRenderer))
    		return -1;
    	
    	// Returns the tab whose scroll pane shows this table, or -1 when the component's parent is
    	// not a CustomTableMultiRenderer or no tab holds it. Tabs with an empty viewport are
    	// skipped.
    	CustomTableMultiRenderer table = (CustomTableMultiRenderer)component.getParent();
    	// Get index
    	for (int i=0; i<tabbedPane.getComponentCount(); i++) {
    		// Control null viewport
    		JScrollPane scroll = (JScrollPane)tabbedPane.getComponent(i);
    		JViewport viewport = scroll.getViewport();
    		if (viewport.getComponentCount() == 0) continue;
    		
    		// Compare
    		if (viewport.getComponent(0) == table)
    			return i;
    	}
    	
    	return -1;
    }

	@Override
	protected int getDialogWidth() {
		// Reports the same 800x600 size used as the minimum in the constructor.
		return WIDTH;
	}

	@Override
	protected int getDialogHeight() {
		return HEIGHT;
	}

	@Override
	protected void initComponents() {
		// Init Title
        setTitle(Language.get("IDS_15068"));
       
        // Labels are built as the localized text followed by " : ".
        final String SEPARATOR = " : " ;
        
        // Variables Label
        nameFilterLabel = new JLabel();
        nameFilterLabel.setText(Language.get("IDS_15069") + SEPARATOR);
        
        // Parameter Label
        parameterLabel = new JLabel();
        parameterLabel.setText(Language.get("IDS_15070") + SEPARATOR);
        
        // Text Field
        this.nameFilterText = new CustomJTextField(MAX_CHARS_TITLE, null);
        // The name field allows at most MAX_CHARS_TITLE (30) characters; validateForm checks its
        // isValidated state.
        this.nameFilterText.setErrorMsg(null);
        this.nameFilterText.setMargin(new java.awt.Insets(2, 2, 2, 2));

        // Combo on picker
        parametersList = new JComboBox<Integer>(new DefaultComboBoxModel<Integer>());
        // The combo holds parameter type codes as Integers, and the renderer turns each code into
        // its display name.
        parametersList.setRenderer(new ParametersComboBoxRenderer());
        
        // Add Variable Button
        bAddVariable = new JButton(Language.get("IDS_15071"));
        // Each button routes through actionPerformed by its action command. OK and CANCEL are not
        // handled here and fall through to the base class.
        bAddVariable.setActionCommand("ADD.VARIABLE");
        bAddVariable.addActionListener(this);
        bAddVariable.setEnabled(true);
        
        // Remove Variable Button
        bRemoveVariable = new JButton(Language.get("IDS_15072"));
        bRemoveVariable.setActionCommand("REMOVE.VARIABLE");
        bRemoveVariable.addActionListener(this);
        bRemoveVariable.setEnabled(true);

        // Add Parameter Button
        bAddParameter = new JButton(Language.get("IDS_00378"));
        bAddParameter.setActionCommand("ADD.PARAMETER");
        bAddParameter.addActionListener(this);
        bAddParameter.setToolTipText(Language.get("IDS_15073"));
        bAddParameter.setEnabled(true);
        
        // Remove Parameter Button
        bRemoveParameter = new JButton(Language.get("IDS_00380"));
        bRemoveParameter.setActionCommand("REMOVE.PARAMETER");
        bRemoveParameter.addActionListener(this);
        bRemoveParameter.setToolTipText(Language.get("IDS_15074"));
        bRemoveParameter.setEnabled(true);

        // ButtonBar 
        // Accept Button
        ImageIcon accept = new ImageIcon(getClass().getResource("/resources/ok.png"));
        bAceptar = new JButton(Language.get("IDS_00311"), accept);
        bAceptar.setActionCommand("OK");
        bAceptar.addActionListener(this);
        bAceptar.setEnabled(true);
        
        // Cancel Button
        ImageIcon cancel = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        bCancelar = new JButton(Language.get("IDS_00312"), cancel);
        bCancelar.setActionCommand("CANCEL");
        bCancelar.addActionListener(this);
        bCancelar.setEnabled(true);
        
        // Prepare Variable panel
        // Vector para las columnas
        Vector<Object> varColumnNames = new Vector<Object>();

        varColumnNames.add(Language.get("IDS_00306"));
        varColumnNames.add(Language.get("IDS_00544"));

        CustomTableModel varTableModel = new CustomTableModel();
        varTableModel.setHeader(varColumnNames);
        variablesTable = new JTable(varTableModel);
        variablesTable.setDragEnabled(false);
        variablesTable.getTableHeader().setReorderingAllowed(false);
        variablesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A row selection in the variables table selects the tab at the same index. Events still
        // marked as adjusting and events with no selection are ignored.
        variablesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (event.getValueIsAdjusting())    // Ignore extra messages.
		            return;
				if (variablesTable.getSelectedRow() < 0) return;
				// The parameter controls are re-enabled only when the enabled field is true.
				if (enabled) {
					parametersList.setEnabled(true);
					bAddParameter.setEnabled(true);
					bRemoveParameter.setEnabled(true);
				}
				// Set Selection On Tab
				int sel = variablesTable.getSelectedRow();
				if (sel >= 0) {
					tabbedPane.setSelectedIndex(sel);
				}
			}
        });
        
        // Vector para las columnas
        Vector<Object> columnNames = new Vector<Object>();

        columnNames.add(Language.get("IDS_15070"));
        columnNames.add(Language.get("IDS_32110"));
        
        // Instanciamos y configuramos la tabla
        CustomTableModel parTableModel = new CustomTableModel();
        parTableModel.setHeader(columnNames);
        parametersTable = new CustomTableMultiRenderer(parTableModel);
        parametersTable.setDragEnabled(false);
        parametersTable.getTableHeader().setReorderingAllowed(false);
        parametersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        CustomRowEditorModel rm = new CustomRowEditorModel();
        parametersTable.setRowEditorModel(rm);
        ((CustomTableModel)parametersTable.getModel()).setColumnEditable(1);

        // Prepare tabbed pane for tables
        tabbedPane = new JTabbedPane();
        // Choosing a tab selects the variables row at the same index and refreshes the parameter
        // picker for that variable; nothing happens while the variables table is empty.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                if(variablesTable.getRowCount() > 0) {
                    JTabbedPane pane = (JTabbedPane)event.getSource();
                    // The selection is cleared first, so setting the row interval always leaves
                    // exactly that one row selected.
                    variablesTable.clearSelection();
                    variablesTable.setRowSelectionInterval(pane.getSelectedIndex(), pane.getSelectedIndex());
                    updateParametersList();
                }
            }
        });
        // The tab pane stays hidden until a variable or parameter is added or an existing filter
        // is loaded.
        tabbedPane.setVisible(false);
        
        // Tecla insert
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Insert is bound for the whole window: with the variables table focused and a row
        // selected it adds a variable, otherwise it adds a parameter to the selected variable.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "INSERT");
        AbstractAction abAct = new AbstractAction() {
        	public void actionPerformed(ActionEvent ev) {
        		 if (variablesTable.hasFocus() && variablesTable.getSelectedRowCount() > 0)
        			 addVariable();
        		 else
        			 addParameter();
        	}
        };
        getRootPane().getActionMap().put("INSERT", abAct);
        
        // Supr
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DELETE");
        abAct = new AbstractAction() {
        	public void actionPerformed(ActionEvent ev) {
        		// Delete follows the same rule: with the variables table focused and a row
        		// selected it removes a variable, otherwise it removes the selected parameter row.
        		if (variablesTable.hasFocus() && variablesTable.getSelectedRowCount() > 0)
       			 	removeVariable();
        		else
        			removeParameter();
        	}
        };
        getRootPane().getActionMap().put("DELETE", abAct);

        // Inicializamos el form
        initForm(filter);
        
        // Actualize permissions
        enableDialog(initEnable);
	}

	@Override
	protected JPanel initLayout() {
		
		// Panel with Variables Name
		Double[] 	formatX = {-3.0, Double.valueOf(-getComponentWidth(nameFilterLabel)),   -1.0,     100.0, -3.0};
		// The top row holds the name label and text field. Below it, the titled variables panel
		// (buttons above the scrolling variables table) and the titled parameters panel (type
		// picker and buttons above the tabbed pane) sit side by side.
		JComponent[] formatC = {null, nameFilterLabel, null, nameFilterText, null};
		JPanel textfield = getCustomPanel(true, formatX, formatC);
		
		// Save and Selected Buttons
		Double[] formatX1 = {Double.valueOf(-getComponentWidth(bAddVariable)), -1.0, Double.valueOf(-getComponentWidth(bRemoveVariable)), 100.0};
		JComponent[] formatC1 = {bAddVariable, null, bRemoveVariable, null};
		JPanel buttonPanel = getCustomPanel(true, formatX1, formatC1);
		
		JScrollPane scroll = new JScrollPane();
		scroll.setViewportView(variablesTable);
		
		// Variables panel - Borders and layout
        Double[] fy = {-1.0, Double.valueOf(-getComponentHeight(buttonPanel)), -1.0, 100.0, -1.0};
        JComponent[] fc = {null, buttonPanel, null, scroll, null};
        JPanel variablesPanel = getCustomPanel(false, fy, fc);
        
        // ValueTable Panel
        Double[] y = {-1.0, 100.0, -1.0};
        JComponent[] c = {null, variablesPanel, null};
        JPanel valuesVariablesPanel = getCustomPanel(true, y, c,
        	BorderFactory.createTitledBorder(Language.get("IDS_03329")));
        
        // Panel with Button ADD PARAMETER
		Double[] formatX3 = {Double.valueOf(-getComponentWidth(parameterLabel)), -1.0, Double.valueOf(-getComponentWidth(parametersList)), -1.0, Double.valueOf(-getComponentWidth(bAddParameter)), -1.0, Double.valueOf(-getComponentWidth(bRemoveParameter)), 100.0};
		JComponent[] formatC3 = {parameterLabel, null, parametersList, null, bAddParameter, null, bRemoveParameter, null};
		JPanel parametersPanel = getCustomPanel(true, formatX3, formatC3);
	
		// Parameters panel - Borders and layout
        Double[] fy1 = {-1.0, Double.valueOf(-getComponentHeight(parametersPanel)), -1.0, 100.0, -1.0};
        JComponent[] fc1 = {null, parametersPanel, null, tabbedPane, null};
        JPanel parsPanel = getCustomPanel(false, fy1, fc1);
        
        // ValueTable Panel
        Double[] y1 = {-1.0, 100.0, -1.0};
        JComponent[] c1 = {null, parsPanel, null};
        JPanel valuesParametersPanel = getCustomPanel(true, y1, c1,
        	BorderFactory.createTitledBorder(Language.get("IDS_00875")));
        
        // Merge formats and components
        Double[] formatX2 = {-1.0, 50.0, -1.0, 50.0, -1.0};
        JComponent[] formatC2 = {null, valuesVariablesPanel, null, valuesParametersPanel, null};
        // The two titled panels are combined into panel1, which the outer panel places under the
        // name row.
        JPanel panel1 = getCustomPanel(false, formatX2, formatC2);
		
        // Build panel
        Double[] formatY0 = {-1.0, Double.valueOf(-getComponentHeight(nameFilterText)), -1.0, 100.0, -1.0};
		JComponent[] formatY0C = {null, textfield, null, panel1, null};

		// The outer panel stacks the name row above the two side-by-side panels.
		return getCustomPanel(false, formatY0, formatY0C);
		
	}

	@Override
	protected boolean doOk() {
		// The name is copied into the filter only after the whole form passes validation; on
		// failure false is returned and the filter's name is left unchanged.
		if (validateForm()) {
    		filter.setName(nameFilterText.getText());
    		return true;
    	}
    	return false;
	}

	@Override
	protected boolean doCancel() {
		// Cancelling sets the working filter to null, discarding its edits, and returns true.
		filter = null;
		return true;
	}
	
	/**
	 * Focus gains need no handling in this dialog.
	 */
	public void focusGained(FocusEvent evt) {}

    public void initForm(Filter filterCp) {
        // A null filter leaves the form as it is. Otherwise the name field is filled and the
        // variables table and tabs are rebuilt from the dialog's own filter, not from the
        // argument.
        if (filterCp == null) return;
        
        nameFilterText.setText(filterCp.getName());
        
        actualizeVariablesTable();
        
    }

    /**
     * Handles the four editing commands here; every other command, including OK and CANCEL, is
     * passed to the base class.
     */
    public void actionPerformed(ActionEvent evt) {
    	
    	// Add Variable Button
        if("ADD.VARIABLE".equals(evt.getActionCommand())) {
            addVariable();
        }
        
        // Remove Variable Button
        else if("REMOVE.VARIABLE".equals(evt.getActionCommand())) {
            removeVariable();
        }
        
        // Add Parameter Button
        else if("ADD.PARAMETER".equals(evt.getActionCommand())) {
            addParameter();
        }
        
        // Remove Parameter Button
        else if("REMOVE.PARAMETER".equals(evt.getActionCommand())) {
            removeParameter();
        }
        
        // Others
        else {
            super.actionPerformed(evt);
        }
    }
    
    @Override
    public void enableDialog(boolean enabled) {
        // After the base class has applied the state, the name field, all four buttons, the picker
        // and every parameter table are switched on or off together.
        super.enableDialog(enabled);
    	
        // Enable/Disable Components
        nameFilterText.setEnabled(enabled);
        bAddVariable.setEnabled(enabled);
        bRemoveVariable.setEnabled(enabled);
        bAddParameter.setEnabled(enabled);
        bRemoveParameter.setEnabled(enabled);
        parametersList.setEnabled(enabled);
        
        // Disable all tables
        Component[] tables = tabbedPane.getComponents();
        for (Component c : tables) {
        	if (!(c instanceof JScrollPane)) continue;
        	
        	// Each scroll-pane tab's first viewport child is its parameter table, which is enabled
        	// or disabled along with the rest of the dialog.
        	CustomTableMultiRenderer t = (CustomTableMultiRenderer)((JScrollPane)c).getViewport().getComponent(0);
        	t.setEnabled(enabled);
        }
    }
    
    /**
     * Renderer that shows every time selected value
     *
     */
    private class ParametersComboBoxRenderer extends JLabel implements ListCellRenderer<Integer> {

		private static final long serialVersionUID = 8015630221068723441L;

        /**
         * Opaque so the selection and normal background colors set for each cell are painted.
         */
        public ParametersComboBoxRenderer() {
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
        }
        
        /**
         * Draws each parameter type code as its display name from Parameter.getParamString, using
         * the list's selection colors for the selected entry.
         */
        public Component getListCellRendererComponent(JList list, Integer value, int index,
    			boolean isSelected, boolean cellHasFocus) {
    		
        	// A null value returns the label unchanged, so it keeps its previous text and colors.
        	if (value == null)
        		return this;
        	
        	// Set background color and text
			if (isSelected) {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
		    } else {
		        setBackground(list.getBackground());
		        setForeground(list.getForeground());
		    }
			
			// Set Text
			setText(Parameter.getParamString(value));
			// The same label instance is reused for every cell and reconfigured on each call.
			return this;
		}
    }
}
