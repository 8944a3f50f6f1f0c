/*
 * Asks the user for a grid size as a number of rows and columns, each from 1 to 10, in a modal
 * dialog with no owner frame. The constructor fixes the dialog's size and centres it, then init
 * builds the labels, combo boxes and OK and Cancel buttons. Once the dialog hides, the caller
 * reads isCancelled and, when it is false, getSelectedRows and getSelectedColumns. Cancel, Escape
 * and the close box set the cancelled flag; OK only hides the dialog.
 */
package Dialogs.EditorDialogs;

import Base.Language;
import Base.XCLayout;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class GridCellsSelectionDialog extends JDialog implements ActionListener {

    private JLabel rowsLabel;
    private JLabel columnsLabel;

    private JComboBox rowsComboBox;
    private JComboBox columnsComboBox;

    private JButton okButton;
    private JButton cancelButton;

    /**
     * Every cancel path sets this to true and nothing resets it, so a reused instance stays
     * cancelled after one cancel.
     */
    private boolean cancelled = false;

    private final int DEFAULT_WIDTH  = 320;
    /**
     * These values also serve as the minimum size, so the user can enlarge the resizable dialog
     * but not shrink it below 320 by 180.
     */
    private final int DEFAULT_HEIGHT = 180;

    /** Creates a new instance of GridCellsSelectionDialog */
    public GridCellsSelectionDialog(boolean modal) {
        // The dialog is always modal. It has no owner frame.
        super((JFrame) null , true );
        this.setResizable(true);

        // pack runs before init adds any components, so the setBounds below decides the size. On a
        // 1920 by 1080 screen the dialog sits at x = (1920 - 320) / 2 = 800 and y = (1080 - 180) /
        // 2 = 450.
        this.pack();

        Dimension resolution = Toolkit.getDefaultToolkit().getScreenSize();
        this.setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        this.setBounds( (resolution.width - DEFAULT_WIDTH) / 2,
                        (resolution.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT );
        init();
    }

    public void init() {
        setTitle(Language.get("IDS_15008"));

        ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ok.png"));
        okButton = new JButton(Language.get("IDS_00311"), icon);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        okButton.setEnabled(true);

        icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_00312"), icon);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Enter triggers OK here, which hides the dialog and leaves cancelled false.
        getRootPane().setDefaultButton(okButton);

        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The flag is set before hiding so the resumed modal caller sees it. Escape,
                // Cancel and closing from the title bar set it.
                cancelled = true;
                setVisible(false);
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
        // Only sets the flag. JDialog's default close operation then hides the window, which
        // returns control to the modal caller.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelled = true;
            }
        });

        this.rowsLabel = new JLabel(Language.get("IDS_15252") + " :");
        this.columnsLabel = new JLabel(Language.get("IDS_15253") + " :");

        // Item i holds i + 1, which gives the choices 1 to 10. The combo box selects its first
        // item by default, so the preset answer is 1.
        Integer[] rows = new Integer[10];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i + 1;
        }
        rowsComboBox =  new JComboBox(rows);

        Integer[] columns = new Integer[10];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = i + 1;
        }
        columnsComboBox =  new JComboBox(columns);

        // Margins and layout are set
        XCLayout layout = new XCLayout(false);
        // On a JDialog, setLayout goes to the content pane. Its five entries match the five
        // children added at the end of init: a spacer, the framed selectors, a spacer, the buttons
        // and a spacer.
        layout.addSize(-1);
        layout.addSize(100);
        layout.addSize(-3);
        // Button height in millimetres. A 25 px button at 96 dpi gives 25.4 x 25 / 96 = 6.6, which
        // truncates to 6 and is passed as -6.
        layout.addSize(-(int) (25.4 * okButton.getPreferredSize().height / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
        layout.addSize(-1);
        this.setLayout(layout);

        // Both label columns use the wider label's width, so the two combo boxes start at the same
        // horizontal position.
        int spaceWidth = Math.max(rowsLabel.getPreferredSize().width, columnsLabel.getPreferredSize().width);
        // Panels for holding the labels and the combo boxes
        JPanel panel1 = new JPanel();
        XCLayout layout1 = new XCLayout(true);
        // Label width gets the 1.1 factor (27.94 = 25.4 x 1.1), while the combo box width uses
        // plain 25.4. A 60 px label at 96 dpi gives 27.94 x 60 / 96 = 17.46, which truncates to
        // 17.
        layout1.addSize(-(int) (27.94 * spaceWidth / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
        layout1.addSize(-3);
        layout1.addSize(-(int) (25.4 * rowsComboBox.getPreferredSize().width / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
        panel1.setLayout(layout1);
        panel1.add(rowsLabel);
        panel1.add(new JPanel());
        panel1.add(rowsComboBox);

        JPanel panel2 = new JPanel();
        XCLayout layout2 = new XCLayout(true);
        layout2.addSize(-(int) (27.94 * spaceWidth / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
        layout2.addSize(-3);
        layout2.addSize(-(int) (25.4 * columnsComboBox.getPreferredSize().width / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
        panel2.setLayout(layout2);
        panel2.add(columnsLabel);
        panel2.add(new JPanel());
        panel2.add(columnsComboBox);


        // Creation of the panel with a titled border
        JPanel framePanel = new JPanel();
        // The border title uses the same text key as the dialog title.
        framePanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15008")));
        
        XCLayout layout3 = new XCLayout(false);
        layout3.addSize(50);
        // Each selector row is as tall as its combo box's preferred height in millimetres. The two
        // 50 entries pad the space above and below the rows.
        layout3.addSize(-(int) (25.4 * rowsComboBox.getPreferredSize().height / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
        layout3.addSize(-3);
        layout3.addSize(-(int) (25.4 * columnsComboBox.getPreferredSize().height / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
        layout3.addSize(50);
        framePanel.setLayout(layout3);
        framePanel.add(new JPanel());
        framePanel.add(panel1);
        framePanel.add(new JPanel());
        framePanel.add(panel2);
        framePanel.add(new JPanel());

        // Creation of the buttons panel
        XCLayout layout4 = new XCLayout(true);
        layout4.addSize(50);
        layout4.addSize(-(int)(27.94 * okButton.getPreferredSize().width / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
        layout4.addSize(-3);
        layout4.addSize(-(int) (27.94 * cancelButton.getPreferredSize().width / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
        layout4.addSize(50);
        JPanel panel5 = new JPanel();
        panel5.setOpaque(false);
        panel5.setLayout(layout4);
        panel5.add(new JPanel());
        panel5.add(okButton);
        panel5.add(new JPanel());
        panel5.add(cancelButton);
        panel5.add(new JPanel());

        getContentPane().add(new JPanel());
        getContentPane().add(framePanel);
        getContentPane().add(new JPanel());
        getContentPane().add(panel5);
        getContentPane().add(new JPanel());
    }

    public int getSelectedRows() {
        // Casts the selected item back to Integer. The items are the Integer values 1 to 10 built
        // in init, so the result falls in that range.
        return ((Integer) this.rowsComboBox.getSelectedItem()).intValue();
    }

    public int getSelectedColumns() {
        return ((Integer) this.columnsComboBox.getSelectedItem()).intValue();
    }

    /**
     * Read after the modal dialog returns: true after Cancel, Escape or the close box, false after
     * OK.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * OK hides without touching the flag. CANCEL sets it first, so the caller that resumes from
     * the modal setVisible sees true.
     */
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand()))
            setVisible(false);
        else if ("CANCEL".equals(e.getActionCommand())) {
            cancelled = true;
            setVisible(false);
        }
    }

}
