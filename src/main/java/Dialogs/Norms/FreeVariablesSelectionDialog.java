/*
 * Builds a modal or non-modal dialog where the user ticks measurement variables in checkbox grids
 * spread over three tabs, and can also type one free variable id. The constructor runs
 * initVariables to fill the row catalogs, then initPanels, which turns them into panels through
 * makeVariableBlock and makeVariableRow. Those two register every checkbox in elements under its
 * action-command id and every display name in elementsName. selectVariables must run after that,
 * because it finds the earlier ids through elements. actionPerformed reacts to row "select all"
 * boxes and to OK, which turns the newly ticked ids into a sorted Vector of Variable; callers read
 * isCanceled and getVariablesSelected once the dialog is hidden.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import Beans.Variable;

import Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Acts as its own ActionListener for OK, Cancel and every row's select-all checkbox, telling them
 * apart only by their action command strings.
 */
public class FreeVariablesSelectionDialog extends JDialog implements ActionListener
{

	/**
	 * Holds three tabs: general variables, voltage harmonics and current harmonics, in that order.
	 */
	private JTabbedPane jTabbedPane;

	/**
	 * Free-variable input; on OK its text becomes an extra id unless it is blank or already listed
	 * in oldVariables.
	 */
	private CustomJTextField variableText;

	private JButton bAceptar, bCancelar;

	/**
	 * Row descriptors for each group; filled by initVariables and read only while initPanels
	 * builds the panels, so initVariables must run first.
	 */
	private Vector<VariableDlgInfo> variablesVoltaje, variablesCorriente, variablesDesequilibrio, variablesTemperatura,
			variablesEnergia, variablesPotencia, variablesPotenciaN, variablesArmonicosTension, variablesArmonicosCorriente;

	/**
	 * Column headers for the four checkbox columns of each block, lined up with the four '#'
	 * tokens of each row's selection string; a null entry leaves that header cell empty, and every
	 * array needs at least four entries because makeVariableRowTitle reads indexes 0 to 3.
	 */
	private String[] variablesVoltajeTitle = { "L1", "L2", "L3", "III" }, variablesCorrienteTitle =
	{ "L1", "L2", "L3", "III" }, variablesDesequilibrioTitle =
	{ null, null, null, "III" }, variablesTemperaturaTitle =
	{ null, null, null, "III" }, variablesEnergiaTitle =
	{ null, null, "T1", "III" }, variablesPotenciaTitle =
	{ "L1", "L2", "L3", "III" }, variablesPotenciaNTitle =
	{ "L1", "L2", "L3", "III" }, variablesArmonicosTensionTitle =
	{ "L1", "L2", "L3", "III" }, variablesArmonicosCorrienteTitle =
	{ "L1", "L2", "L3", "III" };

	// Lista de variables que se encontraban seleccionadas
	private String[] oldVariables = null;

	// Lista de Componentes de dialogo
	private HashMap<String, JComponent> elements;

	// Lista de nombre de Componentes de dialogo
	private HashMap<String, String> elementsName;

	// Lista de variables seleccionadas
	private Vector<Variable> variablesSelected;

	/**
	 * Fixed dialog size used by the constructor's setBounds; PANELS_HEIGHT is the preferred height
	 * given to each tab's content, so a shorter tab viewport scrolls.
	 */
	private final int WIDTH = 900, HEIGHT = 900, PANELS_HEIGHT = 750;

	/**
	 * Set true by doCancel (Escape, window close, Cancel) and false by an OK whose text field
	 * validates.
	 */
	private boolean canceled;

	public FreeVariablesSelectionDialog()
	{
		// No parent, not modal, and nothing preselected.
		this(null, false, null);
	}

	/**
	 * oldVariables holds ids that are already chosen; their boxes start ticked and disabled and
	 * are left out of the result.
	 */
	public FreeVariablesSelectionDialog(JDialog padre, boolean modal, String[] oldVariables)
	{
		super(padre, modal);
		setTitle(Language.get("IDS_10102"));

		this.oldVariables = oldVariables;

		elements = new HashMap<String, JComponent>();

		elementsName = new HashMap<String, String>();

		variablesSelected = new Vector<Variable>();

		canceled = false;

		// The order matters: initPanels reads the vectors filled here, and selectVariables needs
		// the elements map that initPanels fills.
		initVariables();

		initPanels();

		selectVariables();

		// pack computes preferred sizes, but the setBounds below replaces the packed size with the
		// fixed one.
		pack();

		// A screen shorter than HEIGHT gets the dialog at the top with the full screen height;
		// otherwise it is centred, e.g. on 1920x1080: x = (1920-900)/2 = 510, y = (1080-900)/2 =
		// 90.
		if (Toolkit.getDefaultToolkit().getScreenSize().height < HEIGHT)
			setBounds((Toolkit.getDefaultToolkit().getScreenSize().width - WIDTH) / 2, 0, WIDTH, Toolkit.getDefaultToolkit()
					.getScreenSize().height);
		else
			setBounds((Toolkit.getDefaultToolkit().getScreenSize().width - WIDTH) / 2,
					(Toolkit.getDefaultToolkit().getScreenSize().height - HEIGHT) / 2, WIDTH, HEIGHT);

		setResizable(false);
	}

	/**
	 * Carga de los vectores con la informacion necesaria de las variables
	 */
	public void initVariables()
	{
		// VARIABLES DE VOLTAJE
		variablesVoltaje = new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>();

		// Selection strings hold four '#' tokens, one per checkbox column; "0" leaves the column
		// empty, other tokens are appended to the id, and a fourth token "4" gives the bare id, so
		// "1#2#3#4" yields VI1, VI2, VI3 and VI.
		variablesVoltaje.add(new VariableDlgInfo("VI", Language.get("IDS_00123"), "1#2#3#4", "V"));
		// Same prefix as the row above but different tokens, so the ids are VI12, VI23, VI31 and
		// VI123 (the fourth token is not "4", so it is appended) and nothing collides with
		// VI1..VI.
		variablesVoltaje.add(new VariableDlgInfo("VI", Language.get("IDS_00124"), "12#23#31#123", "V"));
		// "0#0#0#4" produces a single checkbox in the last column with the bare id VNI.
		variablesVoltaje.add(new VariableDlgInfo("VNI", Language.get("IDS_32929"), "0#0#0#4", "V"));
		variablesVoltaje.add(new VariableDlgInfo("DVI", Language.get("IDS_00125"), "1#2#3#0", "%"));
		variablesVoltaje.add(new VariableDlgInfo("DVNI", Language.get("IDS_00346"), "0#0#0#4", "%"));
		variablesVoltaje.add(new VariableDlgInfo("HZI", Language.get("IDS_00135"), "0#0#0#4", "Hz"));
		// A null unit means makeVariableRow adds no "(unit)" suffix to the row label.
		variablesVoltaje.add(new VariableDlgInfo("FWA", Language.get("IDS_39990"), "1#2#3#0", null));
		variablesVoltaje.add(new VariableDlgInfo("PST", Language.get("IDS_34335"), "1#2#3#0", "%"));
		variablesVoltaje.add(new VariableDlgInfo("CFVI", Language.get("IDS_34330"), "1#2#3#0", null));

		// VARIABLES DE CORRIENTE
		variablesCorriente = new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>();

		variablesCorriente.add(new VariableDlgInfo("AI", Language.get("IDS_24510"), "1#2#3#4", "A"));
		variablesCorriente.add(new VariableDlgInfo("ANI", Language.get("IDS_00169"), "0#0#0#4", "A"));
		variablesCorriente.add(new VariableDlgInfo("DAI", Language.get("IDS_00127"), "1#2#3#0", null));
		variablesCorriente.add(new VariableDlgInfo("DANI", Language.get("IDS_15105"), "0#0#0#4", null));

		// VARIABLES DE DESEQUILIBRIO Y ASIMETRIA
		variablesDesequilibrio = new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>();

		variablesDesequilibrio.add(new VariableDlgInfo("KDVI", Language.get("IDS_33079"), "0#0#0#4", null));
		variablesDesequilibrio.add(new VariableDlgInfo("KAVI", Language.get("IDS_33080"), "0#0#0#4", null));
		variablesDesequilibrio.add(new VariableDlgInfo("KDAI", Language.get("IDS_33081"), "0#0#0#4", null));
		variablesDesequilibrio.add(new VariableDlgInfo("KAAI", Language.get("IDS_33082"), "0#0#0#4", null));

		// VARIABLES TEMPERATURA
		variablesTemperatura = new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>();

		variablesTemperatura.add(new VariableDlgInfo("TI", Language.get("IDS_32750"), "0#0#0#4", null));

		// VARIABLES DE ENERGIA
		variablesEnergia = new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>();

		// "0#0#T1#4" gives two boxes: AET1 under the "T1" header and AE under "III".
		variablesEnergia.add(new VariableDlgInfo("AE", Language.get("IDS_00129") + " (+)", "0#0#T1#4", "Wh"));
		variablesEnergia.add(new VariableDlgInfo("NAE", Language.get("IDS_00129") + " (-)", "0#0#T1#4", "Wh"));
		variablesEnergia.add(new VariableDlgInfo("CE", Language.get("IDS_00130") + " (+)", "0#0#T1#4", "Wh"));
		variablesEnergia.add(new VariableDlgInfo("NCE", Language.get("IDS_00130") + " (-)", "0#0#T1#4", "Wh"));
		variablesEnergia.add(new VariableDlgInfo("IE", Language.get("IDS_00131") + " (+)", "0#0#T1#4", "Wh"));
		variablesEnergia.add(new VariableDlgInfo("NIE", Language.get("IDS_00131") + " (-)", "0#0#T1#4", "Wh"));
		variablesEnergia.add(new VariableDlgInfo("VAE", Language.get("IDS_00132") + " (+)", "0#0#T1#4", "Wh"));
		variablesEnergia.add(new VariableDlgInfo("NVAE", Language.get("IDS_00132") + " (-)", "0#0#T1#4", "Wh"));

		// VARIABLES DE POTENCIA
		variablesPotencia = new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>();

		variablesPotencia.add(new VariableDlgInfo("API", Language.get("IDS_00129"), "1#2#3#4", "W"));
		variablesPotencia.add(new VariableDlgInfo("CPI", Language.get("IDS_00130"), "1#2#3#4", "W"));
		variablesPotencia.add(new VariableDlgInfo("IPI", Language.get("IDS_00131"), "1#2#3#4", "W"));
		variablesPotencia.add(new VariableDlgInfo("VAI", Language.get("IDS_00132"), "1#2#3#4", "W"));
		variablesPotencia.add(new VariableDlgInfo("PFI", Language.get("IDS_00133"), "1#2#3#4", null));
		variablesPotencia.add(new VariableDlgInfo("COSI", Language.get("IDS_15104"), "1#2#3#4", null));

		// VARIABLES DE POTENCIA (-)
		variablesPotenciaN = new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>();

		// Same labels as the positive power rows but no units, so these rows show no unit suffix.
		variablesPotenciaN.add(new VariableDlgInfo("NAPI", Language.get("IDS_00129"), "1#2#3#4", null));
		variablesPotenciaN.add(new VariableDlgInfo("NCPI", Language.get("IDS_00130"), "1#2#3#4", null));
		variablesPotenciaN.add(new VariableDlgInfo("NIPI", Language.get("IDS_00131"), "1#2#3#4", null));
		variablesPotenciaN.add(new VariableDlgInfo("NVAI", Language.get("IDS_00132"), "1#2#3#4", null));
		variablesPotenciaN.add(new VariableDlgInfo("NPFI", Language.get("IDS_00133"), "1#2#3#4", null));
		variablesPotenciaN.add(new VariableDlgInfo("NCOSI", Language.get("IDS_15104"), "1#2#3#4", null));

		// VARIABLES ARMONICOS TENSION
		variablesArmonicosTension = new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>();
		// 64 rows ARM1..ARM64 labelled only with their number; the tokens give ids such as ARM1V1,
		// ARM1V2, ARM1V3 and ARM1VN, because "VN" is appended rather than treated as "4".
		for (int i = 0; i < 64; i++)
			variablesArmonicosTension.add(new VariableDlgInfo("ARM" + (i + 1), String.valueOf(i + 1), "V1#V2#V3#VN", null));

		// VARIABLES ARMONICOS CORRIENTE
		variablesArmonicosCorriente = new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>();
		// Shares the ARM prefix with the voltage rows; the A1..AN tokens keep the ids distinct
		// (ARM1A1 versus ARM1V1), which matters because both sets go into the same elements map.
		for (int i = 0; i < 64; i++)
			variablesArmonicosCorriente.add(new VariableDlgInfo("ARM" + (i + 1), String.valueOf(i + 1), "A1#A2#A3#AN", null));

	} // initVariables

	/**
	 * Crea cada uno de los paneles de variables
	 */
	public void initPanels()
	{
		// COLS_GAP pads the outer layout; ROWS_GAP and VARS_GAP are passed negated to addSize as
		// spacers between rows and blocks.
		final int COLS_GAP = 3;
		final int ROWS_GAP = 1;
		final int VARS_GAP = 1;

		// Caption of the free-variable field; its measured width later sizes its own layout slot.
		JLabel label = new JLabel(Language.get("IDS_15106") + " : ");

		// Empty text is allowed; on OK a field that fails isValidated takes focus and keeps the
		// dialog open.
		variableText = new CustomJTextField(20, null);
		variableText.setAllowEmptyValue(true);
		variableText.setErrorMsg(Language.get("IDS_15107"));

		// ESC cancela el dialogo
		KeyStroke escape = KeyStroke.getKeyStroke("ESCAPE");
		// Escape takes the same path as Cancel and as closing the window, so all three leave
		// canceled true.
		AbstractAction escapeAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		};
		// Bound with WHEN_IN_FOCUSED_WINDOW on the root pane so Escape works whichever child has
		// focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		// Closing the window through its frame also goes through doCancel instead of ending
		// without setting canceled.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				doCancel();
			}
		});

		// BOTONES
		bAceptar = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/resources/ok.png")));
		// actionPerformed compares against "OK" and "CANCEL" literally; these commands must not
		// contain "SELECT", since that check uses indexOf.
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);

		// Enter triggers OK from anywhere in the window.
		getRootPane().setDefaultButton(bAceptar);

		bCancelar = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/resources/cancel.png")));
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);
		bCancelar.setEnabled(true);

		// BLOQUES DE VARIABLES
		JPanel panelVoltaje = makeVariableBlock(Language.get("IDS_00825"), variablesVoltaje, variablesVoltajeTitle, VARS_GAP);
		// Blocks with titles arrays get a header row above their variable rows.
		JPanel panelCorriente = makeVariableBlock(Language.get("IDS_24510"), variablesCorriente, variablesCorrienteTitle,
				VARS_GAP);
		JPanel panelDesequilibrio = makeVariableBlock(Language.get("IDS_33089"), variablesDesequilibrio,
				variablesDesequilibrioTitle, VARS_GAP);
		// Passes -100 explicitly, which is the same value the four-argument overload uses, so this
		// block is built like the others.
		JPanel panelTemperatura = makeVariableBlock(Language.get("IDS_32750"), variablesTemperatura, variablesTemperaturaTitle,
				VARS_GAP, -100);
		JPanel potencia = makeVariableBlock(Language.get("IDS_24534") + " (+)", variablesPotencia, variablesPotenciaTitle, VARS_GAP);
		JPanel potenciaN = makeVariableBlock(Language.get("IDS_24534") + " (-)", variablesPotenciaN, variablesPotenciaNTitle, VARS_GAP);
		JPanel panelEnergia = makeVariableBlock(Language.get("IDS_00181"), variablesEnergia, variablesEnergiaTitle, VARS_GAP);

		// Primera columna: voltaje, corriente, desequilibrio y temperatura
		XCLayout xcLayoutGeneral = new XCLayout(false);
		// Seven sizes for the seven children added below, in the same order: four blocks with a
		// spacer panel between each pair.
		xcLayoutGeneral.addSize(40);
		xcLayoutGeneral.addSize(-ROWS_GAP);
		xcLayoutGeneral.addSize(23);
		xcLayoutGeneral.addSize(-ROWS_GAP);
		xcLayoutGeneral.addSize(23);
		xcLayoutGeneral.addSize(-ROWS_GAP);
		xcLayoutGeneral.addSize(14);
		JPanel panelFirstColumn = new JPanel(xcLayoutGeneral);
		panelFirstColumn.add(panelVoltaje);
		panelFirstColumn.add(new JPanel());// HUEC
		panelFirstColumn.add(panelCorriente);
		panelFirstColumn.add(new JPanel());// HUEC
		panelFirstColumn.add(panelDesequilibrio);
		panelFirstColumn.add(new JPanel());// HUEC
		panelFirstColumn.add(panelTemperatura);

		// Segunda columna: potencia (+), potencia (-) y energia
		XCLayout xcLayoutSecondColumn = new XCLayout(false);
		// Five sizes for power (+), spacer, power (-), spacer, energy.
		xcLayoutSecondColumn.addSize(30);
		xcLayoutSecondColumn.addSize(-ROWS_GAP);
		xcLayoutSecondColumn.addSize(30);
		xcLayoutSecondColumn.addSize(-ROWS_GAP);
		xcLayoutSecondColumn.addSize(40);
		JPanel panelSecondColumn = new JPanel(xcLayoutSecondColumn);
		panelSecondColumn.add(potencia);
		panelSecondColumn.add(new JPanel());// HUEC
		panelSecondColumn.add(potenciaN);
		panelSecondColumn.add(new JPanel());// HUEC
		panelSecondColumn.add(panelEnergia);

		// Ambas columnas juntas
		XCLayout xcLayoutDoubleColumn = new XCLayout(true);
		// Horizontal layout: spacer, first column, spacer, second column, spacer, one size per
		// child.
		xcLayoutDoubleColumn.addSize(-ROWS_GAP);
		xcLayoutDoubleColumn.addSize(50);
		xcLayoutDoubleColumn.addSize(-ROWS_GAP);
		xcLayoutDoubleColumn.addSize(50);
		xcLayoutDoubleColumn.addSize(-ROWS_GAP);

		JPanel panelBothColumns = new JPanel(xcLayoutDoubleColumn);
		panelBothColumns.add(new JPanel());// HUEC
		panelBothColumns.add(panelFirstColumn);
		panelBothColumns.add(new JPanel());// HUEC
		panelBothColumns.add(panelSecondColumn);
		panelBothColumns.add(new JPanel());// HUEC

		// Fila con la variable libre
		JPanel panelFreeVariable = new JPanel(new XCLayout(true));
		((XCLayout) panelFreeVariable.getLayout()).addSize(-1);
		((XCLayout) panelFreeVariable.getLayout()).addSize(-Utils_2.getComponentWidth(label));
		((XCLayout) panelFreeVariable.getLayout()).addSize(-1);
		((XCLayout) panelFreeVariable.getLayout()).addSize(100);
		((XCLayout) panelFreeVariable.getLayout()).addSize(-1);

		// The five children match the five sizes above: spacer, caption at its measured width,
		// spacer, text field, spacer.
		panelFreeVariable.add(new JPanel());
		panelFreeVariable.add(label);
		panelFreeVariable.add(new JPanel());
		panelFreeVariable.add(variableText);
		panelFreeVariable.add(new JPanel());

		// The free-variable row is sized to the text field's measured height and sits above both
		// variable columns.
		XCLayout xcLayoutFirstTab = new XCLayout(false);
		xcLayoutFirstTab.addSize(-ROWS_GAP);
		xcLayoutFirstTab.addSize(-Utils_2.getComponentHeight(variableText));
		xcLayoutFirstTab.addSize(-ROWS_GAP);
		xcLayoutFirstTab.addSize(100);
		xcLayoutFirstTab.addSize(-ROWS_GAP);
		JPanel panelFirstTab = new JPanel(xcLayoutFirstTab);
		panelFirstTab.add(new JPanel());
		panelFirstTab.add(panelFreeVariable);
		panelFirstTab.add(new JPanel());
		panelFirstTab.add(panelBothColumns);
		panelFirstTab.add(new JPanel());

		// ARMONICOS DE TENSION en tres columnas
		XCLayout xcLayoutThreeRows = new XCLayout(true);
		// Seven sizes for three harmonic blocks with spacers around them; the trailing size 1
		// matches the last spacer panel.
		xcLayoutThreeRows.addSize(-ROWS_GAP);
		xcLayoutThreeRows.addSize(33);
		xcLayoutThreeRows.addSize(-ROWS_GAP);
		xcLayoutThreeRows.addSize(33);
		xcLayoutThreeRows.addSize(-ROWS_GAP);
		xcLayoutThreeRows.addSize(33);
		xcLayoutThreeRows.addSize(1);
		JPanel panelVoltageHarmonicsColumns = new JPanel(xcLayoutThreeRows);
		panelVoltageHarmonicsColumns.add(new JPanel());// HUEC
		// subList(0,22), (22,44) and (44,64) split the 64 harmonics into 22, 22 and 20 rows; each
		// slice is copied into a new Vector because makeVariableBlock takes a Vector.
		JPanel armonicosTension1 = makeVariableBlock(null, new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>(variablesArmonicosTension.subList(0, 22)), variablesArmonicosTensionTitle, VARS_GAP);
		// makeVariableBlock got a null title and set no border, so the titled border is added here
		// instead.
		armonicosTension1.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));
		panelVoltageHarmonicsColumns.add(armonicosTension1);
		panelVoltageHarmonicsColumns.add(new JPanel());// HUEC
		JPanel armonicosTension2 = makeVariableBlock(null, new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>(variablesArmonicosTension.subList(22, 44)), variablesArmonicosTensionTitle, VARS_GAP);
		armonicosTension2.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));
		panelVoltageHarmonicsColumns.add(armonicosTension2);
		panelVoltageHarmonicsColumns.add(new JPanel());// HUEC
		JPanel armonicosTension3 = makeVariableBlock(null, new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>(variablesArmonicosTension.subList(44, variablesArmonicosTension.size())), variablesArmonicosTensionTitle, VARS_GAP);
		armonicosTension3.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));
		panelVoltageHarmonicsColumns.add(armonicosTension3);
		panelVoltageHarmonicsColumns.add(new JPanel());// HUEC

		// Reuses the variable for a new layout; the earlier instance stays attached to
		// panelFirstColumn.
		xcLayoutGeneral = new XCLayout(false);
		xcLayoutGeneral.addSize(-ROWS_GAP);
		xcLayoutGeneral.addSize(100);
		xcLayoutGeneral.addSize(-ROWS_GAP);
		JPanel panelSecondTab = new JPanel(xcLayoutGeneral);
		panelSecondTab.add(new JPanel());
		panelSecondTab.add(panelVoltageHarmonicsColumns);
		panelSecondTab.add(new JPanel());

		// ARMONICOS DE CORRIENTE en tres columnas
		xcLayoutThreeRows = new XCLayout(true);
		// Same three-column arrangement as the voltage harmonics, built over the current-harmonics
		// rows.
		xcLayoutThreeRows.addSize(-ROWS_GAP);
		xcLayoutThreeRows.addSize(33);
		xcLayoutThreeRows.addSize(-ROWS_GAP);
		xcLayoutThreeRows.addSize(33);
		xcLayoutThreeRows.addSize(-ROWS_GAP);
		xcLayoutThreeRows.addSize(33);
		xcLayoutThreeRows.addSize(1);
		JPanel panelCurrentHarmonicsColumns = new JPanel(xcLayoutThreeRows);
		panelCurrentHarmonicsColumns.add(new JPanel());// HUEC
		JPanel armonicosCorriente1 = makeVariableBlock(null,
				new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>(variablesArmonicosCorriente.subList(0, 22)),
				variablesArmonicosCorrienteTitle, VARS_GAP);
		armonicosCorriente1.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));
		panelCurrentHarmonicsColumns.add(armonicosCorriente1);
		panelCurrentHarmonicsColumns.add(new JPanel());// HUEC
		JPanel armonicosCorriente2 = makeVariableBlock(null,
				new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>(variablesArmonicosCorriente.subList(22, 44)),
				variablesArmonicosCorrienteTitle, VARS_GAP);
		armonicosCorriente2.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));
		panelCurrentHarmonicsColumns.add(armonicosCorriente2);
		panelCurrentHarmonicsColumns.add(new JPanel());// HUEC
		JPanel armonicosCorriente3 = makeVariableBlock(null, new Vector<FreeVariablesSelectionDialog.VariableDlgInfo>(
				variablesArmonicosCorriente.subList(44, variablesArmonicosCorriente.size())), variablesArmonicosCorrienteTitle, VARS_GAP);
		armonicosCorriente3.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));
		panelCurrentHarmonicsColumns.add(armonicosCorriente3);
		panelCurrentHarmonicsColumns.add(new JPanel());// HUEC

		xcLayoutGeneral = new XCLayout(false);
		xcLayoutGeneral.addSize(-ROWS_GAP);
		xcLayoutGeneral.addSize(100);
		xcLayoutGeneral.addSize(-ROWS_GAP);
		JPanel panelThirdTab = new JPanel(xcLayoutGeneral);
		panelThirdTab.add(new JPanel());
		panelThirdTab.add(panelCurrentHarmonicsColumns);
		panelThirdTab.add(new JPanel());

		// PESTAÑAS
		JScrollPane voltaje = new JScrollPane();
		// The pane named corriente holds the voltage-harmonics tab and the one named armonicos
		// holds the current-harmonics tab.
		voltaje.setBorder(null);
		voltaje.setViewportView(panelFirstTab);

		JScrollPane corriente = new JScrollPane();
		corriente.setBorder(null);
		corriente.setViewportView(panelSecondTab);

		JScrollPane armonicos = new JScrollPane();
		armonicos.setBorder(null);
		armonicos.setViewportView(panelThirdTab);

		// Only the preferred height matters here; with a tab area shorter than PANELS_HEIGHT the
		// scroll pane shows a vertical scroll bar.
		panelFirstTab.setPreferredSize(new Dimension(0, PANELS_HEIGHT));
		panelSecondTab.setPreferredSize(new Dimension(0, PANELS_HEIGHT));
		panelThirdTab.setPreferredSize(new Dimension(0, PANELS_HEIGHT));

		jTabbedPane = new JTabbedPane();
		jTabbedPane.addTab(Language.get("IDS_00825"), new ImageIcon(getClass().getResource("/resources/images/variables_icon.gif")), voltaje);
		jTabbedPane.addTab(Language.get("IDS_00808"), new ImageIcon(getClass().getResource("/resources/images/variables_icon.gif")), corriente);
		jTabbedPane.addTab(Language.get("IDS_00809"), new ImageIcon(getClass().getResource("/resources/images/variables_icon.gif")), armonicos);

		// Panel de botones
		XCLayout xcLayoutTwoColumns = new XCLayout(true);
		// Button row: flexible margins with both buttons at their measured widths and a gap of 1
		// between them.
		xcLayoutTwoColumns.addSize(50);
		xcLayoutTwoColumns.addSize(-Utils_2.getComponentWidth(this.bAceptar));
		xcLayoutTwoColumns.addSize(-1);
		xcLayoutTwoColumns.addSize(-Utils_2.getComponentWidth(this.bCancelar));
		xcLayoutTwoColumns.addSize(50);

		JPanel panelButtons = new JPanel();
		panelButtons.setOpaque(false);
		panelButtons.setLayout(xcLayoutTwoColumns);
		panelButtons.add(new JPanel());
		panelButtons.add(this.bAceptar);
		panelButtons.add(new JPanel());
		panelButtons.add(this.bCancelar);
		panelButtons.add(new JPanel());

		// Pestañas arriba y botones abajo
		XCLayout xcLayout3Columns = new XCLayout(false);
		// Vertical stack: gap, tabs taking the flexible slot, gap, buttons at their measured
		// height, gap.
		xcLayout3Columns.addSize(-COLS_GAP);
		xcLayout3Columns.addSize(100);
		xcLayout3Columns.addSize(-COLS_GAP);
		xcLayout3Columns.addSize(-Utils_2.getComponentHeight(panelButtons));
		xcLayout3Columns.addSize(-COLS_GAP);

		JPanel panelFixField = new JPanel(xcLayout3Columns);

		panelFixField.add(new JPanel());
		panelFixField.add(jTabbedPane);
		panelFixField.add(new JPanel());
		panelFixField.add(panelButtons);
		panelFixField.add(new JPanel());

		// Horizontal margins of COLS_GAP around the whole content.
		xcLayout3Columns = new XCLayout(true);
		xcLayout3Columns.addSize(-COLS_GAP);
		xcLayout3Columns.addSize(100);
		xcLayout3Columns.addSize(-COLS_GAP);
		getContentPane().setLayout(xcLayout3Columns);
		getContentPane().add(new JPanel());
		getContentPane().add(panelFixField);
		getContentPane().add(new JPanel());

	} // initPanels

	/**
	 * Crea un bloque de variables con su titulo correspondiente
	 * 
	 * @param title
	 * @param vars
	 * @return
	 */
	public JPanel makeVariableBlock(String title, Vector<VariableDlgInfo> vars, int gap)
	{
		// Same as the full version with no header row and the default bottom size.
		return makeVariableBlock(title, vars, null, gap);
	} // makeVariableBlock

	/**
	 * Crea un bloque de variables con su titulo correspondiente
	 * 
	 * @param title
	 * @param vars
	 * @param titles
	 * @return
	 */
	public JPanel makeVariableBlock(String title, Vector<VariableDlgInfo> vars, String[] titles, int gap)
	{
		// Supplies -100 as contraMarginFromVarsBottom, which the full version negates into a final
		// addSize(100).
		return makeVariableBlock(title, vars, titles, gap, -100);
	} // makeVariableBlock

	/**
	 * Builds one block by adding sizes and children in matching order: two leading fillers, an
	 * optional header and gap, the rows with gaps only between them, and a trailing filler; with
	 * four rows and titles that is 2+2+7+1 = 12 of each.
	 */
	public JPanel makeVariableBlock(String title, Vector<VariableDlgInfo> vars, String[] titles, int gap,
			int contraMarginFromVarsBottom)
	{
		JPanel panel = null;
		XCLayout xcLayout = null;

		// Every header and variable row gets the measured height of a plain JCheckBox.
		int alt_checkBox = (int) Utils_2.getComponentHeight(new JCheckBox());

		xcLayout = new XCLayout(false);
		xcLayout.addSize(-1);
		xcLayout.addSize(50);
		if (titles != null)
		{
			xcLayout.addSize(-alt_checkBox);
			xcLayout.addSize(-gap);
		}
		for (int i = 0; i < vars.size(); i++)
		{
			xcLayout.addSize(-alt_checkBox);

			// No gap after the last row, so n rows give 2n-1 sizes, matched by the spacer panels
			// added in the second loop.
			if (i + 1 < vars.size())
				xcLayout.addSize(-gap);
		}

		// The last size is the negated argument, so the default -100 becomes 100.
		xcLayout.addSize(-contraMarginFromVarsBottom);

		panel = new JPanel(xcLayout);

		// A null title leaves the block without a border; the harmonic blocks get theirs from the
		// caller.
		if (title != null)
			panel.setBorder(BorderFactory.createTitledBorder(title));

		panel.add(new JPanel());// HUEC

		panel.add(new JPanel());// HUEC

		if (titles != null)
		{
			panel.add(makeVariableRowTitle(titles));
			panel.add(new JPanel());// HUEC
		}

		for (int i = 0; i < vars.size(); i++)
		{
			panel.add(makeVariableRow(vars.get(i)));

			if (i + 1 < vars.size())
				panel.add(new JPanel());// HUEC
		}

		// Matches the trailing size added from contraMarginFromVarsBottom.
		panel.add(new JPanel());// HUEC

		return panel;
	} // makeVariableBlock

	/**
	 * Crea un titulo de bloque de variables
	 * 
	 * @param titles
	 * @return
	 */
	private JPanel makeVariableRowTitle(String[] titles)
	{
		// Both this header row and makeVariableRow end with the same run of checkbox widths
		// separated by 3, so counting from the right each header sits over one of the four
		// variable columns.
		double width = Utils_2.getComponentWidth(new JCheckBox());
		XCLayout xcLayout = new XCLayout(true);
		xcLayout.addSize(100);
		xcLayout.addSize(-width);
		xcLayout.addSize(-3);
		xcLayout.addSize(-width);
		xcLayout.addSize(-3);
		xcLayout.addSize(-width);
		xcLayout.addSize(-3);
		xcLayout.addSize(-width);

		JPanel panel = new JPanel(xcLayout);

		panel.add(new JPanel());// HUEC

		JLabel lblLn = new JLabel(titles[0]);
		lblLn.setHorizontalAlignment(SwingConstants.CENTER);

		// The label is built even for a null entry, but a blank panel takes its place so the slot
		// count stays at eight.
		panel.add(titles[0] != null ? lblLn : new JPanel());

		panel.add(new JPanel());// HUEC

		lblLn = new JLabel(titles[1]);
		lblLn.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(titles[1] != null ? lblLn : new JPanel());

		panel.add(new JPanel());// HUEC

		lblLn = new JLabel(titles[2]);
		lblLn.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(titles[2] != null ? lblLn : new JPanel());

		panel.add(new JPanel());// HUEC

		lblLn = new JLabel(titles[3]);
		lblLn.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(titles[3] != null ? lblLn : new JPanel());

		return panel;
	} // makeVariableRowTitle

	/**
	 * Crea una fila para las variables que comparten un mismo nombre. Dicha fila contiene todas las variables con dicho nombre
	 * y una casilla que las selecciona todas
	 * 
	 * @param info
	 * @return
	 */
	private JPanel makeVariableRow(VariableDlgInfo info)
	{
		JCheckBox cbx = null;
		// split("#") must yield at least four tokens, otherwise reading selection[3] throws
		// ArrayIndexOutOfBoundsException.
		String[] selection = info.getSelection().split("#");

		String varId = info.getId();

		// The unit suffix is for the on-screen label only; elementsName stores the name without
		// it, e.g. "VI" plus unit "V" shows "... (V)".
		String varName = info.getName();
		if (info.getUnits() != null)
			varName += " (" + info.getUnits() + ")";

		double width = Utils_2.getComponentWidth(new JCheckBox());
		XCLayout xcLayout = new XCLayout(true);
		xcLayout.addSize(100);
		xcLayout.addSize(-3);
		xcLayout.addSize(-width);
		xcLayout.addSize(-3);
		xcLayout.addSize(-width);
		xcLayout.addSize(-3);
		xcLayout.addSize(-width);
		xcLayout.addSize(-3);
		xcLayout.addSize(-width);
		xcLayout.addSize(-3);
		xcLayout.addSize(-width);

		JPanel panelRow = null;
		panelRow = new JPanel(xcLayout);

		panelRow.add(new JLabel(varName));

		panelRow.add(new JPanel());// HUEC

		// Casilla para seleccionar toda la fila
		String vars = "";
		// The select-all box gets its own icons; it only gets a command and a listener further
		// down if the row has at least one variable box.
		JCheckBox cbxAll = new JCheckBox();
		cbxAll.setIcon(new ImageIcon(getClass().getResource("/resources/images/SYSTEM-uncheck.png")));
		cbxAll.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/SYSTEM-check.png")));
		cbxAll.setPressedIcon(new ImageIcon(getClass().getResource("/resources/images/SYSTEM-check.png")));
		panelRow.add(cbxAll);

		panelRow.add(new JPanel());// HUEC
		// Each column follows the same rule: token "0" adds a spacer, any other token adds a box
		// with id varId+token, registered in both maps; HashMap.put means a repeated id would
		// overwrite the earlier entry.
		if (!"0".equals(selection[0]))
		{
			String id = varId + selection[0];
			cbx = new JCheckBox();
			cbx.setActionCommand(id);

			panelRow.add(cbx);

			elements.put(id, cbx);
			elementsName.put(id, info.getName() + " " + selection[0]);

			// vars collects ".id" for each box, e.g. ".VI1.VI2.VI3.VI" for the first voltage row.
			vars += "." + id;
		}
		else
			panelRow.add(new JPanel());// HUEC
		panelRow.add(new JPanel());// HUEC
		if (!"0".equals(selection[1]))
		{
			String id = varId + selection[1];
			cbx = new JCheckBox();
			cbx.setActionCommand(id);

			panelRow.add(cbx);

			elements.put(id, cbx);
			elementsName.put(id, info.getName() + " " + selection[1]);

			vars += "." + id;
		}
		else
			panelRow.add(new JPanel());// HUEC

		panelRow.add(new JPanel());// HUEC
		if (!"0".equals(selection[2]))
		{
			String id = varId + selection[2];
			cbx = new JCheckBox();
			cbx.setActionCommand(id);

			panelRow.add(cbx);

			elements.put(id, cbx);
			elementsName.put(id, info.getName() + " " + selection[2]);

			vars += "." + id;
		}
		else
			panelRow.add(new JPanel());// HUEC

		panelRow.add(new JPanel());// HUEC
		if (!"0".equals(selection[3]))
		{
			cbx = new JCheckBox();
			// Only here does "4" mean the bare id; any other token is appended, so harmonics give
			// ARM1VN, and this column's display name is the plain name with no token.
			String id = ("4".equals(selection[3])) ? varId : (varId + selection[3]);
			cbx.setActionCommand(id);

			panelRow.add(cbx);

			elements.put(id, cbx);
			elementsName.put(id, info.getName());

			vars += "." + id;
		}
		else
			panelRow.add(new JPanel());// HUEC

		// vars starts as "" and is never null; it stays empty only when all four tokens are "0",
		// and then the select-all box gets no command, no listener and no map entry.
		if (vars != null && !"".equals(vars))
		{
			// The command carries the row's ids, e.g. "SELECT.VI1.VI2.VI3.VI"; since the box is
			// also stored in elements, later loops over elements must skip commands containing
			// "SELECT".
			cbxAll.setActionCommand("SELECT" + vars);
			cbxAll.addActionListener(this);

			elements.put("SELECT" + vars, cbxAll);
		}

		return panelRow;
	} // makeVariableRow

	/**
	 * Marca las variables seleccionadas previamente
	 */
	private void selectVariables()
	{
		// With null or empty oldVariables no box is touched and every box starts unticked and
		// enabled.
		if (oldVariables == null || oldVariables.length == 0)
			return;

		// Each checkbox whose command equals an earlier id is ticked and disabled, so it cannot be
		// unticked, select-all leaves it alone, and OK does not return it again; cost is boxes
		// times earlier ids.
		for (JComponent component : elements.values())
			if (component instanceof JCheckBox)
				for (int i = 0; i < oldVariables.length; i++)
					if (oldVariables[i].equals(((JCheckBox) component).getActionCommand()))
					{
						((JCheckBox) component).setSelected(true);
						((JCheckBox) component).setEnabled(false);
					}
	} // selectVariables

	/**
	 * Cierra el dialogo cancelando los cambios
	 */
	private void doCancel()
	{
		// canceled is set here; accepting with OK resets it.
		canceled = true;

		// The dialog is hidden rather than disposed so the caller can still read isCanceled and
		// getVariablesSelected.
		setVisible(false);
	} // doCancel

	/**
	 * Indica si el dialogo ha sido cancelado
	 * 
	 * @return
	 */
	public boolean isCanceled()
	{
		// Starts false, and stays false if the dialog is only ever closed through a valid OK.
		return canceled;
	} // isCanceled

	// Gestiona la seleccion de filas y el cierre del dialogo
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Any command containing "SELECT" is a row toggle; everything after the first '.' is split
		// on a literal dot, e.g. "SELECT.AET1.AE" gives AET1 and AE.
		if (e.getActionCommand().indexOf("SELECT") >= 0)
		{
			String ids = e.getActionCommand();
			ids = ids.substring(ids.indexOf(".") + 1);
			for (String id : ids.split("\\."))
			{
				// Copies the row box's state to each listed box, but disabled (preselected) boxes
				// keep their tick.
				boolean selected = ((JCheckBox) elements.get(e.getActionCommand())).isSelected();
				JCheckBox box = (JCheckBox) elements.get(id);
				if (box.isEnabled())
					box.setSelected(selected);
			}
		}

		// With an invalid text field the method returns before anything changes, so the dialog
		// stays open and the previous result is kept.
		if ("OK".equals(e.getActionCommand()))
		{
			if (!variableText.isValidated())
			{
				variableText.requestFocus();

				return;
			}

			// Cleared first so a second OK does not append to the result of an earlier one.
			variablesSelected.clear();

			canceled = false;

			String id;
			Vector<String> ids = new Vector<String>();

			// Blank text or a previously selected id adds nothing; otherwise the text is added
			// untrimmed, so surrounding spaces stay in the id.
			if (!variableText.getText().trim().isEmpty()
					&& (oldVariables == null || !Arrays.asList(oldVariables).contains(variableText.getText())))
				ids.add(variableText.getText());

			// Keeps only boxes that are ticked, enabled and not select-all boxes, skipping ids
			// already collected, such as the typed text when it matches a box id.
			for (JComponent component : elements.values())
				if (component instanceof JCheckBox && ((JCheckBox) component).isSelected()
						&& ((JCheckBox) component).isEnabled() && (id = ((JCheckBox) component).getActionCommand()).indexOf("SELECT") < 0
						&& !ids.contains(id))
					ids.add(id);

			// String order, not numeric: "ARM10V1" sorts before "ARM1V1" because '0' comes before
			// 'V'.
			Collections.sort(ids);

			for (String s : ids)
			{
				// The name comes from elementsName; a typed id that no checkbox registered gets a
				// null name, since HashMap.get returns null for a missing key.
				variablesSelected.add(new Variable());
				variablesSelected.lastElement().setId(s);
				variablesSelected.lastElement().setName(elementsName.get(s));
			}

			// Hides without disposing, just as doCancel does, after canceled has been set to
			// false.
			setVisible(false);
		}
		else if ("CANCEL".equals(e.getActionCommand()))
			doCancel();
	} // actionPerformed

	/**
	 * Devuelve las variables seleccionadas
	 * 
	 * @return
	 */
	public Vector<Variable> getVariablesSelected()
	{
		// Returns the internal vector itself; it is empty until the first valid OK, and a later
		// cancel leaves the last OK's result in place.
		return variablesSelected;
	} // getVariablesSelected

	/**
	 * Clase con la informacion necesaria para cada una de las variables
	 *
	 */
	class VariableDlgInfo
	{
		/**
		 * selection holds four '#'-separated column tokens, read by makeVariableRow to decide
		 * which boxes to create and how to build their ids; units may be null.
		 */
		private String id, name, selection, units;

		/**
		 * Inicia una nueva estructura con los atributos indicados
		 * 
		 * @param id
		 * @param name
		 * @param selection
		 * @param units
		 */
		public VariableDlgInfo(String id, String name, String selection, String units)
		{
			this.id = id;
			this.name = name;
			this.selection = selection;
			this.units = units;
		}

		/**
		 * @return the id
		 */
		public String getId()
		{
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(String id)
		{
			this.id = id;
		}

		/**
		 * @return the name
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name)
		{
			this.name = name;
		}

		/**
		 * @return the selection
		 */
		public String getSelection()
		{
			return selection;
		}

		/**
		 * @param selection
		 *            the selection to set
		 */
		public void setSelection(String selection)
		{
			this.selection = selection;
		}

		/**
		 * @return the units
		 */
		public String getUnits()
		{
			return units;
		}

		/**
		 * @param units
		 *            the units to set
		 */
		public void setUnits(String units)
		{
			this.units = units;
		}

	} // VariableDlgInfo

} // FreeVariablesSelectionDialog
