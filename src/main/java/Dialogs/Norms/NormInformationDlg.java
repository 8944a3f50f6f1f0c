package Dialogs.Norms;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import Beans.Norm;

import Utils.DocumentSizeFilter;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * Dialog for edit or add an NORM. Returns the changes
 */
public class NormInformationDlg extends JDialog implements ActionListener{
	/**
	 * Norm Name label.
	 */
	private JLabel nameLabel=null;
	/**
	 * Norm Name text box.
	 */
	private CustomJTextField nameEdit=null;
	/**
	 * Norm Description Label.
	 */
	private JLabel descriptionLabel=null;
	/**
	 * Norm Description Text Box.
	 */
	private JTextField descriptionEdit=null;
	/**
	 * Accept button.
	 */
	private JButton bAceptar=null;
	/**
	 * Cancel button.
	 */
	private JButton bCancelar=null;
	/**
	 * Norm Data
	 */
	private Norm normInfo=null;
	/**
	 * Is New Norm ?
	 */
	private boolean isNew=true;

	/**
	 * Set only by doCancel(). OK never resets it.
	 */
	private boolean canceled=false;

	private final int DEFAULT_WIDTH=320;
	private final int DEFAULT_HEIGHT=200;

	/**
	 * Constructor for editing a Norm.
	 * @param parent Parent Dialog.
	 * @param normInfo
	 */
	public NormInformationDlg(JDialog parent,Norm normInfo) {
		// This form is always modal.
		this(parent,normInfo,true);
	}

	public NormInformationDlg(JDialog parent,Norm normInfo,boolean makeVisible) {
		// makeVisible is passed as JDialog's modal flag.
		super(parent,makeVisible);
		// A null norm means create mode. OK then builds a new Norm instead of editing one.
		if (normInfo==null) {
			isNew=true;
			this.setTitle(Language.get("IDS_15034"));
		}
		else {
			isNew=false;
			this.normInfo=normInfo;
			setTitle(Language.get("IDS_15035"));
		}
		// The components must exist before pack(). setBounds then forces a fixed 320x200 size
		// centred on screen.
		init();
		pack();
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		setBounds ((d.width-DEFAULT_WIDTH)/2,(d.height-DEFAULT_HEIGHT)/2,DEFAULT_WIDTH,DEFAULT_HEIGHT);
		setResizable(false);

	}
	/**
	 * Sets the values on the dialog.
	 */
	public void init() {
		// Botones
		// Aceptar
		ImageIcon imagenAceptar=new ImageIcon(this.getClass().getResource("/resources/ok.png"));
		bAceptar    = new JButton(Language.get("IDS_00311"),imagenAceptar);
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);

		// Cancelar
		ImageIcon imagenCancelar=new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		bCancelar    = new JButton(Language.get("IDS_00312"),imagenCancelar);
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);
		bCancelar.setEnabled(true);

		//  Adds listeners for keys
		getRootPane().setDefaultButton(bAceptar);
		KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction act = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {doCancel();}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", act);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				doCancel();
			}
		});

		//Componentes
		// Name Field
		nameLabel=new JLabel(Language.get("IDS_00355")+" : ");
		nameEdit=new CustomJTextField(30,null);
		// OK refuses to close while nameEdit.isValidated() is false.
		nameEdit.setAllowEmptyValue(false);
		nameEdit.setMargin(new Insets(2,2,2,2));
		// Description
		descriptionLabel=new JLabel(Language.get("IDS_00284")+" : ");
		descriptionEdit=new JTextField();
		DocumentSizeFilter filter = new DocumentSizeFilter(30);
		Document doc = descriptionEdit.getDocument();
		// The length filter is installed only on an AbstractDocument. Any other document type
		// accepts text of any length.
		if (doc instanceof AbstractDocument)
			((AbstractDocument)doc).setDocumentFilter(filter);
		descriptionEdit.setMargin(new Insets(2,2,2,2));

		XCLayout l=new XCLayout(false);
		//  Choose the vertical margin and components alignment
		l.addSize(-3.0);
		l.addSize(100.0);
		l.addSize(-3.0);

		// Se toma el preferred size en milimetros
		int AH_height=(int) (25.4 * bAceptar.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution());
		l.addSize(-AH_height);
		l.addSize(-3.0);
		getContentPane().setLayout(l);
		getContentPane().add(new JPanel());
		JPanel panelDatos=new JPanel();
		l=new XCLayout(false);
		l.addSize(50.0);


		int H_height=(int) (25.4 * nameLabel.getPreferredSize().height
			/ Toolkit.getDefaultToolkit().getScreenResolution());
		l.addSize(-H_height);
		// Se agrega un narrow space de 1mm
		l.addSize(-1.0);

		// Se toma el preferred size en milimetros
		AH_height=(int) (25.4 * nameEdit.getPreferredSize().height
			/ Toolkit.getDefaultToolkit().getScreenResolution());
		l.addSize(-AH_height);
		// Se agrega un narrow space de 3mm
		l.addSize(-3.0);
		H_height=(int) (25.4 * descriptionLabel.getPreferredSize().height
			/ Toolkit.getDefaultToolkit().getScreenResolution());
		l.addSize(-H_height);
		// Se agrega un narrow space de 1mm
		l.addSize(-1.0);

		// Se toma el preferred size en milimetros
		AH_height=(int) (25.4 * descriptionEdit.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution());
		l.addSize(-AH_height);
		l.addSize(50.0);
		// Se agrega un narrow space de 3mm
		l.addSize(-3.0);

		// There are ten components for the ten sizes above, in order. The two 50.0 entries place
		// flexible space around the fields.
		panelDatos.setLayout(l);
		panelDatos.add(new JPanel()); // NarrowSpace
		panelDatos.add(nameLabel);
		panelDatos.add(new JPanel()); // NarrowSpace
		panelDatos.add(nameEdit);
		panelDatos.add(new JPanel()); // NarrowSpace
		panelDatos.add(descriptionLabel);
		panelDatos.add(new JPanel()); // NarrowSpace
		panelDatos.add(descriptionEdit);
		panelDatos.add(new JPanel()); // NarrowSpace
		panelDatos.add(new JPanel()); // NarrowSpace
		// Se agrega un narrow space de 3mm
		JPanel tempDatos=new JPanel();
		l=new XCLayout(true);
		l.addSize(-3.0);
		l.addSize(100.0);
		l.addSize(-3.0);
		tempDatos.setLayout(l);
		tempDatos.add(new JPanel()); // NarrowSpace
		tempDatos.add(panelDatos);
		tempDatos.add(new JPanel()); // NarrowSpace
		getContentPane().add(tempDatos);
		getContentPane().add(new JPanel());

		// dialog action buttons
		JPanel panelBotones= new JPanel();
		panelBotones.setOpaque(false);
		l=new XCLayout(true);
		// The five widths total 100, and the two buttons take the 40 slots. They must stay matched
		// to the five components added below.
		l.addSize(7.0);
		l.addSize(40.0);
		l.addSize(6.0);
		l.addSize(40.0);
		l.addSize(7.0);
		panelBotones.setLayout(l);
		panelBotones.add(new JPanel());
		panelBotones.add(bAceptar);
		panelBotones.add(new JPanel());
		panelBotones.add(bCancelar);
		panelBotones.add(new JPanel());

		getContentPane().add(panelBotones);
		getContentPane().add(new JPanel());

		// Fields are prefilled only in edit mode. A norm given later through setNormInfo() is not
		// shown.
		if(!isNew) {
			if (normInfo!=null) {
				nameEdit.setText(normInfo.getName());
				descriptionEdit.setText(normInfo.getDescription());
			}
		}
	}

	private void doCancel() {
		canceled = true;
		this.setVisible(false);
		// Cancel disposes, while OK only hides. Either way getNormInfo() stays readable; after
		// cancel it returns the original norm, or null in create mode.
		this.dispose();
	}
	public boolean isCanceled() {
		return canceled;
	}
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			// An invalid name keeps the dialog open and puts focus back on the field.
			if (!nameEdit.isValidated()) {
				nameEdit.requestFocus();
				return;
			}

			// In edit mode, the Norm passed in is changed in place. It is also always marked
			// modificable.
			if(isNew)
				normInfo = new Norm();
			normInfo.setName(nameEdit.getText());
			normInfo.setDescription(descriptionEdit.getText());
			normInfo.setModificable(true);
			setVisible(false);
		}
		else if ("CANCEL".equals(e.getActionCommand())) {
			doCancel();
		}
	}

	/**
	 * @return Returns the normInfo.
	 */
	public Norm getNormInfo() {
		return normInfo;
	}
	/**
	 * @param normInfo The normInfo to set.
	 */
	public void setNormInfo(Norm normInfo) {
		// In create mode, pressing OK replaces this value with a new Norm.
		this.normInfo = normInfo;
	}
}// Fin de la clase
