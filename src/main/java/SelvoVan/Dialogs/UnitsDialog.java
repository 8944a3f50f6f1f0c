package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.UnitsManager;
import SelvoVan.Base.Drivers.DriverSupport.UnitsValue;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/**
 * Clase que implementa el dialogo de seleccion de unidades y decimales.
 */
public class UnitsDialog extends JDialog implements ActionListener {
    
    /** Boton aceptar */
    private JButton okButton;
    /** Boton cancelar */
    private JButton cancelButton;

    /** Lista de unidades y factores soportados */
    private HashMap<Integer, JComboBox> unitsListCombos;
    
    /** Lista de decimales soportados */
    private HashMap<Integer, JComboBox> decimalsListCombos;
    
    /* Estado de cierre del dialogo */
    private boolean canceled;
    
    /** Manager de unidades */
    private UnitsManager oldUnitsManager;
    
     /** Modelo/configuracion escogida del manager de unidades */
    private UnitsManager newUnitsManager;
    
    /* Constantes locales */
    private int DEFAULT_WIDTH = 640;
    private int DEFAULT_HEIGHT = 380;
    
    /**
     * Units dialog. Edits go into newUnitsManager, and oldUnitsManager is kept only as the
     * baseline to detect whether anything changed.
     */
    public UnitsDialog(Window owner, UnitsManager unitsManager)
    {
        super(owner);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setModal(true); //True hace que el foco se mantenga solamente en el dialogo
        setTitle(Language.get("IDS_00526"));
        canceled = false;

        // A null manager is replaced by a default UnitsManager, so the dialog always has units to
        // show.
        if(unitsManager == null)
            unitsManager = new UnitsManager();
        
        // Both managers are obtained through clone(). OK writes only into newUnitsManager, and
        // getUnits() hands out another clone of it.
        oldUnitsManager = unitsManager.clone();
        newUnitsManager = unitsManager.clone();
        
        initComponents();
        doPanels();
        pack();

        /* Centrar la dialogo en la pantalla */
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        
        // This runs after pack() and replaces the packed size with a fixed 640x380 window centered
        // on the screen.
        setBounds((screenSize.width - DEFAULT_WIDTH) / 2,
                  (screenSize.height - DEFAULT_HEIGHT) / 2,
                  DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Inicializa los componentes del dialogo
     */
    private void initComponents()
    {
        JComboBox comboBoxAux = null;
        
        // Both maps are keyed by value.getName(). Units without a factor map to null, and
        // doPanels() puts an empty filler in that column.
        unitsListCombos = new HashMap<Integer, JComboBox>(newUnitsManager.getUnits().size());
        decimalsListCombos = new HashMap<Integer, JComboBox>(newUnitsManager.getUnits().size());
        
        for(UnitsValue value : newUnitsManager.getUnits())
        {
            if(value.isHasFactorUnit())
            {
                // Lista desplegable de factores de unidad
                comboBoxAux = new JComboBox(UnitsManager.getFactorsSupported());
                // Each factor entry is shown as the unit text for this variable.
                comboBoxAux.setRenderer(new FactorListCellRenderer(value.getName()));
                // The selection matches by equals. A factor or decimal count not in the supported
                // list leaves the first entry selected.
                comboBoxAux.setSelectedItem(value.getFactor());
                unitsListCombos.put(value.getName(), comboBoxAux);
            }
            else
                unitsListCombos.put(value.getName(), null);

            // Lista desplegable de decimales
            comboBoxAux = new JComboBox(UnitsManager.getDecimalsSupported());
            comboBoxAux.setRenderer(new DecimalsListCellRenderer());
            comboBoxAux.setSelectedItem(value.getDecimals());
            decimalsListCombos.put(value.getName(), comboBoxAux);
        }

        okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Captura de evento cierran dialogo (ALT+F4 o click cierre ventana sistema) -> igual a CANCELAR
        addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent e)
            {
                doCancel();
            }
        });

        /* Establece boton por defecto para el dialogo */
        getRootPane().setDefaultButton(okButton);
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
        
        // Captura de tecla ESCAPE, igual a CANCEL
        AbstractAction escapeAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doCancel();
            }
        };
        
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
    }

    /**
     * Acomoda los distintos paneles del dialogo
     */
    private void doPanels()
    {
        JPanel mainPanel = null;
        JPanel rowsPanel = null;
        JLabel labelCbPanel = null;
        JPanel decimalsPanel = null;
        JPanel buttonsPanel = null;
        JPanel aux = null;
        JLabel label = null;
        XCLayout panelLayout = null;
        int componentHeight = 0;
        int variablesSupported[] = null;

        variablesSupported = UnitsValue.getVariablesSupported();
        
        componentHeight = Utils_2.getComponentHeight(new JComboBox());

        // Layout para el panel que tendra los paneles (componentes)
        panelLayout = new XCLayout(false);
        // Vertical slots must match the order of rowsPanel.add() below: top gap, header, then a
        // gap and a row per variable, then the bottom gap. E.g. 3 variables give 1+1+6+1 = 9 slots
        // for 9 added panels.
        panelLayout.addSize(-1.0);
        panelLayout.addSize(-componentHeight); // Fila de cabeceras

        for(int id : variablesSupported)
        {
            panelLayout.addSize(-1.0); // Espacio vertical entre fila
            panelLayout.addSize(-componentHeight); // Componente
        }

        panelLayout.addSize(-1.0); // Margen interior inferior
        rowsPanel = new JPanel(panelLayout);

        // Fila con cabeceras de los componentes
        label = new JLabel(Language.get("IDS_00407"));
        label.setHorizontalAlignment(JLabel.CENTER);
        labelCbPanel = new JLabel(Language.get("IDS_00736"));
        labelCbPanel.setHorizontalAlignment(JLabel.CENTER);
        // The header uses the same five columns as each variable row so headers line up with the
        // combos.
        panelLayout = new XCLayout(true);
        panelLayout.addSize(40);
        panelLayout.addSize(-1);
        panelLayout.addSize(30);
        panelLayout.addSize(-1);
        panelLayout.addSize(30);

        decimalsPanel = new JPanel(panelLayout);
        decimalsPanel.add(new JPanel()); // Relleno para dejar espacio para columna de labels de cada fila
        decimalsPanel.add(new JPanel()); // Espacio relleno
        decimalsPanel.add(label);
        decimalsPanel.add(new JPanel()); // Separador de columna
        decimalsPanel.add(labelCbPanel);

        rowsPanel.add(new JPanel()); // Margen superior
        rowsPanel.add(decimalsPanel);

        // Fila para c/ unidad de variable
        for(Integer id : variablesSupported)
        {
            label = new JLabel(UnitsValue.getVariableName(id)+" :");
            panelLayout = new XCLayout(true);
            panelLayout.addSize(40);
            panelLayout.addSize(-1);
            panelLayout.addSize(30);
            panelLayout.addSize(-1);
            panelLayout.addSize(30);

            aux = new JPanel(panelLayout);
            aux.add(label);
            aux.add(new JPanel()); // Espacio

            if(unitsListCombos.get(id) == null)
                aux.add(new JPanel());
            else
                aux.add(unitsListCombos.get(id));
            
            aux.add(new JPanel()); // Separador de columna
            aux.add(decimalsListCombos.get(id));
            
            rowsPanel.add(new JPanel()); // Espacio vertical
            rowsPanel.add(aux);
        }
        
        rowsPanel.add(new JPanel()); // Margen inferior
        
        buttonsPanel = new JPanel();
        panelLayout = new XCLayout(true);
        panelLayout.addSize(50);
        panelLayout.addSize(-1);
        panelLayout.addSize(50);
        buttonsPanel.setLayout(panelLayout);

        buttonsPanel.add(okButton);
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(cancelButton);

        // Panel final del dialogo
        panelLayout = new XCLayout(false);
        panelLayout.addSize(-1);
        panelLayout.addSize(100);
        panelLayout.addSize(-1);
        panelLayout.addSize(-Utils_2.getComponentHeight(okButton));
        panelLayout.addSize(-1);

        mainPanel = new JPanel(panelLayout);
        mainPanel.add(new JPanel());
        mainPanel.add(rowsPanel);
        mainPanel.add(new JPanel());
        mainPanel.add(buttonsPanel);
        mainPanel.add(new JPanel());

        panelLayout = new XCLayout(true);
        panelLayout.addSize(-1);
        panelLayout.addSize(100);
        panelLayout.addSize(-1);

        setLayout(panelLayout);

        add(new JPanel());
        add(mainPanel);
        add(new JPanel());
    }

    /**
     * Procesa el cierre del dialogo por cancelar o salida implícita
     */
    private void doCancel()
    {
        // canceled is set before hiding so the caller sees it as soon as the modal setVisible
        // returns.
        canceled = true;
        setVisible(false);
    }

    public UnitsManager getUnits()
    {
        return newUnitsManager.clone();
    }

    public boolean isCancelled()
    {
        return canceled;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        // Reads every combo back into newUnitsManager. Units without a factor combo keep their
        // factor.
        if("OK".equals(event.getActionCommand()))
        {
            for(UnitsValue value : newUnitsManager.getUnits())
            {
                if(unitsListCombos.get(value.getName()) != null)
                    value.setFactor((Integer) unitsListCombos.get(value.getName()).getSelectedItem());

                value.setDecimals((Integer) decimalsListCombos.get(value.getName()).getSelectedItem());
            }

            // If nothing changed, the dialog reports canceled, so callers can skip applying the
            // units.
            if(newUnitsManager.equals(oldUnitsManager))
                doCancel(); // Sin cambios: se trata como cancelado
            
            setVisible(false);
        }
        else if("CANCEL".equals(event.getActionCommand()))
            doCancel();
    }
        
    /** Renderer para la ComboBox de Decimales */
    private class DecimalsListCellRenderer implements ListCellRenderer
    {    
        /* Componente que utiliza en realizar la salida */
        protected DefaultListCellRenderer defaultRenderer = null;
        
        public DecimalsListCellRenderer()
        {
            defaultRenderer = new DefaultListCellRenderer();
        }

        /**
         * Retorna el Componente para mostrar el Item Actual de la ComboBox
         * @param list Lista de Items
         * @param value Item actual
         * @param index indice
         * @param isSelected indica si el item es el selecionado
         * @param cellHasFocus indica el el item es el que tiene el foco
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // Decimal counts are stored as Integer and shown through
            // UnitsValue.getDecimalsString().
            String decimalsString = UnitsValue.getDecimalsString (((Integer)value).intValue());
            return (JLabel) this.defaultRenderer.getListCellRendererComponent(list, decimalsString, index, isSelected, cellHasFocus);
        }
    }

    /** Renderer para la ComboBox de Factores de Unidades */
    private class FactorListCellRenderer implements ListCellRenderer
    {
        /** Variable Analizada */
        protected int id = -1;
        
        /* Componente que utiliza en realizar la salida */
        protected DefaultListCellRenderer defaultRenderer = null;
        
        /**
         * id selects which variable's unit names label each factor.
         */
        public FactorListCellRenderer(int id)
        {
            this.id = id;
            defaultRenderer = new DefaultListCellRenderer();
        }

        /**
         * Retorna el Componente para mostrar el Item Actual de la ComboBox
         * @param list Lista de Items
         * @param value Item actual
         * @param index indice
         * @param isSelected indica si el item es el selecionado
         * @param cellHasFocus indica el el item es el que tiene el foco
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            String text = UnitsValue.getUnits(id, (Integer)value);
            return (JLabel) defaultRenderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
    }
}
