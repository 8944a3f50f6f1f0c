/*
 * Base for modal or modeless Swing dialogs with a shared OK/Cancel row. Subclasses build their
 * content in initComponents and doPanels, which init calls before packing and centring the window.
 * The OK and Cancel buttons are created lazily by getOkCancelPanel and route their action commands
 * through actionPerformed to onOk and onCancel. Escape, the Cancel button and closing the window
 * all end in doCancel, which sets the flag read by isCancelled.
 */
package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public abstract class BaseJDialog extends JDialog implements ActionListener {

	protected JButton okButton;
	protected JButton cancelButton;

	/**
	 * Set only by doCancel and never reset, so once true it stays true for this instance.
	 */
	private boolean canceled;

	public BaseJDialog (Window parentFrame, boolean modal)
	{
		super( parentFrame );
		setModal( modal );

		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		canceled = false;

		//--- Cierra el cuadro con la tecla ESC.
		KeyStroke keyStroke = KeyStroke.getKeyStroke( "ESCAPE" );
		Action listener = new AbstractAction() {
			@Override
			public void actionPerformed (ActionEvent event)
			{
				doCancel();
			}
		};
		// Bound in WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child component has focus.
		getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ESCAPE" );
		getRootPane().getActionMap().put( "ESCAPE", listener );

		
		WindowListener windowListener = new WindowAdapter() {
			@Override
			public void windowClosing (WindowEvent event)
			{
				doCancel();
			}
		};
		addWindowListener( windowListener );
	}

	private void initOkButton ()
	{
		// Created once; later calls reuse the same button, so the listener is not added twice.
		if (okButton == null) {
			ImageIcon icon = new ImageIcon( getClass().getResource( "/SelvoVan/resources/UI/ok.png" ) );
			okButton = new JButton( Language.get("IDS_00311"), icon );
			okButton.setActionCommand( "OK" );
			okButton.addActionListener( this );
			okButton.setEnabled( true );
		}
	}
	
	private void initCancelButton ()
	{
		if (cancelButton == null) {
			ImageIcon icon = new ImageIcon( getClass().getResource( "/SelvoVan/resources/UI/cancel.png" ) );
			cancelButton = new JButton( Language.get("IDS_00312"), icon );
			cancelButton.setActionCommand( "CANCEL" );
			cancelButton.addActionListener( this );
			cancelButton.setEnabled( true );
		}
	}
	
	protected abstract void initComponents ();

	protected abstract void doPanels ();
	
	/**
	 * Does nothing by default, so OK has no effect unless a subclass overrides it.
	 */
	protected void onOk ()
	{
	}

	protected void onCancel ()
	{
		doCancel();
	}
	
	protected void doCancel ()
	{
		canceled = true;
		setVisible( false );
	}

	protected JPanel getOkCancelPanel (boolean isWindow)
	{
		JPanel okPanel = null;
		JPanel cancelPanel = null;

		initOkButton();
		initCancelButton();

		// The five sizes match the five components added below, in order: spacer, OK, spacer,
		// Cancel, spacer. In window mode the button widths are passed negated, after scaling the
		// pixel width by 27.94 over the screen dpi.
		XCLayout layout = new XCLayout( true );
		if (isWindow)
		{
			layout.addSize(50);
			layout.addSize(-(int)(27.94*okButton.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
			layout.addSize(-1.0);
			layout.addSize(-(int)(27.94*cancelButton.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
			layout.addSize(50);
		}else
		{
			layout.addSize(-1.0);
			layout.addSize(50);
			layout.addSize(-1.0);
			layout.addSize(50);
			layout.addSize(-1.0);
		}
		
		JPanel panel = new JPanel();
		panel.setLayout( layout );
		panel.add( new JPanel() );
		panel.add( okButton );
		panel.add( new JPanel() );
		panel.add( cancelButton );
		panel.add( new JPanel() );

		return panel;
	}

	/**
	 * Converts the OK button's preferred pixel height to millimetres at the screen dpi: 24 px at
	 * 96 dpi gives 6.35, truncated to 6. Returns 0 until getOkCancelPanel has created the button.
	 */
	protected int getOkCancelPanelHeight ()
	{
		if ( okButton == null )
			return 0;
		else
			return (int)(25.4*((double)okButton.getPreferredSize().height)/((double)Toolkit.getDefaultToolkit().getScreenResolution()));
	}
	
	/**
	 * pack runs before setBounds, so the given width and height replace the packed size; a 600x400
	 * dialog on a 1920x1080 screen lands at 660,340.
	 */
	protected void init (int width, int height)
	{
		initComponents();
		doPanels();
		this.pack();
	
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds( (dimension.width-width)/2, (dimension.height-height)/2, width, height );
	}

	public boolean isCancelled ()
	{
		return canceled;
	}

	/**
	 * Matches the action commands set on the two buttons; any other command is ignored.
	 */
	@Override
	public void actionPerformed (ActionEvent event)
	{
		if ( "OK".equals( event.getActionCommand() ) )
			onOk();
		else if ( "CANCEL".equals( event.getActionCommand() ) )
			onCancel();
	}

}
