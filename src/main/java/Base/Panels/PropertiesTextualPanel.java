/*
 * Edits the text formatting of the block held by a PropertiesViewPanel: predefined style, font
 * family, size, bold and italic, colour, and horizontal and vertical alignment. The constructor
 * loads styles through FileXmlManager, builds controls preset from the block's current values,
 * lays them out with nested XCLayouts, and only then sets enableEvents. Combo and checkbox changes
 * pass through itemStateChanged into changeFont, which writes font, style id and colour back to
 * the block. Alignment buttons go through actionPerformed instead. Both paths end in
 * actualizeParent. Entry 0 of the style combo means "no predefined style", so combo index i maps
 * to stylesList.get(i - 1).
 */
package Base.Panels;

import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicBlock;
import Base.Language;
import Base.XCLayout;

import Beans.BlockFormat;
import Beans.Style;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

/**
 * Acts as its own listener: item events from the style, font and size combos and the two
 * checkboxes, and action events from the alignment buttons.
 */
public class PropertiesTextualPanel extends JPanel implements ActionListener, ItemListener
{
// -- private MEMBERS
private JLabel styleLabel;
private JLabel fontLabel;
private JLabel sizeLabel;
private JLabel colorLabel;
private JLabel colorEdit;
private JLabel alignLabel;
private JLabel alignVerticalLabel;
private JCheckBox boldCheckBox;
private JCheckBox italicCheckBox;
private ButtonGroup buttonGroup;
private ImageButton leftAlignButton;
private ImageButton centerAlignButton;
private ImageButton rightAlignButton;
private ImageButton topAlignButton;
private ImageButton centerVertAlignButton;
private ImageButton bottomAlignButton;

/**
 * Styles loaded once at construction; their order matches the style combo shifted by one, because
 * the combo has an extra first entry.
 */
private Vector<Style> stylesList;
private String fontList[];
/**
 * Fixed choices for the size combo. A block size outside this list cannot be selected, so the
 * combo keeps its first entry, 8.
 */
private Integer fontSizes[] = { 8, 10, 11, 12, 14, 16, 18, 20, 24, 30, 36, 40, 48, 60, 72 };

private JComboBox predefinedStylesList;
private JComboBox fontChooserList;
private JComboBox fontSizeChooserList;

private PropertiesViewPanel parent;
/**
 * When false, no horizontal alignment buttons are created; their fields stay null and drawPanel
 * skips every use of them.
 */
private boolean showAlignment;
/**
 * Derived in initComponents; vertical buttons exist only when this and showAlignment are both
 * true.
 */
private boolean showVerticalAlignment;
/**
 * Gate for itemStateChanged. It stays false until the constructor has built everything, and
 * actualizeComponents clears it while it sets controls from code, so those changes do not feed
 * back into the block.
 */
private boolean enableEvents;

// -- PUBLIC SECTION
public PropertiesTextualPanel(PropertiesViewPanel parent)
{
	// Defaults to showing alignment controls.
	this(parent, true);
}

/**
 *  The class constructor
 */
public PropertiesTextualPanel(PropertiesViewPanel parent, boolean showAlignment)
{
	// Stored before initComponents because that method reads the block through parent.
	this.parent = parent;
	this.showAlignment = showAlignment;

	// Load the predefined styles
	stylesList = FileXmlManager.loadStylesFromFile();

	// Prepare data elements
	initComponents();

	// Now we can enable events coming from dialog
	enableEvents = true;
}

/**
 *  Initialise all elements
 */
private void initComponents()
{
	// Every control is preset from this block, so the parent must already hold a non-null block
	// when the panel is built.
	JGenericBlock jGenericBlock = parent.getBlock();

	// Vertical alignment is offered only for blocks that support resizing and are not
	// JGraphicBlock instances.
	this.showVerticalAlignment = (jGenericBlock.isResizeSupported() && !(jGenericBlock instanceof JGraphicBlock));

	styleLabel = new JLabel(Language.get("IDS_00730") + " :");
	fontLabel = new JLabel(Language.get("IDS_32418") + " :");
	sizeLabel = new JLabel(Language.get("IDS_00699") + " :");
	colorLabel = new JLabel(Language.get("IDS_00411") + " :");
	alignLabel = new JLabel(Language.get("IDS_15176") + " :");
	alignVerticalLabel = new JLabel(Language.get("IDS_15177") + " :");

	// Read font
	Font jGenBlockFont = jGenericBlock.getFont();
	// Stays null when the block has no predefined style, which skips the selection loop below.
	String strPredefStyle = null;
	if (jGenericBlock.getPredefinedStyle() != null)
		strPredefStyle = jGenericBlock.getPredefinedStyle();

	// Create style list
	boolean bDifferentFromStandard = false;
	// Entry 0 is the localized "no style" string; Style objects follow, so Style k sits at combo
	// index k + 1.
	predefinedStylesList = new JComboBox();
	((DefaultComboBoxModel) predefinedStylesList.getModel()).addElement(Language.get("IDS_32624"));
	for (Style s : stylesList)
		((DefaultComboBoxModel) predefinedStylesList.getModel()).addElement(s);
	// Without this renderer the combo would show each Style through its default string form rather
	// than its title.
	predefinedStylesList.setRenderer(new StyleListCellRenderer());

	// Select good style
	if (strPredefStyle != null)
	{
		// The loop also checks entry 0 but skips it, since that entry is a plain string. If no id
		// matches, the combo keeps entry 0, which an empty model selects on its first addElement.
		for (int i = 0; i < predefinedStylesList.getItemCount(); i++)
		{
			if (predefinedStylesList.getItemAt(i) instanceof Style)
			{
				if (strPredefStyle.equals(((Style) predefinedStylesList.getItemAt(i)).getId()))
				{
					predefinedStylesList.setSelectedIndex(i);
					// A matched style disables the manual font, size, bold and italic controls
					// below, so they only mirror the style.
					bDifferentFromStandard = true;
					break;
				}
			}
		}
	}
	// Registered after the initial selection, so presetting the combo fires nothing into
	// itemStateChanged.
	predefinedStylesList.addItemListener(this);

	// Create font list from environment
	fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	fontChooserList = new JComboBox(fontList);
	// If the block's family is not installed, setSelectedItem changes nothing and the first
	// available family stays selected.
	fontChooserList.setSelectedItem(jGenBlockFont.getFamily());
	fontChooserList.setEnabled(!bDifferentFromStandard);
	fontChooserList.addItemListener(this);

	// Size for font choce
	fontSizeChooserList = new JComboBox(fontSizes);
	fontSizeChooserList.setSelectedItem(jGenBlockFont.getSize());
	fontSizeChooserList.setEnabled(!bDifferentFromStandard);
	fontSizeChooserList.addItemListener(this);

	// Checkboxes for styles
	boldCheckBox = new JCheckBox(Language.get("IDS_00713"), jGenBlockFont.isBold());
	boldCheckBox.setEnabled(!bDifferentFromStandard);
	boldCheckBox.addItemListener(this);

	italicCheckBox = new JCheckBox(Language.get("IDS_32119"), jGenBlockFont.isItalic());
	italicCheckBox.setEnabled(!bDifferentFromStandard);
	italicCheckBox.addItemListener(this);

	colorEdit = new JLabel();
	colorEdit.setBackground(jGenericBlock.getColor());
	colorEdit.setBorder(BorderFactory.createLineBorder(Color.BLACK));
	colorEdit.setOpaque(true);
	colorEdit.setPreferredSize(new Dimension(20, 20));
	colorEdit.addMouseListener(new MouseAdapter()
	{public void mouseClicked(MouseEvent e)
	{
		// The chooser opens only while custom formatting (entry 0) is selected. It starts from the
		// block's current colour, not from the label.
		if (predefinedStylesList.getSelectedIndex() == 0)
			selectColor(parent.getBlock().getColor());
	}});

	// Set alignment components
	if (showAlignment)
	{
		// Vertical CENTER_VERT shares ALIGN_CENTER with horizontal CENTER. These must match the
		// values set in actionPerformed.
		int alignment = jGenericBlock.getAlignment();

		// Ok, we support classical alignment
		leftAlignButton = new ImageButton(new ImageIcon(getClass().getResource("/resources/images/text_align_left.gif")), //$NON-NLS-1$
		                                  new ImageIcon(getClass().getResource("/resources/images/text_align_left_select.gif"))); //$NON-NLS-1$
		leftAlignButton.setActionCommand("LEFT"); //$NON-NLS-1$
		leftAlignButton.addActionListener(this);
		// Exactly one button is preselected when the block's value equals one of the three
		// constants; any other value leaves all three unselected.
		leftAlignButton.setSelected(alignment == BlockFormat.ALIGN_LEFT);

		centerAlignButton = new ImageButton(new ImageIcon(getClass().getResource("/resources/images/text_align_center.gif")), //$NON-NLS-1$
		                                    new ImageIcon(getClass().getResource("/resources/images/text_align_center_select.gif"))); //$NON-NLS-1$
		centerAlignButton.setActionCommand("CENTER"); //$NON-NLS-1$
		centerAlignButton.addActionListener(this);
		centerAlignButton.setSelected(alignment == BlockFormat.ALIGN_CENTER);

		rightAlignButton = new ImageButton(new ImageIcon(getClass().getResource("/resources/images/text_align_right.gif")), //$NON-NLS-1$
		                                   new ImageIcon(getClass().getResource("/resources/images/text_align_right_select.gif"))); //$NON-NLS-1$
		rightAlignButton.setActionCommand("RIGHT"); //$NON-NLS-1$
		rightAlignButton.addActionListener(this);
		rightAlignButton.setSelected(alignment == BlockFormat.ALIGN_RIGHT);

		// Groups make the buttons of one row mutually exclusive. The field is reassigned for the
		// vertical row, but each group keeps acting on its own buttons.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(leftAlignButton);
		buttonGroup.add(centerAlignButton);
		buttonGroup.add(rightAlignButton);

		if (showVerticalAlignment)
		{
			int verticalAlignment = jGenericBlock.getVerticalAlignment();

			// Ok, we support vertical alignment
			topAlignButton = new ImageButton(new ImageIcon(getClass().getResource("/resources/images/text_align_up.gif")), //$NON-NLS-1$
			                                 new ImageIcon(getClass().getResource("/resources/images/text_align_up_select.gif"))); //$NON-NLS-1$
			topAlignButton.setActionCommand("TOP"); //$NON-NLS-1$
			topAlignButton.addActionListener(this);
			topAlignButton.setSelected(verticalAlignment == BlockFormat.ALIGN_TOP);

			centerVertAlignButton = new ImageButton(new ImageIcon(getClass().getResource("/resources/images/text_align_vert_center.gif")), //$NON-NLS-1$
			                                        new ImageIcon(getClass().getResource("/resources/images/text_align_vert_center_select.gif"))); //$NON-NLS-1$
			centerVertAlignButton.setActionCommand("CENTER_VERT"); //$NON-NLS-1$
			centerVertAlignButton.addActionListener(this);
			// ALIGN_CENTER is reused here for vertical centre, so this button and
			// centerAlignButton test the same constant against different getters.
			centerVertAlignButton.setSelected(verticalAlignment == BlockFormat.ALIGN_CENTER);

			bottomAlignButton = new ImageButton(new ImageIcon(getClass().getResource("/resources/images/text_align_bottom.gif")), //$NON-NLS-1$
			                                    new ImageIcon(getClass().getResource("/resources/images/text_align_bottom_select.gif"))); //$NON-NLS-1$
			bottomAlignButton.setActionCommand("BOTTOM"); //$NON-NLS-1$
			bottomAlignButton.addActionListener(this);
			bottomAlignButton.setSelected(verticalAlignment == BlockFormat.ALIGN_BOTTOM);

			buttonGroup = new ButtonGroup();
			buttonGroup.add(topAlignButton);
			buttonGroup.add(centerVertAlignButton);
			buttonGroup.add(bottomAlignButton);
		}
		else
		{
			// Null buttons are never read, because drawPanel and the layout guard on the same
			// flags.
			topAlignButton = null;
			centerVertAlignButton = null;
			bottomAlignButton = null;
		}
	}
	else
	{
		leftAlignButton = null;
		centerAlignButton = null;
		rightAlignButton = null;
	}

	// Panel Layout - Draw all panel
	drawPanel();
}

/**
 *  Method that draw global the panel
 */
public void drawPanel()
{
	// Objects
	JPanel generalPanel;
	// Declared here so the nulling at the end can reach them; the Swing tree keeps the panels
	// alive once they are added.
	JPanel stylePanel;
	JPanel fontPanel;
	JPanel fontSizePanel;
	JPanel colorPanel;
	JPanel alignPanel;
	JPanel alignVerticalPanel = null;

	setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32418")));

	// Now that all components are created
	// panel layout
	XCLayout fontLayout;

	// Nested layout for composite elements
	fontLayout = new XCLayout(false);
	// Converts a pixel height to millimetres, 25.4 mm per inch divided by screen dots per inch,
	// and negates it for XCLayout. Example: 20 px at 96 dpi gives 25.4*20/96 = 5.29, truncated to
	// 5, passed as -5.
	fontLayout.addSize(-(int) (25.4 * styleLabel.getPreferredSize().height / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	// Each -1 or -3 entry sizes the spacer JPanel that generalPanel adds after the preceding
	// component. The nth addSize here must stay in step with the nth add below, or rows get the
	// wrong heights.
	fontLayout.addSize(-1);
	fontLayout.addSize(-(int) (25.4 * predefinedStylesList.getPreferredSize().height / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	fontLayout.addSize(-3);

	fontLayout.addSize(-(int) (25.4 * fontLabel.getPreferredSize().height / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	fontLayout.addSize(-1);
	fontLayout.addSize(-(int) (25.4 * fontChooserList.getPreferredSize().height / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	fontLayout.addSize(-3);

	fontLayout.addSize(-(int) (25.4 * boldCheckBox.getPreferredSize().height / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	fontLayout.addSize(-3);

	fontLayout.addSize(-(int) (25.4 * fontSizeChooserList.getPreferredSize().height / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	fontLayout.addSize(-3);

	fontLayout.addSize(-(int) (25.4 * colorEdit.getPreferredSize().height / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	fontLayout.addSize(-1);
	if (showAlignment)
	{
		// The factor 27.94 is 25.4 times 1.1, a tenth larger than the plain conversion. Example: a
		// 17 px button at 96 dpi gives 27.94*17/96 = 4.94, truncated to 4.
		fontLayout.addSize(-(int) (27.94 * leftAlignButton.getPreferredSize().height / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));

		if (showVerticalAlignment)
		{
			fontLayout.addSize(-1);
			fontLayout.addSize(-(int) (27.94 * topAlignButton.getPreferredSize().height / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
		}
		// Trailing entry for the last spacer added after the alignment rows. Without alignment,
		// the list ends at the -1 for the spacer after colorPanel: 14 sizes for 14 components.
		fontLayout.addSize(100);
	}

	// Style Panel
	stylePanel = new JPanel();
	// Horizontal row: 50-sized blank labels on both sides of the two checkboxes, with five sizes
	// matching the five components added.
	stylePanel.setLayout(new XCLayout(true));
	((XCLayout) stylePanel.getLayout()).addSize(50);
	((XCLayout) stylePanel.getLayout()).addSize(-(int) (27.94 * boldCheckBox.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	((XCLayout) stylePanel.getLayout()).addSize(-1);
	((XCLayout) stylePanel.getLayout()).addSize(-(int) (27.94 * italicCheckBox.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	((XCLayout) stylePanel.getLayout()).addSize(50);

	stylePanel.add(new JLabel());
	stylePanel.add(boldCheckBox);
	stylePanel.add(new JLabel());
	stylePanel.add(italicCheckBox);
	stylePanel.add(new JLabel());

	// Size Panel
	double dMax = Math.max(27.94 * sizeLabel.getPreferredSize().width, 27.94 * colorLabel.getPreferredSize().width);
	dMax = Math.max(dMax, 27.94 * alignLabel.getPreferredSize().width);

	if (showVerticalAlignment)
		dMax = Math.max(dMax, 27.94 * alignVerticalLabel.getPreferredSize().width);

	fontSizePanel = new JPanel();
	fontSizePanel.setLayout(new XCLayout(true));
	((XCLayout) fontSizePanel.getLayout()).addSize(-(int) (dMax / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	((XCLayout) fontSizePanel.getLayout()).addSize(-1);
	((XCLayout) fontSizePanel.getLayout()).addSize(-(int) (25.4 * fontSizeChooserList.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	fontSizePanel.add(sizeLabel);
	fontSizePanel.add(new JLabel());
	fontSizePanel.add(fontSizeChooserList);

	// Color Panel
	colorPanel = new JPanel();
	colorPanel.setLayout(new XCLayout(true));
	((XCLayout) colorPanel.getLayout()).addSize(-(int) (dMax / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	((XCLayout) colorPanel.getLayout()).addSize(-1);
	((XCLayout) colorPanel.getLayout()).addSize(-(int) (25.4 * colorEdit.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
	((XCLayout) colorPanel.getLayout()).addSize(100);
	colorPanel.add(colorLabel);
	colorPanel.add(new JLabel());
	colorPanel.add(colorEdit);
	colorPanel.add(new JLabel());

	// Align Panel
	if (showAlignment)
	{
		alignPanel = new JPanel();
		alignPanel.setLayout(new XCLayout(true));
		((XCLayout) alignPanel.getLayout()).addSize(-(int) (dMax / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout) alignPanel.getLayout()).addSize(-1);
		((XCLayout) alignPanel.getLayout()).addSize(-(int) (27.94 * leftAlignButton.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout) alignPanel.getLayout()).addSize(-1);
		((XCLayout) alignPanel.getLayout()).addSize(-(int) (27.94 * centerAlignButton.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout) alignPanel.getLayout()).addSize(-1);
		((XCLayout) alignPanel.getLayout()).addSize(-(int) (27.94 * rightAlignButton.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout) alignPanel.getLayout()).addSize(100);
		alignPanel.add(alignLabel);
		alignPanel.add(new JLabel());
		alignPanel.add(leftAlignButton);
		alignPanel.add(new JLabel());
		alignPanel.add(centerAlignButton);
		alignPanel.add(new JLabel());
		alignPanel.add(rightAlignButton);
		alignPanel.add(new JLabel());

		if (showVerticalAlignment)
		{
			alignVerticalPanel = new JPanel();
			alignVerticalPanel.setLayout(new XCLayout(true));
			((XCLayout) alignVerticalPanel.getLayout()).addSize(-(int) (dMax / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
			((XCLayout) alignVerticalPanel.getLayout()).addSize(-1);
			((XCLayout) alignVerticalPanel.getLayout()).addSize(-(int) (27.94 * topAlignButton.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
			((XCLayout) alignVerticalPanel.getLayout()).addSize(-1);
			((XCLayout) alignVerticalPanel.getLayout()).addSize(-(int) (27.94 * centerVertAlignButton.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
			((XCLayout) alignVerticalPanel.getLayout()).addSize(-1);
			((XCLayout) alignVerticalPanel.getLayout()).addSize(-(int) (27.94 * bottomAlignButton.getPreferredSize().width / java.awt.Toolkit.getDefaultToolkit().getScreenResolution()));
			((XCLayout) alignVerticalPanel.getLayout()).addSize(100);
			alignVerticalPanel.add(alignVerticalLabel);
			alignVerticalPanel.add(new JLabel());
			alignVerticalPanel.add(topAlignButton);
			alignVerticalPanel.add(new JLabel());
			alignVerticalPanel.add(centerVertAlignButton);
			alignVerticalPanel.add(new JLabel());
			alignVerticalPanel.add(bottomAlignButton);
			alignVerticalPanel.add(new JLabel());
		}
	}
	else
		alignPanel = null;

	// We have all the components and layout
	generalPanel = new JPanel(fontLayout);
	generalPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	generalPanel.add(styleLabel);
	generalPanel.add(new JPanel());
	generalPanel.add(predefinedStylesList);
	generalPanel.add(new JPanel());
	generalPanel.add(fontLabel);
	generalPanel.add(new JPanel());
	generalPanel.add(fontChooserList);
	generalPanel.add(new JPanel());
	generalPanel.add(stylePanel);
	generalPanel.add(new JPanel());
	generalPanel.add(fontSizePanel);
	generalPanel.add(new JPanel());
	generalPanel.add(colorPanel);
	generalPanel.add(new JPanel());
	if (showAlignment)
	{
		generalPanel.add(alignPanel);
		generalPanel.add(new JPanel());

		if (showVerticalAlignment)
		{
			generalPanel.add(alignVerticalPanel);
			generalPanel.add(new JPanel());
		}
	}

	setLayout(new XCLayout(false));
	((XCLayout) getLayout()).addSize(-Utils_2.getComponentHeight(generalPanel));
	add(generalPanel);

	// release all object
	stylePanel = null;
	fontSizePanel = null;
	colorPanel = null;
	alignPanel = null;
	alignVerticalPanel = null;
	generalPanel = null;
}

/**
 *  Select colors for elements
 */
private void selectColor(Color cInit)
{
	Color cChooser;

	// showDialog returns null when the user cancels, and then neither the swatch nor the block
	// changes.
	cChooser = JColorChooser.showDialog(this, Language.get("IDS_15175"), cInit);
	if (cChooser != null)
	{
		colorEdit.setBackground(cChooser);
		// A null argument makes changeFont rebuild the font from the manual controls and clear the
		// predefined style. That is consistent because the click handler only opens the chooser
		// while entry 0 is selected.
		changeFont(null);
	}
}

/**
 * Called when an alignment button is pressed
 */
public void actionPerformed(ActionEvent e)
{
	JGenericBlock jGenericBlock = parent.getBlock();

	((ImageButton) e.getSource()).setSelected(true);
	// Horizontal commands go to setAlignment and vertical ones to setVerticalAlignment. An unknown
	// command only leaves the button selected.
	if ("LEFT".equals(e.getActionCommand())) //$NON-NLS-1$
	{
		jGenericBlock.setAlignment(BlockFormat.ALIGN_LEFT);
		actualizeParent();
	}
	else if ("CENTER".equals(e.getActionCommand())) //$NON-NLS-1$
	{
		jGenericBlock.setAlignment(BlockFormat.ALIGN_CENTER);
		actualizeParent();
	}
	else if ("RIGHT".equals(e.getActionCommand())) //$NON-NLS-1$
	{
		jGenericBlock.setAlignment(BlockFormat.ALIGN_RIGHT);
		actualizeParent();
	}
	else if ("TOP".equals(e.getActionCommand())) //$NON-NLS-1$
	{
		jGenericBlock.setVerticalAlignment(BlockFormat.ALIGN_TOP);
		actualizeParent();
	}
	else if ("CENTER_VERT".equals(e.getActionCommand())) //$NON-NLS-1$
	{
		jGenericBlock.setVerticalAlignment(BlockFormat.ALIGN_CENTER);
		actualizeParent();
	}
	else if ("BOTTOM".equals(e.getActionCommand())) //$NON-NLS-1$
	{
		jGenericBlock.setVerticalAlignment(BlockFormat.ALIGN_BOTTOM);
		actualizeParent();
	}
}

/**
 * Called when item is changing
 */
public void itemStateChanged(ItemEvent e)
{
	// Also blocks events fired while actualizeComponents copies style values into the controls.
	if (enableEvents == false)
		return;

	// True means custom formatting. It drives both the enabled state of the manual controls and
	// which branch applies the change.
	boolean bChoosen = (predefinedStylesList.getSelectedIndex() == 0);

	// For a combo, Swing fires a deselect and a select event. This method handles each one and
	// applies the same result both times.
	fontChooserList.setEnabled(bChoosen);
	fontSizeChooserList.setEnabled(bChoosen);
	boldCheckBox.setEnabled(bChoosen);
	italicCheckBox.setEnabled(bChoosen);
	colorEdit.setEnabled(bChoosen);

	// Fire event because style has been modified
	if (bChoosen)
		changeFont(null);
	else
	{
		// Gather info from style
		int nStyle = predefinedStylesList.getSelectedIndex() - 1;
		// Index shift for the leading "no style" entry: combo index 3 reads stylesList.get(2).
		Color cElement = stylesList.get(nStyle).getColor();
		// Set before changeFont, because changeFont always takes the block colour from this
		// label's background.
		colorEdit.setBackground(cElement);
		// Stores the style's id and font on the block; actualizeComponents then copies them back
		// into the manual controls.
		changeFont(stylesList.get(nStyle).getFont());

		// Now change components
		actualizeComponents();
	}
}

/**
 * This method take care od actualize all components from a graphical point of view
 */
private void actualizeComponents()
{
	JGenericBlock jGenericBlock = parent.getBlock();
	// Returns early on a null block, since there are no values to mirror.
	if (jGenericBlock == null)
		return;

	// Without this, each setSelectedItem or setSelected below would re-enter itemStateChanged and
	// could replace the applied style with custom formatting.
	enableEvents = false;
	if (jGenericBlock.getFont() != null)
	{
		fontChooserList.setSelectedItem(jGenericBlock.getFont().getFamily());
		fontSizeChooserList.setSelectedItem(jGenericBlock.getFont().getSize());
		boldCheckBox.setSelected(jGenericBlock.getFont().isBold());
		italicCheckBox.setSelected(jGenericBlock.getFont().isItalic());
	}
	// A null colour leaves the swatch showing its previous background.
	if (jGenericBlock.getColor() != null)
		colorEdit.setBackground(jGenericBlock.getColor());
	enableEvents = true;
}

/**
 * This method take care of font modification
 */
private void changeFont(Font style)
{
	JGenericBlock jGenericBlock = parent.getBlock();

	// Should we take it from style or from ihm
	if (style == null)
	{
		// Font
		String strFont = (String) fontChooserList.getSelectedItem();
		// The selected item is an Integer from fontSizes; it goes through String.valueOf and
		// parseInt to get an int.
		int fontSize = Integer.parseInt(String.valueOf(fontSizeChooserList.getSelectedItem()));

		// Read style
		boolean bBold = boldCheckBox.isSelected();
		boolean bItalic = italicCheckBox.isSelected();
		int attrs = Font.PLAIN;
		// Font style bits: PLAIN is 0, BOLD is 1 and ITALIC is 2. Bold plus italic gives 1 | 2 =
		// 3.
		if (bBold)
			attrs = Font.BOLD;
		if (bItalic)
			attrs |= Font.ITALIC;

		// Clear predefined style
		jGenericBlock.setPredefinedStyle(null);
		jGenericBlock.setFont(new Font(strFont, attrs, fontSize));
	}
	else
	{
		// Uses the same index-minus-one mapping as itemStateChanged, so it must only be called
		// while a Style entry is selected.
		jGenericBlock.setPredefinedStyle(stylesList.get(predefinedStylesList.getSelectedIndex() - 1).getId());
		jGenericBlock.setFont(style);
	}

	// Color
	jGenericBlock.setColor(colorEdit.getBackground());

	// Refresh parent
	actualizeParent();
}

/**
 * Notify the parent panel of a change
 */
private void actualizeParent()
{
	// The field's declared type is PropertiesViewPanel, so this check passes for any non-null
	// parent and only guards against null.
	if (parent instanceof PropertiesViewPanel)
		parent.actualizeParent();
}

/**
 * Release references on finalize
 */
@Override
public void finalize() throws Throwable
{
	// Drops references held by the panel before the superclass finalizer runs.
	stylesList = null;
	parent = null;

	super.finalize();
}

// -----------------------------------
// Overload classes
// -----------------------------------

/**
 * This class help to manage image as button
 */
public class ImageButton extends JRadioButton
{
	/**
	 *  The class constructor
	 */
	public ImageButton(ImageIcon image, ImageIcon mOver)
	{
		super();

		setIcon(image);
		// Zero margin, zero text gap, no border and no text, so the button's size comes from the
		// icon.
		setMargin(new Insets(0, 0, 0, 0));
		setIconTextGap(0);
		setBorderPainted(false);
		setBorder(null);

		// set text, size and layout
		setText(null);
		// Reads the icon's pixel size; drawPanel later asks getPreferredSize to size the cells.
		setSize(image.getImage().getWidth(null), image.getImage().getHeight(null));

		// set image according to state
		setPressedIcon(mOver);
		setSelectedIcon(mOver);
		setRolloverSelectedIcon(mOver);
		setDisabledSelectedIcon(mOver);
		setRolloverIcon(image);
		setDisabledIcon(image);
	}

	/**
	 * Preferred size enlarged by one pixel in each direction
	 */
	@Override
	public Dimension getPreferredSize()
	{
		// Get repported preferred size
		Dimension d = super.getPreferredSize();

		// Add 1 pixel to height and width
		d.setSize(d.width + 1, d.height + 1);

		// Return modifyed size
		return d;
	}
}

/**
 * Renders styles by their title
 */
private class StyleListCellRenderer implements ListCellRenderer
{
	/**
	 * One shared delegate draws every cell, keeping the look-and-feel colours for selection and
	 * focus.
	 */
	protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if (value instanceof Style)
			value = ((Style) value).getTitle();
		JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		return renderer;
	}
}
};
