/*
 * Modal dialog that lets the user pick one token to insert into an expression: a function from
 * Token.getAllowedFunctions, a symbol from Token.getAllowedSymbols, or variables chosen through a
 * nested VariablesSelectionDialog. The constructor builds the controls in initComponents, arranges
 * them with nested XCLayout panels in doPanels, then fixes a centred size. Three radios in one
 * ButtonGroup decide which of the two combo boxes or the variables button is enabled, and which
 * source OK reads. OK, Cancel and a completed variable choice each hide the dialog, ending the
 * modal wait, after which the caller reads getSelectedToken and isCancel.
 */
package Dialogs;

import Base.Evaluator.Token;
import Base.Language;
import Base.XCLayout;

import Beans.Address;

import Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialogo para el asistente de insercion de tokens en una expresion.
 */
@SuppressWarnings({"unchecked","serial"})
public class ExpressionWizzardDialog extends JDialog
                                     implements ActionListener
                                     {
    /**
     * Son los radios de opciones de accion.
     */
    private ButtonGroup optionButtons;
    private JRadioButton functionsRadio;
    private JRadioButton symbolsRadio;
    private JRadioButton variablesRadio;

    /**
     * Son las listas para seleccionar funciones, simbolos y variables.
     */
    private JComboBox    functionsList;
    private JComboBox    symbolsList;
    private JButton      variablesButton;

    /**
     * Son los botones aceptar/cancelar.
     */
    private JButton      okButton;
    private JButton      cancelButton;

    /**
     * Es el URL para el dialogo de seleccion de variables.
     */
    private Address url = null;

    /**
     * Es el token seleccionado en el dialogo.
     */
    private String selectedToken;

    /**
     * Indica si se incluyen o no las variables virtuales.
     */
    private boolean includeVirtuals = false;

    /**
     * Indica si se cancelo o no el dialogo.
     */
    private boolean cancel;	

    /**
     * Es el tamaño X de la ventana inicial.
     */
    private int DEFAULT_WIDTH  = 320;

    /**
     * Es el tamaño Y de la ventana inicial.
     */
    private int DEFAULT_HEIGHT = 215;
    
    // The dialog is made modal, so showing it blocks until one of the action branches hides it.
    // The url string is wrapped once in an Address and kept for the variables sub-dialog.
    public ExpressionWizzardDialog(Window parent,String url)
          {
          super(parent);
          this.setModal(true);
          this.setTitle(Language.get("IDS_32453")); 
          this.setResizable(false);
          this.url = new Address(url);
          this.selectedToken = "";
          this.cancel = false;
          // initComponents must run before doPanels, which measures and places the controls it
          // creates.
          this.initComponents();
          this.doPanels();
          this.pack();
          // setBounds overrides the packed size with 320 x 215 and centres the dialog: on a 1920 x
          // 1080 screen x = (1920 - 320) / 2 = 800 and y = (1080 - 215) / 2 = 432, using integer
          // division.
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          this.setBounds((screenSize.width - DEFAULT_WIDTH) / 2,(screenSize.height - DEFAULT_HEIGHT) / 2,DEFAULT_WIDTH,DEFAULT_HEIGHT);
          }
          
    
    // Creates the controls and wires the listeners; the dialog itself handles the three buttons,
    // told apart by their action commands SELECT.VARS, OK and CANCEL.
    private void initComponents()
            {
            this.functionsRadio  = new JRadioButton(Language.get("IDS_33874"));
            this.functionsRadio.setAlignmentX(Component.LEFT_ALIGNMENT);
            this.symbolsRadio    = new JRadioButton(Language.get("IDS_34712"));
            this.symbolsRadio.setAlignmentX(Component.LEFT_ALIGNMENT); 
            this.variablesRadio  = new JRadioButton(Language.get("IDS_03329"));
            this.variablesRadio.setAlignmentX(Component.LEFT_ALIGNMENT);
            
            // Grouping the radios means selecting one deselects the others, so only one token
            // source can be chosen at a time.
            this.optionButtons = new ButtonGroup();
            this.optionButtons.add(this.functionsRadio);
            this.optionButtons.add(this.symbolsRadio);
            this.optionButtons.add(this.variablesRadio);
            
            this.functionsList   = new JComboBox(Token.getAllowedFunctions());
            this.symbolsList     = new JComboBox(Token.getAllowedSymbols());
            this.variablesButton = new JButton(Language.get("IDS_00196"));
            this.variablesButton.setActionCommand("SELECT.VARS");
            this.variablesButton.addActionListener(this);
            
            this.okButton     = new JButton(Language.get("IDS_00311"),new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/ok.png")));
            this.okButton.setActionCommand("OK");
            this.okButton.addActionListener(this);
            this.cancelButton = new JButton(Language.get("IDS_00312"),new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
            this.cancelButton.setActionCommand("CANCEL");
            this.cancelButton.addActionListener(this);
            
            // The handler ignores whether the event is a selection or a deselection and enables
            // only the control paired with the radio that fired, so the enabled state follows
            // whichever radio reported last.
            ItemListener changeListener = new ItemListener()
                                          {
                                          @Override
                                          public void itemStateChanged(ItemEvent ev)
                                                 {
                                                 functionsList.setEnabled(ev.getSource() == functionsRadio);
                                                 symbolsList.setEnabled(ev.getSource() == symbolsRadio);
                                                 variablesButton.setEnabled(ev.getSource() == variablesRadio);
                                                 } 
                                          };
            this.functionsRadio.addItemListener(changeListener);
            this.symbolsRadio.addItemListener(changeListener);
            this.variablesRadio.addItemListener(changeListener);
            // Selected after the listeners are attached, so the handler runs once and leaves only
            // the functions list enabled at start.
            this.functionsRadio.setSelected(true);
            }

    
    // Builds nested XCLayout panels, constructed with true for the radio-and-list rows and false
    // for the stacks that hold them, using empty JPanels as spacers. In every panel the number of
    // addSize entries equals the number of children and both follow the same order, so adding a
    // control means adding an entry at the matching position.
    private void doPanels()
            {
            JPanel work;
            JPanel pane;
            
            //
            // Alineo los controles izquierdos.
            //
            double maxsize = Math.max(Utils_2.getComponentWidth(this.symbolsRadio),Utils_2.getComponentWidth(this.functionsRadio)) * 1.10;
          
            //
            // Los radios y listas de seleccion de funcion y simbolo.
            //
            XCLayout layout = new XCLayout(true);
            // Both rows use the same first width, 10% over the wider of the symbols radio and the
            // functions radio, so the two lists start at the same column.
            layout.addSize(-maxsize);
            // A one-unit spacer separates the radio from its list, and the list gets the entry of
            // 100.
            layout.addSize(-1);
            layout.addSize(100);
            work = new JPanel(layout);
            work.add(this.functionsRadio);
            work.add(new JPanel());
            work.add(this.functionsList);
            
            layout = new XCLayout(true);
            layout.addSize(-maxsize);
            layout.addSize(-1);
            layout.addSize(100);
            pane = new JPanel(layout);
            pane.add(this.symbolsRadio);
            pane.add(new JPanel());
            pane.add(this.symbolsList);
            
            //
            // El boton de variables.
            //
            layout = new XCLayout(true);
            // The button is given its own measured width as a negative entry, flanked by two equal
            // entries of 50.
            layout.addSize(50);
            layout.addSize(-Utils_2.getComponentWidth(this.variablesButton));
            layout.addSize(50);
            JPanel varsPanel = new JPanel(layout);
            varsPanel.add(new JPanel());
            varsPanel.add(this.variablesButton);
            varsPanel.add(new JPanel());
            
            //
            // Tengo todas las opciones.
            //
            layout = new XCLayout(false);
            // Nine entries for nine children: outer entries of 50, the measured heights of the two
            // rows, the variables radio and the button row, and spacers of 1 between them.
            layout.addSize(50);
            layout.addSize(-Utils_2.getPanelHeight(work));
            layout.addSize(-1); 
            layout.addSize(-Utils_2.getPanelHeight(pane));
            layout.addSize(-1);
            layout.addSize(-Utils_2.getComponentHeight(this.variablesRadio));
            layout.addSize(-1);
            layout.addSize(-Utils_2.getComponentHeight(this.variablesButton));
            layout.addSize(50);
            JPanel opPanel = new JPanel(layout);
            opPanel.add(new JPanel());
            opPanel.add(work);
            opPanel.add(new JPanel());
            opPanel.add(pane);
            opPanel.add(new JPanel());
            opPanel.add(this.variablesRadio);
            opPanel.add(new JPanel());
            opPanel.add(varsPanel);
            opPanel.add(new JPanel());
            
            //
            // Tengo los botones aceptar y cancelar.
            //
            work = new JPanel();
            layout = new XCLayout(true);
            layout.addSize(50);
            layout.addSize(-1);
            layout.addSize(50);
            work.setLayout(layout);
            work.add(this.okButton);
            work.add(new JPanel());
            work.add(this.cancelButton);
            
            //
            // Tengo todo el contenido del dialogo.
            //
            layout = new XCLayout(false);
            layout.addSize(-1);
            layout.addSize(100);
            layout.addSize(-1);
            layout.addSize(-Utils_2.getComponentHeight(this.okButton));
            layout.addSize(-1);
            // pane is reused the same way; the symbols row stays inside opPanel.
            pane = new JPanel(layout);
            pane.add(new JPanel());
            pane.add(opPanel);
            pane.add(new JPanel());
            pane.add(work);
            pane.add(new JPanel());
            
            //
            // Lo centro.
            //
            layout = new XCLayout(true);
            layout.addSize(-1);
            layout.addSize(100);
            layout.addSize(-1);
            // JDialog.setLayout forwards to the content pane, which is where the three children
            // below are added.
            this.setLayout(layout);
            this.getContentPane().add(new JPanel());
            this.getContentPane().add(pane);
            this.getContentPane().add(new JPanel());
            }


    
    // Marks the dialog as cancelled before hiding it, so isCancel is already true when the modal
    // wait returns.
    private void doCancel()
            {
            this.cancel = true;
            this.setVisible(false);
            }
    
    
    
    /**
     * Permite establecer si se deben o no incluir las variables virtuales.
     */
    public void setIncludeVirtuals(boolean include)
    	   {
    	   this.includeVirtuals = include;
    	   }


    
    // Empty until a choice is made; it keeps its earlier value if OK is pressed with the variables
    // radio selected, since that branch does not assign it.
    public String getSelectedToken()
           {
           return( this.selectedToken );
           }


    
    // Only the Cancel button sets this; a dialog hidden any other way reports false.
    public boolean isCancel()
           {
           return( this.cancel );
           }    


          
	@Override
    public void actionPerformed(ActionEvent actionevent) 
           {
           // Opens the variables sub-dialog with the stored Address and the flag set through
           // setIncludeVirtuals.
           if("SELECT.VARS".equals(actionevent.getActionCommand()))
             {
             VariablesSelectionDialog variablesSelectionDialog = new VariablesSelectionDialog(true);
            variablesSelectionDialog.setIncludeVirtuals(this.includeVirtuals);
            VariablesSelectionDialog.InfoVariables infoVariables = variablesSelectionDialog.selectVariables(this,this.url);
            // A null result leaves this dialog open and the previous token unchanged, so the user
            // can choose again.
            if(infoVariables == null)
              return;
            else
              {
              // The token is rebuilt from scratch with each selected name in square brackets, in
              // the map's key order: names A and B give "[A][B]".
              this.selectedToken = "";
              for(String varName : infoVariables.getSelectedVariables().keySet())
                  this.selectedToken += "[" + varName + "]";
              this.setVisible(false);
              }
             }
           else
             if("OK".equals(actionevent.getActionCommand()))
               {
               if(this.functionsRadio.isSelected())
                 {
                 // A function is inserted as a call: selecting f gives "f()".
                 this.selectedToken = (String)this.functionsList.getSelectedItem();
                 this.selectedToken += "()";
                 }
               else
                 if(this.symbolsRadio.isSelected())
                   this.selectedToken  = (String)this.symbolsList.getSelectedItem();
               this.setVisible(false);
               }
             else
               if("CANCEL".equals(actionevent.getActionCommand()))
                 {
                 this.doCancel();   
                 }					                    
           }          
}
