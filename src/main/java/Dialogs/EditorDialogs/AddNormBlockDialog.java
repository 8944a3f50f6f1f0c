/*
 * Lets the user pick a block kind, a norm that has filters, and one of that norm's filters, then
 * turns the choice into norm blocks. Norms come from Utils_2.norms, and only those whose
 * hasFilters is true are listed. The filter combo is rebuilt whenever the norm or the type
 * changes; under type indexes 2 and 4 it drops filters with more than 12 variables. OK stores the
 * type and the norm and filter ids, while Cancel, Escape or closing set cancelled. After the
 * dialog hides, the caller checks isCancelled and calls getBlockNorms, which builds the JNormBlock
 * list from the stored values.
 */
package Dialogs.EditorDialogs;

import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Norm;

import Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class AddNormBlockDialog extends JDialog implements ActionListener 
{	
	private static final long serialVersionUID = -8164033414279571589L;
	private JLabel insertLabel;
	private JLabel normLabel;
	private JLabel filterLabel;
	private JComboBox<String> typeList;
	private JComboBox<Norm> normList;
	private JComboBox<Filter> filterList;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Written on OK from the type combo index, or by setType; getBlockNorms switches on it.
	 */
	private int type = 0; 
	/**
	 * Both ids stay null until OK succeeds or a setter fills them, and getBlockNorms returns null
	 * while either is null.
	 */
	private String normId = null;
	private String filterId = null;
	private boolean cancelled = false;
	
	// 0 Standard     1 Single Norm: Basic
	// 2 Single Norm: Parameter  3 Single Norm: Medium   4 Single Norm: Advanced
		
	private final int DEFAULT_WIDTH = 320;
	private final int DEFAULT_HEIGHT = 170;
	
	public AddNormBlockDialog(boolean modal) 
	{
		super((JFrame) null, modal);
		this.setResizable(true);
		pack();
		
		// Centres the dialog at the default size. init runs after this, so the size here is not
		// derived from the children.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setBounds((screenSize.width - DEFAULT_WIDTH) / 2,
				  (screenSize.height - DEFAULT_HEIGHT) / 2,
				  DEFAULT_WIDTH, DEFAULT_HEIGHT);
		
		init();
	}

	private void init()
	{
		this.setTitle(Language.get("IDS_15019"));
		
		// Closing through the title bar counts as cancelling.
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e) 
			{
				cancelled = true;
				super.windowClosing(e);
			}
		});
		
		String[] strings = 
			{
				Language.get("IDS_32054"),
				Language.get("IDS_15009"),
				Language.get("IDS_15010"), 
				Language.get("IDS_15011"), 
				Language.get("IDS_15012")
			};

		Vector<Norm> legalNorms = new Vector<Norm>();
		Vector<Norm> allNorm = Utils_2.norms.getNorms();
		
		for(int i = 0; i < allNorm.size(); i++)
		{
			if (allNorm.get(i).hasFilters())
			{
				legalNorms.add(allNorm.get(i));
			}
		}

		Vector<Filter> firstNormFilters = new Vector<Filter>();
		
		// With no norm that has filters, the norm and filter combos start empty.
		if (!legalNorms.isEmpty())
		{
			for (Filter f : legalNorms.firstElement().getFilterList())
			{
				firstNormFilters.add(f);
			}
		}
	
		insertLabel = new JLabel(Language.get("IDS_15179") + " :");
		normLabel =  new JLabel(Language.get("IDS_15019") + " :");
		filterLabel =  new JLabel(Language.get("IDS_15024") + " :");
		
		typeList = new JComboBox<String>(strings);
		// Changing the type rebuilds the filter combo for the selected norm.
		typeList.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event) 
			{
				// Only the SELECTED half of a change is handled, so a type switch rebuilds the
				// filters once instead of also on the deselect event.
				if (event.getStateChange() != ItemEvent.SELECTED)
				{
					return;
				}

				Object o = normList.getSelectedItem();

				if (o != null && o instanceof Norm)
				{
					repaintFilterList(((Norm)o).getFilterList());
				}
			}

		});
		// The Vector constructor selects the first norm when the list is not empty, which is why
		// the filter combo starts with that norm's filters.
		normList = new JComboBox<Norm>(legalNorms);
		normList.setRenderer(new NormListCellRenderer());
		normList.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event) 
			{
				// Unlike the type listener, this runs for both deselect and select events. Each
				// run rebuilds from the norm selected now, so the second run gives the same list.
				Object o = normList.getSelectedItem();

				if (o != null && o instanceof Norm)
				{
					repaintFilterList(((Norm)o).getFilterList());
				}
			}

		});
		filterList = new JComboBox<Filter>();
		filterList.setRenderer(new NormListCellRenderer());
		repaintFilterList(firstNormFilters);
		
		// Type index 0 is selected at this point, so repaintFilterList dropped nothing and this
		// refill yields the same items.
		filterList.removeAllItems();
		for(Filter f : firstNormFilters)
		{
			filterList.addItem(f);
		}
		
		ImageIcon okIcon = new ImageIcon(this.getClass().getResource("/resources/ok.png"));
		
		okButton = new JButton(Language.get("IDS_00311"),okIcon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		
		okButton.setEnabled(true);
		
		ImageIcon cancelIcon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_00312"),cancelIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		// Enter confirms with OK.
		this.getRootPane().setDefaultButton(okButton);
		
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
		Action escapeAction = new AbstractAction() 
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelled = true; 
				setVisible(false);
			}
			
		};

		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		// The widest of the three labels sets the label column, so all three rows reserve the same
		// label width.
		int maxSize = Math.max(insertLabel.getPreferredSize().width,Math.max(normLabel.getPreferredSize().width,filterLabel.getPreferredSize().width));
		
		JPanel insertPanel = new JPanel();
		XCLayout insertPanelLayout = new XCLayout(true);
		
		// The label column is maxSize scaled by 27.94 over the screen dpi. All three rows use the
		// type combo's width in millimetres (25.4 per inch) for the combo column, so the three
		// combos share one width.
		insertPanelLayout.addSize(-(int)(27.94 * maxSize / Toolkit.getDefaultToolkit().getScreenResolution()));
		insertPanelLayout.addSize(-3);
		
		insertPanelLayout.addSize(-(int)(25.4 * typeList.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		
		insertPanel.setLayout(insertPanelLayout);
	
		insertPanel.add(insertLabel);
		insertPanel.add(new JPanel());		
		insertPanel.add(typeList);

		JPanel normPanel = new JPanel();
		XCLayout normPanelLayout = new XCLayout(true);
		
		normPanelLayout.addSize(-(int)(27.94 * maxSize / Toolkit.getDefaultToolkit().getScreenResolution()));
		normPanelLayout.addSize(-3);
		normPanelLayout.addSize(-(int)(25.4 * typeList.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		
		normPanel.setLayout(normPanelLayout);
	
		normPanel.add(normLabel);
		normPanel.add(new JPanel());		
		normPanel.add(normList);
		
		JPanel filterPanel = new JPanel();
		XCLayout filterPanelLayout = new XCLayout(true);
		
		filterPanelLayout.addSize(-(int)(27.94 * maxSize / Toolkit.getDefaultToolkit().getScreenResolution()));
		filterPanelLayout.addSize(-3);
		filterPanelLayout.addSize(-(int)(25.4 * typeList.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		
		filterPanel.setLayout(filterPanelLayout);
	
		filterPanel.add(filterLabel);
		filterPanel.add(new JPanel());		
		filterPanel.add(filterList);
		
		JPanel boxPanel = new JPanel();
		XCLayout boxPanelLayout = new XCLayout(false);
		
		// Six sizes for six children: the three combo rows at their preferred heights in
		// millimetres, each followed by a spacer.
		boxPanelLayout.addSize(-(int)(25.4 * typeList.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		boxPanelLayout.addSize(-1);
		
		boxPanelLayout.addSize(-(int)(25.4 * normList.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		boxPanelLayout.addSize(-1);
		
		boxPanelLayout.addSize(-(int)(25.4 * filterList.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		boxPanelLayout.addSize(100);
		
		boxPanel.setLayout(boxPanelLayout);
		
		boxPanel.add(insertPanel);
		boxPanel.add(new JPanel());
		boxPanel.add(normPanel);
		boxPanel.add(new JPanel());
		boxPanel.add(filterPanel);
		boxPanel.add(new JPanel());
		
		XCLayout mainLayout = new XCLayout(true);
		
		mainLayout.addSize(-3);
		mainLayout.addSize(100);
		mainLayout.addSize(-3);
		
		JPanel boxDiv = new JPanel(mainLayout);
		
		boxDiv.add(new JPanel());
		boxDiv.add(boxPanel);
		boxDiv.add(new JPanel());
		
		XCLayout layoutButtons = new XCLayout(true);
		
		// Five sizes for five children: OK and Cancel at their scaled widths with a gap between
		// them, framed by two entries of 50.
		layoutButtons.addSize(50);
		layoutButtons.addSize(-(int)(27.94 * okButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		layoutButtons.addSize(-3);
		layoutButtons.addSize(-(int)(27.94 * cancelButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		layoutButtons.addSize(50);
		
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		buttonsPanel.setLayout(layoutButtons);
		
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(this.okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(this.cancelButton);
		buttonsPanel.add(new JPanel());
		
		XCLayout mainPanelLayout = new XCLayout(false);
		mainPanelLayout.addSize(-3);
		mainPanelLayout.addSize(100);
		mainPanelLayout.addSize(-3);
		mainPanelLayout.addSize(-(int)(25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		mainPanelLayout.addSize(-1);
		
		// On a JDialog, setLayout goes to the content pane, which is where the five children below
		// are added.
		this.setLayout(mainPanelLayout);
		
		this.getContentPane().add(new JPanel());
		
		this.getContentPane().add(boxDiv);
		this.getContentPane().add(new JPanel());
		
		this.getContentPane().add(buttonsPanel);
		
		this.getContentPane().add(new JPanel());
		
	}

	/**
	 * Both combos use this renderer. It shows a Norm by its name and a Filter by its type text,
	 * and passes any other value unchanged to the default renderer.
	 */
	private class NormListCellRenderer implements ListCellRenderer
	{
		 protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		 @Override
		 public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) 
		 {
			  if (value instanceof Norm)
			  {
				  value = ((Norm)value).getName();
			  } 
			  else 
			  if (value instanceof Filter)
			  {
				  value = ((Filter)value).getTypeTxt();
			  }
	
			  final JLabel label = (JLabel)defaultRenderer.getListCellRendererComponent(list, value,index, isSelected, cellHasFocus);

			  return label;
		 }
	}
	
	/**
	 * Rebuilds the filter combo from the given filters. At type index 2 or 4, filters with more
	 * than 12 variables are skipped: a 16-variable filter disappears after choosing index 2 and
	 * comes back at index 3. A null list leaves the combo untouched.
	 */
	private void repaintFilterList(Vector<Filter> filterList2)
	{
		if (filterList2 == null)
		{
			return;
		}

		boolean mode2 = (typeList.getSelectedIndex() == 2);
		boolean mode4 = (typeList.getSelectedIndex() == 4);
		
		filterList.removeAllItems();
		for(Filter f : filterList2)
		{
			if ((mode2 || mode4) && f.getVariablesCount() >12)
			{
				continue;
			}
			
			filterList.addItem(f);
		}
	}
	
	public int getNormType()
	{
		return type;
	}
	
	/**
	 * The setters let a caller preset the result without showing the dialog; getBlockNorms uses
	 * whatever is stored.
	 */
	public void setType(int type)
	{
		this.type = type;
	}
	
	public String getNormId()
	{
		return normId;
	}
	
	public void setNormId(String normId)
	{
		this.normId = normId;
	}
	
	public String getFilterId()
	{
		return filterId;
	}
	
	public void setFilterId(String filterId)
	{
		this.filterId = filterId;
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		if ("OK".equals(event.getActionCommand()))
		{
			// A missing selection (index -1) falls to the default branch and gives type 0.
			switch(typeList.getSelectedIndex())
			{
				default: // Standard
				{
					this.type = 0;
					break;
				}
				case 1: // Basic
				{
					this.type = 1;
					break;
				}
				case 2: // Parameter
				{
					this.type = 2;
					break;
				}
				case 3: // Middle
				{
					this.type = 3;
					break;
				}
				case 4: // Advanced
				{
					this.type = 4;
					break;
				}
			}

			Norm n = (Norm)normList.getSelectedItem();
			
			// With no norm or no filter selected, OK returns early: the dialog stays open and the
			// ids keep their old values, although type has already been updated.
			if (n == null)
			{
				return;
			}
			
			Filter f = (Filter)filterList.getSelectedItem();
			
			if (f == null)
			{
				return;
			}
			
			this.normId = n.getId();
			this.filterId = f.getId();
			
			this.setVisible(false);
		}
		else
		if ("CANCEL".equals(event.getActionCommand()))
		{
			cancelled = true;
			this.setVisible(false);
		}
	}
	
	/**
	 * Builds new blocks from the stored type and ids on every call. Returns null if either id is
	 * missing, as after Cancel.
	 */
	public Vector<JNormBlock> getBlockNorms()
	{
		if (normId == null || filterId == null)
		{
			return null;
		}
		
		JNormBlock n;
		Vector<JNormBlock> blockNormList = new Vector<JNormBlock>();
		
		switch(this.type)
		{
			default: // Normale
			{
				// Type 0 builds basic, parameter and middle blocks, plus an advanced block unless
				// the filter has more than 12 variables. Every block after the first hides its
				// title, norm and filter, so these appear only once.
				n = new JNormBasicBlock("norm", normId, filterId);
				blockNormList.add(n);
				
				n = new JNormParameterBlock("norm", normId, filterId);
				blockNormList.add(n);
				
				blockNormList.lastElement().setShowTitle(false);
				blockNormList.lastElement().setShowNorm(false);
				blockNormList.lastElement().setShowFilter(false);
				
				n = new JNormMiddleBlock("norm", normId, filterId);
				blockNormList.add(n);
				
				blockNormList.lastElement().setShowTitle(false);
				blockNormList.lastElement().setShowNorm(false);
				blockNormList.lastElement().setShowFilter(false);
				
				boolean showAdvanced = true;
				
				// Reads the filter still selected in the combo, not filterId. With no Filter
				// selected, the advanced block is kept.
				if (filterList.getSelectedItem() != null && filterList.getSelectedItem() instanceof Filter)
				{
					showAdvanced = ((Filter) filterList.getSelectedItem()).getVariablesCount() <= 12;
				}
				
				if (showAdvanced)
				{
					n = new JNormAdvancedBlock("norm", normId, filterId);
					blockNormList.add(n);
					
					blockNormList.lastElement().setShowTitle(false);
					blockNormList.lastElement().setShowNorm(false);
					blockNormList.lastElement().setShowFilter(false);
				}
				
				break;
			}
			
			case 1: // Basic
			{
				// Types 1 to 4 each give a single block that keeps its default title, norm and
				// filter display.
				n = new JNormBasicBlock("norm", normId, filterId);
				blockNormList.add(n);
				
				break;
			}
			
			case 2: // Parameter	
			{
				n = new JNormParameterBlock("norm", normId, filterId);
				blockNormList.add(n);
				
				break;
			}
			
			case 3: // Middle
			{
				n = new JNormMiddleBlock("norm", normId, filterId);
				blockNormList.add(n);
				
				break;
			}
			
			case 4: // Advanced
			{
				n = new JNormAdvancedBlock("norm", normId, filterId);
				blockNormList.add(n);
				
				break;
			}
		}
		
		return blockNormList;
	}
}
