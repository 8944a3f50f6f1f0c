package SelvoVan.Dialogs;

import Base.CustomComponents.CustomJTextField;
import Base.CustomComponents.CustomJTextFieldEvaluator;
import Base.Language;
import Base.XCLayout;

import Dialogs.ExpressionWizzardDialog;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariable;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;

/**
 * CalculatedVariablesDialog is a dialog box that is used to create a calculated variable.
 */
public class CalculatedVariablesDialog extends JDialog implements ActionListener {

	private CustomJTextField nameEdit;
	private CustomJTextField titleEdit;
	private CustomJTextField unitsEdit;
	private JComboBox groupList;
	private JComboBox decimalsList;
	private CustomJTextFieldEvaluator expressionEdit;
	private JButton wizzardButton;
	private JButton okButton;
	private JButton cancelButton;

	private CalculatedVariable oldCalculatedVariable;
	private CalculatedVariable newCalculatedVariable;
	private Vector<String> names;
	private Vector<String> titles;

	private boolean modify;
	private boolean changed;
	private boolean canceled;

	private int DEFAULT_WIDTH = 400;
	private int DEFAULT_HEIGHT = 400;

	/**
	 * CalculatedVariablesDialog creates the dialog box used to create calculated variables.
	 * @param owner The JFrame parent of the dialog box.
	 * @param cv If cv != null, edits the passed calculated variable.
	 * @param names A list with the names of the other calculated variables.
	 * @param titles A list with the titles of the other calculated variables.
	 */
	public CalculatedVariablesDialog(JFrame owner,CalculatedVariable cv,Vector<String> names,Vector<String> titles){
		super(owner,true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The title depends only on whether cv is null; the same test sets modify below.
		setTitle(cv==null ? Language.get("IDS_34092") : Language.get("IDS_34093"));	// Add calculate variable - Edit calculate variable
		setResizable(false);
		modify = cv!=null;
		// Old and new are separate instances built from cv. Only new receives the edited values,
		// so the equals test on OK can compare the two to decide hasChanged.
		oldCalculatedVariable = new CalculatedVariable(cv);
		newCalculatedVariable = new CalculatedVariable(cv);
		// A null list becomes an empty one, so the duplicate checks on OK never see null and
		// accept any name or title.
		this.names = names==null ? new Vector<String>() : names;
		this.titles = titles==null ? new Vector<String>() : titles;
		changed = false;
		canceled = false;
		// Components must exist before doPanels, which measures their heights and places them.
		initComponents();
		doPanels();
		// pack is followed by fixed bounds, so the dialog is always 400x400 and centred. On a
		// 1920x1080 screen it sits at x=(1920-400)/2=760, y=(1080-400)/2=340.
		pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((d.width - DEFAULT_WIDTH)/2, (d.height - DEFAULT_HEIGHT)/2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * Initializes the components for the dialog box.
	 */
	private void initComponents(){
		// The pattern matches one or more of any character, line breaks included, so only empty
		// text fails it.
		nameEdit = new CustomJTextField(64,"^[\\w\\W]+$");
		nameEdit.setErrorMsg(Language.get("IDS_15192"));
		nameEdit.setShowAutoTooltip(true);
		titleEdit = new CustomJTextField(64,"^[\\w\\W]+$");
		titleEdit.setErrorMsg(Language.get("IDS_15192"));
		titleEdit.setShowAutoTooltip(true);
		// Units has no pattern and may be left empty.
		unitsEdit = new CustomJTextField(64,null);
		unitsEdit.setAllowEmptyValue(true);
		groupList = new JComboBox(CalculatedVariable.getAllowedGroups());
		groupList.setRenderer(new GroupsListRenderer());
		decimalsList = new JComboBox(CalculatedVariable.getAllowedDecimals());
		decimalsList.setRenderer(new DecimalsListRenderer());
		expressionEdit = new CustomJTextFieldEvaluator();
		expressionEdit.setErrorMsg(Language.get("IDS_15251")); // Invalid Expression.
		expressionEdit.setShowAutoTooltip(true);
		okButton = new JButton(Language.get("IDS_00311"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton(Language.get("IDS_00312"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		wizzardButton = new JButton(new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/magic-wand.png")));
		wizzardButton.setActionCommand("WIZZARD");
		wizzardButton.addActionListener(this);
		// Add listener
		addWindowListener(new WindowAdapter() {
			// Closing the window goes through doCancel so that canceled is set before the dialog
			// is disposed.
			public void windowClosing(WindowEvent we){
				doCancel();
			}
		});
		// Enter runs the OK path, including validation.
		getRootPane().setDefaultButton(okButton);
		KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction abstractAction = new AbstractAction() { 
			public void actionPerformed(ActionEvent ae) {
				doCancel();
			}
		};
		// Escape is bound for the whole window, so it cancels whichever field has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",abstractAction); 
		// Initialize components
		if (modify && oldCalculatedVariable!=null){
			nameEdit.setText(oldCalculatedVariable.getName());
			titleEdit.setText(oldCalculatedVariable.getTitle());
			unitsEdit.setText(oldCalculatedVariable.getUnits());
			groupList.setSelectedItem(oldCalculatedVariable.getGroup());
			expressionEdit.setText(oldCalculatedVariable.getExpression());
			// The value is boxed so that it equals the Integer items of the list. If a value is
			// not in an uneditable combo box, the current selection is left unchanged.
			Integer dec = oldCalculatedVariable.getDecimals();
			decimalsList.setSelectedItem(dec);
		}else{
			nameEdit.setText("");
			titleEdit.setText("");
			unitsEdit.setText("");
			// The item is the group key, not its label; GroupsListRenderer shows the translated
			// text.
			groupList.setSelectedItem("MAX");
			expressionEdit.setText("");
			// The literal autoboxes to Integer 0, which DecimalsListRenderer shows as a text
			// label.
			decimalsList.setSelectedItem(0); // By default use default decimals.
		}
	}

	/**
	 * Does the panels for this dialog box.
	 */
	private void doPanels(){
		JLabel nameLabel = new JLabel(Language.get("IDS_00290"));
		JLabel titleLabel = new JLabel(Language.get("IDS_00355"));
		JLabel unitsLabel = new JLabel(Language.get("IDS_00407"));
		JLabel groupLabel = new JLabel(Language.get("IDS_33831"));
		JLabel decimalsLabel = new JLabel(Language.get("IDS_00736"));
		// Panel that contains the wizzard button
		JPanel wizzardPanel = new JPanel();
		// Sizes are given in the same order as the components added to the panel, one entry per
		// component. Adding or removing a component needs a matching entry.
		XCLayout xcwl = new XCLayout(true);
		xcwl.addSize(30.0); xcwl.addSize(40.0); xcwl.addSize(30.0);
		wizzardPanel.setLayout(xcwl);
		wizzardPanel.add(new JPanel());
		wizzardPanel.add(wizzardButton);
		wizzardPanel.add(new JPanel());
		// Panel that contains the expression panel
		JPanel expressionPanel = new JPanel();
		XCLayout xcel = new XCLayout(false);
		xcel.addSize(-1.0); xcel.addSize(50.0); xcel.addSize(-Utils_2.getComponentHeight(expressionEdit));
		xcel.addSize(-1.0); xcel.addSize(-Utils_2.getComponentHeight(wizzardButton)); xcel.addSize(50.0); xcel.addSize(-1.0);
		expressionPanel.setLayout(xcel);
		expressionPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32007"))); // Expression
		expressionPanel.add(new JPanel());
		expressionPanel.add(new JPanel());
		expressionPanel.add(expressionEdit);
		expressionPanel.add(new JPanel());
		expressionPanel.add(wizzardPanel);
		expressionPanel.add(new JPanel());
		expressionPanel.add(new JPanel());
		// Panel that contains the fields
		XCLayout xcfl = new XCLayout(false);
		xcfl.addSize(-Utils_2.getComponentHeight(nameLabel)); xcfl.addSize(-1.0);
		xcfl.addSize(-Utils_2.getComponentHeight(nameEdit)); xcfl.addSize(-1.0);
		xcfl.addSize(-Utils_2.getComponentHeight(titleLabel)); xcfl.addSize(-1.0);
		xcfl.addSize(-Utils_2.getComponentHeight(titleEdit)); xcfl.addSize(-1.0);
		xcfl.addSize(-Utils_2.getComponentHeight(unitsLabel)); xcfl.addSize(-1.0);
		xcfl.addSize(-Utils_2.getComponentHeight(unitsEdit)); xcfl.addSize(-1.0);
		xcfl.addSize(-Utils_2.getComponentHeight(groupLabel)); xcfl.addSize(-1.0);
		xcfl.addSize(-Utils_2.getComponentHeight(groupList)); xcfl.addSize(-1.0);
		xcfl.addSize(-Utils_2.getComponentHeight(decimalsLabel)); xcfl.addSize(-1.0);
		xcfl.addSize(-Utils_2.getComponentHeight(decimalsList)); xcfl.addSize(-1.0);
		xcfl.addSize(100.0);
		xcfl.addSize(-1.0);
		JPanel fieldsPanel = new JPanel(xcfl);
		fieldsPanel.add(nameLabel); fieldsPanel.add(new JPanel());
		fieldsPanel.add(nameEdit); fieldsPanel.add(new JPanel());
		fieldsPanel.add(titleLabel); fieldsPanel.add(new JPanel());
		fieldsPanel.add(titleEdit); fieldsPanel.add(new JPanel());
		fieldsPanel.add(unitsLabel); fieldsPanel.add(new JPanel());
		fieldsPanel.add(unitsEdit); fieldsPanel.add(new JPanel());
		fieldsPanel.add(groupLabel); fieldsPanel.add(new JPanel());
		fieldsPanel.add(groupList); fieldsPanel.add(new JPanel());
		fieldsPanel.add(decimalsLabel); fieldsPanel.add(new JPanel());
		fieldsPanel.add(decimalsList); fieldsPanel.add(new JPanel());
		fieldsPanel.add(expressionPanel); fieldsPanel.add(new JPanel());
		// Panel that contains the Ok/Cancel buttons
		JPanel okCancelPanel = new JPanel();
		XCLayout okCancelLayout = new XCLayout(true);
		okCancelLayout.addSize(50.0); okCancelLayout.addSize(-1.0); okCancelLayout.addSize(50.0);
		okCancelPanel.setLayout(okCancelLayout);
		okCancelPanel.add(okButton); okCancelPanel.add(new JPanel()); okCancelPanel.add(cancelButton);
		// Panel that contains everything else
		XCLayout xcl = new XCLayout(false);
		xcl.addSize(-1.0);
		xcl.addSize(100.0);
		xcl.addSize(-1.0);
		xcl.addSize(-Utils_2.getComponentHeight(okButton));
		xcl.addSize(-1.0);
		JPanel mainPanel = new JPanel(xcl);
		mainPanel.add(new JPanel());
		mainPanel.add(fieldsPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(okCancelPanel);
		mainPanel.add(new JPanel());
		// We add the components
		XCLayout xc1 = new XCLayout(true);
		xc1.addSize(-1.0);
		xc1.addSize(100.0);
		xc1.addSize(-1.0);
		setLayout(xc1);
		add(new JPanel());
		add(mainPanel);
		add(new JPanel());
	}

	/**
	 * Cancels this dialog box.
	 */
	private void doCancel(){
		// The dialog is only hidden, not disposed, so the caller can still read the flags after
		// the modal show returns.
		canceled = true;
		setVisible(false);
	}

	/**
	 * Returns the CalculatedVariable created in this panel.
	 * @return A CalculatedVariable.
	 */
	public CalculatedVariable getCalculatedVariable(){
		// After a cancel or a rejected OK this is still the object built from cv in the
		// constructor, with no edited values applied.
		return newCalculatedVariable;
	}

	/**
	 * Returns true if changes have been made to the CalculatedVariable.
	 * @return true if changes have been made to the CalculatedVariable, false otherwise.
	 */
	public boolean hasChanged(){
		// True only after an accepted OK whose result differs from the starting variable.
		return changed;
	}

	/**
	 * Returns true if this dialog box was canceled, false otherwise.
	 * @return true if this dialog box was canceled, false otherwise.
	 */
	public boolean isCancelled(){
		return canceled;
	}

	/**
	 * actionPerformed.
	 * @param ae The ActionEvent that called this method.
	 */
	public void actionPerformed(ActionEvent ae){
		// Wizzard
		if ("WIZZARD".equals(ae.getActionCommand())){
			ExpressionWizzardDialog wizzard = null;
			String res = null;
			String oldComplete = null;
			String tmp = null;
			String complete = null;
			// The caret is read before the modal wizard takes focus, because the token is inserted
			// at this position.
			int pos = expressionEdit.getCaretPosition();
			// Start by getting all the text in front of cursor
			oldComplete = expressionEdit.getText();
			// Now get the complete expression that we have so far and append the result
			wizzard = new ExpressionWizzardDialog((Window)getParent(),Utils_2.getDefaultUrl());
			wizzard.setIncludeVirtuals(false);
			wizzard.setVisible(true);
			if (!wizzard.isCancel()){
				res = wizzard.getSelectedToken();
				if ("".equals(oldComplete)){
					complete = res;
				}else{
					// The token goes in at the caret. For example, "a+b" with the caret at 2 and
					// token "X" gives "a+Xb".
					tmp = oldComplete.substring(0,pos);
					complete = tmp + res;
					if (pos < oldComplete.length()){
						complete += oldComplete.substring(pos);
					}
				}
				expressionEdit.setText(complete);
			}
			wizzard.dispose(); wizzard = null; res = null; oldComplete = null; tmp = null; complete = null;
			expressionEdit.requestFocus();
			// The caret goes back to its old position, which is before the inserted token. This
			// position is always within the new text, because text is only ever added.
			expressionEdit.setCaretPosition(pos);
		}
		// OK pushed
		if ("OK".equals(ae.getActionCommand())){
			// Check fields
			if (!nameEdit.isValidated()){
				nameEdit.requestFocus();
				return;
			}
			if (!titleEdit.isValidated()){
				titleEdit.requestFocus();
				return;
			}
			if (!expressionEdit.validateDocument()){
				expressionEdit.requestFocus();
				return;
			}
			// check whether a calculated variable exist with this name or title
			if (names.contains(nameEdit.getText())){
				JOptionPane.showMessageDialog(this,Language.get("IDS_33828")); // Another calculated variable exist with this name
				return;
			}
			if (titles.contains(titleEdit.getText())){
				JOptionPane.showMessageDialog(this,Language.get("IDS_33829")); // Another calculated variable exist with this title
				return;
			}
			newCalculatedVariable.setName(nameEdit.getText());
			newCalculatedVariable.setTitle(titleEdit.getText());
			newCalculatedVariable.setUnits(unitsEdit.getText());
			// Group items must be Strings and decimals items must be Integers, or these casts
			// throw.
			newCalculatedVariable.setGroup((String)groupList.getSelectedItem());
			newCalculatedVariable.setDecimals((Integer)decimalsList.getSelectedItem());
			newCalculatedVariable.setExpression(expressionEdit.getText());
			if (!newCalculatedVariable.equals(oldCalculatedVariable)) changed = true;
			// The dialog is hidden with canceled left false, which the caller reads as accepted.
			setVisible(false);
		}else if ("CANCEL".equals(ae.getActionCommand())){
			doCancel();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	//                           CLASS GroupsListRenderer                                 //
	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * GroupsListRenderer is a private class used to render the Groups in the combobox.
	 */
	private class GroupsListRenderer implements ListCellRenderer {
	    protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
	    /**
	     * Returns a Component holding the render.
	     * @param list The list holding the elements.
	     * @param value The elements to render.
	     * @param index The index of the current component.
	     * @param isSelected true if the component is selected, false otherwise.
	     * @param cellHasFocus true if the component has the focus, false otherwise.
	     */
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
	    	// Any value other than the five known keys is shown with the Maximum label.
	    	String msg = Language.get("IDS_33832"); // Maximum
	    	if ("MAX".equals(value)){
	    		msg = Language.get("IDS_33832"); // Maximum
	    	}else if ("MIN".equals(value)){
	    		msg = Language.get("IDS_33833"); // Minimum
	    	}else if ("AVERAGE".equals(value)){
	    		msg = Language.get("IDS_33834"); // Average
	    	}else if ("LAST".equals(value)){
	    		msg = Language.get("IDS_33835"); // Last
	    	}else if ("DIFFERENTIAL".equals(value)){
	    		msg = Language.get("IDS_33836"); // Differential
	    	}
	    	// The label text is passed in place of the value, so the combo box items remain the
	    	// raw keys.
	    	return (JLabel)defaultRenderer.getListCellRendererComponent(list,msg,index,isSelected,cellHasFocus);
	    }
	} // End class GroupsListRenderer

	////////////////////////////////////////////////////////////////////////////////////////
	//                           CLASS DecimalsListRenderer                               //
	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * DecimalsListRenderer is a private class used to render the Decimals in the combobox.
	 */
	private class DecimalsListRenderer implements ListCellRenderer {
	    protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
	    /**
	     * Returns a Component holding the render.
	     * @param list The list holding the elements.
	     * @param value The elements to render.
	     * @param index The index of the current component.
	     * @param isSelected true if the component is selected, false otherwise.
	     * @param cellHasFocus true if the component has the focus, false otherwise.
	     */
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
	    	// Zero decimals is shown with a text label, other values as the number
	    	String msg = ((Integer)value)==0 ? Language.get("IDS_00403") : String.valueOf((Integer)value);
	    	return (JLabel)defaultRenderer.getListCellRendererComponent(list,msg,index,isSelected,cellHasFocus);
	    }
	} // End class DecimalsListRenderer

} // End class CalculatedVariablesDialog
