/*
 * A modal Swing dialog that edits the title of a GraphXML: its background color, its text color
 * and its text. The constructor copies the current values into two clickable color swatches and a
 * text field and stacks them in rows with XCLayout. Clicking a swatch opens a ColorPicker and
 * recolors only that swatch, so nothing reaches the graph until OK. The OK handler then writes the
 * swatch colors and the text back, creating the title or its background if either is null. Cancel
 * and Escape close the dialog without writing anything.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Controls.BackgroundControl;

import com.bric.swing.ColorPicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
* A dialog for entering graph properties
*/
@SuppressWarnings("serial")
public class GGraphDialog extends JDialog implements ActionListener, MouseListener {
	private JLabel colorLabel = null;
	/**
	 * Swatch for the title background color. Its own background is the edited value, which the OK
	 * handler reads back.
	 */
	private JPanel color = null;
    private JLabel fcolorLabel = null;
	/**
	 * Swatch for the title text color, kept in the panel's background the same way as color.
	 */
	private JPanel fcolor = null;
	private JLabel titleLabel = null;
	private JTextField title = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	/**
	 * Graph whose title is edited. It is written only in the OK branch of actionPerformed.
	 */
	private GraphXML graphXML = null;
	
    /**
     * Width is fixed at 300 px. Height sums each row's preferred height with 15/5/10 px gaps,
     * matching the layout built in the constructor. The return adds the OK button height a second
     * time. With every component 20 px tall, the sum is 7*20 + 75 = 215 and the result is 235.
     */
    public Dimension getPreferredSize(){
        int prefWidth = 300; 
        int prefHeight = 15 +
        colorLabel.getPreferredSize().height +
        5 +
        color.getPreferredSize().height +
        10 +
        fcolorLabel.getPreferredSize().height +
        5 +
        fcolor.getPreferredSize().height +
        10 +
        titleLabel.getPreferredSize().height +
        5 +
        title.getPreferredSize().height +
        10 +
        okButton.getPreferredSize().height + 15;
        return new Dimension(prefWidth, prefHeight + okButton.getPreferredSize().height);
    }

    /**
     * Modal dialog. The constructor reads graphXML.title and its background directly, so both must
     * exist when the dialog is built.
     */
    public GGraphDialog(Frame frame, GraphXML g) {
        super(frame, true);
        this.graphXML = g;
        this.setTitle(Language.get("IDS_10230"));

        colorLabel = new JLabel(Language.get("IDS_10228"));
        color = new JPanel();
        color.setBackground(this.graphXML.title.getBackground().getColor());
        // The border color comes from the swatch color through Circontrol.obscure with 50f, so the
        // swatch edge keeps a visible outline.
        color.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Circontrol.obscure(this.graphXML.title.getBackground().getColor(), 50f)));
        color.addMouseListener(this);
        // Giving the swatch the label's preferred size makes it one text line tall, which the
        // layout row sizes below rely on.
        color.setPreferredSize(colorLabel.getPreferredSize());
        
        fcolorLabel = new JLabel(Language.get("IDS_10231"));
        fcolor = new JPanel();
        fcolor.setBackground(this.graphXML.title.getColor());
        fcolor.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Circontrol.obscure(this.graphXML.title.getColor(), 50f)));
        fcolor.addMouseListener(this);
        fcolor.setPreferredSize(fcolorLabel.getPreferredSize());

        titleLabel = new JLabel(Language.get("IDS_10232"));
        title = new JTextField(this.graphXML.title.getText());

        //ok button   
        ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ok.png"));

		okButton = new JButton(Language.get("IDS_10050"), icon);
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);

		//cancel button
		icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), icon);
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);
		
		// Enter activates OK and saves the edits.
		getRootPane().setDefaultButton(okButton);
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        // Bound with WHEN_IN_FOCUSED_WINDOW, so Escape disposes the dialog without saving
        // whichever child has focus.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
    	// The fifteen addSize entries below pair in order with the fifteen children added to the
    	// content pane, so adding or removing a row needs both lists changed together.
    	XCLayout layout = new XCLayout(false);
    	this.getContentPane().setLayout(layout);
    	// Pixel heights become millimetres as px * 25.4 / dpi and are then negated. 381, 127 and
    	// 254 are 15, 5 and 10 px times 25.4, the same gaps as getPreferredSize. At 96 dpi, 381/96
    	// = 3.97 is truncated to 3, giving -3.
    	layout.addSize(-(int)(381f / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(colorLabel.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(127f / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(color.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(254f / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(fcolorLabel.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(127f / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(fcolor.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(254f / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(titleLabel.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(127f / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(title.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
    	layout.addSize(-(int)(254f / Toolkit.getDefaultToolkit().getScreenResolution()));
    	// The only positive entry, 100, is the 14th slot, holding buttons2Panel.
    	layout.addSize(100);
    	layout.addSize(-(int)(381f / Toolkit.getDefaultToolkit().getScreenResolution()));
    	this.getContentPane().add(new JPanel());
    	
    	XCLayout fillLabelsLayout = new XCLayout(true);
    	
    	// Each row uses this same pattern: an empty panel, the component in the 100 slot, and
    	// another empty panel, all with -3 entries on either side.
    	fillLabelsLayout.addSize(-3);
    	fillLabelsLayout.addSize(100);
    	fillLabelsLayout.addSize(-3);
    	JPanel fillLabelsPanel = new JPanel();
    	fillLabelsPanel.setOpaque(false);
    	fillLabelsPanel.setLayout(fillLabelsLayout);
    	fillLabelsPanel.add(new JPanel());
    	fillLabelsPanel.add(colorLabel);
    	fillLabelsPanel.add(new JPanel());
    	this.getContentPane().add(fillLabelsPanel);
    	this.getContentPane().add(new JPanel());
    	
    	XCLayout fillLayout = new XCLayout(true);
    	fillLayout.addSize(-3);
    	fillLayout.addSize(100);
    	fillLayout.addSize(-3);
    	JPanel fillPanel = new JPanel();
    	fillPanel.setOpaque(false);
    	fillPanel.setLayout(fillLayout);
    	fillPanel.add(new JPanel());
    	fillPanel.add(color);
    	fillPanel.add(new JPanel());
    	this.getContentPane().add(fillPanel);
    	this.getContentPane().add(new JPanel());
    	
    	XCLayout fcolorLabelsLayout = new XCLayout(true);
    	
    	fcolorLabelsLayout.addSize(-3);
    	fcolorLabelsLayout.addSize(100);
    	fcolorLabelsLayout.addSize(-3);
    	JPanel fcolorLabelsPanel = new JPanel();
    	fcolorLabelsPanel.setOpaque(false);
    	fcolorLabelsPanel.setLayout(fcolorLabelsLayout);
    	fcolorLabelsPanel.add(new JPanel());
    	fcolorLabelsPanel.add(fcolorLabel);
    	fcolorLabelsPanel.add(new JPanel());
    	this.getContentPane().add(fcolorLabelsPanel);
    	this.getContentPane().add(new JPanel());
    	
    	XCLayout fcolorLayout = new XCLayout(true);
    	fcolorLayout.addSize(-3);
    	fcolorLayout.addSize(100);
    	fcolorLayout.addSize(-3);
    	JPanel fcolorPanel = new JPanel();
    	fcolorPanel.setOpaque(false);
    	fcolorPanel.setLayout(fcolorLayout);
    	fcolorPanel.add(new JPanel());
    	fcolorPanel.add(fcolor);
    	fcolorPanel.add(new JPanel());
    	this.getContentPane().add(fcolorPanel);
    	this.getContentPane().add(new JPanel());
    	
    	XCLayout titleLabelsLayout = new XCLayout(true);
    	
    	titleLabelsLayout.addSize(-3);
    	titleLabelsLayout.addSize(100);
    	titleLabelsLayout.addSize(-3);
    	JPanel titleLabelsPanel = new JPanel();
    	titleLabelsPanel.setOpaque(false);
    	titleLabelsPanel.setLayout(titleLabelsLayout);
    	titleLabelsPanel.add(new JPanel());
    	titleLabelsPanel.add(titleLabel);
    	titleLabelsPanel.add(new JPanel());
    	this.getContentPane().add(titleLabelsPanel);
    	this.getContentPane().add(new JPanel());
    	    	
    	XCLayout titleLayout = new XCLayout(true);
    	titleLayout.addSize(-3);
    	titleLayout.addSize(100);
    	titleLayout.addSize(-3);
    	JPanel titlePanel = new JPanel();
    	titlePanel.setOpaque(false);
    	titlePanel.setLayout(titleLayout);
    	titlePanel.add(new JPanel());
    	titlePanel.add(title);
    	titlePanel.add(new JPanel());
    	this.getContentPane().add(titlePanel);
    	this.getContentPane().add(new JPanel());
    	
    	// OK and Cancel share the row as two 50 slots separated and flanked by -3 entries.
    	XCLayout buttonsLayout = new XCLayout(true);
    	buttonsLayout.addSize(-3);
    	buttonsLayout.addSize(50);
    	buttonsLayout.addSize(-3);
    	buttonsLayout.addSize(50);
    	buttonsLayout.addSize(-3);
    	JPanel buttonsPanel = new JPanel();
    	buttonsPanel.setOpaque(false);
    	buttonsPanel.setLayout(buttonsLayout);
    	buttonsPanel.add(new JPanel());
    	buttonsPanel.add(okButton);
    	buttonsPanel.add(new JPanel());
    	buttonsPanel.add(cancelButton);
    	buttonsPanel.add(new JPanel());
    	// Vertical wrapper of 50, the button height in millimetres, and 50, which keeps the
    	// buttons at their own height centered in the slot.
    	XCLayout buttons2Layout = new XCLayout(false);
    	buttons2Layout.addSize(50);
    	buttons2Layout.addSize(-(int)(okButton.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
    	buttons2Layout.addSize(50);
    	JPanel buttons2Panel = new JPanel();
    	buttons2Panel.setOpaque(false);
    	buttons2Panel.setLayout(buttons2Layout);
    	buttons2Panel.add(new JPanel());
    	buttons2Panel.add(buttonsPanel);
    	buttons2Panel.add(new JPanel());
    	this.getContentPane().add(buttons2Panel);
    	this.getContentPane().add(new JPanel());        
	}
	
	/**
	 * The branches match the action command strings set on okButton and cancelButton.
	 */
	public void actionPerformed(ActionEvent e){	
		if(e.getActionCommand().equals("OKPROPERTIES")) {
        	// The title is created before it is used, so OK also works on a graph without a title.
        	if(graphXML.title == null)
        		graphXML.addTitle();
        	graphXML.title.setText(title.getText());
        	// The text color is taken from the fcolor swatch's background, where mouseClicked
        	// stored the picked value.
        	graphXML.title.setColor(fcolor.getBackground());
			// A missing background is replaced by a new BackgroundControl before its color is set.
			if(graphXML.title.getBackground() == null)
				graphXML.title.setBackground(new BackgroundControl());
        	graphXML.title.getBackground().setColor(color.getBackground());
            dispose();	
        } else if (e.getActionCommand().equals("CANCELPROPERTIES")) {
            dispose();
        }    
	}
	
	/**
	 * The listener is registered only on the color and fcolor panels, so any source other than
	 * color is fcolor.
	 */
	public void mouseClicked(MouseEvent e) {
        Color newColor;
    	if (e.getSource() == this.color) {
            // The picker opens on the swatch's current color. A null result leaves the swatch
            // unchanged.
            newColor = ColorPicker.showDialog(this, Language.get("IDS_10026"), color.getBackground(), false);
            if ( newColor != null) {
                color.setBackground(newColor);
            }
        } else {
            newColor = ColorPicker.showDialog(this, Language.get("IDS_10026"),  fcolor.getBackground(), false);
            if (newColor != null) {
                fcolor.setBackground(newColor);
            }
        }

        // Repaints the dialog so the recolored swatch shows at once.
        repaint();
	}
	
	/**
	 * These handlers are empty because only clicks matter, but MouseListener requires all five.
	 */
	public void mousePressed(java.awt.event.MouseEvent e) {}
	public void mouseReleased(java.awt.event.MouseEvent e) {}
	public void mouseEntered(java.awt.event.MouseEvent e) {}
	public void mouseExited(java.awt.event.MouseEvent e) {}
}
