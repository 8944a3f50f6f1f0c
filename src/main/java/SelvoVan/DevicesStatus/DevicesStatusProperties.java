/*
 * Shows the views held by a StaticDevicesStatusSetupView as icon-and-text rows in a one-column
 * table and asks the user to pick one. The row whose id matches setupView.getType() is selected
 * first. OK, Enter or a double click confirms the choice: the window hides, and if a different row
 * was picked, the StatusTreeView given to setTarget is told to change to that view's id. Cancel
 * puts back the first selection and hides the window. setTarget must have been called before a
 * different row is confirmed, since changingView calls statusTreeView directly.
 */
package SelvoVan.DevicesStatus;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Controls.ImageControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class DevicesStatusProperties extends JFrame implements ActionListener, MouseListener {
	private static final long serialVersionUID = 260817034050845082L;
	private StaticDevicesStatusSetupView setupView;
    private JButton okButton = null, cancelButton = null;
    private JScrollPane viewsJSP = null;
    private JTable viewList = new JTable();
    private StatusTreeView statusTreeView = null;
    /**
     * Row of the view that was current when the table was built. It stays -1 if no view id
     * matches, and is used both to restore the selection and to tell whether anything changed.
     */
    private int firstSelected = -1;

    /**
     * Fills the table from setupView.getViews(), one row per view, so it needs setupView set
     * first; the constructor calls it last for that reason.
     */
    private void initializeTable() {
        // JTable's own Enter handling would move the selection down a row; forwarding the event to
        // the root pane lets the default OK button handle it instead.
        viewList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    getRootPane().dispatchEvent(e);
                    e.consume();
                }
            }
        });

        viewList.removeEditor();
        viewList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        MyTableModel model = new MyTableModel();
        model.addColumn(Language.get("IDS_10000"));
        viewList.setModel(model);
        model.setRowCount(0);
        // The border of 2 pixels set here is also used to work out each row's height below.
        MyRenderer renderer = new MyRenderer(2);
        viewList.getColumnModel().getColumn(0).setCellRenderer(renderer);

        for (int i = 0; i < setupView.getViews().size(); i++) {
        	ImageControl control = setupView.getViews().get(i);
            Vector data = new Vector();
            // The view's text is stored as the icon description, which is how the renderer gets
            // both the picture and the label from one cell value.
            ImageIcon ti = new ImageIcon(control.getIcon().getImage(), control.getText());
            data.add(ti);
            model.addRow(data);
            // Row height is the icon height plus the border above and below, e.g. a 16 px icon
            // with border 2 gives a 20 px row.
            viewList.setRowHeight(i, ti.getIconHeight() + renderer.getBorderY() * 2);
            // If more than one view has the matching id, the last one wins.
            if (control.getId().equals(setupView.getType()))
            	firstSelected = i;
        }

        viewList.getSelectionModel().setSelectionInterval(firstSelected, firstSelected);
        viewList.addMouseListener(this);
    }

    public DevicesStatusProperties(StaticDevicesStatusSetupView setupView) {
    	this.setupView = setupView;
    	setIconImage(Circontrol.defaultAppImage);
        setTitle(Language.get("IDS_10033"));

        URL urlOk = getClass().getResource("/resources/ok.png");
        ImageIcon iOk = new ImageIcon(urlOk);
        okButton = new JButton(Language.get("IDS_10050"), iOk);
        okButton.setActionCommand("OKPROPERTIES");
        okButton.addActionListener(this);

        URL urlCancel = getClass().getResource("/resources/cancel.png");
        ImageIcon iCancel = new ImageIcon(urlCancel);
        cancelButton = new JButton(Language.get("IDS_10051"), iCancel);
        cancelButton.setActionCommand("CANCELPROPERTIES");
        cancelButton.addActionListener(this);
        
        // Makes Enter anywhere in the window press OK.
        getRootPane().setDefaultButton(okButton);
        // Escape only hides the window; the table selection is left as it is.
        KeyStroke keyStrokeToExit = KeyStroke.getKeyStroke("ESCAPE");
        Action actionListenerToExit = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
            	setVisible(false);
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStrokeToExit, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", actionListenerToExit);

        // The five sizes line up, in order, with the five components added to the content pane:
        // spacer, table panel, spacer, button row, spacer.
        XCLayout containerLayout = new XCLayout(false);
        getContentPane().setLayout(containerLayout);
        containerLayout.addSize(-3);
        containerLayout.addSize(100);
        containerLayout.addSize(-3);
        // Turns the OK button's pixel height into millimetres (pixels divided by dots per inch,
        // times 25.4), e.g. 24 px at 96 dpi gives 6.35, truncated to 6.
        containerLayout.addSize(-(int)(25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        containerLayout.addSize(-3);
        getContentPane().add(new JPanel());
        viewsJSP = new JScrollPane(viewList);
        JPanel panelCentraal = new JPanel();
        // Three sizes for spacer, scroll pane and spacer, added in that order.
        XCLayout layoutCentraal = new XCLayout(true);
        layoutCentraal.addSize(-3);
        layoutCentraal.addSize(100);
        layoutCentraal.addSize(-3);
        panelCentraal.setLayout(layoutCentraal);
        panelCentraal.add(new JPanel());
        panelCentraal.add(viewsJSP);
        panelCentraal.add(new JPanel());
        getContentPane().add(panelCentraal);
        getContentPane().add(new JPanel());

        // Five sizes for spacer, OK, spacer, Cancel and spacer, added in that order.
        XCLayout layoutButtons = new XCLayout(true);
        layoutButtons.addSize(-3);
        layoutButtons.addSize(50);
        layoutButtons.addSize(-3);
        layoutButtons.addSize(50);
        layoutButtons.addSize(-3);
        JPanel panelButtons = new JPanel();
        panelButtons.setOpaque(false);
        panelButtons.setLayout(layoutButtons);
        panelButtons.add(new JPanel());
        panelButtons.add(okButton);
        panelButtons.add(new JPanel());
        panelButtons.add(cancelButton);
        panelButtons.add(new JPanel());
        getContentPane().add(panelButtons);
        getContentPane().add(new JPanel());

        initializeTable();
    }
    
    public void setTarget(StatusTreeView statusTreeView) {
    	this.statusTreeView = statusTreeView; 
    }

    /**
     * With no selected row it restores the first selection and leaves the window open. Otherwise
     * it hides the window and calls changeView only when the chosen row differs from
     * firstSelected, passing the id of the view at that row.
     */
    private void changingView() {
    	int idx = viewList.getSelectionModel().getMinSelectionIndex();
    	if (idx == -1) {
    		viewList.getSelectionModel().setSelectionInterval(firstSelected, firstSelected);
    		return;
    	}
    	setVisible(false);

    	if (firstSelected == idx) return; //Nothing changed
    	statusTreeView.changeView(setupView.getViews().get(idx).getId()); 
    }
    
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("OKPROPERTIES")) {
        	changingView();
        }
        else if (e.getActionCommand().equals("CANCELPROPERTIES")) {
    		// Restoring the selection means the table shows the current view again the next time
    		// the window is shown.
    		viewList.getSelectionModel().setSelectionInterval(firstSelected, firstSelected);
            setVisible(false);
        }
    }

    /**
     * A single click only selects; two clicks confirm, just like OK.
     */
    public void mouseClicked(MouseEvent e) {
    	if (e.getClickCount() == 2)
        	changingView();
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Cells cannot be edited, so a double click selects a row instead of opening an editor.
     */
    class MyTableModel extends DefaultTableModel {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

    class MyRenderer extends DefaultTableCellRenderer {
        private int borderY = 2;

        public MyRenderer(int iBorderY) {
            super();
            borderY = iBorderY;
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.LEFT);
            setHorizontalTextPosition(SwingConstants.RIGHT);
        }

        public int getBorderY() {
        	return borderY;
        }

        /**
         * One label is reused for every cell, so background and border are set on each call to
         * avoid carrying over from the last cell. The value must be an ImageIcon, as
         * initializeTable stores.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    		if (isSelected) setBackground(UIManager.getColor("Table.selectionBackground"));
    		else setBackground(Color.WHITE);
    		  	
            if (hasFocus) setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            else setBorder(BorderFactory.createEmptyBorder(borderY, borderY, borderY, borderY));

            setText(((ImageIcon)value).getDescription());
            setIcon((ImageIcon)value);

            return this;
        }
    }
}
