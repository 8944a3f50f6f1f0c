/*
 * Shows a modal single-column table of the strings passed in and lets the user pick one row. The
 * constructor builds the table, the OK and Cancel buttons and the nested XCLayout panels, adds one
 * row per input string and sizes the window, but does not show it. The caller shows it, and
 * because the dialog is modal that call returns only once OK, Cancel, Escape or the close box
 * hides the window. After that, isCancelled and getValue report what the user chose.
 */
package SelvoVan.Dialogs.Configuration.ElementsList;

import Base.CustomComponents.CustomTableModel;
import Base.Language;
import Base.XCLayout;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class DevicesListDialog extends JDialog implements ActionListener {
    private JTable table;
    private JButton okButton, cancelButton;
    /**
     * Set only when OK is pressed with a row selected; on first use it stays null if the dialog is
     * hidden any other way.
     */
    private String selectedValue;
    /**
     * Becomes true on Cancel, Escape, closing the window, or OK with no row selected; nothing sets
     * it back to false.
     */
    private boolean canceled;
    public static final int DEFAULT_WIDTH = 400;
    public static final int DEFAULT_HEIGHT = 250;


    public DevicesListDialog(Window parent, Vector<String> data) {
        super(parent);

        this.setModal(true);
        this.setTitle(Language.get("IDS_10048"));
        // Closing through the window frame goes through doCancel, so isCancelled reports it like
        // the Cancel button.
        this.addWindowListener(new WindowAdapter() {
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

        // Binding on the root pane with WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever child
        // has focus, the table included.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keystroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", doCancelActionForEscapeKey);

        CustomTableModel ctm = new CustomTableModel();

        Vector<String> clearList = new Vector();
        clearList.add(Language.get("IDS_32314"));

        ctm.setHeader(clearList);

        table = new JTable(ctm);
        table.setDragEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);
        // Single selection means getSelectedRow in actionPerformed stands for the one row the user
        // picked.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Makes OK the root pane's default button, so Enter can trigger the same path as a click.
        getRootPane().setDefaultButton(okButton);
        
        XCLayout bottomXCLayout = new XCLayout(true);
        
        double hOffset = 10;
        bottomXCLayout.addSize(-hOffset);
        bottomXCLayout.addSize(50);
        bottomXCLayout.addSize(-1);
        bottomXCLayout.addSize(50);
        bottomXCLayout.addSize(-hOffset);

        JPanel bottomPanel = new JPanel(bottomXCLayout);

        bottomPanel.add(new JPanel());
        bottomPanel.add(okButton);
        bottomPanel.add(new JPanel());
        bottomPanel.add(cancelButton);
        bottomPanel.add(new JPanel());
        
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(table);
        
        XCLayout contentXCLayout = new XCLayout(false);
        
        double vOffset = 3;
        contentXCLayout.addSize(-1);
        contentXCLayout.addSize(100);
        contentXCLayout.addSize(-vOffset);
        // The bottom panel's height is measured with Utils_2 here, after both buttons and the
        // spacers were added to it.
        contentXCLayout.addSize(-Utils_2.getComponentHeight(bottomPanel));
        contentXCLayout.addSize(-1);

        JPanel content = new JPanel(contentXCLayout);
        
        content.add(new JPanel());
        content.add(scrollPane);
        content.add(new JPanel());
        content.add(bottomPanel);
        content.add(new JPanel());
        
        XCLayout contentPaneXCLayout = new XCLayout(true);
        
        contentPaneXCLayout.addSize(-1);
        contentPaneXCLayout.addSize(100);
        contentPaneXCLayout.addSize(-1);
        
        getContentPane().setLayout(contentPaneXCLayout);

        getContentPane().add(new JPanel());
        getContentPane().add(content);
        getContentPane().add(new JPanel());

        //<editor-fold desc="FILL TABLE WITH DATA">
        int index = 0;
        // Each string becomes one row, and index counts rows in the same order, so row i gets data
        // item i as its row value, which actionPerformed reads back. An empty vector leaves the
        // table empty, so OK can then only cancel.
        for (String item : data) {
            final Vector<String> row = new Vector();
            row.add(item);
            
            ((CustomTableModel) table.getModel()).addRow(row);
            ((CustomTableModel) table.getModel()).setRowValueAt(index++, item);
        }
        //</editor-fold>

        pack();
        
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Replaces the packed size with a fixed 400 by 250 window centred on the screen; on a 1920
        // by 1080 screen the origin is (760, 415).
        setBounds((dim.width - DEFAULT_WIDTH) / 2, (dim.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT); 
    }

    /**
     * Only hides the window, which lets the caller's modal call return while the fields stay
     * readable.
     */
    private void doCancel() {
        canceled = true;
        this.setVisible(false);
    }

    public String getValue() {
        return selectedValue;
    }

    public boolean isCancelled() {
        return canceled;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            int selectedRow = table.getSelectedRow();

            // getSelectedRow gives -1 when nothing is selected, and OK is then treated exactly
            // like Cancel.
            if (selectedRow < 0) {
                doCancel();
            } else {
                // Reads back the row value stored while filling the table and casts it to String.
                selectedValue = (String) ((CustomTableModel) table.getModel()).getRowValueAt(selectedRow);
                setVisible(false);
            }
        } else if ("CANCEL".equals(e.getActionCommand())) {
            doCancel();
        }
    }
}
