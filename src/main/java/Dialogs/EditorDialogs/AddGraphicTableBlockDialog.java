/*
 * Offers four buttons for the kind of graphic or table block to add, plus a cancel button, and
 * records the choice for the caller. Pressing a choice button stores a code from 0 to 3 in type
 * and hides the dialog. Cancel, Escape or closing the window set cancelled instead and leave type
 * as it was, which is -1 on a new dialog. The isGraphicSelection flag only picks the title. A
 * caller shows the dialog, then reads isCancelled and getGraphicTableType once it is hidden.
 */
package Dialogs.EditorDialogs;

import Base.Language;
import Base.XCLayout;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class AddGraphicTableBlockDialog extends JDialog implements ActionListener
{
	private JButton variableButton;
	private JButton historicButton;
	private JButton durationButton;
	private JButton cbemaButton;
	private JButton cancelButton;
	private boolean cancelled = false;
	/**
	 * Stays -1 until a choice button is pressed, so -1 also means that nothing was picked.
	 */
	private int type = -1; 
	private boolean isGraphicSelection;
	
	private final int DEFAULT_WIDTH = 320;
	private final int DEFAULT_HEIGHT = 190;
	
	public AddGraphicTableBlockDialog(boolean modal, boolean isGraphicSelection) 
	{
		// There is no owner frame. The modal flag decides whether setVisible(true) blocks the
		// caller until the dialog is hidden.
		super((JFrame) null, modal);
		this.setResizable(true);
		this.isGraphicSelection = isGraphicSelection;
		init();
		pack();
		
		// Centres the window at the default size, replacing what pack chose. On a 1920x1080
		// screen, x = (1920-320)/2 = 800 and y = (1080-190)/2 = 445.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setBounds((screenSize.width - DEFAULT_WIDTH) / 2,
				  (screenSize.height - DEFAULT_HEIGHT) / 2,
				  DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}


	public void init()
	{
		if (isGraphicSelection)
		{
			this.setTitle(Language.get("IDS_15020")); 
		}
		else
		{
			this.setTitle(Language.get("IDS_10046")); 
		}
		
		// Closing through the title bar counts as cancelling, so callers need not tell the two
		// apart.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e) 
			{
				cancelled = true;
				super.windowClosing(e);
			}
		});
				
		this.variableButton = new JButton(Language.get("IDS_03329"));
		this.variableButton.setActionCommand("ADD.VAR");
		this.variableButton.addActionListener(this);
		
		this.historicButton = new JButton(Language.get("IDS_32290"));
		this.historicButton.setActionCommand("ADD.HIST");
		this.historicButton.addActionListener(this);
		
		this.durationButton = new JButton(Language.get("IDS_33111"));
		this.durationButton.setActionCommand("ADD.DUR");
		this.durationButton.addActionListener(this);
		
		this.cbemaButton = new JButton(Language.get("IDS_15178"));
		this.cbemaButton.setActionCommand("ADD.CBM");
		this.cbemaButton.addActionListener(this);
		
		ImageIcon cancelIcon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		this.cancelButton = new JButton(Language.get("IDS_00312"),cancelIcon);
		this.cancelButton.setActionCommand("CANCEL");
		this.cancelButton.addActionListener(this);
		// Enter presses Cancel, so a stray Enter never adds a block.
		this.getRootPane().setDefaultButton(this.cancelButton);
		
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
		Action escapeAction = new AbstractAction() 
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelled = true; 
				setVisible(false);
			}
		};

		// Binding the key at window level makes Escape work whichever child holds focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		JPanel buttonsPanel = new JPanel();
		// Thirteen sizes follow, matching the thirteen children added below in order, so keep the
		// two in step when adding a button. Each button's entry is its preferred height in
		// millimetres, negated: 26 px at 96 dpi gives 25.4*26/96 = 6.88, which truncates to 6 and
		// is passed as -6.
		buttonsPanel.setLayout(new XCLayout(false));
		
		((XCLayout)buttonsPanel.getLayout()).addSize(-1);
		((XCLayout)buttonsPanel.getLayout()).addSize(-(int)(25.4 * variableButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		
		((XCLayout)buttonsPanel.getLayout()).addSize(-1);
		((XCLayout)buttonsPanel.getLayout()).addSize(-(int)(25.4 * historicButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		
		((XCLayout)buttonsPanel.getLayout()).addSize(-1);
		((XCLayout)buttonsPanel.getLayout()).addSize(-(int)(25.4 * durationButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		
		((XCLayout)buttonsPanel.getLayout()).addSize(-1);
		((XCLayout)buttonsPanel.getLayout()).addSize(-(int)(25.4 * cbemaButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		
		((XCLayout)buttonsPanel.getLayout()).addSize(-1);
		((XCLayout)buttonsPanel.getLayout()).addSize(100);
		((XCLayout)buttonsPanel.getLayout()).addSize(-1);
		((XCLayout)buttonsPanel.getLayout()).addSize(-(int)(25.4 * cancelButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout)buttonsPanel.getLayout()).addSize(-1);
		
		// Empty panels fill the slots between the buttons.
		buttonsPanel.add(new JPanel());
		
		buttonsPanel.add(this.variableButton);
		
		buttonsPanel.add(new JPanel());
		
		buttonsPanel.add(this.historicButton);
		
		buttonsPanel.add(new JPanel());
		
		buttonsPanel.add(this.durationButton);
		
		buttonsPanel.add(new JPanel());
		
		buttonsPanel.add(this.cbemaButton);
		
		buttonsPanel.add(new JPanel());

		buttonsPanel.add(new JPanel());
		buttonsPanel.add(new JPanel());
		
		buttonsPanel.add(this.cancelButton);
		
		buttonsPanel.add(new JPanel());
		
		// Three sizes for three children: the button column sits between two empty panels.
		getContentPane().setLayout(new XCLayout(true));

		((XCLayout)getContentPane().getLayout()).addSize(-3);
		((XCLayout)getContentPane().getLayout()).addSize(100);
		((XCLayout)getContentPane().getLayout()).addSize(-3);
		
		getContentPane().add(new JPanel());
		getContentPane().add(buttonsPanel);
		getContentPane().add(new JPanel());
		
	}
	
	public int getGraphicTableType()
	{
		// Returns 0 to 3 depending on the button pressed, or -1 if none was.
		return this.type;
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		// Maps the action command to a type code: ADD.VAR gives 0, ADD.HIST 1, ADD.DUR 2 and
		// ADD.CBM 3. Both branches of each isGraphicSelection test assign the same code, so the
		// code depends on the button alone. Any other command, here CANCEL, marks the dialog
		// cancelled.
		if ("ADD.VAR".equals(event.getActionCommand()))
		{
			if (this.isGraphicSelection)
			{
				type = 0;
			}
			else
			{
				type = 0;
			}
		}
		else
		if ("ADD.HIST".equals(event.getActionCommand()))
		{
			if (this.isGraphicSelection)
			{
				type = 1;
			}
			else
			{
				type = 1;
			}
		}
		else
		if ("ADD.DUR".equals(event.getActionCommand()))
		{
			if (this.isGraphicSelection)
			{
				type = 2;
			}
			else
			{
				type = 2;
			}
		}
		else
		if ("ADD.CBM".equals(event.getActionCommand()))
		{
			if (this.isGraphicSelection)
			{
				type = 3;
			}
			else
			{
				type = 3;
			}
		}
		else
		{
			cancelled = true;
		}
		
		// Every path hides the dialog, which returns control to a caller blocked in a modal
		// setVisible(true).
		this.setVisible(false);
	}
}
