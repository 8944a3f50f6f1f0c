/*
 * Shows a modal dialog in which the user ticks setup variables of a QNA4Driver and gets back the
 * ids of the ticked ones. The constructor copies the initial selection, builds the OK/Cancel row
 * and the content layout, and then calls doPanels. doPanels asks the create* builders for
 * Tree<Control> descriptions of the general, harmonic, quality, flicker and wave form tabs, each
 * filled by reading setup variables by index. buildControls turns that tree into Swing components
 * through JC.addToComponent, and doPanels then ticks the checks whose ids were passed in. When OK
 * is pressed, actionPerformed rebuilds selectedVariables from the ticked checks; after the dialog
 * hides, callers read isAccepted, isCanceled and getSelectedVariables.
 */
package SelvoVan.Dialogs.QNA;

import Base.Circontrol;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import Controls.BoxControl;
import Controls.CheckControl;
import Controls.Control;
import Controls.FontControl;
import Controls.GapControl;
import Controls.HorizontalControl;
import Controls.ImageControl;
import Controls.MultiCheckControl;
import Controls.SheetControl;
import Controls.TabControl;
import Controls.VariableControl;
import Controls.VerticalControl;

import LanteVel.JC;
import LanteVel.JCheckValue;
import LanteVel.JMultiCheckValue;
import LanteVel.JValue;

import SelvoVan.Base.Drivers.QNA.QNA4Driver;
import SelvoVan.Base.Drivers.QNA.QNASetupFile;
import SelvoVan.Base.Drivers.QNA.QNASetupVariables;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * The dialog listens to its own OK and Cancel buttons; it tells them apart by the action commands
 * "OK" and "CANCEL" that the constructor sets.
 */
public class QNAVariablesSelecionDialog extends JDialog implements ActionListener {
	/**
	 * Logical group codes. getVariableIndexFromGroup maps each code to the first setup-variable
	 * index of its group, and the builders list these codes in their sel arrays.
	 */
	private final int PWSCVAR_VPN = 0;
	private final int PWSCVAR_VPP = 1;
	private final int PWSCVAR_VN = 2;
	private final int PWSCVAR_DV = 3;
	private final int PWSCVAR_HZ = 4;
	private final int PWSCVAR_A = 5;
	private final int PWSCVAR_AN = 6;
	private final int PWSCVAR_DA = 7;
	private final int PWSCVAR_AP = 9;
	private final int PWSCVAR_NAP = 10;
	private final int PWSCVAR_CP = 11;
	private final int PWSCVAR_NCP = 12;
	private final int PWSCVAR_IP = 13;
	private final int PWSCVAR_NIP = 14;
	private final int PWSCVAR_VA = 15;
	private final int PWSCVAR_NVA = 16;
	private final int PWSCVAR_PF = 17;
	private final int PWSCVAR_NPF = 18;	
	private final int PWSCVAR_AE = 28;
	private final int PWSCVAR_NAE = 29;
	private final int PWSCVAR_CE = 32;
	private final int PWSCVAR_NCE = 33;
	private final int PWSCVAR_IE = 38;
	private final int PWSCVAR_NIE = 39;
	private final int PWSCVAR_PST = 74;
	private final int PWSCVAR_STCIS = 82;
	private final int PWSCVAR_STCIV = 83;
	private final int PWSCVAR_FOV = 122;
	private final int PWSCVAR_FOA = 221;
	/**
	 * Phase offsets 0..2 serve as inclusive loop bounds when reading the three per-phase variables
	 * of a group, and as column indexes into the check arrays and varnames lists. Because
	 * PWSCVAR_PHASE1 is 0, the test sel >= PWSCVAR_PHASE1 also separates real group codes from the
	 * -1 used to disable a group.
	 */
	private final int PWSCVAR_PHASE1 = 0;
	private final int PWSCVAR_PHASE2 = 1;
	private final int PWSCVAR_PHASE3 = 2;
	private final int PWSCVAR_III = 3;	
	/**
	 * Gap size placed between consecutive rows of every box's vertical layout.
	 */
	private final int XCDRVLT_HALF_SMALL_GAP = -1;
	/**
	 * Upper bound on the number of ticked checks that OK accepts. actionPerformed counts checks,
	 * not variable ids, so 355 ticks pass and 356 are rejected.
	 */
	private final int MAX_VARS_SELECTION = 355;	
	/**
	 * The scroll pane wraps view, which receives every component built from the control tree;
	 * doPanels later sets view's preferred size so that the pane can scroll.
	 */
	private JScrollPane scrollPane = new JScrollPane();
	private JPanel view = new JPanel();
	private JButton okButton = null;
	private JButton cancelButton = null;
	/**
	 * Outcome flags read after the modal dialog hides. Both stay false when the dialog is closed
	 * with Escape or the window frame.
	 */
	private boolean accept = false;
	private boolean cancel = false;
	/**
	 * Handed down unchanged through each recursive buildControls call.
	 */
	private HashMap<String, String> defaultValues = new HashMap<String, String>();
	// User components
	private Vector<JComponent> userData = new Vector<JComponent>();
	//Selected variables
	private Vector <String> selectedVariables = new Vector<String>();
	//Window size.
	private final int DEFAULT_WIDTH = 800;
	private final int DEFAULT_HEIGHT = 600;

	/**
	 * Constructor.
	 * 
	 * @param owner Dialog owner.
	 * @param driver Drivers used.
	 * @param name Name shown in the title, may be null.
	 * @param vars Variables selected initially, may be null.
	 */
	public QNAVariablesSelecionDialog(Window owner, QNA4Driver driver, String name, Vector <String> vars) {
		// Owner may be any Window, so the dialog can be opened from either a frame or another
		// dialog.
		super(owner);

		// The name is appended in parentheses only when it is given. For example, "pump" gives the
		// localized title followed by " (pump)".
		this.setTitle(Language.get("IDS_10102") + (name != null ? " (" + name + ")" : ""));
		// Modal, so setVisible(true) blocks the caller until OK, Cancel or Escape hides the
		// dialog.
		this.setModal(true);
		this.setIconImage(Circontrol.defaultAppImage);

		// The ids are copied into the dialog's own vector, so later changes to the caller's vector
		// do not alter the initial ticks. A null vector simply means nothing is pre-ticked.
		if (vars != null) {			
			for (String var : vars) {
				selectedVariables.add(var);
			}
		}
		
		// Add buttons
		ImageIcon image = new ImageIcon(this.getClass().getResource("/resources/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), image);
		// These command strings are the only values that actionPerformed compares against.
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		image = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), image);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// The border is removed so that the scrolled view fills its row of the content layout.
		scrollPane.setBorder(null);
		scrollPane.setViewportView(view);
		view.setLayout(new XCLayout(true));

		// Enter presses OK, which runs the same selection collection and limit check as clicking
		// it.
		getRootPane().setDefaultButton(okButton);

		// Add close event
		KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
		// Escape only hides the dialog. It sets neither accept nor cancel, and it leaves
		// selectedVariables as it was.
		AbstractAction abstractAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
		// The binding works whenever the dialog has focus anywhere, not only while a specific
		// field is focused.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", abstractAction);

		// Set the layout
		XCLayout xcLayout = new XCLayout(false);
		// Content rows in order: scroll pane (100), spacer (-2), button row (negative height),
		// spacer (-2). Four sizes are registered to match the four components added below in the
		// same order.
		this.getContentPane().setLayout(xcLayout);
		xcLayout.addSize(100.0);
		xcLayout.addSize(-2.0);
		// Converts the OK button's preferred pixel height to millimetres using 25.4 mm per inch
		// and the screen's dots per inch, then negates it. For example, 24 px at 96 dpi gives
		// 25.4*24/96 = 6.35, which the int cast truncates to 6, so -6 is registered.
		xcLayout.addSize(-(int) (25.4 * (double) okButton.getPreferredSize().height / (double) Toolkit
				.getDefaultToolkit().getScreenResolution()));
		xcLayout.addSize(-2.0);

		// Add components
		getContentPane().add(scrollPane);
		// Empty panel filling the -2 spacer row; the next component becomes the button row.
		getContentPane().add(new JPanel());

		// Create buttons panel
		xcLayout = new XCLayout(true);
		// Column widths 7, 40, 6, 40 and 7 sum to 100. They hold filler, OK, filler, Cancel and
		// filler, in the order the panels are added below.
		xcLayout.addSize(7.0);
		xcLayout.addSize(40.0);
		xcLayout.addSize(6.0);
		xcLayout.addSize(40.0);
		xcLayout.addSize(7.0);

		JPanel buttons = new JPanel();
		buttons.setOpaque(false);
		buttons.setLayout(xcLayout);

		// Add buttons
		buttons.add(new JPanel());
		// OK and Cancel sit in the two 40-wide columns, with blank panels in the three narrow
		// ones.
		buttons.add(okButton);
		buttons.add(new JPanel());
		buttons.add(cancelButton);
		buttons.add(new JPanel());
		getContentPane().add(buttons);
		getContentPane().add(new JPanel());
		// pack realizes the components first; setBounds then replaces the packed size with the
		// fixed 800x600 default.
		this.pack();
		// Default size, centered on the screen.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window. For example, a 1920x1080 screen gives x=(1920-800)/2=560 and
		// y=(1080-600)/2=240; a screen narrower than 800 gives a negative x. The tabs are built
		// only after this, by the doPanels call that follows.
		this.setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);

		// Create panels
		doPanels(driver);
	}

	/**
	 * Create dialog panels.
	 * @param driver
	 */
	private void doPanels(QNA4Driver driver) {

		// No driver?
		if (driver == null) {
			// With no driver, no tree is built and userData stays empty, so OK returns an empty
			// selection.
			getContentPane().add(new JPanel());
			return;
		}

		// Clear user data
		userData = new Vector<JComponent>();
		// The vector receives the multi-check components that JC creates. userData, just replaced,
		// gets every created component, and the tick loop and actionPerformed rely on that.
		Vector<JMultiCheckValue> multiChecks = new Vector<JMultiCheckValue>();
		// Create variables
		Tree<Control> controls_0 = createGeneralTab(driver);
		// Each builder returns null when its tab or box has nothing to show, except
		// createGeneralTab, which always returns its sheet. Null results are skipped below, so the
		// main tab shows only the non-empty tabs, in this fixed order.
		Tree<Control> controls_1 = createArmonicTab(driver);
		Tree<Control> controls_2 = createMainGeneralBox(driver);
		Tree<Control> controls_3 = createMultiFlickerBox(driver);
		Tree<Control> controls_4 = createWaveFormBox(driver);

		// Add all tabs to the main tab control
		TabControl mainTab = new TabControl();
		// Each tab subtree is added with size 100 through addControls. This overwrites whatever
		// size the builder gave its root control.
		mainTab.setSize(100.0);
		Tree<Control> p1 = new Tree<Control>();
		p1.setValue(mainTab);

		// Tab order is general, harmonics, quality groups, flicker, wave form.
		if (controls_0 != null) {
			addControls(p1, controls_0, 100);
		}
		if (controls_1 != null) {
			addControls(p1, controls_1, 100);
		}
		if (controls_2 != null) {
			addControls(p1, controls_2, 100);
		}
		if (controls_3 != null) {
			addControls(p1, controls_3, 100);
		}
		if (controls_4 != null) {
			addControls(p1, controls_4, 100);
		}

		// Set the p1
		Tree<Control> p0 = new Tree<Control>();
		// The tab control is framed by -3 gaps, first vertically (p0) and then horizontally (cad),
		// giving a margin on all four sides.
		p0.setValue(new VerticalControl());
		addGap(p0, -3);
		addControls(p0, p1, 100);
		addGap(p0, -3);

		// Set the p0
		Tree<Control> cad = new Tree<Control>();
		cad.setValue(new HorizontalControl());
		addGap(cad, -3);
		addControls(cad, p0, 100);
		addGap(cad, -3);

		// Create controls components
		buildControls(view, cad, userData, null, null, multiChecks, defaultValues);
		//Check controls of selected checks.
		if(!selectedVariables.isEmpty()){
			// Pre-ticks a check only when its CheckControl id equals one of the initial ids. Ids
			// that match no check are ignored, so they are absent from the result after OK.
			for(JComponent c: userData) {
				if(c instanceof JCheckValue) {
					if(selectedVariables.contains(((JCheckValue)c).getCheckControl().getId())) {
						((JCheckValue)c).setSelected(true);
					}
				}
			}
		}
		// Validate
		this.validate();

		// Get the preferred size, only if the view has components
		if (view.getComponentCount() > 0) {
			// The cast holds because the constructor gave view an XCLayout. The layout's preferred
			// dimension becomes view's preferred size, which lets the scroll pane show scroll bars
			// when the content is larger than the window.
			XCLayout xcLayout = (XCLayout) view.getLayout();
			Dimension dim = xcLayout.getPreferredDimension();
			view.setPreferredSize(dim);

			// Invalidate and validate again
			scrollPane.invalidate();
			// Layout runs again after invalidating, so the new preferred size takes effect in the
			// already sized window.
			doLayout();
			this.validate();
		}
	}

	/**
	 * Create a font.
	 * 
	 * @param ctrl Control.
	 * @param styleType Style type (1 = bold, otherwise normal).
	 * @param unused Not used.
	 */
	private void setFont(Control ctrl, int styleType, int unused) {
		// NaN marks "no size", just as null marks "no text", so the full overload leaves both
		// unset. Every call in this class goes through this short form.
		setFont(ctrl, null, Double.NaN, styleType, unused);
	}

	/**
	 * Create a font.
	 * 
	 * @param ctrl Control.
	 * @param text Font text.
	 * @param size Font size.
	 * @param styleType Style type (1 = bold, otherwise normal).
	 * @param unused Not used.
	 */
	private void setFont(Control ctrl, String text, double size, int styleType, int unused) {
		// Create a font control
		FontControl control = new FontControl();

		// Set the text
		if (text != null) {
			control.setText(text);
		}

		// Set the size
		if (!Double.isNaN(size)) {
			// Double.isNaN is needed because NaN never compares equal to itself, so a plain ==
			// test could not detect the "unset" marker.
			control.setSize(size);
		}

		// Set the font
		ctrl.setFont(control);

		// Set the style
		switch (styleType) {
		// Only 1 selects bold; every other value, including the 0 passed by most callers, gives
		// NORMAL. Only the harmonic sub tab sheet passes 1.
		case 1:
			ctrl.setStyleId("BOLD");
			break;

		default:
			ctrl.setStyleId("NORMAL");
			break;
		}
	}

	
	/**
	 * Add a gap to a tree.
	 * 
	 * @param tree Tree where the gap will be added.
	 * @param size Size of the control.
	 */
	private void addGap(Tree<Control> tree, int size) {
		// Create a gap control
		GapControl gap = new GapControl();
		// Sizes here are both positive (10, 25, 50) and negative (-1, -3, -7). All of them are
		// passed to the gap unchanged.
		gap.setSize(size);

		// Add the gap
		tree.addBranch(new Tree<Control>());
		// The new gap is read back as the last branch, which relies on addBranch appending at the
		// end.
		tree.getBranch(tree.getNumberOfBranches() - 1).setValue(gap);
	}

	/**
	 * Add some controls to a tree.
	 * 
	 * @param tree Tree where the control will be added.
	 * @param ctrls Tree of controls.
	 * @param size Size of the control.
	 */
	private void addControls(Tree<Control> tree, Tree<Control> ctrls, int size) {
		// Set the size of the control (if exists)
		if (ctrls.getValue() != null) {
			// Resizes the subtree's root control in place, so the last addControls call on a
			// subtree decides its size. A subtree without a root value keeps its branches and gets
			// no size.
			ctrls.getValue().setSize(size);
		}

		// Add tree to the tree
		tree.addBranch(ctrls);
	}

	/**
	 * Add a control to a tree.
	 * 
	 * @param tree Tree where the control will be added.
	 * @param ctrl A control.
	 * @param size Size of the control.
	 */
	private void addControl(Tree<Control> tree, Control ctrl, int size) {
		// A missing control keeps its slot as a gap of the same size.
		if (ctrl == null) {
			addGap(tree, size);
			return;
		}
		// The size is written onto the control itself before it becomes the value of a new last
		// branch.
		ctrl.setSize(size);
		tree.addBranch(new Tree<Control>());
		tree.getBranch(tree.getNumberOfBranches() - 1).setValue(ctrl);
	}

	/**
	 * Add a name to a multi check, skipping empty placeholder names.
	 */
	private void addNamedCheck(MultiCheckControl multi, String name) {
		// The empty strings are the placeholders that createArmonicSubTab stores for missing
		// phases and filler rows. Skipping them keeps blank entries out of the header multi-checks
		// while their list positions stay aligned with row indexes.
		if (name.length() > 0) {
			multi.addCheck(name);
		}
	}

	/**
	 * Create a horizontal control. Format of the parent control.
	 * @param size
	 * @return
	 */
	private Tree<Control> createHorizontalLayout(int size) {
		// Returns a one-node tree whose root is a sized horizontal container; callers add gaps and
		// children as branches. createVerticalLayout does the same with a vertical container.
		Tree<Control> ctrl = new Tree<Control>();
		ctrl.setValue(new HorizontalControl());
		ctrl.getValue().setSize(size);

		return ctrl;
	}

	/**
	 * Create a vertical control. Format of the parent control.
	 * @param size
	 * @return
	 */
	private Tree<Control> createVerticalLayout(int size) {
		Tree<Control> ctrl = new Tree<Control>();
		ctrl.setValue(new VerticalControl());
		ctrl.getValue().setSize(size);

		return ctrl;
	}
	
	/**
	 * Convert a logical group selection to the index of its first setup variable.
	 * If the selection is not valid then it returns -1. 
	 * @param sel
	 * @return int
	 */
	private int getVariableIndexFromGroup(int sel) {
		// Each result is the first index of a run. Three-phase groups read index+0..2; for
		// example, PWSCVAR_AP gives 9 (9, 10, 11) and PWSCVAR_CP gives 12 (12, 13, 14). Single
		// groups such as VN (43) or the energy groups (44..49) read only that index.
		int result = -1;

		// Codes that are not listed, such as the -1 used to disable a group, fall to default and
		// give -1.
		switch (sel) {
		case PWSCVAR_VPN:
			result = 0;
			break;

		case PWSCVAR_VPP:
			result = 3;
			break;

		case PWSCVAR_VN:
			result = 43;
			break;

		case PWSCVAR_DV:
			result = 33;
			break;

		case PWSCVAR_HZ:
			result = 41;
			break;

		case PWSCVAR_A:
			result = 6;
			break;

		case PWSCVAR_AN:
			result = 42;
			break;

		case PWSCVAR_DA:
			result = 36;
			break;

		case PWSCVAR_AP:
			result = 9;
			break;

		case PWSCVAR_NAP:
			result = 21;
			break;

		case PWSCVAR_CP:
			result = 12;
			break;

		case PWSCVAR_NCP:
			result = 24;
			break;

		case PWSCVAR_IP:
			result = 15;
			break;

		case PWSCVAR_NIP:
			result = 27;
			break;

		case PWSCVAR_VA:
			result = 39;
			break;

		case PWSCVAR_NVA:
			result = 40;
			break;

		case PWSCVAR_PF:
			result = 18;
			break;

		case PWSCVAR_NPF:
			result = 30;
			break;

		case PWSCVAR_AE:
			result = 44;
			break;

		case PWSCVAR_NAE:
			result = 47;
			break;

		case PWSCVAR_CE:
			result = 45;
			break;

		case PWSCVAR_NCE:
			result = 48;
			break;

		case PWSCVAR_IE:
			result = 46;
			break;

		case PWSCVAR_NIE:
			result = 49;
			break;

		case PWSCVAR_PST:
			result = 62;
			break;

		case PWSCVAR_STCIS:
			result = 56;
			break;

		case PWSCVAR_STCIV:
			result = 59;
			break;

		case PWSCVAR_FOV:
			result = 50;
			break;

		case PWSCVAR_FOA:
			result = 53;
			break;

		default:
			result = -1;
			break;
		}

		return result;
	}

	/* General controls */
	/**
	 * Create the general tab with the general, power and energy boxes.
	 * @param driver
	 * @return
	 */
	private Tree<Control> createGeneralTab(QNA4Driver driver) {
		// Lays out up to three boxes (general, power, energy) in two stacked rows and always
		// returns a sheet, even when all three boxes are null.
		Tree<Control> controls_0 = null;
		Tree<Control> controls_1 = null;
		Tree<Control> controls_2 = null;
		Tree<Control> ctrl;

		/* Boxes for save tree structure */
		Tree<Control> generalBox;
		Tree<Control> powerBox;
		Tree<Control> energyBox;
		/* Structure of boxes */
		generalBox = createGeneralBox(driver);
		// Power and energy boxes return null when their driver variable is not valid; the general
		// box returns null only when it finds no variables.
		powerBox = createPowerBox(driver);
		energyBox = createEnergyBox(driver);
		/*Creation of structure boxes*/
		if (generalBox != null && powerBox != null) {
			// With both boxes present they share the row 50/50 with a -3 gap between them.
			controls_0 = createHorizontalLayout(100);
			addControls(controls_0, generalBox, 50);
			addGap(controls_0, -3);
			addControls(controls_0, powerBox, 50);
		} else if (generalBox != null || powerBox != null) {
			// With only one box, it is centred at width 80 between two gaps of 10.
			controls_0 = createHorizontalLayout(100);
			addGap(controls_0, 10);

			if (generalBox != null) {
				ctrl = generalBox;
			} else {
				ctrl = powerBox;
			}

			addControls(controls_0, ctrl, 80);
			addGap(controls_0, 10);
		}

		// Energy always gets its own row, centred at 80 between 10 gaps.
		if (energyBox != null) {
			controls_1 = createHorizontalLayout(100);
			addGap(controls_1, 10);
			addControls(controls_1, energyBox, 80);
			addGap(controls_1, 10);
		}

		// Vertically, the top row takes 60 and the energy row 40 when both exist. A single row is
		// centred at 80, and with neither the column holds only gaps.
		controls_2 = createVerticalLayout(100);
		addGap(controls_2, -3);

		if (controls_0 != null && controls_1 != null) {
			addControls(controls_2, controls_0, 60);
			addGap(controls_2, -3);
			addControls(controls_2, controls_1, 40);
		} else if (controls_0 != null || controls_1 != null) {
			addGap(controls_2, 10);

			if (controls_0 != null) {
				ctrl = controls_0;
			} else {
				ctrl = controls_1;
			}

			addControls(controls_2, ctrl, 80);
			addGap(controls_2, 10);
		}

		// The local names are reused from here on: controls_0 becomes the horizontal frame and
		// controls_1 becomes the sheet returned.
		addGap(controls_2, -3);
		ctrl = controls_2;
		controls_0 = createHorizontalLayout(100);
		addGap(controls_0, -3);
		addControls(controls_0, ctrl, 100);
		addGap(controls_0, -3);
		// The sheet carries the tab title and icon, and the framed layout is added as its branch.
		SheetControl ss = new SheetControl();
		ss.setText(Language.get("IDS_03329"));
		ImageControl i0 = new ImageControl();
		i0.setIcon(new ImageIcon(getClass().getResource("/SelvoVan/resources/VarsSelection/QNA/var_general.png")));
		ss.setImage(i0);
		controls_1 = new Tree<Control>();
		controls_1.setValue(ss);
		addGap(controls_1, -3);
		addControls(controls_1, controls_0, 100);
		addGap(controls_1, -3);

		return controls_1;
	}

	/**
	 * Create general box for general tab. If no variables are found then return null.
	 * 
	 * @param driver
	 * @return
	 */
	private Tree<Control> createGeneralBox(QNA4Driver driver) {
		// Rows have a 50-wide label, then four 25-wide columns: phases 1..3 and a last column for
		// single variables. varnames holds one list of ids per column, which feeds the column
		// header multi-checks.
		final int XCDPOWER_50 = 50;
		final int XCDPOWER_25 = 25;
		final int VARNUMBERS = 4;
		Tree<Control> ret = null;
		MultiCheckControl generalCheck;
		MultiCheckControl[] phaseChecks;
		final int XCDRVLT_MID_GAP = -7;
		Vector<Vector<String>> varnames = new Vector<Vector<String>>(VARNUMBERS);
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		// Variable groups and their labels. The first group is chosen below.
		int[] sel = new int[] { -1, PWSCVAR_VN, PWSCVAR_DV, PWSCVAR_HZ, PWSCVAR_A, PWSCVAR_AN, PWSCVAR_DA };
		String[] labels = new String[] { null, "IDS_32929", "IDS_00346", "IDS_00135", "IDS_00160", "IDS_00169",
				"IDS_00347" };
		// Choose the first group depending on the driver.
		if (QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.TRIANGLE))
		{
			// A valid TRIANGLE driver variable switches the first row to the VPP group (index 3)
			// instead of VPN (index 0).
			sel[0] = PWSCVAR_VPP;
			labels[0] = "IDS_00343";
		}
		else{
			sel[0] = PWSCVAR_VPN;
			labels[0] = "IDS_00342";
		}
		
		// Disable the last three groups if the driver variable is not valid.
		if (!QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.QNA412_CURRENT)) {
			// Without QNA412_CURRENT, groups 4..6 (A, AN, DA) are marked -1 and skipped by the
			// loop below.
			sel[4] = -1;
			sel[5] = -1;
			sel[6] = -1;
		}

		Vector<Tree<Control>> controls = new Vector<Tree<Control>>();
		CheckControl[] check = new CheckControl[3];
		MultiCheckControl ph = null;
		// Get the setup variables
		QNASetupVariables setupVariables = driver.getSetupFile().getSetupVariables();
		// The driver, and its setup file, must be non-null here; doPanels returns before calling
		// the builders when the driver is null.
		if (setupVariables == null) {
			return null;
		}
		
		// Each enabled group becomes one row, in the order of sel; groups whose variables are all
		// missing produce no row.
		for (int i = 0; i < sel.length; ++i) {

			// Skips groups disabled with -1. VPN itself is 0, so it passes.
			if (sel[i] >= PWSCVAR_PHASE1) {
				check[2] = null;
				check[1] = null;
				check[0] = null;
				// Checks are cleared first so that a phase missing in this group cannot reuse a
				// check from the previous group.
				int varindex = getVariableIndexFromGroup(sel[i]);

				switch (sel[i]) {
				case PWSCVAR_VN:
				case PWSCVAR_HZ:
				case PWSCVAR_AN:
					// Single variable group.
					QNASetupVariables.VariableSetup variableVar_num_phase = setupVariables
							.getVariableIndex(varindex);
					if (variableVar_num_phase != null) {
						// Get variable name.
						String name = variableVar_num_phase.getValue();
						// Frequency is listed under the first column; VN and AN go under the last
						// column. Their header checks therefore include these ids.
						varnames.get(sel[i] == PWSCVAR_HZ ? 0 : 3).add(name);
						check[0] = new CheckControl();
						check[0].setId(name);
						ph = new MultiCheckControl();
						setFont(ph, 0, 0);
						ph.setText(Language.get(labels[i]));

						// Set individual check boxes.
						ph.addCheck(name);
						// ctrl_0 holds the four check columns and ctrl_1 puts the label in front
						// of them; both halves take 50.
						Tree<Control> ctrl_0 = createHorizontalLayout(100);
						Tree<Control> ctrl_1 = createHorizontalLayout(100);
						// Frequency goes in the first column.
						if (sel[i] == PWSCVAR_HZ) {
							// For HZ the check sits in the first column and the rest are gaps; for
							// VN and AN the check sits in the last column.
							addControl(ctrl_0, check[0], XCDPOWER_25);
						}
						else {
							addGap(ctrl_0, XCDPOWER_25);
						}
						addGap(ctrl_0, -3);
						// Places gaps on the user interface.							
						addGap(ctrl_0, XCDPOWER_25);
						addGap(ctrl_0, -3);
						addGap(ctrl_0, XCDPOWER_25);
						addGap(ctrl_0, -3);
						// The others go in the last column.
						if (sel[i] == PWSCVAR_HZ) {
							addGap(ctrl_0, XCDPOWER_25);
						}
						else {
							addControl(ctrl_0, check[0], XCDPOWER_25);
						}
						addGap(ctrl_1, -3);
						addControl(ctrl_1, ph, XCDPOWER_50);
						addGap(ctrl_1, -3);
						addControls(ctrl_1, ctrl_0, XCDPOWER_50);
						addGap(ctrl_1, -3);
						controls.add(ctrl_1);
					}
					break;
				// One variable per phase.
				default:
					// Reads index+0, +1 and +2. For example, DV (33) reads 33, 34 and 35. A
					// missing phase leaves its check null, and the row below shows a gap of the
					// same width in that column.
					Vector<String> names = new Vector<String>();
					for (int j = PWSCVAR_PHASE1; j <= PWSCVAR_PHASE3; ++j) {
						// Check if variable exists.
						QNASetupVariables.VariableSetup variableVar_num = setupVariables
							.getVariableIndex(varindex + j);
						if (variableVar_num != null) {
							// Get variable name.
							String name = variableVar_num.getValue();
							names.add(name);
							// Each name is listed both in the row label's multi-check and in its
							// column's list, so it can be ticked through the row, the column or
							// the "all" header.
							varnames.get(j).add(name); 
							check[j] = new CheckControl();
							check[j].setId(name);
						}
					}

					// Are there any checks?
					if (names.size() > 0) {
						ph = new MultiCheckControl();
						setFont(ph, 0, 0);
						ph.setText(Language.get(labels[i]));
						for (int j = 0; j < names.size(); ++j) {
							ph.addCheck(names.get(j));
						}

						Tree<Control> ctrl_0 = createHorizontalLayout(100);
						Tree<Control> ctrl_1 = createHorizontalLayout(100);
						// Add check boxes for each phase.
						for (int j = PWSCVAR_PHASE1; j <= PWSCVAR_PHASE3; ++j) {
							if (check[j] != null) {
								addControl(ctrl_0, check[j], XCDPOWER_25);
							} else {
								addGap(ctrl_0, XCDPOWER_25);
							}
							addGap(ctrl_0, -3);
						}
						// Empty last column.
						addGap(ctrl_0, XCDPOWER_25);
						// Row assembly: -3 margin, label at 50, -3, checks at 50, -3 margin.
						addGap(ctrl_1, -3);
						addControl(ctrl_1, ph, XCDPOWER_50);
						addGap(ctrl_1, -3);
						addControls(ctrl_1, ctrl_0, XCDPOWER_50);
						addGap(ctrl_1, -3);
						controls.add(ctrl_1);
					}
				}
			}
		}

		// No row means the box is left out entirely.
		if (controls.size() == 0) {
			return null;
		}
		
		// Add group check boxes.
		generalCheck = new MultiCheckControl();
		phaseChecks = new MultiCheckControl[VARNUMBERS];
		generalCheck.setText(Language.get("IDS_00183"));
		setFont(generalCheck, 0, 0);

		// The header "all" multi-check receives every id, column by column. Each column header
		// receives only its own list.
		for (int i = 0; i < VARNUMBERS; ++i) {
			phaseChecks[i] = new MultiCheckControl();
			setFont(phaseChecks[i], 0, 0);
			for (int k = 0; k < varnames.get(i).size(); ++k) {
				phaseChecks[i].addCheck(varnames.get(i).get(k));
				generalCheck.addCheck(varnames.get(i).get(k));
			}
		}
		phaseChecks[0].setText(Language.get("IDS_00153"));
		phaseChecks[1].setText(Language.get("IDS_00154"));
		phaseChecks[2].setText(Language.get("IDS_00155"));
		phaseChecks[3].setText(Language.get("IDS_00156"));
		// h0 puts the "all" check over the checks half, with a 50 gap over the label half.
		Tree<Control> h0 = createHorizontalLayout(100);
		addGap(h0, -3);
		addGap(h0, 50);
		addGap(h0, -3);
		addControl(h0, generalCheck, 50);
		addGap(h0, -3);
		// Grouping of phase lables.
		Tree<Control> h1 = createHorizontalLayout(100);
		// h2 holds the four column headers at 25 each, and h1 shifts it under the checks half like
		// h0.
		Tree<Control> h2 = createHorizontalLayout(100);		
		addControl(h2, phaseChecks[0], 25);
		addGap(h2, -3);
		addControl(h2, phaseChecks[1], 25);
		addGap(h2, -3);
		addControl(h2, phaseChecks[2], 25);
		addGap(h2, -3);
		addControl(h2, phaseChecks[3], 25);
		// Add the phase label for all.
		addGap(h1, -3);
		addGap(h1, 50);
		addGap(h1, -3);
		addControls(h1, h2, 50);
		addGap(h1, -3);
		// Add controls
		Tree<Control> ht = createVerticalLayout(100);
		// Vertical order: top 50 gap, "all" header, column headers, one row per group, bottom 50
		// gap. Rows use -7 with -1 gaps between them.
		addGap(ht, 50);
		addControls(ht, h0, XCDRVLT_MID_GAP);
		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addControls(ht, h1, XCDRVLT_MID_GAP);
		// Add controls
		for (int i = 0; i < controls.size(); ++i) {
			addGap(ht, XCDRVLT_HALF_SMALL_GAP);
			addControls(ht, controls.get(i), XCDRVLT_MID_GAP);
		}
		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addGap(ht, 50);

		// The box control becomes the root, and the vertical layout is its only branch.
		ret = new Tree<Control>();
		BoxControl bc = new BoxControl();
		bc.setText(Language.get("IDS_00825"));
		bc.setSize(100.0);
		setFont(bc, 0, 0);
		ret.setValue(bc);
		addControls(ret, ht, 100);
		return ret;
	}

	/**
	 * Create power control for general misures, if the power selection is not valid then return null.
	 * @param driver
	 * @return
	 */
	private Tree<Control> createPowerBox(QNA4Driver driver) {
		// The whole box depends on QNA412_POWER; without it the general tab shows the general box
		// alone.
		if (!QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.QNA412_POWER)) {
			return null;
		}
		final int XCDPOWER_50 = 50;
		final int XCDPOWER_25 = 25;
		final int VARNUMBERS = 4;
		Tree<Control> ret = null;
		MultiCheckControl generalCheck;
		MultiCheckControl[] phaseChecks;
		final int XCDRVLT_MID_GAP = -7;		

		// Create multy-check groups values.
		Vector<Vector<String>> varnames = new Vector<Vector<String>>(VARNUMBERS);

		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		// Power groups, labels and signs (true = positive, false = negative).
		int[] sel = new int[] { PWSCVAR_AP, PWSCVAR_CP, PWSCVAR_IP, PWSCVAR_VA, PWSCVAR_PF, PWSCVAR_NAP,
				PWSCVAR_NCP, PWSCVAR_NIP, PWSCVAR_NPF };
		// labels repeats each title for the positive and negative groups, and the signs entry at
		// the same position adds " (+)" or " (-)". For example, NAP reads 21, 22 and 23 and is
		// labelled with the AP title plus " (-)".
		String[] labels = new String[] { "IDS_00237", "IDS_00142", "IDS_00145", "IDS_00238", "IDS_00133", "IDS_00237",
				"IDS_00142", "IDS_00145", "IDS_00133" };
		boolean[] signs = new boolean[] { true, true, true, true, true, false, false, false, false };
		Vector<Tree<Control>> controls = new Vector<Tree<Control>>();
		CheckControl[] check = new CheckControl[3];
		MultiCheckControl ph = null;
		// Get setup variables.
		QNASetupVariables setupVariables = driver.getSetupFile().getSetupVariables();
		if (setupVariables == null) {
			return null;
		}

		// Add power controls.
		for (int i = 0; i < sel.length; ++i) {
			check[2] = null;
			check[1] = null;
			check[0] = null;
			int varindex = getVariableIndexFromGroup(sel[i]);

			// VA is the only single-variable group in sel. Its check goes into the last of the
			// four columns and its id into varnames[3].
			switch (sel[i]) {
			case PWSCVAR_VA:
			case PWSCVAR_NVA:					
				// Single variable in the last column.
				QNASetupVariables.VariableSetup variableVarPh = setupVariables
						.getVariableIndex(varindex);
				if (variableVarPh != null) {
					// Get variable name.
					String name = variableVarPh.getValue();
					varnames.get(3).add(name);
					check[0] = new CheckControl();
					check[0].setId(name);
					ph = new MultiCheckControl();
					setFont(ph, 0, 0);
					// Add a positive (+) or negative (-).
					ph.setText(Language.get(labels[i]) + (signs[i] ? " (+)" : " (-)"));

					ph.addCheck(name);
					Tree<Control> ctrl_0 = createHorizontalLayout(100);
					Tree<Control> ctrl_1 = createHorizontalLayout(100);
					// The three phase columns are left as gaps so that the VA check lines up under
					// the last header.
					addGap(ctrl_0, XCDPOWER_25);
					addGap(ctrl_0, -3);
					addGap(ctrl_0, XCDPOWER_25);
					addGap(ctrl_0, -3);
					addGap(ctrl_0, XCDPOWER_25);
					addGap(ctrl_0, -3);
					addControl(ctrl_0, check[0], XCDPOWER_25);
					addGap(ctrl_1, -3);
					addControl(ctrl_1, ph, XCDPOWER_50);
					addGap(ctrl_1, -3);
					addControls(ctrl_1, ctrl_0, XCDPOWER_50);
					addGap(ctrl_1, -3);
					controls.add(ctrl_1);
				}						
				break;
			// One variable per phase.
			default:
				Vector<String> names = new Vector<String>();
				// Same per-phase read as in the general box; for example, PF (18) reads 18, 19 and
				// 20.
				for (int j = PWSCVAR_PHASE1; j <= PWSCVAR_PHASE3; ++j) {
					// Check if variable exits.
					QNASetupVariables.VariableSetup variableVar_num = setupVariables
						.getVariableIndex(varindex + j);
					if (variableVar_num != null) {
						// Get variable name.
						String name = variableVar_num.getValue();
						names.add(name);
						varnames.get(j).add(name);
						check[j] = new CheckControl();
						check[j].setId(name);
					}
				}

				// Is there any checkbox?
				if (names.size() > 0) {
					ph = new MultiCheckControl();
					setFont(ph, 0, 0);
					ph.setText(Language.get(labels[i]) + (signs[i] ? " (+)" : " (-)"));
					for (int j = 0; j < names.size(); ++j) {
						ph.addCheck(names.get(j));
					}

					Tree<Control> ctrl_0 = createHorizontalLayout(100);
					Tree<Control> ctrl_1 = createHorizontalLayout(100);
					// Add the controls for each phase.
					for (int j = PWSCVAR_PHASE1; j <= PWSCVAR_PHASE3; ++j) {
						if (check[j] != null) {
							addControl(ctrl_0, check[j], XCDPOWER_25);
						} else {
							addGap(ctrl_0, XCDPOWER_25);
						}
						addGap(ctrl_0, -3);
					}
					// Empty last column.
					addGap(ctrl_0, XCDPOWER_25);
					addGap(ctrl_1, -3);
					addControl(ctrl_1, ph, XCDPOWER_50);
					addGap(ctrl_1, -3);
					addControls(ctrl_1, ctrl_0, XCDPOWER_50);
					addGap(ctrl_1, -3);
					controls.add(ctrl_1);
				}
			}
		}

		// Only a setup with none of these variables drops the box after the validity check has
		// passed.
		if (controls.size() == 0) {
			return null;
		}
		// Add group check boxes.
		generalCheck = new MultiCheckControl();
		phaseChecks = new MultiCheckControl[VARNUMBERS];
		generalCheck.setText(Language.get("IDS_00183"));
		setFont(generalCheck, 0, 0);

		for (int i = 0; i < VARNUMBERS; ++i) {
			phaseChecks[i] = new MultiCheckControl();
			setFont(phaseChecks[i], 0, 0);
			for (int k = 0; k < varnames.get(i).size(); ++k) {
				phaseChecks[i].addCheck(varnames.get(i).get(k));
				generalCheck.addCheck(varnames.get(i).get(k));
			}
		}
		phaseChecks[0].setText(Language.get("IDS_00153"));
		phaseChecks[1].setText(Language.get("IDS_00154"));
		phaseChecks[2].setText(Language.get("IDS_00155"));
		phaseChecks[3].setText(Language.get("IDS_00156"));
		Tree<Control> h0 = createHorizontalLayout(100);
		addGap(h0, -3);
		addGap(h0, 50);
		addGap(h0, -3);
		addControl(h0, generalCheck, 50);
		addGap(h0, -3);
		// Grouping labels by phase.
		Tree<Control> h1 = createHorizontalLayout(100);
		Tree<Control> h2 = createHorizontalLayout(100);		
		addControl(h2, phaseChecks[0], 25);
		addGap(h2, -3);
		addControl(h2, phaseChecks[1], 25);
		addGap(h2, -3);
		addControl(h2, phaseChecks[2], 25);
		addGap(h2, -3);
		addControl(h2, phaseChecks[3], 25);
		// Add all the phase labels.
		addGap(h1, -3);
		addGap(h1, 50);
		addGap(h1, -3);
		addControls(h1, h2, 50);
		addGap(h1, -3);
		// Add controls
		Tree<Control> ht = createVerticalLayout(100);
		addGap(ht, 50);
		addControls(ht, h0, XCDRVLT_MID_GAP);
		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addControls(ht, h1, XCDRVLT_MID_GAP);
		// Add controls.
		for (int i = 0; i < controls.size(); ++i) {
			addGap(ht, XCDRVLT_HALF_SMALL_GAP);
			addControls(ht, controls.get(i), XCDRVLT_MID_GAP);
		}
		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addGap(ht, 50);

		ret = new Tree<Control>();
		BoxControl bc = new BoxControl();
		bc.setText(Language.get("IDS_24534"));
		bc.setSize(100.0);
		setFont(bc, 0, 0);
		ret.setValue(bc);
		addControls(ret, ht, 100);
		return ret;
	}

	/**
	 * Create energy control for general tab.  If the energy selection is not valid then return null.
	 * 
	 * @param driver
	 * @return
	 */
	private Tree<Control> createEnergyBox(QNA4Driver driver) {
		// Energy groups are single variables, so every id lands in varnames[3] and no per-phase
		// headers are built.
		if (!QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.ENERGY)) {
			return null;
		}
		final int VARNUMBERS = 4;
		Tree<Control> ret = null;
		MultiCheckControl generalCheck;
		final int XCDRVLT_MID_GAP = -7;
		Vector<Vector<String>> varnames = new Vector<Vector<String>>(VARNUMBERS);
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		int[] sel = new int[] { PWSCVAR_AE, PWSCVAR_CE, PWSCVAR_IE, PWSCVAR_NAE, PWSCVAR_NCE,
				PWSCVAR_NIE };
		String[] labels = new String[] { "IDS_24500", "IDS_00168", "IDS_00167", "IDS_24500", "IDS_00168",
				"IDS_00167" };
		// True marks the three positive groups (44, 45, 46) and false the negative ones (47, 48,
		// 49).
		boolean[] signs = new boolean[] { true, true, true, false, false, false };

		Vector<Tree<Control>> controls = new Vector<Tree<Control>>();
		CheckControl[] check = new CheckControl[3];
		MultiCheckControl ph = null;
		// Get the setup variables.
		QNASetupVariables setupVariables = driver.getSetupFile().getSetupVariables();
		if (setupVariables == null) {
			return null;
		}

		// Add energy control.
		for (int i = 0; i < sel.length; ++i) {
			// Group codes map straight to one index each; a group whose variable is missing adds
			// no row.
			QNASetupVariables.VariableSetup variableVar_num = setupVariables
					.getVariableIndex(getVariableIndexFromGroup(sel[i]));
			if (variableVar_num != null) {
				String name = variableVar_num.getValue();
				check[2] = null;
				check[1] = null;
				check[0] = null;
				varnames.get(3).add(name);
				check[0] = new CheckControl();
				check[0].setId(name);
				ph = new MultiCheckControl();
				setFont(ph, 0, 0);
				ph.setText(Language.get(labels[i]) + (signs[i] ? " (+)" : " (-)"));

				ph.addCheck(name);
				// An energy row is simpler: label and check at 50 each, framed by -3 gaps.
				Tree<Control> ctrl_0 = createHorizontalLayout(100);
				addGap(ctrl_0, -3);
				addControl(ctrl_0, ph, 50);
				addGap(ctrl_0, -3);
				addControl(ctrl_0, check[0], 50);
				addGap(ctrl_0, -3);
				controls.add(ctrl_0);
			}
		}

		if (controls.size() == 0) {
			return null;
		}
		// Add group checks.
		generalCheck = new MultiCheckControl();
		generalCheck.setText(Language.get("IDS_00183"));
		setFont(generalCheck, 0, 0);
		// The "all" header covers only the energy ids found above.
		for (int k = 0; k < varnames.get(3).size(); ++k) {
			generalCheck.addCheck(varnames.get(3).get(k));
		}
		Tree<Control> h0 = createHorizontalLayout(100);
		addGap(h0, -3);
		addGap(h0, 50);
		addGap(h0, -3);
		addControl(h0, generalCheck, 50);
		addGap(h0, -3);

		// Add group labels.
		Tree<Control> ht = createVerticalLayout(100);
		addGap(ht, 50);
		addControls(ht, h0, XCDRVLT_MID_GAP);
		// Add all controls.
		for (int i = 0; i < controls.size(); ++i) {
			addGap(ht, XCDRVLT_HALF_SMALL_GAP);
			addControls(ht, controls.get(i), XCDRVLT_MID_GAP);
		}
		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addGap(ht, 50);

		ret = new Tree<Control>();
		BoxControl bc = new BoxControl();
		bc.setText(Language.get("IDS_00181"));
		bc.setSize(100.0);
		setFont(bc, 0, 0);
		ret.setValue(bc);
		addControls(ret, ht, 100);
		return ret;
	}

	/* Harmonics controls */
	/**
	 * Create harmonic for harmonic tab. If the selection of harmonic is not valid then return null.
	 * @param driver
	 * @return
	 */
	private Tree<Control> createArmonicTab(QNA4Driver driver) {
		Tree<Control> controls = null;
		Tree<Control> ctrl;
		Tree<Control> p1 = null;
		// The voltage sub tab is always attempted; it returns null only when setup variables are
		// missing or the driver reports no harmonics.
		p1 = createArmonicSubTab(driver, true);

		// The current harmonics sub tab is created only when driver variable QNA412_ARMA is valid.
		if (QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.QNA412_ARMA)) {
			// The current sub tab also needs QNA412_ARMA to be valid.
			ctrl = createArmonicSubTab(driver, false);
		}
		else {
			ctrl = null;
		}

		// The harmonic tab holds whichever of the voltage and current sub tabs exist, and is left
		// out only when neither does.
		if (p1 != null || ctrl != null) {
			// The sub tabs become pages of a nested tab control inside the main harmonic tab,
			// voltage first.
			TabControl tabControl = new TabControl();
			tabControl.setSize(100.0);
			controls = new Tree<Control>();
			controls.setValue(tabControl);
			if (p1 != null) {
				addControls(controls, p1, 100);
			}
			if (ctrl != null) {
				addControls(controls, ctrl, 100);
			}
		}
		else {
			return null;
		}

		// The nested tab control is framed by -3 gaps on all sides before it is placed in the
		// sheet.
		Tree<Control> p0 = createVerticalLayout(100);
		addGap(p0, -3);
		addControls(p0, controls, 100);
		addGap(p0, -3);
		Tree<Control> cad = createHorizontalLayout(100);
		addGap(cad, -3);
		addControls(cad, p0, 100);
		addGap(cad, -3);

		SheetControl ap = new SheetControl();
		ap.setText(Language.get("IDS_00562"));
		ImageControl aa = new ImageControl();
		aa.setIcon(new ImageIcon(getClass().getResource(
				"/SelvoVan/resources/VarsSelection/QNA/harmonic.png")));
		ap.setImage(aa);
		p1 = new Tree<Control>();
		p1.setValue(ap);
		addGap(p1, -3);
		addControls(p1, cad, 100);
		addGap(p1, -3);

		return p1;
	}

	/**
	 * Create harmonic control for voltage and current harmonics.
	 * @param driver
	 * @param voltage If true then use voltage variables, if false then use current variables.
	 * @return
	 */
	private Tree<Control> createArmonicSubTab(QNA4Driver driver, boolean voltage) {
		// Columns use 33/34/33 so that three thirds, with the middle one larger, add up to 100.
		final int XCDRVLT_MID_GAP = -7;
		final int XCDPOWER_50 = 50;
		final int XCDPOWER_33 = 33;
		final int XCDPOWER_34 = 34;
		final int VARNUMBERS = 4;
		final int VARNUMBERS_OPTS = 3;
		Vector<Vector<String>> varnames = new Vector<Vector<String>>(VARNUMBERS);
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		Vector<Tree<Control>> controls = new Vector<Tree<Control>>();
		CheckControl[] check = new CheckControl[3];
		// Get setup variables.
		QNASetupVariables setupVariables = driver.getSetupFile().getSetupVariables();
		if (setupVariables == null) {
			return null;
		}

		MultiCheckControl ph = null;
		//Add the controls to the harmonics for all the phases.
		for (int i = 0; i < driver.getMaxArmonic(); ++i) {
			// One row is added for every harmonic up to driver.getMaxArmonic(), even when none of
			// its variables exist. The size check below is therefore reached only when the maximum
			// is 0 or less.
			check[2] = null;
			check[1] = null;
			check[0] = null;
			// Set the label.
			ph = new MultiCheckControl();
			// Row 0 is labelled with the localized "fundamental" text; row i otherwise shows i+1,
			// so i=2 shows "3".
			ph.setText(i != 0 ? String.valueOf(i + 1) : Language.get("IDS_00816" /* Fundamental */));
			setFont(ph, 0, 0);
			// First setup variable of the voltage or current harmonics.
			int varindex = voltage ? 65 : 215;
			// Voltage harmonics start at index 65 and current harmonics at 215, with three
			// consecutive indexes per harmonic.
			Tree<Control> ctrl_0 = createHorizontalLayout(100);
			Tree<Control> ctrl_1 = createHorizontalLayout(100);
			
			for(int j = 0; j <= 2; ++j) {
				// Check if variable exists.
				QNASetupVariables.VariableSetup variableVar_num = setupVariables
						.getVariableIndex(varindex + (3 * i) + j);
				// Index is start + 3*i + j. For example, the voltage row i=2 reads 71, 72 and 73,
				// and the current row i=2 reads 221, 222 and 223.
				if (variableVar_num != null) {
					// Get variable name.
					String name = variableVar_num.getValue();
					ph.addCheck(name);
					varnames.get(j).add(name);
					check[j] = new CheckControl();
					check[j].setId(name);
					// A gap precedes every check except phase 1. If phase 1 is missing, the row
					// therefore starts with a gap, and missing phases take no width.
					if (j != 0) {
						addGap(ctrl_1, -3);
					}
					addControl(ctrl_1, check[j], j == 1 ? XCDPOWER_34 : XCDPOWER_33);
				} else {
					// An empty placeholder keeps varnames[j] indexed by row number, which the
					// column loop below relies on when reading varnames.get(j).get(k).
					varnames.get(j).add("");
				}
			}
			addGap(ctrl_0, -3);
			addControl(ctrl_0, ph, XCDPOWER_50);
			addGap(ctrl_0, -3);
			addControls(ctrl_0, ctrl_1, XCDPOWER_50);
			addGap(ctrl_0, -3);
			controls.add(ctrl_0);
		}

		// Rows are split into three side-by-side columns below.
		if (controls.size() == 0) {
			return null;
		}
		// Fill up to a multiple of three columns.
		while (controls.size() % VARNUMBERS_OPTS != 0) {
			// Pads with null rows and empty names until the count divides by 3. For example, 50
			// harmonics get one filler, giving 51 rows and 17 per column.
			controls.add(null);
			varnames.get(0).add("");
			varnames.get(1).add("");
			varnames.get(2).add("");
		}
		// Add the trees.
		MultiCheckControl[] appCheckMulti = new MultiCheckControl[VARNUMBERS_OPTS];
		Vector<Tree<Control>> phaseGroup = new Vector<Tree<Control>>(VARNUMBERS_OPTS);
		// Column i shows rows i*num to i*num+num-1. With num 17, the first column shows harmonics
		// 1 to 17, the second 18 to 34 and the third 35 to 50 plus the filler.
		int num = controls.size() / VARNUMBERS_OPTS;
		// Running index over all the harmonic rows.
		int k = 0;
		int i = 0;
		// Each column builds its own "all" and phase header multi-checks. They cover only that
		// column's rows, so ticking one header never reaches harmonics in other columns.
		while (i < 3) {
			phaseGroup.add(createVerticalLayout(100));
			MultiCheckControl generalCheck = new MultiCheckControl();
			generalCheck.setText(Language.get("IDS_00183"));
			setFont(generalCheck, 0, 0);
			// The array slots are replaced on every pass; the previous column's headers are
			// already attached to its tree.
			appCheckMulti[0] = new MultiCheckControl();
			appCheckMulti[0].setText(Language.get("IDS_00153"));
			setFont(appCheckMulti[0], 0, 0);
			appCheckMulti[1] = new MultiCheckControl();
			appCheckMulti[1].setText(Language.get("IDS_00154"));
			setFont(appCheckMulti[1], 0, 0);
			appCheckMulti[2] = new MultiCheckControl();
			appCheckMulti[2].setText(Language.get("IDS_00155"));
			setFont(appCheckMulti[2], 0, 0);
			Tree<Control> ht = createHorizontalLayout(100);
			addGap(ht, -3);
			addGap(ht, 50);
			addGap(ht, -3);
			addControl(ht, generalCheck, 50);
			addGap(ht, -3);
			Tree<Control> h7 = createHorizontalLayout(100);
			addControl(h7, appCheckMulti[0], 33);
			addGap(h7, -3);
			addControl(h7, appCheckMulti[1], 34);
			addGap(h7, -3);
			addControl(h7, appCheckMulti[2], 33);
			// Add the phase labels.
			Tree<Control> h2 = createHorizontalLayout(100);
			addGap(h2, -3);
			addGap(h2, 50);
			addGap(h2, -3);
			addControls(h2, h7, 50);
			addGap(h2, -3);
			addGap(phaseGroup.get(i), 50);			
			addControls(phaseGroup.get(i), ht, XCDRVLT_MID_GAP);
			addGap(phaseGroup.get(i), XCDRVLT_HALF_SMALL_GAP);
			addControls(phaseGroup.get(i), h2, XCDRVLT_MID_GAP);
			// Add the controls.
			for (int j = 0; j < num; ++j) {
				// k keeps running across columns, so it must be incremented for filler rows too,
				// or later rows would shift.
				addGap(phaseGroup.get(i), XCDRVLT_HALF_SMALL_GAP);
				// Only real rows add their non-empty names to this column's headers; null filler
				// rows add nothing.
				Tree<Control> ctrl = controls.get(k);

				if (ctrl != null) {
					addControls(phaseGroup.get(i), ctrl, XCDRVLT_MID_GAP);
					addNamedCheck(generalCheck, varnames.get(0).get(k));
					addNamedCheck(generalCheck, varnames.get(1).get(k));
					addNamedCheck(generalCheck, varnames.get(2).get(k));
					addNamedCheck(appCheckMulti[0], varnames.get(0).get(k));
					addNamedCheck(appCheckMulti[1], varnames.get(1).get(k));
					addNamedCheck(appCheckMulti[2], varnames.get(2).get(k));
				} else {
					// A filler row becomes a -3 gap.
					addGap(phaseGroup.get(i), -3);
				}
				++k;
			}

			addGap(phaseGroup.get(i), 50);
			++i;
		}

		// The three columns sit side by side at 33/34/33 with -3 margins.
		Tree<Control> ctrl = createHorizontalLayout(100);
		addGap(ctrl, -3);
		addControls(ctrl, phaseGroup.get(0), XCDPOWER_33);
		addGap(ctrl, -3);
		addControls(ctrl, phaseGroup.get(1), XCDPOWER_34);
		addGap(ctrl, -3);
		addControls(ctrl, phaseGroup.get(2), XCDPOWER_33);
		addGap(ctrl, -3);

		SheetControl ap = new SheetControl();
		ap.setText(Language.get(voltage ? "IDS_00808" : "IDS_00569"));
		// Style 1 makes the sub tab title bold; it is the only bold text this class sets.
		setFont(ap, 1, 0);
		// The icon file is chosen by the same voltage flag as the title and the start index.
		String imagePathUrl = voltage ? "var_armonic_voltage.png" : "var_armonic_current.png";
		ImageControl aa = new ImageControl();
		aa.setIcon(new ImageIcon(getClass().getResource(
				"/SelvoVan/resources/VarsSelection/QNA/" + imagePathUrl)));
		ap.setImage(aa);
		Tree<Control> p1 = new Tree<Control>();
		p1.setValue(ap);
		addGap(p1, -3);
		addControls(p1, ctrl, 100);
		addGap(p1, -3);

		return p1;
	}

	/**
	 * Create the tab for the PST, STCIS and STCIV groups.
	 * @param driver
	 * @return
	 */
	private Tree<Control> createMainGeneralBox(QNA4Driver driver) {
		// Builds a sheet with one three-phase row each for PST (62), STCIS (56) and STCIV (59),
		// reading 62..64, 56..58 and 59..61.
		final int XCDRVLT_MID_GAP = -7;
		final int XCDPOWER_50 = 50;
		final int XCDPOWER_33 = 33;
		final int XCDPOWER_34 = 34;
		final int VARNUMBERS = 4;
		final int VARNUMBERS_OPTS = 3;
		Tree<Control> ret = null;
		MultiCheckControl generalCheck;
		MultiCheckControl[] phaseChecks;
		// Only three lists are added; the 4 is just the initial capacity, so only indexes 0..2 may
		// be read here.
		Vector<Vector<String>> varnames = new Vector<Vector<String>>(VARNUMBERS);
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		int[] sel = new int[] { PWSCVAR_PST, PWSCVAR_STCIS, PWSCVAR_STCIV };
		String[] labels = new String[] { "IDS_34335", "IDS_33032", "IDS_33033" };
		Vector<Tree<Control>> controls = new Vector<Tree<Control>>();
		CheckControl[] check = new CheckControl[3];
		MultiCheckControl ph = null;
		// Get the setup variables. Return null is they are not found.
		QNASetupVariables setupVariables = driver.getSetupFile().getSetupVariables();
		if (setupVariables == null) {
			return null;
		}
		// Add one row per group.
		for (int i = 0; i < sel.length; ++i) {
			check[2] = null;
			check[1] = null;
			check[0] = null;
			// Every code in sel is listed in getVariableIndexFromGroup, so varindex is never -1
			// here.
			int varindex = getVariableIndexFromGroup(sel[i]);
			Vector<String> names = new Vector<String>();
			for (int j = PWSCVAR_PHASE1; j <= PWSCVAR_PHASE3; ++j) {	
				// Check if variable exists.
				QNASetupVariables.VariableSetup variableVar_i = setupVariables
					.getVariableIndex(varindex + j);
				if (variableVar_i != null) {
					// Get variable name.
					String name = variableVar_i.getValue();
					names.add(name);
					varnames.get(j).add(name);
					check[j] = new CheckControl();
					check[j].setId(name);
				}
			}
			// Add the row if there is any variable.
			if (names.size() > 0) {
				ph = new MultiCheckControl();
				setFont(ph, 0, 0);
				ph.setText(Language.get(labels[i]));

				for (int j = 0; j < names.size(); ++j) {
					ph.addCheck(names.get(j));
				}

				Tree<Control> ctrl_0 = createHorizontalLayout(100);
				Tree<Control> ctrl_1 = createHorizontalLayout(100);
				for (int j = PWSCVAR_PHASE1; j <= PWSCVAR_PHASE3; ++j) {
					if (check[j] != null) {
						// Widths are 34 for phase 1 and 33 for phases 2 and 3, with -3 gaps only
						// between columns. A missing phase keeps its width as a gap.
						addControl(ctrl_0, check[j], j == 0 ? XCDPOWER_34 : XCDPOWER_33);
					} else {
						addGap(ctrl_0, j == 0 ? XCDPOWER_34 : XCDPOWER_33);
					}
					if (j < 2) {
						addGap(ctrl_0, -3);
					}
				}
				addGap(ctrl_1, -3);
				addControl(ctrl_1, ph, XCDPOWER_50);
				addGap(ctrl_1, -3);
				addControls(ctrl_1, ctrl_0, XCDPOWER_50);
				addGap(ctrl_1, -3);
				controls.add(ctrl_1);
			}
		}

		// With no PST, STCIS or STCIV variable, the tab is left out.
		if (controls.size() == 0) {
			return null;
		}
		// Add group checks.
		generalCheck = new MultiCheckControl();
		phaseChecks = new MultiCheckControl[VARNUMBERS_OPTS];
		generalCheck.setText(Language.get("IDS_00183"));
		setFont(generalCheck, 0, 0);

		// Same header scheme as the other boxes, but with three columns, so the loop stops at
		// VARNUMBERS_OPTS.
		for (int i = 0; i < VARNUMBERS_OPTS; ++i) {
			phaseChecks[i] = new MultiCheckControl();
			setFont(phaseChecks[i], 0, 0);
			for (int k = 0; k < varnames.get(i).size(); ++k) {
				phaseChecks[i].addCheck(varnames.get(i).get(k));
				generalCheck.addCheck(varnames.get(i).get(k));
			}
		}
		phaseChecks[0].setText(Language.get("IDS_00153"));
		phaseChecks[1].setText(Language.get("IDS_00154"));
		phaseChecks[2].setText(Language.get("IDS_00155"));
		Tree<Control> h0 = createHorizontalLayout(100);
		addGap(h0, -3);
		addGap(h0, 50);
		addGap(h0, -3);
		addControl(h0, generalCheck, 50);
		addGap(h0, -3);
		Tree<Control> h1 = createHorizontalLayout(100);
		Tree<Control> h2 = createHorizontalLayout(100);		
		addControl(h2, phaseChecks[0], XCDPOWER_33);
		addGap(h2, -3);
		addControl(h2, phaseChecks[1], XCDPOWER_34);
		addGap(h2, -3);
		addControl(h2, phaseChecks[2], XCDPOWER_33);

		// Add all the controls.
		addGap(h1, -3);
		addGap(h1, 50);
		addGap(h1, -3);
		addControls(h1, h2, 50);
		addGap(h1, -3);
		// Add the controls.
		Tree<Control> ht = createVerticalLayout(100);
		addGap(ht, 50);
		addControls(ht, h0, XCDRVLT_MID_GAP);
		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addControls(ht, h1, XCDRVLT_MID_GAP);
		// Add remaining controls.
		for (int i = 0; i < controls.size(); ++i) {
			addGap(ht, XCDRVLT_HALF_SMALL_GAP);
			addControls(ht, controls.get(i), XCDRVLT_MID_GAP);
		}
		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addGap(ht, 50);

		SheetControl ap = new SheetControl();
		ap.setText(Language.get("IDS_00825"));
		ImageControl aa = new ImageControl();
		aa.setIcon(new ImageIcon(getClass().getResource(
				"/SelvoVan/resources/VarsSelection/QNA/var_general.png")));
		ap.setImage(aa);
		ret = new Tree<Control>();
		ret.setValue(ap);
		addGap(ret, -3);
		addControls(ret, ht, 100);
		addGap(ret, -3);

		return ret;
	}

	/**
	 * Create multi flicker tab. If the driver variable is not valid then return null.
	 * @param driver
	 * @return
	 */
	private Tree<Control> createMultiFlickerBox(QNA4Driver driver) {
		// The flicker tab exists only when driver variable DIGITALINPUT is valid.
		if (!QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.DIGITALINPUT)) {
			return null;
		}
		final int XCDRVLT_MID_GAP = -7;
		final int XCDPOWER_50 = 50;
		final int XCDPOWER_33 = 33;
		final int XCDPOWER_34 = 34;
		final int VARNUMBERS = 4;
		// Twenty flicker entries of three consecutive indexes each, starting at 385.
		final int DRVMAXFLICKERS = 20;
		final int VARNUMBERS_OPTS = 3;
		final int DRVLOCPST00 = 385;  
		Tree<Control> ret = null;
		MultiCheckControl generalCheck;
		MultiCheckControl[] phaseChecks;
		Vector<Vector<String>> varnames = new Vector<Vector<String>>(VARNUMBERS);
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		Vector<Tree<Control>> controls = new Vector<Tree<Control>>();
		CheckControl[] check = new CheckControl[3];
		MultiCheckControl ph = null;
		String label = null;
		// Read setup variables.
		QNASetupVariables setupVariables = driver.getSetupFile().getSetupVariables();
		if (setupVariables == null) {
			return null;
		}
		// Adds the labels.
		for (int i = 0; i < DRVMAXFLICKERS; ++i) {
			check[2] = null;
			check[1] = null;
			check[0] = null;
			// For example, entry i=4 reads 397, 398 and 399.
			int varindex = DRVLOCPST00 + (i * VARNUMBERS_OPTS); 
			Vector<String> names = new Vector<String>();
			for (int j = PWSCVAR_PHASE1; j <= PWSCVAR_PHASE3; ++j) {
				// Check if variable exits.						
				QNASetupVariables.VariableSetup variableVar_i = setupVariables
					.getVariableIndex(varindex + j);
				if (variableVar_i != null) {								
					String name = variableVar_i.getValue();	
						
					names.add(name);
					varnames.get(j).add(name);
					check[j] = new CheckControl();
					check[j].setId(name);
				}
			}
			
			// Add flicker controls.
			if (names.size() > 0) {
				ph = new MultiCheckControl();
				setFont(ph, 0, 0);
				// The row title is the localized text with "%d" replaced by the entry number plus
				// " - Pst", so i=4 gives "5 - Pst". A null lookup leaves the title unset.
				label = Language.get("IDS_32066");
				if (label != null) {
					ph.setText(label.replace("%d", (i + 1) + " - Pst"));
				}
				
				for (int j = 0; j < names.size(); ++j) {
					ph.addCheck(names.get(j));
				}

				Tree<Control> ctrl_0 = createHorizontalLayout(100);
				Tree<Control> ctrl_1 = createHorizontalLayout(100);							
				// Checks are passed even when null; addControl turns a missing one into a gap of
				// the same width, which keeps the three columns aligned.
				addControl(ctrl_0, check[0], XCDPOWER_33);
				addGap(ctrl_0, -3);
				addControl(ctrl_0, check[1], XCDPOWER_34);
				addGap(ctrl_0, -3);
				addControl(ctrl_0, check[2], XCDPOWER_33);						
				addGap(ctrl_1, -3);
				addControl(ctrl_1, ph, XCDPOWER_50);
				addGap(ctrl_1, -3);
				addControls(ctrl_1, ctrl_0, XCDPOWER_50);
				addGap(ctrl_1, -3);
				controls.add(ctrl_1);
			}
		}

		if (controls.size() == 0) {
			return null;
		}			
		
		generalCheck = new MultiCheckControl();
		// Only three lists exist, so only the first three header slots are filled, matching the
		// VARNUMBERS_OPTS loop.
		phaseChecks = new MultiCheckControl[VARNUMBERS];
		generalCheck.setText(Language.get("IDS_00183"));
		setFont(generalCheck, 0, 0);

		for (int i = 0; i < VARNUMBERS_OPTS; ++i) {
			phaseChecks[i] = new MultiCheckControl();
			setFont(phaseChecks[i], 0, 0);
			for (int k = 0; k < varnames.get(i).size(); ++k) {
				phaseChecks[i].addCheck(varnames.get(i).get(k));
				generalCheck.addCheck(varnames.get(i).get(k));
			}
		}
		phaseChecks[0].setText(Language.get("IDS_00153"));
		phaseChecks[1].setText(Language.get("IDS_00154"));
		phaseChecks[2].setText(Language.get("IDS_00155"));
		Tree<Control> h0 = createHorizontalLayout(100);
		addGap(h0, -3);
		addGap(h0, 50);
		addGap(h0, -3);
		addControl(h0, generalCheck, 50);
		addGap(h0, -3);
		Tree<Control> h1 = createHorizontalLayout(100);
		Tree<Control> h2 = createHorizontalLayout(100);		
		addControl(h2, phaseChecks[0], XCDPOWER_33);
		addGap(h2, -3);
		addControl(h2, phaseChecks[1], XCDPOWER_34);
		addGap(h2, -3);
		addControl(h2, phaseChecks[2], XCDPOWER_33);
		// Add all the controls.
		addGap(h1, -3);
		addGap(h1, 50);
		addGap(h1, -3);
		addControls(h1, h2, 50);
		addGap(h1, -3);
		// Add the controls.
		Tree<Control> ht = createVerticalLayout(100);
		addGap(ht, 50);
		addControls(ht, h0, XCDRVLT_MID_GAP);
		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addControls(ht, h1, XCDRVLT_MID_GAP);
		// Add remaining controls.
		for (int i = 0; i < controls.size(); ++i) {
			addGap(ht, XCDRVLT_HALF_SMALL_GAP);
			addControls(ht, controls.get(i), XCDRVLT_MID_GAP);
		}
		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addGap(ht, 50);

		SheetControl ap = new SheetControl();
		ap.setText(Language.get("IDS_33084"));
		ImageControl aa = new ImageControl();
		aa.setIcon(new ImageIcon(getClass().getResource(
				"/SelvoVan/resources/VarsSelection/QNA/flicker.png")));
		ap.setImage(aa);
		ret = new Tree<Control>();
		ret.setValue(ap);
		addGap(ret, -3);
		addControls(ret, ht, 100);
		addGap(ret, -3);

		return ret;
	}	

	/**
	 * Create wave form tab. If the wave selection is not valid then return null.
	 * @param driver
	 * @return
	 */
	private Tree<Control> createWaveFormBox(QNA4Driver driver) {		
		// The wave form tab is dropped only when both WAVEFORMA and WAVEFORMV are invalid. Each
		// one separately enables its own row below.
		if (!QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.WAVEFORMA) && !QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.WAVEFORMV)) {
			return null;
		}
		final int XCDRVLT_MID_GAP = -7;
		final int XCDPOWER_50 = 50;
		final int XCDPOWER_33 = 33;
		final int XCDPOWER_34 = 34;
		final int VARNUMBERS = 4;
		final int VARNUMBERS_OPTS = 3;
		Tree<Control> ret = null;
		MultiCheckControl generalCheck;
		MultiCheckControl[] phaseChecks;
		Vector<Vector<String>> varnames = new Vector<Vector<String>>(VARNUMBERS);
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());
		varnames.add(new Vector<String>());		
		// FOV maps to index 50 (50, 51, 52) and FOA to 53 (53, 54, 55).
		int[] sel = new int[] { PWSCVAR_FOV, PWSCVAR_FOA };
		String[] labels = new String[] { "IDS_33075", "IDS_33076" };	

		// WAVEFORMV enables the FOV row and WAVEFORMA enables the FOA row. A disabled
		// row is marked with -1 and skipped in the loop.
		if (!QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.WAVEFORMV)) {
			// With only one of the two driver variables valid, the other row is disabled here and
			// the tab keeps a single row.
			sel[0] = -1;
		}
		if (!QNASetupFile.isValidDriverVariable(driver, QNASetupVariables.VariableSetup.WAVEFORMA)) {
			sel[1] = -1;
		}

		Vector<Tree<Control>> controls = new Vector<Tree<Control>>();
		CheckControl[] check = new CheckControl[3];
		MultiCheckControl ph = null;
		//Get setup variables.
		QNASetupVariables setupVariables = driver.getSetupFile().getSetupVariables();
		if (setupVariables == null) {
			return null;
		}

		// h is only the row loop counter here; header trees use other names.
		for (int h = 0; h < sel.length; ++h) {

			// Disabled rows carry -1, which is below PWSCVAR_PHASE1 (0).
			if (sel[h] < PWSCVAR_PHASE1) {
				continue;
			}

			check[2] = null;
			check[1] = null;
			check[0] = null;
			// The same three-consecutive-index read as the other per-phase groups.
			int varindex = getVariableIndexFromGroup(sel[h]);

			Vector<String> names = new Vector<String>();					
			for (int j = PWSCVAR_PHASE1; j <= PWSCVAR_PHASE3; ++j) {
				// Check if variable exists.
				QNASetupVariables.VariableSetup variableVar_i = setupVariables
					.getVariableIndex(varindex + j);
				if (variableVar_i != null) {
					// Get variable name.							
					String name = variableVar_i.getValue();							
					names.add(name);
					varnames.get(j).add(name);
					check[j] = new CheckControl();
					check[j].setId(name);
				}
			}
			
			// Add the row and save it to the list.
			if (names.size() > 0) {
				ph = new MultiCheckControl();
				setFont(ph, 0, 0);
				ph.setText(Language.get(labels[h]));

				for (int j = 0; j < names.size(); ++j) {
					ph.addCheck(names.get(j));
				}

				Tree<Control> ctrl_0 = createHorizontalLayout(100);
				Tree<Control> ctrl_1 = createHorizontalLayout(100);						
				// As in the flicker tab, null checks become same-width gaps through addControl.
				addControl(ctrl_0, check[0], XCDPOWER_33);
				addGap(ctrl_0, -3);
				addControl(ctrl_0, check[1], XCDPOWER_34);
				addGap(ctrl_0, -3);
				addControl(ctrl_0, check[2], XCDPOWER_33);						
				addGap(ctrl_1, -3);
				addControl(ctrl_1, ph, XCDPOWER_50);
				addGap(ctrl_1, -3);
				addControls(ctrl_1, ctrl_0, XCDPOWER_50);
				addGap(ctrl_1, -3);
				controls.add(ctrl_1);
			}
		}
		if (controls.size() == 0) {
			return null;
		}
		// Add head
		generalCheck = new MultiCheckControl();
		phaseChecks = new MultiCheckControl[VARNUMBERS];
		generalCheck.setText(Language.get("IDS_00183"));
		setFont(generalCheck, 0, 0);

		for (int h = 0; h < VARNUMBERS_OPTS; ++h) {
			phaseChecks[h] = new MultiCheckControl();
			setFont(phaseChecks[h], 0, 0);
			for (int k = 0; k < varnames.get(h).size(); ++k) {
				phaseChecks[h].addCheck(varnames.get(h).get(k));
				generalCheck.addCheck(varnames.get(h).get(k));
			}
		}

		phaseChecks[0].setText(Language.get("IDS_00153"));
		phaseChecks[1].setText(Language.get("IDS_00154"));
		phaseChecks[2].setText(Language.get("IDS_00155"));
		// Only the "all" header is placed above the rows in this tab.
		Tree<Control> h0 = createHorizontalLayout(100);
		addGap(h0, -3);
		addGap(h0, 50);
		addGap(h0, -3);
		addControl(h0, generalCheck, 50);
		addGap(h0, -3);
		// Add controls.
		Tree<Control> ht = createVerticalLayout(100);
		// Vertical order: 50 top gap, the "all" header, then each row preceded by a -1 gap.
		addGap(ht, 50);
		addControls(ht, h0, XCDRVLT_MID_GAP);

		// Add all other registers.
		for (int h = 0; h < controls.size(); ++h) {
			addGap(ht, XCDRVLT_HALF_SMALL_GAP);
			addControls(ht, controls.get(h), XCDRVLT_MID_GAP);
		}

		addGap(ht, XCDRVLT_HALF_SMALL_GAP);
		addGap(ht, 50);
		// Add controls.
		SheetControl ap = new SheetControl();
		ap.setText(Language.get("IDS_33078"));
		ImageControl aa = new ImageControl();
		aa.setIcon(new ImageIcon(getClass().getResource(
				"/SelvoVan/resources/VarsSelection/QNA/graph_line.png")));
		ap.setImage(aa);
		ret = new Tree<Control>();
		ret.setValue(ap);
		addGap(ret, -3);
		addControls(ret, ht, 100);
		addGap(ret, -3);

		return ret;
	}	

	/**
	 * Build all graphic controls into super container.
	 * @param comp
	 * @param ctrl
	 * @param data
	 * @param values
	 * @param names
	 * @param multiChecks
	 * @param defaultValues
	 */
	private void buildControls(JComponent comp, Tree<Control> ctrl, Vector<JComponent> data,
			Vector<JValue> values, HashMap<String, JComponent> names, Vector<JMultiCheckValue> multiChecks,
			HashMap<String, String> defaultValues) {
		// Add the control
		JComponent comp2 = JC.addToComponent(this, comp, ctrl.getValue(), data, values, names, multiChecks, null);

		// Is the JComponent created?
		if (comp2 != null) {
			// Do branches
			for (int i = 0; i < ctrl.getNumberOfBranches(); ++i) {
				// Depth-first: JC.addToComponent builds the component for the node's value inside
				// comp and returns it. Children are built inside that returned component, and a
				// null return drops the node's whole subtree.
				buildControls(comp2, ctrl.getBranch(i), data, values, names, multiChecks, defaultValues);
			}
		}
	}

	/**
	 * Is accepted.
	 * 
	 * @return true if click ok, otherwise false 
	 */
	public boolean isAccepted() {
		// True only after OK passed the selection limit.
		return accept;
	}

	/**
	 * Is canceled.
	 * 
	 * @return true if click on cancel, otherwise false
	 */
	public boolean isCanceled() {
		// True only after Cancel; Escape and closing the window leave it false.
		return cancel;
	}

	/**
	 * Get selected variables.
	 * @return Vector <String>
	 */
	public synchronized Vector<String> getSelectedVariables() {
		// Returns the dialog's own vector, not a copy. After Cancel or Escape it still holds what
		// it held before, normally the initial ids.
		return selectedVariables;
	}
	
	/**
	 * Handles only the OK and Cancel buttons, whose action commands the constructor set.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals("OK")) {
			// The vector is cleared and refilled before the limit is checked, so after a rejected
			// OK it holds the ids ticked in that attempt.
			selectedVariables.clear();
			// Counts ticked checks, not ids; a check that lists several variables adds all its ids
			// but counts once.
			int sel = 0; 
			for (JComponent comp : userData) {
				if (comp instanceof JCheckValue) {
					JCheckValue v = (JCheckValue) comp;
					if (!v.isSelected()) {
						continue;
					}
					else {
						// A check with a non-empty variable list contributes the ids of those
						// variables; otherwise it contributes its own id. The checks built in this
						// class set only an id.
						if (v.getCheckControl() != null && v.getCheckControl().getVariables() != null && v.getCheckControl().getVariables().size() > 0) {
							for(VariableControl vc : v.getCheckControl().getVariables()) {
								selectedVariables.add(vc.getId());
							}
						}
						else {
							// Ids are added in userData order, which follows the depth-first build
							// order of the tabs.
							selectedVariables.add(v.getCheckControl().getId());	
						}						
						++sel;
					}
				}
			}
			// Over the limit, a message is shown and the dialog stays open with accept still
			// false, so the user can untick checks and retry.
			if(sel>MAX_VARS_SELECTION) {
				JOptionPane.showMessageDialog(this,  Language.get("IDS_10201"));
				return;
			}
			// The flag is set before hiding, so the caller sees it once the modal setVisible
			// returns.
			accept = true;
			setVisible(false);
		} else if (ev.getActionCommand().equals("CANCEL")) {
			// Cancel does not touch selectedVariables; only OK rewrites it.
			cancel = true;
			setVisible(false);
		}
	}
}
