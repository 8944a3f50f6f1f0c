/*
 * Lets the user choose between two mutually exclusive options, a linked or a free variable, and
 * stores the choice in the public selectionType as Variable.VAR_LINKED or Variable.VAR_FREE. The
 * constructor sizes and centres the window and then calls init, which builds the buttons, radio
 * options, keyboard and close handlers, and the layout. OK copies the radio choice into
 * selectionType and hides the dialog. Cancel, Escape and window closing all go through doCancel.
 * Callers read isCanceled and selectionType once the dialog is hidden.
 */
package Dialogs.Norms;

import Base.Language;
import Base.XCLayout;
import Beans.Variable;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public class AddVariableToFilterDialog extends JDialog implements ActionListener{
	private JRadioButton variableLigadaOption;
	private JRadioButton variableLibreOption;
	private JButton bAceptar;
	private JButton bCancelar;
	/**
	 * Stays false unless doCancel runs, because OK never sets it, so it is the only way to tell a
	 * confirm from a dismissal.
	 */
	private boolean canceled;
	/**
	 * Starts as linked and changes only when OK is pressed, so a cancelled dialog leaves the
	 * earlier value in place.
	 */
	public int selectionType;
	/**
	 * Default width is 300.
	 */
	private final int DEFAULT_WIDTH=300;
	/**
	 * Default height is 140.
	 */
	private final int DEFAULT_HEIGHT=140;

	public AddVariableToFilterDialog(JDialog owner,boolean modal) {
		super(owner,modal);
		setResizable(true);
		canceled = false;
		selectionType = Variable.VAR_LINKED; //1 es ligada, 2 es libre.
		pack();
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		setMinimumSize(new Dimension(DEFAULT_WIDTH,DEFAULT_HEIGHT));
		// Centres the fixed 300x140 box: on a 1920x1080 screen x=(1920-300)/2=810 and
		// y=(1080-140)/2=470.
		setBounds ((d.width-DEFAULT_WIDTH)/2,(d.height-DEFAULT_HEIGHT)/2,DEFAULT_WIDTH,DEFAULT_HEIGHT);
		init();
	}

	public void init(){
		setTitle(Language.get("IDS_15088"));

		ImageIcon imagenAceptar=new ImageIcon(this.getClass().getResource("/resources/ok.png"));
		bAceptar    = new JButton(Language.get("IDS_00311"),imagenAceptar);
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);

		ImageIcon imagenCancelar=new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		bCancelar    = new JButton(Language.get("IDS_00312"),imagenCancelar);
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);


		variableLigadaOption = new JRadioButton(Language.get("IDS_15089"));
		// Matches the constructor's default selectionType, so pressing OK straight away keeps
		// VAR_LINKED.
		variableLigadaOption.setSelected(true);
		variableLigadaOption.setActionCommand("VAR.LINKED");
		variableLigadaOption.addActionListener(this);

		variableLibreOption = new JRadioButton(Language.get("IDS_15090"));
		variableLibreOption.setActionCommand("VAR.LINKED");
		variableLibreOption.addActionListener(this);

		// The group keeps the two options exclusive, which is why actionPerformed only needs to
		// test the linked option.
		ButtonGroup opciones = new ButtonGroup();
		opciones.add(variableLigadaOption);
		opciones.add(variableLibreOption);

		//  Adds listeners for keys
		getRootPane().setDefaultButton(bAceptar);
		KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction act = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {doCancel();}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component holds focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", act);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});

		XCLayout layout = new XCLayout(false);
		this.getContentPane().setLayout(layout);
		//  Choose the vertical margin and components alignment
		layout.addSize(-3.0);
		layout.addSize(100.0);
		layout.addSize(-3.0);
		// Se toma el preferred size en milimetros
		int AH_height=
			(int) (25.4 * bAceptar.getPreferredSize().height /
				Toolkit.getDefaultToolkit().getScreenResolution());
		// Converts the button height from pixels to millimetres and truncates it, for example 26
		// px at 96 dpi gives 6.
		layout.addSize(-AH_height);
		layout.addSize(-3.0);
		// Children are added in the same order as the five addSize slots: spacer, option panel,
		// spacer, button panel, spacer.
		getContentPane().add(new JPanel());
		JPanel panelBotones= new JPanel(); // Este panel contiene las dos opciones
		XCLayout l=new XCLayout(true);
		l.addSize(50.0);
		// Each option's preferred width is scaled by the screen resolution and truncated. It fills
		// the slot between the 50.0 slots, which take blank panels.
		int w = (int) (26.669999999999998 * variableLigadaOption.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution());
		l.addSize(-w);
		l.addSize(-3.0);
		w = (int) (26.669999999999998 * variableLibreOption.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution());
		l.addSize(-w);
		l.addSize(50.0);
		panelBotones.setOpaque(false);
		panelBotones.setLayout(l);
		panelBotones.add(new JPanel());
		panelBotones.add(variableLigadaOption);
		panelBotones.add(new JPanel());
		panelBotones.add(variableLibreOption);
		panelBotones.add(new JPanel());
		this.getContentPane().add(panelBotones);
		getContentPane().add(new JPanel());


		panelBotones= new JPanel(); // Este panel es el que contiene a los dos botones
		l=new XCLayout(true);
		l.addSize(50.0);
		w = (int) (27.94 * bAceptar.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution());
		l.addSize(-w);
		l.addSize(-3.0);
		w = (int) (27.94 * bCancelar.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution());
		l.addSize(-w);
		l.addSize(50.0);
		panelBotones.setOpaque(false);
		panelBotones.setLayout(l);
		panelBotones.add(new JPanel());
		panelBotones.add(bAceptar);
		panelBotones.add(new JPanel());
		panelBotones.add(bCancelar);
		panelBotones.add(new JPanel());
		this.getContentPane().add(panelBotones);
		getContentPane().add(new JPanel());

	}

	/**
	 * Hides the dialog but does not dispose of it, so isCanceled and selectionType can still be
	 * read afterwards.
	 */
	private void doCancel() {
		canceled = true;
		this.setVisible(false);
	}
	public boolean isCanceled() {
		return canceled;
	}

	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			if(variableLigadaOption.isSelected())
				selectionType=Variable.VAR_LINKED;
			else
				selectionType=Variable.VAR_FREE;
			// Hiding the dialog lets a modal caller's setVisible(true) return, with canceled still
			// false.
			setVisible(false);
		}
		else if ("CANCEL".equals(e.getActionCommand())) {
			doCancel();
		}

	}
}
