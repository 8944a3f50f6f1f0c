/*
 * Builds a modal Swing dialog that gathers table export options: CSV or plain text output, a byte
 * order mark flag, a column separator and a decimal separator. Each dialog also gets either a
 * date-split check with a selected-rows-or-whole-document choice, or a page range. Both
 * constructors run the same three private build steps in order and add their own option panel
 * between steps two and three. Radio clicks and key presses in the text fields both call
 * checkValidations, which keeps OK enabled only while every visible custom-separator field passes
 * validation. OK copies the choices into public fields and hides the dialog, and the caller reads
 * them along with isAccept and isCancel.
 */
package Dialogs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Controls.EditControl;

import LanteVel.JEditControl;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormatSymbols;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * Handles only the OK and Cancel buttons itself; radio buttons and text fields report to the
 * listener fields declared near the end of the class.
 */
public class TableExportDialog extends JDialog implements ActionListener
{
	private JRadioButton	csvFileRadio = null;
	private JRadioButton	txtFileRadio = null;
	private JCheckBox byteOrderMarkCheck = null;
	private JRadioButton	separComaRadio = null;
	private JRadioButton	separPuntoComaRadio = null;
	private JRadioButton	separOtrosRadio = null;
	private JRadioButton	separDecComaRadio = null;
	private JRadioButton	separDecPuntoRadio = null;
	private JRadioButton	separDecOtrosRadio = null;
	private JRadioButton    imprSelRadio = null;
	private JRadioButton    imprTodoRadio = null;
	private JRadioButton	imprAllPagesRadio = null;
	private JRadioButton	imprSelectedPagesRadio = null;
	private ButtonGroup     csvTxtButtonGroup = null;
	private ButtonGroup     separButtonGroup = null;
	private ButtonGroup     separDecButtonGroup = null;
	private ButtonGroup     selImprButtonGroup = null;
	private ButtonGroup     selPagesButtonGroup = null;
	/**
	 * Single-character entry shown only while the "others" column-separator radio is selected; on
	 * OK its text becomes separador1.
	 */
	private JEditControl    separOtrosText = null;
	/**
	 * Same as separOtrosText but for the decimal separator; on OK its text becomes separador2.
	 */
	private JEditControl    separDecOtrosText = null;
	/**
	 * Page range fields and labels are created only by the page-range constructor and stay null in
	 * dialogs from the other constructor.
	 */
	private JEditControl    pageBeginText = null;
	private JEditControl    pageEndText = null;
	private JLabel pageBeginLabel = null;
	private JLabel pageEndLabel = null;
	private JButton         okButton = null;
	private JButton         cancelButton = null;
	private XCLayout        separadorLayout = null;
	/**
	 * These three panels are built in ConstructTableExportDialogPart2 and then placed by each
	 * constructor, so Part2 must run before the constructor lays them out.
	 */
	private JPanel csvTxtPanel = null;
	private JPanel hcontentPanel = null;
	private JCheckBox dateNoSplitCheck = null;
	private JPanel dateFormatPanel = null;
	
	/**
	 * Column separator set on OK: "," for the comma radio, ";" for semicolon, or the typed
	 * character; it stays "" until OK first succeeds.
	 */
	public String           separador1 = "";
	/**
	 * Decimal separator set on OK: ",", "." or the typed character; stays "" until OK succeeds.
	 */
	public String			separador2 = "";
	public boolean isBom = false;
	/**
	 * Unlike the other public results, isCsv changes as soon as a file-type radio is clicked, not
	 * on OK.
	 */
	public boolean isCsv = false;
	public boolean isDateSplit = true;
	public boolean selectedRows = false;
	/**
	 * Only written on OK when selectionablePart is true; otherwise it keeps its default of true.
	 */
	public boolean exportarTodo = true;
	/**
	 * Both flags start false. OK sets accept and Cancel sets cancel, while Escape closes the
	 * dialog without changing either, so both stay false in that case.
	 */
	private boolean         accept = false;
	private boolean         cancel = false;
	/**
	 * True only from the first constructor, and it decides whether OK reads selImprButtonGroup,
	 * which exists only in that variant.
	 */
	private boolean 		selectionablePart = false;
	
	/**
	 * Variant with the date-split panel and a choice between exporting selected rows or the whole
	 * document, laid out as a column inside a horizontally spaced wrapper.
	 */
	public TableExportDialog(java.awt.Frame padre)
	{
		// The second argument makes the dialog modal.
		super(padre,true);

		this.selectionablePart = true;
		
		ConstructTableExportDialogPart1();
		
		// Whole document is preselected, so the group always has a selection when OK reads its
		// action command.
		selImprButtonGroup = new ButtonGroup();
		imprSelRadio = new JRadioButton(Language.get("IDS_10198"));
		imprSelRadio.setActionCommand("GROUP3.SELECTED");
		imprSelRadio.addActionListener(radioActionListener);
		imprTodoRadio = new JRadioButton(Language.get("IDS_10199"));
		imprTodoRadio.setActionCommand("GROUP3.DOCUMENT");
		imprTodoRadio.addActionListener(radioActionListener);
		imprTodoRadio.setSelected(true);
		
		ConstructTableExportDialogPart2();
		
		JPanel opcionesSel = new JPanel();
		opcionesSel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Language.get("IDS_10193")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		XCLayout sellay = new XCLayout(false);
		sellay.addSize(-1);
		// Converts the radio's preferred pixel height to millimetres (pixels × 25.4 / screen dpi)
		// and negates it; for example 24 px at 96 dpi gives 6.35, truncated to 6, so -6 is passed.
		sellay.addSize(-(int)((imprSelRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		sellay.addSize(-1);
		sellay.addSize(-(int)((imprTodoRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		sellay.addSize(-1);
		opcionesSel.setLayout(sellay);
		opcionesSel.add(new JPanel());
		selImprButtonGroup.add(imprSelRadio);
		opcionesSel.add(imprSelRadio);
		opcionesSel.add(new JPanel());
		selImprButtonGroup.add(imprTodoRadio);
		opcionesSel.add(imprTodoRadio);
		opcionesSel.add(new JPanel());
		
		// Vertical stack of the file-type, separator, date and selection panels with spacers
		// between them; the sizes 32, 32, 15 and 21 pair with those four panels in the order they
		// are added.
		JPanel contentPanel = new JPanel();
		XCLayout contentPanelLayout = new XCLayout(false);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.addSize(-1); //vertical sep
		contentPanelLayout.addSize(32);
		contentPanelLayout.addSize(-1); //vertical sep
		contentPanelLayout.addSize(32);
		contentPanelLayout.addSize(-1); //vertical sep
		contentPanelLayout.addSize(15);
		contentPanelLayout.addSize(-1); //vertical sep
		contentPanelLayout.addSize(21); //seleccion
		contentPanelLayout.addSize(-1);
		
		contentPanel.add(new JPanel());
		contentPanel.add(csvTxtPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(hcontentPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(dateFormatPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(opcionesSel);
		contentPanel.add(new JPanel());
		
		// Horizontal wrapper that puts the option column between two spacer columns.
		XCLayout clayout = new XCLayout(true);
		clayout.addSize(-1); //vertical sep		
		clayout.addSize(100);   //options
		clayout.addSize(-1); //vertical sep
		
		JPanel superContentPanel = new JPanel(clayout);
		superContentPanel.add(new JPanel());
		superContentPanel.add(contentPanel);
		superContentPanel.add(new JPanel());
		// Added after the spacer Part2 put into the content pane, so it fills the options slot
		// (size 100) that Part2 registered.
		getContentPane().add(superContentPanel);
		
		// Part3 appends a spacer, the button row and a final spacer, making five content pane
		// children to match the five sizes Part2 registered.
		ConstructTableExportDialogPart3();
	}

	/**
	 * Variant with an all-pages or page-range choice instead of the date and row-selection panels;
	 * totalpages prefills the end field.
	 */
	public TableExportDialog(java.awt.Frame padre, boolean selectionable, int totalpages)
	{
		super(padre,true);
		
		// False here because selImprButtonGroup is never created in this variant, so OK must not
		// read it.
		this.selectionablePart = false;
		
		ConstructTableExportDialogPart1();
		
		selPagesButtonGroup = new ButtonGroup();
		imprAllPagesRadio = new JRadioButton(Language.get("IDS_10216"));
		imprAllPagesRadio.setActionCommand("GROUP5.ALL");
		imprAllPagesRadio.addActionListener(radioActionListener);
		imprAllPagesRadio.setSelected(true);
		imprSelectedPagesRadio = new JRadioButton(Language.get("IDS_10217"));
		imprSelectedPagesRadio.setActionCommand("GROUP5.SELECTED");
		imprSelectedPagesRadio.addActionListener(radioActionListener);
		
		ConstructTableExportDialogPart2();
		
		JPanel opcionesPages = new JPanel();
		opcionesPages.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Language.get("IDS_10220")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		
		// Page start field: at most three characters, NUMBER type with pattern "###", and the
		// IDS_10221 message for invalid input.
		EditControl controlPageStart = new EditControl();
		controlPageStart.setLimitText(3);
		controlPageStart.setType("NUMBER");	
		controlPageStart.setPatron("###");
		controlPageStart.setMensajeError(Language.get("IDS_10221"));
		pageBeginText  = new JEditControl();
		pageBeginText.setControl(controlPageStart);
		pageBeginText.getActiveControl().addKeyListener(textKeyListener);		
		
		EditControl controlPageEnd = new EditControl();
		controlPageEnd.setLimitText(3);
		controlPageEnd.setType("NUMBER");	
		controlPageEnd.setPatron("###");
		controlPageEnd.setMensajeError(Language.get("IDS_10221"));
		pageEndText  = new JEditControl();
		pageEndText.setControl(controlPageEnd);
		pageEndText.getActiveControl().addKeyListener(textKeyListener);
		
		// Defaults to the full range; for example totalpages 12 shows "1" to "12".
		pageBeginText.getActiveControl().setText("1");
		pageEndText.getActiveControl().setText(String.valueOf(totalpages));
		
		XCLayout sellay = new XCLayout(false);
		sellay.addSize(-1);
		sellay.addSize(-(int)((imprAllPagesRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		sellay.addSize(-1);
		sellay.addSize(-(int)((imprSelectedPagesRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		sellay.addSize(-1);
		
		// Horizontal layout with nine sizes, one for each of the nine components added to
		// pagRangePanel below, in add order.
		XCLayout sellay2 = new XCLayout(true);
		sellay2.addSize(20); 
		sellay2.addSize(10);
		sellay2.addSize(-1);
		sellay2.addSize(15); 
		sellay2.addSize(-1);
		sellay2.addSize(10);
		sellay2.addSize(-1);
		sellay2.addSize(15); 
		sellay2.addSize(30);
		
		opcionesPages.setLayout(separadorLayout);
		opcionesPages.add(new JPanel());
		selPagesButtonGroup.add(imprAllPagesRadio);
		opcionesPages.add(imprAllPagesRadio);
		
		opcionesPages.add(new JPanel());
		selPagesButtonGroup.add(imprSelectedPagesRadio);
		opcionesPages.add(imprSelectedPagesRadio);
		opcionesPages.add(new JPanel());
		
		//region opciones de paginas a imprimir
		JPanel pagRangePanel = new JPanel();
		pagRangePanel.setLayout(sellay2);
		pagRangePanel.add(new JPanel());
		
		pageBeginLabel = new JLabel(Language.get("IDS_10218"));
		pagRangePanel.add(pageBeginLabel);
		pageEndLabel = new JLabel(Language.get("IDS_10219"));
		pagRangePanel.add(new JPanel());
		pagRangePanel.add(pageBeginText);
		
		pagRangePanel.add(new JPanel());
		pagRangePanel.add(pageEndLabel);
		pagRangePanel.add(new JPanel());
		pagRangePanel.add(pageEndText);
		
		// Range entry starts hidden with its labels disabled because "all pages" is preselected;
		// the GROUP5 branches in radioActionListener toggle these four states together.
		pageBeginLabel.setEnabled(false);
		pageBeginText.setVisible(false);
		pageEndLabel.setEnabled(false);
		pageEndText.setVisible(false);
		
		pagRangePanel.add(new JPanel());
		
		opcionesPages.add(pagRangePanel);
		
		// Vertical stack of the file-type, separator and page-option panels; unlike the first
		// constructor there is no horizontal wrapper.
		JPanel contentPanel = new JPanel();
		XCLayout contentPanelLayout = new XCLayout(false);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.addSize(-3); //vertical sep
		contentPanelLayout.addSize(30);
		contentPanelLayout.addSize(-1); //vertical sep
		contentPanelLayout.addSize(35);
		contentPanelLayout.addSize(-1); //vertical sep
		contentPanelLayout.addSize(35);
		contentPanelLayout.addSize(-3); //vertical sep
		
		contentPanel.add(new JPanel());
		contentPanel.add(csvTxtPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(hcontentPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(opcionesPages);
		contentPanel.add(new JPanel());
		
		getContentPane().add(contentPanel);
		
		ConstructTableExportDialogPart3();
		
	}
	
	/**
	 * Parses the start field with Integer.valueOf, which throws NumberFormatException when the
	 * text is empty or not numeric. It also throws NullPointerException on dialogs from the first
	 * constructor, where pageBeginText is null. Nothing here checks the value against the end page
	 * or totalpages.
	 */
	public int getStartPage()
	{
		return Integer.valueOf(pageBeginText.getActiveControl().getText());
	}
	
	/**
	 * Parses the end field; it has the same exceptions and null case as getStartPage.
	 */
	public int getEndPage()
	{
		return Integer.valueOf(pageEndText.getActiveControl().getText());
	}
	
	/**
	 * Creates the controls shared by both variants with their defaults: text file, no BOM,
	 * semicolon columns, comma decimals, and both "others" fields hidden. It uses
	 * radioActionListener and textKeyListener, which are field initializers and so are already set
	 * before any constructor body runs.
	 */
	private void ConstructTableExportDialogPart1()
	{
		setIconImage(Circontrol.getApplicationImage());
		setTitle(Language.get("IDS_10137"));
		
		csvTxtButtonGroup = new ButtonGroup();
		csvFileRadio = new JRadioButton(Language.get("IDS_10213"));
		csvFileRadio.setActionCommand("GROUP4.1");
		csvFileRadio.addActionListener(radioActionListener);
		txtFileRadio = new JRadioButton(Language.get("IDS_10214"));
		txtFileRadio.setActionCommand("GROUP4.2");
		txtFileRadio.addActionListener(radioActionListener);
		txtFileRadio.setSelected(true);
		
		byteOrderMarkCheck = new JCheckBox("Byte Order Mark (BOM)");
		byteOrderMarkCheck.setSelected(false);
		// Matches the text-file radio preselected above; isCsv only turns true when the CSV radio
		// is clicked.
		isCsv = false;
		
		separButtonGroup = new ButtonGroup();
		separComaRadio = new JRadioButton(Language.get("IDS_10194"));
		separComaRadio.setActionCommand("GROUP1.1");
		separComaRadio.addActionListener(radioActionListener);
		separPuntoComaRadio = new JRadioButton(Language.get("IDS_10195"));
		separPuntoComaRadio.setActionCommand("GROUP1.2");
		separPuntoComaRadio.addActionListener(radioActionListener);
		separPuntoComaRadio.setSelected(true);
		separOtrosRadio = new JRadioButton(Language.get("IDS_10197"));
		separOtrosRadio.setActionCommand("GROUP1.OTHERS");
		separOtrosRadio.addActionListener(radioActionListener);
		
		// Custom column separator: one character, TEXT type, and pattern "^.$", which matches
		// exactly one character; its isValidated result decides whether OK stays enabled.
		EditControl controlSepOtros = new EditControl();
		controlSepOtros.setLimitText(1);
		controlSepOtros.setType("TEXT");	
		controlSepOtros.setPatron("^.$");
		controlSepOtros.setMensajeError(Language.get("IDS_10200"));
		separOtrosText  = new JEditControl();
		separOtrosText.setControl(controlSepOtros);
		separOtrosText.getActiveControl().addKeyListener(textKeyListener);
		
		EditControl controlSepDecOtros = new EditControl();
		controlSepDecOtros.setLimitText(1);
		controlSepDecOtros.setType("TEXT");	
		controlSepDecOtros.setPatron("^.$");
		controlSepDecOtros.setMensajeError(Language.get("IDS_10200"));
		separDecOtrosText  = new JEditControl();
		separDecOtrosText.setControl(controlSepDecOtros);
		separDecOtrosText.getActiveControl().addKeyListener(textKeyListener);
		
		// Hidden because neither "others" radio is selected at start; checkValidations ignores
		// hidden fields, so OK starts enabled.
		separOtrosText.setVisible(false);
		separDecOtrosText.setVisible(false);
		
		separDecButtonGroup = new ButtonGroup();
		separDecComaRadio = new JRadioButton(Language.get("IDS_10194"));
		separDecComaRadio.setActionCommand("GROUP2.1");
		separDecComaRadio.addActionListener(radioActionListener);
		separDecComaRadio.setSelected(true);
		separDecPuntoRadio = new JRadioButton(Language.get("IDS_10196"));
		separDecPuntoRadio.setActionCommand("GROUP2.2");
		separDecPuntoRadio.addActionListener(radioActionListener);
		separDecOtrosRadio = new JRadioButton(Language.get("IDS_10197"));
		separDecOtrosRadio.setActionCommand("GROUP2.OTHERS");
		separDecOtrosRadio.addActionListener(radioActionListener);
		
		dateNoSplitCheck = new JCheckBox(Language.get("IDS_39602"));
		// The check means "do not split", so it mirrors the inverse of isDateSplit
		dateNoSplitCheck.setSelected( ! this.isDateSplit );
	}
	
	/**
	 * Builds the OK and Cancel buttons, the Escape binding and the content pane layout, and adds
	 * that pane's first spacer. It then builds the file-type, separator and date panels for the
	 * constructor to place.
	 */
	private void ConstructTableExportDialogPart2()
	{
		// Definiciones de botones Aceptar y Cancelar
		ImageIcon okIcon = new ImageIcon(getClass().getResource("/resources/ok.png"));
		okButton = new JButton(Language.get("IDS_10050"), okIcon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		okButton.setEnabled(true);
		
		ImageIcon cancelIcon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"), cancelIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		// Enter in the dialog triggers OK through the default button, going through the same
		// validation path as a click.
		getRootPane().setDefaultButton(okButton);  
		
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Escape hides and disposes the dialog without touching accept or cancel.
		AbstractAction action = new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{ 
				setVisible(false);
				dispose();    
			} 
		};

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
		( stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);
		
		
		XCLayout layout = new XCLayout(false);

		getContentPane().setLayout(layout);
		layout.addSize(-1); //vertical sep
		layout.addSize(100);   //options
		layout.addSize(-1); //vertical sep
		// Button row height in millimetres, derived from the OK button's preferred height the same
		// way as the radio rows.
		layout.addSize(-(int)((okButton.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		
		getContentPane().add(new JPanel());
		csvTxtPanel = new JPanel();
		csvTxtPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Language.get("IDS_10215")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		XCLayout csvtxtlayout = new XCLayout(false);
		csvtxtlayout.addSize(-1);
		csvtxtlayout.addSize(-(int)((csvFileRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		csvtxtlayout.addSize(-1);
		csvtxtlayout.addSize(-(int)((txtFileRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		// A -2 slot separates the BOM check from the two file-type radios, where the other gaps
		// use -1.
		csvtxtlayout.addSize(-2);
		csvtxtlayout.addSize(-(int)((byteOrderMarkCheck.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		csvtxtlayout.addSize(-1);
		
		csvTxtPanel.setLayout(csvtxtlayout);
		csvTxtPanel.add(new JPanel());
		csvTxtButtonGroup.add(csvFileRadio);
		csvTxtPanel.add(csvFileRadio);
		csvTxtPanel.add(new JPanel());
		csvTxtButtonGroup.add(txtFileRadio);
		csvTxtPanel.add(txtFileRadio);
		csvTxtPanel.add(new JPanel());
		csvTxtPanel.add(byteOrderMarkCheck);
		csvTxtPanel.add(new JPanel());
		
		JPanel separador = new JPanel();
		separador.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Language.get("IDS_10190")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));

		separadorLayout = new XCLayout(false);
		
		JPanel separotros = new JPanel();
		XCLayout separotroslayout = new XCLayout(true);
		separotroslayout.addSize(100);
		separotroslayout.addSize(-3);
		// Uses 50.8, that is 2 × 25.4, so the value is twice the text field's preferred width in
		// millimetres; for example 30 px at 96 dpi gives 15.875, truncated and negated to -15.
		separotroslayout.addSize(-(int)((separOtrosText.getActiveControl().getPreferredSize().width * 50.8) / Toolkit.getDefaultToolkit().getScreenResolution()));
		separotros.setLayout(separotroslayout);
		separotros.add(separOtrosRadio);
		separotros.add(new JPanel());
		separotros.add(separOtrosText);
		
		separadorLayout.addSize(-1);
		separadorLayout.addSize(-(int)((separComaRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		separadorLayout.addSize(-1);
		separadorLayout.addSize(-(int)((separPuntoComaRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		separadorLayout.addSize(-1);
		separadorLayout.addSize(-(int)((separOtrosText.getActiveControl().getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		separadorLayout.addSize(-1);
		
		separador.setLayout(separadorLayout);
		separador.add(new JPanel());
		separButtonGroup.add(separComaRadio);
		separador.add(separComaRadio);
		separador.add(new JPanel());
		separButtonGroup.add(separPuntoComaRadio);
		separador.add(separPuntoComaRadio);
		separador.add(new JPanel());
		separButtonGroup.add(separOtrosRadio);
		separador.add(separotros);
		separador.add(new JPanel());
		
		JPanel separadorDec = new JPanel();
		separadorDec.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Language.get("IDS_10192")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));

		XCLayout separadorDeclayout = new XCLayout(false);
		
		JPanel separotrosdec = new JPanel();
		XCLayout separotrosdeclayout = new XCLayout(true);
		separotrosdeclayout.addSize(100);
		separotrosdeclayout.addSize(-3);
		separotrosdeclayout.addSize(-(int)((separDecOtrosText.getActiveControl().getPreferredSize().width * 50.8) / Toolkit.getDefaultToolkit().getScreenResolution()));
		separotrosdec.setLayout(separotrosdeclayout);
		separotrosdec.add(separDecOtrosRadio);
		separotrosdec.add(new JPanel());
		separotrosdec.add(separDecOtrosText);
		
		separadorDeclayout.addSize(-1);
		separadorDeclayout.addSize(-(int)((separDecComaRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		separadorDeclayout.addSize(-1);
		separadorDeclayout.addSize(-(int)((separDecPuntoRadio.getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		separadorDeclayout.addSize(-1);
		separadorDeclayout.addSize(-(int)((separDecOtrosText.getActiveControl().getPreferredSize().height * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution()));
		separadorDeclayout.addSize(-1);
		
		separadorDec.setLayout(separadorLayout);
		separadorDec.add(new JPanel());
		separDecButtonGroup.add(separDecComaRadio);
		separadorDec.add(separDecComaRadio);
		separadorDec.add(new JPanel());
		separDecButtonGroup.add(separDecPuntoRadio);
		separadorDec.add(separDecPuntoRadio);
		separadorDec.add(new JPanel());
		separDecButtonGroup.add(separDecOtrosRadio);
		separadorDec.add(separotrosdec);
		separadorDec.add(new JPanel());

		// Puts the column-separator and decimal-separator panels side by side, each with size 50,
		// between three spacer slots.
		hcontentPanel = new JPanel();
		XCLayout hcontentPanelLayout = new XCLayout(true);
		hcontentPanelLayout.addSize(-1); //vertical sep
		hcontentPanelLayout.addSize(50);   //separadorA
		hcontentPanelLayout.addSize(-1); //vertical sep
		hcontentPanelLayout.addSize(50);   //separadorB
		hcontentPanelLayout.addSize(-1); //vertical sep
		
		hcontentPanel.setLayout(hcontentPanelLayout);
		hcontentPanel.add(new JPanel());
		hcontentPanel.add(separador);
		hcontentPanel.add(new JPanel());
		hcontentPanel.add(separadorDec);
		hcontentPanel.add(new JPanel());
		
		// Holds only the no-split check; only the first constructor adds this panel to the dialog.
		dateFormatPanel = new JPanel();
		dateFormatPanel.setBorder( BorderFactory.createTitledBorder( Language.get("IDS_32428") ) );
		XCLayout dateFormatPanelLayout = new XCLayout(true);
		dateFormatPanelLayout.addSize(-1); //vertical sep
		dateFormatPanelLayout.addSize(100);   //checkbox
		dateFormatPanelLayout.addSize(-1); //vertical sep
		dateFormatPanel.setLayout( dateFormatPanelLayout) ;
		dateFormatPanel.add(new JPanel());
		dateFormatPanel.add(dateNoSplitCheck);		
		dateFormatPanel.add(new JPanel());
	}
	
	/**
	 * Appends the remaining content pane rows and builds a horizontal button bar: spacer, OK,
	 * spacer, Cancel, spacer, with sizes 7, 40, 6, 40, 7.
	 */
	private void ConstructTableExportDialogPart3()
	{
		getContentPane().add(new JPanel());
		
		XCLayout buttonlayout = new XCLayout(true);
		buttonlayout.addSize(7);
		buttonlayout.addSize(40); //okButton
		buttonlayout.addSize(6);
		buttonlayout.addSize(40); //cancelButton
		buttonlayout.addSize(7);
		
		JPanel buttonspacer = new JPanel();
		buttonspacer.setOpaque(false);
		buttonspacer.setLayout(buttonlayout);
		buttonspacer.add(new JPanel());
		buttonspacer.add(okButton);
		buttonspacer.add(new JPanel());
		buttonspacer.add(cancelButton);
		buttonspacer.add(new JPanel());
		
		getContentPane().add(buttonspacer);
		getContentPane().add(new JPanel());
	}	
	
	
	/**
	 * On OK, reads each radio group's action command into the public result fields, then hides the
	 * dialog; on Cancel, marks cancel and disposes.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getActionCommand().equals("OK"))
		{
			// getSelection is never null here because every group starts with one radio selected
			// and the CSV branch keeps one selected.
			String actionCommand1 = separButtonGroup.getSelection().getActionCommand();
			
			if ("GROUP1.1".equals(actionCommand1))
				separador1 = ",";
			else if ("GROUP1.2".equals(actionCommand1))
				separador1 = ";";
			else if ("GROUP1.OTHERS".equals(actionCommand1))
			{
				// An invalid custom character returns early and leaves the dialog open, with
				// accept unchanged.
				if(separOtrosText.isValidated() == false)
					return;
				
				separador1 = separOtrosText.getActiveControl().getText();
			}
			
			String actionCommand2 = separDecButtonGroup.getSelection().getActionCommand();
			
			if ("GROUP2.1".equals(actionCommand2))
				separador2 = ",";
			else if ("GROUP2.2".equals(actionCommand2))
				separador2 = ".";
			else if ("GROUP2.OTHERS".equals(actionCommand2))
			{
				// Returning here can leave separador1 already updated from this click while
				// separador2 and the remaining fields keep their old values.
				if(separDecOtrosText.isValidated() == false)
					return;
				
				separador2 = separDecOtrosText.getActiveControl().getText();
			}
			
			// Only the first constructor creates selImprButtonGroup, so this read is guarded by
			// selectionablePart.
			if(selectionablePart)
			{
				String actionCommand3 = selImprButtonGroup.getSelection().getActionCommand();
				if ("GROUP3.SELECTED".equals(actionCommand3)) 
					exportarTodo = false;
				else if ("GROUP3.DOCUMENT".equals(actionCommand3)) 
					exportarTodo = true;
			}
			this.isBom = byteOrderMarkCheck.isSelected();
			this.isDateSplit = ! dateNoSplitCheck.isSelected();
			accept = true;
			cancel = false;
			// Hides without disposing so the caller can still read the fields after the modal
			// dialog returns; Cancel below also disposes.
			setVisible(false);
		}
		else if (evt.getActionCommand().equals("CANCEL"))
		{
			accept = false;
			cancel = true;
			setVisible(false);
			dispose();
		}
	}	
	
	/**
	 * Only valid on dialogs from the first constructor, since imprSelRadio is null otherwise. With
	 * true the rows radio is enabled and selected; with false it is disabled and whole document is
	 * selected. exportarTodo is not updated until OK.
	 */
	public void setSelectedRows(boolean isSelection)
	{
		if (isSelection)
		{
			imprSelRadio.setEnabled(true);
		}
		else
		{
			imprSelRadio.setEnabled(false);
		}
		
		//Selecciona el boton segun sea necesario.
		imprSelRadio.setSelected(isSelection);
		imprTodoRadio.setSelected(!isSelection);
	}
	
	public boolean isAccept()
	{
		return accept;
	}

	public void setAccept(boolean accept)
	{
		this.accept = accept;
	}

	public boolean isCancel()
	{
		return cancel;
	}

	public void setCancel(boolean cancel)
	{
		this.cancel = cancel;
	}

	/**
	 * Dispatches on the action command prefix, where indexOf(...) == 0 acts as startsWith. Group 1
	 * and 2 show or hide their "others" fields, group 4 switches CSV and text modes, and group 5
	 * toggles the page range; every click ends with a validation check.
	 */
	ActionListener radioActionListener = new ActionListener(){

		public void actionPerformed(ActionEvent evt)
		{
			if(evt.getActionCommand().indexOf("GROUP1.") == 0)
			{
				if("GROUP1.OTHERS".equals(evt.getActionCommand()))
					separOtrosText.setVisible(true);
				else
					separOtrosText.setVisible(false);
			}
			else if(evt.getActionCommand().indexOf("GROUP2.") == 0)
			{
				if("GROUP2.OTHERS".equals(evt.getActionCommand()))
					separDecOtrosText.setVisible(true);
				else
					separDecOtrosText.setVisible(false);				
			}
			
			
			// CSV mode forces semicolon columns and locks all separator radios. setSelected does
			// not fire ActionEvents, so the "others" fields are hidden here directly instead of
			// through the group 1 and 2 branches.
			if(evt.getActionCommand().indexOf("GROUP4.1") == 0)
			{
				isCsv = true;
				separComaRadio.setSelected(false);
				separPuntoComaRadio.setSelected(true);
				separOtrosRadio.setSelected(false);
				separComaRadio.setEnabled(false);
				separPuntoComaRadio.setEnabled(false);
				separOtrosRadio.setEnabled(false);
				separOtrosText.setVisible(false);
				
				//separdec
				if(DecimalFormatSymbols.getInstance().getDecimalSeparator() == '.')
				{
					separDecComaRadio.setSelected(false);
					separDecPuntoRadio.setSelected(true);
				}
				else
				{
					separDecComaRadio.setSelected(true);
					separDecPuntoRadio.setSelected(false);				
				}
				separDecOtrosRadio.setSelected(false);
				separDecComaRadio.setEnabled(false);
				separDecPuntoRadio.setEnabled(false);
				separDecOtrosRadio.setEnabled(false);
				separDecOtrosText.setVisible(false);
			}
			else if(evt.getActionCommand().indexOf("GROUP4.2") == 0)
			{
				isCsv = false;
				separComaRadio.setEnabled(true);
				separPuntoComaRadio.setEnabled(true);
				separOtrosRadio.setEnabled(true);
				separDecComaRadio.setEnabled(true);
				separDecPuntoRadio.setEnabled(true);
				separDecOtrosRadio.setEnabled(true);
			}
			
			// These commands come only from the page radios of the second constructor, whose page
			// fields and labels are then non-null.
			if(evt.getActionCommand().indexOf("GROUP5.ALL") == 0)
			{
				pageBeginText.setVisible(false);
				pageEndText.setVisible(false);
				pageBeginLabel.setEnabled(false);
				pageEndLabel.setEnabled(false);
			}
			else if(evt.getActionCommand().indexOf("GROUP5.SELECTED") == 0)
			{
				pageBeginText.setVisible(true);
				pageEndText.setVisible(true);
				pageBeginLabel.setEnabled(true);
				pageEndLabel.setEnabled(true);
			}
			// Runs after visibility changes so that a field hidden by this click no longer blocks
			// OK.
			checkValidations();
		}
	};

	/**
	 * keyTyped and keyReleased both recheck validation, so OK reflects the field text as it is
	 * typed; the page fields also use this listener, though checkValidations only inspects the
	 * separator fields.
	 */
	KeyListener textKeyListener  = new KeyListener(){

		public void keyPressed(KeyEvent evt)
		{
			
		}

		public void keyTyped(KeyEvent evt)
		{
			checkValidations();
		}

		public void keyReleased(KeyEvent evt)
		{
			checkValidations();
		}};
	
		/**
		 * Returns the field that file-type radio clicks update immediately, so it reflects the
		 * current choice even before OK.
		 */
		public boolean isCsv()
	{
		return isCsv;
	}

	/**
	 * Disables OK while any visible "others" field fails isValidated, and enables it otherwise;
	 * hidden fields and the page range fields are not checked.
	 */
	private void checkValidations()
	{
		if((separOtrosText.isVisible() && separOtrosText.isValidated() == false)
				|| (separDecOtrosText.isVisible() && separDecOtrosText.isValidated() == false)
			)
			okButton.setEnabled(false);
		else
			okButton.setEnabled(true);
	}
}
