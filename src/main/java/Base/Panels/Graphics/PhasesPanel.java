/*
 * Builds a properties panel that edits four point-drawing phases of the JGraphicEventBlock held by
 * the parent PropertiesViewPanel: three numbered phases and PHASEIII. Each phase gets a row with a
 * visibility check box, a point-style combo and a clickable colour swatch, all seeded from the
 * block's Phase objects before any listener is attached. User edits go through the listeners into
 * changePhase, which writes the block's Phase. updateGraphProperties then recolours the combo
 * renderers and asks the parent to refresh. enablePhases keeps the numbered phases and PHASEIII
 * mutually exclusive by toggling check boxes, whose own listeners then push visibility into the
 * block.
 */
package Base.Panels.Graphics;

import Base.CustomComponents.GraphicComponents.ComboBoxRendererPointStyle;
import Base.JBlocks.JGraphicEventBlock;
import Base.Language;
import Base.Panels.PropertiesViewPanel;
import Base.XCLayout;

import Beans.Graphics.Phase;

import Graphs.SubsetXML;

import Utils.Utils_2;
import Utils.XMLSupport.XMLSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;


/**
 * Holds the controls in four parallel field sets, one per phase; each handler touches only its own
 * phase's fields, plus checkPhaseIII when exclusivity applies.
 */
public class PhasesPanel extends JPanel implements ItemListener {



  /**
   * Check boxes mirror each phase's visible flag; toggling one writes straight into the block and
   * enables or disables that row's combo and swatch.
   */
  private JCheckBox                checkPhase1;
  private JCheckBox                checkPhase2;
  private JCheckBox                checkPhase3;
  private JCheckBox                checkPhaseIII;
  /**
   * Combos list the codes in intArrayStylePoint and drive the phase's point type; their renderers
   * also preview the current swatch colour.
   */
  private JComboBox                pointTypePhase1;
  private JComboBox                pointTypePhase2;
  private JComboBox                pointTypePhase3;
  private JComboBox                pointTypePhaseIII;
  /**
   * Opaque labels whose background is the phase colour; changePhase and updateGraphProperties read
   * it back, and its enabled state gates every edit of the phase.
   */
  private JLabel                   colorPhase1;
  private JLabel                   colorPhase2;
  private JLabel                   colorPhase3;
  private JLabel                   colorPhaseIII;

  /**
   * Point-type codes offered by all four combos, in this display order, so the first entry shown
   * is code 6 rather than 0; the block's value is matched against them by Integer equality.
   */
  private final Integer[] intArrayStylePoint = {6,7,0,2,1,4,3,5};

  /**
   * Source of the block; listeners fetch it again through parent.getBlock() on each event instead
   * of keeping the block read in init.
   */
  private PropertiesViewPanel parent;



  /*************************** BEGIN CONSTRUCTOR ****************************/

  /**
   * Panel de propiedades de las fases del grafico.
   * @param parent PropertiesViewPanel
   */
  public PhasesPanel(PropertiesViewPanel parent) {
    // Must be assigned before init, which reads the block from it at once.
    this.parent = parent;

    init();
  }

  private void init() {

    //Creamos componentes
    JGraphicEventBlock block = (JGraphicEventBlock)parent.getBlock();

    //Tipo Punto Atribuye Phase1
    checkPhase1 = new JCheckBox(Language.get("IDS_15067")+" 1");
    // The initial state is set before the listener is added, so building the panel writes nothing
    // back into the block.
    checkPhase1.setSelected(block.getPhase(Phase.PHASE1).isVisible());
    checkPhase1.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent itemEvent) {
        ( (JGraphicEventBlock) parent.getBlock()).getPhase(Phase.PHASE1).
            setVisible(checkPhase1.isSelected());
        // The block is updated before enablePhases, so if enabling this phase clears
        // checkPhaseIII, both phases' visibility already agree in the block when the parent is
        // notified.
        enablePhases(Phase.PHASE1, checkPhase1.isSelected());
      }
    });

    // GraphInfo is an inner class of SubsetXML, so it needs an outer instance; each row builds its
    // own so the four renderers never share one colour or style object.
    SubsetXML.GraphInfo graphInfo = new SubsetXML().new GraphInfo();
    graphInfo.setType(SubsetXML.GraphInfo.TYPE_POINT);
    graphInfo.setColor( block.getPhase(Phase.PHASE1).getColor());
    // The style string is derived from the phase's stored point type, so the renderer starts with
    // the same style the block holds.
    graphInfo.setStyle(XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_POINT,
        block.getPhase(Phase.PHASE1).getPointType()));

    pointTypePhase1 = new JComboBox(intArrayStylePoint);
    // Preselecting before the listener is attached means no changePhase call happens during
    // construction.
    pointTypePhase1.setSelectedItem(new Integer( block.
        getPhase(Phase.PHASE1).getPointType()));
    ComboBoxRendererPointStyle comboBoxRenderer = new
        ComboBoxRendererPointStyle(
        graphInfo);
    // The renderer takes the combo's preferred size, measured while the combo still has its
    // default renderer.
    comboBoxRenderer.setPreferredSize(pointTypePhase1.getPreferredSize());
    pointTypePhase1.setRenderer(comboBoxRenderer);
    pointTypePhase1.setMaximumRowCount(5);
    pointTypePhase1.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent itemEvent) {
        // A change fires DESELECTED for the old item and then SELECTED for the new one; only the
        // SELECTED event carries the new code, so changePhase runs once per change.
        if (itemEvent.getStateChange() == ItemEvent.DESELECTED) { //new ItemEvent se genera doble evento
          return;
        }
        // A null colour tells changePhase to leave the colour alone and update only the point
        // type.
        changePhase(Phase.PHASE1, null, ( (Integer) itemEvent.getItem()).intValue());
      }
    });

    colorPhase1 = new JLabel();
    colorPhase1.setBackground(block.getPhase(Phase.PHASE1).getColor());
    colorPhase1.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    colorPhase1.setOpaque(true);
    colorPhase1.setPreferredSize(new Dimension(20, 20));
    colorPhase1.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        // A disabled JLabel still receives mouse clicks, so the enabled flag set by enablePhases
        // has to be checked here to lock the swatch.
        if (!colorPhase1.isEnabled()) {
          return;
        }
        // The chooser opens preset to the block's current colour for this phase.
        Color c = JColorChooser.showDialog(null,
                                           Language.get("IDS_00727"),
                                           ( (JGraphicEventBlock) parent.
                                            getBlock()).
                                           getPhase(Phase.PHASE1).getColor());
        // showDialog returns null when the user cancels, leaving the phase untouched.
        if (c == null) {
          return;
        }
        // -1 is below zero, so changePhase updates only the colour and keeps the point type.
        changePhase(Phase.PHASE1, c, -1);
      }
    });

    //Tipo Punto Atribuye Phase2
    checkPhase2 = new JCheckBox(Language.get("IDS_15067")+" 2");
    // Same wiring as phase 1, bound to the PHASE2 fields; any change to one row's handlers has to
    // be repeated in the other three.
    checkPhase2.setSelected(block.getPhase(Phase.PHASE2).isVisible());
    checkPhase2.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent itemEvent) {
        ( (JGraphicEventBlock) parent.getBlock())
            .getPhase(Phase.PHASE2).setVisible(checkPhase2.isSelected());
        enablePhases(Phase.PHASE2, checkPhase2.isSelected());
      }
    });

    // Reassigned to a fresh GraphInfo; reusing the phase 1 object would tie two renderers to one
    // instance.
    graphInfo = new SubsetXML().new GraphInfo();
    graphInfo.setType(SubsetXML.GraphInfo.TYPE_POINT);
    graphInfo.setColor( block.getPhase(Phase.PHASE2).getColor());
    graphInfo.setStyle(XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_POINT,
        block.getPhase(Phase.PHASE2).getPointType()));

    pointTypePhase2 = new JComboBox(intArrayStylePoint);
    pointTypePhase2.setSelectedItem(new Integer( block.
        getPhase(Phase.PHASE2).getPointType()));
    comboBoxRenderer = new ComboBoxRendererPointStyle(
        graphInfo);
    comboBoxRenderer.setPreferredSize(pointTypePhase2.getPreferredSize());
    pointTypePhase2.setRenderer(comboBoxRenderer);
    pointTypePhase2.setMaximumRowCount(5);
    pointTypePhase2.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() == ItemEvent.DESELECTED) { //new ItemEvent se genera doble evento
          return;
        }
        changePhase(Phase.PHASE2, null, ( (Integer) itemEvent.getItem()).intValue());
      }
    });

    colorPhase2 = new JLabel();
    colorPhase2.setBackground(block.getPhase(Phase.PHASE2).getColor());
    colorPhase2.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    colorPhase2.setOpaque(true);
    colorPhase2.setPreferredSize(new Dimension(20, 20));
    colorPhase2.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        if (!colorPhase2.isEnabled()) {
          return;
        }
        Color c = JColorChooser.showDialog(null,
                                           Language.get("IDS_00727"),
                                           ( (JGraphicEventBlock) parent.
                                            getBlock()).
                                           getPhase(Phase.PHASE2).getColor());
        if (c == null) {
          return;
        }
        changePhase(Phase.PHASE2, c, -1);
      }
    });

    //Tipo Punto Atribuye Phase3
    checkPhase3 = new JCheckBox(Language.get("IDS_15067")+" 3");
    // Same wiring as phase 1, bound to the PHASE3 fields.
    checkPhase3.setSelected(block.getPhase(Phase.PHASE3).isVisible());
    checkPhase3.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent itemEvent) {
        ( (JGraphicEventBlock) parent.getBlock()).getPhase(Phase.PHASE3).
            setVisible(checkPhase3.isSelected());
        enablePhases(Phase.PHASE3, checkPhase3.isSelected());
      }
    });

    graphInfo = new SubsetXML().new GraphInfo();
    graphInfo.setType(SubsetXML.GraphInfo.TYPE_POINT);
    graphInfo.setColor( block.getPhase(Phase.PHASE3).getColor());
    graphInfo.setStyle(XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_POINT,
        block.getPhase(Phase.PHASE3).getPointType()));
    pointTypePhase3 = new JComboBox(intArrayStylePoint);
    pointTypePhase3.setSelectedItem(new Integer( block.
        getPhase(Phase.PHASE3).getPointType()));
    comboBoxRenderer = new ComboBoxRendererPointStyle(
        graphInfo);
    comboBoxRenderer.setPreferredSize(pointTypePhase3.getPreferredSize());
    pointTypePhase3.setRenderer(comboBoxRenderer);
    pointTypePhase3.setMaximumRowCount(5);
    pointTypePhase3.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() == ItemEvent.DESELECTED) { //new ItemEvent se genera doble evento
          return;
        }
        changePhase(Phase.PHASE3, null, ( (Integer) itemEvent.getItem()).intValue());
      }
    });
    colorPhase3 = new JLabel();
    colorPhase3.setBackground(block.getPhase(Phase.PHASE3).getColor());
    colorPhase3.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    colorPhase3.setOpaque(true);
    colorPhase3.setPreferredSize(new Dimension(20, 20));
    colorPhase3.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        if (!colorPhase3.isEnabled()) {
          return;
        }
        Color c = JColorChooser.showDialog(null,
                                           Language.get("IDS_00727"),
                                           ( (JGraphicEventBlock) parent.
                                            getBlock()).
                                           getPhase(Phase.PHASE3).getColor());
        if (c == null) {
          return;
        }
        changePhase(Phase.PHASE3, c, -1);
      }
    });

    //Tipo Punto Atribuye fuera de las anteriores
    checkPhaseIII = new JCheckBox(Language.get("IDS_33055"));
    // The "outside the others" row is the block's PHASEIII, not a phase 4.
    checkPhaseIII.setSelected(block.getPhase(Phase.PHASEIII).isVisible());
    checkPhaseIII.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        ( (JGraphicEventBlock) parent.getBlock()).getPhase(Phase.PHASEIII).
            setVisible(checkPhaseIII.isSelected());
        // Unchecking PHASEIII only disables its own row; the numbered phases stay hidden until
        // their boxes are checked again.
        enablePhases(Phase.PHASEIII, checkPhaseIII.isSelected());
        // When PHASEIII is checked, unchecking boxes 1 to 3 fires the listeners of those that were
        // checked, hiding them in the block; the explicit enablePhases calls then disable all
        // three rows, including boxes already unchecked, which fire nothing.
        if (checkPhaseIII.isSelected()) {
          checkPhase1.setSelected(false);
          checkPhase2.setSelected(false);
          checkPhase3.setSelected(false);
          enablePhases(Phase.PHASE1, false);
          enablePhases(Phase.PHASE2, false);
          enablePhases(Phase.PHASE3, false);
        }
      }
    });

    //Seleccion tipo Punto
    graphInfo = new SubsetXML().new GraphInfo();
    // Same renderer setup as the numbered rows, seeded from PHASEIII's colour and point type.
    graphInfo.setType(SubsetXML.GraphInfo.TYPE_POINT);
    graphInfo.setColor( block.getPhase(Phase.PHASEIII).getColor());
    graphInfo.setStyle(XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_POINT,
        block.getPhase(Phase.PHASEIII).getPointType()));
    pointTypePhaseIII = new JComboBox(intArrayStylePoint);
    pointTypePhaseIII.setSelectedItem(new Integer( block.
        getPhase(Phase.PHASEIII).getPointType()));
    comboBoxRenderer = new ComboBoxRendererPointStyle(
        graphInfo);
    comboBoxRenderer.setPreferredSize(pointTypePhaseIII.getPreferredSize());
    pointTypePhaseIII.setRenderer(comboBoxRenderer);
    pointTypePhaseIII.setMaximumRowCount(5);
    pointTypePhaseIII.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() == ItemEvent.DESELECTED) { //new ItemEvent se genera doble evento
          return;
        }
        changePhase(Phase.PHASEIII, null, ( (Integer) itemEvent.getItem()).intValue());
      }
    });
    colorPhaseIII = new JLabel();
    colorPhaseIII.setBackground(block.getPhase(Phase.PHASEIII).getColor());
    colorPhaseIII.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    colorPhaseIII.setOpaque(true);
    colorPhaseIII.setPreferredSize(new Dimension(20, 20));
    colorPhaseIII.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        if (!colorPhaseIII.isEnabled()) {
          return;
        }
        Color c = JColorChooser.showDialog(null,
                                           Language.get("IDS_00727"),
                                           ( (JGraphicEventBlock) parent.
                                            getBlock()).
                                           getPhase(Phase.PHASEIII).getColor());
        if (c == null) {
          return;
        }
        changePhase(Phase.PHASEIII, c, -1);
      }
    });

    // Runs only after every listener is attached, so the exclusivity rule reaches the block too.
    // If the block has PHASEIII and any of phases 1 to 3 visible, enablePhases unchecks
    // checkPhaseIII, whose listener then sets PHASEIII invisible in the block. PHASEIII is handled
    // last so it sees that result.
    enablePhases(Phase.PHASE1, checkPhase1.isSelected());
    enablePhases(Phase.PHASE2, checkPhase2.isSelected());
    enablePhases(Phase.PHASE3, checkPhase3.isSelected());
    enablePhases(Phase.PHASEIII, checkPhaseIII.isSelected());


    // One label serves row 1 and also measures the label column for all four rows, whose own
    // labels carry the same text.
    JLabel pointTypeLabel = new JLabel(Language.get("IDS_15145") + " :");

    //Curva 1
    JPanel panelPhase1 = new JPanel();
    // Seven sizes are listed in the same order as the seven components added below, so both lists
    // must change together.
    XCLayout XCLayout1 = new XCLayout(true);
    XCLayout1.addSize(-3.0);
    // Pixels become millimetres as 25.4 × pixels / dpi, and 27.94 (25.4 × 1.1) adds about 10%
    // slack: an 80 px label at 96 dpi gives 80 × 27.94 / 96 = 23.28, truncated and negated to -23.
    XCLayout1.addSize( -(int)(27.94 * pointTypeLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout1.addSize(-1.0);
    XCLayout1.addSize( 100.0);
    XCLayout1.addSize(-1.0);
    // The 20 px swatch at 96 dpi gives 25.4 × 20 / 96 = 5.29, stored as -5.
    XCLayout1.addSize( -(int)(25.4 * colorPhase1.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout1.addSize(-1.0);

    panelPhase1.setLayout(XCLayout1);
    panelPhase1.add(new JPanel());
    panelPhase1.add(pointTypeLabel);
    panelPhase1.add(new JPanel());
    panelPhase1.add(pointTypePhase1);
    panelPhase1.add(new JPanel());
    panelPhase1.add(colorPhase1);
    panelPhase1.add(new JPanel());

    //Curva 2
    JPanel panelPhase2 = new JPanel();
    XCLayout XCLayout2 = new XCLayout(true);
    XCLayout2.addSize(-3.0);
    XCLayout2.addSize( -(int)(27.94 * pointTypeLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout2.addSize(-1.0);
    XCLayout2.addSize( 100.0);
    XCLayout2.addSize(-1.0);
    // Measures colorPhase1, which has the same 20 × 20 preferred size as colorPhase2, so the value
    // matches.
    XCLayout2.addSize( -(int)(25.4 * colorPhase1.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout2.addSize(-1.0);

    panelPhase2.setLayout(XCLayout2);
    panelPhase2.add(new JPanel());
    panelPhase2.add(new JLabel(Language.get("IDS_15145") + " :"));
    panelPhase2.add(new JPanel());
    panelPhase2.add(pointTypePhase2);
    panelPhase2.add(new JPanel());
    panelPhase2.add(colorPhase2);
    panelPhase2.add(new JPanel());

    //Curva 3
    JPanel panelPhase3 = new JPanel();
    XCLayout XCLayout3 = new XCLayout(true);
    XCLayout3.addSize(-3.0);
    XCLayout3.addSize( -(int)(27.94 * pointTypeLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout3.addSize(-1.0);
    XCLayout3.addSize(100.0);
    XCLayout3.addSize(-1.0);
    XCLayout3.addSize( -(int)(25.4 * colorPhase3.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout3.addSize(-1.0);

    panelPhase3.setLayout(XCLayout3);
    panelPhase3.add(new JPanel());
    panelPhase3.add(new JLabel(Language.get("IDS_15145") + " :"));
    panelPhase3.add(new JPanel());
    panelPhase3.add(pointTypePhase3);
    panelPhase3.add(new JPanel());
    panelPhase3.add(colorPhase3);
    panelPhase3.add(new JPanel());

    //Curva Phase III
    JPanel panelPhaseIII = new JPanel();
    XCLayout XCLayoutIII = new XCLayout(true);
    XCLayoutIII.addSize(-3.0);
    XCLayoutIII.addSize( -(int)(27.94 * pointTypeLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayoutIII.addSize(-1.0);
    XCLayoutIII.addSize(100.0);
    XCLayoutIII.addSize(-1.0);
    XCLayoutIII.addSize( -(int)(25.4 * colorPhaseIII.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayoutIII.addSize(-1.0);

    panelPhaseIII.setLayout(XCLayoutIII);
    panelPhaseIII.add(new JPanel());
    panelPhaseIII.add(new JLabel(Language.get("IDS_15145") + " :"));
    panelPhaseIII.add(new JPanel());
    panelPhaseIII.add(pointTypePhaseIII);
    panelPhaseIII.add(new JPanel());
    panelPhaseIII.add(colorPhaseIII);
    panelPhaseIII.add(new JPanel());

    //Composicion final
    JPanel panel1 = new JPanel();
    // Sixteen sizes, four per row (check box height, spacer, row height taken from the swatch,
    // spacer), in the same order as the sixteen components added below.
    XCLayout XCLayout4 = new XCLayout(false);
    //Linea 1
    XCLayout4.addSize( -(int)(25.4 * checkPhase1.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout4.addSize(-1.0);
    XCLayout4.addSize( -(int)(25.4 * colorPhase1.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout4.addSize(-1.0);

    //Linea 2
    XCLayout4.addSize( -(int)(25.4 * checkPhase2.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout4.addSize(-1.0);
    XCLayout4.addSize( -(int)(25.4 * colorPhase2.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout4.addSize(-1.0);

    //Linea 3
    XCLayout4.addSize( -(int)(25.4 * checkPhase3.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout4.addSize(-1.0);
    XCLayout4.addSize( -(int)(25.4 * colorPhase3.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout4.addSize(-1.0);

    //Linea 4
    XCLayout4.addSize( -(int)(25.4 * checkPhaseIII.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
    XCLayout4.addSize(-1.0);
    XCLayout4.addSize( -(int)(25.4 * colorPhaseIII.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
    // The last entry is 100.0 instead of -1.0 and pairs with the trailing JPanel added after the
    // PHASEIII row.
    XCLayout4.addSize(100.0);

    panel1.setLayout(XCLayout4);

    //Linea 1
    panel1.add(checkPhase1);
    panel1.add(new JPanel());
    panel1.add(panelPhase1);
    panel1.add(new JPanel());

    //Linea 2
    panel1.add(checkPhase2);
    panel1.add(new JPanel());
    panel1.add(panelPhase2);
    panel1.add(new JPanel());

    //Linea 3
    panel1.add(checkPhase3);
    panel1.add(new JPanel());
    panel1.add(panelPhase3);
    panel1.add(new JPanel());

    //Linea 4
    panel1.add(checkPhaseIII);
    panel1.add(new JPanel());
    panel1.add(panelPhaseIII);
    panel1.add(new JPanel());

    // The height is computed from panel1 after all rows are added, then passed through
    // Utils_2.convertMilimetersToPixels and truncated to an int.
    int sizeHeight = (int)(Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(panel1)));
    panel1.setPreferredSize(new Dimension(panel1.getWidth(), sizeHeight));

    // Placing panel1 at CENTER of a BorderLayout lets it take all of this panel's space.
    this.setLayout(new BorderLayout());
    this.add(panel1, BorderLayout.CENTER);
  }

  /**
   * Actualiza punto o color fase del grafico.
   * Si color es null o pointType es menor a cero, no actualiza color
   * o tipo punto respectivamente
   * @param phase int
   * @param color Color
   * @param pointType int
   */
  private void changePhase(int phase, Color color, int pointType) {
    // The swatch's enabled flag guards both colour and point-type edits, since enablePhases always
    // toggles swatch and combo together; edits to a disabled phase are dropped without touching
    // the block.
    if ( (phase == Phase.PHASE1 && !colorPhase1.isEnabled())
        || (phase == Phase.PHASE2 && !colorPhase2.isEnabled())
        || (phase == Phase.PHASE3 && !colorPhase3.isEnabled())
        || (phase == Phase.PHASEIII && !colorPhaseIII.isEnabled())) {
      return;
    }

    JGraphicEventBlock block = (JGraphicEventBlock)parent.getBlock();

    // A phase value matching no case writes nothing, but the renderers and parent are still
    // refreshed below.
    switch (phase) {
      case Phase.PHASEIII:
        if (color != null) {
          colorPhaseIII.setBackground(color);
          block.
              getPhase(Phase.PHASEIII).setColor(color);
        }
        if (pointType >= 0) {
          // The int is boxed to Integer so it can equal a list entry; the block then receives the
          // combo's actual selection rather than the raw argument.
          pointTypePhaseIII.setSelectedItem(pointType);
          block.
              getPhase(Phase.PHASEIII).
              setPointType( ( (Integer) pointTypePhaseIII.getSelectedItem()).
                           intValue());
        }
        break;

      case Phase.PHASE1:
        if (color != null) {
          colorPhase1.setBackground(color);
          block.
              getPhase(Phase.PHASE1).
              setColor(color);
        }
        if (pointType >= 0) {
          pointTypePhase1.setSelectedItem(pointType);
          block.
              getPhase(Phase.PHASE1).
              setPointType( ( (Integer) pointTypePhase1.getSelectedItem()).
                           intValue());
        }
        break;

      case Phase.PHASE2:
        if (color != null) {
          colorPhase2.setBackground(color);
          block.
              getPhase(Phase.PHASE2).
              setColor(color);
        }
        if (pointType >= 0) {
          pointTypePhase2.setSelectedItem(pointType);
          block.
              getPhase(Phase.PHASE2).
              setPointType( ( (Integer) pointTypePhase2.getSelectedItem()).
                           intValue());
        }
        break;

      case Phase.PHASE3:
        if (color != null) {
          colorPhase3.setBackground(color);
          block.
              getPhase(Phase.PHASE3).
              setColor(color);
        }
        if (pointType >= 0) {
          pointTypePhase3.setSelectedItem(pointType);
          block.
              getPhase(Phase.PHASE3).setPointType( ( (Integer) pointTypePhase3.getSelectedItem()).
                                       intValue());
        }
        break;
    }

    // Runs after every accepted edit so the combo previews pick up a new swatch colour.
    updateGraphProperties();
  }

  /**
   * Habilita o deshabilita los controles de una fase
   * @param phase int Fases: PHASE1, PHASE2, PHASE3, PHASEIII
   * @param enable boolean
   */
  private void enablePhases(int phase, boolean enable) {

    // Phases 1 to 3 and PHASEIII are mutually exclusive. Enabling any numbered phase unchecks
    // checkPhaseIII, and its listener then hides PHASEIII in the block. Disabling a numbered phase
    // never re-enables PHASEIII.
    if ( (phase == Phase.PHASE1 || phase == Phase.PHASE2 || phase == Phase.PHASE3) && enable) {
      // setSelected(false) fires checkPhaseIII's listener only if it was checked, and that
      // listener hides PHASEIII in the block; the two lines below disable its controls even when
      // it was already unchecked.
      checkPhaseIII.setSelected(false);
      colorPhaseIII.setEnabled(false);
      pointTypePhaseIII.setEnabled(false);
    }

    // Any phase value other than 1, 2 or 3 is treated as PHASEIII.
    if (phase == Phase.PHASE1) {
      colorPhase1.setEnabled(enable);
      pointTypePhase1.setEnabled(enable);
    }
    else if (phase == Phase.PHASE2) {
      colorPhase2.setEnabled(enable);
      pointTypePhase2.setEnabled(enable);
    }
    else if (phase == Phase.PHASE3) {
      colorPhase3.setEnabled(enable);
      pointTypePhase3.setEnabled(enable);
    }
    else {
      colorPhaseIII.setEnabled(enable);
      pointTypePhaseIII.setEnabled(enable);
    }
    // Called on every enable change, including the four calls made at the end of init, so the
    // parent is notified while the panel is still being built.
    actualizeParent();
  }

  /*************************** END CONSTRUCTOR ****************************/

  /*************************** BEGIN LISTENER ****************************/

  public void itemStateChanged(ItemEvent e) {
    // Filtering out the DESELECTED half means the renderers refresh once per change, on the
    // SELECTED event.
    if (e.getStateChange() == ItemEvent.DESELECTED) { //new ItemEvent se genera doble evento
      return;
    }

    updateGraphProperties();
  }

  /**
   * Copies each swatch background into its combo's renderer so style previews use the phase
   * colour; it reads the labels, not the block, so changePhase updates the label before calling
   * it.
   */
  private void updateGraphProperties() {
    ( (ComboBoxRendererPointStyle) pointTypePhase1.getRenderer()).setColor(colorPhase1.getBackground());
    ( (ComboBoxRendererPointStyle) pointTypePhase2.getRenderer()).setColor(colorPhase2.getBackground());
    ( (ComboBoxRendererPointStyle) pointTypePhase3.getRenderer()).setColor(colorPhase3.getBackground());
    ( (ComboBoxRendererPointStyle) pointTypePhaseIII.getRenderer()).setColor(
        colorPhaseIII.getBackground());

    actualizeParent();
    return;
  }

  
  /**
   * This method is the only place in this panel that calls the parent's actualizeParent.
   */
  private void actualizeParent(){
    this.parent.actualizeParent();
  }
  

  /*************************** END LISTENER ****************************/

  /*************************** BEGIN OTHERS FUNCTIONS ****************************/

  protected void finalize() throws Throwable {
    // Drops the reference to the parent before the superclass finalizer runs.
    parent = null;
    super.finalize();
  }

  /*************************** END OTHERS FUNCTIONS ****************************/
}
