/*
 * Builds a Swing settings panel for an event graphic or event table block. It reads the block's
 * current settings into controls and writes every control change straight back into the block.
 * init() takes the block from the parent view panel and creates only the controls that suit the
 * block's type: force max/min for graphic blocks, a durations box for some types, and a curve
 * choice for CBEMA types. It then calls drawPanel(), which lays out those same fields and relies
 * on init() having created them. The listener methods each fetch the block again from the parent,
 * copy the control state into it and call actualizeParent() so the parent can refresh.
 */
package Base.Panels.Graphics;

import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicEventCBEMABlock;
import Base.JBlocks.JGraphicEventDurationBlock;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableEventCBEMABlock;
import Base.JBlocks.JTableEventDurationBlock;
import Base.Language;
import Base.Panels.Events.AddressEventPanel;
import Base.Panels.PropertiesTextualPanel;
import Base.Panels.PropertiesViewPanel;
import Base.Panels.Tables.TableStylePanel;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * <p>Descripci√≥n: GeneralPanel. Clase que representa el panel de Presentacion general que se muestra en el cuadro de dialogo de configuraci√≥n</p>
 */
public class GeneralPanel extends JPanel implements ChangeListener, ItemListener, CaretListener
{
	/**
	 * Each control below exists only for the block types that init() creates it for. The min/max
	 * controls exist only for JGraphicBlock, durations only for the types checked in init(), and
	 * the curve controls and event boxes only for CBEMA types. Code that reads them repeats the
	 * same instanceof tests.
	 */
	private JLabel histeresisLabel;
	private JLabel curveType;
	private JSpinner maxValueEdit;
	private JSpinner minValueEdit;
	private JRadioButton CBEMACurve;
	private JRadioButton SEMIF47Curve;
	private JSpinner histeresis;
	private JCheckBox maxValueCheckBox;
	private JCheckBox minValueCheckBox;
	private JCheckBox compact;
	private JCheckBox durations;
	private JCheckBox showCorrectEvents;
	private JCheckBox showIncorrectEvents;
	private JPanel addressPanel;
	private JPanel presentationPanel;
	private PropertiesTextualPanel textualPanel;
	/**
	 * Supplies the block being edited through getBlock() and receives every refresh request.
	 * Handlers call getBlock() each time instead of keeping their own copy.
	 */
	private PropertiesViewPanel parent;
	/**
	 * Range for the hysteresis spinner, 0 to 10000 in steps of 1.
	 */
	private final int MAX_HYSTEREIS_VALUE=10000;
	/**
	 * Shared by both force spinners: 0 to 9999 in steps of 1. checkMinMax() restores these bounds
	 * when the opposite limit is switched off.
	 */
	private final double MIN_FORCE_VALUE=0;
	private final double MAX_FORCE_VALUE=9999;
	private final double INCR_FORCE_VALUE=1;

	/**
	 * Creates a new instance of GeneralPanel
	 * @param bloqueFinal JGraphicEventBlock Bloque grafico de eventos
	 */
	public GeneralPanel(PropertiesViewPanel icomParent, JGraphicEventBlock bloqueFinal)
	{
		parent=icomParent;
		init();
	}

	/**
	 * Creates a new instance of GeneralPanel
	 * @param bloqueFinal JTableEventBlock Bloque de tabla de eventos
	 */
	public GeneralPanel(PropertiesViewPanel icomParent, JTableEventBlock bloqueFinal)
	{
		parent=icomParent;
		init();
	}

	/**
	 * Both constructors end here once parent is set, since every step reads parent.getBlock() and
	 * parent.isEmbbeded().
	 */
	public void init()
	{
		JGenericBlock aux=parent.getBlock();
		textualPanel=new PropertiesTextualPanel(parent,false);
		//Creamos el panel de presentacion
		if(aux instanceof JGraphicEventBlock){
			presentationPanel=new GraphicStylePanel(this,(JGraphicEventBlock)aux);
			addressPanel=new AddressEventPanel(this,((JGraphicEventBlock)aux).getDeviceEventInfo(),parent.isEmbbeded());
		}else if(aux instanceof JTableEventBlock){
			// Duration and CBEMA event tables are built with custom alarms turned off, and every
			// other event table with them allowed. The flag is passed as the last argument to
			// TableStylePanel.
			boolean allowCustomAlarms=true;
			if(aux instanceof JTableEventDurationBlock || aux instanceof JTableEventCBEMABlock){
				allowCustomAlarms=false;
			}
			presentationPanel=new TableStylePanel(parent,((JTableEventBlock)aux).getTable(),true,allowCustomAlarms);
			addressPanel=new AddressEventPanel(this,((JTableEventBlock)aux).getDeviceEventInfo(),parent.isEmbbeded());
		}
		boolean bCompact=false;
		boolean bInterruptions=false;
		if(aux instanceof JGraphicEventBlock){
			bCompact=((JGraphicEventBlock)aux).isCompact();
			bInterruptions=((JGraphicEventBlock)aux).getShowDurarions();
		}else if(aux instanceof JTableEventBlock){
			bCompact=((JTableEventBlock)aux).isCompact();
			bInterruptions=((JTableEventBlock)aux).isAddDuration();
		}
		// Stays 0 when the block is neither an event graphic nor an event table.
		int histeresisV=0;
		if(aux instanceof JGraphicEventBlock){
			histeresisV=((JGraphicEventBlock)aux).getHysteresis();
		}else if(aux instanceof JTableEventBlock){
			histeresisV=((JTableEventBlock)aux).getHysteresis();
		}
		// The force min/max controls start from the block's axis settings. Each value spinner is
		// enabled only while its check box is ticked.
		if(aux instanceof JGraphicBlock){
			maxValueCheckBox=new JCheckBox(Language.get("IDS_15136")+ " :");
			maxValueCheckBox.setSelected(((JGraphicBlock)aux).getAxis().isForceMaxValue() );
			maxValueCheckBox.addChangeListener(new ChangeListener(){
				public void stateChanged(javax.swing.event.ChangeEvent e){
					checkMinMax();
				}
			});
			// The model starts at 0 and is then set to the axis value. The editor pattern shows up
			// to four decimal places.
			maxValueEdit=new JSpinner(new SpinnerNumberModel(MIN_FORCE_VALUE,MIN_FORCE_VALUE,MAX_FORCE_VALUE,INCR_FORCE_VALUE));
			maxValueEdit.setValue(((JGraphicBlock)aux).getAxis().getMaxValue());
			maxValueEdit.setEnabled(maxValueCheckBox.isSelected());
			maxValueEdit.setEditor(new JSpinner.NumberEditor(maxValueEdit, "#.####"));
			// Spinner edits go through checkSpinnersMinMax(), which keeps max ≥ min whenever both
			// limits are forced.
			maxValueEdit.addChangeListener(new ChangeListener(){
				public void stateChanged(javax.swing.event.ChangeEvent e){
					checkSpinnersMinMax(maxValueEdit);
				}
			});
			minValueCheckBox=new JCheckBox(Language.get("IDS_15135")+ " :");
			minValueCheckBox.setSelected(((JGraphicBlock)aux).getAxis().isForceMinValue());
			minValueCheckBox.addChangeListener(new ChangeListener(){
				public void stateChanged(javax.swing.event.ChangeEvent e){
					checkMinMax();
				}
			});
			minValueEdit=new JSpinner(new SpinnerNumberModel(MIN_FORCE_VALUE,MIN_FORCE_VALUE,MAX_FORCE_VALUE,INCR_FORCE_VALUE));
			minValueEdit.setValue(((JGraphicBlock)aux).getAxis().getMinValue());
			minValueEdit.setEnabled(minValueCheckBox.isSelected());
			minValueEdit.setEditor(new JSpinner.NumberEditor(minValueEdit, "#.####"));
			minValueEdit.addChangeListener(new ChangeListener(){
				public void stateChanged(javax.swing.event.ChangeEvent e){
					checkSpinnersMinMax(minValueEdit);
				}
			});
		}
		// The hysteresis spinner is integer-only. With setAllowsInvalid(false), typed text that
		// does not fit the formatter is rejected as it is typed.
		histeresisLabel=new JLabel(Language.get("IDS_15137")+" :");
		histeresis=new JSpinner(new SpinnerNumberModel(0,0,MAX_HYSTEREIS_VALUE,1));
		histeresis.setEditor(new JSpinner.NumberEditor(histeresis,"#"));
		((DefaultFormatter)((JSpinner.DefaultEditor)histeresis.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
		histeresis.setValue(histeresisV);
		// Hysteresis can be edited only while compacting is on. itemStateChanged() keeps this link
		// when the compact box changes.
		histeresis.setEnabled(bCompact);
		// Value changes reach stateChanged(), and caret moves in the spinner's text field reach
		// caretUpdate(). Both write the spinner's current value into the block.
		histeresis.addChangeListener(this);
		((JSpinner.DefaultEditor)histeresis.getEditor()).getTextField().addCaretListener(this);
		//Creamos el compactar
		compact=new JCheckBox(Language.get("IDS_15138"));
		compact.setSelected(bCompact);
		compact.addItemListener(this);
		//Creamos el check de interrupciones
		if((aux instanceof JGraphicEventBlock && !(aux instanceof JGraphicEventDurationBlock)) || (aux instanceof JTableEventDurationBlock) || (aux instanceof JTableEventCBEMABlock)){
			if(aux instanceof JGraphicEventBlock){
				durations=new JCheckBox(Language.get("IDS_15139"));
			}else{
				durations=new JCheckBox(Language.get("IDS_15140"));
			}
			durations.setSelected(bInterruptions);
			durations.addChangeListener(this);
		}
		//Creamos los botones de seleccion de curva (1: ITIC/CBEMA, 2: SEMI F47)
		if(aux instanceof JGraphicEventCBEMABlock || aux instanceof JTableEventCBEMABlock){
			curveType=new JLabel(Language.get("IDS_15141")+ " :");
			CBEMACurve=new JRadioButton("ITIC/CBEMA");
			SEMIF47Curve=new JRadioButton("SEMI F47");
			// Curve code 1 selects ITIC/CBEMA, and any other stored code selects SEMI F47.
			// itemStateChanged() writes back 2 for SEMI F47 and 1 otherwise.
			if((aux instanceof JGraphicEventCBEMABlock ? ((JGraphicEventCBEMABlock)aux).getType() : ((JTableEventCBEMABlock)aux).getType() ) == 1){
				CBEMACurve.setSelected(true);
			}else{
				SEMIF47Curve.setSelected(true);
			}
			SEMIF47Curve.addItemListener(this);
			CBEMACurve.addItemListener(this);
			// The group makes the two curve buttons mutually exclusive. A switch fires item events
			// on both buttons.
			ButtonGroup grupo=new ButtonGroup();
			grupo.add(CBEMACurve);
			grupo.add(SEMIF47Curve);
			// The show correct/incorrect event boxes exist only for graphic CBEMA blocks, not
			// table ones.
			if(aux instanceof JGraphicEventCBEMABlock){
				showCorrectEvents=new JCheckBox(Language.get("IDS_15117"));
				showCorrectEvents.setSelected(((JGraphicEventCBEMABlock)aux).isShowCorrectEvents());
				showIncorrectEvents=new JCheckBox(Language.get("IDS_15118"));
				showIncorrectEvents.setSelected(((JGraphicEventCBEMABlock)aux).isShowIncorrectEvents());
				showCorrectEvents.addItemListener(this);
				showIncorrectEvents.addItemListener(this);
			}
		}
		// Layout must come after every control above is created, because drawPanel() measures
		// them.
		drawPanel();
	}

	/**
	 * Runs when either force check box changes. A JCheckBox ChangeListener also fires on press and
	 * rollover, so this code can run several times per click and produces the same result each
	 * time. For example, with both boxes ticked, min 50 and max 20, the min spinner and axis
	 * minimum become 20 and the max spinner's lower bound becomes 20.
	 */
	private void checkMinMax(){
		JGenericBlock aux=parent.getBlock();
		if(!(aux instanceof JGraphicBlock))return;
		double maxValue=((Double)maxValueEdit.getValue()).doubleValue();
		double minValue=((Double)minValueEdit.getValue()).doubleValue();
		((JGraphicBlock)aux).getAxis().setForceMaxValue(maxValueCheckBox.isSelected());
		((JGraphicBlock)aux).getAxis().setForceMinValue(minValueCheckBox.isSelected());
		maxValueEdit.setEnabled(maxValueCheckBox.isSelected());
		minValueEdit.setEnabled(minValueCheckBox.isSelected());
		// Setting the min spinner here also triggers checkSpinnersMinMax(minValueEdit) through its
		// listener before the axis is set on the next line.
		if(maxValueCheckBox.isSelected() && minValueCheckBox.isSelected() && minValue > maxValue ){
			minValueEdit.setValue(new Double(maxValue));
			((JGraphicBlock)aux).getAxis().setMinValue(maxValue);
			((SpinnerNumberModel)maxValueEdit.getModel()).setMinimum(maxValue);
		}else if(!minValueCheckBox.isSelected()){
			((SpinnerNumberModel)maxValueEdit.getModel()).setMaximum(MAX_FORCE_VALUE);
			((SpinnerNumberModel)maxValueEdit.getModel()).setMinimum(MIN_FORCE_VALUE);
		}else if(!maxValueCheckBox.isSelected()){
			((SpinnerNumberModel)minValueEdit.getModel()).setMaximum(MAX_FORCE_VALUE);
			((SpinnerNumberModel)minValueEdit.getModel()).setMinimum(MIN_FORCE_VALUE);
		}
		actualizeParent();
	}

	/**
	 * Handles a value change on one force spinner. The change is ignored while its check box is
	 * off.
	 */
	private void checkSpinnersMinMax(JSpinner spin){
		JGenericBlock aux=parent.getBlock();
		if(!(aux instanceof JGraphicBlock))return;
		double minValue=((Double)minValueEdit.getValue()).doubleValue();
		double maxValue=((Double)maxValueEdit.getValue()).doubleValue();
		if(spin==maxValueEdit){
			if(!maxValueCheckBox.isSelected())return;
			// A value that would cross the other forced limit is pushed back to that limit. The
			// setValue call fires this method again with the corrected value, which is then
			// stored. For example, with min 30 and max spun to 29, max becomes 30, the axis max
			// becomes 30 and the min spinner's upper bound becomes 30.
			if(minValueCheckBox.isSelected() && maxValue < minValue ){
				maxValueEdit.setValue(minValue);
				return;
			}
			((JGraphicBlock)aux).getAxis().setMaxValue(maxValue);
			((SpinnerNumberModel)minValueEdit.getModel()).setMaximum(maxValue);
		}else if(spin==minValueEdit){
			if(!minValueCheckBox.isSelected())return;
			if(maxValueCheckBox.isSelected() && minValue > maxValue ){
				minValueEdit.setValue(maxValue);
				return;
			}
			((JGraphicBlock)aux).getAxis().setMinValue(minValue);
			((SpinnerNumberModel)maxValueEdit.getModel()).setMinimum(minValue);
			actualizeParent();
		}
		actualizeParent();
	}

	/**
	 * Metodo que dibuja el panel
	 */
	public void drawPanel()
	{
		// The rows are stacked vertically and widths converted from pixels at the screen
		// resolution. 25.4 is millimetres per inch, and 27.94 is that value times 1.1. For
		// example, a 96 px label at 96 dpi gives 27.94, truncated to 27. Each result is passed
		// negated, like the fixed -1 and -3 entries.
		JGenericBlock aux=parent.getBlock();
		JLabel milisegundos=new JLabel("ms");
		//Fila de la histeresis con su unidad
		JPanel parte0=new JPanel();
		// Hysteresis row: filler, label, filler, spinner with size 100, filler, and the "ms" unit
		// label.
		XCLayout xCLayout3=new XCLayout(true);
		xCLayout3.addSize(-3);
		xCLayout3.addSize(-(int)(27.94*histeresisLabel.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xCLayout3.addSize(-1);
		xCLayout3.addSize(100);
		xCLayout3.addSize(-1);
		xCLayout3.addSize(-(int)(27.94*milisegundos.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		parte0.setLayout(xCLayout3);
		parte0.add(new JPanel());
		parte0.add(histeresisLabel);
		parte0.add(new JPanel());
		parte0.add(histeresis);
		parte0.add(new JPanel());
		parte0.add(milisegundos);
		JPanel parte1=null;
		// Curve chooser: a caption above a row that holds the two radio buttons between fillers of
		// size 50.
		if(aux instanceof JGraphicEventCBEMABlock || aux instanceof JTableEventCBEMABlock){
			JPanel aux5=new JPanel();
			XCLayout xCLayout5=new XCLayout(true);
			xCLayout5.addSize(50);
			xCLayout5.addSize(-(int)(27.94*CBEMACurve.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout5.addSize(-1);
			xCLayout5.addSize(-(int)(27.94*SEMIF47Curve.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout5.addSize(50);
			aux5.setLayout(xCLayout5);
			aux5.add(new JPanel());
			aux5.add(CBEMACurve);
			aux5.add(new JPanel());
			aux5.add(SEMIF47Curve);
			aux5.add(new JPanel());
			parte1=new JPanel();
			XCLayout xCLayout6=new XCLayout(false);
			xCLayout6.addSize(-(int)(25.4*curveType.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout6.addSize(-1);
			xCLayout6.addSize(-(int)(25.4*CBEMACurve.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			parte1.setLayout(xCLayout6);
			parte1.add(curveType);
			parte1.add(new JPanel());
			parte1.add(aux5);
		}
		//Creamos el panel que va introducido dentro
		JPanel parte2=null;
		JPanel parte3=null;
		JPanel parte4=null;
		if(aux instanceof JGraphicBlock){
			// Both limit rows use the wider of the two check box labels, so their spinners line
			// up.
			int labelSize=Math.max(maxValueCheckBox.getPreferredSize().width,minValueCheckBox.getPreferredSize().width);
			parte2=new JPanel();
			XCLayout xCLayout2=new XCLayout(true);
			xCLayout2.addSize(-(int)(27.94*labelSize/Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout2.addSize(-1);
			xCLayout2.addSize(-(int)(25.4*maxValueEdit.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
			parte2.setLayout(xCLayout2);
			parte2.add(maxValueCheckBox);
			parte2.add(new JPanel());
			parte2.add(maxValueEdit);
			parte3=new JPanel();
			XCLayout xCLayout3b=new XCLayout(true);
			xCLayout3b.addSize(-(int)(27.94*labelSize/Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout3b.addSize(-1);
			xCLayout3b.addSize(-(int)(25.4*minValueEdit.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
			parte3.setLayout(xCLayout3b);
			parte3.add(minValueCheckBox);
			parte3.add(new JPanel());
			parte3.add(minValueEdit);
		}
		//El check de duraciones solo existe para estos bloques
		boolean showDuration=false;
		// Selects the same block types as the durations check box in init(), so durations is never
		// null when it is laid out.
		if(((aux instanceof JGraphicEventBlock) || (aux instanceof JTableEventDurationBlock) || (aux instanceof JTableEventCBEMABlock)) && !(aux instanceof JGraphicEventDurationBlock)){
			showDuration=true;
		}
		parte4=new JPanel();
		parte4.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		// The sizes here are listed in the same order and count as the children added to parte4
		// below. A row added to one list needs its matching entry in the other.
		XCLayout xCLayout4=new XCLayout(false);
		if(aux instanceof JGraphicBlock){
			xCLayout4.addSize(-(int)(25.4*maxValueEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout4.addSize(-1);
			xCLayout4.addSize(-(int)(25.4*minValueEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout4.addSize(-3);
		}
		xCLayout4.addSize(-(int)(25.4*compact.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		xCLayout4.addSize(-1);
		xCLayout4.addSize(-(int)(25.4*histeresis.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		if(showDuration){
			xCLayout4.addSize(-1);
			xCLayout4.addSize(-(int)(25.4*durations.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		}
		xCLayout4.addSize(-3);

		if(aux instanceof JGraphicEventCBEMABlock || aux instanceof JTableEventCBEMABlock ){
			xCLayout4.addSize(-Utils_2.getPanelHeight(parte1));
			// The instanceof JGraphicBlock test limits this to the graphic CBEMA case, which is
			// the only case where init() creates the two event check boxes.
			if(aux instanceof JGraphicBlock){
				xCLayout4.addSize(-1);
				xCLayout4.addSize(-(int)(25.4*showCorrectEvents.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
				xCLayout4.addSize(-1);
				xCLayout4.addSize(-(int)(25.4*showIncorrectEvents.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			}
			xCLayout4.addSize(-3);
		}
		parte4.setLayout(xCLayout4);
		if(aux instanceof JGraphicBlock){
			parte4.add(parte2);
			parte4.add(new JPanel());
			parte4.add(parte3);
			parte4.add(new JPanel());
		}
		parte4.add(compact);
		parte4.add(new JPanel());
		parte4.add(parte0);
		if(showDuration){
			parte4.add(new JPanel());
			parte4.add(durations);
		}
		parte4.add(new JPanel());
		if(aux instanceof JGraphicEventCBEMABlock || aux instanceof JTableEventCBEMABlock ){
			parte4.add(parte1);
			if(aux instanceof JGraphicBlock){
				parte4.add(new JPanel());
				parte4.add(showCorrectEvents);
				parte4.add(new JPanel());
				parte4.add(showIncorrectEvents);
			}
			parte4.add(new JPanel());
		}
		XCLayout xCLayout5=new XCLayout(false);
		// Wraps the options in a titled group sized to their total height.
		xCLayout5.addSize(-Utils_2.getComponentHeight(parte4));
		JPanel parteDuration=new JPanel(xCLayout5);
		parteDuration.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_10061") ));
		parteDuration.add(parte4);
		//Metemos el panel del diseÒo en s√≠
		XCLayout xCLayout6=new XCLayout(false);
		xCLayout6.addSize(-Utils_2.getPanelHeight(textualPanel));
		xCLayout6.addSize(-1);
		xCLayout6.addSize(-Utils_2.getPanelHeight(addressPanel));
		xCLayout6.addSize(-1);
		xCLayout6.addSize(-Utils_2.getPanelHeight(presentationPanel));
		xCLayout6.addSize(-1);
		xCLayout6.addSize(-Utils_2.getPanelHeight(parteDuration));
		xCLayout6.addSize(-1);
		JPanel mainPanel=new JPanel();
		mainPanel.setLayout(xCLayout6);
		mainPanel.add(textualPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(addressPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(presentationPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(parteDuration);
		mainPanel.add(new JPanel());
		JPanel p1=new JPanel();
		// Centres mainPanel horizontally between two fillers.
		XCLayout xCLayout7=new XCLayout(true);
		xCLayout7.addSize(-1);
		xCLayout7.addSize(100);
		xCLayout7.addSize(-1);
		p1.setLayout(xCLayout7);
		p1.add(new JPanel());
		p1.add(mainPanel);
		p1.add(new JPanel());
		// Only the height is fixed from the summed layout. The width comes from getWidth(), which
		// is 0 for a panel that has not yet been laid out.
		int height=(int)Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(p1));
		p1.setPreferredSize(new Dimension(p1.getWidth(), height));
		setLayout(new BorderLayout());
		add(p1);
	}

	/**
	 * MÈtodo al que se llama cuando se cambia el valor de un JSpinner.
	 * @param evt El evento.
	 */
	public void stateChanged(ChangeEvent evt)
	{
		// Handles the hysteresis spinner and the durations box. It copies every related control
		// into the block, whichever one fired.
		JGenericBlock aux=parent.getBlock();
		if(aux instanceof JGraphicBlock){
			maxValueEdit.setEnabled(maxValueCheckBox.isSelected());
			((JGraphicBlock)aux).getAxis().setForceMaxValue(maxValueCheckBox.isSelected());
			minValueEdit.setEnabled(minValueCheckBox.isSelected());
			((JGraphicBlock)aux).getAxis().setForceMinValue(minValueCheckBox.isSelected());
			if(aux instanceof JGraphicEventBlock){
				((JGraphicEventBlock)aux).setHysteresis (((Integer)histeresis.getValue()).intValue());
				// The durations flag is written only where init() created the box: graphic event
				// blocks that are not duration blocks.
				if(!(aux instanceof JGraphicEventDurationBlock)){
					((JGraphicEventBlock)aux).setShowDurations (durations.isSelected());
				}
			}

		}else if(aux instanceof JTableEventBlock){
			((JTableEventBlock)aux).setHysteresis (((Integer)histeresis.getValue()).intValue());
			// For tables, durations exists only on duration and CBEMA blocks, which matches
			// init().
			if((aux instanceof JTableEventDurationBlock) || (aux instanceof JTableEventCBEMABlock) ){
				((JTableEventBlock)aux).setAddDuration(durations.isSelected());
			}
		}
		actualizeParent();
	}

	/**
	 * MÈtodo al que se llama cuando se cambia el estado de un checkbox.
	 * @param evt El evento.
	 */
	public void itemStateChanged(ItemEvent evt)
	{
		// Handles the compact box, the curve buttons and the show correct/incorrect event boxes.
		// Like stateChanged(), it copies all of them from their current state rather than from the
		// event.
		JGenericBlock aux=parent.getBlock();
		if(aux instanceof JGraphicEventBlock){
			((JGraphicEventBlock)aux).setCompact(compact.isSelected());
			if(aux instanceof JGraphicEventCBEMABlock){
				// Reading the buttons, not the event, means the block ends up with the selected
				// curve once both events of a switch have fired.
				if(SEMIF47Curve.isSelected()){ //EL DE SEMIF47 esta seleccionado
					((JGraphicEventCBEMABlock)aux).setType(2);
				}else{ //EL DE CBEMACurve est√° seleccionado
					((JGraphicEventCBEMABlock)aux).setType(1);
				}
				((JGraphicEventCBEMABlock)aux).setShowCorrectEvents(showCorrectEvents.isSelected());
				((JGraphicEventCBEMABlock)aux).setShowIncorrectEvents(showIncorrectEvents.isSelected());
			}
		}else if(aux instanceof JTableEventBlock){
			((JTableEventBlock)aux).setCompact(compact.isSelected());
			if(aux instanceof JTableEventCBEMABlock){
				if(SEMIF47Curve.isSelected()){ //EL DE SEMIF47 esta seleccionado
					((JTableEventCBEMABlock)aux).setType(2);
				}else{ //EL DE CBEMACurve est√° seleccionado
					((JTableEventCBEMABlock)aux).setType(1);
				}
			}
		}
		// Keeps the hysteresis spinner enabled exactly when compacting is on, as set up in init().
		histeresis.setEnabled(compact.isSelected());
		actualizeParent();
	}
	
	
	 /**
	  * Fires on caret moves in the hysteresis editor. It stores the spinner's value, not the raw
	  * text, and refreshes the parent for graphic and table blocks.
	  */
	 public void caretUpdate(CaretEvent evt) {
    	JGenericBlock aux=parent.getBlock();
		if(aux instanceof JGraphicBlock){
			if(aux instanceof JGraphicEventBlock){
				((JGraphicEventBlock)aux).setHysteresis (((Integer)histeresis.getValue()).intValue());
			}
			actualizeParent();
		}else if(aux instanceof JTableEventBlock){
			((JTableEventBlock)aux).setHysteresis (((Integer)histeresis.getValue()).intValue());
			actualizeParent();
		}
    }

	/**
	 * Every change path ends here and forwards the request to the parent view panel.
	 */
	public void actualizeParent()
	{
		parent.actualizeParent();
	}

	/**
	 * Drops the references to the parent and the textual panel before the superclass finalizer
	 * runs.
	 */
	protected void finalize() throws Throwable
	{
		parent=null;
		textualPanel=null;
		super.finalize();
	}
}
