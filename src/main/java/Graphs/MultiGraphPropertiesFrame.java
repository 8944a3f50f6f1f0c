/*
 * Edits a multigraph setup in a frame with one tab per graph. setMultiGraphSetup builds one
 * GGraphSetupControl for each graph XML in the given setup and loads them from a private copy of
 * that setup. On OK, the controls' graph XML objects are collected in tab order into a new
 * MultiGraphXML, which is applied to the target view. Both setMultiGraphSetup and setTarget must
 * be called before OK or the title button is used, because those handlers dereference the stored
 * setup and target without null checks.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class MultiGraphPropertiesFrame extends JFrame implements ActionListener {

	private static final long serialVersionUID = 520379537685721589L;

	private JButton titleButton = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JTabbedPane setupTabPanel = new JTabbedPane();

	private MultiGraphView targetMultiGraphView = null;
	private MultiGraphSetupView multiGraphSetupView = null;


	// GGraphSetupControl references.
	private ArrayList<GGraphSetupControl> graphSetupControlList = new ArrayList<GGraphSetupControl>();

	/**
	 * Builds the tab pane, the title button row and the OK/Cancel row. The graph editors
	 * themselves are added later by setMultiGraphSetup.
	 */
	public MultiGraphPropertiesFrame(int numGraphs) {

		// Frame setup.
		setIconImage(Circontrol.getApplicationImage());
		setTitle(Language.get("IDS_10020"));

		// Create title button.
		ImageIcon icT = new ImageIcon(getClass().getResource("/resources/props.png"));
		titleButton = new JButton(Language.get("IDS_10230"), icT);
		titleButton.setActionCommand("TITLEPROPERTIES");
		titleButton.addActionListener(this);

		// Create OK button.
		ImageIcon icO = new ImageIcon(getClass().getResource("/resources/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), icO);
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);

		// Create Cancel button.
		ImageIcon icC = new ImageIcon(getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), icC);
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);

		// Set OK button as default.
		this.getRootPane().setDefaultButton(okButton);

		// Close frame by the Escape key.
		KeyStroke escapeKey = KeyStroke.getKeyStroke("ESCAPE");
		// Escape only hides the frame, just as Cancel does. It does not call dispose, so the setup
		// controls are not interrupted.
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent r) {
				setVisible(false);
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		// Buttons panel.
		XCLayout xcl = new XCLayout(true);
		// Each row pads with -3 entries around positive entries that sum to 100. This matches the
		// percentage sizing used for the graphs in MultiGraph.
		xcl.addSize(-3);
		xcl.addSize(20);
		xcl.addSize(60);
		xcl.addSize(20);
		xcl.addSize(-3);

		JPanel sP = new JPanel();
		sP.setOpaque(false);
		sP.setLayout(xcl);
		sP.add(new JPanel());
		sP.add(new JPanel());
		sP.add(titleButton);
		sP.add(new JPanel());
		sP.add(new JPanel());

		// Layout.
		XCLayout xcl2 = new XCLayout(true);
		xcl2.addSize(-3);
		xcl2.addSize(50);
		xcl2.addSize(-3);
		xcl2.addSize(50);
		xcl2.addSize(-3);

		JPanel bP = new JPanel();
		bP.setOpaque(false);
		bP.setLayout(xcl2);
		bP.add(new JPanel());
		bP.add(okButton);
		bP.add(new JPanel());
		bP.add(cancelButton);
		bP.add(new JPanel());

		// Frame layout.
		XCLayout xcl3 = new XCLayout(false);
		xcl3.addSize(-3);
		xcl3.addSize(100);
		xcl3.addSize(-3);
		// Converts the button's preferred pixel height to millimetres (pixels × 25.4 / dots per
		// inch), truncates it and negates it, like the -3 padding entries. For example, 30 px at
		// 96 dpi gives 762 / 96 = 7.9, so -7 is added.
		xcl3.addSize(-((int)((titleButton.getPreferredSize().height*25.4)/Toolkit.getDefaultToolkit().getScreenResolution())));
		xcl3.addSize(-3);
		xcl3.addSize(-((int)((okButton.getPreferredSize().height*25.4)/Toolkit.getDefaultToolkit().getScreenResolution())));
		xcl3.addSize(-3);

		// Assemble frame.
		getContentPane().setLayout(xcl3);
		getContentPane().add(new JPanel());
		getContentPane().add(setupTabPanel);
		getContentPane().add(new JPanel());
		getContentPane().add(sP);
		getContentPane().add(new JPanel());
		getContentPane().add(bP);
		getContentPane().add(new JPanel());

	}

	/************************************************************************
	 * Set the TargetMultiGraphView.
	 */
	public void setTarget(MultiGraphView multiGraphView) {

		// Attibute.
		this.targetMultiGraphView = multiGraphView;

	}

	/**********************************************
	 * Set the MultiGraphSetupView.
	 */
	public void setMultiGraphSetup(MultiGraphSetupView multiGraphSetupView) {

		// Remove all graph setup editors.
		graphSetupControlList.clear();
		// The list is rebuilt from the caller's setup before the copy is made. Its size must equal
		// the copy's graph count, because the loop below indexes both lists with the same i.
		for (int i = 0; i < multiGraphSetupView.getGraphSetup().getGraphsXML().size(); i++)
			graphSetupControlList.add(new GGraphSetupControl(false,false,false,false));

		// Remove all tabs from the pane and create a new editor for each zone in graphs.
		setupTabPanel.removeAll();
		// Tabs are numbered from 1, so three graphs give labels ending in (1), (2) and (3).
		int tabCount = 1;

		for (GGraphSetupControl ggs : graphSetupControlList) {
			JScrollPane scrollPane = new JScrollPane(ggs);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			JPanel containerPanel = new JPanel();
			XCLayout xcl = new XCLayout(true);
			xcl.addSize(-3);
			xcl.addSize(100);
			xcl.addSize(-3);
			containerPanel.setLayout(xcl);
			containerPanel.add(new JPanel());
			containerPanel.add(scrollPane);
			containerPanel.add(new JPanel());

			setupTabPanel.addTab(Language.get("IDS_10047")+" "+"("+tabCount+")", containerPanel);
			tabCount++;
		}

		// Copy setup.
		this.multiGraphSetupView = new MultiGraphSetupView(multiGraphSetupView);

		// Set graph setup in each control.
		for (int i = 0; i < this.multiGraphSetupView.getGraphSetup().getGraphsXML().size(); i++) {

			// Set the new graph.
			graphSetupControlList.get(i).setGraphSetup(this.multiGraphSetupView.getGraphSetup().getGraphsXML().get(i), this.multiGraphSetupView);

			// Set URL.
			graphSetupControlList.get(i).setURL(multiGraphSetupView.getUrl());

		}

		// Repaints and lays out each control once its graph setup and URL are set, so each tab
		// reflects the loaded values.
		for (GGraphSetupControl ggs : graphSetupControlList) {
			ggs.repaint();
			ggs.doLayout();
		}

	}

	/*********************************************************
	 * Get default control dimensions.
	 */
	public int getYSize() { return 640; }
	/**
	 * Fixed default dimensions that do not depend on the number of graphs or the screen size.
	 */
	public int getXSize() { return 480; }

	// ......................................................................................
	//
	// INTERFACE ACTION LISTENER
	//
	// ......................................................................................
	public void actionPerformed(ActionEvent e) {

		// OK.
		if (e.getActionCommand().equals("OKPROPERTIES")) {

			// Check if there is, at least one zone in some tab.
			boolean exists = false;
			// The check passes if any one control has at least one zone. Only when every tab is
			// empty does the warning appear, and in that case the frame stays open.
			for (GGraphSetupControl ggs : graphSetupControlList) {
				if (ggs.graphXML.zones.size() > 0) {
					exists = true;
					break;
				}
			}

			// if no zones, then return.
			if (exists == false) {
				JOptionPane.showMessageDialog(null, Language.get("IDS_10022"), Language.get("IDS_10065"), JOptionPane.WARNING_MESSAGE);
				return;
			}

			// Send.
			this.setVisible(false);

			// Build the xml structure that will contain each graph.
			MultiGraphXML multiGraphXML = new MultiGraphXML(multiGraphSetupView.getGraphSetup());

			// Build target.
			ArrayList<Boolean> graphMovePanEvent = new ArrayList<Boolean>();

			// Clear list.
			multiGraphXML.getGraphsXML().clear();

			// Build list of graphs.
			for (GGraphSetupControl ggs : graphSetupControlList) {
				// Graphs are added in tab order. Each one gets a false pan flag, so that
				// graphMovePanEvent has one entry per graph in the same order.
				multiGraphXML.addGraphXML(ggs.graphXML);
				graphMovePanEvent.add(false);
			}

			// Change properties
			targetMultiGraphView.changeProperties(multiGraphXML, graphMovePanEvent);
			// The controls edit a copy, so the accepted setup is stored in the view for reloads.
			((MultiGraphSetupView)targetMultiGraphView.getSetupView()).setGraphSetup(multiGraphXML);

			// Change title.
			targetMultiGraphView.changeTitle(multiGraphXML.getTitle());

		}
		else if (e.getActionCommand().equals("CANCELPROPERTIES")) {
			// Cancel only hides the frame and applies nothing. The edits stay in the controls
			// until setMultiGraphSetup rebuilds them.
			this.setVisible(false);
		}
		else if (e.getActionCommand().equals("TITLEPROPERTIES")) {

			// Create title dialog.
			GGraphDialog gdialog = new GGraphDialog((JFrame)this, multiGraphSetupView.getGraphSetup());
			// The title dialog works on the frame's private setup copy, not on the target view.
			// Its changes reach the view only through a later OK, by way of the MultiGraphXML
			// built from that copy.
			gdialog.pack();
			gdialog.setSize(gdialog.getPreferredSize());
			gdialog.setLocationRelativeTo(this);
			gdialog.setVisible(true);

		}


	}

	/**
	 * Each setup control is interrupted before the frame's resources are released.
	 */
	@Override
	public void dispose() {

		// Interrupt every setup control.
		for (GGraphSetupControl ggsc : graphSetupControlList) ggsc.interrupt();

		// Call the superclass dispose.
		super.dispose();

	}


}
