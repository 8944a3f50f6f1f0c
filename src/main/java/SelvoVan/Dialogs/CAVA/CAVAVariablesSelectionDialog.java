package SelvoVan.Dialogs.CAVA;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.FileDrivers.CAVA.CAVAVariable;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Diálogo que muestra al usuario las variables por las cuales le permite generar
 * gráficos, indicando cuáles de ellas se tienen disponibles para mostrar.
 */
@SuppressWarnings("serial")
public class CAVAVariablesSelectionDialog extends JDialog implements ActionListener 
{
  /**
   * instChecks, maxChecks and minChecks are parallel. Index i in each belongs to the same general
   * variable, and a slot is null where that variable has no such reading. Every loop over them
   * must skip nulls.
   */
  private Vector<JCheckBox> instChecks;       // Checks para variables instántaneas
  private Vector<JCheckBox> maxChecks;        // Checks para variables máximas
  private Vector<JCheckBox> minChecks;        // Checks para variables mínimas
  private Vector<JCheckBox> othersChecks;     // Checks pare otras variables
  private JButton           okButton;
  private JButton           cancelButton;
  private Vector<CAVAVariable> variables;     // Lista de variables por elegir
  private boolean           cancelled;        // true, si el usuario canceló en la forma
  
  public static final int DEFAULT_WIDTH  = 600;
  public static final int DEFAULT_HEIGHT = 650;
  
  public CAVAVariablesSelectionDialog(Window owner, Vector<CAVAVariable> vars)
  {
    super(owner);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setModal(true);
    setTitle(Language.get("IDS_00196"));
    instChecks  = new Vector<JCheckBox>();
    maxChecks   = new Vector<JCheckBox>();
    minChecks   = new Vector<JCheckBox>();
    othersChecks = new Vector<JCheckBox>();
    
    cancelled = false;
    
    // The dialog only reads this copy, to set the initial check states. The caller's objects are
    // never touched.
    variables = new Vector<CAVAVariable>();
    
    // Se crea una nueva copia de las variables seleccionadas de cada una para no
    // modificar el arreglo de entrada
    for (CAVAVariable cavaVar : vars)
      variables.add(new CAVAVariable(cavaVar.getName(), cavaVar.isEnable()));
    
    // The order matters here. doPanels adds okButton and cancelButton, so those must exist first.
    // selectVariables reads the check vectors, which only doPanels fills.
    initComponents();

    doPanels();
    
    selectVariables();
    
    pack();
    
    // The dialog is centred using the fixed size, not the packed size. On a 1920x1080 screen the
    // origin is ((1920-600)/2, (1080-650)/2) = (660, 215).
    Dimension scrn = Toolkit.getDefaultToolkit().getScreenSize();
    setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    setBounds((scrn.width - DEFAULT_WIDTH) / 2, 
              (scrn.height - DEFAULT_HEIGHT) / 2, 
              DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }
  
  /** 
   * Rutina que crea todos los componentes gráficos (botones, tablas, imágenes, etc)
   * del diálogo.
   */
  private void initComponents()
  {    
    okButton = new JButton(Language.get("IDS_00311"), 
                           new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
    okButton.setActionCommand("OK");
    okButton.addActionListener(this);
    
    cancelButton = new JButton(Language.get("IDS_00312"), 
                               new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
    cancelButton.setActionCommand("CANCEL");
    cancelButton.addActionListener(this);
    
    // Botón OK como principal
    getRootPane().setDefaultButton(okButton);
    
    // Soporte para cerrar la ventana indicando una cancelación al usuario
    addWindowListener(new WindowAdapter()
    {
      // The window close box goes through doCancel, so closing the window reads as a cancellation
      // rather than an acceptance.
      @Override
      public void windowClosing(WindowEvent event)
      {
        doCancel();
      }
    });
    
    // Manejador ESCAPE para cancelación rápida
    KeyStroke escKey = KeyStroke.getKeyStroke("ESCAPE");
    AbstractAction escAct = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doCancel();
      }
    };
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child currently holds the focus.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKey, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escAct);    
  }
  
  /**
   * Rutina que coloca y configura grupos de componentes gráficos en el diálogo.
   */
  private void doPanels()
  {
    // Panel con parámetros generales
    JPanel generalPanel = getGeneralPanel();
    
    // Panel con parametros adicionales
    JPanel othersPanel = getOthersPanel();
    
    // There is one size per child below, so OK and Cancel each sit between filler panels.
    XCLayout layout2 = new XCLayout(true);
    layout2.addSize(-10);
    layout2.addSize(50);
    layout2.addSize(-1);
    layout2.addSize(50);
    layout2.addSize(-10);
    
    JPanel buttonsPanel = new JPanel(layout2);
    buttonsPanel.add(new JPanel());
    buttonsPanel.add(okButton);
    buttonsPanel.add(new JPanel());
    buttonsPanel.add(cancelButton);
    buttonsPanel.add(new JPanel());
    
    // Se colocan los tamaños en el layout X-C
    XCLayout layout = new XCLayout(false);
    // There are seven sizes for the seven children added below, in the same order. The buttons row
    // is sized from buttonsPanel's measured height.
    layout.addSize(-1);
    layout.addSize(70);
    layout.addSize(-1);
    layout.addSize(30);
    layout.addSize(-3);
    layout.addSize(-Utils_2.getComponentHeight(buttonsPanel));
    layout.addSize(-1);
    
    JPanel doublePanel = new JPanel(layout);
    doublePanel.add(new JPanel());
    doublePanel.add(generalPanel);
    doublePanel.add(new JPanel());
    doublePanel.add(othersPanel);
    doublePanel.add(new JPanel());
    doublePanel.add(buttonsPanel);
    doublePanel.add(new JPanel());
    
    layout = new XCLayout(true);
    layout.addSize(-1);
    layout.addSize(100);
    layout.addSize(-1);
    
    JPanel mainPanel = new JPanel(layout);
    mainPanel.add(new JPanel());
    mainPanel.add(doublePanel);
    mainPanel.add(new JPanel());
    
    getContentPane().add(mainPanel);
  }
  
  /**
   * Rutina que cambia los campos de las variables pasadas como parámetro, alternando
   * su estado: Si todos están como seleccionados, se deseleccionan todos y viceversa.
   * 
   * @param checks Lista de checks con variables a cambiar.
   */
  private void selectVariables(Vector<JCheckBox> checks)
  {
    // Se obtiene como valor al cual cambiar la variable a true o false: Si todas están
    // seleccinadas, el valor es falso y todas pasan a estar deseleccionadas; si encuentra
    // algún campo sin estar seleccionado, el valor a cambiar es true, y todos se ponen
    // como que sí están seleccionadas
    boolean valueToSet = false;
    
    // A single unchecked box, ignoring null slots, makes the whole group become checked. Only when
    // every box is already checked does the group become unchecked. An empty or all-null group
    // stays unchanged.
    for (JCheckBox check : checks)
      if (check != null && !check.isSelected())
      {
        valueToSet = true;
        break;
      }
    
    for (JCheckBox check : checks)
      if (check != null)
        check.setSelected(valueToSet);
  }
  
  /**
   * Método que obtiene los checks de cada variable (instantánea, máxima o mínima) como 
   * un vector, dado un índice de una variable instántanea de la lista.
   * 
   * @param index Índice de una variable instántanea.
   * @return Vector con checks de la variable válida, o vector vacío si el índice no 
   *         existe en la lista de variables.
   */
  private Vector<JCheckBox> getVectorChecks(int index)
  {
    Vector<JCheckBox> checks = new Vector<JCheckBox>();
    // An out-of-range row gives an empty vector, which selectVariables treats as a no-op. The
    // result can still hold null slots for readings the row lacks.
    if (index < 0 || index >= instChecks.size())
      return checks;
    checks.add(instChecks.get(index));
    checks.add(maxChecks.get(index));
    checks.add(minChecks.get(index));
    return checks;
  }
  
  /**
   * Rutina que crea el panel con checks de las variables generales que se pueden graficar.
   * 
   * @return Panel con checks de las variables generales.
   */
  private JPanel getGeneralPanel()
  {
    Vector<VariableDlgInfo> vars = new Vector<VariableDlgInfo>();
    vars.add(new VariableDlgInfo("VI",    "VMX",   "VMN",   Language.get("IDS_00157")));
    vars.add(new VariableDlgInfo("AI",    "AMX",   "AMN",   Language.get("IDS_00160")));
    vars.add(new VariableDlgInfo("HZI",   "HZMX",  "HZMN",  Language.get("IDS_00135")));
    vars.add(new VariableDlgInfo("WI",    "WMX",   "WMN",   Language.get("IDS_00799") + " (+)"));
    vars.add(new VariableDlgInfo("WNI",   "WNMX",  "WNMN",  Language.get("IDS_00799") + " (-)"));
    vars.add(new VariableDlgInfo("VARLI", "VARLMX","VARLMN",Language.get("IDS_00345") + " (+)"));
    vars.add(new VariableDlgInfo("VARLNI","VARLNMX","VARLNMN",Language.get("IDS_00345") + " (-)"));
    vars.add(new VariableDlgInfo("VARCI", "VARCMX","VARCMN",Language.get("IDS_00344") + " (+)"));
    vars.add(new VariableDlgInfo("VARCNI","VARCNMX","VARCNMN",Language.get("IDS_00344") + " (-)"));
    vars.add(new VariableDlgInfo("VAI",   "VAMX",  "VAMN",  Language.get("IDS_00241")));
    vars.add(new VariableDlgInfo("PFI",   "PFMX",  "PFMN",  Language.get("IDS_00133") + " (+)"));
    vars.add(new VariableDlgInfo("PFNI",  "PFNMX", "PFNMN", Language.get("IDS_00133") + " (-)"));
    vars.add(new VariableDlgInfo("THD",   "THDMX",  null,   Language.get("IDS_00125")));
    
    
    // Se calcula el tamaño base que tendrá cada celda de la tabla con los checks de
    // las variables generales
    double unit = Utils_2.getComponentHeight(new JButton("!$%|@#"));
    
    // Botón para alternar la selección de todas las variables instantáneas
    JButton inst = new JButton(Language.get("IDS_00138"));
    inst.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        selectVariables(instChecks);
      }
    });

    // Botón para alternar la selección de todas las variables máximas
    JButton max = new JButton(Language.get("IDS_00136"));
    max.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        selectVariables(maxChecks);
      }
    });

    // Botón para alternar la selección de todas las variables mínimas
    JButton min = new JButton(Language.get("IDS_00137"));
    min.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        selectVariables(minChecks);
      }
    });

    
    // Se crea el layout para colocar las variables generales
    XCLayout layout = new XCLayout(false);
    
    // Agrega (arriba) el renglón del título de columna
    layout.addSize(-unit);
    layout.addSize(-1);
    // Agrega renglones para todas las variables por agregar
    for (@SuppressWarnings("unused") VariableDlgInfo info : vars)
    {
      // Each variable row takes two sizes, one for the row panel and one for the filler panel
      // added after it. The count here must match the pairs added in the loop below.
      layout.addSize(-unit);
      layout.addSize(-1);
    }
    
    // Panel por agregar
    JPanel panel = new JPanel(layout);
    panel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00825")));
    
    // Panel con título de columnas
    XCLayout layout2 = new XCLayout(true);
    // These sizes match, in order, the eight children added below: label or button, gap,
    // instantaneous, gap, maximum, gap, minimum, gap. layout3 repeats them so that the check
    // columns line up under the title buttons.
    layout2.addSize(40);
    layout2.addSize(-1);
    layout2.addSize(20);
    layout2.addSize(-1);
    layout2.addSize(20);
    layout2.addSize(-1);
    layout2.addSize(20);
    layout2.addSize(-1);
    JPanel columnTitle = new JPanel(layout2);

    columnTitle.add(new JPanel());
    columnTitle.add(new JPanel());
    columnTitle.add(inst);
    columnTitle.add(new JPanel());
    columnTitle.add(max);
    columnTitle.add(new JPanel());
    columnTitle.add(min);
    columnTitle.add(new JPanel());
    panel.add(columnTitle);
    panel.add(new JPanel());
    
    int selectedRow = 0;
    for (VariableDlgInfo info : vars)
    {
      JButton rootButton = new JButton(info.name);
      // The number appended to "SELROW_" is this row's position in vars. It equals the row's index
      // in instChecks, maxChecks and minChecks, because this loop is the first to fill them and
      // adds exactly one entry per row to each. getVectorChecks depends on that match.
      rootButton.setActionCommand("SELROW_" + selectedRow++);
      rootButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ev)
        {
          // El comando del botón indica el número de la fila que se desea cambiar
          int row = Integer.valueOf(
                                    ((JButton)ev.getSource()).getActionCommand().substring("SELROW_".length())
                                   );
          selectVariables(getVectorChecks(row));
        }
      });

      // A missing ID still adds a null entry, so that the three check vectors keep the same length
      // and index. THD, for example, has no minimum, so its minChecks slot is null and its cell
      // shows an empty panel.
      if (info.mID != null)
      {
        instChecks.add(new JCheckBox());
        instChecks.lastElement().setAlignmentX(0.0f);
        instChecks.lastElement().setActionCommand(info.mID);
      } else instChecks.add(null);
      
      if (info.maxID != null)
      {
        maxChecks.add(new JCheckBox());
        maxChecks.lastElement().setAlignmentX(0.0f);
        maxChecks.lastElement().setActionCommand(info.maxID);
      } else maxChecks.add(null);
      
      if (info.minID != null)
      {
        minChecks.add(new JCheckBox());
        minChecks.lastElement().setAlignmentX(0.0f);
        minChecks.lastElement().setActionCommand(info.minID);
      } else minChecks.add(null);

      XCLayout layout3 = new XCLayout(true);
      layout3.addSize(40);
      layout3.addSize(-1);
      layout3.addSize(20);
      layout3.addSize(-1);
      layout3.addSize(20);
      layout3.addSize(-1);
      layout3.addSize(20);
      layout3.addSize(-1);

      JPanel variablePanel = new JPanel(layout3);
      variablePanel.add(rootButton);
      variablePanel.add(new JPanel());
      variablePanel.add(instChecks.lastElement() != null ? instChecks.lastElement() : new JPanel());
      variablePanel.add(new JPanel());
      variablePanel.add(maxChecks.lastElement() != null ? maxChecks.lastElement() : new JPanel());
      variablePanel.add(new JPanel());
      variablePanel.add(minChecks.lastElement() != null ? minChecks.lastElement() : new JPanel());
      variablePanel.add(new JPanel());
      
      
      panel.add(variablePanel);
      panel.add(new JPanel());
    }
    
    layout2 = new XCLayout(true);
    layout2.addSize(-1);
    layout2.addSize(100);
    layout2.addSize(-1);
    
    JPanel dPanel = new JPanel(layout2);
    dPanel.add(new JPanel());
    dPanel.add(panel);
    dPanel.add(new JPanel());
    
    return dPanel;
  }

  /**
   * Rutina que crea el panel con checks de las demás variables que se pueden graficar.
   * 
   * @return Panel con checks de las demás variables.
   */
  private JPanel getOthersPanel()
  {
    Vector<VariableDlgInfo> vars = new Vector<VariableDlgInfo>();
    vars.add(new VariableDlgInfo("C",     null,  null,  Language.get("IDS_33045")));
    vars.add(new VariableDlgInfo("CAM",   null,  null,  Language.get("IDS_20036")));
    vars.add(new VariableDlgInfo("FLKWA", null,  null,  Language.get("IDS_20037")));
    vars.add(new VariableDlgInfo("FLKPST",null,  null,  Language.get("IDS_20038")));
    vars.add(new VariableDlgInfo("SCUC",  null,  null,  Language.get("IDS_20039")));
    vars.add(new VariableDlgInfo("UC",    null,  null,  Language.get("IDS_20040")));
    vars.add(new VariableDlgInfo("CPOFF", null,  null,  Language.get("IDS_20041")));
    vars.add(new VariableDlgInfo("POFF",  null,  null,  Language.get("IDS_20042")));
    
    // The integer division gives 8 / 3 = 2, so Math.round receives 2. Because the row count is not
    // zero, GridLayout ignores the column count and derives it from the child count: 8 checks in 3
    // rows give 3 columns.
    GridLayout layout = new GridLayout(3, Math.round(vars.size() / 3));
    layout.setHgap(1);
    layout.setVgap(1);
    JPanel panel = new JPanel(layout);
    panel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_10197")));

    for (VariableDlgInfo info : vars)
    {
      othersChecks.add(new JCheckBox(info.name));
      othersChecks.lastElement().setActionCommand(info.mID);
      panel.add(othersChecks.lastElement());
    }
    
    return panel;
  }
  
  /**
   * Rutina que activa los campos en la pantalla, seleccionando aquellos que deban de
   * estar seleccionados (para corresponder al arreglo interno de variables).
   */
  private void selectVariables()
  {
    Vector<String> varIDs = new Vector<String>();
    for (CAVAVariable cavaVar : variables)
      if (cavaVar.isEnable())
        varIDs.add(cavaVar.getName());
    
    // The list is sorted because binarySearch below only gives correct results on a sorted list.
    // Duplicate names do no harm. An enabled name that matches no check's action command is
    // ignored.
    Collections.sort(varIDs);
    
    for (JCheckBox check : instChecks)
      if (check != null && Collections.binarySearch(varIDs, check.getActionCommand()) >= 0)
        check.setSelected(true);
    for (JCheckBox check : maxChecks)
      if (check != null && Collections.binarySearch(varIDs, check.getActionCommand()) >= 0)
        check.setSelected(true);
    for (JCheckBox check : minChecks)
      if (check != null && Collections.binarySearch(varIDs, check.getActionCommand()) >= 0)
        check.setSelected(true);
    for (JCheckBox check : othersChecks)
      if (check != null && Collections.binarySearch(varIDs, check.getActionCommand()) >= 0)
        check.setSelected(true);
  }

  /**
   * Rutina que cancela la operación actual, marcando la cancelación y obligando al diálogo
   * a desaparecer (colocarse como no visible).
   */
  private void doCancel()
  {
    // The flag is never reset, so once it is set, isCancelled stays true for this dialog instance.
    // Hiding a modal dialog lets the caller's blocked setVisible(true) return.
    cancelled = true;
    setVisible(false);
  }
  
  /**
   * Método que indica si el usuario canceló en el diálogo.
   * 
   * @return true, si el usuario canceló; false, en otro caso.
   */
  public boolean isCancelled()
  {
    return cancelled;
  }
  
  /**
   * Rutina que construye un nuevo vector de variables a partir de los checks de la
   * forma, indicando para cada una si el usuario la dejó seleccionada.
   * 
   * @return Vector con las variables seleccionadas actualmente en la forma de diálogo. 
   */
  public Vector<CAVAVariable> getSelectedVariables()
  {
    Vector<CAVAVariable> vars = new Vector<CAVAVariable>();
    // The result holds one entry per existing check, in the order instantaneous, maximum, minimum,
    // then others. It does not follow the order of the input vector. Input variables whose name
    // has no check are not included, and the copy kept in variables is not updated.
    for (JCheckBox check : instChecks)
      if (check != null)
        vars.add(new CAVAVariable(check.getActionCommand(), check.isSelected()));
    for (JCheckBox check : maxChecks)
      if (check != null)
        vars.add(new CAVAVariable(check.getActionCommand(), check.isSelected()));
    for (JCheckBox check : minChecks)
      if (check != null)
        vars.add(new CAVAVariable(check.getActionCommand(), check.isSelected()));
    for (JCheckBox check : othersChecks)
      if (check != null)
        vars.add(new CAVAVariable(check.getActionCommand(), check.isSelected()));
    return vars;
  }
  
  /**
   * Método que indica si la forma es válida en cuanto a lo elegido por el usuario en 
   * la interfaz: Al menos debe estar una variable seleccionada, de las cuales pueda
   * hacerse una gráfica.
   * 
   * @return true, si existe al menos una variable seleccionada en la interfaz.
   */
  private boolean isValidForm()
  {
    // The sections are checked in turn and stop at the first checked box. The warning below is a
    // side effect of a failed check.
    boolean valid = false;
    for (JCheckBox check : instChecks)
      if (check != null && check.isSelected())
      {
        valid = true;
        break;
      }
    if (!valid)
      for (JCheckBox check : maxChecks)
        if (check != null && check.isSelected())
        {
          valid = true;
          break;
        }
    if (!valid)
      for (JCheckBox check : minChecks)
        if (check != null && check.isSelected())
        {
          valid = true;
          break;
        }
    if (!valid)
      for (JCheckBox check : othersChecks)
        if (check != null && check.isSelected())
        {
          valid = true;
          break;
        }
    
    // En caso de que no esté seleccionada una variable, se avisa al usuario
    if (!valid)
      JOptionPane.showMessageDialog(this,
                                    Language.get("IDS_03320"),
                                    getTitle(),
                                    JOptionPane.WARNING_MESSAGE);
    
    return valid;
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    if ("OK".equals(event.getActionCommand()))
    {
      // If nothing is checked, the warning is shown and the dialog stays open. When OK succeeds,
      // cancelled stays false.
      if (!isValidForm())
        return;
      setVisible(false);
    }
    else if ("CANCEL".equals(event.getActionCommand()))
    {
      doCancel();
    }
  }
    
  /**
   * Clase privada que contiene un identificador interno para aplicación, de variable
   * instántanea, máxima y/o mínima, además de un nombre en pantalla.
   */
  private class VariableDlgInfo
  {
    /**
     * A null ID means that this variable has no check in that column. For the other variables only
     * mID is used, as the check's action command.
     */
    public String mID;
    public String maxID;
    public String minID;
    public String name;
    
    public VariableDlgInfo(String mID, String maxID, String minID, String name)
    {
      this.mID    = mID;
      this.maxID  = maxID;
      this.minID  = minID;
      this.name   = name;
    }
  }
}
