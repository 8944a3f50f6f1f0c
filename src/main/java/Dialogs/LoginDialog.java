/*
 * Modal login dialog that collects a login and password, pre-filled from the constructor
 * arguments. The constructor builds everything: both text fields get a DocumentSizeFilter of 30,
 * Enter presses OK through the root pane's default button, and Escape hides the dialog.
 * actionPerformed stores the result: OK copies the fields, or "anonymous" for both when the
 * anonymous box is ticked, and Cancel sets both to null. The caller reads them through getLogin
 * and getPassword once the dialog is hidden.
 */
package Dialogs;

import Base.DocumentSizeFilter;
import Base.Language;
import Base.XCLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * Dialogo para cuando se requiere Login y Password.
 *
 */
public class LoginDialog extends JDialog 
                         implements ActionListener
                         {
    /**
     * Son los campos de Login.
     */
    private JLabel     loginLabel;
    private JTextField loginEdit;

    /**
     * Son los campos de Password.
     */
    private JLabel        passwordLabel;
    private JTextField    passwordEdit;

    /**
     * Son los Botones.
     */
    private JButton okButton;
    private JButton cancelButton;
    
    private JCheckBox anonymousCheck;    

    /**
     * Son los textos.
     */
    private String loginText;
    private String passwordText;



    /**
     * Returns the constructor value until OK or Cancel replaces it.
     */
    public String getLogin()
            {
            return( this.loginText );
            }



    public String getPassword()
            {
            return( this.passwordText );
            }



    public LoginDialog(String login,String password)
            {
            // The cast picks JDialog's Frame-owner constructor, since a bare null would match more
            // than one overload; true makes the dialog modal.
            super((Frame)null,true);
            this.loginText    = login;
            this.passwordText = password;
            this.loginLabel     = null;
            this.loginEdit      = null;
            this.passwordLabel  = null;
            this.passwordEdit   = null;
            this.okButton       = null;
            this.cancelButton   = null;
            this.setTitle(Language.get("IDS_10133"));

            //
            // Creo botones y listeners.
            //
            ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/ok.png"));
            this.okButton = new JButton(Language.get("IDS_10050"),icon);
            this.okButton.setActionCommand("OK");
            this.okButton.addActionListener(this);
            this.okButton.setEnabled(true);
            icon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
            this.cancelButton = new JButton(Language.get("IDS_10051"),icon);
            this.cancelButton.setActionCommand("CANCEL");
            this.cancelButton.addActionListener(this);
            
            this.anonymousCheck = new JCheckBox(Language.get("IDS_10191"));
            this.anonymousCheck.setActionCommand("ANONYMOUS");
            this.anonymousCheck.addActionListener(this);
            

            //
            // Para que el enter y esc funcionen como enter ok/esc salir
            //
            this.getRootPane().setDefaultButton(this.okButton);

            KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
            AbstractAction action = new AbstractAction()
                                    {
                                    @Override
                                    public void actionPerformed(ActionEvent e)
                                            {
                                            // Escape only hides the dialog, so loginText and
                                            // passwordText keep their constructor values instead
                                            // of becoming null as with Cancel.
                                            setVisible(false);
                                            }
                                    
                                    };
            // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever field holds the focus.
            this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,"ESCAPE");
            this.getRootPane().getActionMap().put("ESCAPE",action);

            //
            // Creo nombre y caja de login.
            //
            this.loginLabel = new JLabel(Language.get("IDS_10134"));
            this.loginEdit  = new JTextField();
            Document doc = this.loginEdit.getDocument();
            // setDocumentFilter belongs to AbstractDocument, not to the Document interface, hence
            // the type test and cast.
            if(doc != null && doc instanceof AbstractDocument)
              {
              AbstractDocument awtDoc = (AbstractDocument)doc;
              awtDoc.setDocumentFilter(new DocumentSizeFilter(30));
              }
            // The text is set after the filter is installed, so the pre-filled value passes
            // through the filter too.
            this.loginEdit.setText(this.loginText);
            this.loginEdit.setMargin(new Insets(2,2,2,2));

            //
            // Creo nombre y caja de password.
            //
            this.passwordLabel = new JLabel(Language.get("IDS_10135"));
            // A JPasswordField masks the typed characters while being used here through the
            // JTextField type.
            this.passwordEdit  = new JPasswordField();
            doc = this.passwordEdit.getDocument();
            if(doc != null && doc instanceof AbstractDocument)
              {
              AbstractDocument awtDoc = (AbstractDocument)doc;
              awtDoc.setDocumentFilter(new DocumentSizeFilter(30));
              }
            this.passwordEdit.setText(this.passwordText);
            this.passwordEdit.setMargin(new Insets(2,2,2,2));

            //
            // Armo el panel de login/password.
            //
            XCLayout layout = new XCLayout(false);
            // The content pane stacks five entries: spacer, the login panel, spacer, the button
            // row and spacer; the five children are added further down in that same order.
            this.getContentPane().setLayout(layout);
            layout.addSize(-3);
            layout.addSize(100);
            layout.addSize(-3);
            // Pixel heights are turned into millimetres: 25.4 mm per inch times pixels over the
            // screen's dots per inch, truncated by the int cast. A 26-pixel button at 96 dpi gives
            // 25.4 * 26 / 96 = 6.88, so -6.
            layout.addSize(-((int)(25.4 * this.okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())));
            layout.addSize(-3);
            this.getContentPane().add(new JPanel());

            JPanel panel = new JPanel();
            layout = new XCLayout(false);
            // Eleven entries for the eleven children added below: entries of 25 around and between
            // the three groups, which add up to 100, and spacers of 1 between each label and its
            // field.
            layout.addSize(25);
            layout.addSize(-((int)(25.4 * this.loginLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())));
            layout.addSize(-1);
            layout.addSize(-((int)(25.4 * this.loginEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())));
            layout.addSize(25);
            layout.addSize(-((int)(25.4 * this.passwordLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())));
            layout.addSize(-1);
            layout.addSize(-((int)(25.4 * this.passwordEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())));
            layout.addSize(25);
            layout.addSize(-((int)(25.4 * this.anonymousCheck.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())));            
            layout.addSize(25);
            panel.setLayout(layout);
            panel.add(new JPanel());
            panel.add(this.loginLabel);
            panel.add(new JPanel());
            panel.add(this.loginEdit);
            panel.add(new JPanel());
            panel.add(this.passwordLabel);
            panel.add(new JPanel());
            panel.add(this.passwordEdit);
            panel.add(new JPanel());
            panel.add(this.anonymousCheck);
            panel.add(new JPanel());

            JPanel panel1 = new JPanel();
            layout = new XCLayout(true);
            // Frames the field column between two entries of -3, matching the -3 entries at the
            // top and bottom of the content pane.
            layout.addSize(-3);
            layout.addSize(100);
            layout.addSize(-3);
            panel1.setLayout(layout);
            panel1.add(new JPanel());
            panel1.add(panel);
            panel1.add(new JPanel());

            this.getContentPane().add(panel1);
            this.getContentPane().add(new JPanel());

            //
            // Armo el panel de botones.
            //
            layout = new XCLayout(true);
            // The five entries add up to 100: 7 + 40 + 6 + 40 + 7, with the two buttons taking the
            // 40s.
            layout.addSize(7);
            layout.addSize(40);
            layout.addSize(6);
            layout.addSize(40);
            layout.addSize(7);
            panel = new JPanel();
            panel.setOpaque(false);
            panel.setLayout(layout);
            panel.add(new JPanel());
            panel.add(this.okButton);
            panel.add(new JPanel());
            panel.add(this.cancelButton);
            panel.add(new JPanel());

            this.getContentPane().add(panel);
            this.getContentPane().add(new JPanel());

            //
            // Seteo la ventana siempre on top.
            //
            try
             {
             // setAlwaysOnTop can throw SecurityException; the dialog is then shown normally and
             // only a console message is printed.
             this.setAlwaysOnTop(true);
             }
            catch(SecurityException ex)
             {
             System.out.println("No se puede crear la ventana de login y password 'always on top'");
             }
            }



	@Override
    public void actionPerformed(ActionEvent e)
            {
            // Each source has its own action command, set in the constructor, so comparing strings
            // is enough to tell them apart.
            if(e.getActionCommand().equals("OK"))
              {
              // With the anonymous box ticked, both values become "anonymous" whatever the fields
              // hold.
              if(this.anonymousCheck.isSelected())
                {
                this.loginText	   = "anonymous";
            	this.passwordText  = "anonymous";  
                }
              else
            	{
                this.loginText	  = this.loginEdit.getText();
                this.passwordText = this.passwordEdit.getText();            	
            	}
              this.setVisible(false);
              }
            else
              if(e.getActionCommand().equals("CANCEL"))
                {
                // Both values become null here, whereas Escape leaves the constructor values in
                // place.
                this.loginText    = null;
                this.passwordText = null;
                this.setVisible(false);
                }
              else
                if(e.getActionCommand().equals("ANONYMOUS"))
                  {
            	  // The fields are disabled rather than cleared, so unticking the box brings back
            	  // what was typed.
            	  this.passwordEdit.setEnabled(this.anonymousCheck.isSelected() == false);
            	  this.loginEdit.setEnabled(this.anonymousCheck.isSelected() == false);
            	  }            
            }
        }
