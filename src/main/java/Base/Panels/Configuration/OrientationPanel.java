/*
 * Offers two grouped radio buttons for vertical or horizontal (landscape) page orientation. The
 * constructor preselects a button from its flag, and isHorizontalOrientation reads the horizontal
 * button back. Any change event from either button is relayed as an "ORIENTATION" property change
 * with no values, so listeners query isHorizontalOrientation.
 */
package Base.Panels.Configuration;

import Base.Language;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class <CODE>OrientationPanel</CODE>: The panel where to set the page orientation, either vertical or horizontal
 */
public class OrientationPanel extends JPanel implements ChangeListener {
	
	private JRadioButton verticalOrientationButton 		= new JRadioButton(Language.get("IDS_00746"));
	private JRadioButton horizontalOrientationButton;
	
	/**
	 * Create the OrientationPanel
	 * @param isHorizontal
	 */
	public OrientationPanel(boolean isHorizontal) {
		super();
		
		// Button change events come from any model change, such as arming, pressing or rollover,
		// not only selection. ORIENTATION can therefore fire several times for one click.
		verticalOrientationButton.addChangeListener(this);
		horizontalOrientationButton = new JRadioButton(Language.get("IDS_00745"));
		horizontalOrientationButton.addChangeListener(this);
		
		ButtonGroup orientationGroup = new ButtonGroup();
		orientationGroup.add(verticalOrientationButton);
		orientationGroup.add(horizontalOrientationButton);
		// Vertical is selected first so that a false flag at the end leaves it chosen. With true,
		// selecting horizontal clears vertical through the group.
		verticalOrientationButton.setSelected(true);
		
		XCLayout orientationLayout = new XCLayout(false);
		// Row heights are the buttons' pixel heights in millimetres, e.g. 23 px at 96 dpi gives
		// 25.4*23/96 = 6.09, truncated to 6 and passed as -6. Each -1 follows a button, matching
		// the four components added below.
		orientationLayout.addSize(-(int) (25.4 * verticalOrientationButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		orientationLayout.addSize(-1);
		orientationLayout.addSize(-(int) (25.4 * horizontalOrientationButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		orientationLayout.addSize(-1);
		JPanel orientationPanel = new JPanel(orientationLayout);
		orientationPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		orientationPanel.add(verticalOrientationButton);
		orientationPanel.add(new JPanel());
		orientationPanel.add(horizontalOrientationButton);
		orientationPanel.add(new JPanel());
		
		setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15159")));
		setLayout(new XCLayout(false));
		((XCLayout) getLayout()).addSize(-Utils_2.getComponentHeight(orientationPanel));
		add(orientationPanel);
		
		horizontalOrientationButton.setSelected(isHorizontal);
	}
	
	/**
	 * Is the page in landscape sense ?
	 * @return
	 */
	public boolean isHorizontalOrientation() {
		return horizontalOrientationButton.isSelected();
	}
	
	/**
	 * Enable / disable ALL the components in the panel
	 */
	public void setEnabled(boolean b) {
		// The child buttons are switched explicitly because JPanel.setEnabled does not cascade to
		// them.
		verticalOrientationButton.setEnabled(b);
		horizontalOrientationButton.setEnabled(b);
		super.setEnabled(b);
	}
	
//	<implements ChangeListener>---------------------------------------------------------------
	/**
	 * This is when one of the orientation components changed state
	 * @param e
	 */
	public void stateChanged(ChangeEvent e) {
		firePropertyChange("ORIENTATION", null, null);
	}
//	</implements ChangeListener>---------------------------------------------------------------
}
