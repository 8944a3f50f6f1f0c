/*
 * Shows four spinners, one each for the top, bottom, left and right page margins in millimetres,
 * seeded from a copy of the given Margins. Every spinner reports to stateChanged, which fires a
 * "MARGIN" property change carrying no values. Listeners therefore call getMargins, which builds a
 * fresh Margins from the spinners. setEnabled passes the enabled state down to every label and
 * spinner.
 */
package Base.Panels.Configuration;

import Base.Language;
import Base.XCLayout;

import Beans.Generator.Layout.Margins;

import Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class <CODE>MarginPanel</CODE>: The margin panel is where to define margins on the document (page).
 */
public class MarginPanel extends JPanel implements ChangeListener {
	
	private JLabel marginTopLabel;
	private JLabel marginBottomLabel;
	private JLabel marginLeftLabel;
	private JLabel marginRightLabel;
	
	private JSpinner marginTop;
	private JSpinner marginBottom;
	private JSpinner marginLeft;
	private JSpinner marginRight;
	
	/**
	 * We create a margin panel using a Margins object
	 * @param structure
	 */
	public MarginPanel(Margins structure) {
		
		// Cloning leaves the caller's object untouched, and a null argument falls back to a
		// default Margins.
		Margins margins = (structure != null) ? structure.clone() : new Margins();
		
		marginTopLabel		= new JLabel(Language.get("IDS_00739") + " :");
		marginBottomLabel	= new JLabel(Language.get("IDS_00740") + " :");
		marginLeftLabel		= new JLabel(Language.get("IDS_00706") + " :");
		marginRightLabel	= new JLabel(Language.get("IDS_00708") + " :");

		// Fixing the preferred size here means the heights and widths measured below (20 and 50
		// pixels) do not depend on the spinner models set at the end.
		Dimension d = new Dimension(50, 20);
		
		marginTop	= new JSpinner();
		marginTop.addChangeListener(this);
		marginTop.setPreferredSize(d);
		
		marginBottom= new JSpinner();
		marginBottom.addChangeListener(this);
		marginBottom.setPreferredSize(d);
		
		marginLeft	= new JSpinner();
		marginLeft.addChangeListener(this);
		marginLeft.setPreferredSize(d);
		
		marginRight	= new JSpinner();
		marginRight.addChangeListener(this);
		marginRight.setPreferredSize(d);
		
		int marginTopLabelWidth		= marginTopLabel.getPreferredSize().width;
		int marginBottomLabelWidth	= marginBottomLabel.getPreferredSize().width;
		int marginLeftLabelWidth	= marginLeftLabel.getPreferredSize().width;
		int marginRightLabelWidth	= marginRightLabel.getPreferredSize().width;
		
		// The widest of the four label widths is used for every row's label column, so the
		// spinners line up vertically.
		int l1 = Math.max(marginTopLabelWidth, Math.max(marginBottomLabelWidth, Math.max(marginLeftLabelWidth, marginRightLabelWidth)));

		/*
		 *** MARGIN LAYOUT PANEL
		 */
		setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15157")));
		
		XCLayout layout = new XCLayout(false);
		layout.addSize(-1);
		// Each row height is the spinner's pixel height turned into millimetres, e.g. 20 px at 96
		// dpi gives 25.4*20/96 = 5.29, truncated to 5 and passed as -5. The -1 entries sit between
		// rows, one size per component added below, in the same order.
		layout.addSize(-(int) (25.4 * marginTop.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(-(int) (25.4 * marginBottom.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(-(int) (25.4 * marginLeft.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(-(int) (25.4 * marginRight.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		
		JPanel marginsPanel	= new JPanel(layout);
		marginsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		marginsPanel.setLayout(layout);
		marginsPanel.add(new JPanel());
		marginsPanel.add(getMarginPanel(l1, marginTopLabel, marginTop, "mm"));
		marginsPanel.add(new JPanel());
		marginsPanel.add(getMarginPanel(l1, marginBottomLabel, marginBottom, "mm"));
		marginsPanel.add(new JPanel());
		marginsPanel.add(getMarginPanel(l1, marginLeftLabel, marginLeft, "mm"));
		marginsPanel.add(new JPanel());
		marginsPanel.add(getMarginPanel(l1, marginRightLabel, marginRight, "mm"));
		marginsPanel.add(new JPanel());
		
		setLayout(new XCLayout(false));
		((XCLayout)getLayout()).addSize(-Utils_2.getComponentHeight(marginsPanel));
		add(marginsPanel);
		
		/*
		 *** FINISH
		 */
		marginTop.setModel(new SpinnerNumberModel(margins.getTop(), 0.0, 100.0, 1.0));
		// Like the top model, each model spans 0 to 100 in steps of 1. A stored margin outside
		// that range makes SpinnerNumberModel throw IllegalArgumentException.
		marginBottom.setModel(new SpinnerNumberModel(margins.getBottom(), 0.0, 100.0, 1.0));
		marginLeft.setModel(new SpinnerNumberModel(margins.getLeft(), 0.0, 100.0, 1.0));
		marginRight.setModel(new SpinnerNumberModel(margins.getRight(), 0.0, 100.0, 1.0));
	}
	
	/**
	 * This method build a little panel containing the widgets for ONE margin
	 * @param width
	 * @param label
	 * @param widget
	 * @param text
	 * @return
	 */
	private JPanel getMarginPanel(int width, JLabel label, JSpinner widget, String text) {
		
		JLabel pText = new JLabel(text);
		XCLayout l = new XCLayout(true);
		// The five sizes match the five components added below: label column, gap, spinner, gap,
		// unit text. Each width is scaled by 27.94 over the screen resolution, so a 50 px spinner
		// at 96 dpi gives 27.94*50/96 = 14.55, truncated to 14 and passed as -14.
		l.addSize(-(int) (27.94 * width / Toolkit.getDefaultToolkit().getScreenResolution()));
		l.addSize(-1);
		l.addSize(-(int) (27.94 * widget.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		l.addSize(-1);
		l.addSize(-(int) (27.94 * pText.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		
		JPanel mP = new JPanel(l);
		mP.add(label);
		mP.add(new JPanel());
		mP.add(widget);
		mP.add(new JPanel());
		mP.add(pText);
		
		return mP;
	}
	
	/**
	 * Get the Margins Object from the margin panel 
	 * @return
	 */
	public Margins getMargins() {
		
		// A new Margins is filled from the spinners, so the result does not share state with the
		// object given to the constructor.
		Margins margins = new Margins();
		// The Double casts hold because the models were built from double arguments.
		margins.setTop(((Double) marginTop.getValue()).doubleValue());
		margins.setBottom(((Double) marginBottom.getValue()).doubleValue());
		margins.setLeft(((Double) marginLeft.getValue()).doubleValue());
		margins.setRight(((Double) marginRight.getValue()).doubleValue());
		return margins;
	}

	/**
	 * This is to activate / disactivate ALL the margin components
	 */
	public void setEnabled(boolean b) {
		// JPanel.setEnabled does not reach child components, so each label and spinner is switched
		// here.
		marginTopLabel.setEnabled(b);
		marginBottomLabel.setEnabled(b);
		marginLeftLabel.setEnabled(b);
		marginRightLabel.setEnabled(b);
		
		marginTop.setEnabled(b);
		marginBottom.setEnabled(b);
		marginLeft.setEnabled(b);
		marginRight.setEnabled(b);	
		
		super.setEnabled(b);
	}

//	<implements ChangeListener>---------------------------------------------------------------
	/**
	 * This is when one of the margin is modified
	 * @param e
	 */
	public void stateChanged(ChangeEvent e) {
		// With old and new values both null the event always fires, since only equal non-null
		// values suppress it. Listeners must read the margins themselves.
		firePropertyChange("MARGIN", null, null);
	}
//	</implements ChangeListener>---------------------------------------------------------------
}
