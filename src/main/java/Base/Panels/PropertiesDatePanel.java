/*
 * Property editor for a date block: two combo boxes choose the date type and the display pattern,
 * and a spinner edits the stored date. initComponents builds the controls from the block's current
 * state before any listener is attached. drawPanel then stacks them inside a titled border below a
 * shared textual panel, and every user change writes straight back to the block and calls
 * actualizeParent. A null block makes both setup and drawing return early, leaving the panel
 * empty.
 */
package Base.Panels;

import Base.JBlocks.JDateBlock;
import Base.Language;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PropertiesDatePanel extends PropertiesViewPanel implements ItemListener
{
    private JLabel dateTypeLabel;
    private JLabel dateFormatLabel;
    private JLabel dateLabel;
    private JComboBox dateTypeComboBox;
    private JComboBox dateFormatComboBox;
    private JSpinner dateSpinner;

    public PropertiesDatePanel(JDateBlock block)
    {
        super(block);
        initComponents();
    }

    private void initComponents()
    {
        if(this.block == null)
        {
            return;
        }
        dateTypeLabel   = new JLabel(Language.get("IDS_15168") + " :");
        dateFormatLabel = new JLabel(Language.get("IDS_32428") + " :");
        dateLabel       = new JLabel(Language.get("IDS_10103") + " :");
        //----------------------------------------------------------------------
        String [] dateTypeComboBoxItems = {Language.get("IDS_32429"), Language.get("IDS_32530")};
        dateTypeComboBox = new JComboBox(dateTypeComboBoxItems);
        // Date type 1 maps to the first combo entry and any other type to the second;
        // itemStateChanged applies the reverse mapping, writing 1 for index 0 and 2 otherwise.
        dateTypeComboBox.setSelectedIndex(((JDateBlock)this.block).getDateType() == 1 ? 0 : 1);
        // Listeners are attached only after the initial selection is set, so loading the block's
        // state does not write it back.
        dateTypeComboBox.addItemListener(this);
        //----------------------------------------------------------------------
        String [] datesFormatsComboBoxItems = new String[]{"dd/MM/yyyy", "HH:mm:ss", "dd/MM/yyyy HH:mm:ss"};
        dateFormatComboBox = new JComboBox(datesFormatsComboBoxItems);
        // A pattern other than the three listed keeps the combo's default first entry, dd/MM/yyyy,
        // without changing the block until the user picks one.
        if("dd/MM/yyyy".equals(((JDateBlock)this.block).getPattern()))
        {
            dateFormatComboBox.setSelectedIndex(0);
        }
        else if("HH:mm:ss".equals(((JDateBlock)this.block).getPattern()))
        {
            dateFormatComboBox.setSelectedIndex(1);
        }
        else if("dd/MM/yyyy HH:mm:ss".equals(((JDateBlock)this.block).getPattern()))
        {
            dateFormatComboBox.setSelectedIndex(2);
        }
        dateFormatComboBox.addItemListener(this);
        //----------------------------------------------------------------------
        SpinnerDateModel dateSpinnerModel = new SpinnerDateModel();
        dateSpinner = new JSpinner(dateSpinnerModel);
        JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(dateSpinner, "dd/MM/yyyy HH:mm:ss");
        dateSpinner.setEditor(dateEditor);
        // With no stored date the spinner keeps its model's default value, the current time.
        if(((JDateBlock)this.block).getDate() != null)
        {
            dateSpinner.setValue(((JDateBlock)this.block).getDate());
        }
        dateSpinner.addChangeListener(new ChangeListener()
        {
			@Override
            public void stateChanged(ChangeEvent ce)
            {
                // Only Date values are written to the block, and each write is followed by a
                // refresh of the parent view.
                if(dateSpinner.getModel().getValue() instanceof Date)
                {
                    ((JDateBlock)block).setDate((Date)dateSpinner.getModel().getValue());
                    actualizeParent();
                }
            }
        });
        // The spinner is editable only while the first date type is selected; itemStateChanged
        // keeps this in step.
        dateSpinner.setEnabled(dateTypeComboBox.getSelectedIndex() == 0);
    }

	@Override
    public void drawPanel()
    {
        if(this.block == null)
        {
            return;
        }
        PropertiesTextualPanel panelText = new PropertiesTextualPanel(this);
        JPanel centerPanel = new JPanel();
        XCLayout dateLayout = new XCLayout(false);

        // Each size converts a preferred pixel height to millimetres at the screen resolution and
        // truncates it, e.g. 20 px at 96 dpi gives 25.4 * 20 / 96 = 5.29, stored as -5. The
        // entries must stay in the same order as the components added to centerPanel below, one
        // per component.
        dateLayout.addSize(-(int)(25.4 * dateTypeLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dateLayout.addSize(-1d); // Separacion
        dateLayout.addSize(-(int)(25.4 * dateTypeComboBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dateLayout.addSize(-3d); // Separacion
        dateLayout.addSize(-(int)(25.4 * dateFormatLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dateLayout.addSize(-1d); // Separacion
        dateLayout.addSize(-(int)(25.4 * dateFormatComboBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dateLayout.addSize(-3d); // Separacion
        dateLayout.addSize(-(int)(25.4 * dateLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dateLayout.addSize(-1d); // Separacion
        dateLayout.addSize(-(int)(25.4 * dateSpinner.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        dateLayout.addSize(-1d); // Separacion

        centerPanel.setLayout(dateLayout);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        centerPanel.add(dateTypeLabel);
        centerPanel.add((new JPanel()));
        centerPanel.add(dateTypeComboBox);
        centerPanel.add((new JPanel()));
        centerPanel.add(dateFormatLabel);
        centerPanel.add((new JPanel()));
        centerPanel.add(dateFormatComboBox);
        centerPanel.add((new JPanel()));
        centerPanel.add(dateLabel);
        centerPanel.add((new JPanel()));
        centerPanel.add(dateSpinner);
        centerPanel.add((new JPanel()));

        XCLayout propertiesLayout = new XCLayout(false);
        // The bordered panel's single row is sized from the height computed for centerPanel, so
        // the title border wraps the stacked controls.
        propertiesLayout.addSize(-Utils_2.getComponentHeight(centerPanel));
        JPanel borderPanel = new JPanel(propertiesLayout);
        borderPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00875")));
        borderPanel.add(centerPanel);
        //---------------------------------------------------------------------
        JPanel panel = new JPanel();
        XCLayout layout = new XCLayout(false);
        // Vertical stack: textual panel, a one-unit gap, the bordered date settings, and an
        // expanding filler that absorbs leftover height.
        layout.addSize(-Utils_2.getPanelHeight(panelText));
        layout.addSize(-1d); // Separacion
        layout.addSize(-Utils_2.getPanelHeight(borderPanel));
        layout.addSize(100 * 1d); // Expandir
        panel.setLayout(layout);
        panel.add(panelText);
        panel.add((new JPanel()));
        panel.add(borderPanel);
        panel.add((new JPanel()));
        //---------------------------------------------------------------------
        JPanel panelFinal = new JPanel();
        XCLayout layoutFinal = new XCLayout(true);
        layoutFinal.addSize(-1d); // Separacion
        layoutFinal.addSize(100 *1d); // Expandir
        layoutFinal.addSize(-1d); // Separacion
        panelFinal.setLayout(layoutFinal);
        panelFinal.add((new JPanel()));
        panelFinal.add(panel);
        panelFinal.add((new JPanel()));
        //---------------------------------------------------------------------
        int neededHeight = (int) Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(panelFinal));
        panelFinal.setPreferredSize(new Dimension(panelFinal.getWidth(), neededHeight));
        //---------------------------------------------------------------------
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(panelFinal, BorderLayout.CENTER);
        revalidate();
    }
    
    @Override
    public void itemStateChanged(ItemEvent ie)
    {
        // Both combos share this handler, so each event re-reads both selections and rewrites type
        // and pattern together, whichever combo changed. JComboBox fires for the deselected and
        // the selected item, so a single change runs this twice with the same values.
        int selectedDatIndex    = dateTypeComboBox.getSelectedIndex();
        int selectiedFormatIndex = dateFormatComboBox.getSelectedIndex();
        dateSpinner.setEnabled(dateTypeComboBox.getSelectedIndex() == 0);
        ((JDateBlock)this.block).setDateType(selectedDatIndex == 0 ? 1 : 2);
        // Index -1 (no selection) matches no branch and leaves the pattern as it was.
        if(selectiedFormatIndex == 0)
        {
            ((JDateBlock)this.block).setPattern("dd/MM/yyyy");
        }
        else if(selectiedFormatIndex == 1)
        {
            ((JDateBlock)this.block).setPattern("HH:mm:ss");
        }
        else if(selectiedFormatIndex == 2)
        {
            ((JDateBlock)this.block).setPattern("dd/MM/yyyy HH:mm:ss");
        }
        actualizeParent();
    }

    /**
     * Radio button drawn only through icons: npicon for the normal, rollover and disabled states,
     * nsicon for pressed and every selected state. Margins, border and text are removed, and the
     * size is taken from npicon's image.
     */
    public class ImageButton extends JRadioButton
    {
        public ImageButton(ImageIcon npicon, ImageIcon nsicon)
        {
            setIcon(npicon);
            setMargin(new Insets(0, 0, 0, 0));
            setIconTextGap(0);
            setBorderPainted(false);
            setBorder(null);
            setText(null);
            setSize(npicon.getImage().getWidth(null), npicon.getImage().getHeight(null));
            //-----------------------------------------------------------------
            setPressedIcon(nsicon);
            setSelectedIcon(nsicon);
            setRolloverSelectedIcon(nsicon);
            setDisabledSelectedIcon(nsicon);
            setRolloverIcon(npicon);
            setDisabledIcon(npicon);
        }
    }
}
