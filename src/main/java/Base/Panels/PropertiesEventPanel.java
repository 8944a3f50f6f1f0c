/*
 * Edits the EventFilter held by a JEventBlock through Swing controls. Thresholds and durations
 * each have a max and a min spinner behind an apply checkbox, and each duration also has a unit
 * combo. There are four phase checkboxes, plus a compact checkbox with a histeresis spinner. The
 * constructor runs initComponents, which builds the controls, attaches listeners and loads the
 * filter's values while enableEvents is false; drawPanel then arranges the controls in titled
 * groups with XCLayout. After loading, each change is written straight into the block's filter,
 * usually followed by actualizeParent. Duration edits are compared in milliseconds by
 * validateDurations, and an edit leaving min above max is matched to the other side or undone.
 */
package Base.Panels;

import Base.CustomComponents.GraphicComponents.ComboBoxUnitsRenderer;
import Base.JBlocks.JEventBlock;
import Base.Language;
import Base.Panels.Events.AddressEventPanel;
import Base.XCLayout;

import Beans.EventFilter;
import Beans.Graphics.Interval;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * Properties panel for one JEventBlock; block, embbeded and actualizeParent are inherited from
 * PropertiesViewPanel. The panel is itself the ItemListener only for the four phase checkboxes;
 * every other control uses an anonymous listener.
 */
public class PropertiesEventPanel extends PropertiesViewPanel implements ItemListener {

  // threshold
  private JSpinner maxThreshold;
  
  private JSpinner minThreshold;

  // duration
  private JSpinner maxDuration;

  private JSpinner minDuration;
  
  /**
   * Unit combos hold the Integer codes 1 to 5, drawn by ComboBoxUnitsRenderer. The selected code
   * goes with the spinner number into Interval.getValueInMilliseconds and is stored with
   * setToUnits (max side) or setFromUnits (min side).
   */
  private JComboBox maxDurationUnits;

  private JComboBox minDurationUnits;
  
  //event filter
  private JCheckBox filterMaxThreshold;

  private JCheckBox filterMinThreshold;

  /**
   * Apply checkboxes for the duration limits; toggling one stores the filter's apply flag and
   * enables or disables that side's spinner and combo.
   */
  private JCheckBox filterMaxDurations;

  private JCheckBox filterMinDurations;

  //phases
  private JCheckBox filterPhase1;
  
  private JCheckBox filterPhase2;
  
  private JCheckBox filterPhase3;
  
  /**
   * Three-phase box, kept apart from phases 1 to 3: checking it clears them, and checking any of
   * them clears it.
   */
  private JCheckBox filterPhaseIII;
  
  //compact
  private JCheckBox compact;

  /**
   * Integer value from 0 to 10000, shown with an ms label, editable only while compact is checked.
   */
  private JSpinner histeresis;
  
  // threshold
  private final double MIN_THRESHOLD_VALUE = 0D;

  /**
   * Both threshold limits are double, so the threshold SpinnerNumberModels hold Double values,
   * which the change listeners cast back to Double.
   */
  private final double MAX_THRESHOLD_VALUE = 999D;

  // duration
  private final int MIN_DURATIONS_VALUE = 0;

  /**
   * Both duration limits are int, so the duration models hold Integer values; validateDurations
   * and actualizeDurations cast getValue to Integer.
   */
  private final int MAX_DURATIONS_VALUE = 9999;

  // enable events
  private boolean enableEvents;

  /**
   * @param eBlock
   *          the event block shown by this panel
   */
  public PropertiesEventPanel( JEventBlock eBlock ) {

    // initComponents reads the inherited block field, so it has to run after this call.
    super( eBlock );

    // Keeps the threshold and duration listeners from writing back into the filter while
    // initComponents fills the controls from it; initComponents sets it to true as its final step.
    enableEvents = false;

    // Builds and loads all controls here, so drawPanel can later lay out components that already
    // hold the filter's values.
    initComponents();

  }

  /**
   * Creates every control, wires its listener, then copies the filter's values into the controls.
   * When block is null it returns before creating anything, leaving every control null; drawPanel
   * makes the same null check.
   */
  private void initComponents() {

    Object comp = null;

    if( block == null ) {
      return;
    }

    // get the event filter
    EventFilter event = ( ( JEventBlock )block ).getEvent();

    // create the components
    // threshold --> max. threshold
    maxThreshold = new JSpinner();
    maxThreshold.setPreferredSize( new Dimension( 80, 20 ) );
    // Double arguments make the model hold Double values from 0.0 to 999.0 in steps of 1.0, which
    // is why the listener casts getValue to Double.
    maxThreshold.setModel( new SpinnerNumberModel( MIN_THRESHOLD_VALUE, MIN_THRESHOLD_VALUE, MAX_THRESHOLD_VALUE, 1D ) );
    // Changing max sets the ceiling of minThreshold's model to the same value, and the min
    // listener does the reverse, so the arrows cannot push min above max. Both models start at
    // 0..999. Once the filter values are loaded, max's floor is the loaded min; min's ceiling is
    // set only once max has been edited.
    maxThreshold.addChangeListener( new ChangeListener() {
      public void stateChanged( ChangeEvent e ) {

        if( !enableEvents ) {
          return;
        }

        double value = ( ( Double )PropertiesEventPanel.this.maxThreshold.getValue() ).doubleValue();

        ( ( JEventBlock )PropertiesEventPanel.this.block ).getEvent().setMaxThreshold( value );

        // set the new maximum value to min threshold
        ( ( SpinnerNumberModel )PropertiesEventPanel.this.minThreshold.getModel() ).setMaximum( new Double( value ) );

        actualizeParent();

      }
    } );

    // threshold --> min. threshold
    minThreshold = new JSpinner();
    minThreshold.setPreferredSize( new Dimension( 80, 20 ) );
    minThreshold.setModel( new SpinnerNumberModel( MIN_THRESHOLD_VALUE, MIN_THRESHOLD_VALUE, MAX_THRESHOLD_VALUE, 1D ) );
    minThreshold.addChangeListener( new ChangeListener() {
      public void stateChanged( ChangeEvent e ) {

        if( !enableEvents ) {
          return;
        }

        double value = ( ( Double )PropertiesEventPanel.this.minThreshold.getValue() ).doubleValue();

        ( ( JEventBlock )PropertiesEventPanel.this.block ).getEvent().setMinThreshold( value );

        // set the new minimum value to max threshold
        ( ( SpinnerNumberModel )PropertiesEventPanel.this.maxThreshold.getModel() ).setMinimum( new Double( value ) );

        actualizeParent();

      }
    } );

    // event filter --> max. threshold
    filterMaxThreshold = new JCheckBox( Language.get( "IDS_00338" ) + " :" );
    // A toggle stores the apply flag first, then enables maxThreshold only while the box is
    // checked. During loading this listener returns early, so the spinner's enabled state is set
    // directly from the filter further down.
    filterMaxThreshold.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {

        if( !enableEvents ) {
          return;
        }
        
        ( ( JEventBlock )PropertiesEventPanel.this.block ).getEvent().setApplyMaxThreshold( PropertiesEventPanel.this.filterMaxThreshold.isSelected() );
        PropertiesEventPanel.this.maxThreshold.setEnabled( PropertiesEventPanel.this.filterMaxThreshold.isSelected() );
        actualizeParent();
      }
    } );

    // event filter --> min. threshold
    filterMinThreshold = new JCheckBox( Language.get( "IDS_00337" ) + " :" );
    filterMinThreshold.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
        
        if( !enableEvents ) {
          return;
        }
        
        ( ( JEventBlock )PropertiesEventPanel.this.block ).getEvent().setApplyMinThreshold( PropertiesEventPanel.this.filterMinThreshold.isSelected() );
        PropertiesEventPanel.this.minThreshold.setEnabled( PropertiesEventPanel.this.filterMinThreshold.isSelected() );
        actualizeParent();
      }
    } );

    // duration --> max. 
    maxDuration = new JSpinner();
    maxDuration.setPreferredSize( new Dimension( 60, 20 ) );
    // int constants and an int step make this model hold Integer values from 0 to 9999.
    maxDuration.setModel( new SpinnerNumberModel( MIN_DURATIONS_VALUE, MIN_DURATIONS_VALUE, MAX_DURATIONS_VALUE, 1 ) );
    // The "#" pattern shows whole numbers without grouping, so 1234 is shown as 1234 rather than
    // 1,234.
    maxDuration.setEditor( new JSpinner.NumberEditor( maxDuration, "#" ) );
    // Every edit goes through actualizeDurations(JSpinner), which checks the pair against the
    // other duration before storing the number.
    maxDuration.addChangeListener( new ChangeListener() {
      public void stateChanged( ChangeEvent e ) {

        if( !enableEvents ) {
          return;
        }

        // set the new value to block
        actualizeDurations( ( JSpinner )e.getSource() );

      }
    } );

    // duration --> min.
    minDuration = new JSpinner();
    minDuration.setPreferredSize( new Dimension( 60, 20 ) );
    minDuration.setModel( new SpinnerNumberModel( MIN_DURATIONS_VALUE, MIN_DURATIONS_VALUE, MAX_DURATIONS_VALUE, 1 ) );
    minDuration.setEditor( new JSpinner.NumberEditor( minDuration, "#" ) );
    minDuration.addChangeListener( new ChangeListener() {
      public void stateChanged( ChangeEvent e ) {

        if( !enableEvents ) {
          return;
        }

        // set the new value to block
        actualizeDurations( ( JSpinner )e.getSource() );

      }
    } );

    // create the units combos
    Integer[] unitiesID = new Integer[] { 1, 2, 3, 4, 5 };
    
    // Both combos are built from the same Integer items. A JComboBox fires a DESELECTED and then a
    // SELECTED ItemEvent for one change of selection, and both run after the new item is selected.
    // So actualizeDurations(JComboBox) runs twice per change, each time seeing the new selection.
    maxDurationUnits = new JComboBox( unitiesID );
    maxDurationUnits.setRenderer( new ComboBoxUnitsRenderer() );
    maxDurationUnits.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
        
        if( !enableEvents ) {
          return;
        }
        
        actualizeDurations( ( JComboBox )e.getSource() );
      }
    } );

    minDurationUnits = new JComboBox( unitiesID );
    minDurationUnits.setRenderer( new ComboBoxUnitsRenderer() );
    minDurationUnits.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
        
        if( !enableEvents ) {
          return;
        }
        
        // set the new value to block
        actualizeDurations( ( JComboBox )e.getSource() );
      }
    } );

    // duration --> max. duration
    filterMaxDurations = new JCheckBox( Language.get( "IDS_00338" ) + " :" );
    // Routed to actualizeDurations(JCheckBox), which stores the apply flag and, if turning this
    // filter on leaves min above max, matches this side to the other.
    filterMaxDurations.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
        
        if( !enableEvents ) {
          return;
        }      

        actualizeDurations( ( JCheckBox )e.getSource() );
      }
    } );

    // duration --> min.  duration
    filterMinDurations = new JCheckBox( Language.get( "IDS_00337" ) + " :" );
    filterMinDurations.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
        
        if( !enableEvents ) {
          return;
        }      

        actualizeDurations( ( JCheckBox )e.getSource() );
      }
    } );
    
    // compact
    compact = new JCheckBox( Language.get( "IDS_15138" ) );
    // The stored state is applied before the listener is attached, so loading does not write back;
    // this listener has no enableEvents check.
    compact.setSelected( event.isCompact() );
    compact.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
        ( ( JEventBlock )block ).getEvent().setCompact( compact.isSelected() );
        
        // histeresis is assigned further down in this method, before any user toggle can reach
        // this listener, since nothing here calls setSelected on compact after the listener is
        // attached.
        histeresis.setEnabled( compact.isSelected() );
      }
    } );
    
    // histeresis
    histeresis = new JSpinner( new SpinnerNumberModel( 0, 0, 10000, 1 ) );
    histeresis.setEditor( new JSpinner.NumberEditor( histeresis, "#" ) );
    DefaultFormatter formatter = ( DefaultFormatter )( ( JSpinner.DefaultEditor )histeresis.getEditor() ).getTextField().getFormatter();
    // With invalid edits disallowed, the formatter checks each keystroke and refuses text that
    // does not parse as a number, instead of accepting it until focus leaves.
    formatter.setAllowsInvalid( false );
    
    //  get the value
    histeresis.setValue( event.getHisteresis() );
    // Starts enabled only if the filter is compact; the compact listener keeps it in step
    // afterwards.
    histeresis.setEnabled( event.isCompact() );

    // Attached after the stored value was set, so loading does not write it back; every later
    // change stores the new value in the filter.
    histeresis.addChangeListener( new ChangeListener() {
      public void stateChanged( ChangeEvent e ) {
        
        ( ( JEventBlock )block ).getEvent().setHisteresis( ( ( Integer )histeresis.getValue() ).intValue() );  
      }
    } );
    
    // event filters --> phase 1
    filterPhase1 = new JCheckBox( Language.get( "IDS_15067" ) + " 1" );
    // All four phase boxes share the panel's itemStateChanged, which passes 1, 2 or 3, or 0 for
    // III, to enablePhase.
    filterPhase1.addItemListener( this );
    
    // event filters --> phase 2
    filterPhase2 = new JCheckBox( Language.get( "IDS_15067" ) + " 2" );
    filterPhase2.addItemListener( this );

    // event filters --> phase 3
    filterPhase3 = new JCheckBox( Language.get( "IDS_15067" ) + " 3" );
    filterPhase3.addItemListener( this );

    // event filters --> three phases
    filterPhaseIII = new JCheckBox( Language.get( "IDS_15067" ) + " III" );
    filterPhaseIII.addItemListener( this );

    //
    // get the parameters from the event filter
    //
    
    // threshold
    maxThreshold.setValue( event.getMaxThreshold() );
    // Each threshold spinner starts enabled only when its filter is applied; after loading, the
    // checkbox listeners take over this enabling.
    maxThreshold.setEnabled( event.isApplyMaxThreshold() );

    minThreshold.setValue( event.getMinThreshold() );
    minThreshold.setEnabled( event.isApplyMinThreshold() );
    ( ( SpinnerNumberModel )maxThreshold.getModel() ).setMinimum( ( Double )minThreshold.getValue() );

    // event filtering
    filterMaxThreshold.setSelected( event.isApplyMaxThreshold() );
    // These setSelected calls fire the threshold and duration checkbox listeners, which return at
    // once because enableEvents is still false.
    filterMinThreshold.setSelected( event.isApplyMinThreshold() );

    // durations
    filterMaxDurations.setSelected( event.isApplyMaxDuration() );
    filterMinDurations.setSelected( event.isApplyMinDuration() );

    // Each duration side's spinner and combo start enabled only when that side's filter is
    // applied.
    maxDurationUnits.setEnabled( event.isApplyMaxDuration() );
    // A non-editable JComboBox ignores setSelectedItem for an item not in its list, so a stored
    // units value matching none of the five codes leaves the combo on its first item.
    maxDurationUnits.setSelectedItem( event.getDurations().getToUnits() );
    maxDuration.setEnabled( event.isApplyMaxDuration() );
    maxDuration.setValue( event.getDurations().getTo() );

    minDurationUnits.setEnabled( event.isApplyMinDuration() );

    // get the 'from - to' units
    minDurationUnits.setSelectedItem( event.getDurations().getFromUnits() );

    minDuration.setEnabled( event.isApplyMinDuration() );
    minDuration.setValue( event.getDurations().getFrom() );

    // phases
    filterPhase1.setSelected( event.isPhase1() );
    filterPhase2.setSelected( event.isPhase2() );
    filterPhase3.setSelected( event.isPhase3() );
    filterPhaseIII.setSelected( event.isPhaseIII() );

    //
    // enable events
    //
    enableEvents = true;

    comp = null;

  }

  /**
   * @return false if both duration filters are applied and the min. duration is bigger than the max. duration
   */
  private boolean validateDurations() {

    // Starts as valid, so with either duration filter off a single applied limit is never
    // rejected.
    boolean valid = true;

    // check if min. value of duration is bigger than max. value
    if( filterMaxDurations.isSelected() && filterMinDurations.isSelected() ) {

      // Both sides become milliseconds from spinner number and unit code; mCur is the maximum
      // side, mMin the minimum side.
      long mCur = Interval.getValueInMilliseconds( ( ( Integer )maxDuration.getValue() ).intValue(), ( ( Integer )maxDurationUnits.getSelectedItem() ).intValue() );
      long mMin = Interval.getValueInMilliseconds( ( ( Integer )minDuration.getValue() ).intValue(), ( ( Integer )minDurationUnits.getSelectedItem() ).intValue() );

      // Equal durations pass. With both combos on the same unit, min 5 and max 5 is valid, but min
      // 7 and max 5 is not.
      valid = ( mMin > mCur ) ? false : true;

    }

    return valid;

  }

  /**
   * @param spinner
   */
  private void actualizeDurations( JSpinner spinner ) {
    
    // Only the two duration spinners are handled; a null or any other spinner is ignored.
    if( spinner == null ) {
      return;
    }
    
    if( spinner != maxDuration && spinner != minDuration ) {
      return;
    }
    
    // check if durations are valid
    if( validateDurations() ) {
      // The spinner already holds the edited number, so validateDurations has judged the new pair;
      // only the number is stored here, never the units.
      int value = ( ( Integer )spinner.getValue() ).intValue();
      
      // maxDuration maps to setTo, minDuration to setFrom.
      if( spinner == maxDuration ) {
        ( ( JEventBlock )block ).getEvent().getDurations().setTo( value );  
      } else {
        ( ( JEventBlock )block ).getEvent().getDurations().setFrom( value );  
      }
      
      // actualize the block
      actualizeParent();

    } else {
      
      // On an invalid pair the edited spinner takes the other spinner's number and units, making
      // both equal. These calls fire the spinner and combo listeners again, and the copied number
      // is then written to the filter here.
      if( spinner == maxDuration ) {

        // set the min. value
        spinner.setValue( ( ( Integer )minDuration.getValue() ).intValue() );
        maxDurationUnits.setSelectedItem( minDurationUnits.getSelectedItem() );
        ( ( JEventBlock )block ).getEvent().getDurations().setTo( ( ( Integer )spinner.getValue() ).intValue() );
        actualizeParent();
        
      } else  {

        // set the max. value
        spinner.setValue( ( ( Integer )maxDuration.getValue() ).intValue() );        
        minDurationUnits.setSelectedItem( maxDurationUnits.getSelectedItem() );
        ( ( JEventBlock )block ).getEvent().getDurations().setFrom( ( ( Integer )spinner.getValue() ).intValue() );
        actualizeParent();
        
      }
      
    }
    
  }
  
  /**
   * @param chk
   */
  private void actualizeDurations( JCheckBox chk ) {
    
    // Only the two duration apply boxes are handled; a null or any other checkbox is ignored.
    if( chk == null ) {
      return;
    }
    
    if( chk != filterMaxDurations && chk != filterMinDurations ) {
      return;
    }
    
    // Cur is the side whose box changed and Oth the opposite side; for filterMinDurations, Cur is
    // minDuration with minDurationUnits.
    JSpinner spnCur = ( chk == filterMaxDurations ) ? maxDuration : minDuration;
    JSpinner spnOth = ( chk == filterMaxDurations ) ? minDuration : maxDuration;
    
    JComboBox cbCur = ( chk == filterMaxDurations ) ? maxDurationUnits : minDurationUnits;
    JComboBox cbOth = ( chk == filterMaxDurations ) ? minDurationUnits : maxDurationUnits;
    
    // set the enable value to duration
    if( chk == filterMaxDurations ) {
      ( ( JEventBlock )block ).getEvent().setApplyMaxDuration( chk.isSelected() );  
    } else {
      ( ( JEventBlock )block ).getEvent().setApplyMinDuration( chk.isSelected() );  
    }
    
    // enable / disable the components
    spnCur.setEnabled( chk.isSelected() );
    // The apply flag is stored and the controls enabled before any check, so turning a filter off
    // is never blocked by the comparison below.
    cbCur.setEnabled( chk.isSelected() );
    
    // check if durations are valid
    if( filterMaxDurations.isSelected() && filterMinDurations.isSelected() ) {
      // Only with both filters on can the pair be invalid. The side just turned on then takes the
      // other side's number and units: turning on max while it shows 5 and min holds 7 on the same
      // unit sets max to 7. Because enableEvents is true, these setValue and setSelectedItem calls
      // also fire the spinner and combo listeners.
      if( !validateDurations() ) {
        
        // set the other spinner value
        spnCur.setValue( ( ( Integer )spnOth.getValue() ).intValue() );
        cbCur.setSelectedItem( cbOth.getSelectedItem() );
        // Stores the copied number for the side that was turned on: setTo for max, setFrom for
        // min.
        if( chk == filterMaxDurations ) {
          ( ( JEventBlock )block ).getEvent().getDurations().setTo( ( ( Integer )spnCur.getValue() ).intValue() );
        } else {
          ( ( JEventBlock )block ).getEvent().getDurations().setFrom( ( ( Integer )spnCur.getValue() ).intValue() );
        }

        // other duration is zero
        if( ( ( Integer )spnOth.getValue() ).intValue() == 0 ) {
          cbCur.setSelectedItem( cbOth.getSelectedItem() );
        }
      } 
    }
    
    // actualize the main panel
    actualizeParent();
    
  }
  
  /**
   * @param cb
   */
  private void actualizeDurations( JComboBox cb ) {
    
    // Handles either combo; any combo other than maxDurationUnits counts as the minimum side. On a
    // valid pair the new unit code is stored. Otherwise the combo is set back to the code stored
    // in the filter, and that change fires this listener again with the restored pair.
    if( cb == null ) {
      return;
    }
    
    // check if durations are valid
    if( validateDurations() ) {
      
      // The combo already shows the new code, so validateDurations has judged the pair with it.
      int value = ( ( Integer )cb.getSelectedItem() ).intValue();
      
      if( cb == maxDurationUnits ) {
        ( ( JEventBlock )block ).getEvent().getDurations().setToUnits( value );  
      } else {
        ( ( JEventBlock )block ).getEvent().getDurations().setFromUnits( value );  
      }
      
      // actualize the block
      actualizeParent();

    } else {
      
      // restore the others values
      cb.setSelectedItem( ( cb == minDurationUnits ) ? ( ( JEventBlock )block ).getEvent().getDurations().getFromUnits() : ( ( JEventBlock )block ).getEvent().getDurations().getToUnits() );
      
    }
    
  }

  @Override
  public void drawPanel() {

    // initComponents created no controls when block is null, so there is nothing to lay out.
    if( block == null ) {
      return;
    }
    
    // create the components
    // textual appearance
    PropertiesTextualPanel pTextual = new PropertiesTextualPanel( this );
    
    // event address
    AddressEventPanel pAddress = new AddressEventPanel( this, ( ( JEventBlock )block ).getDeviceEventInfo(), embbeded );
    
    //
    // Threshold group
    // 

    // set the components in the specific panels
    int mWe = Math.max( filterMaxThreshold.getPreferredSize().width, filterMinThreshold.getPreferredSize().width );
    JLabel l = null;
    JPanel pThreshold = null;
    XCLayout xcLayout = null;

    // max. threshold
    l = new JLabel( "% " );

    pThreshold = new JPanel();
    xcLayout = new XCLayout( true );
    // Pixel sizes become millimetres as pixels × 25.4 / screen dpi, negated before addSize. 27.94
    // is 25.4 × 1.1, so checkboxes and labels get 10% extra: at 96 dpi a 120 px checkbox gives
    // 27.94 × 120 / 96 = 34.9, cast to 34.
    xcLayout.addSize( -( ( int )( 27.94 * mWe / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    // The spinner width uses plain 25.4: its 80 px preferred width at 96 dpi gives 21.16, cast to
    // 21.
    xcLayout.addSize( -( ( int )( 25.4 * maxThreshold.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 27.94 * l.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    pThreshold.setLayout( xcLayout );
    // Here each addSize is paired with one add, in the same order: checkbox, gap, spinner, gap,
    // percent label. Empty JPanels fill the gap slots.
    pThreshold.add( filterMaxThreshold );
    pThreshold.add( new JPanel() );
    pThreshold.add( maxThreshold );
    pThreshold.add( new JPanel() );
    pThreshold.add( l );

    // min. threshold
    l = new JLabel( "%" );
    
    JPanel pThresholdMin = new JPanel();
    xcLayout = new XCLayout( true );
    // Uses the same column widths as the max row, both taken from the wider of the two checkboxes,
    // so the two rows line up.
    xcLayout.addSize( -( ( int )( 27.94 * mWe / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 25.4 * minThreshold.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 27.94 * l.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    pThresholdMin.setLayout( xcLayout );
    pThresholdMin.add( filterMinThreshold );
    pThresholdMin.add( new JPanel() );
    pThresholdMin.add( minThreshold );
    pThresholdMin.add( new JPanel() );
    pThresholdMin.add( l );

    JPanel pThresholds = new JPanel();
    pThresholds.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    // assign the panels
    xcLayout = new XCLayout( false );
    // The true layouts above are sized from widths; this false one is sized from heights and
    // stacks gap, max row, gap, min row, gap.
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 25.4 * maxThreshold.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 25.4 * minThreshold.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    pThresholds.setLayout( xcLayout );
    pThresholds.add( new JPanel() );
    pThresholds.add( pThreshold );
    pThresholds.add( new JPanel() );
    pThresholds.add( pThresholdMin );
    pThresholds.add( new JPanel() );

    // create the layout
    xcLayout = new XCLayout( false );
    // The titled group's single slot is the inner panel's height from Utils_2.getComponentHeight,
    // negated like the other fixed sizes.
    xcLayout.addSize( -Utils_2.getComponentHeight( pThresholds ) );

    JPanel pThresholdsGroup = new JPanel( xcLayout );    
    pThresholdsGroup.setBorder( BorderFactory.createTitledBorder( Language.get( "IDS_15170" ) ) );
    pThresholdsGroup.add( pThresholds );

    //
    // Durations group
    // 

    // set the components in the specific panels
    mWe = Math.max( filterMaxDurations.getPreferredSize().width, filterMinDurations.getPreferredSize().width );

    // max. duration
    JPanel pDurations = new JPanel();
    xcLayout = new XCLayout( true );
    // Column widths come from the wider of the two duration checkboxes, so the max and min rows
    // line up.
    xcLayout.addSize( -( ( int )( 27.94 * mWe / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 25.4 * maxDuration.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    // The units combo slot gets the positive value 100 instead of a measured size, the same value
    // used for histeresis and for the centre column of mainPanel.
    xcLayout.addSize( 100 );
    xcLayout.addSize( -1 );
    pDurations.setLayout( xcLayout );
    pDurations.add( filterMaxDurations );
    pDurations.add( new JPanel() );
    pDurations.add( maxDuration );
    pDurations.add( new JPanel() );
    pDurations.add( maxDurationUnits );
    pDurations.add( new JPanel() );

    JPanel pDurationsMin = new JPanel();
    xcLayout = new XCLayout( true );
    xcLayout.addSize( -( ( int )( 27.94 * mWe / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 25.4 * minDuration.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( 100 );
    xcLayout.addSize( -1 );
    pDurationsMin.setLayout( xcLayout );
    pDurationsMin.add( filterMinDurations );
    pDurationsMin.add( new JPanel() );
    pDurationsMin.add( minDuration );
    pDurationsMin.add( new JPanel() );
    pDurationsMin.add( minDurationUnits );
    pDurationsMin.add( new JPanel() );

    JPanel pDuration = new JPanel();
    pDuration.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    // assign the panels
    xcLayout = new XCLayout( false );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 25.4 * maxDuration.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 25.4 * minDuration.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    pDuration.setLayout( xcLayout );
    pDuration.add( new JPanel() );
    pDuration.add( pDurations );
    pDuration.add( new JPanel() );
    pDuration.add( pDurationsMin );
    pDuration.add( new JPanel() );

    // create the layout
    xcLayout = new XCLayout( false );
    xcLayout.addSize( -Utils_2.getComponentHeight( pDuration ) );

    JPanel pDurationsGroup = new JPanel( xcLayout );    
    pDurationsGroup.setBorder( BorderFactory.createTitledBorder( Language.get( "IDS_15171" ) ) );
    pDurationsGroup.add( pDuration );

    //
    // phases filters
    // 

    // compute the size
    mWe = Math.max( Math.max( filterPhase1.getPreferredSize().width, filterPhase2.getPreferredSize().width ), 
                    Math.max( filterPhase3.getPreferredSize().width, filterPhaseIII.getPreferredSize().width ) );      

    // phase 1
    JPanel pTop = new JPanel();
    xcLayout = new XCLayout( true );
    // Both columns use the widest of all four phase boxes, giving a 2×2 grid with phase 1 above
    // phase 2 on the left and phase 3 above III on the right.
    xcLayout.addSize( -( ( int )( 27.94 * mWe / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( 50 );
    xcLayout.addSize( -( ( int )( 27.94 * mWe / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( 50 );
    pTop.setLayout( xcLayout );
    pTop.add( filterPhase1 );
    pTop.add( new JPanel() );
    pTop.add( filterPhase3 );
    pTop.add( new JPanel() );

    JPanel pBottom = new JPanel();
    xcLayout = new XCLayout( true );
    xcLayout.addSize( -( ( int )( 27.94 * mWe / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( 50 );
    xcLayout.addSize( -( ( int )( 27.94 * mWe / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( 50 );
    pBottom.setLayout( xcLayout );
    pBottom.add( filterPhase2 );
    pBottom.add( new JPanel() );
    pBottom.add( filterPhaseIII );
    pBottom.add( new JPanel() );

    JPanel pPhasies = new JPanel();
    pPhasies.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    // assign the panels
    xcLayout = new XCLayout( false );
    // Two rows, each as tall as a phase checkbox, with a gap between them.
    xcLayout.addSize( -( ( int )( 25.4 * filterPhase1.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 25.4 * filterPhase2.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    pPhasies.setLayout( xcLayout );
    pPhasies.add( pTop );
    pPhasies.add( new JPanel() );
    pPhasies.add( pBottom );

    // create the layout
    xcLayout = new XCLayout( false );
    xcLayout.addSize( -Utils_2.getComponentHeight( pPhasies ) );

    JPanel pPhasiesFilter = new JPanel( xcLayout );    
    pPhasiesFilter.setBorder( BorderFactory.createTitledBorder( Language.get( "IDS_15067" ) ) );
    pPhasiesFilter.add( pPhasies );
    
    //
    // histeresis
    //
    JLabel lCompactValues = new JLabel( Language.get( "IDS_15137" ) + " :" );
    
    JLabel lCompactUnits = new JLabel( "ms" );
    
    JPanel pCompactList = new JPanel();
    
    xcLayout = new XCLayout( true );
    // The row reads: gap, label, gap, histeresis spinner with 100, gap, ms label.
    xcLayout.addSize( -3 );
    xcLayout.addSize( -( ( int )( 27.94 * lCompactValues.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( 100 );
    xcLayout.addSize( -2 );
    xcLayout.addSize( -( ( int )( 27.94 * lCompactUnits.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );

    pCompactList.setLayout( xcLayout );
    pCompactList.add( new JPanel() );
    pCompactList.add( lCompactValues );
    pCompactList.add( new JPanel() );
    pCompactList.add( histeresis );
    pCompactList.add( new JPanel() );
    pCompactList.add( lCompactUnits );
    
    JPanel pHistCompact = new JPanel();
    pHistCompact.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    // assign the panels
    xcLayout = new XCLayout( false );
    // The compact checkbox sits above the histeresis row, each slot as tall as its control.
    xcLayout.addSize( -( ( int )( 25.4 * compact.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -( ( int )( 25.4 * histeresis.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution() ) ) );
    pHistCompact.setLayout( xcLayout );
    pHistCompact.add( compact );
    pHistCompact.add( new JPanel() );
    pHistCompact.add( pCompactList );

    // create the layout
    xcLayout = new XCLayout( false );
    xcLayout.addSize( -Utils_2.getComponentHeight( pHistCompact ) );

    JPanel pHistCompactGroup = new JPanel( xcLayout );    
    pHistCompactGroup.setBorder( BorderFactory.createTitledBorder( Language.get( "IDS_15138" ) ) );
    pHistCompactGroup.add( pHistCompact );    
    
    // create the panel
    JPanel panel = new JPanel();

    // create the layout
    xcLayout = new XCLayout( false );
    // The six groups stack top to bottom, each sized by Utils_2.getPanelHeight, with a gap slot
    // after each one.
    xcLayout.addSize( -Utils_2.getPanelHeight( pTextual ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -Utils_2.getPanelHeight( pAddress ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -Utils_2.getPanelHeight( pThresholdsGroup ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -Utils_2.getPanelHeight( pDurationsGroup ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -Utils_2.getPanelHeight( pPhasiesFilter ) );
    xcLayout.addSize( -1 );
    xcLayout.addSize( -Utils_2.getPanelHeight( pHistCompactGroup ) );
    xcLayout.addSize( -1 );

    panel.setLayout( xcLayout );
    panel.add( pTextual );
    panel.add( new JPanel() );
    panel.add( pAddress );
    panel.add( new JPanel() );
    panel.add( pThresholdsGroup );
    panel.add( new JPanel() );
    panel.add( pDurationsGroup );
    panel.add( new JPanel() );
    panel.add( pPhasiesFilter );
    panel.add( new JPanel() );
    panel.add( pHistCompactGroup );
    panel.add( new JPanel() );
    
    // panel sits in the middle slot between two empty panels. The preferred height set below is
    // Utils_2.getPanelHeight(mainPanel) passed through convertMilimetersToPixels.
    JPanel mainPanel = new JPanel();

    // create the layout
    xcLayout = new XCLayout( true );
    xcLayout.addSize( -1 );
    xcLayout.addSize( 100 );
    xcLayout.addSize( -1 );

    // assign the layout
    mainPanel.setLayout( xcLayout );

    // add the components
    mainPanel.add( new JPanel() );
    mainPanel.add( panel );
    mainPanel.add( new JPanel() );

    // get the preferred height
    int height = ( int )Utils_2.convertMilimetersToPixels( Utils_2.getPanelHeight( mainPanel ) );

    // set the preferred size
    mainPanel.setPreferredSize( new Dimension( mainPanel.getWidth(), height ) );

    // create the panel area
    setLayout( new BorderLayout() );

    // add the main panel to the area
    add( mainPanel, BorderLayout.CENTER );
    
    // refresh the panel
    revalidate();

  }

  @Override
  public void itemStateChanged( ItemEvent e ) {

    // Only the phase boxes register this listener, and only JCheckBox sources are handled.
    if( !( e.getSource() instanceof JCheckBox ) ) {
      return;
    }

    // get the check box
    JCheckBox chk = ( JCheckBox )e.getSource();

    // get the state
    boolean state = chk.isSelected(); 
        
    // check if is a phase  
    if( e.getSource() == filterPhase1 ) {
      
      enablePhase( 1, state );
      
    } else if( e.getSource() == filterPhase2 ) {
      
      enablePhase( 2, state );
      
    } else if( e.getSource() == filterPhase3 ) {
      
      enablePhase( 3, state );
      
    } else if( e.getSource() == filterPhaseIII ) {
    
      // III is passed as phase 0.
      enablePhase( 0, state );
    } 
    
  }

  /**
   * @param phase
   * @param selected
   */
  private void enablePhase( int phase, boolean selected ) {

    // get the items object
    EventFilter eventFilter = ( ( JEventBlock )block ).getEvent();
      
    // enable the phase
    switch( phase ) {
      // Checking III unchecks phases 1 to 3. Each uncheck re-enters itemStateChanged, and since
      // III's box is already checked, the guard that keeps one phase checked does not undo it.
      // Unchecking III when no phase box is checked re-checks all three, so one box stays
      // selected. The filter's III flag is then written from the box.
      case 0:
        if( selected ) {
          filterPhase1.setSelected( false );
          filterPhase2.setSelected( false );
          filterPhase3.setSelected( false );
        } else {
          if( !selected && !filterPhase1.isSelected() && !filterPhase2.isSelected() && !filterPhase3.isSelected() ) {
            filterPhase1.setSelected( true );
            filterPhase2.setSelected( true );
            filterPhase3.setSelected( true );
          }
        }
        
        eventFilter.setPhaseIII( filterPhaseIII.isSelected() );
        
        actualizeParent();

        break;
        
      // Checking a single phase while the filter holds III unchecks the III box. That uncheck
      // re-enters enablePhase with phase 0 and ends with the filter's III flag false. Unchecking a
      // phase while the filter holds III stores nothing.
      case 1:
      case 2:
      case 3:

        if( selected && eventFilter.isPhaseIII() ) {
          
          // unselect , three phases
          eventFilter.setPhaseIII( filterPhaseIII.isSelected() );
          filterPhaseIII.setSelected( false );
          
        } else if( !selected && eventFilter.isPhaseIII() ) {
          return;
        }
        
        // Unchecking the last checked box of the four re-checks it and returns without storing.
        // The re-check fires this listener again with selected true, which then stores true for
        // that phase.
        if( phase == 1 ) {
          
          if( !selected && !filterPhase2.isSelected() && !filterPhase3.isSelected() && !filterPhaseIII.isSelected() ) {
            filterPhase1.setSelected( true );
            return;
          }

          eventFilter.setPhase1( selected );
          
          actualizeParent();
          
        } else if( phase == 2 ) {
          
          if( !selected && !filterPhase1.isSelected() && !filterPhase3.isSelected() && !filterPhaseIII.isSelected() ) {
            filterPhase2.setSelected( true );
            return;
          }
          
          eventFilter.setPhase2( selected );
          
          actualizeParent();
          
        } else {
          
          if( !selected && !filterPhase1.isSelected() && !filterPhase2.isSelected() && !filterPhaseIII.isSelected() ) {
            filterPhase3.setSelected( true );
            return;
          }

          eventFilter.setPhase3( selected );
          
          actualizeParent();
          
        }
        
        break;
      
      // Any other phase number is ignored.
      default:
        
        return;
        
    }
    
  }
  
}
