/*
 * Modal chooser shown before a filter is added to a norm. It lets the user pick one of the
 * predefined filter types the norm does not yet contain, or choose a custom filter. After it
 * closes, the caller reads canceled, creationType and getGenericFilterSelected. OK only hides the
 * dialog, while Cancel, Escape and closing the window all go through doCancel, which also sets
 * canceled.
 */
package Dialogs.Norms;

import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Norm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class AddFilterToNormDialog  extends JDialog implements ActionListener
{
	private JRadioButton filterOptionPredef;
	private JRadioButton filterOptionCustom;
	private JComboBox predefinedFiltersList;

	private JButton bAceptar;
	private JButton bCancelar;
		
	private final int DEFAULT_WIDTH = 320;
	private final int DEFAULT_HEIGHT = 150;
	
	/**
	 * Left false when OK is pressed; set true by every cancel path.
	 */
	public boolean canceled = false;
	/**
	 * 1 when OK was pressed with the predefined option chosen, 0 for custom; stays 0 if the dialog
	 * was cancelled.
	 */
	public int creationType = 0;
	
	public AddFilterToNormDialog(JDialog parent, boolean modal, Norm norm)
	{
		super(parent, modal);		

		setTitle(Language.get("IDS_15036"));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Starts with the six predefined filter types, then removes each type the norm already
		// holds, matched by equals, so a type cannot be added twice.
		Vector<Integer> vEnum = new Vector<Integer>();
		vEnum.add(new Integer(Filter.VOLTAGE_QUALITY));
		vEnum.add(new Integer(Filter.FLICKER_PLT_QUALITY));
		vEnum.add(new Integer(Filter.FLICKER_PST_QUALITY));
		vEnum.add(new Integer(Filter.IMBALANCE_QUALITY));
		vEnum.add(new Integer(Filter.FREQUENCY_QUALITY));
		vEnum.add(new Integer(Filter.ARMONIC_QUALITY));
		if(norm!=null)
		{
			Iterator<Filter> filter = norm.getFilterList().iterator();
			while(filter.hasNext())
			{
				Filter fi = filter.next();
				vEnum.removeElement(fi.getType());
			}
		}
		
		ImageIcon IAceptar = new ImageIcon(getClass().getResource("/resources/ok.png"));
		bAceptar= new JButton(Language.get("IDS_00311"), IAceptar);
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);
		
		ImageIcon ICancelar = new ImageIcon(getClass().getResource("/resources/cancel.png"));
		bCancelar= new JButton(Language.get("IDS_00312"), ICancelar);
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);		
				
		filterOptionPredef = new JRadioButton(Language.get("IDS_15039"));
		filterOptionPredef.setSelected(true);
		filterOptionPredef.setActionCommand("BUTTON1");
		filterOptionPredef.addActionListener(this);
		
		filterOptionCustom = new JRadioButton(Language.get("IDS_15025"));
		filterOptionCustom.setActionCommand("BUTTON2");
		filterOptionCustom.addActionListener(this);
		
		ButtonGroup group = new ButtonGroup();
		group.add(filterOptionPredef);
		group.add(filterOptionCustom);
		
		predefinedFiltersList = new JComboBox(vEnum);
		predefinedFiltersList.setRenderer(new FiltersListCellRenderer());
		
		// If the norm already has every type, the predefined option and its list are disabled and
		// the custom option is preselected, so OK yields creationType 0.
		if (vEnum.isEmpty()) 
		{
			predefinedFiltersList.setEnabled(false);
			filterOptionPredef.setEnabled(false);	
			filterOptionCustom.setSelected(true);
		}
		else predefinedFiltersList.setSelectedIndex(0);
		
		getRootPane().setDefaultButton(bAceptar);
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
	    // Closing the window also counts as a cancel, so the caller can tell it apart from OK.
	    addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				doCancel();
			}
		});
		
		XCLayout xyCols = new XCLayout(false);
		{
			getContentPane().setLayout(xyCols);
			
			xyCols.addSize(-3);
			xyCols.addSize(100);
			xyCols.addSize(-3);
			// Converts the button's pixel height into millimetres using the screen's dots per
			// inch, with 25.4 millimetres to the inch, then negates it. For example, 26 pixels at
			// 96 dpi gives 25.4*26/96 = 6.88, which truncates to 6 and becomes -6.
			xyCols.addSize(-(int)((25.4*bAceptar.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
	        xyCols.addSize(-3);
	        
	        getContentPane().add(new JPanel());
	        
	        {
	        	JPanel auxPanel1 = new JPanel();
	        	auxPanel1.setOpaque(false);
	        	
	        	XCLayout buttonLayout = new XCLayout(true);
	        	buttonLayout.addSize(-1);
	        	// Same pixel-to-length conversion as the row height, but scaled by 26.67 instead
	        	// of 25.4, which gives a slightly larger figure than the plain millimetre width of
	        	// the radio button.
	        	buttonLayout.addSize(-(int)((26.67*filterOptionPredef.getPreferredSize().width)/Toolkit.getDefaultToolkit().getScreenResolution()));
	        	buttonLayout.addSize(-3);
	        	buttonLayout.addSize(100);
	        	buttonLayout.addSize(-1);
	        	
	        	auxPanel1.setLayout(buttonLayout);
	        	
	        	auxPanel1.add(new JPanel());
	        	auxPanel1.add(filterOptionPredef);
	        	auxPanel1.add(new JPanel());
	        	auxPanel1.add(predefinedFiltersList);
	        	auxPanel1.add(new JPanel());
	        	
	        	JPanel auxPanel = new JPanel();
	        	XCLayout auxPanelLayout = new XCLayout(true);
	        	auxPanelLayout.addSize(-1);
	        	auxPanelLayout.addSize(100);
	        	auxPanelLayout.addSize(-1);
	        	auxPanel.setOpaque(false);
	        	auxPanel.setLayout(auxPanelLayout);
	        	auxPanel.add(new JPanel());
	        	auxPanel.add(filterOptionCustom);
	        	auxPanel.add(new JPanel());
	        	
	        	JPanel auxPanel2 = new JPanel();
	        	XCLayout auxPanelLayout2 = new XCLayout(false);
	        	auxPanelLayout2.addSize(50);
	        	auxPanelLayout2.addSize(-3);
	        	auxPanelLayout2.addSize(50);
	        	auxPanel2.setLayout(auxPanelLayout2);
	        	auxPanel2.add(auxPanel1);
	        	auxPanel2.add(new JPanel());
	        	auxPanel2.add(auxPanel);

	        	getContentPane().add(auxPanel2);	        	
	        }	        
	        getContentPane().add(new JPanel());
	        
	        {
	        	XCLayout buttonLayout = new XCLayout(true);
	        	buttonLayout.addSize(50);
	        	// The buttons use a factor of 27.94. For example, an 80 pixel wide button at 96
	        	// dpi gives 27.94*80/96 = 23.28, which truncates to 23 and becomes -23.
	        	buttonLayout.addSize(-(int)((27.94*bAceptar.getPreferredSize().width)/Toolkit.getDefaultToolkit().getScreenResolution()));
	        	buttonLayout.addSize(-3);
	        	buttonLayout.addSize(-(int)((27.94*bCancelar.getPreferredSize().width)/Toolkit.getDefaultToolkit().getScreenResolution()));
	        	buttonLayout.addSize(50);

	        	JPanel auxPanel = new JPanel();			
	        	auxPanel.setOpaque(false);
	        	auxPanel.setLayout(buttonLayout);

	        	auxPanel.add(new JPanel());
	        	auxPanel.add(bAceptar);
	        	auxPanel.add(new JPanel());
	        	auxPanel.add(bCancelar);
	        	auxPanel.add(new JPanel());

	        	getContentPane().add(auxPanel);
	        }
	        getContentPane().add(new JPanel());	
		}
		// pack lays out the components, and setBounds then replaces the packed size with a fixed
		// 320 by 150 box centred on the screen. For example, a 1920 by 1080 screen places it at
		// (800, 465).
		pack();
		
		final Dimension dScreen = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((dScreen.width-DEFAULT_WIDTH)/2,(dScreen.height-DEFAULT_HEIGHT)/2,DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	/**
	 * Hides the dialog instead of disposing of it, so the caller can still read its fields
	 * afterwards.
	 */
	private void doCancel() 
	{		                      
		canceled = true;
		setVisible(false);			
	}
	
	public boolean isCanceled()
	{
		return canceled;
	}
	
	/**
	 * Returns one of the Filter type constants held in the list; it is meaningful when
	 * creationType is 1.
	 */
	public int getGenericFilterSelected()
	{
		return ((Integer)predefinedFiltersList.getSelectedItem()).intValue();
	}

	public void actionPerformed(ActionEvent evt)
	{
		// The radio buttons only switch the list on or off; the choice itself is read when OK is
		// pressed.
		if ("BUTTON1".equals(evt.getActionCommand()))
		{
			predefinedFiltersList.setEnabled(true);
		}
		else if ("BUTTON2".equals(evt.getActionCommand()))
		{
			predefinedFiltersList.setEnabled(false);			
		}
		else if ("OK".equals(evt.getActionCommand()))
		{
			creationType = filterOptionPredef.isSelected() ? 1 : 0;
			setVisible(false);
		}
		else if ("CANCEL".equals(evt.getActionCommand()))
		{
			doCancel();
		}
	}
	
	private class FiltersListCellRenderer implements ListCellRenderer
	{
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
		
		/**
		 * Replaces each known type constant with its localized name. Any other value, including an
		 * unknown Integer, is passed unchanged to the default renderer, which shows its string
		 * form.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (value instanceof Integer)	
			{
				switch (((Integer)value).intValue())
				{
				case Filter.VOLTAGE_QUALITY: 
					value = Language.get("IDS_00157");
					break;
				case Filter.FLICKER_PLT_QUALITY: 
					value = Language.get("IDS_15037");
					break;
				case Filter.FLICKER_PST_QUALITY:
					value = Language.get("IDS_15038");
					break;
				case Filter.ARMONIC_QUALITY: 
					value = Language.get("IDS_00562");
					break;
				case Filter.IMBALANCE_QUALITY: 
					value = Language.get("IDS_33089");
					break;
				case Filter.FREQUENCY_QUALITY: 
					value = Language.get("IDS_00135");
					break;					
				default: break;
				}
			}
			return (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}
}
