/*
 * Provides a reusable window for editing a graph's settings. setGraphSetup gives the embedded
 * GGraphSetupControl a copy of a GraphSetupView to edit, and setTarget names the GraphView that
 * receives the result. OK sends the edited GraphXML to that view and stores it back into the
 * view's setup, but only when at least one zone exists. Cancel and Escape only hide the window, so
 * the view is left unchanged. getXSize and getYSize estimate a window size from preferred sizes,
 * and dispose interrupts the control before the window is released.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

//*********************************************************************************************************************************
//Page Properties GUI
//*********************************************************************************************************************************
public class GraphPropertiesFrame extends JFrame implements ActionListener
{
	private JButton okButton=null;							// OK Button
	private JButton cancelButton=null;						// Cancel Button
	private JScrollPane viewsJSP=null;						// Scroll Panel Plumbing for Setup View
	/**
	 * Created with the frame and kept for its whole life, so each setGraphSetup call refills the
	 * same control; on OK the frame reads graphXML and the new-variable list from it.
	 */
	private GGraphSetupControl graphSetupControl=new GGraphSetupControl();	// Setup Views
	/**
	 * Must be set through setTarget before OK is pressed, since actionPerformed calls into it
	 * without a null check.
	 */
	private GraphView graphView=null;						// Graph View Being Updated

	/**
	 * A private copy made in setGraphSetup; the control is given this copy's graphSetup to edit.
	 */
	private GraphSetupView graphSetupView=null;				// Graph Setup View Being Updated

	//*********************************************************************************************************************************
	//CONSTRUCTOR
	//*********************************************************************************************************************************
	public GraphPropertiesFrame()
	{
		// Set Icon
		setIconImage(Circontrol.getApplicationImage());

		// Set Title
		setTitle(Language.get("IDS_10020"));

		// Add OK Button
		ImageIcon okImage=new ImageIcon(getClass().getResource("/resources/ok.png"));
		okButton=new JButton(Language.get("IDS_10050"),okImage);
		// actionPerformed compares against these command strings to tell OK from Cancel.
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);

		// Cancel Button
		ImageIcon cancelImage=new ImageIcon(getClass().getResource("/resources/cancel.png"));
		cancelButton=new JButton(Language.get("IDS_10051"),cancelImage);
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);

		// Default Button
		getRootPane().setDefaultButton(okButton);

		// Add Accelerator for Keystrokes
		KeyStroke stroke=KeyStroke.getKeyStroke("ESCAPE");
		// Escape hides the window just as Cancel does, leaving the graph view untouched and the
		// frame ready to be shown again.
		AbstractAction action=new AbstractAction()
		{
			public void actionPerformed(ActionEvent ev)
			{
				setVisible(false);
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component holds focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",action);

		// Main Flow
		XCLayout mainFlow1=new XCLayout(false);
		// The five sizes below pair in order with the five components added to the content pane:
		// spacer, setup row, spacer, button row, spacer.
		this.getContentPane().setLayout(mainFlow1);

		// Setup Views Panel
		mainFlow1.addSize(-3.);
		mainFlow1.addSize(100.);
		mainFlow1.addSize(-3.);
		// Converts the OK button's pixel height to millimetres (25.4 per inch divided by screen
		// dots per inch); a 24 px button at 96 dpi gives 6.35, which is truncated to 6 and negated
		// like the -3 spacers.
		mainFlow1.addSize(-(int)(25.4*okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainFlow1.addSize(-3.);

		getContentPane().add(new JPanel());

		// Setup Views Panel
		viewsJSP=new JScrollPane(graphSetupControl);
		// Removing the border lets the scroll pane sit flush between the side spacers.
		viewsJSP.setBorder(BorderFactory.createEmptyBorder());

		JPanel bjp1=new JPanel();
		// Horizontal row with the scroll pane centred between two -3 spacers.
		XCLayout bjpfl1=new XCLayout(true);		// Horizontal
		bjpfl1.addSize(-3.);
		bjpfl1.addSize(100.);
		bjpfl1.addSize(-3.);
		bjp1.setLayout(bjpfl1);
		bjp1.add(new JPanel());
		bjp1.add(viewsJSP);
		bjp1.add(new JPanel());
		this.getContentPane().add(bjp1);

		getContentPane().add(new JPanel());

		// OK/Cancel
		XCLayout mainFlow2=new XCLayout(true);
		// Two equal 50 slots hold OK and Cancel, with -3 spacers around and between them.
		mainFlow2.addSize(-3.);
		mainFlow2.addSize(50.);
		mainFlow2.addSize(-3.);
		mainFlow2.addSize(50.);
		mainFlow2.addSize(-3.);
		JPanel bjp2=new JPanel();
		bjp2.setOpaque(false);
		bjp2.setLayout(mainFlow2);
		bjp2.add(new JPanel());
		bjp2.add(okButton);
		bjp2.add(new JPanel());
		bjp2.add(cancelButton);
		bjp2.add(new JPanel());
		getContentPane().add(bjp2);

		getContentPane().add(new JPanel());
	}
	//*********************************************************************************************************************************
	//Reset graphView Pointer
	//*********************************************************************************************************************************
	public void setTarget(GraphView graphView)
	{
		this.graphView=graphView;
	}
	//*********************************************************************************************************************************
	//Set Graph Setup Settings
	//*********************************************************************************************************************************
	public void setGraphSetup(GraphSetupView graphSetupView)
	{
		// Copying keeps the control's edits away from the caller's setup until OK stores them back
		// through the target view.
		this.graphSetupView=new GraphSetupView(graphSetupView);

		// Copy XML from Graph View
		graphSetupControl.setGraphSetup(this.graphSetupView.graphSetup,this.graphSetupView);
		// The URL is read from the argument, not from the copy.
		graphSetupControl.setURL(graphSetupView.getUrl());
	}
	//*********************************************************************************************************************************
	//GET Height (p)
	//*********************************************************************************************************************************
	public int getYSize()
	{
		if (graphSetupControl!=null)
		{
			// Get Size
			int h=0;
			// Sums the preferred heights of all content pane children, then adds the control's and
			// OK button's heights again; children totalling 200 with a 300 control and a 24 button
			// give 524.
			for (Component c:getContentPane().getComponents()) h+=c.getPreferredSize().height;

			h+=graphSetupControl.getPreferredSize().height+okButton.getPreferredSize().height;
		
			return h;
		}
		else
		{
			// Default Size
			return 400;
		}
	}
	//*********************************************************************************************************************************
	//GET Width (p)
	//*********************************************************************************************************************************
	public int getXSize()
	{
		if (graphSetupControl!=null)
		{
			// Get Size
			int w=0;
			// Same approach as getYSize applied to widths: child widths summed, then the control
			// width plus 2.
			for (Component c:getContentPane().getComponents()) w+=c.getPreferredSize().width;

			w+=graphSetupControl.getPreferredSize().width+2;

			return w;
		}
		else
		{
			// Default Size
			return 300;
		}
	}
	//*********************************************************************************************************************************
	//COMMAND PROCESSING
	//*********************************************************************************************************************************
	public void actionPerformed(ActionEvent ev)
	{

		if (ev.getActionCommand().equals("OKPROPERTIES"))
		{
			// Check At Least One Valid Zone
			if (graphSetupControl.graphXML.zones.size()>0)
			{
				// The window is hidden before the change is applied; with no zones, a warning
				// appears instead and the window stays open for further editing.
				setVisible(false);
				// The boolean is true when the control reports at least one newly added variable.
				graphView.changeProperties(graphSetupControl.graphXML,graphSetupControl.getNewVariablesAdded().size()>0);
				// The control edits a copy, so the accepted setup is stored in the view for reloads.
				((GraphSetupView)graphView.getSetupView()).setGraphSetup(graphSetupControl.graphXML);
			}
			else JOptionPane.showMessageDialog(null,Language.get("IDS_10022"),Language.get("IDS_10065"),JOptionPane.WARNING_MESSAGE);
		}

		// Cancel Properties
		else if (ev.getActionCommand().equals("CANCELPROPERTIES"))
		{
			setVisible(false);
		}
	}
	//*********************************************************************************************************************************
	//Override dispose to interrupt the setup control
	//*********************************************************************************************************************************
	public void dispose()
	{
		// Interrupt Control
		graphSetupControl.interrupt();
		// The interrupt reaches the control before the window itself is disposed.
		super.dispose();
	}
}
