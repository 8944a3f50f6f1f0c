/*
 * Modal Swing dialog that asks for a password and checks it against the string given to its
 * constructor. OK, which is also the default button for Enter, compares the typed text with that
 * string. A match hides the dialog, and a mismatch shows a warning and keeps it open. The Cancel
 * button, the Escape key and closing the window all go through doCancel, which sets the cancelled
 * flag before hiding. Callers show the dialog with setVisible(true), which blocks because the
 * dialog is modal, then read isCancelled to tell a correct entry from a cancel.
 */
package SelvoVan.Dialogs.QNA;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.LanteVel.JTextFieldLimit;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

public class PasswordDialog extends JDialog implements ActionListener {

    private JLabel label;
    private JPasswordField password;
    private JButton okButton, cancelButton;
    /**
     * Expected password; OK succeeds only when the typed text equals it, so with null no entry can
     * match and only a cancel closes the dialog.
     */
    private String pwd;
    /**
     * Starts false and is set only by doCancel, so after a correct entry it is still false.
     */
    private boolean cancelled;
    
    private int DEFAULT_WIDTH = 350;
    private int DEFAULT_HEIGHT = 120;
    
    public boolean isCancelled(){
        return cancelled;
    }
    
    /**
     * The password parameter shadows the field of the same name, so the field is reached as
     * this.password below; title is a language key for the prompt label, while the window title
     * uses a fixed key.
     */
    public PasswordDialog(JDialog parent, String password, String title){
        super(parent);
        setModal(true);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setTitle(Language.get("IDS_00291"));
        
        pwd = password;
        cancelled = false;
        
        label = new JLabel(Language.get(title));
      
        this.password = new JPasswordField(new JTextFieldLimit(4), "", 4);
        
        okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Handles the window's close button; DISPOSE_ON_CLOSE still disposes the window, but
        // cancelled is set first so callers see a cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doCancel();
            }
        });
        
        getRootPane().setDefaultButton(okButton);

        KeyStroke kst1 = KeyStroke.getKeyStroke("ESCAPE");

        AbstractAction kst2 = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
               doCancel();
            }
        };

        // Binding Escape in the WHEN_IN_FOCUSED_WINDOW map lets it cancel whichever child
        // component has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(kst1, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", kst2);
        
        // Five entries for the five components added to buttonsPanel in the same order: the two 50
        // entries hold OK and Cancel, and the negative ones hold the spacer panels.
        XCLayout horLayout = new XCLayout(true);
        horLayout.addSize(-10.);
        horLayout.addSize(50.);
        horLayout.addSize(-1.);
        horLayout.addSize(50.);
        horLayout.addSize(-10.);
        
        JPanel buttonsPanel = new JPanel(horLayout);
        
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(okButton);
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(new JPanel());
        
        XCLayout panelLayout = new XCLayout(false);
        panelLayout.addSize(-1.);
        panelLayout.addSize(-Utils_2.getComponentHeight(label));
        panelLayout.addSize(-1.);
        panelLayout.addSize(-Utils_2.getComponentHeight(this.password));
        panelLayout.addSize(-3.);
        panelLayout.addSize(-Utils_2.getComponentHeight(okButton));        
        panelLayout.addSize(-1.);
        
        JPanel panel = new JPanel(panelLayout);
        
        panel.add(new JPanel());
        panel.add(label);
        panel.add(new JPanel());
        panel.add(this.password);
        panel.add(new JPanel());
        panel.add(buttonsPanel);
        panel.add(new JPanel());
        
        horLayout = new XCLayout(true);
        horLayout.addSize(-1.);
        horLayout.addSize(100.);
        horLayout.addSize(-1.);
        
        this.getContentPane().setLayout(horLayout);
        
        this.getContentPane().add(new JPanel());
        this.getContentPane().add(panel);
        this.getContentPane().add(new JPanel());
        
        pack();
        pack();
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
               
        // Centres a fixed 350 x 120 box that replaces the size from pack: on a 1920 x 1080 screen
        // x = (1920-350)/2 = 785 and y = (1080-120)/2 = 480.
        setBounds((screenSize.width - DEFAULT_WIDTH)/2,
                  (screenSize.height - DEFAULT_HEIGHT)/2,
                  DEFAULT_WIDTH,
                  DEFAULT_HEIGHT);
    }
    
    /**
     * Hides rather than disposes, so isCancelled can still be read after the modal setVisible call
     * returns.
     */
    private void doCancel(){
        cancelled = true;
        setVisible(false);
    }

    
    @Override
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            // getPassword returns a char array, which is turned into a String for the equals check
            // against pwd.
            if (new String(password.getPassword()).equals(pwd)) {
                setVisible(false);
            } else {
                JOptionPane.showMessageDialog(this, Language.get("IDS_00333"), Language.get("IDS_00291"), JOptionPane.WARNING_MESSAGE);
            }
        } else if ("CANCEL".equals(e.getActionCommand())) {
            doCancel();
        } 
    }
    
}
