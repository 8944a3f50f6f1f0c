/*
 * Builds the Swing properties panel for a block that shows variables, either as a graph
 * (JGraphicVariableBlock) or as a table (JTableVariableBlock); the constructor used decides which
 * controls exist. Each constructor creates the controls and copies their starting values from the
 * block. drawPanel must then be called to lay them out, because it reads those fields. After that,
 * listeners write each user edit straight into the block and call actualizeParent. The variable
 * list is rebuilt from the block's variables whenever they change. The itemEventsEnabled flag
 * keeps the style combos from writing back while showGraphProperties loads one variable's line
 * settings into them.
 */
package Base.Panels;

import Base.CustomComponents.GraphicComponents.ComboBoxPeriodRenderer;
import Base.CustomComponents.GraphicComponents.ComboBoxRenderer;
import Base.CustomComponents.GraphicComponents.ComboBoxRendererLineStyle;
import Base.CustomComponents.GraphicComponents.ComboBoxRendererLineWidth;
import Base.CustomComponents.GraphicComponents.ComboBoxRendererPointStyle;
import Base.JBlocks.GraphicComponents.SubSet;
import Base.JBlocks.JGraphicBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JTableVariableBlock;
import Base.Language;
import Base.Panels.Tables.TableStylePanel;
import Base.XCLayout;

import Beans.Address;
import Beans.Variable;

import Dialogs.Norms.AddVariableToFilterDialog;
import Dialogs.Norms.FreeVariablesSelectionDialog;
import Dialogs.VariablesSelectionDialog;

import Graphs.SubsetXML;

import Utils.Utils_2;
import Utils.XMLSupport.XMLSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own ActionListener for the ADD, DEL and APPLY buttons. It is the ItemListener
 * for the four line-style combos and the ListSelectionListener for the variable list, but those
 * two are registered only in graph mode, in initGraphicComponents. In table mode the graph-only
 * fields stay null.
 */
public class PropertiesGraphTableVariablePanel extends PropertiesViewPanel  implements ActionListener, ListSelectionListener, ItemListener, ChangeListener{
	//Controls
	private JLabel axisColorLabel;
	/**
	 * Colour swatch for the axis: an opaque, bordered 20×20 label whose background shows the axis
	 * colour of the block; clicking it opens a colour chooser.
	 */
	private JLabel axisColorEdit;
	/**
	 * Label that goes beside backgroundEdit in the same row; its width counts toward maxLabel in
	 * drawPanel.
	 */
	private JLabel backgroundLabel;
	/**
	 * Swatch for the axis background colour; it works the same way as axisColorEdit.
	 */
	private JLabel backgroundEdit;
	/**
	 * Label for the period row; in table mode its width alone sets the label column width.
	 */
	private JLabel periodLabel;
	/**
	 * Title above the variable list; its text includes MAX_VARIABLES_IN_LIST.
	 */
	private JLabel variablesLabel;
	/**
	 * Period choices; a negative selection is the only case that enables valuesCombo.
	 */
	private JComboBox periodCombo;
    /**
     * Number of values (1 to 12), editable only while the selected period is negative.
     */
    private JComboBox valuesCombo;
	/**
	 * Mirrors and sets the legend flag of the graph block.
	 */
	private JCheckBox showLegend;
	/**
	 * Single-selection list of clones of the block's variables, sorted; the code elsewhere assumes
	 * its model is a DefaultListModel.
	 */
	private JList variablesList;
	/**
	 * Enabled only while the list holds fewer than MAX_VARIABLES_IN_LIST entries.
	 */
	private JButton addButton;
	private JButton removeButton;
	
	//Para el estilo de los maximos y minimos de los valores
	private JSpinner maxValueEdit;
	/**
	 * Spinner for the forced axis minimum, enabled only while minValueCheckBox is ticked.
	 */
	private JSpinner minValueEdit;
	/**
	 * Turns forcing of the axis maximum on or off, through checkMinMax.
	 */
	private JCheckBox maxValueCheckBox;
	/**
	 * Turns forcing of the axis minimum on or off, through checkMinMax.
	 */
	private JCheckBox minValueCheckBox;
	
	//Para el estilo en la grafica de cada linea
	private JLabel colorLabel;
	/**
	 * Swatch for the line colour of the selected variable; it applies only when that variable has
	 * a SubSet in the graph block.
	 */
	private JLabel colorEdit;
	private JLabel representationLabel;
	private JLabel styleLineLabel;
	private JLabel stylePointLabel;
	private JLabel widthLineLabel;
	
	//extra labels for url
	private JLabel urlLabel;
	
	//Lista para el estilo de cada linea
	private JComboBox representationList;
	/**
	 * Line-style combo, enabled only for representation type 0.
	 */
	private JComboBox styleLineList;
	/**
	 * Point-style combo, enabled only for representation type 2.
	 */
	private JComboBox stylePointList;
	/**
	 * Line-width combo, enabled only for representation type 0.
	 */
	private JComboBox widthLineList;
	
	//options panels
	private JPanel tablePanel;
	/**
	 * Column of per-variable line settings; hidden until the list selects a variable that has a
	 * SubSet.
	 */
	private JPanel lineProperties;
	/**
	 * Text settings panel created for both modes and placed at the top of the layout.
	 */
	private JPanel textualPanel;
	
	//url
	private JCheckBox urlSelectionCheckBox;
	/**
	 * Address text, editable only while urlSelectionCheckBox is ticked.
	 */
	private JTextField urlEdit;
	/**
	 * APPLY button; it is enabled once a key is released with non-empty text, and disabled again
	 * by changeAddress.
	 */
	private JButton urlButton;
	
	//Variables
	private boolean itemEventsEnabled = true;
	
	/**
	 * Both spinners start with the range MIN_FORCE_VALUE to MAX_FORCE_VALUE and a step of
	 * INCR_FORCE_VALUE. checkMinMax and checkSpinnersMinMax narrow one spinner's range from the
	 * other's value and restore these limits when the other side is not forced.
	 */
	private final double MIN_FORCE_VALUE =  0;
	private final double MAX_FORCE_VALUE =  9999;
	private final double INCR_FORCE_VALUE =  1;
	
	/**
	 * Items of the representation combo: 0, 1 and 2, the three types that showGraphProperties and
	 * itemStateChanged switch on.
	 */
	private final Integer[] intArray = {0,1,2};
	/**
	 * Items of the line-style combo; the chosen one is turned into the stored style by
	 * XMLSupport.getSubsetStyleString with TYPE_LINE.
	 */
	private final Integer[] intArrayStyleLine = {0,1,2,3,4};
	/**
	 * Items of the point-style combo in display order; the chosen value is turned into the stored
	 * style with TYPE_POINT.
	 */
	private final Integer[] intArrayStylePoint = {6,7,0,2,1,4,3,5};
	/**
	 * Line widths from 1 to 10, as Float so that the selected item can be passed straight to
	 * lineInfo.setWidth.
	 */
	private final Float[] floatArrayLineWidth = {1f,2f,3f,4f,5f,6f,7f,8f,9f,10f};
	
	/**
	 * Cap on the variable list: both add loops stop at this size, the add button is disabled when
	 * it is reached, and the list label shows it.
	 */
	private final int MAX_VARIABLES_IN_LIST = 8; 
	
	
	/**
	 * Graph mode: builds the axis, legend, forced-range and line-style controls, plus the shared
	 * controls; drawPanel must still be called.
	 */
	public PropertiesGraphTableVariablePanel(JGraphicVariableBlock pBlock){
		super (pBlock);
		initGraphicComponents();
	}
	
 
	/**
	 * Table mode: builds the table style panel and the shared variable and address controls; no
	 * line-style controls are made.
	 */
	public PropertiesGraphTableVariablePanel(JTableVariableBlock pBlock){
		super (pBlock);
		initTableComponents();
	}

	 
	/**
	 * Creates every graph-only control with its current value from the block, then the shared
	 * controls. The list selection listener is added last because variablesList only exists after
	 * initVariablesComponents.
	 */
	private void initGraphicComponents(){
		//color de los ejes
		axisColorLabel = new JLabel(Language.get("IDS_15142")+" :");
		axisColorEdit = new JLabel();
		axisColorEdit.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		axisColorEdit.setOpaque(true);
		axisColorEdit.setPreferredSize(new Dimension(20,20));
		// The swatch starts with the current axis colour, so an unchanged block shows its real
		// setting.
		axisColorEdit.setBackground(((JGraphicVariableBlock)block).getAxis().getAxisColor());
		axisColorEdit.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				// The chooser always opens on black, not on the current colour. A null result
				// (cancel) returns early, so neither the swatch nor the block changes.
				Color color = JColorChooser.showDialog((Component)null, Language.get("IDS_15175"),Color.BLACK);
				if (color==null) return;
				axisColorEdit.setBackground(color);
				((JGraphicVariableBlock)block).getAxis().setAxisColor(color);
				// The block is updated before actualizeParent, so the parent sees the new colour.
				actualizeParent();
			}
		});
		
		//color de fondo
		backgroundLabel = new JLabel(Language.get("IDS_34121") +" :");
		backgroundEdit = new JLabel();
		backgroundEdit.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		backgroundEdit.setOpaque(true);
		backgroundEdit.setPreferredSize(new Dimension(20,20));
		backgroundEdit.setBackground(((JGraphicVariableBlock)block).getAxis().getBackgroundColor());
		backgroundEdit.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				Color color = JColorChooser.showDialog((Component)null, Language.get("IDS_15175"),Color.BLACK);
				if (color==null) return;
				backgroundEdit.setBackground(color);
				((JGraphicVariableBlock)block).getAxis().setBackgroundColor(color);
				actualizeParent();
			}
		});

		//visualizacion de la leyenda
		showLegend = new JCheckBox(Language.get("IDS_34140"));
		// Starts from the block's legend flag; each toggle writes the new state back and calls
		// actualizeParent.
		showLegend.setSelected(((JGraphicVariableBlock)block).isShowLegend());
		showLegend.addItemListener(new java.awt.event.ItemListener(){    
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				((JGraphicVariableBlock)block).setShowLegend(showLegend.isSelected());
				actualizeParent();
			}
		});

		//Color de cada variable
		colorLabel = new JLabel(Language.get("IDS_00411")+" :");
		colorEdit = new JLabel();
		colorEdit.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		colorEdit.setOpaque(true);
		colorEdit.setPreferredSize(new Dimension(20,20));
		// Works on mouseReleased. A colour is applied only if the selected variable has a SubSet;
		// otherwise the choice is dropped and the swatch keeps its old colour.
		colorEdit.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				Color color = JColorChooser.showDialog((Component)null, Language.get("IDS_00727"),Color.BLACK);
				if (color==null) return;
				// getSubset is asked for the selected value; with no selection this passes null,
				// and any null result skips the update.
				if (((JGraphicVariableBlock)block).getSubset((Variable)variablesList.getSelectedValue())!=null){
					colorEdit.setBackground(color);
					((JGraphicVariableBlock)block).getSubset((Variable)variablesList.getSelectedValue()).lineInfo.setColor(color);
					// Reloads the combos from the subset so they reflect the new colour, with item
					// events muted by showGraphProperties.
					showGraphProperties(((JGraphicVariableBlock)block).getSubset((Variable)variablesList.getSelectedValue()));
					actualizeParent();
				}
			}
		});

		//Representacion de la variable en la grafica
		representationLabel = new JLabel(Language.get("IDS_00544")+" :");

		//Relleno de las lineas
		styleLineLabel = new JLabel(Language.get("IDS_10087")+" :");
		//Relleno de los puntos
		stylePointLabel = new JLabel(Language.get("IDS_10088")+" :");
		//Ancho de la linea
		widthLineLabel = new JLabel(Language.get("IDS_10089")+" :");
		//Calculamos el alto del combo para definir el alto de los renderer
		int alto = (int)new JComboBox().getPreferredSize().getHeight();

		//Representacion de la variable en la grafica
		representationList = new JComboBox(intArray);
		// Each renderer's height is set from a plain JComboBox's preferred height, measured just
		// above, so the custom cells match a normal combo row.
		representationList.setRenderer(new ComboBoxRenderer());
		((ComboBoxRenderer)representationList.getRenderer()).setPreferredSize(new Dimension(representationList.getBounds().width,alto));
		// The panel's own itemStateChanged handles all four style combos and tells them apart by
		// event source.
		representationList.addItemListener(this);

		//Relleno de las lineas
		styleLineList = new JComboBox(intArrayStyleLine);
		// The line-style renderer gets the same standard row height, measured above.
		styleLineList.setRenderer(new ComboBoxRendererLineStyle());
		((ComboBoxRendererLineStyle)styleLineList.getRenderer()).setPreferredSize(new Dimension(styleLineList.getBounds().width,alto));
		// Line-style changes go to the panel's own itemStateChanged.
		styleLineList.addItemListener(this);

		//Relleno de los puntos
		stylePointList = new JComboBox(intArrayStylePoint);
		// The point-style renderer gets the same standard row height.
		stylePointList.setRenderer(new ComboBoxRendererPointStyle());
		((ComboBoxRendererPointStyle)stylePointList.getRenderer()).setPreferredSize(new Dimension(stylePointList.getBounds().width,alto));
		// Point-style changes go to the panel's own itemStateChanged.
		stylePointList.addItemListener(this);

		//Ancho de la linea
		widthLineList = new JComboBox(floatArrayLineWidth);
		// The line-width renderer gets the same standard row height.
		widthLineList.setRenderer(new ComboBoxRendererLineWidth());
		((ComboBoxRendererLineWidth)widthLineList.getRenderer()).setPreferredSize(new Dimension(widthLineList.getBounds().width,alto));
		// Width changes go to the panel's own itemStateChanged.
		widthLineList.addItemListener(this);
		
		// The forced max/min controls exist only for a JGraphicBlock; checkMinMax and
		// checkSpinnersMinMax return early otherwise.
		if (block instanceof JGraphicBlock){
			//Forzado del maximo
			maxValueCheckBox = new JCheckBox(Language.get("IDS_15136")+" :");
			// Starts from the axis's force-max flag, before any listener is attached.
			maxValueCheckBox.setSelected(((JGraphicBlock)block).getAxis().isForceMaxValue());
			// A JCheckBox ChangeListener fires on every button-model change (press, arm,
			// rollover), not only on selection, so checkMinMax runs several times per click and
			// must give the same result each time.
			maxValueCheckBox.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					checkMinMax();
				}
			});

			//Valor del forzado del maximo
			maxValueEdit = new JSpinner(new SpinnerNumberModel(0,MIN_FORCE_VALUE,MAX_FORCE_VALUE,INCR_FORCE_VALUE));
			// Loads the stored axis maximum before the listener below is attached, so this does
			// not trigger a write-back.
			maxValueEdit.setValue(((JGraphicBlock)block).getAxis().getMaxValue());
			// Starts disabled unless the maximum is already forced.
			maxValueEdit.setEnabled(maxValueCheckBox.isSelected());
			// Shows up to four decimal places, for example 12.5 or 0.1234.
			maxValueEdit.setEditor(new JSpinner.NumberEditor(maxValueEdit,"#.####"));
			maxValueEdit.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					// Passing the spinner itself lets checkSpinnersMinMax know which side the user
					// changed.
					checkSpinnersMinMax(maxValueEdit);
				}
			});

			//Forzado del minimo
			minValueCheckBox = new JCheckBox(Language.get("IDS_15135")+" :");
			// Starts from the axis's force-min flag, before any listener is attached.
			minValueCheckBox.setSelected(((JGraphicBlock)block).getAxis().isForceMinValue());
			// Like the max checkbox, this fires on every button-model change and relies on
			// checkMinMax giving the same result each time.
			minValueCheckBox.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					checkMinMax();
				}
			});

			//Valor del forzado del minimo
			minValueEdit = new JSpinner(new SpinnerNumberModel(0,MIN_FORCE_VALUE,MAX_FORCE_VALUE,INCR_FORCE_VALUE));
			// Loads the stored axis minimum before its listener exists.
			minValueEdit.setValue(((JGraphicBlock)block).getAxis().getMinValue());
			// Starts disabled unless the minimum is already forced.
			minValueEdit.setEnabled(minValueCheckBox.isSelected());
			// Uses the same four-decimal format as the max spinner.
			minValueEdit.setEditor(new JSpinner.NumberEditor(minValueEdit,"#.####"));
			minValueEdit.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					// The min spinner reports itself so checkSpinnersMinMax takes the min branch.
					checkSpinnersMinMax(minValueEdit);
				}
			});
		}
		
		// panel con la lista y los botones para aadir o eliminar elementos
		initVariablesComponents();
		// Only graph mode listens for selection, because valueChanged casts the block to
		// JGraphicVariableBlock.
		variablesList.addListSelectionListener(this);
	}

	
	/**
	 * Copies both force flags into the axis and enables each spinner to match its checkbox. If
	 * both are forced and min > max, the min is pulled down to max. Example: max 10, min 15, both
	 * ticked: the min spinner and the axis min become 10, and the max spinner's lower bound
	 * becomes 10. Setting the min spinner also fires its listener, which then sees 10 ≤ 10 and
	 * stores 10 again.
	 */
	private void checkMinMax(){
		// Graph-variable blocks that are not a JGraphicBlock have no spinners, so nothing is read.
		if (!(block instanceof JGraphicBlock)) return;

		//Obtenemos los valores de los Spinners y los CheckBox
		double valueMax = ((Double)maxValueEdit.getValue()).doubleValue();
		double valueMin = ((Double)minValueEdit.getValue()).doubleValue();
		((JGraphicBlock)block).getAxis().setForceMaxValue(maxValueCheckBox.isSelected());
		((JGraphicBlock)block).getAxis().setForceMinValue(minValueCheckBox.isSelected());

		//Ponemos activos de los Spinner de maximo y minimo
		maxValueEdit.setEnabled(maxValueCheckBox.isSelected());
		minValueEdit.setEnabled(minValueCheckBox.isSelected());

		//Comprobamos si el minimo es superior al maximo de ambos esta activos
		if (maxValueCheckBox.isSelected() && minValueCheckBox.isSelected() && valueMin>valueMax){
			//Si es as entonces reestablecemos a valor del minimo el mismo del maximo
			minValueEdit.setValue(new Double(valueMax));
			((JGraphicBlock)block).getAxis().setMinValue(valueMax);

			//Ponemos el minimo del Spinner de maximos al del actual
			((SpinnerNumberModel)maxValueEdit.getModel()).setMinimum(valueMax);
		}
		//Ponemos a los maximos y minimo de los Spinners los valores absolutos
		else{
			// When min is not forced, the max spinner gets back its full 0 to 9999 range; when
			// only max is unforced, the min spinner gets back its full range. When both are forced
			// and ordered, the narrowed ranges are kept.
			if (!minValueCheckBox.isSelected()){
				((SpinnerNumberModel)maxValueEdit.getModel()).setMaximum(MAX_FORCE_VALUE);
				((SpinnerNumberModel)maxValueEdit.getModel()).setMinimum(MIN_FORCE_VALUE);
			}
			else if (!maxValueCheckBox.isSelected()){
				((SpinnerNumberModel)minValueEdit.getModel()).setMaximum(MAX_FORCE_VALUE);
				((SpinnerNumberModel)minValueEdit.getModel()).setMinimum(MIN_FORCE_VALUE);
			}
		}
		// Reached on every path, so the parent hears about each flag change.
		actualizeParent();
	}


	/**
	 * Handles a spinner edit: a value is stored only while its checkbox is ticked, and it may not
	 * cross the other forced bound. Example: min forced at 8 and the user sets max to 5: max is
	 * reset to 8 and the method returns; that reset fires this listener again, and 8 is not below
	 * 8, so 8 is stored in the axis and becomes the min spinner's upper limit.
	 */
	private void checkSpinnersMinMax(JSpinner userSpinner){
		// Without a JGraphicBlock the spinners were never created, so the method returns before
		// reading them.
		if (!(block instanceof JGraphicBlock)) return;

		//Obtenemos los valores de los Spinners y los CheckBox
		double valueMin = ((Double)minValueEdit.getValue()).doubleValue();
		double valueMax = ((Double)maxValueEdit.getValue()).doubleValue();

		//Si el usuario modifica el spinner de maximo
		if (userSpinner == maxValueEdit){
			// An unforced maximum is neither stored nor used to narrow the min spinner.
			if (!maxValueCheckBox.isSelected()) return;

			//Comprobamos si el maximo es inferior al minimo y el minimo esta activo
			if (minValueCheckBox.isSelected() && valueMax<valueMin){
				//Si es as entonces restablecemos al valor mnimo del maximo
				maxValueEdit.setValue(valueMin);
				// Nothing is written and actualizeParent is not called for the rejected value; the
				// second listener run does both.
				return;
			}
			//Si no recalculamos todos los valores
			else{
				//actualizamos el maximo del bloque con el del spinner
				((JGraphicBlock)block).getAxis().setMaxValue(valueMax);

				//reajustamos el maximo del Spinner de minimos
				((SpinnerNumberModel)minValueEdit.getModel()).setMaximum(valueMax);
			}
		}
		//Si el usuario modifica el spinner de minimo
		else if (userSpinner == minValueEdit){
			// An unforced minimum is neither stored nor used to narrow the max spinner.
			if (!minValueCheckBox.isSelected()) return;

			//Comprobamos si el minimo es superior al maximo y el maximo esta activo
			if (maxValueCheckBox.isSelected() && valueMin>valueMax){
				//Si es as entonces restablecemos al valor mximo del minimo
				minValueEdit.setValue(valueMax);
				// Nothing is written for the rejected value; the listener run caused by setValue
				// stores the corrected one.
				return;
			}
			else{
				//actualizamos el minimo del bloque con el del spinner
				((JGraphicBlock)block).getAxis().setMinValue(valueMin);

				//reajustamos el minimo del Spinner de maximos
				((SpinnerNumberModel)maxValueEdit.getModel()).setMinimum(valueMin);

				actualizeParent();
			}
		}
		// Also reached for a stored maximum, so both spinners notify the parent.
		actualizeParent();
	}


	/**
	 * Table mode builds only the style panel for the block's table plus the shared controls; no
	 * style combos or selection listener are registered.
	 */
	private void initTableComponents(){
    	// The TableStylePanel gets this panel and the block's table, so its edits apply straight
    	// to that table.
    	tablePanel = new TableStylePanel(this,((JTableVariableBlock)block).getTable(), true, true);
    	
    	initVariablesComponents();
	}


	/**
	 * Creates the controls that both modes share: text settings, period and value count, the
	 * address section, the variable list and its buttons. The starting values come from whichever
	 * block type is present, since the two types share no common type here.
	 */
	private void initVariablesComponents(){
		// The text settings panel is created for both modes and is laid out at the top by
		// drawPanel.
		textualPanel = new PropertiesTextualPanel(this, false);
		
		// The conditional casts pick the block's getter for the mode in use; both modes yield an
		// int.
		int values = (block instanceof JGraphicVariableBlock ? ((JGraphicVariableBlock)block).getValues() : ((JTableVariableBlock)block).getValues());
    	// The period is read the same way; a negative value is what makes valuesCombo editable.
    	int period = (block instanceof JGraphicVariableBlock ? ((JGraphicVariableBlock)block).getPeriod() : ((JTableVariableBlock)block).getPeriod());

    	
		//Periodo de tiempo
		periodLabel = new JLabel(Language.get("IDS_00232")+" :");
		
		// -1 is the only negative choice, and a negative period is the only case that enables
		// valuesCombo; the display of the other values is left to ComboBoxPeriodRenderer.
		Integer[] periodValues = new Integer[]{-1, 60, 300, 600, 900, 1200, 1800, 3600, 86400, 2678400};
	    periodCombo = new JComboBox(periodValues);
	    // The selection is set before the listener is attached, so loading the block's value does
	    // not write it back.
	    periodCombo.setSelectedItem(period);
	    periodCombo.setRenderer(new ComboBoxPeriodRenderer());
	    periodCombo.addItemListener(new java.awt.event.ItemListener() {
	        public void itemStateChanged(java.awt.event.ItemEvent e) {
	        	// A selection change fires a DESELECTED event for the old item and a SELECTED
	        	// event for the new one; only the latter is handled, so the block is set once.
	        	if (e.getStateChange()==ItemEvent.DESELECTED) return;
	        	// The selected item is always one of the Integer periods, so the cast to Integer
	        	// holds.
	        	int value = (Integer)((JComboBox)e.getSource()).getSelectedItem();
	        	// The graph branch tests JGraphicBlock, and every other block goes to the table
	        	// branch.
	        	if (block instanceof JGraphicBlock)
	        		((JGraphicBlock)block).setPeriod(value);
	        	else
	        		((JTableVariableBlock)block).setPeriod(value);

	        	// Example: picking -1 enables the value count; picking 60 disables it, though the
	        	// block's stored value count stays as it was.
	        	valuesCombo.setEnabled(value<0);
	        }
	    });


	    // The value count runs from 1 to 12; its selection is likewise loaded before the listener
	    // exists.
	    Integer[] valuesValues = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}; 
	    valuesCombo = new JComboBox(valuesValues);
	    // The block's value count is selected before the listener is attached, so loading does not
	    // write it back.
	    valuesCombo.setSelectedItem(values);
	    // Uses the period read from the block, not the combo's selection, to decide whether the
	    // count is editable.
	    valuesCombo.setEnabled(period<0);
	    valuesCombo.addItemListener(new java.awt.event.ItemListener() {
	        public void itemStateChanged(java.awt.event.ItemEvent e) {
	        	// Only the SELECTED half of a change is applied, so setValues runs once per pick.
	        	if (e.getStateChange()==ItemEvent.DESELECTED) return;
	        	// Same mode split as the period listener: JGraphicBlock or else the table block.
	        	if (block instanceof JGraphicBlock)
	        		((JGraphicVariableBlock)block).setValues(((Integer)valuesCombo.getSelectedItem()).intValue());
	        	else
	        		((JTableVariableBlock)block).setValues(((Integer)valuesCombo.getSelectedItem()).intValue());
	        }
	    });
	    
	    
	    // The linked flag and address are read from the block to set the checkbox and text field
	    // before any listener can fire.
	    boolean selectUrl=false;
	    Address url = null;
    	// The linked flag and address come from the graph block when that is the mode in use.
    	if (block instanceof JGraphicVariableBlock){
    		selectUrl = ((JGraphicVariableBlock)block).isLinkedVariables();
    		url = ((JGraphicVariableBlock)block).getUrl();
    	} else {
    		// Otherwise they come from the table block.
    		selectUrl = ((JTableVariableBlock)block).isLinkedVariables();
    		url = ((JTableVariableBlock)block).getUrl();
    	}
	    // Tracks whether the variables are linked to an address; this box drives changeAddress.
	    urlSelectionCheckBox = new JCheckBox(Language.get("IDS_15249"));
	    // The stored linked flag is selected before the listener is attached, so loading causes no
	    // changeAddress call.
	    urlSelectionCheckBox.setSelected(selectUrl);
	    urlSelectionCheckBox.addItemListener(new java.awt.event.ItemListener() {
	        public void itemStateChanged(java.awt.event.ItemEvent e) {
	        	// Outside embedded mode, toggling applies at once through changeAddress. In
	        	// embedded mode the ADD handler sets this box and calls changeAddress itself.
	        	if (!embbeded)
	        		changeAddress();
	        }
	    });

	    urlLabel = new JLabel(Language.get("IDS_34280")+" :");
	    // A missing address shows as an empty field.
	    urlEdit = new JTextField(url!=null ? url.toString() : "");
	    // The field is editable only while the variables are linked.
	    urlEdit.setEnabled(selectUrl);
	    urlButton = new JButton(Language.get("IDS_15002"));
		// The APPLY command routes the click to changeAddress in actionPerformed.
		urlButton.setActionCommand("APPLY");
		urlButton.addActionListener(this);
		// Starts disabled; it is enabled only by typing.
		urlButton.setEnabled(false);
		
	    // Key releases enable APPLY once the field holds text.
	    urlEdit.addKeyListener(new KeyAdapter(){
	    	public void keyReleased(KeyEvent key){
	    		// Empty text returns early, but APPLY is not disabled again here, so it keeps its
	    		// earlier state.
	    		if (urlEdit.getText()==null || "".equals(urlEdit.getText())) {
	    			return;
	    		}
	    		// Any release with non-empty text enables APPLY, even if the text now equals the
	    		// stored address; changeAddress then finds no change and returns.
	    		urlButton.setEnabled(true);
	    	}
	    });
	    
		//Variables
		String str = Language.get("IDS_03329")+" ("+Language.get("IDS_00338")+" "+MAX_VARIABLES_IN_LIST+") :";
		variablesLabel = new JLabel(str);
		
		// The variable list, shown inside a scroll pane by drawPanel.
		variablesList = new JList();
		// Single selection, so getSelectedValue names the one variable to style or remove.
		variablesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Cells are drawn by VariableListCellRenderer below.
		variablesList.setCellRenderer(new VariableListCellRenderer());
		// The model is set to a DefaultListModel before filling, because every later cast depends
		// on it.
		variablesList.setModel(new DefaultListModel());
		// The list is filled before the add button checks its size.
		actualizeVariablesList();
		
		//Boton para aadir variables
		addButton = new JButton(Language.get("IDS_00378"));
		addButton.setActionCommand("ADD");
		// Example: a block that already has 8 variables opens with ADD disabled.
		addButton.setEnabled(((DefaultListModel)variablesList.getModel()).getSize()<MAX_VARIABLES_IN_LIST);
		addButton.addActionListener(this);
		//Boton para quitar variables
		removeButton = new JButton(Language.get("IDS_00380"));
		removeButton.setActionCommand("DEL");
		removeButton.addActionListener(this);

	}



	/**
	 * Builds the whole layout and puts it into this panel; it returns without doing anything when
	 * there is no block. Most sizes are pixel dimensions turned into millimetres and negated:
	 * heights use 25.4 × px / dpi; many widths use 27.94, which is 1.1 × 25.4, so they come out a
	 * tenth larger. Example: a 20 px swatch at 96 dpi gives -(int)5.29 = -5.
	 */
	public void drawPanel(){
		if (block==null) return;
		
		JPanel panelAxis = null;
		JPanel panelBackgroundColor = null;
		JPanel panelShowLegend = null;
		JPanel panelColor = null;
		JPanel panelMaxValue = null;
		JPanel panelMinValue = null;

		
		//Necesitamos conocer la etiqueta de mayor tamao
		int maxLabel = 0;
    	// Graph mode adds the axis, background, forced-range and line-style rows.
    	if (block instanceof JGraphicVariableBlock){
    		// The widest of the period, axis and background labels sets one shared label column,
    		// so their rows line up.
    		maxLabel = Math.max(periodLabel.getPreferredSize().width, Math.max(axisColorLabel.getPreferredSize().width, backgroundLabel.getPreferredSize().width));
    		// The two forced-value rows get their own column, sized from the wider checkbox.
    		int maxCheckBox = Math.max(maxValueCheckBox.getPreferredSize().width, minValueCheckBox.getPreferredSize().width);

    		
    		//Panel para el eje
   		 	panelAxis = new JPanel();
    		XCLayout axisXCLayout = new XCLayout(true);
    		// Example: a 90 px widest label at 96 dpi gives 27.94 × 90 / 96 = 26.19, so -26.
    		axisXCLayout.addSize(-(int)(27.94*maxLabel/Toolkit.getDefaultToolkit().getScreenResolution()));
    		axisXCLayout.addSize(-1);
    		axisXCLayout.addSize(-(int)(25.4*axisColorEdit.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
    		// A trailing size of 100 follows the swatch, the last of this row's four sizes.
    		axisXCLayout.addSize(100);
    		panelAxis.setLayout(axisXCLayout);
    		panelAxis.add(axisColorLabel);
    		// The empty JPanels fill the spacing slots between the real components.
    		panelAxis.add(new JPanel());
    		panelAxis.add(axisColorEdit);
    		panelAxis.add(new JPanel());
			
    		
    		//Panel para el color de fondo
    		panelBackgroundColor = new JPanel();
    		XCLayout bkgnXCLayout = new XCLayout(true);
    		bkgnXCLayout.addSize(-(int)(27.94*maxLabel/Toolkit.getDefaultToolkit().getScreenResolution()));
    		bkgnXCLayout.addSize(-1);
    		bkgnXCLayout.addSize(-(int)(25.4*backgroundEdit.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
    		bkgnXCLayout.addSize(100);
    		panelBackgroundColor.setLayout(bkgnXCLayout);
    		panelBackgroundColor.add(backgroundLabel);
    		panelBackgroundColor.add(new JPanel());
    		panelBackgroundColor.add(backgroundEdit);
    		panelBackgroundColor.add(new JPanel());
    		

    		//Panel para el valor maximo; checkBox + numberEditor
    		panelMaxValue = new JPanel();
    		XCLayout maxXCLayout = new XCLayout(true);
    		// The checkbox column width comes from maxCheckBox, so the max and min rows line up.
    		maxXCLayout.addSize(-(int)(27.94*maxCheckBox/Toolkit.getDefaultToolkit().getScreenResolution()));
    		maxXCLayout.addSize(-1);
    		maxXCLayout.addSize(-(int)(25.4*maxValueEdit.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
    		panelMaxValue.setLayout(maxXCLayout);
    		panelMaxValue.add(maxValueCheckBox);
    		panelMaxValue.add(new JPanel());
    		panelMaxValue.add(maxValueEdit);
    		

    		//Panel para el valor minimo; checkBox + numberEditor
    		panelMinValue = new JPanel();
    		XCLayout minXCLayout = new XCLayout(true);
    		minXCLayout.addSize(-(int)(27.94*maxCheckBox/Toolkit.getDefaultToolkit().getScreenResolution()));
    		minXCLayout.addSize(-1);
    		minXCLayout.addSize(-(int)(25.4*minValueEdit.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
    		panelMinValue.setLayout(minXCLayout);
    		panelMinValue.add(minValueCheckBox);
    		panelMinValue.add(new JPanel());
    		panelMinValue.add(minValueEdit);
    		

    		//Panel para el color de cada linea
    		JPanel panelColorSelector = new JPanel();
    		XCLayout colorSelectorXCLayout = new XCLayout(true);
    		// The colour row is sized from its own label, not from maxLabel, because it sits in
    		// the separate line-style column.
    		colorSelectorXCLayout.addSize(-(int)(27.94*colorLabel.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
    		colorSelectorXCLayout.addSize(-1);
    		colorSelectorXCLayout.addSize(-(int)(25.4*colorEdit.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
    		colorSelectorXCLayout.addSize(100);
    		panelColorSelector.setLayout(colorSelectorXCLayout);
    		panelColorSelector.add(colorLabel);
    		panelColorSelector.add(new JPanel());
    		panelColorSelector.add(colorEdit);
    		panelColorSelector.add(new JPanel());
    		
    		//Panel para la representacion de la grafica
    		lineProperties = new JPanel();
    		// This layout is vertical (false), and its sizes are heights converted with 25.4.
    		XCLayout lineXCLayout = new XCLayout(false);
    		lineXCLayout.addSize(-(int)(25.4*colorEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		lineXCLayout.addSize(-1);
    		lineXCLayout.addSize(-(int)(25.4*representationLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		lineXCLayout.addSize(-1);
    		lineXCLayout.addSize(-(int)(25.4*representationList.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		lineXCLayout.addSize(-1);
    		lineXCLayout.addSize(-(int)(25.4*styleLineLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		lineXCLayout.addSize(-1);
    		lineXCLayout.addSize(-(int)(25.4*styleLineList.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		lineXCLayout.addSize(-1);
    		lineXCLayout.addSize(-(int)(25.4*stylePointLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		lineXCLayout.addSize(-1);
    		lineXCLayout.addSize(-(int)(25.4*stylePointList.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		lineXCLayout.addSize(-1);
    		lineXCLayout.addSize(-(int)(25.4*widthLineLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		lineXCLayout.addSize(-1);
    		lineXCLayout.addSize(-(int)(25.4*widthLineList.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		// A trailing size of 100 ends the line-style column, after the width combo.
    		lineXCLayout.addSize(100);
    		lineProperties.setLayout(lineXCLayout);
    		
    		lineProperties.add(panelColorSelector);
    		lineProperties.add(new JPanel());
    		lineProperties.add(representationLabel);
    		lineProperties.add(new JPanel());
    		lineProperties.add(representationList);
    		lineProperties.add(new JPanel());
    		lineProperties.add(styleLineLabel);
    		lineProperties.add(new JPanel());
    		lineProperties.add(styleLineList);
    		lineProperties.add(new JPanel());
    		lineProperties.add(stylePointLabel);
    		lineProperties.add(new JPanel());
    		lineProperties.add(stylePointList);
    		lineProperties.add(new JPanel());
    		lineProperties.add(widthLineLabel);
    		lineProperties.add(new JPanel());
    		lineProperties.add(widthLineList);
    		lineProperties.add(new JPanel());
    		
    		// Starts hidden; valueChanged shows it once a variable with a SubSet is selected.
    		lineProperties.setVisible(false);
    	} else {
    		// Table mode has only the period label in the label column.
    		maxLabel = periodLabel.getPreferredSize().width;
    	}
    	
    	//Panel para el periodo de tiempo
    	JPanel panelPeriodoTiempo = new JPanel();
		XCLayout timeXCLayout = new XCLayout(true);
		// Uses the shared maxLabel so the period row lines up with the colour rows in graph mode.
		timeXCLayout.addSize(-(int)(27.94*maxLabel/Toolkit.getDefaultToolkit().getScreenResolution()));
		timeXCLayout.addSize(-1);
		timeXCLayout.addSize(-(int)(25.4*periodCombo.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		panelPeriodoTiempo.setLayout(timeXCLayout);
		panelPeriodoTiempo.add(periodLabel);
		panelPeriodoTiempo.add(new JPanel());
		panelPeriodoTiempo.add(periodCombo);
		
		//Panel para el numero de valores
    	JPanel panelValores = new JPanel();
		panelValores.setLayout(new XCLayout(true));
		((XCLayout)panelValores.getLayout()).addSize(-(int)(27.94*maxLabel/Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout)panelValores.getLayout()).addSize(-1);
		((XCLayout)panelValores.getLayout()).addSize(-(int)(25.4*periodCombo.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		panelValores.add(new JLabel(Language.get("IDS_10110")+" :"));
		panelValores.add(new JPanel());
		panelValores.add(valuesCombo);
		
		//Panel para aadir las variables
    	int scrollPanelHeight = 100;
		JPanel scrollPanel = new JPanel(new BorderLayout());
		JScrollPane variablesLayout = new JScrollPane();
		// The list is placed inside a scroll pane, which sits in the centre of scrollPanel.
		variablesLayout.setViewportView(variablesList);
		scrollPanel.add(variablesLayout,BorderLayout.CENTER);
		
		//Panel para los botones de aadir y quitar variables
		JPanel panelButtons = new JPanel();
		XCLayout buttonsXCLayout = new XCLayout(true);
		// A size of 100 comes before the two buttons, which follow it in the row.
		buttonsXCLayout.addSize(100);
		buttonsXCLayout.addSize(-(int)(27.94*addButton.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		buttonsXCLayout.addSize(-1);
		buttonsXCLayout.addSize(-(int)(27.94*removeButton.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		panelButtons.setLayout(buttonsXCLayout);
		panelButtons.add(new JPanel());
		panelButtons.add(addButton);
		panelButtons.add(new JPanel());
		panelButtons.add(removeButton);

		JPanel panelTxtUrl = new JPanel();
		panelTxtUrl.setLayout(new XCLayout(true));
		((XCLayout)panelTxtUrl.getLayout()).addSize(-1);
		((XCLayout)panelTxtUrl.getLayout()).addSize(-(int)(27.94*urlLabel.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout)panelTxtUrl.getLayout()).addSize(-1);
		((XCLayout)panelTxtUrl.getLayout()).addSize(100);
		((XCLayout)panelTxtUrl.getLayout()).addSize(-1);
		panelTxtUrl.add(new JPanel());
		panelTxtUrl.add(urlLabel);
		panelTxtUrl.add(new JPanel());
		panelTxtUrl.add(urlEdit);
		panelTxtUrl.add(new JPanel());

	    //panel with button
		JPanel urlPanelContainer = new JPanel();
		// The APPLY button sits between two sizes of 50, one on each side.
		urlPanelContainer.setLayout(new XCLayout(true));
		((XCLayout)urlPanelContainer.getLayout()).addSize(50);
		((XCLayout)urlPanelContainer.getLayout()).addSize(-(int)(27.94*urlButton.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout)urlPanelContainer.getLayout()).addSize(50);
		urlPanelContainer.add(new JPanel());
		urlPanelContainer.add(urlButton);
		urlPanelContainer.add(new JPanel());
		
		JPanel panelUrl = null;
		// The address section is built only outside embedded mode. Otherwise panelUrl stays null,
		// and both later branches skip it under the same condition.
		if (!embbeded){
			panelUrl = new JPanel();
			String txtTitle = Language.get("IDS_15249");
			panelUrl.setBorder(BorderFactory.createTitledBorder(txtTitle));
			// A vertical layout stacks the checkbox, the address row and the APPLY button.
			panelUrl.setLayout(new XCLayout(false));
			((XCLayout)panelUrl.getLayout()).addSize(-(int)(25.4*urlSelectionCheckBox.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			((XCLayout)panelUrl.getLayout()).addSize(-1);
			((XCLayout)panelUrl.getLayout()).addSize(-(int)(25.4*urlEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			((XCLayout)panelUrl.getLayout()).addSize(-1);
			((XCLayout)panelUrl.getLayout()).addSize(-(int)(25.4*urlButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			panelUrl.add(urlSelectionCheckBox);
			panelUrl.add(new JPanel());
			panelUrl.add(panelTxtUrl);
			panelUrl.add(new JPanel());
			panelUrl.add(urlPanelContainer);
		}

		
		//Panel con la lista de variables y los botones de aadir y quitar
		JPanel panelVariables = new JPanel();
		XCLayout variablesXCLayout = new XCLayout(false);
		variablesXCLayout.addSize(-(int)(25.4*variablesLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		variablesXCLayout.addSize(-1);
		variablesXCLayout.addSize(-(int)(25.4*scrollPanelHeight/Toolkit.getDefaultToolkit().getScreenResolution()));
		variablesXCLayout.addSize(-1);
		variablesXCLayout.addSize(-(int)(25.4*addButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		panelVariables.setLayout(variablesXCLayout);
		panelVariables.add(variablesLabel);
		panelVariables.add(new JPanel());
		panelVariables.add(scrollPanel);
		panelVariables.add(new JPanel());
		panelVariables.add(panelButtons);

		JPanel panelProperties = new JPanel();
		// The vertical layout of the main column; each branch below adds its sizes and components.
		XCLayout xcLayout = new XCLayout(false);
    	
    	// The column for graph mode is text panel, address (if shown), visual options, forced
    	// values, variable list and line style.
    	if (block instanceof JGraphicVariableBlock){
    		JPanel panelGraphicValues = new JPanel();
    		panelGraphicValues.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    		XCLayout gvXCLayout = new XCLayout(false);
    		gvXCLayout.addSize(-(int)(25.4*axisColorEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		gvXCLayout.addSize(-1);
    		gvXCLayout.addSize(-(int)(25.4*backgroundEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		gvXCLayout.addSize(-1);
    		gvXCLayout.addSize(-(int)(25.4*periodCombo.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		gvXCLayout.addSize(-1);
    		gvXCLayout.addSize(-(int)(25.4*valuesCombo.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		gvXCLayout.addSize(-1);
    		gvXCLayout.addSize(-(int)(25.4*showLegend.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		panelGraphicValues.setLayout(gvXCLayout);
    		
    		panelGraphicValues.add(panelAxis);
    		panelGraphicValues.add(new JPanel());
    		panelGraphicValues.add(panelBackgroundColor);
    		panelGraphicValues.add(new JPanel());
    		panelGraphicValues.add(panelPeriodoTiempo);
    		panelGraphicValues.add(new JPanel());
    		panelGraphicValues.add(panelValores);
    		panelGraphicValues.add(new JPanel());
    		panelGraphicValues.add(showLegend);
    		
    		XCLayout layoutVisualOptions = new XCLayout(false);
    		// The visual options box gets the negated height that Utils_2.getComponentHeight
    		// computes for its inner panel.
    		layoutVisualOptions.addSize(-Utils_2.getComponentHeight(panelGraphicValues));
    		JPanel visualOptions = new JPanel(layoutVisualOptions);
    		visualOptions.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00339")));
    		visualOptions.add(panelGraphicValues);  		
    		
    		JPanel panelMaxMinValues = new JPanel();
    		panelMaxMinValues.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    		panelMaxMinValues.setLayout(new XCLayout(false));
    		((XCLayout)panelMaxMinValues.getLayout()).addSize(-1);
    		((XCLayout)panelMaxMinValues.getLayout()).addSize(-(int)(25.4*maxValueEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		((XCLayout)panelMaxMinValues.getLayout()).addSize(-1);
    		((XCLayout)panelMaxMinValues.getLayout()).addSize(-(int)(25.4*minValueEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		((XCLayout)panelMaxMinValues.getLayout()).addSize(-1);
    		
    		panelMaxMinValues.add(new JPanel());
    		panelMaxMinValues.add(panelMaxValue);
    		panelMaxMinValues.add(new JPanel());
    		panelMaxMinValues.add(panelMinValue);
    		panelMaxMinValues.add(new JPanel());
    		
    		XCLayout layoutForcedValues = new XCLayout(false);
    		// The forced-values box is sized the same way from its inner panel.
    		layoutForcedValues.addSize(-Utils_2.getComponentHeight(panelMaxMinValues));
    		JPanel forcedValues = new JPanel(layoutForcedValues);
    		forcedValues.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_10061")));
    		forcedValues.add(panelMaxMinValues);
		
			xcLayout.addSize(-1);
			// Each block in the column gets the negated height that Utils_2.getPanelHeight
			// computes for it.
			xcLayout.addSize(-Utils_2.getPanelHeight(textualPanel));
			if (!embbeded){
				xcLayout.addSize(-1);
				xcLayout.addSize(-Utils_2.getPanelHeight(panelUrl));
			}
		    xcLayout.addSize(-1);
	    	xcLayout.addSize(-Utils_2.getPanelHeight(visualOptions));
	    	xcLayout.addSize(-1);
	    	xcLayout.addSize(-Utils_2.getPanelHeight(forcedValues));
	    	// A -3 spacing comes before the variable list, in place of the usual -1.
	    	xcLayout.addSize(-3);
	    	xcLayout.addSize(-Utils_2.getPanelHeight(panelVariables));
    		xcLayout.addSize(-3);
	    	// The line-style panel still gets its height here although it is hidden, so showing it
	    	// later needs no relayout of the column.
	    	xcLayout.addSize(-Utils_2.getPanelHeight(lineProperties));
	    	
	    	panelProperties.setLayout(xcLayout);
	    	panelProperties.add(new JPanel());
	    	
			panelProperties.add(textualPanel);
	    	if (!embbeded){
				panelProperties.add(new JPanel());
				panelProperties.add(panelUrl);
			}
			panelProperties.add(new JPanel());
			panelProperties.add(visualOptions);
			panelProperties.add(new JPanel());
			panelProperties.add(forcedValues);
			panelProperties.add(new JPanel());
			panelProperties.add(panelVariables);
			panelProperties.add(new JPanel());
			panelProperties.add(lineProperties);
    	} else {
    		
    		// Table mode puts the period and value-count rows into a padded box with spacing
    		// around them.
    		XCLayout xcLayoutTableSettings = new XCLayout(false);
    		xcLayoutTableSettings.addSize(-1);
    		xcLayoutTableSettings.addSize(-(int)(25.4*periodCombo.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		xcLayoutTableSettings.addSize(-1);
    		xcLayoutTableSettings.addSize(-(int)(25.4*valuesCombo.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    		xcLayoutTableSettings.addSize(-1);

    		JPanel tableSettings = new JPanel(xcLayoutTableSettings);
    		tableSettings.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    		tableSettings.add(new JPanel());
    		tableSettings.add(panelPeriodoTiempo);
    		tableSettings.add(new JPanel());
    		tableSettings.add(panelValores);
    		tableSettings.add(new JPanel());
    		
    		XCLayout layoutVisualOptions = new XCLayout(false);
    		// Its titled box is sized from the inner panel, as in graph mode.
    		layoutVisualOptions.addSize(-Utils_2.getComponentHeight(tableSettings));
    		JPanel visualOptions = new JPanel(layoutVisualOptions);
    		visualOptions.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00339")));
    		visualOptions.add(tableSettings);  		

    		

    		xcLayout.addSize(-1);
			xcLayout.addSize(-Utils_2.getPanelHeight(textualPanel));
	    	if (!embbeded){
				xcLayout.addSize(-1);
				xcLayout.addSize(-Utils_2.getPanelHeight(panelUrl));
			}	    	xcLayout.addSize(-1);
	    	// The column for table mode is text panel, address (if shown), table style, visual
	    	// options and variable list.
	    	xcLayout.addSize(-Utils_2.getPanelHeight(tablePanel));
	    	xcLayout.addSize(-1);
	    	xcLayout.addSize(-Utils_2.getPanelHeight(visualOptions));
	    	xcLayout.addSize(-1);
	    	xcLayout.addSize(-Utils_2.getPanelHeight(panelVariables));
    		// A final -3 spacing ends the column, after the variable list.
    		xcLayout.addSize(-3);
	    	
	    	panelProperties.setLayout(xcLayout);
	    	panelProperties.add(new JPanel());
			panelProperties.add(textualPanel);
	    	if (!embbeded){
				panelProperties.add(new JPanel());
				panelProperties.add(panelUrl);
			}
			panelProperties.add(new JPanel());
			panelProperties.add(tablePanel);
			panelProperties.add(new JPanel());
			panelProperties.add(visualOptions);
			panelProperties.add(new JPanel());
			panelProperties.add(panelVariables);
			panelProperties.add(new JPanel());
    	}
    	

		
		JPanel panel = new JPanel();
		XCLayout xcl = new XCLayout(true);
		// The outer horizontal row places the properties column between two -1 side sizes, with a
		// size of 100 for the column itself.
		xcl.addSize(-1);
		xcl.addSize(100);
		xcl.addSize(-1);
		panel.setLayout(xcl);
		panel.add(new JPanel());
		panel.add(panelProperties);
		panel.add(new JPanel());
		// The total height in millimetres is turned back into pixels for the preferred height, so
		// an enclosing scroll pane can show the full column.
		int height = (int)Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(panel));
		panel.setPreferredSize(new Dimension(panel.getWidth(), height ));
		// The built panel fills this component through a BorderLayout, and revalidate updates the
		// layout.
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		revalidate();
	}


	/**
	 * Rebuilds the list from the block: it clears the selection and the items, sorts the block's
	 * variables and adds a clone of each. The add loops call this after every insert, so their
	 * size check always sees the current count.
	 */
	private void actualizeVariablesList(){
		// The selection is cleared before the items are removed, so no stale selection remains on
		// the rebuilt list.
		variablesList.clearSelection();
		((DefaultListModel)variablesList.getModel()).removeAllElements();
		Variable []variables = (block instanceof JGraphicVariableBlock ? ((JGraphicVariableBlock)block).getVariables() : ((JTableVariableBlock)block).getVariables());
		// Sorts the array the block returns, in place, so the list order follows Variable's
		// natural ordering.
		Arrays.sort(variables);
		for (Variable variable : variables)
			((DefaultListModel)variablesList.getModel()).addElement(variable.clone());
	}
	
	
	/**
	 * Applies the address checkbox and text to the block. It returns true when nothing differs or
	 * when the change is applied, and false only when the user answers No to clearing the list.
	 * Applying a change always removes every variable from the block and the list. Example: three
	 * variables listed, the box unticked and Yes chosen: the block is set unlinked, its address is
	 * left as it was, and all three variables are removed.
	 */
	private boolean changeAddress() {
		boolean graphLinked = urlSelectionCheckBox.isSelected();
		boolean pastGraphLinked = false;
		String txtUrl = null;
    	if (block instanceof JGraphicVariableBlock){
    		pastGraphLinked = ((JGraphicVariableBlock)block).isLinkedVariables();
    		// A null stored address compares as "", matching the empty text field built for it.
    		txtUrl = ((JGraphicVariableBlock)block).getUrl()!=null ? ((JGraphicVariableBlock)block).getUrl().toString() : "";
    	} else {
    		pastGraphLinked = ((JTableVariableBlock)block).isLinkedVariables();
    		txtUrl = ((JTableVariableBlock)block).getUrl()!=null ? ((JTableVariableBlock)block).getUrl().toString() : "";
    	}
		// Nothing differs, so the block and the list are left alone.
		if (urlEdit.getText().equals(txtUrl) && graphLinked==pastGraphLinked) {
			return true;
		}
		
		//remove variables
		if (!(((DefaultListModel)variablesList.getModel()).isEmpty())){
			// Only a NO_OPTION answer reverts. Closing the dialog returns CLOSED_OPTION, so the
			// change goes ahead just as it does on "Yes".
			if (JOptionPane.showConfirmDialog(null, Language.get("IDS_15250"),(Utils_2.embedded ? Language.get("IDS_20173") : Language.get("IDS_15000")),
					JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION){
				//restore changes
				urlEdit.setText(txtUrl);
				// The text is restored before the checkbox, so its item listener sees no change.
				urlSelectionCheckBox.setSelected(pastGraphLinked);
				urlButton.setEnabled(false);
				return false;
			}
		}
		
		// The linked flag is stored in both directions, but the address is written only when
		// linking.
		if (block instanceof JGraphicVariableBlock){
			((JGraphicVariableBlock)block).setLinkedVariables(graphLinked);
			if (graphLinked){
				// A block without an Address gets a new one before the text is set on it.
				if (((JGraphicVariableBlock)block).getUrl()==null)
					((JGraphicVariableBlock)block).setUrl(new Address());
				((JGraphicVariableBlock)block).getUrl().setUrl(urlEdit.getText());
			}
			((JGraphicVariableBlock)block).removeAllVariable();
		} else {
			((JTableVariableBlock)block).setLinkedVariables(graphLinked);
			// The table block gets the same linked flag and address handling.
			if (graphLinked){
				if (((JTableVariableBlock)block).getUrl()==null)
					((JTableVariableBlock)block).setUrl(new Address());
				((JTableVariableBlock)block).getUrl().setUrl(urlEdit.getText());
			}
			((JTableVariableBlock)block).removeAllVariable();
		}
		((DefaultListModel)variablesList.getModel()).clear();
		// The text field follows the linked state, and APPLY goes back to disabled until the next
		// edit.
		urlEdit.setEnabled(graphLinked);
		urlButton.setEnabled(false);
		// The parent is notified after the block's address and variables have changed.
		actualizeParent();
		return true;
	}
	
	
	////// Implementacion de la interface ActionListener /////
	//Metodo de la interface ActionListener para los eventos de botones
	public void actionPerformed(ActionEvent e){
	    //Si se ha hecho click en el boton de aadir
		if ("ADD".equals(e.getActionCommand())){
			// Set only in embedded mode, when changeAddress returns false (the user kept the
			// list); the add is then abandoned.
			boolean discard = false;
			// In embedded mode there is no address section, so the dialog chooses linked or free
			// selection, and the change is applied through changeAddress first.
			if (embbeded){
				//Preguntamos el sistema de visualizacin
				AddVariableToFilterDialog filterDialog = new AddVariableToFilterDialog(null,true);
				filterDialog.setVisible(true);
				if ( ! filterDialog.isCanceled() ){
					//VAR_LINKED: seleccion ligada a diagrama
					urlSelectionCheckBox.setSelected(filterDialog.selectionType == Variable.VAR_LINKED);
					// A declined confirmation returns false here, so no selection dialog opens.
					discard = ! changeAddress();
				}
				// The filter dialog is disposed whether or not it was cancelled.
				filterDialog.dispose();
				filterDialog = null;
			}
			// Stops here when the user chose to keep the current variables.
			if (discard) return;
			
			
			//Segun el metodo elegido mostramos un dialogo u otro
			Variable[] variables = null;
			//Sistema ligado a diagrama
			if (urlSelectionCheckBox.isSelected()){
				// In linked mode the dialog starts from the block's stored address.
				Address url = null;
				if (block instanceof JGraphicVariableBlock)
				    url = ((JGraphicVariableBlock)block).getUrl();
				else
                    url = ((JTableVariableBlock)block).getUrl();
				
				//mostramos el dialog
				VariablesSelectionDialog.InfoVariables variablesInfo = new VariablesSelectionDialog(embbeded).selectVariables(this.getParent(),url);
				
				//si se ha seleccionado alguna variable introducimos las seleccionadas
				if (variablesInfo!=null && variablesInfo.getUrl()!=null && variablesInfo.getSelectedVariables().size()>0) {
					// Adds in key order until the list holds MAX_VARIABLES_IN_LIST. Example: 6
					// listed and 4 chosen gives at most 2 new ones; a chosen id that the block
					// already has with the same type and address is skipped and does not use a
					// slot.
					for(String str : variablesInfo.getSelectedVariables().keySet()){
						//si se ha llegado al numero mximo de variables rompemos el bucle
						if( ((DefaultListModel)variablesList.getModel()).size() >= MAX_VARIABLES_IN_LIST) break;
						
						//Si la variable seleccionada ya existe no la introducimos.
						if (block instanceof JGraphicVariableBlock && ((JGraphicVariableBlock)block).hasVariableId(str,Variable.VAR_LINKED,variablesInfo.getUrl())) continue;
						if (block instanceof JTableVariableBlock && ((JTableVariableBlock)block).hasVariableId(str,Variable.VAR_LINKED,variablesInfo.getUrl())) continue;
						
						//Aadimos las variables a la lista y al bloque
						Variable var = new Variable(variablesInfo.getUrl(), str, Variable.VAR_LINKED, str, null);
						// New variables go into the block; the list is then rebuilt from it.
						if (block instanceof JGraphicVariableBlock)
							((JGraphicVariableBlock)block).addVariable(var);
						else if (block instanceof JTableVariableBlock)
							((JTableVariableBlock)block).addVariable(var);
						// The rebuild after each insert keeps the size check at the top of the
						// loop in step with the block.
						actualizeVariablesList();
					}
	    			
					// The parent is notified once, after all inserts.
					actualizeParent();
				}
			} else {
				//Sistema FreeVariables
				FreeVariablesSelectionDialog dialog = new FreeVariablesSelectionDialog (null, true, null);
				dialog.setVisible(true);
				Vector variabless = dialog.getVariablesSelected();
				// A cancelled dialog, or one that returns no variables, changes nothing.
				if (!dialog.isCanceled() && variabless!=null && variabless.size()>0){

					// Loops over the chosen variables, stopping at the cap; a variable whose id
					// the block already holds as free is skipped.
					for (Variable v : (Vector<Variable>)variabless){
						//si se ha llegado al numero mximo de variables rompemos el bucle
						if( ((DefaultListModel)variablesList.getModel()).size() >= MAX_VARIABLES_IN_LIST) break;

						//Si la variable seleccionada ya existe no la introducimos (VAR_FREE: seleccion libre).
						if (block instanceof JGraphicVariableBlock && ((JGraphicVariableBlock)block).hasVariableId(v.getId(),Variable.VAR_FREE,null)) continue;
						if (block instanceof JTableVariableBlock && ((JTableVariableBlock)block).hasVariableId(v.getId(), Variable.VAR_FREE, null)) continue;
							
						// Only the id and name are copied into a new Variable; the other fields
						// keep the defaults of the no-argument constructor.
						Variable var = new Variable();
						var.setId(v.getId());
						var.setName(v.getName());
						
						if (block instanceof JGraphicVariableBlock){
							((JGraphicVariableBlock)block).addVariable(var);
						} else if (block instanceof JTableVariableBlock){
							((JTableVariableBlock)block).addVariable(var);
						}
						// The list is rebuilt after each insert, as in the linked branch.
						actualizeVariablesList();
					}
					
	    			actualizeParent();
	    		}

				// Unlike the linked dialog, this one is disposed here after use.
				dialog.dispose();
				dialog = null;
			}

			//si hemos llegado al numero maximo de variables deasactivaremos el botn de aadir
			addButton.setEnabled( ((DefaultListModel)variablesList.getModel()).getSize()<MAX_VARIABLES_IN_LIST );
		//Si se ha hecho click en el boton de quitar
		} else if ("DEL".equals(e.getActionCommand())){
			//Comprobamos que la lista tenga algn elemento
			if ( ((DefaultListModel)variablesList.getModel()).isEmpty() ) return;

			//Borramos la variable seleccionada de la lista
			if (block instanceof JGraphicVariableBlock)
				((JGraphicVariableBlock)block).removeVariable((Variable)variablesList.getSelectedValue());
			else if (block instanceof JTableVariableBlock)
				((JTableVariableBlock)block).removeVariable((Variable)variablesList.getSelectedValue());
			((DefaultListModel)variablesList.getModel()).removeElement(variablesList.getSelectedValue());
			// Removing a variable can bring the count back under the cap and re-enable ADD.
			addButton.setEnabled( ((DefaultListModel)variablesList.getModel()).getSize()<MAX_VARIABLES_IN_LIST );

			actualizeParent();
		} else if ("APPLY".equals(e.getActionCommand())){
			// APPLY runs the same change-and-confirm logic as the checkbox.
			changeAddress();
		}
	}
	

	///// Implementacion de la interfaz ListSelectionListener ///////
	// Me interesan los cambios en la seleccion de la lista de variables
	public void valueChanged(ListSelectionEvent e){
		//condicion para que no se llame a esto al soltar el clic
		if (e.getValueIsAdjusting()) {
			// Only the final selection event is handled, not the intermediate ones fired while the
			// mouse is held down.
			return;
		}

		//si no hay elementos en el combo
		if ( ((DefaultListModel)variablesList.getModel()).isEmpty() ){
			// An empty list hides the line-style panel.
			lineProperties.setVisible(false);
			return;
		}
		//Comprobamos que la variable tenga informacion
		SubSet subset = ((JGraphicVariableBlock)block).getSubset((Variable)variablesList.getSelectedValue());
		// A variable without a SubSet leaves the panel as it was, neither shown nor changed.
		if (subset!=null) {
			showGraphProperties(subset);
			if (!lineProperties.isVisible()) lineProperties.setVisible(true);
		}
	}

	
	//Muestra las propiedades de una lineas determinada	
	private void showGraphProperties(SubSet subset){
		// Muting item events stops the setSelectedItem calls below from reaching itemStateChanged,
		// which would write the combo values back into the same lineInfo.
		itemEventsEnabled = false;

		((ComboBoxRenderer)representationList.getRenderer()).setGraphInfo(subset.lineInfo);
		((ComboBoxRendererLineStyle)styleLineList.getRenderer()).setGraphInfo(subset.lineInfo);
		((ComboBoxRendererPointStyle)stylePointList.getRenderer()).setGraphInfo(subset.lineInfo);
		((ComboBoxRendererLineWidth)widthLineList.getRenderer()).setGraphInfo(subset.lineInfo);

		//leemos la informaciom del color
		colorEdit.setBackground(subset.lineInfo.getColor());
		//dependiendo del tipo de representacion
		switch (subset.lineInfo.getType()){
			//la grafica es lineal
			case 0:
				//mostramos la informacion
				styleLineList.setEnabled(true);
				stylePointList.setEnabled(false);
				widthLineList.setEnabled(true);
				// The representation combo is set to the stored type, in each case, while events
				// are muted.
				representationList.setSelectedItem(subset.lineInfo.getType());
				styleLineList.setSelectedItem(subset.lineInfo.getStyle());
				widthLineList.setSelectedItem(subset.lineInfo.getWidth());
				break;
			
			//La grafica es de barras
			case 1:
				//mostramos la informacion
				styleLineList.setEnabled(false);
				stylePointList.setEnabled(false);
				widthLineList.setEnabled(false);
				representationList.setSelectedItem(subset.lineInfo.getType());
				break;
				
			//la grafica es de puntos
			case 2:
				//mostramos la informacion
				styleLineList.setEnabled(false);
				stylePointList.setEnabled(true);
				widthLineList.setEnabled(false);
				representationList.setSelectedItem(subset.lineInfo.getType());
				// The stored style is passed straight to setSelectedItem; the combo changes only
				// if it equals one of the Integer items.
				stylePointList.setSelectedItem(subset.lineInfo.getStyle());
				break;
		}
		// The renderers were given the new lineInfo, so the combos are repainted with it.
		representationList.repaint();
		styleLineList.repaint();
		stylePointList.repaint();
		widthLineList.repaint();
		// Restored after loading; any early exit from this method would leave the combos muted.
		itemEventsEnabled = true;
	}

	
	/// Implementacion de la iterface ItemListener ////
	//Metodo de la interface ItemListener para los JComboBox
	public void itemStateChanged(ItemEvent e){
		//Si no puede generante eventos salimos (para evitar cambios no deseados)
		if (!itemEventsEnabled) return;
		// Only the SELECTED half of a change is handled, so each pick updates the lineInfo once.
		if (e.getStateChange() == java.awt.event.ItemEvent.DESELECTED) return;
		//Obtenemos la lineInfo
		SubSet subset = ((JGraphicVariableBlock)block).getSubset((Variable)variablesList.getSelectedValue());
		//si no hay una lineinfo seleccionada salimos
		if (subset==null) return;
		
		// A type change is stored, then showGraphProperties reloads the combos and enables those
		// that fit the new type.
		if (e.getSource() == representationList){
			subset.lineInfo.setType((Integer)representationList.getSelectedItem());
			//modificamos las opciones que se pueden elegir
			showGraphProperties(subset);
			actualizeParent();
		} else {
			//cambios dependiendo del tipo de grafica escogida
			switch (subset.lineInfo.getType()){
				//grafica lineal
				case 0:
					//actualizamos la lineinfo
					subset.lineInfo.setStyle(XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_LINE,(Integer)styleLineList.getSelectedItem()));
					// In line mode the style and width are both read from their combos whichever
					// one changed, so both stay in sync with the lineInfo.
					subset.lineInfo.setWidth((Float)widthLineList.getSelectedItem());
					showGraphProperties(subset);
					actualizeParent();
					break;

				//grafica de barras
				case 1:
					// Bars store nothing from these combos; the reload keeps them in their
					// disabled state.
					showGraphProperties(subset);
					actualizeParent();
					break;

				//grafica de puntos
				case 2:
					//actualizamos la lineinfo
					subset.lineInfo.setStyle(XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_POINT,(Integer)stylePointList.getSelectedItem()));
					// In point mode only the point style is stored, using TYPE_POINT.
					showGraphProperties(subset);
					actualizeParent();
					break;
			}
		}
	}


	/// Implementacion de la iterface ChangeListener ////
	//Metodo de la interface ChangeListener
	public void stateChanged(ChangeEvent e){
		
	}
	

	//Clase para pintar los elementos de la lista de variables
	private class VariableListCellRenderer implements ListCellRenderer{
		/**
		 * The default renderer draws each cell; this class only replaces a Variable with its text
		 * first.
		 */
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		/**
		 * Any value that is not a Variable is passed to the default renderer unchanged.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			// The text comes from getVariableText, with the flag true only outside embedded mode.
			if (value instanceof Variable)
				//texto de la variable
				value = ((Variable)value).getVariableText(!Utils_2.embedded);
			//definimos el renderizador
			return (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}

}
