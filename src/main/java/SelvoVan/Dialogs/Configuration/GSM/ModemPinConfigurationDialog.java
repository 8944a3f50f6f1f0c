/*
 * Lets the user type a new four-digit PIN twice, an old PIN and an on/off choice, and turns them
 * into an XML request. The constructor builds the components, lays them out in nested XCLayout
 * panels and fixes the window size; being modal, the dialog blocks the caller while shown. The OK
 * button and the Enter key both run doOK, which hides the dialog only when every field is empty or
 * four digits and both new PINs agree, while Cancel, Escape and the close box set canceled. The
 * caller then checks isCanceled and, if false, calls getXMLToSend, which reads the fields again.
 */
package SelvoVan.Dialogs.Configuration.GSM;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.LanteVel.JTextFieldLimit;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ModemPinConfigurationDialog extends JDialog implements ActionListener {
    private JPasswordField newPIN1, newPIN2, oldPIN;
    private JCheckBox enablePIN;
    private JButton okButton, cancelButton;
    /**
     * True only after doCancel; a successful doOK hides the window but leaves it false, which is
     * how the caller tells OK from cancel.
     */
    private boolean canceled;

    private final int DEFAULT_WIDTH = 320;
    private final int DEFAULT_HEIGHT = 250;

    public ModemPinConfigurationDialog(Window parent) {
        super(parent);

        this.setModal(true);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setTitle(Language.get("IDS_20101"));
        // The minimum equals the fixed bounds set after pack, so the window cannot be shrunk below
        // them.
        this.setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

        this.canceled = false;

        initComponents();
        doPanels();

        pack();
        
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((dim.width - DEFAULT_WIDTH) / 2, (dim.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    private void initComponents() {
        newPIN1 = new JPasswordField();
        // Each password field gets a JTextFieldLimit document built with 4, the same length the
        // pattern in doOK requires.
        newPIN1.setDocument(new JTextFieldLimit(4));
        newPIN2 = new JPasswordField();
        newPIN2.setDocument(new JTextFieldLimit(4));
        oldPIN = new JPasswordField();
        oldPIN.setDocument(new JTextFieldLimit(4));

        enablePIN = new JCheckBox(Language.get("IDS_20138"));

        ImageIcon okIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
        okButton = new JButton(Language.get("IDS_10050"), okIcon);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        ImageIcon cancelIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_10051"), cancelIcon);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        getRootPane().setDefaultButton(okButton);

        // Together with DISPOSE_ON_CLOSE, closing through the frame also runs doCancel, so
        // isCanceled reports true.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                doCancel();
            }
        });

        KeyStroke keystroke = KeyStroke.getKeyStroke("ESCAPE");
        Action doCancelActionForEscapeKey = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };

        // Root pane bindings with WHEN_IN_FOCUSED_WINDOW make Escape cancel and Enter run doOK
        // from whichever field has focus.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keystroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", doCancelActionForEscapeKey);

        // Enter validates directly through doOK, the same method the OK button reaches through
        // actionPerformed.
        keystroke = KeyStroke.getKeyStroke("ENTER");
        Action doOKActionForEnterKey = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        };

        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keystroke, "ENTER");
        this.getRootPane().getActionMap().put("ENTER", doOKActionForEnterKey);
    }

    private void doPanels() {
        JLabel lblOldPIN = new JLabel(Language.get("IDS_20135"));
        JLabel lblPIN1 = new JLabel(Language.get("IDS_20136"));
        JLabel lblPIN2 = new JLabel(Language.get("IDS_20137"));
        
         XCLayout formXCLayout = new XCLayout(false);
        
        double vOffset = 1;
        // Each row height is measured from the component that fills it, with gaps of one between
        // rows; thirteen sizes are registered and thirteen components are added below in the same
        // order.
        formXCLayout.addSize(-Utils_2.getComponentHeight(lblPIN1));
        formXCLayout.addSize(-vOffset);
        formXCLayout.addSize(-Utils_2.getComponentHeight(newPIN1));
        formXCLayout.addSize(-vOffset);
        formXCLayout.addSize(-Utils_2.getComponentHeight(lblPIN2));
        formXCLayout.addSize(-vOffset);
        formXCLayout.addSize(-Utils_2.getComponentHeight(newPIN2));
        formXCLayout.addSize(-vOffset);
        formXCLayout.addSize(-Utils_2.getComponentHeight(lblOldPIN));
        formXCLayout.addSize(-vOffset);
        formXCLayout.addSize(-Utils_2.getComponentHeight(oldPIN));
        formXCLayout.addSize(-3);
        formXCLayout.addSize(-Utils_2.getComponentHeight(enablePIN));

        JPanel form = new JPanel(formXCLayout);
        
        form.add(lblPIN1);
        form.add(new JPanel());
        form.add(newPIN1);
        form.add(new JPanel());
        form.add(lblPIN2);
        form.add(new JPanel());
        form.add(newPIN2);
        form.add(new JPanel());
        form.add(lblOldPIN);
        form.add(new JPanel());
        form.add(oldPIN);
        form.add(new JPanel());
        form.add(enablePIN);
        
        XCLayout buttonsXCLayout = new XCLayout(true);
        
        double hOffset = 7;
        buttonsXCLayout.addSize(hOffset);
        buttonsXCLayout.addSize(40);
        buttonsXCLayout.addSize(6);
        buttonsXCLayout.addSize(40);
        buttonsXCLayout.addSize(hOffset);

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setOpaque(false);
        buttonsPanel.setLayout(buttonsXCLayout);
        
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(okButton);
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(new JPanel());
        
         XCLayout contentXCLayout = new XCLayout(false);
        
        vOffset = 1;
        contentXCLayout.addSize(-vOffset);
        // Six sizes are registered and six components added below in the same order; the form and
        // button panel heights are taken from panels already filled.
        contentXCLayout.addSize(-Utils_2.getPanelHeight(form));
        contentXCLayout.addSize(100);
        contentXCLayout.addSize(-vOffset);
        contentXCLayout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
        contentXCLayout.addSize(-vOffset);

        JPanel content = new JPanel(contentXCLayout);

        content.add(new JPanel());
        content.add(form);
        content.add(new JPanel());
        content.add(new JPanel());
        content.add(buttonsPanel);
        content.add(new JPanel());

        XCLayout layout=new XCLayout(true);
        layout.addSize(-1);
        layout.addSize(100);
        layout.addSize(-1);
        
        setLayout(layout);

        add(new JPanel());
        add(content);
        add(new JPanel());
    }

    private void doCancel() {
        canceled = true;
        setVisible(false);
    }

    private void doOK() {
        JTextField field = null;
        String pin1, pin2, oldPin;
        String replacement = "0000";
        String errorMsg = Language.get("IDS_20140");
        // The pattern accepts the empty string or exactly four digits: "" and "0420" pass, "123"
        // and "12a4" fail.
        String regPINConstraints = "^([0-9]{4}){0,1}$"; // PIN must be empty or 4 digits long

        // Fields are checked in the order new, repeat, old; the first one that fails shows the
        // general message IDS_20140, gets focus, and the dialog stays open.
        pin1 = new String(newPIN1.getPassword());
        if (pin1.matches(regPINConstraints)) {
            pin2 = new String(newPIN2.getPassword());
            if (pin2.matches(regPINConstraints)) {
                oldPin = new String(oldPIN.getPassword());
                if (oldPin.matches(regPINConstraints)) {
                    // Empty entries become "0000" before comparing, so an empty new PIN and a
                    // typed "0000" repeat count as equal.
                    if ("".equals(pin1)) {
                        pin1 = replacement;
                    }
                    if ("".equals(pin2)) {
                        pin2 = replacement;
                    }
                    if ("".equals(oldPin)) {
                        oldPin = replacement;
                    }

                    // The only branch that hides the window without setting canceled, making it
                    // the single success path.
                    if (pin1.equals(pin2)) {
                        setVisible(false);
                    } else {
                        // On a mismatch the message is switched to IDS_20139 and focus returns to
                        // the first new PIN field.
                        errorMsg = Language.get("IDS_20139");
                        field = newPIN1;

                        JOptionPane.showMessageDialog(this, errorMsg);
                        field.requestFocus();
                    }
                } else {
                    field = oldPIN;

                    JOptionPane.showMessageDialog(this, errorMsg);
                    field.requestFocus();
                }
            } else {
                field = newPIN2;

                JOptionPane.showMessageDialog(this, errorMsg);
                field.requestFocus();
            }
        } else {
            field = newPIN1;

            JOptionPane.showMessageDialog(this, errorMsg);
            field.requestFocus();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Reads the fields at call time rather than anything kept by doOK, applying the same "0000"
     * substitution for empty entries. Only newPIN1 is used, because a successful doOK already
     * required the repeat to match it.
     */
    public String getXMLToSend() {
        String pin, oldPin;
        String replacement = "0000";
        String XMLContent = "";

        pin = new String(newPIN1.getPassword());
        oldPin = new String(oldPIN.getPassword());

        if ("".equals(pin)) {
            pin = replacement;
        }
        if ("".equals(oldPin)) {
            oldPin = replacement;
        }

        // Builds one deviceCfg element wrapping changePIN, whose activePIN is T or F from the
        // checkbox and whose newPIN and oldPIN are the PINs after Utils_2.encodePassword; the
        // result is returned as a plain String.
        XMLContent += "<deviceCfg>";
        XMLContent += "<changePIN>";

        XMLContent += "<activePIN>" + (enablePIN.isSelected() ? "T" : "F") + "</activePIN>";
        XMLContent += "<newPIN>" + Utils_2.encodePassword(pin) + "</newPIN>";
        XMLContent += "<oldPIN>" + Utils_2.encodePassword(oldPin) + "</oldPIN>";

        XMLContent += "</changePIN>";
        XMLContent += "</deviceCfg>";

        return XMLContent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Routes the button clicks by the action command strings set in initComponents; any other
        // command is ignored.
        String action = e.getActionCommand();
        
        if ("OK".equals(action)) {
            doOK();
        } else if ("CANCEL".equals(action)) {
            doCancel();
        }
    }
}
