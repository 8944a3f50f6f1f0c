/*
 * Shows the status, size and free space of a memory slot, lets the user pick which variables it
 * records, and can send a format command to the device. The constructor works on a clone of the
 * given slot and keeps the old slot for comparison. Button actions edit that clone and update the
 * labels. On OK the clone is flagged by hasChanged() and the dialog is hidden, so the caller can
 * read getSlot() once the modal dialog returns.
 */
package SelvoVan.Dialogs.CVMK2;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.CVMK2.Slots.MemorySlot;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;
import SelvoVan.Dialogs.SelectVariablesDialog;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * 
 * The dialog to display the cvmk2 sd memory
 * information to the user. The user can launch
 * a format of this memory slot
 *
 */
public class CVMK2SDMemoryDialog extends BaseConfigDeviceDialog implements ActionListener 
{

	private JLabel stateLabel, sizeLabel, freeSpaceLabel, varSelectedLabel;
	private JButton formatButton, varSelectionButton, okButton, cancelButton;
	
	/**
	 * newSlot is the copy this dialog edits. oldSlot is only read, as the baseline for
	 * hasChanged() and as the source of the variable limit.
	 */
	private MemorySlot newSlot, oldSlot;

	/**
	 * These fixed sizes replace whatever size pack() computes, and they are used to center the
	 * dialog.
	 */
	private final int DEFAULT_WIDTH = 420;
	private final int DEFAULT_HEIGHT = 250;
	
	public CVMK2SDMemoryDialog(Window w, PVDeviceInfo deviceInfo, PVDeviceInfo globalInfo, MemorySlot slot, MemorySlot oldSlot)
	{
		super(w, deviceInfo, globalInfo);
		
		// If building the title throws a NullPointerException, the dialog simply keeps its
		// previous title and construction goes on.
		try
		{
			String tmp = Language.get("IDS_00523").replaceFirst("%s",((deviceInfo != null)&&(deviceInfo.getName() != null)?deviceInfo.getName():"???"));
			tmp = tmp + " - ";
			tmp = tmp + Language.get("IDS_33838");
			tmp = tmp + " : ";
			tmp = tmp + Language.get("IDS_34374");
			this.setTitle(tmp);			
		}
		catch(NullPointerException e)
		{
			
		}
		this.setModal(true);
		this.setProgressDialogFullMode(true);

		// slot must not be null, because clone() is called on it here. The clone has to exist
		// before initComponents() runs, since that method fills the labels from it.
		newSlot = slot.clone();
		this.oldSlot = oldSlot;
		
		this.isAutoConfig = false;
		
		// Components are created before doPanels(), because the layouts measure the buttons'
		// widths and heights.
		initComponents();
		doPanels();
		this.pack();
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The dialog is centered on the screen, for example at x=(1920-420)/2=750 and
		// y=(1080-250)/2=415 on a 1920x1080 screen.
		this.setBounds((screenSize.width - DEFAULT_WIDTH) / 2,(screenSize.height - DEFAULT_HEIGHT) / 2,DEFAULT_WIDTH,DEFAULT_HEIGHT);
	}
	
	private void initComponents()
	{
		KeyStroke stroke;
		AbstractAction a;

		stateLabel = new JLabel();
		sizeLabel = new JLabel();
		freeSpaceLabel = new JLabel();
		varSelectedLabel = new JLabel();
				
		formatButton = new JButton(Language.get("IDS_34414"),new ImageIcon(getClass().getResource("/SelvoVan/resources/CVMK2/formatMemory.png")));
		formatButton.setActionCommand("FORMAT");
		formatButton.addActionListener(this);
		
		varSelectionButton = new JButton(Language.get("IDS_00196"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/checkbox.png")));
		varSelectionButton.setActionCommand("VARSELECT");
		varSelectionButton.addActionListener(this);
		
		okButton = new JButton(Language.get("IDS_00311"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		
		cancelButton = new JButton(Language.get("IDS_00312"),new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		// Enter triggers OK, and the Escape binding below runs doCancel() from anywhere in the
		// window.
		this.getRootPane().setDefaultButton(okButton);
		stroke = KeyStroke.getKeyStroke("ESCAPE");			
		a = new AbstractAction() 
		{
			@Override
			public void actionPerformed(ActionEvent ev) 
			{
				doCancel();
			}
		};		
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke,"ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE",a);
		
		if(newSlot != null)
		{
			String state = "";
			// Status 3 and any other status not listed fall into the default text.
			switch(newSlot.getStatus())
			{
				case 0 :
					state = Language.get("IDS_34401");
					break;
				case 1 :
					state = Language.get("IDS_34402");
					break;
				case 2 :
					state = Language.get("IDS_34403");
					break;
				case 4 :
					state = Language.get("IDS_34404");
					break;
				default :
					state = Language.get("IDS_34405");
					break;
			}
			stateLabel.setText(state);
			sizeLabel.setText(newSlot.getSize()+" MB");
			// The free value is divided by 100 before formatting, so 4550 is shown as 45.5
			// percent.
			freeSpaceLabel.setText(Circontrol.formatText(newSlot.getFree()/100.0,2)+" %");
			// The label shows only the number of selected variables, not their names.
			varSelectedLabel.setText(newSlot.getVariables().size()+"");
		}
	}
	
	/**
	 * Stacks the information panel, the variables panel and the button row vertically, with spacer
	 * panels between them. Each XCLayout gets one size per child, added in the same order as the
	 * children.
	 */
	private void doPanels()
	{
		JPanel contentPanel = null;
		
		JPanel sdInformationPanel = getSDInformationPanel();
		JPanel variablesPanel = getVariablesPanel();
		
		XCLayout l;
		l = new XCLayout(true);
		l.addSize(50.0);
		// The OK and Cancel buttons keep their measured widths, and the empty panels around them
		// fill the rest of the row.
		l.addSize(-Utils_2.getComponentWidth(okButton));
		l.addSize(-1.0);
		l.addSize(-Utils_2.getComponentWidth(cancelButton));
		l.addSize(50.0);
		JPanel buttonsPanel = new JPanel(l);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());
		
		l = new XCLayout(false);
		l.addSize(-1.0);
		l.addSize(-Utils_2.getPanelHeight(sdInformationPanel));
		l.addSize(-1.0);
		l.addSize(100.0);
		l.addSize(-1.0);
		l.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		l.addSize(-1.0);
		contentPanel = new JPanel(l);
		contentPanel.add(new JPanel());
		contentPanel.add(sdInformationPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(variablesPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(buttonsPanel);
		contentPanel.add(new JPanel());
		
		this.add(contentPanel);
	}
	
	private JPanel getSDInformationPanel()
	{
		JPanel tmp = null, res = null;
		
		JLabel stateTitle = new JLabel(Language.get("IDS_32031")+" : ");
		JLabel sizeTitle = new JLabel(Language.get("IDS_00699")+" : ");
		JLabel freeSpaceTitle = new JLabel(Language.get("IDS_34406")+" : ");
		
		// All three title labels get the widest title's width, so the value labels line up in one
		// column.
		int max = Math.max(Utils_2.getComponentWidth(freeSpaceTitle),Math.max(Utils_2.getComponentWidth(stateTitle),Utils_2.getComponentWidth(sizeTitle)));
		
		XCLayout l;
		l = new XCLayout(true);
		l.addSize(-max);
		l.addSize(-1.0);
		l.addSize(100.0);
		// tmp first holds the status row. It is measured for labelsPanel and then reused for the
		// column that holds the format button.
		tmp = new JPanel(l);
		tmp.add(stateTitle);
		tmp.add(new JPanel());
		tmp.add(stateLabel);
		
		l = new XCLayout(true);
		l.addSize(-max);
		l.addSize(-1.0);
		l.addSize(100.0);
		JPanel stateSizePanel = new JPanel(l);
		stateSizePanel.add(sizeTitle);
		stateSizePanel.add(new JPanel());
		stateSizePanel.add(sizeLabel);
		
		l = new XCLayout(true);
		l.addSize(-max);
		l.addSize(-1.0);
		l.addSize(100.0);
		JPanel freePanel = new JPanel(l);
		freePanel.add(freeSpaceTitle);
		freePanel.add(new JPanel());
		freePanel.add(freeSpaceLabel);
		
		l = new XCLayout(false);
		l.addSize(-Utils_2.getPanelHeight(tmp));
		l.addSize(-1.0);
		l.addSize(-Utils_2.getPanelHeight(stateSizePanel));
		l.addSize(-1.0);
		l.addSize(-Utils_2.getPanelHeight(freePanel));
		JPanel labelsPanel = new JPanel(l);
		labelsPanel.add(tmp);
		labelsPanel.add(new JPanel());
		labelsPanel.add(stateSizePanel);
		labelsPanel.add(new JPanel());
		labelsPanel.add(freePanel);
		
		l = new XCLayout(false);
		l.addSize(50.0);
		l.addSize(-Utils_2.getComponentHeight(formatButton));
		l.addSize(50.0);
		tmp = new JPanel(l);
		tmp.add(new JPanel());
		tmp.add(formatButton);
		tmp.add(new JPanel());
		
		l = new XCLayout(true);
		l.addSize(50.0);
		l.addSize(-1.0);
		l.addSize(50.0);
		res = new JPanel(l);
		res.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_34400")));
		res.add(labelsPanel);
		res.add(new JPanel());
		res.add(tmp);
		
		return(res);
	}
	
	private JPanel getVariablesPanel()
	{
		JPanel tmp = null, tmp2 = null, res = null;
		
		JLabel varLabel = new JLabel(Language.get("IDS_34412")+" : ");
		
		XCLayout l;
		
		l = new XCLayout(true);
		l.addSize(-Utils_2.getComponentWidth(varLabel));
		l.addSize(-1.0);
		l.addSize(100.0);
		tmp = new JPanel(l);
		tmp.add(varLabel);
		tmp.add(new JPanel());
		tmp.add(varSelectedLabel);
		
		l = new XCLayout(true);
		l.addSize(50.0);
		l.addSize(-Utils_2.getComponentWidth(varSelectionButton));
		l.addSize(50.0);
		tmp2 = new JPanel(l);
		tmp2.add(new JPanel());
		tmp2.add(varSelectionButton);
		tmp2.add(new JPanel());
		
		l = new XCLayout(false);
		l.addSize(-Utils_2.getPanelHeight(tmp));
		l.addSize(-3.0);
		l.addSize(-Utils_2.getPanelHeight(tmp2));
		l.addSize(-1.0);
		res = new JPanel(l);
		res.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_34413")));
		res.add(tmp);
		res.add(new JPanel());
		res.add(tmp2);
		res.add(new JPanel());
		
		return(res);
	}

	/**
	 * Returns a clone of the edited slot. Call it after the dialog closes so it includes the
	 * changes made here.
	 */
	public MemorySlot getSlot()
	{
		return(newSlot.clone());
	}

	/**
	 * Reports a change when the free value differs (for example after a successful format) or the
	 * variable set differs from oldSlot. oldSlot must not be null.
	 */
	public boolean hasChanged()
	{		
		if(newSlot.getFree() != oldSlot.getFree())
		{
			return(true);
		}

		if(newSlot.hasSameVariables(oldSlot) == false)
		{
			return(true);
		}

		return(false);
	}

	/**
	 * Left empty because this dialog does not process XML replies.
	 */
	@Override	
	protected void parseXmlResponse(String xml) 
	{
	}

	@Override
	protected void setVisibleDriverDialog(boolean visible) 
	{	
		this.setVisibleJDialog(visible);
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		String cmd = e.getActionCommand();

		if("OK".equals(cmd))
		{
			// The changed flag is computed at OK time, so Cancel leaves it as it was in the clone.
			newSlot.setChanged(hasChanged());
			this.setVisible(false);
		}
		else if("CANCEL".equals(cmd))
		{
			doCancel();
		}
		else if("VARSELECT".equals(cmd))
		{
			DeviceInfo di = new DeviceInfo();
			// The device name is used as the id of the descriptor passed to the selection dialog.
			di.setId(this.deviceInfo.getName());
			String type = "GSTD";
			String version = null;
			String language = Utils_2.getDefaultUrl();
			
			// The current variables and oldSlot's maximum bound the selection. The selection
			// dialog is shown, frozen and disposed before its results are read.
			SelectVariablesDialog svd = new SelectVariablesDialog(this,deviceInfo.getDriver(),newSlot.getVariables(),oldSlot.getMaxVariables());
			svd.setupDialog(di,type,version,language);
			svd.pack();
			svd.setSize(new Dimension(800,600));
			svd.setLocationRelativeTo(this);
			svd.setVisible(true);
			svd.frozen();
			svd.dispose();
			
			if((svd.isCanceled()) || (svd.isAccepted()))
			{
				if(svd.isAccepted())
				{
					Vector<String> res = svd.getSelectedVariables();
					
					// A null or empty result leaves the slot's variables unchanged, so an accepted
					// selection can never clear the list.
					if((res != null) && (res.isEmpty() == false))
					{
						// The list is replaced, not merged. Clearing first keeps earlier names
						// from surviving a new selection.
						newSlot.clearVariables();
						for(String name : res)
						{
							newSlot.addVariable(name);
						}
						this.varSelectedLabel.setText(newSlot.getVariables().size()+"");
					}
				}
			}
		}
		else if("FORMAT".equals(cmd))
		{
			// Nothing is sent unless the user confirms with Yes. Answering No or closing the
			// prompt does nothing.
			int ret = JOptionPane.showConfirmDialog(this,Language.get("IDS_34415"),Language.get("IDS_34414"),JOptionPane.YES_NO_OPTION);
			if(ret == JOptionPane.YES_OPTION)
			{
				// 6 = format SD memory command
				if(putCommand(FORMAT_MEMORY))
				{
					JOptionPane.showMessageDialog(this,Language.get("IDS_34417"),this.getTitle(),JOptionPane.INFORMATION_MESSAGE);
					// Resetting free space (in hundredths of a percent: 10000 is 100 %) on the edited
					// copy lets hasChanged() report the format when the old free value differed.
					newSlot.setFree(10000);
					this.freeSpaceLabel.setText(Circontrol.formatText(100.0,2)+" %");
				}
				else
				{
					// On failure only a message is shown, and the slot's free value and label stay
					// as they were.
					JOptionPane.showMessageDialog(this,Language.get("IDS_34418"),this.getTitle(),JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}
}
