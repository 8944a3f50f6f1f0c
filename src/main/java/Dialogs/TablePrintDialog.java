/*
 * Shows a modal dialog that asks whether to print only the table's selected rows or the whole
 * table. The caller builds it, may call setSelectedRows to match the table, then shows it. OK
 * copies the chosen radio button into imprimirTodo and sets accept. Cancel sets cancel. The caller
 * reads these fields once the modal dialog returns.
 */
package Dialogs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * <p>Diálogo que permite elegir si se imprimen las filas seleccionadas o toda la tabla.</p>
 */
public class TablePrintDialog extends JDialog implements ActionListener {
    /**
     * Makes the two radio buttons exclusive; actionPerformed reads the chosen button's action
     * command through it.
     */
    private ButtonGroup selImprButtonGroup = null;
    private JRadioButton imprSelRadio = null;
    private JRadioButton imprTodoRadio = null;
    private JButton okButton = null;
    private JButton cancelButton = null;

    /**
     * Starts as true to match the whole-table radio button selected by default, and only OK
     * changes it.
     */
    public boolean imprimirTodo = true;

    /**
     * Both flags stay false until OK or Cancel is pressed. Closing with ESC leaves them unchanged,
     * so the caller sees neither accepted nor cancelled.
     */
    private boolean accept = false;
    private boolean cancel = false;

    public TablePrintDialog(Frame parent) {
        super(parent, true);

        // Poner icono en el frame de la aplicacin
        setIconImage(Circontrol.getApplicationImage());
       
        setTitle(Language.get("IDS_10049"));

        selImprButtonGroup = new ButtonGroup();

        imprSelRadio = new JRadioButton(Language.get("IDS_10198"));
        // These action commands, "SELECTED" and "DOCUMENT", are the strings actionPerformed
        // compares against to decide imprimirTodo.
        imprSelRadio.setActionCommand("SELECTED");
        selImprButtonGroup.add(imprSelRadio);

        imprTodoRadio = new JRadioButton(Language.get("IDS_10199"));
        imprTodoRadio.setActionCommand("DOCUMENT");
        // Selecting one button up front means the group has a selection when OK is pressed, so
        // getSelection in actionPerformed has a model to read.
        imprTodoRadio.setSelected(true);
        selImprButtonGroup.add(imprTodoRadio);

        ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ok.png"));
        okButton = new JButton(Language.get("IDS_10050"), icon);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        okButton.setEnabled(true);

        ImageIcon icon2 = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_10051"), icon2);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Establecer botn por defecto
        getRootPane().setDefaultButton(okButton);

        // Definir reaccin de la tecla ESC
        javax.swing.KeyStroke esc = javax.swing.KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction escAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // ESC hides and disposes the dialog without touching accept or cancel.
                setVisible(false);
                dispose();
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes ESC work whichever component inside the dialog holds the
        // focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc,
            "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escAction);

        // Construccin de panel
        XCLayout layout = new XCLayout(false);
        getContentPane().setLayout(layout);
        // The five row sizes pair, in order, with the five components added to the content pane
        // below: spacer, options panel, spacer, button row, spacer.
        layout.addSize(-1.0);

        layout.addSize(100.0);

        layout.addSize(-1.0);

        // The button row's height is the OK button's preferred pixel height converted to
        // millimetres and negated. For example, 25 px at 96 dpi gives 25.4 * 25 / 96 = 6.61, which
        // truncates to -6.
        layout.addSize(-(int)
                       (25.4 * okButton.getPreferredSize().height /
                        Toolkit.getDefaultToolkit().getScreenResolution()));

        layout.addSize(-1.0);
        getContentPane().add(new JPanel());
        
        JPanel aux;
        aux = new JPanel();
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Language.get("IDS_10077")),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));

        // Five rows pair with spacer, selected-rows button, spacer, whole-table button, spacer.
        // Each button row is sized from its own preferred height, as with the OK button.
        XCLayout layout2 = new XCLayout(false);
        aux.setLayout(layout2);
        layout2.addSize(-1.0);

        layout2.addSize( -(int)
                        (25.4 * imprSelRadio.getPreferredSize().height /
                         Toolkit.getDefaultToolkit().getScreenResolution()));
        layout2.addSize(-1.0);

        layout2.addSize( -(int)
                        (25.4 * imprTodoRadio.getPreferredSize().height /
                         Toolkit.getDefaultToolkit().getScreenResolution()));
        layout2.addSize(-1.0);

        aux.add(new JPanel());

        selImprButtonGroup.add(imprSelRadio);
        aux.add(imprSelRadio);

        aux.add(new JPanel());

        selImprButtonGroup.add(imprTodoRadio);
        aux.add(imprTodoRadio);

        aux.add(new JPanel());
        
        
        
        JPanel panel = new JPanel();
        // A horizontal layout whose middle column of 100 holds the options panel, with a spacer on
        // each side.
        XCLayout layout3 = new XCLayout(true);
        panel.setLayout(layout3);
        layout3.addSize(-1.0);
        layout3.addSize(100.0);
        layout3.addSize(-1.0);
        panel.add(new JPanel());
        panel.add(aux);
        panel.add(new JPanel());
        getContentPane().add(panel);
        
        
        getContentPane().add(new JPanel());

        JPanel bottom = new JPanel();
        XCLayout layoutbutton = new XCLayout(true);
        // Five columns pair with spacer, OK, gap, Cancel, spacer, and the sizes add up to 100.
        layoutbutton.addSize(7.0);
        layoutbutton.addSize(40.0);
        layoutbutton.addSize(6.0);
        layoutbutton.addSize(40.0);
        layoutbutton.addSize(7.0);
        bottom.setOpaque(false);
        bottom.setLayout(layoutbutton);

        bottom.add(new JPanel());
        bottom.add(okButton);
        bottom.add(new JPanel());
        bottom.add(cancelButton);
        bottom.add(new JPanel());
        getContentPane().add(bottom);

        getContentPane().add(new JPanel());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The choice is only copied into imprimirTodo here. Changing the radio buttons has no
        // effect until OK is pressed.
        if (event.getActionCommand().equals("OK")) {            
            String selected = selImprButtonGroup.getSelection().
                getActionCommand();
            if ("SELECTED".equals(selected)) {
                imprimirTodo = false;
            } else if ("DOCUMENT".equals(selected)) {
                imprimirTodo = true;
            }

            accept = true;
            cancel = false;
            // OK only hides the dialog, so the caller's modal setVisible(true) returns and the
            // fields can still be read. Cancel also disposes it.
            setVisible(false);

        } else if (event.getActionCommand().equals("CANCEL")) {
            accept = false;
            cancel = true;
            setVisible(false);
            dispose();
        } 
    }

    /**
     * @param selectedRows boolean Si se han seleccionado filas en la tabla
     */
    public void setSelectedRows(boolean selectedRows) {
        // With no rows selected, the selected-rows option is disabled and whole-table is chosen.
        // With rows selected, that option is enabled and becomes the default. Because it sets the
        // radio buttons, it must be called before the dialog is shown.
        if (selectedRows) {
            imprSelRadio.setEnabled(true);
        } else {
            imprSelRadio.setEnabled(false);
        }
        imprSelRadio.setSelected(selectedRows);
        imprTodoRadio.setSelected(!selectedRows);
    }

    /**
     * @return the accept
     */
    public boolean isAccept() {
        return accept;
    }

    /**
     * @param accept the accept to set
     */
    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    /**
     * @return the cancel
     */
    public boolean isCancel() {
        return cancel;
    }

    /**
     * @param cancel the cancel to set
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

}
