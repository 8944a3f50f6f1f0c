/*
 * Edits the number format and the expression of a variable block from a property panel. The
 * constructor builds the controls from the block's current values, drawPanel lays them out in
 * nested rows, and the listeners write each change straight back into the inherited block field.
 * The integer and decimal combos both use index 0 for the IDS_00753 entry, which is stored in the
 * block as -1. The selection button lets the user pick repository or free variables, appends their
 * text to the expression, and then asks the enclosing editor view to refresh.
 */
package Base.Panels;

import Base.CustomComponents.CustomJTextFieldEvaluator;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JTableVariableBlock;
import Base.JBlocks.JVariableBlock;
import Base.Language;
import Base.XCLayout;

import Beans.Address;
import Beans.Variable;

import Dialogs.Norms.AddVariableToFilterDialog;
import Dialogs.Norms.FreeVariablesSelectionDialog;
import Dialogs.VariablesSelectionDialog;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropertiesVariablePanel extends PropertiesViewPanel implements ActionListener, ItemListener {

	private JLabel integersLabel;
	private JLabel decimalsLabel;
	/**
	 * Read-only display of the bound variable's id; it is filled only when the block already has a
	 * variable.
	 */
	private JTextField variableEdit;
	/**
	 * Read-only display of the variable's URL, set only for VAR_LINKED variables.
	 */
	private JTextField urlEdit;
	/**
	 * Holds the expression text that is edited by hand or built up by variable selection; every
	 * write copies its whole text into the block.
	 */
	private CustomJTextFieldEvaluator evaluatorEdit;
	private JComboBox integersCombo;
	private JComboBox decimalsCombo;
	private JCheckBox thousandSeparatorCheck;
	private JButton variableButton;

	/**
	 * The super call must store the block first, because initComponents reads it right away.
	 */
	public PropertiesVariablePanel(JVariableBlock block) {
		super(block);
		this.initComponents();
	}

	private void initComponents() {
		// With no block every control stays null, and drawPanel returns on the same condition, so
		// neither method touches a missing control.
		if (this.block == null) return;

		this.integersLabel = new JLabel(Language.get("IDS_32736") + " :");
		this.decimalsLabel = new JLabel(Language.get("IDS_00736") + " :");
		this.variableEdit = new JTextField();
		this.variableEdit.setEditable(false);

		this.urlEdit = new JTextField();
		this.urlEdit.setEditable(false);
		this.evaluatorEdit = new CustomJTextFieldEvaluator(
				((JVariableBlock) this.block).getExpression()
		);
		this.evaluatorEdit.setErrorMsg(Language.get("IDS_15251"));
		// Each key release copies the full text into the block and refreshes the editor, so the
		// block never lags behind what is typed.
		this.evaluatorEdit.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				((JVariableBlock) PropertiesVariablePanel.this.block)
					.setExpression(PropertiesVariablePanel.this.evaluatorEdit.getText());
				PropertiesVariablePanel.this.actualizeParent();
				super.keyReleased(e);
			}
		});

		this.integersCombo = new JComboBox();
		this.decimalsCombo = new JComboBox();
		// One pass fills both combos: i = -1 adds the IDS_00753 entry to each, i = 1..12 go to
		// integers only, and i = 0..9 go to decimals only. This gives integers 13 entries and
		// decimals 11.
		for (int i = -1 ; i <= 12 ; i++) {
			if (i == -1) {
				((DefaultComboBoxModel) this.integersCombo.getModel()).addElement(
						Language.get("IDS_00753")
				);
				((DefaultComboBoxModel) this.decimalsCombo.getModel()).addElement(
						Language.get("IDS_00753")
				);

			} else if (i >= 1) {
				((DefaultComboBoxModel) this.integersCombo.getModel()).addElement(i);
			}
			// This is a separate if rather than part of the chain, so i = 0 reaches decimals even
			// though the integers combo starts at 1.
			if (i >= 0 && i <= 9) {
				((DefaultComboBoxModel) this.decimalsCombo.getModel()).addElement(i);
			}
		}
		if (((JVariableBlock) this.block).getIntegers() < 0) {
			this.integersCombo.setSelectedIndex(0);
		} else {
			// An integer count maps to its own index because the values start at 1 right after the
			// index 0 entry; for example, 4 selects index 4.
			this.integersCombo.setSelectedIndex(((JVariableBlock) this.block).getIntegers());
		}
		if (((JVariableBlock) this.block).getDecimals() < 0) {
			this.decimalsCombo.setSelectedIndex(0);
		} else {
			// Decimal values start at 0 after the index 0 entry, so they sit one index higher; for
			// example, 2 decimals selects index 3.
			this.decimalsCombo.setSelectedIndex(((JVariableBlock) this.block).getDecimals() + 1);
		}
		// The listeners are attached only after the initial selections, so setting up the combos
		// does not fire writes back into the block.
		this.integersCombo.addItemListener(this);
		this.decimalsCombo.addItemListener(this);
		this.thousandSeparatorCheck = new JCheckBox(Language.get("IDS_32475"));
		this.thousandSeparatorCheck.setSelected(
				((JVariableBlock) this.block).isThousandSeparator()
		);
		this.thousandSeparatorCheck.addItemListener(this);

		if (this.block != null && ((JVariableBlock) this.block).getVariable() != null) {
			// The URL field is filled only for VAR_LINKED variables, which is the type this panel
			// creates for repository variables.
			if (((JVariableBlock) this.block).getVariable().getType() == Variable.VAR_LINKED) {
				this.urlEdit.setText(((JVariableBlock) this.block).getVariable().getUrl().toString());
			}
			this.variableEdit.setText(((JVariableBlock) this.block).getVariable().getId());
			this.evaluatorEdit.setText(((JVariableBlock) this.block).getExpression());
		}

		this.variableButton = new JButton(Language.get("IDS_15071"));
		// actionPerformed matches on this command string.
		this.variableButton.setActionCommand("SELECT.VAR");
		this.variableButton.addActionListener(this);
	}

	/**
	 * Draws the panel with the fields and the corresponding labels and buttons.
	 * 
	 * @see Base.Panels.PropertiesViewPanel#drawPanel()
	 */
	public void drawPanel() {
		if (this.block == null) return;

		/*  Renders the top panel with the common textual properties */
		PropertiesTextualPanel topPanel = new PropertiesTextualPanel(this);

		/*  Renders the panel that keeps the variable selection button centered.  */
		JPanel bottomPanel = new JPanel();
		// The bottom row is spacer, button, spacer; the middle width comes from the button's
		// preferred width scaled by the screen resolution.
		bottomPanel.setLayout(new XCLayout(true));
		((XCLayout) bottomPanel.getLayout()).addSize(50);
		((XCLayout) bottomPanel.getLayout()).addSize(
				-(int) (27.94 * this.variableButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution())
		);
		((XCLayout) bottomPanel.getLayout()).addSize(50);
		bottomPanel.add(new JPanel());
		bottomPanel.add(this.variableButton);
		bottomPanel.add(new JPanel());

		/* Obtains the maximum size of the integers and decimals labels. It is nedeed to align the fields with the labels */
		int maxWidth = Math.max(
				this.integersLabel.getPreferredSize().width,
				this.decimalsLabel.getPreferredSize().width
		);

		/*  Renders the panel that has the integers combo and label. */
		JPanel integersPanel = new JPanel();
		// Both label columns get the same maxWidth, so the integer and decimal combos start at the
		// same x position.
		integersPanel.setLayout(new XCLayout(true));
		((XCLayout) integersPanel.getLayout()).addSize(
				-(int) (27.94 * maxWidth / Toolkit.getDefaultToolkit().getScreenResolution())
		);
		((XCLayout) integersPanel.getLayout()).addSize(-3);
		((XCLayout) integersPanel.getLayout()).addSize(100);
		integersPanel.add(this.integersLabel);
		integersPanel.add(new JPanel());
		integersPanel.add(this.integersCombo);

		/*  Renders the panel that has the decimals combo and label. */
		JPanel decimalsPanel = new JPanel();
		decimalsPanel.setLayout(new XCLayout(true));
		((XCLayout) decimalsPanel.getLayout()).addSize(
				-(int) (27.94 * maxWidth / Toolkit.getDefaultToolkit().getScreenResolution())
		);
		((XCLayout) decimalsPanel.getLayout()).addSize(-3);
		((XCLayout) decimalsPanel.getLayout()).addSize(100);
		decimalsPanel.add(this.decimalsLabel);
		decimalsPanel.add(new JPanel());
		decimalsPanel.add(this.decimalsCombo);

		/*  Renders the panel that has the format fields, the expression evaluator and the selection button inside an empty border */
		JPanel datePanel = new JPanel();
		datePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Each addSize call here is matched in order by one add call below: five content rows with
		// a one-unit spacer between them. Each row height is the component's preferred pixel
		// height turned into millimetres with 25.4 mm per inch and the screen DPI.
		datePanel.setLayout(new XCLayout(false));
		((XCLayout) datePanel.getLayout()).addSize(
				-(int) (25.4 * this.integersCombo.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())
		);
		((XCLayout) datePanel.getLayout()).addSize(-1);
		((XCLayout) datePanel.getLayout()).addSize(
				-(int) (25.4 * this.decimalsCombo.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())
		);
		((XCLayout) datePanel.getLayout()).addSize(-1);
		((XCLayout) datePanel.getLayout()).addSize(
				-(int) (25.4 * this.thousandSeparatorCheck.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())
		);
		((XCLayout) datePanel.getLayout()).addSize(-1);
		((XCLayout) datePanel.getLayout()).addSize(
				-(int) (25.4 * this.evaluatorEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())
		);
		((XCLayout) datePanel.getLayout()).addSize(-1);
		((XCLayout) datePanel.getLayout()).addSize(
				-(int) (25.4 * this.variableButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution())
		);
		datePanel.add(integersPanel);
		datePanel.add(new JPanel());
		datePanel.add(decimalsPanel);
		datePanel.add(new JPanel());
		datePanel.add(this.thousandSeparatorCheck);
		datePanel.add(new JPanel());
		datePanel.add(this.evaluatorEdit);
		datePanel.add(new JPanel());
		datePanel.add(bottomPanel);

		/* Renders the panel that contains the date panel and has a titled border */
		XCLayout variablesMiddleLayout = new XCLayout(false);
		// The titled box is sized to the inner panel's measured height, so the border wraps the
		// rows with no slack.
		variablesMiddleLayout.addSize(-Utils_2.getComponentHeight(datePanel));
		JPanel variablesMiddlePanel = new JPanel(variablesMiddleLayout);
		variablesMiddlePanel.setBorder(
				BorderFactory.createTitledBorder(Language.get("IDS_00774"))
		);
		variablesMiddlePanel.add(datePanel);

		/* Renders the panel that contains the previous panels set (one in each row) */
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new XCLayout(false));
		((XCLayout) centerPanel.getLayout()).addSize(-Utils_2.getPanelHeight(topPanel));
		((XCLayout) centerPanel.getLayout()).addSize(-1);
		((XCLayout) centerPanel.getLayout()).addSize(-Utils_2.getPanelHeight(variablesMiddlePanel));
		((XCLayout) centerPanel.getLayout()).addSize(-1);
		centerPanel.add(topPanel);
		centerPanel.add(new JPanel());
		centerPanel.add(variablesMiddlePanel);
		centerPanel.add(new JPanel());

		/* Renders the panel that contains the previous panel in a centered position */
		JPanel mainPanel = new JPanel();
		// Horizontal centring: a 100-unit column between two one-unit spacers.
		XCLayout centerLayout = new XCLayout(true);
		centerLayout.addSize(-1);
		centerLayout.addSize(100);
		centerLayout.addSize(-1);
		mainPanel.setLayout(centerLayout);
		mainPanel.add(new JPanel());
		mainPanel.add(centerPanel);
		mainPanel.add(new JPanel());

		/* Sets the main panel in the correct size and renders it */
		int margin = (int) Utils_2.convertMilimetersToPixels(
				Utils_2.getPanelHeight(mainPanel)
		);
		// The measured height is converted from millimetres back to pixels to give the panel a
		// fixed preferred height.
		mainPanel.setPreferredSize(
				new Dimension(mainPanel.getWidth(), margin)
		);

		this.setLayout(new BorderLayout());
		this.add(mainPanel);
		// Needed because the content is added after the panel may already be showing.
		this.revalidate();
	}

	/**
	 * Selects the variables and populates the expression evaluator.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// The selection button is the only action source this panel handles.
		if ("SELECT.VAR".equals(e.getActionCommand())) {
			Vector<Variable> selectedVars = new Vector<Variable>();

			Address url = null;

			VariablesSelectionDialog.InfoVariables vr = null;
			int selectedCheks = 0;
			int inmutablePath = 2;

			// The cancel flag and selection type are read before dispose, and typeSelection
			// VAR_LINKED means repository variables.
			AddVariableToFilterDialog selectionDialog = new AddVariableToFilterDialog(null, true);
			// The cancel flag and the selection type are read after setVisible returns and before
			// dispose.
			selectionDialog.setVisible(true);
			boolean isCanceled = selectionDialog.isCanceled();
			int typeSelection = selectionDialog.selectionType;
			selectionDialog.dispose();
			selectionDialog = null;

			if (!isCanceled) {
			  /* Performs the selection of single or many normal variables from different repositories */
			  if (typeSelection == Variable.VAR_LINKED) {

			    // When embedded, the search starts at the default address; otherwise it starts at
			    // the current variable's URL, or at null if the block has no variable.
			    if (this.embbeded) {
			      url = Utils_2.getDefaultAddress();
			    } else {
			      if (((JVariableBlock) this.block).getVariable() != null) {
			        url = ((JVariableBlock) this.block).getVariable().getUrl();
			      }
			    }

			    VariablesSelectionDialog vsd = new VariablesSelectionDialog(this.embbeded);
			    vr = vsd.selectVariables(this.getParent(), url);
			    // No result means nothing was chosen; the method returns without changing the
			    // expression or the block.
			    if (vr == null) return;

			    for (String varId : vr.getSelectedVariables().keySet()) {
			      // Ids that a graphic or table block already holds as VAR_LINKED under the same URL
			      // are skipped. A plain variable block skips none.
			      if (
			          (this.block instanceof JGraphicVariableBlock ?
			              ((JGraphicVariableBlock) this.block).hasVariableId(varId, Variable.VAR_LINKED, vr.getUrl()) :
			                false
			          ) || (this.block instanceof JTableVariableBlock ?
			              ((JTableVariableBlock) this.block).hasVariableId(varId, Variable.VAR_LINKED, vr.getUrl()) :
			                false
			          )
			      ) continue;
			      // Each kept id becomes a VAR_LINKED variable under the URL the dialog returned,
			      // which may differ from the one passed in.
			      selectedVars.add(
			          new Variable(vr.getUrl(), varId, Variable.VAR_LINKED, varId, null)
			      );
			    }
			  } else {

			    /* Performs the selection of free variables */
			    FreeVariablesSelectionDialog iFreeVarSel = new FreeVariablesSelectionDialog(null, true, null);
			    iFreeVarSel.setVisible(true);
			    Vector<Beans.Variable> freeVars = iFreeVarSel.getVariablesSelected();

			    if (!iFreeVarSel.isCanceled() && freeVars != null && freeVars.size() > 0) {
			      for (Variable var : freeVars) {
			        // Only the id and the name are copied into new Variable objects, because the
			        // dialog's own vector is cleared further down.
			        selectedVars.add(new Variable());
			        selectedVars.lastElement().setId(var.getId());
			        selectedVars.lastElement().setName(var.getName());
			      }
			    }

			    iFreeVarSel.dispose();
			    iFreeVarSel = null;
			    if (freeVars != null) {
			      freeVars.clear();
			      freeVars = null;
			    }
			  }

			  // An empty list leaves the block unchanged. This happens when the free dialog is
			  // cancelled, when it returns nothing, or when every repository id is already held.
			  if (!selectedVars.isEmpty()) {
			    /* Order the selected variables by id for better identification by user */
			    Collections.sort(selectedVars);

			    for (Variable var : selectedVars) {
			      // The variables are appended in sorted order, and then the whole resulting text
			      // is stored in the block in one write.
			      evaluatorEdit.appendText(var.getVariableText());
			    }
			    ((JVariableBlock) this.block).setExpression(this.evaluatorEdit.getText());
			    this.actualizeParent();
			  }
			}
		}
	}

	/**
	 * Sets the integers, decimals and thousand separator for the variable block.
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {

		// Deselect and select events both arrive here; each one reads the current selection, so
		// the stored value ends up the same.
		if (e.getSource() == this.integersCombo) {
			int selection = this.integersCombo.getSelectedIndex();

			// Index 0 means no fixed count and is stored as -1; any other index is the count
			// itself, so index 7 stores 7.
			if (selection == 0) {
				((JVariableBlock) this.block).setIntegers(-1);
			} else {
				((JVariableBlock) this.block).setIntegers(selection);
			}
		} else if (e.getSource() == this.decimalsCombo) {
			int selection = this.decimalsCombo.getSelectedIndex();

			// This undoes the one-index offset used at setup: index 0 stores -1, and index 3
			// stores 2 decimals.
			if (selection == 0) {
				((JVariableBlock) this.block).setDecimals(-1);
			} else {
				((JVariableBlock) this.block).setDecimals(selection - 1);
			}
		} else if (e.getSource() == this.thousandSeparatorCheck) {
			((JVariableBlock) this.block).setThousandSeparator(
					this.thousandSeparatorCheck.isSelected()
			);
		}
	}
}
