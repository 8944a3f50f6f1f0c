/*
 * Builds the properties page for a norm block: a combo of norms that have filters, a combo of the
 * selected norm's filters, a show-filter check box, a filter-options button and a presentation
 * panel that depends on the block type. initComponents creates and wires the controls from the
 * block's current norm and filter, and drawPanel lays them out afterwards. When a norm is chosen,
 * the filter combo is refilled while its own listener is muted by the shared enableAWTEvents flag,
 * and the new norm and filter ids are then written to the block once through changeBlockNorm. Each
 * edit ends with actualizeParent so the owning view refreshes.
 */
package Base.Panels;

import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Norm;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the show-filter check box itself; the norm and filter combos use their own anonymous
 * listeners.
 */
public class PropertiesNormPanel extends PropertiesViewPanel implements ItemListener{
    
    //Variables comunes
    private JCheckBox showFilterName;
    /**
     * normNameList holds clones of the norms that have filters, and filterNameList holds the
     * filters of whichever norm is selected; both are shown through NormListCellRenderer.
     */
    private JComboBox normNameList,filterNameList;    
    private JPanel pnlFilter;    
    private JButton btnLaunchFilterOptions;
    /**
     * Created on the first click of btnLaunchFilterOptions and reused by later clicks.
     */
    private JDialog dlgFilterOptions;
    private JPanel presentationPanel = null;
    
    /**
     * Cleared while the filter combo is being refilled, so its item events do not write a
     * half-built selection to the block.
     */
    private boolean enableAWTEvents = true;
  
    /** Creates a new instance of PropertiesNormPanel */
    public PropertiesNormPanel(JNormBlock block) {
        super(block);
        initComponents();
    }

    /**
     * When there is no block or no loaded norms, every control stays null; drawPanel returns early
     * in the same two cases.
     */
    private void initComponents() {
       if (block == null)
           return;
       if (Utils_2.norms == null)
           return;
       
       showFilterName = new JCheckBox(Language.get("IDS_15262"));
       showFilterName.setSelected(((JNormBlock)block).isShowFilter());
       showFilterName.addItemListener(this);
           
       // Only norms whose hasFilters is true are offered, and each is cloned, so the combo works
       // on copies rather than on the shared norm list.
       Vector normsWithFilters = new Vector();
       Vector norms = Utils_2.norms.getNorms();
       for (int i = 0;i < norms.size();i++){
           if (((Norm)norms.get(i)).hasFilters())
                normsWithFilters.add(((Norm)norms.get(i)).clone());
       }
       normNameList = new JComboBox(normsWithFilters);
       normNameList.setRenderer(new NormListCellRenderer());
       pnlFilter = new JPanel();
       filterNameList = new JComboBox();
       filterNameList.setRenderer(new NormListCellRenderer());
       filterNameList.getSelectedItem();
       btnLaunchFilterOptions = new JButton();
       btnLaunchFilterOptions.setText(Language.get("IDS_00354"));
       btnLaunchFilterOptions.setVisible(false);
       // The button carries a reference to this panel, so its listener can reach the enclosing
       // window through SwingUtilities.getRoot when it builds the dialog.
       btnLaunchFilterOptions.putClientProperty("PropertiesNormPanelObject",this);
       btnLaunchFilterOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               if (dlgFilterOptions == null) {
                   PropertiesNormPanel p = (PropertiesNormPanel)((JButton)e.getSource()).getClientProperty("PropertiesNormPanelObject");
                   dlgFilterOptions = new DialogSelectArmonics((JFrame)SwingUtilities.getRoot(p),Language.get("IDS_00196"),Language.get("IDS_00196") + ":");
               }
               dlgFilterOptions.setVisible(true);
            }
        });
       // Preselects the block's saved norm and fills the filter combo from it. These selections
       // happen before the listeners below are attached, so they do not write back to the block.
       Norm norm = ((JNormBlock)block).getNorm();
       if (norm != null){

           normNameList.setSelectedItem(norm);
           for (Filter f:norm.getFilterList())
               ((DefaultComboBoxModel)filterNameList.getModel()).addElement(f.clone());
           if (((JNormBlock)block).getFilter() != null){
               filterNameList.setSelectedItem(((JNormBlock)block).getFilter());
           }
       }else{
           normNameList.setSelectedItem(0);
           // firstElement is used only when some norm has filters.
           if (!normsWithFilters.isEmpty())
               for (Filter f:((Norm)normsWithFilters.firstElement()).getFilterList())
                   ((DefaultComboBoxModel)filterNameList.getModel()).addElement(f.clone());
       }
       // Rebuilding the filter list fires item events on filterNameList. enableAWTEvents is false
       // during the rebuild, and changeBlockNorm runs once, after the first filter has been
       // selected.
       normNameList.addItemListener(new ItemListener(){
           public void itemStateChanged(ItemEvent e) {
                Norm nIt = (Norm)normNameList.getSelectedItem();
                if (nIt == null)
                    return;
                if (!(nIt instanceof Norm))
                    return;
               
                enableAWTEvents = false;
                filterNameList.removeAllItems();
                for (Filter i:nIt.getFilterList())
                   filterNameList.addItem(i);
                   
                filterNameList.setSelectedIndex(0);
                enableAWTEvents = true;
                changeBlockNorm();
           }
       });
       // Acts only on the SELECTED half of a change and only when not muted, so a user's pick
       // writes the block once.
       filterNameList.addItemListener(new ItemListener(){
           public void itemStateChanged(ItemEvent e) {
               if (e.getStateChange() == ItemEvent.DESELECTED)
                   return;
               if (!enableAWTEvents)
                   return;
               changeBlockNorm();
            }
       });
       // presentationPanel is filled later by changePresentationPanel, which drawPanel calls; only
       // basic norm blocks get an enabled show-filter box.
       presentationPanel = new JPanel();
       //Activa propiedades para cada tipo de formula
       if (block instanceof JNormBasicBlock)
           enableGeneralProperties(true);
       else
           enableGeneralProperties(false);
    }
    /**
     * Aplica el cambio de propiedad, en la formula.
     * @param e
     */
    public void itemStateChanged(ItemEvent e) {
        // Ignores events from anything but a check box, then copies the show-filter state into the
        // block and refreshes the parent view.
        if (!(e.getSource() instanceof JCheckBox))
            return;
        //Comprobar que no seleccionen ambos checkbox a la vez
        int i = 0;        
        if (showFilterName.isSelected())
            i++;        
        //En caso de que se activen ambos dos checkbox, desactiva el que no es.
        if (i > 1){
            showFilterName.setSelected(e.getSource() == showFilterName);
        }        
         //Actualiza los nuevos parametros.        
        ((JNormBlock)block).setShowFilter(showFilterName.isSelected());
        actualizeParent();

    }

    /**
     * Builds a fixed tree of panels: the textual panel, the properties group and the presentation
     * group, stacked with spacers and centred in a three-column row whose middle column is 100.
     * Each stacked row is sized from the measured height of its content, so a child must be
     * complete before its height is read.
     */
    public void drawPanel() {
        if (block == null)
            return;
       if (Utils_2.norms == null)
           return;
        // Textual options are editable only for basic norm blocks, which matches the show-filter
        // box.
        boolean enabled =  block instanceof JNormBasicBlock;
        PropertiesTextualPanel textualPanel = new PropertiesTextualPanel(this, enabled);
           
        //Campo con propiedades
        JPanel pnl = new JPanel();
        pnl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        XCLayout layout1 = new XCLayout(false);
        XCLayout layout2 = new XCLayout(true);
        // Each row height is a pixel height converted to millimetres and passed negated: mm = 25.4
        // × px / dpi, truncated, so a 24-pixel combo on a 96 dpi screen gives 6.
        layout1.addSize(-1);layout1.addSize(-((int)(25.4 * (double)normNameList.getPreferredSize().height / (double)Toolkit.getDefaultToolkit().getScreenResolution())));
        layout1.addSize(-1);layout1.addSize(-((int)(25.4 * (double)showFilterName.getPreferredSize().height / (double)Toolkit.getDefaultToolkit().getScreenResolution())));
        layout1.addSize(-1);layout1.addSize(-((int)(25.4 * (double)filterNameList.getPreferredSize().height / (double)Toolkit.getDefaultToolkit().getScreenResolution())));

        pnl.setLayout(layout1);
        pnl.add(new JPanel());pnl.add(normNameList);pnl.add(new JPanel());
        pnl.add(showFilterName);pnl.add(new JPanel());pnl.add(pnlFilter);
        
        // The filter row is split 60 / 3 / 37 between the filter combo, a gap and the
        // filter-options button.
        layout2.addSize(60);layout2.addSize(3);layout2.addSize(37);
        pnlFilter.setLayout(layout2);
        pnlFilter.add(filterNameList);pnlFilter.add(new JPanel());pnlFilter.add(btnLaunchFilterOptions);
        
        XCLayout xcLayoutPropertiesgrp = new XCLayout(false);
        xcLayoutPropertiesgrp.addSize(-Utils_2.getComponentHeight(pnl));
        JPanel propertiesGroupPanel = new JPanel(xcLayoutPropertiesgrp);
        propertiesGroupPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15019")));
        propertiesGroupPanel.add(pnl);
        
        presentationPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel grpPnl = new JPanel(new XCLayout(false));
        grpPnl.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00339")));
        grpPnl.add(presentationPanel);
        
        // Must run before the next line, which sizes grpPnl from the height of the presentation
        // panel's content.
        changePresentationPanel();
        ((XCLayout) grpPnl.getLayout()).addSize(-Utils_2.getPanelHeight(presentationPanel));
         
        JPanel pnlMainAux = new JPanel();
        XCLayout layoutAux = new XCLayout(false);
        layoutAux.addSize(-Utils_2.getPanelHeight(textualPanel)); layoutAux.addSize(-1); 
        layoutAux.addSize(-Utils_2.getPanelHeight(propertiesGroupPanel));layoutAux.addSize(-1);
        layoutAux.addSize(-Utils_2.getPanelHeight(grpPnl));
        pnlMainAux.setLayout(layoutAux);
        pnlMainAux.add(textualPanel);pnlMainAux.add(new JPanel());
        pnlMainAux.add(propertiesGroupPanel);pnlMainAux.add(new JPanel());
        pnlMainAux.add(grpPnl);
            
       
         
        //Motramos el panel pequeño
        JPanel pnlMain = new JPanel();
        XCLayout xcMainLayout = new XCLayout(true);
        xcMainLayout.addSize(-1);
        xcMainLayout.addSize(100);
        xcMainLayout.addSize(-1);
        pnlMain.setLayout(xcMainLayout);
        pnlMain.add(new JPanel());
        pnlMain.add(pnlMainAux);
        pnlMain.add(new JPanel());
        // The preferred height is the measured height of the whole tree converted back to pixels;
        // the current width is kept.
        int heightM = (int)Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(pnlMain));
        pnlMain.setPreferredSize(new Dimension(pnlMain.getWidth(),heightM));    
        
        setLayout(new BorderLayout());
        add(pnlMain,BorderLayout.CENTER);
        revalidate();
    }
    /**
     * Picks the sub-panel by block type: basic, middle, or a table panel for advanced and
     * parameter blocks, while any other type gets an empty panel. The old content is removed
     * before the new one is added, so repeated calls replace it rather than stack.
     */
    private void changePresentationPanel(){
        JPanel p = new JPanel();        
        //Activa propiedades para cada tipo de fórmula
        if (block instanceof JNormBasicBlock)
            p = new PropertiesNormBasicPanel(this,(JNormBasicBlock)block);
        else if (block instanceof JNormMiddleBlock)
            p = new PropertiesNormMiddlePanel(this,(JNormMiddleBlock)block);
        else if ((block instanceof JNormAdvancedBlock) || 
                 (block instanceof JNormParameterBlock))
            p = new PropertiesNormTablePanel(this);

        XCLayout layout3 = new XCLayout(false);
        layout3.addSize(-Utils_2.getPanelHeight(p));
        presentationPanel.setLayout(layout3);        
        presentationPanel.removeAll();
        presentationPanel.add(p);
        revalidate();
    }
    
    //cambia el bloque de la norma
    private void changeBlockNorm(){       
        // Writes nothing unless both a norm and a filter are selected; the block receives only
        // their ids, not the cloned objects.
        if (Utils_2.norms == null)
            return;
        Norm n = (Norm)normNameList.getSelectedItem();
        if (n == null)
            return;
        Filter f = (Filter)filterNameList.getSelectedItem();
        if (f == null)
            return;
        ((JNormBlock)block).setNormId(n.getId());
        ((JNormBlock)block).setFilterId(f.getId());

        actualizeParent();
    }
    
    //Activa propiedades para cada tipo de fórmula
    private void enableGeneralProperties(boolean bEnable){
        showFilterName.setEnabled(bEnable);
    }

    /**
     * Shows a norm by its name and a filter by its type text; any other value goes to the default
     * renderer unchanged.
     */
    private class NormListCellRenderer implements ListCellRenderer{
        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
        public NormListCellRenderer() {
        }
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof Norm)
                value = ((Norm)value).getName();
            else if (value instanceof Filter)
                value = ((Filter)value).getTypeTxt();
            JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            return  renderer;
        }
    }

    /**
     * Modal dialog of 50 numbered check boxes in five columns of ten. At most
     * MAX_SELECTABLE_ARMONICS of them may be checked, and the first ten start checked.
     */
    public class DialogSelectArmonics extends JDialog implements ActionListener{
        public static final int MAX_SELECTABLE_ARMONICS = 10;
        final int MAX_WIDTH = 500;
        final int MAX_HEIGHT = 400;
        
        JCheckBox[] chkArmonic = null;
        /**
         * Counts the checked boxes. The change listener calls it right after a box is checked, so
         * the count already includes that box.
         */
        public int getNumCheckBoxesChecked(){
            int i = 0;
            for (int j = 0;j < chkArmonic.length;j++)
                if (chkArmonic[j].isSelected())
                    i++;
            return i;
        }
        public DialogSelectArmonics(JFrame parent,String title,String message){
            super(parent,title,true);
            // Offsets the dialog by a quarter of the parent's size: a parent at (100, 50) sized
            // 800 × 600 places it at (300, 200).
            if (parent != null) {
                Dimension parentSize = parent.getSize(); 
                Point p = parent.getLocation(); 
                setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
            }
            JPanel messagePane = new JPanel();
            messagePane.add(new JLabel(message));
            getContentPane().add(messagePane);
            JPanel p2 = new JPanel();
            XCLayout xcLayoutX = new XCLayout(true);
            p2.setLayout(xcLayoutX);
            String str = Language.get("IDS_00564");
            if (str != null)
                str = str.substring(0,str.length() - 3);
            int maxsize = MAX_SELECTABLE_ARMONICS;
            chkArmonic = new JCheckBox[50]; //poner como máximo 50 checkbox seleccionables.
            int columnas = 10;
            JPanel p3 = null;
            XCLayout xcLayout = null;
            // Each column gets 100 / (50 / 10) = 20, so the five columns fill 100.
            int ancho  = 100 / (50 / columnas);
            for (int i = 0;i < 50;i++){
                // A new column starts every tenth box. The previous column is first closed with a
                // -1 filler panel, and the last column is closed the same way after the loop.
                if (i % columnas == 0){
                    if (i > 0){
                        xcLayout.addSize(-1);
                        p3.add(new JPanel());
                    }
                    p3 = new JPanel();                
                    xcLayout = new XCLayout(false);
                    p3.setLayout(xcLayout);

                    xcLayoutX.addSize(ancho);
                    p2.add(p3);
                }
                chkArmonic[i] = new JCheckBox();
                // maxsize counts down from MAX_SELECTABLE_ARMONICS, so exactly boxes 0 to 9 start
                // checked.
                if (maxsize > 0){
                    chkArmonic[i].setSelected(true);
                    maxsize--;
                }
                chkArmonic[i].putClientProperty("DialogSelectArmonics",this);
                chkArmonic[i].addChangeListener(new ChangeListener(){
                    public void stateChanged(ChangeEvent e) {
                        JCheckBox chk = (JCheckBox)e.getSource();
                        if (chk.isSelected()){
                             DialogSelectArmonics parent = (DialogSelectArmonics)((JCheckBox)e.getSource()).getClientProperty("DialogSelectArmonics");
                             // An eleventh check is undone right after the message, which keeps
                             // the count at the limit.
                             if (parent.getNumCheckBoxesChecked() > MAX_SELECTABLE_ARMONICS){
                                JOptionPane.showMessageDialog(SwingUtilities.getRoot(parent),
                                                              Language.get("IDS_38636"));
                                chk.setSelected(false);
                             }
                        }

                    }
                });
                // Labels start at 2, so the boxes read 2 through 51.
                chkArmonic[i].setText(str + " " +(i + 2));
                
                xcLayout.addSize(-10);
                p3.add(chkArmonic[i]);
            }
            xcLayout.addSize(-1);
            p3.add(new JPanel());
            getContentPane().add(p2);
            JPanel buttonPane = new JPanel();
            final JButton b = new JButton("OK");
            b.addActionListener(this);
            buttonPane.add(b);
            getContentPane().add(buttonPane,BorderLayout.SOUTH);         
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            setSize(new Dimension(MAX_WIDTH,MAX_HEIGHT));
            setPreferredSize(new Dimension(MAX_WIDTH,MAX_HEIGHT));
            setResizable(false);         
            setVisible(false);
        }
        /**
         * OK hides and disposes the dialog; the owning panel keeps its reference and shows it
         * again on the next click.
         */
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
            dispose();
        }
    }
}
