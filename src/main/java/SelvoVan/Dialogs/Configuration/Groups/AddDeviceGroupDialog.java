/*
 * Shows a modal picker over a list of devices and reports which ones the user chose. The
 * constructor builds the list and buttons, lays them out, then sizes and centres the window.
 * Because the dialog is modal, the caller's show call returns once doOK or doCancel hides it, and
 * the caller then reads isCancelled and getSelectedDevices. An optional image map set through
 * setImages is read by the inner renderer to put an icon beside each device name, looked up by the
 * device's driver.
 */
package SelvoVan.Dialogs.Configuration.Groups;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.PVDeviceInfo;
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
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class AddDeviceGroupDialog extends JDialog implements ActionListener {
    /**
     * Holds the PVDeviceInfo entries passed to the constructor; getSelectedDevices reads its
     * selection and DevicesListRenderer draws its cells.
     */
    private JList devicesList;
    
    /** 
     * Dialog ok button
     */
    private JButton okButton;
    
    /** 
     * Dialog cancel button
     */
    private JButton cancelButton;
    
    /**
     * Devices images
     */
    private HashMap<String,ImageIcon> images;
    
    /**
     * Dialog has been cancel
     */
    private boolean cancelled;
    
    /**
     * Fixed size applied after pack, replacing the packed size, and also used to centre the window
     * on screen.
     */
    private final int DEFAULT_WIDTH = 400;
    private final int DEFAULT_HEIGHT = 300;
    
    /**
     * Constructor of the class
     */
    public AddDeviceGroupDialog(Window parent, Vector<PVDeviceInfo> availableDevices) {
        super(parent);
        // Modal, so showing the dialog blocks the caller until doOK or doCancel hides it.
        this.setModal(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle(Language.get("IDS_00386"));
        // Starts false and only doCancel sets it, so a dialog closed through OK or Enter reports
        // not cancelled.
        this.cancelled = false;
        
        // A null device list becomes an empty one, so the list shows no rows and initComponents
        // disables OK instead of failing on the null.
        if (availableDevices == null) availableDevices = new Vector<PVDeviceInfo>();
        
        this.initComponents(availableDevices);
        this.doPanels();
        this.pack();
        
        /**
         * MUST BE CALLED AFTER PACK COMMAND
         */
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // pack sizes the window to its content; setBounds afterwards overrides that with the fixed
        // size, centred. Example: on a 1920x1080 screen, x = (1920-400)/2 = 760 and y =
        // (1080-300)/2 = 390.
        this.setBounds((screenDim.width-DEFAULT_WIDTH)/2, (screenDim.height-DEFAULT_HEIGHT)/2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
    
    /**
     * Initialize components
     */
    private void initComponents(Vector<PVDeviceInfo> availableDevices) {
        // The rows are the PVDeviceInfo objects themselves, which is why the renderer and
        // getSelectedDevices cast each value back.
        this.devicesList = new JList(availableDevices);
        this.devicesList.setCellRenderer(new DevicesListRenderer());
        
        ImageIcon img = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/ok.png"));
        this.okButton = new JButton(Language.get("IDS_10050"), img);
        this.okButton.setActionCommand("OK");
        this.okButton.addActionListener(this);
        // With no devices there is nothing to pick, so the OK button starts disabled.
        this.okButton.setEnabled(!availableDevices.isEmpty());
        
        img = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
        this.cancelButton = new JButton(Language.get("IDS_10051"), img);
        this.cancelButton.setActionCommand("CANCEL");
        this.cancelButton.addActionListener(this);

        this.getRootPane().setDefaultButton(okButton);
        
        /**
         * Handle window closing
         */
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing from the title bar counts as a cancel, so the caller does not treat the
                // selection as confirmed.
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
        // Bound on the root pane with WHEN_IN_FOCUSED_WINDOW so Escape cancels whichever child has
        // focus.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
        
        KeyStroke enter = KeyStroke.getKeyStroke("ENTER");
        Action enterAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        };
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enter, "ENTER");
        // Enter is also bound here to doOK, alongside the default button set above.
        this.getRootPane().getActionMap().put("ENTER", enterAction);

    }
    
    /**
     * Make panels
     */
    private void doPanels() {
        JLabel jl = new JLabel(Language.get("IDS_00223"));
        
        JScrollPane jSPane = new JScrollPane();
        // The list sits in a scroll pane so a long device list scrolls instead of growing the
        // dialog.
        jSPane.setViewportView(this.devicesList);
        
        /**
         * Dialog buttons
         */
        XCLayout xcl = new XCLayout(true);
        // Five sizes for the five children added to jpButtons below: spacer, OK, spacer, Cancel,
        // spacer.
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
        // The label and button rows take their measured heights, passed negated, while the list
        // row uses 100.0.
        xcl.addSize(-Utils_2.getComponentHeight(jl));
        xcl.addSize(-1.0);
        xcl.addSize(100.0);
        xcl.addSize(-3.0);
        xcl.addSize(-Utils_2.getPanelHeight(jpButtons));
        xcl.addSize(-1.0);
        
        JPanel jp = new JPanel(xcl);
        jp.add(new JPanel());
        jp.add(jl);
        jp.add(new JPanel());
        jp.add(jSPane);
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
    
    private void doOK() {
        // Hiding releases the caller's modal show call; cancelled stays false so the current
        // selection counts.
        this.setVisible(false);
    }
    
    private void doCancel() {
        // The flag is set before hiding so it is already true when the caller's modal call
        // returns.
        this.cancelled = true;
        this.setVisible(false);
    }
    
    public void setImages(HashMap<String,ImageIcon> imgs) {
        // Stored as given; the renderer reads this map on every paint, so setting it before the
        // dialog is shown makes icons appear on first display.
        this.images = imgs;
    }
    
    public Vector<String> getSelectedDevices() {
        // Collects the ids of the selected rows in list order; with nothing selected the result is
        // an empty vector, never null.
        Vector<String> ids = new Vector<String>();
        for (Object o : this.devicesList.getSelectedValues()) {
            ids.add(((PVDeviceInfo)o).getId());
        }
        return ids;
    }
    
    public boolean isCancelled() { return this.cancelled; }
    
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the action command strings set on the two buttons; any other command is
        // ignored.
        if ("OK".equals(e.getActionCommand()))
            doOK();
        else if ("CANCEL".equals(e.getActionCommand()))
            doCancel();
    }
    
    /**
     * Devices list custom renderer
     */
    class DevicesListRenderer extends JLabel implements ListCellRenderer 
    {
        public DevicesListRenderer() {
            // A JLabel is transparent by default, so it must be opaque for the selection
            // background to be painted.
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.LEFT);
            setVerticalAlignment(SwingConstants.CENTER);
        }
        
        /**
         * One label instance is reused for every row, so each call must reset colours, text and
         * icon.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            
            PVDeviceInfo device = (PVDeviceInfo)value;
            setText(device.getName());
            // With no map or no entry for the driver the icon is cleared; otherwise the reused
            // label would keep the previous row's icon.
            if (images != null && images.containsKey(device.getDriver()))
                this.setIcon(images.get(device.getDriver()));
            else
                this.setIcon(null);
            
            return this;
        }
    }
}
