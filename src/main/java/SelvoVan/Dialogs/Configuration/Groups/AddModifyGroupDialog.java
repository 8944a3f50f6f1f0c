/*
 * Asks for a group name in a modal dialog, used both to create a group and to rename an existing
 * one. The constructor copies the known group ids, builds and lays out the name field and buttons,
 * and when a group is given, stores its id as the old name and pre-fills the field. OK runs
 * isValidForm, which checks the name format and rejects a name already in the copied list; only a
 * valid, changed name hides the dialog as accepted. Once the modal show returns, the caller reads
 * isCancelled and getName.
 */
package SelvoVan.Dialogs.Configuration.Groups;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.DeviceGroup;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class AddModifyGroupDialog extends JDialog implements ActionListener {
    /**
     * Group name
     */
    private CustomJTextField nameText;
    
    /** 
     * Dialog ok button
     */
    private JButton okButton;
    
    /** 
     * Dialog cancel button
     */
    private JButton cancelButton;
    
    /**
     * Old name
     */
    private String oldName;
    
    /**
     * List of existing groups
     */
    private Vector<String> existingGroups;
    
    /**
     * Dialog has been cancel
     */
    private boolean cancelled;
    
    /**
     * Fixed size applied after pack, replacing the packed size, and also used to centre the
     * window.
     */
    private final int DEFAULT_WIDTH = 400;
    private final int DEFAULT_HEIGHT = 130;
    
    /**
     * Constructor of the class
     */
    public AddModifyGroupDialog(Window parent, DeviceGroup grp, Vector<String> availableIds) {
        super(parent);
        this.setModal(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // No group means create, so the title key differs between adding and modifying; if the
        // lookup yields null, the title is left unset.
        String title = (grp == null) ? Language.get("IDS_00384") : Language.get("IDS_35236");
        if (title != null) this.setTitle(title);
        
        this.existingGroups = new Vector<String>();
        // The ids are copied into a new vector, so later changes to the caller's vector do not
        // affect the duplicate check; null means no names are taken.
        if (availableIds != null)
            for (String s : availableIds) this.existingGroups.add(s);
        
        this.cancelled = false;
        
        this.initComponents();
        this.doPanels();
        // Runs after initComponents because nameText must exist; oldName stays null when creating,
        // so doOK never treats a new group as unchanged.
        if (grp != null) {
            this.oldName = grp.getId();
            this.nameText.setText(grp.getId());
        }
        
        this.pack();
        
        /**
         * MUST BE CALLED AFTER PACK COMMAND
         */
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred the same way: on a 1280x800 screen, x = (1280-400)/2 = 440 and y = (800-130)/2 =
        // 335.
        this.setBounds((screenDim.width-DEFAULT_WIDTH)/2, (screenDim.height-DEFAULT_HEIGHT)/2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
    
    /**
     * Initialize components
     */
    private void initComponents() {
        this.nameText = new CustomJTextField(64, null);
        this.nameText.setAllowEmptyValue(false);
        this.nameText.setShowAutoTooltip(true);
        
        ImageIcon img = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/ok.png"));
        this.okButton = new JButton(Language.get("IDS_10050"), img);
        this.okButton.setActionCommand("OK");
        this.okButton.addActionListener(this);
        
        img = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
        this.cancelButton = new JButton(Language.get("IDS_10051"), img);
        this.cancelButton.setActionCommand("CANCEL");
        this.cancelButton.addActionListener(this);

        // The default button and the Enter binding below both reach doOK, so Enter always goes
        // through validation.
        this.getRootPane().setDefaultButton(okButton);
        
        /**
         * Handle window closing
         */
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing from the title bar counts as a cancel.
                doCancel();
            }
        });
        
        /**
         * Handle escape key pressed
         */
        KeyStroke escape = KeyStroke.getKeyStroke("ESCAPE");
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };
        // Bound with WHEN_IN_FOCUSED_WINDOW so Escape cancels even while the user is typing in the
        // name field.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
        
        KeyStroke enter = KeyStroke.getKeyStroke("ENTER");
        Action enterAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        };
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enter, "ENTER");
        this.getRootPane().getActionMap().put("ENTER", enterAction);

    }
    
    /**
     * Make panels
     */
    private void doPanels() {
        /**
         * Name label
         */
        JLabel jl = new JLabel(Language.get("IDS_00355"));
        
        /**
         * Dialog buttons
         */
        XCLayout xcl = new XCLayout(true);
        // Five sizes matching the five children of jpButtons: spacer, OK, spacer, Cancel, spacer.
        xcl.addSize(7.0);
        xcl.addSize(40.0);
        xcl.addSize(6.0);
        xcl.addSize(40.0);
        xcl.addSize(7.0);
        
        JPanel jpButtons = new JPanel();
        jpButtons.setOpaque(false);
        jpButtons.setLayout(xcl);
        jpButtons.add(new JPanel());
        jpButtons.add(this.okButton);
        jpButtons.add(new JPanel());
        jpButtons.add(this.cancelButton);
        jpButtons.add(new JPanel());
        this.getContentPane().add(jpButtons);
        
        xcl = new XCLayout(false);
        xcl.addSize(-1.0);
        xcl.addSize(-Utils_2.getComponentHeight(jl));
        xcl.addSize(-1.0);
        // The label, field and button rows take their measured heights, passed negated, while the
        // gap above the buttons uses 100.0.
        xcl.addSize(-Utils_2.getComponentHeight(this.nameText));
        xcl.addSize(100.0);
        xcl.addSize(-Utils_2.getPanelHeight(jpButtons));
        xcl.addSize(-1.0);
        
        JPanel jp = new JPanel(xcl);
        jp.add(new JPanel());
        jp.add(jl);
        jp.add(new JPanel());
        jp.add(this.nameText);
        jp.add(new JPanel());
        jp.add(jpButtons);
        jp.add(new JPanel());
        
        xcl = new XCLayout(true);
        xcl.addSize(-1.0);
        xcl.addSize(100.0);
        xcl.addSize(-1.0);

        JPanel jpaux = new JPanel(xcl);
        jpaux.add(new JPanel());
        jpaux.add(jp);
        jpaux.add(new JPanel());
        
        this.getContentPane().add(jpaux);
    }
    
    /**
     * Validate field
     */
    private boolean isValidForm() {
        // The text read here is used for the duplicate check; the format check below reads the
        // field again.
        String grpName = this.nameText.getText();
        // The format is checked first; on failure a warning is shown, focus returns to the field
        // and the duplicate check is skipped.
        if (!Utils_2.validateNameValue(this.nameText.getText())) {
            JOptionPane.showMessageDialog(AddModifyGroupDialog.this, Language.get("IDS_32764"), null, JOptionPane.WARNING_MESSAGE);
            this.nameText.requestFocus();
            return false;
        }
        
        boolean validform = true;
        // The comparison uses String.equals, so it is exact and case-sensitive: 'Line1' and
        // 'line1' count as different groups. The first match shows one warning and stops the loop.
        if (!this.existingGroups.isEmpty()) {
            for (String grp : this.existingGroups) {
                if (grpName.equals(grp)) {
                    JOptionPane.showMessageDialog(AddModifyGroupDialog.this, Language.get("IDS_00393"), null, JOptionPane.WARNING_MESSAGE);
                    this.nameText.requestFocus();
                    if (validform) validform = false;
                    break;
                }
            }
        }

        return validform;
    }
    
    private void doOK() {
        // Invalid input keeps the dialog open so the user can correct the name.
        if (!this.isValidForm()) return;
        // A name equal to the old one is reported as a cancel, so the caller sees nothing to
        // rename; when creating, oldName is null and equals returns false.
        if (this.nameText.getText().equals(this.oldName)) this.doCancel();
        else
        this.setVisible(false);
    }
    
    private void doCancel() {
        // The flag is set before hiding so it is already true when the caller's modal call
        // returns.
        this.cancelled = true;
        this.setVisible(false);
    }
    
    /**
     * Overrides Component.getName, so it returns the typed group name rather than a component
     * name.
     */
    public String getName() { return this.nameText.getText(); }
    
    public boolean isCancelled() { return this.cancelled; }
    
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the command strings set in initComponents; any other command is ignored.
        if ("OK".equals(e.getActionCommand()))
            doOK();
        else if ("CANCEL".equals(e.getActionCommand()))
            doCancel();
    }
}
